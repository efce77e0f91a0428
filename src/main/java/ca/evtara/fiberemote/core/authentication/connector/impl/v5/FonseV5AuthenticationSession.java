/*
 * Holds a version-5 authentication session: the base session data plus an access token, a refresh
 * token and an update reason. expiredSession copies a session with its creation,
 * session-expiration and token-expiration instants all set to zero milliseconds since the epoch
 * and its reason set to IGNORED. The copy keeps the authnz session, features, organization and
 * both tokens, so a later refresh can still use the refresh token. The mobile network brand is
 * always null for this type.
 */
package ca.evtara.fiberemote.core.authentication.connector.impl.v5;

import ca.evtara.fiberemote.core.authentication.AuthenticationUpdateReason;
import ca.evtara.fiberemote.core.authentication.connector.impl.BaseAuthenticationSession;
import ca.evtara.fiberemote.core.authentication.connector.impl.FonseFeaturesAvailability;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSession;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSessionTvAccount;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Map;

public class FonseV5AuthenticationSession extends BaseAuthenticationSession
{
    /**
     * Read by the connector: a non-blank access token counts as credentials, and the refresh token
     * is sent when tokens are refreshed.
     */
    private final String accessToken;
    private final String refreshToken;
    private final AuthenticationUpdateReason updateReason;

    public FonseV5AuthenticationSession(AuthnzSession authnzSession,
                                        KompatInstant creationDate,
                                        KompatInstant authenticationSessionExpirationDate,
                                        KompatInstant tokenExpirationDate,
                                        Map<AuthnzSessionTvAccount, FonseFeaturesAvailability> fonseFeaturesAvailabilityMap,
                                        AuthnzOrganization organization,
                                        String accessToken,
                                        String refreshToken,
                                        AuthenticationUpdateReason updateReason)
    {
        super(authnzSession, creationDate, authenticationSessionExpirationDate, tokenExpirationDate, fonseFeaturesAvailabilityMap, organization);
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.updateReason = updateReason;
    }

    @Override
    public AuthnzSession.MobileNetworkBrand getMobileNetworkBrand() {
        // Always null for this session type.
        return null;
    }
    
    @Override
    public String toString()
    {
        // The access and refresh tokens are not included in this text; only the authnz session, TV
        // accounts, warnings and token expiry date are.
        final StringBuilder sb = new StringBuilder();
        sb.append("FonseV5AuthenticationSession");
        sb.append("{authnzSession=").append(getAuthnzSession());
        sb.append(", tvAccountList=").append(getTvAccounts());
        sb.append(", authenticationWarningCodes=").append(getWarnings());
        sb.append(", CTokenExpirationDate=").append(getCTokenExpiryDate());
        sb.append('}');
        return sb.toString();
    }

    public static FonseV5AuthenticationSession expiredSession(FonseV5AuthenticationSession session)
    {
        // One instant at zero epoch milliseconds is used for all three dates.
        KompatInstant fromEpochMilliseconds = KompatInstant.Companion.fromEpochMilliseconds(0L);
        return new FonseV5AuthenticationSession(
                session.getAuthnzSession(),
                fromEpochMilliseconds,
                fromEpochMilliseconds,
                fromEpochMilliseconds,
                session.getFeaturesAvailability(),
                session.getOrganization(),
                session.accessToken,
                session.refreshToken,
                AuthenticationUpdateReason.IGNORED);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public AuthenticationUpdateReason getUpdateReason()
    {
        return updateReason;
    }
}
