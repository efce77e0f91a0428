/*
 * Keeps the list of merged TV accounts and the active one. Both are published through behavior
 * subjects on the given dispatch queue, and the active master account id is stored in application
 * preferences. After a session is obtained, subclasses call executeAuthenticationSuccess. It
 * merges the session's accounts, publishes the list if it changed, picks an active account, stores
 * its id and publishes an ActiveTvAccountInfo holding the old account, the new account and the
 * reason. The pick goes in this order: a non-guest swap for mobile subscriptions, then the account
 * holding a remembered id, then credentials, network and guest access. setMergedTvAccount is the
 * manual path, and the header provider, set once, gets each new info before observers do.
 */
package ca.evtara.fiberemote.core.authentication.impl;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.AuthenticationUpdateReason;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.authentication.MergedTvAccountsFactory;
import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorState;
import ca.evtara.fiberemote.core.credential.AuthenticatedHttpHeaderProvider;
import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationMethod;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;

import java.util.List;
import java.util.Set;

public abstract class BaseAuthenticationService implements AuthenticationService {
    // Update reasons for which a launcher login does not trigger an automatic TV account selection.
    private static final Set<AuthenticationUpdateReason> LAUNCHER_LOGIN_IGNORE_REASON = TiCollectionsUtils.setOf(AuthenticationUpdateReason.ACTIVE_TV_ACCOUNT_MANUALLY_CHANGED,
        AuthenticationUpdateReason.IGNORED,
        AuthenticationUpdateReason.UNKNOWN);

    private final MergedTvAccountsFactory mergedTvAccountsFactory;
    protected final ApplicationPreferences applicationPreferences;

