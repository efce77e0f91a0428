/*
 * Collects playback metrics that a video player pushes through the notify methods into behavior
 * subjects, and exposes them, along with derived streams, as observables. The constructor builds
 * the derived streams: a max time-shift date from the override or platform value, playback
 * position values that map either the player position or the clock to an EPG time, offset-adjusted
 * position and duration, a list of debug strings, and a smoothed live time shift. The EPG mappers
 * hold the provider weakly and share the initialEpgCurrentTime and currentEpgCurrentTime
 * references with resetAfterStreamChange. A reset first waits for PLAY_STOPPED, then clears the
 * position data and sets up again the one-shot capture of the initial position.
 */
package ca.evtara.fiberemote.ticore.playback.session.impl;

import ca.evtara.fiberemote.ticore.DateUtils;
import ca.evtara.fiberemote.ticore.geometry.Size;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.logging.LivePauseLoggerBuilder;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackError;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackErrorState;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.player.PlayerInfo;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackPositionValues;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackPositionValuesImpl;
import ca.evtara.fiberemote.ticore.playback.widevine.WidevineSecurityLevelSelector;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Each notify method writes one subject, sometimes after filtering or adjusting the value, and the
 * matching getter returns that subject or a stream derived from it, so readers always see the
 * latest value on subscription.
 */
public class PlaybackInfoProviderImpl implements PlaybackInfoProvider
{
    private final Logger logger = LivePauseLoggerBuilder.createLogger(PlaybackInfoProviderImpl.class);

    private final PlaybackSessionType playbackSessionType;
    /**
     * Supplies "now" in two places: the fallback initial EPG time and the max time-shift date.
     */
    private final SCRATCHDateProvider dateProvider;

    /**
     * Holds the player position exactly as reported. absolutePositionInSeconds holds the same
     * value clamped into the playable window when offsets are set: with start 30 and end 600, a
     * raw 10 becomes 30 and a raw 700 becomes 600.
     */
    private final SCRATCHBehaviorSubject<SCRATCHStateData<Integer>> rawPositionInSeconds = SCRATCHObservables.behaviorSubject(SCRATCHStateData.<Integer> createPending());
    private final SCRATCHBehaviorSubject<SCRATCHStateData<Integer>> absolutePositionInSeconds = SCRATCHObservables.behaviorSubject(SCRATCHStateData.<Integer> createPending());
    /**
     * Holds the duration as the player reports it; durationInSeconds turns it into the playable
     * length when offsets are set.
     */
    private final SCRATCHBehaviorSubject<SCRATCHStateData<Integer>> absoluteDurationInSeconds = SCRATCHObservables.behaviorSubject(SCRATCHStateData.<Integer> createPending());
    private final SCRATCHBehaviorSubject<SCRATCHStateData<Float>> playbackRate = SCRATCHObservables.behaviorSubject(SCRATCHStateData.<Float> createPending());
    /**
     * Starts at 0 rather than pending, so subscribers always get a number.
     */
    private final SCRATCHBehaviorSubject<Integer> playbackSpeed = SCRATCHObservables.behaviorSubject(0);
    private final SCRATCHBehaviorSubject<SCRATCHStateData<Integer>> bitrateInKbps = SCRATCHObservables.behaviorSubject(SCRATCHStateData.<Integer> createPending());
    private final SCRATCHBehaviorSubject<SCRATCHOptional<Size>> videoResolution = SCRATCHObservables.behaviorSubject(SCRATCHOptional.<Size> empty());
    private final SCRATCHBehaviorSubject<Integer> droppedFrames = SCRATCHObservables.behaviorSubject(0);
    private final SCRATCHBehaviorSubject<Integer> totalFrames = SCRATCHObservables.behaviorSubject(0);
    private final SCRATCHBehaviorSubject<Integer> bandwidthEstimateInKbps = SCRATCHObservables.behaviorSubject(0);
    private final SCRATCHBehaviorSubject<Integer> avSyncDiffInMillis = SCRATCHObservables.behaviorSubject(0);
    /**
     * The first successful absolute position after construction or after a reset; the
     * position-based EPG mappers measure movement from it.
     */
    private final SCRATCHBehaviorSubject<SCRATCHStateData<Integer>> initialAbsolutePositionInSeconds = SCRATCHObservables.behaviorSubject(SCRATCHStateData.<Integer> createPending());
    /**
     * Created without an initial value, unlike the pending-initialised subjects above; it is only
     * written by notifyMaxTimeShiftInSeconds.
     */
    private final SCRATCHBehaviorSubject<Integer> platformMaxTimeShift = SCRATCHObservables.behaviorSubject();
    private final SCRATCHBehaviorSubject<SCRATCHStateData<KompatInstant>> playbackStartTime = SCRATCHObservables.behaviorSubject(SCRATCHStateData.<KompatInstant> createPending());
    private final SCRATCHBehaviorSubject<VideoPlayerState> videoPlayerState = SCRATCHObservables.behaviorSubject(VideoPlayerState.INITIALIZING);
    private final SCRATCHBehaviorSubject<Integer> skipDelta = SCRATCHObservables.behaviorSubject(0);
    private final SCRATCHBehaviorSubject<String> adEvent = SCRATCHObservables.behaviorSubject();
    private final SCRATCHBehaviorSubject<SCRATCHNoContent> audioConfigMismatch = SCRATCHObservables.behaviorSubject();
    private final SCRATCHBehaviorSubject<SCRATCHOptional<Boolean>> tunneling = SCRATCHObservables.behaviorSubject();
    /**
     * Each change publishes a new unmodifiable copy built by notifyDebugInformation, so a map
     * already handed to subscribers is never changed in place.
     */
    private final SCRATCHBehaviorSubject<Map<LocalizedString, String>> extraDebugInformationObservable = SCRATCHObservables.behaviorSubject(new HashMap<LocalizedString, String>());
    private final SCRATCHBehaviorSubject<SCRATCHStateData<Boolean>> isClosedCaptionsEnabled = SCRATCHObservables.behaviorSubject(SCRATCHStateData.<Boolean> createPending());
    private final SCRATCHBehaviorSubject<SCRATCHStateData<Boolean>> isDescriptiveVideoEnabled = SCRATCHObservables.behaviorSubject(SCRATCHStateData.<Boolean> createPending());
    /**
     * Created without an initial value and written through notifyEvent rather than the IfChanged
     * variant used by most setters.
     */
    private final SCRATCHBehaviorSubject<SCRATCHStateData<PlaybackError>> playbackError = SCRATCHObservables.behaviorSubject();
    /**
     * Written with notifySuccess by notifyPlayerInfo and returned by playerInfo() as a state-data
     * observable.
     */
    private final SCRATCHObservableStateImpl<PlayerInfo> playerInfo =  new SCRATCHObservableStateImpl<PlayerInfo>();
    private final SCRATCHBehaviorSubject<SCRATCHStateData<Integer>> maxSeekPositionInSeconds = SCRATCHObservables.behaviorSubject(SCRATCHStateData.<Integer> createPending());
    private final SCRATCHBehaviorSubject<WidevineSecurityLevelSelector.SecurityLevel> originalWidevineSecurityLevel = SCRATCHObservables.behaviorSubject();
    private final SCRATCHBehaviorSubject<SCRATCHStateData<String>> language = SCRATCHObservables.behaviorSubject(SCRATCHStateData.<String> createPending());
    private final SCRATCHBehaviorSubject<SCRATCHStateData<AudioCodec>> codec = SCRATCHObservables.behaviorSubject(SCRATCHStateData.<AudioCodec> createPending());
    private final SCRATCHBehaviorSubject<Boolean> isUsingPauseBufferObservable = SCRATCHObservables.behaviorSubject();
    private final SCRATCHBehaviorSubject<Boolean> hasLongPauseBufferConfigObservable = SCRATCHObservables.behaviorSubject();
    /**
     * Empty means no override, so MaxTimeShiftDateMapper falls back to the platform value; it is
     * cleared back to empty when the long pause buffer is in use after a stream change.
     */
    private final SCRATCHBehaviorSubject<SCRATCHOptional<Integer>> maxTimeShiftOverride = SCRATCHObservables.behaviorSubject(SCRATCHOptional.<Integer> empty());
    /**
     * The oldest reachable moment: the current time rounded down to the second, minus the max time
     * shift in seconds.
     */
    private final SCRATCHObservable<SCRATCHStateData<KompatInstant>> maxTimeShiftDate;
    private final SCRATCHBehaviorSubject<Long> switchToLongBufferDurationInMilliseconds = SCRATCHObservables.behaviorSubject();
    private final SCRATCHBehaviorSubject<Boolean> isSwitchingToLongBuffer = SCRATCHObservables.behaviorSubject();
    private final SCRATCHBehaviorSubject<SCRATCHNoContent> errorRetry = SCRATCHObservables.behaviorSubject();

