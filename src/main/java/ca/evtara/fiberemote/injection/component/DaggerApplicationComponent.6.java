package ca.evtara.fiberemote.injection.component;

import ca.evtara.fiberemote.AndroidPlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.MetaUserInterfaceServiceProxy;
import ca.evtara.fiberemote.NavigationServiceProxy;
import ca.evtara.fiberemote.app.cache.VolatileCacheService;
import ca.evtara.fiberemote.app.pairing.AndroidPairingService;
import ca.evtara.fiberemote.configuration.CompanionSdkConfigurator;
import ca.evtara.fiberemote.consumption.v2.playback.MediaSessionControlsManager;
import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.PlatformSpecificServiceFactory;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.admin.AdminPanelService;
import ca.evtara.fiberemote.core.analytics.AnalyticsLoggingService;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.authentication.AuthenticationPromptManager;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.LauncherSafeModeService;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.mobile.MobileCardDecoratorFactory;
import ca.evtara.fiberemote.core.card.tv.TvCardDecoratorFactory;
import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingRepository;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloaderOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.queue.BackgroundDownloadRequirements;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.EpgIntegrationTestService;
import ca.evtara.fiberemote.core.epg.EpgScheduleItemViewInfoProvider;
import ca.evtara.fiberemote.core.epg.EpgService;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.decorator.EpgControllerDetailDecorator;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.filters.ChannelFiltersService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.fonse.CoreInitializedEnvironment;
import ca.evtara.fiberemote.core.fonse.ws.connector.FonseNSIConnector;
import ca.evtara.fiberemote.core.initialization.ApplicationInitializationService;
import ca.evtara.fiberemote.core.killswitch.BootstrapAlertInfo;
import ca.evtara.fiberemote.core.killswitch.KillSwitchService;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.PictureInPictureOnboarding;
import ca.evtara.fiberemote.core.navigation.NavigationMenu;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.netflix.NetflixAnalyticsService;
import ca.evtara.fiberemote.core.netflix.NetflixBackendConnector;
import ca.evtara.fiberemote.core.netflix.NetflixNinjaConnector;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationService;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationStore;
import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHLocalNotificationScheduler;
import ca.evtara.fiberemote.core.pairing.connector.PairingV4Connector;
import ca.evtara.fiberemote.core.pairing.validator.PairingCodeInputValidator;
import ca.evtara.fiberemote.core.pairing.validator.PairingNameInputValidator;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.platformapps.MostRecentlyUsedItemsProvider;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.playback.service.AutoDismissPlayerService;
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionService;
import ca.evtara.fiberemote.core.playback.shortcuts.PlaybackShortcutService;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;
import ca.evtara.fiberemote.core.ppv.PpvService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.section.SectionService;
import ca.evtara.fiberemote.core.settings.mobile.repository.MobileSettingsRepository;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutUseCase;
import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;
import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.core.stb.WatchOnService;
import ca.evtara.fiberemote.core.stb.WatchableDeviceService;
import ca.evtara.fiberemote.core.time.ServerTimeMonitor;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.trending.TrendingService;
import ca.evtara.fiberemote.core.ui.dynamic.page.PageService;
import ca.evtara.fiberemote.core.universal.UhdAvailabilityService;
import ca.evtara.fiberemote.core.validator.PatternMatcher;
import ca.evtara.fiberemote.core.vod.entity.VodPlatformProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.core.voicesearch.VoiceSearchService;
import ca.evtara.fiberemote.injection.module.ApplicationModule;
import ca.evtara.fiberemote.internal.HeaderController;
import ca.evtara.fiberemote.internal.settings.DateSettingsProvider;
import ca.evtara.fiberemote.managers.AndroidApplicationPreferencesManager;
import ca.evtara.fiberemote.mediaplayer.MediaPlayerPresenter;
import ca.evtara.fiberemote.notification.movetoscratch.AndroidNotificationPresenter;
import ca.evtara.fiberemote.pairing.PairingController;
import ca.evtara.fiberemote.search.SearchResultHandler;
import ca.evtara.fiberemote.ticore.TitePlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsLogger;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.playback.widevine.WidevineSecurityLevelSelector;
import ca.evtara.fiberemote.ticore.util.CryptoFactory;
import ca.evtara.fiberemote.tv.NotificationItemDecorator;
import ca.evtara.fiberemote.tv.channels.ChannelAssetSizes;
import ca.evtara.fiberemote.tv.channels.ChannelRowProvider;
import ca.evtara.fiberemote.tv.channels.ChannelsSyncScheduler;
import ca.evtara.fiberemote.tv.channels.fetchers.FeaturedProgramFetcher;
import ca.evtara.fiberemote.tv.channels.fetchers.TrendingProgramFetcher;
import ca.evtara.fiberemote.tv.deeplink.handlers.AndroidTvDeepLinksHandler;
import ca.evtara.fiberemote.tv.deeplink.handlers.EpgDeepLinkHandler;
import ca.evtara.fiberemote.tv.deeplink.handlers.LiveDeepLinkHandler;
import ca.evtara.fiberemote.tv.deeplink.handlers.MainIntentDeepLinkHandler;
import ca.evtara.fiberemote.tv.deeplink.handlers.RouteDeepLinkHandler;
import ca.evtara.fiberemote.tv.deeplink.handlers.SearchResultSelectedHandler;
import ca.evtara.fiberemote.tv.deeplink.handlers.TvDeepLinkHandler;
import ca.evtara.fiberemote.tv.notifications.SystemNotificationDecorator;
import ca.evtara.fiberemote.tv.notifications.TvNotificationServiceImpl;
import ca.evtara.fiberemote.tv.view.searchorbs.SearchButtonController;

