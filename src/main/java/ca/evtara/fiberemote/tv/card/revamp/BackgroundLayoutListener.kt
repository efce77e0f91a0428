/*
 * Waits for one layout pass of a view, then asks the decorator for a background sized to the
 * view's measured width and height. Each result is delivered on the UI thread through a
 * TvCardBackgroundBinder into the fragment's artwork views, with the subscription held by the
 * child subscription manager.
 */
package ca.evtara.fiberemote.tv.card.revamp

import android.view.View
import ca.evtara.fiberemote.core.card.tv.TvCardDecorator2
import com.dralanor.imageloader.ImageFlowBinder
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

// Loads the card background once the view has been measured, since its size is needed
internal class BackgroundLayoutListener(
        private val decorator: TvCardDecorator2,
        private val childSubscriptionManager: SCRATCHSubscriptionManager,
        private val imageFlowBinder: ImageFlowBinder,
        private val fragment: CardTvBackgroundFragment
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Removing itself first means the background is requested only once, even though later
        // layout passes would call back again.
        view.removeOnLayoutChangeListener(this)
        val observable = decorator.background(view.measuredWidth, view.measuredHeight)
                .observeOn(UiThreadDispatchQueue.newInstance())
        observable.subscribe(childSubscriptionManager, FunctionConsumer(TvCardBackgroundBinder(imageFlowBinder, fragment)))
    }
}
