/*
 * Turns a stream of optional media into a stream of content-provider logo image flows, and lets a
 * mock-logo stream take part through Transformers.orElse. Each media value goes to the mapper,
 * which picks a LogoInfo source: no playable gives the shared None logo, and a trailer session
 * gives the shared Trailer logo. VOD assets, EPG channels and recordings each resolve their
 * LogoInfo through their own service. Every LogoInfo is then converted to an ImageFlow. Because
 * the chain uses switchMap, a new media value drops the lookup for the previous one, so only the
 * current media's logo is emitted.
 */
package ca.evtara.fiberemote.core.media.decorator.impl;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;
import ca.evtara.fiberemote.core.artwork.LogoInfo;
import ca.evtara.fiberemote.core.artwork.LogoInfoImpl;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.media.Media;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.Collections;
import java.util.List;

public final class PlayableContentProviderLogoImageFlowObservable
{
    /**
     * Shared single-value streams, reused for every media with no playable or a trailer session,
     * so these cases build no new observable per emission.
     */
    private static final SCRATCHObservable<LogoInfo> NONE_LOGO_INFO = SCRATCHObservables.just(LogoInfo.None.sharedInstance());
    private static final SCRATCHObservable<LogoInfo> TRAILER_LOGO_INFO = SCRATCHObservables.just(LogoInfo.Trailer.sharedInstance());

    /**
     * The width and height are used only to size the artwork URLs that are requested for VOD and
     * channel logos.
     */
    public static SCRATCHObservable<ImageFlow> from(SCRATCHObservable<SCRATCHOptional<Media>> mediaOptionalPlayable,
                                                    int widthInPixels, int heightInPixels,
                                                    ArtworkService artworkService,
                                                    VodProvidersService vodProvidersService,
                                                    FilteredEpgChannelService filteredEpgChannelService,
                                                    SCRATCHObservable<SCRATCHOptional<ImageFlow>> mockLogo)
    {
        // switchMap discards the inner lookup of the previous media, so a slow provider or channel
        // lookup for an earlier media cannot emit after the current one.
        SCRATCHObservable<ImageFlow> contentProviderImageFlowObservable = mediaOptionalPlayable
                .switchMap(new ContentProviderImageFlowFromPlayableMapper(widthInPixels, heightInPixels, artworkService, vodProvidersService, filteredEpgChannelService))
                .map(new SCRATCHFunction<LogoInfo, ImageFlow>() {
                    @Override
                    public ImageFlow apply(LogoInfo input)
                    {
                        return ImageFlowUtils.createFromLogoInfo(input);
                    }
                });
        // The mock-logo stream is composed with the computed provider-logo stream passed to
        // Transformers.orElse as its alternative.
        return mockLogo.compose(Transformers.<ImageFlow>orElse(contentProviderImageFlowObservable));
    }

    /**
     * Holds the image size and services once, so one instance serves every emission of the media
     * stream.
     */
    private static class ContentProviderImageFlowFromPlayableMapper implements SCRATCHFunction<SCRATCHOptional<Media>, SCRATCHObservable<LogoInfo>>
    {
        private final int widthInPixels;
        private final int heightInPixels;
        private final ArtworkService artworkService;
        private final VodProvidersService vodProvidersService;
        private final FilteredEpgChannelService epgChannelService;

        private ContentProviderImageFlowFromPlayableMapper(int widthInPixels, int heightInPixels, ArtworkService artworkService, VodProvidersService vodProvidersService, FilteredEpgChannelService epgChannelService)
        {
            this.widthInPixels = widthInPixels;
            this.heightInPixels = heightInPixels;
            this.artworkService = artworkService;
            this.vodProvidersService = vodProvidersService;
            this.epgChannelService = epgChannelService;
        }

        @Override
        public SCRATCHObservable<LogoInfo> apply(SCRATCHOptional<Media> value)
        {
            // An absent optional and a media whose playable() is null both end up as null, so both
            // take the same None branch below.
            Playable playable;

            if(value.isPresent())
            {
                playable = value.get().playable();
            }
            else
            {
                playable = null;
            }

            if(playable == null)
            {
                return NONE_LOGO_INFO;
            }
            // The trailer check runs before the type checks, so a trailer that is also a VodAsset
            // gets the Trailer logo rather than provider artwork.
            if(playable.getPlaybackSessionType().isTrailerPlaybackSessionType())
            {
                return TRAILER_LOGO_INFO;
            }
            if (playable instanceof VodAsset)
            {
                return logoInfoForVodAsset((VodAsset) playable, widthInPixels, heightInPixels, artworkService, vodProvidersService);
            }
            else if (playable instanceof EpgChannel)
            {
                return logoInfoForEpgChannel((EpgChannel) playable, widthInPixels, heightInPixels, artworkService);
            }
            else if (playable instanceof RecordingAsset)
            {
                return logoInfoForRecordingAsset((RecordingAsset) playable, widthInPixels, heightInPixels, epgChannelService, artworkService);
            }
            else
            {
                // Any other playable type makes the mapper throw inside switchMap instead of
                // emitting a logo.
                throw new RuntimeException("The image flow could not be created because the playable was not a supported type");
            }
        }

