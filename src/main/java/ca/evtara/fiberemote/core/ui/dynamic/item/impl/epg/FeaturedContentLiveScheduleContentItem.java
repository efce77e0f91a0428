/*
 * Builds a live schedule content item from a raw V3 schedule, and its only text line is the
 * program title. The constructor wraps the EpgV3Schedule in an EpgScheduleItemV3Wrapper, together
 * with the channel id and the playback availability service, so the inherited
 * LiveScheduleContentItem setup handles it as an ordinary EpgScheduleItem. The class overrides the
 * lines hook, so the inherited initializeFields maps the schedule stream through the nested
 * title-only function instead of the channel and program adaptor.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.datasource.schedule.EpgScheduleItemV3Wrapper;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3Schedule;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPromiseFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public class FeaturedContentLiveScheduleContentItem extends LiveScheduleContentItem {

    /**
     * The playbackAvailabilityService is used only by the wrapper built here. It is not forwarded,
     * because the superclass constructor has no parameter for it.
     */
    FeaturedContentLiveScheduleContentItem(String channelId, EpgV3Schedule epgScheduleItem, SCRATCHDateProvider dateProvider, ArtworkService artworkService,
            FilteredEpgChannelService filteredEpgChannelService, ProgramDetailService programDetailService,
            EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory, SCRATCHAlarmClock alarmClock,
            PlaybackAvailabilityService playbackAvailabilityService, Executable.Callback<Cell> cellExecuteCallback,
            KeyboardShortcutPromiseFactory keyboardShortcutPromiseFactory, AnalyticsService analyticsService, AnalyticsEventParameters analyticsEventParameters) {
        super(channelId, new EpgScheduleItemV3Wrapper(epgScheduleItem, channelId, playbackAvailabilityService), dateProvider, artworkService, filteredEpgChannelService,
                programDetailService, epgScheduleItemRecordingMarkerFactory, alarmClock, cellExecuteCallback, keyboardShortcutPromiseFactory, analyticsService, analyticsEventParameters);
    }

    @Override
    protected SCRATCHObservable<List<CellText>> createLinesObservable(SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable,
            SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> scheduleObservable, ProgramDetailObservableFromEpgScheduleItem programDetailObservable) {
        // The channel and program detail observables are ignored. Each schedule state becomes a
        // list with exactly one line.
        return scheduleObservable.map(new ScheduleItemStateDataToTitleOnlyCellTextFunction());
    }

    /**
     * Stateless function, so a new instance per item carries no shared state.
     */
    static class ScheduleItemStateDataToTitleOnlyCellTextFunction implements SCRATCHFunction<SCRATCHStateData<EpgScheduleItem>, List<CellText>> {

        @Override
        public List<CellText> apply(SCRATCHStateData<EpgScheduleItem> value) {
            // The title is used only for a success state whose item is not null. A pending state,
            // an error state or a success with null data gives an empty title, so the list still
            // has its single line.
            String titleText = value.isSuccess() && value.getData() != null ? value.getData().getTitle() : "";
            // The cast makes listOf infer List<CellText> instead of List<CellTextImpl>, which the
            // declared return type needs.
            return TiCollectionsUtils.listOf(
                    (CellText) new CellTextImpl(titleText, CellText.Style.TITLE, 3));
        }
    }

}
