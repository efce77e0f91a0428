package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.MutableStringAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.MutableStringAdapterFromString;
import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsLog;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfigurationAwareList;
import ca.evtara.fiberemote.core.authentication.impl.NoSessionConfiguration;
import ca.evtara.fiberemote.core.authentication.impl.SessionConfigurationImpl;
import ca.evtara.fiberemote.core.authentication.impl.login.SessionConfigurationComparator;
import ca.evtara.fiberemote.core.authentication.privileges.impl.PrivilegedAccountMonitorImpl;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHSerializableHotObservable;
import ca.evtara.fiberemote.core.fonse.environment.impl.NotRunningOnDefaultEnvironmentMonitorImpl;
import ca.evtara.fiberemote.core.fonse.impl.AuthenticationNetworkTypeImpl;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.operation.BackgroundQueues;
import ca.evtara.fiberemote.core.operation.HttpOperationFactory;
import ca.evtara.fiberemote.core.operation.SimpleOperationFactory;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.UpdatableInMemoryApplicationPreferenceStoreLayer;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.util.CoreString;
import ca.evtara.fiberemote.ticore.util.TokenResolver;
import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This is the base environment. It builds the authentication service, tracks the current session
 * and merged TV account, and publishes session configurations to preferences, observers and
 * session-aware objects. It also starts long-lived managers.
 */
public abstract class BaseEnvironment implements ApplicationServiceFactory, CoreInitializedEnvironment {

    private final SCRATCHSubscriptionManager subscriptionManager;

    /**
     * This holds the latest session state from the combined subscription. It is null until the
     * first emission.
     */
    private final AtomicReference<SCRATCHStateData<AuthenticationSession>> currentAuthenticationSessionStateData = new AtomicReference<>();
    /**
     * This holds the last account applied by applyNewTvAccountInfoIfChanged. It is null until an
     * account is applied.
     */
    private final AtomicReference<MergedTvAccount> currentMergedTvAccount = new AtomicReference<>();
    private final BaseEnvironmentLazyInitReferences referencesBE = new BaseEnvironmentLazyInitReferences();

    private NotRunningOnDefaultEnvironmentMonitorImpl notRunningOnDefaultEnvironmentMonitor;

    private PrivilegedAccountMonitorImpl privilegedAccountMonitor;

    protected String environmentKey;

    protected boolean isDefaultEnvironment;

