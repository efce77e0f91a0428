/*
 * Wraps a Kotlin function as a SCRATCHFunction, returning the function's result from apply.
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer

import com.dralanor.scratch.core.event.SCRATCHFunction

import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class ExoPlayerVideoPlayerScratchFunctionAdapter(private val function: Function1<Any?, Any?>) : SCRATCHFunction<Any?, Any?>, FunctionAdapter {
    override fun apply(o: Any?): Any? {
        return function.invoke(o)
    }

    /**
     * Equality and hashCode both go by the wrapped function, so separate adapters around one
     * lambda compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is SCRATCHFunction<*, *> && other is FunctionAdapter
                && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
