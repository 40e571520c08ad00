// IDE platform API stand-in.
package com.intellij.openapi.progress

import com.intellij.openapi.project.Project

/**
 * Runs the task at once on the calling thread, with no modal progress window.
 */
fun runModalTask(title: String, project: Project?, cancellable: Boolean, task: () -> Unit) = task()
