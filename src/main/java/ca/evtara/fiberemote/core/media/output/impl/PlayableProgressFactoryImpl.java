/*
 * Builds one reactive stream of playback progress for whatever the media player is currently
 * outputting: start, current and end labels with accessible text, remaining seconds, a progress
 * fraction, the seek bar maximum and seek buffer fractions. The output-target stream is
 * switch-mapped. A set-top-box target supplies its own progress, and any other target has its
 * media switch-mapped by playback session type into live, EPG timeshift, recording (nPVR) or
 * default on-demand calculations. Live progress is measured against the schedule item's start and
 * end instants, and the other kinds use position, duration and max-seek seconds from a playback
 * info provider. Whenever an input is missing or still loading, a pending state is emitted instead
 * of a progress value.
 */
package ca.evtara.fiberemote.core.media.output.impl;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.accessibility.impl.AccessibleStringImpl;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.epg.CurrentlyPlayingScheduleItem;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.LivePlaybackInformationService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.media.Media;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.output.StbOutputTarget;
import ca.evtara.fiberemote.core.media.transfomers.MediaOutputTargetTransformers;
import ca.evtara.fiberemote.core.utils.PlaybackTimeUtils;
import ca.evtara.fiberemote.core.watchon.PlayableProgress;
import ca.evtara.fiberemote.core.watchon.impl.PlayableProgressImpl;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.logging.LivePauseLoggerBuilder;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.playback.session.LiveProgressInformation;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple.TripleValue;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.concurrent.TimeUnit;

import static ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_POSITION_CURRENT;
import static ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_POSITION_DURATION;
import static ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_POSITION_ELAPSED_TIME;
import static ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_POSITION_END_TIME;
import static ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_POSITION_START_TIME;
import static ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils.anyStateDataHasErrors;
import static ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils.anyStateDataIsPending;
import static ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils.mergeStateDataErrors;
import static com.dralanor.scratch.core.event.SCRATCHObservables.just;
import static com.dralanor.scratch.core.event.SCRATCHStateData.createPending;
import static com.dralanor.scratch.core.event.SCRATCHStateData.createWithErrors;

/**
 * Each instance builds its computed stream once in the constructor, and every call to
 * playableProgress() wraps that same stream.
 */
public class PlayableProgressFactoryImpl implements PlayableProgressFactory
{
    /**
     * Optional progress state from the mock repository; it is read only in playableProgress(),
     * where the computed stream is passed to Transformers.orElse as the alternative.
     */
    private final SCRATCHObservable<SCRATCHOptional<SCRATCHStateData<PlayableProgress>>> mockPlayableProgressObservable;
    /**
     * Computed progress stream, built once and passed through share(), so all callers of
     * playableProgress() sit on this single pipeline.
     */
    private final SCRATCHObservable<SCRATCHStateData<PlayableProgress>> playableProgressObservable;

    /**
     * Pulls the date formatters, the media player's output-target stream, the live playback
     * information service and the mock progress stream from the service factory. It hands them to
     * the constructor, and no stream is subscribed at this point.
     */
    public static PlayableProgressFactory newInstance(ApplicationServiceFactory applicationServiceFactory)
    {
        DateFormatter dateFormatter = applicationServiceFactory.provideDateFormatter();
        DateFormatterAccessible dateFormatterAccessible = applicationServiceFactory.provideDateFormatterAccessible();
        SCRATCHObservable<MediaOutputTarget> outputTargetObservable = applicationServiceFactory.provideMediaPlayer().outputTarget();
        LivePlaybackInformationService livePlaybackInformationService = applicationServiceFactory.provideLivePlaybackInformationService();
        SCRATCHObservable<SCRATCHOptional<SCRATCHStateData<PlayableProgress>>> mockPlayableProgressObservable = applicationServiceFactory.provideMockRepository().mockPlayableProgress();
        return new PlayableProgressFactoryImpl(dateFormatter, dateFormatterAccessible, outputTargetObservable, livePlaybackInformationService, mockPlayableProgressObservable);
    }

