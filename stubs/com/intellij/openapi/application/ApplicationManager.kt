// IDE platform API stand-in.
package com.intellij.openapi.application

import javax.swing.SwingUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.swing.Swing

object ApplicationManager {
  /**
   * Returns itself, not an Application.
   */
  fun getApplication() = this

  fun invokeLater(runnable: Runnable) = SwingUtilities.invokeLater(runnable)
}

val Dispatchers.EDT get() = Dispatchers.Swing
