/*
 * Drives picture-in-picture for a playback activity by combining the media player's mode and
 * output target, the overlay buttons and the activity lifecycle. Public hooks named after activity
 * callbacks push values into behavior subjects. Several combined subscriptions read those subjects
 * on the UI thread. A player mode of PIP enters picture-in-picture when entry is currently
 * possible. The active state registers a receiver for the window's remote actions, and their
 * broadcasts are routed back to the overlay buttons' primary actions. Other subscriptions expand
 * back to the playback activity, show emergency alerts, or remove the task once the window closes.
 */
package ca.evtara.fiberemote.consumption.v2

import android.app.Activity
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.graphics.drawable.Icon
import android.os.Build
import android.util.Rational
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import ca.evtara.fiberemote.FibeRemoteApplication
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget
import ca.evtara.fiberemote.core.media.player.MediaPlayer
import ca.evtara.fiberemote.core.media.transfomers.MediaOutputTargetTransformers
import ca.evtara.fiberemote.core.watchon.device.ExpandedMediaPlaybackDecorator
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.WatchOnDeviceOverlayDecorator
import ca.evtara.fiberemote.core.watchon.device.v2.pip.MediaPlayerPictureInPictureProvider
import ca.evtara.fiberemote.core.watchon.device.v2.playback.PlaybackDecorator
import ca.evtara.fiberemote.ticore.eas.EASAlertInfo
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter
import ca.evtara.fiberemote.util.CoreResourceMapper
import ca.virginmobile.tv.android.R
import com.dralanor.scratch.core.date.SCRATCHDuration
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject
import com.dralanor.scratch.core.event.SCRATCHConsumer
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicReference

/**
 * Registers itself as a lifecycle observer on construction, so the activity must be a
 * FragmentActivity or the cast throws ClassCastException. Passing null for the intent provider
 * turns off alert launching, and passing null for the last-activity handler turns off restoring.
 */
