package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.MutableIntAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.MutableStringAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.authentication.privileges.PrivilegedAccountInformationHelper;
import ca.evtara.fiberemote.core.authentication.privileges.impl.PrivilegedAccountInformationHelperImpl;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.media.decorator.MediaInformationDecoratorFactory;
import ca.evtara.fiberemote.core.media.decorator.TvMediaInformationDecoratorFactory;
import ca.evtara.fiberemote.core.media.decorator.impl.MediaInformationDecoratorFactoryImpl;
import ca.evtara.fiberemote.core.media.decorator.impl.TvMediaInformationDecoratorFactoryImpl;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerButtonFactory;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerPanelsFactory;
import ca.evtara.fiberemote.core.media.player.factory.TitleForEpgChannelFactory;
import ca.evtara.fiberemote.core.media.player.factory.impl.MediaPlayerButtonFactoryImpl;
import ca.evtara.fiberemote.core.media.player.factory.impl.MediaPlayerPanelFactoryForFavorites;
import ca.evtara.fiberemote.core.media.player.factory.impl.MediaPlayerPanelFactoryForOnNow;
import ca.evtara.fiberemote.core.media.player.factory.impl.MediaPlayerPanelFactoryForRecentChannels;
import ca.evtara.fiberemote.core.media.player.factory.impl.MediaPlayerPanelFactoryForTimeshift;
import ca.evtara.fiberemote.core.media.player.factory.impl.MediaPlayerPanelFactoryForTrending;
import ca.evtara.fiberemote.core.media.player.factory.impl.MediaPlayerPanelsFactoryImpl;
import ca.evtara.fiberemote.core.media.player.factory.impl.TitleForEpgChannelFactoryImpl;
import ca.evtara.fiberemote.core.media.player.impl.MediaPlayerRecentPlayableWatcher;
import ca.evtara.fiberemote.core.playback.StreamingSessionToPlaybackSessionConverter;
import ca.evtara.fiberemote.core.playback.bitrate.DimensionsToPlaybackBitrateMapper;
import ca.evtara.fiberemote.core.playback.bitrate.DimensionsToPlaybackBitrateMapperImpl;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelperImpl;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.trending.TrendingService;
import ca.evtara.fiberemote.core.trending.impl.TrendingServiceImpl;
import ca.evtara.fiberemote.core.watchon.device.MediaPlayerOverlayDecoratorFactory;
import ca.evtara.fiberemote.core.watchon.device.impl.MediaPlayerOverlayDecoratorFactoryImpl;
import ca.evtara.fiberemote.core.watchon.impl.PlayableArtworksFactoryImpl;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.util.CoreInt;
import ca.evtara.fiberemote.ticore.util.CoreString;
import ca.evtara.fiberemote.ticore.util.LazyInitReferenceWithContext;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Lazily built services for BaseEnvironment. Each field pairs an initializer with the environment
 * that is passed in as context. Initializers reach other services through the environment's
 * provide methods, so two initializers that need each other would recurse into each other.
 */
final class BaseEnvironmentLazyInitReferences {

