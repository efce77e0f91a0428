/*
 * Turns one recording into a content-item cell. The constructor only stores its collaborators.
 * initializeFields then builds each display field of the cell as an observable: text lines,
 * recording progress, a marker, artwork, a channel logo, no badge, and a source description. One
 * program-detail observable and one channel observable are created there and shared by several of
 * those fields. prefetch requests the same program detail through a given subscription manager, so
 * it can be loaded before the cell is shown.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.pvr;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAssetUniqueIdFactory;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.impl.pages.BaseSinglePvrItemCellTextListObservable;
import ca.evtara.fiberemote.core.pvr.impl.pages.ProgramCellTextLinesFormatter;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPromiseFactory;
import ca.evtara.fiberemote.core.ui.dynamic.Prefetchable;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItemSourceAccessibleDescription;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BadgeImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.GoneChannelLogoImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.MarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgramStartDateFormatting;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgChannelLogoImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerKeyFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.ProgramContentImageFlowObservable;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

/**
 * Content item for a single recording; it also takes part in prefetching through Prefetchable.
 */
public class SinglePvrItemContentItem extends BaseContentItem implements Prefetchable
{
    /**
     * The recording that feeds every field: program id, channel ids, start date, duration, marker
     * key and download asset id.
     */
    private final BaseSinglePvrItem recording;

    private final ProgramCellTextLinesFormatter programCellTextLinesFormatter;
    private final ProgramStartDateFormatting startDateFormatting;
    /**
     * Chooses between a real channel-logo factory and the shared gone instance in
     * initializeFields.
     */
    private final boolean                    showChannelLogoOnArtwork;
    private final ChannelByIdService         channelByIdService;
    private final ArtworkService             artworkService;
    private final ProgramDetailService       programDetailService;

    private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    private final SCRATCHAlarmClock               alarmClock;
    private final SCRATCHDateProvider             dateProvider;
    private final DateFormatter                   dateFormatter;
    private final DateFormatterAccessible         dateFormatterAccessible;
    private final DownloadAssetService            downloadAssetService;
    private final CrashlyticsAdapter              crashlyticsAdapter;

    public SinglePvrItemContentItem(final BaseSinglePvrItem recording,
                                    final ProgramCellTextLinesFormatter programCellTextLinesFormatter,
                                    final ProgramStartDateFormatting startDateFormatting,
                                    final boolean showChannelLogoOnArtwork,
                                    final ChannelByIdService channelByIdService,
                                    final ArtworkService artworkService,
                                    final ProgramDetailService programDetailService,
                                    final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                                    final SCRATCHAlarmClock alarmClock,
                                    final SCRATCHDateProvider dateProvider,
                                    final DateFormatter dateFormatter,
                                    final DateFormatterAccessible dateFormatterAccessible,
                                    final Executable.Callback<Cell> cellExecuteCallback,
                                    final KeyboardShortcutPromiseFactory keyboardShortcutPromiseFactory,
                                    final DownloadAssetService downloadAssetService,
                                    final AnalyticsService analyticsService,
                                    final AnalyticsEventParameters analyticsEventParameters,
                                    final CrashlyticsAdapter crashlyticsAdapter)
    {
        super(analyticsService, analyticsEventParameters);
        this.recording = recording;
        this.programCellTextLinesFormatter = programCellTextLinesFormatter;
        this.startDateFormatting = startDateFormatting;
        this.showChannelLogoOnArtwork = showChannelLogoOnArtwork;
        this.channelByIdService = channelByIdService;
        this.artworkService = artworkService;
        this.programDetailService = programDetailService;
        this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
        this.alarmClock = alarmClock;
        this.dateProvider = dateProvider;
        this.dateFormatter = dateFormatter;
        this.dateFormatterAccessible = dateFormatterAccessible;
        this.downloadAssetService = downloadAssetService;
        this.crashlyticsAdapter = crashlyticsAdapter;

        // These two fields are not declared in this class, so the assignments fill state inherited
        // from BaseContentItem.
        this.cellExecuteCallback = cellExecuteCallback;
        this.keyboardShortcutPromiseFactory = keyboardShortcutPromiseFactory;
    }

    @Override
    protected void initializeFields()
    {
        // progress is set to gone first so that the next line can copy that gone value into
        // buttonProgress.
        progress = PROGRESS_GONE;
        button = BUTTON_GONE;
        // The copy is taken before progress is replaced by RecordingProgress below, so
        // buttonProgress stays gone; moving this line after that assignment would give the button
        // the recording's progress.
        buttonProgress = progress;

        // Created once and reused by the text lines and by the image factory (show type and
        // artwork owner), so all of them share one stream.
        SCRATCHObservable programDetailObservable = programDetailService.programDetail(recording.getProgramId());
        // Only the first of the recording's channel ids is looked up; if the list yields nothing,
        // firstOrNull passes null on to channelById. The resulting stream feeds progress, show
        // type, logo and source description.
        SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable = channelByIdService.channelById(SCRATCHCollectionUtils.firstOrNull(recording.getChannelIds()));

        // lines
        lines = new BaseSinglePvrItemCellTextListObservable(recording, programDetailObservable, programCellTextLinesFormatter, startDateFormatting, dateProvider, dateFormatter, dateFormatterAccessible);

        // progress
        progress = new RecordingProgress(channelObservable, dateProvider, alarmClock, crashlyticsAdapter, recording.getStartDate(), recording.getDurationInMinutes());

        // The marker key comes from the recording, and the download status stream is keyed by the
        // download asset id built from the same recording.
        SCRATCHObservable<Marker> recordingMarkerObservable = epgScheduleItemRecordingMarkerFactory.create(
                EpgScheduleItemRecordingMarkerKeyFactory.createKey(recording),
                downloadAssetService.downloadStatus(DownloadAssetUniqueIdFactory.createFrom(recording)));
        // The recording marker is wrapped together with a constant observable that emits a single
        // successful state of true.
        marker = MarkerFactory.wrap(SCRATCHObservables.just(SCRATCHStateData.createSuccess(true)), recordingMarkerObservable);

        // image
        imageFlowObservableFactory = new ProgramContentImageFlowObservable.FactoryBuilder()
                .setShowTypeFrom(programDetailObservable, channelObservable)
                .addArtworkOwner(programDetailObservable)
                .setCanPlay(true)
                .build();

        // logo
        if (showChannelLogoOnArtwork)
        {
            // The logo is taken from the recording's channel and resolved through the artwork
            // service.
            channelLogoImageFlowObservableFactory = new EpgChannelLogoImageFlowObservableFactory(channelObservable, artworkService);
        }
        else
        {
            // With the flag off, the shared gone instance is used, so no channel logo is drawn
            // over the artwork.
            channelLogoImageFlowObservableFactory = GoneChannelLogoImageFlow.sharedInstance();
        }

        // badge
        badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;

        // source
        sourceAccessibleDescription = ContentItemSourceAccessibleDescription.createWithEpgChannelStateData(channelObservable);
    }

    /**
     * Asks programDetail for the same program id that initializeFields uses, and passes the stream
     * through the connect transformer bound to subscriptionManager. The returned observable is
     * discarded, so any effect comes from that binding.
     */
    @Override
    public void prefetch(SCRATCHSubscriptionManager subscriptionManager)
    {
        programDetailService.programDetail(recording.getProgramId()).compose(Transformers.connect(subscriptionManager));
    }


}
