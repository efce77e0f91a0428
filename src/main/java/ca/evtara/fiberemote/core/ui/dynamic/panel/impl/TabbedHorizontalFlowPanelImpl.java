/*
 * Horizontal flow panel with a tabbed header whose cells come from whichever tab its MetaSelector
 * has selected. Each selected item is treated as a lazy-load item. Its load() stream supplies a
 * list of T, which the ItemsProcessor turns into a list of R, wrapped as state data for the cells
 * data source. Changing the selection moves the content to the new tab's load stream. The
 * accessible description joins the base description with the selector's label.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel.impl;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSelector;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.ItemsProcessor;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.FlowPanelCellsDataSourceFromObservableStateList;
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.TabbedHorizontalFlowPanel;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * T is the item type each tab loads; R is the type after processing, which the cell decorator
 * consumes.
 */
public class TabbedHorizontalFlowPanelImpl<T, R> extends HorizontalFlowPanelImpl implements TabbedHorizontalFlowPanel
{
    /**
     * Starts as an empty list and is handed, together with the selector, to
     * MetaSelectorToFlowPanelTabsUtil.
     */
    private final AtomicReference<List<Object>> tabs = new AtomicReference<List<Object>>(Collections.emptyList());
    private final SCRATCHObservable<String> accessibleHintForSection;

    public TabbedHorizontalFlowPanelImpl(ItemsProcessor<T, R> itemsProcessor, CellDecorator<R> cellDecorator, CellsPagerDecorator cellsPagerDecorator, MetaSelector selector)
    {
        setSelector(SCRATCHObservables.just(selector));

        // switchMap follows only the load stream of the most recent selection, so the cells show
        // the content of the tab that is currently selected.
        SCRATCHObservable<List<T>> selectedContent = selector.selectedItem().map(new AsLazyLoadItem<T>()).switchMap(new LazyLoadSelectedContent<T>());
        setCellsDataSource(new TabbedHorizontalFlowPanelCellsDataSourceStateList<T, R>(cellDecorator, cellsPagerDecorator, selectedContent, itemsProcessor));

        this.accessibleHintForSection = selector.accessibleType();
        MetaSelectorToFlowPanelTabsUtil.convertMetaSelectorToFlowPanelTabs(selector, tabs);
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        // Builds a new combined stream on every call, pairing the base description with the label
        // of the current selector through the comma-joining mapper.
        return new SCRATCHObservableCombinePair<>(super.accessibleDescription(), selector().switchMap(new AsLabel())).map(Mappers.joinStringsPairWithCommaSeparator());
    }

    @Override
    public HorizontalFlowPanel.HeaderStyle getHeaderStyle()
    {
        return HorizontalFlowPanel.HeaderStyle.TABBED;
    }

    private static class TabbedHorizontalFlowPanelCellsDataSourceStateList<T, R> extends FlowPanelCellsDataSourceFromObservableStateList<R>
    {
        private final SCRATCHObservable<SCRATCHStateData<List<R>>> contentOutput;

        public TabbedHorizontalFlowPanelCellsDataSourceStateList(CellDecorator<R> cellDecorator, CellsPagerDecorator cellsPagerDecorator, SCRATCHObservable<List<T>> selectedContent, ItemsProcessor<T, R> itemsProcessor)
        {
            super(cellDecorator, cellsPagerDecorator);
            // Each list from the selected tab passes through the processor and is then converted
            // to state data. The result is shared among subscribers of listStateData.
            this.contentOutput = selectedContent.map(new ProcessItems<T, R>(itemsProcessor)).compose(SCRATCHTransformers.asStateData()).share();
        }

        @Override
        protected SCRATCHObservable<SCRATCHStateData<List<R>>> listStateData()
        {
            return this.contentOutput;
        }

        private static class ProcessItems<T, R> implements SCRATCHFunction<List<T>, List<R>>
        {
            private final ItemsProcessor<T, R> itemsProcessor;

            public ProcessItems(ItemsProcessor<T, R> itemsProcessor)
            {
                this.itemsProcessor = itemsProcessor;
            }

            @Override
            public List<R> apply(List<T> items)
            {
                return itemsProcessor.processItems(items);
            }
        }

    }

    /**
     * Turns the selected tab into its content stream by calling load() on it.
     */
    private static class LazyLoadSelectedContent<T> implements SCRATCHFunction<MetaSelector.LazyLoadItem<List<T>>, SCRATCHObservable<List<T>>>
    {
        @Override
        public SCRATCHObservable<List<T>> apply(MetaSelector.LazyLoadItem<List<T>> selected)
        {
            return selected.load();
        }
    }

    private static class AsLazyLoadItem<T> implements SCRATCHFunction<MetaSelector.Item, MetaSelector.LazyLoadItem<List<T>>>
    {
        @Override
        public MetaSelector.LazyLoadItem<List<T>> apply(MetaSelector.Item item)
        {
            // Unchecked cast: every item the selector emits must be a LazyLoadItem, or this throws
            // ClassCastException.
            return (MetaSelector.LazyLoadItem<List<T>>) item;
        }
    }

    private static class AsLabel implements SCRATCHFunction<MetaSelector, SCRATCHObservable<String>>
    {
        @Override
        public SCRATCHObservable<String> apply(MetaSelector selector)
        {
            // Exposes the selector's own label stream for accessibleDescription.
            return selector.label();
        }
    }

}
