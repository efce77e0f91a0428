/*
 * Defines shared, ready-made ArtworkPreference constants, each built from one of three preference
 * classes, a leading numeric argument and an ordered list of ArtworkType values. Several constants
 * reuse or closely mirror another's list, so editing one list can silently diverge from, or also
 * change, a related constant. Any of them can be handed to FonseArtworkService, whose lookups call
 * the preference's findBestMatchingArtwork with the artwork list, the ratio and the current core
 * flavor.
 */
package ca.evtara.fiberemote.core.artwork;

import ca.evtara.fiberemote.core.artwork.impl.ArtworkPreferenceByType;
import ca.evtara.fiberemote.core.artwork.impl.ArtworkPreferenceByTypeWithSyntheticFallback;
import ca.evtara.fiberemote.core.artwork.impl.SyntheticArtworkPreferenceByType;

public class FonseArtworkPreferences {

    /**
     * Shared by PROGRAM_DETAIL_SHOWCARD and TV_SHOW_POSTER, so editing or reordering this array
     * changes both; those two differ only in the preference class that wraps the same list.
     */
    public static final ArtworkType[] PROGRAM_ARTWORK_TYPES = {
            ArtworkType.MANUAL_HERO,
            ArtworkType.EPISODE_MANUAL,
            ArtworkType.EPISODE_ICONIC,
            ArtworkType.SEASON_BANNER,
            ArtworkType.SERIES_MANUAL,
            ArtworkType.SERIES_BANNER,
            ArtworkType.SERIES_LOGO,
            ArtworkType.SERIES_CAST_ENSEMBLE,
            ArtworkType.SERIES_ICONIC,
            ArtworkType.MOVIE_POSTER,
            ArtworkType.MOVIE_ICONIC,
            ArtworkType.CP_POSTER,
            ArtworkType.SYNTHETIC_POSTER
    };

    public static final ArtworkPreference PROGRAM_DETAIL_SHOWCARD = new ArtworkPreferenceByTypeWithSyntheticFallback(0.1, PROGRAM_ARTWORK_TYPES);
    public static final ArtworkPreference SERIES_DETAIL_CARD = new ArtworkPreferenceByTypeWithSyntheticFallback(
        0.1,
        ArtworkType.MANUAL_HERO,
        ArtworkType.SERIES_MANUAL,
        ArtworkType.SERIES_ICONIC,
        ArtworkType.SERIES_LOGO,
        ArtworkType.SERIES_BANNER,
        ArtworkType.SERIES_CAST_ENSEMBLE,
        ArtworkType.CP_POSTER,
        ArtworkType.SYNTHETIC_POSTER
    );

    /**
     * Only ICONIC lists VOD_ART, and unlike the poster-style lists it names neither CP_POSTER nor
     * SYNTHETIC_POSTER.
     */
    public static final ArtworkPreference ICONIC = new ArtworkPreferenceByType(
        0.1,
        ArtworkType.MOVIE_ICONIC,
        ArtworkType.EPISODE_ICONIC,
        ArtworkType.EPISODE_MANUAL,
        ArtworkType.SERIES_ICONIC,
        ArtworkType.SERIES_MANUAL,
        ArtworkType.MANUAL_HERO,
        ArtworkType.SERIES_LOGO,
        ArtworkType.SERIES_BANNER,
        ArtworkType.VOD_ART,
        ArtworkType.SEASON_BANNER
    );

    /**
     * Same type list as MOVIE_POSTER_ALL_RATIO below, differing only in the leading argument (0.1
     * here, -1.0 there); these two are the only lists that include APP_TILE, and changing one list
     * leaves the other as it was.
     */
    public static final ArtworkPreference MOVIE_POSTER = new ArtworkPreferenceByType(
        0.1,
        ArtworkType.MANUAL_HERO,
        ArtworkType.MOVIE_POSTER,
        ArtworkType.MOVIE_ICONIC,
        ArtworkType.SERIES_MANUAL,
        ArtworkType.SERIES_BANNER,
        ArtworkType.SERIES_LOGO,
        ArtworkType.SERIES_CAST_ENSEMBLE,
        ArtworkType.SERIES_ICONIC,
        ArtworkType.CP_POSTER,
        ArtworkType.SYNTHETIC_POSTER,
        ArtworkType.APP_TILE
    );

