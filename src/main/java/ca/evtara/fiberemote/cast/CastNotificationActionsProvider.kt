/*
 * Supplies the Cast SDK's playback notification with buttons that follow the player's controls
 * configuration while output goes to a Chromecast. At construction, an observable chain waits for
 * the application instance and its first initialization event, then follows the media player's
 * output target and turns Chromecast targets into a controls configuration. Each distinct
 * configuration becomes a list of enabled actions. On the UI thread, that list replaces the stored
 * one with stop-casting appended, and the Cast SDK is told to refresh the notification. The SDK
 * reads the stored list back through the two overrides.
 */
package ca.evtara.fiberemote.cast

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import ca.evtara.fiberemote.FibeRemoteApplication
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings
import ca.evtara.fiberemote.core.fonse.BaseEnvironment
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget
import ca.evtara.fiberemote.core.media.transfomers.MediaOutputTargetTransformers
import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfiguration
import ca.virginmobile.tv.android.R
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.NotificationAction
import com.google.android.gms.cast.framework.media.NotificationActionsProvider
import com.dralanor.scratch.core.event.SCRATCHStateData
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.event.function.SCRATCHMappers
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

class CastNotificationActionsProvider(context: Context) : NotificationActionsProvider(context) {

    /**
     * first() takes only the first initialization event, and the error filter then drops it if it
     * failed, so after a failed initialization no configuration ever arrives. Non-Chromecast
     * targets emit nothing here, so the notification keeps whatever actions were last set.
     */
    private val playbackUIControlsConfiguration: SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> =
        FibeRemoteApplication.onInstanceCreated()
            .switchMap { it.onInitializationEvent() }
            .first()
            .filter { !it.hasErrors() }
            .map { FibeRemoteApplication.getInstance().coreInitializedEnvironment as BaseEnvironment }
            .switchMap { it.provideMediaPlayer().outputTarget() }
            .filter {
                it.type() == MediaOutputTarget.Type.CHROMECAST
            }
            .compose(MediaOutputTargetTransformers.asPlaybackUIControlsConfiguration())

    /**
     * Built once and reused in every list, where it is always the last entry.
     */
    private val stopCastingNotificationAction: NotificationAction = buildNotificationAction(
        NotificationInfo(
            "com.google.android.gms.cast.framework.action.STOP_CASTING",
            CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_STOP.get(),
            R.drawable.media_player_stop
        )
    )

    /**
     * Starts with only the stop action, so the notification has a button before any configuration
     * arrives; each update assigns a new list rather than changing this one.
     */
    private var notificationActions: List<NotificationAction> = mutableListOf(stopCastingNotificationAction)
    private val subscriptionManager: SCRATCHSubscriptionManager = SCRATCHSubscriptionManager()

    init {
        listenToPlaybackUIControlsConfiguration()
    }

    private fun listenToPlaybackUIControlsConfiguration() {
        // A failed configuration state maps to an empty list, which leaves only the stop action.
        // distinctUntilChanged compares the NotificationInfo lists by value, so an identical
        // configuration neither rebuilds the actions nor refreshes the notification.
        playbackUIControlsConfiguration
            .map(SCRATCHMappers.mapSuccessWith({ buildEnabledActions(it) }))
            .map(SCRATCHMappers.successValueOrDefault(emptyList()))
            .distinctUntilChanged()
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager) {
                updateNotificationActions(it)

                // Force the Cast SDK to update the playback notification
                val castContext =
                    CastContext.getSharedInstance(applicationContext, ContextCompat.getMainExecutor(applicationContext))
                // The shared CastContext is obtained as a task, so the notification refresh runs
                // only once that task succeeds, after the new list has already been stored.
                castContext.addOnSuccessListener { it.mediaNotificationManager.updateNotification() }
            }
    }

    /**
     * Actions keep a fixed order of rewind, play/pause, then forward. For example, with pause and
     * skip forward enabled this returns [TOGGLE_PLAYBACK, FORWARD].
     */
    private fun buildEnabledActions(configuration: PlaybackUIControlsConfiguration): List<NotificationInfo> {
        val enabledActions = mutableListOf<NotificationInfo>()

        if (configuration.isSkipBackEnabled) {
            enabledActions.add(
                NotificationInfo(
                    "com.google.android.gms.cast.framework.action.REWIND",
                    CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_REWIND.get(),
                    R.drawable.media_player_skip_back
                )
            )
        }
        if (configuration.isPauseEnabled) {
            enabledActions.add(
                NotificationInfo(
                    "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
                    CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_TOGGLE_PLAY_PAUSE.get(),
                    R.drawable.media_player_pause
                )
            )
        }
        if (configuration.isSkipForwardEnabled) {
            enabledActions.add(
                NotificationInfo(
                    "com.google.android.gms.cast.framework.action.FORWARD",
                    CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_FAST_FORWARD.get(),
                    R.drawable.media_player_skip_forward
                )
            )
        }

        return enabledActions.toList()
    }

    private fun updateNotificationActions(notificationActionsInfo: List<NotificationInfo>) {
        // Continuing the example, [TOGGLE_PLAYBACK, FORWARD] becomes [TOGGLE_PLAYBACK, FORWARD,
        // STOP_CASTING].
        notificationActions = notificationActionsInfo
            .map { buildNotificationAction(it) } + stopCastingNotificationAction
    }

    private fun buildNotificationAction(notificationInfo: NotificationInfo): NotificationAction {
        return NotificationAction.Builder().run {
            setAction(notificationInfo.action)
            setIconResId(notificationInfo.resourceId)
            setContentDescription(notificationInfo.contentDescription)
            build()
        }
    }

    /**
     * Returns a copy, so changes the caller makes to it do not reach the stored list.
     */
    override fun getNotificationActions(): MutableList<NotificationAction> = notificationActions.toMutableList()

    /**
     * Every action index is placed in the compact view, so three actions give [0, 1, 2] and the
     * stop action alone gives [0].
     */
    override fun getCompactViewActionIndices(): IntArray = notificationActions.indices.toList().toIntArray()

    /**
     * Holds what is needed to build one action. Data class equality is what lets
     * distinctUntilChanged detect an unchanged list.
     */
    private data class NotificationInfo(
        val action: String,
        val contentDescription: String,
        @DrawableRes val resourceId: Int
    )
}
