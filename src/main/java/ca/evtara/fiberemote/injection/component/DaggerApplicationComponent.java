package ca.evtara.fiberemote.injection.component;
import ca.evtara.fiberemote.download.DownloadForegroundService;
import ca.evtara.fiberemote.download.DownloadForegroundService_MembersInjector;
import ca.evtara.fiberemote.download.exoplayer.ExoPlayerDownloadService;
import ca.evtara.fiberemote.download.exoplayer.ExoPlayerDownloadService_MembersInjector;
import ca.evtara.fiberemote.epg.EpgController;
import ca.evtara.fiberemote.notification.local.RescheduleLocalNotificationWorker;
import ca.evtara.fiberemote.notification.local.RescheduleLocalNotificationWorker_MembersInjector;
import ca.evtara.fiberemote.pairing.CompanionStbControlService;
import ca.evtara.fiberemote.pairing.CompanionStbControlService_MembersInjector;
import ca.evtara.fiberemote.tv.MainTvFragment;
import ca.evtara.fiberemote.tv.TvMetaConfirmationDialogFragment;
import ca.evtara.fiberemote.tv.card.CardTvFragment;
import ca.evtara.fiberemote.tv.card.options.OptionsCardTvFragment;
import ca.evtara.fiberemote.tv.card.revamp.CardTvFragment2;
import ca.evtara.fiberemote.tv.debug.DebugTvFragment;
import ca.evtara.fiberemote.tv.debug.DebugTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.deeplink.TvDeepLinkNoInternetFragment;
import ca.evtara.fiberemote.tv.dynamic.DynamicContentRootTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.eas.EASDisplayTvFragment;
import ca.evtara.fiberemote.tv.favorite.FavoriteTvGridFragment;
import ca.evtara.fiberemote.tv.favorite.FavoriteTvGridFragment_MembersInjector;
import ca.evtara.fiberemote.tv.guide.EpgTvFragment;
import ca.evtara.fiberemote.tv.guide.EpgTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.guide.EpgTvListFragment;
import ca.evtara.fiberemote.tv.home.HomeTvFragment;
import ca.evtara.fiberemote.tv.home.HomeTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.login.LoginTvMenuFragment;
import ca.evtara.fiberemote.tv.login.LoginTvMenuFragment_MembersInjector;
import ca.evtara.fiberemote.tv.movies.MoviesTvFragment;
import ca.evtara.fiberemote.tv.notifications.SystemNotificationListenerService;
import ca.evtara.fiberemote.tv.notifications.SystemNotificationListenerService_MembersInjector;
import ca.evtara.fiberemote.tv.offline.OfflineTvFragment;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseAddPackageTvFragment;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseAddSeasonalProgrammingTvFragment;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseConfirmationTvFragment;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseErrorTvFragment;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseSeasonalProgrammingInformationTVFragment;
import ca.evtara.fiberemote.tv.page.PanelsPageTvFragment;
import ca.evtara.fiberemote.tv.platformapps.LeanbackAppsTvFragment;
import ca.evtara.fiberemote.tv.platformapps.LeanbackAppsTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.playback.PlaybackTvVideoFragment;
import ca.evtara.fiberemote.tv.playback.overlay.TvOverlayDecoratorFragment;
import ca.evtara.fiberemote.tv.recordings.RecordingSettingsTvFragment;
import ca.evtara.fiberemote.tv.recordings.RecordingsPageTvFragment;
import ca.evtara.fiberemote.tv.recordings.RecordingsTvFragment;
import ca.evtara.fiberemote.tv.search.SearchTvFragment;
import ca.evtara.fiberemote.tv.series.SeriesTvFragment;
import ca.evtara.fiberemote.tv.settings.SettingsTvFragment;
import ca.evtara.fiberemote.tv.settings.SubSettingsTvFragment;
import ca.evtara.fiberemote.tv.watchlist.WatchlistTvFragment;

/**
 * Entry point for the application graph. Callers obtain a Builder here and build the top-level
 * component from it.
 */
public final class DaggerApplicationComponent {
    /**
     * Every call returns a separate Builder, so two calls can produce two independent component
     * graphs.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * This fragment-level component keeps references to both the application component and the
     * activity component it was created under. It therefore lives no longer than it is useful to
     * those parents.
     */
    private static final class FragmentTvComponentImpl implements FragmentTvComponent {
        private final FragmentTvComponentImpl fragmentTvComponentImpl = this;

