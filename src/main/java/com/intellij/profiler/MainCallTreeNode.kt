/*
 * A mutable call tree node: one element plus an ordered list of child nodes, printed as its
 * element.
 */
package com.intellij.profiler

import com.intellij.profiler.api.BaseCallStackElement

class MainCallTreeNode<T : BaseCallStackElement>(val element: T) {
  val children = mutableListOf<MainCallTreeNode<T>>()

  override fun toString() = "$element"
}
