/*
 * Shared-secret provider whose getSecret returns one fixed string constant written in the class,
 * the same on every call.
 */
package ca.evtara.fiberemote.core.authentication.connector.impl;

import ca.evtara.fiberemote.core.authentication.connector.SubscriberIdSharedSecret;

import javax.annotation.Nonnull;

public class SubscriberIdSharedSecretImpl implements SubscriberIdSharedSecret {
    @Nonnull
    @Override
    public String getSecret() {
        return "YOUR_SUBSCRIBER_ID_SHARED_SECRET";
    }
}
