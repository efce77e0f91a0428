/*
 * Acts as the dependency hub for the playback core: callers get queues, clocks, connectors,
 * factories and services from its provide methods instead of building them. Values given to the
 * constructor sit in final fields and are returned as given. Queues and the crypto factory are
 * forwarded to the platform-specific implementations factory. Connectors are looked up by class in
 * the fonse core scope. The remaining factories and services come from the referencesBE holder,
 * which is handed this environment on every request. The scope itself also comes from
 * referencesBE, so every connector lookup passes through that holder, and the environment never
 * reassigns any of its fields after construction.
 */
package ca.evtara.fiberemote.ticore.fonse;

import ca.evtara.fiberemote.ticore.TitePlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsLogger;
import ca.evtara.fiberemote.ticore.analytics.PlaybackEventsReporterFactory;
import ca.evtara.fiberemote.ticore.fonse.ws.connector.EASConnector;
import ca.evtara.fiberemote.ticore.http.impl.proxy.NScreenHttpRequestFactoryProxy;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStopwatchFactory;
import ca.evtara.fiberemote.ticore.parentalcontrol.TiParentalControlService;
import ca.evtara.fiberemote.ticore.playback.ad.AdEventHandlerFactory;
import ca.evtara.fiberemote.ticore.playback.ad.AdEventReportingOperationFactory;
import ca.evtara.fiberemote.ticore.playback.availability.TiPlaybackAvailabilityService;
import ca.evtara.fiberemote.ticore.playback.bookmark.LocalPlaybackBookmarkService;
import ca.evtara.fiberemote.ticore.playback.buffer.LiveBufferInfoStore;
import ca.evtara.fiberemote.ticore.playback.connector.AdEventReportingConnector;
import ca.evtara.fiberemote.ticore.playback.connector.StreamingSessionConnectorV3;
import ca.evtara.fiberemote.ticore.playback.error.ErrorMappingV1Connector;
import ca.evtara.fiberemote.ticore.playback.error.FakePlayerErrorHandlerFactory;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackAuthorizationStatusDispatcherFactory;
import ca.evtara.fiberemote.ticore.playback.error.StreamingSessionErrorMapperFactory;
import ca.evtara.fiberemote.ticore.playback.error.TiPlaybackErrorHandlerFactory;
import ca.evtara.fiberemote.ticore.playback.error.impl.ErrorMessagesResolver;
import ca.evtara.fiberemote.ticore.playback.mobility.TimeBasedRatingPlaybackWarningNotifierFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProviderFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackRetrySchedulerFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionLiveBufferInfoManagerFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionPlayingScheduleItemFinder;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionWrapperFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackStartTimeoutHandlerFactory;
import ca.evtara.fiberemote.ticore.playback.session.TitePlaybackAuthorizationFactory;
import ca.evtara.fiberemote.ticore.playback.store.PostCreateStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.PostDeleteStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.PostUpdateStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.PreCreateStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.PreUpdateStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionStoreFactory;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionUpdaterFactory;
import ca.evtara.fiberemote.ticore.tasks.BackgroundTaskService;
import ca.evtara.fiberemote.ticore.util.CryptoFactory;
import ca.evtara.fiberemote.ticore.vod.operation.SetVodBookmarkV3Connector;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.property.ItchPropertyResolver;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

public class TiBaseEnvironment implements TiteApplicationServiceFactory {
    /**
     * Each entry is read with get(this), so the holder receives the whole environment rather than
     * single dependencies. The field initializer creates it before the constructor body runs, and
     * no method reads from it during construction.
     */
    private final TiBaseEnvironmentLazyInitReferences referencesBE = new TiBaseEnvironmentLazyInitReferences();

    // Core dependencies
    private final TitePlatformSpecificImplementationsFactory platformSpecificImplementationsFactory;
    private final ItchPropertyResolver itchPropertyResolver;
    private final SCRATCHHttpHeaderProvider httpHeaderProvider;

