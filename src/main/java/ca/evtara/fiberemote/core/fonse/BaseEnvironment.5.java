package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.admin.AdminPanelService;
import ca.evtara.fiberemote.core.analytics.PlaybackQualityOfExperienceReportingService;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.AuthnzNetworkInfoProvider;
import ca.evtara.fiberemote.core.authentication.PasswordEncryptionUseCase;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationConnectorFactory;
import ca.evtara.fiberemote.core.authentication.connector.impl.DTHFeatureInHomeAvailabilityHelper;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.impl.AssetCardArtworkManagerFactory;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManagerFactory;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshiftAvailabilityPeriod;
import ca.evtara.fiberemote.core.clean.domain.playback.RightsRegulatedDecoratorBuilder;
import ca.evtara.fiberemote.core.clean.usecases.playback.GetPlayableBookmarkUseCase;
import ca.evtara.fiberemote.core.clock.SerializableClock;
import ca.evtara.fiberemote.core.cms.v3.VisibilityExpressionEvaluator;
import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.core.dialChannel.DialChannelUseCase;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.FetchEpgScheduleItemsOperationFactory;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.impl.LocalEpgChannelsCache;
import ca.evtara.fiberemote.core.filters.repository.CmsPanelFilterRepository;
import ca.evtara.fiberemote.core.filters.repository.CmsPanelLanguageFilterRepository;
import ca.evtara.fiberemote.core.http.impl.DeviceIdHttpInterceptor;
import ca.evtara.fiberemote.core.http.impl.SessionHttpRequestInterceptor;
import ca.evtara.fiberemote.core.http.impl.ShapeAPIGuardHttpInterceptor;
import ca.evtara.fiberemote.core.initialization.ApplicationInitializationService;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestComponentRegistrations;
import ca.evtara.fiberemote.core.killswitch.KillSwitchService;
import ca.evtara.fiberemote.core.killswitch.operation.BootstrapAlertsOperationFactory;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.location.LocationService;
import ca.evtara.fiberemote.core.movetoscratch.firebase.SCRATCHFirebaseAdapter;
import ca.evtara.fiberemote.core.navigation.NavigationMenu;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.notification.NotificationAuthorizationService;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationService;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationStore;
import ca.evtara.fiberemote.core.notification.local.impl.LocalNotificationFactory;
import ca.evtara.fiberemote.core.notification.push.FirebaseMessagingTopicFactory;
import ca.evtara.fiberemote.core.notification.push.FirebaseMessagingTopicsManager;
import ca.evtara.fiberemote.core.parentalcontrol.operation.ParentalControlOperationFactory;
import ca.evtara.fiberemote.core.parser.ExpressionMappingsService;
import ca.evtara.fiberemote.core.parser.keymapper.KeyMapperFactory;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService2;
import ca.evtara.fiberemote.core.playback.service.NextPlayableService;
import ca.evtara.fiberemote.core.playback.setting.NetworkPlaybackSettings;
import ca.evtara.fiberemote.core.playback.subscription.PlaybackSubscriptionService;
import ca.evtara.fiberemote.core.preferences.FeaturesTokenProvider;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferences;
import ca.evtara.fiberemote.core.pvr.PvrOperationFactory;
import ca.evtara.fiberemote.core.pvr.PvrOperationFactoryProvider;
import ca.evtara.fiberemote.core.pvr.datasource.FetchScheduledConflictsOperationFactory;
import ca.evtara.fiberemote.core.pvr.storage.PvrStorageService;
import ca.evtara.fiberemote.core.ratemyapp.RateMyAppService;
import ca.evtara.fiberemote.core.scheduler.TaskScheduler;
import ca.evtara.fiberemote.core.search.SearchService;
import ca.evtara.fiberemote.core.settings.ApplicationSettingsHelper;
import ca.evtara.fiberemote.core.softwareinput.SoftwareInputService;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;
import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.core.stb.TuningService;
import ca.evtara.fiberemote.core.targetedcustomermessaging.TargetedCustomerMessagingUseCase;
import ca.evtara.fiberemote.core.targetedcustomermessaging.connector.MessagingV1Connector;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellsPagerDecoratorFactory;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;
import ca.evtara.fiberemote.core.universal.transformers.VodAssetsTransformer;
import ca.evtara.fiberemote.core.universal.transformers.VodProviderTransformer;
import ca.evtara.fiberemote.core.universal.transformers.VodSeriesInfosTransformer;
import ca.evtara.fiberemote.core.utils.StreamStore;
import ca.evtara.fiberemote.core.vod.entity.VodAssetDecorator;
import ca.evtara.fiberemote.core.vod.entity.VodPlatformProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceLiveChannelService;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.http.impl.proxy.HttpRequestLoggerInterceptor;
import ca.evtara.fiberemote.ticore.http.impl.proxy.NScreenHttpRequestFactoryProxy;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy;

