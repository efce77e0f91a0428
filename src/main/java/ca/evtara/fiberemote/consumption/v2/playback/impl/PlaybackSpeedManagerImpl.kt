/*
 * Drives fast-forward and rewind from an integer playback speed, where 0 means normal playback and
 * the sign gives the direction. `subscribeWith` reports each speed to the `PlaybackInfoProvider`
 * and announces speed changes through accessibility. It also pauses the video player when the
 * speed leaves 0 and resumes it when the speed returns to 0. While seeking, `initSeekingMode`
 * combines the first known position, the derived rate and a timer into a wanted position.
 * `SeekUpdateWantedPosition` computes that position, and the output target seeks to it unless a
 * seek is already in progress.
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl

import ca.evtara.fiberemote.consumption.v2.playback.VideoPlayer
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings
import ca.evtara.fiberemote.core.StringUtils
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget
import ca.evtara.fiberemote.core.media.player.MediaPlayer
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys
import ca.evtara.fiberemote.core.watchon.PlayableProgress
import ca.evtara.fiberemote.ticore.locale.LocalizedString
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings
import ca.evtara.fiberemote.ticore.logging.Logger
import ca.evtara.fiberemote.ticore.logging.LoggerFactory
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider

import com.dralanor.scratch.core.date.SCRATCHDuration
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject
import com.dralanor.scratch.core.event.SCRATCHCancelable
import com.dralanor.scratch.core.event.SCRATCHConsumer
import com.dralanor.scratch.core.event.SCRATCHConsumer2
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHStateData
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.event.function.SCRATCHMappers
import com.dralanor.scratch.core.filter.SCRATCHFilters
import com.dralanor.scratch.core.logging.SCRATCHLogLevel

import java.util.Locale

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sign
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Handles the Rewind/Fast-forward behaviour.
 */
