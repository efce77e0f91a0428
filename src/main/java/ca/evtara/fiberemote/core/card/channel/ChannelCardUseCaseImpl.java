/*
 * Builds and holds the observable streams behind a channel card. The factory extracts a channel id
 * from a route and asks the channel service for that channel as one observable. Every other stream
 * is derived from that single source: the subscription flag and artworks by mapping it, and the
 * future shows, time-shift programs and recordings by switch-mapping each channel to a use case's
 * own observable. The use case object only stores these streams and hands them out unchanged, so
 * every call to a getter returns the same observable instance wired at construction.
 */
package ca.evtara.fiberemote.core.card.channel;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.clean.usecases.epg.GetAvailableEpgChannelRecordedRecordingsUseCase;
import ca.evtara.fiberemote.core.clean.usecases.epg.GetAvailableEpgChannelShowsUseCase;
import ca.evtara.fiberemote.core.clean.usecases.epg.GetAvailableEpgChannelTimeshiftUseCase;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;
import com.dralanor.scratch.core.event.function.SCRATCHSwitchMapStateDataMapper;

import java.util.List;

public class ChannelCardUseCaseImpl implements ChannelCardUseCase
{
    /**
     * Source stream for the card; isSubscribed and artworks are derived from it in the
     * constructor, and the factory derives the other three streams from this same instance.
     */
    private final SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable;
    private final SCRATCHObservable<SCRATCHStateData<Boolean>> isSubscribed;
    private final SCRATCHObservable<SCRATCHStateData<List<Artwork>>> artworks;
    private final SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> availableFutureShows;
    private final SCRATCHObservable<SCRATCHStateData<List<EpgChannelTimeshift>>> availableTimeShiftProgramsObservable;
    private final SCRATCHObservable<SCRATCHStateData<List<PvrRecordedRecording>>> recordedRecordings;

