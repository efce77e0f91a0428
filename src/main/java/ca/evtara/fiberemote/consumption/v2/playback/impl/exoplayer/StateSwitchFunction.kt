/*
 * Maps an optional session bundle to an observable of player states. A singleton object with no
 * fields, it can serve any number of streams at once.
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer

import ca.evtara.fiberemote.core.playback.controller.PlaybackSessionConfigurationBundle
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState
import com.dralanor.scratch.core.event.SCRATCHFunction
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHOptional

/**
 * Follows the player states of the session configuration bundle, which must be present.
 */
internal object StateSwitchFunction :
    SCRATCHFunction<SCRATCHOptional<PlaybackSessionConfigurationBundle>, SCRATCHObservable<VideoPlayerState>> {

    /**
     * A new state source is built on every call, with the optional passed through as it is, and
     * nothing is cached between calls.
     */
    override fun apply(input: SCRATCHOptional<PlaybackSessionConfigurationBundle>): SCRATCHObservable<VideoPlayerState> =
        ExoPlayerVideoPlayerVideoPlayerStateSource(input)
}
