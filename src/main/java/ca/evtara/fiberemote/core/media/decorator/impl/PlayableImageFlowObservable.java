/*
 * Maps a stream of optional playables to a stream of program artwork image flows. An absent
 * playable gives the shared blank flow, and a trailer session gives the shared trailer flow. VOD
 * assets use their own artworks and show type. A channel follows the currently playing schedule
 * item to its program detail, and a recording looks up the program detail by its program id. Every
 * nested lookup filters out pending states and uses switchMap, so only the result for the latest
 * input is emitted.
 */
package ca.evtara.fiberemote.core.media.decorator.impl;

import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.epg.CurrentlyPlayingScheduleItem;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.LivePlaybackInformationService;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.ProgramContentImageFlowObservable;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAssetExcerpt;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

public final class PlayableImageFlowObservable
{
    /**
     * Shared single-value streams, reused for every absent playable or trailer instead of being
     * rebuilt per emission.
     */
    private static final SCRATCHObservable<ImageFlow> BLANK_IMAGE_FLOW = SCRATCHObservables.just(ImageFlow.None.sharedInstance());
    private static final SCRATCHObservable<ImageFlow> TRAILER_IMAGE_FLOW = SCRATCHObservables.just(ImageFlow.Trailer.sharedInstance());

    public static SCRATCHObservable<ImageFlow> from(SCRATCHObservable<SCRATCHOptional<Playable>> mediaOptionalPlayable, int imageSizeWidthInPixels, int imageSizeHeightInPixels,
                                                    ProgramDetailService programDetailService, LivePlaybackInformationService livePlaybackInformationService)
    {
        // Each call creates a new mapper, so mappers are never shared between callers.
        return mediaOptionalPlayable.switchMap(new ArtworkImageFlowFromPlayableMapper(imageSizeWidthInPixels, imageSizeHeightInPixels, programDetailService, livePlaybackInformationService));
    }

    private static class ArtworkImageFlowFromPlayableMapper implements SCRATCHFunction<SCRATCHOptional<Playable>, SCRATCHObservable<ImageFlow>>
    {
        private final int widthInPixels;
        private final int heightInPixels;
        private final ProgramDetailService programDetailService;
        private final LivePlaybackInformationService livePlaybackInformationService;
        /**
         * Both helpers are built once per mapper and reused for every emission.
         * ScheduledItemToImageFlow still creates a new ArtworksToImageFlowMapper for each schedule
         * item.
         */
        private final ScheduledItemToImageFlow scheduledItemToImageFlow;
        private final ArtworksToImageFlowMapper artworksToImageFlowMapper;

        ArtworkImageFlowFromPlayableMapper(int widthInPixels, int heightInPixels, ProgramDetailService programDetailService, LivePlaybackInformationService livePlaybackInformationService)
        {
            this.widthInPixels = widthInPixels;
            this.heightInPixels = heightInPixels;
            this.programDetailService = programDetailService;
            this.livePlaybackInformationService = livePlaybackInformationService;

            scheduledItemToImageFlow = new ScheduledItemToImageFlow(widthInPixels, heightInPixels, programDetailService);
            artworksToImageFlowMapper = new ArtworksToImageFlowMapper(widthInPixels, heightInPixels);
        }