    private final SCRATCHObservable<SCRATCHStateData<PlaybackPositionValues>> playbackPositionValues;
    private final SCRATCHObservable<SCRATCHStateData<Integer>> durationInSeconds;
    private final SCRATCHObservable<SCRATCHStateData<Integer>> positionInSeconds;
    private final SCRATCHObservable<SCRATCHStateData<KompatInstant>> epgCurrentTime;
    private final SCRATCHObservable<List<String>> debugInformationObservable;
    private final SCRATCHObservable<SCRATCHStateData<Integer>> liveTimeShiftInSeconds;
    private final SCRATCHObservable<SCRATCHStateData<Boolean>> isLiveTimeShifted;

    /**
     * Set on the first call to computeInitialEpgCurrentTime and then reused, so every mapper
     * measures from the same anchor until resetAfterStreamChange replaces it.
     */
    private final AtomicReference<KompatInstant> initialEpgCurrentTime = new AtomicReference<KompatInstant>(); // initial epgCurrentTime
    /**
     * Written by the two position-based EPG mappers after each result, and read by the clock
     * mapper as the base it counts seconds from.
     */
    private final AtomicReference<KompatInstant> currentEpgCurrentTime = new AtomicReference<KompatInstant>(); // latest epgCurrentTime
    /**
     * May be null; computeInitialEpgCurrentTime then falls back to the current time.
     */
    private final KompatInstant liveBufferInfoEpgCurrentTime;
    /**
     * Zero or less means no start offset; with a positive value, positions are clamped up to it
     * and it is subtracted from published position and seek values.
     */
    private final int playableStartOffsetInSeconds;
    /**
     * Zero or less means no end bound; notifyPositionInSeconds then clamps with Integer.MAX_VALUE
     * and the duration mapper uses the reported duration as the end.
     */
    private final int playableEndOffsetInSeconds;

    /**
     * Lowest position accepted by notifyPositionInSeconds: 1 for live sessions and 0 otherwise, so
     * a live position of 0 is dropped.
     */
    private final int minimumPositionInSeconds;
    /**
     * Lowest platform max time shift accepted by notifyMaxTimeShiftInSeconds, with the same
     * 1-for-live, 0-otherwise rule.
     */
    private final int minimumMaxTimeShiftInSeconds;

    /**
     * Builds every derived stream and starts the one-shot subscriptions that capture the initial
     * absolute position, the playback start time and the switch to the long buffer; the offsets
     * and the session type stay fixed for the life of the instance.
     */
    PlaybackInfoProviderImpl(PlaybackSessionType playbackSessionType, SCRATCHDateProvider dateProvider, SCRATCHClock clock,
                             SCRATCHObservable<Boolean> isInfiniteLiveBufferEnabled, SCRATCHObservable<Integer> timeShiftThresholdObservable,
                             KompatInstant liveBufferInfoStartTime, KompatInstant liveBufferInfoEpgCurrentTime, KompatInstant npvrAssetStartTime,
                             int playableStartOffsetInSeconds, int playableEndOffsetInSeconds, SCRATCHObservable<PlaybackErrorState> playbackErrorStateObservable)
    {
        this.playbackSessionType = playbackSessionType;
        this.dateProvider = dateProvider;
        this.liveBufferInfoEpgCurrentTime = liveBufferInfoEpgCurrentTime;
        this.playableStartOffsetInSeconds = playableStartOffsetInSeconds;
        this.playableEndOffsetInSeconds = playableEndOffsetInSeconds;

        // The one-shot and long-buffer subscriptions below are registered with this local manager.
        final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

        minimumPositionInSeconds = playbackSessionType.isLivePlaybackSessionType() ? 1 : 0;
        minimumMaxTimeShiftInSeconds = playbackSessionType.isLivePlaybackSessionType() ? 1 : 0;

        // Recomputed whenever either the override or the platform value changes, reading
        // dateProvider.now() at that moment; distinctUntilChanged drops repeats that give the same
        // rounded date.
        maxTimeShiftDate = new SCRATCHObservableCombinePair<SCRATCHOptional<Integer>, Integer>(maxTimeShiftOverride, platformMaxTimeShift)
                .map(new MaxTimeShiftDateMapper(logger, dateProvider))
                .distinctUntilChanged()
                .share();

        // Refresh the max timeshift when the override changes
        final SCRATCHObservable<SCRATCHStateData<KompatInstant>> initialMaxTimeShiftStateData = new SCRATCHObservableCombinePair<SCRATCHStateData<KompatInstant>, SCRATCHOptional<Integer>>(maxTimeShiftDate, maxTimeShiftOverride)
                .map(new UpdateInitialMaxTimeShiftOnOverrideChange())
                .distinctUntilChanged();

        // True only while the error state is exactly SHOULD_TICK_WITH_CLOCK; every other state,
        // ERROR included, maps to false.
        final SCRATCHObservable<Boolean> shouldTickWithClock = playbackErrorStateObservable.map(SCRATCHMappers.isEqualTo(PlaybackErrorState.SHOULD_TICK_WITH_CLOCK));

        // switchMap rebuilds the source each time the tick-with-clock flag changes, so the EPG
        // time moves between clock-driven and position-driven mapping; a new subscriber first gets
        // pending.
        playbackPositionValues = shouldTickWithClock
                .switchMap(new PlaybackPositionValuesMapper(this, npvrAssetStartTime, playbackSessionType, clock, absolutePositionInSeconds, initialAbsolutePositionInSeconds, initialMaxTimeShiftStateData, logger))
                .defaultValueOnSubscription(SCRATCHStateData.<PlaybackPositionValues> createPending())
                .distinctUntilChanged()
                .share();

        // Turns the reported duration into the playable length; see
        // PlaybackSessionToDurationInSecondsMapper for the arithmetic.
        durationInSeconds = absoluteDurationInSeconds
                .map(new PlaybackSessionToDurationInSecondsMapper(playableStartOffsetInSeconds, playableEndOffsetInSeconds))
                .distinctUntilChanged()
                .share();

        // Publishes the absolute position relative to the start offset: with offset 30, an
        // absolute position of 45 is published as 15.
        positionInSeconds = absolutePositionInSeconds
                .map(new PlaybackSessionToPositionInSecondsMapper(playableStartOffsetInSeconds))
                .distinctUntilChanged()
                .share();

        // Pulls only the EPG time out of the position values; pending and error states pass
        // through unchanged.
        epgCurrentTime = playbackPositionValues
                .map(new PlaybackPositionValuesToEpgCurrentTimeMapper())
                .distinctUntilChanged()
                .share();

        final SCRATCHObservable<String> bitrateInKbpsString = bitrateInKbps.map(new SCRATCHFunction<SCRATCHStateData<Integer>, String>()
        {
            @Override
            public String apply(SCRATCHStateData<Integer> data)
            {
                // An empty string marks "no bitrate yet", and DebugInformationMapper leaves empty
                // strings out of the list.
                String result = "";

                if (data.isSuccess())
                {
                    result = TiCoreLocalizedStrings.PLAYBACK_DEBUG_INFORMATION_BIT_RATE_MASK.getFormatted(data.getNonNullData());
                }

                return result;
            }
        });

        final SCRATCHObservable<String> videoResolutionString = videoResolution.map(new SCRATCHFunction<SCRATCHOptional<Size>, String>()
        {
            @Override
            public String apply(SCRATCHOptional<Size> value)
            {
                // Empty when no resolution is known, so that DebugInformationMapper omits the
                // line.
                String result = "";

                if (value.isPresent())
                {
                    Size size = value.get();
                    result = TiCoreLocalizedStrings.PLAYBACK_DEBUG_INFORMATION_DIMENSIONS_MASK.getFormatted(size.width, size.height);
                }

                return result;
            }
        });

        final SCRATCHObservable<String> droppedFramesString = new SCRATCHObservableCombinePair<Integer, Integer>(droppedFrames, totalFrames).map(new SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<Integer, Integer>, String>()
        {
            @Override
            public String apply(SCRATCHObservableCombinePair.PairValue<Integer, Integer> value)
            {
                // With no total-frame count, only the dropped count is shown: 3 dropped with total
                // 0 uses the dropped-only mask, and 3 with total 1000 uses the dropped-on-total
                // mask with both numbers.
                if (value.second() != 0)
                {
                    return TiCoreLocalizedStrings.PLAYBACK_DEBUG_INFORMATION_DROPPED_FRAMES_ON_TOTAL_FRAMES_MASK.getFormatted(value.first(), value.second());
                }
                else
                {
                    return TiCoreLocalizedStrings.PLAYBACK_DEBUG_INFORMATION_DROPPED_FRAMES_MASK.getFormatted(value.first());
                }
            }
        });

        // Each key is itself the format mask, filled with its value; the entries come out in the
        // map's iteration order, which HashMap does not fix.
        final SCRATCHObservable<List<String>> extraDebugInfoStringList = extraDebugInformationObservable.map(new SCRATCHFunction<Map<LocalizedString, String>, List<String>>()
        {
            @Override
            public List<String> apply(Map<LocalizedString, String> input)
            {
                List<String> debugList = new ArrayList<String>();

                for (Map.Entry<LocalizedString, String> extraDebugInfo : input.entrySet())
                {
                    debugList.add(extraDebugInfo.getKey().getFormatted(extraDebugInfo.getValue()));
                }

                return debugList;
            }
        });

        // Combines the four string sources; DebugInformationMapper reads each one back by its
        // observable, so the order of append calls does not matter to it.
        debugInformationObservable = SCRATCHObservableCombineLatest.builder()
                .append(bitrateInKbpsString)
                .append(videoResolutionString)
                .append(droppedFramesString)
                .append(extraDebugInfoStringList)
                .buildEx()
                .map(new DebugInformationMapper(bitrateInKbpsString, videoResolutionString, droppedFramesString, extraDebugInfoStringList))
                .distinctUntilChanged()
                .share();

        // Compares the computed EPG time with a per-second clock tick against the threshold,
        // samples once a second, and stops passing values on the basis of a flag that is true
        // whenever the error state is anything but ERROR.
        liveTimeShiftInSeconds = new SCRATCHObservableCombineTriple<>(playbackPositionValues, timeShiftThresholdObservable, clock.tickBySecond())
                .map(new LiveTimeShiftInSecondsMapper())
                .sample(SCRATCHDuration.ofSeconds(1))
                .takeWhile(playbackErrorStateObservable.map(SCRATCHMappers.isNotEqualTo(PlaybackErrorState.ERROR)))
                .distinctUntilChanged()
                .share();

        // Derived from the smoothed shift, so it becomes true only after
        // LiveTimeShiftInSecondsMapper starts reporting a non-zero shift.
        isLiveTimeShifted = liveTimeShiftInSeconds
                .map(new IsLiveTimeShiftedMapper(playbackSessionType))
                .distinctUntilChanged()
                .share();

        // Takes the first successful absolute position within two minutes and records it as the
        // initial position; the consumer writes only while that subject is still pending.
        absolutePositionInSeconds
                .filter(SCRATCHFilters.<Integer> isSuccess())
                .map(SCRATCHMappers.<Integer> getData())
                .first()
                .timeout(SCRATCHDuration.ofMinutes(2), getClass().getName())
                .subscribe(subscriptionManager, new InitialAbsolutePositionInSeconds(initialAbsolutePositionInSeconds, logger));

        // playbackStartTime is set once, from the first successful epg current time paired with
        // isInfiniteLiveBufferEnabled, within 2 minutes.
        new SCRATCHObservableCombinePair<KompatInstant, Boolean>(epgCurrentTime.filter(SCRATCHFilters.<KompatInstant> isSuccess()).map(SCRATCHMappers.<KompatInstant> getData()), isInfiniteLiveBufferEnabled)
                .first()
                .timeout(SCRATCHDuration.ofMinutes(2), getClass().getName())
                .subscribe(subscriptionManager, new InitialEpgCurrentTimeCallback(playbackStartTime, liveBufferInfoStartTime));

        // Each time the long pause buffer turns on, this forwards true to
        // notifyIsSwitchingToLongBuffer; a switch back to false is filtered out and is not
        // forwarded.
        isUsingPauseBufferObservable
            .distinctUntilChanged()
            .filter(SCRATCHFilters.isTrue())
            .subscribe(subscriptionManager, this, new UpdateIsSwitchingToLongBuffer());
    }