    /**
     * Package-private so the dependencies can be passed in directly, for example with hand-built
     * observables, instead of through the service factory.
     */
    PlayableProgressFactoryImpl(DateFormatter dateFormatter,
            DateFormatterAccessible dateFormatterAccessible,
            SCRATCHObservable<MediaOutputTarget> outputTargetObservable,
            LivePlaybackInformationService livePlaybackInformationService,
            SCRATCHObservable<SCRATCHOptional<SCRATCHStateData<PlayableProgress>>> mockPlayableProgressObservable)
    {
        this.mockPlayableProgressObservable = mockPlayableProgressObservable;

        // Derived from the same output-target stream as the main pipeline. It is only handed down
        // to the mappers and is subscribed only when a media that is neither live nor on a set-top
        // box is playing.
        SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProviderObservable = outputTargetObservable
                .compose(MediaOutputTargetTransformers.asPlaybackInfoProvider());
        // Used only by the live mapper, and only for verbose logs of the raw live progress
        // information.
        Logger logger = LivePauseLoggerBuilder.createLogger(PlayableProgressFactoryImpl.class);
        // isLivePauseFeatureEnabled() is called once here, and the returned observable is passed
        // to every mapper this one creates later.
        SCRATCHFunction<MediaOutputTarget, SCRATCHObservable<SCRATCHStateData<PlayableProgress>>> outputTargetToPlayableProgressMapper
                = new OutputTargetToPlayableProgressMapper(livePlaybackInformationService, livePlaybackInformationService.isLivePauseFeatureEnabled(),
                logger, dateFormatter, dateFormatterAccessible, playbackInfoProviderObservable);

        // switchMap drops the subscription to the previous target's progress each time a new
        // output target arrives, so values computed for an old target stop flowing once the target
        // changes. distinctUntilChanged then drops repeated values, as judged by the values' own
        // equality.
        this.playableProgressObservable = outputTargetObservable.switchMap(outputTargetToPlayableProgressMapper)
                .distinctUntilChanged()
                .share();
    }


    /**
     * Each call composes a new stream, but every composition wraps the same shared computed stream
     * held in the field.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<PlayableProgress>> playableProgress()
    {
        SCRATCHObservable<SCRATCHStateData<PlayableProgress>> playableProgressObservable = this.playableProgressObservable;
        return mockPlayableProgressObservable.compose(Transformers.orElse(playableProgressObservable));
    }

    /**
     * Maps one output target to its progress stream. It carries the shared dependencies so that it
     * can create a MediaToPlayableProgressMapper for each non-STB target.
     */
    private static class OutputTargetToPlayableProgressMapper implements SCRATCHFunction<MediaOutputTarget, SCRATCHObservable<SCRATCHStateData<PlayableProgress>>>
    {
        private final LivePlaybackInformationService livePlaybackInformationService;
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> isLivePauseFeatureEnabled;
        private final Logger logger;
        private final DateFormatter dateFormatter;
        private final DateFormatterAccessible dateFormatterAccessible;
        private final SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider;

        private OutputTargetToPlayableProgressMapper(LivePlaybackInformationService livePlaybackInformationService,
                SCRATCHObservable<SCRATCHStateData<Boolean>> isLivePauseFeatureEnabled,
                Logger logger,
                DateFormatter dateFormatter,
                DateFormatterAccessible dateFormatterAccessible,
                SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider)
        {
            this.livePlaybackInformationService = livePlaybackInformationService;
            this.isLivePauseFeatureEnabled = isLivePauseFeatureEnabled;
            this.logger = logger;
            this.dateFormatter = dateFormatter;
            this.dateFormatterAccessible = dateFormatterAccessible;
            this.playbackInfoProvider = playbackInfoProvider;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<PlayableProgress>> apply(MediaOutputTarget outputTarget)
        {
            // For STB targets the box's own progress stream is returned as is, and none of the
            // calculations below run. The cast relies on an STB type always being a
            // StbOutputTarget.
            if (outputTarget.type() == MediaOutputTarget.Type.STB)
            {
                return ((StbOutputTarget) outputTarget).playableProgress();
            }

            // A fresh media mapper is created per output target, and switchMap replaces the
            // progress source each time the target's media optional changes.
            return outputTarget.media().switchMap(new MediaToPlayableProgressMapper(livePlaybackInformationService,
                    isLivePauseFeatureEnabled, logger, dateFormatter, dateFormatterAccessible, playbackInfoProvider));
        }
    }

    /**
     * Chooses how progress is computed from the session type of the current media's playable. Live
     * media uses EPG data; all other media uses the playback info provider.
     */
    private static class MediaToPlayableProgressMapper implements SCRATCHFunction<SCRATCHOptional<Media>, SCRATCHObservable<SCRATCHStateData<PlayableProgress>>>
    {
        private final LivePlaybackInformationService livePlaybackInformationService;
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> isLivePauseFeatureEnabled;
        private final Logger logger;
        private final DateFormatter dateFormatter;
        private final DateFormatterAccessible dateFormatterAccessible;
        private final SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider;

