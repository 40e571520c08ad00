// IDE platform API stand-in.
package com.intellij.ui.components

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.*
import java.awt.Component
import javax.swing.JComponent

fun dialog(title: String, panel: JComponent, parent: Component?, project: Project?, ok: () -> List<ValidationInfo>?) =
  object : DialogWrapper(project) {
    init {
      setTitle(title)
      init()
    }

    override fun createCenterPanel() = panel

    // Shows only the first message, as plain text.
    override fun doOKAction() = ok()?.firstOrNull()?.let { setErrorText(it.message) } ?: super.doOKAction()
  }
