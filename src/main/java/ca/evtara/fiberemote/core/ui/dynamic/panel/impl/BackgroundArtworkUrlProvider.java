/*
 * Builds the URL of a background image from a list of artworks. It keeps the background-filtered
 * artworks, sorts them by original width in ascending order, and picks the narrowest one whose
 * width, scaled by screenScaleRatio, reaches the requested width. If none qualifies, it uses
 * SCRATCHCollectionUtils.lastOrNull of the sorted list. If there is no background artwork at all,
 * it delegates to a DefaultArtworkUrlProvider set up for horizontal flow panel backgrounds. The
 * chosen artwork is requested at its own scaled size with the aspect-fill filter, not at the
 * requested size.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;
import ca.evtara.fiberemote.core.artwork.NoOpArtworkResizeStrategy;
import ca.evtara.fiberemote.core.cms.v3.CmsPanelUtils;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ArtworkUrlProvider;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.DefaultArtworkUrlProvider;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BackgroundArtworkUrlProvider implements ArtworkUrlProvider {


    /**
     * The comparator is stateless, so one shared instance serves every call.
     */
    private static final OriginalWidthComparator ARTWORK_ORIGINAL_WIDTH_COMPARATOR = new OriginalWidthComparator();

    private final float screenScaleRatio;
    private final ArtworkService artworkService;
    private final DefaultArtworkUrlProvider defaultArtworkUrlProvider;

    public BackgroundArtworkUrlProvider(float screenScaleRatio, ArtworkService artworkService) {
        this.screenScaleRatio = screenScaleRatio;
        this.artworkService = artworkService;
        // This fallback runs only when the list holds no background artwork, and it receives the
        // full unfiltered list and the original dimensions.
        this.defaultArtworkUrlProvider = new DefaultArtworkUrlProvider(artworkService, FonseArtworkPreferences.HORIZONTAL_FLOW_PANEL_BACKGROUND,
                TiCollectionsUtils.listOf(ArtworkFilter.ASPECT_FILL));
    }

    @Override
    public String getArtworkUrl(List<Artwork> artworkList, int originalWidth, int originalHeight) {
        List<Artwork> backgroundArtworks = FilteredList.from(artworkList, CmsPanelUtils.BACKGROUND_FILTER);
        // The ascending sort makes the first match in findBestBackgroundArtwork the smallest
        // sufficient image.
        Collections.sort(backgroundArtworks, ARTWORK_ORIGINAL_WIDTH_COMPARATOR);

        Artwork background = findBestBackgroundArtwork(backgroundArtworks, originalWidth);
        if (background == null) {
            background = SCRATCHCollectionUtils.lastOrNull(backgroundArtworks);
            if (background == null) {
                return defaultArtworkUrlProvider.getArtworkUrl(artworkList, originalWidth, originalHeight);
            }
        }
        // The casts truncate: an original height of 1001 at ratio 1.5 gives 1501.5, which is sent
        // as 1501. The originalWidth argument only steers the choice; the URL size comes from the
        // chosen artwork itself.
        int scaledHeight = (int)(background.getOriginalHeight() * screenScaleRatio);
        int scaledWidth = (int) (background.getOriginalWidth() * screenScaleRatio);
        return artworkService.getArtworkUrl(background.getUrlTemplate(), scaledWidth, scaledHeight, TiCollectionsUtils.listOf(ArtworkFilter.ASPECT_FILL),
                NoOpArtworkResizeStrategy.sharedInstance());
    }

    private Artwork findBestBackgroundArtwork(List<Artwork> backgroundArtworks, int minimumWidth) {
        for (Artwork artwork: backgroundArtworks) {
            // Example: ratio 2.0, sorted widths 640 and 1280, minimum 1920. 640*2 = 1280 falls
            // short, 1280*2 = 2560 qualifies, so the 1280-wide artwork is returned. The method
            // returns null when no entry qualifies or the list is empty.
            if (artwork.getOriginalWidth() * screenScaleRatio >= minimumWidth) {
                return artwork;
            }
        }
        return null;
    }

    private static class OriginalWidthComparator implements Comparator<Artwork> {
        @Override
        public int compare(Artwork left, Artwork right) {
            // Integer.compare orders the widths without the overflow risk of subtracting them.
            return Integer.compare(left.getOriginalWidth(), right.getOriginalWidth());
        }
    }
}
