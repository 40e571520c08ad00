// IDE platform API stand-in.
package com.intellij.openapi.ui

import com.intellij.openapi.project.Project
import java.awt.event.ActionEvent
import javax.swing.*

abstract class DialogWrapper(project: Project?) : JDialog() {
  private val error = JLabel()
  private var isOk = false
  protected val cancelAction = action("Cancel", ::dispose)

  protected abstract fun createCenterPanel(): JComponent

  protected open fun createActions() = arrayOf(action("OK", ::doOKAction), cancelAction)

  protected fun init() {
    isModal = true
    val buttons = JPanel()
    // Option actions become extra buttons here; the platform shows them in a drop-down on the main
    // button.
    for (action in createActions()) {
      buttons.add(JButton(action).also { if (action.getValue(DEFAULT_ACTION) == true) rootPane.defaultButton = it })
      (action as? OptionAction)?.getOptions()?.forEach { buttons.add(JButton(it)) }
    }
    add(createCenterPanel(), "North")
    add(error)
    add(buttons, "South")
    pack()
  }

  protected open fun doOKAction() = close(OK_EXIT_CODE)

  fun setErrorText(text: String?) {
    error.text = text
    pack()
  }

  fun close(exitCode: Int) {
    isOk = exitCode == OK_EXIT_CODE
    dispose()
  }

  fun showAndGet(): Boolean {
    isVisible = true
    return isOk
  }

  companion object {
    const val OK_EXIT_CODE = 0
    const val DEFAULT_ACTION = "DefaultAction"

    private fun action(name: String, perform: () -> Unit): Action = object : AbstractAction(name) {
      override fun actionPerformed(event: ActionEvent) = perform()
    }
  }
}

interface OptionAction : Action {
  fun getOptions(): Array<out Action>
}

class ValidationInfo(val message: String, val component: JComponent?)
