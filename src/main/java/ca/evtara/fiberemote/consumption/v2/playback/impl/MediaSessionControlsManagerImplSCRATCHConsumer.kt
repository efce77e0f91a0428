/*
 * Wraps a Kotlin function as a SCRATCHConsumer, dropping its result. Equality and hash come from
 * the wrapped function, so two wrappers around equal functions compare equal.
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl

import com.dralanor.scratch.core.event.SCRATCHConsumer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class MediaSessionControlsManagerImplSCRATCHConsumer(private val function: (Any?) -> Any?) : SCRATCHConsumer<Any?>, FunctionAdapter {
    override fun accept(t: Any?) {
        function(t)
    }

    override fun equals(other: Any?): Boolean {
        // Only another consumer that is also a FunctionAdapter can match.
        return other is SCRATCHConsumer<*> && other is FunctionAdapter &&
                functionDelegate == other.functionDelegate
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
