package ca.evtara.fiberemote.injection.component;

import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideExternalPlayerFactoryFactory;
import ca.evtara.fiberemote.tv.ConfirmationFragment;
import ca.evtara.fiberemote.tv.MainTvFragment;
import ca.evtara.fiberemote.tv.MainTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.TvMetaConfirmationDialogFragment;
import ca.evtara.fiberemote.tv.TvMetaConfirmationDialogFragment_MembersInjector;
import ca.evtara.fiberemote.tv.card.CardTvFragment;
import ca.evtara.fiberemote.tv.card.CardTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.card.options.OptionsCardTvFragment;
import ca.evtara.fiberemote.tv.card.options.OptionsCardTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.card.revamp.CardTvFragment2;
import ca.evtara.fiberemote.tv.card.revamp.CardTvFragment2_MembersInjector;
import ca.evtara.fiberemote.tv.deeplink.TvDeepLinkNoInternetFragment;
import ca.evtara.fiberemote.tv.deeplink.TvDeepLinkNoInternetFragment_MembersInjector;
import ca.evtara.fiberemote.tv.dynamic.DynamicContentRootTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.eas.EASDisplayTvFragment;
import ca.evtara.fiberemote.tv.eas.EASDisplayTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.guide.EpgTvListFragment;
import ca.evtara.fiberemote.tv.guide.EpgTvListFragment_MembersInjector;
import ca.evtara.fiberemote.tv.login.LoginTvFragment;
import ca.evtara.fiberemote.tv.movies.MoviesTvFragment;
import ca.evtara.fiberemote.tv.movies.MoviesTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.offline.OfflineTvFragment;
import ca.evtara.fiberemote.tv.offline.OfflineTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseAddPackageTvFragment;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseAddPackageTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseAddSeasonalProgrammingTvFragment;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseAddSeasonalProgrammingTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseConfirmationTvFragment;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseConfirmationTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseErrorTvFragment;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseErrorTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseSeasonalProgrammingInformationTVFragment;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseSeasonalProgrammingInformationTVFragment_MembersInjector;
import ca.evtara.fiberemote.tv.page.PanelsPageTvFragment;
import ca.evtara.fiberemote.tv.page.PanelsPageTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.playback.PlaybackTvVideoFragment;
import ca.evtara.fiberemote.tv.playback.PlaybackTvVideoFragment_MembersInjector;
import ca.evtara.fiberemote.tv.playback.PlaybackTvVideoNotificationFragment;
import ca.evtara.fiberemote.tv.playback.overlay.TvOverlayDecoratorFragment;
import ca.evtara.fiberemote.tv.playback.overlay.TvOverlayDecoratorFragment_MembersInjector;
import ca.evtara.fiberemote.tv.recordings.RecordingSettingsTvFragment;
import ca.evtara.fiberemote.tv.recordings.RecordingSettingsTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.recordings.RecordingsPageTvFragment;
import ca.evtara.fiberemote.tv.recordings.RecordingsPageTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.recordings.RecordingsTvFragment;
import ca.evtara.fiberemote.tv.recordings.RecordingsTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.screensaver.ScreensaverTvFragment;
import ca.evtara.fiberemote.tv.search.SearchTvFragment;
import ca.evtara.fiberemote.tv.search.SearchTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.series.SeriesTvFragment;
import ca.evtara.fiberemote.tv.series.SeriesTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.settings.SettingsTvFragment;
import ca.evtara.fiberemote.tv.settings.SettingsTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.settings.SubSettingsTvFragment;
import ca.evtara.fiberemote.tv.settings.SubSettingsTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.watchlist.WatchlistTvFragment;
import ca.evtara.fiberemote.tv.watchlist.WatchlistTvFragment_MembersInjector;

/**
 * Generated dependency injection component. The fragment injector fills the injected
 * fields of the TV fragments from the application component.
 */
public final class DaggerApplicationComponent {
  /**
   * Fills the fields of the TV fragments from the application component. It keeps no state of its
   * own beyond that reference, so every binding's lifetime is decided by the application
   * component.
   */
  private static final class FragmentTvComponentImpl implements FragmentTvComponent {
    /**
     * Every value injected below is read through this reference. It must be set before any inject
     * method runs, or the first provider lookup fails.
     */
    private final ApplicationComponentImpl applicationComponentImpl;

