/*
 * Holds one shared settings object, reached through getInstance, whose state has a mutable map
 * from String keys to Boolean show flags for the thread list.
 */
package com.intellij.profiler

class CommonProfilerUISettings {
  class ThreadListOptions(val showMetrics: MutableMap<String, Boolean> = HashMap())

  class State(val threadListOptions: ThreadListOptions = ThreadListOptions())

  private val state = State()

  fun getState() = state

  companion object {
    private val instance = CommonProfilerUISettings()

    fun getInstance() = instance
  }
}
