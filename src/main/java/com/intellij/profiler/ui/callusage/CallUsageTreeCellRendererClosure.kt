/*
 * Pushes folding-group changes into the Swing call-usage tree. It reads the tree's
 * MainCallTreeUIModel on each call, fires change events for the affected nodes, and expands or
 * collapses the matching paths on the EDT.
 */
package com.intellij.profiler.ui.callusage

import com.intellij.openapi.application.EDT
import com.intellij.profiler.MainCallTreeNode
import com.intellij.profiler.ui.grouping.FoldingNodesGroup
import com.intellij.profiler.ui.grouping.GroupingListener
import javax.swing.tree.TreePath
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CallUsageTreeCellRendererClosure(private val renderer: CallUsageTreeCellRenderer) : GroupingListener {

  /**
   * Null when the tree's model is not a MainCallTreeUIModel, so both listener methods then return
   * without doing anything.
   */
  private val model get() = renderer.tree.model as? MainCallTreeUIModel

  override fun currentRoot(): MainCallTreeNode<*>? = model?.root as? MainCallTreeNode<*>

  override suspend fun oneGroupFoldingStateChanged(group: FoldingNodesGroup<*>) {
    val model = model ?: return

    // The two lines mirror each other: when the group is folded, the group start's children count
    // as old and the group ends' children as new, and the reverse when it is unfolded.
    val oldChildren = if (group.isFolded) model.childrenAccess.getChildren(group.groupStart) else group.groupEnd.flatMap(model.childrenAccess::getChildren)
    val newChildren = if (!group.isFolded) model.childrenAccess.getChildren(group.groupStart) else group.groupEnd.flatMap(model.childrenAccess::getChildren)

    val treePath = TreePath(model.getPathFromRootToNode(group).toTypedArray())

    // Model events and expand or collapse calls touch Swing state, so they run on the EDT.
    withContext(Dispatchers.EDT) {
      model.fireModelChanged(treePath, oldChildren.toTypedArray(), newChildren.toTypedArray())

      if (!group.isFolded)
        renderer.tree.expandPath(treePath)
      else
        renderer.tree.collapsePath(treePath)
    }
  }

  override suspend fun manyGroupsFoldingStateChanged(groups: List<FoldingNodesGroup<*>>) {
    val model = model ?: return

    withContext(Dispatchers.EDT) {
      // One change event for the whole model covers every group, and then only unfolded groups at
      // depth 1 get their paths expanded again.
      model.fireModelChanged()

      for (group in groups) {
        if (group.depth == 1 && !group.isFolded) {
          val treePath = TreePath(model.getPathFromRootToNode(group).toTypedArray())
          renderer.tree.expandPath(treePath)
        }
      }
    }
  }
}
