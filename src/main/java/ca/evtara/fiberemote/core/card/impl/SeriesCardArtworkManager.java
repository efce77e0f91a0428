/*
 * Builds series card artwork in two ways: the main artwork info is picked from a list of artworks
 * by the series detail preference, while the iconic, background, primary and poster images come
 * from one URL template. Ratios are matched to the requested size starting from 4x3, and the main
 * placeholder depends on whether the content is playable.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;
import ca.evtara.fiberemote.core.artwork.impl.ArtworkInfoImpl;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SeriesCardArtworkManager implements CardArtworkManager {

    private final ArtworkService artworkService;
    private final String artworkUrlTemplate;
    private final List<Artwork> artworks;
    private final boolean isContentPlayable;

    SeriesCardArtworkManager(ArtworkService artworkService, String artworkUrlTemplate, List<Artwork> artworks, boolean isContentPlayable) {
        this.artworkService = artworkService;
        this.artworkUrlTemplate = artworkUrlTemplate;
        this.artworks = artworks;
        this.isContentPlayable = isContentPlayable;
    }

    @Override
    public ArtworkInfo getArtworkInfo(int maxWidth, int maxHeight, boolean isForNowPlaying) {
        // The ratio is matched to the requested size with RATIO_4x3 passed in, and the URL is
        // picked from the artwork list with aspect fit and no filters.
        ArtworkRatio artworkRatio = ArtworkRatio.findMatchingRatioForSize(maxWidth, maxHeight, ArtworkRatio.RATIO_4x3);
        // Playable content gets the TV show placeholder; otherwise it gets the grey variant.
        ArtworkInfo.Placeholder artworkPlaceholder = isContentPlayable ? ArtworkInfo.Placeholder.TV_SHOW : ArtworkInfo.Placeholder.TV_SHOW_GREY;
        String artworkUrl = artworkService.getArtworkUrl(artworks, FonseArtworkPreferences.SERIES_DETAIL_CARD, ArtworkService.ContentMode.ASPECT_FIT, artworkRatio, maxWidth, maxHeight, Collections.<ArtworkFilter>emptyList());

        return new ArtworkInfoImpl(artworkUrl, artworkRatio, artworkPlaceholder);
    }

    @Override
    public ArtworkInfo getIconicArtworkInfo(int maxWidth, int maxHeight) {
        ArtworkRatio originalRatio = ArtworkRatio.RATIO_4x3;
        ArtworkRatio artworkRatio = ArtworkRatio.findMatchingRatioForSize(maxWidth, maxHeight, originalRatio);

        // The iconic image uses only ASPECT_FILL; the background below adds BLUR after it.
        return new ArtworkInfoImpl(
                artworkService.getArtworkUrl(artworkUrlTemplate, maxWidth, maxHeight, TiCollectionsUtils.listOf(ArtworkFilter.ASPECT_FILL)),
                ArtworkRatio.findMatchingRatioForSize(maxWidth, maxHeight, artworkRatio),
                ArtworkInfo.Placeholder.NONE);
    }

    @Override
    public ArtworkInfo getBackgroundArtworkInfo(int maxWidth, int maxHeight) {

        ArtworkRatio originalRatio = ArtworkRatio.RATIO_4x3;
        ArtworkRatio artworkRatio = ArtworkRatio.findMatchingRatioForSize(maxWidth, maxHeight, originalRatio);

        return new ArtworkInfoImpl(
                artworkService.getArtworkUrl(artworkUrlTemplate, maxWidth, maxHeight, Arrays.asList(ArtworkFilter.ASPECT_FILL, ArtworkFilter.BLUR)),
                ArtworkRatio.findMatchingRatioForSize(maxWidth, maxHeight, artworkRatio),
                ArtworkInfo.Placeholder.NONE);
    }

	@Override
	public boolean isPrimaryArtworkUrlLoaded() {
		// Only null counts as not loaded: a blank template reports loaded, yet
		// getPrimaryArtworkUrl still returns null for it.
		return artworkUrlTemplate != null;
	}

    @Override
    public String getPrimaryArtworkUrl(int maxWidth, int maxHeight) {
        // Same template and filter as the iconic image, but null for a blank template.
        return StringUtils.isBlank(artworkUrlTemplate) ? null : artworkService.getArtworkUrl(artworkUrlTemplate, maxWidth, maxHeight, TiCollectionsUtils.listOf(ArtworkFilter.ASPECT_FILL));
    }

	@Override
	public String getPosterArtworkUrl(int width, int height) {
        // Uses the artworkService overload without a filter list, so no aspect fill is requested.
        return StringUtils.isBlank(artworkUrlTemplate) ? null : artworkService.getArtworkUrl(artworkUrlTemplate, width, height);
	}

}
