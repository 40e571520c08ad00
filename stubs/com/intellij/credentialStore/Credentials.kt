// IDE platform API stand-in.
package com.intellij.credentialStore

import javax.swing.JCheckBox

data class CredentialAttributes(val serviceName: String)

class Credentials(val userName: String, password: CharArray) {
  /**
   * A plain String here; the platform uses OneTimeString.
   */
  val password = String(password)
}

fun generateServiceName(subsystem: String, key: String) = "$subsystem $key"

object RememberCheckBoxState {
  private var selected = true

  fun createCheckBox(toolTip: String) = JCheckBox("Remember", selected).apply { toolTipText = toolTip }

  fun update(checkBox: JCheckBox) {
    selected = checkBox.isSelected
  }
}
