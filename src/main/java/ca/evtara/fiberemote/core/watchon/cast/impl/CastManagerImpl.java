/*
 * Connects the app to a cast receiver and turns the receiver's session-state changes and messages
 * into one CastState stream, plus observables for the playback session, the current playable, the
 * player state and debug text. doStart subscribes to session states and receiver messages on the
 * dispatch queue. A STARTED session runs setup, which waits for the device, configuration,
 * networks, auth token, warning timestamp and TV service, then sends a setup message, and a
 * SETUP_DONE reply makes the state READY_TO_CAST. play resolves cast media info, waits for a
 * ready, loading or casting state, and sends a throttled load. PLAYBACK_INFO and PLAYBACK_STARTED
 * replies feed castPlaybackInfoProviderManager, and seeks go through a lock-guarded pair of flags
 * so only one seek is in flight on the receiver.
 */
package ca.evtara.fiberemote.core.watchon.cast.impl;

import ca.evtara.fiberemote.core.CollectionsUtils;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.MutableIntAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.fonse.ws.connector.AuthnzV3V4Connector;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCreateAuthTokenParameters;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCreateAuthTokenParametersImpl;
import ca.evtara.fiberemote.core.media.output.remote.chromecast.ChromecastRemoteOutputTargetSelectorProvider;
import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHObservableForwarder;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSession;
import ca.evtara.fiberemote.core.playback.entity.impl.PlaybackSessionImpl;
import ca.evtara.fiberemote.core.playback.operation.mapper.PlaybackSessionJsonMapper;
import ca.evtara.fiberemote.core.playback.service.PlayableService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferenceTimestamp;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferenceTimestampImpl;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.core.utils.Throttler;
import ca.evtara.fiberemote.core.watchon.cast.CastManager;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaInfo;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaInfoProvider;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaInfoStreamType;
import ca.evtara.fiberemote.core.watchon.cast.CastPlaybackInfoProviderManager;
import ca.evtara.fiberemote.core.watchon.cast.CastScheduleItemsFetcher;
import ca.evtara.fiberemote.core.watchon.cast.CastState;
import ca.evtara.fiberemote.core.watchon.cast.analytics.AnalyticsReport;
import ca.evtara.fiberemote.core.watchon.cast.analytics.AnalyticsReportMapper;
import ca.evtara.fiberemote.core.watchon.cast.analytics.CastEventsReporter;
import ca.evtara.fiberemote.core.watchon.cast.castsessionid.CastSessionId;
import ca.evtara.fiberemote.core.watchon.cast.castsessionid.CastSessionIdFactory;
import ca.evtara.fiberemote.core.watchon.cast.communication.CastCommunicationInterface;
import ca.evtara.fiberemote.core.watchon.cast.communication.CastSessionState;
import ca.evtara.fiberemote.core.watchon.cast.communication.impl.NoCastReceiverDevice;
import ca.evtara.fiberemote.core.watchon.cast.communication.message.CastReceiverMessage;
import ca.evtara.fiberemote.core.watchon.cast.communication.message.CastReceiverMessageType;
import ca.evtara.fiberemote.core.watchon.cast.communication.message.CastSenderMessage;
import ca.evtara.fiberemote.core.watchon.cast.communication.message.CastSenderMessageFactory;
import ca.evtara.fiberemote.core.watchon.cast.message.CastPlaybackInfo;
import ca.evtara.fiberemote.core.watchon.cast.message.CastPlaybackInfoMapper;
import ca.evtara.fiberemote.core.watchon.cast.message.CastPlaybackPositionInformationMessage;
import ca.evtara.fiberemote.core.watchon.cast.message.CastPlaybackPositionInformationMessageMapper;
import ca.evtara.fiberemote.core.watchon.cast.message.CastReconnectMessage;
import ca.evtara.fiberemote.core.watchon.cast.message.CastReconnectMessageMapper;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.chromecast.CastReceiverDevice;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.epg.TiteEpgScheduleItemsList;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.playback.buffer.LiveBufferInfoStore;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProviderFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProviderTransformers;
import ca.evtara.fiberemote.ticore.util.AvailableInternalNetwork;
import ca.evtara.fiberemote.ticore.util.AvailableInternalNetworkPromise;
import ca.evtara.fiberemote.ticore.util.CoreInt;
import ca.evtara.fiberemote.ticore.util.Daemon;
import ca.evtara.fiberemote.ticore.util.MutableInt;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;
import com.dralanor.scratch.core.event.function.SCRATCHSwitchMapStateDataMapper;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonParser;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationToObservableStateData;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class CastManagerImpl extends Daemon implements CastManager
{
    /**
     * Player states that can end or start a receiver seek. doStart filters videoPlayerState down
     * to these before VideoStateSeekSynchronizer sees them, so other states never change the seek
     * flags.
     */
    private static final Set<VideoPlayerState> SEEK_VIDEO_STATE_FILTERS = TiCollectionsUtils.setOf(
            VideoPlayerState.BUFFERING_STOPPED,
            VideoPlayerState.SEEK_STARTED,
            VideoPlayerState.PLAY_RESUMED);

    /**
     * Each computed seek target, in seconds, is published here, and SeekPositionSynchronizer
     * decides whether to send it now or hold it until the receiver reports the current seek as
     * done.
     */
    private final SCRATCHBehaviorSubject<Integer> seekPositionObservable = SCRATCHObservables.behaviorSubject();
    /**
     * Holds the receiver's current playback session, or empty when none is known. The constructor
     * seeds it with empty so that seek's first() always gets a value. play, stopPlaybackSession
     * and PLAYBACK_INFO replace it.
     */
    private final SCRATCHBehaviorSubject<SCRATCHOptional<PlaybackSession>> playbackSession = SCRATCHObservables.behaviorSubject();
    /**
     * Starts at NONE. VIDEO_PLAYER_STATE messages from the receiver update it, and play sets it to
     * INITIALIZING.
     */
    private final SCRATCHBehaviorSubject<VideoPlayerState> videoPlayerState = SCRATCHObservables.behaviorSubject(VideoPlayerState.NONE);
    private final SCRATCHBehaviorSubject<Playable> currentPlayable = SCRATCHObservables.behaviorSubject();
    /**
     * Starts at NOT_CASTING. Only session-state callbacks, receiver messages and the load mapper
     * move it, through CONNECTING, CONNECTED, RECONNECTING, READY_TO_CAST, LOADING and CASTING.
     */
    private final SCRATCHBehaviorSubject<CastState> castState = SCRATCHObservables.behaviorSubject(CastState.NOT_CASTING);
    /**
     * Starts as an empty list. Each PLAYBACK_INFO message replaces it with a one-line list holding
     * the formatted streaming URL.
     */
    private final SCRATCHBehaviorSubject<List<String>> debugInformation = SCRATCHObservables.behaviorSubject(
            new ArrayList<String>());

    /**
     * Owns the timer for the load that is pending now. load swaps in a new manager and cancels the
     * old one, so a newer load cancels the timer of an earlier one that has not fired yet.
     */
    private final AtomicReference<SCRATCHSubscriptionManager> loadTimerSubscriptionManager = new AtomicReference<>();

    /**
     * Guards allowSeekingRequest and nextSeekPositionInSeconds, which both seek synchronizers read
     * and write from separate subscriptions.
     */
    private final Object seekLock = new Object();

    /**
     * Set when a setup message is sent. It stays null until the first setup, and on ENDED it
     * decides whether the stop report carries a session duration.
     */
    private final AtomicReference<KompatInstant> lastCreateSessionTimestamp = new AtomicReference<>();
    /**
     * True while no seek is in flight on the receiver, so a new seek position can go out at once.
     * It is cleared when a seek is sent or SEEK_STARTED arrives.
     */
    private boolean allowSeekingRequest = true;
    /**
     * The latest seek position held while a seek is in flight, or -1 for none. Only the newest
     * value is kept, since each held request overwrites the one before.
     */
    private Integer nextSeekPositionInSeconds = -1;

    private final CastCommunicationInterface castCommunicationInterface;
    private final CastSenderMessageFactory castSenderMessageFactory;
    private final CastMediaInfoProvider castMediaInfoProvider;
    private final ApplicationPreferences applicationPreferences;
    private final SCRATCHObservable<Boolean> isClosedCaptioningEnabledObservable;
    private final SCRATCHObservable<Boolean> isDescriptiveVideoEnabledObservable;
    private final PlayableService playableService;
    private final SCRATCHJsonParser jsonParser;
    private final CastEventsReporter castEventsReporter;
    private final CastSessionIdFactory castSessionIdFactory;
    private final DateProvider dateProvider;
    private final SCRATCHDispatchQueue dispatchQueue;
    private final SCRATCHTimerFactory timerFactory;
    private final Logger logger;
    private final SCRATCHObservable<FeaturesConfiguration> featuresConfiguration;
    private final String buildNumber;
    private final LiveBufferInfoStore liveBufferInfoStore;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final NetworkStateService networkStateService;
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final Toaster toaster;
    private final AuthnzV3V4Connector authnzV3V4Connector;
    private final SCRATCHObservable<SCRATCHStateData<String>> tvAccountIdObservable;
    private final SCRATCHObservable<TvService> tvServiceObservable;
    private final CastScheduleItemsFetcher castScheduleItemsFetcher;
    private final SCRATCHObservable<SCRATCHApplicationState.State> applicationState;
    private final Throttler throttler;
    /**
     * Maps resolved cast media info to a Boolean for play's promise and starts the throttled load.
     * It holds this manager as a weak parent.
     */
    private final CastMediaInfoProviderToExecutionMapper loadFunction;
    private final CastPlaybackInfoProviderManager castPlaybackInfoProviderManager;
    private final SCRATCHObservable<Integer> pauseDelayBeforeResumingInSeconds;
    private final ApplicationPreferenceTimestamp chromecastDataUsageWarningTimestampPreference;
    private final InHomeDataUsageWarningValidator inHomeDataUsageWarningValidator;
    private final SCRATCHObservable<String> receiverName;
    private final SCRATCHObservable<Boolean> isCasting;
    private final SCRATCHObservable<MetaConfirmationDialogEx> stopCastingDialog;
    private final PlaybackSessionJsonMapper playbackSessionJsonMapper = new PlaybackSessionJsonMapper("", "", "", "", null);
    /**
     * Owns the current schedule-items fetch. fetchScheduleItemsForReceiverApp cancels and replaces
     * it, so only the newest fetch can send its result to the receiver.
     */
    private SCRATCHSubscriptionManager fetchScheduleItemsForReceiverAppSubscriptionManager;

    /**
     * The constructor only wires dependencies and builds derived observables. Subscriptions start
     * in doStart, and state() can be called here because the castState field initializer has
     * already run.
     */
    public CastManagerImpl(final CastCommunicationInterface castCommunicationInterface,
                           final CastSessionIdFactory castSessionIdFactory,
                           final CastSenderMessageFactory castSenderMessageFactory,
                           final CastEventsReporter castEventsReporter,
                           final CastMediaInfoProvider castMediaInfoProvider,
                           final ApplicationPreferences applicationPreferences,
                           final SCRATCHObservable<Boolean> isClosedCaptioningEnabledObservable,
                           final SCRATCHObservable<Boolean> isDescriptiveVideoEnabledObservable,
                           final PlayableService playableService,
                           final SCRATCHJsonParser jsonParser,
                           final SCRATCHTimerFactory timerFactory,
                           final DateProvider dateProvider,
                           final DateFormatter formatter,
                           final SCRATCHDispatchQueue dispatchQueue,
                           final Logger logger,
                           final PlaybackInfoProviderFactory playbackInfoProviderFactory,
                           final SCRATCHObservable<FeaturesConfiguration> featuresConfiguration,
                           final String buildNumber,
                           final LiveBufferInfoStore liveBufferInfoStore,
                           final PlaybackAvailabilityService playbackAvailabilityService,
                           final NetworkStateService networkStateService,
                           final MetaUserInterfaceService metaUserInterfaceService,
                           final Toaster toaster,
                           final AuthnzV3V4Connector authnzV3V4Connector,
                           final SCRATCHObservable<SCRATCHStateData<String>> tvAccountIdObservable,
                           final SCRATCHObservable<TvService> tvServiceObservable,
                           final CastScheduleItemsFetcher castScheduleItemsFetcher,
                           final SCRATCHObservable<SCRATCHApplicationState.State> applicationStateObservable)
    {
        this.castCommunicationInterface = castCommunicationInterface;
        this.castSenderMessageFactory = castSenderMessageFactory;
        this.castMediaInfoProvider = castMediaInfoProvider;
        this.applicationPreferences = applicationPreferences;
        this.isClosedCaptioningEnabledObservable = isClosedCaptioningEnabledObservable;
        this.isDescriptiveVideoEnabledObservable = isDescriptiveVideoEnabledObservable;
        this.playableService = playableService;
        this.jsonParser = jsonParser;
        this.castEventsReporter = castEventsReporter;
        this.castSessionIdFactory = castSessionIdFactory;
        this.dateProvider = dateProvider;
        this.dispatchQueue = dispatchQueue;
        this.timerFactory = timerFactory;
        this.logger = logger;
        this.featuresConfiguration = featuresConfiguration;
        this.buildNumber = buildNumber;
        this.liveBufferInfoStore = liveBufferInfoStore;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.networkStateService = networkStateService;
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.toaster = toaster;
        this.authnzV3V4Connector = authnzV3V4Connector;
        this.tvAccountIdObservable = tvAccountIdObservable;
        this.tvServiceObservable = tvServiceObservable;
        this.castScheduleItemsFetcher = castScheduleItemsFetcher;
        this.applicationState = applicationStateObservable;

        // The minimum gap between load commands comes from a preference read through a MutableInt
        // adapter, and the Throttler turns it into a per-load delay.
        final MutableIntAdapterFromApplicationPreferences maxLoadBufferSizePreferences = new MutableIntAdapterFromApplicationPreferences(
                applicationPreferences,
                FonseApplicationPreferenceKeys.CHROMECAST_DELAY_BETWEEN_LOAD_COMMAND_IN_MILLIS);
        throttler = new Throttler(dateProvider, maxLoadBufferSizePreferences);

        // The cap on how many media items one load may send, read from a preference when each load
        // is mapped.
        final CoreInt maxLoadSize = new MutableIntAdapterFromApplicationPreferences(
                applicationPreferences,
                FonseApplicationPreferenceKeys.CHROMECAST_MAXIMUM_NUMBER_OF_ASSETS_TO_LOAD);
        loadFunction = new CastMediaInfoProviderToExecutionMapper(this, castState, castCommunicationInterface, maxLoadSize);

        castPlaybackInfoProviderManager = new CastPlaybackInfoProviderManagerImpl(playbackInfoProviderFactory, applicationPreferences);
        // The live pause buffer limit in seconds. It is passed to the live seek transformer in
        // seek to bound the live seek position.
        pauseDelayBeforeResumingInSeconds = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_MAXIMUM_BUFFER_IN_SECONDS);

        chromecastDataUsageWarningTimestampPreference = new ApplicationPreferenceTimestampImpl(
                FonseApplicationPreferenceKeys.CHROMECAST_DATA_USAGE_WARNING_TIMESTAMP,
                applicationPreferences,
                dateProvider,
                formatter);

        // The minimum number of seconds between two in-home data-usage warnings. The validator
        // compares the time since the stored timestamp against it.
        final MutableInt warningDelayInSecondsPreference =  new MutableIntAdapterFromApplicationPreferences(applicationPreferences,
                FonseApplicationPreferenceKeys.CHROMECAST_DATA_USAGE_WARNING_DELAY_IN_SECONDS);
        inHomeDataUsageWarningValidator = new InHomeDataUsageWarningValidator(
                networkStateService,
                chromecastDataUsageWarningTimestampPreference,
                dateProvider,
                warningDelayInSecondsPreference);

        // The friendly name of the current receiver device, with repeats dropped and shared among
        // subscribers. It also feeds the stop-casting dialog.
        receiverName = castCommunicationInterface.currentDevice()
                .map(new SCRATCHFunction<CastReceiverDevice, String>() {
                    @Override
                    public String apply(CastReceiverDevice input) {
                        return input.getFriendlyName();
                    }
                })
                .distinctUntilChanged()
                .share();

        // True for any state whose isActive is true, which is broader than the CASTING-only check
        // that doStart uses for caption and descriptive-video syncing.
        isCasting = state().map(new SCRATCHFunction<CastState, Boolean>() {
            @Override
            public Boolean apply(CastState input) {
                return input.isActive();
            }
        })
                .distinctUntilChanged()
                .share();

        stopCastingDialog = StopCastDialogObservableFactory.createWithReceiverName(receiverName,
                this.castCommunicationInterface);

        // Seeds the subject because it has no initial value. Without this, seek's
        // playbackSession.first() would not emit until the first PLAYBACK_INFO or play call.
        playbackSession.notifyEvent(SCRATCHOptional.<PlaybackSession>empty());
    }

    /**
     * Each subscription is registered on the given subscriptionManager, so stopping the daemon
     * removes all of them. Session states and receiver messages are observed on the dispatch queue
     * so that castState changes happen there.
     */
    @Override
    protected void doStart(final SCRATCHSubscriptionManager subscriptionManager)
    {
        castCommunicationInterface.sessionState()
                .observeOn(dispatchQueue)
                .subscribe(new CastSessionStateCallback(subscriptionManager, this));

        castCommunicationInterface.onMessageReceived()
                .observeOn(dispatchQueue)
                .subscribe(subscriptionManager, this, new CastReceiverMessageCallback(subscriptionManager));

        // Watches for entry into and exit from CASTING only. IsCastingCallback starts caption and
        // descriptive-video syncing on true.
        state()
                .map(SCRATCHMappers.isEqualTo(CastState.CASTING))
                .distinctUntilChanged()
                .observeOn(dispatchQueue)
                .subscribe(new IsCastingCallback(
                        subscriptionManager,
                        this,
                        castEventsReporter));

        // Attaches to the cast framework once, on the first FOREGROUND application state. It runs
        // through a serial queue over the dispatch queue, and the attach handle is kept in
        // subscriptionManager so it is released on stop.
        applicationState.filter(SCRATCHFilters.isEqualTo(SCRATCHApplicationState.State.FOREGROUND))
                .first()
                .observeOn(new SCRATCHSerialQueue(dispatchQueue))
                .subscribe(subscriptionManager, new SCRATCHConsumer<SCRATCHApplicationState.State>()
                {
                    @Override
                    public void accept(final SCRATCHApplicationState.State state)
                    {
                        subscriptionManager.add(castCommunicationInterface.attach());
                    }
                });

        // Receiver player states gate seeks. SEEK_STARTED blocks new seeks, and BUFFERING_STOPPED
        // or PLAY_RESUMED flush a held seek or reopen the gate.
        videoPlayerState.filter(SCRATCHFilters.isEqualToAnyOf(SEEK_VIDEO_STATE_FILTERS))
                .subscribe(subscriptionManager, this, new VideoStateSeekSynchronizer());

        // Every seek target flows through here, whether it comes from the live or the non-live
        // seek path.
        seekPositionObservable.subscribe(subscriptionManager, this, new SeekPositionSynchronizer());
    }

    /**
     * Maps session-framework states to CastState. STARTED also starts the setup handshake, so
     * setup runs for each new session, and states that are not listed leave everything unchanged.
     */
    private void onCastSessionStateChanged(final CastSessionState sessionState)
    {
        switch (sessionState)
        {
            case STARTING:
                castState.notifyEventIfChanged(CastState.CONNECTING);
                break;
            case STARTED:
                castState.notifyEventIfChanged(CastState.CONNECTED);
                this.setup();
                break;
            case RESUMING:
                castState.notifyEventIfChanged(CastState.RECONNECTING);
                break;
            // A resumed session does not change castState here. The receiver's RECONNECT_DONE_V2
            // reply sets it instead, so a reconnect message is sent to ask for it.
            case RESUMED:
                final CastSenderMessage resumedSessionResumedMessage = castSenderMessageFactory.createReconnectMessage();
                castCommunicationInterface.sendMessage(resumedSessionResumedMessage);
                break;
            // Both failures report one session-failed event and drop back to NOT_CASTING.
            case START_FAILED:
            case RESUME_FAILED:
                castEventsReporter.reportCastSessionFailed();
                castState.notifyEventIfChanged(CastState.NOT_CASTING);
                break;
            // The stop report carries a duration only if a setup message was sent at some point,
            // because lastCreateSessionTimestamp is null until then.
            case ENDED:
                castState.notifyEventIfChanged(CastState.NOT_CASTING);

                final KompatInstant lastCreateSessionTimestampValue = lastCreateSessionTimestamp.get();
                if (lastCreateSessionTimestampValue == null)
                {
                    castEventsReporter.reportCastSessionStopped();
                }
                else
                {
                    // Seconds from the last setup message to now. For example, a setup sent 330
                    // seconds before ENDED reports 330. The timestamp is not cleared, so a later
                    // ENDED without a new setup measures from the same instant.
                    final long castSessionDurationInSeconds = SCRATCHDateUtils.secondsBetweenDates(lastCreateSessionTimestampValue, dateProvider.now());

                    castEventsReporter.reportCastSessionStopped(castSessionDurationInSeconds);

                }
                break;
            default:
        }
    }

    /**
     * Sends the setup handshake for the current device and returns a promise that completes on the
     * receiver's first SETUP_DONE message. It is called on STARTED and on a RECONNECT_DONE_V2 that
     * has no data.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> setup()
    {
        final SCRATCHObservable<CastReceiverDevice> currentDevice = castCommunicationInterface.currentDevice();

        final SCRATCHDuration timeout = SCRATCHDuration.ofMillis(
                applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_AVAILABLE_NETWORK_TIMEOUT_IN_MILLIS));

        // The internal-network lookup is bounded by a timeout in milliseconds taken from a
        // preference, so setup does not wait on it without limit.
        final SCRATCHPromise<List<AvailableInternalNetwork>> availableInternalNetworks = AvailableInternalNetworkPromise.from(networkStateService.availableInternalNetworks(), timeout);

        // Pending token states are dropped so that the combined stream fires only once the token
        // has resolved to a value or an error.
        final SCRATCHObservable<SCRATCHStateData<String>> authTokenStateData =
                getAuthToken().filter(SCRATCHFilters.isNotPending());
        final SCRATCHObservable<SCRATCHStateData<KompatInstant>> dataUsageWarningTimestamp = chromecastDataUsageWarningTimestampPreference.timestamp();

        // Waits until all six sources have a value and the device is not the NoCastReceiverDevice
        // placeholder, then handles only the first such combination on the dispatch queue. The
        // callback reads each value back by its source observable, so the same instances are
        // passed to it.
        SCRATCHObservableCombineLatest.builder()
                .append(currentDevice)
                .append(featuresConfiguration)
                .append(availableInternalNetworks)
                .append(authTokenStateData)
                .append(dataUsageWarningTimestamp)
                .append(tvServiceObservable)
                .buildEx()
                .filter(new ValidCastReceiverDeviceFilter(currentDevice))
                .first()
                .observeOn(dispatchQueue)
                .subscribe(
                        subscriptionManager,
                        new SessionStartedCurrentDeviceCallback(
                                castSenderMessageFactory,
                                castCommunicationInterface,
                                castSessionIdFactory,
                                castEventsReporter,
                                toaster,
                                buildNumber,
                                inHomeDataUsageWarningValidator,
                                currentDevice,
                                featuresConfiguration,
                                availableInternalNetworks,
                                authTokenStateData,
                                dataUsageWarningTimestamp,
                                tvServiceObservable,
                                lastCreateSessionTimestamp,
                                dateProvider));

        // This subscription is made after the setup subscription is started, and it resolves with
        // no content on the first SETUP_DONE of any receiver message.
        return castCommunicationInterface.<CastReceiverMessage>onMessageReceived()
                .filter(new SCRATCHFilter<CastReceiverMessage>()
                {
                    @Override
                    public boolean passesFilter(CastReceiverMessage input)
                    {
                        return input.getType() == CastReceiverMessageType.SETUP_DONE;
                    }
                })
                .map(SCRATCHMappers.toNoContent())
                .convert(SCRATCHPromise.<SCRATCHNoContent>fromFirst());
    }

    /**
     * Turns the TV account id into an auth token state. Each successful account id builds token
     * parameters, and switchMap replaces any earlier token request with the operation for the
     * newest account. Non-success states pass through the state-data mappers.
     */
    private SCRATCHObservable<SCRATCHStateData<String>> getAuthToken()
    {
        return tvAccountIdObservable
                .map(new SCRATCHStateDataMapper<String, AuthnzCreateAuthTokenParameters>()
                {
                    @Override
                    protected AuthnzCreateAuthTokenParameters applyForSuccess(String tvAccount)
                    {
                        return AuthnzCreateAuthTokenParametersImpl.builder().tvAccount(Validate.notNull(tvAccount)).build();
                    }
                })
                .switchMap(new SCRATCHSwitchMapStateDataMapper<AuthnzCreateAuthTokenParameters, String>()
                {
                    @Override
                    protected SCRATCHObservable<SCRATCHStateData<String>> processSuccess(AuthnzCreateAuthTokenParameters item)
                    {
                        return SCRATCHOperationToObservableStateData.from(authnzV3V4Connector.getAuthToken(item));
                    }
                });
    }

    /**
     * Dispatches one receiver message by type. data is the raw payload, and several types parse it
     * as JSON. Parse errors or a missing payload in those types are not caught here.
     */
    private void onCastReceiverMessageReceived(final CastReceiverMessage message, final SCRATCHSubscriptionManager subscriptionManager)
    {
        // Messages whose type is null are logged and dropped before the switch, since switching on
        // a null enum would throw.
        if (message.getType() == null)
        {
            logger.d("Cast receiver message ignored because of unknown type");
            return;
        }

        logger.d("Cast receiver messaged received : %s", message.getType());
        final String data = message.getData();
        switch (message.getType())
        {
            // Marks the state as casting, then waits for a present playback session to start the
            // info provider.
            case PLAYBACK_STARTED:
                castState.notifyEventIfChanged(CastState.CASTING);
                createPlaybackInfoProvider(subscriptionManager);
                break;
            case SETUP_DONE:
                castState.notifyEventIfChanged(CastState.READY_TO_CAST);
                break;
            // The payload says whether another load follows. Boolean.parseBoolean is true only for
            // "true" in any case, so a null or other payload gives READY_TO_CAST, while "true"
            // gives LOADING.
            case PLAYBACK_ENDED:
                final boolean mustLoad = Boolean.parseBoolean(data);
                stopPlaybackSession();
                castState.notifyEventIfChanged(mustLoad ? CastState.LOADING : CastState.READY_TO_CAST);
                break;
            // Without data the reconnect is treated as a fresh session and the setup handshake is
            // sent again. With data, the JSON restores casting state, the playback session if one
            // is present, and an active EAS alert dialog.
            case RECONNECT_DONE_V2:
                if (data == null)
                {
                    setup();
                }
                else
                {
                    final CastReconnectMessage reconnectMessage = CastReconnectMessageMapper.toObject(jsonParser.parse(data).getObject());
                    final boolean casting = reconnectMessage.isCasting();
                    castState.notifyEventIfChanged(casting ? CastState.CASTING : CastState.READY_TO_CAST);
                    if (reconnectMessage.getPlaybackSession() != null)
                    {
                        final PlaybackSession playbackSession = createPlaybackSessionFromJsonNode(
                                jsonParser.parse(Validate.notNull(reconnectMessage.getPlaybackSession())).getObject());
                        castPlaybackInfoProviderManager.startPlaybackSession(playbackSession);
                    }
                    if (reconnectMessage.isEasAlertActive())
                    {
                        showEasAlertDismissDialog();
                    }
                }
                break;
            // Carries the playback session and media info as JSON. The session starts the info
            // provider and is published, the streaming URL goes to debug information, and the
            // playable route in the media info is looked up to update currentPlayable.
            case PLAYBACK_INFO:
                final CastPlaybackInfo playbackInfo = CastPlaybackInfoMapper.toObject(jsonParser.parse(data).getObject());
                final PlaybackSession playbackSession = createPlaybackSessionFromJsonNode(
                        jsonParser.parse(Validate.notNull(playbackInfo.getPlaybackSession())).getObject());
                final CastMediaInfo castMediaInfo = Validate.notNull(playbackInfo.getMediaInfo());
                castPlaybackInfoProviderManager.startPlaybackSession(playbackSession);
                this.playbackSession.notifyEvent(SCRATCHOptional.ofNullable(playbackSession));
                debugInformation.notifyEventIfChanged(TiCollectionsUtils.listOf(
                        CoreLocalizedStrings.PLAYBACK_DEBUG_INFORMATION_ASSET_MASK.getFormatted(
                                playbackSession.getPlayerConfig().getStreamingUrl()
                        )));
                notifyNewPlayable(castMediaInfo, subscriptionManager);
                break;
            // Forwards position, duration, max time-shift and max seek position, in seconds, to
            // the info-provider manager in this order.
            case PLAYBACK_POSITION_INFORMATION:
                final CastPlaybackPositionInformationMessage positionInformationMessage = CastPlaybackPositionInformationMessageMapper.toObject(
                        jsonParser.parse(data).getObject());
                castPlaybackInfoProviderManager.notifyPositionInSeconds(positionInformationMessage.positionInSeconds());
                castPlaybackInfoProviderManager.notifyDurationInSeconds(positionInformationMessage.durationInSeconds());
                castPlaybackInfoProviderManager.notifyMaxTimeShiftInSeconds(positionInformationMessage.maxTimeShiftInSeconds());
                castPlaybackInfoProviderManager.notifyMaxSeekPositionInSeconds(positionInformationMessage.maxSeekPositionInSeconds());
                break;
            // The payload must be an exact VideoPlayerState constant name. Enum valueOf throws
            // IllegalArgumentException for any other name and NullPointerException for null.
            case VIDEO_PLAYER_STATE:
                final VideoPlayerState state = VideoPlayerState.valueOf(data);
                videoPlayerState.notifyEventIfChanged(state);
                break;
            case EAS_ALERT_ACTIVE:
                showEasAlertDismissDialog();
                break;
            // The receiver's analytics events are logged and reported under the name and
            // parameters it sent.
            case ANALYTIC_REPORTING:
                final AnalyticsReport report = AnalyticsReportMapper.toObject(
                        jsonParser.parse(data).getObject());

                this.logger.d("Chromecast logged a new event : %s", report.analyticsEventName());
                castEventsReporter.reportEvent(
                        report.analyticsEventName(),
                        report.analyticsEventParameters());
                break;
            default:
                break;
        }
    }

    /**
     * Shows a dialog with buttons only. Dismiss sends a dismiss-EAS-alert message to the receiver,
     * and cancel only closes the dialog.
     */
    private void showEasAlertDismissDialog()
    {
        final CastCommunicationInterface castCommunicationInterface = this.castCommunicationInterface;
        final CastSenderMessageFactory castSenderMessageFactory = this.castSenderMessageFactory;

        final MetaConfirmationDialogWithCustomState easAlertDialog = new MetaConfirmationDialogWithCustomState();
        easAlertDialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
        metaUserInterfaceService.askConfirmation(easAlertDialog.setState(
                easAlertDialog.newCustomState()
                        .setTitle(CoreLocalizedStrings.EAS_CHROMECAST_ALERT_DIALOG_TITLE.get())
                        .setMessage(CoreLocalizedStrings.EAS_CHROMECAST_ALERT_DIALOG_MESSAGE.get())
                        .addButton(
                                easAlertDialog.newButton()
                                    .setButtonStyle(MetaButtonStyle.DEFAULT)
                                    .setText(CoreLocalizedStrings.EAS_CHROMECAST_ALERT_DIALOG_BUTTON_DISMISS.get())
                                    .setExecuteCallback(
                                        new Executable.Callback<MetaButton>()
                                        {
                                            @Override
                                            public void onExecute(MetaButton button)
                                            {
                                                castCommunicationInterface.sendMessage(
                                                        castSenderMessageFactory.createDismissEasAlertMessage());
                                            }
                                        }))
                        .addButton(
                                easAlertDialog.newCancelButton()
                                    .setText(CoreLocalizedStrings.EAS_CHROMECAST_ALERT_DIALOG_BUTTON_CANCEL.get()))
        ));
    }

    /**
     * Called on PLAYBACK_STARTED. It takes the first present session, waiting past empties, so a
     * session published by a later PLAYBACK_INFO is still picked up.
     */
    private void createPlaybackInfoProvider(final SCRATCHSubscriptionManager subscriptionManager)
    {
        playbackSession
                .switchMap(this.<PlaybackSession>unwrapIfPresent())
                .first()
                .subscribe(new PlaybackSessionCallback(subscriptionManager, castPlaybackInfoProviderManager));

    }

    // Emits the optional's value when present, otherwise completes without emitting.
    private <T> SCRATCHFunction<SCRATCHOptional<T>, SCRATCHObservable<T>> unwrapIfPresent()
    {
        return new SCRATCHFunction<SCRATCHOptional<T>, SCRATCHObservable<T>>()
        {
            @Override
            public SCRATCHObservable<T> apply(SCRATCHOptional<T> input)
            {
                if (input.isPresent())
                {
                    return SCRATCHObservables.just(input.get());
                }
                return SCRATCHObservables.empty();
            }
        };
    }

    /**
     * Resolves the playable from the route id in the media info's custom data. Only the first
     * successful lookup value is forwarded into currentPlayable, on the dispatch queue, under the
     * given subscription manager.
     */
    private void notifyNewPlayable(final CastMediaInfo castMediaInfo, SCRATCHSubscriptionManager subscriptionManager)
    {
        final String playableRouteId = castMediaInfo.getCustomData().getPlayableRoute();
        final SCRATCHObservable<Playable> sharedCopy = playableService.findPlayableFromPlayableRouteId(playableRouteId)
                .compose(Transformers.stateDataSuccessValue())
                .first()
                .observeOn(dispatchQueue);

        SCRATCHObservableForwarder.forward(sharedCopy, currentPlayable, subscriptionManager);
    }

    /**
     * Returns null for a null node. Otherwise it maps the common session fields and sets the
     * session type from the node's playbackSessionType string, which must be an exact
     * PlaybackSessionType name.
     */
    private PlaybackSession createPlaybackSessionFromJsonNode(final SCRATCHJsonNode node)
    {
        if (node == null)
        {
            return null;
        }

        final PlaybackSessionImpl playbackSession = playbackSessionJsonMapper.mapObject(node);
        playbackSession.setPlaybackSessionType(PlaybackSessionType.valueOf(node.getString("playbackSessionType")));

        return playbackSession;
    }

    /**
     * Sends the schedule items for the current playable to the receiver. It is run after each live
     * load.
     */
    private void fetchScheduleItemsForReceiverApp()
    {
        // Cancelling the earlier manager also ends its fetch subscription, so a slow earlier fetch
        // cannot send stale items after a newer one has started.
        if (fetchScheduleItemsForReceiverAppSubscriptionManager != null)
        {
            fetchScheduleItemsForReceiverAppSubscriptionManager.cancel();
        }
        fetchScheduleItemsForReceiverAppSubscriptionManager = new SCRATCHSubscriptionManager();

        castScheduleItemsFetcher.fetchScheduleItems(this.currentPlayable, this.fetchScheduleItemsForReceiverAppSubscriptionManager)
                .filter(SCRATCHFilters.isNotPending())
                .first()
                .subscribe(new SCRATCHObservableCallbackWithWeakParent<SCRATCHStateData<TiteEpgScheduleItemsList>, CastManagerImpl>(this.fetchScheduleItemsForReceiverAppSubscriptionManager, this)
                {
                    @Override
                    protected void onEvent(SCRATCHStateData<TiteEpgScheduleItemsList> event, CastManagerImpl weakContext)
                    {
                        TiteEpgScheduleItemsList scheduleItemsList = event.getData();
                        // Errors and a null list send nothing. Pending states were filtered out
                        // earlier, so this event is the final result of the fetch.
                        if (event.isSuccess() && scheduleItemsList != null)
                        {
                            final CastSenderMessage message = weakContext.castSenderMessageFactory.createScheduleItemsMessage(scheduleItemsList);
                            weakContext.castCommunicationInterface.sendMessage(message);
                        }
                    }
                });
    }

    /**
     * The info provider lives in castPlaybackInfoProviderManager, which receiver messages, seeks
     * and stops drive.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider()
    {
        return castPlaybackInfoProviderManager.playbackInfoProvider();
    }

    /**
     * Resolves true when a load was started and false when media info came back empty. It waits,
     * with no timeout, until castState is READY_TO_CAST, LOADING or CASTING.
     */
    @Override
    public SCRATCHPromise<Boolean> play(final PlayRequest playRequest)
    {
        final Playable playable = playRequest.playable();
        final SCRATCHDuration startingPosition = playRequest.startingPosition();

        // Clears the old session and provider and sets the new playable before media info is
        // requested, so observers do not see stale session data for the new request.
        setPlaybackDefaultValues(playable);

        // Saves live buffer info for the playable under the TV account that can play it on this
        // device, before the cast session starts.
        final String tvAccountId = playbackAvailabilityService.bestTvAccountCurrentlyPlayableOnDeviceAndSubscribed(playable)
                .getTvAccountId();
        liveBufferInfoStore.saveBeforeStartingCastSession(playable, tvAccountId);

        // Only an explicit zero start position means restart. For example, 0 ms gives true, while
        // null or 30 s gives false.
        final boolean isRestarting = startingPosition != null && startingPosition.toMillis() == 0;
        // Only successful media-info values pass, they are held until the state allows casting,
        // and the first mapped result completes the promise.
        return castMediaInfoProvider.getFromPlayable(playable, isRestarting, playRequest.grantToken())
                .compose(Transformers.stateDataSuccessValue())
                .compose(SCRATCHTransformers.onlyWhen(state(), SCRATCHFilters.isEqualToAnyOf(
                        CastState.READY_TO_CAST,
                        CastState.LOADING,
                        CastState.CASTING
                )))
                .map(loadFunction)
                .convert(SCRATCHPromise.<Boolean>fromFirst());
    }

    /**
     * Playback session goes to empty, playable to the new one, player state to INITIALIZING, and
     * the provider session is stopped.
     */
    private void setPlaybackDefaultValues(final Playable playable)
    {
        playbackSession.notifyEvent(SCRATCHOptional.<PlaybackSession>empty());
        currentPlayable.notifyEventIfChanged(playable);
        videoPlayerState.notifyEventIfChanged(VideoPlayerState.INITIALIZING);
        castPlaybackInfoProviderManager.stopPlaybackSession();
    }

    /**
     * Returns a new provider around the same communication interface on each call.
     */
    @Override
    public ChromecastRemoteOutputTargetSelectorProvider remoteOutputTargetSelectorProvider()
    {
        return new ChromecastRemoteOutputTargetSelectorProvider(this.castCommunicationInterface);
    }

    /**
     * Schedules the load after the throttler's delay instead of sending it at once. A later call
     * cancels the earlier timer if it has not fired, so only the newest list reaches the receiver.
     */
    public void load(final List<CastMediaInfo> castMediaInfoList,
                     final CastCommunicationInterface castCommunicationInterface)
    {
        final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        // getAndSet swaps in the new manager before the old one is cancelled, so no other load can
        // slip in between.
        SCRATCHCancelableUtil.safeCancel(loadTimerSubscriptionManager.getAndSet(subscriptionManager));
        final SCRATCHTimer timer = subscriptionManager.add(timerFactory.createNew());

        // The throttler works out how long this load must wait to keep the preference gap from the
        // previous load.
        final int delay = throttler.getThrottlingDelayInMillisForNewAction();

        timer.schedule(new SCRATCHTimerCallback()
        {
            @Override
            public void onTimeCompletion()
            {
                castCommunicationInterface.load(castMediaInfoList);
                final CastMediaInfo firstCastMediaInfo = SCRATCHCollectionUtils.firstOrNull(castMediaInfoList);
                // A null first item or a non-live one skips the schedule fetch. For live streams
                // the receiver gets schedule items after each load.
                if (firstCastMediaInfo != null && firstCastMediaInfo.getStreamType() == CastMediaInfoStreamType.LIVE)
                {
                    fetchScheduleItemsForReceiverApp();
                }
            }
        }, delay);
    }

    @Override
    public void pause()
    {
        castCommunicationInterface.pause();
    }

    @Override
    public void resume()
    {
        castCommunicationInterface.resume();
    }

    /**
     * Reads the current playback session once. With none present the request is dropped. Otherwise
     * the target position is computed on the live or the non-live path, applied to the info
     * provider and published for SeekPositionSynchronizer.
     */
    @Override
    public void seek(final int positionInSeconds)
    {
        playbackSession.first().subscribe(new SCRATCHObservableCallback<SCRATCHOptional<PlaybackSession>>()
        {
            @Override
            public void onEvent(SCRATCHObservableToken token, SCRATCHOptional<PlaybackSession> item)
            {
                if (item.isPresent())
                {
                    final PlaybackSession currentPlaybackSession = item.get();
                    // The live seek transformer gets the clock, the pause buffer limit and the
                    // requested seconds to compute the live seek position.
                    if (currentPlaybackSession.getPlaybackSessionType().isLivePlaybackSessionType())
                    {
                        playbackInfoProvider()
                                .compose(PlaybackInfoProviderTransformers.asLiveSeekPositionInSeconds(dateProvider, pauseDelayBeforeResumingInSeconds, positionInSeconds))
                                .first()
                                .observeOn(dispatchQueue)
                                .subscribe(new LiveSeekPositionInSecondsCallback(
                                        subscriptionManager,
                                        CastManagerImpl.this.castPlaybackInfoProviderManager,
                                        seekPositionObservable));
                    }
                    else
                    {
                        // The non-live path takes the first successful offsetted max seek position
                        // and clamps the request in SeekPositionInSecondsCallback. Failed or
                        // pending provider states are skipped.
                        playbackInfoProvider()
                                .compose(PlaybackInfoProviderTransformers.asOffsettedMaxSeekPositionInSeconds())
                                .filter(SCRATCHFilters.isSuccess())
                                .map(SCRATCHMappers.getData())
                                .first()
                                .observeOn(dispatchQueue)
                                .subscribe(subscriptionManager, new SeekPositionInSecondsCallback(
                                        castPlaybackInfoProviderManager,
                                        positionInSeconds,
                                        currentPlaybackSession,
                                        seekPositionObservable));
                    }
                }
            }
        });
    }

    /**
     * Sends one heartbeat message to the receiver each time it is called.
     */
    @Override
    public void keepAlive()
    {
        final CastSenderMessage message = castSenderMessageFactory.createHeartbeatMessage();
        castCommunicationInterface.sendMessage(message);
    }

    @Override
    public void setDiscoveryMode(final DiscoveryMode discoveryMode)
    {
        castCommunicationInterface.setDiscoveryMode(discoveryMode);
    }

    /**
     * Saves the buffer info and clears the session before ending the cast session. The promise
     * completes on the first NOT_CASTING state.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> stopCastSession()
    {
        stopPlaybackSession();

        castCommunicationInterface.endSession();

        return castState.filter(SCRATCHFilters.isEqualTo(CastState.NOT_CASTING)).map(SCRATCHMappers.toNoContent()).convert(SCRATCHPromise.<SCRATCHNoContent>fromFirst());
    }

    /**
     * Asks the receiver to stop playback but keeps the session. The promise completes on the first
     * READY_TO_CAST or NOT_CASTING state.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> stopPlayback()
    {
        stopPlaybackSession();

        CastSenderMessage message = castSenderMessageFactory.createStopPlaybackMessage();
        castCommunicationInterface.sendMessage(message);

        return castState.filter(SCRATCHFilters.isEqualToAnyOf(CastState.READY_TO_CAST, CastState.NOT_CASTING)).map(SCRATCHMappers.toNoContent()).convert(SCRATCHPromise.<SCRATCHNoContent>fromFirst());
    }

    @Override
    public boolean presentDialog()
    {
        return castCommunicationInterface.presentDialog();
    }

    /**
     * Saves live buffer info for the current playable, using the provider observable, then stops
     * the provider session and publishes an empty playback session. The save subscription is set
     * up before the provider is stopped.
     */
    private void stopPlaybackSession()
    {
        currentPlayable
                .first()
                .subscribe(new CurrentPlayableToSaveLiveBufferInfoMapper(
                        subscriptionManager,
                        liveBufferInfoStore,
                        playbackAvailabilityService,
                        playbackInfoProvider()));
        castPlaybackInfoProviderManager.stopPlaybackSession();

        playbackSession.notifyEvent(SCRATCHOptional.<PlaybackSession>empty());
    }

    @Override
    public SCRATCHObservable<List<String>> debugInformation()
    {
        return debugInformation;
    }

    @Override
    public SCRATCHObservable<Boolean> isCasting()
    {
        return isCasting;
    }

    @Override
    public SCRATCHObservable<Playable> playable()
    {
        return currentPlayable;
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<PlaybackSession>> playbackSession()
    {
        return playbackSession;
    }

    @Override
    public SCRATCHObservable<String> receiverName()
    {
        return receiverName;
    }

    @Override
    public SCRATCHObservable<CastState> state()
    {
        return castState;
    }

    @Override
    public SCRATCHObservable<MetaConfirmationDialogEx> stopDialog()
    {
        return stopCastingDialog;
    }

    @Override
    public SCRATCHObservable<VideoPlayerState> videoPlayerState()
    {
        return videoPlayerState;
    }

    /**
     * Runs only for SEEK_VIDEO_STATE_FILTERS states. For example, with 30 held: SEEK_STARTED
     * blocks, the first PLAY_RESUMED sends 30 and keeps blocking, and the next PLAY_RESUMED with
     * nothing held reopens the gate.
     */
    private static class VideoStateSeekSynchronizer implements SCRATCHConsumer2<VideoPlayerState, CastManagerImpl>
    {
        @Override
        public void accept(VideoPlayerState state, CastManagerImpl cast)
        {
            synchronized (cast.seekLock)
            {
                // SEEK_STARTED means the receiver is seeking, so new positions must be held.
                final boolean isSeeking = state == VideoPlayerState.SEEK_STARTED;

                if (isSeeking)
                {
                    cast.allowSeekingRequest = false;
                }
                else if (cast.nextSeekPositionInSeconds != -1)
                {
                    // A held seek is sent as soon as the previous one settles, and the gate stays
                    // closed because this seek is now in flight.
                    cast.castCommunicationInterface.seek(cast.nextSeekPositionInSeconds);
                    cast.nextSeekPositionInSeconds = -1;
                    cast.allowSeekingRequest = false;
                }
                else
                {
                    // Nothing held, so the next seek position may be sent at once.
                    cast.allowSeekingRequest = true;

                }
            }
        }
    }

    /**
     * For example, quick requests 10, 20, 30 send 10 at once, hold 20, and then 30 replaces 20.
     * Only 30 is sent when the receiver settles.
     */
    private static class SeekPositionSynchronizer implements SCRATCHConsumer2<Integer, CastManagerImpl>
    {
        @Override
        public void accept(Integer newValue, CastManagerImpl cast)
        {
            synchronized (cast.seekLock)
            {
                // A seek is in flight, so this position is held and replaces any earlier held
                // position.
                if (!cast.allowSeekingRequest)
                {
                    cast.nextSeekPositionInSeconds = newValue;
                }
                else
                {
                    cast.castCommunicationInterface.seek(newValue);
                    cast.allowSeekingRequest = false;
                    cast.nextSeekPositionInSeconds = -1;
                }
            }
        }
    }

    /**
     * Clamps a non-live seek to the max seek position, then shifts it by the session's start
     * offset and caps it at the end offset.
     */
    private static class SeekPositionInSecondsCallback implements SCRATCHConsumer<Integer>
    {
        private final CastPlaybackInfoProviderManager castPlaybackInfoProviderManager;
        private final int requestedPositionInSeconds;
        private final PlaybackSession playbackSession;
        private final SCRATCHBehaviorSubject<Integer> seekPositionObservable;

        private SeekPositionInSecondsCallback(CastPlaybackInfoProviderManager castPlaybackInfoProviderManager,
                                              int requestedPositionInSeconds, PlaybackSession playbackSession,
                                              SCRATCHBehaviorSubject<Integer> seekPositionObservable)
        {
            this.castPlaybackInfoProviderManager = castPlaybackInfoProviderManager;
            this.requestedPositionInSeconds = requestedPositionInSeconds;
            this.playbackSession = playbackSession;
            this.seekPositionObservable = seekPositionObservable;
        }

        @Override
        public void accept(Integer maxSeekPositionInSeconds)
        {
            // For example, with max 600 and request 700 this gives 600. With start offset 120 and
            // end offset 680 it becomes 720, then is capped to 680.
            int positionInSeconds = Math.min(maxSeekPositionInSeconds, requestedPositionInSeconds);
            if (this.playbackSession.hasPositionOffsets())
            {
                positionInSeconds = positionInSeconds + this.playbackSession.getPlayableStartOffsetInSeconds();
                positionInSeconds = Math.min(positionInSeconds, this.playbackSession.getPlayableEndOffsetInSeconds());
            }

            castPlaybackInfoProviderManager.seekToPositionInSeconds(positionInSeconds);
            seekPositionObservable.notifyEvent(positionInSeconds);
        }
    }

    /**
     * Hands each receiver message, with doStart's subscription manager, to the owning manager.
     * That manager is passed in by the weak-parent subscribe overload.
     */
    private static class CastReceiverMessageCallback implements SCRATCHConsumer2<CastReceiverMessage, CastManagerImpl>
    {
        private final SCRATCHSubscriptionManager subscriptionManager;

        private CastReceiverMessageCallback(SCRATCHSubscriptionManager subscriptionManager)
        {
            this.subscriptionManager = subscriptionManager;
        }

        @Override
        public void accept(final CastReceiverMessage castReceiverMessage, final CastManagerImpl weakArg)
        {
            weakArg.onCastReceiverMessageReceived(castReceiverMessage, subscriptionManager);
        }
    }

    /**
     * Used as play's map function. An empty list gives false without loading. Otherwise it caps
     * the list, sets LOADING and schedules a throttled load.
     */
    private static class CastMediaInfoProviderToExecutionMapper extends
            SCRATCHFunctionWithWeakParent<List<CastMediaInfo>, Boolean, CastManagerImpl>
    {
        private final SCRATCHBehaviorSubject<CastState> castState;
        private final CastCommunicationInterface castCommunicationInterface;
        private final CoreInt maxLoadSize;

        private CastMediaInfoProviderToExecutionMapper(CastManagerImpl parent,
                                                       SCRATCHBehaviorSubject<CastState> castState,
                                                       CastCommunicationInterface castCommunicationInterface,
                                                       CoreInt maxLoadSize)
        {
            super(parent);
            this.castState = castState;
            this.castCommunicationInterface = castCommunicationInterface;
            this.maxLoadSize = maxLoadSize;
        }

        @Override
        protected Boolean apply(final List<CastMediaInfo> castMediaInfoList, final CastManagerImpl weakArg)
        {
            // Empty media info means nothing can be cast, so play resolves false and castState is
            // left unchanged.
            if (castMediaInfoList.isEmpty())
            {
                return false;
            }
            else
            {
                // The cap is read from the preference on each call, so changes apply to the next
                // play.
                final List<CastMediaInfo> cappedCastMediaInfoList = CollectionsUtils.cap(
                        castMediaInfoList,
                        maxLoadSize.getValue());
                this.castState.notifyEventIfChanged(CastState.LOADING);

                weakArg.load(cappedCastMediaInfoList, castCommunicationInterface);
                return true;
            }
        }

        /**
         * Returned in place of apply's result, according to the weak-parent base type, so play
         * resolves false in that case.
         */
        @Override
        protected Boolean defaultValue()
        {
            return false;
        }
    }

    /**
     * Builds and sends the setup message from one combined snapshot of device, configuration,
     * networks, auth token, warning timestamp and TV service.
     */
    private static class SessionStartedCurrentDeviceCallback implements SCRATCHConsumer<SCRATCHObservableCombineLatest.LatestValues>
    {
        private final CastSenderMessageFactory castSenderMessageFactory;
        private final CastCommunicationInterface castCommunicationInterface;
        private final CastSessionIdFactory castSessionIdFactory;
        private final CastEventsReporter castEventsReporter;
        private final Toaster toaster;
        private final String buildNumber;
        private final InHomeDataUsageWarningValidator inHomeDataUsageWarningValidator;
        private final SCRATCHObservable<CastReceiverDevice> castReceiverDeviceObservable;
        private final SCRATCHObservable<FeaturesConfiguration> featuresConfigurationObservable;
        private final SCRATCHObservable<List<AvailableInternalNetwork>> availableInternalNetworksObservable;
        private final SCRATCHObservable<SCRATCHStateData<String>> authTokenTypedObservable;
        private final SCRATCHObservable<SCRATCHStateData<KompatInstant>> warningTimestampObservable;
        private final SCRATCHObservable<TvService> tvServiceObservable;
        private final DateProvider dateProvider;
        private final AtomicReference<KompatInstant> lastCreateSessionTimestamp;

        private SessionStartedCurrentDeviceCallback(CastSenderMessageFactory castSenderMessageFactory,
                                                    CastCommunicationInterface communicationInterface,
                                                    CastSessionIdFactory castSessionIdFactory,
                                                    CastEventsReporter castEventsReporter,
                                                    Toaster toaster,
                                                    String buildNumber,
                                                    InHomeDataUsageWarningValidator inHomeDataUsageWarningValidator,
                                                    SCRATCHObservable<CastReceiverDevice> castReceiverDeviceObservable,
                                                    SCRATCHObservable<FeaturesConfiguration> featuresConfigurationObservable,
                                                    SCRATCHObservable<List<AvailableInternalNetwork>> availableInternalNetworksObservable,
                                                    SCRATCHObservable<SCRATCHStateData<String>> authTokenTypedObservable,
                                                    SCRATCHObservable<SCRATCHStateData<KompatInstant>> warningTimestampObservable,
                                                    SCRATCHObservable<TvService> tvServiceObservable,
                                                    AtomicReference<KompatInstant> lastCreateSessionTimestamp,
                                                    DateProvider dateProvider)
        {
            this.castSenderMessageFactory = castSenderMessageFactory;
            this.castCommunicationInterface = communicationInterface;
            this.castSessionIdFactory = castSessionIdFactory;
            this.castEventsReporter = castEventsReporter;
            this.toaster = toaster;
            this.buildNumber = buildNumber;
            this.inHomeDataUsageWarningValidator = inHomeDataUsageWarningValidator;
            this.castReceiverDeviceObservable = castReceiverDeviceObservable;
            this.featuresConfigurationObservable = featuresConfigurationObservable;
            this.availableInternalNetworksObservable = availableInternalNetworksObservable;
            this.authTokenTypedObservable = authTokenTypedObservable;
            this.warningTimestampObservable = warningTimestampObservable;
            this.tvServiceObservable = tvServiceObservable;
            this.dateProvider = dateProvider;
            this.lastCreateSessionTimestamp = lastCreateSessionTimestamp;
        }

        /**
         * Runs once per setup call. A token error ends the session and shows a warning toast. A
         * null token sends nothing. Otherwise it records the session start, reports it with a new
         * session id, and sends the setup message.
         */
        @Override
        public void accept(final SCRATCHObservableCombineLatest.LatestValues members)
        {
            final SCRATCHStateData<String> authTokenSCRATCHStateData = members.from(authTokenTypedObservable);
            // Without a token the receiver cannot be set up, so the session is ended.
            if (authTokenSCRATCHStateData.hasErrors())
            {
                castCommunicationInterface.endSession();
                showSetupError();
                return;
            }

            final String receiverAuthenticationToken = authTokenSCRATCHStateData.getData();
            // Because setup takes only the first combined value, returning here sends no setup
            // message for this setup call.
            if (receiverAuthenticationToken == null)
            {
                return;
            }

            final CastReceiverDevice currentReceiverDevice = members.from(castReceiverDeviceObservable);
            final FeaturesConfiguration featuresConfiguration = members.from(featuresConfigurationObservable);
            final List<AvailableInternalNetwork> availableInternalNetworks = members.from(availableInternalNetworksObservable);
            final SCRATCHStateData<KompatInstant> dataUsageWarningTimestampStateData = members.from(warningTimestampObservable);
            final TvService tvService = members.from(tvServiceObservable);

            // The validator may also write a new timestamp, so the warning flag is worked out once
            // per setup and passed in the message.
            final boolean shouldShowInHomeDataUsageWarning =
                    inHomeDataUsageWarningValidator.shouldShowInHomeDataUsageWarning(dataUsageWarningTimestampStateData.getData());

            // Recorded before the message is sent. The ENDED handler measures the session duration
            // from this instant.
            lastCreateSessionTimestamp.set(dateProvider.now());

            final CastSessionId castSessionId = castSessionIdFactory.generateSessionId();
            castEventsReporter.reportCastSessionStarted(castSessionId, currentReceiverDevice.getModelName());

            final CastSenderMessage message = castSenderMessageFactory.createSetupMessage(
                    currentReceiverDevice,
                    castSessionId,
                    featuresConfiguration,
                    buildNumber,
                    availableInternalNetworks,
                    receiverAuthenticationToken,
                    shouldShowInHomeDataUsageWarning,
                    tvService);
            castCommunicationInterface.sendMessage(message);
        }

        private void showSetupError()
        {
            toaster.make(new CoreLocalizedStringToastImpl(CoreLocalizedStrings.ERROR_SOMETHING_WENT_WRONG, Toast.Style.WARNING));
        }
    }

    /**
     * Rejects combined values while the device is the NoCastReceiverDevice shared instance,
     * compared by reference.
     */
    private static class ValidCastReceiverDeviceFilter implements SCRATCHFilter<SCRATCHObservableCombineLatest.LatestValues>
    {
        private final SCRATCHObservable<CastReceiverDevice> castReceiverDeviceObservable;

        private ValidCastReceiverDeviceFilter(SCRATCHObservable<CastReceiverDevice> castReceiverDeviceObservable)
        {
            this.castReceiverDeviceObservable = castReceiverDeviceObservable;
        }

        @Override
        public boolean passesFilter(SCRATCHObservableCombineLatest.LatestValues input)
        {
            return input.from(this.castReceiverDeviceObservable) != NoCastReceiverDevice.sharedInstance();
        }
    }

    /**
     * Passes each session state to the owning manager's onCastSessionStateChanged, through the
     * weak-parent callback.
     */
    private static class CastSessionStateCallback extends SCRATCHObservableCallbackWithWeakParent<CastSessionState, CastManagerImpl>
    {
        CastSessionStateCallback(SCRATCHSubscriptionManager subscriptionManager, CastManagerImpl weak)
        {
            super(subscriptionManager, weak);
        }

        @Override
        protected void onEvent(final CastSessionState castSessionState, final CastManagerImpl weakArg)
        {
            weakArg.onCastSessionStateChanged(castSessionState);
        }
    }

    /**
     * Decides whether the setup message should ask the receiver to show the in-home data-usage
     * warning, and stores a new timestamp each time it answers yes.
     */
    static class InHomeDataUsageWarningValidator
    {
        private final NetworkStateService networkStateService;
        private final ApplicationPreferenceTimestamp chromecastDataUsageWarningTimestampPreference;
        private final DateProvider dateProvider;
        private final MutableInt warningDelayInSeconds;

        InHomeDataUsageWarningValidator(NetworkStateService networkStateService, ApplicationPreferenceTimestamp chromecastDataUsageWarningTimestampPreference, DateProvider dateProvider, MutableInt warningDelayInSeconds)
        {
            this.networkStateService = networkStateService;
            this.chromecastDataUsageWarningTimestampPreference = chromecastDataUsageWarningTimestampPreference;
            this.dateProvider = dateProvider;
            this.warningDelayInSeconds = warningDelayInSeconds;
        }

        /**
         * A null timestamp means the warning was never shown, so it shows now. For example, with a
         * delay of 86400 s, a warning last shown 3600 s ago gives false, while one shown 90000 s
         * ago gives true and resets the timestamp.
         */
        boolean shouldShowInHomeDataUsageWarning(KompatInstant chromecastDataUsageWarningTimestamp)
        {
            NetworkType networkType = networkStateService.getCurrentNetworkState().getNetworkType();
            // Only the in-home Wi-Fi network type can show the warning. Any other type returns
            // false and leaves the stored timestamp unchanged.
            if (networkType != NetworkType.WIFI_IN_HOME)
            {
                return false;
            }

            if (chromecastDataUsageWarningTimestamp == null)
            {
                // display warning and set a new timestamp
                chromecastDataUsageWarningTimestampPreference.setNow();
                return true;
            }

            // Compared against the delay preference read at call time. Reaching the delay exactly
            // also counts as due.
            long secondsSinceTheLastWarning = SCRATCHDateUtils.secondsBetweenDates(chromecastDataUsageWarningTimestamp, dateProvider.now());

            if (secondsSinceTheLastWarning >= warningDelayInSeconds.getValue())
            {
                chromecastDataUsageWarningTimestampPreference.setNow();
                return true;
            }

            return false;
        }
    }

    /**
     * Publishes the computed live seek position for SeekPositionSynchronizer first, then moves the
     * info provider to it.
     */
    private static class LiveSeekPositionInSecondsCallback extends SCRATCHBaseObservableCallback<Integer>
    {
        private final CastPlaybackInfoProviderManager castPlaybackInfoProviderManager;
        private final SCRATCHBehaviorSubject<Integer> seekPositionObservable;

        private LiveSeekPositionInSecondsCallback(SCRATCHSubscriptionManager subscriptionManager,
                                                  CastPlaybackInfoProviderManager castPlaybackInfoProviderManager,
                                                  SCRATCHBehaviorSubject<Integer> seekPositionObservable)
        {
            super(subscriptionManager);
            this.castPlaybackInfoProviderManager = castPlaybackInfoProviderManager;
            this.seekPositionObservable = seekPositionObservable;
        }

        @Override
        protected void onEvent(Integer value)
        {
            seekPositionObservable.notifyEvent(value);
            castPlaybackInfoProviderManager.seekToPositionInSeconds(value);
        }
    }

    /**
     * Starts the info-provider session for the playback session that createPlaybackInfoProvider
     * waited for.
     */
    private static class PlaybackSessionCallback extends SCRATCHBaseObservableCallback<PlaybackSession>
    {
        private final CastPlaybackInfoProviderManager castPlaybackInfoProviderManager;

        private PlaybackSessionCallback(SCRATCHSubscriptionManager subscriptionManager,
                                        CastPlaybackInfoProviderManager castPlaybackInfoProviderManager)
        {
            super(subscriptionManager);
            this.castPlaybackInfoProviderManager = castPlaybackInfoProviderManager;
        }

        @Override
        protected void onEvent(PlaybackSession newValue)
        {
            castPlaybackInfoProviderManager.startPlaybackSession(newValue);
        }
    }

    /**
     * On true, starts caption and descriptive-video syncing under the child subscription manager
     * handed to onEvent. On false it subscribes nothing.
     */
    private static class IsCastingCallback extends SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent<Boolean, CastManagerImpl>
    {
        private final CastEventsReporter castEventsReporter;
        IsCastingCallback(SCRATCHSubscriptionManager subscriptionManager,
                          CastManagerImpl weak,
                          CastEventsReporter castEventsReporter)
        {
            super(subscriptionManager, weak);
            this.castEventsReporter = castEventsReporter;
        }

        @Override
        protected void onEvent(SCRATCHSubscriptionManager childSubscriptionManager, Boolean item, CastManagerImpl weakArg)
        {
            if (item)
            {
                // Repeats are dropped and changes are debounced for two seconds, so quick toggles
                // send only the value that settles. Descriptive video below is not debounced.
                weakArg.isClosedCaptioningEnabledObservable
                        .distinctUntilChanged()
                        .debounce(SCRATCHDuration.ofSeconds(2))
                        .observeOn(weakArg.dispatchQueue)
                        .subscribe(new ClosedCaptioningCallback(
                                childSubscriptionManager,
                                weakArg.castCommunicationInterface,
                                weakArg.castSenderMessageFactory,
                                castEventsReporter));

                weakArg.isDescriptiveVideoEnabledObservable
                        .distinctUntilChanged()
                        .observeOn(weakArg.dispatchQueue)
                        .subscribe(new DescriptiveVideoCallback(childSubscriptionManager,
                                weakArg.castCommunicationInterface,
                                weakArg.castSenderMessageFactory,
                                castEventsReporter));
            }

        }
    }

    /**
     * Sends the closed-captioning flag to the receiver and reports the change for each value it
     * receives.
     */
    private static class ClosedCaptioningCallback extends SCRATCHBaseObservableCallback<Boolean>
    {
        private final CastCommunicationInterface castCommunicationInterface;
        private final CastSenderMessageFactory castSenderMessageFactory;
        private final CastEventsReporter castEventsReporter;

        ClosedCaptioningCallback(
                SCRATCHSubscriptionManager subscriptionManager,
                CastCommunicationInterface castCommunicationInterface,
                CastSenderMessageFactory castSenderMessageFactory,
                CastEventsReporter castEventsReporter)
        {
            super(subscriptionManager);
            this.castCommunicationInterface = castCommunicationInterface;
            this.castSenderMessageFactory = castSenderMessageFactory;
            this.castEventsReporter = castEventsReporter;
        }

        @Override
        protected void onEvent(Boolean item)
        {
            final CastSenderMessage message = castSenderMessageFactory.createSetClosedCaptioningEnabledMessage(item);
            castCommunicationInterface.sendMessage(message);
            castEventsReporter.reportCastClosedCaptionChanged(item);
        }
    }

    /**
     * Sends the descriptive-video flag to the receiver and reports the change for each value it
     * receives.
     */
    private static class DescriptiveVideoCallback extends SCRATCHBaseObservableCallback<Boolean>
    {
        private final CastCommunicationInterface castCommunicationInterface;
        private final CastSenderMessageFactory castSenderMessageFactory;
        private final CastEventsReporter castEventsReporter;

        DescriptiveVideoCallback(
                SCRATCHSubscriptionManager subscriptionManager,
                CastCommunicationInterface castCommunicationInterface,
                CastSenderMessageFactory castSenderMessageFactory,
                CastEventsReporter castEventsReporter)
        {
            super(subscriptionManager);
            this.castCommunicationInterface = castCommunicationInterface;
            this.castSenderMessageFactory = castSenderMessageFactory;
            this.castEventsReporter = castEventsReporter;
        }

        @Override
        protected void onEvent(Boolean item)
        {
            final CastSenderMessage message = castSenderMessageFactory.createSetDescriptiveVideoEnabledMessage(item);
            castCommunicationInterface.sendMessage(message);
            castEventsReporter.reportCastDescriptiveVideoChanged(item);
        }
    }

    /**
     * Saves live buffer info for the given playable under its best playable TV account, using the
     * info-provider observable.
     */
    private static class CurrentPlayableToSaveLiveBufferInfoMapper extends SCRATCHBaseObservableCallback<Playable>
    {
        private final LiveBufferInfoStore liveBufferInfoStore;
        private final PlaybackAvailabilityService playbackAvailabilityService;
        private final SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider;

        private CurrentPlayableToSaveLiveBufferInfoMapper(SCRATCHSubscriptionManager subscriptionManager,
                                                          LiveBufferInfoStore liveBufferInfoStore,
                                                          PlaybackAvailabilityService playbackAvailabilityService,
                                                          SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider)
        {
            super(subscriptionManager);
            this.liveBufferInfoStore = liveBufferInfoStore;
            this.playbackAvailabilityService = playbackAvailabilityService;
            this.playbackInfoProvider = playbackInfoProvider;
        }

        @Override
        protected void onEvent(Playable currentPlayable)
        {
            String tvAccountId = playbackAvailabilityService.bestTvAccountCurrentlyPlayableOnDeviceAndSubscribed(currentPlayable)
                    .getTvAccountId();
            // The last argument is passed as null.
            liveBufferInfoStore.save(playbackInfoProvider, currentPlayable, tvAccountId, null);
        }
    }
}
