/*
 * Wraps an EPG channel as a search result. It takes the channel's artworks once at construction,
 * then derives playability, channel number and navigation route from the channel on each call.
 */
package ca.evtara.fiberemote.core.search.entity;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.search.resultitem.ChannelSearchResultItem;
import ca.evtara.fiberemote.ticore.epg.TiEpgChannelUtils;

public class ChannelSearchResultItemImpl extends BaseSearchResultItem implements ChannelSearchResultItem {

    private final EpgChannel epgChannel;

    public ChannelSearchResultItemImpl(EpgChannel epgChannel) {
        this.epgChannel = epgChannel;
        // Copies the channel's artwork list reference once, so later censorship replaces only this
        // item's list.
        this.artworkList = epgChannel.getArtworks();
    }

    @Override
    public boolean isContentPlayable() {
        // Ignores the flag stored by setContentPlayable and follows the channel's subscription
        // state instead.
        return isChannelPlayable();
    }

    public boolean isChannelPlayable() {
        return epgChannel.isSubscribed();
    }

    @Override
    public String getTargetRoute(boolean isSearchContext) {
        if (epgChannel != null && epgChannel.getId() != null) {
            // SVOD entry-point channels route to their provider page rather than a channel card.
            // Without a channel id, no route is built and null is returned.
            if (TiEpgChannelUtils.isSvodEntryPointChannel(epgChannel)) {
                return RouteUtil.createVodProviderPageRoute(epgChannel.getProviderId(), epgChannel.getSubProviderId(), epgChannel.getName());
            } else {
                return RouteUtil.createChannelCardRoute(epgChannel.getId(), isSearchContext);
            }
        }
        return null;
    }

    @Override
    public int getNumber() {
        return epgChannel.getChannelNumber();
    }

    @Override
    public EpgChannel getChannel() {
        return epgChannel;
    }
}
