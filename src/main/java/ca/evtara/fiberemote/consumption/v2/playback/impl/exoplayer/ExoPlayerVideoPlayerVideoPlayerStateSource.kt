/*
 * Maps an optional playback session configuration bundle to the video player state stream of its
 * playback info provider.
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer

import ca.evtara.fiberemote.core.playback.controller.PlaybackSessionConfigurationBundle
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState

import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHOptional

internal object ExoPlayerVideoPlayerVideoPlayerStateSource :
    Function1<SCRATCHOptional<PlaybackSessionConfigurationBundle>,
            SCRATCHObservable<VideoPlayerState>> {
    override fun invoke(input: SCRATCHOptional<PlaybackSessionConfigurationBundle>): SCRATCHObservable<VideoPlayerState> {
        // Reads the optional without a presence check, so callers must pass a bundle that holds a
        // value.
        return input.get().playbackSessionConfiguration.playbackInfoProvider.videoPlayerState()
    }
}
