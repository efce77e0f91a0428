/*
 * Defines a 300 millisecond transition that slides views along the right edge.
 */
package ca.evtara.fiberemote.tv.card.options

import android.transition.Slide
import android.transition.TransitionSet
import android.view.Gravity

internal class OptionsCardInTransitions : TransitionSet() {
    init {
        addTransition(Slide(Gravity.RIGHT))
        duration = 300
    }
}
