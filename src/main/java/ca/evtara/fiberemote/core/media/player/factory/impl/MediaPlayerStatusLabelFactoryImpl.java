/*
 * Turns the media currently in the player into a stream of status labels for its card. Each media
 * emission is switched through a mapper that picks a label source by the kind of playable. For a
 * live channel it follows the currently playing schedule item and then that item's recording
 * state. For a recording asset it follows the download status and then the recording state, and
 * for a VOD asset it checks mobile TV usage once. The resulting labels are gated by whether the
 * card section is hidden, with NONE as the fallback, and that hidden flag is built once in the
 * constructor and shared by every stream the factory returns.
 */
package ca.evtara.fiberemote.core.media.player.factory.impl;

import ca.evtara.fiberemote.core.RecordingHelper;
import ca.evtara.fiberemote.core.RecordingState;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.epg.CurrentlyPlayingScheduleItem;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.LivePlaybackInformationService;
import ca.evtara.fiberemote.core.media.Media;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerStatusLabelFactory;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.pvr.EpgScheduleItemRecordingState;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.watchon.device.v2.on.now.CardSectionVisibility;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;

import java.util.Set;

public class MediaPlayerStatusLabelFactoryImpl implements MediaPlayerStatusLabelFactory
{
    /**
     * Hidden flag derived from the card section visibility and reused by every label stream
     * returned from create.
     */
    private final SCRATCHObservable<Boolean> isCardSectionHidden;
    private final PlayableToStatusLabelMapper playableToStatusLabelMapper;

    public MediaPlayerStatusLabelFactoryImpl(PvrService pvrService,
            PlaybackAvailabilityService playbackAvailabilityService,
            SCRATCHObservable<CardSectionVisibility> cardSectionVisibilityObservable,
            LivePlaybackInformationService livePlaybackInformationService)
    {
        // distinctUntilChanged drops consecutive equal values, so visibility emissions visible,
        // visible, hidden reach the gate as false, true only.
        this.isCardSectionHidden = cardSectionVisibilityObservable.map(new IsCardSectionHiddenMapper())
                .distinctUntilChanged()
                .share();
        // A single mapper serves every media emission; it holds only the services, so no state
        // from one media carries over to the next.
        this.playableToStatusLabelMapper = new PlayableToStatusLabelMapper(pvrService, playbackAvailabilityService,livePlaybackInformationService);
    }

    @Override
    public SCRATCHObservable<CardStatusLabel> create(SCRATCHObservable<SCRATCHOptional<Media>> currentMediaObservable)
    {
        // switchMap drops the previous label stream whenever the media changes, so labels for an
        // earlier channel or recording stop arriving as soon as a new media is emitted.
        return currentMediaObservable.switchMap(playableToStatusLabelMapper)
                .compose(SCRATCHTransformers.onlyWhenWithFallback(isCardSectionHidden, CardStatusLabel.NONE));
    }

    /**
     * Inverts the visibility so the flag reads true when the section is not visible.
     */
    private static class IsCardSectionHiddenMapper implements SCRATCHFunction<CardSectionVisibility, Boolean>
    {
        @Override
        public Boolean apply(CardSectionVisibility value)
        {
            return !value.isVisible();
        }
    }

    /**
     * Chooses a label stream from the type of the current playable; anything that is not a
     * channel, recording or VOD asset gets a constant NONE.
     */
    private static class PlayableToStatusLabelMapper implements SCRATCHFunction<SCRATCHOptional<Media>, SCRATCHObservable<CardStatusLabel>>
    {
        private final PvrService pvrService;
        private final PlaybackAvailabilityService playbackAvailabilityService;

        private final LivePlaybackInformationService livePlaybackInformationService;

        private PlayableToStatusLabelMapper(PvrService pvrService,
                                            PlaybackAvailabilityService playbackAvailabilityService,
                                            LivePlaybackInformationService livePlaybackInformationService)
        {
            this.pvrService = pvrService;
            this.playbackAvailabilityService = playbackAvailabilityService;
            this.livePlaybackInformationService = livePlaybackInformationService;
        }

        @Override
        public SCRATCHObservable<CardStatusLabel> apply(SCRATCHOptional<Media> currentMedia)
        {
            // An empty optional gives a null playable, which fails every instanceof check below
            // and ends in the NONE branch.
            Playable playable = (currentMedia.isPresent()) ? currentMedia.get().playable() : null;

            if (playable instanceof EpgChannel)
            {
                return cardStatusForEpgChannel((EpgChannel) playable, livePlaybackInformationService);
            }
            else if (playable instanceof RecordingAsset)
            {
                return cardStatusForRecordingAsset((RecordingAsset) playable);
            }
            else if (playable instanceof VodAsset)
            {
                return cardStatusForVodAsset((VodAsset) playable);
            }
            else
            {
                return SCRATCHObservables.just(CardStatusLabel.NONE);
            }
        }

