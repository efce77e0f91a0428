/*
 * Shared-secret provider whose getSecret returns an empty string on every call, whatever the
 * caller.
 */
package ca.evtara.fiberemote.core.authentication.connector.impl;

import ca.evtara.fiberemote.core.authentication.connector.SubscriberIdSharedSecret;

import javax.annotation.Nonnull;

public class NoSubscriberIdSharedSecret implements SubscriberIdSharedSecret {
    @Nonnull
    @Override
    public String getSecret() {
        return "";
    }
}
