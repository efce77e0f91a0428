/*
 * Wraps each timeshift channel into a ready cell for a search-style list and numbers the cells in
 * the order they are decorated, for analytics. For each item, doDecorate builds the analytics
 * parameters, a navigation callback and a keyboard-shortcut promise factory, then hands them with
 * the services to the content item. It returns an observable that already holds that cell as a
 * success. The tap route comes from the injected route strategy, and when hideOverlayOnPlay is
 * set, each navigation result hides the player overlay. No show-more route is offered.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.impl;

import ca.evtara.fiberemote.core.analytics.AnalyticsEventParametersBuilder;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;
import ca.evtara.fiberemote.core.route.RouteProviderFromStrategy;
import ca.evtara.fiberemote.core.route.strategy.RouteStrategy;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPressedPromiseFactoryProvider;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.NavigateToRouteExecuteCallback;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.ChannelTimeshiftSearchResultItemContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgChannelTimeshiftToCellTextListConverter;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.BaseSearchCellDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.MediaPlayerOverlayInteractionType;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.concurrent.atomic.AtomicInteger;

public class EpgChannelTimeshiftsCellDecorator extends BaseSearchCellDecorator<EpgChannelTimeshift> {

    /**
     * One counter for all calls on this instance: the first decorated item gets index 0, the next
     * gets 1, and so on. It is never reset, so reusing the decorator for a second list continues
     * from where the first list stopped. Being atomic, it hands out distinct numbers even when
     * items are decorated from several threads.
     */
    private final AtomicInteger itemIndex = new AtomicInteger();
    private final EpgChannelTimeshiftToCellTextListConverter epgChannelTimeshiftToCellTextListConverter;
    private final SCRATCHDateProvider dateProvider;
    private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    private final ProgramDetailService programDetailService;
    private final SCRATCHAlarmClock alarmClock;
    private final AnalyticsService analyticsService;
    private final MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper;
    /**
     * The tap route chosen by the factory: play on device or show details.
     */
    private final RouteStrategy<EpgChannelTimeshift> routeStrategy;
    private final boolean hideOverlayOnPlay;
    private final FonseAnalyticsEventPageName pageName;
    private final String panelTitle;
    /**
     * Injected separately from the base class's shortcut provider, so keyboard shortcuts can
     * follow a different route than a tap does.
     */
    private final KeyboardShortcutPressedPromiseFactoryProvider<EpgChannelTimeshift> promiseFactoryProvider;

    protected EpgChannelTimeshiftsCellDecorator(NavigationService navigationService,
                                                EpgChannelTimeshiftToCellTextListConverter epgChannelTimeshiftToCellTextListConverter,
                                                SCRATCHDateProvider dateProvider,
                                                EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                                                ProgramDetailService programDetailService,
                                                SCRATCHAlarmClock alarmClock,
                                                AnalyticsService analyticsService,
                                                MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper, RouteStrategy<EpgChannelTimeshift> routeStrategy,
                                                KeyboardShortcutPressedPromiseFactoryProvider<EpgChannelTimeshift> promiseFactoryProvider, boolean hideOverlayOnPlay, FonseAnalyticsEventPageName pageName, String panelTitle) {
        super(navigationService, true, Integer.MAX_VALUE, "");
        this.epgChannelTimeshiftToCellTextListConverter = epgChannelTimeshiftToCellTextListConverter;
        this.dateProvider = dateProvider;
        this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
        this.programDetailService = programDetailService;
        this.alarmClock = alarmClock;
        this.analyticsService = analyticsService;
        this.mediaPlayerOverlayInteractionHelper = mediaPlayerOverlayInteractionHelper;
        this.routeStrategy = routeStrategy;
        this.hideOverlayOnPlay = hideOverlayOnPlay;
        this.pageName = pageName;
        this.panelTitle = panelTitle;
        this.promiseFactoryProvider = promiseFactoryProvider;
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<Cell>> doDecorate(EpgChannelTimeshift searchResultItem) {
        // The index is taken with getAndIncrement before the cell exists, so every call uses up
        // one number. For example, after three items the next cell gets index 3.
        AnalyticsEventParameters parameters = AnalyticsEventParametersBuilder.builder()
                .pageName(pageName)
                .panelTitle(panelTitle)
                .itemIndex(itemIndex.getAndIncrement())
                .build();
        // SCRATCHObservables.just yields a state that is already a success, so these cells never
        // pass through a loading or error state here.
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(new ChannelTimeshiftSearchResultItemContentItem(epgChannelTimeshiftToCellTextListConverter, dateProvider, epgScheduleItemRecordingMarkerFactory, programDetailService, alarmClock, analyticsService,
                searchResultItem, createCellExecuteCallback(searchResultItem), promiseFactoryProvider.createKeyboardShortcutPromiseFactory(searchResultItem), parameters)));
    }

    /**
     * Builds a separate callback for each item. The route provider binds the strategy to this
     * item, and the callback navigates through the navigation service inherited from the base
     * class.
     */
    private NavigateToRouteExecuteCallback<Cell> createCellExecuteCallback(EpgChannelTimeshift searchResultItem) {
        RouteProviderFromStrategy<EpgChannelTimeshift> routeProviderFromStrategy = new RouteProviderFromStrategy<>(routeStrategy, searchResultItem);
        NavigateToRouteExecuteCallback<Cell> cellNavigateToRouteExecuteCallback = new NavigateToRouteExecuteCallback<>(navigationService, routeProviderFromStrategy);
        // The result consumer is attached only when the factory asked for it; otherwise this class
        // takes no overlay action after navigation.
        if (hideOverlayOnPlay) {
            cellNavigateToRouteExecuteCallback.setNavigateToRouteResultConsumer(HideOverlay.consumer(mediaPlayerOverlayInteractionHelper));
        }
        return cellNavigateToRouteExecuteCallback;
    }

    @Override
    protected SCRATCHOptional<SCRATCHObservable<String>> getShowMoreRoute() {
        // An empty optional means these lists get no show-more link.
        return SCRATCHOptional.empty();
    }

    private static class HideOverlay {
        /**
         * Wraps the helper in a consumer that can be set as the navigation result callback.
         */
        public static SCRATCHConsumer<Boolean> consumer(final MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper) {
            return new SCRATCHConsumer<Boolean>() {
                @Override
                public void accept(Boolean value) {
                    // The Boolean result is ignored, so the overlay is hidden after both true and
                    // false navigation results.
                    mediaPlayerOverlayInteractionHelper.overlayInteraction(MediaPlayerOverlayInteractionType.HIDE_OVERLAY);
                }
            };
        }
    }
}
