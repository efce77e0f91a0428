package ca.evtara.fiberemote.consumption.v2

import android.view.View

/**
 * Provides the view that contains the playback.
 */
interface PlaybackContainerProvider {
    /**
     * Returns the view hosting playback, not the player itself.
     */
    fun playbackContainer(): View
}