/**
 * Abstract service locator for the core. Nearly every provide method hands back the value held in
 * a referencesBE slot, so repeated calls read the same slot rather than going through a different
 * path. A few services (authentication, bootstrap configuration, token resolver, preferences) are
 * held directly in fields and must be assigned before their provider or purgeAllSessionData is
 * first used.
 */
public abstract class BaseEnvironment implements ApplicationServiceFactory, CoreInitializedEnvironment {

    /**
     * These protected fields are not created in this class; they stay null until assigned, and the
     * methods that read them assume that has already happened.
     */
    protected FonseApplicationPreferences applicationPreferences;
    protected TokenResolver applicationPreferencesTokenResolver;
    protected AuthenticationService authenticationService;
    /**
     * Never assigned in this file; provideBootstrapConfigurationService returns it only through
     * Validate.notNull, so it has to be set before that call.
     */
    private BootstrapConfigurationService bootstrapConfigurationService;
    /**
     * Created eagerly at construction, unlike the lazy references below, so
     * provideIntegrationTestComponentRegistrations always has a value.
     */
    private final IntegrationTestComponentRegistrations integrationTestComponentRegistrations = new IntegrationTestComponentRegistrations();
    /**
     * Holds one reference per service. Every get call passes this environment so a reference can
     * build its value from the other providers here, which means dependencies are resolved on
     * first request rather than in declaration order.
     */
    private final BaseEnvironmentLazyInitReferences referencesBE = new BaseEnvironmentLazyInitReferences();

    /**
     * provideTuningService and provideStbService both read the stbControlService reference, so
     * changing that slot's type affects both interfaces.
     */
    public TuningService provideTuningService() {
        return this.referencesBE.stbControlService.get(this);
    }

    @Override
    public StbService provideStbService() {
        return this.referencesBE.stbControlService.get(this);
    }

    @Override
    public SearchService provideSearchService() {
        return this.referencesBE.searchService.get(this);
    }

    protected SCRATCHObservable<AuthnzNetworkInfoProvider.NetworkInfo> provideNetworkInfo() {
        return this.referencesBE.networkInfo.get(this);
    }

    @Override
    public NetworkPlaybackSettings provideNetworkPlaybackSettings() {
        return this.referencesBE.networkPlaybackSettings.get(this);
    }

    @Override
    public NextPlayableService provideNextPlayableService() {
        return this.referencesBE.nextPlayableService.get(this);
    }

    public PvrOperationFactoryProvider<PvrOperationFactory> providePvrOperationFactoryProvider() {
        return this.referencesBE.pvrOperationFactoryProvider.get(this);
    }

    public PvrOperationFactoryProvider<FetchScheduledConflictsOperationFactory> provideScheduledConflictsOperationFactoryProvider() {
        return this.referencesBE.scheduledConflictsOperationFactoryProvider.get(this);
    }

    protected ParentalControlOperationFactory provideParentalControlOperationFactory() {
        return this.referencesBE.parentalControlOperationFactory.get(this);
    }

    /**
     * provideAlarmClock and provideClock both read the same clock reference; the value stored
     * there has to satisfy both SCRATCHAlarmClock and SCRATCHClock.
     */
    @Override
    public SCRATCHAlarmClock provideAlarmClock() {
        return this.referencesBE.clock.get(this);
    }

    @Override
    public SCRATCHClock provideClock() {
        return this.referencesBE.clock.get(this);
    }

    /**
     * Each SerializableClock provider below reads its own reference (media player,
     * foreground/background interactive, device time, server time, media player server time); they
     * are not interchangeable even though they share a type.
     */
    @Override
    public SerializableClock provideMediaPlayerClock() {
        return this.referencesBE.mediaPlayerClock.get(this);
    }

    @Override
    public SerializableClock provideForegroundAndBackgroundInteractiveClock() {
        return referencesBE.foregroundAndBackgroundInteractiveClock.get(this);
    }

    @Override
    public SerializableClock provideDeviceTimeClock() {
        return this.referencesBE.deviceTimeClock.get(this);
    }

    @Override
    public SerializableClock provideServerTimeClock() {
        return this.referencesBE.serverTimeClock.get(this);
    }

    @Override
    public SerializableClock provideMediaPlayerServerTimeClock() {
        return this.referencesBE.mediaPlayerServerTimeClock.get(this);
    }

