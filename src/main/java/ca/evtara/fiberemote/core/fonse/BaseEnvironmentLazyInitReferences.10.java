package ca.evtara.fiberemote.core.fonse;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.analytics.PlaybackEventsReporterStrategyFactory;
import ca.evtara.fiberemote.core.analytics.PlaybackEventsReporterStrategyFactoryImpl;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.SessionConfigurationTransformers;
import ca.evtara.fiberemote.core.authentication.transformer.features.statedata.FeaturesConfigurationStateDataTransformers;
import ca.evtara.fiberemote.core.downloadandgo.analytics.LocalPlaybackEventsReporter;
import ca.evtara.fiberemote.core.downloadandgo.analytics.impl.LocalPlaybackEventsReporterImpl;
import ca.evtara.fiberemote.core.epg.EpgService;
import ca.evtara.fiberemote.core.epg.FetchEpgScheduleItemsOperationFactory;
import ca.evtara.fiberemote.core.epg.datasource.schedule.ByBlocksFetchScheduleItemsOperation;
import ca.evtara.fiberemote.core.epg.datasource.schedule.CompanionV3FetchScheduleItemOperationFactory;
import ca.evtara.fiberemote.core.epg.impl.EpgServiceImpl;
import ca.evtara.fiberemote.core.filters.ChannelFiltersService;
import ca.evtara.fiberemote.core.filters.ChannelFiltersServiceImpl;
import ca.evtara.fiberemote.core.filters.repository.CmsPanelFilterRepository;
import ca.evtara.fiberemote.core.filters.repository.CmsPanelLanguageFilterRepository;
import ca.evtara.fiberemote.core.filters.repository.impl.CmsPanelFilterRepositoryImpl;
import ca.evtara.fiberemote.core.filters.repository.impl.CmsPanelLanguageFilterRepositoryImpl;
import ca.evtara.fiberemote.core.fonse.ws.connector.v3.EpgV3Connector;
import ca.evtara.fiberemote.core.indexing.UserVodSubscriptionsIndexingService;
import ca.evtara.fiberemote.core.indexing.UserVodSubscriptionsIndexingServiceImpl;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.transfomers.MediaOutputTargetTransformers;
import ca.evtara.fiberemote.core.notification.push.FirebaseMessagingTopicFactory;
import ca.evtara.fiberemote.core.notification.push.NotificationConnector;
import ca.evtara.fiberemote.core.notification.push.impl.FirebaseMessagingManager;
import ca.evtara.fiberemote.core.notification.push.impl.FirebaseMessagingTopicFactoryImpl;
import ca.evtara.fiberemote.core.notification.push.impl.FirebaseRegistrationTokenManager;
import ca.evtara.fiberemote.core.playback.availability.impl.PlaybackAvailabilityService2Impl;
import ca.evtara.fiberemote.core.playback.availability.impl.PlaybackAvailabilityServiceImpl;
import ca.evtara.fiberemote.core.playback.service.NextPlayableService;
import ca.evtara.fiberemote.core.playback.service.impl.NextPlayableServiceImpl;
import ca.evtara.fiberemote.core.playback.subscription.PlaybackSubscriptionService;
import ca.evtara.fiberemote.core.playback.subscription.impl.PlaybackSubscriptionServiceImpl;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.search.SearchService;
import ca.evtara.fiberemote.core.search.SearchServiceImpl;
import ca.evtara.fiberemote.core.search.searchsection.SearchSection;
import ca.evtara.fiberemote.core.search.searchsection.impl.AllSearchSection;
import ca.evtara.fiberemote.core.search.searchsection.impl.ChannelSearchSection;
import ca.evtara.fiberemote.core.search.searchsection.impl.RecordingsSearchSection;
import ca.evtara.fiberemote.core.search.searchsection.impl.SearchSectionImpl;
import ca.evtara.fiberemote.core.stb.HandheldService;
import ca.evtara.fiberemote.core.stb.impl.HandheldServiceImpl;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;
import ca.evtara.fiberemote.core.universal.transformers.VodSeriesInfosTransformer;
import ca.evtara.fiberemote.core.vod.entity.VodAssetDecorator;
import ca.evtara.fiberemote.core.vod.entity.impl.VodAssetDecoratorImpl;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.util.LazyInitReferenceWithContext;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;

