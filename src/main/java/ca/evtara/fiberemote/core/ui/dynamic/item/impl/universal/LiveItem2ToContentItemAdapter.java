/*
 * Converts LiveItem2 cards into LiveContentItem2 cells. createCellsFromList maps the whole list
 * synchronously and in source order, then hands the finished list to the callback in a single
 * call; an empty source yields one callback with an empty list. The services given to the
 * constructor are shared by every cell, while each cell gets its own schedule wrapper and
 * analytics parameters.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.universal;

import ca.evtara.fiberemote.core.analytics.AnalyticsEventParametersBuilder;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.card.universal.LiveItem2;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.epg.datasource.schedule.EpgScheduleItemV3Wrapper;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;

import java.util.ArrayList;
import java.util.List;

public class LiveItem2ToContentItemAdapter implements CellDecorator<LiveItem2>
{
    private final SCRATCHDateProvider dateProvider;
    private final DateFormatter dateFormatter;
    private final DateFormatterAccessible dateFormatterAccessible;
    private final ArtworkService artworkService;
    private final ChannelByIdService channelByIdService;
    private final NavigationService navigationService;
    private final SCRATCHAlarmClock alarmClock;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final AnalyticsService analyticsService;
    private final FonseAnalyticsEventPageName analyticsEventPageName;

    public LiveItem2ToContentItemAdapter(SCRATCHDateProvider dateProvider, DateFormatter dateFormatter,
            DateFormatterAccessible dateFormatterAccessible, ArtworkService artworkService,
            ChannelByIdService channelByIdService, NavigationService navigationService,
            SCRATCHAlarmClock alarmClock, PlaybackAvailabilityService playbackAvailabilityService,
            AnalyticsService analyticsService, FonseAnalyticsEventPageName analyticsEventPageName)
    {
        this.dateProvider = dateProvider;
        this.dateFormatter = dateFormatter;
        this.dateFormatterAccessible = dateFormatterAccessible;
        this.artworkService = artworkService;
        this.channelByIdService = channelByIdService;
        this.navigationService = navigationService;
        this.alarmClock = alarmClock;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.analyticsService = analyticsService;
        this.analyticsEventPageName = analyticsEventPageName;
    }

    @Override
    public void createCellsFromList(List<? extends LiveItem2> sourceList, CellCreatedCallback callback)
    {
        // Sized up front, since exactly one cell is produced per source item.
        final List<Cell> cells = new ArrayList<Cell>(sourceList.size());
        for (LiveItem2 sourceListItem : sourceList)
        {
            cells.add(doDecorate(sourceListItem));
        }
        // Reached only after every item is converted, so an exception while decorating any item
        // means no cells are delivered.
        callback.onCellsCreated(cells);
    }

    private Cell doDecorate(LiveItem2 source)
    {
        // The parameters carry only the page name; unlike the unified VOD series decorator, no
        // panel title or item index is recorded.
        final AnalyticsEventParameters eventParameters = AnalyticsEventParametersBuilder.from(analyticsEventPageName);

        // The channel id is read once and given both to the cell and to the schedule wrapper, so
        // both refer to the same channel.
        final String channelId = source.getEpgChannel().getId();
        // channelNameSize is the number of channel names on the source, the V3 schedule is wrapped
        // with the playback availability service to act as the cell's EpgScheduleItem, and the
        // same alarm clock feeds both isCurrentlyPlaying and the cell.
        return new LiveContentItem2(channelId, source.getChannelNames().size(),
                new EpgScheduleItemV3Wrapper(source.getEpgV3Schedule(), channelId, playbackAvailabilityService),
                source.getProgramDetail(), source.shouldShowEpisodeTitle(),
                source.isCurrentlyPlaying(alarmClock), dateProvider, dateFormatter,
                dateFormatterAccessible, artworkService, channelByIdService,
                navigationService, alarmClock, analyticsService, eventParameters);
    }
}
