/*
 * Configures the shared card artwork logic for channel cards: logo artwork at a 2x1 ratio fitted
 * by aspect, no primary artwork URL, and a channel placeholder. The isAvailable flag, given
 * through the constructor, switches that placeholder to its grey variant when false.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.artwork.ArtworkPreference;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.impl.ArtworkInfoImpl;

import java.util.List;

import static ca.evtara.fiberemote.core.artwork.ArtworkInfo.Placeholder.CHANNEL;
import static ca.evtara.fiberemote.core.artwork.ArtworkInfo.Placeholder.CHANNEL_GREY;
import static ca.evtara.fiberemote.core.artwork.ArtworkRatio.RATIO_2x1;
import static ca.evtara.fiberemote.core.artwork.ArtworkRatio.RATIO_4x3;
import static ca.evtara.fiberemote.core.artwork.ArtworkRatio.findMatchingRatioForSize;
import static ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences.LOGO;

public class ChannelCardArtworkManager extends BaseCardArtworkManager {

    public ChannelCardArtworkManager(List<Artwork> artworks, boolean aIsAvailable) {
        super(artworks, aIsAvailable);
    }

    @Override
    protected ArtworkPreference getArtworkPreferences() {
        return LOGO;
    }

    @Override
    protected ArtworkRatio getArtworkRatio() {
        return RATIO_2x1;
    }

    @Override
    protected ArtworkInfo.Placeholder getArtworkPlaceholder(ArtworkRatio artworkRatio) {
        return getPlaceholder();
    }

    /**
     * Primary artwork reuses getArtworkPreferences, so the two preferences stay in step if that
     * method changes.
     */
    @Override
    protected ArtworkPreference getPrimaryArtworkPreferences() {
        return getArtworkPreferences();
    }

    @Override
    protected ArtworkService.ContentMode getPrimaryArtworkContentMode() {
        return ArtworkService.ContentMode.ASPECT_FIT;
    }

    @Override
    protected ArtworkRatio getPrimaryArtworkRatio() {
        return RATIO_2x1;
    }

    @Override
    public ArtworkInfo getBackgroundArtworkInfo(int width, int height) {
        ArtworkRatio ratio = findMatchingRatioForSize(width, height, RATIO_4x3);
        return new ArtworkInfoImpl(null, ratio, getPlaceholder());
    }

    @Override
    public String getPrimaryArtworkUrl(int artworkWidth, int positionOfLogo) {
        // No primary artwork is shown for channels.
        return null;
    }

    private ArtworkInfo.Placeholder getPlaceholder() {
        return isAvailable ? CHANNEL : CHANNEL_GREY;
    }

    @Override
    public boolean canDisplaySecondaryArtwork() {
        return true;
    }

}
