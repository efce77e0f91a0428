/*
 * Defines a 400 millisecond fade-out transition, built the same as the plain out set.
 */
package ca.evtara.fiberemote.tv.card.options

import android.transition.Fade
import android.transition.TransitionSet

internal class OptionsCardPopStackOutTransitions : TransitionSet() {
    init {
        addTransition(Fade(Fade.MODE_OUT))
        duration = 400
    }
}