    /**
     * The create, update and delete hooks are injected, but there is no pre-update field:
     * providePreUpdateStreamingSessionOperator gets that factory from referencesBE instead.
     */
    private final PreCreateStreamingSessionOperationFactory preCreateStreamingSessionOperationFactory;
    private final PostCreateStreamingSessionOperationFactory postCreateStreamingSessionOperationFactory;
    private final PostUpdateStreamingSessionOperationFactory postUpdateStreamingSessionOperationFactory;
    private final PostDeleteStreamingSessionOperationFactory postDeleteStreamingSessionOperationFactory;

    private final LocalPlaybackBookmarkService localPlaybackBookmarkService;

    /**
     * The general clock, server-time alarm clock and timer factory each have a media-player
     * counterpart. Accessors return exactly the injected instance, so passing one object for both
     * members of a pair makes them share it.
     */
    private final  SCRATCHAlarmClock serverTimeClock;
    private final  SCRATCHAlarmClock mediaPlayerServerTimeClock;
    private final  AnalyticsLogger analyticsLogger;
    private final  SCRATCHObservable<Boolean> hasConnectivity;
    private final  SCRATCHHttpErrorMappingStrategy httpErrorMappingStrategy;
    private final  SCRATCHClock clock;
    private final  SCRATCHClock mediaPlayerClock;
    /**
     * Server time and device time are kept as separate date providers, and each has its own
     * accessor, so a caller picks the time base by choosing the method.
     */
    private final  SCRATCHDateProvider serverTimeDateProvider;
    private final  SCRATCHDateProvider deviceTimeDateProvider;

    private final TitePreferencesKeysWrapper preferencesKeysWrapper;

    private final SCRATCHTimerFactory timerFactory;
    private final SCRATCHTimerFactory mediaPlayerTimerFactory;

    /**
     * Held as an observable rather than a number, so consumers receive the stream itself and any
     * value it emits later, not a snapshot taken at construction.
     */
    private final SCRATCHObservable<Integer> playbackForcePutUpdateIntervalInSeconds;

    /**
     * Stored under the proxy type but returned only as SCRATCHHttpRequestFactory, which compiles
     * because the proxy is assignable to that interface.
     */
    private final NScreenHttpRequestFactoryProxy httpRequestFactory;

    /**
     * Only stores its 22 arguments, one per final field, and checks none of them, so a null
     * argument is kept and later returned as is by the matching accessor. No scope, connector or
     * factory is built here; those are produced on request through referencesBE.
     */
    public TiBaseEnvironment(TitePlatformSpecificImplementationsFactory platformSpecificImplementationsFactory,
                             ItchPropertyResolver itchPropertyResolver,
                             SCRATCHHttpHeaderProvider httpHeaderProvider,
                             PreCreateStreamingSessionOperationFactory preCreateStreamingSessionOperationFactory,
                             PostCreateStreamingSessionOperationFactory postCreateStreamingSessionOperationFactory,
                             PostUpdateStreamingSessionOperationFactory postUpdateStreamingSessionOperationFactory,
                             PostDeleteStreamingSessionOperationFactory postDeleteStreamingSessionOperationFactory,
                             LocalPlaybackBookmarkService localPlaybackBookmarkService,
                             SCRATCHAlarmClock serverTimeClock,
                             SCRATCHAlarmClock mediaPlayerServerTimeClock,
                             AnalyticsLogger analyticsLogger,
                             SCRATCHObservable<Boolean> hasConnectivity,
                             SCRATCHHttpErrorMappingStrategy httpErrorMappingStrategy,
                             SCRATCHClock clock,
                             SCRATCHClock mediaPlayerClock,
                             SCRATCHDateProvider serverTimeDateProvider,
                             SCRATCHDateProvider deviceTimeDateProvider,
                             TitePreferencesKeysWrapper preferencesKeysWrapper,
                             SCRATCHTimerFactory timerFactory,
                             SCRATCHTimerFactory mediaPlayerTimerFactory,
                             SCRATCHObservable<Integer> playbackForcePutUpdateIntervalInSeconds,
                             NScreenHttpRequestFactoryProxy httpRequestFactory) {

        this.platformSpecificImplementationsFactory = platformSpecificImplementationsFactory;
        this.itchPropertyResolver = itchPropertyResolver;
        this.httpHeaderProvider = httpHeaderProvider;

        this.preCreateStreamingSessionOperationFactory = preCreateStreamingSessionOperationFactory;
        this.postCreateStreamingSessionOperationFactory = postCreateStreamingSessionOperationFactory;
        this.postUpdateStreamingSessionOperationFactory = postUpdateStreamingSessionOperationFactory;
        this.postDeleteStreamingSessionOperationFactory = postDeleteStreamingSessionOperationFactory;

        this.localPlaybackBookmarkService = localPlaybackBookmarkService;

        this.serverTimeClock = serverTimeClock;
        this.mediaPlayerServerTimeClock = mediaPlayerServerTimeClock;
        this.analyticsLogger = analyticsLogger;
        this.hasConnectivity = hasConnectivity;
        this.httpErrorMappingStrategy = httpErrorMappingStrategy;
        this.clock = clock;
        this.mediaPlayerClock = mediaPlayerClock;
        this.serverTimeDateProvider = serverTimeDateProvider;
        this.deviceTimeDateProvider = deviceTimeDateProvider;
        this.preferencesKeysWrapper = preferencesKeysWrapper;
        this.timerFactory = timerFactory;
        this.mediaPlayerTimerFactory = mediaPlayerTimerFactory;
        this.playbackForcePutUpdateIntervalInSeconds = playbackForcePutUpdateIntervalInSeconds;
        this.httpRequestFactory = httpRequestFactory;

    }
    @Override
    public ItchScope provideFonseCoreScope() {
        // Every connector accessor in this class goes through this method. The scope obtained from
        // referencesBE is therefore the single source for StreamingSessionConnectorV3,
        // SetVodBookmarkV3Connector, AdEventReportingConnector, EASConnector and
        // ErrorMappingV1Connector.
        return referencesBE.fonseCoreScope.get(this);
    }

