/*
 * Turns each EpgChannel into a ChannelSearchResultItemContentItem cell for a row of channel
 * results. The constructor stores the shared services and row settings. createCell, called once
 * per channel with its position, builds a channel-specific route strategy and navigation callback,
 * plus analytics parameters carrying the page name, panel title and that position. It passes these
 * with the shared services to the content item. Every cell in the row reuses the same service
 * instances.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg;

import ca.evtara.fiberemote.core.analytics.AnalyticsEventParametersBuilder;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.NavigateToRouteExecutableCallbackFactory;
import ca.evtara.fiberemote.core.route.strategy.RouteStrategy;
import ca.evtara.fiberemote.core.route.strategy.factory.ChannelRouteStrategyFactory;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutUseCase;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.SynchronousCellDecorator;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;

public class EpgChannelToCurrentScheduleContentItemCellDecorator extends SynchronousCellDecorator<EpgChannel> {

    private final SCRATCHDateProvider dateProvider;
    private final ArtworkService artworkService;
    private final FilteredEpgChannelService epgChannelService;
    private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    private final ProgramDetailService programDetailService;
    private final SCRATCHAlarmClock alarmClock;
    private final ChannelSearchResultItemContentItem.DisplayMode displayMode;
    private final ChannelRouteStrategyFactory channelRouteStrategyFactory;
    private final AnalyticsService analyticsService;
    private final NavigationService navigationService;
    private final FonseAnalyticsEventPageName analyticsEventPageName;
    private final String panelTitle;
    /**
     * Passed through unchanged to every cell built by this decorator.
     */
    private final boolean isNewFavoriteRow;
    private final KeyboardShortcutUseCase keyboardShortcutUseCase;
    private final Toaster toaster;

    /**
     * Date provider, artwork service, channel service, recording marker factory and alarm clock
     * are checked with Validate.notNull; the remaining arguments, including programDetailService
     * and displayMode, are stored as given.
     */
    public EpgChannelToCurrentScheduleContentItemCellDecorator(SCRATCHDateProvider dateProvider,
                                                               ArtworkService artworkService,
                                                               FilteredEpgChannelService epgChannelService,
                                                               EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                                                               ProgramDetailService programDetailService,
                                                               SCRATCHAlarmClock alarmClock,
                                                               ChannelSearchResultItemContentItem.DisplayMode displayMode,
                                                               ChannelRouteStrategyFactory channelRouteStrategyFactory,
                                                               AnalyticsService analyticsService,
                                                               NavigationService navigationService,
                                                               FonseAnalyticsEventPageName analyticsEventPageName,
                                                               String panelTitle,
                                                               boolean isNewFavoriteRow,
                                                               KeyboardShortcutUseCase keyboardShortcutUseCase,
                                                               Toaster toaster) {
        this.dateProvider = Validate.notNull(dateProvider);
        this.artworkService = Validate.notNull(artworkService);
        this.epgChannelService = Validate.notNull(epgChannelService);
        this.epgScheduleItemRecordingMarkerFactory = Validate.notNull(epgScheduleItemRecordingMarkerFactory);
        this.programDetailService = programDetailService;
        this.alarmClock = Validate.notNull(alarmClock);
        this.displayMode = displayMode;
        this.channelRouteStrategyFactory = channelRouteStrategyFactory;
        this.analyticsService = analyticsService;
        this.navigationService = navigationService;
        this.analyticsEventPageName = analyticsEventPageName;
        this.panelTitle = panelTitle;
        this.isNewFavoriteRow = isNewFavoriteRow;
        this.keyboardShortcutUseCase = keyboardShortcutUseCase;
        this.toaster = toaster;
    }

    @Override
    protected Cell createCell(EpgChannel epgChannel, int index) {
        // A route strategy is created per channel, so each cell's callback navigates to its own
        // channel.
        RouteStrategy channelRouteStrategy = channelRouteStrategyFactory.createFor(epgChannel);
        NavigateToRouteExecutableCallbackFactory callbackFactory = new NavigateToRouteExecutableCallbackFactory<EpgChannel, Cell>(navigationService, channelRouteStrategy);
        // The cell's index becomes the item index, so analytics events identify its position
        // within the panel named by panelTitle.
        final AnalyticsEventParameters analyticsEventParameters = AnalyticsEventParametersBuilder.builder()
                .pageName(analyticsEventPageName)
                .panelTitle(panelTitle)
                .itemIndex(index)
                .build();
        // The callback is created for the same channel the cell displays; navigationService goes
        // both into the callback factory and directly to the content item.
        return new ChannelSearchResultItemContentItem(epgChannel, dateProvider, artworkService, epgChannelService, epgScheduleItemRecordingMarkerFactory, programDetailService, alarmClock, displayMode, callbackFactory.createCallback(epgChannel), analyticsService, analyticsEventParameters, isNewFavoriteRow, keyboardShortcutUseCase, navigationService, toaster);
    }
}
