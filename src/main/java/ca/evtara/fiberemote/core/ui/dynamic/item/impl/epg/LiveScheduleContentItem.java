/*
 * A content item for one schedule entry on one channel. Its constructor only stores dependencies,
 * and the initializeFields override builds the observable fields that BaseContentItem exposes. Two
 * inputs feed the marker, progress, program detail, text lines, images, channel logo and
 * accessible description. One is a channel observable looked up by id. The other is a constant
 * success observable holding the schedule item. Subclasses change only the text lines, through
 * createLinesObservable, which initializeFields calls after the channel, schedule and program
 * detail observables exist.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPromiseFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItemSourceAccessibleDescription;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BadgeImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.MarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.EpgChannelCanPlayObservable;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.ProgramContentImageFlowObservable;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public class LiveScheduleContentItem extends BaseContentItem {
    /**
     * Key used to look up the channel in filteredEpgChannelService during initializeFields.
     */
    protected final String channelId;
    /**
     * A fixed entry. It is wrapped in a constant observable, so this item never sees a different
     * schedule.
     */
    protected final EpgScheduleItem epgScheduleItem;
    protected final SCRATCHDateProvider dateProvider;
    protected final ArtworkService artworkService;
    protected final FilteredEpgChannelService filteredEpgChannelService;
    protected final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    protected final ProgramDetailService programDetailService;
    protected final SCRATCHAlarmClock alarmClock;

    public LiveScheduleContentItem(String channelId, EpgScheduleItem epgScheduleItem, SCRATCHDateProvider dateProvider, ArtworkService artworkService,
            FilteredEpgChannelService filteredEpgChannelService, ProgramDetailService programDetailService,
            EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory, SCRATCHAlarmClock alarmClock, Executable.Callback<Cell> cellExecuteCallback,
            KeyboardShortcutPromiseFactory keyboardShortcutPromiseFactory, AnalyticsService analyticsService, AnalyticsEventParameters analyticsEventParameters) {
        // The analytics service and parameters are handed to BaseContentItem rather than kept
        // here.
        super(analyticsService, analyticsEventParameters);

        this.channelId = channelId;
        this.epgScheduleItem = epgScheduleItem;
        this.dateProvider = dateProvider;
        this.artworkService = artworkService;
        this.filteredEpgChannelService = filteredEpgChannelService;
        this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
        this.programDetailService = programDetailService;
        this.alarmClock = alarmClock;
        // These two are assigned to inherited fields, since this class does not declare them.
        this.cellExecuteCallback = cellExecuteCallback;
        this.keyboardShortcutPromiseFactory = keyboardShortcutPromiseFactory;
    }

    @Override
    protected void initializeFields() {
        // One channel observable is shared by the can-play check, the lines, the image factories
        // and the accessible description, so they all follow the same channel state.
        SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable = filteredEpgChannelService.channelById(channelId);
        // The schedule stream emits a single success holding the stored item. The schedule side
        // therefore never reports pending or errors.
        SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> scheduleObservable = SCRATCHObservables.just(SCRATCHStateData.<EpgScheduleItem> createSuccess(
                epgScheduleItem));

        // This item shows no action button and no button progress.
        button = BUTTON_GONE;
        buttonProgress = PROGRESS_GONE;

        EpgChannelCanPlayObservable canPlayObservable = new EpgChannelCanPlayObservable(channelObservable);
        // The marker combines the channel's can-play state with a recording marker keyed on the
        // schedule. The download status is the no-download observable.
        marker = MarkerFactory.wrap(canPlayObservable, epgScheduleItemRecordingMarkerFactory.create(EpgScheduleItemRecordingMarkerKeyFactory
                .createKey(scheduleObservable), DownloadAsset.NO_DOWNLOAD_STATUS_OBSERVABLE_STATE_DATA));

        // Progress is computed from the schedule key, the date provider and the alarm clock.
        progress = new EpgScheduleItemProgress(EpgScheduleItemProgress.createKey(scheduleObservable), dateProvider, alarmClock);

        // Built before the lines and the image factory because both take it as input.
        ProgramDetailObservableFromEpgScheduleItem programDetailObservable = new ProgramDetailObservableFromEpgScheduleItem(scheduleObservable, programDetailService);

        // Subclass hook. The default adaptor uses all three inputs, while the overrides here use
        // only the schedule.
        lines = createLinesObservable(channelObservable, scheduleObservable, programDetailObservable);

        // The show type comes from the program detail and the channel. The schedule item and the
        // program detail are both artwork owners, and the same can-play observable as the marker
        // is passed in.
        imageFlowObservableFactory = new ProgramContentImageFlowObservable.FactoryBuilder().setShowTypeFrom(programDetailObservable, channelObservable)
                .addArtworkOwner(scheduleObservable).addArtworkOwner(programDetailObservable).setCanPlayObservable(canPlayObservable).build();
        channelLogoImageFlowObservableFactory = new EpgChannelLogoImageFlowObservableFactory(channelObservable, artworkService);
        // This item never shows badge images.
        badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;
        sourceAccessibleDescription = ContentItemSourceAccessibleDescription.createWithEpgChannelStateData(channelObservable);
    }

    protected SCRATCHObservable<List<CellText>> createLinesObservable(SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable,
            SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> scheduleObservable, ProgramDetailObservableFromEpgScheduleItem programDetailObservable) {
        // The default lines are built from the channel, the schedule and the program detail
        // together.
        return new EpgChannelCurrentScheduleToCellTextListAdaptor(channelObservable, scheduleObservable, programDetailObservable);
    }

}