    @Override
    public SCRATCHNetworkQueue provideNetworkQueue() {
        // Queues are not held in this class. Each call asks the platform-specific factory, so
        // whether repeated calls yield the same queue depends on that factory.
        return this.platformSpecificImplementationsFactory.provideNetworkQueue();
    }

    @Override
    public SCRATCHOperationQueue provideOperationQueue() {
        return this.platformSpecificImplementationsFactory.provideOperationQueue();
    }

    @Override
    public SCRATCHDispatchQueue provideDispatchQueue() {
        return this.platformSpecificImplementationsFactory.provideDispatchQueue();
    }

    @SuppressWarnings("unused")
    public StreamingSessionConnectorV3 provideStreamingSessionConnector() {
        // Resolves the connector by its class on each call. What happens when the class is not
        // registered is decided by ItchScope.get, not by this method.
        return provideFonseCoreScope().get(StreamingSessionConnectorV3.class);
    }

    /**
     * Unlike the other three streaming-session hooks, which are injected, this one comes from
     * referencesBE.
     */
    public PreUpdateStreamingSessionOperationFactory providePreUpdateStreamingSessionOperator() {
        return referencesBE.preUpdateStreamingSessionOperationFactory.get(this);
    }

    @SuppressWarnings("unused")
    public TiteStreamingSessionOperationFactory provideTiteStreamingSessionOperationFactory() {
        return referencesBE.titeStreamingSessionOperationFactory.get(this);
    }

    @SuppressWarnings("unused")
    public TiteStreamingSessionStoreFactory provideTiteStreamingSessionStoreFactory() {
        return referencesBE.titeStreamingSessionStoreFactory.get(this);
    }

    public StreamingSessionErrorMapperFactory provideStreamingSessionErrorMapperFactory() {
        return referencesBE.streamingSessionErrorMapperFactory.get(this);
    }

    public CryptoFactory provideCryptoFactory() {
        // Calls createCryptoFactory on every invocation instead of going through referencesBE.
        // Whether callers get a new factory or a shared one is decided by the platform
        // implementation.
        return this.platformSpecificImplementationsFactory.createCryptoFactory();
    }

    public TiteStreamingSessionUpdaterFactory provideTiteStreamingSessionUpdaterFactory() {
        return referencesBE.titeStreamingSessionUpdaterFactory.get(this);
    }

    public PlaybackInfoProviderFactory providePlaybackInfoProviderFactory() {
        return referencesBE.playbackInfoProviderFactory.get(this);
    }

