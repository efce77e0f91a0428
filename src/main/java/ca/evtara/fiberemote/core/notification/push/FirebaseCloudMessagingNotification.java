/*
 * Contract for a push notification's display text: title and body.
 */
package ca.evtara.fiberemote.core.notification.push;

public interface FirebaseCloudMessagingNotification {
    /**
     *  Notification title.
     */
    String title();

    /**
     *  Notification body.
     */
    String body();

}
