/*
 * Pairs a call-stack line with a class name for debug output.
 */
package com.dralanor.scratch.core.debug

data class SCRATCHCallStackEntry(
    val line: String,
    val className: String
)
