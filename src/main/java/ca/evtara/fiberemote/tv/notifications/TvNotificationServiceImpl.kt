/*
 * Keeps one ongoing TV notification in step with the kill-switch stream. When an alert is present,
 * it builds the notification from the alert's message and its first URL-type button; when the
 * alert is absent, it dismisses that notification. startListening cancels any earlier subscription
 * before subscribing again. Show and dismiss both use the KILL_SWITCH state's ordinal as the
 * notification id, so they act on the same notification.
 */
package ca.evtara.fiberemote.tv.notifications

import android.content.Intent
import android.net.Uri

import ca.evtara.fiberemote.core.authentication.LauncherSafeModeService
import ca.evtara.fiberemote.core.killswitch.BootstrapAlertButtonType
import ca.evtara.fiberemote.core.killswitch.KillSwitchService
import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

/**
 * TV-specific implementation of [TvNotificationService].
 * Observes [KillSwitchService.shouldDisplayKillSwitch] and delegates to [TvNotificationDispatcher].
 */
class TvNotificationServiceImpl(
    private val killSwitchService: KillSwitchService
) : TvNotificationService {

    private var subscriptionManager = SCRATCHSubscriptionManager()

    override fun startListening() {
        // Cancelling the previous manager first means that repeated calls replace the listener
        // rather than stacking several subscriptions that would each post notifications.
        subscriptionManager.cancel()
        subscriptionManager = SCRATCHSubscriptionManager()

        killSwitchService.shouldDisplayKillSwitch()
            .subscribe(subscriptionManager) { killSwitch ->
                val bootstrapAlertInfo = if (killSwitch.isPresent()) killSwitch.get() else null
                if (bootstrapAlertInfo != null) {
                    val notificationId = LauncherSafeModeService.State.KILL_SWITCH.ordinal
                    // If no button has type URL, the title falls back to an empty string through
                    // orEmpty.
                    val buttonText = bootstrapAlertInfo
                        .buttons
                        .firstOrNull { it.buttonType == BootstrapAlertButtonType.URL }
                        ?.label.orEmpty()

                    // This repeats the same first-URL-button search; with no such button the
                    // intent is null and the notification gets no content intent.
                    val intent = bootstrapAlertInfo
                        .buttons
                        .firstOrNull { it.buttonType == BootstrapAlertButtonType.URL }
                        ?.let { button ->
                            Intent(Intent.ACTION_VIEW).apply {
                                data = Uri.parse(button.url)
                                // Setting the package restricts the ACTION_VIEW intent to
                                // resolving in com.android.vending instead of any app that handles
                                // the URL.
                                `package` = "com.android.vending"
                            }
                        }

                    TvNotificationDispatcher.showNotification(
                        id = notificationId,
                        title = buttonText,
                        message = bootstrapAlertInfo.message,
                        drawableRes = R.drawable.ic_onboarding_app_updates,
                        contentPendingIntent = intent,
                        isOngoing = true
                    )
                } else {
                    // An empty Optional dismisses by the same ordinal id used when showing, so it
                    // removes exactly the notification posted above.
                    TvNotificationDispatcher.dismissNotification(
                        id = LauncherSafeModeService.State.KILL_SWITCH.ordinal
                    )
                }
            }
    }
}
