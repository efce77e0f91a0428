package ca.evtara.fiberemote.injection.component;

import ca.evtara.fiberemote.authentication.AuthenticationControllerImpl;
import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.autotune.AutotuneConfigurationRepository;
import ca.evtara.fiberemote.core.configuration.FonsePanelPinSettings;
import ca.evtara.fiberemote.core.debug.DebugController;
import ca.evtara.fiberemote.core.deeplink.DeepLinkNoInternetController;
import ca.evtara.fiberemote.core.diagnostic.DiagnosticController;
import ca.evtara.fiberemote.core.downloadandgo.ui.DownloadsController;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.eas.EASMonitoringManager;
import ca.evtara.fiberemote.core.epg.EpgOnBoardingController;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.ListEpgController;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.favorite.FavoriteSettingsController;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.core.help.HelpController;
import ca.evtara.fiberemote.core.help.LegalController;
import ca.evtara.fiberemote.core.home.HomeController;
import ca.evtara.fiberemote.core.inactivity.InactivityService;
import ca.evtara.fiberemote.core.killswitch.KillSwitchService;
import ca.evtara.fiberemote.core.media.player.decorator.MobileCollapsedMediaPlayerDecorator;
import ca.evtara.fiberemote.core.pairing.NetworkPairingStepController;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsController;
import ca.evtara.fiberemote.core.platformapps.AppUpdateInstallationProvider;
import ca.evtara.fiberemote.core.platformapps.PlatformAppsController;
import ca.evtara.fiberemote.core.playback.service.PlayableService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.pvr.RecordingsController;
import ca.evtara.fiberemote.core.screensaver.ScreensaverManager;
import ca.evtara.fiberemote.core.search.SearchController;
import ca.evtara.fiberemote.core.settings.AccountSettingsController;
import ca.evtara.fiberemote.core.settings.HistorySettingsController;
import ca.evtara.fiberemote.core.settings.MobileTvSettingsController;
import ca.evtara.fiberemote.core.settings.PersonalizedRecommendationsSettingsController;
import ca.evtara.fiberemote.core.settings.RegisteredDevicesController;
import ca.evtara.fiberemote.core.settings.impl.ReceiversSettingsController;
import ca.evtara.fiberemote.core.settings.mobile.controller.MobileSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvRootSettingsController;
import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.core.stb.WatchOnService;
import ca.evtara.fiberemote.core.stbcontrol.TunedChannelController;
import ca.evtara.fiberemote.core.tv.launchscreen.TvUnlimitedInternetLaunchScreenController;
import ca.evtara.fiberemote.core.ui.dynamic.MoviesController;
import ca.evtara.fiberemote.core.ui.dynamic.SeriesController;
import ca.evtara.fiberemote.core.watchlist.WatchlistController;
import ca.evtara.fiberemote.core.watchon.device.mobile.MobileExpandedMediaPlaybackDecorator;
import ca.evtara.fiberemote.core.watchon.device.tv.TvMediaPlaybackDecorator;
import ca.evtara.fiberemote.injection.module.ApplicationModule;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideAppUpdateInstallationProviderFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideAutotuneConfigurationRepositoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideDateFormatterAccessibleFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideEasMonitoringManagerFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideFonsePanelPinSettingsFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideHeaderButtonFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideInactivityServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideIsSafeForWorkEnabledFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideMobileExpandedMediaPlaybackDecoratorFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvidePlayableServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideScreensaverManagerFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideSoftwareInputServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideTvMediaPlaybackDecoratorFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideWallClockLabelFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvidesMobileCollapsedMediaPlayerDecoratorFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideAccountSettingsControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideDebugControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideDeepLinkNoInternetControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideDiagnosticControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideDownloadsControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideEpgOnBoardingControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideFavoriteSettingsControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideHelpControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideHistorySettingsControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideHomeControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideLegalControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideListEpgControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideMobileSettingsControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideMobileTvSettingsControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideMoviesControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideNetworkPairingStepControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideParentalControlSettingsControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvidePersonalizedRecommendationsSettingsControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvidePlatformAppsControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideReceiversSettingsControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideRecordingsControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideRegisteredDevicesControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideSearchControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideSeriesControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideTunedChannelControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideTvRootSettingsControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideTvUnlimitedInternetLaunchScreenControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideWatchlistControllerFactory;
import ca.evtara.fiberemote.killswitch.BootstrapInfoControllerImpl;
import ca.evtara.fiberemote.softwareinput.AndroidSoftwareInputService;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.util.CryptoFactory;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import dagger.internal.Provider;

import java.util.Comparator;

public final class DaggerApplicationComponent {

