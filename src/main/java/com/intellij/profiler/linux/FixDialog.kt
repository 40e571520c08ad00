/*
 * Shows the kernel variable check results and lets the user apply fixes through a
 * KernelVariablesFixer, either until restart or persistently in a sysctl file. Both actions pass
 * the fixer a success callback and an error callback. An error message is shown inside the dialog,
 * and success clears it and closes the dialog with the OK code.
 */
package com.intellij.profiler.linux

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.OptionAction
import com.intellij.profiler.profilerMessage
import java.awt.event.ActionEvent
import java.util.Locale
import javax.swing.AbstractAction
import javax.swing.Action

internal class FixDialog(
  validationResult: Map<KernelVariable, VariableValidationResult>,
  private val fixer: KernelVariablesFixer,
  project: Project
) : InfoDialog(validationResult, project, withRecommendedValue = false) {
  override fun createActions(): Array<Action> {
    // The name is lowercased with the default locale, so a profiler name of "Async" would give
    // /etc/sysctl.d/99-async.conf.
    val sysctlConfFileName = "/etc/sysctl.d/99-${profilerName.lowercase(Locale.getDefault())}.conf"
    // Persists the values in a sysctl config file so they survive a reboot
    val changePermanently = object : AbstractAction(profilerMessage("profiler.kernel.vars.changePerm", sysctlConfFileName)) {
      override fun actionPerformed(event: ActionEvent) {
        fixer.changeVarsPermanently(
          validationResult, sysctlConfFileName, ::onSuccess, { errorMessage -> onError(errorMessage) },
          LOG, project
        )
      }
    }
    // This is the default button, and as an OptionAction it offers the permanent change as an
    // extra option, so one button carries both fixes.
    val changeUntilRestart = object : AbstractAction(profilerMessage("profiler.kernel.vars.changeUntilRestart")), OptionAction {
      init {
        putValue(DEFAULT_ACTION, true)
      }

      override fun actionPerformed(event: ActionEvent) {
        fixer.changeVarsUntilRestart(
          validationResult, ::onSuccess, { errorMessage -> onError(errorMessage) },
          LOG, project
        )
      }

      override fun getOptions() = arrayOf(changePermanently)
    }
    return arrayOf(changeUntilRestart, cancelAction)
  }

  private fun onError(message: String) {
    setErrorText(message)
  }

  fun onSuccess() {
    setErrorText(null)
    // Closing is posted with invokeLater so that it runs on the event dispatch thread, whatever
    // thread the fixer calls back on.
    ApplicationManager.getApplication().invokeLater { close(DialogWrapper.OK_EXIT_CODE) }
  }
}
