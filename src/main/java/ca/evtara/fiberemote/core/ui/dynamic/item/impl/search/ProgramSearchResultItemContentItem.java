/*
 * Builds the display cell for one program search result by filling the fields inherited from
 * BaseContentItem inside initializeFields. The button, its progress and the badge are hidden or
 * empty. Text lines come from the result's own channel stream, while one channel lookup by id
 * feeds the channel logo, the accessible description and a channel-based playability check. A
 * can-play stream is derived from the recording marker key: a recorded program is always playable,
 * and anything else falls back to the channel's playability. The same can-play stream drives both
 * the marker and the program artwork, so both follow one playability answer.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.search;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.RecordingState;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.downloadandgo.impl.RecordingAssetUniqueIdObservable;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.pvr.EpgScheduleItemRecordingState;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPromiseFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItemSourceAccessibleDescription;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BadgeImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.MarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgChannelLogoImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemProgress;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerKey;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerKeyFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.ProgramContentImageFlowObservable;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

/**
 * Package-private; the program result adapter in this package builds one instance per decorated
 * search result and passes in every service it needs.
 */
class ProgramSearchResultItemContentItem extends BaseContentItem {
    private final ProgramSearchResultItem                       item;
    private final ChannelByIdService                            channelByIdService;
    private final ArtworkService                                artworkService;
    private final SCRATCHDateProvider                           dateProvider;
    private final PvrService                                    pvrService;
    private final EpgScheduleItemRecordingMarkerFactory         epgScheduleItemRecordingMarkerFactory;
    private final SCRATCHAlarmClock                             alarmClock;
    private final DownloadAssetService                          downloadAssetService;
    /**
     * Stored without a check at construction; the non-null check on it runs later, in
     * initializeFields.
     */
    private final Executable.Callback<Cell>                     callback;

    ProgramSearchResultItemContentItem(ProgramSearchResultItem item, ChannelByIdService channelByIdService, ArtworkService artworkService,
                                       SCRATCHDateProvider dateProvider,
                                       PvrService pvrService, EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                                       SCRATCHAlarmClock alarmClock, DownloadAssetService downloadAssetService,
                                       Executable.Callback<Cell> callback, KeyboardShortcutPromiseFactory keyboardShortcutPromiseFactory,
                                       AnalyticsService analyticsService, AnalyticsEventParameters analyticsEventParameters) {
        super(analyticsService, analyticsEventParameters);
        this.item = item;
        this.channelByIdService = channelByIdService;
        this.artworkService = artworkService;
        this.dateProvider = dateProvider;
        this.pvrService = pvrService;
        this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
        this.alarmClock = alarmClock;
        this.downloadAssetService = downloadAssetService;
        this.callback = callback;
        this.keyboardShortcutPromiseFactory = keyboardShortcutPromiseFactory;
    }
    
    @Override
    protected void initializeFields() {
        this.button = BUTTON_GONE;
        this.buttonProgress = PROGRESS_GONE;

        // The callback is validated here, at field initialization, so a null callback passes the
        // constructor and only meets the check once the fields are built.
        this.cellExecuteCallback = Validate.notNull(callback);
        // Lines use item.epgChannel(), not the channelByIdService lookup used below. The
        // success-value transformer runs before the adapter, so the adapter is handed an
        // EpgChannel rather than a state wrapper.
        this.lines = item.epgChannel()
                         .compose(Transformers.<EpgChannel>stateDataSuccessValue())
                         .map(new ProgramSearchResultItemToCellTextListAdapter(item));


        // Built once and shared by the can-play check, the channel logo factory and the accessible
        // description, so all three read the same lookup.
        SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable = channelByIdService.channelById(item.getChannelId());
        // The marker key is reused twice: it feeds the can-play stream below and the recording
        // marker inside MarkerFactory.wrap.
        SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingMarkerKey>> epgScheduleItemRecordingMarkerKey = EpgScheduleItemRecordingMarkerKeyFactory.createKey(item);
        // Composing the key through asCanPlayObservable turns each key state into a playability
        // state, using the channel check as the fallback.
        SCRATCHObservable<SCRATCHStateData<Boolean>> canPlay = epgScheduleItemRecordingMarkerKey.compose(asCanPlayObservable(new EpgChannelCanPlayObservable(channelObservable), pvrService));
        // The recording marker also gets the download status of the recording asset, which is
        // identified by the same channel id, start date, program id and series id that the
        // schedule key uses. The whole marker is then wrapped with canPlay.
        this.marker = MarkerFactory.wrap(canPlay,
                epgScheduleItemRecordingMarkerFactory.create(epgScheduleItemRecordingMarkerKey,
                        downloadAssetService.downloadStatus(RecordingAssetUniqueIdObservable.from(
                                pvrService,
                                item.getChannelId(),
                                item.getStartDate(),
                                item.getProgramId(),
                                item.getPvrSeriesId()))));
        // Progress is computed from the schedule item key against the date provider's time, and
        // the alarm clock is passed along with them.
        this.progress = new EpgScheduleItemProgress(EpgScheduleItemProgress.createKey(item), dateProvider, alarmClock);
        // Handing canPlay to the artwork factory lets the image react to the same playability
        // value that the marker shows.
        this.imageFlowObservableFactory = new ProgramContentImageFlowObservable.FactoryBuilder()
                .setShowType(item.getShowType())
                .addArtworks(item.getArtworks())
                .setCanPlayObservable(canPlay)
                .build();
        this.channelLogoImageFlowObservableFactory = new EpgChannelLogoImageFlowObservableFactory(channelObservable, artworkService);
        this.badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;
        this.sourceAccessibleDescription = ContentItemSourceAccessibleDescription.createWithEpgChannelStateData(channelObservable);
    }