  /**
   * Each private method re-reads its providers and calls the module method again on every
   * invocation, and none of them keeps the result in a field. Whether two calls share an instance
   * depends only on the Provider or module method behind them.
   */
  private static final class ApplicationComponentImpl implements ApplicationComponent {
    /**
     * This module instance is fixed for the component's lifetime and is passed to every module
     * method that needs instance state.
     */
    private final ApplicationModule applicationModule;

    /**
     * Every Provider field below is non-final and gets no value where it is declared, so each one
     * must be assigned before any factory method in this class runs. Until then the field is null,
     * and calling get() on it throws NullPointerException.
     */
    private Provider<ApplicationPreferences> provideApplicationPreferencesProvider;

    private Provider<CryptoFactory> provideCryptoFactoryProvider;

    private Provider<NetworkStateService> provideNetworkStateServiceProvider;

    private Provider<StbService> provideStbServiceProvider;

    private Provider<KillSwitchService> provideKillSwitchServiceProvider;

    private Provider<SCRATCHObservable<SessionConfiguration>> provideSessionConfigurationProvider;

    private Provider<ApplicationServiceFactory> provideApplicationServiceFactoryProvider;

    private Provider<PlatformSpecificImplementationsFactory> providePlatformSpecificImplementationsFactoryProvider;

    private Provider<ControllerFactory> provideControllerFactoryProvider;

    private Provider<SCRATCHOperationQueue> provideOperationQueueProvider;

    private Provider<AuthenticationService> provideAuthenticationServiceProvider;

    private Provider<FavoriteService> provideFavoriteServiceProvider;

    private Provider<FilteredEpgChannelService> provideFilteredEpgChannelServiceProvider;

    /**
     * This comparator reaches only the authentication controller below. Its ordering rules come
     * from whatever the provider returns.
     */
    private Provider<Comparator<String>> provideLocaleDependentStringComparatorProvider;

    private Provider<WatchOnService> provideWatchOnServiceProvider;

    private Provider<AccessibilityService> provideAccessibilityServiceProvider;

    private InactivityService inactivityService() {
      // The inactivity service comes from the module's provide method. It receives the current
      // application service factory from its provider on each call.
      return ApplicationModule_ProvideInactivityServiceFactory.provideInactivityService(applicationModule, provideApplicationServiceFactoryProvider.get());
    }

    private AutotuneConfigurationRepository autotuneConfigurationRepository() {
      // The autotune configuration repository is built again on each call, with the application
      // service factory read first.
      return ApplicationModule_ProvideAutotuneConfigurationRepositoryFactory.provideAutotuneConfigurationRepository(applicationModule, provideApplicationServiceFactoryProvider.get());
    }

    private BootstrapInfoControllerImpl bootstrapInfoControllerImpl() {
      // The new operator builds a separate BootstrapInfoControllerImpl on every call. A caller
      // that needs one shared controller has to keep the returned reference, because calling this
      // method again will not give back the same object.
      return new BootstrapInfoControllerImpl(provideKillSwitchServiceProvider.get(), provideSessionConfigurationProvider.get());
    }

    private EASMonitoringManager eASMonitoringManager() {
      return ApplicationModule_ProvideEasMonitoringManagerFactory.provideEasMonitoringManager(applicationModule, provideApplicationServiceFactoryProvider.get());
    }

    private HeaderButtonFactory headerButtonFactory() {
      return ApplicationModule_ProvideHeaderButtonFactoryFactory.provideHeaderButtonFactory(applicationModule, provideApplicationServiceFactoryProvider.get());
    }

    private MobileExpandedMediaPlaybackDecorator mobileExpandedMediaPlaybackDecorator() {
      // No ApplicationModule instance is passed here, so this decorator depends only on the
      // application service factory and not on any state held by applicationModule.
      return ApplicationModule_ProvideMobileExpandedMediaPlaybackDecoratorFactory.provideMobileExpandedMediaPlaybackDecorator(provideApplicationServiceFactoryProvider.get());
    }

    private AppUpdateInstallationProvider appUpdateInstallationProvider() {
      // App update installation is built from the platform-specific implementations factory, not
      // the application service factory, together with this component's module instance.
      return ApplicationModule_ProvideAppUpdateInstallationProviderFactory.provideAppUpdateInstallationProvider(applicationModule, providePlatformSpecificImplementationsFactoryProvider.get());
    }

    private AndroidSoftwareInputService androidSoftwareInputService() {
      // The software input service also comes from the platform-specific implementations factory.
      // Its declared type is the Android implementation, not an interface.
      return ApplicationModule_ProvideSoftwareInputServiceFactory.provideSoftwareInputService(applicationModule, providePlatformSpecificImplementationsFactoryProvider.get());
    }

