/*
 * Builds cells for recording search results with the program result logic: doDecorate and every
 * field are inherited unchanged, so a recording result renders exactly like a program result. Only
 * the category string passed into the view-all route differs.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.search;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ToViewAllRouteFunction;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;

/**
 * Same as {@link ProgramSearchResultItemToContentItemAdapter} except for the show more route
 */
public class RecordingSearchResultItemToContentItemAdapter extends ProgramSearchResultItemToContentItemAdapter {
    /**
     * Forwards every argument to the parent unchanged and in the same order; nothing extra is
     * stored.
     */
    public RecordingSearchResultItemToContentItemAdapter(NavigationService navigationService, int globalIndex, int pageIndexForRoute, String pageTitle, ChannelByIdService channelByIdService, ArtworkService artworkService, DateProvider dateProvider, PvrService pvrService, EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory, SCRATCHAlarmClock alarmClock, DownloadAssetService downloadAssetService, AnalyticsService analyticsService, FonseAnalyticsEventPageName analyticsEventPageName, String searchString, SCRATCHObservable<Boolean> createSearchPageRoute) {
        super(navigationService, globalIndex, pageIndexForRoute, pageTitle, channelByIdService, artworkService, dateProvider, pvrService, epgScheduleItemRecordingMarkerFactory, alarmClock, downloadAssetService, analyticsService, analyticsEventPageName, searchString, createSearchPageRoute);
    }

    @Override
    protected SCRATCHOptional<SCRATCHObservable<String>> getShowMoreRoute() {
        // Reads the same protected route fields as the parent and swaps the category to
        // "recording", so the view-all page opens on recording results for the same query and
        // index.
        return SCRATCHOptional.ofNullable(createSearchPageRoute.map(new ToViewAllRouteFunction(pageIndexForRoute, searchString, "recording")));
    }
}
