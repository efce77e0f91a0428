/*
 * Builds artworks objects from program details, on-demand excerpts and playable items. On-demand
 * excerpts and recordings are mapped at once from their own artwork list and show type. A live
 * channel instead follows the live playback service's currently playing schedule item, looks up
 * that item's program detail, and maps it, re-emitting as the schedule item changes. A missing
 * playable yields empty, non-playable artworks. A pending or failed live lookup yields a prebuilt
 * empty, playable default.
 */
package ca.evtara.fiberemote.core.watchon.impl;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.epg.CurrentlyPlayingScheduleItem;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.LivePlaybackInformationService;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAssetExcerpt;
import ca.evtara.fiberemote.core.watchon.PlayableArtworks;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;

import java.util.Collections;

public class PlayableArtworksFactoryImpl implements PlayableArtworksFactory
{

    private final ArtworkService artworkService;
    private final ProgramDetailService programDetailService;
    private final LivePlaybackInformationService livePlaybackInformationService;
    /**
     * The fallback used when a live lookup is pending or has failed. It holds no artwork, is
     * treated as a TV show and is marked playable, so the background falls back to the normal
     * placeholder rather than the grey one.
     */
    private final PlayableArtworks NO_PLAYABLE_ARTWORKS;

    public PlayableArtworksFactoryImpl(ArtworkService artworkService, ProgramDetailService programDetailService, LivePlaybackInformationService livePlaybackInformationService)
    {
        this.artworkService = artworkService;
        this.programDetailService = programDetailService;
        this.livePlaybackInformationService = livePlaybackInformationService;        
        NO_PLAYABLE_ARTWORKS = new PlayableArtworksImpl(Collections.<Artwork>emptyList(), ShowType.TV_SHOW, true, this.artworkService);
    }

    @Override
    public PlayableArtworks createFromProgramDetail(ProgramDetail programDetail, boolean isPlayable)
    {
        return new PlayableArtworksImpl(programDetail.getArtworks(), programDetail.getShowType(), isPlayable, artworkService);
    }

    @Override
    public PlayableArtworks createFromVodAssetExcerpt(VodAssetExcerpt vodAssetExcerpt)
    {
        return new PlayableArtworksImpl(vodAssetExcerpt.getArtworks(), vodAssetExcerpt.getShowType(), true, artworkService);
    }

    @Override
    public SCRATCHObservable<PlayableArtworks> createFromPlayable(Playable playable)
    {
        // A null playable gives empty artworks marked not playable, which picks the grey
        // placeholder further down the chain.
        if (playable == null)
        {
            return SCRATCHObservables.just(new PlayableArtworksImpl(Collections.<Artwork>emptyList(), ShowType.TV_SHOW, false, artworkService));
        }

        if (playable instanceof VodAssetExcerpt)
        {
            final VodAssetExcerpt asset = (VodAssetExcerpt) playable;
            return SCRATCHObservables.just(createFromVodAssetExcerpt(asset));
        }
        else if (playable instanceof RecordingAsset)
        {
            final RecordingAsset asset = (RecordingAsset) playable;
            // The cast gives the wrapped value the interface type, so the returned observable
            // matches the declared result type.
            return SCRATCHObservables.just((PlayableArtworks) new PlayableArtworksImpl(asset.getArtworks(), asset.getShowType(), true, artworkService));
        }
        else if (playable instanceof EpgChannel)
        {
            // With switchMap, each new currently-playing item replaces the program-detail lookup
            // for the previous item, so the artworks follow whatever is airing now.
            return livePlaybackInformationService.currentlyPlayingScheduleItem()
                    .switchMap(new SCRATCHFunction<SCRATCHStateData<CurrentlyPlayingScheduleItem>, SCRATCHObservable<SCRATCHStateData<ProgramDetail>>>()
                    {
                        @Override
                        public SCRATCHObservable<SCRATCHStateData<ProgramDetail>> apply(SCRATCHStateData<CurrentlyPlayingScheduleItem> input)
                        {
                            // Pending and error states are passed on as state data rather than
                            // thrown, so the mapper and default below still run on them.
                            if (input.isPending())
                            {
                                return SCRATCHObservables.just(SCRATCHStateData.<ProgramDetail> createPending());
                            }
                            else if (input.hasErrors())
                            {
                                return SCRATCHObservables.just(SCRATCHStateData.<ProgramDetail> createWithErrors(input.getErrors(), null));
                            }
                            // Reached only with success data; notNull guards the rare case of
                            // success carrying no item.
                            return programDetailService.programDetail(Validate.notNull(input.getData()).epgScheduleItem().getProgramId());
                        }
                    })
                    .map(new SCRATCHStateDataMapper<ProgramDetail, PlayableArtworks>()
                    {
                        @Override
                        protected PlayableArtworks applyForSuccess(ProgramDetail programDetail)
                        {
                            return createFromProgramDetail(programDetail, true);
                        }
                    })
                    .map(Mappers.<PlayableArtworks> successValueOrDefault(NO_PLAYABLE_ARTWORKS));
        }
        else
        {
            // Playable types other than the three handled above are rejected, and the exception
            // message carries the object's text.
            throw new RuntimeException(playable.toString());
        }
    }

}
