/*
 * Defines a factory whose operations produce markdown text asynchronously.
 */
package ca.evtara.fiberemote.core.help

import com.dralanor.scratch.kompat.KompatPromise

interface MarkdownOperationFactory {
    fun createFetchMarkdownOperation(): KompatPromise<String>
}