/**
 * Holds one lazily built service or observable per field, each keyed to a BaseEnvironment. The
 * fields only hold initializers, and nothing in this class calls initialize, so declaration order
 * does not set build order. Each initializer pulls its dependencies from the context passed to it
 * at that moment.
 */
final class BaseEnvironmentLazyInitReferences
{
    /**
     * Built from the VOD providers service and the EPG channel service. Playback availability
     * depends on this reference through the context.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, PlaybackSubscriptionService> playbackSubscriptionService = new LazyInitReferenceWithContext<BaseEnvironment, PlaybackSubscriptionService>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlaybackSubscriptionService>() {
                @Override
                public PlaybackSubscriptionService initialize(BaseEnvironment context)
                {
                    return new PlaybackSubscriptionServiceImpl(
                            new BaseEnvironmentSerializableStandIns$PlaybackSubscriptionServiceSSI(),
                            context.provideVodProvidersService(),
                            context.provideEpgChannelService()
                    );
                }
            }
    );

    /**
     * Exposed as the concrete implementation type, not an interface, so callers of this reference
     * can reach implementation-only members.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, PlaybackAvailabilityServiceImpl> playbackAvailabilityService = new LazyInitReferenceWithContext<BaseEnvironment, PlaybackAvailabilityServiceImpl>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlaybackAvailabilityServiceImpl>() {
                @Override
                public PlaybackAvailabilityServiceImpl initialize(BaseEnvironment context)
                {
                    // The value cached here is whatever registerSessionConfigurationAware returns,
                    // not the bare constructed instance, so the service is registered on its first
                    // build.
                    return context.registerSessionConfigurationAware(new PlaybackAvailabilityServiceImpl(
                            new BaseEnvironmentSerializableStandIns$PlaybackAvailabilityServiceSSI(),
                            CorePlatform.getCurrentPlatform(),
                            context.provideSessionConfigurationWithPendingState(),
                            context.provideRightsService(),
                            context.provideNetworkStateService(),
                            context.provideEpgChannelService(),
                            context.providePlaybackSubscriptionService(),
                            context.provideOperationQueue(),
                            context.provideDispatchQueue(),
                            context.provideStreamingSessionToPlaybackSessionConverter(),
                            context.provideVodProvidersService(),
                            context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.MEDIA_PLAYER_TRICK_PLAY_BYPASS_RIGHTS),
                            context.provideUhdAvailabilityService()
                    ));
                }
            }
    );

    /**
     * Separate from playbackAvailabilityService. This one is assembled from derived observables
     * (TV service, rights profiles, output target, feature flags) plus the rights service, not
     * from the broader service graph.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, PlaybackAvailabilityService2Impl> playbackAvailabilityService2 = new LazyInitReferenceWithContext<BaseEnvironment, PlaybackAvailabilityService2Impl>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlaybackAvailabilityService2Impl>() {
                @Override
                public PlaybackAvailabilityService2Impl initialize(BaseEnvironment context)
                {
                    // Composed twice below, once for the target type and once for the destination
                    // screen. Both inputs follow the same media player output.
                    SCRATCHObservable<MediaOutputTarget> mediaOutputTarget = context.provideMediaPlayer()
                            .outputTarget();
                    // Left without a type argument and composed four times. Each argument below is
                    // derived from this one session configuration source, so the service sees a
                    // consistent pending state across master TV service, rights profiles and
                    // feature flags.
                    SCRATCHObservable sessionConfiguration = context.provideSessionConfigurationWithPendingState();

                    return new PlaybackAvailabilityService2Impl(
                            sessionConfiguration.compose(SessionConfigurationTransformers.masterTvService()),
                            sessionConfiguration.compose(SessionConfigurationTransformers.rightsProfiles()),
                            context.provideAuthenticationNetworkType()
                                    .getAuthenticationNetworkType(),
                            mediaOutputTarget.compose(MediaOutputTargetTransformers.asType()),
                            mediaOutputTarget.compose(MediaOutputTargetTransformers.asDeviceOutputTargetDestinationScreen()),
                            sessionConfiguration.compose(FeaturesConfigurationStateDataTransformers.isFeatureEnabled(Feature.WATCH_CONTENT)),
                            sessionConfiguration.compose(FeaturesConfigurationStateDataTransformers.isFeatureEnabled(Feature.EPG_CAN_OPEN_APP_CHANNEL)),
                            context.provideRightsService()
                    );
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, VodSeriesInfosTransformer> vodSeriesInfosTransformer = new LazyInitReferenceWithContext<BaseEnvironment, VodSeriesInfosTransformer>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, VodSeriesInfosTransformer>() {
        @Override
        public VodSeriesInfosTransformer initialize(BaseEnvironment context){
            return new VodSeriesInfosTransformer(context.provideVodProviderTransformer());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, PlaybackEventsReporterStrategyFactory> playbackEventsReporterStrategyFactory =
            new LazyInitReferenceWithContext<BaseEnvironment, PlaybackEventsReporterStrategyFactory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlaybackEventsReporterStrategyFactory>() {

                @Override
                public PlaybackEventsReporterStrategyFactory initialize(BaseEnvironment context) {
                    // Date provider and date formatter are the only inputs; the strategies built
                    // from this factory share them.
                    return new PlaybackEventsReporterStrategyFactoryImpl(
                            context.provideDateProvider(),
                            context.provideDateFormatter());
                }

            });

    final LazyInitReferenceWithContext<BaseEnvironment, LocalPlaybackEventsReporter> localPlaybackEventsReporter = new LazyInitReferenceWithContext<BaseEnvironment, LocalPlaybackEventsReporter>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LocalPlaybackEventsReporter>() {
        @Override
        public LocalPlaybackEventsReporter initialize(BaseEnvironment context){
            // Depends on the strategy factory, so the first request for this reporter also builds
            // playbackEventsReporterStrategyFactory through the context.
            return new LocalPlaybackEventsReporterImpl(context.provideAnalyticsService(), context.providePlaybackEventsReporterStrategyFactory(), context.provideDownloadAssetCheckOutStorage());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, HandheldService> handheldService = new LazyInitReferenceWithContext<BaseEnvironment, HandheldService>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, HandheldService>() {
                @Override
                public HandheldService initialize(BaseEnvironment context) {
                    // Uses the same channels-with-offers use case instance source as the channel
                    // filters service below, obtained from the on-screen purchase use case
                    // factory.
                    return new HandheldServiceImpl(new BaseEnvironmentSerializableStandIns$HandheldServiceSSI(),
                            context.provideHandheldTuningService(),
                            context.provideHandheldStbService(),
                            context.provideApplicationPreferences(),
                            context.provideEpgChannelService(),
                            context.provideDispatchQueue(),
                            context.providePlaybackAvailabilityService(),
                            context.provideUhdAvailabilityService(),
                            context.provideOnScreenPurchaseUseCaseFactory().getGetChannelsWithOffersUseCase()
                    );
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, FetchEpgScheduleItemsOperationFactory> fetchEpgScheduleItemsOperationFactory = new LazyInitReferenceWithContext<BaseEnvironment, FetchEpgScheduleItemsOperationFactory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FetchEpgScheduleItemsOperationFactory>() {
        @Override
        public FetchEpgScheduleItemsOperationFactory initialize(BaseEnvironment context)
        {
            // The EPG V3 connector is looked up by class in the core scope, not through a provide
            // method.
            EpgV3Connector connector =  context.provideFonseCoreScope().get(EpgV3Connector.class);
            CompanionV3FetchScheduleItemOperationFactory fetchScheduleItemOperationFactory = new CompanionV3FetchScheduleItemOperationFactory(
                    connector,
                    context.providePlaybackAvailabilityService(),
                    context.provideDateFormatter());

            // The by-blocks factory wraps the Companion V3 single-fetch factory. Callers get the
            // block-based factory, never the inner one.
            ByBlocksFetchScheduleItemsOperation.Factory factory = new ByBlocksFetchScheduleItemsOperation.Factory(fetchScheduleItemOperationFactory);
            // The queues are set before the factory is returned, so no caller can obtain it
            // without an operation queue and a dispatch queue.
            factory.setOperationQueue(context.provideOperationQueue());
            factory.setDispatchQueue(context.provideDispatchQueue());
            return factory;
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, SearchService> searchService = new LazyInitReferenceWithContext<BaseEnvironment, SearchService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SearchService>() {
        @Override
        public SearchService initialize(BaseEnvironment context) {
            // The local name shadows the field. Every section below is handed this same instance,
            // so the service must exist before any section is created.
            final SearchServiceImpl searchService = new SearchServiceImpl(
                    new BaseEnvironmentSerializableStandIns$SearchServiceSSI(),
                    context.provideSearchOperationFactory(),
                    context.provideDateProvider(),
                    context.provideEpgChannelService(),
                    context.provideStringSanitizer(),
                    context.provideVodProvidersService(),
                    context.provideParentalControlService()
            );
            // Sections are added in this fixed order. ALL, RECORDINGS and CHANNELS use dedicated
            // section classes; the rest share SearchSectionImpl. Each type is paired with the
            // analytics page name of the same kind, and a new section needs both a type and a
            // matching page name.
            searchService.addSection(new AllSearchSection(searchService, SearchSection.Type.ALL, FonseAnalyticsEventStaticPageName.SEARCH_ALL));
            searchService.addSection(new SearchSectionImpl(searchService, SearchSection.Type.PROGRAMS, FonseAnalyticsEventStaticPageName.SEARCH_PROGRAMS));
            searchService.addSection(new SearchSectionImpl(searchService, SearchSection.Type.SERIES, FonseAnalyticsEventStaticPageName.SEARCH_SERIES));
            searchService.addSection(new RecordingsSearchSection(searchService, SearchSection.Type.RECORDINGS, FonseAnalyticsEventStaticPageName.SEARCH_RECORDINGS));
            searchService.addSection(new SearchSectionImpl(searchService, SearchSection.Type.ON_DEMAND, FonseAnalyticsEventStaticPageName.SEARCH_ON_DEMAND));
            searchService.addSection(new ChannelSearchSection(searchService, SearchSection.Type.CHANNELS, FonseAnalyticsEventStaticPageName.SEARCH_CHANNELS));
            searchService.addSection(new SearchSectionImpl(searchService, SearchSection.Type.PEOPLE, FonseAnalyticsEventStaticPageName.SEARCH_PEOPLE));
            return searchService;
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, UserVodSubscriptionsIndexingService> userVodSubscriptionsIndexingService = new LazyInitReferenceWithContext<BaseEnvironment, UserVodSubscriptionsIndexingService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, UserVodSubscriptionsIndexingService>() {
        @Override
        public UserVodSubscriptionsIndexingService initialize(BaseEnvironment context){
            // Takes the VOD provider collection and the all-channels-updated stream as
            // observables, not the owning services. It reacts to provider and channel list
            // changes, plus network state and playback availability.
            return new UserVodSubscriptionsIndexingServiceImpl(
                    context.provideOperationQueue(),
                    context.provideDispatchQueue(),
                    context.provideNScreenIndexingService(),
                    context.provideVodProvidersService().vodProviderCollection(),
                    context.provideEpgChannelService().onAllChannelListUpdated(),
                    context.provideVodProviderIndexingDataOperationFactory(),
                    context.provideNetworkStateService(),
                    context.providePlaybackAvailabilityService());
        }
    });


    final LazyInitReferenceWithContext<BaseEnvironment, FirebaseMessagingTopicFactory> firebaseMessagingTopicFactory =
            new LazyInitReferenceWithContext<BaseEnvironment, FirebaseMessagingTopicFactory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FirebaseMessagingTopicFactory>() {

                @Override
                public FirebaseMessagingTopicFactory initialize(BaseEnvironment context) {
                    // Topics are derived from three live inputs: the session configuration with
                    // pending state, the subscribed VOD providers, and the locale language code. A
                    // change in any of them can change the topic set.
                    return new FirebaseMessagingTopicFactoryImpl(
                            context.provideSessionConfigurationWithPendingState(),
                            context.provideVodProvidersService().subscribedVodProviders(),
                            context.provideLocaleService().languageCode()
                    );
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, FirebaseMessagingManager> firebaseMessagingManager =
            new LazyInitReferenceWithContext<BaseEnvironment, FirebaseMessagingManager>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FirebaseMessagingManager>() {

                @Override
                public FirebaseMessagingManager initialize(BaseEnvironment context){
                    // Building this manager also builds the topic factory above through the
                    // context.
                    return new FirebaseMessagingManager(
                            context.provideFirebaseMessagingTopicFactory(),
                            context.provideFirebaseMessagingTopicsManager(),
                            context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.NOTIFICATIONS_ENABLED)
                    );
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, FirebaseRegistrationTokenManager> firebaseRegistrationTokenManager =
            new LazyInitReferenceWithContext<BaseEnvironment, FirebaseRegistrationTokenManager>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FirebaseRegistrationTokenManager>() {

                @Override
                public FirebaseRegistrationTokenManager initialize(BaseEnvironment context){
                    // The master TV account is mapped from the plain session configuration, not
                    // the pending-state one. The connector is looked up by class in the core
                    // scope.
                    return new FirebaseRegistrationTokenManager(
                            context.provideFonseCoreScope().get(NotificationConnector.class),
                            context.provideSessionConfiguration()
                                    .map(SessionConfiguration::getMasterTvAccount),
                            context.provideFirebaseAdapter().registrationToken(),
                            context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PUSH_NOTIFICATIONS_SHOULD_REPORT_REGISTRATION_TOKEN)
                    );
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, VodAssetDecorator> vodAssetDecorator =
            new LazyInitReferenceWithContext<BaseEnvironment, VodAssetDecorator> (
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, VodAssetDecorator>() {
                        @Override
                        public VodAssetDecorator initialize(BaseEnvironment context){
                            // Receives the whole environment and picks its own dependencies from
                            // it.
                            return VodAssetDecoratorImpl.newInstance(context);
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, NextPlayableService> nextPlayableService =
            new LazyInitReferenceWithContext<BaseEnvironment, NextPlayableService> (
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NextPlayableService>() {
                        @Override
                        public NextPlayableService initialize(BaseEnvironment context){
                            // The universal VOD assets use case is created when this service is
                            // built. Later calls to the use case factory do not reach this
                            // service.
                            return new NextPlayableServiceImpl(
                                    context.provideUniversalAssetsUseCaseFactory().createUniversalVodAssetsUseCase(),
                                    context.provideUniversalVodSeriesAssetsService(),
                                    context.providePvrService(),
                                    context.providePvrRecordingsSorter(),
                                    context.provideDownloadAssetService(),
                                    context.provideEpgChannelService()
                            );
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, VodStoreFilterAvailability> vodStoreFilterAvailability =
            new LazyInitReferenceWithContext<BaseEnvironment, VodStoreFilterAvailability> (
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, VodStoreFilterAvailability>() {
                        @Override
                        public VodStoreFilterAvailability initialize(final BaseEnvironment context)
                        {
                            VodStoreFilterAvailability vodStoreFilterAvailability = new VodStoreFilterAvailability(
                                    new BaseEnvironmentSerializableStandIns$VodStoreFilterAvailabilitySSI(),
                                    context.provideSessionConfiguration(),
                                    context.provideApplicationPreferences(),
                                    context.provideAuthenticationService().currentActiveMasterTvAccountId()
                            );
                            // Attached before returning, so the first caller already receives an
                            // attached instance. Nothing in this class detaches it.
                            vodStoreFilterAvailability.attach();
                            return vodStoreFilterAvailability;
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, CmsPanelFilterRepository> cmsPanelFilterRepository =
            new LazyInitReferenceWithContext<BaseEnvironment, CmsPanelFilterRepository> (
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CmsPanelFilterRepository>() {
                        @Override
                        public CmsPanelFilterRepository initialize(BaseEnvironment context){
                            // Receives the whole environment, as the language filter repository
                            // below does.
                            return CmsPanelFilterRepositoryImpl.newInstance(context);
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, CmsPanelLanguageFilterRepository> cmsPanelLanguageFilterRepository =
            new LazyInitReferenceWithContext<BaseEnvironment, CmsPanelLanguageFilterRepository> (
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CmsPanelLanguageFilterRepository>() {
                        @Override
                        public CmsPanelLanguageFilterRepository initialize(BaseEnvironment context){
                            return CmsPanelLanguageFilterRepositoryImpl.newInstance(context);
                        }
                    }
            );


    final LazyInitReferenceWithContext<BaseEnvironment, ChannelFiltersService> channelFiltersService =
            new LazyInitReferenceWithContext<BaseEnvironment, ChannelFiltersService> (
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ChannelFiltersService>() {
                        @Override
                        public ChannelFiltersService initialize(BaseEnvironment context)
                        {
                            // As with playback availability, the cached value is the result of
                            // registerSessionConfigurationAware. The filters service is registered
                            // on the same first build that creates it.
                            return context.registerSessionConfigurationAware(new ChannelFiltersServiceImpl(
                                    new BaseEnvironmentSerializableStandIns$ChannelFiltersServiceSSI(),
                                    context.provideApplicationPreferences(),
                                    context.provideFavoritesService(),
                                    context.provideOnScreenPurchaseUseCaseFactory().getGetChannelsWithOffersUseCase(),
                                    context.providePlaybackAvailabilityService(),
                                    context.provideVodStoreFilterAvailability()));
                        }
                    }
            );

    /**
     * Typed as a shared observable, not a service. Callers subscribe to the cached chain rather
     * than building a new one.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<SCRATCHStateData<String>>> masterTvAccountId =
            new LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<SCRATCHStateData<String>>> (
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<SCRATCHStateData<String>>>() {
                        @Override
                        public SCRATCHObservable<SCRATCHStateData<String>> initialize(BaseEnvironment context){
                            // Unlike masterTvService below, this starts from the pending-state
                            // session configuration, so the value is wrapped in SCRATCHStateData.
                            // share() lets every caller of the cached reference reuse one upstream
                            // chain instead of composing it again.
                            return context.provideSessionConfigurationWithPendingState()
                                    .compose(SessionConfigurationTransformers.masterTvAccountId())
                                    .share();
                        }
                    }
            );

    /**
     * Maps each settled session configuration to the master account's TV service and shares the
     * result among subscribers.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<TvService>> masterTvService =
            new LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<TvService>> (
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<TvService>>()
                    {
                        @Override
                        public SCRATCHObservable<TvService> initialize(BaseEnvironment context)
                        {
                            // Starts from the plain session configuration, not the pending-state
                            // one, so it carries only settled configurations.
                            return context.provideSessionConfiguration()
                                    .compose(new SCRATCHObservableTransformer<SessionConfiguration, TvService>() {
                                        @Override
                                        public SCRATCHObservable<TvService> apply(SCRATCHObservable<SessionConfiguration> sessionConfigurationSCRATCHObservable)
                                        {
                                            return sessionConfigurationSCRATCHObservable.map(new SCRATCHFunction<SessionConfiguration, TvService>() {
                                                @Override
                                                public TvService apply(SessionConfiguration input)
                                                {
                                                    // Every emitted configuration must have a master TV
                                                    // account. There is no null check between
                                                    // getMasterTvAccount and getTvService.
                                                    return input.getMasterTvAccount().getTvService();
                                                }
                                            });
                                        }
                                    })
                                    .share();
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, EpgService> epgService =
            new LazyInitReferenceWithContext<BaseEnvironment, EpgService> (
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, EpgService>() {
                        @Override
                        public EpgService initialize(BaseEnvironment context)
                        {
                            // Registered for session configuration updates on first build, like
                            // the other session-aware services. It depends on the channel filters
                            // service, so building it also pulls that service and its own
                            // dependencies in through the context.
                            return context.registerSessionConfigurationAware(new EpgServiceImpl(
                                    new BaseEnvironmentSerializableStandIns$EpgServiceSSI(),
                                    context.provideEpgChannelService(),
                                    context.provideDateProvider(),
                                    context.provideChannelFiltersService(),
                                    context.provideApplicationPreferences(),
                                    context.providePlaybackAvailabilityService(),
                                    context.providePlatformSpecificImplementationsFactory().supportsVisibilityOptimization()
                            ));
                        }
                    }
            );
}
