/*
 * Builds a text search page for scheduled programs on BaseProgramsSearchPage. The base receives
 * every shared service, including the date provider, channel lookup, PVR, recording markers, alarm
 * clock and downloads, along with a maxResultCount supplied by the caller. This class only
 * supplies the searcher: a schedule-program search whose results are ordered by start date. It
 * does not override the cell decorator, so result cells come from whatever the base provides.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.search.SearchOperationFactory;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.search.searcher.Searcher;
import ca.evtara.fiberemote.core.search.searcher.SearcherScheduleProgramsByString;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.core.watchlist.WatchListServiceProvider;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.Comparator;

public class ProgramsSearchPage extends BaseProgramsSearchPage
{
    /**
     * Static and stateless, so every page instance shares it. Order follows
     * SCRATCHDateUtils.nullSafeDateCompare on each item's start date, including how it handles a
     * missing date.
     */
    private static final Comparator<ProgramSearchResultItem> COMPARATOR = new Comparator<ProgramSearchResultItem>()
    {
        @Override
        public int compare(ProgramSearchResultItem item1, ProgramSearchResultItem item2)
        {
            return SCRATCHDateUtils.nullSafeDateCompare(item1.getStartDate(), item2.getStartDate());
        }
    };

    /**
     * The one dependency this class keeps for itself. All other services are held by the base.
     */
    private final SearchOperationFactory.SearchScheduleByStringOperationFactory searchOperationFactory;

    public ProgramsSearchPage(LocalizedString title,
                              FonseAnalyticsEventPageName analyticsEventPageName,
                              SearchOperationFactory.SearchScheduleByStringOperationFactory searchOperationFactory,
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
        // maxResultCount comes from the caller here, while the BaseSearchPage subclasses pass a
        // fixed literal.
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
        // The comparator is passed in the second position, and the literals 20 and 0 match the
        // other search pages.
        return new SearcherScheduleProgramsByString(
            searchText,
            COMPARATOR,
            searchOperationFactory,
            parentalControlService,
            20,
            0
         );
    }
}
