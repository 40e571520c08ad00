/*
 * A call stack element whose equality and hash depend only on its full name, which is also what it
 * prints.
 */
package com.intellij.profiler.api

open class BaseCallStackElement(val fullName: String) {
  override fun equals(other: Any?) = other is BaseCallStackElement && other.fullName == fullName

  override fun hashCode() = fullName.hashCode()

  override fun toString() = fullName
}
