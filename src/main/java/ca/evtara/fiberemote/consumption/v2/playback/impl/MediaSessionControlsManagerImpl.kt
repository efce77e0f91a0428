/*
 * Connects the app's media player to an Android MediaSessionCompat so that media session commands
 * can drive playback and the session can show the player's state. listenToMediaSessionControls
 * builds one subscription manager that owns the session and every subscription the session and its
 * callback make, so cancelling the returned handle ends them all. The session side follows the
 * output target's playback info provider and publishes the mapped player state, the position and
 * the title on the UI thread. The callback side turns incoming commands into media control calls,
 * gated by the visible player's UI controls configuration, and shows a toast when an action is
 * refused.
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import ca.evtara.fiberemote.consumption.v2.playback.MediaSessionControlsManager
import ca.evtara.fiberemote.core.CoreLocalizedStrings
import ca.evtara.fiberemote.core.analytics.AnalyticsLoggingService
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName
import ca.evtara.fiberemote.core.media.control.MediaControls
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget
import ca.evtara.fiberemote.core.media.player.MediaPlayer
import ca.evtara.fiberemote.core.media.transfomers.MediaOutputTargetTransformers
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionService
import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfiguration
import ca.evtara.fiberemote.core.settings.ApplicationSettingsHelper
import ca.evtara.fiberemote.core.settings.impl.ApplicationSetting
import ca.evtara.fiberemote.core.toast.Toast
import ca.evtara.fiberemote.core.toast.Toaster
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProviderTransformers
import com.dralanor.scratch.core.event.SCRATCHCancelable
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.event.function.SCRATCHMappers
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers
import com.dralanor.scratch.core.filter.SCRATCHFilters
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class MediaSessionControlsManagerImpl(
    private val context: Context,
    private val mediaPlayer: MediaPlayer,
    private val accessibilityHelper: ApplicationSettingsHelper,
    private val toaster: Toaster,
    private val analyticsLoggingService: AnalyticsLoggingService,
    private val playbackOngoingActionService: PlaybackOngoingActionService,
    private val mediaTitle: SCRATCHObservable<String>
) : MediaSessionControlsManager {

    /**
     * The returned manager is the only handle the caller gets; the session is added to it so that
     * cancelling releases the session, and the callback is given the same manager so its one-shot
     * lookups are tied to that lifetime too.
     */
    override fun listenToMediaSessionControls(): SCRATCHCancelable {
        return SCRATCHSubscriptionManager().apply {
            // The session gets the manager before it is added, because its init block subscribes
            // to the manager during construction; inside the nested apply, add(this) adds the
            // session itself to the outer manager.
            val mediaSessionCompat = MediaSession(context, mediaPlayer.outputTarget(), this, mediaTitle).apply {
                add(this)
            }
            mediaSessionCompat.setCallback(
                MediaSessionCallback(
                    mediaPlayer = mediaPlayer,
                    accessibilityHelper = accessibilityHelper,
                    toaster = toaster,
                    analyticsLoggingService = analyticsLoggingService,
                    playbackOngoingActionService = playbackOngoingActionService,
                    subscriptionManager = this
                )
            )
        }
    }

    /**
     * Implements SCRATCHCancelable so the subscription manager can release the underlying
     * MediaSessionCompat when cancelled.
     */
    private class MediaSession(
        context: Context,
        mediaOutputTarget: SCRATCHObservable<MediaOutputTarget>,
        subscriptionManager: SCRATCHSubscriptionManager,
        mediaTitle: SCRATCHObservable<String>
    ) : MediaSessionCompat(context, "MediaSessionControlsManager"), SCRATCHCancelable {

        /**
         * The builder is reused for every state update, so the advertised actions stay the same
         * and only the state and position change.
         */
        private val playbackStateBuilder = PlaybackStateCompat.Builder().setActions(
            PlaybackStateCompat.ACTION_PLAY_PAUSE
                    or PlaybackStateCompat.ACTION_PLAY
                    or PlaybackStateCompat.ACTION_PAUSE
                    or PlaybackStateCompat.ACTION_STOP
                    or PlaybackStateCompat.ACTION_SEEK_TO
                    or PlaybackStateCompat.ACTION_SET_CAPTIONING_ENABLED
        )

        init {
            // Activated during construction so that the session receives commands as soon as it
            // exists.
            isActive = true

            // Failed provider results are dropped, so the session keeps the last state it
            // published rather than being reset.
            val playbackInfoProvider = mediaOutputTarget.compose(MediaOutputTargetTransformers.asPlaybackInfoProvider())
                .filter(SCRATCHFilters.isSuccess())

            val playbackState = playbackInfoProvider
                .switchMap { it.nonNullData.videoPlayerState() }
                .map {
                    // Player states with no session equivalent become STATE_NONE and are then
                    // filtered out; distinctUntilChanged drops repeats, so PLAY_STARTED followed
                    // by PLAY_RESUMED publishes STATE_PLAYING once.
                    when (it) {
                        VideoPlayerState.PLAY_STARTED, VideoPlayerState.PLAY_RESUMED -> PlaybackStateCompat.STATE_PLAYING
                        VideoPlayerState.PLAY_PAUSED -> PlaybackStateCompat.STATE_PAUSED
                        VideoPlayerState.PLAY_STOPPED -> PlaybackStateCompat.STATE_STOPPED
                        VideoPlayerState.ERROR -> PlaybackStateCompat.STATE_ERROR
                        else -> PlaybackStateCompat.STATE_NONE  // skip
                    }
                }
                .filter(SCRATCHFilters.isNotEqualTo(PlaybackStateCompat.STATE_NONE))
                .distinctUntilChanged()

            // switchMap moves to the newest provider's position stream; failed position values are
            // skipped instead of being published.
            val progress = playbackInfoProvider
                .switchMap { it.nonNullData.positionInSeconds() }
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.getData<Int>())

            // Blank titles are ignored, so the last non-blank title stays in the metadata.
            mediaTitle
                .filter(SCRATCHFilters.isNotBlank())
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager) { title ->
                    setMetadata(
                        MediaMetadataCompat.Builder()
                            .putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
                            .build()
                    )
                }

            // Each pair of state and position is built into a PlaybackStateCompat and set on the
            // UI thread.
            SCRATCHObservableCombinePair(playbackState, progress)
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager) {
                    val playbackState = it.first()
                    // The session expects milliseconds, so a position of 90 seconds becomes 90000.
                    val position = it.second().toDuration(DurationUnit.SECONDS).inWholeMilliseconds

                    // The playback speed is always reported as 1, including when the state is
                    // paused or stopped.
                    val s = playbackStateBuilder.setState(playbackState, position, 1F)
                        .build()
                    setPlaybackState(s)
                }
        }

        /**
         * Releasing here means the session stops receiving commands once the owning manager is
         * cancelled.
         */
        override fun cancel() {
            release()
        }
    }

    /**
     * Each command goes through executeActionIfAllowed, except stop and captioning, which act
     * directly.
     */
    private class MediaSessionCallback(
        private val mediaPlayer: MediaPlayer,
        private val accessibilityHelper: ApplicationSettingsHelper,
        private val analyticsLoggingService: AnalyticsLoggingService,
        private val playbackOngoingActionService: PlaybackOngoingActionService,
        private val toaster: Toaster,
        private val subscriptionManager: SCRATCHSubscriptionManager
    ) : MediaSessionCompat.Callback() {

        override fun onPause() {
            super.onPause()
            // The analytics event is logged and the pause runs only when isPauseEnabled allows it;
            // otherwise only the toast appears.
            executeActionIfAllowed({ it.isPauseEnabled }) { mediaControls ->
                analyticsLoggingService.logEvent(FonseAnalyticsEventName.KEYBOARD_PAUSE).also {
                    mediaControls.pause().execute()
                }
            }
        }

        override fun onPlay() {
            super.onPlay()
            // The ongoing action is interrupted before the permission check, so this happens even
            // when play is then refused; play is gated by the same isPauseEnabled flag as pause.
            playbackOngoingActionService.interruptAction()
            executeActionIfAllowed({ it.isPauseEnabled }) { mediaControls ->
                analyticsLoggingService.logEvent(FonseAnalyticsEventName.KEYBOARD_PLAY).also {
                    mediaControls.play().execute()
                }
            }
        }

        override fun onStop() {
            super.onStop()
            // Stop has no permission check and no toast; it always logs and stops the player.
            analyticsLoggingService.logEvent(FonseAnalyticsEventName.KEYBOARD_STOP)
            mediaPlayer.stop()
        }

        override fun onSetCaptioningEnabled(enabled: Boolean) {
            super.onSetCaptioningEnabled(enabled)
            // The session's captioning toggle writes straight to the app-wide closed captioning
            // setting.
            accessibilityHelper.setApplicationSettingEnabled(ApplicationSetting.CLOSED_CAPTIONING, enabled)
        }

        override fun onSeekTo(pos: Long) {
            super.onSeekTo(pos)
            // Reads the current absolute position once to decide which permission applies to this
            // seek.
            mediaPlayer.outputTarget()
                .compose(MediaOutputTargetTransformers.asPlaybackInfoProvider())
                .compose(PlaybackInfoProviderTransformers.asAbsolutePositionInSeconds())
                .first().subscribe(subscriptionManager) { data ->
                    val seekPosInSeconds = pos.toDuration(DurationUnit.MILLISECONDS).inWholeSeconds.toInt()
                    // The target is truncated to whole seconds, so 65999 ms becomes 65. A target
                    // before the current position counts as a skip back: at 120 s, a seek to 90000
                    // ms gives 90 < 120 and checks isSkipBackEnabled. An equal or later target, or
                    // a failed position, checks isSeekEnabled.
                    if (data.isSuccess && seekPosInSeconds < data.data!!) {
                        executeActionIfAllowed({ it.isSkipBackEnabled }) { mediaControls ->
                            mediaControls.seek().execute(seekPosInSeconds)
                        }
                    } else {
                        executeActionIfAllowed({ it.isSeekEnabled }) { mediaControls ->
                            mediaControls.seek().execute(seekPosInSeconds)
                        }
                    }
                }
        }

        // Runs the action on the visible player's controls if its UI controls configuration allows it, otherwise shows a toast.
        private fun executeActionIfAllowed(
            hasPermission: (PlaybackUIControlsConfiguration) -> Boolean,
            mediaAction: (MediaControls) -> Unit
        ) {
            // Takes the first output target emitted while the player's mode is not HIDDEN, then
            // reads its controls and its first UI controls configuration.
            mediaPlayer.outputTarget()
                .compose(
                    SCRATCHTransformers.onlyWhen(
                        mediaPlayer.mode(),
                        SCRATCHFilters.isNotEqualTo(MediaPlayer.Mode.HIDDEN)
                    )
                )
                .first()
                .subscribe(subscriptionManager) {
                    val mediaControls = it.controls()
                    it.playbackUIControlsConfiguration().first().subscribe(subscriptionManager) {
                        // A missing configuration counts as a refusal, so the action is skipped
                        // and the trickplay-not-allowed toast is shown.
                        if (it.data != null && hasPermission(it.data!!)) {
                            mediaAction.invoke(mediaControls)
                        } else {
                            toaster.make(CoreLocalizedStringToastImpl(CoreLocalizedStrings.PLAYBACK_TRICKPLAY_NOT_ALLOWED, Toast.Style.INFO))
                        }
                    }
                }
        }
    }
}
