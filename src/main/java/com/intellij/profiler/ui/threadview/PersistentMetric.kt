package com.intellij.profiler.ui.threadview

import com.intellij.profiler.CommonProfilerUISettings

/**
 * Visibility lives in shared profiler UI settings keyed by persistentName, so metrics with equal
 * persistent names share one visibility flag.
 */
interface PersistentMetric : VisibleMetric {
  val persistentName: String
  fun isVisibleByDefault(): Boolean

  private fun getThreadListOptions() = CommonProfilerUISettings.getInstance().getState().threadListOptions

  // Unknown metrics get the default visibility, which is stored on first access
  override var isVisible: Boolean
    get() = getThreadListOptions().showMetrics.computeIfAbsent(persistentName) { isVisibleByDefault() }
    set(value) {
      // Explicit choices overwrite the stored default, so a later default change never affects
      // this metric.
      getThreadListOptions().showMetrics[persistentName] = value
    }
}