    /**
     * Reusable chain: keep only successful states, unwrap the data, and time out after two minutes
     * under the given tag.
     */
    private static SCRATCHObservableTransformer<SCRATCHStateData<Integer>, Integer> toSuccessData(final String tag)
    {
        return upstream -> upstream
                .filter(SCRATCHFilters.<Integer> isSuccess())
                .map(SCRATCHMappers.<Integer> getData())
                .timeout(SCRATCHDuration.ofMinutes(2), tag);
    }

    /**
     * Priority order: the already stored anchor, then liveBufferInfoEpgCurrentTime, then the
     * current time rounded down to the whole second. The result is stored, so later calls return
     * the same instant until resetAfterStreamChange replaces it.
     */
    private KompatInstant computeInitialEpgCurrentTime()
    {
        KompatInstant result = initialEpgCurrentTime.get();

        if (result == null && (this.liveBufferInfoEpgCurrentTime != null))
        {
            result = liveBufferInfoEpgCurrentTime;
        }
        else if (result == null)
        {
            result = DateUtils.roundDownToThePreviousSecond(dateProvider.now());
        }

        initialEpgCurrentTime.set(result);
        return result;
    }

    /**
     * A constant stream: the offset is fixed at construction.
     */
    @Override
    public SCRATCHObservable<Integer> startOffsetInSeconds()
    {
        return SCRATCHObservables.just(playableStartOffsetInSeconds);
    }

    @Override
    public SCRATCHObservable<Integer> endOffsetInSeconds()
    {
        return SCRATCHObservables.just(playableEndOffsetInSeconds);
    }

    @Override
    public void setHasLongPauseBufferConfig(boolean hasLongPauseBufferConfig)
    {
        // The subject only moves when the flag actually changes.
        this.hasLongPauseBufferConfigObservable.notifyEventIfChanged(hasLongPauseBufferConfig);
    }

    @Override
    public void notifyIsUsingLongPauseBuffer(boolean isUsingLongPauseBuffer)
    {
        // Turning this to true also triggers the constructor's subscription that reports a switch
        // to the long buffer.
        this.isUsingPauseBufferObservable.notifyEventIfChanged(isUsingLongPauseBuffer);
    }

    @Override
    public void notifySwitchToLongBufferDurationInMilliseconds(Long switchToLongBufferDurationInMilliseconds)
    {
        this.switchToLongBufferDurationInMilliseconds.notifyEventIfChanged(switchToLongBufferDurationInMilliseconds);
    }

    @Override
    public void notifyIsSwitchingToLongBuffer(boolean isSwitchingToLongBuffer)
    {
        this.isSwitchingToLongBuffer.notifyEventIfChanged(isSwitchingToLongBuffer);
    }

    /**
     * Zero or negative durations are dropped for every session type except NPVR and timeshift,
     * which accept any value: a duration of 0 is ignored on live but published for NPVR.
     */
    @Override
    public void notifyDurationInSeconds(Integer seconds)
    {
        if ((seconds > 0) || this.playbackSessionType.isNpvrPlaybackSessionType() || this.playbackSessionType.isTimeshiftPlaybackSessionType())
        {
            logger.v("Duration in seconds : %s", seconds);
            absoluteDurationInSeconds.notifyEventIfChanged(SCRATCHStateData.createSuccess(seconds));
        }
    }

    @Override
    public void notifyPositionInSeconds(Integer streamPositionInSeconds)
    {
        // Values below the minimum are dropped entirely, including for the raw subject.
        if ((streamPositionInSeconds >= minimumPositionInSeconds))
        {
            logger.v("Position in seconds : %s", streamPositionInSeconds);
            rawPositionInSeconds.notifyEventIfChanged(SCRATCHStateData.createSuccess(streamPositionInSeconds));

            Integer adjustedPosition = streamPositionInSeconds;
            if (hasPositionOffset(playableStartOffsetInSeconds, playableEndOffsetInSeconds))
            {
                // Clamps into [start, end], with no upper bound when the end offset is not
                // positive. Example with start 30 and end 600: 10 gives 30, 200 stays 200, 700
                // gives 600. With start 30 and end 0, 10 gives 30 and 5000 stays 5000.
                adjustedPosition = Math.min(Math.max(streamPositionInSeconds, playableStartOffsetInSeconds), playableEndOffsetInSeconds > 0 ? playableEndOffsetInSeconds : Integer.MAX_VALUE);
            }

            absolutePositionInSeconds.notifyEventIfChanged(SCRATCHStateData.createSuccess(adjustedPosition));
        }
    }

    /**
     * True if either offset is positive; both callers use it to decide whether to adjust at all.
     */
    private static boolean hasPositionOffset(int playableStartOffsetInSeconds, int playableEndOffsetInSeconds)
    {
        return playableStartOffsetInSeconds > 0 || playableEndOffsetInSeconds > 0;
    }

    @Override
    public void notifyPlaybackSpeed(Integer speed)
    {
        logger.v("Playback speed : %d", speed);
        playbackSpeed.notifyEventIfChanged(speed);
    }

    @Override
    public void notifyMaxTimeShiftInSeconds(Integer seconds)
    {
        // Below-minimum values are ignored, so on live a platform value of 0 never reaches
        // maxTimeShiftDate.
        if ((seconds >= minimumMaxTimeShiftInSeconds))
        {
            platformMaxTimeShift.notifyEventIfChanged(seconds);
            logger.v("Max timeShift - in seconds : %s", seconds);
        }
    }

    @Override
    public void notifyBitrateInKbps(Integer kbps)
    {
        logger.v("Bitrate in kbps : %s", kbps);
        bitrateInKbps.notifyEventIfChanged(SCRATCHStateData.createSuccess(kbps));
    }