import com.evtara.cts.iptv.companion.sdk.CompanionSDK;
import com.evtara.cts.iptv.companion.sdk.network.ConnectivityMonitor;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.squareup.otto.Bus;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Comparator;
import java.util.List;

/**
 * Holds the builder and the component implementations; an application component is obtained only
 * through Builder.build(), which insists on an ApplicationModule.
 */
public final class DaggerApplicationComponent {

  public static final class Builder {
    private ApplicationModule applicationModule;

    /**
     * Private, so Builder instances come only from code inside DaggerApplicationComponent.
     */
    private Builder() {}

    /**
     * Null is rejected here, with a NullPointerException, so a missing module fails at the call
     * that passed it. Calling this again replaces the earlier module, and returning this allows
     * chained calls.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    /**
     * Throws IllegalStateException if applicationModule(...) was never called, so a component
     * never exists without its module. Each call returns a new ApplicationComponentImpl with its
     * own provider fields, so two builds do not share instances.
     */
    public ApplicationComponent build() {
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      return new ApplicationComponentImpl(applicationModule);
    }
  }

  /**
   * Builds a FragmentComponentImpl from the application and activity instances it was given. Both
   * parents are fixed at construction, so every component built from one builder hangs off the
   * same pair.
   */
  private static final class FragmentComponentBuilder implements FragmentComponent.Builder {
    private final ApplicationComponentImpl applicationComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private FragmentComponentBuilder(ApplicationComponentImpl applicationComponentImpl,
        ActivityComponentImpl activityComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    /**
     * No state is read from the builder beyond its two parents, so repeated calls give separate
     * FragmentComponentImpl instances with the same parents.
     */
    @Override
    public FragmentComponent build() {

      return new FragmentComponentImpl(applicationComponentImpl, activityComponentImpl);
    }
  }

  /**
   * Keeps one Provider field per binding of the application graph. The fields are not final, which
   * lets methods called from the constructor assign them; final fields could only be set in the
   * constructor body or an initializer. Until those methods have run, every field is null.
   */
  private static final class ApplicationComponentImpl implements ApplicationComponent {
    private final ApplicationModule applicationModule;

    /**
     * The initializer runs before the constructor body, so this self-reference is already set when
     * initialize and initialize2 run. It lets this instance refer to itself under the same name
     * and type that FragmentComponentBuilder uses for its ApplicationComponentImpl parent.
     */
    private final ApplicationComponentImpl applicationComponentImpl = this;

    private Provider<ApplicationPreferences> provideApplicationPreferencesProvider;

    private Provider<VodPlatformProvider> provideVodPlatformProvider;

    private Provider<VodProvidersService> provideVodProvidersServiceProvider;

