/*
 * Runs a command under sudo, feeding the password on standard input with an empty prompt, and
 * returns the exit code with stdout and stderr merged.
 */
package com.intellij.profiler.sudo

enum class ValidationResult { VALID, INVALID, CANCELED }

internal fun sudo(password: String, command: List<String>): Pair<Int, String> {
  val process = ProcessBuilder(listOf("sudo", "-S", "-p", "") + command).redirectErrorStream(true).start()
  runCatching { process.outputStream.use { it.write("$password\n".toByteArray()) } }
  return process.inputStream.reader().readText().let { process.waitFor() to it }
}

/**
 * -k ignores cached credentials, so -v must check this password.
 */
fun validateSudoPassword(password: String) = if (sudo(password, listOf("-k", "-v")).first == 0) ValidationResult.VALID else ValidationResult.INVALID