        private MediaToPlayableProgressMapper(LivePlaybackInformationService livePlaybackInformationService,
                SCRATCHObservable<SCRATCHStateData<Boolean>> isLivePauseFeatureEnabled,
                Logger logger,
                DateFormatter dateFormatter,
                DateFormatterAccessible dateFormatterAccessible,
                SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider)
        {
            this.livePlaybackInformationService = livePlaybackInformationService;
            this.isLivePauseFeatureEnabled = isLivePauseFeatureEnabled;
            this.logger = logger;
            this.dateFormatter = dateFormatter;
            this.dateFormatterAccessible = dateFormatterAccessible;
            this.playbackInfoProvider = playbackInfoProvider;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<PlayableProgress>> apply(SCRATCHOptional<Media> mediaOptional)
        {
            // With no media present, the stream emits a single pending state and nothing else.
            if (!mediaOptional.isPresent())
            {
                return just(createPending());
            }
            else if (mediaOptional.get().playable().getPlaybackSessionType().isLivePlaybackSessionType())
            {
                SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation = livePlaybackInformationService.liveProgressInformation();
                SCRATCHObservable<SCRATCHStateData<CurrentlyPlayingScheduleItem>> currentlyPlayingScheduleItem = livePlaybackInformationService.currentlyPlayingScheduleItem();

                // Combines the currently playing schedule item, the live progress information and
                // the live-pause flag, so every emission of any of the three recomputes progress.
                // startWith(createPending()) gives subscribers a pending value before all three
                // sources have emitted.
                return new SCRATCHObservableCombineTriple<>(currentlyPlayingScheduleItem, liveProgressInformation, isLivePauseFeatureEnabled)
                        .map(new LivePlayableProgressMapper(logger, dateFormatter, dateFormatterAccessible))
                        .startWith(createPending())
                        .distinctUntilChanged()
                        .share();
            }
            else
            {
                // The playable is captured now, so the provider mapper can choose between the
                // timeshift, nPVR and default branches for this media. Each new provider state
                // restarts that choice through switchMap.
                return playbackInfoProvider.switchMap(new PlaybackInfoProviderToPlayableProgressMapper(mediaOptional.get().playable(), dateFormatter, dateFormatterAccessible));
            }
        }
    }

