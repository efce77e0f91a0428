/*
 * Vertical card-section panel that turns each received list of items into cells. Items go through
 * the ItemsProcessor, the CellDecorator builds cells from the result, and its callback installs a
 * list-backed pager on the panel. The title, item type and row layout are fixed by the
 * constructor.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel.impl;

import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.ItemsProcessor;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.PagerAdapterFromList;
import ca.evtara.fiberemote.core.ui.dynamic.panel.CardSectionFlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;

import java.util.List;

public class VerticalCardSectionFlowPanelImpl<T, R> extends VerticalFlowPanelImpl implements CardSectionFlowPanel<T>
{
    private final ItemsProcessor<T, R> itemsProcessor;
    private final CellDecorator<R> cellDecorator;

    /**
     * The implicit super() call uses VerticalFlowPanelImpl's no-argument constructor, so this
     * panel is always available and never premium-hidden.
     */
    public VerticalCardSectionFlowPanelImpl(ItemsProcessor<T, R> itemsProcessor, CellDecorator<R> cellDecorator, String title, FlowPanel.ItemType itemType, boolean useCellListLayout)
    {
        this.itemsProcessor = itemsProcessor;
        this.cellDecorator = cellDecorator;
        setUseRowLayout(useCellListLayout);
        setTitle(title);
        setItemType(itemType);
    }

    @Override
    public void onItemsReceived(List<T> items)
    {
        List<R> processedItems = itemsProcessor.processItems(items);
        // The pager is set only when the decorator calls back, and each later list replaces it.
        cellDecorator.createCellsFromList(processedItems, new DecoratedCellCallback<T, R>(this));
    }

    /**
     * Static callback; the base class passes the panel to onCellsCreated rather than this class
     * keeping it in a field.
     */
    private static class DecoratedCellCallback<T, R> extends CellDecorator.CellCreatedCallbackWithWeakParent<VerticalCardSectionFlowPanelImpl<T, R>>
    {
        private DecoratedCellCallback(VerticalCardSectionFlowPanelImpl<T, R> parent)
        {
            super(parent);
        }

        @Override
        protected void onCellsCreated(List<Cell> list, VerticalCardSectionFlowPanelImpl<T, R> parent)
        {
            parent.setCellsPager(PagerAdapterFromList.createWithList(list));
        }
    }
}
