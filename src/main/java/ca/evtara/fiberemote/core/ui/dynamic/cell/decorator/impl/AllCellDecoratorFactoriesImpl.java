/*
 * Builds the cell decorators that turn program search results, asset search results, timeshift
 * channels and recording items into UI cells, creating a new decorator on every call. The
 * constructor only stores the shared services. Each factory method picks from them the services
 * its decorator needs and passes on the per-call options: the analytics page name, the
 * channel-logo flag and the navigation mode. The timeshift method also chooses a route strategy
 * from the requested navigation mode. The recording method takes most of its services from the
 * environment at call time instead of from the stored fields.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.impl;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.fonse.BaseEnvironment;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.impl.pages.ProgramCellTextLinesFormatter;
import ca.evtara.fiberemote.core.route.NavigateToRouteExecutableCallbackFactory;
import ca.evtara.fiberemote.core.route.strategy.PlayEpgTimeshiftItemCardRouteStrategy;
import ca.evtara.fiberemote.core.route.strategy.RouteStrategy;
import ca.evtara.fiberemote.core.route.strategy.ShowEpgTimeshiftItemCardRouteStrategy;
import ca.evtara.fiberemote.core.route.strategy.ShowPvrItemCardRouteStrategy;
import ca.evtara.fiberemote.core.search.resultitem.AssetSearchResultItem;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.shortcuts.NavigateToRouteOnKeyboardShortcutPressedPromiseFactoryProvider;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.*;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgramStartDateFormatting;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgChannelTimeshiftToCellTextListConverterImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.flatten.FlattenAssetSearchResultItemToContentItemAdapter;
import ca.evtara.fiberemote.core.vod.entity.VodProviderForIdService;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

/**
 * Implements the combined decorator factory interface, so a caller can get every kind of decorator
 * from one object that is built once with all its dependencies.
 */
public class AllCellDecoratorFactoriesImpl implements CellDecoratorFactories$All {
    /**
     * Kept for the date formatters used by the timeshift decorator and for the services that the
     * recording decorator pulls from it at call time.
     */
    private final BaseEnvironment environment;
    private final NavigationService navigationService;
    private final ChannelByIdService epgChannelService;
    private final ArtworkService artworkService;
    private final DateProvider dateProvider;
    private final PvrService pvrService;
    private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    private final SCRATCHAlarmClock alarmClock;
    private final DownloadAssetService downloadAssetService;
    private final AnalyticsService analyticsService;
    private final ProgramDetailService programDetailService;
    private final MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper;
    private final VodProviderForIdService vodProviderForIdService;
    private final TransactionServiceProvider transactionServiceProvider;
    /**
     * Observable TV account id as state data. This class never reads it; it is only passed on to
     * the asset search adapter.
     */
    private final SCRATCHObservable<SCRATCHStateData<String>> tvAccountId;

    /**
     * Stores each dependency as given and does no null checks, so a missing service is not
     * detected here.
     */
    public AllCellDecoratorFactoriesImpl(BaseEnvironment environment,
                                         NavigationService navigationService, ChannelByIdService epgChannelService, ArtworkService artworkService,
                                         DateProvider dateProvider,
                                         PvrService pvrService,
                                         EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                                         SCRATCHAlarmClock alarmClock,
                                         DownloadAssetService downloadAssetService,
                                         AnalyticsService analyticsService,
                                         ProgramDetailService programDetailService,
                                         MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper,
                                         VodProviderForIdService vodProviderForIdService,
                                         TransactionServiceProvider transactionServiceProvider, SCRATCHObservable<SCRATCHStateData<String>> tvAccountId) {
        this.environment = environment;
        this.navigationService = navigationService;
        this.epgChannelService = epgChannelService;
        this.artworkService = artworkService;
        this.dateProvider = dateProvider;

        this.pvrService = pvrService;
        this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
        this.alarmClock = alarmClock;
        this.downloadAssetService = downloadAssetService;
        this.analyticsService = analyticsService;
        this.programDetailService = programDetailService;
        this.mediaPlayerOverlayInteractionHelper = mediaPlayerOverlayInteractionHelper;
        this.vodProviderForIdService = vodProviderForIdService;
        this.transactionServiceProvider = transactionServiceProvider;
        this.tvAccountId = tvAccountId;
    }

