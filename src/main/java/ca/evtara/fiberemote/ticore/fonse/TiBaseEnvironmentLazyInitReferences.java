/*
 * Declares one package-private field per service used by playback, each a
 * LazyInitReferenceWithContext that holds an initializer building one object from the
 * TiBaseEnvironment handed to it. The initializers do not read sibling fields; they get every
 * dependency through the environment's provide methods, so asking for one object can pull in
 * others. For example, the session wrapper factory asks for the reporter, store, ad, error, retry
 * and buffer factories, and the store factory in turn asks for the operation and updater
 * factories. Declaring the fields only creates the wrappers; no initialize call is made in this
 * code. Several initializers ignore the environment and return a fixed implementation, such as
 * disabled parental control or always-available playback.
 */
package ca.evtara.fiberemote.ticore.fonse;

import ca.evtara.fiberemote.ticore.TiCoreScope;
import ca.evtara.fiberemote.ticore.analytics.PlaybackEventsReporterFactory;
import ca.evtara.fiberemote.ticore.analytics.PlaybackEventsReporterFactoryImpl;
import ca.evtara.fiberemote.ticore.media.output.MediaOutputTargetForAnalytics;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStopwatchFactory;
import ca.evtara.fiberemote.ticore.parentalcontrol.TiParentalControlService;
import ca.evtara.fiberemote.ticore.parentalcontrol.impl.DisabledParentalControlService;
import ca.evtara.fiberemote.ticore.playback.ad.AdEventHandlerFactory;
import ca.evtara.fiberemote.ticore.playback.ad.AdEventHandlerFactoryImpl;
import ca.evtara.fiberemote.ticore.playback.ad.AdEventReportingOperationFactory;
import ca.evtara.fiberemote.ticore.playback.availability.TiPlaybackAvailabilityService;
import ca.evtara.fiberemote.ticore.playback.availability.impl.AlwaysAvailablePlaybackAvailabilityService;
import ca.evtara.fiberemote.ticore.playback.buffer.LiveBufferInfoStore;
import ca.evtara.fiberemote.ticore.playback.buffer.impl.NotPersistableLiveBufferInfoStore;
import ca.evtara.fiberemote.ticore.playback.error.FakePlayerErrorHandlerFactory;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackAuthorizationStatusDispatcherFactory;
import ca.evtara.fiberemote.ticore.playback.error.StreamingSessionErrorMapperFactory;
import ca.evtara.fiberemote.ticore.playback.error.TiPlaybackErrorHandlerFactory;
import ca.evtara.fiberemote.ticore.playback.error.impl.ErrorMessagesResolver;
import ca.evtara.fiberemote.ticore.playback.error.impl.FakePlayerErrorHandlerFactoryImpl;
import ca.evtara.fiberemote.ticore.playback.error.impl.PlaybackAuthorizationStatusDispatcherFactoryImpl;
import ca.evtara.fiberemote.ticore.playback.error.impl.StreamingSessionErrorMapperFactoryImpl;
import ca.evtara.fiberemote.ticore.playback.error.impl.TiPlaybackErrorHandlerFactoryImpl;
import ca.evtara.fiberemote.ticore.playback.mobility.TimeBasedRatingPlaybackWarningNotifierFactory;
import ca.evtara.fiberemote.ticore.playback.mobility.impl.NoTimeBasedRatingPlaybackWarningNotifierFactoryImpl;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProviderFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackRetrySchedulerFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionLiveBufferInfoManagerFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionPlayingScheduleItemFinder;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionWrapperFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackStartTimeoutHandlerFactory;
import ca.evtara.fiberemote.ticore.playback.session.TitePlaybackAuthorizationFactory;
import ca.evtara.fiberemote.ticore.playback.session.impl.DateRandomDelayGeneratorImpl;
import ca.evtara.fiberemote.ticore.playback.session.impl.PlaybackInfoProviderFactoryImpl;
import ca.evtara.fiberemote.ticore.playback.session.impl.PlaybackRetrySchedulerFactoryImpl;
import ca.evtara.fiberemote.ticore.playback.session.impl.PlaybackSessionLiveBufferInfoManagerFactoryImpl;
import ca.evtara.fiberemote.ticore.playback.session.impl.PlaybackSessionPlayingScheduleItemFromListFinder;
import ca.evtara.fiberemote.ticore.playback.session.impl.PlaybackSessionWrapperFactoryImpl;
import ca.evtara.fiberemote.ticore.playback.session.impl.PlaybackStartTimeoutHandlerFactoryImpl;
import ca.evtara.fiberemote.ticore.playback.session.impl.TitePlaybackAuthorizationFactoryImpl;
import ca.evtara.fiberemote.ticore.playback.store.PreUpdateStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionStoreFactory;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionUpdaterFactory;
import ca.evtara.fiberemote.ticore.playback.store.impl.TiteStreamingSessionStoreFactoryImpl;
import ca.evtara.fiberemote.ticore.playback.store.impl.TiteStreamingSessionUpdaterFactoryImpl;
import ca.evtara.fiberemote.ticore.playback.store.operations.DefaultPreUpdateStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.operations.TiteStreamingSessionOperationFactoryImpl;
import ca.evtara.fiberemote.ticore.tasks.BackgroundTaskService;
import ca.evtara.fiberemote.ticore.util.LazyInitReferenceWithContext;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.property.ItchPropertyResolver;
import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;