        /**
         * The label follows the service's currently playing schedule item rather than the channel
         * alone; each new schedule item restarts the recording state lookup through switchMap.
         */
        private SCRATCHObservable<CardStatusLabel> cardStatusForEpgChannel(EpgChannel epgChannel, LivePlaybackInformationService livePlaybackInformationService)
        {
            return livePlaybackInformationService.currentlyPlayingScheduleItem()
                    .switchMap(new EpgScheduleItemToCardStatusLabelMapper(epgChannel, pvrService, playbackAvailabilityService));
        }

        /**
         * Every change of the asset's download status re-evaluates the label, replacing any
         * earlier recording state lookup.
         */
        private SCRATCHObservable<CardStatusLabel> cardStatusForRecordingAsset(RecordingAsset recordingAsset)
        {
            return recordingAsset.status()
                    .switchMap(new RecordingAssetToCardStatusLabelMapper(recordingAsset, pvrService));
        }

        /**
         * Evaluated once when the media is set, so the label stays fixed until the media changes.
         */
        private SCRATCHObservable<CardStatusLabel> cardStatusForVodAsset(VodAsset vodAsset)
        {
            if (playbackAvailabilityService.isMobileTvUsage(vodAsset))
            {
                return SCRATCHObservables.just(CardStatusLabel.MOBILE_TV_USAGE);
            }
            else
            {
                return SCRATCHObservables.just(CardStatusLabel.NONE);
            }
        }
    }

    /**
     * Maps the currently playing schedule item of a live channel to a stream of labels based on
     * that item's recording state.
     */
    private static class EpgScheduleItemToCardStatusLabelMapper implements SCRATCHFunction<SCRATCHStateData<CurrentlyPlayingScheduleItem>, SCRATCHObservable<CardStatusLabel>>
    {

        private final EpgChannel epgChannel;
        private final PvrService pvrService;
        private final PlaybackAvailabilityService playbackAvailabilityService;

        EpgScheduleItemToCardStatusLabelMapper(EpgChannel epgChannel, PvrService pvrService, PlaybackAvailabilityService playbackAvailabilityService)
        {
            this.epgChannel = epgChannel;
            this.pvrService = pvrService;
            this.playbackAvailabilityService = playbackAvailabilityService;
        }

        @Override
        public SCRATCHObservable<CardStatusLabel> apply(SCRATCHStateData<CurrentlyPlayingScheduleItem> currentlyPlayingScheduleItemStateData)
        {
            CurrentlyPlayingScheduleItem currentlyPlayingScheduleItem = currentlyPlayingScheduleItemStateData.getData();

            // A state that is not a success, or that carries no item, yields a constant NONE with
            // no PVR lookup.
            if (currentlyPlayingScheduleItemStateData.isSuccess() && currentlyPlayingScheduleItem != null)
            {
                EpgScheduleItem epgScheduleItem = currentlyPlayingScheduleItem.epgScheduleItem();
                // The recording state is looked up by channel id plus the item's start date,
                // program id and series id.
                return pvrService.epgScheduleItemRecordingState(epgChannel.getId(), epgScheduleItem.getStartDate(), epgScheduleItem.getProgramId(), epgScheduleItem.getPvrSeriesId())
                        .map(new EpgScheduleItemRecordingStateToCardStatusLabelMapper(epgChannel, epgScheduleItem, pvrService, playbackAvailabilityService));
            }
            else
            {
                return SCRATCHObservables.just(CardStatusLabel.NONE);
            }
        }
    }

    /**
     * Picks a single label for a live schedule item from its recording states, checking conditions
     * in a fixed priority order.
     */
    private static class EpgScheduleItemRecordingStateToCardStatusLabelMapper implements SCRATCHFunction<SCRATCHStateData<EpgScheduleItemRecordingState>, CardStatusLabel>
    {
        private final EpgChannel epgChannel;
        private final EpgScheduleItem epgScheduleItem;
        private final PvrService pvrService;
        private final PlaybackAvailabilityService playbackAvailabilityService;

        EpgScheduleItemRecordingStateToCardStatusLabelMapper(EpgChannel epgChannel, EpgScheduleItem epgScheduleItem, PvrService pvrService, PlaybackAvailabilityService playbackAvailabilityService)
        {
            this.epgChannel = epgChannel;
            this.epgScheduleItem = epgScheduleItem;
            this.pvrService = pvrService;
            this.playbackAvailabilityService = playbackAvailabilityService;
        }

