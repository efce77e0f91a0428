package ca.evtara.fiberemote.core.ui.dynamic.panel.impl;

import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.ItemsProcessor;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.PagerAdapterFromList;
import ca.evtara.fiberemote.core.ui.dynamic.panel.CardSectionFlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;

import java.util.List;

/**
 * HorizontalCardSectionFlowPanel that applies transformations to an input list of data into Cells to feed to its onCellsPager
 * The transformations of this class are:
 * ItemsProcessor : transforms T into R
 * CellDecorator : transforms R into Cell
 *
 */
public class HorizontalCardSectionFlowPanelImpl<T, R> extends HorizontalFlowPanelImpl implements CardSectionFlowPanel<T> {

    private final ItemsProcessor<T, R> itemsProcessor;
    private final CellDecorator<R> cellDecorator;

    /**
     * The title and item type are set up front. The panel has no cells until onItemsReceived runs.
     */
    public HorizontalCardSectionFlowPanelImpl(ItemsProcessor<T, R> itemsProcessor, CellDecorator<R> cellDecorator, String title, FlowPanel.ItemType itemType) {
        this.itemsProcessor = itemsProcessor;
        this.cellDecorator = cellDecorator;
        this.setTitle(title);
        this.setItemType(itemType);
    }

    @Override
    public void onItemsReceived(List<T> items) {
        // transform from T data to R data
        List<R> processedItems = this.itemsProcessor.processItems(items);

        // transform from R data to Cells and create a pager from the resulting list of Cells once they are created
        cellDecorator.createCellsFromList(processedItems, new DecoratedCellCallback<>(this));
    }

    /**
     * The panel is handed to the base callback and given back as source in onCellsCreated, so this
     * class keeps no reference of its own.
     */
    private static class DecoratedCellCallback<T, R> extends CellDecorator.CellCreatedCallbackWithWeakParent<HorizontalCardSectionFlowPanelImpl<T, R>> {

        private DecoratedCellCallback(HorizontalCardSectionFlowPanelImpl<T, R> flowPanel) {
            super(flowPanel);
        }

        @Override
        protected void onCellsCreated(List<Cell> cells, HorizontalCardSectionFlowPanelImpl<T, R> source) {
            // Each batch becomes a fixed list pager, and cells from earlier batches are not kept.
            Pager<Cell> pager = PagerAdapterFromList.createWithList(cells);
            source.setCellsPager(pager);
        }
    }
}
