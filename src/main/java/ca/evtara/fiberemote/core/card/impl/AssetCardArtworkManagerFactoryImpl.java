/*
 * Chooses which card artwork manager serves an asset and defines those managers. Movies get
 * poster-based managers and every other show type gets a TV show manager. The static cell variant
 * also looks at the requested ratio and picks the synthetic movie manager or the 2x3 TV manager.
 * Each manager supplies preferences, ratios and placeholders to BaseCardArtworkManager, which runs
 * the actual artwork lookups. getPlaceholder maps a ratio and an availability flag to the matching
 * placeholder.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.artwork.ArtworkPreference;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import java.util.List;

public class AssetCardArtworkManagerFactoryImpl implements AssetCardArtworkManagerFactory
{
    @Override
    public CardArtworkManager createAssetCardManager(ShowType showType, List<Artwork> artworks, boolean availableForUser)
    {
        CardArtworkManager cardArtworkManager;
        // Any show type other than MOVIE, including null, falls through to the TV show manager.
        if (showType == ShowType.MOVIE)
        {
            cardArtworkManager = new MovieCardArtworkManager(artworks, availableForUser);
        }
        else
        {
            cardArtworkManager = new TvShowCardArtworkManager(artworks, availableForUser);
        }
        return cardArtworkManager;
    }

    /**
     * Used for cells drawn at a given ratio. When the ratio equals the preferred item ratio, the
     * manager produces artwork at that ratio; otherwise the cell gets a manager built on 2x3
     * posters.
     */
    public static CardArtworkManager createAssetCardManagerForCell(ArtworkRatio ratio, ShowType showType, List<Artwork> artworks, boolean availableForUser)
    {
        CardArtworkManager cardArtworkManager;
        if (showType == ShowType.MOVIE)
        {
            // Compared by identity, which works for enum constants. For example, with a preferred
            // ratio of 16x9, a 16x9 cell gets the synthetic movie manager while a 2x3 cell gets
            // the plain 2x3 movie manager.
            if (ratio == ArtworkRatio.getPreferredItemRatio())
            {
                cardArtworkManager = new SyntheticMovieCardArtworkManager(artworks, availableForUser);
            }
            else
            {
                cardArtworkManager = new MovieCardArtworkManager(artworks, availableForUser);
            }
        }
        else 
        {
            if (ratio == ArtworkRatio.getPreferredItemRatio())
            {
                cardArtworkManager = new TvShowCardArtworkManager(artworks, availableForUser);
            }
            else
            {
                cardArtworkManager = new TvShowCardArtworkManager2x3(artworks, availableForUser);
            }
        }
        return cardArtworkManager;
    }

    public static ArtworkInfo.Placeholder getPlaceholder(ArtworkRatio ratio, boolean availableForUser)
    {
        ArtworkInfo.Placeholder placeholder;
        // Only 2x3 maps to movie placeholders; 4x3, 16x9 and every other ratio fall to the TV show
        // ones, and an unavailable asset gets the grey variant. Example: RATIO_16x9 with
        // availableForUser false gives TV_SHOW_GREY. A null ratio throws from the enum switch.
        switch (ratio)
        {
            case RATIO_2x3:
                placeholder = availableForUser?ArtworkInfo.Placeholder.MOVIE:ArtworkInfo.Placeholder.MOVIE_GREY;
                break;
            case RATIO_4x3:
            case RATIO_16x9:
            default:
                placeholder = availableForUser?ArtworkInfo.Placeholder.TV_SHOW:ArtworkInfo.Placeholder.TV_SHOW_GREY;
                break;
        }
        return placeholder;
    }

    /**
     * TV show manager fixed to 2x3 posters for both regular and primary artwork, used when a
     * cell's ratio differs from the preferred item ratio. It keeps the base class's empty fallback
     * ratio list.
     */
    private static class TvShowCardArtworkManager2x3 extends BaseCardArtworkManager
    {
        public TvShowCardArtworkManager2x3(List<Artwork> artworks, boolean availableForUser)
        {
            super(artworks, availableForUser);
        }

        @Override
        protected ArtworkPreference getArtworkPreferences()
        {
            return FonseArtworkPreferences.TV_SHOW_POSTER;
        }

        @Override
        protected ArtworkRatio getArtworkRatio()
        {
            return ArtworkRatio.RATIO_2x3;
        }

        @Override
        protected ArtworkInfo.Placeholder getArtworkPlaceholder(ArtworkRatio ratio)
        {
            return getPlaceholder(ratio, isAvailable());
        }

        @Override
        protected ArtworkPreference getPrimaryArtworkPreferences()
        {
            return FonseArtworkPreferences.TV_SHOW_POSTER;
        }
        
        @Override
        protected ArtworkRatio getPrimaryArtworkRatio()
        {
            return ArtworkRatio.RATIO_2x3;
        }
    }

    /**
     * TV show manager working at the preferred item ratio. Its preference is configurable,
     * defaulting to PROGRAM_DETAIL_SHOWCARD, and is used for both regular and primary artwork.
     */
    public static class TvShowCardArtworkManager extends BaseCardArtworkManager
    {
        private final ArtworkPreference artworkPreference;

        public TvShowCardArtworkManager(List<Artwork> artworks, boolean availableForUser)
        {
            this(FonseArtworkPreferences.PROGRAM_DETAIL_SHOWCARD, artworks, availableForUser);
        }

        public TvShowCardArtworkManager(final ArtworkPreference artworkPreference, List<Artwork> artworks, boolean availableForUser)
        {
            super(artworks, availableForUser);
            this.artworkPreference = artworkPreference;
        }

        @Override
        protected ArtworkRatio getArtworkRatio()
        {
            return ArtworkRatio.getPreferredItemRatio();
        }

        @Override
        protected List<ArtworkRatio> getFallbackArtworkRatios()
        {
            // When no artwork exists at the preferred ratio, lookups retry at 2x3. getArtworkInfo
            // only does so when synthetic loading is requested. A 2x3 hit also switches the
            // placeholder to the movie one through getPlaceholder.
            return TiCollectionsUtils.listOf(new ArtworkRatio[]{ArtworkRatio.RATIO_2x3});
        }

        @Override
        protected ArtworkInfo.Placeholder getArtworkPlaceholder(ArtworkRatio ratio)
        {
            return getPlaceholder(ratio, isAvailable());
        }

        @Override
        protected ArtworkRatio getPrimaryArtworkRatio()
        {
            return ArtworkRatio.getPreferredItemRatio();
        }

        @Override
        protected ArtworkPreference getArtworkPreferences()
        {
            return artworkPreference;
        }

        @Override
        protected ArtworkPreference getPrimaryArtworkPreferences()
        {
            return artworkPreference;
        }
    }

    /**
     * Movie manager using 2x3 movie posters. Once an artwork list is present, it reports that a
     * secondary artwork can be shown and blurs its primary artwork.
     */
    public static class MovieCardArtworkManager extends BaseCardArtworkManager
    {
        public MovieCardArtworkManager(List<Artwork> artworks, boolean availableForUser)
        {
            super(artworks, availableForUser);
        }

        @Override
        protected ArtworkPreference getArtworkPreferences()
        {
            return FonseArtworkPreferences.MOVIE_POSTER;
        }

        @Override
        protected ArtworkRatio getArtworkRatio()
        {
            return ArtworkRatio.RATIO_2x3;
        }

        @Override
        protected ArtworkInfo.Placeholder getArtworkPlaceholder(ArtworkRatio ratio)
        {
            // Ignores the ratio: movies always get the movie placeholder, grey when the user
            // cannot access the asset.
            return isAvailable()?ArtworkInfo.Placeholder.MOVIE:ArtworkInfo.Placeholder.MOVIE_GREY;
        }

        @Override
        protected ArtworkPreference getPrimaryArtworkPreferences()
        {
            return FonseArtworkPreferences.MOVIE_POSTER;
        }
        
        @Override
        protected ArtworkRatio getPrimaryArtworkRatio()
        {
            return ArtworkRatio.RATIO_2x3;
        }

        @Override
        protected List<ArtworkFilter> getPrimaryArtworkFilters()
        {
            // The base method returns a fresh list on each call, so appending here does not leak
            // into other calls.
            List<ArtworkFilter> artworkFilters = super.getPrimaryArtworkFilters();
            // Example: with a non-null artwork list the primary filters become ASPECT_FILL then
            // BLUR; with a null list they stay ASPECT_FILL only.
            if (canDisplaySecondaryArtwork())
            {
                artworkFilters.add(ArtworkFilter.BLUR);
            }
            return artworkFilters;
        }

        @Override
        public boolean canDisplaySecondaryArtwork()
        {
            // Tied to the artwork list being non-null, not to any URL actually resolving.
            return isPrimaryArtworkUrlLoaded();
        }
    }

    /**
     * Movie manager for cells at the preferred item ratio. It requests SYNTHETIC_MOVIE_POSTER at
     * that ratio instead of a 2x3 poster, and keeps the parent's blur and secondary-artwork rules.
     */
    public static class SyntheticMovieCardArtworkManager extends MovieCardArtworkManager
    {
        public SyntheticMovieCardArtworkManager(List<Artwork> artworks, boolean availableForUser)
        {
            super(artworks, availableForUser);
        }

        @Override
        protected ArtworkPreference getArtworkPreferences()
        {
            return FonseArtworkPreferences.SYNTHETIC_MOVIE_POSTER;
        }

        @Override
        protected ArtworkPreference getPrimaryArtworkPreferences()
        {
            return FonseArtworkPreferences.SYNTHETIC_MOVIE_POSTER;
        }
        
        @Override
        protected ArtworkRatio getPrimaryArtworkRatio()
        {
            return ArtworkRatio.getPreferredItemRatio();
        }

        @Override
        protected ArtworkInfo.Placeholder getArtworkPlaceholder(ArtworkRatio ratio)
        {
            // Swaps the movie placeholder for one sized to the preferred ratio: 16x9 gives
            // MOVIE_16x9 and any other ratio gives MOVIE_4x3. The grey branch maps to the same
            // placeholders, so availability does not change the result here.
            ArtworkInfo.Placeholder placeholder = super.getArtworkPlaceholder(ratio);
            ArtworkRatio preferredItemRatio = ArtworkRatio.getPreferredItemRatio();
            if (placeholder == ArtworkInfo.Placeholder.MOVIE)
            {
                if (preferredItemRatio == ArtworkRatio.RATIO_16x9)
                {
                    placeholder = ArtworkInfo.Placeholder.MOVIE_16x9;
                }
                else
                {
                    placeholder = ArtworkInfo.Placeholder.MOVIE_4x3;
                }
            }
            else if (placeholder == ArtworkInfo.Placeholder.MOVIE_GREY)
            {
                if (preferredItemRatio == ArtworkRatio.RATIO_16x9)
                {
                    placeholder = ArtworkInfo.Placeholder.MOVIE_16x9;
                }
                else
                {
                    placeholder = ArtworkInfo.Placeholder.MOVIE_4x3;
                }
            }
            return placeholder;
        }

        @Override
        protected ArtworkRatio getArtworkRatio()
        {
            // Regular and background artwork also use the preferred ratio, with no fallback
            // ratios.
            return ArtworkRatio.getPreferredItemRatio();
        }
    }

}