        private final ApplicationComponentImpl applicationComponentImpl;

        private final ActivityTvComponentImpl activityTvComponentImpl;

        /**
         * The constructor is private, so only code in this file can create the component, and
         * always with both parents supplied.
         */
        private FragmentTvComponentImpl(ApplicationComponentImpl applicationComponentImpl, ActivityTvComponentImpl activityTvComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityTvComponentImpl = activityTvComponentImpl;
        }

        /**
         * Each inject overload is chosen by the compile-time type of the argument. A fragment held
         * in a variable of a base type will not reach the subclass overload, and its subclass
         * fields stay unset.
         */
        @Override
        public void inject(DebugTvFragment fragment) {
            injectDebugTvFragment(fragment);
        }

        @Override
        public void inject(EpgTvFragment fragment) {
            injectEpgTvFragment(fragment);
        }

        @Override
        public void inject(FavoriteTvGridFragment fragment) {
            injectFavoriteTvGridFragment(fragment);
        }

        @Override
        public void inject(HomeTvFragment fragment) {
            injectHomeTvFragment(fragment);
        }

        @Override
        public void inject(LeanbackAppsTvFragment fragment) {
            injectLeanbackAppsTvFragment(fragment);
        }

        @Override
        public void inject(LoginTvMenuFragment fragment) {
            injectLoginTvMenuFragment(fragment);
        }

        @Override
        public void inject(MainTvFragment fragment) {
            injectMainTvFragment(fragment);
        }

        @Override
        public void inject(OfflineTvFragment fragment) {
            injectOfflineTvFragment(fragment);
        }

        @Override
        public void inject(SeriesTvFragment fragment) {
            injectSeriesTvFragment(fragment);
        }

        @Override
        public void inject(MoviesTvFragment fragment) {
            injectMoviesTvFragment(fragment);
        }

        @Override
        public void inject(PanelsPageTvFragment fragment) {
            injectPanelsPageTvFragment(fragment);
        }

        @Override
        public void inject(PlaybackTvVideoFragment fragment) {
            injectPlaybackTvVideoFragment(fragment);
        }

        @Override
        public void inject(RecordingSettingsTvFragment fragment) {
            injectRecordingSettingsTvFragment(fragment);
        }

        @Override
        public void inject(RecordingsPageTvFragment fragment) {
            injectRecordingsPageTvFragment(fragment);
        }

        @Override
        public void inject(RecordingsTvFragment fragment) {
            injectRecordingsTvFragment(fragment);
        }

        @Override
        public void inject(SearchTvFragment fragment) {
            injectSearchTvFragment(fragment);
        }

        @Override
        public void inject(SettingsTvFragment fragment) {
            injectSettingsTvFragment(fragment);
        }

        @Override
        public void inject(SubSettingsTvFragment fragment) {
            injectSubSettingsTvFragment(fragment);
        }

        @Override
        public void inject(TvDeepLinkNoInternetFragment fragment) {
            injectTvDeepLinkNoInternetFragment(fragment);
        }

        @Override
        public void inject(TvMetaConfirmationDialogFragment fragment) {
            injectTvMetaConfirmationDialogFragment(fragment);
        }

        @Override
        public void inject(CardTvFragment fragment) {
            injectCardTvFragment(fragment);
        }

        @Override
        public void inject(CardTvFragment2 fragment) {
            injectCardTvFragment2(fragment);
        }

        @Override
        public void inject(OptionsCardTvFragment fragment) {
            injectOptionsCardTvFragment(fragment);
        }

        @Override
        public void inject(WatchlistTvFragment fragment) {
            injectWatchlistTvFragment(fragment);
        }

        @Override
        public void inject(TvOverlayDecoratorFragment fragment) {
            injectTvOverlayDecoratorFragment(fragment);
        }

        @Override
        public void inject(EpgTvListFragment fragment) {
            injectEpgTvListFragment(fragment);
        }

        @Override
        public void inject(OnScreenPurchaseAddPackageTvFragment fragment) {
            injectOnScreenPurchaseAddPackageTvFragment(fragment);
        }

        @Override
        public void inject(OnScreenPurchaseConfirmationTvFragment fragment) {
            injectOnScreenPurchaseConfirmationTvFragment(fragment);
        }

        @Override
        public void inject(OnScreenPurchaseAddSeasonalProgrammingTvFragment fragment) {
            injectOnScreenPurchaseAddSeasonalProgrammingTvFragment(fragment);
        }

