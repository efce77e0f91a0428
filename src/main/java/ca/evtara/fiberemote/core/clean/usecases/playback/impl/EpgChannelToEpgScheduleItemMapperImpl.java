/*
 * Turns a channel state into the schedule item that matches one programming id, for starting
 * timeshift playback. apply forwards a pending or error channel state unchanged in kind. Otherwise
 * it asks FilteredEpgChannelService for the program schedule of that channel and program, drops
 * pending emissions, bounds the wait with a timeout and maps each result through
 * AsEpgScheduleItem. AsEpgScheduleItem scans the schedule for the first entry whose programming id
 * equals the configured one and wraps it with the channel id and the availability service. Factory
 * holds the two services shared by every mapper it creates, while each mapper carries its own
 * program and programming ids.
 */
package ca.evtara.fiberemote.core.clean.usecases.playback.impl;

import ca.evtara.fiberemote.core.clean.usecases.playback.StartTimeshiftPlaybackUseCase;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.datasource.schedule.EpgScheduleItemV3Wrapper;
import ca.evtara.fiberemote.core.epg.model.ProgramSchedule;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3ScheduleWithCallSigns;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHError;

public class EpgChannelToEpgScheduleItemMapperImpl implements StartTimeshiftPlaybackUseCase.EpgChannelToEpgScheduleItemMapper
{
    /**
     * Bounds how long the filtered schedule stream is waited on; pending emissions are removed
     * before the timeout, so they never count as a result.
     */
    private static final long PROGRAM_SCHEDULE_TIMEOUT_IN_SECONDS = 3;

    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final FilteredEpgChannelService epgChannelService;
    private final String programId;
    private final String programmingId;

    EpgChannelToEpgScheduleItemMapperImpl(PlaybackAvailabilityService playbackAvailabilityService, FilteredEpgChannelService epgChannelService,
                                          String programId, String programmingId)
    {
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.epgChannelService = epgChannelService;
        this.programId = programId;
        this.programmingId = programmingId;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> apply(SCRATCHStateData<EpgChannel> input)
    {
        // A pending or failed channel has no data to look up, so its state is re-typed for
        // EpgScheduleItem and emitted once instead of querying the schedule.
        if (!input.isSuccess())
        {
            return SCRATCHObservables.just(SCRATCHStateDataUtils.<EpgScheduleItem>clonePendingOrErrorState(input));
        }
        EpgChannel nonNullData = input.getNonNullData();
        // Because pending schedule states are filtered out first, only a loaded or failed schedule
        // reaches AsEpgScheduleItem; the id of the channel passed in, not a route value, becomes
        // the schedule item's channel id.
        return epgChannelService.getProgramSchedule(nonNullData, programId)
                .filter(SCRATCHFilters.isNotPending())
                .timeout(SCRATCHDuration.ofSeconds(PROGRAM_SCHEDULE_TIMEOUT_IN_SECONDS), this.getClass().getName())
                .map(new AsEpgScheduleItem(playbackAvailabilityService, nonNullData.getId(), programmingId));
    }

    public static class Factory implements StartTimeshiftPlaybackUseCase.EpgChannelToEpgScheduleItemMapper.Factory
    {
        private final PlaybackAvailabilityService playbackAvailabilityService;
        private final FilteredEpgChannelService epgChannelService;

        public Factory(PlaybackAvailabilityService playbackAvailabilityService, FilteredEpgChannelService epgChannelService)
        {
            this.playbackAvailabilityService = playbackAvailabilityService;
            this.epgChannelService = epgChannelService;
        }

        @Override
        public StartTimeshiftPlaybackUseCase.EpgChannelToEpgScheduleItemMapper create(String programId, String programmingId)
        {
            return new EpgChannelToEpgScheduleItemMapperImpl(playbackAvailabilityService, epgChannelService, programId, programmingId);
        }
    }

    private static class AsEpgScheduleItem implements SCRATCHFunction<SCRATCHStateData<ProgramSchedule>, SCRATCHStateData<EpgScheduleItem>>
    {
        private final PlaybackAvailabilityService playbackAvailabilityService;
        private final String channelId;
        private final String programmingId;

        public AsEpgScheduleItem(PlaybackAvailabilityService playbackAvailabilityService, String channelId, String programmingId)
        {
            this.playbackAvailabilityService = playbackAvailabilityService;
            this.channelId = channelId;
            this.programmingId = programmingId;
        }

        @Override
        public SCRATCHStateData<EpgScheduleItem> apply(SCRATCHStateData<ProgramSchedule> input)
        {
            // Pending or error schedule states are forwarded under the EpgScheduleItem type
            // without any search.
            if (!input.isSuccess())
            {
                return SCRATCHStateDataUtils.clonePendingOrErrorState(input);
            }

            EpgScheduleItem result = findEpgScheduleItem(input.getData());

            // A successful schedule with no matching entry becomes an error state with null data,
            // so a success state always carries an item.
            if (result == null)
            {
                return SCRATCHStateData.createWithError(makeNoEpgScheduleItemError(), null);
            }
            return SCRATCHStateData.createSuccess(result);
        }

        private EpgScheduleItem findEpgScheduleItem(ProgramSchedule programSchedule)
        {
            // A success state holding null data is handled like a schedule with no match.
            if (programSchedule == null)
            {
                return null;
            }

            // Entries are checked in schedule order and the first exact, case-sensitive match
            // wins; looking for P2 among entries P1, P2, P2 returns the first P2.
            for (EpgV3ScheduleWithCallSigns epgSchedule : programSchedule.getEpgSchedules())
            {
                if (programmingId.equals(epgSchedule.getProgrammingId()))
                {
                    return mapToScheduleItem(epgSchedule);
                }
            }
            return null;
        }

        private EpgScheduleItem mapToScheduleItem(EpgV3ScheduleWithCallSigns epgSchedule)
        {
            return new EpgScheduleItemV3Wrapper(epgSchedule, channelId, playbackAvailabilityService);
        }

        private SCRATCHError makeNoEpgScheduleItemError()
        {
            return new SCRATCHError(0, String.format("There is no EpgScheduleItem matching programmingId=%s in the ProgramSchedule result", programmingId));
        }
    }
}