        /**
         * Waits until the provider collection leaves its pending state, turns it into a pair of
         * artworks and provider name, then builds the LogoInfo from that pair.
         */
        private static SCRATCHObservable<LogoInfo> logoInfoForVodAsset(final VodAsset vodAsset, final int imageSizeWidthInPixels, final int imageSizeHeightInPixels, final ArtworkService artworkService, VodProvidersService vodProvidersService)
        {
            return vodProvidersService.vodProviderCollection()
                                      .filter(SCRATCHFilters.<VodProviderCollection>isNotPending())
                                      .map(new SCRATCHFunction<SCRATCHStateData<VodProviderCollection>, SCRATCHPair<List<Artwork>, String>>() {
                                          @Override
                                          public SCRATCHPair<List<Artwork>, String> apply(SCRATCHStateData<VodProviderCollection> input) {
                                              final VodProviderCollection vodProviderCollection = input.getData();
                                              // A failed load, missing data or a TVOD product all
                                              // yield an empty artwork list and an empty name. The
                                              // next map still runs on that pair, so a LogoInfo is
                                              // always emitted, built from no artwork.
                                              if (!input.isSuccess() || vodProviderCollection == null || vodAsset.getProductType() == ProductType.TVOD) {
                                                  return SCRATCHPair.with(Collections.<Artwork>emptyList(), "");
                                              }

                                              // Looks up artworks and name by both the provider id
                                              // and the sub-provider id of the asset.
                                              return vodProviderCollection.findVodProvidersArtworksAndName(
                                                      vodAsset.getProviderId(),
                                                      vodAsset.getSubProviderId()
                                              );
                                          }
                                      })
                                      .map(new VodAssetLogoInfoFromVodProvidersArtworks(imageSizeWidthInPixels, imageSizeHeightInPixels, artworkService));
        }

        /**
         * Computed synchronously from the channel's own artworks: a LOGO in ASPECT_FIT with no
         * ratio. The result carries the channel call sign and name. The cast makes just() produce
         * an observable of LogoInfo rather than of LogoInfoImpl.
         */
        private static SCRATCHObservable<LogoInfo> logoInfoForEpgChannel(EpgChannel epgChannel, int imageSizeWidthInPixels, int imageSizeHeightInPixels, ArtworkService artworkService)
        {
            String artworkUrl = artworkService.getArtworkUrl(epgChannel.getArtworks(),
                    FonseArtworkPreferences.LOGO,
                    ArtworkService.ContentMode.ASPECT_FIT,
                    null,
                    imageSizeWidthInPixels,
                    imageSizeHeightInPixels, null);

            return SCRATCHObservables.just((LogoInfo) new LogoInfoImpl(artworkUrl, epgChannel.getCallSign(), epgChannel.getName()));
        }

        /**
         * Resolves the channel the recording belongs to and skips pending states. switchMap then
         * reuses the channel-logo path, so a recording shows the same logo as its channel.
         */
        private static SCRATCHObservable<LogoInfo> logoInfoForRecordingAsset(RecordingAsset recordingAsset, int imageSizeWidthInPixels, int imageSizeHeightInPixels, FilteredEpgChannelService epgChannelService, final ArtworkService artworkService)
        {
            return epgChannelService.channelById(recordingAsset.getChannelId())
                                    .filter(SCRATCHFilters.<EpgChannel>isNotPending())
                                    .switchMap(new RecordingAssetLogoInfoFromEpgChannel(imageSizeWidthInPixels, imageSizeHeightInPixels, artworkService));
        }

        /**
         * Unlike the channel path, this asks for a 2x1 ratio. It also fills the call-sign slot
         * with an empty string and the name slot with the provider name.
         */
        private static class VodAssetLogoInfoFromVodProvidersArtworks implements SCRATCHFunction<SCRATCHPair<List<Artwork>, String>, LogoInfo>
        {
            private final int widthInPixels;
            private final int heightInPixels;
            private final ArtworkService artworkService;

            VodAssetLogoInfoFromVodProvidersArtworks(int widthInPixels, int heightInPixels, ArtworkService artworkService)
            {
                this.widthInPixels = widthInPixels;
                this.heightInPixels = heightInPixels;
                this.artworkService = artworkService;
            }

            @Override
            public LogoInfo apply(SCRATCHPair<List<Artwork>, String> input)
            {
                String url = artworkService.getArtworkUrl(input.value0,
                        FonseArtworkPreferences.LOGO,
                        ArtworkService.ContentMode.ASPECT_FIT,
                        ArtworkRatio.RATIO_2x1,
                        widthInPixels,
                        heightInPixels, null);
                // The name comes from the pair; it is the empty string in the failure or TVOD case
                // above.
                return new LogoInfoImpl(url, "", input.value1);
            }
        }

        private static class RecordingAssetLogoInfoFromEpgChannel implements SCRATCHFunction<SCRATCHStateData<EpgChannel>, SCRATCHObservable<LogoInfo>>
        {
            private final int widthInPixels;
            private final int heightInPixels;
            private final ArtworkService artworkService;

            private RecordingAssetLogoInfoFromEpgChannel(int widthInPixels, int heightInPixels, ArtworkService artworkService)
            {
                this.widthInPixels = widthInPixels;
                this.heightInPixels = heightInPixels;
                this.artworkService = artworkService;
            }

            @Override
            public SCRATCHObservable<LogoInfo> apply(SCRATCHStateData<EpgChannel> epgChannelSCRATCHStateData)
            {
                final EpgChannel epgChannelForRecording = epgChannelSCRATCHStateData.getData();
                // Only a successful lookup with a non-null channel produces a channel logo; a
                // failed lookup or a missing channel falls back to the None logo.
                if (epgChannelSCRATCHStateData.isSuccess() && epgChannelForRecording != null)
                {
                    return logoInfoForEpgChannel(epgChannelForRecording, widthInPixels, heightInPixels, artworkService);
                }
                return NONE_LOGO_INFO;
            }
        }
    }
}
