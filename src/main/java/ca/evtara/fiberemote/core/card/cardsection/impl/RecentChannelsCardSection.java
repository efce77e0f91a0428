/*
 * Builds the recent-channels card section from the recently watched service's stream of
 * channel-list states. On attach it subscribes to that stream and drops every state whose data is
 * null. Each remaining state rebuilds the section as one sub-section of plain channel items,
 * keeping only channels the active device can show. Each emission always triggers a full rebuild
 * with no comparison against earlier lists, and the items come from the section's own factory
 * method.
 */
package ca.evtara.fiberemote.core.card.cardsection.impl;

import ca.evtara.fiberemote.core.card.cardsection.DynamicCardSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.items.DynamicCardSubSectionItem;
import ca.evtara.fiberemote.core.card.cardsection.subsections.items.impl.DynamicCardSubSectionItemForChannel;
import ca.evtara.fiberemote.core.card.cardsection.subsections.items.impl.DynamicCardSubSectionItemImpl;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.recentlywatch.RecentlyWatchedService;
import ca.evtara.fiberemote.core.stb.WatchableDeviceService;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilter;

import java.util.ArrayList;
import java.util.List;

public class RecentChannelsCardSection extends DynamicCardSectionForPlayable {

    private final RecentlyWatchedService recentlyWatchedService;
    private final WatchableDeviceService watchableDeviceService;
    private final PlaybackAvailabilityService playbackAvailabilityService;

    /**
     * Unlike the refreshable sections, this one takes no timer or preferences, and its items show
     * the channel only, not a current program.
     */
    public RecentChannelsCardSection(SCRATCHObservable<Playable> playableObservable, RecentlyWatchedService recentlyWatchedService, WatchableDeviceService watchableDeviceService, DynamicCardSectionForPlayable.Callback callback, PlaybackAvailabilityService playbackAvailabilityService) {
        super(DynamicCardSection.DynamicType.RECENT_CHANNELS, playableObservable, callback);
        this.recentlyWatchedService = recentlyWatchedService;
        this.watchableDeviceService = watchableDeviceService;
        this.playbackAvailabilityService=playbackAvailabilityService;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        // Runs before the recent-channels subscription is added to the same subscription manager.
        super.doAttach(subscriptionManager);
        //skip states without data
        recentlyWatchedService.recentChannels()
                .filter(new SCRATCHFilter<SCRATCHStateData<List<EpgChannel>>>() {
                    @Override
                    public boolean passesFilter(SCRATCHStateData<List<EpgChannel>> toTest) {
                        // States with null data, such as a pending state without a list, never
                        // reach the callback, so the items already displayed stay in place.
                        return toTest.getData() != null;
                    }
                })
                .subscribe(subscriptionManager, this, new RecentlyWatchedChannelsCallback(watchableDeviceService, playbackAvailabilityService));
    }

    /**
     * Called by the callback for every channel that passes the filter; the item uses the section's
     * shared playable callback.
     */
    private DynamicCardSubSectionItemImpl createDynamicCardSubSectionItem(EpgChannel channel) {
        return new DynamicCardSubSectionItemForChannel(channel, dynamicCardSubSectionItemForPlayableCallback());
    }

    /**
     * Static and stateless apart from the two services; the section arrives as the second argument
     * of accept.
     */
    private static class RecentlyWatchedChannelsCallback implements SCRATCHConsumer2<SCRATCHStateData<List<EpgChannel>>, RecentChannelsCardSection> {

        private final WatchableDeviceService watchableDeviceService;
        private final PlaybackAvailabilityService playbackAvailabilityService;


        private RecentlyWatchedChannelsCallback(WatchableDeviceService watchableDeviceService, final PlaybackAvailabilityService playbackAvailabilityService) {
            this.watchableDeviceService = watchableDeviceService;
            this.playbackAvailabilityService=playbackAvailabilityService;
        }

        @Override
        public void accept(SCRATCHStateData<List<EpgChannel>> state, RecentChannelsCardSection rcs) {

            // Extra guard for null data, even though the upstream filter already drops those
            // states.
            List<EpgChannel> channels = SCRATCHCollectionUtils.nullSafe(state.getData());
            List<DynamicCardSubSectionItem> dynamicCardSubSectionItems = new ArrayList<>(channels.size());
            // Built per emission, so the filter follows the device that is active when the recent
            // list changes.
            SCRATCHFilter<EpgChannel> channelsFilter = getChannelsFilter();
            for (EpgChannel channel : channels) {
                if (channelsFilter.passesFilter(channel)) {
                    DynamicCardSubSectionItem cardSubSectionItem = rcs.createDynamicCardSubSectionItem(channel);
                    dynamicCardSubSectionItems.add(cardSubSectionItem);
                }
            }
            // An empty list still produces one empty sub-section rather than keeping older items.
            rcs.setSubSections(rcs.createSingleDynamicCardSubSectionWithItems(dynamicCardSubSectionItems));
        }

        /**
         * get a filter to only show watchable channels for the active device
         * - subscribed for a receiver or PVR;
         * - currently playable for a handheld device;
         * - none for any other device type.
         *
         * @return the filter used to filter the channels which will be displayed
         */
        private SCRATCHFilter<EpgChannel> getChannelsFilter() {
            // Example: on a PVR, an unsubscribed recent channel is dropped; on a handheld, the
            // same channel stays if isCurrentlyPlayableOnDevice accepts it.
            switch (watchableDeviceService.getActiveWatchableDevice().getWatchableDeviceInfo().getType()) {
                case RECEIVER:
                case PVR: {
                    return new SCRATCHFilter<EpgChannel>() {
                        @Override
                        public boolean passesFilter(EpgChannel toTest) {
                            return toTest.isSubscribed();
                        }
                    };
                }
                case HANDHELD: {
                    final PlaybackAvailabilityService playbackAvailabilityServiceToUse = playbackAvailabilityService;
                    return new SCRATCHFilter<EpgChannel>() {
                        @Override
                        public boolean passesFilter(EpgChannel toTest) {
                            // Unlike the on-now filter, subscription is not checked here; only
                            // playability on the device counts.
                            return playbackAvailabilityServiceToUse.isCurrentlyPlayableOnDevice(toTest);
                        }
                    };
                }
                // Any other device type shows no recent channels.
                default:
                    return new SCRATCHFilter<EpgChannel>() {
                        @Override
                        public boolean passesFilter(EpgChannel toTest) {
                            return false;
                        }
                    };
            }
        }
    }
}