    /**
     * Turns the latest schedule item, live progress information and live-pause flag into one
     * progress state.
     */
    private static class LivePlayableProgressMapper implements SCRATCHFunction<
            TripleValue<
                    SCRATCHStateData<CurrentlyPlayingScheduleItem>,
                    SCRATCHStateData<LiveProgressInformation>,
                    SCRATCHStateData<Boolean>
            >, SCRATCHStateData<PlayableProgress>>
    {

        private final Logger logger;
        private final DateFormatter dateFormatter;
        private final DateFormatterAccessible dateFormatterAccessible;

        private LivePlayableProgressMapper(Logger logger, DateFormatter dateFormatter, DateFormatterAccessible dateFormatterAccessible)
        {
            this.logger = logger;
            this.dateFormatter = dateFormatter;
            this.dateFormatterAccessible = dateFormatterAccessible;
        }

        @Override
        public SCRATCHStateData<PlayableProgress> apply(TripleValue<
                SCRATCHStateData<CurrentlyPlayingScheduleItem>,
                SCRATCHStateData<LiveProgressInformation>,
                SCRATCHStateData<Boolean>> tripleValue)
        {
            SCRATCHStateData<CurrentlyPlayingScheduleItem> currentlyPlayingScheduleItemStateData = tripleValue.first();
            SCRATCHStateData<LiveProgressInformation> liveProgressInformationStateData = tripleValue.second();
            SCRATCHStateData<Boolean> isLivePauseFeatureEnabledStateData = tripleValue.third();

            // Pending is checked before errors, so if any input is still pending the result is
            // pending even when another input already carries errors.
            if (anyStateDataIsPending(currentlyPlayingScheduleItemStateData, liveProgressInformationStateData, isLivePauseFeatureEnabledStateData))
            {
                return createPending();
            }
            else if (anyStateDataHasErrors(currentlyPlayingScheduleItemStateData, liveProgressInformationStateData, isLivePauseFeatureEnabledStateData))
            {
                // Errors from all three inputs are merged into one error state with null data, so
                // no partial progress is built.
                return createWithErrors(mergeStateDataErrors(currentlyPlayingScheduleItemStateData, liveProgressInformationStateData, isLivePauseFeatureEnabledStateData), null);
            }
            else
            {
                // This branch is reached only when no input is pending or errored, and
                // getNonNullData relies on each of the three states then holding data.
                EpgScheduleItem epgScheduleItem = currentlyPlayingScheduleItemStateData.getNonNullData().epgScheduleItem();
                Boolean isLivePauseFeatureEnabled = isLivePauseFeatureEnabledStateData.getNonNullData();
                LiveProgressInformation liveProgressInformation = liveProgressInformationStateData.getNonNullData();
                PlayableProgress playableProgress = buildPlayableProgressFromLiveProgressInformation(epgScheduleItem, dateFormatter, dateFormatterAccessible, isLivePauseFeatureEnabled, liveProgressInformation);
                return SCRATCHStateData.createSuccess(playableProgress);
            }
        }

        /**
         * Expresses all positions against the schedule item's start and end instants rather than
         * against a player position, so the bar spans the whole programme.
         */
        private PlayableProgress buildPlayableProgressFromLiveProgressInformation(EpgScheduleItem epgScheduleItem, DateFormatter dateFormatter, DateFormatterAccessible dateFormatterAccessible, Boolean isLivePauseFeatureEnabled, LiveProgressInformation liveProgressInformation)
        {
            // The level check avoids building the five-argument log call when verbose logging is
            // off.
            if (logger.isEnabledFor(SCRATCHLogLevel.VERBOSE))
            {
                logger.v("Live progress information - absolutePositionInSeconds : %s - epgCurrentTime : %s - minBufferTime : %s - maxBufferTime : %s - playbackStartTime : %s",
                        liveProgressInformation.absolutePositionInSeconds(),
                        liveProgressInformation.epgCurrentTime(),
                        liveProgressInformation.minBufferTime(),
                        liveProgressInformation.maxBufferTime(),
                        liveProgressInformation.playbackStartTime()
                );
            }

            KompatInstant startDate = epgScheduleItem.getStartDate();
            KompatInstant epgCurrentTime = liveProgressInformation.epgCurrentTime();
            KompatInstant endDate = epgScheduleItem.getEndDate();

            // The start label shows the schedule item's start time, and the label filled from
            // endDate below shows its end time, both as hours and minutes. The current label uses
            // the progress format with seconds.
            String elapsedTimeString = dateFormatter.formatTime(startDate, DateFormatter.TimeFormat.HOUR_MINUTES);
            String elapsedTimeStringAccessible = dateFormatterAccessible.formatTime(startDate, DateFormatter.TimeFormat.HOUR_MINUTES);
            String currentTimeString = dateFormatter.formatTime(epgCurrentTime, DateFormatter.TimeFormat.HOUR_MINUTES_SECONDS_PROGRESS);
            String currentTimeStringAccessible = dateFormatterAccessible.formatTime(epgCurrentTime, DateFormatter.TimeFormat.HOUR_MINUTES_SECONDS_PROGRESS);
            String remainingTimeString = dateFormatter.formatTime(endDate, DateFormatter.TimeFormat.HOUR_MINUTES);
            String remainingTimeStringAccessible = dateFormatterAccessible.formatTime(endDate, DateFormatter.TimeFormat.HOUR_MINUTES);
            // Finished means the current time is at or past the end date, since
            // compareDateMs returns the first instant minus the second in ms.
            boolean playbackHasFinished = SCRATCHDateUtils.compareDateMs(epgCurrentTime, endDate) >= 0;

            // Elapsed time is the current EPG time minus the start, truncated to whole seconds,
            // and it becomes 0 once playback has finished. For example, with start 20:00, current
            // 20:15:30 and end 21:00, elapsed is 930.
            int elapsedSeconds = playbackHasFinished ? 0 : (int) TimeUnit.MILLISECONDS.toSeconds(SCRATCHDateUtils.compareDateMs(epgCurrentTime, startDate));
            // The seek range is the programme length in seconds, for example 3600 for 20:00 to
            // 21:00; it is not positive when the end is at or before the start.
            int maxSeekPositionInSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(SCRATCHDateUtils.compareDateMs(endDate, startDate));
            // The buffer start is forced to 0 once finished; otherwise the live-pause flag selects
            // which instant marks the start of the buffer.
            float seekBufferStartPercentage = playbackHasFinished ? 0 : computeBufferStartPercentage(isLivePauseFeatureEnabled, epgScheduleItem, liveProgressInformation.minBufferTime(), liveProgressInformation.playbackStartTime(), maxSeekPositionInSeconds);
            // Unlike the start, the buffer end is computed whether or not playback has finished.
            float seekBufferEndPercentage = computeBufferEndPercentage(isLivePauseFeatureEnabled, epgScheduleItem, liveProgressInformation.maxBufferTime(), liveProgressInformation.epgCurrentTime(), maxSeekPositionInSeconds);
            // Both formatters are anchored at the programme start and differ only in whether the
            // plain or the accessible date formatter is used.
            PlayableProgress.TimeFormatterFromStartDate currentTimeFormatter = new PlayableProgress.TimeFormatterFromStartDate(startDate, dateFormatter);
            PlayableProgress.TimeFormatterFromStartDate currentTimeFormatterAccessible = new PlayableProgress.TimeFormatterFromStartDate(startDate, dateFormatterAccessible);

            // Remaining seconds are clamped at 0, and progress is 0 when the seek range is not
            // positive, which avoids a division by zero. With 930 elapsed of 3600, remaining is
            // 2670 and progress about 0.258. After the end, elapsed is 0, so remaining is 3600 and
            // progress is 0.
            return new PlayableProgressImpl()
                    .setStartTimeValue(new AccessibleStringImpl().set(elapsedTimeString).setAccessibleDescription(ACCESSIBILITY_MEDIA_PLAYER_POSITION_START_TIME.get()).setAccessibleValue(elapsedTimeStringAccessible))
                    .setCurrentTimeValue(new AccessibleStringImpl().set(currentTimeString).setAccessibleDescription(ACCESSIBILITY_MEDIA_PLAYER_POSITION_CURRENT.get()).setAccessibleValue(currentTimeStringAccessible))
                    .setEndTimeValue(new AccessibleStringImpl().set(remainingTimeString).setAccessibleDescription(ACCESSIBILITY_MEDIA_PLAYER_POSITION_END_TIME.get()).setAccessibleValue(remainingTimeStringAccessible))
                    .setRemainingTimeInSeconds(Math.max(0, maxSeekPositionInSeconds - elapsedSeconds))
                    .setProgressPercentage(maxSeekPositionInSeconds > 0 ? ((float) elapsedSeconds / (float) maxSeekPositionInSeconds) : 0)
                    .setSeekBarMaxValue(maxSeekPositionInSeconds)
                    .setSeekBufferStartPercentage(seekBufferStartPercentage)
                    .setSeekBufferEndPercentage(seekBufferEndPercentage)
                    .setCurrentTimeFormatter(currentTimeFormatter)
                    .setCurrentTimeFormatterAccessible(currentTimeFormatterAccessible);
        }

        /**
         * With live pause enabled, the buffer starts at the minimum buffer time; otherwise it
         * starts at the playback start time. The result is the fraction of the programme before
         * that instant, or 0 when the instant lies outside start to end inclusive or the range is
         * not positive. For example, with 20:00 to 21:00 and a buffer from 20:30, the result is
         * 1800/3600 = 0.5. A buffer from 19:50 gives 0. The Boolean is unboxed here, and the
         * caller passes non-null data.
         */
        private float computeBufferStartPercentage(Boolean isLivePauseFeatureEnabled, EpgScheduleItem epgScheduleItem, KompatInstant minBufferTime, KompatInstant playbackStartTime, int maxSeekPositionInSeconds)
        {
            KompatInstant bufferTime = isLivePauseFeatureEnabled ? minBufferTime : playbackStartTime;
            return maxSeekPositionInSeconds > 0 && SCRATCHDateUtils.isDateBetweenInclusive(bufferTime, epgScheduleItem.getStartDate(), epgScheduleItem.getEndDate())
                    ? (float) TimeUnit.MILLISECONDS.toSeconds(SCRATCHDateUtils.compareDateMs(bufferTime, epgScheduleItem.getStartDate())) / maxSeekPositionInSeconds : 0;
        }

        /**
         * With live pause enabled, the buffer ends at the maximum buffer time; otherwise it ends
         * at the current EPG time. The fallback when out of range is 1 rather than 0. For example,
         * with 20:00 to 21:00 and a current time of 20:45, the result is 2700/3600 = 0.75. A
         * maximum buffer at 21:10 falls past the end, so the result is 1.
         */
        private float computeBufferEndPercentage(Boolean isLivePauseFeatureEnabled, EpgScheduleItem epgScheduleItem, KompatInstant maxBufferTime, KompatInstant epgCurrentTime, int maxSeekPositionInSeconds)
        {
            KompatInstant bufferTime = isLivePauseFeatureEnabled ? maxBufferTime : epgCurrentTime;
            return maxSeekPositionInSeconds > 0 && SCRATCHDateUtils.isDateBetweenInclusive(bufferTime, epgScheduleItem.getStartDate(), epgScheduleItem.getEndDate())
                    ? (float) TimeUnit.MILLISECONDS.toSeconds(SCRATCHDateUtils.compareDateMs(bufferTime, epgScheduleItem.getStartDate())) / maxSeekPositionInSeconds : 1f;
        }
    }

