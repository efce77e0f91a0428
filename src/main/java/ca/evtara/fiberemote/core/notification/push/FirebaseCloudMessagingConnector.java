package ca.evtara.fiberemote.core.notification.push;

import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

/**
 * Sends a message to Firebase Cloud Messaging (aka GCM/FCM).
 */
public interface FirebaseCloudMessagingConnector {
    /**
     * Sends a message to Firebase Cloud Messaging.
     */
    SCRATCHOperation<SCRATCHNoContent> sendPushNotification(FirebaseCloudMessagingMessage firebaseCloudMessagingMessage, String apiKey);
}
