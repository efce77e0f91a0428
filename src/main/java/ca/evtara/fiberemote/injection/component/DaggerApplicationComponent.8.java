package ca.evtara.fiberemote.injection.component;

import ca.evtara.fiberemote.AndroidPlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.app.cache.VolatileCacheService_Factory;
import ca.evtara.fiberemote.configuration.CompanionSdkConfigurator;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.admin.AdminPanelService;
import ca.evtara.fiberemote.core.analytics.AnalyticsLoggingService;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.authentication.AuthenticationPromptManager;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.LauncherSafeModeService;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingRepository;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.queue.BackgroundDownloadRequirements;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory;
import ca.evtara.fiberemote.core.epg.EpgScheduleItemViewInfoProvider;
import ca.evtara.fiberemote.core.epg.EpgService;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.decorator.EpgControllerDetailDecorator;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.fonse.CoreInitializedEnvironment;
import ca.evtara.fiberemote.core.fonse.ws.connector.FonseNSIConnector;
import ca.evtara.fiberemote.core.initialization.ApplicationInitializationService;
import ca.evtara.fiberemote.core.killswitch.BootstrapAlertInfo;
import ca.evtara.fiberemote.core.killswitch.KillSwitchService;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationService;
import ca.evtara.fiberemote.core.platformapps.MostRecentlyUsedItemsProvider;
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionService;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.injection.module.ApplicationModule;
import ca.evtara.fiberemote.injection.module.ApplicationModule_PlaybackOngoingActionServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideAnalyticsServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideAndroidApplicationPreferencesManagerFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideAndroidNotificationPresenterFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideAndroidPlatformSpecificImplementationsFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideApplicationPreferencesFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideApplicationServiceFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideBoostrapAlertInfoFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideChannelAssetSizesFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideChannelRowProviderFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideCompanionSDKFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideCompanionSdkConfiguratorFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideCoreInitializedEnvironmentFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideDateSettingsProviderFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideEventBusFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideFeaturedProgramFetcherFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideFonseNSIConnectorFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideHasConnectivityFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideIsAndroidLauncherTvChannelEnabledFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideMediaPlayerPresenterFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideMobileApplicationStateFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideNetflixAnalyticsServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideNetflixBackendConnectorFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideNetflixNinjaConnectorFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvidePairingCodeInputValidatorFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvidePairingNameInputValidatorFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvidePairingV4ConnectorFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvidePatternMatcherFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvidePlatformSpecificImplementationsFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvidePlatformSpecificServiceFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvidePlaybackShortcutServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideTitePlatformSpecificImplementationsFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideTrendingProgramFetcherFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideTvDeepLinkHandlersFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideVideoDownloaderOperationFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_PlatformMostRecentlyUsedAppsProviderFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideAccessibilityServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideAdminPanelServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideAnalyticsLoggingServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideApplicationInitializationServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideArtworkServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideAuthenticationPromptManagerFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideAuthenticationServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideCardServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideContinueEnjoyingRepositoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideControllerFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideCrashlyticsAdapterFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideDateFormatterFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideDateProviderFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideDispatchQueueFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideDownloadAssetObservableFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideEpgControllerDetailDecoratorFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideEpgScheduleItemViewInfoProviderFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideEpgServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideFavoriteServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideFilteredEpgChannelServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideKillSwitchServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideLauncherSafeModeServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideLocalNotificationServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideLocaleServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideMediaPlayerFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideMediaPlayerOverlayInteractionHelperFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideMetaUserInterfaceServiceProxyFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideMobileCardDecoratorFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideMobileSettingsRepositoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideNavigationServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideNavigationServiceProxyFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideNetworkStateServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideOperationQueueFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvidePageServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideParentalControlServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvidePlaybackAvailabilityServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideProgramDetailServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvidePvrServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideSectionServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideServerTimeMonitorFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideSessionConfigurationFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideSessionConfigurationStateDataFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideToasterFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideTrendingServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideViewModelControllerFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideVodPlatformProviderFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideVodProvidersServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideVoiceSearchServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideWatchOnServiceFactory;
import ca.evtara.fiberemote.injection.module.PlatformSpecificImplementationsFactoryModule_ProvideBackgroundDownloadRequirementsFactory;
import ca.evtara.fiberemote.injection.module.PlatformSpecificImplementationsFactoryModule_ProvideCryptoFactoryFactory;
import ca.evtara.fiberemote.injection.module.PlatformSpecificImplementationsFactoryModule_ProvideWidevineSecurityLevelSelectorFactory;
import ca.evtara.fiberemote.injection.module.PlatformSpecificServiceFactoryModule_ProvideMobileApplicationStateServiceFactory;
import ca.evtara.fiberemote.internal.HeaderController;
import ca.evtara.fiberemote.internal.HeaderController_Factory;
import ca.evtara.fiberemote.internal.settings.DateSettingsProvider;
import ca.evtara.fiberemote.managers.AndroidApplicationPreferencesManager;
import ca.evtara.fiberemote.mediaplayer.MediaPlayerPresenter;
import ca.evtara.fiberemote.notification.movetoscratch.AndroidNotificationPresenter;
import ca.evtara.fiberemote.search.SearchResultHandler_Factory;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.util.CryptoFactory;
import ca.evtara.fiberemote.tv.channels.ChannelAssetSizes;
import ca.evtara.fiberemote.tv.channels.ChannelRowProvider;
import ca.evtara.fiberemote.tv.channels.ChannelsSyncScheduler;
import ca.evtara.fiberemote.tv.channels.ChannelsSyncScheduler_Factory;
import ca.evtara.fiberemote.tv.channels.fetchers.FeaturedProgramFetcher;
import ca.evtara.fiberemote.tv.deeplink.handlers.AndroidTvDeepLinksHandler;
import ca.evtara.fiberemote.tv.deeplink.handlers.AndroidTvDeepLinksHandler_Factory;
import ca.evtara.fiberemote.tv.deeplink.handlers.EpgDeepLinkHandler;
import ca.evtara.fiberemote.tv.deeplink.handlers.EpgDeepLinkHandler_Factory;
import ca.evtara.fiberemote.tv.deeplink.handlers.LiveDeepLinkHandler;
import ca.evtara.fiberemote.tv.deeplink.handlers.LiveDeepLinkHandler_Factory;
import ca.evtara.fiberemote.tv.deeplink.handlers.MainIntentDeepLinkHandler;
import ca.evtara.fiberemote.tv.deeplink.handlers.MainIntentDeepLinkHandler_Factory;
import ca.evtara.fiberemote.tv.deeplink.handlers.RouteDeepLinkHandler_Factory;
import ca.evtara.fiberemote.tv.deeplink.handlers.SearchResultSelectedHandler_Factory;
import ca.evtara.fiberemote.tv.notifications.TvNotificationServiceImpl_Factory;