    public TitePlaybackAuthorizationFactory provideTitePlaybackAuthorizationFactory() {
        return referencesBE.titePlaybackAuthorizationFactory.get(this);
    }

    @Override
    public SetVodBookmarkV3Connector provideSetVodBookmarkV3Connector() {
        return provideFonseCoreScope().get(SetVodBookmarkV3Connector.class);
    }

    @SuppressWarnings("unused")
    public AdEventReportingConnector provideAdEventReportingConnector() {
        return provideFonseCoreScope().get(AdEventReportingConnector.class);
    }

     @SuppressWarnings("unused")
     public EASConnector provideEASConnector() {
         return provideFonseCoreScope().get(EASConnector.class);
     }

    public AdEventReportingOperationFactory provideAdEventReportingOperationFactory() {
        return referencesBE.adEventReportingOperationFactory.get(this);
    }

    public AdEventHandlerFactory provideAdEventHandlerFactory() {
        return referencesBE.adEventHandlerFactory.get(this);
    }

    public PlaybackEventsReporterFactory providePlaybackEventsReporterFactory() {
        return referencesBE.playbackEventsReporterFactory.get(this);
    }

    public SCRATCHStopwatchFactory provideStopwatchFactory() {
        return referencesBE.stopwatchFactory.get(this);
    }
    @SuppressWarnings("unused")
    public ErrorMessagesResolver provideErrorMessagesResolver() {
        return referencesBE.errorMessagesResolver.get(this);
    }
    public TiPlaybackErrorHandlerFactory providePlaybackErrorHandlerFactory() {
        return referencesBE.playbackErrorHandlerFactory.get(this);
    }

    @SuppressWarnings("unused")
    public PlaybackSessionPlayingScheduleItemFinder providePlaybackSessionPlayingScheduleItemFinder() {
        // The holder entry carries a factory name, but its get result is returned here as the
        // finder itself, so callers receive a finder rather than something that builds one.
        return referencesBE.playbackSessionPlayingScheduleItemFinderFactory.get(this);
    }

    public PlaybackStartTimeoutHandlerFactory providePlaybackStartTimeoutHandlerFactory() {
        return referencesBE.playbackStartTimeoutHandlerFactory.get(this);
    }

    public PlaybackAuthorizationStatusDispatcherFactory providePlaybackAuthorizationStatusDispatcherFactory() {
        return referencesBE.playbackAuthorizationStatusDispatcherFactory.get(this);
    }

    @SuppressWarnings("unused")
    public TimeBasedRatingPlaybackWarningNotifierFactory provideTimeBasedRatingPlaybackWarningNotifierFactory() {
        return referencesBE.timeBasedRatingPlaybackWarningNotifierFactory.get(this);
    }

    public TiParentalControlService provideParentalControlService() {
        return referencesBE.parentalControlService.get(this);
    }

    public TiPlaybackAvailabilityService providePlaybackAvailabilityService() {
        return referencesBE.playbackAvailabilityService.get(this);
    }

    @Override
    public LiveBufferInfoStore provideLiveBufferInfoStore() {
        return referencesBE.liveBufferInfoStore.get(this);
    }

    public PlaybackSessionLiveBufferInfoManagerFactory providePlaybackSessionLiveBufferInfoManagerFactory() {
        return referencesBE.playbackSessionLiveBufferInfoManagerFactory.get(this);
    }

    public PlaybackRetrySchedulerFactory providePlaybackRetrySchedulerFactory() {
        return referencesBE.playbackRetrySchedulerFactory.get(this);
    }

    public FakePlayerErrorHandlerFactory provideFakePlayerErrorHandlerFactory() {
        return referencesBE.fakePlayerErrorHandlerFactory.get(this);
    }

    public SCRATCHObservable<String> provideMediaOutputTargetForAnalytics() {
        // The analytics observables come from referencesBE rather than the constructor, so their
        // values depend on how the holder sources them.
        return referencesBE.mediaOutputTargetForAnalytics.get(this);
    }

    public SCRATCHObservable<Boolean> provideIsPictureInPictureActiveForAnalytics() {
        return referencesBE.isPictureInPictureActiveForAnalytics.get(this);
    }

