/*
 * Builds a text search page for recordings on BaseProgramsSearchPage, in the same way as the
 * program search page. It differs in three ways: results sort by show type first and start date
 * second, the cell decorator is overridden with a recording-specific adapter, and the page
 * declares itself slow. The decorator is built from services and pageIndexForRoute that the base
 * holds and exposes, so this class stores only its own search operation factory. Consumers of
 * getOptimizationHints decide what the slow hint changes.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.search.SearchOperationFactory;
import ca.evtara.fiberemote.core.search.SearchPanelsPage;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.search.searcher.Searcher;
import ca.evtara.fiberemote.core.search.searcher.SearcherRecordingsByString;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.RecordingSearchResultItemToContentItemAdapter;
import ca.evtara.fiberemote.core.watchlist.WatchListServiceProvider;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.Comparator;
import java.util.Set;

public class RecordingSearchPage extends BaseProgramsSearchPage
{
    /**
     * Two-level order: ShowType's natural order first, then start date. Two items with the same
     * show type are ordered by start date. An item with no show type sorts among the TV_SHOW items
     * and is then ordered by date with them.
     */
    private static final Comparator<ProgramSearchResultItem> COMPARATOR = new Comparator<ProgramSearchResultItem>()
    {
        @Override
        public int compare(ProgramSearchResultItem item1, ProgramSearchResultItem item2)
        {
            ShowType item1ShowType = nullSafeShowType(item1.getShowType());
            ShowType item2ShowType = nullSafeShowType(item2.getShowType());
            int compareResult = item1ShowType.compareTo(item2ShowType);
            // Dates are compared only when the show types tie, so show type always dominates the
            // order.
            if (compareResult == 0)
            {
                compareResult = SCRATCHDateUtils.nullSafeDateCompare(item1.getStartDate(), item2.getStartDate());
            }
            return compareResult;
        }

        private ShowType nullSafeShowType(ShowType showType)
        {
            if (showType == null)
            {
                // Treating null as TV_SHOW keeps compareTo from being called on null, which would
                // throw a NullPointerException.
                return ShowType.TV_SHOW;
            }
            return showType;
        }
    };

    private final SearchOperationFactory.SearchRecordingsByStringOperationFactory searchOperationFactory;

    public RecordingSearchPage(LocalizedString title,
                               FonseAnalyticsEventPageName analyticsEventPageName,
                               SearchOperationFactory.SearchRecordingsByStringOperationFactory searchOperationFactory,
                               ParentalControlService parentalControlService,
                               DateProvider dateProvider,
                               ArtworkService artworkService,
                               NavigationService navigationService,
                               WatchListServiceProvider watchListServiceProvider,
                               ChannelByIdService channelByIdService,
                               PvrService pvrService,
                               EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                               SCRATCHAlarmClock alarmClock,
                               DownloadAssetService downloadAssetService,
                               boolean alwaysFetchChildren,
                               int maxResultCount,
                               AnalyticsService analyticsService,
                               SCRATCHObservable<SessionConfiguration> sessionConfiguration)
    {
        super(title,
                analyticsEventPageName,
                parentalControlService,
                dateProvider,
                artworkService,
                navigationService,
                watchListServiceProvider,
                channelByIdService,
                pvrService,
                epgScheduleItemRecordingMarkerFactory,
                alarmClock,
                downloadAssetService,
                alwaysFetchChildren,
                maxResultCount,
                analyticsService,
                sessionConfiguration);

        this.searchOperationFactory = searchOperationFactory;
    }

    @Override
    protected Searcher<ProgramSearchResultItem> getSearcher(String searchText)
    {
        return new SearcherRecordingsByString(
            searchText,
            COMPARATOR,
            searchOperationFactory,
            parentalControlService,
            20,
            0
         );
    }

    @Override
    protected CellDecorator<ProgramSearchResultItem> getCellDecorator(String searchText, SCRATCHObservable<Boolean> isVisible)
    {
        // pageIndexForRoute, channelByIdService, dateProvider, pvrService, the marker factory,
        // alarmClock and downloadAssetService are not declared here. They come from the base,
        // which must keep them visible to subclasses.
        return new RecordingSearchResultItemToContentItemAdapter(
            navigationService,
            getMaxResultCount(),
            pageIndexForRoute,
            getAccessibleDescriptionForViewAll(),
            channelByIdService,
            artworkService, dateProvider, pvrService, epgScheduleItemRecordingMarkerFactory, alarmClock, downloadAssetService,
            analyticsService,
            analyticsEventPageName(), searchText,
            isVisible);
    }

    @Override
    public Set<SearchPanelsPage.OptimizationHint> getOptimizationHints()
    {
        // A one-element set. Adding more hints means listing them all in this single setOf call.
        return TiCollectionsUtils.setOf(SearchPanelsPage.OptimizationHint.HAS_SLOW_PERFORMANCE);
    }
}