    /**
     * Builds the progress stream for non-live media from the current playback info provider state,
     * choosing timeshift, nPVR or default handling from the captured playable.
     */
    private static class PlaybackInfoProviderToPlayableProgressMapper implements SCRATCHFunction<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHObservable<SCRATCHStateData<PlayableProgress>>>
    {

        private final Playable playable;
        private final DateFormatter dateFormatter;
        private final DateFormatterAccessible dateFormatterAccessible;

        private PlaybackInfoProviderToPlayableProgressMapper(Playable playable, DateFormatter dateFormatter, DateFormatterAccessible dateFormatterAccessible)
        {
            this.playable = playable;
            this.dateFormatter = dateFormatter;
            this.dateFormatterAccessible = dateFormatterAccessible;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<PlayableProgress>> apply(SCRATCHStateData<PlaybackInfoProvider> playbackInfoProviderStateData)
        {
            // Any state without a provider yields a single pending value, whatever the reason the
            // data is missing.
            PlaybackInfoProvider playbackInfoProvider = playbackInfoProviderStateData.getData();

            if (playbackInfoProvider == null)
            {
                return just(createPending());
            }

            // All three streams are read from the provider up front. The default branch uses only
            // position and duration.
            SCRATCHObservable<SCRATCHStateData<Integer>> positionInSecondsObservable = playbackInfoProvider.positionInSeconds();
            SCRATCHObservable<SCRATCHStateData<Integer>> durationInSecondsObservable = playbackInfoProvider.durationInSeconds();
            SCRATCHObservable<SCRATCHStateData<Integer>> offsettedMaxSeekPositionInSecondsObservable = playbackInfoProvider.offsettedMaxSeekPositionInSeconds();

            // The cast relies on a timeshift session type always being an EpgChannelTimeshift,
            // whose schedule item supplies the clock-time labels.
            if (playable.getPlaybackSessionType().isTimeshiftPlaybackSessionType())
            {
                EpgChannelTimeshift epgChannelTimeshift = (EpgChannelTimeshift) playable;
                EpgScheduleItem epgScheduleItem = epgChannelTimeshift.getEpgScheduleItem();

                // The combine-latest values are looked up by observable identity, so the mapper
                // receives these exact instances to read each value back.
                return SCRATCHObservableCombineLatest.builder()
                        .append(positionInSecondsObservable)
                        .append(durationInSecondsObservable)
                        .append(offsettedMaxSeekPositionInSecondsObservable)
                        .buildEx()
                        .map(new EpgTimeshiftPlayableProgressMapper(epgScheduleItem, positionInSecondsObservable,
                                durationInSecondsObservable, offsettedMaxSeekPositionInSecondsObservable,
                                dateFormatter, dateFormatterAccessible));
            }
            else if (playable.getPlaybackSessionType().isNpvrPlaybackSessionType())
            {
                // The order is position, duration and then max seek, matching first(), second()
                // and third() in RecordingPlayableProgressMapper.
                SCRATCHObservableCombineTriple<SCRATCHStateData<Integer>, SCRATCHStateData<Integer>, SCRATCHStateData<Integer>> combinedObservable =
                        new SCRATCHObservableCombineTriple<>(positionInSecondsObservable, durationInSecondsObservable, offsettedMaxSeekPositionInSecondsObservable);

                return combinedObservable.map(new RecordingPlayableProgressMapper());
            }
            else
            {
                // Every session type that is neither timeshift nor nPVR lands here and combines
                // only position and duration.
                SCRATCHObservableCombinePair<SCRATCHStateData<Integer>, SCRATCHStateData<Integer>> combinedObservable =
                        new SCRATCHObservableCombinePair<>(positionInSecondsObservable, durationInSecondsObservable);

                return combinedObservable.map(new VodPlayableProgressMapper());
            }
        }
    }

