/*
 * Wraps a Kotlin two-argument function as a SCRATCHConsumer2, so each accept call is passed
 * straight to that function.
 */
package ca.evtara.fiberemote.tv.card.revamp

import com.dralanor.scratch.core.event.SCRATCHConsumer2

internal class ScratchConsumer2Adapter<TValue, TAdditionalValue>(private val functionDelegate: (TValue?, TAdditionalValue?) -> Unit) : SCRATCHConsumer2<TValue, TAdditionalValue> {

    override fun accept(value: TValue?, additionalValue: TAdditionalValue?) {
        functionDelegate(value, additionalValue)
    }

    /**
     * Two adapters are equal only when their wrapped functions are equal, and hashCode uses the
     * same function so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return other is SCRATCHConsumer2<*, *> && other is ScratchConsumer2Adapter<*, *> && functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
