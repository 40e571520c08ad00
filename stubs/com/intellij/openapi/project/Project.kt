// IDE platform API stand-in.
package com.intellij.openapi.project

interface Project