class PipPresenter(
        val mediaPlayer: MediaPlayer,
        val activity: Activity,
        private val crashlyticsAdapter: CrashlyticsAdapter,
        private val playbackContainerProvider: PlaybackContainerProvider,
        private val playbackActivityClass: Class<*>,
        private val easIntentProvider: EASIntentProvider?,
        private val pipLastActivityHandler: PipLastActivityHandler?
) : LifecycleEventObserver {

    /**
     * Tells whether entry is allowed right now. The output-target and lifecycle subscription in
     * onStart recomputes it, and launching an emergency alert clears it. startPipPlayer,
     * updatePipActions and onUserLeaveHint check it.
     */
    private var isPictureInPictureModeCurrentlyPossible = false

    /**
     * Non-null only between the first active emission and the next inactive one or onDestroy,
     * which prevents registering twice.
     */
    private var pipActionBroadcastReceiver: BroadcastReceiver? = null

    /**
     * The action string filters broadcasts from the window's remote actions, and the extra carries
     * the MetaButtonEx.Image ordinal of the pressed button.
     */
    companion object {
        private const val MEDIA_PIP_CONTROL_ACTION = "media_pip_control"
        private const val MEDIA_PIP_CONTROL_TYPE = "media_pip_control_type"
    }

    /**
     * True while the activity is shown as a picture-in-picture window. It is fed by
     * startPipPlayer, onConfigurationChanged, onPictureInPictureModeChanged, onStart and
     * expandPip.
     */
    val isPictureInPictureActive: SCRATCHBehaviorSubject<Boolean> = SCRATCHObservables.behaviorSubject(false)

    /**
     * Set to true whenever the window enters picture-in-picture and never reset in this class.
     * After the first entry, the closing rules in onCreate apply every time the window closes.
     */
    private val isBackStackLostAfterPip: SCRATCHBehaviorSubject<Boolean> = SCRATCHObservables.behaviorSubject(false)
    /**
     * Holds the ordinal of the image of the last pressed remote action. onStart resets it to NONE
     * after handling each value.
     */
    val pipActionFromIntent: SCRATCHBehaviorSubject<Int> = SCRATCHObservables.behaviorSubject()
    private val isActivityStopped: SCRATCHBehaviorSubject<Boolean> = SCRATCHObservables.behaviorSubject(false)
    /**
     * Only PIP or EXPANDED is stored, so it tells which of the two the player was in most
     * recently.
     */
    private val lastPlayerMode = AtomicReference<MediaPlayer.Mode?>(null)
    private val isActivityFinishing: SCRATCHBehaviorSubject<Boolean> = SCRATCHObservables.behaviorSubject(false)
    /**
     * Starts at DESTROYED, which fails isAtLeast(CREATED), so entry stays impossible until a
     * lifecycle event is forwarded. Below API 26 no event is ever forwarded.
     */
    private val activityLifecycleState: SCRATCHBehaviorSubject<Lifecycle.State> = SCRATCHObservables.behaviorSubject(Lifecycle.State.DESTROYED)
    /**
     * Debounce for the emergency-alert subscription, so a mode held for less than one second is
     * ignored.
     */
    private val mediaPlayerModeSwitchingDelay: SCRATCHDuration = SCRATCHDuration.ofSeconds(1)

    init {
        (activity as FragmentActivity).lifecycle.addObserver(this)
    }

    /**
     * Forwards each event's target state, e.g. ON_STOP gives CREATED and ON_DESTROY gives
     * DESTROYED. Events that arrive while in picture-in-picture are skipped, so the state stays at
     * its last value from before the window.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isInPictureInPictureMode()) {
            activityLifecycleState.notifyEvent(event.targetState)
        }
    }

    /**
     * Wires three subscriptions that live as long as the given subscription manager.
     */
    fun onCreate(subscriptionManager: SCRATCHSubscriptionManager, expandedMediaPlaybackDecorator: ExpandedMediaPlaybackDecorator) {
        // Every switch of the player to PIP tries to enter picture-in-picture. startPipPlayer
        // itself checks the API level, the current window mode and whether entry is possible.
        mediaPlayer
                .mode()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, SCRATCHConsumer { mode: MediaPlayer.Mode -> if (mode === MediaPlayer.Mode.PIP) startPipPlayer() })

        val observable = expandedMediaPlaybackDecorator.playbackDecorator()
        // Keeps the action receiver and the playback decorator's flags in step with the active
        // state. The provider is set to HYBRID on every emission.
        SCRATCHObservableCombineLatest.Builder()
                .append(isPictureInPictureActive)
                .append(observable)
                .buildEx()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, SCRATCHConsumer { latestValues: SCRATCHObservableCombineLatest.LatestValues ->
                    val isPiPActive = latestValues.from(isPictureInPictureActive) as Boolean
                    val playbackDecorator = latestValues.from(observable) as PlaybackDecorator
                    manageBroadcastReceiverWhenPictureInPictureModeChanged(isPiPActive)
                    playbackDecorator.setPictureInPictureProvider(MediaPlayerPictureInPictureProvider.PictureInPictureProvider.HYBRID)
                    playbackDecorator.setIsPictureInPictureActive(isPiPActive)
                })

        val mediaPlayerMode: SCRATCHObservable<MediaPlayer.Mode> = mediaPlayer.mode()
        val mediaPlayerSwitchingMode = mediaPlayer.isSwitchingMode()
        // Decides from six inputs whether to remove the task, restore the previous activity or
        // reopen full-screen playback after a picture-in-picture change.
        SCRATCHObservableCombineLatest.Builder()
                .append(isActivityStopped)
                .append(isPictureInPictureActive)
                .append(isBackStackLostAfterPip)
                .append(isActivityFinishing)
                .append(mediaPlayerSwitchingMode)
                .append(mediaPlayerMode)
                .buildEx()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, SCRATCHConsumer { latestValues: SCRATCHObservableCombineLatest.LatestValues ->
                    val isStopped = latestValues.from(isActivityStopped) as Boolean
                    val isPictureInPictureActive = latestValues.from(isPictureInPictureActive) as Boolean
                    val isBackStackLostAfterPip = latestValues.from(isBackStackLostAfterPip) as Boolean
                    val mediaPlayerMode = latestValues.from(mediaPlayerMode) as MediaPlayer.Mode
                    val isActivityFinishing = latestValues.from(isActivityFinishing) as Boolean
                    val isSwitchingMode = latestValues.from(mediaPlayerSwitchingMode) as Boolean
                    // HIDDEN and COLLAPSED are not stored, so the reference keeps the mode that
                    // preceded them.
                    if (mediaPlayerMode === MediaPlayer.Mode.PIP || mediaPlayerMode === MediaPlayer.Mode.EXPANDED) {
                        lastPlayerMode.set(mediaPlayerMode)
                    }
                    // The window has closed after an earlier entry. Example: not stopped, not
                    // finishing, mode COLLAPSED and stored mode EXPANDED gives finishAndRemoveTask
                    // followed by restoring the activity seen before picture-in-picture. Example:
                    // stopped and HIDDEN only removes the task.
                    if (!isPictureInPictureActive && isBackStackLostAfterPip) {
                        if (
                            !isActivityFinishing && !isStopped &&
                            (mediaPlayerMode === MediaPlayer.Mode.HIDDEN || mediaPlayerMode === MediaPlayer.Mode.COLLAPSED) &&
                            lastPlayerMode.get() === MediaPlayer.Mode.EXPANDED
                        ) {
                            activity.finishAndRemoveTask()
                            pipLastActivityHandler?.restoreActivityBeforePip(activity)
                        } else if (!isActivityFinishing && isStopped && mediaPlayerMode === MediaPlayer.Mode.HIDDEN) {
                            activity.finishAndRemoveTask()
                        }
                    } else if (isPictureInPictureActive && isActivityFinishing && mediaPlayerMode === MediaPlayer.Mode.HIDDEN) {
                        activity.finishAndRemoveTask()
                    } else if (isPictureInPictureActive && mediaPlayerMode === MediaPlayer.Mode.EXPANDED && !isSwitchingMode) {
                        expandPip()
                    }
                })
    }

    /**
     * Ends by clearing the stopped flag, which pairs with onStop.
     */
    fun onStart(subscriptionManager: SCRATCHSubscriptionManager, expandedMediaPlaybackDecorator: ExpandedMediaPlaybackDecorator) {
        // Emergency-alert handling runs only when an intent provider was supplied.
        easIntentProvider?.let {
            val debouncedMediaPlayerMode: SCRATCHObservable<MediaPlayer.Mode> =
                    mediaPlayer.mode().debounce(mediaPlayerModeSwitchingDelay)
            val easAlertInfo: SCRATCHObservable<EASAlertInfo> = expandedMediaPlaybackDecorator.easAlertToDisplay()
            SCRATCHObservableCombineLatest.Builder()
                    .append(debouncedMediaPlayerMode)
                    .append(easAlertInfo)
                    .buildEx()
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(subscriptionManager, SCRATCHConsumer { latestValues: SCRATCHObservableCombineLatest.LatestValues ->
                        val mode: MediaPlayer.Mode = latestValues.from(debouncedMediaPlayerMode) as MediaPlayer.Mode
                        val easAlertInfoToDisplay: EASAlertInfo = latestValues.from(easAlertInfo) as EASAlertInfo
                        // The shared None instance means there is no alert, so nothing happens.
                        if (easAlertInfoToDisplay === EASAlertInfo.None.sharedInstance()) {
                            return@SCRATCHConsumer
                        }
                        when (mode) {
                            // In full-screen playback, picture-in-picture is forbidden, the player
                            // is suspended and the alert screen is opened.
                            MediaPlayer.Mode.EXPANDED -> {
                                isPictureInPictureModeCurrentlyPossible = false
                                mediaPlayer.suspend()
                                activity.startActivity(it.newIntent(activity, easAlertInfoToDisplay))
                            }
                            // While in the window, it first expands back to the playback activity.
                            MediaPlayer.Mode.PIP -> {
                                expandPip()
                            }
                            else -> {
                            }
                        }
                    })
        }

        // Remote actions rely on PictureInPictureParams, which exists from API 26.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            expandedMediaPlaybackDecorator
                    .overlayDecorator()
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(subscriptionManager, SCRATCHConsumer { overlayDecorator: WatchOnDeviceOverlayDecorator -> updatePipActions(subscriptionManager, overlayDecorator) })
        }
        // Entry is possible only when output is on this device, the decorator does not block it,
        // the lifecycle state is at least CREATED and PictureInPictureUtils reports availability.
        // Example: output moving to another target gives a non-DEVICE type, so the flag becomes
        // false.
        val cobS1: SCRATCHObservable<MediaOutputTarget.Type> = mediaPlayer
                .outputTarget()
                .compose(MediaOutputTargetTransformers.asType())
        val cobS2: SCRATCHObservable<PlaybackDecorator> =
                expandedMediaPlaybackDecorator.playbackDecorator()
        // Follows the block flag of whichever playback decorator is current.
        val cobS3: SCRATCHObservable<Boolean> = cobS2.switchMap { it.isPictureInPictureBlocked() }
        val cobS4: SCRATCHObservable<Lifecycle.State> = activityLifecycleState
        SCRATCHObservableCombineLatest.Builder()
                .append(cobS1)
                .append(cobS2)
                .append(cobS3)
                .append(cobS4)
                .buildEx()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, SCRATCHConsumer { latestValues: SCRATCHObservableCombineLatest.LatestValues ->
                    val targetType: MediaOutputTarget.Type = latestValues.from(cobS1) as MediaOutputTarget.Type
                    val playbackDecorator: PlaybackDecorator = latestValues.from(cobS2) as PlaybackDecorator
                    val isPictureInPictureBlocked: Boolean = latestValues.from(cobS3) as Boolean
                    val activityLifeCycleState: Lifecycle.State = latestValues.from(cobS4) as Lifecycle.State
                    isPictureInPictureModeCurrentlyPossible = (targetType === MediaOutputTarget.Type.DEVICE && !isPictureInPictureBlocked) &&
                            activityLifeCycleState.isAtLeast(Lifecycle.State.CREATED) &&
                            PictureInPictureUtils.getPictureInPictureAvailability(activity)
                    playbackDecorator.setIsPictureInPicturePossible(isPictureInPictureModeCurrentlyPossible)
                    // If output leaves the device while the window is shown, it reports inactive
                    // and finishes the activity.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && targetType !== MediaOutputTarget.Type.DEVICE && isInPictureInPictureMode()) {
                        isPictureInPictureActive.notifyEventIfChanged(false)
                        activity.finish()
                    }
                })

        // Each pressed remote action runs the matching button's action, then the value is reset to
        // NONE. That reset also reaches this consumer and maps to no button.
        pipActionFromIntent
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, SCRATCHConsumer { pipAction: Int ->
                    handlePipIntent(
                            subscriptionManager, pipAction,
                            expandedMediaPlaybackDecorator.overlayDecorator()
                    )
                    pipActionFromIntent.notifyEventIfChanged(MetaButtonEx.Image.NONE.ordinal)
                })
        isActivityStopped.notifyEventIfChanged(false)
    }

    /**
     * Marks the window inactive before launching the playback activity in a new task, so
     * subscriptions see it as closed first.
     */
    private fun expandPip() {
        isPictureInPictureActive.notifyEvent(false)
        activity.startActivity(Intent(activity, playbackActivityClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Resyncs the active flag from the real window mode. Being in picture-in-picture here also
     * marks the back stack as lost, as onPictureInPictureModeChanged does.
     */
    fun onConfigurationChanged() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isInPictureInPictureMode()) {
            isPictureInPictureActive.notifyEventIfChanged(true)
            isBackStackLostAfterPip.notifyEventIfChanged(true)
        } else {
            isPictureInPictureActive.notifyEventIfChanged(false)
        }
    }

    private fun startPipPlayer() {
        if (
                android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                !activity.isInPictureInPictureMode &&
                isPictureInPictureModeCurrentlyPossible
        ) {
            val pictureParamsBuilder = PictureInPictureParams.Builder()
            // When the container view is known, its bounds become the source rect hint. Without
            // it, only the aspect ratio is set.
            val container = playbackContainerProvider.playbackContainer()
            container?.let {
                pictureParamsBuilder.setSourceRectHint(Rect(it.left, it.top, it.right, it.bottom))
            }
            // The window ratio is fixed at 16:9 whatever the content.
            pictureParamsBuilder.setAspectRatio(Rational(16, 9))

            try {
                // The boolean returned by the platform call becomes the active state.
                isPictureInPictureActive.notifyEventIfChanged(activity.enterPictureInPictureMode(pictureParamsBuilder.build()))
            } catch (e: IllegalStateException) {
                // Failures are recorded rather than rethrown, and the active flag is left
                // unchanged.
                crashlyticsAdapter.recordException(e, true)
            } catch (e: NullPointerException) {
                // enterPictureInPictureMode can throw a NullPointerException
                crashlyticsAdapter.recordException(e, true)
            }
        }
    }

    internal fun isInPictureInPictureMode(): Boolean =
            activity.isInPictureInPictureMode

    /**
     * Rebuilds the window's remote actions when any of the three buttons' enabled state,
     * description or image changes. The 100 ms debounce folds bursts of changes into one update.
     */
    private fun updatePipActions(
            subscriptionManager: SCRATCHSubscriptionManager,
            overlayDecorator: WatchOnDeviceOverlayDecorator
    ) {
        val isSkipBackButtonEnabled = overlayDecorator.skipBackButton().isEnabled()
        val isPlayPauseButtonEnabled = overlayDecorator.playPauseButton().isEnabled()
        val isSkipForwardButtonEnabled = overlayDecorator.skipForwardButton().isEnabled()
        val skipBackButtonAccessibilityDescription: SCRATCHObservable<String> =
                overlayDecorator.skipBackButton().accessibleDescription()
        val playPauseButtonAccessibilityDescription: SCRATCHObservable<String> =
                overlayDecorator.playPauseButton().accessibleDescription()
        val skipForwardButtonAccessibilityDescription: SCRATCHObservable<String> =
                overlayDecorator.skipForwardButton().accessibleDescription()

        val skipBackButtonAlternativStandardIcon: SCRATCHObservable<MetaButtonEx.Image> =
                overlayDecorator.skipBackButton().image()
        val playPauseButtonAlternativStandardIcon: SCRATCHObservable<MetaButtonEx.Image> =
                overlayDecorator.playPauseButton().image()
        val skipForwardButtonAlternativStandardIcon: SCRATCHObservable<MetaButtonEx.Image> =
                overlayDecorator.skipForwardButton().image()

        SCRATCHObservableCombineLatest.Builder()
                .append(isSkipBackButtonEnabled)
                .append(isPlayPauseButtonEnabled)
                .append(isSkipForwardButtonEnabled)
                .append(skipBackButtonAccessibilityDescription)
                .append(playPauseButtonAccessibilityDescription)
                .append(skipForwardButtonAccessibilityDescription)
                .append(skipBackButtonAlternativStandardIcon)
                .append(playPauseButtonAlternativStandardIcon)
                .append(skipForwardButtonAlternativStandardIcon)
                .buildEx()
                .debounce(SCRATCHDuration.ofMillis(100))
                .distinctUntilChanged()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, SCRATCHConsumer { latestValues: SCRATCHObservableCombineLatest.LatestValues ->
                    if (
                            isPictureInPictureModeCurrentlyPossible &&
                            PictureInPictureUtils.getPictureInPictureAvailability(activity)
                    ) {
                        // Actions go in a fixed order (skip back, play/pause, skip forward), each
                        // one added only when its button is enabled.
                        val actions = ArrayList<RemoteAction>()
                        if (latestValues.from(isSkipBackButtonEnabled) as Boolean) {
                            val skipBackButtonAlternativeStandardIcon = latestValues.from(skipBackButtonAlternativStandardIcon) as MetaButtonEx.Image
                            val skipBackButtonAccessibilityDescription = latestValues.from(skipBackButtonAccessibilityDescription) as String
                            actions.add(
                                    buildRemoteAction(
                                            skipBackButtonAlternativeStandardIcon,
                                            skipBackButtonAccessibilityDescription
                                    )
                            )
                        }
                        if (latestValues.from(isPlayPauseButtonEnabled) as Boolean) {
                            val playPauseButtonAlternativeStandardIcon = latestValues.from(playPauseButtonAlternativStandardIcon) as MetaButtonEx.Image
                            val playPauseButtonAccessibilityDescription = latestValues.from(playPauseButtonAccessibilityDescription) as String
                            actions.add(
                                    buildRemoteAction(
                                            playPauseButtonAlternativeStandardIcon,
                                            playPauseButtonAccessibilityDescription
                                    )
                            )
                        }
                        if (latestValues.from(isSkipForwardButtonEnabled) as Boolean) {
                            val skipForwardButtonStandardIcon = latestValues.from(skipForwardButtonAlternativStandardIcon) as MetaButtonEx.Image
                            val skipForwardButtonAccessibilityDescription = latestValues.from(skipForwardButtonAccessibilityDescription) as String
                            actions.add(
                                    buildRemoteAction(
                                            skipForwardButtonStandardIcon,
                                            skipForwardButtonAccessibilityDescription
                                    )
                            )
                        }
                        // if no buttons are enabled, add action with no icon + disabled state
                        if (actions.isEmpty()) {
                            // NONE selects the placeholder drawable in buildRemoteAction.
                            val action = buildRemoteAction(MetaButtonEx.Image.NONE, "")
                            action.isEnabled = false
                            actions.add(action)
                        }
                        val pictureParamsBuilder = PictureInPictureParams.Builder().setActions(actions)
                        // On API 31 and up, automatic entry is turned off, so within this class
                        // only startPipPlayer enters picture-in-picture.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            pictureParamsBuilder.setAutoEnterEnabled(false)
                        }
                        activity.setPictureInPictureParams(pictureParamsBuilder.build())
                    }
                })
    }

    /**
     * Each action broadcasts MEDIA_PIP_CONTROL_ACTION to this package with the image ordinal as an
     * extra. The ordinal is also the request code, so each image gets its own pending intent.
     */
    private fun buildRemoteAction(icon: MetaButtonEx.Image, accessibilityDescription: String): RemoteAction {
        val intent = Intent(MEDIA_PIP_CONTROL_ACTION)
                .setPackage(activity.packageName)
                .putExtra(MEDIA_PIP_CONTROL_TYPE, icon.ordinal)
        // FLAG_IMMUTABLE exists from API 23, and below that no flag is passed.
        var flag = 0
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_IMMUTABLE
        }
        val pendingIntent = PendingIntent.getBroadcast(activity, icon.ordinal, intent, flag)

        // Real images map to their picture-in-picture drawable, while NONE uses the placeholder.
        val res = if (icon != MetaButtonEx.Image.NONE) {
            Icon.createWithResource(activity, CoreResourceMapper.getPipResourceForMetaButtonExImage(icon))
        } else {
            Icon.createWithResource(activity, R.drawable.ic_no_icon)
        }

        // The description serves as both the title and the content description.
        return RemoteAction(
                res,
                accessibilityDescription,
                accessibilityDescription,
                pendingIntent
        )
    }

    /**
     * Reads the window mode from the activity. Entering marks the back stack as lost for the
     * closing rules in onCreate.
     */
    fun onPictureInPictureModeChanged() {
        val isPictureInPictureModeCurrentlyActive = activity.isInPictureInPictureMode
        isPictureInPictureActive.notifyEventIfChanged(isPictureInPictureModeCurrentlyActive)

        if (isPictureInPictureModeCurrentlyActive) {
            isBackStackLostAfterPip.notifyEventIfChanged(true)
        }
    }

    /**
     * Registers a receiver on the first active emission and drops it on an inactive one. A
     * received action forwards its image ordinal, defaulting to NONE, into pipActionFromIntent.
     */
    private fun manageBroadcastReceiverWhenPictureInPictureModeChanged(isInPipMode: Boolean) {
        if (isInPipMode) {
            if (pipActionBroadcastReceiver != null) return
            pipActionBroadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent?) {
                    if (intent != null && MEDIA_PIP_CONTROL_ACTION == intent.action) {
                        pipActionFromIntent.notifyEvent(
                                intent.getIntExtra(
                                        MEDIA_PIP_CONTROL_TYPE,
                                        MetaButtonEx.Image.NONE.ordinal
                                )
                        )
                    }
                }
            }
            // Registered as not exported, and the matching intents are addressed to this package
            // in buildRemoteAction.
            ContextCompat.registerReceiver(
                    activity,
                    pipActionBroadcastReceiver,
                    IntentFilter(MEDIA_PIP_CONTROL_ACTION),
                    ContextCompat.RECEIVER_NOT_EXPORTED
            )
        } else {
            // Unregistering happens only if a receiver exists, so repeated inactive emissions do
            // nothing.
            pipActionBroadcastReceiver?.let { activity.unregisterReceiver(it) }
            pipActionBroadcastReceiver = null
        }
    }

    /**
     * Feeds the closing rules in onCreate, and onStart clears it again.
     */
    fun onStop() {
        isActivityStopped.notifyEventIfChanged(true)
    }

    /**
     * When the user leaves with entry possible and the window not already shown, it asks the
     * application's media player presenter to switch to picture-in-picture instead of calling
     * startPipPlayer directly.
     */
    fun onUserLeaveHint() {
        if (
                android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                isPictureInPictureModeCurrentlyPossible &&
                !isInPictureInPictureMode()
        ) {
            (activity.application as FibeRemoteApplication)
                    .mediaPlayerPresenter.pip()
        }
    }

    /**
     * Uses the first overlay decorator to pick the button for the pressed image. An ordinal
     * outside the enum gives null and, like NONE or any other image, keeps the BooleanNone action.
     * Play and pause use separate buttons even though the remote action was built from the
     * play/pause button's image.
     */
    private fun handlePipIntent(
            subscriptionManager: SCRATCHSubscriptionManager,
            pipAction: Int,
            mediaPlaybackDecorator: SCRATCHObservable<WatchOnDeviceOverlayDecorator>
    ) {
        mediaPlaybackDecorator
                .first()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, SCRATCHConsumer { overlayDecorator: WatchOnDeviceOverlayDecorator ->
                    var buttonAction: SCRATCHObservable<MetaAction<Boolean>> = SCRATCHObservables.just(MetaAction.BooleanNone.sharedInstance())

                    when (MetaButtonEx.Image.values().getOrNull(pipAction)) {
                        MetaButtonEx.Image.MEDIA_PLAYER_SKIP_BACK -> buttonAction = overlayDecorator.skipBackButton().primaryAction()
                        MetaButtonEx.Image.MEDIA_PLAYER_PLAY -> buttonAction = overlayDecorator.playButton().primaryAction()
                        MetaButtonEx.Image.MEDIA_PLAYER_PAUSE -> buttonAction = overlayDecorator.pauseButton().primaryAction()
                        MetaButtonEx.Image.MEDIA_PLAYER_SKIP_FORWARD -> buttonAction = overlayDecorator.skipForwardButton().primaryAction()
                        else -> {
                        }
                    }

                    // Every action the chosen observable emits is executed on the UI thread.
                    buttonAction
                            .observeOn(UiThreadDispatchQueue.newInstance())
                            .subscribe(subscriptionManager, SCRATCHConsumer { t -> t.execute() })
                })
    }

    /**
     * With picture-in-picture active and the player HIDDEN, this flag makes the subscription in
     * onCreate remove the task.
     */
    fun finish() {
        isActivityFinishing.notifyEventIfChanged(true)
    }

    /**
     * Releases the receiver if still registered, since no inactive emission may arrive before
     * destruction.
     */
    fun onDestroy() {
        pipActionBroadcastReceiver?.let { activity.unregisterReceiver(it) }
        pipActionBroadcastReceiver = null
    }
}
