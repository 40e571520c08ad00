// IDE platform API stand-in.
package com.intellij.ui.dsl.builder

import java.awt.GridLayout
import javax.swing.*

enum class AlignX { FILL }

class Cell<T : JComponent>(val component: T) {
  fun align(align: AlignX) = this // cells are filled already

  /**
   * Requests focus on every hierarchy change, not only on first showing.
   */
  fun focused() = apply { component.addHierarchyListener { component.requestFocusInWindow() } }
}

class Panel : JPanel(GridLayout(0, 2)) {
  fun row(label: String? = null, init: Panel.() -> Unit) = add(JLabel(label)).also { init() }

  fun text(text: String) = cell(JLabel(text))

  fun passwordField() = cell(JPasswordField())

  fun <T : JComponent> cell(component: T) = Cell(component).also { add(component) }
}

fun panel(init: Panel.() -> Unit) = Panel().apply(init)
