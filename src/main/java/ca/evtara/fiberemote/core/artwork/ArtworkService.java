/*
 * Contract for building artwork URLs in two ways. The low-level calls take a URL template and a
 * pixel size. The high-level calls pick an artwork from a list through a preference, ratio and
 * content mode. The overloads range from full control over filters and resize strategy down to
 * just a template and a size.
 */
package ca.evtara.fiberemote.core.artwork;

import java.io.Serializable;
import java.util.List;

public interface ArtworkService extends Serializable
{
    // Low-level API (pixel-based)
    String getArtworkUrl(String urlTemplate, int width, int height, List<ArtworkFilter> filters, ArtworkResizeStrategy resizeStrategy);

    String getArtworkUrl(String urlTemplate, int width, int height, List<ArtworkFilter> filters);

    String getArtworkUrl(String urlTemplate, int width, int height);

    // High-level API (ratio-based)
    String getArtworkUrlTemplate(List<Artwork> contentArtworks, ArtworkPreference artworkPreference, ContentMode contentMode, ArtworkRatio fixedRatio, List<ArtworkFilter> filters);

    String getArtworkUrl(Artwork artwork, ArtworkRatio fixedRatio, int width, List<ArtworkFilter> filters);

    /**
     * For cases requiring targeted {@link ArtworkRatio} fetching strategy.
     */
    String getArtworkUrl(List<Artwork> artworks, ArtworkPreference artworkPreference, ArtworkRatio targetRatio, List<ArtworkFilter> filters, int preferredTargetWidth);

    /**
     * For cases requiring targeted {@link ArtworkRatio} fetching strategy.
     */
    String getArtworkUrl(List<Artwork> artworks, ArtworkPreference artworkPreference, ContentMode contentMode, ArtworkRatio targetRatio, int width, int height, List<ArtworkFilter> filters);

    String getArtworkUrl(Artwork artwork, ContentMode contentMode, int width, int height, List<ArtworkFilter> filters);

    /**
     * Each mode holds one SizeCalculator instance, shared by every use of that constant, which
     * turns source and container sizes into the size to request.
     */
    enum ContentMode
    {
        USE_TARGET_SIZE(new UseTargetSizeCalculator()),
        ASPECT_FIT(new AspectFitCalculator()),
        ASPECT_FILL(new AspectFillCalculator());

        public final SizeCalculator sizeCalculator;

        ContentMode(SizeCalculator sizeCalculator)
        {
            this.sizeCalculator = sizeCalculator;
        }
    }
}
