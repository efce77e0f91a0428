/*
 * Builds the live-playback observables once, in the constructor, from three inputs: the current
 * media, the playback info provider stream and the playback UI controls configuration. Live
 * progress comes from the provider stream. For each media value, the available schedule items are
 * derived from that live progress, and the currently playing item is mapped from those schedule
 * items. Media changes go through switchMap, so each new media value picks a fresh inner stream
 * for schedule items and time-shift state. Every chain drops repeated equal values with
 * distinctUntilChanged and is shared, and every getter returns the same stored instance.
 */
package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.media.Media;
import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfiguration;
import ca.evtara.fiberemote.ticore.playback.session.LiveProgressInformation;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProviderTransformers;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

public class LivePlaybackInformationServiceImpl implements LivePlaybackInformationService
{
    /**
     * Stateless, so one static instance serves every MediaToIsLiveTimeShifted mapper and every
     * provider emission.
     */
    private final static SCRATCHFunction<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHObservable<SCRATCHStateData<Boolean>>> PLAYBACK_PROVIDER_IS_LIVE_TIME_SHIFTED = new PlaybackInfoProviderIsLivePlaybackTimeShifted();
    /**
     * Fixed answer for any media that is not a live EPG channel, reused instead of building a new
     * observable each time.
     */
    private final static SCRATCHObservable<SCRATCHStateData<Boolean>> IS_NOT_LIVE_TIME_SHIFTED = SCRATCHObservables.just(SCRATCHStateData.createSuccess(false));

    private final SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation;
    private final SCRATCHObservable<SCRATCHStateData<AvailableEpgScheduleItems>> availableEpgScheduleItems;
    private final SCRATCHObservable<SCRATCHStateData<CurrentlyPlayingScheduleItem>> currentlyPlayingScheduleItem;
    private final SCRATCHObservable<SCRATCHStateData<Boolean>> isLivePauseFeatureEnabled;
    private final SCRATCHObservable<SCRATCHStateData<Boolean>> isPlaybackInfoLivePlaybackTimeShifted;
    