    public BackgroundTaskService provideBackgroundTaskService() {
        return referencesBE.backgroundTaskService.get(this);
    }

    public ErrorMappingV1Connector provideErrorMappingConnector() {
        return provideFonseCoreScope().get(ErrorMappingV1Connector.class);
    }

    /**
     * Returns the exact stream passed to the constructor, so every caller observes the same
     * connectivity source.
     */
    public SCRATCHObservable<Boolean> hasConnectivity() {
        return hasConnectivity;
    }

    @SuppressWarnings("unused")
    @Override
    public AnalyticsLogger provideAnalyticsLogger() {
        return analyticsLogger;
    }

    @Override
    public SCRATCHClock provideClock() {
        return clock;
    }

    @Override
    public LocalPlaybackBookmarkService provideLocalPlaybackBookmarkService() {
        return localPlaybackBookmarkService;
    }

    @Override
    public PlaybackSessionWrapperFactory providePlaybackSessionWrapperFactory() {
        return referencesBE.playbackSessionWrapperFactory.get(this);
    }

    @SuppressWarnings("unused")
    public SCRATCHHttpErrorMappingStrategy provideCoreScopeErrorMappingStrategy() {
        // Despite its name, this returns the strategy given to the constructor and does not
        // consult provideFonseCoreScope.
        return this.httpErrorMappingStrategy;
    }

    @SuppressWarnings("unused")
    public SCRATCHDateProvider provideDeviceTimeDateProvider() {
        return deviceTimeDateProvider;
    }

    public SCRATCHHttpHeaderProvider provideHttpHeaderProvider() {
        return this.httpHeaderProvider;
    }

    @Override
    public SCRATCHHttpRequestFactory provideHttpRequestFactory() {
        // Because the proxy is returned under its interface type, callers cannot reach
        // proxy-specific methods without a cast.
        return httpRequestFactory;
    }

    public ItchPropertyResolver provideItchPropertyResolver() {
        return itchPropertyResolver;
    }

    @SuppressWarnings("unused")
    public SCRATCHClock provideMediaPlayerClock() {
        return this.mediaPlayerClock;
    }

    @SuppressWarnings("unused")
    public SCRATCHAlarmClock provideMediaPlayerServerTimeClock() {
        return this.mediaPlayerServerTimeClock;
    }

    public SCRATCHTimerFactory provideMediaPlayerTimerFactory() {
        return mediaPlayerTimerFactory;
    }

    public TitePlatformSpecificImplementationsFactory providePlatformSpecificImplementationsFactory() {
        // Exposes the same factory that the queue and crypto accessors forward to, so callers can
        // reach platform implementations that this class does not wrap.
        return this.platformSpecificImplementationsFactory;
    }

    public SCRATCHObservable<Integer> providePlaybackForcePutUpdateIntervalInSeconds() {
        return playbackForcePutUpdateIntervalInSeconds;
    }

    /**
     * Returned exactly as injected, with no wrapping. Together with the pre-create, post-update
     * and post-delete accessors below, it hands out the caller-supplied hooks unchanged.
     */
    public PostCreateStreamingSessionOperationFactory providePostCreateStreamingSessionOperator() {
        return postCreateStreamingSessionOperationFactory;
    }

    public PostDeleteStreamingSessionOperationFactory providePostDeleteStreamingSessionOperator() {
        return postDeleteStreamingSessionOperationFactory;
    }

    public PostUpdateStreamingSessionOperationFactory providePostUpdateStreamingSessionOperator() {
        return this.postUpdateStreamingSessionOperationFactory;
    }

    public PreCreateStreamingSessionOperationFactory providePreCreateStreamingSessionOperator() {
        return preCreateStreamingSessionOperationFactory;
    }

    @SuppressWarnings("unused")
    public SCRATCHDateProvider provideServerTimeDateProvider() {
        return serverTimeDateProvider;
    }

    @SuppressWarnings("unused")
    @Override
    public TitePreferencesKeysWrapper provideTitePreferencesKeyWrapper() {
        // The instance passed to the constructor is returned on every call, so all consumers read
        // settings from one source.
        return preferencesKeysWrapper;
    }
}
