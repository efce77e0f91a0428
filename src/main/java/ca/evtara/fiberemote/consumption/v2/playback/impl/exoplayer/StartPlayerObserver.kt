/*
 * Adapts a player-start step to a consumer of combined latest values. The five constructor
 * arguments go once into a start lambda, and each combined emission passed to accept is forwarded
 * to it unchanged.
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer

import ca.evtara.fiberemote.core.playback.controller.PlaybackSessionConfigurationBundle
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject
import com.dralanor.scratch.core.event.SCRATCHConsumer
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest

/**
 * Starts the player once the values it waits for are known, at the start position they give.
 */
internal class StartPlayerObserver(
    maxSeekPositionProvider: SCRATCHBehaviorSubject<ExoPlayerPlaybackPositionHandler.MaxSeekPositionProvider>,
    forcedStartPositionInMs: Int?,
    exoPlayerVideoPlayer: ExoPlayerVideoPlayer,
    bundle: PlaybackSessionConfigurationBundle,
    maxTimeShiftInSeconds: SCRATCHBehaviorSubject<Int>,
) : SCRATCHConsumer<SCRATCHObservableCombineLatest.LatestValues> {

    /**
     * Built once per observer, so every later call shares the same provider subjects, player,
     * bundle and forced start position.
     */
    private val startPlayer = ExoPlayerVideoPlayerStartPlayerLambda(
        maxSeekPositionProvider, forcedStartPositionInMs, exoPlayerVideoPlayer, bundle, maxTimeShiftInSeconds
    )

    override fun accept(values: SCRATCHObservableCombineLatest.LatestValues) {
        // Nothing here counts calls, so each emission reaching accept runs the start step again.
        startPlayer(values)
    }
}
