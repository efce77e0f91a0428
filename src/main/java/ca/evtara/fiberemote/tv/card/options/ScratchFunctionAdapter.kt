/*
 * Wraps a Kotlin function as a SCRATCHFunction and returns the function's result for each applied
 * value.
 */
package ca.evtara.fiberemote.tv.card.options

import com.dralanor.scratch.core.event.SCRATCHFunction
import kotlin.jvm.internal.FunctionAdapter

internal class ScratchFunctionAdapter<T, R>(private val function: (T) -> R) :
    SCRATCHFunction<T, R>, FunctionAdapter {

    override fun apply(t: T): R {
        return function.invoke(t)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equality and hash follow the wrapped function, so separate wrappers around the same function
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is SCRATCHFunction<*, *> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
