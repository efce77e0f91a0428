/*
 * Provides the background image for an on-screen purchase channel, picked from an offer's artworks
 * by language. The matching artwork is chosen once in the constructor. Later calls either build a
 * sized image flow from its URL through the artwork service or, when nothing matched, return an
 * empty observable and an empty descriptive text.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOfferArtwork;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageInfoImpl;
import ca.evtara.fiberemote.ticore.geometry.Size;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.List;

public class OnScreenPurchaseChannelBackgroundImageFlowObservableFactory implements ImageFlowObservableFactory
{
    private final ArtworkService artworkService;
    /**
     * Null when no artwork matched the language; both public methods check for this case.
     */
    private final OnScreenPurchaseOfferArtwork backgroundArtwork;

    public OnScreenPurchaseChannelBackgroundImageFlowObservableFactory(ArtworkService artworkService, List<OnScreenPurchaseOfferArtwork> artworks, Language language)
    {
        this.artworkService = artworkService;
        // Chosen only once here, so later changes to the list or to the language have no effect on
        // this instance.
        backgroundArtwork = findBackgroundArtwork(artworks, language);
    }

    /**
     * Returns the first artwork whose language equals the language key, ignoring case; for
     * example, key "fr" matches "FR". Returns null for an empty list or when nothing matches.
     */
    private OnScreenPurchaseOfferArtwork findBackgroundArtwork(List<OnScreenPurchaseOfferArtwork> artworks, Language language)
    {
        for (OnScreenPurchaseOfferArtwork artwork : artworks)
        {
            if (language.getKey().equalsIgnoreCase(artwork.language()))
            {
                return artwork;
            }
        }
        return null;
    }

    public String getDescriptiveText()
    {
        if (backgroundArtwork == null)
        {
            // With no matching artwork the text is empty instead of null.
            return "";
        }
        else
        {
            return backgroundArtwork.descriptiveText();
        }
    }

    @Override
    public SCRATCHObservable<ImageFlow> createForSize(int width, int height)
    {
        if (backgroundArtwork == null)
        {
            // Emits nothing at all, so subscribers get no image flow rather than a failed one.
            return SCRATCHObservables.empty();
        }
        final Size maskedSize = new Size(width, height);
        // The artwork URL is requested at exactly the requested size; for example, 320 by 180
        // produces a URL for 320x180. The `Size` values are cast back to int for the call.
        final ImageInfoImpl background = ImageFlowUtils.fromUrl(artworkService.getArtworkUrl(backgroundArtwork.url(), (int) (maskedSize.width), (int) (maskedSize.height)));
        // The flow has one step: load the background image on success.
        return SCRATCHObservables.just(new ImageFlowUtils.ImageFlowBuilder().onSuccessContinueWith(background).build());
    }
}
