/*
 * A metric whose shown state can be read and set.
 */
package com.intellij.profiler.ui.threadview

interface VisibleMetric {
  var isVisible: Boolean
}