    /**
     * Takes the channel stream plus three streams already derived from it; the parameter order
     * (future shows, then time shift, then recordings) differs from the factory's local variable
     * order, but each has a distinct generic type, so a swap does not compile.
     */
    public ChannelCardUseCaseImpl(SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable, final SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> availableFutureShows, final SCRATCHObservable<SCRATCHStateData<List<EpgChannelTimeshift>>> availableTimeShiftProgramsObservable, final SCRATCHObservable<SCRATCHStateData<List<PvrRecordedRecording>>> recordedRecordings)
    {
        this.channelObservable = channelObservable;
        // Mapped once here, so every subscriber of isSubscribed() shares this derived observable
        // instead of each call creating a new map.
        this.isSubscribed = channelObservable.map(IsSubscribedMapper.invoke());
        this.artworks = channelObservable.map(ArtworksMapper.invoke());
        this.availableFutureShows = availableFutureShows;
        this.availableTimeShiftProgramsObservable = availableTimeShiftProgramsObservable;
        this.recordedRecordings = recordedRecordings;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<Artwork>>> artworks()
    {
        return artworks;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> availableFutureShows()
    {
        return availableFutureShows;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<EpgChannelTimeshift>>> availableTimeShiftPrograms()
    {
        return availableTimeShiftProgramsObservable;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannel()
    {
        return channelObservable;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Boolean>> isSubscribed()
    {
        return isSubscribed;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<PvrRecordedRecording>>> recordedRecordings()
    {
        return recordedRecordings;
    }

    /**
     * Supplies a state-data mapper that turns a successfully loaded channel into its subscription
     * flag; only the success case is overridden, so other states are handled by the base mapper.
     */
    private static class IsSubscribedMapper
    {
        public static SCRATCHFunction<SCRATCHStateData<EpgChannel>, SCRATCHStateData<Boolean>> invoke()
        {
            return new SCRATCHStateDataMapper<EpgChannel, Boolean>()
            {
                @Override
                protected Boolean applyForSuccess(EpgChannel epgChannel)
                {
                    // Validate.notNull checks the channel carried by a success state before
                    // reading from it.
                    return Validate.notNull(epgChannel).isSubscribed();
                }
            };
        }
    }

    /**
     * Creates one use case per route; the services it holds are shared across every use case it
     * creates.
     */
    public static class Factory implements ChannelCardUseCase.Factory
    {
        private final ChannelByIdService channelByIdService;
        private final GetAvailableEpgChannelTimeshiftUseCase getAvailableEpgChannelTimeshiftUseCase;
        private final GetAvailableEpgChannelShowsUseCase getAvailableEpgChannelShowsUseCase;
        private final GetAvailableEpgChannelRecordedRecordingsUseCase getAvailableEpgChannelRecordedRecordingsUseCase;

        public Factory(final ChannelByIdService channelByIdService, final GetAvailableEpgChannelTimeshiftUseCase getAvailableEpgChannelTimeshiftUseCase, final GetAvailableEpgChannelShowsUseCase getAvailableEpgChannelShowsUseCase, final GetAvailableEpgChannelRecordedRecordingsUseCase getAvailableEpgChannelRecordedRecordingsUseCase)
        {
            this.channelByIdService = channelByIdService;
            this.getAvailableEpgChannelTimeshiftUseCase = getAvailableEpgChannelTimeshiftUseCase;
            this.getAvailableEpgChannelShowsUseCase = getAvailableEpgChannelShowsUseCase;
            this.getAvailableEpgChannelRecordedRecordingsUseCase = getAvailableEpgChannelRecordedRecordingsUseCase;
        }

        @Override
        public ChannelCardUseCase createChannelCardUseCaseForRoute(final Route route)
        {
            // The route must name a channel; the extracted id is checked for null before it is
            // used to look up the channel.
            String channelId = Validate.notNull(RouteUtil.extractChannelFromRoute(route));
            // This one observable is passed to all three create methods and to the constructor, so
            // every card stream follows the same channel lookup.
            SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable = channelByIdService.channelById(channelId);
            SCRATCHObservable<SCRATCHStateData<List<EpgChannelTimeshift>>> timeShiftProgramsObservable = createAvailableTimeShiftProgramsObservable(channelObservable);
            SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> availableFutureShows = createAvailableFutureShows(channelObservable);
            SCRATCHObservable<SCRATCHStateData<List<PvrRecordedRecording>>> recordedRecordingObservable = createRecordedRecordingsForChannel(channelObservable);

            return new ChannelCardUseCaseImpl(channelObservable, availableFutureShows, timeShiftProgramsObservable, recordedRecordingObservable);
        }

        /**
         * switchMap maps each successful channel emission to the time-shift use case's observable
         * for that channel; when a new channel arrives, the stream moves to the new inner
         * observable.
         */
        private SCRATCHObservable<SCRATCHStateData<List<EpgChannelTimeshift>>> createAvailableTimeShiftProgramsObservable(SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable)
        {
            return channelObservable.switchMap(new SCRATCHSwitchMapStateDataMapper<EpgChannel, List<EpgChannelTimeshift>>()
            {
                @Override
                protected SCRATCHObservable<SCRATCHStateData<List<EpgChannelTimeshift>>> processSuccess(EpgChannel channel)
                {
                    return getAvailableEpgChannelTimeshiftUseCase.invoke(channel);
                }
            });
        }

        /**
         * Same pattern as the time-shift stream, but resolving the channel's available shows into
         * program search result items.
         */
        private SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> createAvailableFutureShows(SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable)
        {
            return channelObservable.switchMap(new SCRATCHSwitchMapStateDataMapper<EpgChannel, List<ProgramSearchResultItem>>()
            {
                @Override
                protected SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> processSuccess(EpgChannel channel)
                {
                    return getAvailableEpgChannelShowsUseCase.invoke(channel);
                }
            });
        }

        /**
         * Same pattern again for recordings; here the channel is checked with Validate.notNull
         * before it reaches the recordings use case.
         */
        private SCRATCHObservable<SCRATCHStateData<List<PvrRecordedRecording>>> createRecordedRecordingsForChannel(SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable)
        {
            return channelObservable.switchMap(new SCRATCHSwitchMapStateDataMapper<EpgChannel, List<PvrRecordedRecording>>()
            {
                @Override
                protected SCRATCHObservable<SCRATCHStateData<List<PvrRecordedRecording>>> processSuccess(final EpgChannel channel)
                {
                    return getAvailableEpgChannelRecordedRecordingsUseCase.invoke(Validate.notNull(channel));
                }
            });
        }
    }

    /**
     * Mirrors IsSubscribedMapper, mapping a successful channel to the list returned by its
     * getArtworks().
     */
    private static class ArtworksMapper
    {
        public static SCRATCHFunction<SCRATCHStateData<EpgChannel>, SCRATCHStateData<List<Artwork>>> invoke()
        {
            return new SCRATCHStateDataMapper<EpgChannel, List<Artwork>>()
            {
                @Override
                protected List<Artwork> applyForSuccess(EpgChannel epgChannel)
                {
                    return Validate.notNull(epgChannel).getArtworks();
                }
            };
        }
    }
}