    public WatchOnDeviceLiveChannelService provideWatchOnDeviceLiveChannelService() {
        return this.referencesBE.watchOnDeviceLiveChannelService.get(this);
    }

    @Override
    public NScreenHttpRequestFactoryProxy provideHttpRequestFactory() {
        return this.referencesBE.httpRequestFactory.get(this);
    }

    public HttpRequestLoggerInterceptor provideHttpRequestLoggerInterceptor() {
        return this.referencesBE.httpRequestLoggerInterceptor.get(this);
    }

    public ShapeAPIGuardHttpInterceptor provideShapeAPIGuardRequestInterceptor() {
        return this.referencesBE.shapeAPIGuardRequestInterceptor.get(this);
    }

    public SessionHttpRequestInterceptor provideSessionHttpRequestInterceptor() {
        return this.referencesBE.sessionHttpRequestInterceptor.get(this);
    }

    public DeviceIdHttpInterceptor provideDeviceIdHttpHeaderInterceptor() {
        return this.referencesBE.deviceIdHttpHeaderInterceptor.get(this);
    }

    @Override
    public HttpHeaderProvider provideHttpHeaderProvider() {
        return this.referencesBE.httpHeaderProvider.get(this);
    }

    @Override
    public ItchScope provideFonseCoreScope() {
        return referencesBE.fonseCoreScope.get(this);
    }

    public SCRATCHHttpErrorMappingStrategy provideCoreScopeErrorMappingStrategy() {
        return referencesBE.fonseCoreScopeErrorMappingStrategy.get(this);
    }

    @Override
    public void purgeAllSessionData() {
        // Overwrites the cached bootstrap configuration in preferences; this dereferences
        // applicationPreferences directly, so it must be assigned before any purge.
        this.applicationPreferences.putString(FonseApplicationPreferenceKeys.BOOTSTRAP_CONFIG_CACHE, "");

        // Clears enrolled device data before the authentication session. Both calls go through
        // provider methods, so the authentication service must already be assigned or the second
        // step fails its notNull check.
        this.provideDeviceEnrollmentService().clearPersistedData();
        this.provideAuthenticationService().purgeAllSessionData();
    }
    
    @Override
    public AuthenticationService provideAuthenticationService() {
        // Not lazily created: the field must be assigned before the first call, because it is
        // returned only through Validate.notNull.
        return Validate.notNull(this.authenticationService);
    }

    @Override
    public PasswordEncryptionUseCase providePasswordEncryptionUseCase() {
        return this.referencesBE.passwordEncryptionUseCase.get(this);
    }

    public AuthenticationConnectorFactory provideAuthenticationConnectorFactory() {
        return this.referencesBE.authenticationConnectorFactory.get(this);
    }

    @Override
    public LocationService provideLocationService() {
        return this.referencesBE.locationService.get(this);
    }

    /**
     * Uses the current authentication connector, so this overload can only run once
     * authenticationService is assigned.
     */
    protected LocationService createLocationService() {
        return createLocationService(this.provideAuthenticationService().authenticationConnector());
    }

    @Override
    public TaskScheduler provideTaskScheduler() {
        return this.referencesBE.taskScheduler.get(this);
    }

    @Override
    public FilteredEpgChannelService provideEpgChannelService() {
        return referencesBE.epgChannelService.get(this);
    }

    public RightsRegulatedDecoratorBuilder.Factory provideRightsRegulatedDecoratorBuilderFactory() {
        return this.referencesBE.rightsRegulatedDecoratorBuilderFactory.get(this);
    }

    public EpgChannelTimeshift.Factory provideEpgChannelTimeshiftFactory() {
        return referencesBE.epgChannelTimeshiftFactory.get(this);
    }

    @Override
    public EpgChannelTimeshift.Provider provideEpgChannelTimeshiftProvider() {
        return referencesBE.epgChannelTimeshiftProvider.get(this);
    }

    @Override
    public GetPlayableBookmarkUseCase provideGetPlayableBookmarkUseCase() {
        return this.referencesBE.getPlayableBookmarkUseCase.get(this);
    }

    @Override
    public PlaybackQualityOfExperienceReportingService providePlaybackQualityOfExperienceReportingService() {
        return referencesBE.playbackQualityOfExperienceReportingService.get(this);
    }

    public EpgChannelTimeshiftAvailabilityPeriod.Factory provideEpgChannelTimeshiftAvailabilityPeriodFactory() {
        return this.referencesBE.epgChannelTimeshiftAvailabilityPeriodFactory.get(this);
    }

    public LocalEpgChannelsCache provideLocalEpgChannelsCache() {
        return this.referencesBE.localEpgChannelsCache.get(this);
    }

