/*
 * Builds background image flows for an app channel from its artwork list. The first artwork of
 * type BACKGROUND is picked once, in the constructor, and kept for the factory's lifetime. Each
 * createForSize call asks the artwork service for a URL at the requested size and emits one
 * ImageFlow that continues with that image on success. When no background artwork exists, an empty
 * observable is returned instead.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.ArtworkType;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageInfoImpl;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.List;

public class AppChannelBackgroundImageFlowObservableFactory implements ImageFlowObservableFactory {

    private final ArtworkService artworkService;
    private final Artwork backgroundArtwork;

    public AppChannelBackgroundImageFlowObservableFactory(ArtworkService artworkService, List<Artwork> artworkList) {
        this.artworkService = artworkService;
        // The artwork is chosen once here. A null list would throw when the loop iterates it, and
        // later changes to the list are not seen.
        this.backgroundArtwork = findBackgroundArtwork(artworkList);
    }

    private Artwork findBackgroundArtwork(List<Artwork> artworkList) {
        for (Artwork artwork : artworkList) {
            if (artwork.getType() == ArtworkType.BACKGROUND) {
                return artwork;
            }
        }
        // Null here marks "no background", which createForSize checks before building any URL.
        return null;
    }

    @Override
    public SCRATCHObservable<ImageFlow> createForSize(int widthInDp, int heightInDp) {
        if (backgroundArtwork == null) {
            // No ImageFlow is emitted at all, rather than a placeholder image.
            return SCRATCHObservables.empty();
        }

        // The requested dp size is passed on unchanged; it is not first fitted to the artwork's
        // ratio.
        String url = artworkService.getArtworkUrl(backgroundArtwork.getUrlTemplate(), widthInDp, heightInDp);
        ImageInfoImpl imageInfo = ImageFlowUtils.fromUrl(url);
        ImageFlow imageFlow = new ImageFlowUtils.ImageFlowBuilder().onSuccessContinueWith(imageInfo).build();
        return SCRATCHObservables.just(imageFlow);
    }
}
