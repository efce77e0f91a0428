/*
 * Wraps a Kotlin function as a SCRATCHConsumer and forwards each accepted value to it.
 */
package ca.evtara.fiberemote.tv.card.options

import com.dralanor.scratch.core.event.SCRATCHConsumer
import kotlin.jvm.internal.FunctionAdapter

internal class ScratchConsumerAdapter<T>(private val function: (T) -> Unit) :
    SCRATCHConsumer<T>,FunctionAdapter {

    override fun accept(t: T) {
        function.invoke(t)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equality and hash go by the wrapped function, so two wrappers of one function count as the
     * same consumer.
     */
    override fun equals(other: Any?): Boolean {
        return other is SCRATCHConsumer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
