/*
 * Authentication session that adds an update reason and stored application preferences to the base
 * session. The first constructor turns the server's relative lifetimes in seconds into absolute
 * instants and delegates to the second, which hands the dates, features map and organization to
 * the superclass. expiredSession clones a session with every date set to the epoch so that it
 * reads as already past.
 */
package ca.evtara.fiberemote.core.authentication.connector.impl;

import ca.evtara.fiberemote.core.authentication.AuthenticationUpdateReason;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSession;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSessionTvAccount;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Map;

import javax.annotation.Nonnull;

public class FonseV3AuthenticationSession extends BaseAuthenticationSession {

    private final @Nonnull AuthenticationUpdateReason updateReason;
    private final @Nonnull ApplicationPreferences applicationPreferences;

    public FonseV3AuthenticationSession(@Nonnull AuthnzSession authnzSession,
                                        @Nonnull ApplicationPreferences preferences,
                                        @Nonnull Map<AuthnzSessionTvAccount, FonseFeaturesAvailability> featuresAvailabilityMap,
                                        SCRATCHDateProvider dateProvider,
                                        @Nonnull AuthenticationUpdateReason updateReason,
                                        @Nonnull AuthnzOrganization organization) {
        // Each of the three offsets is added to its own dateProvider.now() call, so the bases can
        // differ by the time between calls; e.g. expiry 3600 and refresh 1800 seconds at time T
        // give T+3600s and T+1800s.
        this(authnzSession,
                preferences,
                SCRATCHDateUtils.addSeconds(dateProvider.now(), authnzSession.getExpiresInSeconds()),
                SCRATCHDateUtils.addSeconds(dateProvider.now(), authnzSession.getRefreshInSeconds()),
                SCRATCHDateUtils.addSeconds(dateProvider.now(), authnzSession.getBackgroundRefreshInSeconds()),
                featuresAvailabilityMap,
                updateReason,
                organization);
    }

    public FonseV3AuthenticationSession(@Nonnull AuthnzSession authnzSession,
                                        @Nonnull ApplicationPreferences preferences,
                                        @Nonnull KompatInstant expirationDate,
                                        @Nonnull KompatInstant refreshDate,
                                        @Nonnull KompatInstant backgroundRefreshDate,
                                        @Nonnull Map<AuthnzSessionTvAccount, FonseFeaturesAvailability> featuresAvailabilityMap,
                                        @Nonnull AuthenticationUpdateReason updateReason,
                                        @Nonnull AuthnzOrganization organization) {
        super(authnzSession, expirationDate, refreshDate, backgroundRefreshDate, featuresAvailabilityMap, organization);
        // The check runs after the superclass constructor, so a null preferences argument fails
        // only once the base state has been built.
        Validate.notNull(preferences);

        this.updateReason = updateReason;
        this.applicationPreferences = preferences;
    }

    /**
     * Copies the old session's record, preferences, features map and organization, but sets
     * expiry, refresh and background refresh to the epoch instant (zero milliseconds), earlier
     * than any current time, and marks the update reason IGNORED.
     */
    public static FonseV3AuthenticationSession expiredSession(FonseV3AuthenticationSession old) {
        final KompatInstant expiredSessionDate = KompatInstant.Companion.fromEpochMilliseconds(0L);
        return new FonseV3AuthenticationSession(
                old.authnzSession,
                old.applicationPreferences,
                expiredSessionDate,
                expiredSessionDate,
                expiredSessionDate,
                old.featuresAvailability,
                AuthenticationUpdateReason.IGNORED,
                old.organization);
    }

    @Nonnull
    @Override
    public String toString() {
        // Reads the session data through the base getters; the update reason and preferences are
        // not printed.
        return "FonseV3AuthenticationSession{" +
                "authnzSession=" + getAuthnzSession() +
                ", tvAccountList=" + getTvAccounts() +
                ", authenticationWarningCodes=" + getWarnings() +
                ", CTokenExpirationDate=" + getCTokenExpiryDate() +
                '}';
    }

    @Override
    public @Nonnull
    AuthenticationUpdateReason getUpdateReason() {
        return updateReason;
    }

}