    public static final ArtworkPreference MOVIE_POSTER_ALL_RATIO = new ArtworkPreferenceByType(
        -1.0,
        ArtworkType.MANUAL_HERO,
        ArtworkType.MOVIE_POSTER,
        ArtworkType.MOVIE_ICONIC,
        ArtworkType.SERIES_MANUAL,
        ArtworkType.SERIES_BANNER,
        ArtworkType.SERIES_LOGO,
        ArtworkType.SERIES_CAST_ENSEMBLE,
        ArtworkType.SERIES_ICONIC,
        ArtworkType.CP_POSTER,
        ArtworkType.SYNTHETIC_POSTER,
        ArtworkType.APP_TILE
    );

    /**
     * Holds the same thirteen types as PROGRAM_ARTWORK_TYPES, but with MOVIE_POSTER and
     * MOVIE_ICONIC moved up to follow MANUAL_HERO; it is spelled out rather than built from the
     * array, so changes to the array do not reach it.
     */
    public static final ArtworkPreference SYNTHETIC_MOVIE_POSTER = new SyntheticArtworkPreferenceByType(
        0.1,
        ArtworkType.MANUAL_HERO,
        ArtworkType.MOVIE_POSTER,
        ArtworkType.MOVIE_ICONIC,
        ArtworkType.EPISODE_MANUAL,
        ArtworkType.EPISODE_ICONIC,
        ArtworkType.SEASON_BANNER,
        ArtworkType.SERIES_MANUAL,
        ArtworkType.SERIES_BANNER,
        ArtworkType.SERIES_LOGO,
        ArtworkType.SERIES_CAST_ENSEMBLE,
        ArtworkType.SERIES_ICONIC,
        ArtworkType.CP_POSTER,
        ArtworkType.SYNTHETIC_POSTER
    );


    public static final ArtworkPreference TV_SHOW_POSTER = new ArtworkPreferenceByType(0.1, PROGRAM_ARTWORK_TYPES);

    public static final ArtworkPreference CELEBRITY_PICTURE = new ArtworkPreferenceByTypeWithSyntheticFallback(
        -1.0,
        ArtworkType.CELEBRITY_HEADSHOT,
        ArtworkType.SYNTHETIC_POSTER
    );

    public static final ArtworkPreference CHANNEL_BANNER = new ArtworkPreferenceByType(
        -1.0,
        ArtworkType.MANUAL_HERO,
        ArtworkType.VOD_PROVIDER_BANNER,
        ArtworkType.LINK_ARTWORK,
        ArtworkType.PANEL_ARTWORK
    );


    public static final ArtworkPreference LOGO = new ArtworkPreferenceByType(
            -1.0,
            ArtworkType.LOGO_MONOCHROME);

    public static final ArtworkPreference PAGE_LINK = new ArtworkPreferenceByTypeWithSyntheticFallback(
        0.1,
        ArtworkType.LINK_ARTWORK,
        ArtworkType.SYNTHETIC_POSTER
    );


    public static final ArtworkPreference ONBOARDING_IMAGE = new ArtworkPreferenceByType(
        -1.0,
        ArtworkType.PANEL_ARTWORK
    );

    /**
     * Constructed with the leading argument 0.0 and no artwork types at all.
     */
    public static final ArtworkPreference NO_ARTWORKS = new ArtworkPreferenceByType(0.0);

    public static final ArtworkPreference HORIZONTAL_FLOW_PANEL_BACKGROUND = new ArtworkPreferenceByType(
        -1.0,
        ArtworkType.BACKGROUND_ARTWORK
    );

}
