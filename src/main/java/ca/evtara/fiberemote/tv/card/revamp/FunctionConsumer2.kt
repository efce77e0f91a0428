/*
 * Works like FunctionConsumer but for two values: each accept call passes both values straight to
 * the wrapped function, and equality and hash code follow that function.
 */
package ca.evtara.fiberemote.tv.card.revamp

import com.dralanor.scratch.core.event.SCRATCHConsumer2
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

// Adapts a Kotlin function of two arguments to a SCRATCHConsumer2
internal class FunctionConsumer2<T1, T2>(private val function: (T1, T2) -> Unit) : SCRATCHConsumer2<T1, T2>, FunctionAdapter {

    override fun accept(t1: T1, t2: T2) {
        function(t1, t2)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Matches any SCRATCHConsumer2 that is a FunctionAdapter with an equal delegate, and hashCode
     * agrees with this.
     */
    override fun equals(other: Any?): Boolean =
            other is SCRATCHConsumer2<*, *> &&
                    other is FunctionAdapter &&
                    this.getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
