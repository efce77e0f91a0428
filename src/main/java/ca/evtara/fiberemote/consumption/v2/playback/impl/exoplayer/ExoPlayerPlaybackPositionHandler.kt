/*
 * Turns the player's live timeline and position into seconds-based position, duration, max-seek
 * and max-time-shift notices on the PlaybackInfoProvider. Each timeline change measures the window
 * start against the first window seen, writes that offset into the shared AtomicInteger, and
 * publishes a MaxSeekPositionProvider whose value keeps rising with wall-clock time until the next
 * timeline. After register, an interval delivered on the UI dispatch queue re-reports position,
 * duration and the current max seek from the last provider. Every reported position adds the
 * stored offset, so positions count from the first window's start.
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer

import androidx.media3.common.C
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.ExoPlayer

import ca.evtara.fiberemote.ticore.logging.Logger
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider
import ca.evtara.fiberemote.ticore.util.CoreBoolean

import com.dralanor.scratch.core.date.SCRATCHDuration
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject
import com.dralanor.scratch.core.event.SCRATCHCancelable
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

import java.util.concurrent.atomic.AtomicInteger

import kotlin.math.abs
import kotlin.math.min
import kotlin.time.Duration.Companion.milliseconds

class ExoPlayerPlaybackPositionHandler(
    private val playbackInfoProvider: PlaybackInfoProvider,
    private val livePlaybackPositionOffsetMs: AtomicInteger,
    private val maxTimeShiftInSeconds: SCRATCHBehaviorSubject<Int>,
    private val minOffsetFromLiveEdgeInMs: Int,
    private val isPlaybackSpeedAltered: CoreBoolean,
    private val logger: Logger,
) : ExoPlayerListener() {
    /**
     * Latest max-seek snapshot: its lastResult is smoothed against on the next timeline and
     * re-notified on every interval tick.
     */
    val maxSeekPositionProvider: SCRATCHBehaviorSubject<MaxSeekPositionProvider> = SCRATCHObservables.behaviorSubject()
    private val uiThreadDispatchQueue: SCRATCHDispatchQueue = UiThreadDispatchQueue.newInstance()

    /**
     * Set once, from the first window with a known duration, and not reset by any code here, so
     * every later offset is measured from it.
     */
    private var initialWindowPositionMs: Long? = null

    override fun register(player: ExoPlayer): SCRATCHCancelable {
        val scratchSubscriptionManager = SCRATCHSubscriptionManager()
        // The parent registration and the interval share one manager, so cancelling the returned
        // object stops both.
        scratchSubscriptionManager.add(super.register(player))
        SCRATCHObservables
            .interval(SCRATCHDuration.ofMillis(992L))
            .observeOn(uiThreadDispatchQueue)
            .subscribe(scratchSubscriptionManager) {
                onIntervalUpdate()
            }
        return scratchSubscriptionManager
    }

    override fun onTimelineChanged(
        timeline: Timeline,
        reason: Int,
    ) {
        if (timeline.windowCount == 0) {
            return
        }
        val window = Timeline.Window()
        timeline.getWindow(0, window)

        // A window of unknown duration is skipped before the reference start is set, so the
        // reference comes from the first timeline that has a duration.
        if (window.durationMs == C.TIME_UNSET) {
            return
        }

        if (initialWindowPositionMs == null) {
            initialWindowPositionMs = window.windowStartTimeMs
            logger.d("First timeline. Setting initialWindowPositionMs: %d", initialWindowPositionMs)
        }
        // Example: first window start 1,000,000 ms, current window start 1,012,000 ms gives a
        // delta of 12,000 ms.
        val liveDeltaMs: Long = window.windowStartTimeMs - initialWindowPositionMs!!

        livePlaybackPositionOffsetMs.set(liveDeltaMs.toInt())

        val duration = window.durationMs - minOffsetFromLiveEdgeInMs
        // Example: duration 60,000, minimum offset 10,000, delta 12,000 gives 62,000; a duration
        // below the minimum offset adds nothing beyond the delta.
        var maxSeekMs = liveDeltaMs + duration.coerceAtLeast(0L)

        // The previous provider is read at its current, time-advanced value, so smoothing compares
        // against where max seek has already moved.
        maxSeekPositionProvider.lastResult?.let { prevMaxSeekPositionProvider ->
            maxSeekMs = smoothMaxSeek(maxSeekMs, prevMaxSeekPositionProvider.inMillis.toLong())
        }
        maxSeekPositionProvider.notifyEvent(
            MaxSeekPositionProviderImpl(
                maxSeekMs,
                window.durationMs + liveDeltaMs,
            ),
        )

        logger.d(
            "Timeline changed.  MaxSeekMs: %d = duration: %d + liveDelta: %d - minOffsetFromLiveEdge: %d  (Timeline startTime: %d)",
            maxSeekMs,
            window.durationMs,
            liveDeltaMs,
            minOffsetFromLiveEdgeInMs,
            window.windowStartTimeMs,
        )

        // Truncated to whole seconds, so 62,900 ms becomes 62 before the margin is added.
        val maxSeekInSeconds = maxSeekMs.milliseconds.inWholeSeconds.toInt()
        notifyMaxSeek(maxSeekInSeconds)

        // Time shift uses the full window duration, without subtracting the live-edge offset.
        val maxTimeShift = window.durationMs.milliseconds.inWholeSeconds.toInt()
        maxTimeShiftInSeconds.notifyEvent(maxTimeShift)
        playbackInfoProvider.notifyMaxTimeShiftInSeconds(maxTimeShift)
    }

    override fun onRenderedFirstFrame() {
        // No player means nothing registered, so there is nothing to report.
        val player = player() ?: return
        val contentDuration = player.contentDuration
        if (contentDuration != C.TIME_UNSET) {
            updatePositionAndDuration(player.currentPosition, contentDuration)
        }
    }

    // Notifies the max seek position with a 2 second margin
    private fun notifyMaxSeek(seconds: Int) {
        playbackInfoProvider.notifyMaxSeekPositionInSeconds(seconds + 2)
    }

    // When the change from the previous max seek is within the threshold, move toward the new max seek
    // by a fixed step instead of jumping to the value.
    private fun smoothMaxSeek(
        maxSeekMs: Long,
        lastMaxSeekMs: Long,
    ): Long {
        val deltaMaxTimeShift = abs(maxSeekMs - lastMaxSeekMs)
        val halfStep = 250
        val useHalfStepThreshold = 3000L
        // Example with previous 60,000: new 61,000 (delta 1,000) gives 60,250; new 65,000 (delta
        // 5,000) or 60,100 (delta 100) is taken as is.
        return if (deltaMaxTimeShift > useHalfStepThreshold || deltaMaxTimeShift < halfStep) {
            maxSeekMs
        } else {
            if (maxSeekMs > lastMaxSeekMs) {
                lastMaxSeekMs + halfStep
            } else {
                lastMaxSeekMs - halfStep
            }
        }
    }

    private fun onIntervalUpdate() {
        val player = player() ?: return
        val durationLong = player.contentDuration
        val currentPositionLong = player.currentPosition

        if (durationLong == C.TIME_UNSET) {
            return
        }
        updatePositionAndDuration(currentPositionLong, durationLong)

        // Before the first usable timeline there is no provider, so only position and duration are
        // reported.
        val prevMaxSeekPositionProvider = maxSeekPositionProvider.lastResult ?: return
        // Re-sent each tick because the provider's value grows with wall time between timelines.
        notifyMaxSeek(prevMaxSeekPositionProvider.inSeconds)

        val liveOffsetInMs = livePlaybackPositionOffsetMs.get().toLong()
        logger.d(
            "Notify position: $currentPositionLong ms  " +
                "duration: ${durationLong + liveOffsetInMs} ms  " +
                "liveOffset: ${player.currentLiveOffset} ms  " +
                "maxSeek: ${prevMaxSeekPositionProvider.inMillis} ms  " +
                "deltaMax: ${prevMaxSeekPositionProvider.inMillis - (player.currentPosition + liveOffsetInMs)} ms",
        )
    }

    private fun updatePositionAndDuration(
        currentPositionLong: Long,
        durationLong: Long,
    ) {
        val liveOffsetInMs = livePlaybackPositionOffsetMs.get().toLong()
        // Example: player position 5,400 ms plus offset 12,000 ms gives 17,400 ms, reported as 17
        // s.
        val currentPositionInSeconds = (currentPositionLong + liveOffsetInMs).milliseconds.inWholeSeconds.toInt()
        val durationInSeconds = durationLong.milliseconds.inWholeSeconds.toInt()

        // Position is held back while playback speed is altered; duration is still reported.
        if (!isPlaybackSpeedAltered.value) {
            playbackInfoProvider.notifyPositionInSeconds(currentPositionInSeconds)
        }
        playbackInfoProvider.notifyDurationInSeconds(durationInSeconds)
    }

    interface MaxSeekPositionProvider {
        val inMillis: Int
        val inSeconds: Int
    }

    /**
     * Captures system time at construction; inMillis adds the elapsed wall time to the starting
     * max seek and caps it at the window end, so 62,000 ms read 3,000 ms later returns 65,000, and
     * never more than 72,000 in the example.
     */
    private class MaxSeekPositionProviderImpl(private val maxSeekAtRefTime: Long, private val windowMaxSeek: Long) : MaxSeekPositionProvider {
        private val refSystemTime = System.currentTimeMillis()

        override val inMillis: Int
            get() {
                val deltaSystemTime = System.currentTimeMillis() - refSystemTime
                return min(maxSeekAtRefTime + deltaSystemTime, windowMaxSeek).toInt()
            }

        override val inSeconds: Int get() = inMillis.milliseconds.inWholeSeconds.toInt()
    }
}
