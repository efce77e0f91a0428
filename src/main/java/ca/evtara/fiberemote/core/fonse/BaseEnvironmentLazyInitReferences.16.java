package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.ConfigurationValue;
import ca.evtara.fiberemote.core.DurationConfigurationFromApplicationPreferences;
import ca.evtara.fiberemote.core.MutableSetAdapterFromStringApplicationPreferencesImpl;
import ca.evtara.fiberemote.core.MutableStringAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.assetaction.AssetActionButtonsFactory;
import ca.evtara.fiberemote.core.assetaction.AssetActionButtonsFactoryImpl;
import ca.evtara.fiberemote.core.card.buttons.CardButtonProviderFactory;
import ca.evtara.fiberemote.core.card.buttons.impl.CardButtonProviderFactoryImpl;
import ca.evtara.fiberemote.core.card.buttons.recording.RecordingCardButtonHelper;
import ca.evtara.fiberemote.core.card.buttons.recording.RecordingCardButtonsFactory;
import ca.evtara.fiberemote.core.card.buttons.recording.impl.RecordingCardButtonHelperImpl;
import ca.evtara.fiberemote.core.card.buttons.recording.impl.RecordingCardButtonsFactoryImpl;
import ca.evtara.fiberemote.core.cms.service.InvalidateCmsDynamicContentObservable;
import ca.evtara.fiberemote.core.cms.v3.operation.CmsConnector;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.MetaDialogFactoryImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.confirmationdialog.MetaConfirmationDialogFactoryImpl;
import ca.evtara.fiberemote.core.epg.impl.PlaybackSessionPlayingScheduleItemFinderImpl;
import ca.evtara.fiberemote.core.filters.buttons.DynamicContentFilterButtonFactory;
import ca.evtara.fiberemote.core.filters.buttons.DynamicContentFilterButtonFactoryImpl;
import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.core.header.impl.HeaderButtonFactoryImpl;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestRunFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestRunFactoryImpl;
import ca.evtara.fiberemote.core.media.control.MediaControls;
import ca.evtara.fiberemote.core.media.output.MediaOutputTargetForAnalyticsMapper;
import ca.evtara.fiberemote.core.media.transfomers.MediaOutputTargetTransformers;
import ca.evtara.fiberemote.core.netflix.NetflixAnalyticsService;
import ca.evtara.fiberemote.core.netflix.NetflixAnalyticsServiceImpl;
import ca.evtara.fiberemote.core.netflix.NetflixBackendConnector;
import ca.evtara.fiberemote.core.netflix.NetflixContentService;
import ca.evtara.fiberemote.core.netflix.NetflixContentServiceImpl;
import ca.evtara.fiberemote.core.platformapps.FeaturedAppsConnector;
import ca.evtara.fiberemote.core.platformapps.impl.FeaturedAppsObservable;
import ca.evtara.fiberemote.core.platformapps.impl.FeaturedAppsOperationFactory;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.settings.mobile.repository.MobileSettingsRepository;
import ca.evtara.fiberemote.core.settings.mobile.repository.impl.MobileSettingsRepositoryImpl;
import ca.evtara.fiberemote.core.watchon.cast.CastScheduleItemsFetcher;
import ca.evtara.fiberemote.core.watchon.cast.impl.CastScheduleItemsFetcherImpl;
import ca.evtara.fiberemote.core.watchon.device.impl.TimeBasedRatingPlaybackWarningNotifierFactoryImpl;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackAuthorizationStatusDispatcherFactory;
import ca.evtara.fiberemote.ticore.playback.error.impl.PlaybackAuthorizationStatusDispatcherFactoryImpl;
import ca.evtara.fiberemote.ticore.playback.mobility.TimeBasedRatingPlaybackWarningNotifierFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackRetrySchedulerFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionPlayingScheduleItemFinder;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionWrapperFactory;
import ca.evtara.fiberemote.ticore.playback.session.impl.DateRandomDelayGeneratorImpl;
import ca.evtara.fiberemote.ticore.playback.session.impl.PlaybackRetrySchedulerFactoryImpl;
import ca.evtara.fiberemote.ticore.playback.session.impl.PlaybackSessionWrapperFactoryImpl;
import ca.evtara.fiberemote.ticore.util.LazyInitReferenceWithContext;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

//@formatter:off
/**
 * This class bundles the lazy references initialization for the BaseEnvironment
 */
