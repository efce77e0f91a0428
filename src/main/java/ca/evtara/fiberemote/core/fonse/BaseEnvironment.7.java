package ca.evtara.fiberemote.core.fonse;
import ca.evtara.fiberemote.core.DeviceSpecification;
import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.analytics.AnalyticsOperationFactory;
import ca.evtara.fiberemote.core.asd.programdetail.FetchProgramDetailOperationFactory;
import ca.evtara.fiberemote.core.assetaction.AssetActionFactory;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.AvailableInternalNetworkOperationFactory;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationConnector;
import ca.evtara.fiberemote.core.authentication.impl.NoSessionConfiguration;
import ca.evtara.fiberemote.core.card.CardDecorator2;
import ca.evtara.fiberemote.core.card.IntegrationTestCardDecoratorFactory;
import ca.evtara.fiberemote.core.card.channel.ChannelCardUseCase;
import ca.evtara.fiberemote.core.card.mobile.MobileCardDecoratorFactory;
import ca.evtara.fiberemote.core.card.tv.TvCardDecoratorFactory;
import ca.evtara.fiberemote.core.clean.viewmodels.factories.IntegrationTestOptionsCardViewModelControllerFactory;
import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory;
import ca.evtara.fiberemote.core.device.DeviceEnrollmentService;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.eas.EASMonitoringManager;
import ca.evtara.fiberemote.core.epg.FetchEpgChannelsOperation;
import ca.evtara.fiberemote.core.epg.operation.bootstrap.FetchBootstrapConfigurationOperationFactory;
import ca.evtara.fiberemote.core.error.ErrorMappingService;
import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHSerializableHotObservable;
import ca.evtara.fiberemote.core.favorite.operation.ChannelFavoritesOperationFactory;
import ca.evtara.fiberemote.core.indexing.VodProviderIndexingDataOperationFactory;
import ca.evtara.fiberemote.core.integrationtest.fixture.FixturesConnector;
import ca.evtara.fiberemote.core.location.LocationService;
import ca.evtara.fiberemote.core.logging.DebugInfoLoggingService;
import ca.evtara.fiberemote.core.memory.MemoryService;
import ca.evtara.fiberemote.core.navigation.AdultNavigationService;
import ca.evtara.fiberemote.core.operation.SimpleOperationResult;
import ca.evtara.fiberemote.core.osp.factories.OnScreenPurchaseUseCaseFactory;
import ca.evtara.fiberemote.core.playback.setting.StreamingQuality;
import ca.evtara.fiberemote.core.ppv.PpvOperationFactory;
import ca.evtara.fiberemote.core.preferences.TokenResolverItchPropertyResolver;
import ca.evtara.fiberemote.core.screensaver.ScreensaverManager;
import ca.evtara.fiberemote.core.screensaver.ScreensaverUseCase;
import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.core.state.MobileApplicationStateAwareTimerFactory;
import ca.evtara.fiberemote.core.stb.StateManager;
import ca.evtara.fiberemote.core.targetedcustomermessaging.TargetedCustomerMessagingViewModelFactory;
import ca.evtara.fiberemote.core.transaction.BupTransactionRequirementService;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.OnScreenPurchaseRedirectionPagePlaceholderFactory;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.SvodEntryPointRedirectionPagePlaceholderFactory;
import ca.evtara.fiberemote.core.universal.PanelsProviderFactory;
import ca.evtara.fiberemote.core.universal.UhdAvailabilityService;
import ca.evtara.fiberemote.core.universal.UniversalAssetStringFormatter;
import ca.evtara.fiberemote.core.universal.UniversalProgramSchedulesUseCaseFactory;
import ca.evtara.fiberemote.core.universal.mappers.UniversalProgramScheduleMappers;
import ca.evtara.fiberemote.core.universal.observables.factory.UniversalObservableWithRefreshInBackgroundFactory;
import ca.evtara.fiberemote.core.universal.providers.LiveItemsPanelProvider;
import ca.evtara.fiberemote.core.universal.transformers.AssetActionsTransformer;
import ca.evtara.fiberemote.core.utils.SCRATCHPromiseLogWhenAlreadyCompleted;
import ca.evtara.fiberemote.core.vod.fetch.FetchVodProvidersOperation;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.FeedbackPromiseFactory;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.fonse.TiBaseEnvironment;
import ca.evtara.fiberemote.ticore.playback.error.ErrorMappingV1Connector;
import ca.evtara.fiberemote.ticore.playback.error.impl.ErrorMessagesResolver;
import ca.evtara.fiberemote.ticore.profiler.Profiler;
import ca.evtara.fiberemote.ticore.util.LazyInitReference;
import com.dralanor.itch.core.property.ItchPropertyResolver;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromiseAlreadyCompletedStrategy;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSupplier;
import com.dralanor.scratch.core.http.KompatHttpRequestFactory;
import com.dralanor.scratch.core.http.KompatHttpRequestLogger;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import java.util.List;
import java.util.Map;

