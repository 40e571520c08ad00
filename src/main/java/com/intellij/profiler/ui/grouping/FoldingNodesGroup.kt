/*
 * A group marks a start node and the end nodes it folds over, and its isFolded flag changes both
 * its label and, in the tree model, its children. GroupingListener gets told when one group or
 * many change.
 */
package com.intellij.profiler.ui.grouping

import com.intellij.profiler.MainCallTreeNode

class FoldingNodesGroup<T>(val groupStart: T, val groupEnd: List<T>, val depth: Int) {
  var isFolded = false

  /**
   * Folded over b, a prints "a … b"; unfolded it prints just "a".
   */
  override fun toString() = "$groupStart" + if (isFolded) " … " + groupEnd.joinToString() else ""
}

interface GroupingListener {
  fun currentRoot(): MainCallTreeNode<*>?
  suspend fun oneGroupFoldingStateChanged(group: FoldingNodesGroup<*>)
  suspend fun manyGroupsFoldingStateChanged(groups: List<FoldingNodesGroup<*>>)
}
