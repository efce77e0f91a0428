/*
 * Defines a 300 millisecond slide along the left edge, the mirror of the right-edge slide.
 */
package ca.evtara.fiberemote.tv.card.options

import android.transition.Slide
import android.transition.TransitionSet
import android.view.Gravity

internal class OptionsCardPopStackInTransitions : TransitionSet() {
    init {
        addTransition(Slide(Gravity.LEFT))
        duration = 300
    }
}
