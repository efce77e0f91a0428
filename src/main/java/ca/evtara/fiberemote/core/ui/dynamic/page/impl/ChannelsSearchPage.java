/*
 * Searches channels by a query string and shows the matches as content cells in the base search
 * page's single vertical panel. getSearcher builds a channel searcher from the sanitizer, the
 * filtered channel service, parental control and a channel-number ordering. getCellDecorator turns
 * each ChannelSearchResultItem into a content item, with the count capped by getMaxResultCount.
 * The page reports itself as slow through its optimization hints.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.IntegerUtils;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.search.SearchPanelsPage;
import ca.evtara.fiberemote.core.search.resultitem.ChannelSearchResultItem;
import ca.evtara.fiberemote.core.search.searcher.Searcher;
import ca.evtara.fiberemote.core.search.searcher.SearcherChannelsByString;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutUseCase;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.ChannelSearchResultItemToContentItemAdapter;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.core.util.StringSanitizer;
import ca.evtara.fiberemote.core.watchlist.WatchListServiceProvider;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.Comparator;
import java.util.Set;

public class ChannelsSearchPage extends BaseSearchPage<ChannelSearchResultItem> {

    /**
     * Orders channel results by their getNumber values through IntegerUtils.compareInts. It is
     * static and keeps no state, so one instance serves every search.
     */
    private static final Comparator<ChannelSearchResultItem> COMPARATOR = new Comparator<ChannelSearchResultItem>() {
        @Override
        public int compare(ChannelSearchResultItem lhs, ChannelSearchResultItem rhs) {
            return IntegerUtils.compareInts(lhs.getNumber(), rhs.getNumber());
        }
    };

    private final StringSanitizer stringSanitizer;
    private final FilteredEpgChannelService channelService;
    /**
     * Passed unchanged to the cell adapter for every query.
     */
    private final int pageIndexForRoute;
    private final SCRATCHDateProvider dateProvider;
    private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    private final ProgramDetailService programDetailService;
    private final SCRATCHAlarmClock alarmClock;
    private final KeyboardShortcutUseCase keyboardShortcutUseCase;
    private final Toaster toaster;

    public ChannelsSearchPage(LocalizedString title, FonseAnalyticsEventPageName pageName, ParentalControlService parentalControlService,
                              NavigationService navigationService, WatchListServiceProvider watchListServiceProvider, ArtworkService artworkService,
                              StringSanitizer stringSanitizer, FilteredEpgChannelService channelService, SCRATCHDateProvider dateProvider,
                              EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                              ProgramDetailService programDetailService, SCRATCHAlarmClock alarmClock, boolean allowFetchingMoreResults,
                              int pageIndexForRoute, AnalyticsService analyticsService, SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                              KeyboardShortcutUseCase keyboardShortcutUseCase, Toaster toaster) {

        // Fixes resultPerPage at 10 for channel searches, whatever the value of
        // allowFetchingMoreResults.
        super(title, pageName, parentalControlService, navigationService, artworkService, watchListServiceProvider,
                allowFetchingMoreResults, 10, analyticsService, sessionConfiguration);

        this.stringSanitizer = stringSanitizer;
        this.channelService = channelService;
        this.pageIndexForRoute = pageIndexForRoute;
        this.dateProvider = dateProvider;
        this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
        this.programDetailService = programDetailService;
        this.alarmClock = alarmClock;
        this.keyboardShortcutUseCase = keyboardShortcutUseCase;
        this.toaster = toaster;
    }

    @Override
    protected Searcher<ChannelSearchResultItem> getSearcher(String searchString) {
        // A new searcher is built each time the pager's factory asks for one. It carries this
        // query string, the shared comparator and the parental control service, so every query
        // searches with fresh state.
        return new SearcherChannelsByString(searchString, stringSanitizer, channelService, COMPARATOR, parentalControlService, 20, 0);

    }

    /**
     * The feature flag from BaseSearchPage arrives here as multiplePagesEnabled and goes on to the
     * adapter with the search string. The result cap passed along is 10 when
     * allowFetchingMoreResults is false and Integer.MAX_VALUE otherwise. analyticsEventPageName is
     * inherited from SimplePage.
     */
    @Override
    protected CellDecorator<ChannelSearchResultItem> getCellDecorator(final String searchString, SCRATCHObservable<Boolean> multiplePagesEnabled) {
        return new ChannelSearchResultItemToContentItemAdapter(navigationService, artworkService, getMaxResultCount(),
                pageIndexForRoute, getAccessibleDescriptionForViewAll(), dateProvider, channelService,
                epgScheduleItemRecordingMarkerFactory, programDetailService, alarmClock, analyticsService, analyticsEventPageName, searchString, multiplePagesEnabled, keyboardShortcutUseCase, toaster);
    }

    @Override
    public Set<SearchPanelsPage.OptimizationHint> getOptimizationHints() {
        // Unlike the base page's empty set, channel searches report HAS_SLOW_PERFORMANCE.
        return TiCollectionsUtils.<SearchPanelsPage.OptimizationHint>setOf(SearchPanelsPage.OptimizationHint.HAS_SLOW_PERFORMANCE);
    }
}