    @Override
    public void notifyVideoResolution(Size size)
    {
        logger.v("Video resolution : %s x %s", size.width, size.height);
        // Wrapped in an optional; the string mapper shows a dimensions line only when it is
        // present.
        videoResolution.notifyEventIfChanged(SCRATCHOptional.ofNullable(size));
    }

    @Override
    public void notifyDroppedFrames(Integer droppedFrames)
    {
        logger.v("Dropped frames : %s", droppedFrames);
        this.droppedFrames.notifyEventIfChanged(droppedFrames);
    }

    @Override
    public void notifyTotalFrames(Integer totalFrames)
    {
        logger.v("Total frames : %s", totalFrames);
        this.totalFrames.notifyEventIfChanged(totalFrames);
    }

    @Override
    public void notifyBandwidthEstimateInKbps(Integer bandwidthEstimateInKbps)
    {
        logger.v("Bandwidth : %d kbps", bandwidthEstimateInKbps);
        this.bandwidthEstimateInKbps.notifyEventIfChanged(bandwidthEstimateInKbps);
    }

    @Override
    public void notifyDebugInformation(LocalizedString key, String value)
    {
        // The value must be non-null because equals is called on it. An unchanged value for the
        // same key publishes nothing; otherwise a copy of the last map gets the new entry and is
        // published as unmodifiable.
        Map<LocalizedString, String> extraDebugInfo = extraDebugInformationObservable.getLastResult();

        boolean isCurrentValueSame = value.equals(extraDebugInfo.get(key));

        if (!isCurrentValueSame)
        {
            extraDebugInfo = new HashMap<LocalizedString, String>(extraDebugInfo);
            extraDebugInfo.put(key, value);
            extraDebugInformationObservable.notifyEventIfChanged(Collections.unmodifiableMap(extraDebugInfo));
        }
    }

    /**
     * Each call is pushed to subscribers wrapped as a success state.
     */
    @Override
    public synchronized void notifyPlaybackError(PlaybackError playbackError)
    {
        logger.v("Video player error : %s", playbackError);

        this.playbackError.notifyEvent(SCRATCHStateData.createSuccess(playbackError));
    }

    @Override
    public void notifyVideoPlayerState(VideoPlayerState videoPlayerState)
    {
        logger.v("Video player state : %s", videoPlayerState.name());

        this.videoPlayerState.notifyEventIfChanged(videoPlayerState);
    }

    @Override
    public void notifySkipEvent(int delta)
    {
        logger.v("Skip delta : %s", delta);

        skipDelta.notifyEventIfChanged(delta);
    }

    @Override
    public void notifyAdEvent(String event)
    {
        logger.v("Ad event : %s", event);

        adEvent.notifyEvent(event);
    }

    @Override
    public void notifyAudioConfigMismatch()
    {
        logger.e("Audio config mismatch");

        audioConfigMismatch.notifyEvent(SCRATCHNoContent.sharedInstance());
    }

    @Override
    public void notifyTunneling(boolean enabled)
    {
        // Also records an "on" or "off" line under the tunneling mask, so the state appears in
        // debugInformation.
        tunneling.notifyEvent(SCRATCHOptional.ofNullable(enabled));

        notifyDebugInformation(TiCoreLocalizedStrings.PLAYBACK_DEBUG_INFORMATION_TUNNELING_MASK, enabled ? "on" : "off");
    }

    @Override
    public void notifyPlayerInfo(PlayerInfo playerInfo)
    {
        this.playerInfo.notifySuccess(playerInfo);

        // Adds a "name/version" line under the player mask to the debug information.
        String value = String.format("%s/%s", playerInfo.name().toString(), playerInfo.version());
        notifyDebugInformation(TiCoreLocalizedStrings.PLAYBACK_DEBUG_INFORMATION_PLAYER_MASK, value);
    }

    @Override
    public void notifyIsClosedCaptionsEnabled(boolean isEnabled)
    {
        this.isClosedCaptionsEnabled.notifyEventIfChanged(SCRATCHStateData.createSuccess(isEnabled));
    }

    @Override
    public void notifyMaxSeekPositionInSeconds(Integer maxSeekPositionInSeconds)
    {
        logger.v("Max seek position in seconds : %s", maxSeekPositionInSeconds);

        // Subtracts the start offset and floors at zero: with offset 30, 100 becomes 70 and 20
        // becomes 0. resetAfterStreamChange waits for the first such value.
        this.maxSeekPositionInSeconds.notifyEventIfChanged(SCRATCHStateData.createSuccess(Math.max(0, maxSeekPositionInSeconds - playableStartOffsetInSeconds)));
    }

    @Override
    public void notifyOriginalWidevineSecurityLevel(WidevineSecurityLevelSelector.SecurityLevel originalWidevineSecurityLevel)
    {
        this.originalWidevineSecurityLevel.notifyEventIfChanged(originalWidevineSecurityLevel);
    }

    @Override
    public void notifyAudioTrack(String language, AudioCodec codec)
    {
        this.language.notifyEventIfChanged(SCRATCHStateData.createSuccess(language));
        this.codec.notifyEventIfChanged(SCRATCHStateData.createSuccess(codec));

        final String codecString = codec.getKey();
        // Publishes language and codec separately, then adds a "language / codec key" line to the
        // debug information.
        notifyDebugInformation(TiCoreLocalizedStrings.PLAYBACK_DEBUG_INFORMATION_TRACK_MASK, language + " / " + codecString);
    }

    @Override
    public void notifyMaxTimeShiftOverride(SCRATCHOptional<Integer> maxTimeShiftOverride)
    {
        // A change here updates maxTimeShiftDate and also makes
        // UpdateInitialMaxTimeShiftOnOverrideChange take a new snapshot of it.
        this.maxTimeShiftOverride.notifyEventIfChanged(maxTimeShiftOverride);
    }

    @Override
    public void notifyErrorRetry()
    {
        this.errorRetry.notifyEvent(SCRATCHNoContent.sharedInstance());
    }

