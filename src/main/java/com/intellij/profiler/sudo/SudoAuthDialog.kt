/*
 * Asks for a sudo password in a modal dialog and checks it with validateSudoPassword under a
 * cancellable modal task before OK is accepted. If the user ticks the box, it stores the password
 * in PasswordSafe. The getter, the remover and the dialog share one key, built from a fixed label
 * and the current OS user name.
 */
package com.intellij.profiler.sudo

import com.intellij.credentialStore.CredentialAttributes
import com.intellij.credentialStore.Credentials
import com.intellij.credentialStore.RememberCheckBoxState
import com.intellij.credentialStore.generateServiceName
import com.intellij.ide.passwordSafe.PasswordSafe
import com.intellij.openapi.progress.runModalTask
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.profiler.profilerMessage
import com.intellij.ui.components.dialog
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.SystemProperties
import java.awt.Component
import javax.swing.JPasswordField

private const val SUDO_PASSWORD = "sudo password"

private val sudoAttributes = CredentialAttributes(generateServiceName(SUDO_PASSWORD, SystemProperties.getUserName()))

fun getStoredSudoPassword(): Credentials? {
  return PasswordSafe.instance.get(sudoAttributes)
}

fun removeOldSudoPassword() {
  // Setting null credentials removes the stored entry for this key.
  PasswordSafe.instance.set(sudoAttributes, null)
}

@JvmOverloads
fun showSudoAuthDialog(parent: Component? = null, project: Project? = null): Credentials? {
  val store = PasswordSafe.instance
  // It is lateinit because the field only exists once the panel builder runs, but the ok callback
  // and the code after showAndGet both read it.
  lateinit var passwordField: JPasswordField
  val rememberCheckBox = RememberCheckBoxState.createCheckBox(profilerMessage("sudo.dialog.remember.tooltip"))
  val dialogPanel = panel {
    row {
      text(profilerMessage("sudo.dialog.note.row"))
    }
    row(profilerMessage("sudo.dialog.password.label")) {
      passwordField = passwordField()
        .align(AlignX.FILL)
        .focused()
        .component
    }
    row("") {
      cell(rememberCheckBox)
    }
  }
  val dialog = dialog(profilerMessage("sudo.dialog.title"),
                      dialogPanel,
                      parent = parent.takeIf { it != null && it.isShowing },
                      project = project,
                      ok = {
                        val password = String(passwordField.password)
                        // Stays CANCELED unless the modal validation task completes
                        var result = ValidationResult.CANCELED
                        runModalTask(profilerMessage("sudo.validate.task.title"), project, true) {
                          result = validateSudoPassword(password)
                        }
                        when (result) {
                          ValidationResult.VALID -> null
                          ValidationResult.INVALID -> listOf(ValidationInfo(profilerMessage("sudo.dialog.invalid.password"), passwordField))
                          ValidationResult.CANCELED -> listOf(ValidationInfo(profilerMessage("sudo.dialog.validation.canceled"), passwordField))
                        }
                      })
  if (dialog.showAndGet()) {
    val credentials = Credentials(SystemProperties.getUserName(), passwordField.password)
    // Saves the box's current state as the default for the next dialog, whether or not it is
    // ticked.
    RememberCheckBoxState.update(rememberCheckBox)
    if (rememberCheckBox.isSelected) {
      store.set(sudoAttributes, credentials)
    }
    return credentials
  }
  // Reached when the dialog is dismissed, because OK only succeeds after validation returns VALID.
  return null
}
