/*
 * Wraps a one-argument Kotlin lambda as a SCRATCHConsumer and forwards each accept call to it.
 * Equality and hash code follow the wrapped lambda, so two wrappers around the same function
 * compare equal.
 */
package ca.evtara.fiberemote.osp

import com.dralanor.scratch.core.event.SCRATCHConsumer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

private class OnScreenPurchaseFlowDialogFragmentConsumer<T>(
    private val function: (T) -> Unit
) : SCRATCHConsumer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> =
        function

    override fun accept(t: T) {
        function(t)
    }

    override fun equals(other: Any?): Boolean {
        if (other is SCRATCHConsumer<*> && other is FunctionAdapter) {
            return this.functionDelegate == other.functionDelegate
        }
        return false
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
