/*
 * Presents one scheduled EPG program search result as a cell. The cell shows a title line with a
 * short season and episode number, a relative air date and time line, and an episode title line
 * only when one exists. The marker is a recording marker keyed on the schedule item, fed by the
 * download status of the matching recording and wrapped by channel playability. Progress is
 * tracked against the schedule item using the date provider and the alarm clock. The channel
 * observable is shared by the can-play check, the channel logo and the source accessible
 * description; the last two are used only when showChannelLogo is true.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.flatten;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.downloadandgo.impl.RecordingAssetUniqueIdObservable;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.fonse.ProgramUtils;
import ca.evtara.fiberemote.core.formatting.DateFormatterUtils;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPromiseFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItemSourceAccessibleDescription;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BadgeImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.GoneChannelLogoImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.MarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgChannelLogoImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemProgress;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerKeyFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.EpgChannelCanPlayObservable;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.ProgramContentImageFlowObservable;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.date.DateFormatter;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.List;

public class FlattenProgramSearchResultItemContentItem extends BaseContentItem
{
    private final ProgramSearchResultItem item;
    private final SCRATCHDateProvider dateProvider;
    private final PvrService pvrService;
    private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    private final SCRATCHAlarmClock alarmClock;
    private final DownloadAssetService downloadAssetService;
    private final ArtworkService artworkService;
    /**
     * Controls both the logo image flow and whether a source accessible description is set.
     */
    private final boolean showChannelLogo;
    /**
     * The only input to the can-play check, and the source of the channel logo and of the
     * accessible channel description.
     */
    private final SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable;

    public FlattenProgramSearchResultItemContentItem(ProgramSearchResultItem item,
                                                     SCRATCHDateProvider dateProvider,
                                                     PvrService pvrService,
                                                     EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                                                     SCRATCHAlarmClock alarmClock,
                                                     DownloadAssetService downloadAssetService,
                                                     ArtworkService artworkService,
                                                     boolean showChannelLogo,
                                                     SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable,
                                                     Executable.Callback<Cell> cellCallback,
                                                     KeyboardShortcutPromiseFactory keyboardShortcutPromiseFactory,
                                                     AnalyticsService analyticsService,
                                                     AnalyticsEventParameters analyticsEventParameters)
    {
        super(analyticsService, analyticsEventParameters);
        this.item = item;
        this.dateProvider = dateProvider;
        this.pvrService = pvrService;
        this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
        this.alarmClock = alarmClock;
        this.downloadAssetService = downloadAssetService;
        this.artworkService = artworkService;
        this.showChannelLogo = showChannelLogo;
        this.channelObservable = channelObservable;
        this.cellExecuteCallback = cellCallback;
        this.keyboardShortcutPromiseFactory = keyboardShortcutPromiseFactory;
    }

    @Override
    protected void initializeFields()
    {
        // Program cells have no button, but unlike asset cells they do show progress.
        this.button = BUTTON_GONE;
        this.buttonProgress = PROGRESS_GONE;
        // The lines are built once. The relative date text therefore reflects the time at
        // initialization and is not refreshed as time passes.
        this.lines = SCRATCHObservables.<List<CellText>>just(getLines(item));

        // The same canPlay instance drives both the marker and the image flow.
        EpgChannelCanPlayObservable canPlay = new EpgChannelCanPlayObservable(channelObservable);
        // The recording's unique id is derived from pvrService, channel id, start date, program id
        // and PVR series id. Its download status and the schedule-item key together feed the
        // recording marker.
        this.marker = MarkerFactory.wrap(canPlay,
                epgScheduleItemRecordingMarkerFactory.create(EpgScheduleItemRecordingMarkerKeyFactory.createKey(item),
                        downloadAssetService.downloadStatus(RecordingAssetUniqueIdObservable.from(pvrService, item.getChannelId(), item.getStartDate(), item.getProgramId(), item.getPvrSeriesId()))));

        // Progress is keyed on the schedule item and driven by the injected date provider and
        // alarm clock.
        this.progress = new EpgScheduleItemProgress(EpgScheduleItemProgress.createKey(item), dateProvider, alarmClock);

        this.imageFlowObservableFactory = new ProgramContentImageFlowObservable.FactoryBuilder()
                .setShowType(item.getShowType())
                .addArtworks(item.getArtworks())
                .setCanPlayObservable(canPlay)
                .build();
        // When showChannelLogo is false, the shared gone instance hides the logo.
        this.channelLogoImageFlowObservableFactory =
                showChannelLogo
                        ? new EpgChannelLogoImageFlowObservableFactory(channelObservable, artworkService)
                        : GoneChannelLogoImageFlow.sharedInstance();
        this.badgeImageFlowObservableFactory =  BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;

        // With no logo, sourceAccessibleDescription is left as it already was rather than set from
        // the channel.
        if (showChannelLogo == true)
        {
            sourceAccessibleDescription = ContentItemSourceAccessibleDescription.createWithEpgChannelStateData(channelObservable);
        }
    }

    private List<CellText> getLines(ProgramSearchResultItem item)
    {
        List<CellText> lines = new ArrayList<CellText>(3);

        // The current time comes from the environment's date provider, not from the dateProvider
        // field that progress uses.
        KompatInstant currentDate = EnvironmentFactory.currentEnvironment.provideDateProvider().now();
        KompatInstant programDate = item.getStartDate();

        String title = ProgramUtils.formatTitleWithSeriesEpisodeNumberShort(item.getTitle(), item.getSeasonNumber(), item.getEpisodeNumber());
        String titleAccessibleDescription = ProgramUtils.formatTitleAccessibleDescriptionWithSeriesEpisodeNumber(item.getTitle(), item.getSeasonNumber(), item.getEpisodeNumber());
        // The same instants are formatted twice: once with the visible formatter and once with the
        // accessible formatter, for screen readers.
        String scheduleDate = DateFormatterUtils.formatRelativeDateAndTime(
                EnvironmentFactory.currentEnvironment.provideDateFormatter(),
                currentDate,
                programDate, DateFormatter.DateFormat.LONG_MONTH_LONG_DAY);
        String scheduleDateAccessibleDescription = DateFormatterUtils.formatRelativeDateAndTime(
                EnvironmentFactory.currentEnvironment.provideDateFormatterAccessible(),
                currentDate,
                programDate, DateFormatter.DateFormat.LONG_MONTH_LONG_DAY);

        lines.add(new CellTextImpl(title, titleAccessibleDescription, CellText.Style.TITLE, 1));
        lines.add(new CellTextImpl(scheduleDate, scheduleDateAccessibleDescription, CellText.Style.DETAILS, 1));

        // A null, empty or whitespace-only episode title adds no line, so the cell has two lines;
        // otherwise it has three.
        if (StringUtils.isNotBlank(item.getEpisodeTitle()))
        {
            lines.add(new CellTextImpl(item.getEpisodeTitle(), CellText.Style.DETAILS, 1));
        }

        return lines;
    }

}