class PlaybackSpeedManagerImpl(
    private val videoPlayer: VideoPlayer,
    applicationPreferences: ApplicationPreferences,
    private val playbackSpeed: SCRATCHObservable<Int>,
    private val accessibilityService: AccessibilityService,
    private val playableProgress: SCRATCHObservable<SCRATCHStateData<PlayableProgress>>
) {
    private val logger: Logger = LoggerFactory.withName(PlaybackSpeedManagerImpl::class.java)
        .withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG)
        .build()

    /**
     * Base number of seconds per second for a speed of magnitude 1, before the multiplier is
     * applied.
     */
    private val fastSeekingValueInSeconds = applicationPreferences.getInt(
        FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAST_SEEKING_VALUE_IN_SECONDS
    )
    /**
     * Base of the power applied per speed step in `computePlaybackRateFromPlaybackSpeed`.
     */
    private val fastForwardRewindSpeedMultiplier = applicationPreferences.getInt(
        FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAST_FORWARD_REWIND_SPEED_MULTIPLIER
    )
    /**
     * Delay between timer ticks that advance the wanted position while seeking.
     */
    private val fastSeekingInterval = SCRATCHDuration.ofMillis(
        applicationPreferences.getInt(
            FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAST_SEEKING_TIMER_INTERVAL_IN_MILLIS
        ).toLong()
    )

    /**
     * True for any non-zero speed, meaning fast-forward or rewind is active; `subscribeWith` uses
     * it to switch seeking mode on and off.
     */
    val playbackSpeedAltered = playbackSpeed.map(SCRATCHMappers.isNotEqualTo(0))

    /**
     * All subscriptions created here, including the seeking-mode ones, are added to the given
     * manager or to its child managers.
     */
    fun subscribeWith(
        subscriptionManager: SCRATCHSubscriptionManager,
        playbackInfoProvider: PlaybackInfoProvider,
        mediaPlayer: MediaPlayer
    ) {
        // Seconds per second for each speed; only seeking mode reads it.
        val playbackRate = playbackSpeed.map { playbackSpeed ->
            computePlaybackRateFromPlaybackSpeed(playbackSpeed)
        }

        // `distinctUntilChanged` plus `skip(1)` means the current speed at subscription is not
        // announced and repeated values are not announced; each real change is announced with the
        // latest successful progress.
        playbackSpeed
            .distinctUntilChanged()
            .skip(1)
            .subscribeWithChildSubscriptionManager(
                subscriptionManager, AnnounceAccessiblePlaybackSpeed(
                    playableProgress
                        .filter { pp -> pp.isSuccess && pp.data != null }
                        .map(SCRATCHMappers.getData<PlayableProgress>()), accessibilityService
                )
            )

        // Every emitted speed reaches the provider, repeats included; with a seek value of 5 and
        // multiplier 2, speed 2 shows debug text "2 (20x)".
        playbackSpeed.subscribe(subscriptionManager) { newPlaybackRate ->
            playbackInfoProvider.notifyPlaybackSpeed(newPlaybackRate)
            val debugInfo = String.format(
                Locale.CANADA,
                "%d (%dx)", newPlaybackRate,
                computePlaybackRateFromPlaybackSpeed(newPlaybackRate)
            )
            playbackInfoProvider.notifyDebugInformation(
                TiCoreLocalizedStrings.PLAYBACK_DEBUG_INFORMATION_FF_RWD_SPEED_MASK,
                debugInfo
            )
        }

        // Only transitions between normal and altered speed reach this block; each switch into
        // seeking builds its timer and seeks in the child manager.
        playbackSpeedAltered
            .distinctUntilChanged()
            .subscribeWithChildSubscriptionManager(subscriptionManager) { seeking, childSubscriptionManager ->
                if (seeking) {
                    // Seeking is set up before the pause, so the position tracking is already
                    // subscribed when the player stops.
                    initSeekingMode(childSubscriptionManager, playbackRate, playbackInfoProvider, mediaPlayer)
                    logger.d("pausing while fast seeking")
                    videoPlayer.pause()
                } else {
                    logger.d("resume after fast seeking")
                    videoPlayer.resume()
                }
            }
    }

    /**
     * Keeps a wanted position moving at the current rate until `manager` is cancelled, then runs
     * any seek that was held back.
     */
    private fun initSeekingMode(
        manager: SCRATCHSubscriptionManager,
        playbackRate: SCRATCHObservable<Int>,
        info: PlaybackInfoProvider,
        player: MediaPlayer
    ) {
        // Only the first successful position is used, converted to milliseconds; for example 75 s
        // becomes 75000 ms.
        val initialPosition = info.positionInSeconds()
            .filter(SCRATCHFilters.isSuccess())
            .map { playbackTime -> playbackTime.nonNullData.toDuration(DurationUnit.SECONDS).inWholeMilliseconds }
            .first()
        val timer = SCRATCHObservables.interval(fastSeekingInterval)

        val wantedPositionSeconds = SCRATCHObservables.behaviorSubject<Long>()
        // Any emission, either a rate change or a timer tick, makes `SeekUpdateWantedPosition`
        // recompute, once all three sources have produced a value.
        SCRATCHObservableCombineLatest.builder()
            .append(initialPosition)
            .append(playbackRate)
            .append(timer)
            .buildEx()
            .subscribe(manager, SeekUpdateWantedPosition(initialPosition, playbackRate, wantedPositionSeconds))

        // Shared by the position subscriber and the cancel hook; it holds at most the latest
        // deferred seek.
        var skippedSeekInfo: SkippedSeekInfo? = null
        wantedPositionSeconds.subscribe(manager) { wantedPosition ->
            // Take the current player state and output target once for each wanted position.
            val initialStateAndOutputTarget = SCRATCHObservableCombinePair(
                info.videoPlayerState(),
                player.outputTarget()
            ).first()
            initialStateAndOutputTarget.subscribe(manager) { videoPlayerStateAndMediaOutputTarget ->
                val videoPlayerState = videoPlayerStateAndMediaOutputTarget.first()
                val mediaOutputTarget = videoPlayerStateAndMediaOutputTarget.second()
                // A new seek is issued only when the player is not mid-seek; a seek that runs
                // clears any pending one, so a stale position is not replayed later.
                if (videoPlayerState != VideoPlayerState.SEEK_STARTED) {
                    mediaOutputTarget.controls().seek().execute(wantedPosition.toInt())
                    skippedSeekInfo = null
                } else {
                    // A seek is already in progress: keep this one so it can be executed
                    // when the subscriptions are cancelled.
                    skippedSeekInfo = SkippedSeekInfo(wantedPosition.toInt(), mediaOutputTarget)
                }
                // The reported position follows the wanted position even when the seek was
                // deferred.
                info.notifyPositionInSeconds(wantedPosition.toInt())
            }
        }

        // When the manager is cancelled, the last deferred seek runs, so the final wanted position
        // is not dropped.
        manager.add(SCRATCHCancelable {
            skippedSeekInfo?.let { it.mediaOutputTarget.controls().seek().execute(it.seekPosition) }
        })
    }

    /**
     * Return the playback rate for a playback speed.
     *
     *
     * E.g: a playback speed of 0 represents the "normal playback state", with a rate of 1
     *
     * @return The amount of seconds per second that we will be going
     */
    internal fun computePlaybackRateFromPlaybackSpeed(playbackSpeed: Int): Int {
        // Speed 0 is normal playback at 1 second per second.
        if (playbackSpeed == 0) return 1
        else {
            // The power result is truncated to Int before multiplying; with value 5 and multiplier
            // 2, speed -2 gives 5 × 4 = 20, returned as -20.
            val rate =
                fastSeekingValueInSeconds * fastForwardRewindSpeedMultiplier.toFloat().pow(abs(playbackSpeed)).toInt()
            return rate * playbackSpeed.sign
        }
    }

    /**
     * Turns each changed speed into a spoken announcement built from the next available progress
     * value.
     */
    private class AnnounceAccessiblePlaybackSpeed(
        private val playableProgressObservable: SCRATCHObservable<PlayableProgress>,
        private val accessibilityService: AccessibilityService
    ) : SCRATCHConsumer2<Int, SCRATCHSubscriptionManager> {
        /**
         * Only consulted when the new speed is 0, to say which direction ended.
         */
        private var lastPlaybackRate = 1

        /**
         * `PlaybackRateChanged` captures both values now, so updating `lastPlaybackRate` right
         * away does not affect an announcement still waiting for progress.
         */
        override fun accept(newPlaybackRate: Int, childSubscriptionManager: SCRATCHSubscriptionManager) {
            playableProgressObservable.first()
                .subscribe(
                    childSubscriptionManager,
                    PlaybackRateChanged(newPlaybackRate, lastPlaybackRate, accessibilityService)
                )
            lastPlaybackRate = newPlaybackRate
        }
    }

    private class PlaybackRateChanged(
        private val newRate: Int,
        private val lastRate: Int,
        private val accessibilityService: AccessibilityService
    ) : SCRATCHConsumer<PlayableProgress> {
        /**
         * Joins the direction or the end message, the multiplier and the current time into one
         * announcement, then interrupts any announcement in progress.
         */
        override fun accept(value: PlayableProgress) {
            val progressAccessibleValue = value.getCurrentTimeValue()!!.accessibleValue
            val announcement: String?
            announcement = if (newRate == 0) {
                StringUtils.joinStringsWithCommaSeparator(
                    CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_FAST_FORWARD_REWIND_ENDED.getFormatted(getRateDirectionString(lastRate).get()),
                    progressAccessibleValue
                )
            } else {
                // For speed -2 this announces rewind, a multiplier of 2 and the current time; the
                // multiplier is the speed magnitude, not the computed rate.
                StringUtils.joinStringsWithCommaSeparator(
                    getRateDirectionString(newRate).get(),
                    CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_FAST_FORWARD_REWIND_SPEED_MULTIPLIER.getFormatted(
                        abs(newRate)
                    ),
                    progressAccessibleValue
                )
            }
            accessibilityService.interruptAndSendAnnouncementNotification(announcement)
        }

        private fun getRateDirectionString(rate: Int): LocalizedString {
            // Zero and negative values both map to rewind.
            return if (rate > 0) {
                CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_FAST_FORWARD
            } else {
                CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_REWIND
            }
        }
    }

    /**
     * A seek position paired with the output target it must be sent to.
     */
    private class SkippedSeekInfo(val seekPosition: Int, val mediaOutputTarget: MediaOutputTarget) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SkippedSeekInfo) return false

            if (seekPosition != other.seekPosition) return false
            if (mediaOutputTarget != other.mediaOutputTarget) return false

            return true
        }

        override fun hashCode(): Int {
            var result = seekPosition
            result = 31 * result + mediaOutputTarget.hashCode()
            return result
        }

        override fun toString(): String {
            return "SkippedSeekInfo(seekPosition=$seekPosition, mediaOutputTarget=$mediaOutputTarget)"
        }
    }

    /**
     * Integrates rate over wall-clock time, keeping the position in milliseconds internally and
     * publishing it in whole seconds.
     */
    private class SeekUpdateWantedPosition(
        private val initialPositionInSecondsObservableMs: SCRATCHObservable<Long>,
        private val speedObservable: SCRATCHObservable<Int>,
        private val wantedPositionSeconds: SCRATCHBehaviorSubject<Long>
    ) :
        SCRATCHConsumer<SCRATCHObservableCombineLatest.LatestValues> {

        /**
         * Position from the previous computation, null until the first one; after that it replaces
         * the initial position as the base.
         */
        private var currentPosMs: Long? = null
        /**
         * Wall-clock time of the previous emission; the first emission only sets it.
         */
        private var lastUpdateMs: Long? = null

        override fun accept(value: SCRATCHObservableCombineLatest.LatestValues) {
            val nowMs = System.currentTimeMillis()
            val lastDate = lastUpdateMs
            lastUpdateMs = nowMs
            // The first emission has no elapsed time to apply, so nothing is published.
            if (lastDate == null) {
                // skip the first seek
                return
            }
            var baseTimeMs = currentPosMs
            // The first computation starts from the initial position; later ones build on their
            // own previous result.
            if (baseTimeMs == null) {
                baseTimeMs = value.from(initialPositionInSecondsObservableMs)
            }
            val delta = nowMs - lastDate
            // The rate is seconds per second, so elapsed milliseconds times rate gives
            // milliseconds moved; 500 ms at rate -20 moves back 10000 ms.
            val newPosMs = baseTimeMs + delta * value.from(speedObservable)

            // Update the behaviour subject with the result.
            wantedPositionSeconds.notifyEvent(newPosMs.toDuration(DurationUnit.MILLISECONDS).inWholeSeconds)
            currentPosMs = newPosMs
        }
    }
}
