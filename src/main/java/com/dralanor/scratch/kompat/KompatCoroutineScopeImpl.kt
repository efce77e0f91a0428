/*
 * Adapts a coroutines CoroutineScope to KompatCoroutineScope; cancel cancels that scope and its
 * children.
 */
package com.dralanor.scratch.kompat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class KompatCoroutineScopeImpl(val coroutineScope: CoroutineScope) : KompatCoroutineScope {
    override fun cancel() {
        coroutineScope.cancel()
    }
}
