/*
 * Decorates program search results into cells. doDecorate creates one
 * ProgramSearchResultItemContentItem per result and hands it the services stored here, plus a
 * callback and a keyboard shortcut factory built for that result by factories inherited from
 * BaseSearchCellDecorator. The cell is emitted at once as a success state. getShowMoreRoute maps
 * the createSearchPageRoute stream into a view-all route for the "program" category. The route
 * fields are protected so that a subclass can build a different route from the same index and
 * search string.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.search;

import ca.evtara.fiberemote.core.analytics.AnalyticsEventParametersBuilder;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ToViewAllRouteFunction;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class ProgramSearchResultItemToContentItemAdapter extends BaseSearchCellDecorator<ProgramSearchResultItem> {
    /**
     * Used only to build the view-all route, not when decorating cells.
     */
    protected final int                        pageIndexForRoute;
    private final ChannelByIdService                            channelByIdService;
    private final ArtworkService                                artworkService;
    private final SCRATCHDateProvider                           dateProvider;
    private final PvrService                                    pvrService;
    private final EpgScheduleItemRecordingMarkerFactory         epgScheduleItemRecordingMarkerFactory;
    private final SCRATCHAlarmClock                             alarmClock;
    private final DownloadAssetService                          downloadAssetService;
    private final AnalyticsService                              analyticsService;
    private final FonseAnalyticsEventPageName                   analyticsEventPageName;
    /**
     * The query text carried into the view-all route so the full results page repeats the same
     * search.
     */
    protected final String                       searchString;
    /**
     * Each value it emits is turned into a route string by getShowMoreRoute.
     */
    protected final SCRATCHObservable<Boolean>             createSearchPageRoute;

    public ProgramSearchResultItemToContentItemAdapter(NavigationService navigationService, int globalIndex, int pageIndexForRoute,
                                                       String pageTitle,
                                                       ChannelByIdService channelByIdService, ArtworkService artworkService,
                                                       DateProvider dateProvider, PvrService pvrService,
                                                       EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                                                       SCRATCHAlarmClock alarmClock, DownloadAssetService downloadAssetService,
                                                       AnalyticsService analyticsService, FonseAnalyticsEventPageName analyticsEventPageName,
                                                       String searchString,
                                                       SCRATCHObservable<Boolean> createSearchPageRoute) {
        // Index and title go to the base decorator; this class keeps only the per-cell services
        // and the route inputs.
        super(navigationService, false, globalIndex, pageTitle);
        this.pageIndexForRoute = pageIndexForRoute;
        this.channelByIdService = channelByIdService;
        this.artworkService = artworkService;
        this.dateProvider = dateProvider;
        this.pvrService = pvrService;
        this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
        this.alarmClock = alarmClock;
        this.downloadAssetService = downloadAssetService;
        this.analyticsService = analyticsService;
        this.analyticsEventPageName = analyticsEventPageName;
        this.searchString = searchString;
        this.createSearchPageRoute = createSearchPageRoute;
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<Cell>> doDecorate(ProgramSearchResultItem startable) {

        // A new content item, callback, shortcut factory and set of analytics parameters are made
        // on every call, so no two results share per-cell state.
        ProgramSearchResultItemContentItem item = new ProgramSearchResultItemContentItem(
                startable,
                channelByIdService,
                artworkService, dateProvider, pvrService, epgScheduleItemRecordingMarkerFactory, alarmClock, downloadAssetService,
                callbackFactory.createCallback(startable),
                keyboardShortcutPromiseFactoryProvider.createKeyboardShortcutPromiseFactory(startable),
                analyticsService,
                AnalyticsEventParametersBuilder.from(analyticsEventPageName));
        // The state is already notified with success before it is returned, so the cell is ready
        // as soon as it is observed.
        return new SCRATCHObservableStateImpl<Cell>().notifySuccess(item);
    }

    @Override
    protected SCRATCHOptional<SCRATCHObservable<String>> getShowMoreRoute() {
        // ofNullable wraps the mapped stream. Each value emitted by createSearchPageRoute is
        // turned into a route by ToViewAllRouteFunction using the page index, the search string
        // and the category "program".
        return SCRATCHOptional.ofNullable(createSearchPageRoute.map(new ToViewAllRouteFunction(pageIndexForRoute, searchString, "program")));
    }
}
