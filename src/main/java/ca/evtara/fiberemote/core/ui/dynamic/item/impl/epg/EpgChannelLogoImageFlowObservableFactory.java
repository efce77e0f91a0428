/*
 * Builds channel logo image streams at a requested size from one channel state stream, delegating
 * to LogoImageFlowObservableFactory with the channel's artworks and call sign accessors.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg;

import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ChannelLogoImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.LogoImageFlowObservableFactory;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class EpgChannelLogoImageFlowObservableFactory implements ChannelLogoImageFlowObservableFactory {

    private final SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable;
    private final ArtworkService artworkService;

    public EpgChannelLogoImageFlowObservableFactory(SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable,
                                                    ArtworkService artworkService) {

        this.channelObservable = channelObservable;
        this.artworkService = artworkService;
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> createForSize(int width, int height) {
        // Each call creates a new stream for the given width and height, while the channel stream
        // and artwork service are shared across all sizes.
        return LogoImageFlowObservableFactory.from(channelObservable, artworkService, width, height, EpgChannel::getArtworks, EpgChannel::getCallSign);
    }
}
