package ca.evtara.fiberemote.core.clean.usecases.playback;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;

/**
 * Starts Timeshift in a device
 */
public interface StartTimeshiftPlaybackUseCase extends StartPlaybackUseCase
{
    /**
     * Factory for {@link StartTimeshiftPlaybackUseCase}.
     */
    interface Factory
    {
        /**
         * Creates a new instance of {@link StartTimeshiftPlaybackUseCase}
         */
        StartTimeshiftPlaybackUseCase create(String channelId, String programId, String programmingId, String mediaPlayerDestination, boolean startAtBeginning);
    }

    /**
     * Maps an {@link EpgChannel} into an {@link EpgScheduleItem}.
     * There are a few steps to that process: fetch the program schedule,
     * find the {@link EpgScheduleItem}, map it into the core model.
     */
    interface EpgChannelToEpgScheduleItemMapper extends SCRATCHFunction<SCRATCHStateData<EpgChannel>, SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>>>
    {
        /**
         * Serializable, so it can be held by a serializable use case.
         */
        interface Factory extends Serializable
        {
            /**
             * programId picks the schedule to fetch. programmingId picks the entry within it and
             * must not be null.
             */
            EpgChannelToEpgScheduleItemMapper create(String programId, String programmingId);
        }
    }
}
