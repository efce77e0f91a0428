/*
 * Holds shared lists of fake Artwork objects for fake UI items, each built once when the class
 * loads through createArtwork from a type, a ratio and a URL template. Every template is the fake
 * artwork web-service base URL plus a path containing a {resolution} token. The content-item
 * generator uses logoArtworks, seriesArtworkList and invalidArtworkUrls for its logo and artwork
 * test cells.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.fake;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkImpl;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkType;
import ca.evtara.fiberemote.core.epg.fake.impl.FakeArtworkWsBaseUrlUtil;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import java.util.List;

public final class FakeItemsArtworks {

    /**
     * Static fields initialize in declaration order when the class loads, and each one calls
     * getFakeArtworkWsBaseUrl(), so the base URL is fixed into the templates at that moment and a
     * later change to it does not reach these lists.
     */
    public static final List<Artwork> logoArtworks = TiCollectionsUtils.<Artwork>listOf(
            createArtwork(ArtworkType.LOGO_MONOCHROME, ArtworkRatio.RATIO_2x1, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/channel-logo-cropped/2CTVE/{resolution}.png")
    );

    /**
     * getPreferredItemRatio() is read once here, so all three series artworks share whatever ratio
     * it returned at class load, and their original sizes follow from that ratio.
     */
    public static final List<Artwork> seriesArtworkList = TiCollectionsUtils.<Artwork>listOf(
            createArtwork(ArtworkType.SERIES_ICONIC, ArtworkRatio.getPreferredItemRatio(), FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/series-hbo/GameOfThrone/{resolution}.jpg"),
            createArtwork(ArtworkType.SERIES_BANNER, ArtworkRatio.getPreferredItemRatio(), FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/programs/game_of_throne_SERIEBANNER/{resolution}.jpg"),
            createArtwork(ArtworkType.SERIES_CAST_ENSEMBLE, ArtworkRatio.getPreferredItemRatio(), FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/programs/game_of_throne_CAST/{resolution}.jpg")
    );

    public static final List<Artwork> invalidArtworkUrls = TiCollectionsUtils.listOf(
            createArtwork(ArtworkType.LOGO_MONOCHROME, ArtworkRatio.RATIO_2x1, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/invalid_image/{resolution}.png")
    );

    public static final List<Artwork> bannerArtworkList = TiCollectionsUtils.<Artwork>listOf(
            createArtwork(ArtworkType.VOD_PROVIDER_BANNER, ArtworkRatio.RATIO_4x1, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/channel-banner/KIDS_SUITE_4x1/{resolution}.jpg")
    );
    /**
     * Five screensaver entries of type UNKNOWN with the same ratio, differing only in their image
     * path.
     */
    public static final List<Artwork> SCREENSAVER_ARTWORK = TiCollectionsUtils.<Artwork>listOf(
            createArtwork(ArtworkType.UNKNOWN, ArtworkRatio.RATIO_16x9, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/screensaver/HOD/{resolution}.jpg"),
            createArtwork(ArtworkType.UNKNOWN, ArtworkRatio.RATIO_16x9, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/screensaver/Raptors/{resolution}.jpg"),
            createArtwork(ArtworkType.UNKNOWN, ArtworkRatio.RATIO_16x9, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/screensaver/ScoobyDoo/{resolution}.jpg"),
            createArtwork(ArtworkType.UNKNOWN, ArtworkRatio.RATIO_16x9, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/screensaver/TSQ/{resolution}.jpg"),
            createArtwork(ArtworkType.UNKNOWN, ArtworkRatio.RATIO_16x9, FakeArtworkWsBaseUrlUtil.getFakeArtworkWsBaseUrl() + "/images/screensaver/Thor/{resolution}.jpg")
    );


    /**
     * The original width and height are the ratio's width and height multiplied by 1000.
     */
    public static Artwork createArtwork(final ArtworkType type, final ArtworkRatio ratio, final String urlTemplate) {
        // Derives the size from the ratio with plain int arithmetic: for example, a ratio whose
        // getWidth() is 4 and getHeight() is 1 gives an original size of 4000 by 1000.
        return createInternalArtwork(type, ratio, urlTemplate, ratio.getWidth() * 1000, ratio.getHeight() * 1000);
    }

    /**
     * Copies every argument onto a new ArtworkImpl, so each call returns a distinct instance even
     * for equal inputs.
     */
    private static Artwork createInternalArtwork(final ArtworkType type,
                                                 final ArtworkRatio ratio,
                                                 final String urlTemplate,
                                                 final int originalWidth,
                                                 final int originalHeight) {
        final ArtworkImpl artwork = new ArtworkImpl();
        artwork.setType(type);
        artwork.setRatio(ratio);
        artwork.setUrlTemplate(urlTemplate);
        artwork.setOriginalWidth(originalWidth);
        artwork.setOriginalHeight(originalHeight);
        return artwork;
    }

}