    /**
     * provideStreamStore and provideStatsStreamStore read separate references of the same type;
     * code wanting the stats store must use the stats provider.
     */
    public StreamStore provideStreamStore() {
        return this.referencesBE.streamStore.get(this);
    }

    public StreamStore provideStatsStreamStore() {
        return this.referencesBE.statsStreamStore.get(this);
    }

    @Override
    public CardService provideCardService() {
        return this.referencesBE.cardService.get(this);
    }

    @Override
    public VodProvidersService provideVodProvidersService() {
        return this.referencesBE.vodProvidersService.get(this);
    }

    public VodProviderTransformer provideVodProviderTransformer() {
        return this.referencesBE.vodProviderTransformer.get(this);
    }

    public VodAssetsTransformer provideVodAssetsTransformer() {
        return this.referencesBE.vodAssetsTransformer.get(this);
    }

    /**
     * These two formatters come from references distinct from the ones provideDateFormatter and
     * provideDateFormatterAccessible read, so the proxy formatters and the general ones can
     * differ.
     */
    public DateFormatter provideDateFormatterForDeserializableProxy() {
        return this.referencesBE.dateFormatterForDeserializableProxy.get(this);
    }
    
    public DateFormatterAccessible provideDateFormatterAccessibleForDeserializableProxy() {
        return this.referencesBE.dateFormatterAccessibleForDeserializableProxy.get(this);
    }

    @Override
    public DateFormatter provideDateFormatter() {
        return this.referencesBE.dateFormatter.get(this);
    }

    @Override
    public DateFormatterAccessible provideDateFormatterAccessible() {
        return this.referencesBE.dateFormatterAccessible.get(this);
    }

    public PvrStorageService providePvrStorageService() {
        return this.referencesBE.pvrStorageService.get(this);
    }

    @Override
    public KillSwitchService provideKillSwitchService() {
        return this.referencesBE.killSwitchService.get(this);
    }

    public BootstrapAlertsOperationFactory provideBootstrapAlertsOperationFactory() {
        return this.referencesBE.bootstrapAlertsOperationFactory.get(this);
    }

    public BootstrapConfigurationService provideBootstrapConfigurationService() {
        return Validate.notNull(this.bootstrapConfigurationService);
    }

    @Override
    public LocaleService provideLocaleService() {
        return this.referencesBE.localeService.get(this);
    }

    public DTHFeatureInHomeAvailabilityHelper provideDTHFeatureInHomeAvailabilityHelper() {
        return this.referencesBE.dthFeatureInHomeAvailabilityHelper.get(this);
    }

    @Override
    public FetchEpgScheduleItemsOperationFactory provideFetchEpgScheduleItemsOperationFactory() {
        return referencesBE.fetchEpgScheduleItemsOperationFactory.get(this);
    }

    /**
     * Like the authentication service, this resolver is held in a field rather than a lazy
     * reference and must be assigned before the first call.
     */
    @Override
    public TokenResolver provideApplicationPreferencesTokenResolver() {
        return Validate.notNull(this.applicationPreferencesTokenResolver);
    }

    @Override
    public NavigationMenu provideNavigationMenu() {
        return this.referencesBE.navigationMenu.get(this);
    }

    @Override
    public NavigationService provideNavigationService() {
        return this.referencesBE.navigationService.get(this);
    }

    @Override
    public MetaUserInterfaceService provideMetaUserInterfaceService() {
        return this.referencesBE.metaUserInterfaceService.get(this);
    }

    @Override
    public AdminPanelService provideAdminPanelService() {
        return this.referencesBE.adminPanelService.get(this);
    }

    @Override
    public VodPlatformProvider provideVodPlatformProvider() {
        return this.referencesBE.vodPlatformProvider.get(this);
    }

    @Override
    public ExpressionMappingsService provideExpressionMappingsService() {
        return this.referencesBE.expressionMappingsService.get(this);
    }

    public VisibilityExpressionEvaluator provideVisibilityExpressionEvaluator() {
        return this.referencesBE.visibilityExpressionEvaluator.get(this);
    }

    public KeyMapperFactory provideKeyMapperFactory() {
        return this.referencesBE.keyMapperFactory.get(this);
    }

    public FeaturesTokenProvider provideFeatureTokenProvider() {
        return this.referencesBE.featuresTokenProvider.get(this);
    }

    @Override
    public CellsPagerDecoratorFactory provideCellsPagerDecoratorFactory() {
        return referencesBE.cellsPagerDecoratorFactory.get(this);
    }

    @Override
    public VodStoreFilterAvailability provideVodStoreFilterAvailability() {
        return this.referencesBE.vodStoreFilterAvailability.get(this);
    }

