/*
 * Turns an authenticated AuthnzSession paired with multi-factor tokens into a
 * FonseV5AuthenticationSession, as a function usable in a promise chain. It reads one instant from
 * the injected date provider and converts the session's relative expiry, refresh and
 * background-refresh delays into absolute instants. It then works out feature availability per TV
 * account and returns the built session in an already-resolved promise.
 */
package ca.evtara.fiberemote.core.authentication;

import ca.evtara.fiberemote.core.authentication.connector.impl.FonseFeaturesAvailability;
import ca.evtara.fiberemote.core.authentication.connector.impl.v5.FonseV5AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorTokens;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSession;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSessionTvAccount;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.tuples.SCRATCHPair;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Map;

public class CreateFonseV5AuthenticationSession implements SCRATCHFunction<SCRATCHPair<AuthnzSession, MultiFactorTokens>, SCRATCHPromise<FonseV5AuthenticationSession>> {

    private final SCRATCHDateProvider dateProvider;
    private final ApplicationPreferences applicationPreferences;
    /**
     * Attached to every session this function builds, whatever the pair passed in.
     */
    private final AuthnzOrganization organization;

    public CreateFonseV5AuthenticationSession(SCRATCHDateProvider dateProvider, ApplicationPreferences applicationPreferences, AuthnzOrganization organization) {
        this.dateProvider = dateProvider;
        this.applicationPreferences = applicationPreferences;
        this.organization = organization;
    }


    @Override
    public SCRATCHPromise<FonseV5AuthenticationSession> apply(SCRATCHPair<AuthnzSession, MultiFactorTokens> parameters) {
        AuthnzSession authnzSession = parameters.value0;
        MultiFactorTokens multiFactorTokens = parameters.value1;

        // Read once so all three dates share the same base instant.
        KompatInstant now = dateProvider.now();
        Map<AuthnzSessionTvAccount, FonseFeaturesAvailability> featuresAvailability = AuthenticationUtils.getFeaturesAvailabilityPerTvAccount(authnzSession, applicationPreferences);


        // Each delay in seconds is added to now. Example: now 12:00:00 with expiresIn 3600 and
        // refreshIn 1800 gives expiration 13:00:00 and refresh 12:30:00.
        KompatInstant expirationDate = SCRATCHDateUtils.addSeconds(now, authnzSession.getExpiresInSeconds());
        KompatInstant refreshDate = SCRATCHDateUtils.addSeconds(now, authnzSession.getRefreshInSeconds());
        KompatInstant backgroundRefreshDate = SCRATCHDateUtils.addSeconds(now, authnzSession.getBackgroundRefreshInSeconds());

        // The access and refresh tokens come from the multi-factor tokens, not from the authnz
        // session.
        FonseV5AuthenticationSession authenticationSession = new FonseV5AuthenticationSession(
                authnzSession,
                expirationDate,
                refreshDate,
                backgroundRefreshDate,
                featuresAvailability,
                organization, multiFactorTokens.access_token(),
                multiFactorTokens.refresh_token(),
                AuthenticationUpdateReason.IGNORED
        );


        // No asynchronous work is done, so the promise is resolved immediately.
        return SCRATCHPromise.resolved(authenticationSession);
    }
}
