/*
 * Turns the cells of continue-enjoying panels into selectable VOD items. decorate installs a
 * cell-pager transformer on each VerticalFlowPanelImpl. For every pager that arrives, the
 * transformer loads its cells as a list and resizes the selection factory's per-position subjects
 * to the cell count. It then wraps each VodAssetContentItem with the subject at its index and the
 * shared selection-mode stream, and emits an in-memory pager of the wrapped cells.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.SelectableVodContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodAssetContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.page.PagerAdapterToColdObservableList;
import ca.evtara.fiberemote.core.ui.dynamic.page.PanelsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.page.SelectionService;
import ca.evtara.fiberemote.core.ui.dynamic.page.SelectionServiceObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.VerticalFlowPanelImpl;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class ContinueEnjoyingVodAssetPanelsPagerDecorator implements PanelsPagerDecorator
{
    private final SelectionServiceObservableFactory selectionServiceObservableFactory;

    public ContinueEnjoyingVodAssetPanelsPagerDecorator(SelectionServiceObservableFactory selectionServiceObservableFactory)
    {
        this.selectionServiceObservableFactory = selectionServiceObservableFactory;
    }

    /**
     * A null list is returned as null. Otherwise the same list is returned after its panels are
     * changed in place. Any panel that is not a VerticalFlowPanelImpl throws
     * IllegalArgumentException, which can leave earlier panels already decorated.
     */
    @Override
    public List<Panel> decorate(final List<Panel> baseActualPagers, final Set<Feature> features)
    {
        if (baseActualPagers != null)
        {
            for (Panel decoratedPanel : baseActualPagers)
            {
                if (decoratedPanel instanceof VerticalFlowPanelImpl)
                {
                    VerticalFlowPanelImpl verticalFlowPanel = (VerticalFlowPanelImpl) decoratedPanel;
                    verticalFlowPanel.setCellsPagerTransformer(new SelectableContinueEnjoyingVodAssetCellTransformer(this.selectionServiceObservableFactory));
                }
                else
                {
                    throw new IllegalArgumentException("decoratedPanel wrong type was : "
                                                       + decoratedPanel.getClass() + " expected type : "
                                                       + VerticalFlowPanelImpl.class);
                }
            }
        }
        return baseActualPagers;
    }

    private static class SelectableContinueEnjoyingVodAssetCellTransformer implements
            SCRATCHObservableTransformer<Pager<Cell>, Pager<Cell>>
    {
        private final SelectionServiceObservableFactory selectionServiceObservableFactory;

        public SelectableContinueEnjoyingVodAssetCellTransformer(SelectionServiceObservableFactory selectionServiceObservableFactory)
        {
            this.selectionServiceObservableFactory = selectionServiceObservableFactory;
        }

        @Override
        public SCRATCHObservable<Pager<Cell>> apply(SCRATCHObservable<Pager<Cell>> originalCellPagerObservable)
        {
            // Fetched once per transformed stream, so every wrapped item in every pager shares the
            // same selection-mode observable.
            final SCRATCHObservable<SelectionService.SelectionMode> selectionModeObservable = this.selectionServiceObservableFactory.getSelectionModeObservable();

            // switchMap drops the list load of the previous pager as soon as a new pager arrives,
            // so only the newest cells get wrapped.
            return originalCellPagerObservable.switchMap(new SCRATCHFunction<Pager<Cell>, SCRATCHObservable<Pager<Cell>>>()
            {
                @Override
                public SCRATCHObservable<Pager<Cell>> apply(Pager<Cell> originalCellPager)
                {
                    // Adapts the pager to a cold list observable, so the wrapping below runs on
                    // the full cell list each time it emits.
                    return new PagerAdapterToColdObservableList<Cell>(originalCellPager).map(new SCRATCHFunction<List<Cell>, Pager<Cell>>()
                    {
                        @Override
                        public Pager<Cell> apply(List<Cell> cellList)
                        {
                            int count = cellList.size();
                            List<Cell> selectableContentItems = new ArrayList<Cell>(count);
                            // Resized before the loop so getIsSelectedBehaviorSubject(i) has an
                            // entry for every index from 0 to count-1.
                            selectionServiceObservableFactory.resizeIsSelectedBehaviorSubjectList(count);
                            for (int i = 0; i < count; i++)
                            {
                                Cell baseContentItem = cellList.get(i);

                                if (baseContentItem instanceof VodAssetContentItem)
                                {
                                    VodAssetContentItem vodAssetContentItem = (VodAssetContentItem) baseContentItem;
                                    // Selection state is tied to position. The item at index i
                                    // shares subject i, so if the list reloads in a different
                                    // order, the selected flags stay with the positions rather
                                    // than the assets.
                                    SCRATCHBehaviorSubject<Boolean> isSelectedBehaviorSubject = selectionServiceObservableFactory.getIsSelectedBehaviorSubject(i);
                                    SelectableVodContentItem selectableVodContentItem = new SelectableVodContentItem(vodAssetContentItem,
                                                                                                                     selectionModeObservable,
                                                                                                                     isSelectedBehaviorSubject);
                                    selectableContentItems.add(selectableVodContentItem);
                                }
                                else
                                {
                                    // Any non-VOD cell throws IllegalArgumentException, which
                                    // aborts the whole pager.
                                    throw new IllegalArgumentException("item wrong type was : " + baseContentItem.getClass() + " expected type : " + VodAssetContentItem.class);
                                }
                            }
                            // The wrapped cells are exposed as a pager whose size equals the list
                            // length.
                            return new PagerAdapterFromList<Cell>(selectableContentItems, selectableContentItems.size());
                        }
                    });
                }
            }).startWith(Pager.NoPager.<Cell>sharedInstance());
        }
    }
}
