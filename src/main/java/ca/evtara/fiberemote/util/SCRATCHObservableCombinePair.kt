/*
 * Lets `val (a, b)` destructure a PairValue, where a comes from first() and b from second().
 */
package ca.evtara.fiberemote.util

import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair

operator fun <T1, T2> SCRATCHObservableCombinePair.PairValue<T1, T2>.component1(): T1 = first()

operator fun <T1, T2> SCRATCHObservableCombinePair.PairValue<T1, T2>.component2(): T2 = second()
