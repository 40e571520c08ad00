// Plays the IDE's part; arguments are call stacks, frames separated by ';'
package com.intellij.profiler

import com.intellij.openapi.project.Project
import com.intellij.profiler.api.*
import com.intellij.profiler.linux.*
import com.intellij.profiler.model.*
import com.intellij.profiler.ui.callusage.*
import com.intellij.profiler.ui.grouping.*
import com.intellij.profiler.ui.threadview.*
import javax.swing.*
import kotlinx.coroutines.*

private object Metric : PersistentMetric {
  override val persistentName = "example"
  override fun isVisibleByDefault() = true
}

fun main(args: Array<String>) {
  // One reader interns both the frame strings and the elements, so a frame that repeats across
  // stacks yields one shared element.
  val reader = BaseCachingStackElementReader()
  val root = MainCallTreeNode(BaseCallStackElement("all"))
  // Each stack is folded from the root down: every frame reuses the child with an equal element or
  // appends a new one, so stacks "a;b" and "a;c" share node a, which gets children b and c.
  for (stack in args) stack.split(';').fold(root) { node, frame ->
    val element = reader.intern(BaseCallStackElement(reader.stringsInterner.intern(frame)))
    node.children.find { it.element == element } ?: MainCallTreeNode(element).also { node.children += it }
  }
  // Groups the root's first child with its own children at depth 1; with no arguments the root has
  // no children, and this throws IndexOutOfBoundsException.
  val group = root.children[0].let { FoldingNodesGroup(it, it.children, 1) }
  SwingUtilities.invokeLater {
    // Reads the kernel variables and may show the fix dialog before the tree appears.
    println(checkKernelVariables(object : Project {}))
    val tree = JTree(MainCallTreeUIModel(root, listOf(group)))
    val closure = CallUsageTreeCellRendererClosure(CallUsageTreeCellRenderer(tree))
    fun button(name: String, changed: suspend () -> Unit) = JButton(name).apply {
      // Both buttons flip the group first, then notify the closure on Dispatchers.Default, off the
      // EDT.
      addActionListener { group.isFolded = !group.isFolded; CoroutineScope(Dispatchers.Default).launch { changed() } }
    }
    val metric = JCheckBox("Metric", Metric.isVisible).apply { addActionListener { Metric.isVisible = isSelected } }
    JOptionPane.showMessageDialog(null, arrayOf<Any>(JScrollPane(tree), button("Fold") { closure.oneGroupFoldingStateChanged(group) },
      button("Fold all") { closure.manyGroupsFoldingStateChanged(listOf(group)) }, metric))
  }
}
