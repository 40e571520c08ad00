// IDE platform API stand-in.
package com.intellij.util.containers

import java.lang.ref.WeakReference
import java.util.WeakHashMap

class Interner<T : Any> {
  private val values = WeakHashMap<T, WeakReference<T>>()

  fun intern(value: T) = values[value]?.get() ?: value.also { values[it] = WeakReference(it) }

  fun clear() = values.clear()

  companion object {
    fun <T : Any> createWeakInterner() = Interner<T>()
  }
}
