/*
 * Decides whether live playback should move from a short pause buffer to a long one, and keeps
 * that choice once it is made. The constructor combines the live time shift, the forced-delay
 * setting and a requested target shift into one shared, latched boolean stream. It also watches
 * for the first true value, which raises a switching flag that drops back when the player reports
 * PLAY_STARTED. Each seek evaluation reads that stream and that flag once. For a backward seek
 * that would pass the short buffer, it publishes a target time shift instead of allowing the seek,
 * and publishing that target flips the latched stream to true.
 */
package ca.evtara.fiberemote.core.playback.service.impl;

import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.playback.model.LivePauseBufferInfo;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;
import ca.evtara.fiberemote.ticore.playback.session.LiveProgressInformation;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class VariableStreamingUrlWithPauseBufferImpl extends VariableStreamingUrlImpl
{
    /**
     * Seconds of time shift after which the long buffer is forced. A value of 0 turns this rule
     * off, both in the decision mapper and in seek evaluation.
     */
    private final SCRATCHObservable<Integer> forceLongPauseBufferDelayInSeconds;
    private final PlaybackInfoProvider playbackInfoProvider;
    private final SCRATCHObservable<Boolean> useLongBufferObservable;
    /**
     * Time shift to resume at on the long buffer. It stays empty until a seek or a fallback
     * estimate sets one, and any value present makes the long-buffer decision latch to true.
     */
    private final SCRATCHBehaviorSubject<SCRATCHOptional<Integer>> targetLiveTimeShiftOnLongBuffer = SCRATCHObservables.behaviorSubject(SCRATCHOptional.<Integer>empty());
    /**
     * True from the first long-buffer decision until the player reports PLAY_STARTED; seeks
     * evaluated while it is true resolve false.
     */
    private final SCRATCHBehaviorSubject<Boolean> isSwitchingToLongBufferObservable = SCRATCHObservables.behaviorSubject(Boolean.FALSE);
    private final int pauseBufferLengthInSeconds;
    private final int longPauseBufferLengthInSeconds;
    private final SCRATCHClock clock;
    private final SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation;

    public VariableStreamingUrlWithPauseBufferImpl(
            PlaybackInfoProvider playbackInfoProvider,
            SCRATCHObservable<Integer> forceLongPauseBufferDelayInSeconds,
            int pauseBufferLengthInSeconds,
            int longPauseBufferLengthInSeconds,
            Logger logger,
            SCRATCHClock clock,
            LivePauseBufferInfo bufferInfo,
            SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation,
            SCRATCHSubscriptionManager subscriptionManager,
            SCRATCHDateProvider dateProvider)
    {
        this.playbackInfoProvider = playbackInfoProvider;
        this.forceLongPauseBufferDelayInSeconds = forceLongPauseBufferDelayInSeconds;
        this.pauseBufferLengthInSeconds = pauseBufferLengthInSeconds;
        this.longPauseBufferLengthInSeconds = longPauseBufferLengthInSeconds;
        this.clock = clock;
        this.liveProgressInformation = liveProgressInformation;
        logger.i("pauseBufferLengthInSeconds: %s, longPauseBufferLengthInSeconds: %s", pauseBufferLengthInSeconds, longPauseBufferLengthInSeconds);

        // The same observable instance is appended to the combined stream and passed to the
        // mapper, which uses it as the key to read its value from the latest values.
        SCRATCHObservable<SCRATCHStateData<Integer>> liveTimeShiftInSecondsObservable = playbackInfoProvider.liveTimeShiftInSeconds();
        // distinctUntilChanged stops repeated decisions from reaching subscribers. share lets the
        // constructor, evaluateSeek, useLongBuffer and isEpgTimeOutsideShortBuffer receive the
        // same decisions.
        useLongBufferObservable = SCRATCHObservableCombineLatest.builder()
                .append(liveTimeShiftInSecondsObservable)
                .append(forceLongPauseBufferDelayInSeconds)
                .append(targetLiveTimeShiftOnLongBuffer)
                .buildEx()
                .map(new AsUseLongPauseBuffer(
                        liveTimeShiftInSecondsObservable,
                        forceLongPauseBufferDelayInSeconds,
                        targetLiveTimeShiftOnLongBuffer,
                        pauseBufferLengthInSeconds,
                        bufferInfo,
                        logger,
                        dateProvider
                ))
                .distinctUntilChanged()
                .share();
        // Only the first true decision is acted on: it marks the switch as in progress until
        // playback starts again. The subscription is owned by a child of the given subscription
        // manager.
        useLongBufferObservable.filter(SCRATCHFilters.isTrue())
                .first()
                .subscribeWithChildSubscriptionManager(subscriptionManager, new NotifyIsSwitchingToLongBuffer(isSwitchingToLongBufferObservable, playbackInfoProvider.videoPlayerState()));
    }

    @Override
    public void init()
    {
        // Tells the playback info provider that time shift may now reach the long buffer length.
        playbackInfoProvider.notifyMaxTimeShiftOverride(SCRATCHOptional.ofNullable(longPauseBufferLengthInSeconds));
    }

    @Override
    public SCRATCHPromise<Boolean> evaluateSeek(final int targetSeekPosition)
    {
        // Bundles this call's target position with the service's shared streams and settings, so
        // each chained step below can read them.
        final EvaluateSeekContext context = new EvaluateSeekContext(
                playbackInfoProvider,
                targetSeekPosition,
                pauseBufferLengthInSeconds,
                targetLiveTimeShiftOnLongBuffer,
                forceLongPauseBufferDelayInSeconds,
                liveProgressInformation,
                isSwitchingToLongBufferObservable);

        // Takes a single current decision rather than following later changes, so each call
        // resolves once.
        return useLongBufferObservable.first()
                .convert(SCRATCHPromise.fromFirst())
                .onSuccessReturn(new ShouldEvaluateSeek(context));
    }

    @Override
    public SCRATCHObservable<Boolean> useLongBuffer()
    {
        return useLongBufferObservable;
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<Integer>> targetLiveTimeShiftOnLongBuffer()
    {
        return targetLiveTimeShiftOnLongBuffer;
    }

    @Override
    public SCRATCHObservable<Boolean> isEpgTimeOutsideShortBuffer()
    {
        final SCRATCHObservable<SCRATCHStateData<KompatInstant>> epgCurrentTimeObservable = playbackInfoProvider.epgCurrentTime();
        final SCRATCHObservable<SCRATCHMoment> tickBySecond = clock.tickBySecond();

        // The combined stream emits only after all three sources have emitted. Taking its first
        // emission makes the result a single snapshot that does not update every second.
        return SCRATCHObservableCombineLatest.builder()
                .append(useLongBufferObservable)
                .append(epgCurrentTimeObservable)
                .append(tickBySecond)
                .buildEx()
                .first()
                .map(new AsIsEpgTimeOutsideShortBuffer(useLongBufferObservable, epgCurrentTimeObservable, tickBySecond, pauseBufferLengthInSeconds));
    }

    /**
     * Maps the combined latest values to the long-buffer decision. The shouldUseLongPauseBuffer
     * field latches: once true, every later call returns true without reading the inputs, so the
     * decision never returns to false for this mapper.
     */
    private static class AsUseLongPauseBuffer implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, Boolean>
    {
        final private SCRATCHObservable<SCRATCHStateData<Integer>> liveTimeShiftInSecondsObservable;
        final private SCRATCHObservable<Integer> forceLongPauseBufferDelayInSecondsObservable;
        final private SCRATCHBehaviorSubject<SCRATCHOptional<Integer>> targetLiveTimeShiftOnLongBufferObservable;
        final private int pauseBufferLengthInSeconds;
        final private LivePauseBufferInfo livePauseBufferInfo;
        final private Logger logger;
        final private SCRATCHDateProvider dateProvider;

        private boolean shouldUseLongPauseBuffer = false;

        AsUseLongPauseBuffer(SCRATCHObservable<SCRATCHStateData<Integer>> liveTimeShiftInSecondsObservable,
                             SCRATCHObservable<Integer> forceLongPauseBufferDelayInSecondsObservable,
                             SCRATCHBehaviorSubject<SCRATCHOptional<Integer>> targetLiveTimeShiftOnLongBufferObservable,
                             int pauseBufferLengthInSeconds,
                             LivePauseBufferInfo livePauseBufferInfo,
                             Logger logger,
                             SCRATCHDateProvider dateProvider)
        {
            this.liveTimeShiftInSecondsObservable = liveTimeShiftInSecondsObservable;
            this.forceLongPauseBufferDelayInSecondsObservable = forceLongPauseBufferDelayInSecondsObservable;
            this.targetLiveTimeShiftOnLongBufferObservable = targetLiveTimeShiftOnLongBufferObservable;
            this.pauseBufferLengthInSeconds = pauseBufferLengthInSeconds;
            this.livePauseBufferInfo = livePauseBufferInfo;
            this.logger = logger;
            this.dateProvider = dateProvider;
        }

        @Override
        public Boolean apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            if (shouldUseLongPauseBuffer)
            {
                return true;
            }

            final int currentLiveTimeShift;
            final SCRATCHStateData<Integer> liveTimeShiftStateData = latestValues.from(liveTimeShiftInSecondsObservable);
            final boolean liveTimeShiftIsObtained;
            // A requested target shift wins over every other input; this is how a backward seek in
            // EvaluateSeek switches buffers.
            if (latestValues.from(targetLiveTimeShiftOnLongBufferObservable).isPresent())
            {
                shouldUseLongPauseBuffer = true;
                return shouldUseLongPauseBuffer;
            }
            else if (liveTimeShiftStateData.isSuccess())
            {
                currentLiveTimeShift = liveTimeShiftStateData.getNonNullData();
                liveTimeShiftIsObtained = true;
            }
            else
            {
                // With no live time shift available, fall back to the seconds elapsed since the
                // pause-buffer EPG time, cast from long to int. With no buffer info the answer is
                // false and the latch stays unset, so a later emission can still decide.
                if (livePauseBufferInfo != null)
                {
                    currentLiveTimeShift = (int) SCRATCHDateUtils.secondsBetweenDates(livePauseBufferInfo.epgCurrentTime(), dateProvider.now());
                    // Marks the value as an estimate, so that it is published as the target below.
                    liveTimeShiftIsObtained = false;
                }
                else
                {
                    return false;
                }
            }

            final int forceLongPauseBufferAfterLengthInSeconds = latestValues.from(forceLongPauseBufferDelayInSecondsObservable);

            // A forced delay of 0 disables this extra threshold; otherwise either threshold can
            // set the latch. Example: with a pause buffer of 300, a forced delay of 120 and a
            // shift of 150, the forced delay alone gives true.
            if (forceLongPauseBufferAfterLengthInSeconds != 0)
            {
                shouldUseLongPauseBuffer |= currentLiveTimeShift >= forceLongPauseBufferAfterLengthInSeconds;
            }

            // With a pause buffer of 300, a shift of 299 leaves the decision false and a shift of
            // 300 turns it true.
            shouldUseLongPauseBuffer |= currentLiveTimeShift >= pauseBufferLengthInSeconds;

            // An estimated shift is published as the target, so playback can resume at that point
            // on the long buffer. Publishing re-emits the combined stream, and the latch then
            // returns true again.
            if (shouldUseLongPauseBuffer && !liveTimeShiftIsObtained)
            {
                targetLiveTimeShiftOnLongBufferObservable.notifyEvent(SCRATCHOptional.ofNullable(currentLiveTimeShift));
            }

            logger.i("Using long buffer: %s. currentLiveTimeShift: %d (forceLongPauseBufferDelayInSeconds %d)", shouldUseLongPauseBuffer, currentLiveTimeShift, forceLongPauseBufferAfterLengthInSeconds);

            return shouldUseLongPauseBuffer;
        }
    }

    /**
     * Second step of evaluateSeek. Once the first long-buffer decision arrives, it reads the
     * switching flag once, passes both values to IsSwitchingToLongPauseBufferMapper, and turns
     * that mapper's first value back into a promise.
     */
    private static class ShouldEvaluateSeek implements SCRATCHFunction<Boolean, SCRATCHPromise<Boolean>>
    {
        private final EvaluateSeekContext context;

        public ShouldEvaluateSeek(EvaluateSeekContext context)
        {
            this.context = context;
        }

        @Override
        public SCRATCHPromise<Boolean> apply(Boolean useLongBuffer)
        {
            return context.isSwitchingToLongBuffer()
                    .first()
                    .switchMap(new IsSwitchingToLongPauseBufferMapper(
                            useLongBuffer,
                            context
                    ))
                    .convert(SCRATCHPromise.fromFirst());
        }
    }

    /**
     * Picks the seek answer from the switching flag and the decision. It gives false while a
     * switch is in progress and true once the long buffer is in use; otherwise it runs a full
     * check of position and time shift on the short buffer.
     */
    private static class IsSwitchingToLongPauseBufferMapper implements SCRATCHFunction<Boolean, SCRATCHObservable<Boolean>>
    {
        final private boolean useLongBuffer;
        final private EvaluateSeekContext context;

        IsSwitchingToLongPauseBufferMapper(boolean useLongBuffer, EvaluateSeekContext context)
        {
            this.useLongBuffer = useLongBuffer;
            this.context = context;
        }

        @Override
        public SCRATCHObservable<Boolean> apply(Boolean isSwitchingToLongPauseBuffer)
        {
            if (isSwitchingToLongPauseBuffer)
            {
                return SCRATCHPromise.resolved(Boolean.FALSE);
            }

            if (useLongBuffer)
            {
                return SCRATCHPromise.resolved(Boolean.TRUE);
            }

            final PlaybackInfoProvider playbackInfoProvider = context.getPlaybackInfoProvider();
            final SCRATCHObservable<SCRATCHStateData<Integer>> absolutePositionInSecondsObservable = playbackInfoProvider.absolutePositionInSeconds();
            final SCRATCHObservable<SCRATCHStateData<Integer>> liveTimeShiftInSecondsObservable = playbackInfoProvider.liveTimeShiftInSeconds();

            // Waits for a first value from each of the four inputs, then runs EvaluateSeek once on
            // that snapshot.
            return SCRATCHObservableCombineLatest.builder()
                    .append(absolutePositionInSecondsObservable)
                    .append(liveTimeShiftInSecondsObservable)
                    .append(context.forceLongPauseBufferDelayInSeconds())
                    .append(context.liveProgressInformation())
                    .buildEx()
                    .first()
                    .convert(SCRATCHPromise.fromFirst())
                    .onSuccessReturn(new EvaluateSeek(context));
        }
    }

    /**
     * Last step of evaluateSeek on the short buffer, and only backward seeks are checked. It works
     * out the live time shift the seek would need. If that shift exceeds the short-buffer limits,
     * it publishes the shift as the target and resolves false; forward seeks and seeks that stay
     * within the limits resolve true.
     */
    private static class EvaluateSeek implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHPromise<Boolean>>
    {
        private final EvaluateSeekContext context;

        public EvaluateSeek(EvaluateSeekContext context)
        {
            this.context = context;
        }

        @Override
        public SCRATCHPromise<Boolean> apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            final PlaybackInfoProvider playbackInfoProvider = context.getPlaybackInfoProvider();
            final SCRATCHStateData<Integer> absolutePositionInSecondsStateData = latestValues.from(playbackInfoProvider.absolutePositionInSeconds());
            final SCRATCHStateData<Integer> liveTimeShiftInSecondsStateData = latestValues.from(playbackInfoProvider.liveTimeShiftInSeconds());
            final SCRATCHStateData<LiveProgressInformation> liveProgressInfoStateData = latestValues.from(context.liveProgressInformation());

            // Pending or failed inputs let the seek go ahead unchanged rather than blocking it.
            if (SCRATCHStateDataUtils.anyStateDataIsPending(liveTimeShiftInSecondsStateData, absolutePositionInSecondsStateData, liveProgressInfoStateData) ||
                SCRATCHStateDataUtils.anyStateDataHasErrors(liveTimeShiftInSecondsStateData, absolutePositionInSecondsStateData, liveProgressInfoStateData))
            {
                return SCRATCHPromise.resolved(true);
            }

            int currentAbsolutePositionInSeconds = absolutePositionInSecondsStateData.getNonNullData();
            int targetSeekPosition = context.getTargetSeekPosition();

            // A seek forward or to the current position skips the check and resolves true.
            if (targetSeekPosition < currentAbsolutePositionInSeconds)
            {
                final LiveProgressInformation liveProgressInformation = liveProgressInfoStateData.getNonNullData();
                final KompatInstant epgCurrentTime = liveProgressInformation.epgCurrentTime();
                // The seek date is the EPG time moved back by the seek distance. Example: EPG time
                // T, position 1000 and target 700 give T minus 300 seconds.
                final KompatInstant calculatedSeekDate = SCRATCHDateUtils.addSeconds(epgCurrentTime, -(currentAbsolutePositionInSeconds - targetSeekPosition));
                final long minBufferTimeInMs = liveProgressInformation.minBufferTime().toEpochMilliseconds();
                final int targetLiveTimeShift;

                // the seek point is before the start of the buffer: target the start of the buffer instead
                if (calculatedSeekDate.toEpochMilliseconds() < minBufferTimeInMs)
                {
                    // Clamps the target to the buffer start. If the buffer starts 600 s before the
                    // EPG time, the difference is -600000 ms; if msToSeconds gives -600, a current
                    // shift of 10 becomes a target of 610.
                    final long mseconds = minBufferTimeInMs - epgCurrentTime.toEpochMilliseconds();
                    final long secondsOffset = SCRATCHDateUtils.msToSeconds(mseconds);
                    targetLiveTimeShift = (int) (liveTimeShiftInSecondsStateData.getNonNullData() - secondsOffset);
                }
                else
                {
                    // Adds the seek distance to the current shift: a shift of 10, position 1000
                    // and target 700 give 310.
                    targetLiveTimeShift = liveTimeShiftInSecondsStateData.getNonNullData() + currentAbsolutePositionInSeconds - targetSeekPosition;
                }
                int forceLongPauseBufferAfterLengthInSeconds = latestValues.from(context.forceLongPauseBufferDelayInSeconds());

                // Continuing the example with a 300-second short buffer: 310 exceeds it, so 310 is
                // published and the seek resolves false. notifyEventIfChanged does not re-emit a
                // target equal to the current one.
                if (shouldChangeBuffer(targetLiveTimeShift, forceLongPauseBufferAfterLengthInSeconds))
                {
                    context.targetLiveTimeShiftOnLongBuffer()
                            .notifyEventIfChanged(SCRATCHOptional.ofNullable(targetLiveTimeShift));
                    return SCRATCHPromise.resolved(false);
                }
            }

            return SCRATCHPromise.resolved(true);
        }

        /**
         * Uses strictly greater than, unlike the >= checks in AsUseLongPauseBuffer, so a target
         * equal to a limit keeps the short buffer. && binds before ||, so the forced delay counts
         * only when it is not 0.
         */
        private boolean shouldChangeBuffer(int targetLiveTimeShift, int forceLongPauseBufferAfterLengthInSeconds)
        {
            return targetLiveTimeShift > context.getPauseBufferLengthInSeconds() ||
                   forceLongPauseBufferAfterLengthInSeconds != 0 &&
                   targetLiveTimeShift > forceLongPauseBufferAfterLengthInSeconds;
        }
    }

    /**
     * Carries the inputs of one evaluateSeek call through the promise chain. targetSeekPosition
     * belongs to the single call; the other values are the service's shared streams and settings.
     */
    private static class EvaluateSeekContext
    {
        private final PlaybackInfoProvider playbackInfoProvider;
        private final int targetSeekPosition;
        private final int pauseBufferLengthInSeconds;
        final private SCRATCHBehaviorSubject<SCRATCHOptional<Integer>> targetLiveTimeShiftOnLongBuffer;
        final private SCRATCHObservable<Integer> forceLongPauseBufferDelayInSeconds;
        private final SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation;
        private final SCRATCHObservable<Boolean> isSwitchingToLongBufferObservable;

        EvaluateSeekContext(PlaybackInfoProvider playbackInfoProvider, int targetSeekPosition, int pauseBufferLengthInSeconds, SCRATCHBehaviorSubject<SCRATCHOptional<Integer>> targetLiveTimeShiftOnLongBuffer, SCRATCHObservable<Integer> forceLongPauseBufferDelayInSeconds, SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation, SCRATCHObservable<Boolean> isSwitchingToLongBufferObservable)
        {
            this.playbackInfoProvider = playbackInfoProvider;
            this.targetSeekPosition = targetSeekPosition;
            this.pauseBufferLengthInSeconds = pauseBufferLengthInSeconds;
            this.targetLiveTimeShiftOnLongBuffer = targetLiveTimeShiftOnLongBuffer;
            this.forceLongPauseBufferDelayInSeconds = forceLongPauseBufferDelayInSeconds;
            this.liveProgressInformation = liveProgressInformation;
            this.isSwitchingToLongBufferObservable = isSwitchingToLongBufferObservable;
        }

        public SCRATCHObservable<Integer> forceLongPauseBufferDelayInSeconds()
        {
            return forceLongPauseBufferDelayInSeconds;
        }

        public int getPauseBufferLengthInSeconds()
        {
            return pauseBufferLengthInSeconds;
        }

        public PlaybackInfoProvider getPlaybackInfoProvider()
        {
            return playbackInfoProvider;
        }

        public int getTargetSeekPosition()
        {
            return targetSeekPosition;
        }

        public SCRATCHObservable<Boolean> isSwitchingToLongBuffer()
        {
            return isSwitchingToLongBufferObservable;
        }

        public SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation()
        {
            return liveProgressInformation;
        }

        public SCRATCHBehaviorSubject<SCRATCHOptional<Integer>> targetLiveTimeShiftOnLongBuffer()
        {
            return targetLiveTimeShiftOnLongBuffer;
        }
    }

    /**
     * Lowers the switching flag on PLAY_STARTED. Its subscription is already filtered to that
     * state, so the check here repeats the filter.
     */
    private static class NotifyIsDoneSwitchingToLongPauseBuffer implements SCRATCHConsumer<VideoPlayerState>
    {
        final private SCRATCHBehaviorSubject<Boolean> isSwitchingToLongBufferObservable;

        NotifyIsDoneSwitchingToLongPauseBuffer(SCRATCHBehaviorSubject<Boolean> isSwitchingToLongPauseBufferObservable)
        {
            this.isSwitchingToLongBufferObservable = isSwitchingToLongPauseBufferObservable;
        }

        @Override
        public void accept(VideoPlayerState event)
        {
            if (event == VideoPlayerState.PLAY_STARTED)
            {
                isSwitchingToLongBufferObservable.notifyEvent(Boolean.FALSE);
            }
        }
    }

    /**
     * Handles the first true long-buffer decision. It raises the switching flag and, under the
     * child subscription manager, listens for PLAY_STARTED to lower the flag again.
     */
    private static class NotifyIsSwitchingToLongBuffer implements SCRATCHConsumer2<Boolean, SCRATCHSubscriptionManager>
    {
        final private SCRATCHBehaviorSubject<Boolean> isSwitchingToLongBufferObservable;
        final private SCRATCHObservable<VideoPlayerState> videoPlayerState;

        NotifyIsSwitchingToLongBuffer(SCRATCHBehaviorSubject<Boolean> isSwitchingToLongBufferObservable, SCRATCHObservable<VideoPlayerState> videoPlayerState)
        {
            this.isSwitchingToLongBufferObservable = isSwitchingToLongBufferObservable;
            this.videoPlayerState = videoPlayerState;
        }

        @Override
        public void accept(Boolean useLongPauseBuffer, SCRATCHSubscriptionManager childSubscriptionManager)
        {
            if (useLongPauseBuffer)
            {
                isSwitchingToLongBufferObservable.notifyEvent(Boolean.TRUE);

                videoPlayerState.filter(SCRATCHFilters.isEqualTo(VideoPlayerState.PLAY_STARTED))
                        .subscribe(childSubscriptionManager, new NotifyIsDoneSwitchingToLongPauseBuffer(isSwitchingToLongBufferObservable));
            }
        }
    }

    /**
     * Snapshot check used by isEpgTimeOutsideShortBuffer. It returns false while the short buffer
     * is in use or while the EPG time is unavailable.
     */
    private static class AsIsEpgTimeOutsideShortBuffer implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, Boolean>
    {
        private final SCRATCHObservable<Boolean> useLongBuffer;
        private final SCRATCHObservable<SCRATCHStateData<KompatInstant>> epgCurrentTimeObservable;
        private final SCRATCHObservable<SCRATCHMoment> tickBySecond;
        private final int pauseBufferLengthInSeconds;

        public AsIsEpgTimeOutsideShortBuffer(SCRATCHObservable<Boolean> useLongBuffer,
                                             SCRATCHObservable<SCRATCHStateData<KompatInstant>> epgCurrentTimeObservable,
                                             SCRATCHObservable<SCRATCHMoment> tickBySecond,
                                             int pauseBufferLengthInSeconds)
        {
            this.useLongBuffer = useLongBuffer;
            this.epgCurrentTimeObservable = epgCurrentTimeObservable;
            this.tickBySecond = tickBySecond;
            this.pauseBufferLengthInSeconds = pauseBufferLengthInSeconds;
        }

        @Override
        public Boolean apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            Boolean useLongBuffer = latestValues.from(this.useLongBuffer);
            if (!useLongBuffer)
            {
                return false;
            }

            SCRATCHStateData<KompatInstant> epgCurrentTimeStateData = latestValues.from(epgCurrentTimeObservable);
            SCRATCHMoment moment = latestValues.from(tickBySecond);

            if (epgCurrentTimeStateData.isSuccess())
            {
                KompatInstant epgTime = epgCurrentTimeStateData.getNonNullData();

                // Seconds from the EPG time to the current tick. With a 300-second short buffer,
                // an EPG time 360 seconds earlier gives true and one 200 seconds earlier gives
                // false.
                long secondsToLiveEdgeInSeconds = SCRATCHDateUtils.secondsBetweenDates(epgTime, SCRATCHDateUtils.createDateFromMoment(moment));

                return (int) secondsToLiveEdgeInSeconds >= pauseBufferLengthInSeconds;
            }
            return false;
        }
    }
}
