/*
 * Lets `val (a, b, c)` destructure a TripleValue, taking a, b and c from first(), second() and
 * third() in that order.
 */
package ca.evtara.fiberemote.util

import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple

operator fun <T1, T2, T3> SCRATCHObservableCombineTriple.TripleValue<T1, T2, T3>.component1(): T1 = first()

operator fun <T1, T2, T3> SCRATCHObservableCombineTriple.TripleValue<T1, T2, T3>.component2(): T2 = second()

operator fun <T1, T2, T3> SCRATCHObservableCombineTriple.TripleValue<T1, T2, T3>.component3(): T3 = third()
