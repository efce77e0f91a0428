/*
 * Adapts a two-argument Kotlin lambda to SCRATCHConsumer2 and passes both accept arguments
 * straight through. Equality and hashing defer to the wrapped function.
 */
package ca.evtara.fiberemote.osp

import com.dralanor.scratch.core.event.SCRATCHConsumer2
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

private class OnScreenPurchaseFlowDialogFragmentConsumer2<T1, T2>(
    private val function: (T1, T2) -> Unit
) : SCRATCHConsumer2<T1, T2>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> =
        function

    override fun accept(t1: T1, t2: T2) {
        function(t1, t2)
    }

    override fun equals(other: Any?): Boolean {
        // Another SCRATCHConsumer2 matches only if it is also a FunctionAdapter whose delegate
        // equals this one, so plain consumers never do.
        if (other is SCRATCHConsumer2<*, *> && other is FunctionAdapter) {
            return this.functionDelegate == other.functionDelegate
        }
        return false
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
