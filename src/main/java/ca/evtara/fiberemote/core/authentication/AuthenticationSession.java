package ca.evtara.fiberemote.core.authentication;

import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSession;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationWarningCode;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;
import java.util.List;

/**
 * An AuthenticationSession contains TvAccounts.
 */
public interface AuthenticationSession extends Serializable {
    /**
     * Method to identify the reason for the AuthenticationSession update.
     */
    AuthenticationUpdateReason getUpdateReason();

    /**
     * @return the unique identifier of the session.
     */
    String getSessionId();

    /**
     * @return the long lived token. This token is used for refreshing a session.
     */
    String getCToken();

    /**
     * @return the expiration date of the long lived token.
     */
    KompatInstant getCTokenExpiryDate();

    /**
     * @return the foreground refresh interval in milliseconds
     */
    long getForegroundRefreshInMillis(KompatInstant currentServerTime);

    /**
     * @return the background refresh time in milliseconds
     */
    long getBackgroundRefreshIntervalInMillis();

    /**
     * @return the TV Accounts contained in this session.
     */
    List<TvAccount> getTvAccounts();

    /**
     * Returns a list of warnings previously generated.
     *
     * @return A list of {@link AuthenticationWarningCode}.
     */
    List<AuthenticationWarningCode> getWarnings();

    /**
     * @return the {@link AuthnzSession.MobileNetworkBrand}
     */
    AuthnzSession.MobileNetworkBrand getMobileNetworkBrand();

    /**
     * Underlying authnz session model for this session.
     */
    AuthnzSession getAuthnzSession();

    /**
     * The caller supplies the current instant, so expiry can be checked against any clock, such as
     * server time.
     */
    boolean isExpired(KompatInstant dateProvider);
}
