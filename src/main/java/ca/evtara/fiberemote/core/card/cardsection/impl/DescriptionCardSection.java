/*
 * Fills the description fields inherited from DynamicDescriptionSection from whichever Playable
 * the observable emits, then calls updateData to publish them. After attach, two subscriptions
 * feed the section. The first is a direct subscription on the playable, which handles VOD assets,
 * recordings and any other non-channel playable. The second is a derived stream that keeps only
 * EpgChannel values, switches to the live service's currently playing schedule item, then to that
 * item's program detail, and delivers a triple of channel, schedule item state and program detail
 * state. Each update method starts with clear() so values from an earlier playable do not carry
 * over.
 */
package ca.evtara.fiberemote.core.card.cardsection.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.card.impl.cardsection.DynamicDescriptionSection;
import ca.evtara.fiberemote.core.epg.CurrentlyPlayingScheduleItem;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.LivePlaybackInformationService;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.impl.RottenTomatoesScoreImpl;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilter;

import java.util.concurrent.TimeUnit;

public class DescriptionCardSection extends DynamicDescriptionSection {
    /**
     * Source observable shared by the direct subscription in attachPlayable and the channel
     * pipeline built from it in the constructor.
     */
    private final SCRATCHObservable<Playable> playable;
    /**
     * Built once in the constructor but only subscribed in doAttach, so nothing flows through the
     * channel pipeline until the section is attached.
     */
    private final SCRATCHObservable<SCRATCHObservableCombineTriple.TripleValue<EpgChannel, SCRATCHStateData<CurrentlyPlayingScheduleItem>, SCRATCHStateData<ProgramDetail>>> epgChannelChanged;
    private final PvrService pvrService;

    public DescriptionCardSection(SCRATCHObservable<Playable> playable,
                                  ProgramDetailService programDetailService,
                                  LivePlaybackInformationService livePlaybackInformationService,
                                  PvrService pvrService) {
        this.playable = playable;
        this.pvrService = pvrService;
        // The filter passes only EpgChannel values, so VOD assets and recordings never reach this
        // pipeline; each channel is mapped to a stream of channel, schedule item and program
        // detail triples.
        this.epgChannelChanged = playable
                .filter(new EpgChannelFilter())
                .switchMap(new ToCurrentlyPlayingScheduleItemAndProgramDetail(livePlaybackInformationService, programDetailService));
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        // The base attach runs before these subscriptions are added.
        super.doAttach(subscriptionManager);
        attachPlayable(subscriptionManager);
        // Subscribed with the same manager as the base attach, so this pipeline's subscription
        // shares that manager's lifetime.
        epgChannelChanged.subscribe(subscriptionManager, new SCRATCHConsumer<SCRATCHObservableCombineTriple.TripleValue<EpgChannel, SCRATCHStateData<CurrentlyPlayingScheduleItem>, SCRATCHStateData<ProgramDetail>>>() {
            @Override
            public void accept(SCRATCHObservableCombineTriple.TripleValue<EpgChannel, SCRATCHStateData<CurrentlyPlayingScheduleItem>, SCRATCHStateData<ProgramDetail>> epgChannelChangedValue) {
                updateInformationCardSectionForChannelWithScheduleItemAndProgramDetail(epgChannelChangedValue.first(), epgChannelChangedValue.second(), epgChannelChangedValue.third());
            }
        });
    }

    private void attachPlayable(SCRATCHSubscriptionManager subscriptionManager) {
        // The callback receives the manager and this section, and forwards each emitted playable
        // to onPlayableChanged.
        playable.subscribe(new PlayableChangedCallback(subscriptionManager, this));
    }

    /**
     * Channels are skipped here because the epgChannelChanged stream updates them. Any other type,
     * including null, fails all three instanceof checks except the last negated one. A null
     * playable therefore ends in updateInformationCardSectionForUnknownPlayable and clears the
     * section.
     */
    private void onPlayableChanged(Playable playable) {
        if (playable instanceof VodAsset) {
            updateInformationCardSectionForVodAsset((VodAsset) playable);
        } else if (playable instanceof RecordingAsset) {
            updateInformationCardSectionForRecordingAsset((RecordingAsset) playable);
        } else if (!(playable instanceof EpgChannel)) {
            updateInformationCardSectionForUnknownPlayable();
        }
    }

