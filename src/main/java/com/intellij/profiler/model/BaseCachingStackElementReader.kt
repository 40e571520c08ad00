/*
 * Deduplicates call stack elements and strings through weak interners, so that equal values share
 * one instance. clear empties both pools, and subclasses may override intern.
 */
package com.intellij.profiler.model

import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.util.containers.Interner

open class BaseCachingStackElementReader(
  val stringsInterner: Interner<String> = Interner.createWeakInterner(),
  private val elementsInterner: Interner<BaseCallStackElement> = Interner.createWeakInterner()
) {
  open fun intern(element: BaseCallStackElement): BaseCallStackElement = elementsInterner.intern(element)

  fun clear() {
    stringsInterner.clear()
    elementsInterner.clear()
  }
}
