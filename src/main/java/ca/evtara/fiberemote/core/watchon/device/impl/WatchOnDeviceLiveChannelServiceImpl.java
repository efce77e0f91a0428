/*
 * Picks the channel to start live playback on the device each time the filtered EPG service
 * publishes an updated all-channels list. channel() maps each update to a pending state while the
 * list is still loading. Once loaded, it tries four choices in order and takes the first that is
 * not null: the recently watched live channel, the first subscribed channel at or above a stored
 * starting number, the finder's default channel that can play on the device, and the list's first
 * channel. If every choice is null it emits an error state. The static helpers get all their input
 * through arguments and keep no state.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.epg.EpgAllChannelsData;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelFinder;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.impl.EpgChannelFinderImpl;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.core.filters.channel.EpgChannelSubscribedFilter;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.recentlywatch.RecentlyWatchedService;
import ca.evtara.fiberemote.core.utils.PendingList;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceLiveChannelService;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.filters.Filter;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.List;

public class WatchOnDeviceLiveChannelServiceImpl implements WatchOnDeviceLiveChannelService {

    private final FilteredEpgChannelService channelService;
    private final RecentlyWatchedService     recentlyWatchedService;
    private final ApplicationPreferences     applicationPreferences;
    private final EpgChannelFinder           bestEpgChannelFinder;

    public WatchOnDeviceLiveChannelServiceImpl(FilteredEpgChannelService channelService, RecentlyWatchedService recentlyWatchedService,
                                               ApplicationPreferences applicationPreferences, EpgChannelFinderImpl bestEpgChannelFinder) {
        this.channelService = channelService;
        this.recentlyWatchedService = recentlyWatchedService;
        this.applicationPreferences = applicationPreferences;
        this.bestEpgChannelFinder = bestEpgChannelFinder;
    }

    /**
     * Only the first live entry of recentChannels is considered, so the order of that list decides
     * the result. The entry is then looked up in channels by asset id, and the instance from the
     * full list is returned. Returns null when no recent entry is live, or when that entry's asset
     * id is absent from channels.
     */
    static EpgChannel getFirstRecentlyWatchedChannel(List<EpgChannel> channels, List<EpgChannel> recentChannels) {
        EpgChannel firstRecentlyWatchedChannelThatIsPlayable = getFirstRecentlyWatchedChannelThatIsPlayable(recentChannels);
        if (firstRecentlyWatchedChannelThatIsPlayable == null) {
            return null;
        }
        return SCRATCHCollectionUtils.firstOrNull(FilteredList.from(channels, new IsRecentlyWatchedChannelFilter(firstRecentlyWatchedChannelThatIsPlayable)));
    }

    private static EpgChannel getFirstRecentlyWatchedChannelThatIsPlayable(List<EpgChannel> channels) {
        for (EpgChannel channel : channels) {
            // A recent channel whose session type is not live is skipped even when it comes first,
            // so the next live entry in the list wins.
            if (channel.getPlaybackSessionType().isLivePlaybackSessionType()) {
                return channel;
            }
        }
        return null;
    }

    /**
     * Returns the first subscribed channel, in list order, whose number is at least the stored
     * starting number. For example, with subscribed channels 2, 5 and 9 in that order and a start
     * of 4, channel 2 is skipped and 5 is returned. A start of 10 gives null.
     */
    static EpgChannel getChannelNearestToStartingChannel(List<EpgChannel> channels, ApplicationPreferences preferences) {
        int startingChannelNum = preferences.getInt(FonseApplicationPreferenceKeys.RESUME_LIVE_TV_STARTING_CHANNEL_NUMBER);
        // A stored value of 0 is treated as no starting channel, so this step is skipped.
        if (startingChannelNum == 0) {
            return null;
        }

        // Unsubscribed channels are removed before the scan, so they can never be chosen here even
        // when their number matches.
        List<EpgChannel> filteredChannels = FilteredList.from(channels, EpgChannelSubscribedFilter.sharedInstance());
        for (EpgChannel channel : filteredChannels) {
            if (channel.getChannelNumber() >= startingChannelNum) {
                return channel;
            }
        }
        return null;
    }

    static EpgChannel getFirstChannel(List<EpgChannel> channels) {
        return SCRATCHCollectionUtils.firstOrNull(channels);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Playable>> channel() {
        // A new state is computed for every list update. The recent-channels copy and the
        // preferences are read during that computation, so changes to them only take effect at the
        // next channel-list update.
        return channelService.onAllChannelListUpdated().map(new SCRATCHFunction<EpgAllChannelsData, SCRATCHStateData<Playable>>() {
            @Override
            public SCRATCHStateData<Playable> apply(EpgAllChannelsData epgAllChannelsData) {
                PendingList<EpgChannel> allChannelsPendingList = epgAllChannelsData.getAllChannels();
                if (allChannelsPendingList.isPending()) {
                    return SCRATCHStateData.createPending();
                } else {
                    EpgChannel playableChannel = getFirstRecentlyWatchedChannel(allChannelsPendingList.getList(),
                                                                                recentlyWatchedService.getRecentChannelsListCopy());
                    if (playableChannel == null) {
                        playableChannel = getChannelNearestToStartingChannel(
                                allChannelsPendingList.getList(), applicationPreferences);
                    }
                    if (playableChannel == null) {
                        // The PLAYABLE_ON_DEVICE fallback strategy is passed to the finder, which
                        // applies it when choosing this default channel.
                        playableChannel = bestEpgChannelFinder.findDefaultPlayableEpgChannel(allChannelsPendingList.getList(), EpgChannelFinder.FallbackStrategy.PLAYABLE_ON_DEVICE);
                    }
                    if (playableChannel == null) {
                        // This last resort ignores subscription and playback type. The error below
                        // is reached only when this also gives null.
                        playableChannel = getFirstChannel(allChannelsPendingList.getList());
                    }
                    if (playableChannel != null) {
                        return SCRATCHStateData.createSuccess(playableChannel);
                    }
                    // The error carries code 0 with the localized playable-route-not-found
                    // message, and the state has no data.
                    return SCRATCHStateData.createWithErrors(TiCollectionsUtils.<SCRATCHOperationError>listOf(new SCRATCHError(0, CoreLocalizedStrings.ERROR_PLAYABLE_ROUTE_NOT_FOUND.get())), null);
                }
            }
        });
    }

    /**
     * Matches channels by asset id rather than by reference, so a recent-list entry can match a
     * different object in the full list.
     */
    private static class IsRecentlyWatchedChannelFilter implements Filter<EpgChannel> {

        private final EpgChannel playableRecentlyWatchedChannel;

        private IsRecentlyWatchedChannelFilter(EpgChannel playableRecentlyWatchedChannel) {
            this.playableRecentlyWatchedChannel = playableRecentlyWatchedChannel;
        }

        @Override
        public boolean passesFilter(EpgChannel object) {
            // equals is called on the recent channel's asset id, so that id must be non-null. The
            // candidate's id may be null and simply fails to match.
            return playableRecentlyWatchedChannel.getAssetId().equals(object.getAssetId());
        }
    }
}
