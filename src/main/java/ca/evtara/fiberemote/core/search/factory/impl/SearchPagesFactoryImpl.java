/*
 * Builds the search tab pages for a session. getSearchPages always starts with an all-results page
 * that receives this factory, and getSearchSubPages builds the per-category pages in a fixed
 * order, numbering them from 1. The constructor stores every service and observable, and the
 * private new* helpers hand each page constructor the subset it needs. All pages from one factory
 * therefore share the same service instances, while every call creates fresh page objects. Which
 * category pages appear depends on the recordings feature of the passed configuration and on a
 * debug preference read at call time; both public methods return unmodifiable lists.
 */
package ca.evtara.fiberemote.core.search.factory.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.search.SearchOperationFactory.AllSearchOperationFactory;
import ca.evtara.fiberemote.core.search.SearchPanelsPage;
import ca.evtara.fiberemote.core.search.factory.SearchPagesFactory;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutUseCase;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.AllSearchPage;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.ChannelsSearchPage;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.IntegrationTestSearchPage;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.OnDemandSearchPage;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.PeopleSearchPage;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.ProgramsSearchPage;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.RecordingSearchPage;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.SeriesSearchPage;
import ca.evtara.fiberemote.core.util.StringSanitizer;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.core.watchlist.WatchListServiceProvider;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchPagesFactoryImpl implements SearchPagesFactory {

    private final AllSearchOperationFactory searchOperationFactory;
    private final VodProvidersService vodProvidersService;
    private final ParentalControlService parentalControlService;
    private final PvrService pvrService;
    private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    private final ApplicationPreferences applicationPreferences;
    private final DateProvider dateProvider;
    private final ArtworkService artworkService;
    private final NavigationService navigationService;
    private final WatchListServiceProvider watchListServiceProvider;
    private final TransactionServiceProvider transactionServiceProvider;
    private final StringSanitizer stringSanitizer;
    private final FilteredEpgChannelService channelService;
    /**
     * Observable list of integration tests, handed only to the integration test page.
     */
    private final SCRATCHObservable<SCRATCHStateData<List<RunnableIntegrationTest>>> allTests;
    private final SCRATCHAlarmClock alarmClock;
    private final ProgramDetailService programDetailService;
    private final DownloadAssetService downloadAssetService;
    private final AnalyticsService analyticsService;
    /**
     * Observable account id, passed only to the on-demand page.
     */
    private final SCRATCHObservable<SCRATCHStateData<String>> tvAccountId;
    /**
     * Observable session configuration given to every category page. Inside the public methods the
     * SessionConfiguration parameter shadows this field. The private new* helpers have no such
     * parameter, so they pass this observable instead.
     */
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    private final KeyboardShortcutUseCase keyboardShortcutUseCase;
    private final Toaster toaster;

    /**
     * Stores each dependency as given, without checking it. The final fields are read by
     * getSearchSubPages and by the page-building helpers.
     */
    public SearchPagesFactoryImpl(AllSearchOperationFactory searchOperationFactory,
                                  VodProvidersService vodProvidersService,
                                  ParentalControlService parentalControlService,
                                  PvrService pvrService,
                                  EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                                  ApplicationPreferences applicationPreferences,
                                  DateProvider dateProvider,
                                  ArtworkService artworkService,
                                  NavigationService navigationService,
                                  WatchListServiceProvider watchListServiceProvider,
                                  TransactionServiceProvider transactionServiceProvider,
                                  StringSanitizer stringSanitizer,
                                  FilteredEpgChannelService channelService,
                                  SCRATCHObservable<SCRATCHStateData<List<RunnableIntegrationTest>>> allTests,
                                  SCRATCHAlarmClock alarmClock,
                                  ProgramDetailService programDetailService,
                                  DownloadAssetService downloadAssetService,
                                  AnalyticsService analyticsService,
                                  SCRATCHObservable<SCRATCHStateData<String>> tvAccountId,
                                  SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                  KeyboardShortcutUseCase keyboardShortcutUseCase,
                                  Toaster toaster) {
        this.searchOperationFactory = searchOperationFactory;
        this.vodProvidersService = vodProvidersService;
        this.parentalControlService = parentalControlService;
        this.pvrService = pvrService;
        this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
        this.applicationPreferences = applicationPreferences;
        this.dateProvider = dateProvider;
        this.artworkService = artworkService;
        this.navigationService = navigationService;
        this.watchListServiceProvider = watchListServiceProvider;
        this.transactionServiceProvider = transactionServiceProvider;
        this.stringSanitizer = stringSanitizer;
        this.channelService = channelService;
        this.allTests = allTests;
        this.alarmClock = alarmClock;
        this.programDetailService = programDetailService;
        this.downloadAssetService = downloadAssetService;
        this.analyticsService = analyticsService;
        this.tvAccountId = tvAccountId;
        this.sessionConfiguration = sessionConfiguration;
        this.keyboardShortcutUseCase = keyboardShortcutUseCase;
        this.toaster = toaster;
    }

    /**
     * Returns the all-results page first. When lazyLoadPages is true, that is the whole result.
     * When it is false, the category pages are appended right away. Example: recordings on, debug
     * section off and lazyLoadPages false give seven pages: All, then Programs, Series,
     * Recordings, On Demand, Channels and People.
     */
    @Override
    public List<SearchPanelsPage> getSearchPages(SessionConfiguration sessionConfiguration, boolean lazyLoadPages) {
        List<SearchPanelsPage> searchPages = new ArrayList<SearchPanelsPage>();
        // The all-results page receives this factory instance itself, together with the same
        // session configuration and lazy flag the caller passed.
        searchPages.add(new AllSearchPage(this, sessionConfiguration, lazyLoadPages));
        if (!lazyLoadPages) {
            // The eager path passes true to the sub-pages. So with lazyLoadPages false, only the
            // all-results page is built with lazy loading off.
            searchPages.addAll(getSearchSubPages(sessionConfiguration, true));
        }
        // Wrapped as unmodifiable so callers cannot add, remove or reorder pages.
        return Collections.unmodifiableList(searchPages);
    }

    /**
     * Builds the category pages in a fixed order. Programs, Series, On Demand, Channels and People
     * are always present. Recordings sits after Series when the passed configuration enables the
     * recordings feature. The integration test page comes last when the debug navigation
     * preference is set. Both conditions are read on each call.
     */
    @Override
    public List<SearchPanelsPage> getSearchSubPages(SessionConfiguration sessionConfiguration, boolean lazyLoadPages) {
        // Taken from the passed configuration snapshot; the pages themselves are given the
        // observable field.
        boolean recordingsEnabled = sessionConfiguration.isFeatureEnabled(Feature.RECORDINGS);
        // Read from application preferences on every call; it decides whether the integration test
        // page is appended.
        boolean integrationTestAvailable = applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.DEBUG_SHOW_DEBUG_NAVIGATION_SECTION);
        // The initial capacity counts the five fixed pages plus Recordings. If the integration
        // test page is also added, the list grows as needed.
        List<SearchPanelsPage> pages = new ArrayList<SearchPanelsPage>(recordingsEnabled ? 6 : 5);
        // Each add takes the current position, then increments it. With recordings on: Programs 1,
        // Series 2, Recordings 3, On Demand 4, Channels 5, People 6, tests 7. With recordings off:
        // On Demand 3, Channels 4, People 5, tests 6.
        int position = 1;
        pages.add(newProgramsSearchPage(lazyLoadPages, position++));
        pages.add(newSeriesSearchPage(lazyLoadPages, position++));
        if (recordingsEnabled) {
            pages.add(newRecordingSearchPage(lazyLoadPages, position++));
        }
        pages.add(newOnDemandSearchPage(lazyLoadPages, position++));
        pages.add(newChannelsSearchPage(lazyLoadPages, position++));
        pages.add(newPeopleSearchPage(lazyLoadPages, position++));
        // The last page uses position without incrementing, since no page follows it. A page added
        // after this one would need position++ here.
        if (integrationTestAvailable) {
            pages.add(newIntegrationTestSearchPage(lazyLoadPages, position));
        }
        return Collections.unmodifiableList(pages);
    }

    /**
     * Programs page: besides the common title, analytics name, lazy flag, position, analytics
     * service and session observable, it takes the EPG, recording-marker, clock and download
     * services.
     */
    private SearchPanelsPage newProgramsSearchPage(boolean lazyLoadPages, int position) {
        return new ProgramsSearchPage(
                CoreLocalizedStrings.SEARCH_SECTION_PROGRAMS_TITLE,
                FonseAnalyticsEventStaticPageName.SEARCH_PROGRAMS,
                searchOperationFactory,
                parentalControlService,
                dateProvider,
                artworkService,
                navigationService,
                watchListServiceProvider,
                channelService,
                pvrService,
                epgScheduleItemRecordingMarkerFactory,
                alarmClock,
                downloadAssetService,
                lazyLoadPages,
                position,
                analyticsService,
                sessionConfiguration);
    }

    /**
     * Series page takes a smaller set. Here navigationService precedes artworkService, the reverse
     * of the Programs page, so arguments must follow each constructor's own parameter order.
     */
    private SearchPanelsPage newSeriesSearchPage(boolean lazyLoadPages, int position) {
        return new SeriesSearchPage(
                CoreLocalizedStrings.SEARCH_SECTION_SERIES_TITLE,
                FonseAnalyticsEventStaticPageName.SEARCH_SERIES,
                searchOperationFactory,
                channelService,
                parentalControlService,
                navigationService,
                artworkService,
                watchListServiceProvider,
                lazyLoadPages,
                position,
                analyticsService,
                sessionConfiguration);
    }

    /**
     * Recordings page takes the same dependencies in the same order as the Programs page,
     * differing only in class, title and analytics name.
     */
    private SearchPanelsPage newRecordingSearchPage(boolean lazyLoadPages, int position) {
        return new RecordingSearchPage(
                CoreLocalizedStrings.SEARCH_SECTION_RECORDINGS_TITLE,
                FonseAnalyticsEventStaticPageName.SEARCH_RECORDINGS,
                searchOperationFactory,
                parentalControlService,
                dateProvider,
                artworkService,
                navigationService,
                watchListServiceProvider,
                channelService,
                pvrService,
                epgScheduleItemRecordingMarkerFactory,
                alarmClock,
                downloadAssetService,
                lazyLoadPages,
                position,
                analyticsService,
                sessionConfiguration);
    }

    /**
     * On-demand page is the only one given the VOD providers service, the transaction services and
     * the account id observable.
     */
    private SearchPanelsPage newOnDemandSearchPage(boolean lazyLoadPages, int position) {
        return new OnDemandSearchPage(
                CoreLocalizedStrings.SEARCH_SECTION_ON_DEMAND_TITLE,
                FonseAnalyticsEventStaticPageName.SEARCH_ON_DEMAND,
                searchOperationFactory,
                vodProvidersService,
                parentalControlService,
                navigationService,
                watchListServiceProvider,
                transactionServiceProvider,
                artworkService,
                lazyLoadPages,
                position,
                analyticsService,
                downloadAssetService,
                tvAccountId,
                sessionConfiguration);
    }

    /**
     * Channels page gets no search operation factory. It is the only one given program details,
     * the keyboard shortcut use case and the toaster.
     */
    private SearchPanelsPage newChannelsSearchPage(boolean lazyLoadPages, int position) {
        return new ChannelsSearchPage(
                CoreLocalizedStrings.SEARCH_SECTION_CHANNELS_TITLE,
                FonseAnalyticsEventStaticPageName.SEARCH_CHANNELS,
                parentalControlService,
                navigationService,
                watchListServiceProvider,
                artworkService,
                stringSanitizer,
                channelService,
                dateProvider,
                epgScheduleItemRecordingMarkerFactory,
                programDetailService,
                alarmClock,
                lazyLoadPages,
                position,
                analyticsService, sessionConfiguration,
                keyboardShortcutUseCase,
                toaster);
    }

    /**
     * People page takes search operations, parental control, navigation, watch list and artwork
     * services plus the common title, analytics name, lazy flag, position, analytics service and
     * session observable.
     */
    private SearchPanelsPage newPeopleSearchPage(boolean lazyLoadPages, int position) {
        return new PeopleSearchPage(
                CoreLocalizedStrings.SEARCH_SECTION_PEOPLE_TITLE,
                FonseAnalyticsEventStaticPageName.SEARCH_PEOPLE,
                searchOperationFactory,
                parentalControlService,
                navigationService,
                watchListServiceProvider,
                artworkService,
                lazyLoadPages,
                position,
                analyticsService,
                sessionConfiguration);
    }

    /**
     * Integration test page reads from the allTests observable instead of the search operation
     * factory, and also takes the string sanitizer.
     */
    private SearchPanelsPage newIntegrationTestSearchPage(boolean lazyLoadPages, int position) {
        return new IntegrationTestSearchPage(
                CoreLocalizedStrings.SEARCH_SECTION_INTEGRATION_TESTS_TITLE,
                FonseAnalyticsEventStaticPageName.SEARCH_TESTS,
                allTests,
                parentalControlService,
                navigationService,
                watchListServiceProvider,
                artworkService,
                lazyLoadPages,
                position,
                analyticsService,
                sessionConfiguration,
                stringSanitizer);
    }

}
