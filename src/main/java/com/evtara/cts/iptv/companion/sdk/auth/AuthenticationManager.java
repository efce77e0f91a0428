package com.evtara.cts.iptv.companion.sdk.auth;

import com.evtara.cts.iptv.companion.sdk.auth.client.model.AuthNzSession;

/**
 * Keeps the AuthNz session of the SDK and the stored Bell credentials.
 */
public interface AuthenticationManager {

    /**
     * Why an authentication attempt is started.
     */
    enum AuthenticationReason {
        AuthenticationReasonBupCredentials,
        AuthenticationReasonLocationChanged,
        AuthenticationReasonNetworkChanged,
        AuthenticationReasonPairedSTBAvailability,
        AuthenticationReasonRevalidation
    }

    /**
     * @return the current session, or null when none was obtained or loaded
     */
    AuthNzSession getAuthNzSession();

    boolean hasBupEncryptedCredentials();

    /**
     * @return the encrypted credentials, or null when none are stored
     */
    String getBupEncryptedCredentials();

    /**
     * Forgets the stored credentials and authenticates again without them.
     */
    void clearBellCaCredentials();
}
