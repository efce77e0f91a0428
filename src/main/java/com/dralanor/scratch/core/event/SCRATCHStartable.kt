/*
 * Something that can be started by a single call to start().
 */
package com.dralanor.scratch.core.event

interface SCRATCHStartable {
    fun start()
}
