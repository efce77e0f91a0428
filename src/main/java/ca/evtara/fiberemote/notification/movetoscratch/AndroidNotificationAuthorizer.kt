/*
 * Reports and requests the app's notification permission by combining the system's enabled state
 * with answers relayed through AndroidNotificationPresenter. One result stream is taken from the
 * presenter at construction and shared by both query methods. Asking for authorization first
 * signals the presenter and then hands back that stream. The stream emits when a grant or denial
 * is posted to the presenter.
 */
package ca.evtara.fiberemote.notification.movetoscratch

import android.content.Context
import android.os.Build

import androidx.core.app.NotificationManagerCompat

import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHNotificationAuthorizer
import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHNotificationOptions

import com.dralanor.scratch.core.event.SCRATCHObservable

class AndroidNotificationAuthorizer(
    private val context: Context,
    private val notificationPresenter: AndroidNotificationPresenter
) : SCRATCHNotificationAuthorizer {

    /**
     * Read once, so every caller of both observable methods below watches the same stream.
     */
    private val notificationsAuthorizationResult = notificationPresenter.askForNotificationsAuthorizationResult()

    override fun areNotificationsAuthorized(): SCRATCHObservable<Boolean> {
        // The system's enabled state is read from NotificationManagerCompat at the moment of this
        // call and passed as the default for subscriptions, so a later permission answer is not
        // reflected in it.
        return notificationsAuthorizationResult
            .defaultValueOnSubscription(
                NotificationManagerCompat.from(context).areNotificationsEnabled()
            )
    }

    override fun askForNotificationsAuthorization(options: List<SCRATCHNotificationOptions>): SCRATCHObservable<Boolean> {
        // Sends the request signal and clears the previous answer before returning, so the caller
        // waits for the user's new answer.
        notificationPresenter.prepareForAskForNotificationsAuthorizationResult()
        return notificationsAuthorizationResult
    }

    /**
     * Same result as systemRequiresUserAuthorization: true only on API 33 and above.
     */
    override fun shouldAskForDownloadNotificationsAuthorization(): Boolean {
        return systemRequiresUserAuthorization()
    }

    override fun systemRequiresUserAuthorization(): Boolean {
        // Runtime notification permission exists from API 33 on
        return Build.VERSION.SDK_INT >= 33
    }
}