    /**
     * Stores the same observable instances that were appended to the combine-latest builder,
     * because apply() uses them as keys into LatestValues.
     */
    private static class EpgTimeshiftPlayableProgressMapper implements
            SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<PlayableProgress>>
    {
        private final EpgScheduleItem epgScheduleItem;
        private final SCRATCHObservable<SCRATCHStateData<Integer>> positionInSecondsObservable;
        private final SCRATCHObservable<SCRATCHStateData<Integer>> durationInSecondsObservable;
        private final SCRATCHObservable<SCRATCHStateData<Integer>> offsettedMaxSeekPositionInSecondsObservable;
        private final DateFormatter dateFormatter;
        private final DateFormatterAccessible dateFormatterAccessible;

        public EpgTimeshiftPlayableProgressMapper(EpgScheduleItem epgScheduleItem,
                SCRATCHObservable<SCRATCHStateData<Integer>> positionInSecondsObservable,
                SCRATCHObservable<SCRATCHStateData<Integer>> durationInSecondsObservable,
                SCRATCHObservable<SCRATCHStateData<Integer>> offsettedMaxSeekPositionInSecondsObservable,
                DateFormatter dateFormatter,
                DateFormatterAccessible dateFormatterAccessible)
        {
            this.epgScheduleItem = epgScheduleItem;
            this.positionInSecondsObservable = positionInSecondsObservable;
            this.durationInSecondsObservable = durationInSecondsObservable;
            this.offsettedMaxSeekPositionInSecondsObservable = offsettedMaxSeekPositionInSecondsObservable;
            this.dateFormatter = dateFormatter;
            this.dateFormatterAccessible = dateFormatterAccessible;
        }

        @Override
        public SCRATCHStateData<PlayableProgress> apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {

            // getData can return null for an entry that has not produced data yet; such entries
            // lead to the pending branch.
            Integer positionInSeconds = latestValues.from(positionInSecondsObservable).getData();
            Integer durationInSeconds = latestValues.from(durationInSecondsObservable).getData();
            Integer maxSeekPositionInSeconds = latestValues.from(offsettedMaxSeekPositionInSecondsObservable).getData();

            // Progress is built only when all three values exist and the duration is positive, so
            // the divisions below never divide by zero; anything else yields pending.
            if (positionInSeconds != null && durationInSeconds != null && durationInSeconds > 0 && maxSeekPositionInSeconds != null)
            {
                PlayableProgress playableProgress = buildEpgTimeshiftPlayableProgress(positionInSeconds, durationInSeconds, maxSeekPositionInSeconds);
                return SCRATCHStateData.createSuccess(playableProgress);
            }
            else
            {
                return createPending();
            }
        }

        /**
         * Shows clock times from the schedule item, while the seek bar works in player seconds.
         * For example, with a 20:00 start, position 600, duration 3600 and max seek 4000, the
         * current time is 20:10, progress is about 0.167 and remaining is 3000. The buffer end is
         * min(4000/3600, 1) = 1. Remaining is not clamped, so a position past the duration gives a
         * negative value.
         */
        private PlayableProgress buildEpgTimeshiftPlayableProgress(int positionInSeconds, int durationInSeconds, int maxSeekPositionInSeconds)
        {
            // The cast to float makes this a fractional division; the result is clamped to 1 only
            // when it is set on the progress below.
            float seekBufferEndPercentage = maxSeekPositionInSeconds / (float) durationInSeconds;

            KompatInstant startDate = epgScheduleItem.getStartDate();
            KompatInstant endDate = epgScheduleItem.getEndDate();
            // The current instant is the schedule start plus the player position, not the wall
            // clock, so seeking moves the displayed time.
            KompatInstant currentTime = SCRATCHDateUtils.addSeconds(epgScheduleItem.getStartDate(), positionInSeconds);

            String startDateString = dateFormatter.formatTime(startDate, DateFormatter.TimeFormat.HOUR_MINUTES);
            String startDateStringAccessible = dateFormatterAccessible.formatTime(startDate, DateFormatter.TimeFormat.HOUR_MINUTES);
            String currentTimeString = dateFormatter.formatTime(currentTime, DateFormatter.TimeFormat.HOUR_MINUTES_SECONDS_PROGRESS);
            String currentTimeStringAccessible = dateFormatterAccessible.formatTime(currentTime, DateFormatter.TimeFormat.HOUR_MINUTES_SECONDS_PROGRESS);
            String endDateString = dateFormatter.formatTime(endDate, DateFormatter.TimeFormat.HOUR_MINUTES);
            String endDateStringAccessible = dateFormatterAccessible.formatTime(endDate, DateFormatter.TimeFormat.HOUR_MINUTES);

            PlayableProgress.TimeFormatterFromStartDate currentTimeFormatter = new PlayableProgress.TimeFormatterFromStartDate(startDate, dateFormatter);
            PlayableProgress.TimeFormatterFromStartDate currentTimeFormatterAccessible = new PlayableProgress.TimeFormatterFromStartDate(startDate, dateFormatterAccessible);

            return new PlayableProgressImpl()
                    .setStartTimeValue(new AccessibleStringImpl().set(startDateString)
                            .setAccessibleDescription(ACCESSIBILITY_MEDIA_PLAYER_POSITION_START_TIME.get())
                            .setAccessibleValue(startDateStringAccessible))
                    .setCurrentTimeValue(new AccessibleStringImpl().set(currentTimeString)
                            .setAccessibleDescription(ACCESSIBILITY_MEDIA_PLAYER_POSITION_CURRENT.get())
                            .setAccessibleValue(currentTimeStringAccessible))
                    .setEndTimeValue(new AccessibleStringImpl().set(endDateString)
                            .setAccessibleDescription(ACCESSIBILITY_MEDIA_PLAYER_POSITION_END_TIME.get())
                            .setAccessibleValue(endDateStringAccessible))
                    .setRemainingTimeInSeconds(durationInSeconds - positionInSeconds)
                    .setProgressPercentage(durationInSeconds > 0 ? positionInSeconds / (float) durationInSeconds : 0)
                    .setSeekBarMaxValue(durationInSeconds)
                    .setMaxSeekPosition(maxSeekPositionInSeconds)
                    .setCurrentTimeFormatter(currentTimeFormatter)
                    .setCurrentTimeFormatterAccessible(currentTimeFormatterAccessible)
                    .setSeekBufferEndPercentage(Math.min(seekBufferEndPercentage, 1.0f));
        }
    }

