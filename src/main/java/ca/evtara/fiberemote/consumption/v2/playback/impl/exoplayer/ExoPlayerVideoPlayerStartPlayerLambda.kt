/*
 * Starts playback once combined latest values are available: it picks a start position, publishes
 * the player state and position, then seeks the ExoPlayer and plays. The max seek position and the
 * max time shift are both read from the same LatestValues snapshot, so both behavior subjects must
 * be among the combined sources.
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer

import ca.evtara.fiberemote.core.playback.controller.PlaybackSessionConfigurationBundle
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest

import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class ExoPlayerVideoPlayerStartPlayerLambda(
    private val maxSeekPositionProvider: SCRATCHBehaviorSubject<ExoPlayerPlaybackPositionHandler.MaxSeekPositionProvider>,
    private val forcedStartPositionInMs: Int?,
    private val videoPlayer: ExoPlayerVideoPlayer,
    private val playbackSessionConfigurationBundle: PlaybackSessionConfigurationBundle,
    private val maxTimeShiftInSeconds: SCRATCHBehaviorSubject<Int>,
) : (SCRATCHObservableCombineLatest.LatestValues) -> Unit {
    override fun invoke(values: SCRATCHObservableCombineLatest.LatestValues) {
        val maxSeekMs = values.from(maxSeekPositionProvider).inMillis
        // A forced start position takes its own computation path; otherwise the player derives the
        // start from the session, the max seek position and the time shift.
        val checkpointMs = if (forcedStartPositionInMs != null) {
            videoPlayer.getStartTimeInMsForForcedStartPosition(
                forcedStartPositionInMs,
                playbackSessionConfigurationBundle.playbackSessionConfiguration.playbackSession,
                maxSeekMs,
                values.from(maxTimeShiftInSeconds)
            )
        } else {
            videoPlayer.getStartTimeInMs(
                playbackSessionConfigurationBundle.playbackSessionConfiguration.playbackSession,
                maxSeekMs,
                values.from(maxTimeShiftInSeconds)
            )
        }
        videoPlayer.logger.d(
            "play() maxSeekMs: %d  maxTimeshift: %d  starting position: %d",
            maxSeekMs, values.from(maxTimeShiftInSeconds), checkpointMs
        )
        videoPlayer.playerIsReady.set(true)
        videoPlayer.currentPlaybackInfoProvider.notifyVideoPlayerState(VideoPlayerState.SEEK_STARTED)
        // The position is reported in whole seconds, truncated: a checkpoint of 90999 ms reports
        // 90.
        videoPlayer.currentPlaybackInfoProvider.notifyPositionInSeconds(
            checkpointMs.toDuration(DurationUnit.MILLISECONDS)
                .inWholeSeconds.toInt()
        )
        // State and position are published before the seek, so SEEK_STARTED goes out ahead of the
        // player moving.
        videoPlayer.exoPlayer.seekTo(checkpointMs.toLong())
        videoPlayer.exoPlayer.play()
    }
}
