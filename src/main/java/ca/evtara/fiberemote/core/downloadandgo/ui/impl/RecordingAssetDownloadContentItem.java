/*
 * Describes one downloaded recording as a content item in a list. The constructor only stores its
 * collaborators and sets hidden placeholders for progress and button. initializeFields later
 * derives the displayed fields from the recording asset, looking up the program detail and the
 * channel once each and feeding those same observables to the text lines, the artwork flow, the
 * channel logo and the accessible source description. Download progress and the recording marker
 * are tied to the asset through the download service. The nested key class adapts the asset into
 * the identity the marker factory expects.
 */
package ca.evtara.fiberemote.core.downloadandgo.ui.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAssetUniqueIdFactory;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.pvr.impl.pages.ProgramCellTextLinesFormatter;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPromiseFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItemSourceAccessibleDescription;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BadgeImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.MarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgramStartDateFormatting;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgChannelLogoImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerKey;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.ProgramContentImageFlowObservable;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHMappedStateDataObservable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class RecordingAssetDownloadContentItem extends BaseContentItem {

    private final RecordingAsset recordingAsset;
    private final ProgramCellTextLinesFormatter programCellTextLinesFormatter;
    private final ProgramStartDateFormatting startDateFormatting;
    private final ChannelByIdService channelByIdService;
    private final ArtworkService artworkService;
    private final ProgramDetailService programDetailService;
    private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    private final SCRATCHDateProvider dateProvider;
    private final DateFormatter dateFormatter;
    private final DateFormatterAccessible dateFormatterAccessible;
    private final DownloadAssetService downloadAssetService;

    /**
     * All collaborators are stored without checks, and no observable is created here; that work is
     * left for initializeFields.
     */
    public RecordingAssetDownloadContentItem(RecordingAsset recordingAsset,
                                             ProgramCellTextLinesFormatter programCellTextLinesFormatter,
                                             ProgramStartDateFormatting startDateFormatting,
                                             ChannelByIdService channelByIdService,
                                             ArtworkService artworkService,
                                             ProgramDetailService programDetailService,
                                             EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                                             SCRATCHDateProvider dateProvider,
                                             DateFormatter dateFormatter,
                                             DateFormatterAccessible dateFormatterAccessible,
                                             Executable.Callback<Cell> cellExecuteCallback,
                                             KeyboardShortcutPromiseFactory keyboardShortcutPromiseFactory,
                                             DownloadAssetService downloadAssetService,
                                             AnalyticsService analyticsService,
                                             AnalyticsEventParameters analyticsEventParameters) {
        super(analyticsService, analyticsEventParameters);
        this.recordingAsset = recordingAsset;
        this.programCellTextLinesFormatter = programCellTextLinesFormatter;
        this.startDateFormatting = startDateFormatting;
        this.channelByIdService = channelByIdService;
        this.artworkService = artworkService;
        this.programDetailService = programDetailService;
        this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
        this.dateProvider = dateProvider;
        this.dateFormatter = dateFormatter;
        this.dateFormatterAccessible = dateFormatterAccessible;
        this.downloadAssetService = downloadAssetService;
        this.cellExecuteCallback = cellExecuteCallback;
        this.keyboardShortcutPromiseFactory = keyboardShortcutPromiseFactory;
        // Progress and button start hidden until initializeFields replaces progress with the
        // asset's download progress.
        this.progress = PROGRESS_GONE;
        this.button = BUTTON_GONE;
        // Reads the field just set above, so buttonProgress holds PROGRESS_GONE. It is not updated
        // when initializeFields later reassigns progress, and moving this line above that
        // assignment would copy whatever progress held before.
        this.buttonProgress = progress;
    }

    @Override
    protected void initializeFields() {
        // Created once and shared: the lines observable and the image-flow builder both receive
        // this same program-detail observable. The channel observable below feeds the image flow,
        // the logo and the accessible description.
        SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailStateDataObservable = programDetailService.programDetail(recordingAsset.getProgramId());
        SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable = channelByIdService.channelById(recordingAsset.getChannelId());

        // Text falls back to the asset's own title fields until the program detail loads
        // successfully.
        this.lines =  RecordingAssetCellTextListObservable.from(recordingAsset,
                programDetailStateDataObservable,
                programCellTextLinesFormatter,
                startDateFormatting,
                dateProvider,
                dateFormatter,
                dateFormatterAccessible);
        this.progress = DownloadAssetProgress.from(recordingAsset);
        // The marker is keyed by the asset's channel, start date and program id through
        // DownloadAssetKey, and it follows the download status found under the asset's unique id.
        // The first argument is a constant success of true, so it never changes.
        this.marker = MarkerFactory.wrap(SCRATCHObservables.just(SCRATCHStateData.createSuccess(true)), epgScheduleItemRecordingMarkerFactory.create(new DownloadAssetKey(recordingAsset), downloadAssetService.downloadStatus(DownloadAssetUniqueIdFactory.createFrom(recordingAsset))));
        // Show type comes from the program detail and the channel together and artwork from the
        // program detail. The item is always flagged as playable.
        this.imageFlowObservableFactory = new ProgramContentImageFlowObservable.FactoryBuilder()
                .setShowTypeFrom(programDetailStateDataObservable, channelObservable)
                .addArtworkOwner(programDetailStateDataObservable)
                .setCanPlay(true)
                .build();
        this.channelLogoImageFlowObservableFactory = new EpgChannelLogoImageFlowObservableFactory(channelObservable, artworkService);
        // Downloaded recordings get no badge images.
        this.badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;

        this.sourceAccessibleDescription = ContentItemSourceAccessibleDescription.createWithEpgChannelStateData(channelObservable);
    }

    /**
     * Adapts a single fixed recording asset into the marker key. The wrapped source is a constant
     * success, so applyForSuccess runs against that one asset.
     */
    private static class DownloadAssetKey extends SCRATCHMappedStateDataObservable<RecordingAsset, EpgScheduleItemRecordingMarkerKey> {

        private DownloadAssetKey(RecordingAsset recordingAsset) {
            super(SCRATCHObservables.just(SCRATCHStateData.createSuccess(recordingAsset)));
        }

        @Override
        public SCRATCHStateData<EpgScheduleItemRecordingMarkerKey> applyForSuccess(final RecordingAsset input) {
            // The anonymous key calls the asset's getters on each request rather than copying
            // values, so it returns whatever the asset reports when the marker factory asks.
            return SCRATCHStateData.createSuccess(new EpgScheduleItemRecordingMarkerKey() {
                @Override
                public String channelId() {
                    return input.getChannelId();
                }

                @Override
                public KompatInstant startDate() {
                    return input.getStartDate();
                }

                @Override
                public String programId() {
                    return input.getProgramId();
                }

                // Always an empty string here; the other three members come from the asset.
                @Override
                public String pvrSeriesId() {
                    return "";
                }
            });
        }
    }
}
