/*
 * Looks up a key in the messages.ProfilerBundle resource bundle and fills its placeholders with
 * MessageFormat; a missing key throws MissingResourceException.
 */
package com.intellij.profiler

import java.text.MessageFormat
import java.util.ResourceBundle

fun profilerMessage(key: String, vararg params: Any): String =
  MessageFormat.format(ResourceBundle.getBundle("messages.ProfilerBundle").getString(key), *params)
