/*
 * Builds person artwork URLs from a single URL template through the artwork service, adding aspect
 * fill for the poster and blur plus aspect fill for the primary and background images. When there
 * is no excerpt or the template is blank, each URL it builds is null.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.impl.ArtworkInfoImpl;
import ca.evtara.fiberemote.core.artwork.impl.NoArtworkInfo;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import java.util.Arrays;

import javax.annotation.Nullable;

public class PersonExcerptCardArtworkManager implements CardArtworkManager {

    private final ArtworkService artworkService;
    private final String artworkUrlTemplate;

    PersonExcerptCardArtworkManager(ArtworkService artworkService, @Nullable PersonExcerptImpl personExcerpt) {
        this.artworkService = artworkService;
        // The template is read once here; a null excerpt leaves it null.
        this.artworkUrlTemplate = personExcerpt != null ? personExcerpt.artworkUrlTemplate : null;
    }

    @Override
    public ArtworkInfo getArtworkInfo(int width, int height, boolean isPortrait) {
        // isPortrait is not consulted: the info is always 3x4 with the celebrity placeholder, and
        // its URL is the poster URL, which may be null.
        String artworkUrl = getPosterArtworkUrl(width, height);
        return new ArtworkInfoImpl(artworkUrl, ArtworkRatio.RATIO_3x4, ArtworkInfo.Placeholder.CELEBRITY_PICTURE);
    }

	@Override
	public ArtworkInfo getIconicArtworkInfo(int width, int height) {
		return NoArtworkInfo.sharedInstance();
	}

	@Override
	public ArtworkInfo getBackgroundArtworkInfo(int width, int height) {
        // Only the background picks its ratio from the requested size, passing RATIO_3x4 in.
        ArtworkRatio artworkRatio = ArtworkRatio.findMatchingRatioForSize(width, height, ArtworkRatio.RATIO_3x4);
		String artworkUrl = getBlurryArtworkUrl(width, height);
		return new ArtworkInfoImpl(artworkUrl,artworkRatio, ArtworkInfo.Placeholder.NONE);
	}


    @Override
    public String getPrimaryArtworkUrl(int width, int height) {
        // The primary image is the blurred one.
        return getBlurryArtworkUrl(width, height);
    }

    @Override
    public String getPosterArtworkUrl(int width, int height) {
        return StringUtils.isNotBlank(artworkUrlTemplate)
                ? artworkService.getArtworkUrl(artworkUrlTemplate, width, height, TiCollectionsUtils.listOf(ArtworkFilter.ASPECT_FILL))
                : null;
    }

    public String getBlurryArtworkUrl(int width, int height) {
        return StringUtils.isNotBlank(artworkUrlTemplate)
                ? artworkService.getArtworkUrl(artworkUrlTemplate, width, height, Arrays.asList(ArtworkFilter.BLUR, ArtworkFilter.ASPECT_FILL))
                : null;
    }
    /**
     * Reports loaded at all times, because the template is fixed at construction and there is
     * nothing to wait for.
     */
    @Override
    public boolean isPrimaryArtworkUrlLoaded() {
        return true;
    }
}