    /**
     * Fields are filled only when both state values hold data. When ToProgramDetail sends a
     * pending program detail, the section stays cleared, and updateData still runs so the empty
     * state is published.
     */
    private void updateInformationCardSectionForChannelWithScheduleItemAndProgramDetail(EpgChannel epgChannel, SCRATCHStateData<CurrentlyPlayingScheduleItem> scheduleItemData, SCRATCHStateData<ProgramDetail> programDetailData) {
        clear();
        CurrentlyPlayingScheduleItem scheduleItem = scheduleItemData.getData();
        ProgramDetail programDetail = programDetailData.getData();
        if (scheduleItem != null && programDetail != null) {
            svodProviderId = epgChannel.getProviderId();
            svodSubProviderId = epgChannel.getSubProviderId();
            isNewField = scheduleItem.epgScheduleItem().isNew();
            scheduleStartDate = scheduleItem.epgScheduleItem().getStartDate();

            // For live programs, the episode title is hidden when the program has no series id,
            // even if an episode title is present.
            hideEpisodeTitleField = StringUtils.isBlank(programDetail.getSeriesId());
            episodeTitle = programDetail.getEpisodeTitle();
            seasonNumber = programDetail.getSeasonNumber();
            episodeNumber = programDetail.getEpisodeNumber();
            formattedEpisode = programDetail.getFormattedEpisode();

            displayRating = programDetail.getDisplayRating();
            description = programDetail.getDescription();
        }
        updateData();
    }

    private void updateInformationCardSectionForVodAsset(VodAsset vodAsset) {
        clear();
        isNewField = vodAsset.isNew();
        // For VOD, hiding depends on a blank series name rather than a series id.
        hideEpisodeTitleField = StringUtils.isBlank(vodAsset.getSeriesName());
        episodeTitle = vodAsset.getEpisodeTitle();
        seasonNumber = vodAsset.getSeasonNumber();
        episodeNumber = vodAsset.getEpisodeNumber();
        formattedEpisode = vodAsset.getFormattedEpisode();

        productionYear = vodAsset.getProductionYear();
        genres = vodAsset.getGenres();
        durationInSeconds = vodAsset.getDurationInSeconds();

        displayRating = vodAsset.getDisplayRating();
        rentalPeriodInMinutes = vodAsset.getRentalPeriodInMinutes();
        description = vodAsset.getDescription();

        // The asset's review summary is converted into a score object by RottenTomatoesScoreImpl.
        rottenTomatoesScore = RottenTomatoesScoreImpl.getReviewSummary(vodAsset.getReviewSummary());
        cinocheScore = vodAsset.getCinocheScore();

        svodProviderId = vodAsset.getProviderId();
        svodSubProviderId = vodAsset.getSubProviderId();
        updateData();
    }

    private void updateInformationCardSectionForRecordingAsset(RecordingAsset recordingAsset) {
        clear();
        isNewField = recordingAsset.isNew();
        // For recordings, hiding depends on whether the episode title itself is blank.
        hideEpisodeTitleField = StringUtils.isBlank(recordingAsset.getEpisodeTitle());
        episodeTitle = recordingAsset.getEpisodeTitle();
        seasonNumber = recordingAsset.getSeasonNumber();
        episodeNumber = recordingAsset.getEpisodeNumber();
        formattedEpisode = recordingAsset.getFormattedEpisode();

        displayRating = recordingAsset.getDisplayRating();
        description = recordingAsset.getDescription();

        // The recording duration comes from the PVR service's cached recorded recording, looked up
        // by recording id. It is set only when that recording and both of its dates are present;
        // otherwise this method leaves recordingDurationInSeconds as clear() left it.
        PvrRecordedRecording recordedRecording = pvrService.getCachedRecordedRecording(recordingAsset.getRecordingId());
        if (recordedRecording != null && recordedRecording.getRecordingStartDate() != null && recordedRecording.getRecordingEndDate() != null) {
            // Minutes between start and end are converted to seconds; for example, a recording
            // from 20:00 to 21:30 gives 90 minutes, which becomes 5400 seconds.
            recordingDurationInSeconds = getRecordingDurationInSeconds(SCRATCHDateUtils.minutesBetweenDates(recordedRecording.getRecordingStartDate(), recordedRecording.getRecordingEndDate()));
        }
        updateData();
    }

    /**
     * Passes null through unchanged; otherwise it converts minutes to seconds and narrows the long
     * to int, so 45 becomes 2700.
     */
    private Integer getRecordingDurationInSeconds(Long durationInMinutes) {
        if (durationInMinutes != null) {
            return (int) TimeUnit.MINUTES.toSeconds(durationInMinutes);
        }
        return null;
    }

    /**
     * Clears and republishes so a playable of unknown type shows no stale description.
     */
    private void updateInformationCardSectionForUnknownPlayable() {
        clear();
        updateData();
    }

    /**
     * Maps each channel to the live service's currently playing schedule item stream, not to data
     * read from the channel itself. The channel is captured in ToProgramDetail so every triple
     * built downstream carries it.
     */
    private static class ToCurrentlyPlayingScheduleItemAndProgramDetail implements SCRATCHFunction<Playable, SCRATCHObservable<SCRATCHObservableCombineTriple.TripleValue<EpgChannel, SCRATCHStateData<CurrentlyPlayingScheduleItem>, SCRATCHStateData<ProgramDetail>>>> {
        private final LivePlaybackInformationService livePlaybackInformationService;
        private final ProgramDetailService programDetailService;

        private ToCurrentlyPlayingScheduleItemAndProgramDetail(LivePlaybackInformationService livePlaybackInformationService, ProgramDetailService programDetailService) {
            this.livePlaybackInformationService = livePlaybackInformationService;
            this.programDetailService = programDetailService;
        }