        @Override
        public SCRATCHObservable<ImageFlow> apply(SCRATCHOptional<Playable> value)
        {
            if(!value.isPresent())
            {
                return BLANK_IMAGE_FLOW;
            }

            Playable playable = value.get();
            // Checked before the type tests, so a trailer VodAsset gets the trailer flow and not
            // its own artwork.
            if(playable.getPlaybackSessionType().isTrailerPlaybackSessionType())
            {
                return TRAILER_IMAGE_FLOW;
            }
            if (playable instanceof VodAsset)
            {
                // A VOD asset needs no lookup: its own artworks and show type feed the flow
                // builder directly, with playing allowed.
                VodAssetExcerpt vodAssetExcerpt = (VodAsset) playable;


                return new ProgramContentImageFlowObservable.FactoryBuilder()
                        .addArtworks(vodAssetExcerpt.getArtworks())
                        .setShowType(vodAssetExcerpt.getShowType())
                        .setCanPlay(true)
                        .build()
                        .createForSize(this.widthInPixels, this.heightInPixels);
            }
            else if (playable instanceof EpgChannel)
            {
                // get live program detail
                return livePlaybackInformationService.currentlyPlayingScheduleItem().filter(SCRATCHFilters.<CurrentlyPlayingScheduleItem>isNotPending())
                        .switchMap(scheduledItemToImageFlow);
            }
            else if (playable instanceof RecordingAsset)
            {
                // get recording program detail

                final RecordingAsset recordingAsset = (RecordingAsset) playable;
                // A recording's artwork comes from the program detail of its program id, using the
                // shared mapper.
                return programDetailService.programDetail(recordingAsset.getProgramId())
                        .filter(SCRATCHFilters.<ProgramDetail>isNotPending())
                        .switchMap(artworksToImageFlowMapper);
            }
            else
            {
                // Any other playable type throws inside switchMap rather than emitting a flow.
                throw new RuntimeException("The image flow could not be created because the playable was not a supported type");
            }
        }
    }

    /**
     * Bridges a live schedule item to its program detail, so channel artwork resolves in two
     * steps.
     */
    private static class ScheduledItemToImageFlow implements SCRATCHFunction<SCRATCHStateData<CurrentlyPlayingScheduleItem>, SCRATCHObservable<ImageFlow>>
    {
        private final int widthInPixels;
        private final int heightInPixels;
        private final ProgramDetailService programDetailService;

        ScheduledItemToImageFlow(int widthInPixels, int heightInPixels, ProgramDetailService programDetailService)
        {
            this.widthInPixels = widthInPixels;
            this.heightInPixels = heightInPixels;
            this.programDetailService = programDetailService;
        }

        @Override
        public SCRATCHObservable<ImageFlow> apply(SCRATCHStateData<CurrentlyPlayingScheduleItem> currentlyPlayingScheduleItemSCRATCHStateData)
        {
            final CurrentlyPlayingScheduleItem currentlyPlayingScheduleItem = currentlyPlayingScheduleItemSCRATCHStateData.getData();
            // Only a successful state with a non-null item triggers the program-detail lookup;
            // otherwise the blank flow is emitted.
            if (currentlyPlayingScheduleItemSCRATCHStateData.isSuccess() && currentlyPlayingScheduleItem != null)
            {
                return programDetailService.programDetail(currentlyPlayingScheduleItem.epgScheduleItem().getProgramId())
                                           .filter(SCRATCHFilters.<ProgramDetail>isNotPending())
                                           .switchMap(new ArtworksToImageFlowMapper(widthInPixels, heightInPixels));
            }

            return BLANK_IMAGE_FLOW;
        }
    }

    /**
     * Turns a program-detail state into an image flow, and it emits a flow for both success and
     * failure.
     */
    private static class ArtworksToImageFlowMapper implements SCRATCHFunction<SCRATCHStateData<ProgramDetail>, SCRATCHObservable<ImageFlow>>
    {
        private final int widthInPixels;
        private final int heightInPixels;

        ArtworksToImageFlowMapper(int widthInPixels, int heightInPixels)
        {
            this.widthInPixels = widthInPixels;
            this.heightInPixels = heightInPixels;
        }

        @Override
        public SCRATCHObservable<ImageFlow> apply(SCRATCHStateData<ProgramDetail> programDetailStateData)
        {
            final ProgramDetail programDetail = programDetailStateData.getData();

            // On success the flow uses the program's artworks and show type.
            if (programDetailStateData.isSuccess() && programDetail != null)
            {
                return new ProgramContentImageFlowObservable.FactoryBuilder()
                        .addArtworks(programDetail.getArtworks())
                        .setShowType(programDetail.getShowType())
                        .setCanPlay(true)
                        .build()
                        .createForSize(widthInPixels, heightInPixels);
            }
            else
            {
                // A failed or empty detail still gets a flow, built with no artworks and the
                // TV_SHOW show type, rather than the blank flow.
                return new ProgramContentImageFlowObservable.FactoryBuilder()
                        .setShowType(ShowType.TV_SHOW)
                        .setCanPlay(true)
                        .build()
                        .createForSize(widthInPixels, heightInPixels);
            }
        }
    }
}
