package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.core.epg.operation.channels.search.LocalSearchResult;
import ca.evtara.fiberemote.core.operation.OperationCallback;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.ticore.filters.Filter;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.List;

/**
 * Channel access after filters are applied.
 */
public interface FilteredEpgChannelService extends ChannelByIdService, ScheduleItemForChannelService {
    /**
     * Fetch the EPG channel list.
     * @return an observable that gets an event each time the EPG channel list is updated
     */
    @Deprecated
    SCRATCHObservable<EpgChannelsData> onChannelListUpdated();

    SCRATCHObservable<Integer> epgVersion();

    EpgChannel getPvrChannel();

    /**
     * The number is a channel number, not a position in channels.
     */
    EpgChannel getNextPlayableChannel(List<EpgChannel> channels, int currentChannelNumber, PlaybackAvailabilityService playbackAvailabilityService);

    int getPvrChannelNumber();

    EpgChannel getChannelByIdSync(String channelId);

    SCRATCHPromise<SCRATCHNoContent> integrationTestsForceReload();

    void tryReloadChannelList();

    /**
     * Replaces the filter used to produce the channels returned by allChannels().
     */
    void setChannelsFilter(Filter<EpgChannel> channelsFilter);

    /**
     * The second argument is a channel number.
     */
    EpgChannel getNextChannel(List<EpgChannel> channels, int currentChannelNumber);

    /**
     * Search for broadcast or video channels of the same type.
     *
     * @param channel
     *            the preferred channel to use when possible
     */
    EpgChannel useBestNetworkChannelIfChannelUnavailable(EpgChannel channel, PlaybackAvailabilityService playbackAvailabilityService);

    SCRATCHObservable<EpgAllChannelsData> onAllChannelListUpdated();

    /**
     * returns the channels with the filters applied
     */
    SCRATCHObservable<SCRATCHStateData<EpgChannelsDataEx>> allChannels();


    void getChannelsByString(String searchString, OperationCallback<LocalSearchResult> callback);


    /**
     * Keeps the given channel in the filtered list until clearForciblyFilteredInChannelId is
     * called.
     */
    void forciblyFilterInChannelId(String channelId);

    void clearForciblyFilteredInChannelId();
}
