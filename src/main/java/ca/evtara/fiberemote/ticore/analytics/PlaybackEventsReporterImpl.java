/*
 * Turns playback state into analytics events for a single playback session. Once attached, it
 * subscribes to the player's info provider and to several session observables, and every callback
 * is moved onto serialQueue. Most callbacks only copy the latest value into a field, such as
 * bitrate, position, frames, language or player info. The video player state, playback speed,
 * error, display-authorization and session-stop streams drive a status field through requested,
 * started, buffering, seeking, paused, switching-stream, error and stopped states. At each
 * transition a parameter map is built from those fields and a set of stopwatches, then handed to
 * the AnalyticsLogger. isCompleted turns true either at detach, if playback never started, or
 * after the stop event has been logged.
 */
package ca.evtara.fiberemote.ticore.analytics;

import ca.evtara.fiberemote.ticore.TiMappers;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.playback.PauseBufferType;
import ca.evtara.fiberemote.ticore.playback.error.DisplayAuthorization;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackErrorPlaceholder;
import ca.evtara.fiberemote.ticore.playback.error.StreamFailureData;
import ca.evtara.fiberemote.ticore.playback.player.PlayerInfo;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProviderTransformers;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionParameters;
import ca.evtara.fiberemote.ticore.playback.widevine.WidevineSecurityLevelSelector;
import ca.evtara.fiberemote.ticore.util.BindableBoolean;
import ca.evtara.fiberemote.ticore.util.BindableReference;
import ca.evtara.fiberemote.ticore.videocapabilities.VideoCapabilitiesService;
import ca.evtara.fiberemote.ticore.videocapabilities.VideoDisplayProperties;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHNormalQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskPriority;
import com.dralanor.scratch.core.timer.SCRATCHRecurringTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallbackWithWeakParent;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.util.HashMap;
import java.util.Map;

/**
 * Attach-once reporter: all mutable fields below are written from callbacks that observe on
 * serialQueue, so state changes and the parameter snapshots built from them happen in one ordered
 * stream.
 */
public class PlaybackEventsReporterImpl extends SCRATCHAttachableOnce implements PlaybackEventsReporter
{
    /**
     * Set to true once both an asset name and an analytics context have been received; it gates
     * the video player state stream in subscribeToPlaybackInfoProvider, so no requested or started
     * transition happens before it flips.
     */
    private final SCRATCHBehaviorSubject<Boolean> receivedRequiredParameters = SCRATCHObservables.behaviorSubject(false);
    /**
     * Exposed through isCompleted(); notifyEventIfChanged keeps repeated completions from emitting
     * duplicate true events.
     */
    private final SCRATCHBehaviorSubject<Boolean> isCompleted = SCRATCHObservables.behaviorSubject(false);
    /**
     * Holds the recurring heartbeat timer; cancelled when playback stops or errors, which ends the
     * heartbeats without touching the other subscriptions.
     */
    private final SCRATCHSubscriptionManager heartbeatSubscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Kept separate from the attach-scope manager so the session-stopped subscription can outlive
     * detach and still log PLAYBACK_STOP for a started session.
     */
    private final SCRATCHSubscriptionManager isPlaybackStoppedSubscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Last skip offset from the info provider; its sign decides the seek direction for a skip,
     * with 0 counted as forward.
     */
    private final BindableReference<Integer> skipDelta = new BindableReference<>(0);
    /**
     * True while playback speed is non-zero; while true, buffering, seek, pause and resume player
     * states are ignored and the speed stream reports seeks instead.
     */
    private final BindableBoolean isInFastMode = new BindableBoolean(false);

    private final AnalyticsLogger analyticsLogger;
    private final SCRATCHTimerFactory timerFactory;
    private final VideoCapabilitiesService videoCapabilitiesService;
    private final SCRATCHDateProvider dateProvider;
    private final DateFormatter dateFormatter;
    private final long heartbeatDelayInMs;
    private final long minDelayBeforeSendingBufferingAfterPlayableStartedInMs;
    private final long minDelayBeforeSendingBufferingAfterSeekEventInMs;
    private final WidevineSecurityLevelSelector widevineSecurityLevelSelector;
    private final SCRATCHDispatchQueue serialQueue;
    private final SCRATCHObservable<PlaybackSessionAnalyticsContext> playbackSessionAnalyticsContextObservable;
    private final Playable playable;
    private final String playbackTvAccountOverride;
    private final String organization;
    private final SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider;
    private final SCRATCHObservable<String> mediaOutputTargetObservable;
    private final SCRATCHObservable<String> assetNameObservable;
    private final SCRATCHObservable<PlaybackErrorPlaceholder> playbackErrorPlaceholderObservable;
    private final SCRATCHObservable<DisplayAuthorization> displayAuthorization;
    private final SCRATCHObservable<Boolean> isPlaybackSessionStopped;
    private final SCRATCHObservable<Integer> updateSessionFailOpenCount;
    private final SCRATCHObservable<Boolean> isPictureInPictureActiveObservable;
    private final Stopwatch timeSincePlayIntentStopwatch;
    private final Stopwatch timeSinceRequestedStopwatch;
    private final Stopwatch timeSinceStartedStopwatch;
    private final Stopwatch timeSinceLastHeartbeatStopwatch;
    private final Stopwatch timeSinceLastBitrateChangeStopwatch;
    private final Stopwatch timeSpentBufferingStopwatch;
    private final Stopwatch timeSpentSeekingStopwatch;
    private final Stopwatch timeSpentPausedStopwatch;
    private final Stopwatch playTimeSinceLastEventStopwatch;
    private final Stopwatch timeSpentShowingPlaybackErrorStopwatch;
    private final Stopwatch timeSinceLastSeekEventStopwatch;
    private final Stopwatch timeSinceLastStreamFailure;
    private final SCRATCHObservable<Boolean> canDisplayError;
    private final SCRATCHObservable<Boolean> canReportError;
    private final SCRATCHObservable<SCRATCHOptional<StreamFailureData>> streamFailureDataObservable;
    private final BindableReference<String> hdcpLevelNameBindableReference;
    /**
     * Language used to pick the user-displayed error message, alongside the fixed English and
     * French variants.
     */
    private final ca.evtara.fiberemote.ticore.locale.Language currentLanguage;

    /**
     * Fields from here down are last-seen values copied in by the callbacks; createEventParameters
     * reads them, so every event reports whatever arrived most recently.
     */
    private String outputTarget;
    private String assetName;
    private PlayerInfo playerInfo;
    private String language;
    /**
     * Starts as CODEC_UNKNOWN, so codec.getKey() in the started-phase parameters has a value even
     * before any codec update arrives.
     */
    private PlaybackInfoProvider.AudioCodec codec = PlaybackInfoProvider.AudioCodec.CODEC_UNKNOWN;
    private PlaybackSessionAnalyticsContext playbackSessionAnalyticsContext;
    /**
     * Null until the first successful bitrate arrives, so the first rendition change reports a
     * null previous bitrate.
     */
    private Integer currentBitrate;
    /**
     * Signed playback speed: 0 means normal play, a positive value is fast-forward and a negative
     * value is rewind.
     */
    private Integer currentSpeed = 0;
    /**
     * Largest absolute speed seen since the last seek stop; reported with ff/rwd seek stops and
     * reset to 0 afterwards.
     */
    private Integer maxSeekRate = 0;
    private PlaybackErrorPlaceholder playbackErrorPlaceholder;
    private WidevineSecurityLevelSelector.SecurityLevel originalWidevineSecurityLevel;
    private boolean isPictureInPictureActive;

    /**
     * Count and total milliseconds of rebuffering episodes closed by reportBufferingStopped; both
     * feed the buffering fields and the ratio sent in events.
     */
    private int bufferingCount = 0;
    private int bufferingDuration = 0;
    /**
     * Milliseconds of play time summed across events by updatePlayDuration and sent as
     * PLAYBACK_DURATION.
     */
    private int playDurationMilli = 0; 

    private int contentPosition = 0;
    private int contentDuration = 0;
    private int timeShift = 0;
    private int droppedFrames = 0;
    private int totalFrames = 0;
    private int bandwidthEstimateInKbps = 0;
    private int avSyncDiffInMillis = 0;
    /**
     * Current reporting state; every report method checks its predicates before it logs or moves
     * to another state.
     */
    private PlaybackEventsReporterStatus status = PlaybackEventsReporterStatus.INITIALIZING;
    /**
     * Remembered when a stream switch starts and restored when it ends, so a switch begun while
     * paused or buffering returns to that state.
     */
    private PlaybackEventsReporterStatus statusBeforeStreamSwitch = PlaybackEventsReporterStatus.INITIALIZING;
    /**
     * Platform maximum time shift from the provider, sent as the manifest duration in the
     * switching-stream events.
     */
    private int manifestDurationInSeconds = 0;
    private boolean hasLongPauseBufferConfig;
    private boolean isUsingLongPauseBuffer;
    /**
     * Empty until the provider reports tunneling, in which case the tunneling parameter is left
     * out.
     */
    private SCRATCHOptional<Boolean> isTunnelingEnabled = SCRATCHOptional.empty();
    private SCRATCHOptional<StreamFailureData> streamFailureData = SCRATCHOptional.empty();
    /**
     * Each one holds a single pending first() subscription to the stream-failure data; callbacks
     * cancel the old manager and swap in a new one so at most one is waiting per kind.
     */
    private SCRATCHSubscriptionManager reportStreamFailureSubscriptionManager = new SCRATCHSubscriptionManager();
    private SCRATCHSubscriptionManager reportStreamFailureResumedSubscriptionManager = new SCRATCHSubscriptionManager();

