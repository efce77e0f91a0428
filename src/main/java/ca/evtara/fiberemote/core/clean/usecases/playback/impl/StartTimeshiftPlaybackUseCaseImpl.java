/*
 * Starts timeshift playback of one program on one channel and reports the outcome through a
 * promise. The nested Factory keeps the shared services, and each use case built by it holds the
 * values of a single request. invoke follows the channel, turns it into a schedule item with the
 * injected mapper, then into timeshift state data with AsEpgChannelTimeshiftMapper, and hands the
 * first settled state to the playback mapper. AsEpgChannelTimeshiftStateData turns the provider's
 * optional results into a success state, or into an error state when the timeshift is absent.
 */
package ca.evtara.fiberemote.core.clean.usecases.playback.impl;

import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.clean.usecases.playback.StartPlaybackUseCase;
import ca.evtara.fiberemote.core.clean.usecases.playback.StartTimeshiftPlaybackUseCase;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHError;

public class StartTimeshiftPlaybackUseCaseImpl implements StartTimeshiftPlaybackUseCase
{
    /**
     * Named after this instance and handed to the playback mapper, so playback logs appear under
     * this use case.
     */
    private final Logger logger = LoggerFactory.withName(this).build();
    private final EpgChannelTimeshift.Provider epgChannelTimeshiftProvider;
    private final StartPlaybackUseCase.StartPlaybackFromPlayableMapper.Factory startPlaybackMapperFactory;
    private final EpgChannelToEpgScheduleItemMapper.Factory epgScheduleItemMapperFactory;
    private final FilteredEpgChannelService epgChannelService;
    /**
     * The channel, program and programming ids, the destination and the start flag are fixed at
     * construction, so an instance serves only one playback request.
     */
    private final String channelId;
    private final String programId;
    private final String programmingId;
    private final String mediaPlayerDestination;
    private final boolean startAtBeginning;

    public StartTimeshiftPlaybackUseCaseImpl(EpgChannelTimeshift.Provider epgChannelTimeshiftProvider,
                                             StartPlaybackUseCase.StartPlaybackFromPlayableMapper.Factory startPlaybackMapperFactory,
                                             EpgChannelToEpgScheduleItemMapper.Factory epgScheduleItemMapperFactory,
                                             FilteredEpgChannelService epgChannelService,
                                             String channelId,
                                             String programId,
                                             String programmingId,
                                             String mediaPlayerDestination,
                                             boolean startAtBeginning)
    {
        this.epgChannelTimeshiftProvider = epgChannelTimeshiftProvider;
        this.startPlaybackMapperFactory = startPlaybackMapperFactory;
        this.epgScheduleItemMapperFactory = epgScheduleItemMapperFactory;
        this.epgChannelService = epgChannelService;
        this.channelId = channelId;
        this.programId = programId;
        this.programmingId = programmingId;
        this.mediaPlayerDestination = mediaPlayerDestination;
        this.startAtBeginning = startAtBeginning;
    }

    @Override
    public SCRATCHPromise<Boolean> invoke()
    {
        // The order matters: each step needs the previous result. Pending states are skipped and
        // first() sits before startPlayback, so only the first settled timeshift state (error or
        // success) reaches the playback mapper, and later channel updates never restart playback. The promise resolves
        // from the first Boolean that mapper emits.
        return epgChannelService.channelById(channelId)
                .switchMap(asEpgScheduleItem(programId, programmingId))
                .switchMap(asEpgChannelTimeshift())
                .filter(SCRATCHFilters.isNotPending())
                .first()
                .switchMap(startPlayback(startAtBeginning))
                .convert(SCRATCHPromise.<Boolean>fromFirst());
    }

    /**
     * The parameters shadow the fields of the same name; invoke passes those fields, so the result
     * is the same either way, and each call makes a new mapper.
     */
    private EpgChannelToEpgScheduleItemMapper asEpgScheduleItem(String programId, String programmingId)
    {
        return epgScheduleItemMapperFactory.create(programId, programmingId);
    }

    /**
     * Each call wraps the shared provider in a new mapper instance.
     */
    private AsEpgChannelTimeshiftMapper asEpgChannelTimeshift()
    {
        return new AsEpgChannelTimeshiftMapper(epgChannelTimeshiftProvider);
    }

    /**
     * The returned function reads the first settled timeshift state and emits the Boolean that
     * resolves the promise from invoke.
     */
    private SCRATCHFunction<SCRATCHStateData<EpgChannelTimeshift>, SCRATCHObservable<Boolean>> startPlayback(boolean startAtBeginning)
    {
        // A true flag passes a zero duration as the start offset; a false flag passes null instead
        // of any offset.
        return startPlaybackMapperFactory.create(logger, mediaPlayerDestination, startAtBeginning ? SCRATCHDuration.ofZero() : null);
    }

