package ca.evtara.fiberemote.cast

import com.dralanor.scratch.core.event.SCRATCHFunction
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

// Wraps a Kotlin lambda as a SCRATCHFunction; equality and hash follow the wrapped lambda.
internal class CastNotificationActionsProviderFunction<T, R>(private val function: (T) -> R) : SCRATCHFunction<T, R>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> =
        function
    override fun apply(t: T): R {
        return function(t)
    }

    /**
     * Equal to any SCRATCHFunction that is also a FunctionAdapter holding the same lambda, so
     * wrapping one lambda twice gives equal objects.
     */
    override fun equals(other: Any?): Boolean =
        if (other is SCRATCHFunction<*, *> && other is FunctionAdapter) functionDelegate == other.functionDelegate else false

    override fun hashCode(): Int = functionDelegate.hashCode()
}
