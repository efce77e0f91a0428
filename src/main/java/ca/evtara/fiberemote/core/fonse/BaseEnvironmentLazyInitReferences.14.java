package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.NScreenLoggerLevels;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.epg.LivePlaybackInformationService;
import ca.evtara.fiberemote.core.epg.LivePlaybackInformationServiceImpl;
import ca.evtara.fiberemote.core.logging.lazy.LazyLogger;
import ca.evtara.fiberemote.core.media.output.impl.MediaOutputTargetSwitcherImpl;
import ca.evtara.fiberemote.core.media.output.impl.PlayableProgressFactory;
import ca.evtara.fiberemote.core.media.output.impl.PlayableProgressFactoryImpl;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.MediaPlayerAccessibilityAnnouncer;
import ca.evtara.fiberemote.core.media.player.impl.MediaPlayerImpl;
import ca.evtara.fiberemote.core.media.transfomers.MediaOutputTargetTransformers;
import ca.evtara.fiberemote.core.noticebanner.producer.NoticeBannerProducerFactory;
import ca.evtara.fiberemote.core.noticebanner.producer.impl.NoticeBannerProducerFactoryImpl;
import ca.evtara.fiberemote.core.notification.push.impl.PushNotificationManager;
import ca.evtara.fiberemote.core.playback.service.AutoDismissPlayerService;
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionManager;
import ca.evtara.fiberemote.core.playback.service.impl.AutoDismissPlayerServiceImpl;
import ca.evtara.fiberemote.core.playback.service.impl.PlaybackOngoingActionManagerImpl;
import ca.evtara.fiberemote.core.playback.shortcuts.PlaybackShortcutService;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.settings.impl.ApplicationSetting;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.ToasterImpl;
import ca.evtara.fiberemote.core.toast.sticky.StickyToastProducerFactory;
import ca.evtara.fiberemote.core.toast.sticky.impl.StickyToastProducerFactoryImpl;
import ca.evtara.fiberemote.core.watchon.airplay.AudioSessionManager;
import ca.evtara.fiberemote.core.watchon.airplay.impl.AudioSessionManagerImpl;
import ca.evtara.fiberemote.core.watchon.cast.CastManager;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaInfoProvider;
import ca.evtara.fiberemote.core.watchon.cast.MediaPlayerLifecycleManager;
import ca.evtara.fiberemote.core.watchon.cast.impl.CastManagerImpl;
import ca.evtara.fiberemote.core.watchon.cast.impl.CastMediaInfoCustomDataFactoryImpl;
import ca.evtara.fiberemote.core.watchon.cast.impl.CastMediaInfoFactoryImpl;
import ca.evtara.fiberemote.core.watchon.cast.impl.CastMediaInfoProviderImpl;
import ca.evtara.fiberemote.core.watchon.cast.impl.CastMediaMetadataFactoryImpl;
import ca.evtara.fiberemote.core.watchon.device.impl.LiveBufferInfoStoreImpl;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.PvrType;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.playback.buffer.LiveBufferInfoStore;
import ca.evtara.fiberemote.ticore.playback.model.LivePauseBufferInfoMapper;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionLiveBufferInfoManagerFactory;
import ca.evtara.fiberemote.ticore.playback.session.impl.PlaybackSessionLiveBufferInfoManagerFactoryImpl;
import ca.evtara.fiberemote.ticore.util.LazyInitReferenceWithContext;
import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

/**
 * Holds one lazily built reference per service, each with an initializer that takes the
 * environment as context. Initializers pull their dependencies through the environment's provide
 * methods only when they run, never while these fields are constructed, so the declaration order
 * here does not set the order in which services are built.
 */
final class BaseEnvironmentLazyInitReferences {

