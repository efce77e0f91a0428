/*
 * Returns whether an optional playback session configuration bundle holds a value, so callers can
 * test for a session before reading it.
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer

import ca.evtara.fiberemote.core.playback.controller.PlaybackSessionConfigurationBundle

import com.dralanor.scratch.core.event.SCRATCHOptional

internal object ExoPlayerVideoPlayerSessionPresence :
    Function1<SCRATCHOptional<PlaybackSessionConfigurationBundle>, Boolean> {
    override fun invoke(input: SCRATCHOptional<PlaybackSessionConfigurationBundle>): Boolean {
        return input.isPresent()
    }
}
