/*
 * Builds background image flows for a channel, preferring the artwork that matches the current UI
 * language. The artwork is chosen once, in the constructor. The first CHANNEL_BACKGROUND entry
 * whose language equals the current language key, ignoring case, wins; otherwise the first
 * CHANNEL_BACKGROUND entry of any language is used. getDescriptiveText exposes that artwork's
 * text, or an empty string when none was found. createForSize fits the requested size to the
 * artwork's ratio before asking for a URL, and emits one ImageFlow, or nothing when there is no
 * artwork.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.ArtworkType;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageInfoImpl;
import ca.evtara.fiberemote.ticore.geometry.Size;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.List;

public class ChannelBackgroundImageFlowObservableFactory implements ImageFlowObservableFactory {

    private final ArtworkService artworkService;
    private final Artwork backgroundArtwork;

    public ChannelBackgroundImageFlowObservableFactory(ArtworkService artworkService, List<Artwork> artworkList, Language currentLanguage) {
        this.artworkService = artworkService;
        this.backgroundArtwork = findBackgroundArtwork(artworkList, currentLanguage);
    }

    /**
     * Example: for artworks [CHANNEL_BACKGROUND "fr", CHANNEL_BACKGROUND "en"] and current
     * language "en", "fr" is kept as the fallback and "en" is returned. With current language
     * "es", the loop ends and "fr" is returned.
     */
    private Artwork findBackgroundArtwork(List<Artwork> artworkList, Language currentLanguage) {
        Artwork defaultLanguageArtwork = null;
        for (Artwork artwork : artworkList) {
            if (artwork.getType() == ArtworkType.CHANNEL_BACKGROUND) {
                if (defaultLanguageArtwork == null) {
                    defaultLanguageArtwork = artwork;
                }
                // The comparison is case-insensitive, and an artwork with a null language never
                // matches, so it can only serve as the fallback.
                if (currentLanguage.getKey().equalsIgnoreCase(artwork.getLanguage())) {
                    return artwork;
                }
            }
        }
        return defaultLanguageArtwork;
    }

    public String getDescriptiveText() {
        if (backgroundArtwork == null) {
            // When there is no artwork, an empty string is returned rather than null, so callers
            // need no null check.
            return "";
        }

        return backgroundArtwork.getDescriptiveText();
    }

    @Override
    public SCRATCHObservable<ImageFlow> createForSize(int widthInDp, int heightInDp) {
        if (backgroundArtwork == null) {
            return SCRATCHObservables.empty();
        }

        // The requested box is shrunk to the artwork's aspect ratio. The cast to int then drops
        // any fractional part of each dimension.
        Size targetSize = backgroundArtwork.getRatio().sizeToFit(widthInDp, heightInDp);
        String url = artworkService.getArtworkUrl(this.backgroundArtwork.getUrlTemplate(), (int) targetSize.width, (int) targetSize.height);
        ImageInfoImpl imageInfo = ImageFlowUtils.fromUrl(url);
        ImageFlow imageFlow = new ImageFlowUtils.ImageFlowBuilder().onSuccessContinueWith(imageInfo).build();
        return SCRATCHObservables.just(imageFlow);
    }
}