/**
 * Package-private and final, so only code in this package reads these references and no subclass
 * can swap an initializer.
 */
final class TiBaseEnvironmentLazyInitReferences {

    /**
     * Registers seven environment-supplied objects as singletons, each keyed by its interface
     * class, on the scope returned by TiCoreScope.get(), and then returns that same scope object.
     * Because it adds to an existing scope instead of building a new one, any other holder of that
     * scope also sees these registrations.
     */
    final LazyInitReferenceWithContext<TiBaseEnvironment, ItchScope> fonseCoreScope = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<TiBaseEnvironment, ItchScope>() {
        @Override
        public ItchScope initialize(TiBaseEnvironment tiBaseEnvironment) {
            // No new scope is made here; every addSingleton below changes the object that
            // TiCoreScope.get() returned.
            ItchScope itchScope = TiCoreScope.get();
            itchScope.addSingleton(ItchPropertyResolver.class, tiBaseEnvironment.provideItchPropertyResolver());
            itchScope.addSingleton(SCRATCHNetworkQueue.class, tiBaseEnvironment.provideNetworkQueue());
            itchScope.addSingleton(SCRATCHOperationQueue.class, tiBaseEnvironment.provideOperationQueue());
            itchScope.addSingleton(SCRATCHDispatchQueue.class, tiBaseEnvironment.provideDispatchQueue());
            itchScope.addSingleton(SCRATCHHttpRequestFactory.class, tiBaseEnvironment.provideHttpRequestFactory());
            itchScope.addSingleton(SCRATCHHttpHeaderProvider.class, tiBaseEnvironment.provideHttpHeaderProvider());
            // Keyed by the general SCRATCHHttpErrorMappingStrategy class, so a lookup by that
            // class in this scope gets the environment's core-scope strategy.
            itchScope.addSingleton(SCRATCHHttpErrorMappingStrategy.class, tiBaseEnvironment.provideCoreScopeErrorMappingStrategy());
            return itchScope;
        }
    });

    /**
     * Passes the streaming-session operator hooks the environment supplies: create and update each
     * get a pre and a post operator, delete gets only a post operator, and the connector comes
     * last. All six are positional, so a change in the Impl constructor must keep this order.
     */
    final LazyInitReferenceWithContext<TiBaseEnvironment, TiteStreamingSessionOperationFactory> titeStreamingSessionOperationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<TiBaseEnvironment, TiteStreamingSessionOperationFactory>() {
        @Override
        public TiteStreamingSessionOperationFactory initialize(TiBaseEnvironment tiBaseEnvironment) {
            return new TiteStreamingSessionOperationFactoryImpl(tiBaseEnvironment.providePreCreateStreamingSessionOperator(),
                    tiBaseEnvironment.providePostCreateStreamingSessionOperator(),
                    tiBaseEnvironment.providePreUpdateStreamingSessionOperator(),
                    tiBaseEnvironment.providePostUpdateStreamingSessionOperator(),
                    tiBaseEnvironment.providePostDeleteStreamingSessionOperator(),
                    tiBaseEnvironment.provideStreamingSessionConnector());
        }
    });

    /**
     * Builds the error mapper from the crypto factory, the troubleshooting help URL taken from
     * preferences, and the environment's connectivity value. The fake player error handler factory
     * below receives the same help URL.
     */
    final LazyInitReferenceWithContext<TiBaseEnvironment, StreamingSessionErrorMapperFactory> streamingSessionErrorMapperFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<TiBaseEnvironment, StreamingSessionErrorMapperFactory>() {
        @Override
        public StreamingSessionErrorMapperFactory initialize(TiBaseEnvironment tiBaseEnvironment) {
            return new StreamingSessionErrorMapperFactoryImpl(tiBaseEnvironment.provideCryptoFactory(),
                    tiBaseEnvironment.provideTitePreferencesKeyWrapper().helpUrlTroubleshootingPlayerError(),
                    tiBaseEnvironment.hasConnectivity());
        }
    });

    /**
     * Turns three integer settings into duration observables and hands them to the updater factory
     * together with server-time sources. The units differ: two values are in seconds and one is in
     * minutes.
     */
    final LazyInitReferenceWithContext<TiBaseEnvironment, TiteStreamingSessionUpdaterFactory> titeStreamingSessionUpdaterFactory = new LazyInitReferenceWithContext<TiBaseEnvironment, TiteStreamingSessionUpdaterFactory>(new LazyInitReferenceWithContext.Initializer<TiBaseEnvironment, TiteStreamingSessionUpdaterFactory>() {
        @Override
        public TiteStreamingSessionUpdaterFactory initialize(TiBaseEnvironment tiBaseEnvironment) {

            // The mapping is applied to each value the preference observable emits. A padding of
            // 30 gives SCRATCHDuration.ofSeconds(30).
            SCRATCHObservable<SCRATCHDuration> streamingSessionUpdateTimeBeforePunchinEndTime =
                    tiBaseEnvironment.provideTitePreferencesKeyWrapper().playbackPolicyEndTimeRefreshPaddingInSeconds()
                            .map(new SCRATCHFunction<Integer, SCRATCHDuration>() {
                                @Override
                                public SCRATCHDuration apply(Integer integer) {
                                    return SCRATCHDuration.ofSeconds(integer);
                                }
                            });
            // This setting is in minutes, not seconds. A fallback interval of 5 becomes
            // SCRATCHDuration.ofMinutes(5), which is 300 seconds.
            SCRATCHObservable<SCRATCHDuration> streamingSessionUpdateTimeBeforeNextScheduleItem =
                    tiBaseEnvironment.provideTitePreferencesKeyWrapper().playbackPolicyFallbackScheduleRefreshIntervalInMinutes()
                            .map(new SCRATCHFunction<Integer, SCRATCHDuration>() {
                                @Override
                                public SCRATCHDuration apply(Integer integer) {
                                    return SCRATCHDuration.ofMinutes(integer);
                                }
                            });
            // Unlike the other two durations, this one comes straight from the environment rather
            // than from the preferences wrapper, and it is also read in seconds. A value of 60
            // gives a 60-second forced update interval.
            SCRATCHObservable<SCRATCHDuration> streamingSessionForcedUpdateInterval =
                    tiBaseEnvironment.providePlaybackForcePutUpdateIntervalInSeconds()
                            .map(new SCRATCHFunction<Integer, SCRATCHDuration>() {
                                @Override
                                public SCRATCHDuration apply(Integer integer) {
                                    return SCRATCHDuration.ofSeconds(integer);
                                }
                            });

            // All three durations share the same type, so swapping their positions still compiles
            // but mixes up the meanings. The order is: punch-in end padding, next schedule item
            // interval, then the two server-time sources, then the forced interval, then
            // preferences.
            return new TiteStreamingSessionUpdaterFactoryImpl(streamingSessionUpdateTimeBeforePunchinEndTime, streamingSessionUpdateTimeBeforeNextScheduleItem,
                    tiBaseEnvironment.provideMediaPlayerServerTimeClock(),
                    tiBaseEnvironment.provideServerTimeDateProvider(),
                    streamingSessionForcedUpdateInterval,
                    tiBaseEnvironment.provideTitePreferencesKeyWrapper());
        }
    });

    /**
     * Depends on the operation and updater factories, reached through the environment's provide
     * methods rather than the sibling fields. It also takes the background task service and
     * dispatch queue, and it uses the device time provider, whereas the updater factory uses
     * server time.
     */
    final LazyInitReferenceWithContext<TiBaseEnvironment, TiteStreamingSessionStoreFactory> titeStreamingSessionStoreFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<TiBaseEnvironment, TiteStreamingSessionStoreFactory>() {
        @Override
        public TiteStreamingSessionStoreFactory initialize(TiBaseEnvironment tiBaseEnvironment) {
            return new TiteStreamingSessionStoreFactoryImpl(tiBaseEnvironment.provideTiteStreamingSessionOperationFactory(),
                    tiBaseEnvironment.provideTiteStreamingSessionUpdaterFactory(),
                    tiBaseEnvironment.provideBackgroundTaskService(),
                    tiBaseEnvironment.provideDispatchQueue(),
                    tiBaseEnvironment.provideDeviceTimeDateProvider(),
                    tiBaseEnvironment.provideTitePreferencesKeyWrapper()
                    );
        }
    });

    /**
     * Combines the device time provider with the media player clock. It also reads two preference
     * values, the live pause time-shift tolerance in seconds and the fake buffering switch, and
     * passes them exactly as they are returned.
     */
    final LazyInitReferenceWithContext<TiBaseEnvironment, PlaybackInfoProviderFactory> playbackInfoProviderFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<TiBaseEnvironment, PlaybackInfoProviderFactory>() {
        @Override
        public PlaybackInfoProviderFactory initialize(TiBaseEnvironment tiBaseEnvironment) {
            return new PlaybackInfoProviderFactoryImpl(tiBaseEnvironment.provideDeviceTimeDateProvider(),
                    tiBaseEnvironment.provideMediaPlayerClock(),
                    tiBaseEnvironment.provideTitePreferencesKeyWrapper().livePauseTimeShiftToleranceInSeconds(),
                    tiBaseEnvironment.provideTitePreferencesKeyWrapper().isFakeBufferingEnabled());
        }
    });

    /**
     * Needs nothing from the environment; the constructor takes no arguments.
     */
    final LazyInitReferenceWithContext<TiBaseEnvironment, TitePlaybackAuthorizationFactory> titePlaybackAuthorizationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<TiBaseEnvironment, TitePlaybackAuthorizationFactory>() {
        @Override
        public TitePlaybackAuthorizationFactory initialize(TiBaseEnvironment tiBaseEnvironment) {
            return new TitePlaybackAuthorizationFactoryImpl();
        }
    });

    /**
     * Builds the concrete AdEventReportingOperationFactory directly around the environment's ad
     * event reporting connector.
     */
    final LazyInitReferenceWithContext<TiBaseEnvironment, AdEventReportingOperationFactory> adEventReportingOperationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<TiBaseEnvironment, AdEventReportingOperationFactory>() {
        @Override
        public AdEventReportingOperationFactory initialize(TiBaseEnvironment tiBaseEnvironment) {
            return new AdEventReportingOperationFactory(tiBaseEnvironment.provideAdEventReportingConnector());
        }
    });

    /**
     * Gets the reporting operation factory through provideAdEventReportingOperationFactory, not
     * from the field above, and pairs it with preferences.
     */
    final LazyInitReferenceWithContext<TiBaseEnvironment, AdEventHandlerFactory> adEventHandlerFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<TiBaseEnvironment, AdEventHandlerFactory>() {
        @Override
        public AdEventHandlerFactory initialize(TiBaseEnvironment tiBaseEnvironment) {
            return new AdEventHandlerFactoryImpl(tiBaseEnvironment.provideAdEventReportingOperationFactory(), tiBaseEnvironment.provideTitePreferencesKeyWrapper());
        }
    });

    /**
     * Takes fifteen positional dependencies, all fetched through the environment, so running this
     * initializer can in turn start most of the other initializers that the environment routes to.
     * Adding or reordering a parameter in PlaybackSessionWrapperFactoryImpl means changing this
     * argument list in the same position.
     */
    final LazyInitReferenceWithContext<TiBaseEnvironment, PlaybackSessionWrapperFactory> playbackSessionWrapperFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<TiBaseEnvironment, PlaybackSessionWrapperFactory>() {
        @Override
        public PlaybackSessionWrapperFactory initialize(TiBaseEnvironment tiBaseEnvironment) {
            return new PlaybackSessionWrapperFactoryImpl(tiBaseEnvironment.providePlaybackEventsReporterFactory(),
                    tiBaseEnvironment.provideTiteStreamingSessionStoreFactory(),
                    tiBaseEnvironment.provideAdEventHandlerFactory(),
                    tiBaseEnvironment.providePlaybackErrorHandlerFactory(),
                    tiBaseEnvironment.providePlaybackInfoProviderFactory(),
                    tiBaseEnvironment.providePlaybackStartTimeoutHandlerFactory(),
                    tiBaseEnvironment.providePlaybackSessionPlayingScheduleItemFinder(),
                    tiBaseEnvironment.provideStreamingSessionErrorMapperFactory(),
                    tiBaseEnvironment.providePlaybackAuthorizationStatusDispatcherFactory(),
                    tiBaseEnvironment.providePlaybackRetrySchedulerFactory(),
                    tiBaseEnvironment.providePlaybackSessionLiveBufferInfoManagerFactory(),
                    tiBaseEnvironment.provideFakePlayerErrorHandlerFactory(),
                    tiBaseEnvironment.provideMediaOutputTargetForAnalytics(),
                    tiBaseEnvironment.provideTitePlaybackAuthorizationFactory(),
                    tiBaseEnvironment.provideIsPictureInPictureActiveForAnalytics()
                    );
        }
    });

    /**
     * Gathers the analytics logger, stopwatch and timer factories, and device time and
     * preferences. It takes three objects from the platform-specific factory: video capabilities,
     * a date formatter and a security level selector. The last argument is a new
     * SCRATCHSerialQueue built over the environment's dispatch queue, so each run of this
     * initializer gives the reporter factory its own queue instance rather than a shared one.
     */
    final LazyInitReferenceWithContext<TiBaseEnvironment, PlaybackEventsReporterFactory> playbackEventsReporterFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<TiBaseEnvironment, PlaybackEventsReporterFactory>() {
        @Override
        public PlaybackEventsReporterFactory initialize(TiBaseEnvironment tiBaseEnvironment) {
            return new PlaybackEventsReporterFactoryImpl(tiBaseEnvironment.provideAnalyticsLogger(),
                    tiBaseEnvironment.provideStopwatchFactory(),
                    tiBaseEnvironment.provideMediaPlayerTimerFactory(),
                    tiBaseEnvironment.providePlatformSpecificImplementationsFactory().provideVideoCapabilitiesService(),
                    tiBaseEnvironment.provideDeviceTimeDateProvider(),
                    tiBaseEnvironment.provideTitePreferencesKeyWrapper(),
                    tiBaseEnvironment.providePlatformSpecificImplementationsFactory().provideDateFormatter(),
                    tiBaseEnvironment.providePlatformSpecificImplementationsFactory().provideWidevineSecurityLevelSelector(),
                    new SCRATCHSerialQueue(tiBaseEnvironment.provideDispatchQueue()));
        }
    });

    /**
     * Stopwatches are based on the device time provider, not the server-time clock used by the
     * updater and fake error factories.
     */
    final LazyInitReferenceWithContext<TiBaseEnvironment, SCRATCHStopwatchFactory> stopwatchFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<TiBaseEnvironment, SCRATCHStopwatchFactory>() {
        @Override
        public SCRATCHStopwatchFactory initialize(TiBaseEnvironment tiBaseEnvironment) {
            return new SCRATCHStopwatchFactory(tiBaseEnvironment.provideDeviceTimeDateProvider());
        }
    });

    /**
     * Written as a lambda because the resolver has no dependencies; the environment argument is
     * not used.
     */
    final LazyInitReferenceWithContext<TiBaseEnvironment, ErrorMessagesResolver> errorMessagesResolver = new LazyInitReferenceWithContext<>(tiBaseEnvironment -> new ErrorMessagesResolver());

    /**
     * Gets the resolver through provideErrorMessagesResolver rather than the field above, and
     * pairs it with preferences.
     */
    final LazyInitReferenceWithContext<TiBaseEnvironment, TiPlaybackErrorHandlerFactory> playbackErrorHandlerFactory = new LazyInitReferenceWithContext<>(tiBaseEnvironment -> new TiPlaybackErrorHandlerFactoryImpl(tiBaseEnvironment.provideErrorMessagesResolver(), tiBaseEnvironment.provideTitePreferencesKeyWrapper()));

    /**
     * Returns a PlaybackSessionPlayingScheduleItemFromListFinder that takes no constructor
     * arguments, so the environment is not consulted.
     */
    final LazyInitReferenceWithContext<TiBaseEnvironment, PlaybackSessionPlayingScheduleItemFinder> playbackSessionPlayingScheduleItemFinderFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<TiBaseEnvironment, PlaybackSessionPlayingScheduleItemFinder>() {
        @Override
        public PlaybackSessionPlayingScheduleItemFinder initialize(TiBaseEnvironment tiBaseEnvironment) {
            return new PlaybackSessionPlayingScheduleItemFromListFinder();
        }
    });

    /**
     * Timeout handling is built on the media player timer factory, which the events reporter
     * factory also uses, together with preferences.
     */
    final LazyInitReferenceWithContext<TiBaseEnvironment, PlaybackStartTimeoutHandlerFactory> playbackStartTimeoutHandlerFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<TiBaseEnvironment, PlaybackStartTimeoutHandlerFactory>() {
        @Override
        public PlaybackStartTimeoutHandlerFactory initialize(TiBaseEnvironment tiBaseEnvironment) {
            return new PlaybackStartTimeoutHandlerFactoryImpl(tiBaseEnvironment.provideMediaPlayerTimerFactory(), tiBaseEnvironment.provideTitePreferencesKeyWrapper());
        }
    });

    /**
     * The third argument is a fixed observable of false, not a value read from the environment.
     * The remaining arguments are the rating notifier factory, parental control, playback
     * availability, the dispatch queue, and a crash-reporting adapter made by the
     * platform-specific factory each time this initializer runs.
     */
    final LazyInitReferenceWithContext<TiBaseEnvironment, PlaybackAuthorizationStatusDispatcherFactory> playbackAuthorizationStatusDispatcherFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<TiBaseEnvironment, PlaybackAuthorizationStatusDispatcherFactory>() {
        @Override
        public PlaybackAuthorizationStatusDispatcherFactory initialize(TiBaseEnvironment tiBaseEnvironment) {
            return new PlaybackAuthorizationStatusDispatcherFactoryImpl(tiBaseEnvironment.provideTimeBasedRatingPlaybackWarningNotifierFactory(),
                    tiBaseEnvironment.provideParentalControlService(),
                    SCRATCHObservables.just(false),
                    tiBaseEnvironment.providePlaybackAvailabilityService(),
                    tiBaseEnvironment.provideDispatchQueue(),
                    tiBaseEnvironment.providePlatformSpecificImplementationsFactory().createCrashlyticsAdapter());
        }
    });

    /**
     * Returns a fixed notifier factory implementation with no constructor arguments.
     */
    final LazyInitReferenceWithContext<TiBaseEnvironment, TimeBasedRatingPlaybackWarningNotifierFactory> timeBasedRatingPlaybackWarningNotifierFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<TiBaseEnvironment, TimeBasedRatingPlaybackWarningNotifierFactory>() {
        @Override
        public TimeBasedRatingPlaybackWarningNotifierFactory initialize(TiBaseEnvironment tiBaseEnvironment) {
            return new NoTimeBasedRatingPlaybackWarningNotifierFactoryImpl();
        }
    });

    /**
     * Returns a DisabledParentalControlService. Both the authorization status dispatcher factory
     * and the retry scheduler factory ask the environment for a parental control service.
     */
    final LazyInitReferenceWithContext<TiBaseEnvironment, TiParentalControlService> parentalControlService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<TiBaseEnvironment, TiParentalControlService>() {
        @Override
        public TiParentalControlService initialize(TiBaseEnvironment tiBaseEnvironment) {
            return new DisabledParentalControlService();
        }
    });

    /**
     * Returns AlwaysAvailablePlaybackAvailabilityService with no inputs; the authorization status
     * dispatcher factory asks the environment for this service.
     */
    final LazyInitReferenceWithContext<TiBaseEnvironment, TiPlaybackAvailabilityService> playbackAvailabilityService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<TiBaseEnvironment, TiPlaybackAvailabilityService>() {
        @Override
        public TiPlaybackAvailabilityService initialize(TiBaseEnvironment tiBaseEnvironment) {
            return new AlwaysAvailablePlaybackAvailabilityService();
        }
    });

    /**
     * Returns a NotPersistableLiveBufferInfoStore. The live buffer info manager factory below
     * reaches it through provideLiveBufferInfoStore.
     */
    final LazyInitReferenceWithContext<TiBaseEnvironment, LiveBufferInfoStore> liveBufferInfoStore = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<TiBaseEnvironment, LiveBufferInfoStore>() {
        @Override
        public LiveBufferInfoStore initialize(TiBaseEnvironment tiBaseEnvironment) {
            return new NotPersistableLiveBufferInfoStore();
        }
    });

    /**
     * Wraps the live buffer info store, fetched through the environment. The parameter here is
     * named baseEnvironment but has the same type as in the initializers above.
     */
    final LazyInitReferenceWithContext<TiBaseEnvironment, PlaybackSessionLiveBufferInfoManagerFactory> playbackSessionLiveBufferInfoManagerFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<TiBaseEnvironment, PlaybackSessionLiveBufferInfoManagerFactory>() {
        @Override
        public PlaybackSessionLiveBufferInfoManagerFactory initialize(TiBaseEnvironment baseEnvironment) {
            return new PlaybackSessionLiveBufferInfoManagerFactoryImpl(baseEnvironment.provideLiveBufferInfoStore());
        }
    });

    /**
     * Builds a random delay generator from two preference bounds in milliseconds and gives it to
     * the retry scheduler factory along with the parental control service.
     */
    final LazyInitReferenceWithContext<TiBaseEnvironment, PlaybackRetrySchedulerFactory> playbackRetrySchedulerFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<TiBaseEnvironment, PlaybackRetrySchedulerFactory>() {
        @Override
        public PlaybackRetrySchedulerFactory initialize(TiBaseEnvironment baseEnvironment) {
            // Both bounds are plain Integer values read once when this initializer runs, not
            // observables, so the generator keeps the values it was given at this moment.
            Integer retryRandomRangeMinInMs = baseEnvironment.provideTitePreferencesKeyWrapper().playbackRetryRandomRangeMinInMs();
            Integer retryRandomRangeMaxInMs = baseEnvironment.provideTitePreferencesKeyWrapper().playbackRetryRandomRangeMaxInMs();

            // The bounds are passed in min-then-max order. For example, preferences of 1000 and
            // 5000 reach the generator as (1000, 5000).
            DateRandomDelayGeneratorImpl randomDelayGenerator = new DateRandomDelayGeneratorImpl(retryRandomRangeMinInMs, retryRandomRangeMaxInMs);

            return new PlaybackRetrySchedulerFactoryImpl(randomDelayGenerator,
                    baseEnvironment.provideParentalControlService());
        }
    });

    /**
     * Every setting for the fake player error comes from preferences: error code, display delay in
     * seconds, help URL and legacy error code. The handler also gets the media player server-time
     * clock.
     */
    final LazyInitReferenceWithContext<TiBaseEnvironment, FakePlayerErrorHandlerFactory> fakePlayerErrorHandlerFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<TiBaseEnvironment, FakePlayerErrorHandlerFactory>() {
        @Override
        public FakePlayerErrorHandlerFactory initialize(TiBaseEnvironment baseEnvironment) {
            return new FakePlayerErrorHandlerFactoryImpl(baseEnvironment.provideTitePreferencesKeyWrapper().fakePlayerErrorCode(),
                    baseEnvironment.provideTitePreferencesKeyWrapper().fakePlayerDisplayDelayInSeconds(),
                    baseEnvironment.provideTitePreferencesKeyWrapper().helpUrlTroubleshootingPlayerError(),
                    baseEnvironment.provideTitePreferencesKeyWrapper().fakePlayerLegacyErrorCode(),
                    baseEnvironment.provideMediaPlayerServerTimeClock());
        }
    });

    /**
     * Always reports the same output-target key, taken from a fixed MediaOutputTargetForAnalytics
     * constant rather than from the environment.
     */
    final LazyInitReferenceWithContext<TiBaseEnvironment, SCRATCHObservable<String>> mediaOutputTargetForAnalytics = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<TiBaseEnvironment, SCRATCHObservable<String>>() {
        @Override
        public SCRATCHObservable<String> initialize(TiBaseEnvironment baseEnvironment) {
            return SCRATCHObservables.just(MediaOutputTargetForAnalytics.CHROMECAST.getKey());
        }
    });

    /**
     * A constant false observable, passed to the session wrapper factory as its picture-in-picture
     * analytics input.
     */
    final LazyInitReferenceWithContext<TiBaseEnvironment, SCRATCHObservable<Boolean>> isPictureInPictureActiveForAnalytics = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<TiBaseEnvironment, SCRATCHObservable<Boolean>>() {
        @Override
        public SCRATCHObservable<Boolean> initialize(TiBaseEnvironment baseEnvironment) {
            return SCRATCHObservables.justFalse();
        }
    });

    /**
     * The only input is the fake update-timeout switch from preferences, passed as returned.
     */
    final LazyInitReferenceWithContext<TiBaseEnvironment, PreUpdateStreamingSessionOperationFactory> preUpdateStreamingSessionOperationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<TiBaseEnvironment, PreUpdateStreamingSessionOperationFactory>() {
        @Override
        public PreUpdateStreamingSessionOperationFactory initialize(TiBaseEnvironment baseEnvironment) {
            return new DefaultPreUpdateStreamingSessionOperationFactory(
                    baseEnvironment.provideTitePreferencesKeyWrapper().fakeUpdateStreamingSessionTimeoutEnabled()
            );
        }
    });

    /**
     * Delegates creation to the platform-specific implementations factory. The streaming session
     * store factory receives this service through provideBackgroundTaskService.
     */
    final LazyInitReferenceWithContext<TiBaseEnvironment, BackgroundTaskService> backgroundTaskService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<TiBaseEnvironment, BackgroundTaskService>() {
        @Override
        public BackgroundTaskService initialize(TiBaseEnvironment baseEnvironment) {
            return baseEnvironment.providePlatformSpecificImplementationsFactory().createBackgroundTaskService();
        }
    });


}
