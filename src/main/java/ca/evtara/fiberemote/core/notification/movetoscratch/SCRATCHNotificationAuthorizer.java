/*
 * Defines how notification permission is checked and requested, with the asynchronous checks
 * reported as observable booleans.
 */
package ca.evtara.fiberemote.core.notification.movetoscratch;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public interface SCRATCHNotificationAuthorizer {
    SCRATCHObservable<Boolean> areNotificationsAuthorized();
    SCRATCHObservable<Boolean> askForNotificationsAuthorization(List<SCRATCHNotificationOptions> options);
    boolean shouldAskForDownloadNotificationsAuthorization();
    boolean systemRequiresUserAuthorization();
}