//@formatter:on
/* package */final class BaseEnvironmentLazyInitReferences
{

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, PlaybackSessionWrapperFactory> playbackSessionWrapperFactory = new LazyInitReferenceWithContext<BaseEnvironment, PlaybackSessionWrapperFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlaybackSessionWrapperFactory>()
            {
                // Builds the playback session wrapper factory from fifteen environment providers.
                // Each provider is called here, when this reference is initialized, so the factory
                // holds the instances returned at that moment.
                @Override
                public PlaybackSessionWrapperFactory initialize(final BaseEnvironment environment)
                {
                    return new PlaybackSessionWrapperFactoryImpl(
                            environment.providePlaybackEventsReporterFactory(),
                            environment.provideTiteStreamingSessionStoreFactory(),
                            environment.provideAdEventHandlerFactory(),
                            environment.providePlaybackErrorHandlerFactory(),
                            environment.providePlaybackInfoProviderFactory(),
                            environment.providePlaybackStartTimeoutHandlerFactory(),
                            environment.providePlaybackSessionPlayingScheduleItemFinder(),
                            environment.provideStreamingSessionErrorMapperFactory(),
                            environment.providePlaybackAuthorizationStatusDispatcherFactory(),
                            environment.providePlaybackRetrySchedulerFactory(),
                            environment.providePlaybackSessionLiveBufferInfoManagerFactory(),
                            environment.provideFakePlayerErrorHandlerFactory(),
                            environment.provideMediaOutputTargetForAnalytics(),
                            environment.provideTitePlaybackAuthorizationFactory(),
                            environment.provideIsPictureInPictureActiveForAnalytics());
                }
            });
    /* package */final LazyInitReferenceWithContext<BaseEnvironment, PlaybackSessionPlayingScheduleItemFinder> playbackSessionPlayingScheduleItemFinderFactory = new LazyInitReferenceWithContext<BaseEnvironment, PlaybackSessionPlayingScheduleItemFinder>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlaybackSessionPlayingScheduleItemFinder>()
            {
                @Override
                public PlaybackSessionPlayingScheduleItemFinder initialize(final BaseEnvironment environment)
                {
                    // The finder receives the currentlyPlayingScheduleItem() observable rather
                    // than a single schedule item. It is therefore not tied to the item that was
                    // playing when this reference was built.
                    return new PlaybackSessionPlayingScheduleItemFinderImpl(
                            environment.provideLivePlaybackInformationService().currentlyPlayingScheduleItem());
                }
            });
    /* package */final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<String>> mediaOutputTargetForAnalytics = new LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<String>>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<String>>()
            {
                @Override
                public SCRATCHObservable<String> initialize(final BaseEnvironment environment)
                {
                    // The analytics output target draws on two sources: the player's output
                    // target, mapped together with the audio session's active port.
                    return environment.provideMediaPlayer().outputTarget()
                            .compose(new MediaOutputTargetForAnalyticsMapper(
                                    environment.provideAudioSessionManager().activePort()));
                }
            });
    /* package */final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<MediaControls>> mediaControls = new LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<MediaControls>>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<MediaControls>>()
            {
                @Override
                public SCRATCHObservable<MediaControls> initialize(final BaseEnvironment environment)
                {
                    // Derived from the same player output target as the analytics value and the
                    // picture-in-picture flag, but through its own transformer.
                    return environment.provideMediaPlayer().outputTarget().compose(MediaOutputTargetTransformers.asMediaControls());
                }
            });
    /* package */final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<Boolean>> provideIsPictureInPictureActiveForAnalytics = new LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<Boolean>>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<Boolean>>()
            {
                @Override
                public SCRATCHObservable<Boolean> initialize(final BaseEnvironment environment)
                {
                    // This is the only output-target observable here that ends in share(). The
                    // analytics target and the media controls are returned unshared, so each of
                    // the three keeps its own chain from outputTarget().
                    return environment.provideMediaPlayer().outputTarget()
                            .compose(MediaOutputTargetTransformers.asIsPictureInPictureActive()).share();
                }
            });
    /* package */final LazyInitReferenceWithContext<BaseEnvironment, PlaybackAuthorizationStatusDispatcherFactory> playbackAuthorizationStatusDispatcherFactory = new LazyInitReferenceWithContext<BaseEnvironment, PlaybackAuthorizationStatusDispatcherFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlaybackAuthorizationStatusDispatcherFactory>()
            {
                @Override
                public PlaybackAuthorizationStatusDispatcherFactory initialize(final BaseEnvironment environment)
                {
                    // The max bitrate quality is mapped through
                    // AsIsStreamingQualitySufficientForUhd before it reaches the dispatcher. The
                    // dispatcher therefore gets the mapped observable, not the raw quality.
                    return new PlaybackAuthorizationStatusDispatcherFactoryImpl(
                            environment.provideTimeBasedRatingPlaybackWarningNotifierFactory(),
                            environment.provideParentalControlService(),
                            environment.provideMaxBitrateStreamingQuality().map(
                                    new AsIsStreamingQualitySufficientForUhd()),
                            environment.providePlaybackAvailabilityService(),
                            environment.provideDispatchQueue(),
                            environment.provideCrashlyticsAdapter());
                }
            });
    /* package */final LazyInitReferenceWithContext<BaseEnvironment, PlaybackRetrySchedulerFactory> playbackRetrySchedulerFactory = new LazyInitReferenceWithContext<BaseEnvironment, PlaybackRetrySchedulerFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlaybackRetrySchedulerFactory>()
            {
                @Override
                public PlaybackRetrySchedulerFactory initialize(BaseEnvironment environment)
                {
                    // The retry delay bounds are read once, when this reference is initialized.
                    // Unlike the cast fetcher's preference observables, later changes to these
                    // preferences do not reach the generator built here.
                    Integer min = environment.provideTitePreferencesKeyWrapper().playbackRetryRandomRangeMinInMs();
                    Integer max = environment.provideTitePreferencesKeyWrapper().playbackRetryRandomRangeMaxInMs();

                    // Both bounds are in milliseconds, as the wrapper's method names state. For
                    // example, a min of 1000 and a max of 5000 give the generator a span of 1 to 5
                    // seconds.
                    DateRandomDelayGeneratorImpl randomDelayGeneratorImpl = new DateRandomDelayGeneratorImpl(min,
                            max);
                    return new PlaybackRetrySchedulerFactoryImpl(randomDelayGeneratorImpl,
                            environment.provideParentalControlService());
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, TimeBasedRatingPlaybackWarningNotifierFactory> timeBasedRatingPlaybackWarningNotifierFactory = new LazyInitReferenceWithContext<BaseEnvironment, TimeBasedRatingPlaybackWarningNotifierFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, TimeBasedRatingPlaybackWarningNotifierFactory>()
            {
                @Override
                public TimeBasedRatingPlaybackWarningNotifierFactory initialize(final BaseEnvironment environment)
                {
                    return new TimeBasedRatingPlaybackWarningNotifierFactoryImpl(
                            environment.providePlaybackAvailabilityService(),
                            environment.provideStreamingSessionToPlaybackSessionConverter());
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, CastScheduleItemsFetcher> castScheduleItemsFetcher = new LazyInitReferenceWithContext<BaseEnvironment, CastScheduleItemsFetcher>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CastScheduleItemsFetcher>()
            {
                @Override
                public CastScheduleItemsFetcher initialize(final BaseEnvironment environment)
                {
                    // Both settings are passed as observables rather than as values read at build
                    // time.
                    SCRATCHObservable<Integer> liveBufferInSeconds = environment.provideApplicationPreferences()
                            .observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_MAXIMUM_BUFFER_IN_SECONDS);
                    // Both values are in seconds, as their key names state: the live pause buffer
                    // size and the window of schedule items to fetch for a live asset.
                    SCRATCHObservable<Integer> nbSecondsToFetch = environment.provideApplicationPreferences()
                            .observableValue(FonseApplicationPreferenceKeys.CHROMECAST_FETCH_SCHEDULE_ITEMS_FOR_LIVE_ASSET_IN_SECONDS);

                    return new CastScheduleItemsFetcherImpl(liveBufferInSeconds, nbSecondsToFetch,
                            environment.provideDateProvider());
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, DynamicContentFilterButtonFactory> dynamicContentFilterButtonFactory = new LazyInitReferenceWithContext<BaseEnvironment, DynamicContentFilterButtonFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DynamicContentFilterButtonFactory>()
            {
                // This factory receives the whole environment rather than selected services. The
                // header, dialog, confirmation dialog, card, asset action and recording factories
                // below follow the same pattern.
                @Override
                public DynamicContentFilterButtonFactory initialize(final BaseEnvironment value)
                {
                    return DynamicContentFilterButtonFactoryImpl.newInstance(value);
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, HeaderButtonFactory> headerButtonFactory = new LazyInitReferenceWithContext<BaseEnvironment, HeaderButtonFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, HeaderButtonFactory>()
            {
                @Override
                public HeaderButtonFactory initialize(final BaseEnvironment value)
                {
                    return HeaderButtonFactoryImpl.newInstance(value);
                }
            });
    /* package */final LazyInitReferenceWithContext<BaseEnvironment, MetaDialogFactory> metaDialogFactory = new LazyInitReferenceWithContext<BaseEnvironment, MetaDialogFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MetaDialogFactory>()
            {
                @Override
                public MetaDialogFactory initialize(final BaseEnvironment value)
                {
                    return MetaDialogFactoryImpl.newInstance(value);
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, NScreenRetryStrategyFactory> nscreenRetryStrategyFactory = new LazyInitReferenceWithContext<BaseEnvironment, NScreenRetryStrategyFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NScreenRetryStrategyFactory>()
            {
                @Override
                public NScreenRetryStrategyFactory initialize(final BaseEnvironment value)
                {
                    // The connection type is passed as the network state service's observable,
                    // next to the timer factory.
                    return NScreenRetryStrategyFactoryImpl.newInstance(
                            value.provideTimerFactory(),
                            value.provideNetworkStateService().connectionType());
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, CmsConnector> cmsConnector = new LazyInitReferenceWithContext<BaseEnvironment, CmsConnector>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CmsConnector>()
            {
                @Override
                public CmsConnector initialize(final BaseEnvironment value)
                {
                    // This is looked up by class in the core scope instead of being constructed
                    // here, so that scope decides how the instance is built. The featured apps and
                    // Netflix backend connectors below are obtained the same way.
                    return value.provideFonseCoreScope().get(CmsConnector.class);
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<SCRATCHNoContent>> cmsDynamicContentInvalidatedObservable = new LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<SCRATCHNoContent>>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<SCRATCHNoContent>>()
            {
                @Override
                public SCRATCHObservable<SCRATCHNoContent> initialize(final BaseEnvironment value)
                {
                    return InvalidateCmsDynamicContentObservable.newInstance(value);
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, MobileSettingsRepository> mobileSettingsRepository = new LazyInitReferenceWithContext<BaseEnvironment, MobileSettingsRepository>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MobileSettingsRepository>()
            {
                @Override
                public MobileSettingsRepository initialize(BaseEnvironment value)
                {
                    return MobileSettingsRepositoryImpl.newInstance(value);
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, FeaturedAppsConnector> featuredAppsConnector = new LazyInitReferenceWithContext<BaseEnvironment, FeaturedAppsConnector>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FeaturedAppsConnector>()
            {
                @Override
                public FeaturedAppsConnector initialize(final BaseEnvironment value)
                {
                    return value.provideFonseCoreScope().get(FeaturedAppsConnector.class);
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, FeaturedAppsOperationFactory> featuredAppsOperationFactory = new LazyInitReferenceWithContext<BaseEnvironment, FeaturedAppsOperationFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FeaturedAppsOperationFactory>()
            {
                @Override
                public FeaturedAppsOperationFactory initialize(final BaseEnvironment value)
                {
                    return new FeaturedAppsOperationFactory(
                            value.provideFeaturedAppsConnector(),
                            value.provideApplicationPreferences(),
                            value.provideApplicationPreferencesTokenResolver());
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, FeaturedAppsObservable> featuredAppsObservableInBackground = new LazyInitReferenceWithContext<BaseEnvironment, FeaturedAppsObservable>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FeaturedAppsObservable>()
            {
                @Override
                public FeaturedAppsObservable initialize(final BaseEnvironment value)
                {
                    // The preference holds a number of seconds, which matches the key name. A
                    // stored 3600 gives a one-hour refresh interval.
                    ConfigurationValue<SCRATCHDuration> refreshInterval = DurationConfigurationFromApplicationPreferences
                            .inSeconds(FonseApplicationPreferenceKeys.FEATURED_APPS_REFRESH_INTERVAL_IN_SECONDS,
                                    value.provideApplicationPreferences());

                    // The language code is passed as the locale service's observable, not as a
                    // fixed value.
                    return new FeaturedAppsObservable(
                            value.provideAlarmClock(),
                            value.provideDispatchQueue(),
                            value.provideFeaturedAppOperationFactory(),
                            refreshInterval,
                            value.provideLocaleService().languageCode());
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, NetflixContentService> netflixContentService = new LazyInitReferenceWithContext<BaseEnvironment, NetflixContentService>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NetflixContentService>()
            {
                @Override
                public NetflixContentService initialize(final BaseEnvironment value)
                {
                    // The Netflix data provider is taken from the platform-specific
                    // implementations factory, not from the environment directly.
                    return new NetflixContentServiceImpl(
                            value.providePlatformSpecificImplementationsFactory().provideNetflixDataProvider(),
                            value.provideTimerFactory(),
                            value.provideDeviceTimeDateProvider(),
                            value.provideApplicationPreferences());
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, MetaConfirmationDialogFactory> metaConfirmationDialogFactory = new LazyInitReferenceWithContext<BaseEnvironment, MetaConfirmationDialogFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MetaConfirmationDialogFactory>()
            {
                @Override
                public MetaConfirmationDialogFactory initialize(final BaseEnvironment value)
                {
                    return MetaConfirmationDialogFactoryImpl.newInstance(value);
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, CardButtonProviderFactory> cardButtonProviderFactory = new LazyInitReferenceWithContext<BaseEnvironment, CardButtonProviderFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CardButtonProviderFactory>()
            {
                @Override
                public CardButtonProviderFactory initialize(final BaseEnvironment value)
                {
                    return CardButtonProviderFactoryImpl.newInstance(value);
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, AssetActionButtonsFactory> assetActionButtonsFactory = new LazyInitReferenceWithContext<BaseEnvironment, AssetActionButtonsFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AssetActionButtonsFactory>()
            {
                @Override
                public AssetActionButtonsFactory initialize(final BaseEnvironment value)
                {
                    return AssetActionButtonsFactoryImpl.newInstance(value);
                }
            });
    /* package */final LazyInitReferenceWithContext<BaseEnvironment, RecordingCardButtonHelper> recordingCardButtonHelper = new LazyInitReferenceWithContext<BaseEnvironment, RecordingCardButtonHelper>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RecordingCardButtonHelper>()
            {
                @Override
                public RecordingCardButtonHelper initialize(final BaseEnvironment value)
                {
                    return RecordingCardButtonHelperImpl.newInstance(value);
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, RecordingCardButtonsFactory> recordingCardButtonsFactory = new LazyInitReferenceWithContext<BaseEnvironment, RecordingCardButtonsFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RecordingCardButtonsFactory>()
            {
                @Override
                public RecordingCardButtonsFactory initialize(final BaseEnvironment value)
                {
                    // Unlike the other newInstance(value) factories, this one also receives a new
                    // RecordingCardButtonsFactorySSI ahead of the environment.
                    return RecordingCardButtonsFactoryImpl.newInstance(new BaseEnvironmentSerializableStandIns.RecordingCardButtonsFactorySSI(), value);
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, NetflixBackendConnector> netflixBackendConnector = new LazyInitReferenceWithContext<BaseEnvironment, NetflixBackendConnector>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NetflixBackendConnector>()
            {
                @Override
                public NetflixBackendConnector initialize(final BaseEnvironment value)
                {
                    return value.provideFonseCoreScope().get(NetflixBackendConnector.class);
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, NetflixAnalyticsService> netflixAnalyticsService = new LazyInitReferenceWithContext<BaseEnvironment, NetflixAnalyticsService>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NetflixAnalyticsService>()
            {
                @Override
                public NetflixAnalyticsService initialize(final BaseEnvironment value)
                {
                    return new NetflixAnalyticsServiceImpl(value.provideAnalyticsService(), value.provideApplicationPreferences());
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestRunFactory> integrationTestRunFactory = new LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestRunFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, IntegrationTestRunFactory>()
            {
                @Override
                public IntegrationTestRunFactory initialize(BaseEnvironment value)
                {
                    // The three adapters read and write the latest run id, the current test id and
                    // the set of failed or incomplete test ids under their integration test
                    // preference keys. They are built on value.applicationPreferences directly,
                    // while the other arguments use the provider methods.
                    return new IntegrationTestRunFactoryImpl(value.provideApplicationPreferences(), value.provideNavigationService(), value.provideAnalyticsService(),
                            value.provideIntegrationTestRepository(), value.provideToaster(), value.provideIntegrationTestLoggerService(), value.provideServerTimeDateProvider(),
                            value.provideMetaUserInterfaceService(),
                            new MutableStringAdapterFromApplicationPreferences(value.applicationPreferences, FonseApplicationPreferenceKeys.INTEGRATION_TESTS_LATEST_RUN_ID),
                            new MutableStringAdapterFromApplicationPreferences(value.applicationPreferences, FonseApplicationPreferenceKeys.INTEGRATION_TESTS_CURRENT_TEST_ID),
                            new MutableSetAdapterFromStringApplicationPreferencesImpl(value.applicationPreferences, FonseApplicationPreferenceKeys.INTEGRATION_TESTS_LATEST_RUN_FAILURE_AND_INCOMPLETE_TESTS_IDS),
                            value.provideIntegrationTestComponentRegistrations());
                }
            });
}