    private Provider<AndroidApplicationPreferencesManager> provideAndroidApplicationPreferencesManagerProvider;

    private Provider<SearchButtonController> provideSearchOrbsControllerProvider;

    private Provider<Bus> provideEventBusProvider;

    private Provider<AuthenticationService> provideAuthenticationServiceProvider;

    private Provider<EpgService> provideEpgServiceProvider;

    private Provider<UhdAvailabilityService> provideUhdAvailabilityServiceProvider;

    private Provider<KillSwitchService> provideKillSwitchServiceProvider;

    private Provider<MetaDialogFactory> provideMetaDialogFactoryProvider;

    private Provider<ViewModelControllerFactory> provideViewModelControllerFactoryProvider;

    private Provider<ControllerFactory> provideControllerFactoryProvider;

    private Provider<HeaderController> headerControllerProvider;

    private Provider<DateSettingsProvider> provideDateSettingsProvider;

    private Provider<PlatformSpecificImplementationsFactory> providePlatformSpecificImplementationsFactoryProvider;

    private Provider<PlaybackShortcutService> providePlaybackShortcutServiceProvider;

    private Provider<WatchOnService> provideWatchOnServiceProvider;

    private Provider<SectionService> provideSectionServiceProvider;

    private Provider<ArtworkService> provideArtworkServiceProvider;

    private Provider<LocalNotificationService> provideLocalNotificationServiceProvider;

    private Provider<EpgIntegrationTestService> provideEpgIntegrationTestServiceProvider;

    private Provider<ParentalControlService> provideParentalControlServiceProvider;

    /**
     * Bindings are matched by their exact type. The wildcard form List<? extends
     * TvDeepLinkHandler<?>> counts as a different key from List<TvDeepLinkHandler<?>>, so this
     * field type has to match what is provided.
     */
    private Provider<List<? extends TvDeepLinkHandler<?>>> provideTvDeepLinkHandlersProvider;

    private Provider<SearchResultHandler> searchResultHandlerProvider;

    private Provider<Toaster> provideToasterProvider;

    private Provider<TvCardDecoratorFactory> provideTvCardDecoratorFactoryProvider;

    /**
     * This observable and provideMobileApplicationStateServiceProvider are separate bindings, so a
     * consumer can take the state stream without the service.
     */
    private Provider<SCRATCHObservable<MobileApplicationState>> provideMobileApplicationStateProvider;

    private Provider<MobileApplicationStateService> provideMobileApplicationStateServiceProvider;

    private Provider<FavoriteService> provideFavoriteServiceProvider;

    private Provider<MobileCardDecoratorFactory> provideMobileCardDecoratorFactoryProvider;

    private Provider<AccessibilityService> provideAccessibilityServiceProvider;

    private Provider<AndroidPairingService> providePairingServiceProvider;

    private Provider<PairingV4Connector> providePairingV4ConnectorProvider;

    private Provider<PairingController> pairingControllerProvider;

    private Provider<PictureInPictureOnboarding> providePictureInPictureOnboardingProvider;

    private Provider<NetworkStateService> provideNetworkStateServiceProvider;

    private Provider<DateFormatter> provideDateFormatterProvider;

    private Provider<FonseNSIConnector> provideFonseNSIConnectorProvider;

    private Provider<CardService> provideCardServiceProvider;

    private Provider<AnalyticsLoggingService> provideAnalyticsLoggingServiceProvider;

    private Provider<DateProvider> provideDateProvider;

    /**
     * Keyed on the plain Comparator<String> type, so this is the only string comparator this
     * component can supply without a qualifier.
     */
    private Provider<Comparator<String>> provideLocaleDependentStringComparatorProvider;

    private Provider<LocalNotificationStore> provideLocalNotificationStoreProvider;

    private Provider<PlaybackAvailabilityService> providePlaybackAvailabilityServiceProvider;

    private Provider<ProgramDetailService> provideProgramDetailServiceProvider;

    private Provider<TrendingService> provideTrendingServiceProvider;

    private Provider<PpvService> providePpvServiceProvider;

    private Provider<ApplicationInitializationService> provideApplicationInitializationServiceProvider;

    private Provider<ChannelRowProvider> provideChannelRowProvider;