        @Override
        public void inject(OnScreenPurchaseSeasonalProgrammingInformationTVFragment fragment) {
            injectOnScreenPurchaseSeasonalProgrammingInformationTVFragment(fragment);
        }

        @Override
        public void inject(OnScreenPurchaseErrorTvFragment fragment) {
            injectOnScreenPurchaseErrorTvFragment(fragment);
        }

        @Override
        public void inject(EASDisplayTvFragment fragment) {
            injectEASDisplayTvFragment(fragment);
        }

        /**
         * A new EpgController is built on every call, so each EpgTvFragment gets its own
         * controller. Nothing here caches it. Its fourteen dependencies are read from the
         * application component's providers at that moment.
         */
        private EpgController epgController() {
            return new EpgController(
                    applicationComponentImpl.provideEpgServiceProvider.get(),
                    applicationComponentImpl.provideEpgScheduleItemViewInfoProviderFactoryProvider.get(),
                    applicationComponentImpl.volatileCacheServiceProvider.get(),
                    applicationComponentImpl.provideDateProvider.get(),
                    applicationComponentImpl.providePvrServiceProvider.get(),
                    applicationComponentImpl.provideWatchOnServiceProvider.get(),
                    applicationComponentImpl.provideArtworkServiceProvider.get(),
                    applicationComponentImpl.provideCardServiceProvider.get(),
                    applicationComponentImpl.provideFavoriteServiceProvider.get(),
                    applicationComponentImpl.provideOperationQueueProvider.get(),
                    applicationComponentImpl.providePlaybackAvailabilityServiceProvider.get(),
                    applicationComponentImpl.provideApplicationPreferencesProvider.get(),
                    applicationComponentImpl.provideEpgControllerDetailDecoratorFactoryProvider.get(),
                    applicationComponentImpl.provideSessionConfigurationProvider.get());
        }

        /**
         * The DynamicContentRootTvFragment members are set before the DebugTvFragment ones. Dagger
         * fills base-class fields before subclass fields, so the same three base injections appear
         * again for HomeTvFragment and LeanbackAppsTvFragment.
         */
        private DebugTvFragment injectDebugTvFragment(DebugTvFragment instance) {
            // Each get() asks the application component's provider again. Whether the same object
            // comes back is decided by that provider's binding, not by this method.
            DynamicContentRootTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideControllerFactoryProvider.get());
            DynamicContentRootTvFragment_MembersInjector.injectOperationQueue(instance, applicationComponentImpl.provideOperationQueueProvider.get());
            DynamicContentRootTvFragment_MembersInjector.injectTimerFactory(instance, applicationComponentImpl.provideTimerFactoryProvider.get());
            DebugTvFragment_MembersInjector.injectDebugController(instance, applicationComponentImpl.debugController());
            return instance;
        }