    @Override
    public CmsPanelFilterRepository provideCmsPanelFilterRepository() {
        return this.referencesBE.cmsPanelFilterRepository.get(this);
    }

    @Override
    public CmsPanelLanguageFilterRepository provideCmsPanelLanguageFilterRepository() {
        return this.referencesBE.cmsPanelLanguageFilterRepository.get(this);
    }

    @Override
    public ApplicationSettingsHelper provideAccessibilityHelper() {
        return this.referencesBE.accessibilityHelper.get(this);
    }

    public NotificationAuthorizationService provideNotificationAuthorizationService() {
        return this.referencesBE.notificationAuthorizationService.get(this);
    }

    @Override
    public LocalNotificationStore provideLocalNotificationStore() {
        return this.referencesBE.localNotificationStore.get(this);
    }

    @Override
    public LocalNotificationService provideLocalNotificationService() {
        return this.referencesBE.localNotificationService.get(this);
    }

    @Override
    public LocalNotificationFactory provideLocalNotificationFactory() {
        return this.referencesBE.localNotificationFactory.get(this);
    }

    public FirebaseMessagingTopicsManager provideFirebaseMessagingTopicsManager() {
        return this.referencesBE.firebaseMessagingTopicsManager.get(this);
    }

    public FirebaseMessagingTopicFactory provideFirebaseMessagingTopicFactory() {
        return this.referencesBE.firebaseMessagingTopicFactory.get(this);
    }

    public SCRATCHFirebaseAdapter provideFirebaseAdapter() {
        return this.referencesBE.firebaseAdapter.get(this);
    }

    @Override
    public SCRATCHObservable<DeviceEnrollment> getSuccessfulDeviceEnrollment() {
        // Runs the enrollment state stream through Transformers.stateDataSuccessValue(), so
        // subscribers receive plain DeviceEnrollment values instead of the state wrapper. Each
        // call builds a new composed observable from the enrollment service.
        return this.provideDeviceEnrollmentService().deviceEnrollment().compose(Transformers.stateDataSuccessValue());
    }

    @Override
    public ApplicationInitializationService provideApplicationInitializationService() {
        return this.referencesBE.applicationInitializationService.get(this);
    }

    @Override
    public PlaybackAvailabilityService providePlaybackAvailabilityService() {
        return this.referencesBE.playbackAvailabilityService.get(this);
    }
    
    @Override
    public PlaybackAvailabilityService2 providePlaybackAvailabilityService2() {
        return this.referencesBE.playbackAvailabilityService2.get(this);
    }

    public VodSeriesInfosTransformer provideVodSeriesInfosTransformer() {
        return this.referencesBE.vodSeriesInfosTransformer.get(this);
    }

    @Override
    public PlaybackSubscriptionService providePlaybackSubscriptionService() {
        return this.referencesBE.playbackSubscriptionService.get(this);
    }

    @Override
    public MobileApplicationStateService provideMobileApplicationStateService() {
        return referencesBE.mobileApplicationStateService.get(this);
    }

    public SoftwareInputService provideSoftwareInputService() {
        return this.referencesBE.softwareInputService.get(this);
    }

    @Override
    public VodAssetDecorator provideVodAssetDecorator() {
        return this.referencesBE.vodAssetDecorator.get(this);
    }

    @Override
    public IntegrationTestComponentRegistrations provideIntegrationTestComponentRegistrations() {
        // The field is final and initialized at declaration, so this check cannot fail after
        // construction.
        return Validate.notNull(this.integrationTestComponentRegistrations);
    }

    public AssetCardArtworkManagerFactory provideAssetCardArtworkManagerFactory() {
        return this.referencesBE.assetCardArtworkManagerFactory.get(this);
    }

    public CardLogoInfoManagerFactory provideCardLogoInfoManagerFactory() {
        return this.referencesBE.cardLogoInfoManagerFactory.get(this);
    }

    @Override
    public DialChannelUseCase provideDialChannelUseCase() {
        return this.referencesBE.dialChannelUseCase.get(this);
    }

    public MessagingV1Connector provideMessagingConnector() {
        return this.referencesBE.messagingConnector.get(this);
    }

    public TargetedCustomerMessagingUseCase provideCampaignTargetedCustomerMessagingUseCase() {
        return this.referencesBE.campaignTargetedCustomerMessagingUseCase.get(this);
    }

    public RateMyAppService provideRateMyAppService() {
        return this.referencesBE.rateMyAppService.get(this);
    }

    @Override
    public DownloadAssetService provideDownloadAssetService() {
        return this.referencesBE.downloadAssetService.get(this);
    }
}