    /**
     * Package-private; it copies its collaborators and creates all stopwatches, but nothing is
     * subscribed or started until attach.
     */
    PlaybackEventsReporterImpl(final AnalyticsLogger analyticsLogger,
                               final StopwatchFactory stopwatchFactory,
                               final SCRATCHTimerFactory timerFactory,
                               final VideoCapabilitiesService videoCapabilitiesService,
                               final SCRATCHDateProvider dateProvider,
                               final long heartbeatDelayInMs,
                               final long minDelayBeforeSendingBufferingAfterPlayableStartedInMs,
                               final long minDelayBeforeSendingBufferingAfterSeekEventInMs,
                               final DateFormatter dateFormatter,
                               final WidevineSecurityLevelSelector widevineSecurityLevelSelector,
                               final SCRATCHDispatchQueue serialQueue,
                               final PlaybackSessionParameters playbackSessionParameters,
                               final SCRATCHObservable<PlaybackSessionAnalyticsContext> playbackSessionAnalyticsContextObservable,
                               final SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider,
                               final SCRATCHObservable<String> mediaOutputTargetObservable,
                               final SCRATCHObservable<String> assetNameObservable,
                               final SCRATCHObservable<PlaybackErrorPlaceholder> playbackErrorPlaceholderObservable,
                               final SCRATCHObservable<DisplayAuthorization> displayAuthorization,
                               final SCRATCHObservable<Boolean> isPlaybackSessionStopped,
                               final SCRATCHObservable<Integer> updateSessionFailOpenCount,
                               final SCRATCHObservable<Boolean> isPictureInPictureActiveObservable)
    {
        this.analyticsLogger = analyticsLogger;
        this.timerFactory = timerFactory;
        this.videoCapabilitiesService = videoCapabilitiesService;
        this.dateProvider = dateProvider;

        this.dateFormatter = dateFormatter;
        this.heartbeatDelayInMs = heartbeatDelayInMs;
        this.minDelayBeforeSendingBufferingAfterPlayableStartedInMs = minDelayBeforeSendingBufferingAfterPlayableStartedInMs;
        this.minDelayBeforeSendingBufferingAfterSeekEventInMs = minDelayBeforeSendingBufferingAfterSeekEventInMs;

        this.widevineSecurityLevelSelector = widevineSecurityLevelSelector;
        this.serialQueue = serialQueue;
        this.playbackSessionAnalyticsContextObservable = playbackSessionAnalyticsContextObservable;
        this.playable = playbackSessionParameters.playable();
        this.playbackTvAccountOverride = playbackSessionParameters.playbackTvAccountOverride();
        // Organization key for error events; when the TV account has no organization, an empty
        // string is stored instead of null.
        this.organization = playbackSessionParameters.playbackTvAccount().getOrganization() != null ? playbackSessionParameters.playbackTvAccount().getOrganization().getKey() : "";
        this.playbackInfoProvider = playbackInfoProvider;
        this.mediaOutputTargetObservable = mediaOutputTargetObservable;
        this.assetNameObservable = assetNameObservable;
        this.playbackErrorPlaceholderObservable = playbackErrorPlaceholderObservable;
        this.displayAuthorization = displayAuthorization;
        this.isPlaybackSessionStopped = isPlaybackSessionStopped;
        this.updateSessionFailOpenCount = updateSessionFailOpenCount;
        this.isPictureInPictureActiveObservable = isPictureInPictureActiveObservable;

        // Each stopwatch is created here but measures nothing until its start(); reads before then
        // come back as null elapsed times, which the readers treat as absent.
        this.timeSincePlayIntentStopwatch = stopwatchFactory.createNewStopWatch();
        this.timeSinceRequestedStopwatch = stopwatchFactory.createNewStopWatch();
        this.timeSinceStartedStopwatch = stopwatchFactory.createNewStopWatch();
        this.timeSinceLastHeartbeatStopwatch = stopwatchFactory.createNewStopWatch();
        this.timeSinceLastBitrateChangeStopwatch = stopwatchFactory.createNewStopWatch();
        this.timeSpentBufferingStopwatch = stopwatchFactory.createNewStopWatch();
        this.timeSpentSeekingStopwatch = stopwatchFactory.createNewStopWatch();
        this.timeSpentPausedStopwatch = stopwatchFactory.createNewStopWatch();
        this.playTimeSinceLastEventStopwatch = stopwatchFactory.createNewStopWatch();
        this.timeSpentShowingPlaybackErrorStopwatch = stopwatchFactory.createNewStopWatch();
        this.timeSinceLastSeekEventStopwatch = stopwatchFactory.createNewStopWatch();
        this.timeSinceLastStreamFailure = stopwatchFactory.createNewStopWatch();
        this.canDisplayError = playbackSessionParameters.canDisplayError();
        this.canReportError = playbackSessionParameters.canReportError();
        this.streamFailureDataObservable = playbackSessionParameters.streamFailureData();
        // Starts empty, so events built before any HDCP level arrives leave the HDCP parameter
        // out.
        this.hdcpLevelNameBindableReference = new BindableReference<>("");
        this.currentLanguage = playbackSessionParameters.currentLanguage();
    }

