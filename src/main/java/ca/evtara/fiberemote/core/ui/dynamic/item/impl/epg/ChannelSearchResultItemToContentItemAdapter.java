/*
 * Turns a channel search result into a displayable cell on a dynamic page. Each decorated result
 * becomes a ChannelSearchResultItemContentItem in channel display mode, and tapping it navigates
 * to the route that the result itself computes. The constructor only stores its collaborators;
 * doDecorate hands them on to each new item. The "show more" link comes from the
 * createSearchPageRoute observable, whose values are mapped to a view-all route for the channel
 * category of the current search.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg;

import ca.evtara.fiberemote.core.analytics.AnalyticsEventParametersBuilder;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.search.resultitem.ChannelSearchResultItem;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutUseCase;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.NavigateToRouteExecuteCallback;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ToViewAllRouteFunction;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.BaseSearchCellDecorator;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class ChannelSearchResultItemToContentItemAdapter extends BaseSearchCellDecorator<ChannelSearchResultItem>
{
    private final ArtworkService artworkService;
    /**
     * Index passed only to the view-all route; it is separate from indexInPage, which goes to the
     * base class.
     */
    private final int pageIndexForRoute;
    private final SCRATCHDateProvider dateProvider;
    private final FilteredEpgChannelService channelService;
    private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    private final ProgramDetailService programDetailService;
    private final SCRATCHAlarmClock alarmClock;
    private final AnalyticsService analyticsService;
    private final FonseAnalyticsEventPageName analyticsEventPageName;
    /**
     * The query text goes into the view-all route, so "show more" opens the full results for this
     * same search.
     */
    private final String searchString;
    /**
     * Each Boolean this emits is mapped by getShowMoreRoute to a route string, so the "show more"
     * route follows its latest value.
     */
    private final SCRATCHObservable<Boolean> createSearchPageRoute;
    private final KeyboardShortcutUseCase keyboardShortcutUseCase;
    private final Toaster toaster;

    public ChannelSearchResultItemToContentItemAdapter(final NavigationService navigationService,
                                                       final ArtworkService artworkService,
                                                       final int indexInPage,
                                                       final int pageIndexForRoute,
                                                       final String pageTitle,
                                                       final SCRATCHDateProvider dateProvider,
                                                       final FilteredEpgChannelService channelService,
                                                       final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                                                       final ProgramDetailService programDetailService,
                                                       final SCRATCHAlarmClock alarmClock,
                                                       final AnalyticsService analyticsService,
                                                       final FonseAnalyticsEventPageName analyticsEventPageName,
                                                       final String searchString,
                                                       final SCRATCHObservable<Boolean> createSearchPageRoute,
                                                       final KeyboardShortcutUseCase keyboardShortcutUseCase,
                                                       final Toaster toaster)
    {
        // The navigation service, the flag, the position and the title go to the base class;
        // navigationService and cardsCanStack in doDecorate are read from there.
        super(navigationService, false, indexInPage, pageTitle);
        this.artworkService = artworkService;
        this.pageIndexForRoute = pageIndexForRoute;
        this.dateProvider = dateProvider;
        this.channelService = channelService;
        this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
        this.programDetailService = programDetailService;
        this.alarmClock = alarmClock;
        this.analyticsService = analyticsService;
        this.analyticsEventPageName = analyticsEventPageName;
        this.searchString = searchString;
        this.createSearchPageRoute = createSearchPageRoute;
        this.keyboardShortcutUseCase = keyboardShortcutUseCase;
        this.toaster = toaster;
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<Cell>> doDecorate(ChannelSearchResultItem searchResultItem)
    {
        // A new content item is built on every call, so decorated results never share a cell.
        ChannelSearchResultItemContentItem item = new ChannelSearchResultItemContentItem(
                searchResultItem.getChannel(),
                dateProvider,
                artworkService,
                channelService,
                epgScheduleItemRecordingMarkerFactory,
                programDetailService,
                alarmClock,
                ChannelSearchResultItemContentItem.DisplayMode.CHANNEL,
                new NavigateToRouteExecuteCallback<Cell>(navigationService, searchResultItem.getTargetRoute(cardsCanStack)),
                analyticsService,
                AnalyticsEventParametersBuilder.from(analyticsEventPageName),
                false,
                keyboardShortcutUseCase,
                navigationService,
                toaster);
        // The finished cell is wrapped in a state that is already marked as a success, so the
        // returned observable has no pending phase.
        return new SCRATCHObservableStateImpl<Cell>().notifySuccess(item);
    }

    @Override
    protected SCRATCHOptional<SCRATCHObservable<String>> getShowMoreRoute()
    {
        // Each value of createSearchPageRoute passes through ToViewAllRouteFunction with the page
        // index, the search text and the "channel" category, giving the route as an observable
        // string.
        return SCRATCHOptional.ofNullable(createSearchPageRoute.map(new ToViewAllRouteFunction(pageIndexForRoute, searchString, "channel")));
    }
}