    private Logger logger = LoggerFactory.withName("BaseEnvironment")
                                         .withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG)
                                         .build();

    protected FonseApplicationPreferences applicationPreferences;

    protected AuthenticationService authenticationService;

    protected final UpdatableInMemoryApplicationPreferenceStoreLayer environmentOverridesPreferenceStoreLayer =
        new UpdatableInMemoryApplicationPreferenceStoreLayer("environment overrides");

    /**
     * This starts with the shared NoSessionConfiguration, so subscribers receive a value at once.
     * Code waiting for a real configuration filters that instance out.
     */
    private final SCRATCHBehaviorSubject<SessionConfiguration> sessionConfigurationObservable = SCRATCHObservables.behaviorSubject(
        NoSessionConfiguration.sharedInstance());

    /**
     * This carries pending, success and error states for session configurations. getLastResult
     * gives the latest state sent.
     */
    private final SCRATCHSerializableHotObservable<SCRATCHStateData<SessionConfiguration>>
        sessionConfigurationWithPendingStateObservable = new SCRATCHSerializableHotObservable<>();

    private final AuthenticationNetworkType authenticationNetworkType = new AuthenticationNetworkTypeImpl();

    protected BackgroundQueues backgroundQueues;
    protected TokenResolver applicationPreferencesTokenResolver;
    protected PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory;

    private final SessionConfigurationAwareList sessionConfigurationAwareList = new SessionConfigurationAwareList();

    private void initializeParentalControlUnlockTimeoutManager() {
        // The placeholder configuration is skipped. The first feature value from a real
        // configuration starts the manager once, and the flag's value does not decide whether it
        // starts.
        provideSessionConfiguration()
            .filter(SCRATCHFilters.isNotEqualTo(NoSessionConfiguration.sharedInstance()))
            .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.LAUNCHER_SAFE_MODE))
            .first()
            .subscribe(new SCRATCHObservable.CallbackWithWeakParent<Boolean, BaseEnvironment>(this) {

                @Override
                protected void onEvent(SCRATCHObservableToken token, Boolean isSafeModeLauncherFeatureEnabled,
                                       BaseEnvironment self) {
                    self.referencesBE.parentalControlUnlockTimeoutManager.get(self).start();
                }
            });
    }

    private void initializeUserVodSubscriptionsIndexingService() {
        referencesBE.userVodSubscriptionsIndexingService.get(this).start();
    }

    private void initializeNotRunningOnDefaultEnvironmentMonitor() {
        // The monitor receives the environment key and default flag as they are at this point.
        // Later changes to those fields do not reach it.
        this.notRunningOnDefaultEnvironmentMonitor = new NotRunningOnDefaultEnvironmentMonitorImpl(
            this.environmentKey,
            this.isDefaultEnvironment,
            this.provideApplicationState().getStateChangedObservable(),
            provideToaster()
        );
        this.notRunningOnDefaultEnvironmentMonitor.start();
    }

    private void initializeMediaPlayerAccessibilityAnnouncer() {
        referencesBE.mediaPlayerAccessibilityAnnouncer.get(this).start();
    }

    private void initializePrivilegedAccountMonitor() {
        this.privilegedAccountMonitor = new PrivilegedAccountMonitorImpl(provideSessionConfiguration(),
                                                                         provideMobileApplicationStateService(),
                                                                         provideToaster(),
                                                                         providePrivilegedAccountInformationHelper());

        this.privilegedAccountMonitor.start();
    }

    private void initializeDownloadAndGoManagers() {
        // Download quality settings start right away, independent of whether Download and Go is
        // available.
        referencesBE.downloadQualitySettings.get(this).start();
        // Download services start only the first time Download and Go becomes available. A later
        // false value does not stop them.
        provideDownloadAndGoAvailability()
            .isDownloadAndGoAvailableObservable()
            .filter(SCRATCHFilters.<Boolean>isTrue())
            .first()
            .subscribe(this.subscriptionManager, this, new SCRATCHConsumer2<Boolean, BaseEnvironment>() {
                @Override
                public void accept(Boolean isStorageAvailable, BaseEnvironment self) {
                    self.initializeDownloadServices();
                }
            });
    }

    private void initializeDownloadServices() {
        /*
         * THE FOLLOWING IS REQUIRED TO ACTIVATE THE DOWNLOAD AND GO MANAGERS
         */
        referencesBE.downloadAssetQueueManager.get(this).start();
        referencesBE.downloadAssetQueueStateMonitor.get(this).start();
        referencesBE.downloadAssetsMustMatchRecordedRecordingsService.get(this).start();
        referencesBE.downloadAssetsReceiversMustBeOnlineService.get(this).start();
        referencesBE.downloadAssetCheckInManager.get(this).start();
        referencesBE.recordingAssetInErrorExpirationManager.get(this).start();
        referencesBE.downloadAssetFileNotFoundManager.get(this).start();
        referencesBE.downloadedAssetExpirationManager.get(this).start();
    }

    private void initializeStickyToastCoordinator() {
        referencesBE.stickyToastCoordinator.get(this).start();
    }

    private void initializeStickyNoticeBannerCoordinator() {
        referencesBE.noticeBannerCoordinator.get(this).start();
    }

    private void initializePushNotificationsManagers() {
        referencesBE.pushNotificationManager.get(this).start();
        referencesBE.firebaseMessagingManager.get(this).start();
        referencesBE.firebaseRegistrationTokenManager.get(this).start();
    }

    private void initializeApplicationStateReporter() {
        CorePlatform currentPlatform = CorePlatform.getCurrentPlatform();
        // The reporter starts only when the current platform enables application state reporting.
        // Otherwise it is never started by this class.
        if (currentPlatform.isFeatureEnabled(Feature.APPLICATION_STATE_REPORTING)) {
            startApplicationStateReporter();
        }
    }

    private void startApplicationStateReporter() {
        referencesBE.applicationStateReporterService.get(this).start();
    }

    private void initializeNetworkStateReporter() {
        referencesBE.networkStateReporter.get(this).start();
    }

    private void initializeVlanPlaybackManager() {
        referencesBE.vlanPlaybackManager.get(this).start();
    }

    private void initializeCastManagers() {
        // Cast managers start once, on the first true availability value. Later false values are
        // not acted on.
        isChromecastAvailable()
                .filter(SCRATCHFilters.isTrue())
                .first()
                .subscribe(this.subscriptionManager, this, new SCRATCHConsumer2<Boolean, BaseEnvironment>() {
                    @Override
                    public void accept(Boolean value, BaseEnvironment self) {
                        self.initializeCastManagersWhenAvailable();
                    }
                });
    }

    private void initializeCastManagersWhenAvailable() {
        /*
         * THE FOLLOWING IS REQUIRED TO ACTIVATE THE CAST MANAGERS
         */
        provideCastManager();
        referencesBE.castLifecycleManager.get(this).start();
    }

    private void initializeDebugManagers() {
        referencesBE.debugProxyManager.get(this).start();
    }

    private void initializeMediaPlayerLifecycle() {
        referencesBE.mediaPlayerLifecycleManager.get(this).start();
    }

    private void initializeMediaPlayerRecentPlayableWatcher() {
        referencesBE.recentPlayableWatcher.get(this).start();
    }

    /**
     * Applies the given {@link AuthenticationService.ActiveTvAccountInfo} when its active TV account differs from the current one.
     * Returns true when it was applied.
     */
    private boolean applyNewTvAccountInfoIfChanged(AuthenticationService.ActiveTvAccountInfo activeTvAccountInfo) {
        MergedTvAccount mergedTvAccount = activeTvAccountInfo.getActiveTvAccount();

        this.logger.d("applyNewTvAccountInfoIfChanged %s", mergedTvAccount);

        // A null account is ignored. An account equal to the current one is also ignored, so
        // locale updates and the authenticate analytics event happen once for each distinct
        // account.
        if (mergedTvAccount != null && !mergedTvAccount.equals(this.currentMergedTvAccount.get())) {
            this.logger.d("applyNewTvAccountInfoIfChanged: applying");
            TvAccount tvAccount = mergedTvAccount.getMasterTvAccount();

            LocaleService.Current.LOCALE.setTvService(tvAccount.getTvService());
            LocaleService.Current.LOCALE.setOrganization(Validate.notNull(tvAccount.getOrganization()));

            /*
             * Analytics
             */
            AnalyticsEventParameters eventParameters = new AnalyticsEventParametersImpl();
            eventParameters.addParameter(FonseAnalyticsEventParamName.AUTHENTICATION_METHOD,
                                         tvAccount.getAuthenticationMethods()
                                                  .toString());
            eventParameters.addParameter(FonseAnalyticsEventParamName.AUTHENTICATION_UPDATE_REASON,
                                         activeTvAccountInfo.getUpdateReason()
                                                            .toString());
            FonseAnalyticsLog.event(FonseAnalyticsEventName.AUTHENTICATE, eventParameters);

            // The current account is recorded only after the locale and analytics steps succeed.
            // If the master account has no organization, the current account is not updated.
            this.currentMergedTvAccount.set(mergedTvAccount);
            return true;
        }

        return false;
    }

    /*
     * Return True if the languageCode have changed. False otherwise
     *
     * If language is a different one, trigger an updated in locale service and environment override preference layer.
     */
    private boolean applyLanguageCodeIfChanged(String languageCode) {
        // The comparison ignores case, so for example "FR" against a locale code of "fr" is not a
        // change and triggers no reload.
        if (languageCode.equalsIgnoreCase(
            LocaleService.Current.LOCALE.getLanguage()
                                        .getCodeIso639_1())) {
            return false;
        }
        provideLocaleService().setLanguageCode(languageCode);
        // The override stores the code read back from the current locale, not the argument. This
        // keeps the preference in line with the value the locale service applied.
        environmentOverridesPreferenceStoreLayer.putString(
            FonseApplicationPreferenceKeys.APPLICATION_LANGUAGE_CODE_ISO639_1,
            LocaleService.Current.LOCALE.getLanguage()
                                        .getCodeIso639_1());
        return true;
    }

    private void initializeAuthentication() {
        // The service is created and the core scope is provided before the serialized session is
        // restored. All of this happens before any subscription below, so the first session and
        // account values come from the restored session.
        this.authenticationService = createAuthenticationService();
        provideFonseCoreScope();
        this.authenticationService.initWithSerializedSession(this.provideAuthenticationParameters()
                                                                 .getSession());

        // The network type is derived from the service's session and account observables once the
        // service holds the restored session.
        this.authenticationNetworkType.setAuthenticationNetworkType(this.authenticationService.currentActiveTvAccountInfo(),
                                                                    this.authenticationService.currentAuthenticationSession());

        // A null account info becomes a pending state. Pending is also the default on
        // subscription, so the combined pair can emit before any account info arrives. The success
        // branch below stays idle until a non-null account info is present.
        final SCRATCHObservable<SCRATCHStateData<AuthenticationService.ActiveTvAccountInfo>> currentActiveTvAccountInfoStateDataObservable = this.authenticationService.currentActiveTvAccountInfo()
                                                                                                                                                                         .map(new SCRATCHFunction<AuthenticationService.ActiveTvAccountInfo, SCRATCHStateData<AuthenticationService.ActiveTvAccountInfo>>() {
                                                                                                                                                                             @Override
                                                                                                                                                                             public SCRATCHStateData<AuthenticationService.ActiveTvAccountInfo> apply(AuthenticationService.ActiveTvAccountInfo value) {
                                                                                                                                                                                 return value == null ?
                                                                                                                                                                                        SCRATCHStateData.<AuthenticationService.ActiveTvAccountInfo>createPending() :
                                                                                                                                                                                        SCRATCHStateData.createSuccess(
                                                                                                                                                                                            value);
                                                                                                                                                                             }
                                                                                                                                                                         })
                                                                                                                                                                         .defaultValueOnSubscription(
                                                                                                                                                                             SCRATCHStateData
                                                                                                                                                                                 .<AuthenticationService.ActiveTvAccountInfo>createPending());

        // Each emission of either the session or the account info pairs it with the latest value
        // of the other. Delivery happens on the synchronous queue, so this handler runs in the
        // same order as the emissions.
        new SCRATCHObservableCombinePair<>(this.authenticationService.currentAuthenticationSession(),
                                           currentActiveTvAccountInfoStateDataObservable)
            .observeOn(SCRATCHSynchronousQueue.getInstance())
            .subscribe(this.subscriptionManager,
                       this,
                       new SCRATCHConsumer2<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<AuthenticationSession>, SCRATCHStateData<AuthenticationService.ActiveTvAccountInfo>>,
                           BaseEnvironment>() {
                           @Override
                           public void accept(
                               SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<AuthenticationSession>, SCRATCHStateData<AuthenticationService.ActiveTvAccountInfo>> pairValue,
                               BaseEnvironment self) {
                               SCRATCHStateData<AuthenticationSession> authenticationSessionStateData = pairValue.first();
                               AuthenticationService.ActiveTvAccountInfo activeTvAccountInfo = pairValue.second()
                                                                                                         .getData();
                               // The new session state is stored here, before any branch runs.
                               // This means the language subscription and the emergency
                               // invalidation always read the latest session, even when this pass
                               // neither reloads nor reports errors.
                               SCRATCHStateData<AuthenticationSession> previousAuthenticationSessionStateData =
                                   self.currentAuthenticationSessionStateData.getAndSet(
                                                                                 authenticationSessionStateData);
                               // A null previous state is the first emission, and it counts as not
                               // successful. So the first successful session with an account
                               // always triggers a reload.
                               boolean wasPreviousAuthenticationSessionSuccess = previousAuthenticationSessionStateData != null &&
                                   previousAuthenticationSessionStateData.isSuccess();

                               self.logger.d("accept authSession and tvAccount. Last successful: %s",
                                             wasPreviousAuthenticationSessionSuccess);

                               if (authenticationSessionStateData.isSuccess() && activeTvAccountInfo != null) {
                                   AuthenticationSession authenticationSession = authenticationSessionStateData.getData();
                                   String sessionId = authenticationSession != null ?
                                                      authenticationSession.getSessionId() :
                                                      null;
                                   // The order of these checks matters.
                                   // applyNewTvAccountInfoIfChanged runs first because it updates
                                   // currentMergedTvAccount, and sessionConfigurationChanged reads
                                   // that value. When the first check returns true, the other two
                                   // are skipped. A reload also happens when the session becomes
                                   // successful after a state that was not successful, as long as
                                   // an active account is present.
                                   if (self.applyNewTvAccountInfoIfChanged(activeTvAccountInfo) ||
                                       sessionConfigurationChanged(self, sessionId) ||
                                       !wasPreviousAuthenticationSessionSuccess
                                           && activeTvAccountInfo.getActiveTvAccount() != null) {
                                       self.reloadData(sessionId, self.currentMergedTvAccount.get(), false);
                                   }

                               } else if (authenticationSessionStateData.hasErrors()) {

                                   self.logger.d("authSession hasErrors");

                                   SessionConfiguration currentSessionConfiguration =
                                       getLastSessionConfigurationOrNoSessionConfigurationIfNull(self);

                                   // Errors are published only while no real configuration has
                                   // been produced. In that case a pending state is sent first,
                                   // and then the errors, which carry the placeholder
                                   // configuration. Once a real configuration exists, session
                                   // errors leave the stateful stream unchanged.
                                   if (NoSessionConfiguration.sharedInstance()
                                                             .equals(currentSessionConfiguration)) {
                                       // signal the pending state first
                                       self.sessionConfigurationWithPendingStateObservable.notifyEvent(
                                           SCRATCHStateData.<SessionConfiguration>createPending());
                                       // signal the loading errors on the stateful sessionConfiguration observable
                                       self.sessionConfigurationWithPendingStateObservable.notifyEvent(
                                           SCRATCHStateData.createWithErrors(
                                               authenticationSessionStateData.getErrors(),
                                               currentSessionConfiguration));
                                   }
                               }
                           }

                           // This falls back to the shared placeholder when nothing has been
                           // emitted yet, or when the last state carries no configuration.
                           private SessionConfiguration getLastSessionConfigurationOrNoSessionConfigurationIfNull(
                               BaseEnvironment self) {
                               SCRATCHStateData<SessionConfiguration> lastResult = self
                                   .sessionConfigurationWithPendingStateObservable.getLastResult();
                               if (lastResult != null && lastResult.getData() != null) {
                                   return lastResult.getData();
                               } else {
                                   return NoSessionConfiguration.sharedInstance();
                               }
                           }

                           // This returns false when there is no current account or no TV account
                           // list, so in that case it never triggers a reload alone. When there is
                           // no previous configuration, it returns true. Otherwise, it compares
                           // only subscriptions and features with a configuration rebuilt for this
                           // session id.
                           private boolean sessionConfigurationChanged(BaseEnvironment self, String sessionId) {
                               // The TV account list is null when there are no authentication
                               // parameters or no serialized session.
                               List tvAccounts = provideAuthenticationParameters() != null && provideAuthenticationParameters().getSession() != null ?
                                                 provideAuthenticationParameters().getSession().getAuthnzSession().getTvAccounts() :
                                                 null;

                               MergedTvAccount mergedTvAccount = self.currentMergedTvAccount.get();
                               boolean sessionConfigurationChanged = false;
                               if (mergedTvAccount != null && tvAccounts != null) {
                                   SessionConfiguration previousSessionConfiguration =
                                       sessionConfigurationWithPendingStateObservable.getLastResult()
                                                                                     .getData();

                                   if (previousSessionConfiguration == null || !SessionConfigurationComparator.sessionConfigurationsHaveSameSubscriptionsAndFeatures(
                                       previousSessionConfiguration,
                                       new SessionConfigurationImpl(sessionId,
                                                                    mergedTvAccount,
                                                                    applicationPreferences,
                                                                    CorePlatform.getCurrentPlatform(),
                                                                    tvAccounts))) {
                                       sessionConfigurationChanged = true;
                                   }
                               }
                               return sessionConfigurationChanged;
                           }
                       });

        provideLocaleService().languageCode()
                              .observeOn(SCRATCHSynchronousQueue.getInstance())
                              .subscribe(this.subscriptionManager, this, new SCRATCHConsumer2<String, BaseEnvironment>() {
                                  @Override
                                  public void accept(String languageCode, BaseEnvironment self) {
                                      // A language change reuses the latest session id and
                                      // account, but without forcing a reload. Because of this,
                                      // the pending state appears only if the rebuilt
                                      // configuration differs.
                                      if (self.applyLanguageCodeIfChanged(languageCode)) {
                                          AuthenticationSession authenticationSession = self.currentAuthenticationSessionStateData.get()
                                                                                                                                  .getData();
                                          self.reloadData(authenticationSession == null ?
                                                          null :
                                                          authenticationSession.getSessionId(),
                                                          self.currentMergedTvAccount.get(), false);
                                      }
                                  }
                              });

    }

    private void registerOnApplicationStateChanged() {
        provideMobileApplicationStateService().onApplicationStateChanged()
                                              .subscribe(this.subscriptionManager, this, new OnApplicationStateChanged());
    }

    /**
     * This runs the emergency invalidation at most once for each token value. It triggers when the
     * current token differs from the last executed one, with two null values counting as equal.
     * The token is recorded before the cache is cleared.
     */
    private void invalidateDataIfRequiredInBootstrap() {
        String emergencyDataInvalidationToken = this.applicationPreferences.getString(
            FonseApplicationPreferenceKeys.EMERGENCY_DATA_INVALIDATION_TOKEN);

        if (!SCRATCHObjectUtils.nullSafeObjectEquals(emergencyDataInvalidationToken,
                                                     this.applicationPreferences.getString(FonseApplicationPreferenceKeys.EMERGENCY_DATA_INVALIDATION_TOKEN_LAST_EXECUTED))) {
            this.applicationPreferences.putString(FonseApplicationPreferenceKeys.EMERGENCY_DATA_INVALIDATION_TOKEN_LAST_EXECUTED,
                                                  emergencyDataInvalidationToken);
            this.platformSpecificImplementationsFactory.clearCacheData();

            SCRATCHStateData<AuthenticationSession> scratchStateData = currentAuthenticationSessionStateData.get();
            AuthenticationSession authenticationSession = scratchStateData == null ? null : scratchStateData.getData();

            // forceReload is true here, so subscribers see a pending state even when subscriptions
            // and features are unchanged.
            reloadData(authenticationSession != null ? authenticationSession.getSessionId() : null,
                       this.currentMergedTvAccount.get(), true);
        }
    }

    /**
     * This sets only the operation and dispatch queues from the environment providers, and returns
     * the same factory so calls can be chained.
     */
    protected <T extends SimpleOperationFactory> T initializeSimpleOperationFactory(T operationFactory) {
        operationFactory.setOperationQueue(provideOperationQueue());
        operationFactory.setDispatchQueue(provideDispatchQueue());
        return operationFactory;
    }

    protected <T extends HttpOperationFactory> T initializeHttpOperationFactory(T operationFactory,
                                                                                StringApplicationPreferenceKey applicationBaseUrlPreferenceKey) {
        return initializeHttpOperationFactory(operationFactory, applicationBaseUrlPreferenceKey,
                                              provideHttpHeaderProvider());
    }

    /**
     * The regular initialization runs first and then the queues are replaced with the background
     * ones. If the order were reversed, the background queues would be overwritten by the default
     * queues.
     */
    protected <T extends HttpOperationFactory> T initializeBackgroundHttpOperationFactory(T operationFactory,
                                                                                          StringApplicationPreferenceKey applicationBaseUrlPreferenceKey,
                                                                                          HttpHeaderProvider httpHeaderProvider) {
        initializeHttpOperationFactory(operationFactory, applicationBaseUrlPreferenceKey, httpHeaderProvider);
        operationFactory.setNetworkQueue(this.backgroundQueues.getNetworkQueue());
        operationFactory.setOperationQueue(this.backgroundQueues.getOperationQueue());
        operationFactory.setDispatchQueue(this.backgroundQueues.getDispatchQueue());
        return operationFactory;
    }

    protected <T extends HttpOperationFactory> T initializeHttpOperationFactory(T operationFactory,
                                                                                StringApplicationPreferenceKey applicationBaseUrlPreferenceKey,
                                                                                HttpHeaderProvider httpHeaderProvider) {
        initializeSimpleOperationFactory(operationFactory);
        // With a preference key, the base URL follows that preference through an adapter. Without
        // a key, the base URL is an empty string.
        CoreString baseUrlNotificationObservable = applicationBaseUrlPreferenceKey != null ?
                                                   new MutableStringAdapterFromApplicationPreferences(
                                                       provideApplicationPreferences(),
                                                       applicationBaseUrlPreferenceKey) :
                                                   new MutableStringAdapterFromString("");
        // The operation and dispatch queues set by initializeSimpleOperationFactory are set again
        // here from the same providers.
        operationFactory.setHttpHeaderProvider(httpHeaderProvider)
                        .setBaseUrl(baseUrlNotificationObservable)
                        .setOperationQueue(provideOperationQueue())
                        .setDispatchQueue(provideDispatchQueue())
                        .setNetworkQueue(provideNetworkQueue())
                        .setHttpRequestFactory(provideHttpRequestFactory())
                        .setTokenResolver(this.applicationPreferencesTokenResolver);
        return operationFactory;
    }

    /**
     * This always publishes a success state with the new configuration. A pending state comes
     * before it only when the configuration differs in subscriptions or features, or when
     * forceReload is true. As a result, a language-only change reaches observers without a pending
     * phase.
     */
    private void reloadData(String sessionId, MergedTvAccount mergedTvAccount, boolean forceReload) {
        this.logger.d("reloadData for sessionId: %s forceReload: %s account: %s", sessionId, forceReload,
                      mergedTvAccount);
        List tvAccounts = provideAuthenticationParameters() != null && provideAuthenticationParameters().getSession() != null ?
                          provideAuthenticationParameters().getSession().getAuthnzSession().getTvAccounts() :
                          null;
        SessionConfigurationImpl newSessionConfiguration = new SessionConfigurationImpl(sessionId,
                                                                                        mergedTvAccount,
                                                                                        this.applicationPreferences,
                                                                                        CorePlatform.getCurrentPlatform(),
                                                                                        tvAccounts);
        SCRATCHStateData<SessionConfiguration> previousStateData = this.sessionConfigurationWithPendingStateObservable.getLastResult();

        // A null previous configuration counts as a change. So the first reload always emits a
        // pending state first.
        boolean sessionConfigurationHasChanged = forceReload || previousStateData.getData() == null
            || !SessionConfigurationComparator.sessionConfigurationsHaveSameSubscriptionsAndFeatures(
                previousStateData.getData(), newSessionConfiguration);
        if (sessionConfigurationHasChanged) {
            this.sessionConfigurationWithPendingStateObservable.notifyEvent(
                SCRATCHStateData.<SessionConfiguration>createPending());
        }

        // Preferences get the new configuration before any observer is notified. This way,
        // listeners that read preferences during notification see the same configuration.
        generateReceiversStatusAndAvailabilityOverridePreferencesKey(newSessionConfiguration);
        this.applicationPreferences.setSessionConfiguration(newSessionConfiguration);
        this.sessionConfigurationObservable.notifyEvent(newSessionConfiguration);
        this.sessionConfigurationAwareList.newSessionConfigurationAvailable(newSessionConfiguration);

        // Success is emitted last, after the plain observable and the aware list have the new
        // configuration.
        this.sessionConfigurationWithPendingStateObservable.notifyEvent(
            SCRATCHStateData.createSuccess(newSessionConfiguration));

        // This is a static flag shared by the whole process. It is overwritten on every reload
        // with the value from the newest configuration.
        Feature.isTVODPlayableFeatureEnabled = newSessionConfiguration.isFeatureEnabled(Feature.TVOD_PLAYABLE);
    }
}