    /**
     * Waits up to five seconds for the player to report PLAY_STOPPED, then anchors the EPG time to
     * the new value, resets the position data to pending, and waits again for the first new
     * position and max seek position.
     */
    @Override
    public void resetAfterStreamChange(final KompatInstant newEpgCurrentTime)
    {
        final Logger logger = this.logger;
        final AtomicReference<KompatInstant> initialEpgCurrentTime = this.initialEpgCurrentTime;
        final AtomicReference<KompatInstant> currentEpgCurrentTime = this.currentEpgCurrentTime;
        final SCRATCHBehaviorSubject<SCRATCHStateData<Integer>> initialAbsolutePositionInSeconds = this.initialAbsolutePositionInSeconds;
        final SCRATCHBehaviorSubject<SCRATCHStateData<Integer>> absolutePositionInSeconds = this.absolutePositionInSeconds;
        final SCRATCHBehaviorSubject<SCRATCHStateData<Integer>> maxSeekPositionInSeconds = this.maxSeekPositionInSeconds;
        final SCRATCHBehaviorSubject<SCRATCHOptional<Integer>> maxTimeShiftOverride = this.maxTimeShiftOverride;
        final SCRATCHBehaviorSubject<Boolean> isUsingPauseBufferObservable = this.isUsingPauseBufferObservable;
        final String tag = getClass().getName();

        // Only a PLAY_STOPPED state moves this on; the timeout bounds the wait to five seconds and
        // first() turns the result into a single-value promise.
        videoPlayerState()
        .filter(SCRATCHFilters.isEqualTo(VideoPlayerState.PLAY_STOPPED))
        .timeout(SCRATCHDuration.ofSeconds(5), tag)
        .first()
        .convert(SCRATCHPromise.<VideoPlayerState>fromFirst())
        .onSuccess(new SCRATCHConsumer<VideoPlayerState>()
        {
            @Override
            public void accept(VideoPlayerState videoPlayerState)
            {
                // Setting both references makes computeInitialEpgCurrentTime return the new time
                // and makes the clock mapper count from it.
                initialEpgCurrentTime.set(newEpgCurrentTime);
                currentEpgCurrentTime.set(newEpgCurrentTime);

                // Going back to pending makes the position-based EPG mappers emit pending until a
                // new position arrives, and lets InitialAbsolutePositionInSeconds accept the next
                // position as the new initial one.
                initialAbsolutePositionInSeconds.notifyEvent(SCRATCHStateData.<Integer> createPending());
                absolutePositionInSeconds.notifyEvent(SCRATCHStateData.<Integer> createPending());
                maxSeekPositionInSeconds.notifyEvent(SCRATCHStateData.<Integer> createPending());

                // The first successful position after the reset becomes the new initial absolute
                // position; toSuccessData ends the wait after two minutes.
                absolutePositionInSeconds
                .compose(toSuccessData(tag + "+absolutePositionInSeconds"))
                .convert(SCRATCHPromise.<Integer>fromFirst())
                .onSuccess(new InitialAbsolutePositionInSeconds(initialAbsolutePositionInSeconds, logger));

                // Once the first offset max seek position after the reset arrives, the override is
                // cleared if the long pause buffer is in use.
                maxSeekPositionInSeconds
                .compose(toSuccessData(tag + "+maxSeekPositionInSeconds"))
                .convert(SCRATCHPromise.<Integer>fromFirst())
                .onSuccess(new MaxSeekPositionInSecondsConsumer(maxTimeShiftOverride, isUsingPauseBufferObservable));
            }
        });
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Integer>> rawPositionInSeconds()
    {
        // Unclamped player position, as received by notifyPositionInSeconds.
        return rawPositionInSeconds;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Integer>> absolutePositionInSeconds()
    {
        // Clamped position; it is also the input to the EPG mappers and to positionInSeconds.
        return absolutePositionInSeconds;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Float>> playbackRate()
    {
        return playbackRate;
    }

    @Override
    public SCRATCHObservable<Integer> playbackSpeed()
    {
        return playbackSpeed;
    }

    @Override
    public SCRATCHObservable<Integer> platformMaxTimeShift()
    {
        return platformMaxTimeShift;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Integer>> bitrateInKbps()
    {
        return bitrateInKbps;
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<Size>> videoResolution()
    {
        return videoResolution;
    }

    @Override
    public SCRATCHObservable<Integer> droppedFrames()
    {
        return droppedFrames;
    }

    @Override
    public SCRATCHObservable<Integer> totalFrames()
    {
        return totalFrames;
    }

    @Override
    public SCRATCHObservable<Integer> bandwidthEstimateInKbps()
    {
        return bandwidthEstimateInKbps;
    }

    @Override
    public SCRATCHObservable<Integer> avSyncDiffInMillis()
    {
        return avSyncDiffInMillis;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<KompatInstant>> playbackStartTime()
    {
        return playbackStartTime;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<KompatInstant>> maxTimeShiftTime()
    {
        // The max time-shift date, recomputed from the current time whenever the override or the
        // platform value changes.
        return maxTimeShiftDate;
    }

    @Override
    public SCRATCHObservable<List<String>> debugInformation()
    {
        // Built in the constructor: bitrate and resolution lines when known, the dropped-frames
        // line, then the extra keyed lines.
        return debugInformationObservable;
    }

    @Override
    public SCRATCHObservable<VideoPlayerState> videoPlayerState()
    {
        return videoPlayerState;
    }

    @Override
    public SCRATCHObservable<Integer> skipDelta()
    {
        return skipDelta;
    }

    @Override
    public SCRATCHObservable<String> adEvent()
    {
        return adEvent;
    }

    @Override
    public SCRATCHObservable<SCRATCHNoContent> audioConfigMismatch()
    {
        return audioConfigMismatch;
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<Boolean>> tunneling()
    {
        return tunneling;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Boolean>> isClosedCaptionsEnabled()
    {
        return isClosedCaptionsEnabled;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Boolean>> isDescriptiveVideoEnabled()
    {
        return isDescriptiveVideoEnabled;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PlaybackError>> playbackError()
    {
        return playbackError;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PlayerInfo>> playerInfo()
    {
        // The state object keeps the latest player info given to notifyPlayerInfo.
        return playerInfo;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Integer>> offsettedMaxSeekPositionInSeconds()
    {
        // Already offset by the start offset and floored at zero by
        // notifyMaxSeekPositionInSeconds.
        return maxSeekPositionInSeconds;
    }

    @Override
    public SCRATCHObservable<WidevineSecurityLevelSelector.SecurityLevel> originalWidevineSecurityLevel()
    {
        return originalWidevineSecurityLevel;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<String>> language()
    {
        return language;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<AudioCodec>> codec()
    {
        return codec;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Integer>> positionInSeconds()
    {
        // Absolute position minus the start offset when that offset is positive.
        return positionInSeconds;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Integer>> durationInSeconds()
    {
        // Playable length; see PlaybackSessionToDurationInSecondsMapper.
        return durationInSeconds;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PlaybackPositionValues>> playbackPositionValues()
    {
        return playbackPositionValues;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<KompatInstant>> epgCurrentTime()
    {
        return epgCurrentTime;
    }

    @Override
    public SCRATCHObservable<Boolean> hasLongPauseBufferConfig()
    {
        return hasLongPauseBufferConfigObservable;
    }

    @Override
    public SCRATCHObservable<Boolean> useLongPauseBuffer()
    {
        // Returns the subject written by notifyIsUsingLongPauseBuffer.
        return isUsingPauseBufferObservable;
    }

    @Override
    public SCRATCHObservable<Long> switchToLongBufferDurationInMilliseconds()
    {
        return switchToLongBufferDurationInMilliseconds;
    }

    @Override
    public SCRATCHObservable<SCRATCHNoContent> errorRetry()
    {
        return errorRetry;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Integer>> liveTimeShiftInSeconds()
    {
        // Smoothed shift: zero until the shift has stayed above the threshold long enough, or
        // right away after a jump.
        return liveTimeShiftInSeconds;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Boolean>> isLiveTimeShifted()
    {
        return isLiveTimeShifted;
    }

    @Override
    public SCRATCHObservable<Boolean> isSwitchingToLongBuffer()
    {
        return isSwitchingToLongBuffer;
    }

    /**
     * Holds the four source observables so apply can fetch each one's latest value by identity
     * from the combined values.
     */
    private static class DebugInformationMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, List<String>>
    {
        private final SCRATCHObservable<String> bitrateInKbpsString;
        private final SCRATCHObservable<String> videoResolutionString;
        private final SCRATCHObservable<String> droppedFramesString;
        private final SCRATCHObservable<List<String>> extraDebugInfoStringList;

        DebugInformationMapper(SCRATCHObservable<String> bitrateInKbpsString, SCRATCHObservable<String> videoResolutionString, SCRATCHObservable<String> droppedFramesString, SCRATCHObservable<List<String>> extraDebugInfoStringList)
        {
            this.bitrateInKbpsString = bitrateInKbpsString;
            this.videoResolutionString = videoResolutionString;
            this.droppedFramesString = droppedFramesString;
            this.extraDebugInfoStringList = extraDebugInfoStringList;
        }

        @Override
        public List<String> apply(SCRATCHObservableCombineLatest.LatestValues values)
        {
            final String bitrateInKbpsString = values.from(this.bitrateInKbpsString);
            final String videoResolutionString = values.from(this.videoResolutionString);
            final String droppedFramesString = values.from(this.droppedFramesString);
            final List<String> extraDebugInfoStringList = values.from(this.extraDebugInfoStringList);

            final List<String> result = new ArrayList<String>();

            // Bitrate and resolution lines are left out while empty; the dropped-frames line is
            // always added, followed by every extra line in map order.
            if (!bitrateInKbpsString.isEmpty())
            {
                result.add(bitrateInKbpsString);
            }

            if (!videoResolutionString.isEmpty())
            {
                result.add(videoResolutionString);
            }

            result.add(droppedFramesString);
            result.addAll(extraDebugInfoStringList);

            return result;
        }
    }

    /**
     * Non-live sessions are always reported as not shifted; for live, any positive smoothed shift
     * counts as shifted, and pending or error input is passed on as the same state.
     */
    private static class IsLiveTimeShiftedMapper implements SCRATCHFunction<SCRATCHStateData<Integer>, SCRATCHStateData<Boolean>>
    {
        private final PlaybackSessionType playbackSessionType;

        private IsLiveTimeShiftedMapper(PlaybackSessionType playbackSessionType)
        {
            this.playbackSessionType = playbackSessionType;
        }

        @Override
        public SCRATCHStateData<Boolean> apply(SCRATCHStateData<Integer> input)
        {
            if (!playbackSessionType.isLivePlaybackSessionType())
            {
                return SCRATCHStateData.createSuccess(false);
            }
            else if (input.isSuccess() && input.getData() != null)
            {
                Integer timeShiftInSeconds = input.getData();
                boolean isLiveTimeShifted = timeShiftInSeconds > 0;
                return SCRATCHStateData.createSuccess(isLiveTimeShifted);
            }
            else
            {
                return SCRATCHStateDataUtils.clonePendingOrErrorState(input);
            }
        }
    }

    /**
     * Runs after a stream change once a max seek position is known; it reads the current
     * long-pause-buffer flag once and hands it to IsUsingPauseBufferConsumer.
     */
    private static class MaxSeekPositionInSecondsConsumer implements SCRATCHConsumer<Integer>
    {
        private final SCRATCHBehaviorSubject<SCRATCHOptional<Integer>> maxTimeShiftOverride;
        private final SCRATCHBehaviorSubject<Boolean> isUsingPauseBufferObservable;

        public MaxSeekPositionInSecondsConsumer(SCRATCHBehaviorSubject<SCRATCHOptional<Integer>> maxTimeShiftOverride, SCRATCHBehaviorSubject<Boolean> isUsingPauseBufferObservable)
        {
            this.maxTimeShiftOverride = maxTimeShiftOverride;
            this.isUsingPauseBufferObservable = isUsingPauseBufferObservable;
        }

        @Override
        public void accept(Integer seekPosition)
        {
            isUsingPauseBufferObservable
            .convert(SCRATCHPromise.fromFirst())
            .onSuccess(new IsUsingPauseBufferConsumer(maxTimeShiftOverride));
        }
    }

    /**
     * When the long pause buffer is in use, the time-shift override is cleared so the platform
     * value applies again; false leaves the override as it is.
     */
    private static class IsUsingPauseBufferConsumer implements SCRATCHConsumer<Boolean>
    {
        private final SCRATCHBehaviorSubject<SCRATCHOptional<Integer>> maxTimeShiftOverride;

        public IsUsingPauseBufferConsumer(SCRATCHBehaviorSubject<SCRATCHOptional<Integer>> maxTimeShiftOverride)
        {
            this.maxTimeShiftOverride = maxTimeShiftOverride;
        }

        @Override
        public void accept(Boolean isUsingPauseBuffer)
        {
            if (isUsingPauseBuffer)
            {
                maxTimeShiftOverride.notifyEventIfChanged(SCRATCHOptional.<Integer>empty());
            }
        }
    }

    /**
     * Chooses the playback start time from the first EPG time: one day earlier when the infinite
     * live buffer is enabled, otherwise liveBufferInfoStartTime if given, otherwise the EPG time
     * itself.
     */
    private static class InitialEpgCurrentTimeCallback implements SCRATCHConsumer<SCRATCHObservableCombinePair.PairValue<KompatInstant, Boolean>>
    {
        private final SCRATCHBehaviorSubject<SCRATCHStateData<KompatInstant>> playbackStartTime;
        private final KompatInstant liveBufferInfoStartTime;

        private InitialEpgCurrentTimeCallback(SCRATCHBehaviorSubject<SCRATCHStateData<KompatInstant>> playbackStartTime, KompatInstant liveBufferInfoStartTime)
        {
            this.playbackStartTime = playbackStartTime;
            this.liveBufferInfoStartTime = liveBufferInfoStartTime;
        }

        @Override
        public void accept(SCRATCHObservableCombinePair.PairValue<KompatInstant, Boolean> value)
        {
            KompatInstant epgCurrentTime = value.first();
            boolean isInfiniteLiveBufferEnabled = value.second();

            epgCurrentTime = isInfiniteLiveBufferEnabled ? SCRATCHDateUtils.addDays(epgCurrentTime, -1L) : this.liveBufferInfoStartTime != null ? this.liveBufferInfoStartTime : epgCurrentTime;

            playbackStartTime.notifyEventIfChanged(SCRATCHStateData.createSuccess(epgCurrentTime));
        }
    }

    /**
     * Records a position as the initial one only while the subject is pending, so the first
     * position wins until resetAfterStreamChange sets pending again.
     */
    private static class InitialAbsolutePositionInSeconds implements SCRATCHConsumer<Integer>
    {
        private final SCRATCHBehaviorSubject<SCRATCHStateData<Integer>> initialAbsolutePositionInSeconds;
        private final Logger logger;

        private InitialAbsolutePositionInSeconds(SCRATCHBehaviorSubject<SCRATCHStateData<Integer>> initialAbsolutePositionInSeconds, Logger logger)
        {
            this.initialAbsolutePositionInSeconds = initialAbsolutePositionInSeconds;
            this.logger = logger;
        }

        @Override
        public void accept(Integer absolutePositionInSeconds)
        {
            if (initialAbsolutePositionInSeconds.getLastResult().isPending())
            {
                logger.v("Adjust live position : %s", absolutePositionInSeconds);

                initialAbsolutePositionInSeconds.notifyEventIfChanged(SCRATCHStateData.createSuccess(absolutePositionInSeconds));
            }
        }
    }

    /**
     * Turns the raw gap between the EPG time and the clock into a shift that is reported only once
     * it is steady or after a jump. It keeps a window of the last five gaps, the previous gap, and
     * a counter of consecutive samples at or above the threshold.
     */
    private static class LiveTimeShiftInSecondsMapper implements SCRATCHFunction<SCRATCHObservableCombineTriple.TripleValue<SCRATCHStateData<PlaybackPositionValues>, Integer, SCRATCHMoment>, SCRATCHStateData<Integer>>
    {
        /**
         * A spread of at least 2 seconds inside the window counts as a jump, such as a seek.
         */
        private static final Integer MIN_TIMESHIFT_TO_SKIP_COUNT = 2;
        /**
         * Window length; it is refilled with the current gap after each pending or error input.
         */
        private static final Integer TIMESHIFT_STEADY_BUFFER = 5;

        private final AtomicInteger numberOfTimeshiftInARow = new AtomicInteger(0);
        private final AtomicInteger lastTimeshift = new AtomicInteger(0);
        private final List<Integer> recentTimeshifts = new ArrayList<>();

        private Boolean shouldInitialize = Boolean.TRUE;

        @Override
        public SCRATCHStateData<Integer> apply(SCRATCHObservableCombineTriple.TripleValue<SCRATCHStateData<PlaybackPositionValues>, Integer, SCRATCHMoment> value)
        {
            SCRATCHStateData<PlaybackPositionValues> epgCurrentTime = value.first();
            if (epgCurrentTime.isSuccess() && epgCurrentTime.getData() != null)
            {
                KompatInstant showTimeStartTime = epgCurrentTime.getData().epgCurrentTime();
                Integer timeShiftThreshold = value.second();

                // The gap in whole seconds between the computed EPG time and this clock tick.
                int currentTimeShift = (int) SCRATCHDateUtils.secondsBetweenDates(showTimeStartTime, SCRATCHDateUtils.createDateFromMoment(value.third()));

                // Filling the window with copies of the first gap keeps a fresh start from looking
                // like a jump.
                if (shouldInitialize)
                {
                    shouldInitialize = Boolean.FALSE;
                    recentTimeshifts.clear();
                    fillRecentTimeshift(currentTimeShift);
                }

                addToRecentTimeshift(currentTimeShift);

                Integer minimumTimeShift = Collections.min(recentTimeshifts);
                Integer maximumTimeShift = Collections.max(recentTimeshifts);

                // Worked example, threshold 3, steady gap 10: the first sample resets the counter
                // because the previous gap starts at 0, the next samples count 1, 2, 3, and the
                // fourth sample reports 10. A jump from 10 to 40 gives a window spread of 30, sets
                // the counter to 3, and reports 40 at once.
                if (maximumTimeShift - minimumTimeShift >= MIN_TIMESHIFT_TO_SKIP_COUNT)
                {
                    numberOfTimeshiftInARow.set(timeShiftThreshold);
                }
                else if (currentTimeShift >= timeShiftThreshold && lastTimeshift.get() >= timeShiftThreshold)
                {
                    // The counter stops rising at threshold + 1, so it cannot grow without bound
                    // while the shift stays steady.
                    if (numberOfTimeshiftInARow.get() <= timeShiftThreshold)
                    {
                        numberOfTimeshiftInARow.getAndIncrement();
                    }
                }
                else
                {
                    numberOfTimeshiftInARow.set(0);
                }

                lastTimeshift.set(currentTimeShift);

                // A gap at or below the threshold, or not yet seen enough times in a row, is
                // reported as 0: with threshold 3, a gap of exactly 3 is always reported as 0.
                currentTimeShift = currentTimeShift <= timeShiftThreshold || numberOfTimeshiftInARow.get() < timeShiftThreshold ? 0 : currentTimeShift;

                return SCRATCHStateData.createSuccess(currentTimeShift);
            }
            else
            {
                // The next success starts again from a freshly filled window.
                shouldInitialize = Boolean.TRUE;
                return SCRATCHStateDataUtils.clonePendingOrErrorState(epgCurrentTime);
            }
        }

        /**
         * Adds TIMESHIFT_STEADY_BUFFER copies, giving a window of zero spread.
         */
        private void fillRecentTimeshift(Integer currentTimeShift)
        {
            for (int i = 0; i < TIMESHIFT_STEADY_BUFFER; i++)
            {
                recentTimeshifts.add(currentTimeShift);
            }
        }

        /**
         * Dropping the oldest before adding keeps the window at five entries once it has been
         * filled.
         */
        private void addToRecentTimeshift(Integer currentTimeShift)
        {
            if (!recentTimeshifts.isEmpty())
            {
                recentTimeshifts.remove(0);
            }
            recentTimeshifts.add(currentTimeShift);
        }
    }

    /**
     * Chooses the EPG source each time the tick-with-clock flag changes. Live loop channels, or a
     * live session while ticking with the clock, count seconds from the clock; other live sessions
     * follow the player position; non-live sessions follow the position against the initial
     * position. The provider is held weakly, and the mappers get it passed into apply.
     */
    private static class PlaybackPositionValuesMapper extends SCRATCHFunctionWithWeakParent<Boolean, SCRATCHObservable<SCRATCHStateData<PlaybackPositionValues>>, PlaybackInfoProviderImpl>
    {
        private final KompatInstant npvrAssetStartTime;
        private final PlaybackSessionType playbackSessionType;
        private final SCRATCHClock clock;
        private final SCRATCHObservable<SCRATCHStateData<Integer>> absolutePositionInSeconds;
        private final SCRATCHObservable<SCRATCHStateData<Integer>> initialAbsolutePositionInSeconds;
        private final SCRATCHObservable<SCRATCHStateData<KompatInstant>> initialMaxTimeShiftStateData;
        private final Logger logger;

        private PlaybackPositionValuesMapper(PlaybackInfoProviderImpl playbackInfoProvider, KompatInstant npvrAssetStartTime, PlaybackSessionType playbackSessionType, SCRATCHClock clock,
                                             SCRATCHObservable<SCRATCHStateData<Integer>> absolutePositionInSeconds, SCRATCHObservable<SCRATCHStateData<Integer>> initialAbsolutePositionInSeconds,
                                             SCRATCHObservable<SCRATCHStateData<KompatInstant>> initialMaxTimeShiftStateData, Logger logger)
        {
            super(playbackInfoProvider);

            this.npvrAssetStartTime = npvrAssetStartTime;
            this.playbackSessionType = playbackSessionType;
            this.clock = clock;
            this.absolutePositionInSeconds = absolutePositionInSeconds;
            this.initialAbsolutePositionInSeconds = initialAbsolutePositionInSeconds;
            this.initialMaxTimeShiftStateData = initialMaxTimeShiftStateData;
            this.logger = logger;
        }

        @Override
        protected SCRATCHObservable<SCRATCHStateData<PlaybackPositionValues>> apply(Boolean shouldTickWithClock, PlaybackInfoProviderImpl playbackInfoProvider)
        {
            if (playbackSessionType.isLivePlaybackSessionType())
            {
                if (playbackSessionType.isLoopChannelPlaybackSessionType() || shouldTickWithClock)
                {
                    logger.d("EpgCurrentTime started to tick with clock");
                    SCRATCHObservable<SCRATCHMoment> mainTimeSecondTicker = clock.tickBySecond();
                    // The first element is the first tick and stays fixed, the second is every
                    // tick, so the mapper sees the seconds elapsed since this source started.
                    return new SCRATCHObservableCombinePair<SCRATCHMoment, SCRATCHMoment>(mainTimeSecondTicker.first(), mainTimeSecondTicker)
                            .map(new TickBySecondEpgCurrentTimeMapper(playbackInfoProvider));
                }
                else
                {
                    logger.d("EpgCurrentTime started to tick for live with player position");
                    // Only successful max time-shift snapshots are let through, so this branch
                    // waits until one exists.
                    SCRATCHObservable<KompatInstant> initialMaxTimeShift = initialMaxTimeShiftStateData.filter(SCRATCHFilters.<KompatInstant> isSuccess()).map(SCRATCHMappers.<KompatInstant> getData());
                    return new SCRATCHObservableCombineTriple<SCRATCHStateData<Integer>, SCRATCHStateData<Integer>, KompatInstant>(absolutePositionInSeconds, initialAbsolutePositionInSeconds, initialMaxTimeShift)
                            .map(new TickForLiveByAbsolutePositionEpgCurrentTimeMapper(playbackInfoProvider));
                }
            }
            else
            {
                logger.d("EpgCurrentTime started to tick with player position");
                return new SCRATCHObservableCombinePair<SCRATCHStateData<Integer>, SCRATCHStateData<Integer>>(absolutePositionInSeconds, initialAbsolutePositionInSeconds)
                        .map(new TickByAbsolutePositionEpgCurrentTimeMapper(playbackInfoProvider, npvrAssetStartTime, playbackSessionType));
            }
        }

        @Override
        protected SCRATCHObservable<SCRATCHStateData<PlaybackPositionValues>> defaultValue()
        {
            // Used by the weak-parent base class in place of apply; it yields a single pending
            // value.
            return SCRATCHObservables.just(SCRATCHStateData.<PlaybackPositionValues> createPending());
        }
    }

    private static class PlaybackPositionValuesToEpgCurrentTimeMapper implements SCRATCHFunction<SCRATCHStateData<PlaybackPositionValues>, SCRATCHStateData<KompatInstant>>
    {
        @Override
        public SCRATCHStateData<KompatInstant> apply(SCRATCHStateData<PlaybackPositionValues> input)
        {
            KompatInstant result = null;
            PlaybackPositionValues playbackPositionValues = input.getData();

            // Pending and error states keep their kind; only a success with data yields an EPG
            // time.
            if (input.isSuccess() && playbackPositionValues != null)
            {
                result = playbackPositionValues.epgCurrentTime();
            }
            else
            {
                return SCRATCHStateDataUtils.clonePendingOrErrorState(input);
            }

            return SCRATCHStateData.createSuccess(result);
        }
    }

    /**
     * Subtracts the start offset when it is positive. Because the absolute position is clamped to
     * at least the start offset, the result is not negative.
     */
    private static class PlaybackSessionToPositionInSecondsMapper implements SCRATCHFunction<SCRATCHStateData<Integer>, SCRATCHStateData<Integer>>
    {
        private final int playableStartOffsetInSeconds;

        private PlaybackSessionToPositionInSecondsMapper(int playableStartOffsetInSeconds)
        {
            this.playableStartOffsetInSeconds = playableStartOffsetInSeconds;
        }

        @Override
        public SCRATCHStateData<Integer> apply(SCRATCHStateData<Integer> input)
        {
            Integer result = null;
            Integer integer = input.getData();

            if (input.isSuccess() && integer != null)
            {
                if (playableStartOffsetInSeconds > 0)
                {
                    result = integer - playableStartOffsetInSeconds;
                }
                else
                {
                    result = integer;
                }
            }
            else
            {
                return SCRATCHStateDataUtils.clonePendingOrErrorState(input);
            }

            return SCRATCHStateData.createSuccess(result);
        }
    }

    /**
     * The checks look only at whether data is present, not at the state. With offsets, the end is
     * the end offset, or the reported duration when the end is not positive: start 30 and end 600
     * give 570 for any duration; start 30, end 0 and duration 900 give 870.
     */
    private static class PlaybackSessionToDurationInSecondsMapper implements SCRATCHFunction<SCRATCHStateData<Integer>, SCRATCHStateData<Integer>>
    {
        private final int playableStartOffsetInSeconds;
        private final int playableEndOffsetInSeconds;

        private PlaybackSessionToDurationInSecondsMapper(int playableStartOffsetInSeconds, int playableEndOffsetInSeconds)
        {
            this.playableStartOffsetInSeconds = playableStartOffsetInSeconds;
            this.playableEndOffsetInSeconds = playableEndOffsetInSeconds;
        }

        @Override
        public SCRATCHStateData<Integer> apply(SCRATCHStateData<Integer> input)
        {
            Integer result = null;
            Integer integer = input.getData();

            if (integer != null)
            {
                if (hasPositionOffset(this.playableStartOffsetInSeconds, this.playableEndOffsetInSeconds))
                {
                    int effectiveEndPlayableOffsetInSeconds = playableEndOffsetInSeconds <= 0 ? integer : playableEndOffsetInSeconds;
                    result = effectiveEndPlayableOffsetInSeconds - this.playableStartOffsetInSeconds;
                }
                else
                {
                    result = integer;
                }
            }
            else
            {
                return SCRATCHStateDataUtils.clonePendingOrErrorState(input);
            }

            return SCRATCHStateData.createSuccess(result);
        }
    }

    /**
     * For NPVR, the EPG time is the asset start time, which must not be null, plus the absolute
     * position. Otherwise it is the initial EPG anchor minus the second pair value (from
     * initialAbsolutePositionInSeconds) plus the current position: an anchor T, initial 120 and
     * position 150 give T + 30.
     */
    private static class TickByAbsolutePositionEpgCurrentTimeMapper extends SCRATCHFunctionWithWeakParent<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<Integer>, SCRATCHStateData<Integer>>, SCRATCHStateData<PlaybackPositionValues>, PlaybackInfoProviderImpl>
    {
        private final KompatInstant npvrAssetStartTime;
        private final PlaybackSessionType playbackSessionType;

        private TickByAbsolutePositionEpgCurrentTimeMapper(PlaybackInfoProviderImpl playbackInfoProvider, KompatInstant npvrAssetStartTime, PlaybackSessionType playbackSessionType)
        {
            super(playbackInfoProvider);

            this.npvrAssetStartTime = npvrAssetStartTime;
            this.playbackSessionType = playbackSessionType;
        }

        @Override
        protected SCRATCHStateData<PlaybackPositionValues> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<Integer>, SCRATCHStateData<Integer>> input, PlaybackInfoProviderImpl playbackInfoProvider)
        {
            KompatInstant result = null;
            KompatInstant initialEpgCurrentTime = playbackInfoProvider.computeInitialEpgCurrentTime();
            Integer absolutePosition = input.first().getData();
            Integer duration = input.second().getData();

            if (absolutePosition != null && duration != null)
            {
                if (playbackSessionType == PlaybackSessionType.NPVR)
                {
                    result = SCRATCHDateUtils.addSeconds(Validate.notNull(npvrAssetStartTime), absolutePosition);
                }
                else
                {
                    KompatInstant startBufferTime = SCRATCHDateUtils.addSeconds(initialEpgCurrentTime, -duration);
                    result = SCRATCHDateUtils.addSeconds(startBufferTime, absolutePosition);
                }

                // Storing the result lets clock-driven ticking resume from the last
                // position-derived time.
                playbackInfoProvider.currentEpgCurrentTime.set(result);

                return SCRATCHStateData.createSuccess(PlaybackPositionValuesImpl.builder()
                        .epgCurrentTime(result)
                        .absolutePositionInSeconds(absolutePosition)
                        .build());
            }
            else
            {
                // Stays pending until both the current position and the initial position are
                // known.
                return SCRATCHStateData.createPending();
            }
        }

        @Override
        protected SCRATCHStateData<PlaybackPositionValues> defaultValue()
        {
            return SCRATCHStateData.createPending();
        }
    }

    /**
     * Adds the seconds elapsed since the first tick to a fixed base: the last position-derived EPG
     * time, or the initial anchor if none exists yet. A base B and a tick seven seconds after the
     * first give B + 7. It never writes currentEpgCurrentTime, so the base stays fixed in this
     * mode.
     */
    private static class TickBySecondEpgCurrentTimeMapper extends SCRATCHFunctionWithWeakParent<SCRATCHObservableCombinePair.PairValue<SCRATCHMoment, SCRATCHMoment>, SCRATCHStateData<PlaybackPositionValues>, PlaybackInfoProviderImpl>
    {
        private TickBySecondEpgCurrentTimeMapper(PlaybackInfoProviderImpl playbackInfoProvider)
        {
            super(playbackInfoProvider);
        }

        @Override
        protected SCRATCHStateData<PlaybackPositionValues> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHMoment, SCRATCHMoment> input, PlaybackInfoProviderImpl playbackInfoProvider)
        {
            KompatInstant currentEpgCurrentTime = playbackInfoProvider.currentEpgCurrentTime.get();
            if (currentEpgCurrentTime == null)
            {
                currentEpgCurrentTime = playbackInfoProvider.computeInitialEpgCurrentTime();
            }

            final KompatInstant firstFrameDate = SCRATCHDateUtils.createDateFromMoment(input.first());
            final KompatInstant currentDate = SCRATCHDateUtils.createDateFromMoment(input.second());
            final KompatInstant result = SCRATCHDateUtils.addSeconds(currentEpgCurrentTime, SCRATCHDateUtils.secondsBetweenDates(firstFrameDate, currentDate));

            return SCRATCHStateData.createSuccess(PlaybackPositionValuesImpl.builder()
                    .epgCurrentTime(result)
                    .build());
        }

        @Override
        protected SCRATCHStateData<PlaybackPositionValues> defaultValue()
        {
            return SCRATCHStateData.createPending();
        }
    }

    /**
     * Moves from the later of the initial EPG anchor and the initial max time-shift snapshot by
     * how far the position has moved since the initial position: a reference R, initial 3600 and
     * position 3540 give R − 60.
     */
    private static class TickForLiveByAbsolutePositionEpgCurrentTimeMapper extends SCRATCHFunctionWithWeakParent<SCRATCHObservableCombineTriple.TripleValue<SCRATCHStateData<Integer>, SCRATCHStateData<Integer>, KompatInstant>, SCRATCHStateData<PlaybackPositionValues>, PlaybackInfoProviderImpl>
    {
        private TickForLiveByAbsolutePositionEpgCurrentTimeMapper(PlaybackInfoProviderImpl playbackInfoProvider)
        {
            super(playbackInfoProvider);
        }

        @Override
        protected SCRATCHStateData<PlaybackPositionValues> apply(SCRATCHObservableCombineTriple.TripleValue<SCRATCHStateData<Integer>, SCRATCHStateData<Integer>, KompatInstant> input, PlaybackInfoProviderImpl playbackInfoProvider)
        {
            KompatInstant result = null;
            Integer absolutePosition = input.first().getData();
            Integer initialAbsolutePosition = input.second().getData();

            if (absolutePosition != null && initialAbsolutePosition != null)
            {
                KompatInstant initialEpgCurrentTime = playbackInfoProvider.computeInitialEpgCurrentTime();
                KompatInstant initialMaxTimeShift = input.third();

                // Use the later of the initial epg current time and the initial max time shift
                KompatInstant referenceTime = initialEpgCurrentTime.toEpochMilliseconds() <= initialMaxTimeShift.toEpochMilliseconds() ? initialMaxTimeShift : initialEpgCurrentTime;
                // The reference never falls before the max time-shift snapshot, because the later
                // of the two instants is picked above.
                result = SCRATCHDateUtils.addSeconds(referenceTime, absolutePosition - initialAbsolutePosition);

                playbackInfoProvider.currentEpgCurrentTime.set(result);

                return SCRATCHStateData.createSuccess(PlaybackPositionValuesImpl.builder()
                        .epgCurrentTime(result)
                        .absolutePositionInSeconds(absolutePosition)
                        .build());
            }
            else
            {
                // Pending until both positions are known; the max time-shift value is always
                // present here because the caller filters for success.
                return SCRATCHStateData.createPending();
            }
        }

        @Override
        protected SCRATCHStateData<PlaybackPositionValues> defaultValue()
        {
            return SCRATCHStateData.createPending();
        }
    }

    /**
     * Takes a snapshot of the max time-shift date only when the override differs from the last one
     * seen, and returns that snapshot otherwise. The first call always takes one because the last
     * override starts null, and later date changes with the same override are ignored.
     */
    private static class UpdateInitialMaxTimeShiftOnOverrideChange implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<KompatInstant>, SCRATCHOptional<Integer>>, SCRATCHStateData<KompatInstant>>
    {
        private SCRATCHOptional<Integer> lastMaxTimeShiftOverride;
        private SCRATCHStateData<KompatInstant> lastInitialMaxTimeShift = SCRATCHStateData.<KompatInstant> createPending();

        @Override
        public SCRATCHStateData<KompatInstant> apply(final SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<KompatInstant>, SCRATCHOptional<Integer>> value)
        {
            final SCRATCHOptional<Integer> maxTimeShiftOverride = value.second();

            if (!maxTimeShiftOverride.equals(lastMaxTimeShiftOverride))
            {
                lastMaxTimeShiftOverride = maxTimeShiftOverride;
                lastInitialMaxTimeShift = value.first();
            }

            return lastInitialMaxTimeShift;
        }
    }

    /**
     * The override wins if present, then the platform value, then 0 if both are missing. The date
     * is the current time rounded down to the second, minus that many seconds: no override and a
     * platform value of 7200 give two hours before now.
     */
    private static class MaxTimeShiftDateMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHOptional<Integer>, Integer>, SCRATCHStateData<KompatInstant>>
    {
        private final Logger logger;
        private final SCRATCHDateProvider dateProvider;

        public MaxTimeShiftDateMapper(final Logger logger, final SCRATCHDateProvider dateProvider)
        {
            this.logger = logger;
            this.dateProvider = dateProvider;
        }

        @Override
        public SCRATCHStateData<KompatInstant> apply(final SCRATCHObservableCombinePair.PairValue<SCRATCHOptional<Integer>, Integer> value)
        {
            final SCRATCHOptional<Integer> maxTimeShiftOverride = value.first();
            Integer maxTimeShiftInSeconds = maxTimeShiftOverride.orElse(value.second());
            if (maxTimeShiftInSeconds == null)
            {
                maxTimeShiftInSeconds = 0;
            }
            final KompatInstant maxTimeShiftDate = SCRATCHDateUtils.addSeconds(DateUtils.roundDownToThePreviousSecond(dateProvider.now()), -maxTimeShiftInSeconds);

            logger.v("Max timeShift - in seconds : %s - in date : %s", maxTimeShiftInSeconds, maxTimeShiftDate);

            return SCRATCHStateData.createSuccess(maxTimeShiftDate);
        }
    }

    /**
     * Receives only true values, since the constructor filters for them, and forwards them to
     * notifyIsSwitchingToLongBuffer on the provider passed in.
     */
    private static class UpdateIsSwitchingToLongBuffer implements SCRATCHConsumer2<Boolean, PlaybackInfoProviderImpl>
    {
        @Override
        public void accept(final Boolean isSwitchingToLongBuffer, final PlaybackInfoProviderImpl playbackInfoProvider)
        {
            playbackInfoProvider.notifyIsSwitchingToLongBuffer(isSwitchingToLongBuffer);
        }
    }
}
