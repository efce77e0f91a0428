/*
 * Notification permission contract: a live view of the system authorization and prompts that
 * resolve to whether notifications may be used.
 */
package ca.evtara.fiberemote.core.notification;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;

public interface NotificationAuthorizationService
{
    SCRATCHObservable<Boolean> areNotificationsAuthorized();

    SCRATCHPromise<Boolean> askUserAuthorization();

    SCRATCHPromise<Boolean> askUserAuthorization(NotificationSoftPermissionDialogType softPermissionDialogType);
}
