package ca.evtara.fiberemote.cast

import com.dralanor.scratch.core.event.SCRATCHConsumer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

// Wraps a Kotlin lambda as a SCRATCHConsumer; equality and hash follow the wrapped lambda.
internal class CastNotificationActionsProviderConsumer<T>(private val function: (T) -> Unit) : SCRATCHConsumer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> =
        function
    override fun accept(t: T) {
        function(t)
    }

    /**
     * Any consumer that is also a FunctionAdapter compares by its delegate, so two wrappers around
     * one lambda instance are equal.
     */
    override fun equals(other: Any?): Boolean =
        if (other is SCRATCHConsumer<*> && other is FunctionAdapter) functionDelegate == other.functionDelegate else false

    override fun hashCode(): Int = functionDelegate.hashCode()
}
