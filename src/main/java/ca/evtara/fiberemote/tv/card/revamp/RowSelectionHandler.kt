/*
 * Shows the fragment's artwork while a TvCardDecoratorRow is selected and hides it for any other
 * row or null, animating the change within view, which must be a ViewGroup or the cast throws.
 */
package ca.evtara.fiberemote.tv.card.revamp

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Row
import androidx.transition.TransitionManager

internal class RowSelectionHandler(
        private val view: View,
        private val fragment: CardTvBackgroundFragment
) : (Row?) -> Unit {

    override fun invoke(row: Row?) {
        TransitionManager.beginDelayedTransition(view as ViewGroup)
        val visibility = if (row is TvCardDecoratorRow) View.VISIBLE else View.GONE
        fragment.artwork.visibility = visibility
    }
}