    /**
     * Stateless mapper for nPVR recordings; the labels are durations from PlaybackTimeUtils rather
     * than clock times.
     */
    private static class RecordingPlayableProgressMapper implements SCRATCHFunction<
            TripleValue<
                    SCRATCHStateData<Integer>,
                    SCRATCHStateData<Integer>,
                    SCRATCHStateData<Integer>
            >, SCRATCHStateData<PlayableProgress>>
    {

        @Override
        public SCRATCHStateData<PlayableProgress> apply(TripleValue<
                SCRATCHStateData<Integer>,
                SCRATCHStateData<Integer>,
                SCRATCHStateData<Integer>> stateDataTripleValue)
        {

            // The values are read without checking for errors, so an errored or pending entry
            // without data falls through to pending.
            Integer positionInSeconds = stateDataTripleValue.first().getData();
            Integer durationInSeconds = stateDataTripleValue.second().getData();
            Integer maxSeekPositionInSeconds = stateDataTripleValue.third().getData();

            // All three values must exist and the duration must be positive; otherwise the result
            // is pending.
            if (positionInSeconds != null && durationInSeconds != null && durationInSeconds > 0 &&
                    maxSeekPositionInSeconds != null)
            {
                PlayableProgress playableProgress = buildRecordingAssetPlayableProgress(positionInSeconds, durationInSeconds, maxSeekPositionInSeconds);
                return SCRATCHStateData.createSuccess(playableProgress);
            }
            else
            {
                return createPending();
            }
        }

        /**
         * The start label shows the elapsed position and the end label the total duration. The
         * current value gets only accessible text, with no visible text set. For example, position
         * 90, duration 1800 and max seek 900 give progress 0.05, remaining 1710 and a buffer end
         * of 0.5.
         */
        private PlayableProgress buildRecordingAssetPlayableProgress(Integer positionInSeconds, Integer durationInSeconds, Integer maxSeekPositionInSeconds)
        {
            // The max seek is expressed as a fraction of the duration and clamped to 1 when it is
            // set, so a max seek beyond the duration fills the whole bar.
            float maxSeekPercentage = maxSeekPositionInSeconds / (float) durationInSeconds;
            return new PlayableProgressImpl()
                    .setStartTimeValue(new AccessibleStringImpl().set(PlaybackTimeUtils.format(positionInSeconds))
                            .setAccessibleDescription(ACCESSIBILITY_MEDIA_PLAYER_POSITION_ELAPSED_TIME.get())
                            .setAccessibleValue(PlaybackTimeUtils.formatAccessible(positionInSeconds)))
                    .setCurrentTimeValue(new AccessibleStringImpl()
                            .setAccessibleDescription(ACCESSIBILITY_MEDIA_PLAYER_POSITION_ELAPSED_TIME.get())
                            .setAccessibleValue(PlaybackTimeUtils.formatAccessible(positionInSeconds)))
                    .setEndTimeValue(new AccessibleStringImpl().set(PlaybackTimeUtils.format(durationInSeconds))
                            .setAccessibleDescription(ACCESSIBILITY_MEDIA_PLAYER_POSITION_DURATION.get())
                            .setAccessibleValue(PlaybackTimeUtils.formatAccessible(durationInSeconds)))
                    .setRemainingTimeInSeconds(durationInSeconds - positionInSeconds)
                    .setProgressPercentage(durationInSeconds > 0 ? positionInSeconds / (float) durationInSeconds : 0)
                    .setSeekBarMaxValue(durationInSeconds).setMaxSeekPosition(maxSeekPositionInSeconds)
                    .setSeekBufferEndPercentage(Math.min(maxSeekPercentage, 1.0f));
        }
    }

