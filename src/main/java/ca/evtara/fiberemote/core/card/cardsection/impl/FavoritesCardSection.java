/*
 * Builds a card section that lists the user's favorite channels that the active device can show.
 * On attach it pairs the latest channel-list state with the latest favorites collection, so a
 * change to either source triggers a rebuild. Each rebuild walks the channel list in order. A
 * channel is kept when it passes the favorites filter and the device-type check, and the kept
 * channels go into one subsection. While the channel list is pending or missing, no rebuild
 * happens and the previous subsections stay on screen.
 */
package ca.evtara.fiberemote.core.card.cardsection.impl;

import ca.evtara.fiberemote.core.card.cardsection.DynamicCardSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.items.DynamicCardSubSectionItem;
import ca.evtara.fiberemote.core.card.cardsection.subsections.items.impl.DynamicCardSubSectionItemForChannel;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelsDataEx;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.filters.channel.EpgFavoriteChannelsFilter;
import ca.evtara.fiberemote.core.filters.channel.FavoriteChannelCollection;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.stb.WatchableDeviceService;
import ca.evtara.fiberemote.ticore.filters.Filter;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

public class FavoritesCardSection extends DynamicCardSectionForPlayable
{
    /**
     * Handed to the callback rather than read from the section, because the static nested callback
     * has no access to outer instance fields.
     */
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final FilteredEpgChannelService epgChannelService;
    private final FavoriteService favoriteService;
    private final WatchableDeviceService watchableDeviceService;

    public FavoritesCardSection(final SCRATCHObservable<Playable> playable, final PlaybackAvailabilityService playbackAvailabilityService,
            final FilteredEpgChannelService epgChannelService, final FavoriteService favoriteService, final WatchableDeviceService watchableDeviceService,
            final Callback dynamicCardSubSectionItemForPlayableCallback)
    {
        super(DynamicCardSection.DynamicType.FAVORITES, playable, dynamicCardSubSectionItemForPlayableCallback);
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.epgChannelService = epgChannelService;
        this.favoriteService = favoriteService;
        this.watchableDeviceService = watchableDeviceService;
    }

    @Override
    protected void doAttach(final SCRATCHSubscriptionManager masterSubscriptionManager)
    {
        // The base attach runs first so the base class has its own subscriptions in place before
        // this section adds its own.
        super.doAttach(masterSubscriptionManager);
        // Pairs the latest channel-list loading state with the latest favorites collection, so
        // adding or removing a favorite rebuilds the section without reloading channels.
        final SCRATCHObservable<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<EpgChannelsDataEx>, FavoriteChannelCollection>> combineLatest = new SCRATCHObservableCombinePair<SCRATCHStateData<EpgChannelsDataEx>, FavoriteChannelCollection>(epgChannelService.allChannels(),
                favoriteService.favoriteChannelCollection());
        // The subscription is tied to masterSubscriptionManager, so it lives only as long as this
        // attach; the section reaches the callback as its parent argument rather than being
        // captured.
        combineLatest.subscribe(new CombineLatestCallback(masterSubscriptionManager, this, playbackAvailabilityService, watchableDeviceService));
    }

    /**
     * Static so it holds no hidden reference to the section; the section is supplied to onEvent
     * through the base class.
     */
    private static class CombineLatestCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<EpgChannelsDataEx>, FavoriteChannelCollection>, FavoritesCardSection>
    {
        private final PlaybackAvailabilityService playbackAvailabilityService;
        private final WatchableDeviceService watchableDeviceService;

        private CombineLatestCallback(final SCRATCHSubscriptionManager masterSubscriptionManager, final FavoritesCardSection parent,
                final PlaybackAvailabilityService playbackAvailabilityService, final WatchableDeviceService watchableDeviceService)
        {
            super(masterSubscriptionManager, parent);
            this.playbackAvailabilityService = playbackAvailabilityService;
            this.watchableDeviceService = watchableDeviceService;
        }

        @Override
        protected void onEvent(final SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<EpgChannelsDataEx>, FavoriteChannelCollection> value, final FavoritesCardSection parent)
        {
            final SCRATCHStateData<EpgChannelsDataEx> epgChannelsLoadingOperation = value.first();
            final FavoriteChannelCollection favoriteChannelCollection = value.second();
            // Events for a pending, data-less or channel-less state are ignored entirely, so no
            // empty section is pushed while channels are still loading.
            if (!epgChannelsLoadingOperation.isPending() && epgChannelsLoadingOperation.getData() != null && epgChannelsLoadingOperation.getData().channels() != null)
            {
                final List<DynamicCardSubSectionItem> items = new ArrayList<DynamicCardSubSectionItem>();
                // A new filter is built on each event from the favorites collection of that event,
                // so it never uses a stale favorites set.
                final EpgFavoriteChannelsFilter filter = new EpgFavoriteChannelsFilter(favoriteChannelCollection);
                for (final EpgChannel channel : epgChannelsLoadingOperation.getData().channels())
                {
                    if (isChannelFilteredIn(filter, channel))
                    {
                        // Each item reuses the section's playable callback, so selecting a channel
                        // goes through the same handler as the other dynamic items.
                        items.add(new DynamicCardSubSectionItemForChannel(channel, parent.dynamicCardSubSectionItemForPlayableCallback()));
                    }
                }
                // Replaces all subsections with a single one. An empty items list still replaces
                // them, which gives a section with no channels.
                parent.setSubSections(parent.createSingleDynamicCardSubSectionWithItems(items));
            }
        }

        /**
         * Returns true only for a favorite that the current device type allows. PVR and RECEIVER
         * need a subscribed channel, HANDHELD needs playback to be available on the device, and
         * any other type rejects the channel.
         */
        private boolean isChannelFilteredIn(final Filter<EpgChannel> filter, final EpgChannel channel)
        {
            if (filter.passesFilter(channel))
            {
                // The active device is looked up for every favorite channel, so the result follows
                // whichever device is active when the event is handled.
                switch (watchableDeviceService.getActiveWatchableDevice().getWatchableDeviceInfo().getType())
                {
                case PVR:
                    //$FALL-THROUGH$
                case RECEIVER:
                    return channel.isSubscribed();
                case HANDHELD:
                    return playbackAvailabilityService.isCurrentlyPlayableOnDevice(channel); // EpgChannel implements Playable.
                default:
                    // unknown
                    return false;
                }
            }
            return false;
        }

    }
}