    private FonsePanelPinSettings fonsePanelPinSettings() {
      // PIN panel settings depend on stored preferences and the crypto factory. No
      // ApplicationModule instance is involved, so replacing the module does not affect how these
      // settings are built.
      return ApplicationModule_ProvideFonsePanelPinSettingsFactory.provideFonsePanelPinSettings(provideApplicationPreferencesProvider.get(), provideCryptoFactoryProvider.get());
    }

    private DateFormatterAccessible dateFormatterAccessible() {
      // The accessible date formatter is built from the module and the application service factory
      // on every call.
      return ApplicationModule_ProvideDateFormatterAccessibleFactory.provideDateFormatterAccessible(applicationModule, provideApplicationServiceFactoryProvider.get());
    }

    private DebugController debugController() {
      // Most controller methods from here on take only provideControllerFactoryProvider. A failure
      // inside ControllerFactory therefore affects all of them together, not one screen at a time.
      return ControllerFactoryModule_ProvideDebugControllerFactory.provideDebugController(provideControllerFactoryProvider.get());
    }

    private DownloadsController downloadsController() {
      return ControllerFactoryModule_ProvideDownloadsControllerFactory.provideDownloadsController(provideControllerFactoryProvider.get());
    }

    private EpgOnBoardingController epgOnBoardingController() {
      return ControllerFactoryModule_ProvideEpgOnBoardingControllerFactory.provideEpgOnBoardingController(provideControllerFactoryProvider.get());
    }

    private TunedChannelController tunedChannelController() {
      // The tuned channel controller is built from WatchOnService and not from ControllerFactory,
      // so it keeps working without the controller factory provider being usable.
      return ControllerFactoryModule_ProvideTunedChannelControllerFactory.provideTunedChannelController(provideWatchOnServiceProvider.get());
    }

    private ListEpgController listEpgController() {
      return ControllerFactoryModule_ProvideListEpgControllerFactory.provideListEpgController(provideControllerFactoryProvider.get());
    }

    private DiagnosticController diagnosticController() {
      return ControllerFactoryModule_ProvideDiagnosticControllerFactory.provideDiagnosticController(provideControllerFactoryProvider.get());
    }

    private HomeController homeController() {
      return ControllerFactoryModule_ProvideHomeControllerFactory.provideHomeController(provideControllerFactoryProvider.get());
    }

    private MobileCollapsedMediaPlayerDecorator mobileCollapsedMediaPlayerDecorator() {
      // Like the expanded decorator, this one is built without applicationModule. Only the
      // application service factory feeds it.
      return ApplicationModule_ProvidesMobileCollapsedMediaPlayerDecoratorFactory.providesMobileCollapsedMediaPlayerDecorator(provideApplicationServiceFactoryProvider.get());
    }

    private MobileSettingsController mobileSettingsController() {
      return ControllerFactoryModule_ProvideMobileSettingsControllerFactory.provideMobileSettingsController(provideControllerFactoryProvider.get());
    }

    private NetworkPairingStepController networkPairingStepController() {
      // Pairing needs the network state service and the STB service directly. It bypasses
      // ControllerFactory, so it depends on both of those providers having been assigned.
      return ControllerFactoryModule_ProvideNetworkPairingStepControllerFactory.provideNetworkPairingStepController(provideNetworkStateServiceProvider.get(), provideStbServiceProvider.get());
    }

    private SeriesController seriesController() {
      return ControllerFactoryModule_ProvideSeriesControllerFactory.provideSeriesController(provideControllerFactoryProvider.get());
    }

    private MoviesController moviesController() {
      return ControllerFactoryModule_ProvideMoviesControllerFactory.provideMoviesController(provideControllerFactoryProvider.get());
    }

    private AuthenticationControllerImpl authenticationControllerImpl() {
      // This also creates a new controller on every call. The Java evaluation order fixes the
      // sequence of provider reads: authentication service first, then preferences, then the
      // locale-dependent string comparator.
      return new AuthenticationControllerImpl(provideAuthenticationServiceProvider.get(), provideApplicationPreferencesProvider.get(), provideLocaleDependentStringComparatorProvider.get());
    }

    private MobileTvSettingsController mobileTvSettingsController() {
      return ControllerFactoryModule_ProvideMobileTvSettingsControllerFactory.provideMobileTvSettingsController(provideControllerFactoryProvider.get());
    }

    private RecordingsController recordingsController() {
      return ControllerFactoryModule_ProvideRecordingsControllerFactory.provideRecordingsController(provideControllerFactoryProvider.get());
    }

    private SearchController searchController() {
      return ControllerFactoryModule_ProvideSearchControllerFactory.provideSearchController(provideControllerFactoryProvider.get());
    }

    private AccountSettingsController accountSettingsController() {
      return ControllerFactoryModule_ProvideAccountSettingsControllerFactory.provideAccountSettingsController(provideControllerFactoryProvider.get());
    }

