/*
 * Contract for a serializable service that sends a debug push with title, body, token and backend
 * id, and observes the device's registration token.
 */
package ca.evtara.fiberemote.core.notification.push;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.io.Serializable;

public interface DebugPushNotificationService extends Serializable {
    SCRATCHObservable<SCRATCHStateData<SCRATCHNoContent>> sendDebugNotification(String title, String body, String token, String backendId);
    SCRATCHObservable<String> getRegistrationToken();
}