    private Provider<ChannelAssetSizes> provideChannelAssetSizesProvider;

    private Provider<ChannelsSyncScheduler> channelsSyncSchedulerProvider;

    private Provider<FeaturedProgramFetcher> provideFeaturedProgramFetcherProvider;

    private Provider<TrendingProgramFetcher> provideTrendingProgramFetcherProvider;

    private Provider<PlatformSpecificServiceFactory> providePlatformSpecificServiceFactoryProvider;

    private Provider<NetflixNinjaConnector> provideNetflixNinjaConnectorProvider;

    private Provider<NetflixBackendConnector> provideNetflixBackendConnectorProvider;

    private Provider<NetflixAnalyticsService> provideNetflixAnalyticsServiceProvider;

    private Provider<MediaPlayer> provideMediaPlayerProvider;

    private Provider<ApplicationServiceFactory> provideApplicationServiceFactoryProvider;

    private Provider<EpgControllerDetailDecorator.Factory> provideEpgControllerDetailDecoratorFactoryProvider;

    private Provider<EpgScheduleItemViewInfoProvider.Factory> provideEpgScheduleItemViewInfoProviderFactoryProvider;

    private Provider<CrashlyticsAdapter> provideCrashlyticsAdapterProvider;

    private Provider<AnalyticsLogger> provideAnalyticsLoggerProvider;

    private Provider<AnalyticsService> provideAnalyticsServiceProvider;

    private Provider<AdminPanelService> provideAdminPanelServiceProvider;

    private Provider<TitePlatformSpecificImplementationsFactory> provideTitePlatformSpecificImplementationsFactoryProvider;

    private Provider<AndroidPlatformSpecificImplementationsFactory> provideAndroidPlatformSpecificImplementationsFactoryProvider;

    private Provider<LauncherSafeModeService> provideLauncherSafeModeServiceProvider;

    private Provider<WatchableDeviceService> provideWatchableDeviceServiceProvider;

    private Provider<AuthenticationPromptManager> provideAuthenticationPromptManagerProvider;

    private Provider<StbService> provideStbServiceProvider;

    private Provider<ServerTimeMonitor> provideServerTimeMonitorProvider;

    private Provider<LocaleService> provideLocaleServiceProvider;

    private Provider<EpgDeepLinkHandler> epgDeepLinkHandlerProvider;

    private Provider<LiveDeepLinkHandler> liveDeepLinkHandlerProvider;

    private Provider<VoiceSearchService> provideVoiceSearchServiceProvider;

    private Provider<MetaUserInterfaceService> provideMetaUserInterfaceServiceProvider;

    private Provider<DownloadAssetObservableFactory> provideDownloadAssetObservableFactoryProvider;

    private Provider<CompanionSdkConfigurator> provideCompanionSdkConfiguratorProvider;

    private Provider<ConnectivityMonitor> provideConnectivityMonitorProvider;

    /**
     * Has the same type, SCRATCHObservable<Boolean>, as
     * provideIsAndroidLauncherTvChannelEnabledProvider. Here only the field names tell the two
     * apart, so keep each name tied to the binding it wraps.
     */
    private Provider<SCRATCHObservable<Boolean>> provideHasConnectivityProvider;

    private Provider<CompanionSDK> provideCompanionSDKProvider;

    private Provider<PatternMatcher> providePatternMatcherProvider;

    private Provider<MostRecentlyUsedItemsProvider> platformMostRecentlyUsedAppsProvider;

    private Provider<MediaSessionControlsManager> provideMediaSessionControlsManagerProvider;

    private Provider<NavigationServiceProxy> provideNavigationServiceProxyProvider;

    private Provider<MetaUserInterfaceServiceProxy> provideMetaUserInterfaceServiceProxyProvider;

    private Provider<PlaybackOngoingActionService> playbackOngoingActionServiceProvider;

    private Provider<AutoDismissPlayerService> autoDismissPlayerServiceProvider;

    private Provider<MobileSettingsRepository> provideMobileSettingsRepositoryProvider;

    private Provider<VolatileCacheService> volatileCacheServiceProvider;

    private Provider<VideoDownloaderOperationFactory> provideVideoDownloaderOperationFactoryProvider;