    private FavoriteSettingsController favoriteSettingsController() {
      // This controller does not go through ControllerFactory. Its five dependencies are read left
      // to right, so the filtered EPG channel service provider is read first and application
      // preferences last. Reordering the arguments means the parameter order of
      // provideFavoriteSettingsController must change with them.
      return ControllerFactoryModule_ProvideFavoriteSettingsControllerFactory.provideFavoriteSettingsController(provideFilteredEpgChannelServiceProvider.get(), provideFavoriteServiceProvider.get(), provideOperationQueueProvider.get(), provideAccessibilityServiceProvider.get(), provideApplicationPreferencesProvider.get());
    }

    private HistorySettingsController historySettingsController() {
      return ControllerFactoryModule_ProvideHistorySettingsControllerFactory.provideHistorySettingsController(provideControllerFactoryProvider.get());
    }

    private LegalController legalController() {
      return ControllerFactoryModule_ProvideLegalControllerFactory.provideLegalController(provideControllerFactoryProvider.get());
    }

    private ParentalControlSettingsController parentalControlSettingsController() {
      return ControllerFactoryModule_ProvideParentalControlSettingsControllerFactory.provideParentalControlSettingsController(provideControllerFactoryProvider.get());
    }

    private PersonalizedRecommendationsSettingsController personalizedRecommendationsSettingsController() {
      return ControllerFactoryModule_ProvidePersonalizedRecommendationsSettingsControllerFactory.providePersonalizedRecommendationsSettingsController(provideControllerFactoryProvider.get());
    }

    private ReceiversSettingsController receiversSettingsController() {
      return ControllerFactoryModule_ProvideReceiversSettingsControllerFactory.provideReceiversSettingsController(provideControllerFactoryProvider.get());
    }

    private RegisteredDevicesController registeredDevicesController() {
      return ControllerFactoryModule_ProvideRegisteredDevicesControllerFactory.provideRegisteredDevicesController(provideControllerFactoryProvider.get());
    }

    private HelpController helpController() {
      return ControllerFactoryModule_ProvideHelpControllerFactory.provideHelpController(provideControllerFactoryProvider.get());
    }

    private SCRATCHObservable<Boolean> sCRATCHObservableOfBoolean() {
      // The name stays as it is. The value is the observable produced by the safe-for-work
      // provider, and it is built again on every call.
      return ApplicationModule_ProvideIsSafeForWorkEnabledFactory.provideIsSafeForWorkEnabled(applicationModule, provideApplicationServiceFactoryProvider.get());
    }

    private WatchlistController watchlistController() {
      return ControllerFactoryModule_ProvideWatchlistControllerFactory.provideWatchlistController(provideControllerFactoryProvider.get());
    }

    private TvMediaPlaybackDecorator tvMediaPlaybackDecorator() {
      // This is also built without applicationModule. Only the application service factory result
      // is passed in.
      return ApplicationModule_ProvideTvMediaPlaybackDecoratorFactory.provideTvMediaPlaybackDecorator(provideApplicationServiceFactoryProvider.get());
    }

    private PlayableService playableService() {
      return ApplicationModule_ProvidePlayableServiceFactory.providePlayableService(applicationModule, provideApplicationServiceFactoryProvider.get());
    }

    private TvUnlimitedInternetLaunchScreenController tvUnlimitedInternetLaunchScreenController() {
      return ControllerFactoryModule_ProvideTvUnlimitedInternetLaunchScreenControllerFactory.provideTvUnlimitedInternetLaunchScreenController(provideControllerFactoryProvider.get());
    }

    private ScreensaverManager screensaverManager() {
      return ApplicationModule_ProvideScreensaverManagerFactory.provideScreensaverManager(applicationModule, provideApplicationServiceFactoryProvider.get());
    }

    private MetaLabel metaLabel() {
      // The MetaLabel returned here is the one produced by the wall-clock label provider of the
      // module.
      return ApplicationModule_ProvideWallClockLabelFactory.provideWallClockLabel(applicationModule, provideApplicationServiceFactoryProvider.get());
    }

    private PlatformAppsController platformAppsController() {
      return ControllerFactoryModule_ProvidePlatformAppsControllerFactory.providePlatformAppsController(provideControllerFactoryProvider.get());
    }

    private TvRootSettingsController tvRootSettingsController() {
      return ControllerFactoryModule_ProvideTvRootSettingsControllerFactory.provideTvRootSettingsController(provideControllerFactoryProvider.get());
    }

    private DeepLinkNoInternetController deepLinkNoInternetController() {
      return ControllerFactoryModule_ProvideDeepLinkNoInternetControllerFactory.provideDeepLinkNoInternetController(provideControllerFactoryProvider.get());
    }
  }
}
