/*
 * When invoked, shows a view with a fade and ignores the argument.
 */
package ca.evtara.fiberemote.tv.card.revamp

import android.transition.Fade
import android.transition.Transition
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup

internal class ShowEntranceAction(private val view: View) : (Any) -> Unit {

    override fun invoke(ignored: Any) {
        // Posting runs this later on the view's message queue, and the fade is only started when
        // the view has a parent.
        view.post {
            view.parent?.let {
                TransitionManager.beginDelayedTransition(
                    it as ViewGroup?,
                    Fade().apply { duration = 500 }
                )
            }
            // This comes after beginDelayedTransition so the visibility change is captured and
            // animated by the 500 ms fade.
            view.visibility = View.VISIBLE
        }
    }
}
