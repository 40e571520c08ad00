/*
 * Reads two kernel variables from /proc/sys and, when any exceeds its required value, offers a
 * dialog to lower them with sudo. checkKernelVariables returns true at once when every variable
 * passes, else shows FixDialog with the results and a KernelVariablesFixer. The fixer sets only
 * the failing variables with sysctl and also writes them to a file.
 */
package com.intellij.profiler.linux

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.profiler.profilerMessage
import com.intellij.profiler.sudo.*
import java.io.File
import java.util.logging.Logger
import javax.swing.JLabel

internal val LOG = Logger.getLogger("com.intellij.profiler.linux")

private typealias Results = Map<KernelVariable, VariableValidationResult>

enum class KernelVariable(val requiredValue: Int, val recommendedValue: Int) {
  PERF_EVENT_PARANOID(2, 1), KPTR_RESTRICT(1, 0);

  // PERF_EVENT_PARANOID gives kernel.perf_event_paranoid, read from
  // /proc/sys/kernel/perf_event_paranoid.
  val variableName = "kernel." + name.lowercase()

  // Valid means at most requiredValue: kptr_restrict 2 fails against 1, while 1 or 0 pass. Content
  // that is not a number throws NumberFormatException.
  fun validate() = File("/proc/sys/" + variableName.replace('.', '/')).readText().trim().toInt().let { VariableValidationResult(it, it <= requiredValue) }
}

class VariableValidationResult(val currentValue: Int, val isValid: Boolean)

fun checkKernelVariables(project: Project): Boolean {
  val result = KernelVariable.entries.associateWith { it.validate() }
  return result.values.all { it.isValid } || FixDialog(result, KernelVariablesFixer(), project).showAndGet()
}

internal open class InfoDialog(val validationResult: Results, val project: Project, private val withRecommendedValue: Boolean) :
  DialogWrapper(project) {
  val profilerName = profilerMessage("profiler.name") // createActions() in init() reads it

  init {
    title = profilerName
    init()
  }

  override fun createCenterPanel() = JLabel(validationResult.entries.joinToString("<br>", "<html>") { (variable, result) ->
    val recommended = if (withRecommendedValue) variable.recommendedValue else -1
    profilerMessage("profiler.kernel.vars.row", variable.variableName, result.currentValue, variable.requiredValue, recommended)
  })
}

class KernelVariablesFixer {
  fun changeVarsUntilRestart(result: Results, onSuccess: () -> Unit, onError: (String) -> Unit, log: Logger, project: Project) =
    changeVarsPermanently(result, "/dev/null", onSuccess, onError, log, project) // keeps no file

  fun changeVarsPermanently(result: Results, file: String, onSuccess: () -> Unit, onError: (String) -> Unit, log: Logger, project: Project) {
    val credentials = getStoredSudoPassword() ?: showSudoAuthDialog(project = project) ?: return
    // Each invalid variable is set to its required value, e.g. kernel.kptr_restrict=1.
    val settings = result.filterValues { !it.isValid }.keys.map { "${it.variableName}=${it.requiredValue}" }
    // tee writes each setting as a line to the file, and sysctl -w then applies them; the trailing
    // "sh" argument becomes $0, so the settings land in $@.
    val script = "printf '%s\\n' \"\$@\" | tee $file >/dev/null && sysctl -w \"\$@\""
    val (exitCode, output) = sudo(credentials.password, listOf("sh", "-c", script, "sh") + settings)
    if (exitCode == 0) return onSuccess()
    log.warning(output)
    removeOldSudoPassword() // it may be stale
    onError(output)
  }
}