import com.evtara.cts.iptv.companion.sdk.CompanionSDK;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.squareup.otto.Bus;

import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

/**
 * Outer holder for the application component implementation. Its nested class keeps one provider
 * per binding and wires them together in dependency order.
 */
public final class DaggerApplicationComponent {

  /**
   * Each provider field below is null until initialize runs. After that, each field is assigned
   * exactly once and never reassigned. The fields are listed alphabetically, but initialize sets
   * them in dependency order.
   */
  private static final class ApplicationComponentImpl implements ApplicationComponent {
    private Provider<AndroidTvDeepLinksHandler> androidTvDeepLinksHandlerProvider;

    private Provider<ChannelsSyncScheduler> channelsSyncSchedulerProvider;

    private Provider<EpgDeepLinkHandler> epgDeepLinkHandlerProvider;

    private Provider<HeaderController> headerControllerProvider;

    private Provider<LiveDeepLinkHandler> liveDeepLinkHandlerProvider;

    private Provider<MainIntentDeepLinkHandler> mainIntentDeepLinkHandlerProvider;

    private Provider<MostRecentlyUsedItemsProvider> platformMostRecentlyUsedAppsProvider;

    private Provider<PlaybackOngoingActionService> playbackOngoingActionServiceProvider;

    private Provider<AccessibilityService> provideAccessibilityServiceProvider;

    private Provider<AdminPanelService> provideAdminPanelServiceProvider;

