/*
 * Builds a horizontal "shows" panel from a stream of program search results. buildShowtimesPanel
 * runs each successful list through AsShowtimesPanel, which gives an empty optional for an empty
 * list and otherwise a newly configured panel. That panel's cell pager subscribes back to the same
 * source observable, so its cells follow the source's states rather than the single list that
 * created it. A new panel object is built on every successful emission that passes through the
 * mapping.
 */
package ca.evtara.fiberemote.core.card.impl.provider;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentAnalyticsPageName;
import ca.evtara.fiberemote.core.ui.dynamic.cell.DynamicContentTransformers;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.*;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.BaseFlowPanelImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.HorizontalFlowPanelImpl;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.List;

public class ShowtimesPanelProviderImpl implements ShowtimesPanelProvider
{

    @Override
    public SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Panel>>> buildShowtimesPanel(SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> seriesShowtimesObservable,
            CellDecoratorFactories$ForProgramSearchResultItem programsCellDecoratorFactory,
            String pageName)
    {
        // The mapper only sees the list inside a successful state, through
        // SCRATCHMappers.mapSuccessWith. share() lets several subscribers reuse one mapped stream
        // instead of each building its own panels.
        return seriesShowtimesObservable
                .map(SCRATCHMappers.mapSuccessWith(new AsShowtimesPanel(programsCellDecoratorFactory, seriesShowtimesObservable, pageName)))
                .share();
    }

    /**
     * The mapper keeps the source observable as well as the factory and page name, because the
     * panel it builds needs the source to feed its cell pager.
     */
    private static class AsShowtimesPanel implements SCRATCHFunction<List<ProgramSearchResultItem>, SCRATCHOptional<Panel>>
    {

        private final CellDecoratorFactories$ForProgramSearchResultItem programsCellDecoratorFactory;
        private final SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> seriesShowtimesObservable;
        private final String pageName;

        public AsShowtimesPanel(CellDecoratorFactories$ForProgramSearchResultItem programsCellDecoratorFactory, SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> seriesShowtimesObservable, String pageName)
        {
            this.programsCellDecoratorFactory = programsCellDecoratorFactory;
            this.seriesShowtimesObservable = seriesShowtimesObservable;
            this.pageName = pageName;
        }

        @Override
        public SCRATCHOptional<Panel> apply(List<ProgramSearchResultItem> showtimes)
        {
            // An empty showtimes list produces no panel at all, so callers can leave the section
            // out instead of showing an empty row.
            if (showtimes.isEmpty())
            {
                return SCRATCHOptional.empty();
            }
            // Title, item type, layout and line count are set before the decorator is created,
            // because the decorator reads the title back from the panel.
            BaseFlowPanelImpl panel = new HorizontalFlowPanelImpl();
            panel.setTitle(CoreLocalizedStrings.CARD_SECTION_TYPE_SHOWS.get());
            panel.setItemType(FlowPanel.ItemType.CONTENT_ITEM_SDTV);
            panel.setItemLayout(FlowPanel.ItemLayout.VERTICAL);
            panel.setItemOptimalLineDisplayed(FlowPanel.ItemOptimalLineDisplayed.TWO);
            CellDecorator<ProgramSearchResultItem> programSearchResultItemCellDecorator = programsCellDecoratorFactory.createForProgramSearchResultItem(
                    false,
                    DynamicContentAnalyticsPageName.from(pageName),
                    StringUtils.nullSafe(panel.getTitle())
            );
            // The pager is driven by seriesShowtimesObservable, not the showtimes argument, so the
            // cells are decorated and paged from whatever states the source emits later.
            panel.setCellsPagerObservable(
                    seriesShowtimesObservable
                            .compose(DynamicContentTransformers.decorateToCells(programSearchResultItemCellDecorator))
                            .compose(DynamicContentTransformers.listStateDataToCellPager())
            );
            // panel was just created and is never null here, so this always returns a present
            // optional.
            return SCRATCHOptional.ofNullable(panel);
        }
    }
}