    /**
     * Default on-demand mapper that uses only position and duration; it sets no max seek position
     * and always reports a full buffer.
     */
    private static class VodPlayableProgressMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<
            SCRATCHStateData<Integer>,
            SCRATCHStateData<Integer>>, SCRATCHStateData<PlayableProgress>>
    {

        @Override
        public SCRATCHStateData<PlayableProgress> apply(SCRATCHObservableCombinePair.PairValue<
                SCRATCHStateData<Integer>,
                SCRATCHStateData<Integer>> pairValue)
        {

            // Either value is null while its source has no data, which leads to the pending
            // branch.
            Integer positionInSeconds = pairValue.first().getData();
            Integer durationInSeconds = pairValue.second().getData();

            // A positive duration is required here, which is why the progress division below needs
            // no separate zero check.
            if (positionInSeconds != null && durationInSeconds != null && durationInSeconds > 0)
            {
                // Position 300 and duration 1200 give progress 0.25 and remaining 900. Remaining
                // is not clamped, so a position beyond the duration gives a negative number.
                PlayableProgress playableProgress = new PlayableProgressImpl()
                        .setStartTimeValue(new AccessibleStringImpl().set(PlaybackTimeUtils.format(positionInSeconds))
                                .setAccessibleDescription(ACCESSIBILITY_MEDIA_PLAYER_POSITION_ELAPSED_TIME.get())
                                .setAccessibleValue(PlaybackTimeUtils.formatAccessible(positionInSeconds)))
                        .setCurrentTimeValue(new AccessibleStringImpl()
                                .setAccessibleDescription(ACCESSIBILITY_MEDIA_PLAYER_POSITION_ELAPSED_TIME.get())
                                .setAccessibleValue(PlaybackTimeUtils.formatAccessible(positionInSeconds)))
                        .setEndTimeValue(new AccessibleStringImpl().set(PlaybackTimeUtils.format(durationInSeconds))
                                .setAccessibleDescription(ACCESSIBILITY_MEDIA_PLAYER_POSITION_DURATION.get())
                                .setAccessibleValue(PlaybackTimeUtils.formatAccessible(durationInSeconds)))
                        .setRemainingTimeInSeconds(durationInSeconds - positionInSeconds)
                        .setProgressPercentage(positionInSeconds / (float) durationInSeconds)
                        .setSeekBarMaxValue(durationInSeconds)
                        .setSeekBufferEndPercentage(1.0f);
                return SCRATCHStateData.createSuccess(playableProgress);
            }
            else
            {
                return createPending();
            }
        }
    }
}
