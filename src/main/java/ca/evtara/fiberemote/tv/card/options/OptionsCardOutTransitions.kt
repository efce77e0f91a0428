/*
 * Defines a 400 millisecond transition that fades views out only.
 */
package ca.evtara.fiberemote.tv.card.options

import android.transition.Fade
import android.transition.TransitionSet

internal class OptionsCardOutTransitions : TransitionSet() {
    init {
        addTransition(Fade(Fade.MODE_OUT))
        duration = 400
    }
}
