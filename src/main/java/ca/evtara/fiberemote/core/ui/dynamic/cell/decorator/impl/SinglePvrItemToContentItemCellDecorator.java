/*
 * Turns each BaseSinglePvrItem in a list into a SinglePvrItemContentItem cell that shows the
 * recording's text, artwork, markers and dates. The decorator is built once per panel and holds
 * the services, formatters and clocks that every cell it creates shares. For each item, createCell
 * receives the item and its index and builds only what is specific to that item: analytics
 * parameters carrying the index, a click callback from the callback factory, and an INFO-key
 * shortcut that opens the recording's card. No cell is cached, so every call returns a new content
 * item.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.impl;

import ca.evtara.fiberemote.core.analytics.AnalyticsEventParametersBuilder;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.impl.pages.ProgramCellTextLinesFormatter;
import ca.evtara.fiberemote.core.route.NavigateToRouteExecutableCallbackFactory;
import ca.evtara.fiberemote.core.route.RouteProviderFromStrategy;
import ca.evtara.fiberemote.core.route.strategy.ShowPvrItemCardRouteStrategy;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.shortcuts.NavigateToRouteOnKeyboardShortcutPressedPromiseFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.SynchronousCellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgramStartDateFormatting;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.pvr.SinglePvrItemContentItem;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;

public class SinglePvrItemToContentItemCellDecorator extends SynchronousCellDecorator<BaseSinglePvrItem>
{
    private final ChannelByIdService channelByIdService;
    private final ArtworkService artworkService;
    private final ProgramDetailService programDetailService;
    private final ProgramCellTextLinesFormatter programCellTextLinesFormatter;
    private final ProgramStartDateFormatting startDateFormatting;
    private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    private final SCRATCHAlarmClock alarmClock;
    private final SCRATCHDateProvider dateProvider;
    private final DateFormatter dateFormatter;
    private final DateFormatterAccessible dateFormatterAccessible;
    /**
     * Produces the click action for each cell from the item it shows, so every cell navigates for
     * its own recording.
     */
    private final NavigateToRouteExecutableCallbackFactory<BaseSinglePvrItem, Cell> executableCallbackFactory;
    private final DownloadAssetService downloadAssetService;
    private final AnalyticsService analyticsService;
    /**
     * Page name and panel title are the same for every cell this decorator makes; only the item
     * index differs between their analytics parameters.
     */
    private final FonseAnalyticsEventPageName analyticsEventPageName;
    private final CrashlyticsAdapter crashlyticsAdapter;
    private final String panelTitle;
    /**
     * Passed unchanged to every content item to choose whether the channel logo is drawn on the
     * artwork.
     */
    private final boolean showChannelLogoOnArtwork;
    /**
     * Used only for the INFO-key shortcut; the click action goes through executableCallbackFactory
     * instead.
     */
    private final NavigationService navigationService;

    public SinglePvrItemToContentItemCellDecorator(ChannelByIdService channelByIdService,
                                                  ArtworkService artworkService,
                                                  ProgramDetailService programDetailService,
                                                  ProgramCellTextLinesFormatter programCellTextLinesFormatter,
                                                  ProgramStartDateFormatting startDateFormatting,
                                                  boolean showChannelLogoOnArtwork,
                                                  EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                                                  SCRATCHAlarmClock alarmClock,
                                                  SCRATCHDateProvider dateProvider,
                                                  DateFormatter dateFormatter,
                                                  DateFormatterAccessible dateFormatterAccessible,
                                                  NavigateToRouteExecutableCallbackFactory<BaseSinglePvrItem, Cell> executableCallbackFactory,
                                                  DownloadAssetService downloadAssetService,
                                                  AnalyticsService analyticsService,
                                                  FonseAnalyticsEventPageName analyticsEventPageName,
                                                  CrashlyticsAdapter crashlyticsAdapter,
                                                  String panelTitle,
                                                  NavigationService navigationService)
    {
        // Only these services and formatters, plus dateProvider, dateFormatter,
        // dateFormatterAccessible and the callback factory, go through Validate.notNull.
        // alarmClock, downloadAssetService, the analytics fields, crashlyticsAdapter, panelTitle
        // and navigationService are stored as passed, so they can be null here.
        this.channelByIdService = Validate.notNull(channelByIdService);
        this.artworkService = Validate.notNull(artworkService);
        this.programDetailService = Validate.notNull(programDetailService);
        this.programCellTextLinesFormatter = Validate.notNull(programCellTextLinesFormatter);
        this.startDateFormatting = Validate.notNull(startDateFormatting);
        this.epgScheduleItemRecordingMarkerFactory = Validate.notNull(epgScheduleItemRecordingMarkerFactory);
        this.alarmClock = alarmClock;
        this.dateProvider = Validate.notNull(dateProvider);
        this.dateFormatter = Validate.notNull(dateFormatter);
        this.dateFormatterAccessible = Validate.notNull(dateFormatterAccessible);
        this.executableCallbackFactory = Validate.notNull(executableCallbackFactory);
        this.downloadAssetService = downloadAssetService;
        this.analyticsService = analyticsService;
        this.analyticsEventPageName = analyticsEventPageName;
        this.crashlyticsAdapter = crashlyticsAdapter;
        this.panelTitle = panelTitle;
        this.showChannelLogoOnArtwork = showChannelLogoOnArtwork;
        this.navigationService = navigationService;
    }

    @Override
    protected Cell createCell(BaseSinglePvrItem pvrItem, int index)
    {
        // The parameters are rebuilt for every cell so that itemIndex records that cell's
        // position. For example, the item passed with index 2 gets itemIndex 2, with the same page
        // name and panel title as its neighbours.
        AnalyticsEventParameters parameters = AnalyticsEventParametersBuilder.builder()
                .pageName(analyticsEventPageName)
                .panelTitle(panelTitle)
                .itemIndex(index)
                .build();
        // The arguments must follow the order of the SinglePvrItemContentItem constructor.
        // showChannelLogoOnArtwork goes fourth here but sixth in this decorator's constructor. The
        // click callback and the INFO shortcut are both built for this one pvrItem. The shortcut's
        // route comes from ShowPvrItemCardRouteStrategy applied to the item and is followed
        // through navigationService when the key is pressed.
        return new SinglePvrItemContentItem(pvrItem,
                programCellTextLinesFormatter,
                startDateFormatting,
                showChannelLogoOnArtwork,
                channelByIdService,
                artworkService,
                programDetailService,
                epgScheduleItemRecordingMarkerFactory,
                alarmClock,
                dateProvider,
                dateFormatter,
                dateFormatterAccessible,
                executableCallbackFactory.createCallback(pvrItem),
                new NavigateToRouteOnKeyboardShortcutPressedPromiseFactory(KeyboardShortcut.Keycode.INFO, new RouteProviderFromStrategy<>(new ShowPvrItemCardRouteStrategy(), pvrItem), navigationService),
                downloadAssetService,
                analyticsService,
                parameters,
                crashlyticsAdapter);
    }
}
