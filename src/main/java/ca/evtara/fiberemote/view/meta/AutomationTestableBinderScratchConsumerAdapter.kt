/*
 * Adapts a one-argument Kotlin function to SCRATCHConsumer and passes each accepted value on to
 * it.
 */
package ca.evtara.fiberemote.view.meta

import com.dralanor.scratch.core.event.SCRATCHConsumer
import kotlin.jvm.internal.FunctionAdapter

internal class AutomationTestableBinderScratchConsumerAdapter(private val function: Function1<Any, *>) : SCRATCHConsumer<Any>, FunctionAdapter {

    override fun accept(param: Any) {
        function(param)
    }

    override fun equals(other: Any?): Boolean {
        // Two adapters are equal when both are FunctionAdapter consumers wrapping equal functions.
        // hashCode uses the same function, so the two stay consistent.
        return other is SCRATCHConsumer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