    /**
     * This method does nothing. LoginTvFragment gets no fields from this component, but
     * FragmentTvComponent requires the method. The three empty overloads below behave the same
     * way.
     */
    @Override
    public void inject(LoginTvFragment loginTvFragment) {
    }

    @Override
    public void inject(final PlaybackTvVideoNotificationFragment notificationFragment) {
    }

    @Override
    public void inject(ConfirmationFragment confirmationFragment) {
    }

    @Override
    public void inject(final ScreensaverTvFragment screensaverTvFragment) {
    }

    /**
     * Like every helper here, this method mutates and then returns the same instance it was given,
     * so a caller can inject and use the fragment in one expression.
     */
    private MainTvFragment injectMainTvFragment(MainTvFragment instance) {
      // Each field receives the value returned by get() at injection time, not the provider
      // itself. A fragment therefore keeps that value even if the binding would later yield a
      // different one.
      MainTvFragment_MembersInjector.injectApplicationPreferences(instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
      MainTvFragment_MembersInjector.injectNavigationMenu(instance, applicationComponentImpl.provideNavigationMenuProvider.get());
      MainTvFragment_MembersInjector.injectNotificationDecorator(instance, applicationComponentImpl.provideNotificationItemDecoratorProvider.get());
      MainTvFragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
      MainTvFragment_MembersInjector.injectSessionConfigurationObservable(instance, applicationComponentImpl.provideSessionConfigurationProvider.get());
      MainTvFragment_MembersInjector.injectSearchButtonController(instance, applicationComponentImpl.provideSearchOrbsControllerProvider.get());
      MainTvFragment_MembersInjector.injectSystemNotificationDecorator(instance, applicationComponentImpl.provideSystemNotificationServiceProvider.get());
      MainTvFragment_MembersInjector.injectLocaleService(instance, applicationComponentImpl.provideLocaleServiceProvider.get());
      // The wall clock label comes from a component method, not a provider field. That method runs
      // once per MainTvFragment injection. PanelsPageTvFragment gets its label the same way.
      MainTvFragment_MembersInjector.injectWallClockLabel(instance, applicationComponentImpl.metaLabel());
      MainTvFragment_MembersInjector.injectAccessibilityService(instance, applicationComponentImpl.provideAccessibilityServiceProvider.get());
      return instance;
    }

    private OfflineTvFragment injectOfflineTvFragment(OfflineTvFragment instance) {
      OfflineTvFragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
      OfflineTvFragment_MembersInjector.injectApplicationPreferences(instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
      return instance;
    }

    private SeriesTvFragment injectSeriesTvFragment(SeriesTvFragment instance) {
      // The DynamicContentRootTvFragment fields are set before the SeriesTvFragment field. This is
      // the same supertype-first order used for movies, recordings, watchlist and the list guide.
      // Keep this order when adding fields so the subclass assignment always comes last.
      DynamicContentRootTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideControllerFactoryProvider.get());
      DynamicContentRootTvFragment_MembersInjector.injectOperationQueue(instance, applicationComponentImpl.provideOperationQueueProvider.get());
      DynamicContentRootTvFragment_MembersInjector.injectTimerFactory(instance, applicationComponentImpl.provideTimerFactoryProvider.get());
      // The series controller comes from a component method on each injection, unlike the shared
      // factory, queue and timer bindings read from provider fields above.
      SeriesTvFragment_MembersInjector.injectController(instance, applicationComponentImpl.seriesController());
      return instance;
    }

    private MoviesTvFragment injectMoviesTvFragment(MoviesTvFragment instance) {
      DynamicContentRootTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideControllerFactoryProvider.get());
      DynamicContentRootTvFragment_MembersInjector.injectOperationQueue(instance, applicationComponentImpl.provideOperationQueueProvider.get());
      DynamicContentRootTvFragment_MembersInjector.injectTimerFactory(instance, applicationComponentImpl.provideTimerFactoryProvider.get());
      // MoviesTvFragment gets the same three base fields as SeriesTvFragment, then its own
      // controller from moviesController().
      MoviesTvFragment_MembersInjector.injectController(instance, applicationComponentImpl.moviesController());
      return instance;
    }