    public LivePlaybackInformationServiceImpl(SCRATCHObservable<SCRATCHOptional<Media>> mediaObservable,
                                              SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProviderObservable,
                                              SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> playbackUIControlsConfigurationObservable,
                                              SCRATCHClock clock,
                                              SCRATCHTimerFactory timerFactory,
                                              SCRATCHObservable<Integer> pauseDelayBeforeResumingInSeconds,
                                              SCRATCHObservable<Integer> availableScheduleItemsRetryDelayInSeconds,
                                              SCRATCHDispatchQueue dispatchQueue)
    {

        // Must be assigned before the next line, which hands this observable to the schedule
        // mapper so that schedule items follow live progress.
        liveProgressInformation = playbackInfoProviderObservable.compose(PlaybackInfoProviderTransformers.asLiveProgressInformation(clock, pauseDelayBeforeResumingInSeconds)).distinctUntilChanged().share();
        availableEpgScheduleItems = mediaObservable.switchMap(new MediaToAvailableEpgScheduleItemsMapper(liveProgressInformation, pauseDelayBeforeResumingInSeconds, availableScheduleItemsRetryDelayInSeconds, timerFactory, dispatchQueue)).distinctUntilChanged().share();
        // Built from availableEpgScheduleItems, so it inherits its pending and error states
        // through the mapper below.
        currentlyPlayingScheduleItem = availableEpgScheduleItems.map(new AvailableEpgScheduleItemsToCurrentlyPlayingEpgScheduleItemMapper()).distinctUntilChanged().share();
        isLivePauseFeatureEnabled = playbackUIControlsConfigurationObservable.map(new PlaybackControlsConfigurationToFeatureEnabledMapper()).distinctUntilChanged().share();
        // Uses the raw provider observable rather than liveProgressInformation, because the
        // time-shift flag comes from the provider itself.
        isPlaybackInfoLivePlaybackTimeShifted = mediaObservable.switchMap(new MediaToIsLiveTimeShifted(playbackInfoProviderObservable)).distinctUntilChanged().share();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<AvailableEpgScheduleItems>> currentlyAvailableScheduleItems()
    {
        return availableEpgScheduleItems;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<CurrentlyPlayingScheduleItem>> currentlyPlayingScheduleItem()
    {
        return currentlyPlayingScheduleItem;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Boolean>> isLivePauseFeatureEnabled()
    {
        return isLivePauseFeatureEnabled;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Boolean>> isLivePlaybackTimeShifted()
    {
        return isPlaybackInfoLivePlaybackTimeShifted;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation()
    {
        return liveProgressInformation;
    }

    /**
     * Chooses the schedule source for one media value, with three cases: live EPG channel,
     * timeshift of a single program, or anything else.
     */
    private static class MediaToAvailableEpgScheduleItemsMapper implements SCRATCHFunction<SCRATCHOptional<Media>, SCRATCHObservable<SCRATCHStateData<AvailableEpgScheduleItems>>>
    {
        private final SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation;
        private final SCRATCHObservable<Integer> pauseDelayBeforeResumingInSeconds;
        private final SCRATCHObservable<Integer> availableScheduleItemsRetryDelayInSeconds;
        private final SCRATCHTimerFactory timerFactory;
        private final SCRATCHDispatchQueue dispatchQueue;

        private MediaToAvailableEpgScheduleItemsMapper(SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation,
                                                       SCRATCHObservable<Integer> pauseDelayBeforeResumingInSeconds,
                                                       SCRATCHObservable<Integer> availableScheduleItemsRetryDelayInSeconds,
                                                       SCRATCHTimerFactory timerFactory,
                                                       SCRATCHDispatchQueue dispatchQueue)
        {
            this.liveProgressInformation = liveProgressInformation;
            this.pauseDelayBeforeResumingInSeconds = pauseDelayBeforeResumingInSeconds;
            this.availableScheduleItemsRetryDelayInSeconds = availableScheduleItemsRetryDelayInSeconds;
            this.timerFactory = timerFactory;
            this.dispatchQueue = dispatchQueue;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<AvailableEpgScheduleItems>> apply(SCRATCHOptional<Media> mediaOptional)
        {
            // Stays null when no media is present; instanceof is false for null, so both branches
            // are skipped and the result is pending.
            Playable playable = null;
            if (mediaOptional.isPresent())
            {
                playable = mediaOptional.get().playable();
            }
            // The class and the session type must both match; an EpgChannel in a non-live session
            // falls through to pending.
            if (playable instanceof EpgChannel && playable.getPlaybackSessionType().isLivePlaybackSessionType())
            {
                EpgChannel epgChannel = (EpgChannel) playable;
                // A new SCRATCHSerialQueue on the shared dispatch queue is created per media
                // value, so each channel's schedule stream gets its own serial queue.
                return AvailableEpgScheduleItemsObservable.from(epgChannel,
                        liveProgressInformation,
                        pauseDelayBeforeResumingInSeconds,
                        availableScheduleItemsRetryDelayInSeconds,
                        timerFactory,
                        new SCRATCHSerialQueue(dispatchQueue));
            }
            else if (playable instanceof EpgChannelTimeshift && playable.getPlaybackSessionType().isTimeshiftPlaybackSessionType())
            {
                // A timeshift plays one fixed program, so its single schedule item is wrapped once
                // as a success and never updates.
                EpgChannelTimeshift epgChannelTimeshift = (EpgChannelTimeshift) playable;
                return SCRATCHObservables.just(SCRATCHStateData.createSuccess(
                    (AvailableEpgScheduleItems) new AvailableEpgScheduleItemsImpl(epgChannelTimeshift.getEpgScheduleItem())));
            }
            // Covers no media, other playable types and mismatched session types.
            return SCRATCHObservables.just(SCRATCHStateData.<AvailableEpgScheduleItems>createPending());
        }
    }

    private static class AvailableEpgScheduleItemsToCurrentlyPlayingEpgScheduleItemMapper implements SCRATCHFunction<SCRATCHStateData<AvailableEpgScheduleItems>, SCRATCHStateData<CurrentlyPlayingScheduleItem>>
    {
        @Override
        public SCRATCHStateData<CurrentlyPlayingScheduleItem> apply(SCRATCHStateData<AvailableEpgScheduleItems> availableScheduleItems)
        {
            // Pending, error, or a success carrying null data all keep their state but carry null
            // data downstream.
            if (!availableScheduleItems.isSuccess() || availableScheduleItems.getData() == null)
            {
                return SCRATCHStateDataUtils.cloneStateAndReplaceData(availableScheduleItems, null);
            }
            AvailableEpgScheduleItems availableItems = availableScheduleItems.getData();
            // The live flag is true only when there is no next schedule item; any non-null next
            // item marks the schedule as not live.
            return SCRATCHStateData.createSuccess((CurrentlyPlayingScheduleItem) CurrentlyPlayingScheduleItemImpl.builder()
                    .epgScheduleItem(availableItems.currentEpgScheduleItem())
                    .isLiveSchedule(availableItems.nextEpgScheduleItem() == null)
                    .build());
        }
    }

    private static class PlaybackControlsConfigurationToFeatureEnabledMapper implements SCRATCHFunction<SCRATCHStateData<PlaybackUIControlsConfiguration>, SCRATCHStateData<Boolean>>
    {

        @Override
        public SCRATCHStateData<Boolean> apply(SCRATCHStateData<PlaybackUIControlsConfiguration> stateData)
        {
            // Data is read without checking the state, so a pending or error state that still
            // carries a configuration counts here.
            PlaybackUIControlsConfiguration playbackUIControlsConfiguration = stateData.getData();
            if (playbackUIControlsConfiguration != null)
            {
                // Enabled when at least one of pause, skip back, skip forward or seek is enabled;
                // all four false gives success(false).
                return SCRATCHStateData.createSuccess(
                    playbackUIControlsConfiguration.isPauseEnabled()
                            || playbackUIControlsConfiguration.isSkipBackEnabled()
                            || playbackUIControlsConfiguration.isSkipForwardEnabled()
                            || playbackUIControlsConfiguration.isSeekEnabled());
            }
            // With no configuration, the original state is kept and the data becomes false.
            return SCRATCHStateDataUtils.cloneStateAndReplaceData(stateData, false);
        }
    }

    private static class MediaToIsLiveTimeShifted implements SCRATCHFunction<SCRATCHOptional<Media>, SCRATCHObservable<SCRATCHStateData<Boolean>>>
    {
        private final SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider;

        private MediaToIsLiveTimeShifted(SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider)
        {
            this.playbackInfoProvider = playbackInfoProvider;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<Boolean>> apply(SCRATCHOptional<Media> mediaOptional)
        {
            Playable playable = mediaOptional.isPresent() ? mediaOptional.get().playable() : null;

            // Only a live EpgChannel session can be time-shifted; this uses the same test as the
            // schedule mapper.
            if (playable instanceof EpgChannel && playable.getPlaybackSessionType().isLivePlaybackSessionType())
            {
                // Follows the provider stream and switches to each new provider's own time-shift
                // observable.
                return playbackInfoProvider.switchMap(PLAYBACK_PROVIDER_IS_LIVE_TIME_SHIFTED);
            }

            return IS_NOT_LIVE_TIME_SHIFTED;
        }
    }

    private static class PlaybackInfoProviderIsLivePlaybackTimeShifted implements SCRATCHFunction<SCRATCHStateData<PlaybackInfoProvider>, SCRATCHObservable<SCRATCHStateData<Boolean>>>
    {
        @Override
        public SCRATCHObservable<SCRATCHStateData<Boolean>> apply(SCRATCHStateData<PlaybackInfoProvider> stateData)
        {
            // A missing provider yields false, with the provider's pending or error state kept.
            if (stateData.getData() == null)
            {
                return SCRATCHObservables.just(SCRATCHStateDataUtils.cloneStateAndReplaceData(stateData, false));
            }
            // Delegates to the provider, so updates come from it for as long as it is the latest
            // emission.
            return stateData.getData().isLiveTimeShifted();
        }
    }
}