        @Override
        public SCRATCHObservable<SCRATCHObservableCombineTriple.TripleValue<EpgChannel, SCRATCHStateData<CurrentlyPlayingScheduleItem>, SCRATCHStateData<ProgramDetail>>> apply(Playable value) {
            return livePlaybackInformationService
                    .currentlyPlayingScheduleItem()
                    .switchMap(new ToProgramDetail(programDetailService, value));
        }
    }

    /**
     * When the schedule state holds an item, it requests that program's detail by program id and
     * wraps each emitted state in a triple. When it holds no item, it emits a single triple with
     * the unchanged schedule state and a pending program detail, which the section treats as
     * nothing to show.
     */
    private static class ToProgramDetail implements SCRATCHFunction<SCRATCHStateData<CurrentlyPlayingScheduleItem>, SCRATCHObservable<SCRATCHObservableCombineTriple.TripleValue<EpgChannel, SCRATCHStateData<CurrentlyPlayingScheduleItem>, SCRATCHStateData<ProgramDetail>>>> {
        private final ProgramDetailService programDetailService;
        /**
         * Typed as Playable and cast to EpgChannel when the triple is built; the cast holds
         * because only values passing EpgChannelFilter are mapped into this function.
         */
        private final Playable epgChannel;

        private ToProgramDetail(ProgramDetailService programDetailService, Playable epgChannel) {
            this.programDetailService = programDetailService;
            this.epgChannel = epgChannel;
        }

        @Override
        public SCRATCHObservable<SCRATCHObservableCombineTriple.TripleValue<EpgChannel, SCRATCHStateData<CurrentlyPlayingScheduleItem>, SCRATCHStateData<ProgramDetail>>> apply(SCRATCHStateData<CurrentlyPlayingScheduleItem> currentlyPlayingScheduleItemData) {
            CurrentlyPlayingScheduleItem currentlyPlayingScheduleItem = currentlyPlayingScheduleItemData.getData();
            if (currentlyPlayingScheduleItem != null) {
                return programDetailService.programDetail(currentlyPlayingScheduleItem.epgScheduleItem().getProgramId())
                        .map(new ProgramDetailToTripleValue(epgChannel, currentlyPlayingScheduleItem));
            } else {
                return SCRATCHObservables.just(new SCRATCHObservableCombineTriple.TripleValue<EpgChannel, SCRATCHStateData<CurrentlyPlayingScheduleItem>, SCRATCHStateData<ProgramDetail>>((EpgChannel) epgChannel, currentlyPlayingScheduleItemData, SCRATCHStateData.<ProgramDetail>createPending()));
            }
        }
    }

    /**
     * The schedule item was already checked to be non-null in ToProgramDetail, so it is wrapped as
     * a success state next to each program detail state.
     */
    private static class ProgramDetailToTripleValue implements SCRATCHFunction<SCRATCHStateData<ProgramDetail>, SCRATCHObservableCombineTriple.TripleValue<EpgChannel, SCRATCHStateData<CurrentlyPlayingScheduleItem>, SCRATCHStateData<ProgramDetail>>> {
        private final Playable epgChannel;
        private final CurrentlyPlayingScheduleItem currentlyPlayingScheduleItem;

        private ProgramDetailToTripleValue(Playable epgChannel, CurrentlyPlayingScheduleItem currentlyPlayingScheduleItem) {
            this.epgChannel = epgChannel;
            this.currentlyPlayingScheduleItem = currentlyPlayingScheduleItem;
        }

        @Override
        public SCRATCHObservableCombineTriple.TripleValue<EpgChannel, SCRATCHStateData<CurrentlyPlayingScheduleItem>, SCRATCHStateData<ProgramDetail>> apply(SCRATCHStateData<ProgramDetail> programDetailData) {
            return new SCRATCHObservableCombineTriple.TripleValue<EpgChannel, SCRATCHStateData<CurrentlyPlayingScheduleItem>, SCRATCHStateData<ProgramDetail>>((EpgChannel) epgChannel, SCRATCHStateData.createSuccess(currentlyPlayingScheduleItem), programDetailData);
        }
    }

    /**
     * Lets through only channel playables, leaving every other type to onPlayableChanged.
     */
    private static class EpgChannelFilter implements SCRATCHFilter<Playable> {
        @Override
        public boolean passesFilter(Playable value) {
            return value instanceof EpgChannel;
        }
    }

    /**
     * Routes playable emissions from the observable to the section's private onPlayableChanged;
     * the child subscription manager passed to onEvent is unused.
     */
    private static class PlayableChangedCallback extends SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent<Playable, DescriptionCardSection> {
        PlayableChangedCallback(SCRATCHSubscriptionManager subscriptionManager, DescriptionCardSection descriptionCardSection) {
            super(subscriptionManager, descriptionCardSection);
        }

        @Override
        protected void onEvent(SCRATCHSubscriptionManager childSubscriptionManager, Playable value, DescriptionCardSection parent) {
            parent.onPlayableChanged(value);
        }
    }
}