    /**
     * PanelsPageTvFragment sets its controller factory, timer factory and operation queue through
     * its own injector, not through DynamicContentRootTvFragment_MembersInjector.
     */
    private PanelsPageTvFragment injectPanelsPageTvFragment(PanelsPageTvFragment instance) {
      PanelsPageTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideControllerFactoryProvider.get());
      PanelsPageTvFragment_MembersInjector.injectTimerFactory(instance, applicationComponentImpl.provideTimerFactoryProvider.get());
      PanelsPageTvFragment_MembersInjector.injectOperationQueue(instance, applicationComponentImpl.provideOperationQueueProvider.get());
      PanelsPageTvFragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
      PanelsPageTvFragment_MembersInjector.injectWallClockLabel(instance, applicationComponentImpl.metaLabel());
      return instance;
    }

    private PlaybackTvVideoFragment injectPlaybackTvVideoFragment(PlaybackTvVideoFragment instance) {
      // Fifteen fields are assigned in this order before the instance is returned. If any lookup
      // throws, the exception propagates and the fragment keeps only the fields set before it.
      PlaybackTvVideoFragment_MembersInjector.injectDispatchQueue(instance, applicationComponentImpl.provideDispatchQueueProvider.get());
      PlaybackTvVideoFragment_MembersInjector.injectApplicationPreferences(instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
      PlaybackTvVideoFragment_MembersInjector.injectApplicationStateService(instance, applicationComponentImpl.provideMobileApplicationStateServiceProvider.get());
      PlaybackTvVideoFragment_MembersInjector.injectSessionConfiguration(instance, applicationComponentImpl.provideSessionConfigurationProvider.get());
      PlaybackTvVideoFragment_MembersInjector.injectWidevineSecurityLevelSelector(instance, applicationComponentImpl.provideWidevineSecurityLevelSelectorProvider.get());
      PlaybackTvVideoFragment_MembersInjector.injectMediaSessionControlsManager(instance, applicationComponentImpl.provideMediaSessionControlsManagerProvider.get());
      // This value is not cached in a provider field. The module method is called on every
      // PlaybackTvVideoFragment injection, so each fragment gets whatever that call returns at
      // that moment.
      PlaybackTvVideoFragment_MembersInjector.injectExternalPlayerFactory(instance, ApplicationModule_ProvideExternalPlayerFactoryFactory.provideExternalPlayerFactory(applicationComponentImpl.applicationModule));
      PlaybackTvVideoFragment_MembersInjector.injectMediaPlayer(instance, applicationComponentImpl.provideMediaPlayerProvider.get());
      // The safe-for-work flag is passed as an observable of Boolean built by a component method.
      // The fragment receives the observable itself rather than a fixed Boolean.
      PlaybackTvVideoFragment_MembersInjector.injectIsSafeForWorkModeEnabled(instance, applicationComponentImpl.sCRATCHObservableOfBoolean());
      PlaybackTvVideoFragment_MembersInjector.injectCrashlyticsAdapter(instance, applicationComponentImpl.provideCrashlyticsAdapterProvider.get());
      PlaybackTvVideoFragment_MembersInjector.injectAnalyticsLogger(instance, applicationComponentImpl.provideAnalyticsLoggerProvider.get());
      PlaybackTvVideoFragment_MembersInjector.injectDownloadAssetObservableFactory(instance, applicationComponentImpl.provideDownloadAssetObservableFactoryProvider.get());
      PlaybackTvVideoFragment_MembersInjector.injectNetworkStateService(instance, applicationComponentImpl.provideNetworkStateServiceProvider.get());
      PlaybackTvVideoFragment_MembersInjector.injectAccessibilityService(instance, applicationComponentImpl.provideAccessibilityServiceProvider.get());
      // The playable progress factory is built by a component method on each injection rather than
      // read from a provider field.
      PlaybackTvVideoFragment_MembersInjector.injectPlayableProgressFactory(instance, applicationComponentImpl.playableProgressFactory());
      return instance;
    }

    private RecordingSettingsTvFragment injectRecordingSettingsTvFragment(
        RecordingSettingsTvFragment instance) {
      RecordingSettingsTvFragment_MembersInjector.injectCardService(instance, applicationComponentImpl.provideCardServiceProvider.get());
      return instance;
    }

    /**
     * RecordingsPageTvFragment only needs the controller factory. It does not get the operation
     * queue or timer factory that RecordingsTvFragment receives.
     */
    private RecordingsPageTvFragment injectRecordingsPageTvFragment(RecordingsPageTvFragment instance) {
      RecordingsPageTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideControllerFactoryProvider.get());
      return instance;
    }