    /**
     * Wraps the key-to-playability logic as a transformer so it can be used with compose.
     * switchMap hands each key state to RecordingKeyToCanPlayObservable and moves the output to
     * the stream built for the latest key.
     */
    private static SCRATCHObservableTransformer<SCRATCHStateData<EpgScheduleItemRecordingMarkerKey>, SCRATCHStateData<Boolean>> asCanPlayObservable(EpgChannelCanPlayObservable channelCanPlay, PvrService pvrService) {
        return new SCRATCHObservableTransformer<SCRATCHStateData<EpgScheduleItemRecordingMarkerKey>, SCRATCHStateData<Boolean>>() {
            @Override
            public SCRATCHObservable<SCRATCHStateData<Boolean>> apply(SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingMarkerKey>> observable) {
                return observable.switchMap(new RecordingKeyToCanPlayObservable(channelCanPlay, pvrService));
            }
        };
    }
    
    /**
     * Maps one marker key state to a playability stream. For example, a pending key gives a single
     * pending value, while a successful key with ids gives the PVR recording state for that
     * channel, start date, program id and series id, passed through
     * RecordingStateToCanPlayObservable.
     */
    private static class RecordingKeyToCanPlayObservable implements SCRATCHFunction<SCRATCHStateData<EpgScheduleItemRecordingMarkerKey>, SCRATCHObservable<SCRATCHStateData<Boolean>>>  {
        private final PvrService                            pvrService;
        /**
         * Built once in the constructor and reused for every key state, so every recording state
         * is checked against the same channel playability stream.
         */
        private final RecordingStateToCanPlayObservable     recordingStateToCanPlay;

        public RecordingKeyToCanPlayObservable(EpgChannelCanPlayObservable channelCanPlayObservable, PvrService pvrService) {
            this.pvrService = pvrService;
            this.recordingStateToCanPlay = new RecordingStateToCanPlayObservable(channelCanPlayObservable);
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<Boolean>> apply(SCRATCHStateData<EpgScheduleItemRecordingMarkerKey> stateData) {
            EpgScheduleItemRecordingMarkerKey key = stateData.getData();
            // Both conditions must hold: a success state whose data is null still takes the
            // pending branch.
            if (stateData.isSuccess() && key != null) {
                return pvrService.epgScheduleItemRecordingState(key.channelId(), key.startDate(), key.programId(), key.pvrSeriesId())
                        .switchMap(recordingStateToCanPlay);
            } else {
                // Pending rather than false, so a missing or failed key leaves playability
                // unresolved instead of reporting the program as unplayable.
                return SCRATCHObservables.just(SCRATCHStateData.<Boolean>createPending());
            }
        }
        
        /**
         * Chooses the playability source for one recording state and keeps no state of its own
         * beyond the shared channel stream.
         */
        private static class RecordingStateToCanPlayObservable implements SCRATCHFunction<SCRATCHStateData<EpgScheduleItemRecordingState>, SCRATCHObservable<SCRATCHStateData<Boolean>>>  {
            private final SCRATCHObservable<SCRATCHStateData<Boolean>>     channelCanPlay;

            private RecordingStateToCanPlayObservable(SCRATCHObservable<SCRATCHStateData<Boolean>> channelCanPlay) {
                this.channelCanPlay = channelCanPlay;
            }

            @Override
            public SCRATCHObservable<SCRATCHStateData<Boolean>> apply(SCRATCHStateData<EpgScheduleItemRecordingState> stateData) {
                EpgScheduleItemRecordingState recordingState = stateData.getData();
                // The null check comes before getStates() to avoid dereferencing missing data. A
                // state set such as {RECORDED} gives true whatever the channel says, while a
                // pending or failed state, or a set without RECORDED, defers to the channel
                // stream.
                if (stateData.isSuccess() && recordingState != null && recordingState.getStates().contains(RecordingState.RECORDED)) {
                    // can play if the recording exists
                    return SCRATCHStateData.TRUE_OBSERVABLE;
                } else {
                    // can only play if the channel is available
                    return channelCanPlay;
                }
            }
        }
    }
}
