/*
 * Simulates authentication in memory. Credentials are checked against fixed rules, and TV accounts
 * come from a five-entry table. Every change goes through tryAuthentication: construction,
 * setCredentials, clearCredentials, setNetworkType, or the 60-second timer that rotates the
 * network type. tryAuthentication builds the account list with the guest first and user accounts
 * after, wraps it in an AuthenticationSessionImpl, and publishes it by emitting a new fake
 * connector. currentAuthenticationSession follows the latest connector's session, and the
 * constructor's subscription to it feeds executeAuthenticationSuccess. Credentials can be stored
 * in application preferences and are reloaded at construction when the remember flag is set.
 */
package ca.evtara.fiberemote.core.authentication.fake.impl;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.authentication.AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.AuthenticationUpdateReason;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.authentication.MergedTvAccountsFactory;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationConnector;
import ca.evtara.fiberemote.core.authentication.connector.impl.FakeAuthenticationParameters;
import ca.evtara.fiberemote.core.authentication.connector.impl.FonseContextProvider;
import ca.evtara.fiberemote.core.authentication.connector.impl.FonseV3AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.connector.impl.v5.FonseV5AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.impl.AuthenticationSessionImpl;
import ca.evtara.fiberemote.core.authentication.impl.BaseAuthenticationService;
import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorState;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.dateprovider.impl.DeviceTimeDateProvider;
import ca.evtara.fiberemote.core.fonse.MocksEnvironment;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentials;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzDeviceImpl;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzOrganizations;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSession;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.impl.BooleanApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.core.preferences.keys.impl.StringApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.core.utils.MockObjectsUtils;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationMethod;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationWarningCode;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.authentication.PvrType;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.util.LazyInitReference;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class FakeAuthenticationService extends BaseAuthenticationService implements Externalizable
{

    /**
     * Current credentials. They are set by setCredentials or reloaded from preferences, and are
     * null after clearCredentials or when nothing was remembered at construction.
     */
    private String username;
    private String password;
    private AuthnzOrganization organization;
    /**
     * User accounts keyed 1 to 5. refreshFakeTvAccount rebuilds them on each network change so
     * they carry the current network type, and getRandomTvAccounts reads them from key 1 upward.
     */
    private final Map<Integer, TvAccount> fakeTvAccounts = new HashMap<>();
    /**
     * Holds only BELL_USER_PROFILE, added in the constructor, and is passed to every fake user
     * account. For that reason the WIFI, MOBILE and PAIR lookups in
     * getActiveTvAccountFromCurrentSession match no user account.
     */
    private final List<AuthenticationMethod> authMethods = new ArrayList<>();
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    /**
     * Account list of the latest session, guest first. It is null until the first
     * tryAuthentication, which the constructor triggers.
     */
    private List<MergedTvAccount> tvAccounts;
    /**
     * Receives a new fake connector on every tryAuthentication. authenticationConnector exposes
     * it, and currentAuthenticationSession switches to each new one.
     */
    private final SCRATCHBehaviorSubject<AuthenticationConnector> currentAuthenticationConnector = SCRATCHObservables.behaviorSubject();
    /**
     * One mapping instance, reused by every currentAuthenticationSession call.
     */
    private final AsCurrentSession asCurrentSession = new AsCurrentSession();
    private final MergedTvAccountsFactory fakeMergedTvAccountsFactory;
    private final SCRATCHTimerFactory timerFactory;
    private final DateProvider dateProvider;
    private final NetworkStateService networkStateService;
    private final CrashlyticsAdapter crashlyticsAdapter;
    /**
     * Network type stamped on accounts built from now on. It starts as WIFI_OUT_OF_HOME and
     * advances through rotateNetworkType.
     */
    private NetworkType currentNetworkType;

    public FakeAuthenticationService(MergedTvAccountsFactory fakeMergedTvAccountsFactory, SCRATCHTimerFactory timerFactory,
            ApplicationPreferences preferences, DateProvider dateProvider, NetworkStateService networkStateService,
            CrashlyticsAdapter crashlyticsAdapter)
    {
        super(fakeMergedTvAccountsFactory, preferences, CorePlatform.MOBILE, SCRATCHSynchronousQueue.getInstance(),
                SCRATCHObservables.justFalse());

        // Checked early because tryAuthentication, run below, reads the clock and the factory.
        // timerFactory may be null, which only disables the network rotation.
        Validate.notNull(dateProvider);
        Validate.notNull(fakeMergedTvAccountsFactory);

        this.fakeMergedTvAccountsFactory = fakeMergedTvAccountsFactory;
        this.timerFactory = timerFactory;
        this.dateProvider = dateProvider;
        this.networkStateService = networkStateService;
        this.crashlyticsAdapter = crashlyticsAdapter;
        // Order matters here. authMethods and currentNetworkType must be set before
        // refreshFakeTvAccount builds accounts from them, and the table must be filled before the
        // saved-credentials attempt may read it.
        authMethods.add(AuthenticationMethod.BELL_USER_PROFILE);
        currentNetworkType = NetworkType.WIFI_OUT_OF_HOME;
        refreshFakeTvAccount(authMethods);
        tryAuthenticationWithSavedCredentials();
        scheduleNetworkTypeChange();

        // Subscribed after the first authentication attempt. Each successful emission that carries
        // a session runs executeAuthenticationSuccess with the reason stored in that session, such
        // as BUP_CREDENTIALS_SET or NETWORK_CHANGED.
        currentAuthenticationSession().subscribe(this.subscriptionManager, new SCRATCHConsumer<SCRATCHStateData<AuthenticationSession>>()
        {
            @Override
            public void accept(SCRATCHStateData<AuthenticationSession> result)
            {
                AuthenticationSession session = result.getData();
                if (result.isSuccess() && session != null)
                {
                    executeAuthenticationSuccess(session, session.getUpdateReason());
                }
            }
        });
    }

    private void tryAuthenticationWithSavedCredentials()
    {
        // The remember flag defaults to false, so a missing entry or null preferences lead to a
        // guest-only REFRESHED attempt.
        BooleanApplicationPreferenceKeyImpl rememberCredentialsPrefsKey = new BooleanApplicationPreferenceKeyImpl("fake_authentication_remember_credentials_key", false);
        if(applicationPreferences != null && applicationPreferences.getBoolean(rememberCredentialsPrefsKey))
        {
            // Missing entries read as empty strings. An empty password then yields the
            // BUP_MISSING_PASSWORD warning instead of accounts.
            username = applicationPreferences.getString(new StringApplicationPreferenceKeyImpl("fake_authentication_username_key", ""));
            password = applicationPreferences.getString(new StringApplicationPreferenceKeyImpl("fake_authentication_password_key", ""));
            // The stored string is the key of an AuthnzOrganization constant, as setCredentials writes it.
            organization = AuthnzOrganization.from(applicationPreferences.getString(new StringApplicationPreferenceKeyImpl("fake_authentication_organization_key", "bell")));
            tryAuthentication(AuthenticationUpdateReason.BUP_CREDENTIALS_SET);
        } else

        {
            // REFRESHED never adds user accounts, so the session holds only the guest account.
            tryAuthentication(AuthenticationUpdateReason.REFRESHED);
        }
    }

    private void refreshFakeTvAccount(List<AuthenticationMethod> authMethods)
    {
        fakeTvAccounts.clear();
        // Every account gets the shared authMethods list and the current network type. Keys 1 to 5
        // set the order in which getRandomTvAccounts hands the accounts out.
        fakeTvAccounts.put(1, new FakeTvAccount("Account1", "500 Winchester Road", null, authMethods, null, null, currentNetworkType, TvService.FIBE, PvrType.MEDIAROOM, AuthnzOrganization.BELL));
        fakeTvAccounts.put(2, new FakeTvAccount("Account2", "1600 Amphitheatre Parkway", null, authMethods, null, null, currentNetworkType, TvService.FIBE, PvrType.MEDIAROOM, AuthnzOrganization.BELL));
        fakeTvAccounts.put(3, new FakeTvAccount("Account3", "354 Boston Street", null, authMethods, null, null, currentNetworkType, TvService.FIBE, PvrType.MEDIAROOM, AuthnzOrganization.BELL));
        fakeTvAccounts.put(4, new FakeTvAccount("Account4", "1 Mountain Road", null, authMethods, null, null, currentNetworkType, TvService.FIBE, PvrType.MEDIAROOM, AuthnzOrganization.BELL));
        fakeTvAccounts.put(5, new FakeTvAccount("Account5", "20001 Example Street", null, authMethods, null, null, currentNetworkType, TvService.FIBE, PvrType.MEDIAROOM, AuthnzOrganization.BELL));
    }

    private void scheduleNetworkTypeChange()
    {
        // Each timer fires once, and its callback schedules the next one, giving a repeating
        // 60-second cycle. Without a timer factory the network type never rotates on its own.
        if(timerFactory != null)
        {
            timerFactory.createNew().schedule(new SCRATCHTimerCallback()
            {
                @Override
                public void onTimeCompletion()
                {
                    rotateNetworkType();
                    scheduleNetworkTypeChange();
                }
            }, TimeUnit.SECONDS.toMillis(60));
        }
    }

    private void rotateNetworkType()
    {
        // Cycles from MOBILE to WIFI_IN_HOME to WIFI_OUT_OF_HOME and back to MOBILE, and any other
        // type also goes to MOBILE. Starting from the initial WIFI_OUT_OF_HOME, the first tick
        // after 60 seconds gives MOBILE.
        NetworkType newNetworkType;
        if(currentNetworkType == NetworkType.MOBILE)
        {
            newNetworkType = NetworkType.WIFI_IN_HOME;
        }
        else if(currentNetworkType == NetworkType.WIFI_IN_HOME)
        {
            newNetworkType = NetworkType.WIFI_OUT_OF_HOME;
        }
        else
        {
            newNetworkType = NetworkType.MOBILE;
        }
        setNetworkType(newNetworkType);
    }

    /**
     * A network change keeps the user's accounts only while hasCredentials holds and the
     * credentials are accepted. Otherwise, only the guest account remains.
     */
    public void setNetworkType(NetworkType networkType)
    {
        currentNetworkType = networkType;
        // Accounts are rebuilt before authenticating so that the new session's accounts, guest
        // included, carry the new type.
        refreshFakeTvAccount(authMethods);
        tryAuthentication(AuthenticationUpdateReason.NETWORK_CHANGED);
    }

    @Override
    public void logout()
    {

    }

    @Override
    public void clearCredentials()
    {
        if(applicationPreferences != null)
        {
            // Writing the defaults back clears the remember flag, so a later construction does not
            // reload these credentials.
            applicationPreferences.putBoolean(new BooleanApplicationPreferenceKeyImpl("fake_authentication_remember_credentials_key", false), false);
            applicationPreferences.putString(new StringApplicationPreferenceKeyImpl("fake_authentication_username_key", ""), "");
            applicationPreferences.putString(new StringApplicationPreferenceKeyImpl("fake_authentication_password_key", ""), "");
            applicationPreferences.putString(new StringApplicationPreferenceKeyImpl("fake_authentication_organization_key", "bell"), "bell");
        }
        // With the fields null, hasCredentials is false, and later network changes leave only the
        // guest account.
        username = null;
        password = null;
        organization = null;
        // BUP_CREDENTIALS_REMOVED yields a guest-only session. Its WIFI, MOBILE and PAIR searches
        // find nothing, so the guest becomes active.
        tryAuthentication(AuthenticationUpdateReason.BUP_CREDENTIALS_REMOVED);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> setCredentials(AuthnzCredentials authnzCredentials, boolean rememberCredentials)
    {
        // Fields are set before authenticating because tryAuthentication reads them. When
        // preferences exist, the organization must be non-null for getKey below.
        username = authnzCredentials.getUsername();
        password = authnzCredentials.getPassword();
        organization = authnzCredentials.getOrganization();
        if(applicationPreferences != null)
        {
            // Username and password are stored even when rememberCredentials is false. Only the
            // flag decides whether the constructor reloads them.
            applicationPreferences.putBoolean(new BooleanApplicationPreferenceKeyImpl("fake_authentication_remember_credentials_key", false), rememberCredentials);
            applicationPreferences.putString(new StringApplicationPreferenceKeyImpl("fake_authentication_username_key", ""), username);
            applicationPreferences.putString(new StringApplicationPreferenceKeyImpl("fake_authentication_password_key", ""), password);
            applicationPreferences.putString(new StringApplicationPreferenceKeyImpl("fake_authentication_organization_key", "bell"), organization.getKey());
        }
        tryAuthentication(AuthenticationUpdateReason.BUP_CREDENTIALS_SET);

        // Resolves whatever the outcome. A rejection shows up only as warnings in the published
        // session.
        return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
    }

    public boolean hasCredentials()
    {
        // With NETWORK_CHANGED, decides whether user accounts survive a network change. There it
        // also keeps null fields away from areCredentialsAccepted.
        return username != null && !username.isEmpty() && password != null && !password.isEmpty() && organization != null;
    }

    /**
     * The fake back end accepts a username starting with "dralanor" or "toronto" whose password is
     * that same word.
     */
    private boolean areCredentialsAccepted()
    {
        // For example, "toronto3" with "toronto" passes, while "dralanor" with "toronto" fails
        // because each prefix needs its own word as password. Both fields must be non-null here.
        return (username.startsWith("dralanor") && password.equals("dralanor"))
                || (username.startsWith("toronto") && password.equals("toronto"));
    }

    private void tryAuthentication(AuthenticationUpdateReason reason)
    {
        // Every attempt starts from a fresh guest-only list and an empty token. Only an accepted
        // BUP_CREDENTIALS_SET attempt sets the token.
        List<AuthenticationWarningCode> warnings = new ArrayList<>();
        List<MergedTvAccount> tvAccounts = getGuestTvAccounts();
        String cToken = "";
        if(reason.equals(AuthenticationUpdateReason.BUP_CREDENTIALS_SET))
        {
            // A username of exactly "error" makes the attempt throw. The exception reaches the
            // caller of setCredentials or, when that name was remembered, the constructor.
            if(username != null && username.equals("error"))
            {
                throw new RuntimeException("Should do a refactoring");
            }
            // The blank check comes first, so a blank password reports BUP_MISSING_PASSWORD rather
            // than a wrong-password warning.
            if (!StringUtils.isBlank(password))
            {
                if (areCredentialsAccepted())
                {
                    // For example, username "toronto3" with password "toronto" gives the guest
                    // plus accounts 1 to 3, four entries in all.
                    tvAccounts.addAll(getRandomTvAccounts(username));
                    cToken = "This is a fake ctoken!";
                } else
                {
                    warnings.add(AuthenticationWarningCode.BUP_WRONG_USERNAME_PASSWORD);
                }
            } else
            {
                warnings.add(AuthenticationWarningCode.BUP_MISSING_PASSWORD);
            }
        } else
        {
            // A network change adds the user's accounts again but sets no token, while REFRESHED
            // and BUP_CREDENTIALS_REMOVED leave only the guest. hasCredentials is evaluated first,
            // so areCredentialsAccepted never sees null fields.
            if(hasCredentials() && reason.equals(AuthenticationUpdateReason.NETWORK_CHANGED) && areCredentialsAccepted())
            {
                tvAccounts.addAll(getRandomTvAccounts(username));
            }
        }

        // Listeners receive the previous list before the field is replaced; that list is null on
        // the very first call.
        notifyTvAccountListChanged(this.tvAccounts, tvAccounts);

        // Must be assigned before getActiveTvAccountFromCurrentSession runs, because its lookups
        // read this field.
        this.tvAccounts = tvAccounts;

        // The session holds each merged account's master TvAccount, in list order.
        List<TvAccount> masterTvAccounts = new ArrayList<>();
        List<MergedTvAccount> mergedTvAccounts = this.tvAccounts;
        if(mergedTvAccounts != null)
        {
            for(MergedTvAccount mergedTvAccount : mergedTvAccounts)
            {
                masterTvAccounts.add(mergedTvAccount.getMasterTvAccount());
            }
        }
        // Both expiry dates are set ten minutes after dateProvider's current time. The warnings
        // and the reason travel inside the session to subscribers.
        AuthenticationSessionImpl session = new AuthenticationSessionImpl(masterTvAccounts, cToken, SCRATCHDateUtils.addMinutes(dateProvider.now(), 10), SCRATCHDateUtils.addMinutes(dateProvider.now(), 10), warnings, AuthnzSession.MobileNetworkBrand.UNKNOWN, reason);
        // Emits a new connector holding this session, which reaches the constructor's subscriber
        // through currentAuthenticationSession.
        initializeAuthenticationConnector(session);

        // The active account is read before the new one is chosen, so the change notification gets
        // both.
        MergedTvAccount currentActiveTvAccount = this.getActiveTvAccount();
        MergedTvAccount newActiveTvAccount = getActiveTvAccountFromCurrentSession(reason, session);
        notifyTvAccountChanged(currentActiveTvAccount, newActiveTvAccount, reason);
    }

    /**
     * Chooses the account to activate: the current one when still valid, otherwise one picked by
     * reason, otherwise the guest. It returns null only when the session or its account list is
     * null.
     */
    private MergedTvAccount getActiveTvAccountFromCurrentSession(AuthenticationUpdateReason updateReason, AuthenticationSession session)
    {
        MergedTvAccount activeTvAccount = null;

        if(session != null)
        {
            List<TvAccount> tvAccounts = session.getTvAccounts();
            if (tvAccounts != null)
            {
                MergedTvAccount currentActiveTvAccount = this.getActiveTvAccount();
                // The current account stays active if it is not the guest and the session's list
                // still contains its master account.
                if (currentActiveTvAccount != null && !currentActiveTvAccount.getMasterTvAccount().isGuest()
                        && tvAccounts.contains(currentActiveTvAccount.getMasterTvAccount()))
                {
                    activeTvAccount = currentActiveTvAccount;
                } else
                {
                    switch (updateReason)
                    {
                        case NETWORK_CHANGED:
                            // With authMethods holding only BELL_USER_PROFILE, the WIFI and MOBILE
                            // searches match no user account. This case therefore lands on the
                            // first user account, or on the guest fallback when there is none.
                            activeTvAccount = this.getTvAccountFromAuthenticationMethod(AuthenticationMethod.WIFI);
                            if (activeTvAccount == null)
                            {
                                activeTvAccount = this.getTvAccountFromAuthenticationMethod(AuthenticationMethod.MOBILE);
                                if (activeTvAccount == null)
                                {
                                    activeTvAccount = this.getTvAccountFromAuthenticationMethod(AuthenticationMethod.BELL_USER_PROFILE);
                                }
                            }
                            break;
                        case BUP_CREDENTIALS_SET:
                            // Picks Account1 when credentials were accepted; otherwise the guest
                            // fallback below applies.
                            activeTvAccount = this.getTvAccountFromAuthenticationMethod(AuthenticationMethod.BELL_USER_PROFILE);
                            break;
                        case BUP_CREDENTIALS_REMOVED:
                            activeTvAccount = this.getTvAccountFromAuthenticationMethod(AuthenticationMethod.WIFI);
                            if (activeTvAccount == null)
                            {
                                activeTvAccount = this.getTvAccountFromAuthenticationMethod(AuthenticationMethod.MOBILE);
                                if (activeTvAccount == null)
                                {
                                    activeTvAccount = this.getTvAccountFromAuthenticationMethod(AuthenticationMethod.PAIR);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                if (activeTvAccount == null)
                {
                    // Every list built by tryAuthentication starts with a GUEST_ACCESS account,
                    // and this lookup is what the check below relies on.
                    activeTvAccount = this.getTvAccountFromAuthenticationMethod(AuthenticationMethod.GUEST_ACCESS);
                }
                Validate.notNull(activeTvAccount, "Couldn't get any active account, shouldn't happen.");
            }
        }

        return activeTvAccount;
    }


    /**
     * Linear search that returns the first account, in list order, whose master account lists the
     * method, so the guest is checked before user accounts. Returns null when there is no list or
     * nothing matches.
     */
    private MergedTvAccount getTvAccountFromAuthenticationMethod(AuthenticationMethod method)
    {
        List<MergedTvAccount> tvAccounts = this.tvAccounts;
        if (tvAccounts != null)
        {
            for (MergedTvAccount account : tvAccounts)
            {
                if (account.getMasterTvAccount().getAuthenticationMethods().contains(method))
                {
                    return account;
                }
            }
        }
        return null;
    }


    private List<MergedTvAccount> getGuestTvAccounts()
    {
        // A new guest TvAccount with only GUEST_ACCESS is built on every call. tryAuthentication
        // appends to the returned list, so the list must be mutable.
        List<TvAccount> tvAccounts = new ArrayList<>();
        List<AuthenticationMethod> authenticationMethods = new ArrayList<>();
        authenticationMethods.add(AuthenticationMethod.GUEST_ACCESS);
        tvAccounts.add(new FakeTvAccount("AccountGuest", "Guest Account", null, authenticationMethods, null, null, currentNetworkType, TvService.FIBE, PvrType.MEDIAROOM, AuthnzOrganization.BELL));

        return fakeMergedTvAccountsFactory.createMergedTvAccounts(tvAccounts);
    }

    /**
     * Not random: the last character of the name sets the count, capped at 5 and taken from
     * keys 1 upward. For example, a name ending in the digit 3 gives accounts 1 to 3, and 9 gives
     * 5. A digit 0 gives none, and a non-digit gives 1.
     */
    private List<MergedTvAccount> getRandomTvAccounts(String countUserName)
    {
        List<TvAccount> tvAccounts = new ArrayList<>();

        int count;

        // The last character of the username, when a digit, gives the number of accounts
        if(!countUserName.equals("dralanor"))
        {
            try
            {
                // Only the final character is parsed, so "toronto12" gives 2. charAt needs a
                // non-empty name, and callers pass only names that passed areCredentialsAccepted
                // or the literal "dralanor".
                count = Integer.parseInt(String.valueOf(countUserName.charAt(countUserName.length() - 1)));
            }
            catch (NumberFormatException e)
            {
                count = 1;
            }
        } else
        {
           count = 1;
        }

        // Math.min caps the count at the five table entries. Keys start at 1, hence i + 1.
        for(int i=0; i<Math.min(count, 5); i++)
        {
            tvAccounts.add(fakeTvAccounts.get(i + 1));
        }

        return fakeMergedTvAccountsFactory.createMergedTvAccounts(tvAccounts);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> refreshSession()
    {
        // Resolves at once without building a new session.
        return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
    }

    @Override
    public SCRATCHOperation<AuthnzOrganizations> getOrganizations(String authnzUsername)
    {
        return null;
    }

    @Override
    public SCRATCHPromise<FonseV5AuthenticationSession> createFonseV5AuthenticationSessionPromise(String username, String password, AuthnzOrganization organization)
    {
        return SCRATCHPromise.rejected(new SCRATCHError(0, "Not implemented"));
    }

    @Override
    public SCRATCHOperation<FonseV3AuthenticationSession> createFonseV3AuthenticationSessionOperation(AuthnzCredentials authnzCredentials)
    {
        return null;
    }

    @Override
    public SCRATCHObservable<MultiFactorState> currentMultiFactorState()
    {
        // Always reports the None multi-factor state.
        return SCRATCHObservables.just(MultiFactorState.None.sharedInstance());
    }

    @Override
    public void resetMultiFactorAuthenticationState()
    {

    }

    @Override
    public void notifyMultiFactorState(MultiFactorState multiFactorState)
    {

    }

    @Override
    public void closeSession()
    {
    }

    @Override
    public void cancelRefreshSession()
    {

    }

    @Override
    public void refreshSessionForMobileTvSubscription()
    {

    }

    @Override
    public void initializeAuthenticationConnector(AuthenticationSession session)
    {
        // A new context with empty strings and empty observables is built for each session. The
        // network state service is wrapped in a lazy reference.
        FonseContextProvider contextProvider = new FonseContextProvider(AuthnzDeviceImpl.builder().build(), SCRATCHObservables
                .empty(), "", "", "", "", new LazyInitReference<>(() -> networkStateService));
        currentAuthenticationConnector.notifyEvent(getFakeAuthenticationConnector(session, contextProvider));
    }

    private MocksEnvironment.FakeAuthenticationConnector getFakeAuthenticationConnector(AuthenticationSession session, FonseContextProvider contextProvider)
    {
        // A new connector is made for each session and loaded with it through setSession before it
        // is emitted.
        MocksEnvironment.FakeAuthenticationConnector connector = new MocksEnvironment.FakeAuthenticationConnector(applicationPreferences, new FakeAuthenticationParameters(), crashlyticsAdapter, timerFactory, SCRATCHObservables
                .empty(), dateProvider, contextProvider, SCRATCHObservables.empty(), SCRATCHObservables.empty());
        connector.setSession(session);
        return connector;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<AuthenticationSession>> currentAuthenticationSession()
    {
        // switchMap follows only the latest connector, so sessions from replaced connectors no
        // longer reach subscribers.
        return currentAuthenticationConnector.switchMap(asCurrentSession);
    }


    @Override
    public Map<String, Object> getContext()
    {
        return Collections.emptyMap();
    }

    @Override
    public void purgeAllSessionData()
    {

    }

    @Override
    public void resetRefreshSessionErrorsForIntegrationTests()
    {

    }

    @Override
    public MergedTvAccount getGuestTvAccount()
    {
        // The guest is the sole element of the list that getGuestTvAccounts builds.
        return getGuestTvAccounts().get(0);
    }

    @Override
    public void switchToGuestTvAccount()
    {
        // Activates a newly built guest account through the inherited setMergedTvAccount.
        setMergedTvAccount(getGuestTvAccount());
    }

    @Override
    public MergedTvAccount getBUPTvAccount()
    {
        // The name "dralanor" yields exactly one account, Account1, so this returns it.
        return getRandomTvAccounts("dralanor").get(0);
    }

    @Override
    public void switchToBUPTvAccount()
    {
        setMergedTvAccount(getBUPTvAccount());
    }

    @Override
    public MergedTvAccount getOAuthTvAccount()
    {
        // Returns the same table account as getBUPTvAccount.
        return getRandomTvAccounts("dralanor").get(0);
    }

    @Override
    public void switchToOAuthTvAccount()
    {
        setMergedTvAccount(getOAuthTvAccount());
    }

    @Override
    public SCRATCHObservable<SCRATCHDateProvider> serverTime()
    {
        // Reports the device clock as server time.
        return SCRATCHObservables.just(new DeviceTimeDateProvider());
    }

    @Override
    public void writeExternal(ObjectOutput out)
    {
        // Both serialization directions are routed to
        // MockObjectsUtils.unexpectedSerializationOfAMockClass.
        MockObjectsUtils.unexpectedSerializationOfAMockClass();
    }

    @Override
    public void readExternal(ObjectInput in)
    {
        MockObjectsUtils.unexpectedSerializationOfAMockClass();
    }

    @Override
    public void initWithSerializedSession(AuthenticationSession authenticationSession)
    {
    }

    @Override
    public String getUsername()
    {
        // Null until credentials are set or reloaded, and again after clearCredentials.
        return username;
    }

    @Override
    public SCRATCHObservable<AuthenticationConnector> authenticationConnector()
    {
        // Returns the subject itself, so subscribers see each connector emitted by
        // initializeAuthenticationConnector.
        return currentAuthenticationConnector;
    }

    /**
     * Maps a connector to its own session stream, for the switchMap in
     * currentAuthenticationSession.
     */
    private static class AsCurrentSession implements SCRATCHFunction<AuthenticationConnector, SCRATCHObservable<SCRATCHStateData<AuthenticationSession>>>
    {

        @Override
        public SCRATCHObservable<SCRATCHStateData<AuthenticationSession>> apply(AuthenticationConnector connector)
        {
            return connector.currentAuthenticationSession();
        }
    }
}