    final LazyInitReferenceWithContext<BaseEnvironment, Toaster> toaster = new LazyInitReferenceWithContext<BaseEnvironment, Toaster>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, Toaster>() {
        @Override
        public Toaster initialize(final BaseEnvironment environment) {
            // The toaster's only dependency is the accessibility service.
            return new ToasterImpl(environment.provideAccessibilityService());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, MediaPlayer> mediaPlayer = new LazyInitReferenceWithContext<BaseEnvironment, MediaPlayer>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaPlayer>() {
                @Override
                public MediaPlayer initialize(final BaseEnvironment environment) {
                    // The picture-in-picture expansion flag is passed as an observable composed on
                    // the session configuration, so the player sees feature changes after it is
                    // built. The logger is wrapped in a LazyLogger and uses the playback logger
                    // levels.
                    MediaPlayerImpl mediaPlayerImpl = new MediaPlayerImpl(MediaOutputTargetSwitcherImpl.newInstance(environment), new LazyLogger(
                            LoggerFactory.withName(MediaPlayerImpl.class)
                                    .configure(NScreenLoggerLevels.playbackLoggerConfigurator)), environment.provideSessionConfiguration().compose(
                            FeaturesConfigurationTransformers.isFeatureEnabled(Feature.CAN_EXPAND_PICTURE_IN_PICTURE_ON_PLAY_ASSET)), environment.provideParentalControlService());

                    // Started before being returned, so the reference never hands out a player
                    // that has not been started. Start is issued only here, once for each time
                    // this initializer runs.
                    mediaPlayerImpl.start();
                    return mediaPlayerImpl;
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, PlaybackShortcutService> playbackShortcutService = new LazyInitReferenceWithContext<BaseEnvironment, PlaybackShortcutService>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlaybackShortcutService>() {
                @Override
                public PlaybackShortcutService initialize(final BaseEnvironment environment) {
                    // The platform factory is read straight from the environment's field here,
                    // while the other initializers go through
                    // providePlatformSpecificImplementationsFactory().
                    PlaybackShortcutService playbackShortcutService = new PlaybackShortcutService(
                            environment.provideMediaPlayer().outputTarget(),
                            environment.providePlayableProgressFactory().playableProgress(),
                            environment.platformSpecificImplementationsFactory
                                    .provideKeyboardShortcutToPlaybackActions(),
                            environment.provideAnalyticsService(),  environment.providePlaybackOngoingActionManager(), environment.provideDateProvider(), environment.provideAccessibilityService());
                    // Started before being returned, so shortcuts are already wired to the
                    // player's output target when the service is handed out.
                    playbackShortcutService.start();
                    return playbackShortcutService;
                }
            }
    );


    final LazyInitReferenceWithContext<BaseEnvironment, PlaybackOngoingActionManager> playbackOngoingActionManager = new LazyInitReferenceWithContext<BaseEnvironment, PlaybackOngoingActionManager>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlaybackOngoingActionManager>() {
                @Override
                public PlaybackOngoingActionManager initialize(final BaseEnvironment environment) {
                    // Needs nothing from the environment.
                    return new PlaybackOngoingActionManagerImpl();
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, AutoDismissPlayerService> autoDismissPlayerService = new LazyInitReferenceWithContext<BaseEnvironment, AutoDismissPlayerService>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AutoDismissPlayerService>() {
                @Override
                public AutoDismissPlayerService initialize(final BaseEnvironment environment) {
                    // Needs nothing from the environment.
                    return new AutoDismissPlayerServiceImpl();
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, PushNotificationManager> pushNotificationManager = new LazyInitReferenceWithContext<BaseEnvironment, PushNotificationManager>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PushNotificationManager>() {
                @Override
                public PushNotificationManager initialize(final BaseEnvironment environment) {
                    // Takes the session configuration with its pending state, not the plain
                    // session configuration used by the other services in this class.
                    return new PushNotificationManager(environment.provideNotificationAuthorizationService(), environment.provideApplicationPreferences(),
                            environment.provideSessionConfigurationWithPendingState(), environment.provideMediaPlayer(), environment.provideAnalyticsService());
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, StickyToastProducerFactory> stickyToastProducerFactory = new LazyInitReferenceWithContext<BaseEnvironment, StickyToastProducerFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, StickyToastProducerFactory>() {
                @Override
                public StickyToastProducerFactory initialize(final BaseEnvironment environment) {
                    // Only PAUSED downloads across all TV accounts feed this factory. The status
                    // set has a single entry, so downloads in any other status are not observed
                    // here.
                    return new StickyToastProducerFactoryImpl(environment.provideToaster(),
                            environment.providePlatformSpecificImplementationsFactory().supportedToasterActionType(), environment.provideNavigationService(),
                            environment.provideNetworkStateService(), environment.provideApplicationPreferences(), environment.provideMobileApplicationStateService().onApplicationStateChanged(),
                            environment.provideMediaPlayer().mode(), environment.provideDownloadAndGoAvailability().isDownloadAndGoAvailableObservable(),
                            environment.provideDownloadAssetObservableFactory().downloadAssetsForAllTvAccounts(TiCollectionsUtils.setOf(new DownloadAsset.DownloadStatus[]{DownloadAsset.DownloadStatus.PAUSED})),
                            environment.provideDownloadAssetQueueState(), environment.provideSessionConfiguration());
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, NoticeBannerProducerFactory> noticeBannerProducerFactory = new LazyInitReferenceWithContext<BaseEnvironment, NoticeBannerProducerFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NoticeBannerProducerFactory>() {
                @Override
                public NoticeBannerProducerFactory initialize(final BaseEnvironment environment) {
                    // Banner production follows the current authentication session and the
                    // APPLE_PRIVATE_RELAY_TOAST preference, both as observables.
                    return new NoticeBannerProducerFactoryImpl(environment.provideAuthenticationService().currentAuthenticationSession(),
                            environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.APPLE_PRIVATE_RELAY_TOAST));
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerLifecycleManager> mediaPlayerLifecycleManager = new LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerLifecycleManager>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaPlayerLifecycleManager>() {
                @Override
                public MediaPlayerLifecycleManager initialize(final BaseEnvironment environment) {
                    // Tracks the media player against the active master TV account id and against
                    // application state changes.
                    return new MediaPlayerLifecycleManager(environment.provideMediaPlayer(),
                            environment.provideAuthenticationService().currentActiveMasterTvAccountId(),
                            environment.provideMobileApplicationStateService().onApplicationStateChanged());
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<PvrType>> pvrType = new LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<PvrType>>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<PvrType>>() {
                @Override
                public SCRATCHObservable<PvrType> initialize(final BaseEnvironment environment) {
                    // Derived from each emitted session configuration, so the PVR type follows
                    // configuration changes instead of being read once. Every emission is mapped
                    // through the master TV account, so a configuration must carry one.
                    return environment.provideSessionConfiguration().map(new SCRATCHFunction<SessionConfiguration, PvrType>() {
                        @Override
                        public PvrType apply(SessionConfiguration sessionConfiguration) {
                            return sessionConfiguration.getMasterTvAccount().getPvrType();
                        }
                    });
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, LiveBufferInfoStore> liveBufferInfoStore = new LazyInitReferenceWithContext<BaseEnvironment, LiveBufferInfoStore>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LiveBufferInfoStore>() {
                @Override
                public LiveBufferInfoStore initialize(final BaseEnvironment environment) {
                    // Gets its own new JSON parser and mapper. Live pause is passed as a feature
                    // flag observable, so the store follows the feature turning on or off.
                    return new LiveBufferInfoStoreImpl(environment.provideApplicationPreferences(), environment.provideDeviceTimeDateProvider(),
                            SCRATCHConfiguration.createNewJsonParser(), new LivePauseBufferInfoMapper(), environment.provideSessionConfiguration()
                            .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.LIVE_PAUSE)));
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, PlaybackSessionLiveBufferInfoManagerFactory> playbackSessionLiveBufferInfoManagerFactory = new LazyInitReferenceWithContext<BaseEnvironment, PlaybackSessionLiveBufferInfoManagerFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlaybackSessionLiveBufferInfoManagerFactory>() {
                @Override
                public PlaybackSessionLiveBufferInfoManagerFactory initialize(final BaseEnvironment environment) {
                    // The factory's only dependency is the live buffer info store.
                    return new PlaybackSessionLiveBufferInfoManagerFactoryImpl(environment.provideLiveBufferInfoStore());
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, CastMediaInfoProvider> castMediaInfoProvider = new LazyInitReferenceWithContext<BaseEnvironment, CastMediaInfoProvider>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CastMediaInfoProvider>() {
                @Override
                public CastMediaInfoProvider initialize(final BaseEnvironment environment) {
                    // Built in dependency order: the custom data and metadata factories first,
                    // because the info factory below takes both.
                    CastMediaInfoCustomDataFactoryImpl castMediaInfoCustomDataFactory = new CastMediaInfoCustomDataFactoryImpl(environment.providePlayableService(), environment.provideApplicationPreferences());
                    CastMediaMetadataFactoryImpl castMediaMetadataFactory = new CastMediaMetadataFactoryImpl(environment.provideArtworkService());
                    CastMediaInfoFactoryImpl castMediaInfoFactory = new CastMediaInfoFactoryImpl(castMediaInfoCustomDataFactory, castMediaMetadataFactory);
                    return new CastMediaInfoProviderImpl(castMediaInfoFactory, environment.provideProgramDetailService(), environment.provideNextPlayableService(),
                            environment.provideDateProvider(), environment.provideLiveBufferInfoStore(), environment.providePlaybackAvailabilityService(), environment.provideLocalPlaybackBookmarkService());
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, CastManager> castManager = new LazyInitReferenceWithContext<BaseEnvironment, CastManager>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CastManager>() {
                @Override
                public CastManager initialize(final BaseEnvironment environment) {
                    // Closed captioning and descriptive video are passed as observables of the
                    // application settings, not as current values. The session configuration is
                    // upcast so its element type matches the wider type this constructor takes.
                    // This JSON parser is a new one, separate from the one created for the live
                    // buffer store.
                    CastManagerImpl castManagerImpl = new CastManagerImpl(environment.providePlatformSpecificImplementationsFactory().createCastCommunicationInterface(),
                            environment.providePlatformSpecificImplementationsFactory().provideCastSessionIdFactory(),
                            environment.provideCastSenderMessageFactory(), environment.provideCastEventsReporter(), environment.provideCastMediaInfoProvider(),
                            environment.provideApplicationPreferences(),
                            environment.provideAccessibilityHelper().isApplicationSettingEnabledObservable(ApplicationSetting.CLOSED_CAPTIONING),
                            environment.provideAccessibilityHelper().isApplicationSettingEnabledObservable(ApplicationSetting.DESCRIPTIVE_VIDEO),
                            environment.providePlayableService(), SCRATCHConfiguration.createNewJsonParser(), environment.provideMediaPlayerTimerFactory(),
                            environment.provideDateProvider(), environment.provideDateFormatter(), environment.provideDispatchQueue(),
                            new LazyLogger(LoggerFactory.withName(CastManagerImpl.class).configure(NScreenLoggerLevels.playbackLoggerConfigurator)),
                            environment.providePlaybackInfoProviderFactory(), environment.provideSessionConfiguration().map(SCRATCHMappers.upCast()),
                            environment.providePlatformSpecificImplementationsFactory().getBuildNumber(), environment.provideLiveBufferInfoStore(), environment.providePlaybackAvailabilityService(),
                            environment.provideNetworkStateService(),
                            environment.provideMetaUserInterfaceService(),
                            environment.provideToaster(),
                            environment.provideAuthnzV3V4Connector(),
                            environment.provideMasterTvAccountId(),
                            environment.provideMasterTvService(),
                            environment.provideCastScheduleItemsFetcher(),
                            environment.provideApplicationState().getStateChangedObservable()
                    );

                    // Started before being returned, so no caller receives a cast manager that has
                    // not been started.
                    castManagerImpl.start();
                    return castManagerImpl;
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, AudioSessionManager> audioSessionManager = new LazyInitReferenceWithContext<BaseEnvironment, AudioSessionManager>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AudioSessionManager>() {
                @Override
                public AudioSessionManager initialize(final BaseEnvironment environment) {
                    // Kept as a raw observable because the mapper's output type is not declared
                    // here. The AUDIO_SESSION_FAKE_PORT_TYPE preference is mapped and passed
                    // alongside the platform interface as a second source of port type.
                    SCRATCHObservable mockedAudioSessionPortTypeObservable =
                            environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.AUDIO_SESSION_FAKE_PORT_TYPE)
                                    .map(new AudioSessionOverrideMapper());

                    AudioSessionManagerImpl audioSessionManager = new AudioSessionManagerImpl(environment.providePlatformSpecificImplementationsFactory()
                            .createAudioSessionCommunicationInterface(), mockedAudioSessionPortTypeObservable);
                    // Started before being returned, like the media player and cast manager above;
                    // callers never start it themselves.
                    audioSessionManager.start();
                    return audioSessionManager;
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, PlayableProgressFactory> playableProgressFactory = new LazyInitReferenceWithContext<BaseEnvironment, PlayableProgressFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlayableProgressFactory>() {
                @Override
                public PlayableProgressFactory initialize(final BaseEnvironment environment) {
                    // Receives the whole environment, so any dependency it needs is resolved
                    // inside newInstance and not listed here.
                    return PlayableProgressFactoryImpl.newInstance(environment);
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, LivePlaybackInformationService> livePlaybackInformationService = new LazyInitReferenceWithContext<BaseEnvironment, LivePlaybackInformationService>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LivePlaybackInformationService>() {
                @Override
                public LivePlaybackInformationService initialize(BaseEnvironment environment) {
                    // The player's output target is composed twice, once into a playback info
                    // provider and once into a UI controls configuration. The live pause maximum
                    // buffer and the schedule item retry delay come from preferences whose keys
                    // are named in seconds. Both are observed, so changes reach the service after
                    // it is built.
                    return new LivePlaybackInformationServiceImpl(
                            environment.provideMediaPlayer().media(),
                            environment.provideMediaPlayer().outputTarget().compose(MediaOutputTargetTransformers.asPlaybackInfoProvider()),
                            environment.provideMediaPlayer().outputTarget().compose(MediaOutputTargetTransformers.asPlaybackUIControlsConfiguration()),
                            environment.provideMediaPlayerClock(),
                            environment.provideMediaPlayerTimerFactory(),
                            environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_MAXIMUM_BUFFER_IN_SECONDS),
                            environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_AVAILABLE_SCHEDULE_ITEMS_RETRY_DELAY_IN_SECONDS),
                            environment.provideDispatchQueue()
                    );
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerAccessibilityAnnouncer> mediaPlayerAccessibilityAnnouncer = new LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerAccessibilityAnnouncer>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaPlayerAccessibilityAnnouncer>() {
                @Override
                public MediaPlayerAccessibilityAnnouncer initialize(BaseEnvironment environment) {
                    // Depends on the live playback information service for the schedule item
                    // currently playing, so building the announcer also builds that service and
                    // the media player.
                    return new MediaPlayerAccessibilityAnnouncer(
                        environment.provideMediaPlayer().media(),
                        environment.provideLivePlaybackInformationService().currentlyPlayingScheduleItem(),
                        environment.provideEpgChannelService(),
                        environment.provideAccessibilityService()
                    );
                }
            });
}
