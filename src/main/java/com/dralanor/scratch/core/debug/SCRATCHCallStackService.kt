/*
 * Exposes a current call stack as an array of entries.
 */
package com.dralanor.scratch.core.debug

interface SCRATCHCallStackService {
    val callStack: Array<SCRATCHCallStackEntry>
}