    /**
     * The trending service combines the session configuration, the recommendation CDN URL, the
     * refresh interval and UHD availability for live playback. It retries only on server errors,
     * after the default delay.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, TrendingService> trendingService = new LazyInitReferenceWithContext<BaseEnvironment, TrendingService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, TrendingService>() {
        @Override
        public TrendingService initialize(BaseEnvironment baseEnvironment) {
            // switchMap drops the previous inner subscription each time a new session
            // configuration arrives. Only the latest configuration, combined with the parental
            // control settings, drives a refresh.
            SCRATCHObservable sessionConfiguration = baseEnvironment.provideSessionConfigurationWithPendingState()
                    .switchMap(new RefreshTrendingProgramsOnParentalControlSettingsChange(baseEnvironment.provideParentalControlService().parentalControlSettings()));

            SCRATCHObservable<String> recommendationCdnBaseUrlObservable = baseEnvironment.provideApplicationPreferences()
                    .observableValue(FonseApplicationPreferenceKeys.WS_BASEURL_RECO_CDN);

            // combineLatest emits nothing until both the session configuration and the
            // recommendation CDN base URL have emitted. After that it emits again whenever either
            // one changes. The mapper also gets both source observables.
            SCRATCHObservable trendingProgramsDataObservable = SCRATCHObservableCombineLatest.builder()
                    .append(sessionConfiguration)
                    .append(recommendationCdnBaseUrlObservable)
                    .buildEx()
                    .map(new FetchTrendingProgramsDataMapper(sessionConfiguration, recommendationCdnBaseUrlObservable, baseEnvironment));

            // The preference holds the interval in seconds. switchMap replaces the old interval as
            // soon as the preference changes, so two refresh timers never run side by side.
            SCRATCHObservable intervalObservable = baseEnvironment.provideApplicationPreferences()
                    .observableValue(FonseApplicationPreferenceKeys.TRENDING_SERVICE_REFRESH_INTERVAL_SECONDS)
                    .switchMap(new RefreshDurationToIntervalMapper());

            // Only live playables are checked for UHD, because trending content is queried with
            // PlayableType.LIVE.
            SCRATCHObservable<Boolean> isUhdAllowedOnDeviceObservable = baseEnvironment.provideUhdAvailabilityService()
                    .isUhdAllowedOnDevice(PlayableType.LIVE);

            // The language is read once, when this service is built. A locale change afterwards
            // does not reach this instance.
            return new TrendingServiceImpl(new BaseEnvironmentSerializableStandIns.TrendingServiceSSI(),
                    LocaleService.Current.LOCALE.getLanguage(),
                    intervalObservable,
                    isUhdAllowedOnDeviceObservable,
                    trendingProgramsDataObservable,
                    baseEnvironment.provideNScreenRetryStrategyFactory().retryOnlyServerErrorsStrategyAfterDefaultDelayStrategy(),
                    baseEnvironment.provideOperationQueue(),
                    baseEnvironment.provideCrashlyticsAdapter());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerButtonFactory> mediaPlayerButtonFactory = new LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerButtonFactory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaPlayerButtonFactory>() {
        @Override
        public MediaPlayerButtonFactory initialize(BaseEnvironment baseEnvironment) {
            // Construction is delegated to the factory's own newInstance, which receives the whole
            // environment.
            return MediaPlayerButtonFactoryImpl.newInstance(baseEnvironment);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, MediaInformationDecoratorFactory> mediaInformationDecoratorFactory = new LazyInitReferenceWithContext<BaseEnvironment, MediaInformationDecoratorFactory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaInformationDecoratorFactory>() {

        @Override
        public MediaInformationDecoratorFactory initialize(BaseEnvironment baseEnvironment) {
            // Construction is delegated to newInstance with the whole environment, the same as for
            // the button factory.
            return MediaInformationDecoratorFactoryImpl.newInstance(baseEnvironment);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, TvMediaInformationDecoratorFactory> tvMediaInformationDecoratorFactory = new LazyInitReferenceWithContext<BaseEnvironment, TvMediaInformationDecoratorFactory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, TvMediaInformationDecoratorFactory>() {
        @Override
        public TvMediaInformationDecoratorFactory initialize(BaseEnvironment baseEnvironment) {
            // A new artworks factory is built here and used only by this decorator factory. The
            // program detail and live playback information services are passed both to it and to
            // the decorator factory.
            return new TvMediaInformationDecoratorFactoryImpl(baseEnvironment.provideAudioSessionManager(),
                    baseEnvironment.providePlayableImageFlowFactory(),
                    baseEnvironment.provideVodProvidersService(),
                    baseEnvironment.provideEpgChannelService(),
                    new PlayableArtworksFactoryImpl(baseEnvironment.provideArtworkService(), baseEnvironment.provideProgramDetailService(), baseEnvironment.provideLivePlaybackInformationService()),
                    baseEnvironment.provideProgramDetailService(),
                    baseEnvironment.providePlayableProgressFactory(),
                    baseEnvironment.provideLivePlaybackInformationService(),
                    baseEnvironment.provideMockRepository().mockPlayerChannelInformation(),
                    baseEnvironment.provideParentalControlService());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, TitleForEpgChannelFactory> titleForEpgChannelFactory = new LazyInitReferenceWithContext<BaseEnvironment, TitleForEpgChannelFactory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, TitleForEpgChannelFactory>() {
        @Override
        public TitleForEpgChannelFactory initialize(BaseEnvironment baseEnvironment) {
            // Channel titles are resolved through the EPG channel service only.
            return new TitleForEpgChannelFactoryImpl(baseEnvironment.provideEpgChannelService());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DimensionsToPlaybackBitrateMapper> dimensionsToPlaybackBitrateMapper = new LazyInitReferenceWithContext<BaseEnvironment, DimensionsToPlaybackBitrateMapper>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DimensionsToPlaybackBitrateMapper>() {
        @Override
        public DimensionsToPlaybackBitrateMapper initialize(BaseEnvironment baseEnvironment) {
            // The preferences object and the key are handed to the adapter, not a value read now.
            // The bitrate mapping therefore follows the preference instead of a snapshot taken at
            // construction.
            return new DimensionsToPlaybackBitrateMapperImpl(new MutableStringAdapterFromApplicationPreferences(baseEnvironment.provideApplicationPreferences(), FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_NATIVE_HLS_BITRATE_MAPPING));
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerOverlayInteractionHelper> mediaPlayerOverlayInteractionHelper = new LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerOverlayInteractionHelper>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaPlayerOverlayInteractionHelper>() {

        @Override
        public MediaPlayerOverlayInteractionHelper initialize(BaseEnvironment baseEnvironment) {
            // The helper takes no dependencies from the environment.
            return new MediaPlayerOverlayInteractionHelperImpl();
        }
    });

    /**
     * The panels factory depends on the favorites, on now, recent channels, timeshift and trending
     * panel factories. It also follows the adult session lock and the hide-panels preference.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerPanelsFactory> mediaPlayerPanelsFactory = new LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerPanelsFactory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaPlayerPanelsFactory>() {
        @Override
        public MediaPlayerPanelsFactory initialize(BaseEnvironment baseEnvironment) {
            // Calling get on the sibling references builds those panel factories first, if they
            // are not built yet. Field declaration order does not matter here, because the lookups
            // only run inside initialize, after this object is fully constructed.
            return new MediaPlayerPanelsFactoryImpl(baseEnvironment.provideSessionConfiguration(),
                    mediaPlayerPanelFactoryForFavorites.get(baseEnvironment),
                    mediaPlayerPanelFactoryForOnNow.get(baseEnvironment),
                    mediaPlayerPanelFactoryForRecentChannels.get(baseEnvironment),
                    mediaPlayerPanelFactoryForTimeshift.get(baseEnvironment),
                    mediaPlayerPanelFactoryForTrending.get(baseEnvironment),
                    new MutableIntAdapterFromApplicationPreferences(baseEnvironment.provideApplicationPreferences(), FonseApplicationPreferenceKeys.PLAYER_PANEL_MAX_CELL_COUNT),
                    baseEnvironment.provideParentalControlService().isAdultSessionLockedObservable(),
                    baseEnvironment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_HIDE_PLAYER_PANELS));
        }
    });

    /**
     * It contains a boolean which says if the overlay should be hidden on play
     */
    final LazyInitReferenceWithContext<BaseEnvironment, AtomicBoolean> mediaPlayerHideOverlayOnPlay = new LazyInitReferenceWithContext<BaseEnvironment, AtomicBoolean>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AtomicBoolean>() {
        // The flag belongs to the initializer, not to a single call. The same instance is returned
        // and kept up to date, so callers that hold it read the latest value without subscribing.
        // It starts as false until the session configuration emits.
        private final AtomicBoolean hideOverlayOnPlay = new AtomicBoolean();
        // This manager holds the feature-flag subscription. The subscription lasts as long as the
        // manager does, and that is what keeps the returned flag updating.
        private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

        @Override
        public AtomicBoolean initialize(BaseEnvironment baseEnvironment) {
            final AtomicBoolean hideOverlayOnPlay = this.hideOverlayOnPlay;
            // Every session configuration that emits re-evaluates PLAYER_HIDE_OVERLAY_ON_PLAY. A
            // configuration that turns the feature off sets the flag back to false.
            baseEnvironment.provideSessionConfiguration()
                    .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.PLAYER_HIDE_OVERLAY_ON_PLAY))
                    .subscribe(subscriptionManager, new SCRATCHConsumer<Boolean>() {
                        @Override
                        public void accept(Boolean value) {
                            hideOverlayOnPlay.set(value);
                        }
                    });
            return hideOverlayOnPlay;
        }
    });

    /**
     * The trending panel factory reads its programs from the trending service that the environment
     * provides.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerPanelFactoryForTrending> mediaPlayerPanelFactoryForTrending = new LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerPanelFactoryForTrending>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaPlayerPanelFactoryForTrending>() {

        @Override
        public MediaPlayerPanelFactoryForTrending initialize(BaseEnvironment baseEnvironment) {
            // Each panel factory opens its own observable on the hide-overlay delay preference, so
            // they all follow the same accessibility setting.
            SCRATCHObservable hideOverlayDelayObservable = baseEnvironment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_TYPE);
            return new MediaPlayerPanelFactoryForTrending(baseEnvironment.provideTrendingService(),
                    baseEnvironment.provideMediaPlayer(), baseEnvironment.provideMediaPlayerOverlayInteractionHelper(),
                    baseEnvironment.provideMediaPlayerHideOverlayOnPlay(), baseEnvironment.provideEpgChannelService(),
                    baseEnvironment.providePlaybackAvailabilityService(), baseEnvironment.provideDateProvider(),
                    baseEnvironment.provideArtworkService(), baseEnvironment.provideEpgScheduleItemRecordingMarkerFactory(),
                    baseEnvironment.provideAnalyticsService(), hideOverlayDelayObservable, baseEnvironment.provideKeyboardShortcutUseCase());
        }
    });

    /**
     * The on-now panel factory is built from channel, playback, schedule and navigation services.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerPanelFactoryForOnNow> mediaPlayerPanelFactoryForOnNow = new LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerPanelFactoryForOnNow>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaPlayerPanelFactoryForOnNow>() {

        @Override
        public MediaPlayerPanelFactoryForOnNow initialize(BaseEnvironment baseEnvironment) {
            // Unlike the trending panel factory, this one also needs program details, the alarm
            // clock, navigation and the toaster.
            SCRATCHObservable hideOverlayDelayObservable = baseEnvironment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_TYPE);
            return new MediaPlayerPanelFactoryForOnNow(baseEnvironment.provideEpgChannelService(),
                    baseEnvironment.providePlaybackAvailabilityService(), baseEnvironment.provideMediaPlayer(),
                    baseEnvironment.provideMediaPlayerOverlayInteractionHelper(), baseEnvironment.provideMediaPlayerHideOverlayOnPlay(),
                    baseEnvironment.provideDateProvider(), baseEnvironment.provideArtworkService(),
                    baseEnvironment.provideEpgScheduleItemRecordingMarkerFactory(), baseEnvironment.provideProgramDetailService(),
                    baseEnvironment.provideAlarmClock(), baseEnvironment.provideAnalyticsService(), baseEnvironment.provideNavigationService(), hideOverlayDelayObservable,
                    baseEnvironment.provideKeyboardShortcutUseCase(), baseEnvironment.provideToaster());
        }
    });

    /**
     * The recent channels panel factory lists channels from the recently watched service. It also
     * takes the EPG channel service.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerPanelFactoryForRecentChannels> mediaPlayerPanelFactoryForRecentChannels = new LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerPanelFactoryForRecentChannels>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaPlayerPanelFactoryForRecentChannels>() {

        @Override
        public MediaPlayerPanelFactoryForRecentChannels initialize(BaseEnvironment baseEnvironment) {
            SCRATCHObservable hideOverlayDelayObservable = baseEnvironment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_TYPE);
            return new MediaPlayerPanelFactoryForRecentChannels(baseEnvironment.provideRecentlyWatchedService(),
                    baseEnvironment.providePlaybackAvailabilityService(), baseEnvironment.provideMediaPlayer(),
                    baseEnvironment.provideMediaPlayerOverlayInteractionHelper(), baseEnvironment.provideMediaPlayerHideOverlayOnPlay(),
                    baseEnvironment.provideDateProvider(), baseEnvironment.provideArtworkService(),
                    baseEnvironment.provideEpgChannelService(), baseEnvironment.provideEpgScheduleItemRecordingMarkerFactory(),
                    baseEnvironment.provideProgramDetailService(), baseEnvironment.provideAlarmClock(),
                    baseEnvironment.provideAnalyticsService(), baseEnvironment.provideNavigationService(), hideOverlayDelayObservable,
                    baseEnvironment.provideKeyboardShortcutUseCase(), baseEnvironment.provideToaster());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerPanelFactoryForTimeshift> mediaPlayerPanelFactoryForTimeshift = new LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerPanelFactoryForTimeshift>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaPlayerPanelFactoryForTimeshift>() {

        @Override
        public MediaPlayerPanelFactoryForTimeshift initialize(BaseEnvironment baseEnvironment) {
            // The timeshift panel factory takes no hide-overlay delay preference, unlike the other
            // panel factories.
            return new MediaPlayerPanelFactoryForTimeshift(baseEnvironment.provideAllCellDecoratorFactories(),
                    baseEnvironment.provideGetAvailableEpgChannelTimeshiftUseCase(), baseEnvironment.provideMediaPlayer(),
                    baseEnvironment.provideMediaPlayerHideOverlayOnPlay());
        }
    });

    /**
     * The favorites panel factory needs the same services as the on-now factory, plus the
     * favorites service.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerPanelFactoryForFavorites> mediaPlayerPanelFactoryForFavorites = new LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerPanelFactoryForFavorites>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaPlayerPanelFactoryForFavorites>() {

        @Override
        public MediaPlayerPanelFactoryForFavorites initialize(BaseEnvironment baseEnvironment) {
            SCRATCHObservable hideOverlayDelayObservable = baseEnvironment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_TYPE);
            return new MediaPlayerPanelFactoryForFavorites(baseEnvironment.provideEpgChannelService(),
                    baseEnvironment.provideFavoritesService(), baseEnvironment.providePlaybackAvailabilityService(),
                    baseEnvironment.provideMediaPlayer(), baseEnvironment.provideMediaPlayerOverlayInteractionHelper(),
                    baseEnvironment.provideMediaPlayerHideOverlayOnPlay(), baseEnvironment.provideDateProvider(),
                    baseEnvironment.provideArtworkService(), baseEnvironment.provideEpgScheduleItemRecordingMarkerFactory(),
                    baseEnvironment.provideProgramDetailService(), baseEnvironment.provideAlarmClock(),
                    baseEnvironment.provideAnalyticsService(), baseEnvironment.provideNavigationService(), hideOverlayDelayObservable,
                    baseEnvironment.provideKeyboardShortcutUseCase(), baseEnvironment.provideToaster());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerOverlayDecoratorFactory> mediaPlayerOverlayDecoratorFactory = new LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerOverlayDecoratorFactory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaPlayerOverlayDecoratorFactory>() {

        @Override
        public MediaPlayerOverlayDecoratorFactory initialize(BaseEnvironment baseEnvironment) {
            // The overlay decorator factory pulls whatever it needs from the environment itself.
            return MediaPlayerOverlayDecoratorFactoryImpl.newInstance(baseEnvironment);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerRecentPlayableWatcher> recentPlayableWatcher = new LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerRecentPlayableWatcher>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaPlayerRecentPlayableWatcher>() {
        @Override
        public MediaPlayerRecentPlayableWatcher initialize(BaseEnvironment baseEnvironment) {
            // The watcher is created from the whole environment through its own newInstance.
            return MediaPlayerRecentPlayableWatcher.newInstance(baseEnvironment);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, StreamingSessionToPlaybackSessionConverter> streamingSessionToPlaybackSessionConverter = new LazyInitReferenceWithContext<BaseEnvironment, StreamingSessionToPlaybackSessionConverter>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, StreamingSessionToPlaybackSessionConverter>() {

        @Override
        public StreamingSessionToPlaybackSessionConverter initialize(BaseEnvironment baseEnvironment) {
            // The CDN profile name and the live pause tolerance come from application preferences.
            // The Azuki URL and owner id come from the environment itself.
            CoreString cdnProfileName = stringFor(baseEnvironment, FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_CDN_PROFILE);
            CoreString akamaiAzukiBaseUrl = baseEnvironment.getAzukiUrl();
            CoreString akamaiAzukiOwnerId = baseEnvironment.getAzukiOwnerId();

            // This value is in seconds. Any value handed to the converter must use that unit.
            CoreInt livePauseRestartIsTimeshiftedToleranceInSeconds = integerFor(baseEnvironment, FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_IS_TIME_SHIFTED_TOLERANCE_IN_SECONDS);
            // Server time is used, not device time, so the time comparisons match the server's
            // clock.
            return new StreamingSessionToPlaybackSessionConverter(cdnProfileName, akamaiAzukiBaseUrl, akamaiAzukiOwnerId, baseEnvironment.provideServerTimeDateProvider(), livePauseRestartIsTimeshiftedToleranceInSeconds);
        }
    });

    /**
     * The logger is built without any environment dependency. Nothing is wired into it at creation
     * time.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, LateInitAnalyticsLogger> analyticsLogger = new LazyInitReferenceWithContext<BaseEnvironment, LateInitAnalyticsLogger>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LateInitAnalyticsLogger>() {

        @Override
        public LateInitAnalyticsLogger initialize(BaseEnvironment context) {
            // The context is not used.
            return new LateInitAnalyticsLogger();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, PrivilegedAccountInformationHelper> privilegedAccountInformationHelper = new LazyInitReferenceWithContext<BaseEnvironment, PrivilegedAccountInformationHelper>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PrivilegedAccountInformationHelper>() {
        @Override
        public PrivilegedAccountInformationHelper initialize(BaseEnvironment baseEnvironment) {
            // Privileged account information is derived from the session configuration together
            // with the meta user interface service.
            return new PrivilegedAccountInformationHelperImpl(baseEnvironment.provideSessionConfiguration(), baseEnvironment.provideMetaUserInterfaceService());
        }
    });
}
