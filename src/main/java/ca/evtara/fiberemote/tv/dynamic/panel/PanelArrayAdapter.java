/*
 * Supplies the ordered panel rows to a leanback browse list. setData converts panels to rows
 * through the factory and diffs the new list against the current one with SCRATCHDiffUtil. It then
 * swaps in the new list before dispatching the diff, so the notify calls made through the
 * SCRATCHListUpdateCallback methods already see the new size and contents. noMorePanel strips
 * loading placeholders in place, and every get call also emits the requested position on
 * itemGetObservable.
 */
package ca.evtara.fiberemote.tv.dynamic.panel;

import android.content.res.Resources;

import androidx.annotation.Nullable;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;

import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.dynamic.page.panel.dynamicitem.model.LoadingDynamicItem;
import ca.evtara.fiberemote.dynamic.page.panel.model.LoadingRowPanel;
import ca.evtara.fiberemote.dynamic.page.panel.model.SingleRowPanel;
import ca.evtara.fiberemote.tv.BrowseMenuTransition;
import ca.evtara.fiberemote.uitree.UITreeQueue;

import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.dralanor.scratch.core.tuples.SCRATCHPair;
import com.dralanor.scratch.core.util.SCRATCHDiffUtil;
import com.dralanor.scratch.core.util.SCRATCHListUpdateCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PanelArrayAdapter extends ObjectAdapter implements SCRATCHListUpdateCallback {

    private final PanelListRowFactory panelListRowFactory;
    /**
     * The current rows: setData replaces this list wholesale, and removeLoadingPanelAndCells edits
     * it in place.
     */
    private List<PanelRow> panels = new ArrayList<>();

    /**
     * Emits each position read through get, letting observers learn which rows the list has asked
     * for.
     */
    private final SCRATCHBehaviorSubject<Integer> itemGetObservable = SCRATCHObservables.behaviorSubject();

    //region Constructors

    /**
     * @param masterSubscriptionManager the subscription manager given to the panel presenter selector
     * @param panelListRowFactory class responsible for converting {@link Panel} to {@link PanelRow} objects
     * @param scratchOperationQueue optional operation queue
     */
    public PanelArrayAdapter(SCRATCHSubscriptionManager masterSubscriptionManager,
                      Resources resources,
                      PanelListRowFactory panelListRowFactory,
                      SCRATCHObservable<BrowseMenuTransition> browseMenuTransition,
                      @Nullable SCRATCHOperationQueue scratchOperationQueue,
                      SCRATCHTimerFactory scheduler,
                      RowHeaderPresenter rowHeaderPresenter,
                      ImageFlowBinder imageFlowBinder,
                      Presenter panelItemPresenter,
                      UITreeQueue parentQueue) {
        // The selector receives all the UI dependencies and decides which presenter draws each
        // row.
        super(new PanelPresenterSelector(masterSubscriptionManager,
                                         resources,
                                         browseMenuTransition,
                                         scratchOperationQueue,
                                         scheduler,
                                         rowHeaderPresenter,
                                         imageFlowBinder,
                                         panelItemPresenter,
                                         parentQueue));
        this.panelListRowFactory = panelListRowFactory;
    }

    /**
     * Same as the other constructor, without an operation queue.
     */
    public PanelArrayAdapter(SCRATCHSubscriptionManager masterSubscriptionManager,
                             Resources resources,
                             PanelListRowFactory panelListRowFactory,
                             SCRATCHObservable<BrowseMenuTransition> browseMenuTransition,
                             SCRATCHTimerFactory scheduler,
                             RowHeaderPresenter rowHeaderPresenter,
                             ImageFlowBinder imageFlowBinder,
                             Presenter panelItemPresenter,
                             UITreeQueue parentQueue) {
        // Delegates with a null operation queue, which the main constructor accepts as optional.
        this(masterSubscriptionManager,
             resources,
             panelListRowFactory,
             browseMenuTransition,
             null,
             scheduler,
             rowHeaderPresenter,
             imageFlowBinder,
             panelItemPresenter,
             parentQueue);
    }

    //endregion

    //region Public methods

    public synchronized void setData(List<Panel> panels) {
        // Panels for which the factory returns null are dropped, so the row list can be shorter
        // than the input; for example, three panels with a null result for the second give two
        // rows.
        List<PanelRow> panelRows = wrapPanels(panels);
        PanelListRowDiffCallback panelListRowDiffCallback = new PanelListRowDiffCallback(this.panels, panelRows);
        SCRATCHDiffUtil.DiffResult diffResult = SCRATCHDiffUtil.calculateDiff(panelListRowDiffCallback);
        // The list is swapped before dispatch because observers reacting to an insert or change
        // call size and get, which must already reflect the new rows.
        this.panels = panelRows;
        diffResult.dispatchUpdatesTo(this);
    }

    private List<PanelRow> wrapPanels(List<Panel> panels) {
        // The input size is an upper bound, since skipped panels only shrink the result.
        List<PanelRow> panelRows = new ArrayList<>(panels.size());
        for (Panel panel : panels) {
            PanelRow panelRow = panelListRowFactory.createFromPanel(panel);
            if (panelRow != null) {
                panelRows.add(panelRow);
            }
        }
        return panelRows;
    }

    public void clear() {
        // Diffing against an empty list reports every current row as removed through onRemoved.
        setData(Collections.<Panel>emptyList());
    }

    public void noMorePanel() {
        removeLoadingPanelAndCells();
    }

    //region Private methods

    private void removeLoadingPanelAndCells() {
        // Walks backwards so removing index i does not shift rows not yet visited; with rows [A,
        // Loading, B, Loading], index 3 is removed first, then index 1, and each onRemoved
        // position matches the list at that moment.
        for (int i = panels.size() - 1; i >= 0; i--) {
            PanelRow panelRow = panels.get(i);
            Panel panel = panelRow.getPanel();
            if (panel instanceof LoadingRowPanel) {
                panels.remove(i);
                onRemoved(i, 1);
            } else if (panel instanceof SingleRowPanel) {
                // Cell removal acts on the list getCells returns; the row keeps its position, so
                // no adapter notification is sent for it.
                List<SCRATCHPair<Cell, Integer>> scratchPairs = ((SingleRowPanel) panel).getCells();
                // Also iterates backwards so removals do not skip the cell that slides into index
                // j.
                for (int j = scratchPairs.size() - 1; j >= 0; j--) {
                    Cell cell = scratchPairs.get(j).value0;
                    if (cell instanceof LoadingDynamicItem) {
                        scratchPairs.remove(j);
                    }
                }
            }
        }
    }

    //endregion

    //endregion

    //region @Override

    @Override
    public int size() {
        return panels.size();
    }

    @Override
    public Object get(int position) {
        // The position is emitted before the row is returned, so every read is reported, including
        // reads made during layout.
        itemGetObservable.notifyEvent(position);
        return panels.get(position);
    }

    //endregion


    //region SCRATCHListUpdateCallback

    @Override
    public void onInserted(int positionStart, int itemCount) {
        // Each diff callback forwards directly to the matching leanback notification.
        notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onRemoved(int positionStart, int itemCount) {
        notifyItemRangeRemoved(positionStart, itemCount);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        // A move is reported as a full data change rather than a positional move, so observers
        // refresh every row.
        notifyChanged();
    }

    @Override
    public void onChanged(int positionStart, int itemCount, Object payload) {
        // The diff payload is dropped; observers get only the changed range.
        notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public boolean isImmediateNotifySupported() {
        // Declares that changes are notified as they happen, which matches each diff callback
        // forwarding straight to a notify call.
        return true;
    }

    public SCRATCHObservable<Integer> itemGetObservable() {
        return itemGetObservable;
    }

    //endregion
}