        /**
         * EpgTvFragment gets no DynamicContentRootTvFragment members here, only its own nineteen,
         * so adding a base class to it means adding those injections too.
         */
        private EpgTvFragment injectEpgTvFragment(EpgTvFragment instance) {
            // This goes through epgController() rather than a provider, so injecting the same
            // fragment twice replaces its controller with a fresh one.
            EpgTvFragment_MembersInjector.injectEpgController(instance, epgController());
            EpgTvFragment_MembersInjector.injectEpgService(instance, applicationComponentImpl.provideEpgServiceProvider.get());
            EpgTvFragment_MembersInjector.injectUhdAvailabilityService(instance, applicationComponentImpl.provideUhdAvailabilityServiceProvider.get());
            EpgTvFragment_MembersInjector.injectEpgIntegrationTestService(instance, applicationComponentImpl.provideEpgIntegrationTestServiceProvider.get());
            EpgTvFragment_MembersInjector.injectTunedChannelController(instance, applicationComponentImpl.tunedChannelController());
            EpgTvFragment_MembersInjector.injectDateProvider(instance, applicationComponentImpl.provideDateProvider.get());
            // This is the Android-specific preferences manager. The generic application
            // preferences are injected separately a few lines below, and the fragment receives
            // both.
            EpgTvFragment_MembersInjector.injectAndroidApplicationPreferencesManager(instance, applicationComponentImpl.provideAndroidApplicationPreferencesManagerProvider.get());
            EpgTvFragment_MembersInjector.injectDispatchQueue(instance, applicationComponentImpl.provideDispatchQueueProvider.get());
            EpgTvFragment_MembersInjector.injectKeyboardShortcutUseCase(instance, applicationComponentImpl.provideKeyboardShortcutUseCaseProvider.get());
            EpgTvFragment_MembersInjector.injectOperationQueue(instance, applicationComponentImpl.provideOperationQueueProvider.get());
            EpgTvFragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            EpgTvFragment_MembersInjector.injectApplicationPreferences(instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
            EpgTvFragment_MembersInjector.injectNetflixAnalyticsService(instance, applicationComponentImpl.provideNetflixAnalyticsServiceProvider.get());
            EpgTvFragment_MembersInjector.injectToaster(instance, applicationComponentImpl.provideToasterProvider.get());
            EpgTvFragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            EpgTvFragment_MembersInjector.injectMediaPlayer(instance, applicationComponentImpl.provideMediaPlayerProvider.get());
            EpgTvFragment_MembersInjector.injectCurrentSessionConfiguration(instance, applicationComponentImpl.provideSessionConfigurationProvider.get());
            EpgTvFragment_MembersInjector.injectTimerFactory(instance, applicationComponentImpl.provideTimerFactoryProvider.get());
            EpgTvFragment_MembersInjector.injectPpvService(instance, applicationComponentImpl.providePpvServiceProvider.get());
            return instance;
        }

        /**
         * Only these three members are set. The favorite settings controller and the wall clock
         * label come from application-level factory methods, not providers.
         */
        private FavoriteTvGridFragment injectFavoriteTvGridFragment(FavoriteTvGridFragment instance) {
            FavoriteTvGridFragment_MembersInjector.injectFavoriteSettingsController(instance, applicationComponentImpl.favoriteSettingsController());
            FavoriteTvGridFragment_MembersInjector.injectSearchButtonController(instance, applicationComponentImpl.provideSearchOrbsControllerProvider.get());
            FavoriteTvGridFragment_MembersInjector.injectWallClockLabel(instance, applicationComponentImpl.metaLabel());
            return instance;
        }

        /**
         * This follows the same order as the debug fragment: base-class controller factory,
         * operation queue and timer factory first, then the home controller.
         */
        private HomeTvFragment injectHomeTvFragment(HomeTvFragment instance) {
            DynamicContentRootTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideControllerFactoryProvider.get());
            DynamicContentRootTvFragment_MembersInjector.injectOperationQueue(instance, applicationComponentImpl.provideOperationQueueProvider.get());
            DynamicContentRootTvFragment_MembersInjector.injectTimerFactory(instance, applicationComponentImpl.provideTimerFactoryProvider.get());
            HomeTvFragment_MembersInjector.injectHomeController(instance, applicationComponentImpl.homeController());
            return instance;
        }