/**
 * Base for environments. It hands out shared services, queues and timer factories. Subclasses
 * supply the abstract connectors and operation factories and assign the protected queue, timer and
 * resolver fields.
 */
public abstract class BaseEnvironment implements
        ApplicationServiceFactory,
        CoreInitializedEnvironment {

    /**
     * The protected fields from here down are assigned by subclasses. Their getters return them as
     * is, so they read null until assigned.
     */
    protected PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory;

    protected TokenResolverItchPropertyResolver tokenResolverItchPropertyResolver;

    private List<String> environmentNames;
    protected String environmentKey;
    private final String apiKeyFormat;
    private final String applicationNameFormat;
    private boolean isUpgrading;

    protected SCRATCHDispatchQueue dispatchQueueDeserializable;
    protected SCRATCHOperationQueue operationQueueDeserializable;
    protected SCRATCHNetworkQueue networkQueueDeserializable;
    protected SCRATCHDispatchQueue uiThreadDispatchQueueDeserializable;
    protected SCRATCHDispatchQueue downloadAndGoSerialQueueDeserializable;

    /**
     * Seeded with the shared no-session instance, so new subscribers get a value at once and never
     * start from an empty state.
     */
    private final SCRATCHBehaviorSubject<SessionConfiguration> sessionConfigurationObservable = SCRATCHObservables.behaviorSubject(NoSessionConfiguration.sharedInstance());
    /**
     * Unlike the subject above, this has no seed value, so subscribers wait for the first
     * published state.
     */
    private final SCRATCHSerializableHotObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationWithPendingStateObservable = new SCRATCHSerializableHotObservable<>();
    /**
     * Three timer factories with different lifecycle scopes. provideTimerFactory returns the
     * foreground-only one.
     */
    protected MobileApplicationStateAwareTimerFactory foregroundAndBackgroundInteractiveTimerFactory;
    protected MobileApplicationStateAwareTimerFactory mediaPlayerTimerFactory;
    protected MobileApplicationStateAwareTimerFactory foregroundTimerFactory;

    /**
     * Holds back the "promise already completed" debug info until a logging delegate is attached.
     * Only the most recent pending value is kept; earlier ones are overwritten and never logged.
     */
    private static class NScreenInitializingPromiseAlreadyCompletedStrategy implements SCRATCHPromiseAlreadyCompletedStrategy {

        private SCRATCHPromiseLogWhenAlreadyCompleted delegate;
        private String lastPendingDebugInfo;

        @Override
        public void execute(String completingDebugInfo) {
            // Once a delegate exists, every call is forwarded straight through and nothing more is
            // buffered.
            if (delegate != null) {
                delegate.execute(completingDebugInfo);
            } else {
                lastPendingDebugInfo = completingDebugInfo;
            }
        }

        /**
         * Attaching the delegate replays the one buffered value, then clears it so it is never
         * logged twice. The value passed in is dereferenced whenever something is pending.
         */
        public void setDelegate(SCRATCHPromiseLogWhenAlreadyCompleted value) {
            delegate = value;
            if (lastPendingDebugInfo != null) {
                delegate.execute(lastPendingDebugInfo);
                lastPendingDebugInfo = null;
            }
        }

    }

    private StateManager stateManager;
    private TiBaseEnvironment tiBaseEnvironment;

    /**
     * Backs most provide methods below. Each entry is obtained with this environment passed in, so
     * it can be built from other services of the same environment.
     */
    private final BaseEnvironmentLazyInitReferences referencesBE = new BaseEnvironmentLazyInitReferences();
    /**
     * Exposed only through the SCRATCHObservable getter below, so outside code sees a type that
     * cannot fire it.
     */
    private final SCRATCHEvent<SCRATCHNoContent> shouldInvalidateDataOnParentalControlSettingsChangedEvent = SCRATCHObservables.event();

    /**
     * Maps app lifecycle changes onto the environment. The environment is passed as an argument
     * rather than captured, so this class stays static. It needs stateManager to be assigned
     * before the first state change arrives.
     */
    private static class OnApplicationStateChanged implements SCRATCHConsumer2<MobileApplicationState, BaseEnvironment> {

        @Override
        public void accept(MobileApplicationState state, BaseEnvironment environment) {
            switch (state) {
                case FOREGROUND:
                    // Bootstrap-driven invalidation runs before the state manager resumes, so
                    // resumed work sees refreshed data.
                    environment.invalidateDataIfRequiredInBootstrap();
                    environment.stateManager.resume();
                    break;
                case BACKGROUND:
                // Both background kinds are handled alike. Parental control is locked before
                // pausing, so returning to the foreground always starts locked.
                case BACKGROUND_INTERACTIVE:
                    environment.provideParentalControlService().lock();
                    environment.stateManager.pause();
                    break;
                default:
                    // Any state value not listed here fails loudly instead of being ignored.
                    throw new UnexpectedEnumValueException(state);
            }
        }
    }

    /**
     * Bridges the core-initialization result to the caller's callback and closes the profiling
     * measurement.
     */
    private static class CoreInitCallback implements SCRATCHConsumer<SimpleOperationResult<CoreInitializedEnvironment>> {

        private final CoreInitializedEnvironment.OnCoreInitializedCallback coreInitializedCallback;
        private final Profiler.Timer profileTimer;

        private CoreInitCallback(CoreInitializedEnvironment.OnCoreInitializedCallback coreInitializedCallback, Profiler.Timer profileTimer) {
            this.coreInitializedCallback = coreInitializedCallback;
            this.profileTimer = profileTimer;
        }

        @Override
        public void accept(SimpleOperationResult<CoreInitializedEnvironment> result) {
            // The callback runs before the timer stops, so the measured time includes the
            // callback's own work. If didFinish throws, the timer is never stopped.
            coreInitializedCallback.didFinish(result);
            profileTimer.stop();
        }
    }

    public UniversalAssetStringFormatter provideUniversalAssetStringFormatter() {
        return referencesBE.universalAssetStringFormatter.get(this);
    }

    public ChannelCardUseCase.Factory provideChannelCardUseCasesFactory() {
        return referencesBE.channelCardUseCasesFactory.get(this);
    }

    public IntegrationTestCardDecoratorFactory provideCardDecoratorFactory() {
        return referencesBE.cardDecoratorFactory.get(this);
    }

    @Override
    public ViewModelControllerFactory provideViewModelControllerFactory() {
        return referencesBE.viewModelControllerFactory.get(this);
    }

    @Override
    public IntegrationTestOptionsCardViewModelControllerFactory provideOptionsCardViewModelControllerFactory() {
        return referencesBE.optionsCardViewModelControllerFactory.get(this);
    }

    public TargetedCustomerMessagingViewModelFactory provideTargetedCustomerMessagingViewModelFactory() {
        return referencesBE.targetedCustomerMessagingViewModelFactory.get(this);
    }

    @Override
    public MobileCardDecoratorFactory provideMobileCardDecoratorFactory() {
        return referencesBE.mobileCardDecoratorFactory.get(this);
    }

    @Override
    public TvCardDecoratorFactory provideTvCardDecoratorFactory() {
        return referencesBE.tvCardDecoratorFactory.get(this);
    }

    /**
     * Hands back the registry map itself as obtained from referencesBE. Writes through it are seen
     * by everyone who reads the same map.
     */
    public Map<String, CardDecorator2> provideMutableRegisteredCardDecorators() {
        return referencesBE.mutableRegisteredCardDecorators.get(this);
    }

    @Override
    public AssetActionFactory provideAssetActionFactory() {
        return referencesBE.assetActionFactory.get(this);
    }

    @Override
    public OnScreenPurchaseUseCaseFactory provideOnScreenPurchaseUseCaseFactory() {
        return referencesBE.onScreenPurchaseUseCaseFactory.get(this);
    }

    @Override
    public UhdAvailabilityService provideUhdAvailabilityService() {
        return referencesBE.uhdAvailabilityService.get(this);
    }

    public AssetActionsTransformer provideAssetActionsTransformer() {
        return referencesBE.assetActionsTransformer.get(this);
    }

    public UniversalProgramSchedulesUseCaseFactory provideUniversalProgramSchedulesUseCaseFactory() {
        return referencesBE.universalProgramSchedulesUseCaseFactory.get(this);
    }

    public LiveItemsPanelProvider provideLiveItemsPanelProvider() {
        return referencesBE.liveItemsPanelProvider.get(this);
    }

    @Override
    public MetaLabel provideWallClockLabel() {
        return referencesBE.wallClockLabel.get(this);
    }

    public MemoryService provideMemoryService() {
        return referencesBE.memoryService.get(this);
    }

    public SCRATCHObservable<Boolean> provideAccessibilityAddHeaderItemsCountToPanelAccessibleDescription() {
        return referencesBE.accessibilityAddHeaderItemsCountToPanelAccessibleDescription.get(this);
    }

    @Override
    public DebugInfoLoggingService provideDebugInfoLoggingService() {
        return referencesBE.debugInfoLoggingService.get(this);
    }

    public UniversalObservableWithRefreshInBackgroundFactory provideUniversalObservableWithRefreshInBackgroundFactory() {
        return referencesBE.universalObservableWithRefreshInBackgroundFactory.get(this);
    }

    public UniversalProgramScheduleMappers provideUniversalProgramSchedulesTransformer() {
        return referencesBE.universalProgramScheduleTransformer.get(this);
    }

    @Override
    public FeedbackPromiseFactory provideFeedbackPromiseFactory() {
        return referencesBE.feedbackPromiseFactory.get(this);
    }

    @Override
    public SCRATCHObservable<StreamingQuality> provideMaxBitrateStreamingQuality() {
        return referencesBE.maxBitrateStreamingQuality.get(this);
    }

    public SCRATCHSupplier<Map<DeviceSpecification, String>> provideDeviceSpecificationsSupplier() {
        return referencesBE.deviceSpecificationsSupplier.get(this);
    }

    @Override
    public AdultNavigationService provideAdultNavigationService() {
        return referencesBE.adultNavigationService.get(this);
    }

    @Override
    public SCRATCHObservable<Boolean> provideIsSafeForWorkModeEnabled() {
        return referencesBE.isSafeForWorkModeEnabled.get(this);
    }

    public FixturesConnector provideFixturesConnector() {
        return referencesBE.fixturesConnector.get(this);
    }

    @Override
    public BupTransactionRequirementService provideBupTransactionRequirementService() {
        return referencesBE.bupTransactionRequirementService.get(this);
    }

    @Override
    public PanelsProviderFactory providePanelsProviderFactory() {
        return referencesBE.panelsProviderFactory.get(this);
    }

    public SCRATCHObservable<ScreensaverUseCase> provideScreensaverUseCase() {
        return referencesBE.screensaverUseCase.get(this);
    }

    @Override
    public ScreensaverManager provideScreensaverManager() {
        return referencesBE.screensaverManager.get(this);
    }

    @Override
    public EASMonitoringManager provideEasMonitoringManager() {
        return referencesBE.easMonitoringManager.get(this);
    }

    /**
     * Both error-message accessors delegate to tiBaseEnvironment. It must be assigned before
     * either is called, since they dereference it directly.
     */
    public ErrorMessagesResolver provideErrorMessagesResolver() {
        return tiBaseEnvironment.provideErrorMessagesResolver();
    }

    public ErrorMappingV1Connector provideErrorMappingConnector() {
        return tiBaseEnvironment.provideErrorMappingConnector();
    }

    /**
     * Unlike the two accessors above, this one comes from referencesBE, not from
     * tiBaseEnvironment.
     */
    public ErrorMappingService provideErrorMappingService() {
        return referencesBE.errorMappingService.get(this);
    }

    @Override
    public SvodEntryPointRedirectionPagePlaceholderFactory provideSvodEntryPointRedirectionPagePlaceholderFactory() {
        return referencesBE.svodEntryPointRedirectionPagePlaceholderFactory.get(this);
    }

    @Override
    public OnScreenPurchaseRedirectionPagePlaceholderFactory provideOnScreenPurchaseRedirectionPagePlaceholderFactory() {
        return referencesBE.onScreenPurchaseRedirectionPagePlaceholderFactory.get(this);
    }

    public KompatHttpRequestFactory provideKompatHttpRequestFactory() {
        return referencesBE.kompatHttpRequestFactory.get(this);
    }

    public KompatHttpRequestLogger provideKompatHttpRequestLogger() {
        return referencesBE.kompatHttpRequestLogger.get(this);
    }

    /**
     * Called by the initialization flow, which is defined outside this class. Each call should
     * return the instance meant for this environment.
     */
    protected abstract AuthenticationService createAuthenticationService();

    /**
     * Receives the authentication connector as an observable, so the location service can follow
     * connector changes.
     */
    protected abstract LocationService createLocationService(SCRATCHObservable<AuthenticationConnector> authenticationConnectorObservable);

    /**
     * Empty hook. Subclasses add their own setup here, and skipping it changes nothing in this
     * class.
     */
    protected void doInitialize() {
        // override when needed
    }

    protected String getApiKeyFormat() {
        return apiKeyFormat;
    }

    protected String getApplicationNameFormat() {
        return applicationNameFormat;
    }

    /**
     * Returns environmentKey, the selected key. It is not looked up from environmentNames.
     */
    public String getEnvironmentName() {
        return environmentKey;
    }

    @Override
    public List<String> getEnvironmentNames() {
        return environmentNames;
    }

    public boolean isUpgrading() {
        return isUpgrading;
    }

    protected abstract AnalyticsOperationFactory provideAnalyticsOperationFactory();

    /**
     * Returned wrapped in a LazyInitReference, so callers decide when the factory is actually
     * obtained.
     */
    protected abstract LazyInitReference<AvailableInternalNetworkOperationFactory> provideAvailableNetworkOperationFactory();

    protected abstract ChannelFavoritesOperationFactory provideChannelFavoritesOperationFactory();

    public abstract DeviceEnrollmentService provideDeviceEnrollmentService();

    /**
     * The queue getters return the assigned fields directly, with no fallback when a field is
     * unset.
     */
    @Override
    public SCRATCHDispatchQueue provideDispatchQueue() {
        return dispatchQueueDeserializable;
    }

    public SCRATCHDispatchQueue provideDownloadAndGoDispatchSerialQueue() {
        return downloadAndGoSerialQueueDeserializable;
    }

    protected abstract FetchBootstrapConfigurationOperationFactory provideFetchBootstrapConfigurationOperationFactory();

    protected abstract FetchEpgChannelsOperation.Factory provideFetchEpgChannelsOperationFactory();

    /**
     * provide a FetchProgramDetailOperationFactory
     * @return factory to create FetchProgramDetailOperation
     */
    protected abstract FetchProgramDetailOperationFactory provideFetchProgramDetailOperationFactory();

    protected abstract FetchVodProvidersOperation.Factory provideFetchVodProvidersOperationFactory();

    /**
     * Typed as the plain SCRATCHTimerFactory, while provideTimerFactory exposes the state-aware
     * type.
     */
    public SCRATCHTimerFactory provideForegroundAndBackgroundInteractiveTimerFactory() {
        return foregroundAndBackgroundInteractiveTimerFactory;
    }

    /**
     * Returns the token-resolving resolver under the general ItchPropertyResolver type.
     */
    public ItchPropertyResolver provideItchPropertyResolver() {
        return tokenResolverItchPropertyResolver;
    }

    @Override
    public SCRATCHTimerFactory provideMediaPlayerTimerFactory() {
        return mediaPlayerTimerFactory;
    }

    @Override
    public SCRATCHNetworkQueue provideNetworkQueue() {
        return networkQueueDeserializable;
    }

    @Override
    public SCRATCHOperationQueue provideOperationQueue() {
        return operationQueueDeserializable;
    }

    @Override
    public PlatformSpecificImplementationsFactory providePlatformSpecificImplementationsFactory() {
        return platformSpecificImplementationsFactory;
    }

    protected abstract PpvOperationFactory providePpvOperationFactory();

    /**
     * Returns the behavior subject typed as a plain observable, so callers get the current session
     * configuration without being able to push one.
     */
    @Override
    public SCRATCHObservable<SessionConfiguration> provideSessionConfiguration() {
        return sessionConfigurationObservable;
    }

    /**
     * Same session data as above, wrapped in SCRATCHStateData so subscribers can tell a pending
     * state from a resolved one.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> provideSessionConfigurationWithPendingState() {
        return sessionConfigurationWithPendingStateObservable;
    }

    /**
     * Protected, so only subclasses and the package can react to parental-control invalidation
     * requests.
     */
    protected SCRATCHObservable<SCRATCHNoContent> provideShouldInvalidateDataOnParentalControlSettingsChangedEvent() {
        return shouldInvalidateDataOnParentalControlSettingsChangedEvent;
    }

    @Override
    public MobileApplicationStateAwareTimerFactory provideTimerFactory() {
        return foregroundTimerFactory;
    }

    @Override
    public SCRATCHDispatchQueue provideUiThreadDispatchQueue() {
        return uiThreadDispatchQueueDeserializable;
    }

    public abstract VodProviderIndexingDataOperationFactory provideVodProviderIndexingDataOperationFactory();
}
