/*
 * Relays a notification permission request between shared code and the Android UI through two
 * behavior subjects. One announces that a request should be shown and the other carries the user's
 * answer. prepareForAskForNotificationsAuthorizationResult is called before a request, and
 * setNotificationPermissionGranted is called once the answer is known.
 */
package ca.evtara.fiberemote.notification.movetoscratch

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.operation.SCRATCHNoContent

class AndroidNotificationPresenter {

    private val askForNotificationsAuthorization: SCRATCHBehaviorSubject<SCRATCHNoContent> = SCRATCHObservables.behaviorSubject<SCRATCHNoContent>()
    private val askForNotificationsAuthorizationResult: SCRATCHBehaviorSubject<Boolean> = SCRATCHObservables.behaviorSubject<Boolean>()

    fun prepareForAskForNotificationsAuthorizationResult() {
        // Emitting and then clearing right away delivers the request to current subscribers
        // without keeping it as a last value for later ones.
        askForNotificationsAuthorization.notifyEvent(SCRATCHNoContent.sharedInstance())
        askForNotificationsAuthorization.clearLastResult()
        // Drops the previous answer so a new request does not see an old grant or denial at once.
        askForNotificationsAuthorizationResult.clearLastResult()
    }

    fun setNotificationPermissionGranted(granted: Boolean) {
        askForNotificationsAuthorizationResult.notifyEvent(granted)
    }

    fun askForNotificationsAuthorization(): SCRATCHObservable<SCRATCHNoContent> = askForNotificationsAuthorization
    fun askForNotificationsAuthorizationResult(): SCRATCHObservable<Boolean> = askForNotificationsAuthorizationResult
}
