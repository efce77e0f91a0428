/*
 * Tracks selection over the cells of a panels pager. The current pager, swappable at any time, is
 * expanded into its panel list, and each panel's cell pager into a cell list. The cell lists are
 * combined and flattened into selectable items. A second stage combines every item's isSelected
 * flag into the list of selected items, and both outputs are shared. Selection mode starts
 * DISABLED, and any call that sets DISABLED resets all isSelected subjects through the factory.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHSwitchObservable;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.page.PagerAdapterToColdObservableList;
import ca.evtara.fiberemote.core.ui.dynamic.page.SelectableContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.page.SelectionService;
import ca.evtara.fiberemote.core.ui.dynamic.page.SelectionServiceObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.VerticalFlowPanel;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectionServiceImpl implements SelectionService
{
    private final SCRATCHBehaviorSubject<SelectionMode> selectionMode = SCRATCHObservables.behaviorSubject(SelectionMode.DISABLED);
    /**
     * Holds the pager source; setPanelsPager swaps it, and the output below follows the current
     * delegate.
     */
    private final SCRATCHSwitchObservable<Pager<Panel>> panelsPager = new SCRATCHSwitchObservable<Pager<Panel>>();

    /**
     * The factory gets the same mode subject that setSelectionMode drives, and it is the object
     * whose isSelected subjects are reset.
     */
    private final SelectionServiceObservableFactory observableFactory = new SelectionServiceObservableFactoryImpl(selectionMode);

    private final SCRATCHObservable<List<SelectableContentItem>> selectableContentItems;
    private final SCRATCHObservable<List<SelectableContentItem>> selectedContentItems;

    public SelectionServiceImpl()
    {
        // Each stage uses switchMap, so a new pager or panel list replaces the work built for the
        // previous one. share() lets getSelectableContentItems and the selected stage reuse one
        // chain.
        selectableContentItems = panelsPager.output()
                .switchMap(new PanelPagerToPanelListMapper())
                .switchMap(new PanelListToCellListMapper())
                .map(new CellsListToSelectableContentItemsMapper())
                .share();

        // Recomputed from scratch for every new selectable list; flag changes within a list only
        // re-filter that same list.
        selectedContentItems = selectableContentItems
                .switchMap(new SelectableContentItemToSelectedContentItemsMapper())
                .share();
    }

    @Override
    public void setSelectionMode(SelectionMode newSelectionMode)
    {
        // The mode emits only on a real change, but the reset below runs on every DISABLED call,
        // even when the mode was already DISABLED.
        selectionMode.notifyEventIfChanged(newSelectionMode);
        if (newSelectionMode == SelectionMode.DISABLED)
        {
            observableFactory.resetAllIsSelectedBehaviorSubjects();
        }
    }

    @Override
    public void setPanelsPager(SCRATCHObservable<Pager<Panel>> pager)
    {
        panelsPager.setDelegate(pager);
    }

    public SelectionServiceObservableFactory getObservableFactory()
    {
        return observableFactory;
    }

    public SCRATCHObservable<List<SelectableContentItem>> getSelectableContentItems()
    {
        return selectableContentItems;
    }

    public SCRATCHObservable<List<SelectableContentItem>> getSelectedContentItems()
    {
        return selectedContentItems;
    }

    public SCRATCHObservable<SelectionMode> selectionMode()
    {
        return selectionMode;
    }

    private static class SelectableContentItemToSelectedContentItemsMapper implements SCRATCHFunction<List<SelectableContentItem>, SCRATCHObservable<List<SelectableContentItem>>>
    {

        @Override
        public SCRATCHObservable<List<SelectableContentItem>> apply(List<SelectableContentItem> selectableContentItemList)
        {
            // Flags are collected in item order, so flag i always belongs to item i of the same
            // list.
            List<SCRATCHObservable<Boolean>> flags = new ArrayList<SCRATCHObservable<Boolean>>();
            for (SelectableContentItem selectableContentItem : selectableContentItemList)
            {
                flags.add(selectableContentItem.isSelected());
            }

            final SCRATCHStronglyTypedCombinedLatestObservableWorkaround<Boolean> isSelected = new SCRATCHStronglyTypedCombinedLatestObservableWorkaround<Boolean>(flags);

            return isSelected.map(new SelectableContentItemsToSelectedContentItemsMapper(selectableContentItemList));
        }

        private static class SelectableContentItemsToSelectedContentItemsMapper implements SCRATCHFunction<List<Boolean>, List<SelectableContentItem>>
        {
            private final List<SelectableContentItem> selectableContentItems;

            public SelectableContentItemsToSelectedContentItemsMapper(List<SelectableContentItem> selectableContentItems)
            {
                this.selectableContentItems = selectableContentItems;
            }

            @Override
            public List<SelectableContentItem> apply(List<Boolean> areSelectedFlags)
            {
                List<SelectableContentItem> selectedContentItems = new ArrayList<SelectableContentItem>();
                int areSelectedFlagsSize = areSelectedFlags.size();
                // Example: flags true, false, true over items a, b, c give a, c.
                for (int i = 0; i < areSelectedFlagsSize; i++)
                {
                    if (areSelectedFlags.get(i))
                    {
                        selectedContentItems.add(selectableContentItems.get(i));
                    }
                }
                return selectedContentItems;
            }
        }
    }

    private static class PanelPagerToPanelListMapper implements SCRATCHFunction<Pager<Panel>, SCRATCHObservable<List<Panel>>>
    {
        @Override
        public SCRATCHObservable<List<Panel>> apply(Pager<Panel> panelPager)
        {
            return new PagerAdapterToColdObservableList<Panel>(panelPager);
        }
    }

    private static class PanelListToCellListMapper implements SCRATCHFunction<List<Panel>, SCRATCHObservable<List<List<Cell>>>>
    {
        @Override
        public SCRATCHObservable<List<List<Cell>>> apply(List<Panel> value)
        {
            final List<SCRATCHObservable<List<Cell>>> panelCells = new ArrayList<SCRATCHObservable<List<Cell>>>();
            for (Panel panel : value)
            {
                // Every panel must be a VerticalFlowPanel; any other type throws inside the mapper
                // with both class names in the message.
                if (!(panel instanceof VerticalFlowPanel))
                {
                    throw new IllegalArgumentException("panel wrong type was : " + panel.getClass() + " expected type : " + VerticalFlowPanel.class);
                }
                FlowPanel flowPanel = (VerticalFlowPanel) panel;
                SCRATCHObservable<Pager<Cell>> cellPager = flowPanel.onCellsPagerUpdated();
                PagerAdapterToColdObservableList<Cell> cellPagerAdapterToList = new PagerAdapterToColdObservableList<Cell>(cellPager);
                panelCells.add(cellPagerAdapterToList);
            }

            // Combines the per-panel cell lists into one list of lists, in panel order.
            final SCRATCHStronglyTypedCombinedLatestObservableWorkaround<List<Cell>> cellListRx = new SCRATCHStronglyTypedCombinedLatestObservableWorkaround<List<Cell>>(panelCells);

            return cellListRx;
        }
    }

    private static class CellsListToSelectableContentItemsMapper implements SCRATCHFunction<List<List<Cell>>, List<SelectableContentItem>>
    {
        @Override
        public List<SelectableContentItem> apply(List<List<Cell>> cellLists)
        {

            // Flattened in panel order and then cell order, which is the index order the flag
            // mapper relies on.
            List<SelectableContentItem> selectableContentItemList = new ArrayList<SelectableContentItem>();

            for (List<Cell> cellList : cellLists)
            {
                for (Cell cell : cellList)
                {
                    // Every cell must also be a SelectableContentItem; any other cell throws with
                    // its class name.
                    if (!(cell instanceof SelectableContentItem))
                    {
                        throw new IllegalArgumentException("cell wrong type was : " + cell.getClass() + " expected type : " + SelectableContentItem.class);
                    }

                    SelectableContentItem selectable = (SelectableContentItem) cell;
                    selectableContentItemList.add(selectable);
                }
            }

            return selectableContentItemList;
        }
    }
}
