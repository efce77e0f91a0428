/*
 * Passes a dial-channel view model's isVisible() observable through unchanged, as a reusable
 * function object.
 */
package ca.evtara.fiberemote.tv.playback.overlay

import ca.evtara.fiberemote.core.dialChannel.DialChannelViewModel
import com.dralanor.scratch.core.event.SCRATCHObservable

object DialChannelVisibilitySelector : Function1<DialChannelViewModel, SCRATCHObservable<Boolean>> {
    override fun invoke(model: DialChannelViewModel) =
            model.isVisible()
}
