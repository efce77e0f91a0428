/*
 * Builds promises that are already complete: resolved stores the value in a completed
 * CompletableDeferred under its own new scope.
 */
package com.dralanor.scratch.kompat

import kotlinx.coroutines.CompletableDeferred

object KompatPromiseFactory {
    fun <T> resolved(value: T): KompatPromise<T> {
        return CompletableDeferred<T>().apply {
            complete(value)
        }.asKompatPromise()
    }
}