        /**
         * The base-class members are set first, then the platform apps controller and the
         * recently-used apps provider.
         */
        private LeanbackAppsTvFragment injectLeanbackAppsTvFragment(LeanbackAppsTvFragment instance) {
            DynamicContentRootTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideControllerFactoryProvider.get());
            DynamicContentRootTvFragment_MembersInjector.injectOperationQueue(instance, applicationComponentImpl.provideOperationQueueProvider.get());
            DynamicContentRootTvFragment_MembersInjector.injectTimerFactory(instance, applicationComponentImpl.provideTimerFactoryProvider.get());
            LeanbackAppsTvFragment_MembersInjector.injectPlatformAppsController(instance, applicationComponentImpl.platformAppsController());
            LeanbackAppsTvFragment_MembersInjector.injectMostRecentlyUsedAppsProvider(instance, applicationComponentImpl.platformMostRecentlyUsedAppsProvider.get());
            return instance;
        }

        /**
         * The login menu needs only the navigation service. Any other field it declares stays
         * unset by this component.
         */
        private LoginTvMenuFragment injectLoginTvMenuFragment(LoginTvMenuFragment instance) {
            LoginTvMenuFragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            return instance;
        }

    }

    /**
     * The builder takes no inputs of its own. Every build() returns a new ServiceComponentImpl
     * tied to the same application component.
     */
    private static final class ServiceComponentBuilder implements ServiceComponent.Builder {
        private final ApplicationComponentImpl applicationComponentImpl;

        private ServiceComponentBuilder(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public ServiceComponent build() {
            return new ServiceComponentImpl(applicationComponentImpl);
        }
    }

    /**
     * Services and the worker are injected only from application-level bindings. This component
     * has no activity parent, unlike the fragment component.
     */
    private static final class ServiceComponentImpl implements ServiceComponent {
        private final ServiceComponentImpl serviceComponentImpl = this;

        private final ApplicationComponentImpl applicationComponentImpl;

        private ServiceComponentImpl(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public void inject(CompanionStbControlService service) {
            injectCompanionStbControlService(service);
        }

        @Override
        public void inject(DownloadForegroundService service) {
            injectDownloadForegroundService(service);
        }

        @Override
        public void inject(ExoPlayerDownloadService service) {
            injectExoPlayerDownloadService(service);
        }

        @Override
        public void inject(SystemNotificationListenerService service) {
            injectSystemNotificationListenerService(service);
        }

        /**
         * The notification worker shares this component with the Android services, so it draws
         * from the same application-level providers.
         */
        @Override
        public void inject(RescheduleLocalNotificationWorker worker) {
            injectRescheduleLocalNotificationWorker(worker);
        }

        /**
         * The companion control service receives the filtered EPG channel service, not the plain
         * EPG service the TV fragments use.
         */
        private CompanionStbControlService injectCompanionStbControlService(
                CompanionStbControlService instance) {
            CompanionStbControlService_MembersInjector.injectApplicationPreferences(
                    instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
            CompanionStbControlService_MembersInjector.injectDateProvider(
                    instance, applicationComponentImpl.provideDateProvider.get());
            CompanionStbControlService_MembersInjector.injectEpgChannelService(
                    instance, applicationComponentImpl.provideFilteredEpgChannelServiceProvider.get());
            CompanionStbControlService_MembersInjector.injectSessionConfiguration(
                    instance, applicationComponentImpl.provideSessionConfigurationProvider.get());
            return instance;
        }

        private DownloadForegroundService injectDownloadForegroundService(
                DownloadForegroundService instance) {
            // Both download services take the background download requirements from the same
            // provider. Whether they share one instance depends on that provider's binding.
            DownloadForegroundService_MembersInjector.injectBackgroundDownloadRequirements(
                    instance, applicationComponentImpl.provideBackgroundDownloadRequirementsProvider.get());
            DownloadForegroundService_MembersInjector.injectDownloadAssetObservableFactory(
                    instance, applicationComponentImpl.provideDownloadAssetObservableFactoryProvider.get());
            DownloadForegroundService_MembersInjector.injectConnectivityMonitor(
                    instance, applicationComponentImpl.provideConnectivityMonitorProvider.get());
            return instance;
        }

        /**
         * The ExoPlayer download service gets only the download requirements. Connectivity and
         * asset observables are injected only into DownloadForegroundService.
         */
        private ExoPlayerDownloadService injectExoPlayerDownloadService(
                ExoPlayerDownloadService instance) {
            ExoPlayerDownloadService_MembersInjector.injectBackgroundDownloadRequirements(
                    instance, applicationComponentImpl.provideBackgroundDownloadRequirementsProvider.get());
            return instance;
        }

        private SystemNotificationListenerService injectSystemNotificationListenerService(
                SystemNotificationListenerService instance) {
            SystemNotificationListenerService_MembersInjector.injectOperationQueue(
                    instance, applicationComponentImpl.provideOperationQueueProvider.get());
            SystemNotificationListenerService_MembersInjector.injectTimerFactory(
                    instance, applicationComponentImpl.provideTimerFactoryProvider.get());
            // The member named as a decorator is filled from the system notification service
            // binding. The parameter type accepted by injectSystemNotificationDecorator decides
            // what that binding must provide.
            SystemNotificationListenerService_MembersInjector.injectSystemNotificationDecorator(
                    instance, applicationComponentImpl.provideSystemNotificationServiceProvider.get());
            return instance;
        }

        /**
         * The store and the scheduler are set together. Dagger injects fields rather than
         * constructor arguments here, so both are unset until this method has run.
         */
        private RescheduleLocalNotificationWorker injectRescheduleLocalNotificationWorker(
                RescheduleLocalNotificationWorker instance) {
            RescheduleLocalNotificationWorker_MembersInjector.injectLocalNotificationStore(
                    instance, applicationComponentImpl.provideLocalNotificationStoreProvider.get());
            RescheduleLocalNotificationWorker_MembersInjector.injectLocalNotificationScheduler(
                    instance, applicationComponentImpl.provideLocalNotificationSchedulerProvider.get());
            return instance;
        }
    }
}
