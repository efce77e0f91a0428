/*
 * Adapts a two-argument Kotlin function to SCRATCHConsumer2, calling it with both arguments in
 * order on each accept.
 */
package ca.evtara.fiberemote.view

import com.dralanor.scratch.core.event.SCRATCHConsumer2
import kotlin.jvm.internal.FunctionAdapter

internal class PlaybackTvVideoPagePlaceHolderViewSamConsumer2(private val function: Function2<Any, Any, *>) : SCRATCHConsumer2<Any, Any>, FunctionAdapter {

    override fun accept(param1: Any, param2: Any) {
        function(param1, param2)
    }

    override fun equals(other: Any?): Boolean {
        // Equal only to another consumer that is also a FunctionAdapter wrapping an equal
        // function, which keeps it consistent with hashCode below.
        return other is SCRATCHConsumer2<*, *> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