    private RecordingsTvFragment injectRecordingsTvFragment(RecordingsTvFragment instance) {
      DynamicContentRootTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideControllerFactoryProvider.get());
      DynamicContentRootTvFragment_MembersInjector.injectOperationQueue(instance, applicationComponentImpl.provideOperationQueueProvider.get());
      DynamicContentRootTvFragment_MembersInjector.injectTimerFactory(instance, applicationComponentImpl.provideTimerFactoryProvider.get());
      // The recordings controller is created through a component method and set after the three
      // base fields.
      RecordingsTvFragment_MembersInjector.injectRecordingsController(instance, applicationComponentImpl.recordingsController());
      return instance;
    }

    private SearchTvFragment injectSearchTvFragment(SearchTvFragment instance) {
      SearchTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideControllerFactoryProvider.get());
      // The search controller is set between the controller factory and the timer factory. No
      // value here depends on another, so this order has no effect on the result.
      SearchTvFragment_MembersInjector.injectSearchController(instance, applicationComponentImpl.searchController());
      SearchTvFragment_MembersInjector.injectTimerFactory(instance, applicationComponentImpl.provideTimerFactoryProvider.get());
      SearchTvFragment_MembersInjector.injectOperationQueue(instance, applicationComponentImpl.provideOperationQueueProvider.get());
      return instance;
    }

    private SettingsTvFragment injectSettingsTvFragment(SettingsTvFragment instance) {
      // SettingsTvFragment gets only its root controller. SubSettingsTvFragment below gets the
      // shared controller factory instead.
      SettingsTvFragment_MembersInjector.injectTvRootSettingsController(instance, applicationComponentImpl.tvRootSettingsController());
      return instance;
    }

    private SubSettingsTvFragment injectSubSettingsTvFragment(SubSettingsTvFragment instance) {
      SubSettingsTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideControllerFactoryProvider.get());
      return instance;
    }

    private TvDeepLinkNoInternetFragment injectTvDeepLinkNoInternetFragment(
        TvDeepLinkNoInternetFragment instance) {
      TvDeepLinkNoInternetFragment_MembersInjector.injectDeepLinkNoInternetController(instance, applicationComponentImpl.deepLinkNoInternetController());
      return instance;
    }

    private TvMetaConfirmationDialogFragment injectTvMetaConfirmationDialogFragment(
        TvMetaConfirmationDialogFragment instance) {
      // Both services come from component methods, not provider fields, so each dialog injection
      // calls them again.
      TvMetaConfirmationDialogFragment_MembersInjector.injectSoftwareInputService(instance, applicationComponentImpl.androidSoftwareInputService());
      TvMetaConfirmationDialogFragment_MembersInjector.injectInactivityService(instance, applicationComponentImpl.inactivityService());
      return instance;
    }

    private CardTvFragment injectCardTvFragment(CardTvFragment instance) {
      CardTvFragment_MembersInjector.injectTimerFactory(instance, applicationComponentImpl.provideTimerFactoryProvider.get());
      CardTvFragment_MembersInjector.injectOperationQueue(instance, applicationComponentImpl.provideOperationQueueProvider.get());
      return instance;
    }

    /**
     * CardTvFragment2 gets the same timer factory and operation queue as CardTvFragment, plus the
     * accessibility service.
     */
    private CardTvFragment2 injectCardTvFragment2(CardTvFragment2 instance) {
      CardTvFragment2_MembersInjector.injectTimerFactory(instance, applicationComponentImpl.provideTimerFactoryProvider.get());
      CardTvFragment2_MembersInjector.injectOperationQueue(instance, applicationComponentImpl.provideOperationQueueProvider.get());
      CardTvFragment2_MembersInjector.injectAccessibilityService(instance, applicationComponentImpl.provideAccessibilityServiceProvider.get());
      return instance;
    }

    private OptionsCardTvFragment injectOptionsCardTvFragment(OptionsCardTvFragment instance) {
      // Options cards use the view-model controller factory, the same binding the on-screen
      // purchase fragments use.
      OptionsCardTvFragment_MembersInjector.injectViewModelControllerFactory(instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      return instance;
    }

    private WatchlistTvFragment injectWatchlistTvFragment(WatchlistTvFragment instance) {
      DynamicContentRootTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideControllerFactoryProvider.get());
      DynamicContentRootTvFragment_MembersInjector.injectOperationQueue(instance, applicationComponentImpl.provideOperationQueueProvider.get());
      DynamicContentRootTvFragment_MembersInjector.injectTimerFactory(instance, applicationComponentImpl.provideTimerFactoryProvider.get());
      WatchlistTvFragment_MembersInjector.injectWatchlistController(instance, applicationComponentImpl.watchlistController());
      return instance;
    }

    private TvOverlayDecoratorFragment injectTvOverlayDecoratorFragment(
        TvOverlayDecoratorFragment instance) {
      TvOverlayDecoratorFragment_MembersInjector.injectTimerFactory(instance, applicationComponentImpl.provideTimerFactoryProvider.get());
      TvOverlayDecoratorFragment_MembersInjector.injectAccessibilityService(instance, applicationComponentImpl.provideAccessibilityServiceProvider.get());
      // The ongoing action service is the only value here read through
      // playbackOngoingActionServiceProvider, a provider field without the provide prefix.
      TvOverlayDecoratorFragment_MembersInjector.injectPlaybackOngoingActionService(instance, applicationComponentImpl.playbackOngoingActionServiceProvider.get());
      return instance;
    }

    private EpgTvListFragment injectEpgTvListFragment(EpgTvListFragment instance) {
      DynamicContentRootTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideControllerFactoryProvider.get());
      DynamicContentRootTvFragment_MembersInjector.injectOperationQueue(instance, applicationComponentImpl.provideOperationQueueProvider.get());
      DynamicContentRootTvFragment_MembersInjector.injectTimerFactory(instance, applicationComponentImpl.provideTimerFactoryProvider.get());
      // The list guide controller comes from a component method and is set after the three base
      // fields, like the other dynamic-content fragments.
      EpgTvListFragment_MembersInjector.injectListEpgController(instance, applicationComponentImpl.listEpgController());
      return instance;
    }

    private OnScreenPurchaseAddPackageTvFragment injectOnScreenPurchaseAddPackageTvFragment(
        OnScreenPurchaseAddPackageTvFragment instance) {
      // This setter is named injectControllerFactory, but it receives the view-model controller
      // factory, not the controller factory used by the page and search fragments. The other
      // on-screen purchase fragments below follow the same pattern.
      OnScreenPurchaseAddPackageTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      return instance;
    }

    private OnScreenPurchaseConfirmationTvFragment injectOnScreenPurchaseConfirmationTvFragment(
        OnScreenPurchaseConfirmationTvFragment instance) {
      OnScreenPurchaseConfirmationTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      return instance;
    }

    private OnScreenPurchaseAddSeasonalProgrammingTvFragment injectOnScreenPurchaseAddSeasonalProgrammingTvFragment(
        OnScreenPurchaseAddSeasonalProgrammingTvFragment instance) {
      OnScreenPurchaseAddSeasonalProgrammingTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      return instance;
    }

    private OnScreenPurchaseSeasonalProgrammingInformationTVFragment injectOnScreenPurchaseSeasonalProgrammingInformationTVFragment(
        OnScreenPurchaseSeasonalProgrammingInformationTVFragment instance) {
      OnScreenPurchaseSeasonalProgrammingInformationTVFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      return instance;
    }

    private OnScreenPurchaseErrorTvFragment injectOnScreenPurchaseErrorTvFragment(
        OnScreenPurchaseErrorTvFragment instance) {
      OnScreenPurchaseErrorTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      return instance;
    }

    private EASDisplayTvFragment injectEASDisplayTvFragment(EASDisplayTvFragment instance) {
      // The EAS monitoring manager is obtained from a component method on each
      // EASDisplayTvFragment injection.
      EASDisplayTvFragment_MembersInjector.injectEasMonitoringManager(instance, applicationComponentImpl.eASMonitoringManager());
      return instance;
    }
  }
}
