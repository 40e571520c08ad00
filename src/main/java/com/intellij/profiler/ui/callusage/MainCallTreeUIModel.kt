/*
 * Presents a MainCallTreeNode tree to a JTree and shows each node that starts a group as its
 * FoldingNodesGroup. Every TreeModel query recomputes children through getChildren, so flipping a
 * group's isFolded changes the visible structure at once. The fire methods then tell listeners.
 */
package com.intellij.profiler.ui.callusage

import com.intellij.profiler.MainCallTreeNode
import com.intellij.profiler.ui.grouping.FoldingNodesGroup
import javax.swing.JTree
import javax.swing.tree.*

class MainCallTreeUIModel(private val rootNode: MainCallTreeNode<*>, private val groups: List<FoldingNodesGroup<*>>) : DefaultTreeModel(null) {
  val childrenAccess get() = this

  // A folded group shows the children of all its end nodes (a folded over b shows b's child c). An
  // unfolded group shows its start's children.
  fun getChildren(node: Any?): List<Any> = when (node) {
    is FoldingNodesGroup<*> -> if (node.isFolded) node.groupEnd.flatMap(::getChildren) else getChildren(node.groupStart)
    // A group start is shown as its group
    is MainCallTreeNode<*> -> node.children.map { child -> groups.find { it.groupStart === child } ?: child }
    else -> emptyList()
  }

  // Depth-first search from the root. It returns the path with both ends included, or an empty
  // list when node cannot be reached.
  fun getPathFromRootToNode(node: Any, from: Any = rootNode): List<Any> = if (from === node) listOf(from)
  else getChildren(from).firstNotNullOfOrNull { getPathFromRootToNode(node, it).ifEmpty { null } }?.let { listOf(from) + it }.orEmpty()

  fun fireModelChanged(path: TreePath, oldChildren: Array<Any>, newChildren: Array<Any>) {
    // Indices run from 0 to size-1. The old children are reported removed and then the new ones
    // inserted under path.
    fireTreeNodesRemoved(this, path.path, IntArray(oldChildren.size) { it }, oldChildren)
    fireTreeNodesInserted(this, path.path, IntArray(newChildren.size) { it }, newChildren)
  }

  // Tells listeners the whole structure below the root changed.
  fun fireModelChanged() = fireTreeStructureChanged(this, arrayOf(rootNode), null, null)

  override fun getRoot(): Any = rootNode
  override fun getChild(parent: Any?, index: Int) = getChildren(parent)[index]
  override fun getChildCount(parent: Any?) = getChildren(parent).size
  override fun isLeaf(node: Any?) = getChildCount(node) == 0
  override fun getIndexOfChild(parent: Any?, child: Any?) = getChildren(parent).indexOf(child)
}

class CallUsageTreeCellRenderer(val tree: JTree) : DefaultTreeCellRenderer() {
  init {
    tree.cellRenderer = this
  }
}
