/*
 * Turns an observable list of live items into an observable optional horizontal panel titled for
 * live TV. The constructor builds one adapter, tagged with the live TV card section analytics page
 * name, and wraps it in a mapping function that every call reuses. For each success list the
 * function returns no panel when the list is empty. Otherwise it creates a configured panel and
 * asks the adapter to create cells, which a callback installs as the panel's pager.
 */
package ca.evtara.fiberemote.core.universal.providers;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.card.universal.LiveItem2;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.universal.LiveItem2ToContentItemAdapter;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.PagerAdapterFromList;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.HorizontalFlowPanelImpl;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.List;

public class LiveItemsPanelProviderImpl implements LiveItemsPanelProvider
{
    /**
     * Created once in the constructor and shared by every observable returned from
     * buildLiveItemsPanel, so all of them use the same adapter instance.
     */
    private final AsLiveItemsPanel asLiveItemsPanel;

    public LiveItemsPanelProviderImpl(DateProvider dateProvider, DateFormatter dateFormatter, DateFormatterAccessible dateFormatterAccessible,
                                      ArtworkService artworkService, ChannelByIdService channelByIdService, NavigationService navigationService, SCRATCHAlarmClock alarmClock,
                                      PlaybackAvailabilityService playbackAvailabilityService,
                                      AnalyticsService analyticsService)
    {
        LiveItem2ToContentItemAdapter liveItem2ToContentItemAdapter = new LiveItem2ToContentItemAdapter(
                dateProvider,
                dateFormatter,
                dateFormatterAccessible,
                artworkService,
                channelByIdService,
                navigationService,
                alarmClock,
                playbackAvailabilityService,
                analyticsService,
                FonseAnalyticsEventStaticPageName.CARD_SECTION_SHOWS_LIVE_TV);

        asLiveItemsPanel = new AsLiveItemsPanel(liveItem2ToContentItemAdapter);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Panel>>> buildLiveItemsPanel(SCRATCHObservable<SCRATCHStateData<List<LiveItem2>>> liveItems)
    {
        // The mapper applies the function to the data of success states, and share lets several
        // subscribers reuse one mapped stream rather than each subscribing upstream separately.
        return liveItems
                .map(SCRATCHMappers.mapSuccessWith(asLiveItemsPanel))
                .share();
    }

    private static class AsLiveItemsPanel implements SCRATCHFunction<List<LiveItem2>, SCRATCHOptional<Panel>>
    {
        private final LiveItem2ToContentItemAdapter liveItem2ToContentItemAdapter;

        public AsLiveItemsPanel(LiveItem2ToContentItemAdapter liveItem2ToContentItemAdapter)
        {
            this.liveItem2ToContentItemAdapter = liveItem2ToContentItemAdapter;
        }

        @Override
        public SCRATCHOptional<Panel> apply(List<LiveItem2> liveItem2s)
        {
            // An empty list gives an empty optional rather than an empty panel, so callers can
            // leave the panel out entirely.
            if (liveItem2s.isEmpty())
            {
                return SCRATCHOptional.empty();
            }
            else
            {
                // A new panel is built for each non-empty emission; earlier panels are not reused
                // or updated.
                HorizontalFlowPanelImpl horizontalFlowPanel = new HorizontalFlowPanelImpl();
                horizontalFlowPanel.setTitle(CoreLocalizedStrings.CARD_SECTION_TYPE_SHOWS_LIVE_TV.get());
                horizontalFlowPanel.setItemType(FlowPanel.ItemType.CONTENT_ITEM_SDTV);
                horizontalFlowPanel.setItemLayout(FlowPanel.ItemLayout.VERTICAL);
                horizontalFlowPanel.setItemOptimalLineDisplayed(FlowPanel.ItemOptimalLineDisplayed.TWO);
                // The panel is returned once this call returns, and its cells pager is set only
                // when the adapter invokes the callback with the created cells.
                liveItem2ToContentItemAdapter.createCellsFromList(liveItem2s, new LiveItemCellCreatedCallback(horizontalFlowPanel));

                // The panel was just constructed, so the optional here is always present.
                return SCRATCHOptional.ofNullable(horizontalFlowPanel);
            }
        }

        /**
         * Holds the panel it fills; one callback is made per panel, so cells from one list are
         * only ever placed in that list's panel.
         */
        private static class LiveItemCellCreatedCallback implements CellDecorator.CellCreatedCallback
        {
            private final HorizontalFlowPanelImpl horizontalFlowPanel;

            public LiveItemCellCreatedCallback(HorizontalFlowPanelImpl horizontalFlowPanel)
            {
                this.horizontalFlowPanel = horizontalFlowPanel;
            }

            @Override
            public void onCellsCreated(List<Cell> cells)
            {
                // The pager is built directly from the list of cells that the adapter reports.
                horizontalFlowPanel.setCellsPager(PagerAdapterFromList.createWithList(cells));
            }
        }
    }
}