    /**
     * Sets up all reporting in a fixed order: the heartbeat manager is registered first, the
     * play-intent clock starts, and then the subscriptions are made.
     */
    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);

        // Ties the heartbeat timer's lifetime to the attach scope, so detaching also stops the
        // heartbeats even if playback never stopped.
        subscriptionManager.add(heartbeatSubscriptionManager);
        // Starting this stopwatch at attach makes PLAYBACK_TIME_SINCE_PLAY_INTENT, present in
        // every event, measure from attach time.
        reportPlayIntent();

        subscribeToPictureInPictureActive(subscriptionManager);
        subscribeToPlaybackInfoProvider(subscriptionManager);
        subscribeToMediaOutputTarget(subscriptionManager);
        subscribeToRequiredParameters(subscriptionManager);
        subscribeToPlaybackErrorPlaceholder(subscriptionManager);
        subscribeToDisplayAuthorization(subscriptionManager);
        // Takes no manager: it uses isPlaybackStoppedSubscriptionManager so the stop report is not
        // cancelled by detach.
        subscribeToPlaybackSessionStopped();
        subscribeToUpdateSessionFailOpenCount(subscriptionManager);
        subscribeToHdcpLevelName(subscriptionManager);
    }

    /**
     * Keeps the latest HDCP level name in a bindable reference; addVideoCapabilitiesParameters
     * reads it synchronously when playback starts.
     */
    private void subscribeToHdcpLevelName(SCRATCHSubscriptionManager subscriptionManager) {
        this.hdcpLevelNameBindableReference.bindTo(videoCapabilitiesService.hdcpLevelName().observeOn(serialQueue), subscriptionManager);
    }

    /**
     * Cancels pending stream-failure lookups, queues the error-dismissed report, and then queues
     * the completion check behind it on serialQueue.
     */
    @Override
    protected void doDetach()
    {
        super.doDetach();

        reportStreamFailureSubscriptionManager.cancel();
        reportStreamFailureResumedSubscriptionManager.cancel();
        // Queued before the completion task, so the error-page-dismissed event is logged while the
        // current error placeholder and stopwatch are still in place.
        reportTimeSincePlaybackErrorOccurs();
        serialQueue.add(new SCRATCHNormalQueueTask()
        {
            @Override
            public void run()
            {
                // Only complete if playback has not started; otherwise completion is reported when playback stops
                if (!status.isStarted())
                {
                    completeEventReporter();
                }
            }
        });
    }

    /**
     * Drops the session-stopped subscription so a later stop cannot report again, then signals
     * completion to observers.
     */
    private void completeEventReporter()
    {
        isPlaybackStoppedSubscriptionManager.cancel();
        isCompleted.notifyEventIfChanged(true);
    }

    private void reportPlayIntent()
    {
        timeSincePlayIntentStopwatch.start();
    }

    /**
     * Copies the picture-in-picture flag into a field that every event reports.
     */
    private void subscribeToPictureInPictureActive(SCRATCHSubscriptionManager subscriptionManager)
    {
        this.isPictureInPictureActiveObservable
            .observeOn(serialQueue)
            .subscribe(subscriptionManager, this, new IsPictureInPictureActiveCallback());
    }

    /**
     * Splits the single info-provider stream into many derived streams; most only record values,
     * while the state, speed, bitrate, error-retry and buffer-switch streams trigger events.
     */
    private void subscribeToPlaybackInfoProvider(SCRATCHSubscriptionManager subscriptionManager)
    {
        // This stream and the speed stream keep failed states and filter them in their callbacks;
        // most of the other streams drop failures here with isSuccess before reaching serialQueue.
        this.playbackInfoProvider
                .compose(PlaybackInfoProviderTransformers.asBitrateInKbps())
                .observeOn(serialQueue)
                .subscribe(subscriptionManager, this, new CurrentBitrateCallback());

        // Maps speed to "not equal to 0", so any fast-forward or rewind speed marks fast mode;
        // failed states pass through as state data to the binding.
        SCRATCHObservable<SCRATCHStateData<Boolean>> isFastMode = playbackInfoProvider.compose(PlaybackInfoProviderTransformers.asPlaybackSpeed()).map(SCRATCHMappers.mapSuccessWith(SCRATCHMappers.isNotEqualTo(0)));
        this.isInFastMode.bindToStateData(isFastMode, subscriptionManager);

        SCRATCHObservable<SCRATCHStateData<Integer>> skipDeltaObservable = playbackInfoProvider.compose(PlaybackInfoProviderTransformers.asSkipDelta());
        this.skipDelta.bindToStateData(skipDeltaObservable, subscriptionManager);

        // Speed changes drive seek start, stop and direction changes; see
        // reportPlaybackSpeedChange.
        this.playbackInfoProvider
                .compose(PlaybackInfoProviderTransformers.asPlaybackSpeed())
                .observeOn(serialQueue)
                .subscribe(subscriptionManager, this, new PlaybackSpeedCallback());

        this.playbackInfoProvider
                .compose(PlaybackInfoProviderTransformers.asPositionInSeconds())
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.getData())
                .observeOn(serialQueue)
                .subscribe(subscriptionManager, this, new CurrentPositionCallback());

        this.playbackInfoProvider
                .compose(PlaybackInfoProviderTransformers.asDurationInSeconds())
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.getData())
                .observeOn(serialQueue)
                .subscribe(subscriptionManager, this, new ContentDurationCallback());

        this.playbackInfoProvider
                .compose(PlaybackInfoProviderTransformers.asLiveTimeShiftInSeconds())
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.getData())
                .observeOn(serialQueue)
                .subscribe(subscriptionManager, this, new LiveTimeShiftCallback());

        this.playbackInfoProvider
                .compose(PlaybackInfoProviderTransformers.asDroppedFrames())
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.getData())
                .observeOn(serialQueue)
                .subscribe(subscriptionManager, this, new DroppedFramesCallback());

        this.playbackInfoProvider
                .compose(PlaybackInfoProviderTransformers.asTotalFrames())
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.getData())
                .observeOn(serialQueue)
                .subscribe(subscriptionManager, this, new TotalFramesCallback());

        this.playbackInfoProvider
                .compose(PlaybackInfoProviderTransformers.asBandwidthEstimateInKbps())
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.getData())
                .observeOn(serialQueue)
                .subscribe(subscriptionManager, this, new BandwidthEstimateCallback());

        this.playbackInfoProvider
                .compose(PlaybackInfoProviderTransformers.asAvSyncDiffInMillis())
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.getData())
                .observeOn(serialQueue)
                .subscribe(subscriptionManager, this, new AvSyncDiffInMillisCallback());

        this.playbackInfoProvider
                .compose(PlaybackInfoProviderTransformers.asPlayerInfo())
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.getData())
                .observeOn(serialQueue)
                .subscribe(subscriptionManager, this, new PlayerInfoCallback());

        this.playbackInfoProvider
                .compose(PlaybackInfoProviderTransformers.asAudioConfigMismatch())
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.getData())
                .observeOn(serialQueue)
                .subscribe(subscriptionManager, this, new AudioConfigMismatchCallback());

        this.playbackInfoProvider
            .compose(PlaybackInfoProviderTransformers.asTunnelingEnabledOptional())
            .observeOn(serialQueue)
            .subscribe(subscriptionManager, this, new TunnelingCallback());

        // onlyWhen holds player states back until the asset name and analytics context exist, so
        // the first requested and started events carry those parameters.
        this.playbackInfoProvider
                .compose(SCRATCHTransformers.onlyWhen(receivedRequiredParameters))
                .compose(PlaybackInfoProviderTransformers.asVideoPlayerState())
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.getData())
                .observeOn(serialQueue)
                .subscribe(subscriptionManager, this, new ReportVideoPlayerState(subscriptionManager));

        this.playbackInfoProvider
                .compose(PlaybackInfoProviderTransformers.asOriginalWidevineSecurityLevel())
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.getData())
                .observeOn(serialQueue)
                .subscribe(subscriptionManager, this, new OriginalWidevineSecurityLevelConsumer());

        this.playbackInfoProvider
                .compose(PlaybackInfoProviderTransformers.asLanguage())
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.getData())
                .observeOn(serialQueue)
                .subscribe(subscriptionManager, this, new LanguageCallback());

        this.playbackInfoProvider
                .compose(PlaybackInfoProviderTransformers.asCodec())
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.getData())
                .observeOn(serialQueue)
                .subscribe(subscriptionManager, this, new CodecCallback());

        // These three filtered streams are shared by the two combine-latest subscriptions below,
        // which read each value back by observable identity through LatestValues.from.
        final SCRATCHObservable<Boolean> useLongPauseBufferObservable = playbackInfoProvider
                .compose(PlaybackInfoProviderTransformers.asUseLongPauseBuffer())
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.getData());

        final SCRATCHObservable<Boolean> hasLongPauseBufferConfigObservable = playbackInfoProvider
                .compose(PlaybackInfoProviderTransformers.asHasLongPauseBufferConfig())
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.getData());

        final SCRATCHObservable<Boolean> isSwitchingToLongBufferObservable = playbackInfoProvider
                .compose(PlaybackInfoProviderTransformers.asIsSwitchingToLongBuffer())
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.getData());

        // Emits when either the long-buffer use flag or the config flag changes;
        // UseLongPauseBufferCallback records both and may start a stream-switch report.
        SCRATCHObservableCombineLatest.builder()
                .append(useLongPauseBufferObservable)
                .append(hasLongPauseBufferConfigObservable)
                .buildEx()
                .observeOn(serialQueue)
                .subscribe(subscriptionManager, this, new UseLongPauseBufferCallback(useLongPauseBufferObservable, hasLongPauseBufferConfigObservable));

        this.playbackInfoProvider
                .compose(PlaybackInfoProviderTransformers.asPlatformMaxTimeShift())
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.getData())
                .observeOn(serialQueue)
                .subscribe(subscriptionManager, this, new PlatformMaxTimeshiftCallback());

        // switchMap follows the current provider's retry stream, so each retry notification turns
        // into a PLAYBACK_ERROR_RETRY event.
        this.playbackInfoProvider.switchMap(PlaybackInfoProviderTransformers.asErrorRetry())
                .observeOn(serialQueue)
                .subscribe(subscriptionManager, this, new ErrorRetryCallback());

        final SCRATCHObservable<Long> switchStreamDurationObservable = playbackInfoProvider
                .compose(PlaybackInfoProviderTransformers.asSwitchStreamDuration())
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.getData());

        // The end of a stream switch needs all four values; the duration comes from the same
        // emission that shows the switch is no longer in progress.
        SCRATCHObservableCombineLatest.builder()
                .append(useLongPauseBufferObservable)
                .append(hasLongPauseBufferConfigObservable)
                .append(switchStreamDurationObservable)
                .append(isSwitchingToLongBufferObservable)
                .buildEx()
                .observeOn(serialQueue)
                .subscribe(subscriptionManager, this, new SwitchStreamDurationCallback(useLongPauseBufferObservable, hasLongPauseBufferConfigObservable, switchStreamDurationObservable, isSwitchingToLongBufferObservable));
    }

    private void subscribeToMediaOutputTarget(SCRATCHSubscriptionManager subscriptionManager)
    {
        this.mediaOutputTargetObservable
                .observeOn(serialQueue)
                .subscribe(subscriptionManager, this, new MediaOutputTargetCallback());
    }

    /**
     * The analytics context is subscribed only after an asset name arrives, inside a child manager
     * per asset name, so a new name restarts that inner subscription.
     */
    private void subscribeToRequiredParameters(SCRATCHSubscriptionManager subscriptionManager)
    {
        this.assetNameObservable.observeOn(serialQueue)
                .subscribeWithChildSubscriptionManager(subscriptionManager, this, new RequiredParametersCallback());
    }

    /**
     * Errors are reported only when the combined report and display flags are both true; onlyWhen
     * gates the placeholder stream on that pair.
     */
    private void subscribeToPlaybackErrorPlaceholder(SCRATCHSubscriptionManager subscriptionManager)
    {
        SCRATCHObservable<Boolean> canReportAndDisplayObservable = new SCRATCHObservableCombinePair<>(canReportError, canDisplayError)
                .map(TiMappers.areBothTrue());

        this.playbackErrorPlaceholderObservable
                .compose(SCRATCHTransformers.onlyWhen(canReportAndDisplayObservable))
                .observeOn(serialQueue)
                .subscribe(subscriptionManager, this, new ReportPlaybackError());
        }

    /**
     * AUTHORIZED is filtered out here, so the callback only sees the values that need an event.
     */
    private void subscribeToDisplayAuthorization(SCRATCHSubscriptionManager subscriptionManager)
    {
        this.displayAuthorization
                .filter(SCRATCHFilters.isNotEqualTo(DisplayAuthorization.AUTHORIZED))
                .observeOn(serialQueue)
                .subscribe(subscriptionManager, this, new DisplayAuthorizationExceptAuthorizedCallback());
    }

    /**
     * first() after the true filter turns the stream into a single stop notification, which
     * reportPlaybackStopped handles.
     */
    private void subscribeToPlaybackSessionStopped()
    {
        this.isPlaybackSessionStopped
                .filter(SCRATCHFilters.isTrue())
                .first()
                .observeOn(serialQueue)
                .subscribe(isPlaybackStoppedSubscriptionManager, this, new ReportPlaybackStoppedOnPlaybackSessionStopped());
    }

    private void subscribeToUpdateSessionFailOpenCount(SCRATCHSubscriptionManager subscriptionManager)
    {
        this.updateSessionFailOpenCount
                .observeOn(serialQueue)
                .subscribe(subscriptionManager, this, new ReportUpdateSessionFailOpen());
    }

    /**
     * Moves into REQUESTED and starts the requested clock; once isRequested holds, later
     * PLAY_READY states are ignored, so the clock is not restarted.
     */
    private void reportPlaybackRequested()
    {
        if (status.isRequested())
        {
            return;
        }

        status = PlaybackEventsReporterStatus.REQUESTED;
        timeSinceRequestedStopwatch.start();
    }

    private void reportDrmReprovisioning()
    {
        logEvent(PlaybackAnalyticsEventName.PLAYBACK_DRM_REPROVISIONING, createEventParameters());
    }

    /**
     * Runs only between requested and started. The parameter map is built before status becomes
     * STARTED, so the start event carries the requested-phase fields but none of the started-phase
     * fields such as bitrate or buffering stats.
     */
    private void reportPlaybackStarted(final SCRATCHWeakReference<SCRATCHSubscriptionManager> subscriptionManager)
    {
        if (status.isRequested() && !status.isStarted())
        {
            Map<AnalyticsEventParamName, Object> parameters = createEventParameters();

            status = PlaybackEventsReporterStatus.STARTED;
            // Started right after the status change; later events measure TIME_SINCE_STARTED and
            // the buffering ratio from here, and hasPlayableJustStarted uses it to hold back early
            // buffering events.
            timeSinceStartedStopwatch.start();
            addVideoCapabilitiesParameters(parameters);
            logEventForPlayable(PlaybackAnalyticsEventName.PLAYBACK_START, playable, parameters);

            // Heartbeats begin only after a successful start; reportHeartbeat also checks
            // isStarted because the timer may fire after a state change.
            scheduleNewHeartbeatTimer();

            // The manager is held weakly by ReportVideoPlayerState; if it has been collected, the
            // debug update is skipped and the event is still logged.
            SCRATCHSubscriptionManager subscriptionManagerStrongRef = subscriptionManager.get();
            if (subscriptionManagerStrongRef != null)
            {
                // Sends the time-since-play-intent value that went into the start event to the
                // player as debug text; String.valueOf turns a missing value into text instead of
                // failing.
                updateVideoStartTimeDebugInformation(subscriptionManagerStrongRef, String.valueOf(parameters.get(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_PLAY_INTENT)));
            }
        }
    }

    /**
     * Adds display details only when they look valid: width and height both positive, refresh
     * positive, HDCP name not blank. For example, a 0x0 display adds no size fields.
     */
    private void addVideoCapabilitiesParameters(Map<AnalyticsEventParamName, Object> parameters) {
        VideoDisplayProperties videoDisplayProperties = videoCapabilitiesService.getDisplayProperties();

        if (videoDisplayProperties.getWidth() > 0 && videoDisplayProperties.getHeight() > 0) {
            parameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_VIDEO_WIDTH, videoDisplayProperties.getWidth());
            parameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_VIDEO_HEIGHT, videoDisplayProperties.getHeight());
        }

        if (videoDisplayProperties.getRefresh() > 0) {
            parameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_VIDEO_REFRESH, videoDisplayProperties.getRefresh());
        }

        String hdcpLevel = hdcpLevelNameBindableReference.getValue();
        if (SCRATCHStringUtils.isNotBlank(hdcpLevel)) {
            parameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_VIDEO_HDCP_LEVEL, hdcpLevel);
        }
    }

    /**
     * Each call builds a new recurring timer firing every heartbeatDelayInMs; the timer sits in
     * heartbeatSubscriptionManager so a stop or error cancels it.
     */
    private void scheduleNewHeartbeatTimer()
    {
        SCRATCHRecurringTimer recurringTimer = new SCRATCHRecurringTimer(timerFactory, dateProvider);
        recurringTimer.schedule(new OnNewHeartbeatTimerCompletion(this), heartbeatDelayInMs);
        heartbeatSubscriptionManager.add(recurringTimer);
    }

    /**
     * Subscribes once to the first successful provider and pushes the start time as debug text
     * through UpdateVideoStartTimeDebugInformationCallback.
     */
    private void updateVideoStartTimeDebugInformation(final SCRATCHSubscriptionManager subscriptionManager, final String videoStartTime)
    {
        this.playbackInfoProvider.filter(SCRATCHFilters.<PlaybackInfoProvider>isSuccess())
                .map(SCRATCHMappers.<PlaybackInfoProvider>getData())
                .first()
                .observeOn(serialQueue)
                .subscribe(subscriptionManager, new UpdateVideoStartTimeDebugInformationCallback(videoStartTime));
    }

    /**
     * Called from the timer callback, so the work is moved onto serialQueue before it reads status
     * or stopwatches.
     */
    private void reportHeartbeat()
    {
        serialQueue.add(new NormalPriorityQueueTask()
        {
            @Override
            public void run()
            {
                if (!status.isStarted())
                {
                    return;
                }

                // Parameters are captured before the heartbeat clock restarts, so
                // TIME_SINCE_LAST_HEARTBEAT in this event is the gap since the previous heartbeat.
                final Map<AnalyticsEventParamName, Object> params = createEventParameters();
                timeSinceLastHeartbeatStopwatch.start();
                logEvent(PlaybackAnalyticsEventName.PLAYBACK_HEARTBEAT, params);
            }
        });
    }

    /**
     * Holds back buffering reports during a seek, just after start, or just after a seek ends.
     * With a 3000 ms post-start delay, a buffering state 1200 ms after start is ignored, while one
     * at 3500 ms is logged.
     */
    private void reportBufferingStarted()
    {
        if (status.isStarted() &&
                !status.isBuffering() &&
                !status.isSeeking() &&
                !hasPlayableJustStarted() &&
                !hasJustSeeked())
        {
            // Built before the status change, so the start-buffering event does not yet include
            // TIME_SINCE_BUFFERING_BEGIN.
            Map<AnalyticsEventParamName, Object> parameters = createEventParameters();

            status = PlaybackEventsReporterStatus.BUFFERING;
            timeSpentBufferingStopwatch.start();
            logEvent(PlaybackAnalyticsEventName.PLAYBACK_START_BUFFERING, parameters);
        }
    }

    /**
     * A null elapsed time (clock never started) counts as "not just started", so buffering is not
     * held back on that ground.
     */
    private boolean hasPlayableJustStarted()
    {
        Long timeSincePlayableStartedInMillis = timeSinceStartedStopwatch.getElapsedTimeInMillis();
        return timeSincePlayableStartedInMillis != null && timeSincePlayableStartedInMillis < minDelayBeforeSendingBufferingAfterPlayableStartedInMs;
    }
    
    /**
     * Same rule as hasPlayableJustStarted, measured from the last seek stop recorded in
     * reportSeekStopped.
     */
    private boolean hasJustSeeked()
    {
        Long timeSinceLastSeekEventInMillis = timeSinceLastSeekEventStopwatch.getElapsedTimeInMillis();
        return timeSinceLastSeekEventInMillis != null && timeSinceLastSeekEventInMillis < minDelayBeforeSendingBufferingAfterSeekEventInMs;
    }

    /**
     * Stats are updated before the map is built, and the map is built while still BUFFERING. The
     * stop event therefore carries totals that include this episode plus the time since buffering
     * began.
     */
    private void reportBufferingStopped()
    {
        if (status.isStarted() && status.isBuffering())
        {
            updateBufferingStats();
            Map<AnalyticsEventParamName, Object> parameters = createEventParameters();
            status = PlaybackEventsReporterStatus.STARTED;
            logEvent(PlaybackAnalyticsEventName.PLAYBACK_STOP_BUFFERING, parameters);
        }
    }

    /**
     * Adds this episode's elapsed time to the total and counts it. For example, 2000 ms over two
     * episodes plus a 500 ms episode gives 2500 ms over 3.
     */
    private void updateBufferingStats()
    {
        Long timeSpentBuffering= timeSpentBufferingStopwatch.getElapsedTimeInMillis();
        if (timeSpentBuffering != null)
        {
            bufferingDuration += timeSpentBuffering;
        }

        // Counted even when the buffering clock read null, so the count can grow without adding
        // duration.
        bufferingCount += 1; 
    }

    /**
     * Logs a seek start with a mode and direction. A non-zero speed gives "ff/rwd" with direction
     * from the speed's sign; speed 0 gives "skip" with direction from skipDelta's sign.
     */
    private void reportSeekStarted()
    {
        if (status.isStarted() && !status.isSeeking())
        {

            // Closes an open buffering episode first so its duration is counted;
            // reportBufferingStopped puts status back to STARTED before SEEKING is set.
            if (status.isBuffering())
            {
                reportBufferingStopped();
            }

            String seekMode = "skip";
            String seekDirection = "backward";
            if (currentSpeed != 0)
            {
                seekMode = "ff/rwd";

                if (currentSpeed > 0)
                {
                    seekDirection = "forward";
                }

            }
            else
            {
                // A skip delta of 0 falls in the forward branch; -30 gives backward and 30 gives
                // forward.
                if (skipDelta.getNonNullValue() >= 0)
                {
                    seekDirection = "forward";
                }
            }

            Map<AnalyticsEventParamName, Object> parameters = createEventParameters();

            parameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_SEEK_MODE, seekMode);
            parameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_SEEK_DIRECTION, seekDirection);

            status = PlaybackEventsReporterStatus.SEEKING;
            timeSpentSeekingStopwatch.start();
            logEventForPlayable(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING, playable, parameters);
        }
    }

    /**
     * previousSpeed is the speed before the change; player-state seek stops pass 0 and are
     * reported as "skip" with no direction or max rate.
     */
    private void reportSeekStopped(int previousSpeed)
    {
        if (status.isStarted() && status.isSeeking())
        {
            // Built while status is still SEEKING, so the event includes the time since the seek
            // began.
            Map<AnalyticsEventParamName, Object> parameters = createEventParameters();

            String seekMode = "skip";
            if (previousSpeed != 0)
            {
                seekMode = "ff/rwd";
                parameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_SEEK_DIRECTION, previousSpeed > 0 ? "forward" : "backward");
                // For example, speeds 2, 8 and -4 during one seek leave maxSeekRate at 8, sent as
                // the string "8".
                parameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_MAX_SEEK_RATE, maxSeekRate.toString());
            }
            parameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_SEEK_MODE, seekMode);

            status = PlaybackEventsReporterStatus.STARTED;
            // Reset so the next seek's max rate starts fresh; reportPlaybackSpeedChange will raise
            // it again from the next speed.
            maxSeekRate = 0;
            logEventForPlayable(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING, playable, parameters);
            // Starts the post-seek window that hasJustSeeked uses to hold back buffering reports.
            timeSinceLastSeekEventStopwatch.start();
        }
    }

    /**
     * Pausing needs a started session that is not already paused; the paused clock starts after
     * the map is built, so the pause event has no TIME_SINCE_PAUSED.
     */
    private void reportPlaybackPaused()
    {
        if (status.isStarted() && !status.isPaused())
        {
            Map<AnalyticsEventParamName, Object> parameters = createEventParameters();
            status = PlaybackEventsReporterStatus.PAUSED;
            timeSpentPausedStopwatch.start();
            logEventForPlayable(PlaybackAnalyticsEventName.PLAYBACK_PAUSE, playable, parameters);
        }
    }

    /**
     * The map is built while still PAUSED, so the resume event carries how long playback was
     * paused.
     */
    private void reportPlaybackResumed()
    {
        if (status.isStarted() && status.isPaused())
        {
            Map<AnalyticsEventParamName, Object> parameters = createEventParameters();
            status = PlaybackEventsReporterStatus.STARTED;
            logEventForPlayable(PlaybackAnalyticsEventName.PLAYBACK_RESUME, playable, parameters);
        }
    }

    /**
     * currentBitrate is updated whatever the state, so later events report the newest value even
     * when this change itself is not logged.
     */
    private void reportBitrateChanged(Integer newBitrate)
    {
        Integer previousBitrate = currentBitrate;
        currentBitrate = newBitrate;

        // Only report rendition changes while started and not fast-forwarding or rewinding
        if (status.isStarted() && currentSpeed == 0)
        {
            Map<AnalyticsEventParamName, Object> parameters = createEventParameters();

            parameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_CURRENT_BITRATE, newBitrate);
            parameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PREVIOUS_BITRATE, previousBitrate);

            logEvent(PlaybackAnalyticsEventName.PLAYBACK_RENDITION_CHANGE, parameters);
            // Started after logging, so the next events measure time since this rendition change.
            timeSinceLastBitrateChangeStopwatch.start();
        }
    }

    /**
     * Records the new speed and maxSeekRate in every case, and maps transitions to seek events
     * only once started. For example, 0→4 starts a seek, 4→0 stops it, 4→-2 (product -8) stops and
     * restarts it, and 4→8 logs nothing.
     */
    private void reportPlaybackSpeedChange(Integer newPlaybackSpeed)
    {
        Integer previousPlaybackSpeed = this.currentSpeed;
        this.currentSpeed = newPlaybackSpeed;
        final int absoluteNewPlaybackSpeed = Math.abs(newPlaybackSpeed);
        if (absoluteNewPlaybackSpeed > maxSeekRate)
        {
            maxSeekRate = absoluteNewPlaybackSpeed;
        }
        

        if (!status.isStarted())
        {
            return;
        }

        final boolean seekStarted = previousPlaybackSpeed == 0 && currentSpeed != 0;
        final boolean seekEnded = previousPlaybackSpeed != 0 && currentSpeed == 0;
        // A product below zero means the sign flipped between forward and rewind; a change from or
        // to 0 gives 0 and is handled by the branches above.
        final boolean seekDirectionChanged = currentSpeed * previousPlaybackSpeed < 0;

        if (seekStarted)
        {
            reportSeekStarted();
        }
        else if (seekEnded)
        {
            reportSeekStopped(previousPlaybackSpeed);
        }
        else if(seekDirectionChanged)
        {
            // The previous speed is passed so the stop event reports the old direction;
            // reportSeekStarted then reads the new currentSpeed.
            reportSeekStopped(previousPlaybackSpeed);
            reportSeekStarted();
        }
    }

    /**
     * Logs how long the error page was shown. Nothing is logged unless an error placeholder was
     * recorded and its display stopwatch is running.
     */
    private void reportTimeSincePlaybackErrorOccurs()
    {
        serialQueue.add(new NormalPriorityQueueTask()
        {
            @Override
            public void run()
            {
                final PlaybackErrorPlaceholder playbackErrorPlaceholder = PlaybackEventsReporterImpl.this.playbackErrorPlaceholder;
                if (playbackErrorPlaceholder != null && timeSpentShowingPlaybackErrorStopwatch.isRunning())
                {
                    final Long timeSinceErrorMessageDisplayed = timeSpentShowingPlaybackErrorStopwatch.getElapsedTimeInMillis();
                    final Map<AnalyticsEventParamName, Object> params = createEventParameters();
                    params.put(PlaybackAnalyticsEventParamName.LEGACY_ERROR_CODE, playbackErrorPlaceholder.code());
                    params.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_CODE, playbackErrorPlaceholder.code());
                    params.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_TYPE, playbackErrorPlaceholder.type().getReportingName());
                    params.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_DESCRIPTION, playbackErrorPlaceholder.detailedDescription());
                    // The user message is reported in the current language and also in English and
                    // French, so each error event carries all three texts.
                    params.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE, playbackErrorPlaceholder.errorMessage().get(currentLanguage).getDescription());
                    params.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_EN, playbackErrorPlaceholder.errorMessage().get(Language.ENGLISH).getDescription());
                    params.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_FR, playbackErrorPlaceholder.errorMessage().get(Language.FRENCH).getDescription());
                    params.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_ERROR_MESSAGE_HAS_BEEN_DISPLAYED, timeSinceErrorMessageDisplayed);
                    logEvent(PlaybackAnalyticsEventName.PLAYBACK_ERROR_PAGE_DISMISSED, params);
                }
            }
        });
    }

    /**
     * Ignored unless started. It ends heartbeats, moves to STOPPED, logs the session totals and
     * then completes the reporter.
     */
    private void reportPlaybackStopped()
    {
        if (!status.isStarted())
        {
            return;
        }

        // Both elapsed times are read before anything else changes, so the totals below use one
        // consistent moment.
        Long timeSinceStarted= timeSinceStartedStopwatch.getElapsedTimeInMillis();
        Long timeSinceRequested = timeSinceRequestedStopwatch.getElapsedTimeInMillis();
        Map<AnalyticsEventParamName, Object> params = createEventParameters();
        heartbeatSubscriptionManager.cancel();
        status = PlaybackEventsReporterStatus.STOPPED;

        // Difference of the two clocks; for example, 65000 ms since requested and 60000 ms since
        // started gives 5000. Either clock being null gives 0.
        params.put(PlaybackAnalyticsEventParamName.LEGACY_INITIAL_BUFFERING_DURATION, (timeSinceStarted == null || timeSinceRequested == null) ? 0 : timeSinceRequested - timeSinceStarted);
        params.put(PlaybackAnalyticsEventParamName.LEGACY_RE_BUFFERING_COUNT, bufferingCount);
        params.put(PlaybackAnalyticsEventParamName.LEGACY_RE_BUFFERING_DURATION, bufferingDuration);
        // Share of time since start spent rebuffering; for example, 1500 ms over 60000 ms gives
        // 0.025, and a null or non-positive start time gives 0.
        params.put(PlaybackAnalyticsEventParamName.LEGACY_RE_BUFFERING_DURATION_RATIO, (timeSinceStarted == null || timeSinceStarted <= 0) ? 0 : bufferingDuration / (double) timeSinceStarted);

        logEventForPlayable(PlaybackAnalyticsEventName.PLAYBACK_STOP, playable, params);
        // Completion comes last so observers of isCompleted see it only after the stop event has
        // been handed to the logger.
        completeEventReporter();
    }

    private void reportUpdateSessionFailOpen()
    {
        logEvent(PlaybackAnalyticsEventName.PLAYBACK_SESSION_UPDATE_FAIL_OPEN, createEventParameters());
    }

    /**
     * Public entry point that may be called from any thread; the work is queued on serialQueue,
     * and events are logged only once playback has been requested.
     */
    @Override
    public void reportAdReportingSuccess(final String adReportingUrl)
    {
        serialQueue.add(new NormalPriorityQueueTask()
        {
            @Override
            public void run()
            {
                if (!status.isRequested())
                {
                    return;
                }

                final Map<AnalyticsEventParamName, Object> params = createEventParameters();
                params.put(PlaybackAnalyticsEventParamName.PLAYBACK_AD_REPORTING_URL, adReportingUrl);
                logEvent(PlaybackAnalyticsEventName.PLAYBACK_AD_REPORTED, params);
            }
        });
    }

    @Override
    public void reportAdReportingError(final String adReportingUrl)
    {
        serialQueue.add(new NormalPriorityQueueTask()
        {
            @Override
            public void run()
            {
                if (!status.isRequested())
                {
                    return;
                }

                final Map<AnalyticsEventParamName, Object> params = createEventParameters();
                params.put(PlaybackAnalyticsEventParamName.PLAYBACK_AD_REPORTING_URL, adReportingUrl);
                logEvent(PlaybackAnalyticsEventName.PLAYBACK_AD_REPORTING_ERROR, params);
            }
        });
    }

    /**
     * Live-pause auto-resume is logged only for a started session.
     */
    @Override
    public void reportLivePauseAutoResume()
    {
        serialQueue.add(new NormalPriorityQueueTask()
        {
            @Override
            public void run()
            {
                if (!status.isStarted())
                {
                    return;
                }

                final Map<AnalyticsEventParamName, Object> params = createEventParameters();
                logEvent(PlaybackAnalyticsEventName.PLAYBACK_LIVE_PAUSE_AUTO_RESUME, params);
            }
        });
    }

    /**
     * Not gated on status, so a mismatch is logged in any state, including before a request.
     */
    public void reportAudioConfigMismatch()
    {
        serialQueue.add(new NormalPriorityQueueTask()
        {
            @Override
            public void run()
            {
                final Map<AnalyticsEventParamName, Object> params = createEventParameters();
                logEvent(PlaybackAnalyticsEventName.PLAYBACK_ERROR_AUDIO_CONFIG_MISMATCH, params);
            }
        });
    }

    /**
     * Logs a stream failure with the current error type and code, if any. streamFailureData has
     * already been set by the caller, so the streaming URL and failure count are in the general
     * parameters.
     */
    private void reportStreamFailure()
    {
        Map<AnalyticsEventParamName, Object> params = createEventParameters();

        PlaybackErrorPlaceholder errorPlaceholder = playbackErrorPlaceholder;
        if (errorPlaceholder != null)
        {
            params.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_TYPE, errorPlaceholder.type().getReportingName());
            params.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_CODE, errorPlaceholder.code());
        }

        // Started only if idle, so the time reported on resume is measured from the first failure
        // since the last resume, not the latest one.
        if (!timeSinceLastStreamFailure.isRunning()) {
            timeSinceLastStreamFailure.start();
        }

        logEvent(PlaybackAnalyticsEventName.STREAM_FAILURE, params);
    }

    /**
     * Logs the time since the first failure after the last resume, or 0 if no failure clock is
     * running, then resets the clock so the next failure starts a fresh measurement.
     */
    private void reportStreamFailureResumed()
    {
        Map<AnalyticsEventParamName, Object> params = createEventParameters();

        params.put(PlaybackAnalyticsEventParamName.TIME_SINCE_LAST_STREAM_FAILURE,
                timeSinceLastStreamFailure.getElapsedTimeInMillis() != null ? timeSinceLastStreamFailure.getElapsedTimeInMillis() : 0);

        if (timeSinceLastStreamFailure.isRunning()) {
            timeSinceLastStreamFailure.reset();
        }

        logEvent(PlaybackAnalyticsEventName.STREAM_FAILURE_RESUMED, params);
    }

    /**
     * Sets ERROR for any prior state and stops heartbeats. The same parameter map is then logged
     * under both the legacy and current error event names.
     */
    private void reportPlaybackError()
    {
        // Built before the status change, so the parameters describe the state playback was in
        // when the error came.
        Map<AnalyticsEventParamName, Object> params = createEventParameters();

        heartbeatSubscriptionManager.cancel();
        status = PlaybackEventsReporterStatus.ERROR;

        final PlaybackErrorPlaceholder errorPlaceholder = playbackErrorPlaceholder;
        if (errorPlaceholder != null)
        {
            params.put(PlaybackAnalyticsEventParamName.LEGACY_ERROR_CODE, errorPlaceholder.code());
            params.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_CODE, errorPlaceholder.code());
            params.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_TYPE, errorPlaceholder.type().getReportingName());

            params.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_TITLE_EN, errorPlaceholder.errorMessage().get(Language.ENGLISH).getTitle());
            params.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_TITLE_FR, errorPlaceholder.errorMessage().get(Language.FRENCH).getTitle());

            params.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_DESCRIPTION, errorPlaceholder.detailedDescription());
            params.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE, errorPlaceholder.errorMessage().get(currentLanguage).getDescription());
            params.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_EN, errorPlaceholder.errorMessage().get(Language.ENGLISH).getDescription());
            params.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_FR, errorPlaceholder.errorMessage().get(Language.FRENCH).getDescription());
            params.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_MESSAGES_RESOLVER_SOURCE, errorPlaceholder.errorMessageResolverSource().getKey());
            params.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_USER_DISPLAYED_URL_SOURCE, errorPlaceholder.supportUrlResolverSource().getKey());
        }
        // Organization is added even when there is no placeholder; it is an empty string if the TV
        // account had none.
        params.put(PlaybackAnalyticsEventParamName.ORGANIZATION, this.organization);

        logEvent(PlaybackAnalyticsEventName.LEGACY_PLAYBACK_ERROR, params);

        logEvent(PlaybackAnalyticsEventName.PLAYBACK_ERROR, params);
    }

    private void reportPlaybackErrorRetry()
    {
        Map<AnalyticsEventParamName, Object> params = createEventParameters();
        logEvent(PlaybackAnalyticsEventName.PLAYBACK_ERROR_RETRY, params);
    }

    private void reportHasExternalProtection(boolean hasExternalProtection)
    {
        Map<AnalyticsEventParamName, Object> params = createEventParameters();
        params.put(PlaybackAnalyticsEventParamName.PLAYBACK_HAS_SUFFICIENT_EXTERNAL_PROTECTION, String.valueOf(hasExternalProtection));
        logEvent(PlaybackAnalyticsEventName.PLAYBACK_HAS_SUFFICIENT_EXTERNAL_PROTECTION, params);
    }

    private void reportDisplayNotAuthorizedToPlayProtectedContent()
    {
        Map<AnalyticsEventParamName, Object> params = createEventParameters();
        logEvent(PlaybackAnalyticsEventName.PLAYBACK_DISPLAY_NOT_AUTHORIZED_TO_PLAY_PROTECTED_CONTENT, params);
    }

    /**
     * Only a started session can enter SWITCHING_STREAM. The pause buffer type comes from the
     * caller, which computes it before updating the buffer flags.
     */
    private void reportSwitchingStreamStart(PauseBufferType pauseBufferType)
    {
        if (!status.isStarted())
        {
            return;
        }

        Map<AnalyticsEventParamName, Object> params = createEventParameters();
        // Saved so reportSwitchingStreamEnd can return to the exact prior state, such as PAUSED,
        // and not only to STARTED.
        statusBeforeStreamSwitch = status;
        status = PlaybackEventsReporterStatus.SWITCHING_STREAM;
        params.put(PlaybackAnalyticsEventParamName.PLAYBACK_MANIFEST_DURATION_IN_SECONDS, manifestDurationInSeconds);
        params.put(PlaybackAnalyticsEventParamName.PLAYBACK_PAUSE_BUFFER_TYPE, pauseBufferType.getKey());
        logEvent(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_START, params);
    }

    /**
     * Ignored unless a switch is in progress, so repeated combine-latest emissions after the end
     * do not log again.
     */
    private void reportSwitchingStreamEnd(Long switchStreamDurationInMilliseconds)
    {
        if (!status.isSwitchingStream())
        {
            return;
        }

        Map<AnalyticsEventParamName, Object> params = createEventParameters();

        status = statusBeforeStreamSwitch;

        params.put(PlaybackAnalyticsEventParamName.PLAYBACK_MANIFEST_DURATION_IN_SECONDS, manifestDurationInSeconds);
        params.put(PlaybackAnalyticsEventParamName.PLAYBACK_SWITCH_STREAM_DURATION_IN_MILLISECONDS, switchStreamDurationInMilliseconds);
        // Read after UseLongPauseBufferCallback stored the new flags, so the end event reports the
        // buffer type now in use.
        params.put(PlaybackAnalyticsEventParamName.PLAYBACK_PAUSE_BUFFER_TYPE, getPauseBufferType().getKey());
        logEvent(PlaybackAnalyticsEventName.PLAYBACK_SWITCHING_STREAM_END, params);
    }

    /**
     * Builds a new map for each event, so callers can add fields without affecting other events;
     * the general fields come first, then the status-dependent ones.
     */
    private Map<AnalyticsEventParamName, Object> createEventParameters()
    {
        Map<AnalyticsEventParamName, Object> eventParameters = new HashMap<>();
        addGeneralContextEventParameters(eventParameters);
        addPlaybackContextEventParameters(eventParameters);
        return eventParameters;
    }

    /**
     * Which fields appear depends on the current status predicates, so the order of status changes
     * and map building in each report method decides what an event contains.
     */
    private void addPlaybackContextEventParameters(Map<AnalyticsEventParamName, Object> eventParameters)
    {
        eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_PLAY_INTENT, timeSincePlayIntentStopwatch.getElapsedTimeInMillis());
        // A bandwidth estimate of 0, the default, is left out instead of being sent as zero.
        if (bandwidthEstimateInKbps > 0)
        {
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_BANDWIDTH_ESTIMATE_KBPS, bandwidthEstimateInKbps);
        }
        if (status.isRequested())
        {
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_REQUESTED, timeSinceRequestedStopwatch.getElapsedTimeInMillis());
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_LAST_HEARTBEAT, timeSinceLastHeartbeatStopwatch.getElapsedTimeInMillis());
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_FRAME_DROP_COUNT, droppedFrames);
            // Total frames are left out while 0, but dropped frames are always sent once
            // requested.
            if (totalFrames > 0)
            {
                eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_FRAME_TOTAL_COUNT, totalFrames);
            }
        }
        if (status.isStarted())
        {
            Long timeSinceStarted = timeSinceStartedStopwatch.getElapsedTimeInMillis();

            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_CURRENT_BITRATE, currentBitrate);
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_LAST_BITRATE_CHANGE, timeSinceLastBitrateChangeStopwatch.getElapsedTimeInMillis());
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_STARTED, timeSinceStartedStopwatch.getElapsedTimeInMillis());
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_BUFFERING_COUNT, bufferingCount);
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_BUFFERING_DURATION, bufferingDuration);
            // Same ratio as in the stop event, recomputed for each started-phase event.
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_BUFFERING_DURATION_RATIO, (timeSinceStarted == null || timeSinceStarted <= 0) ? 0 : bufferingDuration / (double)timeSinceStarted);
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_AV_SYNC_DIFF, avSyncDiffInMillis);
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_LANGUAGE, language);
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_CODEC, codec.getKey());

            if (isTunnelingEnabled.isPresent()) {
                eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_IS_TUNNELING_ENABLED, isTunnelingEnabled.get());
            }

            final PauseBufferType pauseBufferType = getPauseBufferType();
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PAUSE_BUFFER_TYPE, pauseBufferType.getKey());
        }
        if (status.isBuffering())
        {
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_BUFFERING_BEGIN, timeSpentBufferingStopwatch.getElapsedTimeInMillis());
        }
        if (status.isPaused())
        {
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_PAUSED, timeSpentPausedStopwatch.getElapsedTimeInMillis());
        }
        if (status.isSeeking())
        {
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_SEEK_BEGIN, timeSpentSeekingStopwatch.getElapsedTimeInMillis());
        }
        final Long timeSincePlayLastEventInMillis = playTimeSinceLastEventStopwatch.getElapsedTimeInMillis();
        // Time played since the previous event, read before updatePlayDuration restarts or resets
        // that stopwatch; 0 when it is not running.
        eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAY_TIME_SINCE_LAST_EVENT, timeSincePlayLastEventInMillis != null ? timeSincePlayLastEventInMillis : 0);
    }

    /**
     * UNKNOWN when no long-pause-buffer config exists; otherwise LONG or SHORT depending on
     * whether the long buffer is in use.
     */
    private PauseBufferType getPauseBufferType() {
        if (hasLongPauseBufferConfig)
        {
            return isUsingLongPauseBuffer ? PauseBufferType.LONG : PauseBufferType.SHORT;
        }

        return PauseBufferType.UNKNOWN;
    }

    /**
     * Fields sent with every event no matter the status, each taken from the latest value a
     * callback recorded.
     */
    private void addGeneralContextEventParameters(Map<AnalyticsEventParamName, Object> eventParameters)
    {
        // Timestamp of when the event was built, formatted as ISO 8601 from the injected date
        // provider.
        eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ORIGINAL_TIMESTAMP, dateFormatter.formatIso8601Date(dateProvider.now()));
        eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_TV_ACCOUNT_OVERRIDE, playbackTvAccountOverride);
        eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_MEDIA_OUTPUT_TARGET, outputTarget);
        eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_NAME, assetName);
        eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_TYPE, playable.getPlaybackSessionType().getTypeCode());
        eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PRODUCT_TYPE, playable.getProductTypeForAnalytics().getKey());
        eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYHEAD_POSITION, contentPosition);
        eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_IS_PICTURE_IN_PICTURE_ACTIVE, isPictureInPictureActive);
        eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_CHANNEL_ID, playable.getChannelIdForAnalytics());
        final int channelNumber = playable.getChannelNumber();
        // Channel number 0 is treated as "no channel" and left out.
        if (channelNumber != 0)
        {
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_CHANNEL_NUMBER, channelNumber);
        }

        if (streamFailureData.isPresent()) {
            eventParameters.put(PlaybackAnalyticsEventParamName.STREAMING_URL, streamFailureData.get().streamingUrl());
            eventParameters.put(PlaybackAnalyticsEventParamName.STREAM_FAILURE_COUNT, streamFailureData.get().streamFailureCount());
        }

        // With an analytics context the asset ID and streaming details come from the context;
        // without one, only the playable's own asset ID is sent.
        if (playbackSessionAnalyticsContext != null)
        {
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_ID, playbackSessionAnalyticsContext.assetId());
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_STREAMING_ID, playbackSessionAnalyticsContext.streamingId());
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_STREAMING_URL_TYPE, playbackSessionAnalyticsContext.streamingUrlType().getKey());
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_CDN_URL, playbackSessionAnalyticsContext.cdnUrl());
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_CDN_PROVIDER, playbackSessionAnalyticsContext.cdnProvider());
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_TYPE, playbackSessionAnalyticsContext.playerType().toString());
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PROVIDER_ID, playable.getProviderId());
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_POLICY_ASSET_ID, playbackSessionAnalyticsContext.policyAssetId());
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PROGRAMMING_ID, playbackSessionAnalyticsContext.programmingId());
        }
        else
        {
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_ID, playable.getAssetId());
        }

        // Live sessions report time shift; all other session types report content duration.
        if (playable.getPlaybackSessionType().isLivePlaybackSessionType())
        {
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_LIVE_TIME_SHIFT, timeShift);
        }
        else
        {
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_CONTENT_DURATION, contentDuration);
        }

        // Widevine levels are sent only after player info has arrived, and the original level only
        // if the provider reported one.
        if (playerInfo != null)
        {
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_NAME, playerInfo.name().toString());
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_VERSION, playerInfo.version());
            eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_WIDEVINE_SECURITY_LEVEL, widevineSecurityLevelSelector.securityLevel().getValue());

            if (originalWidevineSecurityLevel != null)
            {
                eventParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ORIGINAL_WIDEVINE_SECURITY_LEVEL, originalWidevineSecurityLevel.getValue());
            }
        }
    }
    
    /**
     * Every logged event goes through updatePlayDuration first, so PLAYBACK_DURATION stays
     * cumulative across all event types.
     */
    private void logEvent(AnalyticsEventName eventName, Map<AnalyticsEventParamName, Object> parameters)
    {
        updatePlayDuration(parameters);
        analyticsLogger.logAnalyticsEvent(eventName, parameters);
    }
    
    /**
     * Same as logEvent, but the logger also receives the playable and the current analytics
     * context, which may still be null.
     */
    private void logEventForPlayable(AnalyticsEventName eventName, Playable playable, Map<AnalyticsEventParamName, Object> parameters)
    {
        updatePlayDuration(parameters);
        analyticsLogger.logAnalyticsEventForPlayable(eventName, playable, playbackSessionAnalyticsContext, parameters);
    }
    
    /**
     * Adds the play time since the last event to the running total, then restarts the clock if the
     * status counts as playing and stops it otherwise. For example, 4000 ms played since the last
     * event on a 10000 ms total gives 14000.
     */
    private void updatePlayDuration(Map<AnalyticsEventParamName, Object> parameters)
    {
        final Long playDurationMilliLastTime = playTimeSinceLastEventStopwatch.getElapsedTimeInMillis();
        if (playDurationMilliLastTime != null)
        {
            // intValue is used because the running total is an int of milliseconds.
            playDurationMilli += playDurationMilliLastTime.intValue();
        }

        if (status.isPlaying())
        {
            playTimeSinceLastEventStopwatch.start();
        }
        else
        {
            // Reset rather than started, so paused, stopped or error time is not counted as play
            // time at the next event.
            playTimeSinceLastEventStopwatch.reset();
        }

        parameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_DURATION, playDurationMilli);
    }

    /**
     * Emits false until completeEventReporter runs, then true.
     */
    @Override
    public SCRATCHObservable<Boolean> isCompleted()
    {
        return isCompleted;
    }

    /*
       Callbacks
     */

    private static class UseLongPauseBufferCallback implements SCRATCHConsumer2<SCRATCHObservableCombineLatest.LatestValues, PlaybackEventsReporterImpl>
    {
        /**
         * The same observable instances given to the combine-latest builder; LatestValues.from
         * looks values up by these references.
         */
        private final SCRATCHObservable<Boolean> useLongPauseBufferObservable;
        private final SCRATCHObservable<Boolean> hasLongPauseBufferConfigObservable;

        private UseLongPauseBufferCallback(SCRATCHObservable<Boolean> useLongPauseBufferObservable, SCRATCHObservable<Boolean> hasLongPauseBufferConfigObservable)
        {
            this.useLongPauseBufferObservable = useLongPauseBufferObservable;
            this.hasLongPauseBufferConfigObservable = hasLongPauseBufferConfigObservable;
        }

        /**
         * Reads the buffer type before storing the new flags, so a switch start reports the type
         * in effect before this change; a start is reported only when the long buffer is both
         * configured and in use.
         */
        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues, PlaybackEventsReporterImpl parent)
        {
            final boolean useLongPauseBuffer = latestValues.from(useLongPauseBufferObservable);
            final boolean hasLongPauseBufferConfig = latestValues.from(hasLongPauseBufferConfigObservable);
            final PauseBufferType pauseBufferType = parent.getPauseBufferType();

            parent.isUsingLongPauseBuffer = useLongPauseBuffer;
            parent.hasLongPauseBufferConfig = hasLongPauseBufferConfig;

            if (useLongPauseBuffer && hasLongPauseBufferConfig)
            {
                parent.reportSwitchingStreamStart(pauseBufferType);
            }
        }
    }

    /**
     * Carries the formatted start time into a one-shot subscription that pushes it to the provider
     * as debug information.
     */
    private static class UpdateVideoStartTimeDebugInformationCallback implements SCRATCHConsumer<PlaybackInfoProvider>
    {
        private final String videoStartTime;

        private UpdateVideoStartTimeDebugInformationCallback(String videoStartTime)
        {
            this.videoStartTime = videoStartTime;
        }

        @Override
        public void accept(PlaybackInfoProvider playbackInfoProvider)
        {
            playbackInfoProvider.notifyDebugInformation(TiCoreLocalizedStrings.PLAYBACK_DEBUG_INFORMATION_VIDEO_START_TIME_MASK, videoStartTime);
        }
    }

    /**
     * Stores the optional as received, so an empty value removes the tunneling parameter from
     * later events.
     */
    private static class TunnelingCallback implements SCRATCHConsumer2<SCRATCHOptional<Boolean>, PlaybackEventsReporterImpl> {
        @Override
        public void accept(SCRATCHOptional<Boolean> isTunnelingEnabled, PlaybackEventsReporterImpl parent) {
            parent.isTunnelingEnabled = isTunnelingEnabled;
        }
    }

    private static class TotalFramesCallback implements SCRATCHConsumer2<Integer, PlaybackEventsReporterImpl>
    {
        @Override
        public void accept(Integer totalFrames, PlaybackEventsReporterImpl parent)
        {
            parent.totalFrames = totalFrames;
        }
    }

    private static class SwitchStreamDurationCallback implements SCRATCHConsumer2<SCRATCHObservableCombineLatest.LatestValues, PlaybackEventsReporterImpl>
    {
        private final SCRATCHObservable<Boolean> useLongPauseBufferObservable;
        private final SCRATCHObservable<Boolean> hasLongPauseBufferConfigObservable;
        private final SCRATCHObservable<Long> switchStreamDurationObservable;
        private final SCRATCHObservable<Boolean> isSwitchingToLongBufferObservable;

        private SwitchStreamDurationCallback(SCRATCHObservable<Boolean> useLongPauseBufferObservable,
                                             SCRATCHObservable<Boolean> hasLongPauseBufferConfigObservable,
                                             SCRATCHObservable<Long> switchStreamDurationObservable,
                                             SCRATCHObservable<Boolean> isSwitchingToLongBufferObservable) {
            this.useLongPauseBufferObservable = useLongPauseBufferObservable;
            this.hasLongPauseBufferConfigObservable = hasLongPauseBufferConfigObservable;
            this.switchStreamDurationObservable = switchStreamDurationObservable;
            this.isSwitchingToLongBufferObservable = isSwitchingToLongBufferObservable;
        }

        /**
         * A switch ends when the long buffer is configured and in use and the provider says it is
         * no longer switching; reportSwitchingStreamEnd ignores this unless a switch is in
         * progress.
         */
        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues, PlaybackEventsReporterImpl parent)
        {
            final boolean useLongPauseBuffer = latestValues.from(useLongPauseBufferObservable);
            final boolean hasLongPauseBufferConfig = latestValues.from(hasLongPauseBufferConfigObservable);
            final Long switchStreamDurationInMilliseconds = latestValues.from(switchStreamDurationObservable);
            final boolean isSwitchingToLongBuffer = latestValues.from(isSwitchingToLongBufferObservable);

            if (useLongPauseBuffer && hasLongPauseBufferConfig && !isSwitchingToLongBuffer) {
                parent.reportSwitchingStreamEnd(switchStreamDurationInMilliseconds);
            }
        }
    }

    /**
     * Runs with a child subscription manager per asset name, so the analytics-context subscription
     * it makes is replaced when a new asset name arrives.
     */
    private static class RequiredParametersCallback implements SCRATCHConsumer3<String, SCRATCHSubscriptionManager, PlaybackEventsReporterImpl>
    {
        @Override
        public void accept(String assetName, SCRATCHSubscriptionManager subscriptionManager, PlaybackEventsReporterImpl parent)
        {
            parent.assetName = assetName;
            parent.playbackSessionAnalyticsContextObservable
                    .observeOn(parent.serialQueue)
                    .subscribe(subscriptionManager, parent, new PlaybackSessionAnalyticsContextCallback());
        }


        private static class PlaybackSessionAnalyticsContextCallback implements SCRATCHConsumer2<PlaybackSessionAnalyticsContext, PlaybackEventsReporterImpl>
        {
            @Override
            public void accept(PlaybackSessionAnalyticsContext playbackSessionSettings, PlaybackEventsReporterImpl parent)
            {
                // The context is stored before the gate opens, so the first player state processed
                // already sees the context in its parameters.
                parent.playbackSessionAnalyticsContext = playbackSessionSettings;
                parent.receivedRequiredParameters.notifyEventIfChanged(true);
            }
        }
    }

    /**
     * Turns player states into lifecycle calls. PLAY_READY, PLAY_STARTED and DRM_REPROVISIONING
     * are always handled; the other states are handled only outside fast mode.
     */
    private static class ReportVideoPlayerState implements SCRATCHConsumer2<VideoPlayerState, PlaybackEventsReporterImpl>
    {
        /**
         * Held weakly so this long-lived callback does not keep the attach-scope manager alive; it
         * is used only for the debug-information subscription.
         */
        private final SCRATCHWeakReference<SCRATCHSubscriptionManager> weakSubscriptionManager;

        private ReportVideoPlayerState(SCRATCHSubscriptionManager subscriptionManager)
        {
            this.weakSubscriptionManager = new SCRATCHWeakReference<>(subscriptionManager);
        }

        @Override
        public void accept(VideoPlayerState videoPlayerState, PlaybackEventsReporterImpl parent)
        {
            if (videoPlayerState == VideoPlayerState.PLAY_READY)
            {
                parent.reportPlaybackRequested();
            }
            else if (videoPlayerState == VideoPlayerState.PLAY_STARTED)
            {
                parent.reportPlaybackStarted(weakSubscriptionManager);

                // On each start, any pending resume lookup is cancelled and replaced, so only the
                // latest start reports a stream-failure recovery.
                SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
                parent.reportStreamFailureResumedSubscriptionManager.cancel();
                parent.reportStreamFailureResumedSubscriptionManager = subscriptionManager;
                parent.streamFailureDataObservable.first()
                        .observeOn(parent.serialQueue)
                        .subscribe(subscriptionManager, parent, new ReportStreamFailureResumed());
            }
            else if (videoPlayerState == VideoPlayerState.DRM_REPROVISIONING) {
                parent.reportDrmReprovisioning();
            }
            // If playing in fast mode, fast mode metrics have priority over playing or buffering
            else if (!parent.isInFastMode.getValue())
            {
                switch (videoPlayerState)
                {
                    case BUFFERING_STARTED:
                        parent.reportBufferingStarted();
                        break;
                    case BUFFERING_STOPPED:
                        parent.reportBufferingStopped();
                        break;
                    case SEEK_STARTED:
                        parent.reportSeekStarted();
                        break;
                    case SEEK_STOPPED:
                        parent.reportSeekStopped(0);
                        break;
                    case PLAY_PAUSED:
                        parent.reportPlaybackPaused();
                        break;
                    case PLAY_RESUMED:
                        parent.reportPlaybackResumed();
                        break;
                }
            }
        }

        /**
         * Records the latest failure data for the general parameters, and logs a resume only when
         * at least one failure was counted.
         */
        private static class ReportStreamFailureResumed implements SCRATCHConsumer2<SCRATCHOptional<StreamFailureData>, PlaybackEventsReporterImpl> {
            @Override
            public void accept(SCRATCHOptional<StreamFailureData> streamFailureData, PlaybackEventsReporterImpl parent) {
                parent.streamFailureData = streamFailureData;

                if (streamFailureData.isPresent() && streamFailureData.get().streamFailureCount() > 0) {
                    parent.reportStreamFailureResumed();
                }
            }
        }
    }

    /**
     * The count value is not used; each emission logs one fail-open event.
     */
    private static class ReportUpdateSessionFailOpen implements SCRATCHConsumer2<Integer, PlaybackEventsReporterImpl>
    {
        @Override
        public void accept(Integer failOpenCount, PlaybackEventsReporterImpl parent)
        {
            parent.reportUpdateSessionFailOpen();
        }
    }

    /**
     * Receives only the first true value, as set up in subscribeToPlaybackSessionStopped.
     */
    private static class ReportPlaybackStoppedOnPlaybackSessionStopped implements SCRATCHConsumer2<Boolean, PlaybackEventsReporterImpl>
    {
        @Override
        public void accept(Boolean isPlaybackSessionStopped, PlaybackEventsReporterImpl parent)
        {
            parent.reportPlaybackStopped();
        }
    }

    /**
     * Stores the placeholder before reporting so the error parameters and the later dismissal
     * report can read it; the display stopwatch starts at the same moment.
     */
    private static class ReportPlaybackError implements SCRATCHConsumer2<PlaybackErrorPlaceholder, PlaybackEventsReporterImpl>
    {
        @Override
        public void accept(PlaybackErrorPlaceholder playbackErrorPlaceholder, PlaybackEventsReporterImpl parent)
        {
            parent.playbackErrorPlaceholder = playbackErrorPlaceholder;

            parent.timeSpentShowingPlaybackErrorStopwatch.start();
            parent.reportPlaybackError();

            // Replaces any pending failure lookup with a new one that takes the next
            // stream-failure value, so two errors in a row do not both wait.
            SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
            parent.reportStreamFailureSubscriptionManager.cancel();
            parent.reportStreamFailureSubscriptionManager = subscriptionManager;
            parent.streamFailureDataObservable.first()
                    .observeOn(parent.serialQueue)
                    .subscribe(subscriptionManager, parent, new ReportStreamFailure());
        }

        /**
         * Records the failure data, empty or not, and logs a stream failure only when data is
         * present.
         */
        private static class ReportStreamFailure implements SCRATCHConsumer2<SCRATCHOptional<StreamFailureData>, PlaybackEventsReporterImpl> {
            @Override
            public void accept(SCRATCHOptional<StreamFailureData> streamFailureData, PlaybackEventsReporterImpl parent) {
                parent.streamFailureData = streamFailureData;

                if (streamFailureData.isPresent()) {
                    parent.reportStreamFailure();
                }
            }
        }
    }

    private static class PlayerInfoCallback implements SCRATCHConsumer2<PlayerInfo, PlaybackEventsReporterImpl>
    {
        @Override
        public void accept(PlayerInfo playerInfo, PlaybackEventsReporterImpl parent)
        {
            parent.playerInfo = playerInfo;
        }
    }

    /**
     * Failed speed states are dropped here because the stream reaches serialQueue without an
     * isSuccess filter.
     */
    private static class PlaybackSpeedCallback implements SCRATCHConsumer2<SCRATCHStateData<Integer>, PlaybackEventsReporterImpl>
    {
        @Override
        public void accept(SCRATCHStateData<Integer> playbackSpeedData, PlaybackEventsReporterImpl parent)
        {
            if (playbackSpeedData.isSuccess())
            {
                parent.reportPlaybackSpeedChange(playbackSpeedData.getNonNullData());
            }
        }
    }

    private static class PlatformMaxTimeshiftCallback implements SCRATCHConsumer2<Integer, PlaybackEventsReporterImpl>
    {
        @Override
        public void accept(Integer manifestDurationInSeconds, PlaybackEventsReporterImpl parent)
        {
            parent.manifestDurationInSeconds = manifestDurationInSeconds;
        }
    }

    private static class OriginalWidevineSecurityLevelConsumer implements SCRATCHConsumer2<WidevineSecurityLevelSelector.SecurityLevel, PlaybackEventsReporterImpl>
    {
        @Override
        public void accept(WidevineSecurityLevelSelector.SecurityLevel securityLevel, PlaybackEventsReporterImpl parent)
        {
            parent.originalWidevineSecurityLevel = securityLevel;
        }
    }

    /**
     * Timer callback built on the weak-parent base class; each firing hands off to
     * reportHeartbeat, which queues the actual work.
     */
    private static class OnNewHeartbeatTimerCompletion extends SCRATCHTimerCallbackWithWeakParent<PlaybackEventsReporterImpl>
    {
        private OnNewHeartbeatTimerCompletion(PlaybackEventsReporterImpl parent)
        {
            super(parent);
        }

        @Override
        protected void onTimeCompletion(PlaybackEventsReporterImpl parent)
        {
            parent.reportHeartbeat();
        }
    }

    /**
     * Base for the anonymous tasks in this class: it fixes NORMAL priority and leaves run() to
     * each subclass.
     */
    private abstract static class NormalPriorityQueueTask implements SCRATCHQueueTask
    {
        @Override
        public SCRATCHQueueTaskPriority getPriority()
        {
            return SCRATCHQueueTaskPriority.NORMAL;
        }
    }

    private static class MediaOutputTargetCallback implements SCRATCHConsumer2<String, PlaybackEventsReporterImpl>
    {
        @Override
        public void accept(String mediaOutputTarget, PlaybackEventsReporterImpl parent)
        {
            parent.outputTarget = mediaOutputTarget;
        }
    }

    private static class LiveTimeShiftCallback implements SCRATCHConsumer2<Integer, PlaybackEventsReporterImpl>
    {
        @Override
        public void accept(Integer timeShift, PlaybackEventsReporterImpl parent)
        {
            parent.timeShift = timeShift;
        }
    }

    private static class LanguageCallback implements SCRATCHConsumer2<String, PlaybackEventsReporterImpl>
    {
        @Override
        public void accept(final String language, PlaybackEventsReporterImpl parent)
        {
            parent.language = language;
        }
    }

    private static class CodecCallback implements SCRATCHConsumer2<PlaybackInfoProvider.AudioCodec, PlaybackEventsReporterImpl>
    {
        @Override
        public void accept(PlaybackInfoProvider.AudioCodec codec, PlaybackEventsReporterImpl parent)
        {
            parent.codec = codec;
        }
    }

    private static class IsPictureInPictureActiveCallback implements SCRATCHConsumer2<Boolean, PlaybackEventsReporterImpl>
    {
        @Override
        public void accept(Boolean isPictureInPictureActive, PlaybackEventsReporterImpl parent)
        {
            parent.isPictureInPictureActive = isPictureInPictureActive;
        }
    }

    private static class ErrorRetryCallback implements SCRATCHConsumer2<SCRATCHNoContent, PlaybackEventsReporterImpl>
    {
        @Override
        public void accept(SCRATCHNoContent content, PlaybackEventsReporterImpl parent)
        {
            parent.reportPlaybackErrorRetry();
        }
    }

    private static class DroppedFramesCallback implements SCRATCHConsumer2<Integer, PlaybackEventsReporterImpl>
    {
        @Override
        public void accept(Integer droppedFrames, PlaybackEventsReporterImpl parent)
        {
            parent.droppedFrames = droppedFrames;
        }
    }

    /**
     * Maps each non-authorized display state to its event; AUTHORIZED is filtered upstream, and
     * any other value throws UnexpectedEnumValueException.
     */
    private static class DisplayAuthorizationExceptAuthorizedCallback implements SCRATCHConsumer2<DisplayAuthorization, PlaybackEventsReporterImpl>
    {
        @Override
        public void accept(DisplayAuthorization displayAuthorization, PlaybackEventsReporterImpl parent)
        {
            switch (displayAuthorization)
            {
                case DISPLAY_NOT_AUTHORIZED:
                    parent.reportDisplayNotAuthorizedToPlayProtectedContent();
                    break;
                case INSUFFICIENT_EXTERNAL_PROTECTION:
                    parent.reportHasExternalProtection(false);
                    break;
                case SUFFICIENT_EXTERNAL_PROTECTION:
                    parent.reportHasExternalProtection(true);
                    break;
                default:
                    throw new UnexpectedEnumValueException(displayAuthorization);
            }
        }
    }

    private static class CurrentPositionCallback implements SCRATCHConsumer2<Integer, PlaybackEventsReporterImpl>
    {
        @Override
        public void accept(Integer currentPositionInSeconds, PlaybackEventsReporterImpl parent)
        {
            parent.contentPosition = currentPositionInSeconds;
        }
    }

    /**
     * Skips failed states and null data, so currentBitrate never goes back to null after the first
     * real value.
     */
    private static class CurrentBitrateCallback implements SCRATCHConsumer2<SCRATCHStateData<Integer>, PlaybackEventsReporterImpl>
    {
        @Override
        public void accept(SCRATCHStateData<Integer> currentBitrateInKbpsData, PlaybackEventsReporterImpl parent)
        {
            if (currentBitrateInKbpsData.isSuccess() && currentBitrateInKbpsData.getData() != null)
            {
                parent.reportBitrateChanged(currentBitrateInKbpsData.getData());
            }
        }
    }

    private static class ContentDurationCallback implements SCRATCHConsumer2<Integer, PlaybackEventsReporterImpl>
    {
        @Override
        public void accept(Integer contentDurationInSeconds, PlaybackEventsReporterImpl parent)
        {
            parent.contentDuration = contentDurationInSeconds;
        }
    }

    private static class BandwidthEstimateCallback implements SCRATCHConsumer2<Integer, PlaybackEventsReporterImpl>
    {
        @Override
        public void accept(Integer bandwidthEstimateInKbps, PlaybackEventsReporterImpl parent)
        {
            parent.bandwidthEstimateInKbps = bandwidthEstimateInKbps;
        }
    }

    private static class AvSyncDiffInMillisCallback implements SCRATCHConsumer2<Integer, PlaybackEventsReporterImpl>
    {
        @Override
        public void accept(Integer avSyncDiffInMillis, PlaybackEventsReporterImpl parent)
        {
            parent.avSyncDiffInMillis = avSyncDiffInMillis;
        }
    }

    /**
     * Each mismatch notification queues a mismatch event through reportAudioConfigMismatch, which
     * is not gated on status.
     */
    private static class AudioConfigMismatchCallback implements SCRATCHConsumer2<SCRATCHNoContent, PlaybackEventsReporterImpl>
    {
        @Override
        public void accept(SCRATCHNoContent content, PlaybackEventsReporterImpl parent)
        {
            parent.reportAudioConfigMismatch();
        }
    }
}