        @Override
        public CardStatusLabel apply(SCRATCHStateData<EpgScheduleItemRecordingState> epgScheduleItemRecordingStateStateData)
                {
                    EpgScheduleItemRecordingState epgScheduleItemRecordingState = epgScheduleItemRecordingStateStateData.getData();
                    if (epgScheduleItemRecordingStateStateData.isSuccess() && epgScheduleItemRecordingState != null)
                    {
                        // The emitted state only acts as a trigger and success guard; the set of
                        // recording states is fetched again through RecordingHelper with the same
                        // channel, program, start and series keys.
                        Set<RecordingState> recordingStateList = RecordingHelper.getRecordingStates(pvrService, epgChannel, epgScheduleItem.getProgramId(), epgScheduleItem.getStartDate(), epgScheduleItem.getPvrSeriesId());
                        // Priority is not subscribed, mobile TV usage, conflict, series, episode,
                        // recorded; an unsubscribed channel whose item is already RECORDED skips
                        // the first branch, and a set holding both RECORDING_SERIES and RECORDED
                        // yields RECORDING_SERIES.
                        if (!epgChannel.isSubscribed() && !recordingStateList.contains(RecordingState.RECORDED))
                        {
                            return CardStatusLabel.NOT_SUBSCRIBED;
                        }
                        else if (playbackAvailabilityService.isMobileTvUsage(epgScheduleItem))
                        {
                            return CardStatusLabel.MOBILE_TV_USAGE;
                        }
                        else if (recordingStateList.contains(RecordingState.RECORDING_CONFLICT))
                        {
                            return CardStatusLabel.IN_CONFLICT;
                        }
                        else if (recordingStateList.contains(RecordingState.RECORDING_SERIES))
                        {
                            return CardStatusLabel.RECORDING_SERIES;
                        }
                        else if (recordingStateList.contains(RecordingState.RECORDING_EPISODE))
                        {
                            return CardStatusLabel.RECORDING;
                        }
                        else if (recordingStateList.contains(RecordingState.RECORDED))
                        {
                            return CardStatusLabel.RECORDED;
                        }
                    }

                    // Reached when the state failed or was null, or when none of the checked
                    // recording states is present.
                    return CardStatusLabel.NONE;
                }
            }

    /**
     * Maps a recording asset's download status to a label, using the PVR recording state unless
     * the asset is downloaded.
     */
    private static class RecordingAssetToCardStatusLabelMapper implements SCRATCHFunction<DownloadAsset.DownloadStatus, SCRATCHObservable<CardStatusLabel>>
    {
        private final RecordingAsset recordingAsset;
        private final PvrService pvrService;

        RecordingAssetToCardStatusLabelMapper(RecordingAsset recordingAsset, PvrService pvrService)
        {
            this.recordingAsset = recordingAsset;
            this.pvrService = pvrService;
        }

        @Override
        public SCRATCHObservable<CardStatusLabel> apply(DownloadAsset.DownloadStatus downloadStatus)
        {
            // A downloaded copy takes precedence: DOWNLOADED is emitted without any PVR lookup.
            if (downloadStatus == DownloadAsset.DownloadStatus.DOWNLOADED)
            {
                return SCRATCHObservables.just(CardStatusLabel.DOWNLOADED);
            }
            else
            {
                // For any other status the label follows the recording state keyed by the asset's
                // channel id, start date, program id and series id.
                return pvrService.epgScheduleItemRecordingState(recordingAsset.getChannelId(), recordingAsset.getStartDate(), recordingAsset.getProgramId(), recordingAsset.getPvrSeriesId())
                        .map(new StatusLabelMapper());
            }
        }

        private static class StatusLabelMapper implements SCRATCHFunction<SCRATCHStateData<EpgScheduleItemRecordingState>, CardStatusLabel>
        {
            @Override
            public CardStatusLabel apply(SCRATCHStateData<EpgScheduleItemRecordingState> epgScheduleItemRecordingStateStateData)
            {
                if (epgScheduleItemRecordingStateStateData.isSuccess() && epgScheduleItemRecordingStateStateData.getData() != null)
                {
                    // A successful state that is still recording shows RECORDING; every other
                    // successful state is reported as RECORDED.
                    if (epgScheduleItemRecordingStateStateData.getData().isRecording())
                    {
                        return CardStatusLabel.RECORDING;
                    }
                    else
                    {
                        return CardStatusLabel.RECORDED;
                    }
                }
                else
                {
                    return CardStatusLabel.NONE;
                }
            }
        }
    }
}
