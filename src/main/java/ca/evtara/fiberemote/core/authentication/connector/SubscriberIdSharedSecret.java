/*
 * Supplies the subscriber-id shared secret as a string through getSecret.
 */
package ca.evtara.fiberemote.core.authentication.connector;

public interface SubscriberIdSharedSecret {
    String getSecret();
}
