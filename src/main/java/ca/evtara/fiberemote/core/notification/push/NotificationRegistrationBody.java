/*
 * Read-only view of a push registration request body that holds one token.
 */
package ca.evtara.fiberemote.core.notification.push;

public interface NotificationRegistrationBody {

    String registrationToken();
}