    /**
     * Keeps the four shared services so callers only supply the per-request values to create.
     */
    public static class Factory implements StartTimeshiftPlaybackUseCase.Factory
    {
        private final EpgChannelTimeshift.Provider epgChannelTimeshiftProvider;
        private final StartPlaybackUseCase.StartPlaybackFromPlayableMapper.Factory startPlaybackMapperFactory;
        private final EpgChannelToEpgScheduleItemMapper.Factory epgScheduleItemMapperFactory;
        private final FilteredEpgChannelService epgChannelService;

        public Factory(EpgChannelTimeshift.Provider epgChannelTimeshiftProvider,
                       StartPlaybackUseCase.StartPlaybackFromPlayableMapper.Factory startPlaybackMapperFactory,
                       EpgChannelToEpgScheduleItemMapper.Factory epgScheduleItemMapperFactory,
                       FilteredEpgChannelService epgChannelService)
        {
            this.epgChannelTimeshiftProvider = epgChannelTimeshiftProvider;
            this.startPlaybackMapperFactory = startPlaybackMapperFactory;
            this.epgScheduleItemMapperFactory = epgScheduleItemMapperFactory;
            this.epgChannelService = epgChannelService;
        }

        /**
         * Every call builds a new use case; nothing is cached between requests.
         */
        @Override
        public StartTimeshiftPlaybackUseCase create(String channelId,
                                                    String programId,
                                                    String programmingId,
                                                    String mediaPlayerDestination,
                                                    boolean startAtBeginning)
        {
            return new StartTimeshiftPlaybackUseCaseImpl(epgChannelTimeshiftProvider,
                    startPlaybackMapperFactory,
                    epgScheduleItemMapperFactory,
                    epgChannelService,
                    channelId,
                    programId,
                    programmingId,
                    mediaPlayerDestination,
                    startAtBeginning);
        }
    }

    /**
     * Second step of the chain in invoke: it maps schedule item state to timeshift state, keeping
     * the pending, error and success cases apart.
     */
    private static class AsEpgChannelTimeshiftMapper implements SCRATCHFunction<SCRATCHStateData<EpgScheduleItem>, SCRATCHObservable<SCRATCHStateData<EpgChannelTimeshift>>>
    {
        private final EpgChannelTimeshift.Provider epgChannelTimeshiftProvider;

        public AsEpgChannelTimeshiftMapper(EpgChannelTimeshift.Provider epgChannelTimeshiftProvider)
        {
            this.epgChannelTimeshiftProvider = epgChannelTimeshiftProvider;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<EpgChannelTimeshift>> apply(SCRATCHStateData<EpgScheduleItem> data)
        {
            // Pending and error states are copied into the new type, so a pending schedule item
            // yields a pending timeshift state that the filter in invoke skips, while an error
            // goes on to the playback mapper.
            if (!data.isSuccess())
            {
                return SCRATCHObservables.just(SCRATCHStateDataUtils.clonePendingOrErrorState(data));
            }
            EpgScheduleItem epgScheduleItem = data.getData();
            // A success that holds no schedule item is routed through an empty optional, so it
            // ends as the same error as a channel with no timeshift.
            if (epgScheduleItem == null)
            {
                return SCRATCHObservables.<EpgChannelTimeshift>justEmptyOptional().map(new AsEpgChannelTimeshiftStateData());
            }
            else
            {
                // The provider's stream may emit several times; the switchMap in invoke drops it
                // once a newer schedule item arrives.
                return epgChannelTimeshiftProvider
                        .provideEpgChannelTimeshift(epgScheduleItem)
                        .map(new AsEpgChannelTimeshiftStateData());
            }
        }
    }

    /**
     * Turns an absent optional into an error state with code 0 and a present optional into a
     * success state holding its value.
     */
    private static class AsEpgChannelTimeshiftStateData implements SCRATCHFunction<SCRATCHOptional<EpgChannelTimeshift>, SCRATCHStateData<EpgChannelTimeshift>>
    {
        @Override
        public SCRATCHStateData<EpgChannelTimeshift> apply(SCRATCHOptional<EpgChannelTimeshift> optional)
        {
            if (!optional.isPresent())
            {
                // This error is what the playback mapper sees when no timeshift exists for the
                // item, and the state carries no data.
                return SCRATCHStateData.createWithError(new SCRATCHError(0, "EpgChannelTimeshift is not available"), null);
            }
            else
            {
                return SCRATCHStateData.createSuccess(optional.get());
            }
        }
    }

}
