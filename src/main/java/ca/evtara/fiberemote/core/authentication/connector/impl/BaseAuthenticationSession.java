/*
 * Builds an immutable view of an authenticated session from a server session record, the token
 * expiry and refresh instants, per-account feature availability and the organization. The
 * constructor turns the server warnings into client warning codes, wraps each server TV account as
 * a FonseTvAccount, and then drops accounts flagged as unsupported on this client. It may add one
 * extra warning when only a guest account remains supported. The time methods compare the stored
 * instants against a given server time or the device clock. The getters hand out the stored
 * references, so returned lists are the same objects the session holds.
 */
package ca.evtara.fiberemote.core.authentication.connector.impl;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.authentication.AuthenticationSession;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSession;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSessionTvAccount;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationWarningCode;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.kompat.datetime.KompatClock;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseAuthenticationSession implements AuthenticationSession {

    AuthnzSession authnzSession;
    KompatInstant CTokenExpirationDate;
    KompatInstant CTokenRefreshDate;
    KompatInstant CTokenBackgroundRefreshDate;
    Map<AuthnzSessionTvAccount, FonseFeaturesAvailability> featuresAvailability;
    List<AuthenticationWarningCode> authenticationWarningCodes;
    AuthnzOrganization organization;
    List<TvAccount> tvAccountList;

    /**
     * Every argument is checked with Validate.notNull. The featuresAvailability field must be
     * assigned before tvAccountsFromAuthnzSession runs, because that method reads the field rather
     * than the parameter. The warnings list must also exist before the guest check, which may
     * append to it.
     */
    protected BaseAuthenticationSession(AuthnzSession authnzSession, KompatInstant cTokenExpiryDate, KompatInstant cTokenRefreshDate, KompatInstant cTokenBackgroundRefreshDate, Map<AuthnzSessionTvAccount, FonseFeaturesAvailability> featuresAvailability, AuthnzOrganization organization) {
        this.CTokenExpirationDate = Validate.notNull(cTokenExpiryDate);
        this.CTokenRefreshDate = Validate.notNull(cTokenRefreshDate);
        this.CTokenBackgroundRefreshDate = Validate.notNull(cTokenBackgroundRefreshDate);
        this.featuresAvailability = Validate.notNull(featuresAvailability);
        this.authnzSession = Validate.notNull(authnzSession);
        this.authenticationWarningCodes = warningsFromAuthnzSession(authnzSession);
        this.organization = Validate.notNull(organization);

        List<TvAccount> allTVAccounts = tvAccountsFromAuthnzSession(authnzSession, organization);

        // The extra warning is added before unsupported accounts are filtered out, because the
        // check needs the full account list.
        if(sessionContainedOnlyAccountsUnsupportedByPlatform(allTVAccounts)) {
            this.authenticationWarningCodes.add(AuthenticationWarningCode.NO_SUPPORTED_TV_ACCOUNT_FOR_CLIENT);
        }

        this.tvAccountList = removeUnsupportedTVAccountOnPlatform(allTVAccounts);
    }

    @Override
    public String getCToken() {
        return this.authnzSession.getCToken();
    }

    @Override
    public String getSessionId() {
        return this.authnzSession.getSessionId();
    }

    @Override
    public AuthnzSession.MobileNetworkBrand getMobileNetworkBrand() {
        return this.authnzSession.getMobileNetworkBrand();
    }

    /**
     * Expiry is judged against the server time the caller supplies, not the device clock, so a
     * skewed device clock does not change the answer.
     */
    @Override
    public boolean isExpired(KompatInstant currentServerTime) {
        return SCRATCHDateUtils.isInThePast(currentServerTime, CTokenExpirationDate);
    }

    /**
     * Gives the milliseconds from the supplied server time to the foreground refresh instant.
     */
    @Override
    public long getForegroundRefreshInMillis(KompatInstant currentServerTime) {
        return SCRATCHDateUtils.msBetweenDates(currentServerTime, CTokenRefreshDate);
    }

    /**
     * Unlike the foreground variant, this measures from the device clock's current instant to the
     * background refresh instant, so no server time is involved.
     */
    @Override
    public long getBackgroundRefreshIntervalInMillis() {
        return SCRATCHDateUtils.msBetweenDates(KompatClock.System.INSTANCE.now(), CTokenBackgroundRefreshDate);
    }

    /**
     * Each server warning maps to at most two client codes, in the order received. Both
     * BUP_WRONG_USERNAME_PASSWORD and BUP_BACKEND_INTERACTION_ERROR become
     * BUP_WRONG_USERNAME_PASSWORD, so two such warnings yield a duplicate entry. A warning with no
     * case here adds nothing. The returned ArrayList is mutable, which the constructor relies on.
     */
    private List<AuthenticationWarningCode> warningsFromAuthnzSession(AuthnzSession authnzSession) {
        List<AuthenticationWarningCode> warnings = new ArrayList<AuthenticationWarningCode>();
        for (AuthnzSession.Warning warning : authnzSession.getWarnings()) {
            switch (warning) {
                case BUP_ACCOUNT_DISABLED:
                    warnings.add(AuthenticationWarningCode.BUP_ACCOUNT_DISABLED);
                    break;
                case BUP_WRONG_USERNAME_PASSWORD:
                case BUP_BACKEND_INTERACTION_ERROR:
                    warnings.add(AuthenticationWarningCode.BUP_WRONG_USERNAME_PASSWORD);
                    break;
                case BUP_ACCOUNT_LOCKED:
                    warnings.add(AuthenticationWarningCode.BUP_ACCOUNT_LOCKED);
                    break;
                case BUP_NO_LINKED_TV_ACCOUNT:
                    warnings.add(AuthenticationWarningCode.BUP_NO_LINKED_TV_ACCOUNT);
                    // With this platform feature on, a single BUP_NO_LINKED_TV_ACCOUNT warning
                    // produces two codes: the plain one followed by the guest-service variant.
                    if (CorePlatform.getCurrentPlatform().isFeatureEnabled(Feature.LOGIN_BUP_NO_LINKED_TV_ACCOUNT_FOR_GUEST_TV_SERVICE_ERROR)) {
                        warnings.add(AuthenticationWarningCode.BUP_NO_LINKED_TV_ACCOUNT_FOR_GUEST_TV_SERVICE);
                    }
                    break;
                case BUP_MISSING_PASSWORD:
                    warnings.add(AuthenticationWarningCode.BUP_MISSING_PASSWORD);
                    break;
                case ALL_ACCOUNTS_DISABLED:
                    warnings.add(AuthenticationWarningCode.BUP_ALL_ACCOUNTS_DISABLED);
                    break;
                case OAUTH_ACCOUNT_DISABLED:
                    warnings.add(AuthenticationWarningCode.OAUTH_ACCOUNT_DISABLED);
                    break;
                case APPLE_PRIVATE_RELAY_DETECTED:
                    warnings.add(AuthenticationWarningCode.APPLE_PRIVATE_RELAY_DETECTED);
                    break;
            }
        }
        return warnings;
    }

    /**
     * Returns true only when there is more than one account and exactly one lacks
     * UNSUPPORTED_TV_ACCOUNT_FOR_CLIENT, and that one is a guest. For example, three accounts with
     * two flagged and the remaining one a guest gives true. A single guest account gives false,
     * and so do two unflagged accounts.
     */
    private boolean sessionContainedOnlyAccountsUnsupportedByPlatform(List<TvAccount> allTVAccounts) {
        List<TvAccount> supportedTVAccounts = new ArrayList<TvAccount>();
        for (TvAccount tvAccount : allTVAccounts) {
            if (!tvAccount.getWarnings().contains(AuthenticationWarningCode.UNSUPPORTED_TV_ACCOUNT_FOR_CLIENT)) {
                supportedTVAccounts.add(tvAccount);
            }
        }

        return allTVAccounts.size() > 1 && supportedTVAccounts.size() == 1 && supportedTVAccounts.get(0).isGuest();
    }

    /**
     * Builds one FonseTvAccount per server account, in server order. Features come from the map
     * lookup, which yields null for an account with no entry.
     */
    private List<TvAccount> tvAccountsFromAuthnzSession(AuthnzSession authnzSession, AuthnzOrganization organization) {
        List<TvAccount> tvAccounts = new ArrayList<TvAccount>(authnzSession.getTvAccounts().size());
        for (AuthnzSessionTvAccount authnzSessionTvAccount : authnzSession.getTvAccounts()) {
            tvAccounts.add(new FonseTvAccount(authnzSessionTvAccount, featuresAvailability.get(authnzSessionTvAccount), organization));
        }
        return tvAccounts;
    }

    /**
     * Keeps, in order, every account whose warnings lack UNSUPPORTED_TV_ACCOUNT_FOR_CLIENT. An
     * empty input gives an empty list.
     */
    private List<TvAccount> removeUnsupportedTVAccountOnPlatform(List<TvAccount> allTVAccounts) {
        List<TvAccount> supportedTVAccounts = new ArrayList<TvAccount>();
        for (TvAccount tvAccount : allTVAccounts) {
            if(!tvAccount.getWarnings().contains(AuthenticationWarningCode.UNSUPPORTED_TV_ACCOUNT_FOR_CLIENT)) {
                supportedTVAccounts.add(tvAccount);
            }
        }
        return supportedTVAccounts;
    }

    @Override
    public AuthnzSession getAuthnzSession() {
        return authnzSession;
    }

    public KompatInstant getCTokenBackgroundRefreshDate() {
        return CTokenBackgroundRefreshDate;
    }

    @Override
    public KompatInstant getCTokenExpiryDate() {
        return CTokenExpirationDate;
    }

    public KompatInstant getCTokenRefreshDate() {
        return CTokenRefreshDate;
    }

    public Map<AuthnzSessionTvAccount, FonseFeaturesAvailability> getFeaturesAvailability() {
        return featuresAvailability;
    }

    public AuthnzOrganization getOrganization() {
        return organization;
    }

    /**
     * Only accounts that passed the platform filter are returned. Accounts removed in the
     * constructor cannot be reached through this session.
     */
    @Override
    public List<TvAccount> getTvAccounts() {
        return tvAccountList;
    }

    @Override
    public List<AuthenticationWarningCode> getWarnings() {
        return authenticationWarningCodes;
    }
}
