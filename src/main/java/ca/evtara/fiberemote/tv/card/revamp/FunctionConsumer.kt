/*
 * Forwards each accepted value to the wrapped function, and takes equality and hash code from that
 * function, so wrappers of one function compare equal.
 */
package ca.evtara.fiberemote.tv.card.revamp

import com.dralanor.scratch.core.event.SCRATCHConsumer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

// Adapts a Kotlin function to a SCRATCHConsumer
internal class FunctionConsumer<T>(private val function: (T) -> Unit) : SCRATCHConsumer<T>, FunctionAdapter {

    override fun accept(t: T) {
        function(t)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Any SCRATCHConsumer that is also a FunctionAdapter with an equal delegate counts as equal,
     * not only this class.
     */
    override fun equals(other: Any?): Boolean =
            other is SCRATCHConsumer<*> &&
                    other is FunctionAdapter &&
                    this.getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
