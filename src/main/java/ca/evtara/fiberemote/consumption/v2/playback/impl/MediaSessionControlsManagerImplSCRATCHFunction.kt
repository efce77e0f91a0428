/*
 * Wraps a Kotlin function as a SCRATCHFunction, returning its result from apply. Two wrappers are
 * equal, with equal hashes, when their wrapped functions are equal.
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl

import com.dralanor.scratch.core.event.SCRATCHFunction
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class MediaSessionControlsManagerImplSCRATCHFunction(private val function: (Any?) -> Any?) : SCRATCHFunction<Any?, Any?>, FunctionAdapter {
    override fun apply(t: Any?): Any? {
        return function(t)
    }

    override fun equals(other: Any?): Boolean {
        // Only another SCRATCHFunction that is also a FunctionAdapter can match.
        return other is SCRATCHFunction<*, *> && other is FunctionAdapter &&
                functionDelegate == other.functionDelegate
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
