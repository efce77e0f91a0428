/*
 * Creates the content items for recordings: one for a single recording and one for a group of
 * recorded episodes in a series. The services held in fields are handed on to every item it
 * builds. In each case, one route strategy drives both the execute callback and the INFO key
 * shortcut, so selecting an item and pressing INFO open the same page. Single items route to the
 * PVR item card, while series items route to a grid or a header list page, depending on the
 * artwork flag. Analytics parameters are built from the page name the caller passes in.
 */
package ca.evtara.fiberemote.core.pvr.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.AnalyticsEventParametersBuilder;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.RecordingContentItemFactory;
import ca.evtara.fiberemote.core.pvr.impl.pages.ProgramCellTextLinesFormatter;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsGroup;
import ca.evtara.fiberemote.core.route.NavigateToRouteExecutableCallbackFactory;
import ca.evtara.fiberemote.core.route.RouteProviderFromStrategy;
import ca.evtara.fiberemote.core.route.strategy.BaseShowRecordingsPageRouteStrategy;
import ca.evtara.fiberemote.core.route.strategy.ShowPvrItemCardRouteStrategy;
import ca.evtara.fiberemote.core.route.strategy.ShowRecordingsGridPageRouteStrategy;
import ca.evtara.fiberemote.core.route.strategy.ShowRecordingsHeaderListPageRouteStrategy;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.shortcuts.NavigateToRouteOnKeyboardShortcutPressedPromiseFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgramStartDateFormatting;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.pvr.RecordingTvSeriesContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.pvr.SinglePvrItemContentItem;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;

public class RecordingContentItemFactoryImpl implements RecordingContentItemFactory
{
    /**
     * Shared by every item this factory creates; the constructor does no checking, so null
     * services reach the items as they are.
     */
    private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    private final ProgramDetailService programDetailService;
    private final ArtworkService artworkService;
    private final DateProvider dateProvider;
    private final NavigationService navigationService;
    private final ChannelByIdService channelByIdService;
    private final DateFormatter dateFormatter;
    private final DateFormatterAccessible dateFormatterAccessible;
    private final SCRATCHAlarmClock alarmClock;
    private final DownloadAssetService downloadAssetService;
    private final AnalyticsService analyticsService;
    private final CrashlyticsAdapter crashlyticsAdapter;

    public RecordingContentItemFactoryImpl(EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                                           ProgramDetailService programDetailService,
                                           ArtworkService artworkService,
                                           DateProvider dateProvider,
                                           NavigationService navigationService,
                                           ChannelByIdService channelByIdService,
                                           DateFormatter dateFormatter,
                                           DateFormatterAccessible dateFormatterAccessible,
                                           SCRATCHAlarmClock alarmClock,
                                           DownloadAssetService downloadAssetService,
                                           AnalyticsService analyticsService,
                                           CrashlyticsAdapter crashlyticsAdapter)
    {
        this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
        this.programDetailService = programDetailService;
        this.artworkService = artworkService;
        this.dateProvider = dateProvider;
        this.navigationService = navigationService;
        this.channelByIdService = channelByIdService;
        this.dateFormatter = dateFormatter;
        this.dateFormatterAccessible = dateFormatterAccessible;
        this.alarmClock = alarmClock;
        this.downloadAssetService = downloadAssetService;
        this.analyticsService = analyticsService;
        this.crashlyticsAdapter = crashlyticsAdapter;
    }

    @Override
    public ContentItem newSingleRecordingContentItem(BaseSinglePvrItem recording, ProgramCellTextLinesFormatter textLinesFormatter,
                                                     ProgramStartDateFormatting programStartDateFormatting,
                                                     FonseAnalyticsEventPageName analyticsEventPageName,
                                                     boolean showProgramCellArtworkAfterLogoFailure)
    {
        // This single strategy instance is reused by the execute callback and by the INFO route
        // provider, so both always resolve the same route for this recording.
        final ShowPvrItemCardRouteStrategy showRecordingPageRouteStrategy = new ShowPvrItemCardRouteStrategy();

        // The raw Executable.Callback type is used here, so the callback is not typed to the item
        // it will receive.
        Executable.Callback executeCallback = new NavigateToRouteExecutableCallbackFactory<>(navigationService, showRecordingPageRouteStrategy).createCallback(recording);

        // Pressing the INFO key navigates to the route that the strategy builds for this
        // recording.
        NavigateToRouteOnKeyboardShortcutPressedPromiseFactory infoButtonPromiseFactory = new NavigateToRouteOnKeyboardShortcutPressedPromiseFactory(
                KeyboardShortcut.Keycode.INFO,
                new RouteProviderFromStrategy<>(showRecordingPageRouteStrategy, recording),
                navigationService);
        // The single-recording item gets the full set of services, including the date formatters,
        // the alarm clock and the download service, along with a new analytics parameter builder
        // for the page.
        return new SinglePvrItemContentItem(
                recording,
                textLinesFormatter,
                programStartDateFormatting,
                showProgramCellArtworkAfterLogoFailure,
                channelByIdService,
                artworkService,
                programDetailService,
                epgScheduleItemRecordingMarkerFactory,
                alarmClock,
                dateProvider,
                dateFormatter,
                dateFormatterAccessible,
                executeCallback,
                infoButtonPromiseFactory,
                downloadAssetService,
                analyticsService,
                AnalyticsEventParametersBuilder.from(analyticsEventPageName),
                crashlyticsAdapter);
    }

    @Override
    public ContentItem newSeriesRecordingContentItem(PvrRecordingsGroup<PvrRecordedRecording> series, ProgramCellTextLinesFormatter textLinesFormatter, FonseAnalyticsEventPageName analyticsEventPageName, boolean showProgramCellArtworkAfterLogoFailure)
    {
        BaseShowRecordingsPageRouteStrategy showRecordingsRouteStrategy;

        // Here the flag only picks the page type: true opens the grid page, and false opens the
        // header list page. The flag is not passed on to the series item.
        if (showProgramCellArtworkAfterLogoFailure)
        {
            showRecordingsRouteStrategy = new ShowRecordingsGridPageRouteStrategy();
        }
        else
        {
            showRecordingsRouteStrategy = new ShowRecordingsHeaderListPageRouteStrategy();
        }
        // The callback is built from the whole group, so navigation targets the series rather than
        // one episode.
        Executable.Callback executeCallback = new NavigateToRouteExecutableCallbackFactory<>(navigationService, showRecordingsRouteStrategy).createCallback(series);

        NavigateToRouteOnKeyboardShortcutPressedPromiseFactory infoButtonPromiseFactory = new NavigateToRouteOnKeyboardShortcutPressedPromiseFactory(KeyboardShortcut.Keycode.INFO,
                new RouteProviderFromStrategy<>(showRecordingsRouteStrategy, series), navigationService);

        // Only the group's list of recordings is passed on, together with fewer services than a
        // single item needs.
        return new RecordingTvSeriesContentItem(
                series.list,
                programDetailService,
                textLinesFormatter,
                artworkService,
                channelByIdService,
                executeCallback,
                infoButtonPromiseFactory,
                analyticsService,
                AnalyticsEventParametersBuilder.from(analyticsEventPageName));
    }
}
