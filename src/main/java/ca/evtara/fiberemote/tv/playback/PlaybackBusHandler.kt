/*
 * Otto bus subscriber that closes the EPG, either when playback starts from it or when a deep link
 * asks for it.
 */
package ca.evtara.fiberemote.tv.playback

import androidx.fragment.app.FragmentManager

import ca.evtara.fiberemote.tv.guide.CloseEpgFromDeepLink
import ca.evtara.fiberemote.tv.guide.PlayFromEpgTvFragmentEvent

import com.squareup.otto.Subscribe

import java.util.concurrent.atomic.AtomicBoolean

class PlaybackBusHandler(
    private val fragmentManager: FragmentManager,
    private val shouldCloseEpgOnResume: AtomicBoolean
) {

    @Subscribe
    fun onPlayFromEpgTvFragmentEvent(event: PlayFromEpgTvFragmentEvent) {
        closeEpg()
    }

    @Subscribe
    fun onCloseEpgFromDeepLink(event: CloseEpgFromDeepLink) {
        closeEpg()
    }

    private fun closeEpg() {
        // Popping after state is saved would throw, so in that case the request is recorded in the
        // shared flag instead.
        if (!fragmentManager.isStateSaved) {
            // Queued transactions run first, so an EPG entry that is still pending is on the back
            // stack and gets popped.
            fragmentManager.executePendingTransactions()
            // INCLUSIVE removes the named entry as well as everything above it.
            fragmentManager.popBackStack(
                "BACK_STACK_STATE_ADD_EPG",
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        } else {
            shouldCloseEpgOnResume.set(true)
        }
    }
}