    private Provider<AnalyticsLoggingService> provideAnalyticsLoggingServiceProvider;

    private Provider<AnalyticsService> provideAnalyticsServiceProvider;

    private Provider<AndroidApplicationPreferencesManager> provideAndroidApplicationPreferencesManagerProvider;

    private Provider<AndroidNotificationPresenter> provideAndroidNotificationPresenterProvider;

    private Provider<AndroidPlatformSpecificImplementationsFactory> provideAndroidPlatformSpecificImplementationsFactoryProvider;

    private Provider<ApplicationInitializationService> provideApplicationInitializationServiceProvider;

    private Provider<ApplicationPreferences> provideApplicationPreferencesProvider;

    private Provider<ApplicationServiceFactory> provideApplicationServiceFactoryProvider;

    private Provider<ArtworkService> provideArtworkServiceProvider;

    private Provider<AuthenticationPromptManager> provideAuthenticationPromptManagerProvider;

    private Provider<AuthenticationService> provideAuthenticationServiceProvider;

    private Provider<BackgroundDownloadRequirements> provideBackgroundDownloadRequirementsProvider;

    private Provider<SCRATCHObservable<SCRATCHOptional<BootstrapAlertInfo>>> provideBoostrapAlertInfoProvider;

    private Provider<CardService> provideCardServiceProvider;

    private Provider<ChannelAssetSizes> provideChannelAssetSizesProvider;

    private Provider<ChannelRowProvider> provideChannelRowProvider;

    private Provider<CompanionSDK> provideCompanionSDKProvider;

    private Provider<CompanionSdkConfigurator> provideCompanionSdkConfiguratorProvider;

    private Provider<ContinueEnjoyingRepository> provideContinueEnjoyingRepositoryProvider;

    private Provider<ControllerFactory> provideControllerFactoryProvider;

    private Provider<CoreInitializedEnvironment> provideCoreInitializedEnvironmentProvider;

    private Provider<CrashlyticsAdapter> provideCrashlyticsAdapterProvider;

    private Provider<CryptoFactory> provideCryptoFactoryProvider;

    private Provider<DateFormatter> provideDateFormatterProvider;

    private Provider<DateProvider> provideDateProvider;

    private Provider<DateSettingsProvider> provideDateSettingsProvider;

    private Provider<SCRATCHDispatchQueue> provideDispatchQueueProvider;

    private Provider<DownloadAssetObservableFactory> provideDownloadAssetObservableFactoryProvider;

    private Provider<EpgControllerDetailDecorator.Factory> provideEpgControllerDetailDecoratorFactoryProvider;

    private Provider<EpgScheduleItemViewInfoProvider.Factory> provideEpgScheduleItemViewInfoProviderFactoryProvider;

    private Provider<EpgService> provideEpgServiceProvider;

    private Provider<Bus> provideEventBusProvider;

    private Provider<FavoriteService> provideFavoriteServiceProvider;

    private Provider<FeaturedProgramFetcher> provideFeaturedProgramFetcherProvider;

    private Provider<FilteredEpgChannelService> provideFilteredEpgChannelServiceProvider;

    private Provider<FonseNSIConnector> provideFonseNSIConnectorProvider;

    private Provider<SCRATCHObservable<Boolean>> provideHasConnectivityProvider;

    private Provider<SCRATCHObservable<Boolean>> provideIsAndroidLauncherTvChannelEnabledProvider;

    private Provider<KillSwitchService> provideKillSwitchServiceProvider;

    private Provider<LauncherSafeModeService> provideLauncherSafeModeServiceProvider;

    private Provider<LocalNotificationService> provideLocalNotificationServiceProvider;

    private Provider<LocaleService> provideLocaleServiceProvider;

    private Provider<MediaPlayerOverlayInteractionHelper> provideMediaPlayerOverlayInteractionHelperProvider;

    private Provider<SCRATCHObservable<MediaPlayerPresenter>> provideMediaPlayerPresenterProvider;

    private Provider<MediaPlayer> provideMediaPlayerProvider;

    private Provider<SCRATCHObservable<MobileApplicationState>> provideMobileApplicationStateProvider;


