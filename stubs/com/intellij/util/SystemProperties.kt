// IDE platform API stand-in.
package com.intellij.util

object SystemProperties {
  fun getUserName(): String = System.getProperty("user.name")
}
