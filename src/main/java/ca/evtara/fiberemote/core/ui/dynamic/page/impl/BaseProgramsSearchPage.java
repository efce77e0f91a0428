/*
 * Shared base for search pages whose results are ProgramSearchResultItem. It stores the date,
 * channel, PVR, recording-marker, alarm-clock and download services and a route page index.
 * Everything else goes to BaseSearchPage along with a fixed 10. getCellDecorator combines these
 * stored services with inherited ones, the search term and a loading observable into a
 * ProgramSearchResultItemToContentItemAdapter that turns result items into content cells. The page
 * offers no header buttons.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.ProgramSearchResultItemToContentItemAdapter;
import ca.evtara.fiberemote.core.watchlist.WatchListServiceProvider;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.Collections;
import java.util.List;

public abstract class BaseProgramsSearchPage extends BaseSearchPage<ProgramSearchResultItem>
{
    protected final DateProvider dateProvider;
    protected final ChannelByIdService channelByIdService;
    protected final PvrService pvrService;
    protected final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    /**
     * Route index handed to the cell adapter; this class never reads it otherwise.
     */
    protected final int pageIndexForRoute;
    protected final SCRATCHAlarmClock alarmClock;
    protected final DownloadAssetService downloadAssetService;

    public BaseProgramsSearchPage(LocalizedString title, FonseAnalyticsEventPageName analyticsEventPageName, ParentalControlService parentalControlService,
                                  DateProvider dateProvider, ArtworkService artworkService, NavigationService navigationService,
                                  WatchListServiceProvider watchListServiceProvider, ChannelByIdService channelByIdService, PvrService pvrService,
                                  EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                                  SCRATCHAlarmClock alarmClock, DownloadAssetService downloadAssetService,
                                  boolean allowFetchingMoreResults, int pageIndexForRoute, AnalyticsService analyticsService,
                                  SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable)
    {
        // The parental control service and session configuration observable go only to
        // BaseSearchPage and are not stored here.
        super(title, analyticsEventPageName, parentalControlService, navigationService, artworkService, watchListServiceProvider, allowFetchingMoreResults, 10,
              analyticsService, sessionConfigurationObservable);
        this.dateProvider = dateProvider;
        this.channelByIdService = channelByIdService;
        this.pvrService = pvrService;
        this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
        this.pageIndexForRoute = pageIndexForRoute;
        this.alarmClock = alarmClock;
        this.downloadAssetService = downloadAssetService;
    }

    @Override
    protected CellDecorator<ProgramSearchResultItem> getCellDecorator(String searchTerm, SCRATCHObservable<Boolean> isLoading)
    {
        // A new adapter is built on every call. navigationService, artworkService and
        // analyticsService are inherited fields, and getMaxResultCount and
        // getAccessibleDescriptionForViewAll come from the base class. The searchTerm and
        // isLoading arguments are passed straight through.
        return new ProgramSearchResultItemToContentItemAdapter(navigationService, getMaxResultCount(), this.pageIndexForRoute,
                                                               getAccessibleDescriptionForViewAll(), channelByIdService, artworkService,
                                                               dateProvider, pvrService, epgScheduleItemRecordingMarkerFactory,
                                                               alarmClock, downloadAssetService, analyticsService, analyticsEventPageName(),
                                                               searchTerm, isLoading);
    }

    @Override
    public SCRATCHObservable<List<MetaButtonEx>> headerButtons()
    {
        // Always an empty list wrapped in an observable that never changes, matching
        // AllSearchPage.
        return SCRATCHObservables.just(Collections.<MetaButtonEx>emptyList());
    }
}