    /**
     * Wires the whole provider graph. Every binding is a provider, so no service is built here.
     * DoubleCheck.provider builds its instance on the first get() and returns that same instance
     * on every later call, from any thread. Each create call reads the field values at the moment
     * it runs. A provider field that is still null when passed in is captured as null, and the
     * later get() fails with a NullPointerException. So any reordering must keep every provider
     * assigned above every line that passes it in.
     */
    private void initialize(final ApplicationModule applicationModuleParam) {

      // Root of most of the graph. Preferences and the companion SDK need it, and so does the
      // application service factory.
      this.provideCoreInitializedEnvironmentProvider = DoubleCheck.provider(ApplicationModule_ProvideCoreInitializedEnvironmentFactory.create(applicationModuleParam));
      // Preferences come from the core environment, so this line must follow it.
      this.provideApplicationPreferencesProvider = DoubleCheck.provider(ApplicationModule_ProvideApplicationPreferencesFactory.create(provideCoreInitializedEnvironmentProvider));
      // The channel row provider uses the cached preferences instance from the line above.
      this.provideChannelRowProvider = DoubleCheck.provider(ApplicationModule_ProvideChannelRowProviderFactory.create(provideApplicationPreferencesProvider));
      // The configurator takes both the module and preferences. The companion SDK on the following
      // lines needs it.
      this.provideCompanionSdkConfiguratorProvider = DoubleCheck.provider(ApplicationModule_ProvideCompanionSdkConfiguratorFactory.create(applicationModuleParam, provideApplicationPreferencesProvider));
      // The pairing connector has no inputs and only feeds the companion SDK below.
      this.providePairingV4ConnectorProvider = DoubleCheck.provider(ApplicationModule_ProvidePairingV4ConnectorFactory.create());
      // The companion SDK needs the configurator, the core environment and the pairing connector.
      // All three are assigned on the lines just above.
      this.provideCompanionSDKProvider = DoubleCheck.provider(ApplicationModule_ProvideCompanionSDKFactory.create(applicationModuleParam, provideCompanionSdkConfiguratorProvider, provideCoreInitializedEnvironmentProvider, providePairingV4ConnectorProvider));
      // The downloader operation factory is one of the platform service factory's inputs, so it
      // must come before it.
      this.provideVideoDownloaderOperationFactoryProvider = DoubleCheck.provider(ApplicationModule_ProvideVideoDownloaderOperationFactoryFactory.create(applicationModuleParam));
      this.provideFonseNSIConnectorProvider = DoubleCheck.provider(ApplicationModule_ProvideFonseNSIConnectorFactory.create(applicationModuleParam));
      // The platform-specific service factory combines preferences, the companion SDK, the
      // downloader operation factory and the NSI connector. It must follow all four.
      this.providePlatformSpecificServiceFactoryProvider = DoubleCheck.provider(ApplicationModule_ProvidePlatformSpecificServiceFactoryFactory.create(applicationModuleParam, provideApplicationPreferencesProvider, provideCompanionSDKProvider, provideVideoDownloaderOperationFactoryProvider, provideFonseNSIConnectorProvider));
      // The application service factory is the hub: almost every later binding is pulled from it.
      // It is cached, so all of those services come from one shared factory instance. Anything
      // that reads provideApplicationServiceFactoryProvider must stay below this line.
      this.provideApplicationServiceFactoryProvider = DoubleCheck.provider(ApplicationModule_ProvideApplicationServiceFactoryFactory.create(provideCoreInitializedEnvironmentProvider, providePlatformSpecificServiceFactoryProvider));
      this.provideSessionConfigurationProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideSessionConfigurationFactory.create(provideApplicationServiceFactoryProvider));
      // The launcher TV channel flag is an observable derived from the session configuration
      // assigned on the previous line.
      this.provideIsAndroidLauncherTvChannelEnabledProvider = DoubleCheck.provider(ApplicationModule_ProvideIsAndroidLauncherTvChannelEnabledFactory.create(provideSessionConfigurationProvider));
      // This Android implementations factory is separate from the other implementations factories
      // at 329 and 344. Each one comes from its own module method and feeds different bindings.
      this.provideAndroidPlatformSpecificImplementationsFactoryProvider = DoubleCheck.provider(ApplicationModule_ProvideAndroidPlatformSpecificImplementationsFactoryFactory.create(applicationModuleParam));
      // The mobile application state service is built from the Android implementations factory
      // above, not from the application service factory.
      this.provideMobileApplicationStateServiceProvider = DoubleCheck.provider(PlatformSpecificServiceFactoryModule_ProvideMobileApplicationStateServiceFactory.create(provideAndroidPlatformSpecificImplementationsFactoryProvider));
      // The state observable handed to the channels scheduler wraps the service from the previous
      // line.
      this.provideMobileApplicationStateProvider = DoubleCheck.provider(ApplicationModule_ProvideMobileApplicationStateFactory.create(provideMobileApplicationStateServiceProvider));
      this.provideKillSwitchServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideKillSwitchServiceFactory.create(provideApplicationServiceFactoryProvider));
      // The bootstrap alert observable comes from the kill switch service, so it must follow it.
      this.provideBoostrapAlertInfoProvider = DoubleCheck.provider(ApplicationModule_ProvideBoostrapAlertInfoFactory.create(provideKillSwitchServiceProvider));
      // The channels scheduler takes five providers: the row provider, the launcher flag, the
      // session configuration, the application state and the bootstrap alert info. All five must
      // already be assigned here. Moving any of them below this line would hand the scheduler a
      // null.
      this.channelsSyncSchedulerProvider = DoubleCheck.provider(ChannelsSyncScheduler_Factory.create(provideChannelRowProvider, provideIsAndroidLauncherTvChannelEnabledProvider, provideSessionConfigurationProvider, provideMobileApplicationStateProvider, provideBoostrapAlertInfoProvider));
      this.provideDateFormatterProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideDateFormatterFactory.create(provideApplicationServiceFactoryProvider));
      this.provideDateProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideDateProviderFactory.create(provideApplicationServiceFactoryProvider));
      // Date settings come straight from the module, independent of the date formatter and date
      // provider above.
      this.provideDateSettingsProvider = DoubleCheck.provider(ApplicationModule_ProvideDateSettingsProviderFactory.create(applicationModuleParam));
      this.provideNavigationServiceProxyProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideNavigationServiceProxyFactory.create(provideApplicationServiceFactoryProvider));
      this.provideMediaPlayerProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideMediaPlayerFactory.create(provideApplicationServiceFactoryProvider));
      this.provideNetworkStateServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideNetworkStateServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.platformMostRecentlyUsedAppsProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_PlatformMostRecentlyUsedAppsProviderFactory.create(provideApplicationServiceFactoryProvider));
      this.provideVodProvidersServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideVodProvidersServiceFactory.create(provideApplicationServiceFactoryProvider));
      // Analytics needs both the module and the application service factory.
      this.provideAnalyticsServiceProvider = DoubleCheck.provider(ApplicationModule_ProvideAnalyticsServiceFactory.create(applicationModuleParam, provideApplicationServiceFactoryProvider));
      // The playback ongoing action service comes from a module method, though it uses only the
      // application service factory.
      this.playbackOngoingActionServiceProvider = DoubleCheck.provider(ApplicationModule_PlaybackOngoingActionServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideMediaPlayerOverlayInteractionHelperProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideMediaPlayerOverlayInteractionHelperFactory.create(provideApplicationServiceFactoryProvider));
      this.provideToasterProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideToasterFactory.create(provideApplicationServiceFactoryProvider));
      this.provideControllerFactoryProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideControllerFactoryFactory.create(provideApplicationServiceFactoryProvider));
      this.provideAuthenticationServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideAuthenticationServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideArtworkServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideArtworkServiceFactory.create(provideApplicationServiceFactoryProvider));
      // Channel asset sizes come from the module. They are shared by the featured and trending
      // fetchers below.
      this.provideChannelAssetSizesProvider = DoubleCheck.provider(ApplicationModule_ProvideChannelAssetSizesFactory.create(applicationModuleParam));
      this.provideLocaleServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideLocaleServiceFactory.create(provideApplicationServiceFactoryProvider));
      // The VOD platform provider must be assigned before the featured fetcher on the next line,
      // which takes it as its last argument.
      this.provideVodPlatformProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideVodPlatformProviderFactory.create(provideApplicationServiceFactoryProvider));
      // The featured program fetcher takes seven providers. Artwork, VOD providers, asset sizes,
      // preferences, authentication, locale and VOD platform are all assigned above.
      this.provideFeaturedProgramFetcherProvider = DoubleCheck.provider(ApplicationModule_ProvideFeaturedProgramFetcherFactory.create(provideArtworkServiceProvider, provideVodProvidersServiceProvider, provideChannelAssetSizesProvider, provideApplicationPreferencesProvider, provideAuthenticationServiceProvider, provideLocaleServiceProvider, provideVodPlatformProvider));
      // Unlike its neighbours, this binding is not wrapped in DoubleCheck. Each get() calls the
      // module method again, with no caching at this level. Code that needs one stable trending
      // service instance must hold on to the object it receives.
      this.provideTrendingServiceProvider = ApplicationServiceFactoryModule_ProvideTrendingServiceFactory.create(provideApplicationServiceFactoryProvider);
      this.provideFilteredEpgChannelServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideFilteredEpgChannelServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideProgramDetailServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideProgramDetailServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideEpgServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideEpgServiceFactory.create(provideApplicationServiceFactoryProvider));
      // The trending fetcher itself is cached. That does not make the trending service provider it
      // receives cached for any other user of that provider. The program detail service and EPG
      // service it takes are assigned on the two lines above.
      this.provideTrendingProgramFetcherProvider = DoubleCheck.provider(ApplicationModule_ProvideTrendingProgramFetcherFactory.create(provideTrendingServiceProvider, provideFilteredEpgChannelServiceProvider, provideProgramDetailServiceProvider, provideArtworkServiceProvider, provideChannelAssetSizesProvider, provideLocaleServiceProvider, provideEpgServiceProvider));
      // The search result handler needs artwork and EPG services, so it must follow both.
      this.searchResultHandlerProvider = DoubleCheck.provider(SearchResultHandler_Factory.create(provideArtworkServiceProvider, provideEpgServiceProvider));
      this.provideVoiceSearchServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideVoiceSearchServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideContinueEnjoyingRepositoryProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideContinueEnjoyingRepositoryFactory.create(provideApplicationServiceFactoryProvider));
      // A third implementations factory, separate from the Android one at 296. The connector,
      // background download requirements and crypto factory bindings below read from this one.
      this.providePlatformSpecificImplementationsFactoryProvider = DoubleCheck.provider(ApplicationModule_ProvidePlatformSpecificImplementationsFactoryFactory.create(applicationModuleParam));
      // The connector on this line is built from the implementations factory above. The two
      // bindings after it are built from the application service factory instead.
      this.provideNetflixNinjaConnectorProvider = DoubleCheck.provider(ApplicationModule_ProvideNetflixNinjaConnectorFactory.create(applicationModuleParam, providePlatformSpecificImplementationsFactoryProvider));
      this.provideNetflixBackendConnectorProvider = DoubleCheck.provider(ApplicationModule_ProvideNetflixBackendConnectorFactory.create(applicationModuleParam, provideApplicationServiceFactoryProvider));
      this.provideNetflixAnalyticsServiceProvider = DoubleCheck.provider(ApplicationModule_ProvideNetflixAnalyticsServiceFactory.create(applicationModuleParam, provideApplicationServiceFactoryProvider));
      // The TV notification service depends only on the kill switch service.
      this.tvNotificationServiceImplProvider = DoubleCheck.provider(TvNotificationServiceImpl_Factory.create(provideKillSwitchServiceProvider));
      // A single cached event bus is used across the component. Otto delivers events only to
      // subscribers registered on the same Bus instance, so one instance here lets posters and
      // subscribers meet.
      this.provideEventBusProvider = DoubleCheck.provider(ApplicationModule_ProvideEventBusFactory.create());
      this.provideSessionConfigurationStateDataProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideSessionConfigurationStateDataFactory.create(provideApplicationServiceFactoryProvider));
      this.provideApplicationInitializationServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideApplicationInitializationServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideAnalyticsLoggingServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideAnalyticsLoggingServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideServerTimeMonitorProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideServerTimeMonitorFactory.create(provideApplicationServiceFactoryProvider));
      this.provideMetaUserInterfaceServiceProxyProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideMetaUserInterfaceServiceProxyFactory.create(provideApplicationServiceFactoryProvider));
      this.provideAuthenticationPromptManagerProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideAuthenticationPromptManagerFactory.create(provideApplicationServiceFactoryProvider));
      this.provideDownloadAssetObservableFactoryProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideDownloadAssetObservableFactoryFactory.create(provideApplicationServiceFactoryProvider));
      // Background download requirements come from the implementations factory at 329, not from
      // the Android one at 296.
      this.provideBackgroundDownloadRequirementsProvider = DoubleCheck.provider(PlatformSpecificImplementationsFactoryModule_ProvideBackgroundDownloadRequirementsFactory.create(providePlatformSpecificImplementationsFactoryProvider));
      this.provideAndroidNotificationPresenterProvider = DoubleCheck.provider(ApplicationModule_ProvideAndroidNotificationPresenterFactory.create(applicationModuleParam));
      // Another separate implementations factory. Its only consumer here is the security level
      // selector on the next line.
      this.provideTitePlatformSpecificImplementationsFactoryProvider = DoubleCheck.provider(ApplicationModule_ProvideTitePlatformSpecificImplementationsFactoryFactory.create(applicationModuleParam));
      this.provideWidevineSecurityLevelSelectorProvider = DoubleCheck.provider(PlatformSpecificImplementationsFactoryModule_ProvideWidevineSecurityLevelSelectorFactory.create(provideTitePlatformSpecificImplementationsFactoryProvider));
      this.provideLocalNotificationServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideLocalNotificationServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideViewModelControllerFactoryProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideViewModelControllerFactoryFactory.create(provideApplicationServiceFactoryProvider));
      this.provideSectionServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideSectionServiceFactory.create(provideApplicationServiceFactoryProvider));
      // The header controller needs the section service assigned on the previous line.
      this.headerControllerProvider = DoubleCheck.provider(HeaderController_Factory.create(provideSectionServiceProvider));
      this.provideMobileSettingsRepositoryProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideMobileSettingsRepositoryFactory.create(provideApplicationServiceFactoryProvider));
      this.providePageServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvidePageServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideCrashlyticsAdapterProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideCrashlyticsAdapterFactory.create(provideApplicationServiceFactoryProvider));
      this.provideLauncherSafeModeServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideLauncherSafeModeServiceFactory.create(provideApplicationServiceFactoryProvider));
      // The connectivity observable wraps the network state service assigned much earlier. The
      // four deep link handlers that follow all depend on it.
      this.provideHasConnectivityProvider = DoubleCheck.provider(ApplicationModule_ProvideHasConnectivityFactory.create(provideNetworkStateServiceProvider));
      this.providePlaybackAvailabilityServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvidePlaybackAvailabilityServiceFactory.create(provideApplicationServiceFactoryProvider));
      // Not scoped: a new presenter observable is built on each request.
      this.provideMediaPlayerPresenterProvider = ApplicationModule_ProvideMediaPlayerPresenterFactory.create(applicationModuleParam);
      // The live deep link handler needs connectivity, dates, EPG, playback availability and the
      // presenter provider. Playback availability is assigned just above, so this line cannot move
      // above it.
      this.liveDeepLinkHandlerProvider = DoubleCheck.provider(LiveDeepLinkHandler_Factory.create(provideHasConnectivityProvider, provideDateProvider, provideEpgServiceProvider, providePlaybackAvailabilityServiceProvider, provideMediaPlayerPresenterProvider));
      // The EPG deep link handler needs connectivity, the EPG service and the presenter provider.
      this.epgDeepLinkHandlerProvider = DoubleCheck.provider(EpgDeepLinkHandler_Factory.create(provideHasConnectivityProvider, provideEpgServiceProvider, provideMediaPlayerPresenterProvider));
      this.provideNavigationServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideNavigationServiceFactory.create(provideApplicationServiceFactoryProvider));
      // The route handler needs the navigation service from the previous line. It uses this
      // navigation service, not the navigation service proxy assigned much earlier.
      this.routeDeepLinkHandlerProvider = DoubleCheck.provider(RouteDeepLinkHandler_Factory.create(provideHasConnectivityProvider, provideNavigationServiceProvider, provideMediaPlayerPresenterProvider));
      // The main intent handler depends only on the presenter provider.
      this.mainIntentDeepLinkHandlerProvider = DoubleCheck.provider(MainIntentDeepLinkHandler_Factory.create(provideMediaPlayerPresenterProvider));
      // The search result selected handler also reads the session configuration assigned near the
      // top.
      this.searchResultSelectedHandlerProvider = DoubleCheck.provider(SearchResultSelectedHandler_Factory.create(provideMediaPlayerPresenterProvider, provideSessionConfigurationProvider));
      // The handler set collects all five deep link handlers. Each must be assigned above, or this
      // binding captures a null. Adding a handler means assigning its provider before this line
      // and passing it here.
      this.provideTvDeepLinkHandlersProvider = DoubleCheck.provider(ApplicationModule_ProvideTvDeepLinkHandlersFactory.create(liveDeepLinkHandlerProvider, epgDeepLinkHandlerProvider, routeDeepLinkHandlerProvider, mainIntentDeepLinkHandlerProvider, searchResultSelectedHandlerProvider));
      // The top-level deep link handler wraps the handler set from the previous line.
      this.androidTvDeepLinksHandlerProvider = DoubleCheck.provider(AndroidTvDeepLinksHandler_Factory.create(provideTvDeepLinkHandlersProvider));
      this.providePlaybackShortcutServiceProvider = DoubleCheck.provider(ApplicationModule_ProvidePlaybackShortcutServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideParentalControlServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideParentalControlServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideAndroidApplicationPreferencesManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideAndroidApplicationPreferencesManagerFactory.create(applicationModuleParam));
      this.provideAdminPanelServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideAdminPanelServiceFactory.create(provideApplicationServiceFactoryProvider));
      // The crypto factory comes from the implementations factory at 329.
      this.provideCryptoFactoryProvider = DoubleCheck.provider(PlatformSpecificImplementationsFactoryModule_ProvideCryptoFactoryFactory.create(providePlatformSpecificImplementationsFactoryProvider));
      this.provideMobileCardDecoratorFactoryProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideMobileCardDecoratorFactoryFactory.create(provideApplicationServiceFactoryProvider));
      this.provideCardServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideCardServiceFactory.create(provideApplicationServiceFactoryProvider));
      // The pattern matcher has no inputs. It is shared by the pairing code and pairing name
      // validators below.
      this.providePatternMatcherProvider = DoubleCheck.provider(ApplicationModule_ProvidePatternMatcherFactory.create());
      // The code validator uses the cached pattern matcher from the previous line.
      this.providePairingCodeInputValidatorProvider = DoubleCheck.provider(ApplicationModule_ProvidePairingCodeInputValidatorFactory.create(providePatternMatcherProvider));
      this.provideAccessibilityServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideAccessibilityServiceFactory.create(provideApplicationServiceFactoryProvider));
      // The name validator uses the same cached pattern matcher as the code validator.
      this.providePairingNameInputValidatorProvider = DoubleCheck.provider(ApplicationModule_ProvidePairingNameInputValidatorFactory.create(providePatternMatcherProvider));
      this.provideDispatchQueueProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideDispatchQueueFactory.create(provideApplicationServiceFactoryProvider));
      this.provideEpgScheduleItemViewInfoProviderFactoryProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideEpgScheduleItemViewInfoProviderFactoryFactory.create(provideApplicationServiceFactoryProvider));
      // The volatile cache service has no dependencies. It is cached like the other bindings, so
      // every consumer shares one instance.
      this.volatileCacheServiceProvider = DoubleCheck.provider(VolatileCacheService_Factory.create());
      this.providePvrServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvidePvrServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideWatchOnServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideWatchOnServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideFavoriteServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideFavoriteServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideOperationQueueProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideOperationQueueFactory.create(provideApplicationServiceFactoryProvider));
      // The last binding. Nothing else here depends on it, so new bindings that need it must be
      // added below.
      this.provideEpgControllerDetailDecoratorFactoryProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideEpgControllerDetailDecoratorFactoryFactory.create(provideApplicationServiceFactoryProvider));
    }

  }
}
