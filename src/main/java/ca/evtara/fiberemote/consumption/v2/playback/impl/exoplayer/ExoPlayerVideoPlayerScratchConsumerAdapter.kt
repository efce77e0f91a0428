/*
 * Wraps a Kotlin function as a SCRATCHConsumer, forwarding each accepted value to it.
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer

import com.dralanor.scratch.core.event.SCRATCHConsumer

import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class ExoPlayerVideoPlayerScratchConsumerAdapter(private val function: Function1<Any?, Unit>) : SCRATCHConsumer<Any?>, FunctionAdapter {
    override fun accept(o: Any?) {
        function.invoke(o)
    }

    /**
     * Equality and hashCode both go by the wrapped function, so two adapters around the same
     * lambda compare equal and count as one consumer.
     */
    override fun equals(other: Any?): Boolean {
        return other is SCRATCHConsumer<*> && other is FunctionAdapter
                && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