    private Provider<KeyboardShortcutUseCase> provideKeyboardShortcutUseCaseProvider;

    private Provider<NavigationService> provideNavigationServiceProvider;

    private Provider<NavigationMenu> provideNavigationMenuProvider;

    /**
     * The plain SessionConfiguration stream and its SCRATCHStateData form are two distinct
     * bindings. The second wraps each value in SCRATCHStateData, so consumers that need the state
     * around a configuration take that one.
     */
    private Provider<SCRATCHObservable<SessionConfiguration>> provideSessionConfigurationProvider;

    private Provider<SCRATCHObservable<SCRATCHStateData<SessionConfiguration>>> provideSessionConfigurationStateDataProvider;

    private Provider<CoreInitializedEnvironment> provideCoreInitializedEnvironmentProvider;

    private Provider<NotificationItemDecorator> provideNotificationItemDecoratorProvider;

    private Provider<SystemNotificationDecorator> provideSystemNotificationServiceProvider;

    private Provider<MainIntentDeepLinkHandler> mainIntentDeepLinkHandlerProvider;

    private Provider<AndroidTvDeepLinksHandler> androidTvDeepLinksHandlerProvider;

    private Provider<SearchResultSelectedHandler> searchResultSelectedHandlerProvider;

    private Provider<RouteDeepLinkHandler> routeDeepLinkHandlerProvider;

    /**
     * Same type as provideHasConnectivityProvider; do not swap the two when rewiring.
     */
    private Provider<SCRATCHObservable<Boolean>> provideIsAndroidLauncherTvChannelEnabledProvider;

    private Provider<BackgroundDownloadRequirements> provideBackgroundDownloadRequirementsProvider;

    private Provider<TvNotificationServiceImpl> tvNotificationServiceImplProvider;

    /**
     * Optional inside an observable: an emitted empty SCRATCHOptional is a valid value, distinct
     * from the observable not emitting yet.
     */
    private Provider<SCRATCHObservable<SCRATCHOptional<BootstrapAlertInfo>>> provideBoostrapAlertInfoProvider;

    private Provider<CryptoFactory> provideCryptoFactoryProvider;

    private Provider<WidevineSecurityLevelSelector> provideWidevineSecurityLevelSelectorProvider;

    /**
     * The presenter is supplied as a stream, not a single instance, so consumers follow whichever
     * presenter is current.
     */
    private Provider<SCRATCHObservable<MediaPlayerPresenter>> provideMediaPlayerPresenterProvider;

    private Provider<AndroidNotificationPresenter> provideAndroidNotificationPresenterProvider;

    private Provider<SCRATCHLocalNotificationScheduler> provideLocalNotificationSchedulerProvider;

    private Provider<SCRATCHDispatchQueue> provideDispatchQueueProvider;

    private Provider<ContinueEnjoyingRepository> provideContinueEnjoyingRepositoryProvider;

    private Provider<SCRATCHTimerFactory> provideTimerFactoryProvider;

    private Provider<FilteredEpgChannelService> provideFilteredEpgChannelServiceProvider;

    private Provider<PvrService> providePvrServiceProvider;

    private Provider<SCRATCHOperationQueue> provideOperationQueueProvider;

    private Provider<ChannelFiltersService> provideChannelFiltersServiceProvider;

    private Provider<MediaPlayerOverlayInteractionHelper> provideMediaPlayerOverlayInteractionHelperProvider;

    private Provider<PairingCodeInputValidator> providePairingCodeInputValidatorProvider;

    private Provider<PairingNameInputValidator> providePairingNameInputValidatorProvider;

    private Provider<PageService> providePageServiceProvider;

    /**
     * The module is stored before either initialize call, so both can reach it through the field
     * as well as through the parameter.
     */
    private ApplicationComponentImpl(ApplicationModule applicationModuleParam) {
      this.applicationModule = applicationModuleParam;
      // The provider fields are assigned across these two calls, and they run in this fixed order.
      // Anything initialize2 reads from fields that initialize sets depends on that order. Nothing
      // outside this constructor calls them, so each component sets up its fields once.
      initialize(applicationModuleParam);
      initialize2(applicationModuleParam);

    }
  }
}
