/*
 * Static helpers shared by card-section mappers. One helper builds an error state whose only error
 * carries a section's data-not-available text. The other appends a vertical flow panel to a
 * caller's panel list, but only when there are items to show. The panel is built from the given
 * processor, decorator, title and display model and is filled with its items at once.
 */
package ca.evtara.fiberemote.core.card.mobile.mappers;

import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.ui.dynamic.cell.ItemsProcessor;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.VerticalCardSectionFlowPanelImpl;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.List;

public abstract class BaseCardSectionToPanelMapper {

    private static <T, R> VerticalCardSectionFlowPanelImpl<T, R> createVerticalPanel(ItemsProcessor<T, R> itemsProcessor,
            CellDecorator<R> cellDecorator,
            String title, FlowPanel.ItemType displayModel,
            List<T> channels) {
        // Items are pushed in right after construction, so the panel that is returned already
        // holds them.
        VerticalCardSectionFlowPanelImpl<T, R> flowPanel = new VerticalCardSectionFlowPanelImpl<T, R>(itemsProcessor, cellDecorator, title, displayModel, true);
        flowPanel.onItemsReceived(channels);
        return flowPanel;
    }

    protected static <T extends CardSection> SCRATCHStateData<Page> getDataNotAvailableErrorPage(T cardSection) {
        // Builds a single error with code 1 and the section's own unavailable text. The page data
        // is null, so callers get an error state that carries no page.
        return SCRATCHStateData.createWithErrors(TiCollectionsUtils.<SCRATCHOperationError>listOf(new SCRATCHError(1, cardSection.getDataNotAvailableText())), null);
    }

    protected static <T, R> void addVerticalPanel(ItemsProcessor<T, R> itemsProcessor, CellDecorator<R> cellDecorator, List<Panel> panels,
            String title, FlowPanel.ItemType displayModel, List<T> channels) {
        // An empty list adds nothing, so no empty panel is appended. The channels argument must
        // not be null, because isEmpty is called on it directly.
        if (!channels.isEmpty()) {
            panels.add(createVerticalPanel(itemsProcessor, cellDecorator, title, displayModel, channels));
        }
    }


}
