/*
 * Builds cast metadata, meaning a title, an optional subtitle and images, for a live channel, a
 * VOD asset or a recording. VOD assets and recordings share one path that branches on show type.
 * TV shows get the series or program title, an episode subtitle and show-card artwork, while every
 * other show type gets only the asset name and poster artwork. Images are requested from the
 * artwork service once per entry in imageSizes, each kind with its own artwork preference, ratio
 * and padding filter. Any size for which the service returns a blank URL is dropped from the image
 * list.
 */
package ca.evtara.fiberemote.core.watchon.cast.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.fonse.ProgramUtils;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaImage;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaImageImpl;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaMetadata;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaMetadataFactory;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaMetadataImpl;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.geometry.Size;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CastMediaMetadataFactoryImpl implements CastMediaMetadataFactory
{
    private final ArtworkService artworkService;

    public CastMediaMetadataFactoryImpl(ArtworkService artworkService)
    {
        this.artworkService = artworkService;
    }

    /**
     * The one target size used for every image kind; each size added here means one more artwork
     * request, and at most one more image, per metadata.
     */
    private final static Collection<Size> imageSizes = TiCollectionsUtils.listOf(new Size(768L, 576L));

    /**
     * Filter sent with channel logo requests.
     */
    public final ArtworkFilter CHROMECAST_CHANNEL_LOGO_PADDING = new ArtworkFilter()
    {
        @Override
        public String getFilterStr()
        {
            return "scale@fit(200)";
        }
    };

    /**
     * Filter sent with VOD and recording artwork requests, for TV shows and every other show type
     * alike.
     */
    public final ArtworkFilter CHROMECAST_SHOW_PADDING = new ArtworkFilter()
    {
        @Override
        public String getFilterStr()
        {
            return "scale@fit(75)";
        }
    };

    /**
     * Returns null for a blank URL so the callers can strip it; width and height come from the
     * requested size, not from the artwork, and are cast to int.
     */
    private static CastMediaImageImpl newCastMediaImage(String url, Size size)
    {
        if (SCRATCHStringUtils.isBlank(url))
        {
            return null;
        }
        return CastMediaImageImpl.builder()
                .url(url)
                .widthInPixels((int) size.width)
                .heightInPixels((int) size.height)
                .build();
    }

    @Override
    public CastMediaMetadata createFrom(EpgChannel epgChannel)
    {
        final CastMediaMetadataImpl.Builder builder = CastMediaMetadataImpl.builder();
        builder.title(epgChannel.getName());
        builder.subtitle(epgChannel.getFormattedDisplayNumber());
        builder.images(getLogoCastMediaImages(SCRATCHCollectionUtils.nullSafe(epgChannel.getArtworks())));
        return builder.build();
    }

    private List<CastMediaImage> getLogoCastMediaImages(List<Artwork> artworks)
    {
        List<CastMediaImage> artworkUrls = new ArrayList<>();
        for (Size size : imageSizes)
        {
            artworkUrls.add(newCastMediaImage(getLogoArtworkUrl(artworks, size), size));
        }
        // Strips every null left by newCastMediaImage; with the single 768x576 size, the result
        // holds one image or none.
        artworkUrls.removeAll(Collections.singleton(null));
        return Collections.unmodifiableList(artworkUrls);
    }

    private String getLogoArtworkUrl(List<Artwork> artworks, Size size)
    {
        // Channel logos use the 2:1 ratio and the logo padding filter.
        return artworkService.getArtworkUrl(
                artworks,
                FonseArtworkPreferences.LOGO,
                ArtworkService.ContentMode.USE_TARGET_SIZE,
                ArtworkRatio.RATIO_2x1,
                (int) size.width,
                (int) size.height,
                TiCollectionsUtils.listOf(CHROMECAST_CHANNEL_LOGO_PADDING));
    }

    @Override
    public CastMediaMetadata createFrom(VodAsset vodAsset)
    {
        final CastMediaMetadataImpl.Builder builder = CastMediaMetadataImpl.builder();

        // VOD assets pass their series name as the program title.
        setCastMediaMetadata(builder, vodAsset.getShowType(), vodAsset.getAssetName(), vodAsset.getSeriesName(), vodAsset.getEpisodeTitle(), vodAsset.getSeasonNumber(), vodAsset.getEpisodeNumber(), vodAsset.getArtworks());

        return builder.build();
    }

    @Override
    public CastMediaMetadata createFrom(RecordingAsset recordingAsset)
    {
        final CastMediaMetadataImpl.Builder builder = CastMediaMetadataImpl.builder();

        // Recordings pass their own title as the program title.
        setCastMediaMetadata(builder, recordingAsset.getShowType(), recordingAsset.getAssetName(), recordingAsset.getTitle(), recordingAsset.getEpisodeTitle(), recordingAsset.getSeasonNumber(), recordingAsset.getEpisodeNumber(), recordingAsset.getArtworks());

        return builder.build();
    }

    private void setCastMediaMetadata(CastMediaMetadataImpl.Builder builder, ShowType showType, String assetName, String programTitle, String episodeTitle, int seasonNumber, int episodeNumber, List<Artwork> artworks)
    {
        // Only TV_SHOW gets series and episode data; every other show type takes the movie branch.
        switch (showType)
        {
            case TV_SHOW:
                builder.images(getTvShowCastMediaImages(SCRATCHCollectionUtils.nullSafe(artworks)));
                setCastMediaMetadataForTvShow(builder, assetName, programTitle, episodeTitle, seasonNumber, episodeNumber);
                break;
            default:
                builder.images(getMovieCastMediaImages(SCRATCHCollectionUtils.nullSafe(artworks)));
                setCastMediaMetadataForMovie(builder, assetName);
                break;
        }
    }

    private List<CastMediaImage> getMovieCastMediaImages(List<Artwork> artworks)
    {
        List<CastMediaImage> artworkUrls = new ArrayList<>();
        for (Size size : imageSizes)
        {
            artworkUrls.add(newCastMediaImage(getMovieArtworkUrl(artworks, size), size));
        }
        artworkUrls.removeAll(Collections.singleton(null));
        return Collections.unmodifiableList(artworkUrls);
    }

    private String getMovieArtworkUrl(List<Artwork> artworks, Size size)
    {
        return artworkService.getArtworkUrl(
                artworks,
                FonseArtworkPreferences.SYNTHETIC_MOVIE_POSTER,
                ArtworkService.ContentMode.USE_TARGET_SIZE,
                ArtworkRatio.getPreferredItemRatio(),
                (int) size.width,
                (int) size.height,
                TiCollectionsUtils.listOf(CHROMECAST_SHOW_PADDING));
    }

    /**
     * Movies set only the title, so their metadata has no subtitle.
     */
    private void setCastMediaMetadataForMovie(final CastMediaMetadataImpl.Builder builder, final String title)
    {
        builder.title(title);
    }

    private List<CastMediaImage> getTvShowCastMediaImages(List<Artwork> artworks)
    {
        List<CastMediaImage> artworkUrls = new ArrayList<>();
        for (Size size : imageSizes)
        {
            artworkUrls.add(newCastMediaImage(getTvShowArtworkUrl(artworks, size), size));
        }
        artworkUrls.removeAll(Collections.singleton(null));
        return Collections.unmodifiableList(artworkUrls);
    }

    private String getTvShowArtworkUrl(List<Artwork> artworks, Size size)
    {
        return artworkService.getArtworkUrl(
                artworks,
                FonseArtworkPreferences.PROGRAM_DETAIL_SHOWCARD,
                ArtworkService.ContentMode.USE_TARGET_SIZE,
                ArtworkRatio.getPreferredItemRatio(),
                (int) size.width,
                (int) size.height,
                TiCollectionsUtils.listOf(CHROMECAST_SHOW_PADDING));
    }

    /**
     * The title is the series or program title; the subtitle combines an episode title with the
     * season and episode numbers through the short formatter.
     */
    private void setCastMediaMetadataForTvShow(CastMediaMetadataImpl.Builder builder, String assetName, String seriesTitle, String assetTitle, int seasonNumber, int episodeNumber)
    {
        builder.title(seriesTitle);
        // Falls back to the asset name when the episode title is missing.
        final String episodeTitle = SCRATCHStringUtils.defaultString(assetTitle, assetName);
        builder.subtitle(ProgramUtils.formatTitleWithSeriesEpisodeNumberShort(episodeTitle, seasonNumber, episodeNumber));
    }
}