    @Override
    public CellDecorator<ProgramSearchResultItem> createForProgramSearchResultItem(boolean showChannelLogo, FonseAnalyticsEventPageName pageName, String panelTitle) {
        // A fresh decorator is returned on every call, so separate lists do not share decorator
        // state. The channel service lets the decorator look up each program's channel, which
        // backs the optional channel logo.
        return new ProgramSearchResultItemCellDecorator(navigationService, epgChannelService, artworkService,
                dateProvider, pvrService, epgScheduleItemRecordingMarkerFactory, alarmClock, downloadAssetService, showChannelLogo, analyticsService, pageName);
    }

    @Override
    public CellDecorator<AssetSearchResultItem> createForAssetSearchResultItem(FonseAnalyticsEventPageName pageName) {
        // Asset results go through a flattening adapter. Besides navigation, analytics and
        // downloads, it needs the VOD provider lookup, the transaction services and the account id
        // observable.
        return new FlattenAssetSearchResultItemToContentItemAdapter(navigationService, vodProviderForIdService, transactionServiceProvider, analyticsService, downloadAssetService, tvAccountId, pageName);
    }

    @Override
    public CellDecorator<EpgChannelTimeshift> createForEpgChannelTimeShift(CellDecoratorFactories$NavigationStrategy navigationStrategy, FonseAnalyticsEventPageName name, String panelTitle, boolean hideOverlayOnPlay) {

        // The show-card strategy is created up front because it has two roles. It is the tap route
        // when SHOW_DETAILS is requested, and it is always the keyboard-shortcut route. A shortcut
        // on an item that plays on tap therefore still opens its card.
        ShowEpgTimeshiftItemCardRouteStrategy showCardStrategy = new ShowEpgTimeshiftItemCardRouteStrategy();
        RouteStrategy routeStrategy;

        // Switching on a null mode throws a NullPointerException. Any enum constant not listed
        // reaches the default branch and fails with a RuntimeException, so a new navigation mode
        // needs its own case here.
        switch (navigationStrategy) {
            case PLAY_ON_DEVICE:
                routeStrategy = new PlayEpgTimeshiftItemCardRouteStrategy();
                break;
            case SHOW_DETAILS:
                routeStrategy = showCardStrategy;
                break;
            default:
                throw new RuntimeException("Unexpected value: " + navigationStrategy);
        }
        // The text converter is built for each decorator from the date provider and both
        // environment date formatters (regular and accessible). hideOverlayOnPlay, the page name
        // and the panel title are passed on for the decorator's tap callbacks and analytics.
        return new EpgChannelTimeshiftsCellDecorator(navigationService, new EpgChannelTimeshiftToCellTextListConverterImpl(dateProvider, environment.provideDateFormatter(), environment.provideDateFormatterAccessible()), dateProvider, epgScheduleItemRecordingMarkerFactory, programDetailService, alarmClock, analyticsService, mediaPlayerOverlayInteractionHelper, routeStrategy, new NavigateToRouteOnKeyboardShortcutPressedPromiseFactoryProvider<>(navigationService, showCardStrategy), hideOverlayOnPlay, name, panelTitle);
    }

    @Override
    public CellDecorator<BaseSinglePvrItem> createForPvrItems(ProgramCellTextLinesFormatter programCellTextLinesFormatter,
                                                              ProgramStartDateFormatting programStartDateFormatting,
                                                              boolean showChannelLogo, FonseAnalyticsEventPageName pageName, String panelTitle) {
        // For recording items, the channel, artwork, program detail, marker, clock, date, download
        // and analytics services all come from the environment on each call rather than from this
        // object's fields, along with a crash-reporting adapter. Navigation uses the stored
        // navigation service with a strategy that shows the recording's card.
        return new SinglePvrItemToContentItemCellDecorator(environment.provideEpgChannelService(), environment.provideArtworkService(), environment.provideProgramDetailService(), programCellTextLinesFormatter, programStartDateFormatting, showChannelLogo, environment.provideEpgScheduleItemRecordingMarkerFactory(), environment.provideAlarmClock(), environment.provideDateProvider(), environment.provideDateFormatter(), environment.provideDateFormatterAccessible(), new NavigateToRouteExecutableCallbackFactory<>(navigationService, new ShowPvrItemCardRouteStrategy()), environment.provideDownloadAssetService(), environment.provideAnalyticsService(), pageName, environment.provideCrashlyticsAdapter(), panelTitle, navigationService);
    }
}
