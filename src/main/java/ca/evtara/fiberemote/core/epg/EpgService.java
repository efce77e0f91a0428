package ca.evtara.fiberemote.core.epg;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;
import java.util.List;

public interface EpgService extends Serializable {

    /**
     * Immediately refresh the Epg Service content
     */
    void refreshChannelList();

    /**
     * Fetch the EPG channel list
     * @return an observable that gets an event each time the EPG channel list is updated
     */
    SCRATCHObservable<EpgChannelsData> onChannelListUpdated();

    SCRATCHObservable<EpgAllChannelsData> onAllChannelListUpdated();

    /**
     * The result is wrapped in SCRATCHStateData, so callers see the request state as well as the
     * channels.
     */
    SCRATCHObservable<SCRATCHStateData<List<EpgChannel>>> getChannelsByCallSigns(List<String> callSigns);

    /**
     * @return whether the EPG is currently visible
     */
    SCRATCHObservable<Boolean> isEpgVisible();

    void setIsEpgVisible(boolean isEpgVisible);

    /**
     * @return the date of the first hour visible on the grid
     */
    KompatInstant getAvailableDataStartDate();

    /**
     * Returns the number of minutes which separates the current date and the availableDataStartDate of the guide.
     *
     * @return the number of minutes
     */
    long getAvailableDataDurationInMinutes();

    /**
     * Update the value used in {@link #getAvailableDataStartDate()}.
     */
    void updateStartDate();

    /**
     * Use the same listener instance to unsubscribe later.
     */
    void subscribeChannelsScheduleItemsStateChange(ChannelsScheduleItemStateChangeListener channelsScheduleItemStateChangeListener);

    void unSubscribeChannelsScheduleItemsStateChange(ChannelsScheduleItemStateChangeListener channelsScheduleItemStateChangeListener);

    /**
     * Helper to find the best channel intended for streaming use or not
     */
    EpgChannel getBestChannel(List<EpgChannel> channel, boolean forStreaming);

    /**
     * Search for broadcast or video channels of the same type.
     *
     * @param epgChannel
     *            the preferred channel to use when possible
     */
    EpgChannel useBestNetworkChannelIfChannelUnavailable(EpgChannel epgChannel);

    int getPrimeTimeHour();

    /**
     * Forces one channel to pass filtering until clearForciblyFilteredInChannelId is called.
     */
    void forciblyFilterInChannelId(String channelId);

    void clearForciblyFilteredInChannelId();
}
