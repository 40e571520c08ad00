/*
 * Tests kernel-variable fixing through the dialogs and real sudo, the tree model's response to
 * folding, element interning, and metric visibility. The sudo test sets kptr_restrict to a failing
 * value. It drives the dialogs by polling for showing buttons and clicking them on the EDT, then
 * restores the file.
 */
import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.Project
import com.intellij.profiler.*
import com.intellij.profiler.api.*
import com.intellij.profiler.linux.*
import com.intellij.profiler.model.*
import com.intellij.profiler.ui.callusage.*
import com.intellij.profiler.ui.grouping.*
import com.intellij.profiler.ui.threadview.*
import java.awt.*
import java.io.File
import java.util.concurrent.CompletableFuture.supplyAsync
import javax.swing.*
import javax.swing.tree.TreePath
import kotlinx.coroutines.*
import org.junit.Assert.*
import org.junit.Test

/**
 * Lists a component and all its descendants depth-first.
 */
private fun all(component: Component): List<Component> = listOf(component) + (component as Container).components.flatMap(::all)

private fun click(text: String) {
  // Polls up to 99 times, 99 ms apart, for a showing button whose text starts with text;
  // firstNotNullOf throws if none appears.
  val button = (1..99).firstNotNullOf {
    Thread.sleep(99)
    Window.getWindows().filter { it.isShowing }.flatMap(::all).firstOrNull { it is JButton && it.text.startsWith(text) }
  }
  // The click runs on the EDT, not on the test thread.
  SwingUtilities.invokeLater((button as JButton)::doClick)
}

class KernelVariablesAndSudoTest {
  @Test(timeout = 60000)
  fun fixesVariablesWithCheckedPassword() {
    val kptrRestrict = File("/proc/sys/kernel/kptr_restrict")
    val old = kptrRestrict.readText()
    val conf = File("/etc/sysctl.d/99-profiler.conf")
    // Writing 2 makes kptr_restrict fail its required 1; the check then runs on the EDT and the
    // future completes with its result.
    fun start() = kptrRestrict.writeText("2").let { supplyAsync({ checkKernelVariables(object : Project {}) }, SwingUtilities::invokeLater) }
    try {
      var result = start()
      click("Change until restart")
      // Confirms the password dialog that the first change opens.
      click("OK")
      assertTrue(result.get())
      // Until restart only the live value changes, since the settings file there is /dev/null.
      assertEquals("1\n", kptrRestrict.readText())
      result = start() // the password is stored now
      click("Change permanently")
      assertTrue(result.get())
      // The permanent change also writes the setting line into the conf file.
      assertTrue("kernel.kptr_restrict=1" in conf.readText())
      assertEquals("1\n", kptrRestrict.readText())
    } finally {
      kptrRestrict.writeText(old)
      conf.delete()
    }
  }
}

class CallUsageTreeTest {
  @Test
  fun treeFollowsFolding() = runBlocking(Dispatchers.EDT) {
    val (root, a, b) = listOf("root", "a", "b").map { MainCallTreeNode(BaseCallStackElement(it)) }
    root.children += a
    a.children += b
    b.children += MainCallTreeNode(BaseCallStackElement("c"))
    val group = FoldingNodesGroup(a, listOf(b), 1)
    val tree = JTree(MainCallTreeUIModel(root, listOf(group)))
    val closure = CallUsageTreeCellRendererClosure(CallUsageTreeCellRenderer(tree))
    // The group, not a, is root's shown child, so the path ends at it.
    val path = TreePath(arrayOf(root, group))
    // Starts at row 1, skipping the root row.
    fun rows() = (1 until tree.rowCount).map { tree.getPathForRow(it).lastPathComponent }.toString()
    tree.expandPath(path)
    group.isFolded = true
    closure.oneGroupFoldingStateChanged(group)
    tree.expandPath(path)
    // Folded, the group shows b's children, so c follows its label.
    assertEquals("[a … b, c]", rows())
    group.isFolded = false
    closure.oneGroupFoldingStateChanged(group)
    // Unfolded, the group shows a's child b, which stays collapsed.
    assertEquals("[a, b]", rows())
    tree.collapsePath(path)
    closure.manyGroupsFoldingStateChanged(listOf(group))
    assertEquals("[a, b]", rows())
  }
}

class InterningAndMetricsTest {
  @Test
  fun readerInternsEqualValuesUntilCleared() {
    val reader = BaseCachingStackElementReader()
    val element = reader.intern(BaseCallStackElement("main"))
    // Equal elements intern to one instance, and equal strings do too, even when built separately.
    assertSame(element, reader.intern(BaseCallStackElement("main")))
    assertSame(reader.stringsInterner.intern("f"), reader.stringsInterner.intern(String(charArrayOf('f'))))
    reader.clear()
    // After clear, a new equal element is kept as given instead of the old instance.
    assertNotSame(element, reader.intern(BaseCallStackElement("main")))
  }

  private class Metric(val default: Boolean) : PersistentMetric {
    override val persistentName = "m"
    override fun isVisibleByDefault() = default
  }

  @Test
  fun visibilityIsStoredUnderPersistentName() {
    assertTrue(Metric(true).isVisible)
    assertTrue(Metric(false).isVisible)
    // Both classes share the name "m", so the value set here is seen through a fresh instance.
    Metric(false).isVisible = false
    assertFalse(Metric(true).isVisible)
  }
}
