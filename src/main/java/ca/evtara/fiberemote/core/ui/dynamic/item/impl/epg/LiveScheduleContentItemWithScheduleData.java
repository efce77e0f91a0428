/*
 * A live schedule item whose text lines are the program title and its start date and time,
 * relative to now, instead of the channel-based default. It takes a date formatter and an
 * accessible date formatter and keeps them, and it passes every other dependency to
 * LiveScheduleContentItem. Its createLinesObservable override hands the schedule stream, date
 * provider and both formatters to ListEpgScheduleToCellTextListObservable.from.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPromiseFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public class LiveScheduleContentItemWithScheduleData extends LiveScheduleContentItem {

    /**
     * Formats the visible start date line. It is read only by createLinesObservable.
     */
    private final DateFormatter dateFormatter;
    /**
     * Produces the accessible description of the same start date.
     */
    private final DateFormatterAccessible dateFormatterAccessible;

    public LiveScheduleContentItemWithScheduleData(String channelId, EpgScheduleItem epgScheduleItem, SCRATCHDateProvider dateProvider, DateFormatter dateFormatter,
            DateFormatterAccessible dateFormatterAccessible, ArtworkService artworkService, FilteredEpgChannelService filteredEpgChannelService,
            ProgramDetailService programDetailService, EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory, SCRATCHAlarmClock alarmClock,
            Executable.Callback<Cell> cellExecuteCallback, KeyboardShortcutPromiseFactory keyboardShortcutPromiseFactory, AnalyticsService analyticsService,
            AnalyticsEventParameters analyticsEventParameters) {
        super(channelId, epgScheduleItem, dateProvider, artworkService, filteredEpgChannelService, programDetailService, epgScheduleItemRecordingMarkerFactory,
                alarmClock, cellExecuteCallback, keyboardShortcutPromiseFactory, analyticsService, analyticsEventParameters);
        // Assigned after the superclass constructor returns. The createLinesObservable override
        // reads both fields.
        this.dateFormatter = dateFormatter;
        this.dateFormatterAccessible = dateFormatterAccessible;
    }

    @Override
    protected SCRATCHObservable<List<CellText>> createLinesObservable(SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable,
            SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> scheduleObservable, ProgramDetailObservableFromEpgScheduleItem programDetailObservable) {
        // The channel and program detail observables are ignored. Because the parent feeds a
        // constant success state, the result is a two-line list: the title, then the formatted
        // start date.
        return ListEpgScheduleToCellTextListObservable.from(scheduleObservable, dateProvider, dateFormatter, dateFormatterAccessible);
    }

}