    /**
     * Created without the dispatch queue, unlike the account subjects below. Subclasses feed it
     * through notifyMultiFactorAuthenticationState.
     */
    protected final SCRATCHBehaviorSubject<MultiFactorState> multiFactorStateObservable = SCRATCHObservables.behaviorSubject();
    protected final Logger                              logger   = LoggerFactory.withName(this).withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG).build();

    private HttpHeaderProvider authenticationHeaderProvider;
    /**
     * Read once at construction. It only gates the network-based step of the fallback selection.
     */
    private final boolean isAutoTvAccountSelectionEnabled;
    /**
     * Master id of the active account. It is loaded from preferences at construction and written
     * by setActiveTvAccountIfPossible. It is set to null for SSO_TOKEN_PROVIDED updates, and when
     * no previously selected account is found, before the fallback pick.
     */
    private String currentlyActiveTvAccountId;

    /**
     * The last TV account id that was selected, if any. It's updated when the account is changed manually
     * and when the currently active one can no longer be found. It's used as a fallback when looking for the
     * previously selected TV account.
     */
    private String lastValidSelectedTvAccountId;
    /**
     * Only its current value is captured during selection. No value, or false, counts as not a
     * launcher login.
     */
    private final SCRATCHObservable<Boolean> isLauncherLoginObservable;
    protected final SCRATCHBehaviorSubject<ActiveTvAccountInfo> activeMergedTvAccountInfoObservable;
    private final SCRATCHBehaviorSubject<List<MergedTvAccount>> tvAccountListObservable;
    /**
     * Maps each published info to its master account id, or null when the info has no account.
     * distinctUntilChanged drops repeats, so selecting another merged account with the same master
     * id emits nothing here.
     */
    private final SCRATCHObservable<String> currentActiveMasterTvAccountIdObservable;

    /**
     * applicationPreferences may be null. In that case no id is read or stored, and the remembered
     * id starts as null. The id observable is built last because it maps the active-info subject
     * created just before it.
     */
    protected BaseAuthenticationService(MergedTvAccountsFactory mergedTvAccountsFactory, ApplicationPreferences applicationPreferences, CorePlatform corePlatform, SCRATCHDispatchQueue dispatchQueue, SCRATCHObservable<Boolean> isLauncherLoginObservable) {
        this.mergedTvAccountsFactory = mergedTvAccountsFactory;
        this.applicationPreferences = applicationPreferences;
        this.isAutoTvAccountSelectionEnabled = corePlatform.isFeatureEnabled(Feature.APP_STARTUP_AUTO_TV_ACCOUNT_SELECT);
        this.isLauncherLoginObservable = isLauncherLoginObservable;
        if (applicationPreferences != null) {
            currentlyActiveTvAccountId = applicationPreferences.getString(FonseApplicationPreferenceKeys.ACTIVE_TV_ACCOUNT_ID);
        }

        this.activeMergedTvAccountInfoObservable = SCRATCHObservables.behaviorSubject(dispatchQueue);
        this.tvAccountListObservable = SCRATCHObservables.behaviorSubject(dispatchQueue);
        this.currentActiveMasterTvAccountIdObservable = activeMergedTvAccountInfoObservable.map(new ExtractTvAccountIdFromTvAccountInfoFunction()).distinctUntilChanged();
    }
    
    @Override
    public void setAuthenticationHeaderProvider(HttpHeaderProvider authenticationHeaderProvider) {
        // A second call fails this validation, so the provider is fixed for the life of the
        // service.
        Validate.isTrue(this.authenticationHeaderProvider == null, "This must be called only once to set the HttpHeaderProvider that provides the Ctoken and the tvAccount has the first listener to be called");
        this.authenticationHeaderProvider = authenticationHeaderProvider;

        // Ensure that the HTTP Header Provider is immediately synchronized.
        notifyActiveTvAccountInfoToHeaderProvider(activeMergedTvAccountInfoObservable.getLastResult());
    }

    private void notifyActiveTvAccountInfoToHeaderProvider(final ActiveTvAccountInfo activeTvAccountInfo) {
        // Only an AuthenticatedHttpHeaderProvider receives account info. Any other provider given
        // to the setter is kept but never updated here.
        if (authenticationHeaderProvider != null && authenticationHeaderProvider instanceof AuthenticatedHttpHeaderProvider) {
            AuthenticatedHttpHeaderProvider authenticatedHttpHeaderProvider = (AuthenticatedHttpHeaderProvider) authenticationHeaderProvider;
            authenticatedHttpHeaderProvider.setActiveTvAccountInfo(activeTvAccountInfo);
        }
    }

    @Override
    public void setMergedTvAccount(MergedTvAccount mergedTvAccount) {
        // The previous account is read before anything changes, so the published info carries both
        // sides. With a null account, the stored id is left alone. An info with a null active
        // account is still published, because notifyTvAccountChanged always publishes a null new
        // account.
        MergedTvAccount previousMergedTvAccount = getActiveTvAccount();
        setActiveTvAccountIfPossible(mergedTvAccount);
        // Copies the id just stored, so later session updates can still find this account through
        // the fallback id even after currentlyActiveTvAccountId is cleared.
        lastValidSelectedTvAccountId = currentlyActiveTvAccountId;
        notifyTvAccountChanged(previousMergedTvAccount, mergedTvAccount, AuthenticationUpdateReason.ACTIVE_TV_ACCOUNT_MANUALLY_CHANGED);
    }

    protected MergedTvAccount getActiveTvAccount() {
        ActiveTvAccountInfo activeTvAccountInfo = activeMergedTvAccountInfoObservable.getLastResult();
        // Null before the first publication, or when the last info has no account.
        return activeTvAccountInfo != null ? activeTvAccountInfo.getActiveTvAccount() : null;
    }

    protected List<MergedTvAccount> getTvAccounts() {
        // Null until a first list has been published.
        return tvAccountListObservable.getLastResult();
    }

    protected void notifyMultiFactorAuthenticationState(MultiFactorState multiFactorState) {
        this.multiFactorStateObservable.notifyEvent(multiFactorState);
    }

    /**
     * Updates the TV account list and the active {@link TvAccount} from a successful {@link AuthenticationSession}.
     * @param authenticationSession Object containing all the TvAccounts.
     * @param authenticationUpdateReason Reason for which the tv account was changed.
     */
    protected void executeAuthenticationSuccess(AuthenticationSession authenticationSession, AuthenticationUpdateReason authenticationUpdateReason) {
        // With no factory, the whole update does nothing: no list and no active account are
        // published.
        if (mergedTvAccountsFactory != null) {
            List<MergedTvAccount> previousTvAccounts = getTvAccounts();
            List<TvAccount> tvAccounts = authenticationSession.getTvAccounts();
            List<MergedTvAccount> tvAccountList = mergedTvAccountsFactory.createMergedTvAccounts(tvAccounts);
            // The list is published before the active account is chosen and published.
            notifyTvAccountListChanged(previousTvAccounts, tvAccountList);

            MergedTvAccount previousMergedTvAccount = getActiveTvAccount();
            // Selection may clear currentlyActiveTvAccountId or move it into
            // lastValidSelectedTvAccountId. setActiveTvAccountIfPossible then stores the id of
            // whatever account was chosen.
            MergedTvAccount mergedTvAccount = getActiveTvAccountFromSession(tvAccountList, authenticationUpdateReason);
            setActiveTvAccountIfPossible(mergedTvAccount);

            notifyTvAccountChanged(previousMergedTvAccount, mergedTvAccount, authenticationUpdateReason);
        }
    }

    protected void notifyTvAccountListChanged(List<MergedTvAccount> old, List<MergedTvAccount> actual) {
        // Publishes when the lists differ by equals and are not the same reference. For example,
        // an old null with a new null is skipped because the references match. An old list equal
        // to a fresh new list is also skipped, while an old null with a non-null new list is
        // published.
        if ((old == null || !old.equals(actual)) && old != actual) {
            tvAccountListObservable.notifyEvent(actual);
        }
    }

    protected void notifyTvAccountChanged(MergedTvAccount oldMergedTvAccount, MergedTvAccount mergedTvAccount, AuthenticationUpdateReason authenticationUpdateReason) {
        logger.d("notifyTvAccountChanged %s %s (previous: %s)", authenticationUpdateReason, mergedTvAccount, oldMergedTvAccount);
        // Publishes when the new account is null, even if the old one was also null, or when it is
        // not equal to the old one. For example, old A and new A' with A' equal to A publishes
        // nothing, and the header provider is not touched either.
        if (mergedTvAccount == null || !mergedTvAccount.equals(oldMergedTvAccount)) {
            logger.d("notifyTvAccountChanged not equals");
            ActiveTvAccountInfo activeTvAccountInfo = new ActiveTvAccountInfoImpl(oldMergedTvAccount, mergedTvAccount, authenticationUpdateReason);
            // The header provider is updated before the subject notifies its observers.
            notifyActiveTvAccountInfoToHeaderProvider(activeTvAccountInfo);
            activeMergedTvAccountInfoObservable.notifyEvent(activeTvAccountInfo);
        }
    }

    private void setActiveTvAccountIfPossible(MergedTvAccount mergedTvAccount) {
        // A null account leaves both the field and the stored preference as they were.
        if (mergedTvAccount != null) {
            String tvAccountId = mergedTvAccount.getMasterTvAccount().getTvAccountId();
            currentlyActiveTvAccountId = tvAccountId;
            if (applicationPreferences != null) {
                applicationPreferences.putString(FonseApplicationPreferenceKeys.ACTIVE_TV_ACCOUNT_ID, tvAccountId);
            }
        }
    }

    /**
     * Returns an active TV account based on the reason for which the TV account was changed.
     * @param mergedTvAccounts The possible active accounts.
     * @param authenticationUpdateReason The reason for which the TV account must change.
     * @return Returns an active TV account, or null if there is no account.
     */
    private MergedTvAccount getActiveTvAccountFromSession(List<MergedTvAccount> mergedTvAccounts, AuthenticationUpdateReason authenticationUpdateReason) {
        // For an empty list, no remembered id is changed. The caller then stores nothing and
        // publishes a null active account.
        if (mergedTvAccounts.isEmpty()) {
            return null;
        }

        // A null or false value from the launcher observable counts as not a launcher login.
        boolean isAppStartingWithLauncherLogin = SCRATCHObservableUtil.captureInnerValueOrNull(isLauncherLoginObservable) == Boolean.TRUE;

        MergedTvAccount previouslySelectedTvAccount = getPreviouslySelectedTvAccount(mergedTvAccounts, authenticationUpdateReason, isAppStartingWithLauncherLogin);
        MergedTvAccount activeMobileTvAccountIfCurrentTvAccountIsGuest = null;
        // The guest-to-real-account swap is tried only for MOBILE_TV_SUBSCRIPTION, and only when
        // the remembered account is a guest.
        if (authenticationUpdateReason == AuthenticationUpdateReason.MOBILE_TV_SUBSCRIPTION) {
            activeMobileTvAccountIfCurrentTvAccountIsGuest = getActiveMobileTvAccountIfCurrentTvAccountIsGuest(mergedTvAccounts, previouslySelectedTvAccount);
        }

        if (activeMobileTvAccountIfCurrentTvAccountIsGuest != null) {
            return activeMobileTvAccountIfCurrentTvAccountIsGuest;
        } else if (previouslySelectedTvAccount != null) {
            return previouslySelectedTvAccount;
        } else {
            // A non-null current id is kept as the fallback id before being cleared. With a null
            // current id, the older fallback id survives.
            if (currentlyActiveTvAccountId != null) {
                lastValidSelectedTvAccountId = currentlyActiveTvAccountId;
            }
            currentlyActiveTvAccountId = null;
            return selectFallbackTvAccountBasedOnUpdateReason(mergedTvAccounts, authenticationUpdateReason, isAutoTvAccountSelectionEnabled, isAppStartingWithLauncherLogin);
        }
    }

    private MergedTvAccount getPreviouslySelectedTvAccount(List<MergedTvAccount> mergedTvAccounts, AuthenticationUpdateReason authenticationUpdateReason, boolean isLauncherLogin) {
        // SSO_TOKEN_PROVIDED ignores remembered ids, which pushes the caller to the fallback. That
        // reason always enables the credential and network steps there. Because the current id is
        // cleared here, the caller's copy into lastValidSelectedTvAccountId is skipped.
        boolean isAutomaticTVAccountSelectOnAppStartup = authenticationUpdateReason == AuthenticationUpdateReason.SSO_TOKEN_PROVIDED;
        if (isAutomaticTVAccountSelectOnAppStartup) {
            currentlyActiveTvAccountId = null;
            return null;
        }

        MergedTvAccount mergedTvAccountContainingLastActiveTvAccountId = getMergedTvAccountContainingLastActiveTvAccountId(mergedTvAccounts, currentlyActiveTvAccountId, lastValidSelectedTvAccountId);
        // On a launcher login, a remembered guest account is dropped. The fallback then tries
        // credentials and network unless the reason is in LAUNCHER_LOGIN_IGNORE_REASON, in which
        // case it picks a guest account.
        boolean isAutomaticTVAccountSelectOnAppStartupWithLauncherLogin = isLauncherLogin && mergedTvAccountContainingLastActiveTvAccountId != null && mergedTvAccountContainingLastActiveTvAccountId.getMasterTvAccount().isGuest();
        if (isAutomaticTVAccountSelectOnAppStartupWithLauncherLogin) {
            return null;
        }
        return mergedTvAccountContainingLastActiveTvAccountId;
    }

    private static MergedTvAccount getMergedTvAccountContainingLastActiveTvAccountId(List<MergedTvAccount> mergedTvAccounts, String activeTvAccountId, String lastValidSelectedTvAccountId) {
        // The search runs if either id is non-empty. The first account in list order containing
        // either id wins, with no preference for the active id. For example, with list [X holding
        // "b", Y holding "a"], active "a" and fallback "b", the result is X.
        if (SCRATCHStringUtils.isNotEmpty(activeTvAccountId) || SCRATCHStringUtils.isNotEmpty(lastValidSelectedTvAccountId)) {
            for (MergedTvAccount mergedTvAccount : mergedTvAccounts) {
                if (mergedTvAccount.getMergedTvAccountIds().contains(activeTvAccountId) || mergedTvAccount.getMergedTvAccountIds().contains(lastValidSelectedTvAccountId)) {
                    return mergedTvAccount;
                }
            }
        }
        return null;
    }

    private static MergedTvAccount getActiveMobileTvAccountIfCurrentTvAccountIsGuest(List<MergedTvAccount> mergedTvAccounts, MergedTvAccount activeTvAccount) {
        // Needs at least two accounts and a guest master on the remembered account. It returns the
        // first non-guest master in list order, or null when all are guests.
        boolean hasMultipleTvAccounts = mergedTvAccounts.size() > 1;
        boolean isCurrentTvAccountGuest = (activeTvAccount != null && activeTvAccount.getMasterTvAccount().isGuest());
        if (hasMultipleTvAccounts && isCurrentTvAccountGuest) {
            for (MergedTvAccount mergedTvAccount : mergedTvAccounts) {
                if (!mergedTvAccount.getMasterTvAccount().isGuest()) {
                    return mergedTvAccount;
                }
            }
        }
        return null;
    }

    /**
     * Returns a TV account valid according to the {@link AuthenticationUpdateReason} if any,
     * otherwise returns a guest account.
     * @param tvAccounts A TV account list.
     * @param authenticationUpdateReason The reason for which the TV account was changed.
     * @param isAutoTvAccountSelectionEnabled True if we are allowed to select a TV account based on the network.
     * @param isLauncherslLogin True if we are starting from a Launcher Login.
     * @return Returns a valid TV account if any is available, otherwise a guest TV account.
     */
    private static MergedTvAccount selectFallbackTvAccountBasedOnUpdateReason(List<MergedTvAccount> tvAccounts, AuthenticationUpdateReason authenticationUpdateReason, boolean isAutoTvAccountSelectionEnabled, boolean isLauncherslLogin) {
        MergedTvAccount activeTvAccount = null;
        // Automatic selection happens for FIRST_TIME_AUTO_LOGIN, for SSO_TOKEN_PROVIDED, or on a
        // launcher login whose reason is not ignored. For example, a launcher login with
        // ACTIVE_TV_ACCOUNT_MANUALLY_CHANGED goes straight to the guest pick.
        boolean isAutomaticTVAccountSelectOnAppStartup = authenticationUpdateReason == AuthenticationUpdateReason.FIRST_TIME_AUTO_LOGIN || authenticationUpdateReason == AuthenticationUpdateReason.SSO_TOKEN_PROVIDED
                || (isLauncherslLogin && !LAUNCHER_LOGIN_IGNORE_REASON.contains(authenticationUpdateReason));
        if (isAutomaticTVAccountSelectOnAppStartup) {
            activeTvAccount = selectTvAccountBasedOnProvidedCredentials(tvAccounts);
            // The network step runs only when the startup auto-select feature is enabled and no
            // credential match was found.
            if (activeTvAccount == null && isAutoTvAccountSelectionEnabled) {
                activeTvAccount = selectTvAccountBasedOnNetwork(tvAccounts);
            }
        }
        if (activeTvAccount == null) {
            activeTvAccount = selectGuestTvAccount(tvAccounts);
        }
        // If no account offers GUEST_ACCESS and nothing was matched earlier, this validation fails
        // instead of returning null.
        Validate.notNull(activeTvAccount, "Couldn't get any active account, shouldn't happen.");
        return activeTvAccount;
    }

    private static MergedTvAccount selectTvAccountBasedOnProvidedCredentials(List<MergedTvAccount> tvAccounts) {
        // Methods are tried in order SSO, BELL_USER_PROFILE, PAIR, and each pass scans the whole
        // list. So an SSO account late in the list beats a PAIR account at the front.
        MergedTvAccount foundTvAccount = getTvAccountForAuthenticationMethod(AuthenticationMethod.SSO, tvAccounts);
        if (foundTvAccount == null) {
            foundTvAccount = getTvAccountForAuthenticationMethod(AuthenticationMethod.BELL_USER_PROFILE, tvAccounts);
        }
        if (foundTvAccount == null) {
            foundTvAccount = getTvAccountForAuthenticationMethod(AuthenticationMethod.PAIR, tvAccounts);
        }
        return foundTvAccount;
    }

    private static MergedTvAccount selectTvAccountBasedOnNetwork(List<MergedTvAccount> tvAccounts) {
        // A WIFI match is preferred over a MOBILE one, whatever their list order.
        MergedTvAccount foundTvAccount = getTvAccountForAuthenticationMethod(AuthenticationMethod.WIFI, tvAccounts);
        if (foundTvAccount == null) {
            foundTvAccount = getTvAccountForAuthenticationMethod(AuthenticationMethod.MOBILE, tvAccounts);
        }
        return foundTvAccount;
    }

    private static MergedTvAccount selectGuestTvAccount(List<MergedTvAccount> tvAccounts) {
        return getTvAccountForAuthenticationMethod(AuthenticationMethod.GUEST_ACCESS, tvAccounts);
    }

    /**
     * Returns the first TV account in the list whose master {@link ca.evtara.fiberemote.ticore.authentication.TvAccount TV Account}
     * supports the given authentication method.
     * @param authenticationMethod Authentication method for which we want to get a TV Account.
     * @param tvAccounts The TV Account list to search.
     * @return Returns the first matching TV Account. If none matched, returns null.
     */
    private static MergedTvAccount getTvAccountForAuthenticationMethod(AuthenticationMethod authenticationMethod, List<MergedTvAccount> tvAccounts) {
        // Only the master account's methods are checked, and the first match in list order is
        // returned.
        for (MergedTvAccount mergedTvAccount : tvAccounts) {
            TvAccount tvAccount = mergedTvAccount.getMasterTvAccount();
            if (tvAccount.getAuthenticationMethods().contains(authenticationMethod)) {
                return mergedTvAccount;
            }
        }
        return null;
    }

    @Override
    public SCRATCHObservable<String> currentActiveMasterTvAccountId() {
        return currentActiveMasterTvAccountIdObservable;
    }
    @Override
    public SCRATCHObservable<ActiveTvAccountInfo> currentActiveTvAccountInfo() {
        return activeMergedTvAccountInfoObservable;
    }

    @Override
    public SCRATCHObservable<List<MergedTvAccount>> currentTvAccountList() {
        return tvAccountListObservable;
    }

    private static class ExtractTvAccountIdFromTvAccountInfoFunction implements SCRATCHFunction<ActiveTvAccountInfo, String> {
        @Override
        public String apply(ActiveTvAccountInfo value) {
            // A value without an active account maps to a null id, which distinctUntilChanged in
            // the constructor then handles like any other id.
            MergedTvAccount activeTvAccount = value.getActiveTvAccount();
            return activeTvAccount != null ? activeTvAccount.getMasterTvAccount().getTvAccountId() : null;
        }
    }
}
