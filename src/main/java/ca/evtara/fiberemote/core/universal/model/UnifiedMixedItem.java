/*
 * Read-only contract for an item in a mixed content list that may be a series, an episode or a
 * movie, carrying identifiers, title, providers, artworks and episode details.
 */
package ca.evtara.fiberemote.core.universal.model;

import ca.evtara.fiberemote.core.artwork.Artwork;

import java.util.List;

public interface UnifiedMixedItem {

    UniversalAssetId contentId();

    UniversalAssetId contentRootId();

    String title();

    ContentType contentType();

    List<UnifiedProvider> providers();

    List<Artwork> artworks();

    Episode episode();

    public static enum ContentType {
        UNKNOWN,
        SERIES,
        EPISODE,
        MOVIE
    };

    public interface Episode {
        String seriesTitle();

        int season();
        int number();
    }
}
