/*
 * Collects panels as they arrive and publishes, through newPanelListEvent, the flat list of
 * visible panels to show, with each VerticalFlowPanel replaced by row panels cut from the cells
 * received so far. Each vertical panel gets a PagerList keyed by the hash of its id. New or
 * invalidated pages are merged into a per-panel cell list on a serial queue, with a trailing
 * loading item while more pages remain. After each change, a combine-latest over every panel's
 * visibility is rebuilt and turned into the panel list. prefetch and nextForPanel drive paging,
 * and cancel tears the subscriptions down.
 */
package ca.evtara.fiberemote.dynamic.util;

import android.util.LongSparseArray;

import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.page.PagerList;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.VerticalFlowPanel;
import ca.evtara.fiberemote.dynamic.page.panel.dynamicitem.model.LoadingDynamicItem;
import ca.evtara.fiberemote.dynamic.page.panel.model.LoadingRowPanel;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNormalQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AsynchronousPanelReceptionManager implements SCRATCHCancelable {

    private final SCRATCHSerialQueue serialQueue;
    private final SCRATCHOperationQueue operationQueue;
    /**
     * Copy-on-write, so the loop in notifyListenerWithNewPanels works on a snapshot even if a
     * panel is added meanwhile.
     */
    private final List<Panel> panels = new CopyOnWriteArrayList<>();
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Keyed by getPanelId. Each list holds the accumulated cells plus at most one trailing
     * LoadingDynamicItem.
     */
    private final LongSparseArray<List<Cell>> verticalSections = new LongSparseArray<>();
    private final LongSparseArray<PagerList<Cell>> sectionPagers = new LongSparseArray<>();
    /**
     * The current combination and its subscription. Both are replaced on every notify, and the old
     * token is cancelled first.
     */
    private SCRATCHObservableCombineLatest currentCombinedVisibleObservables;
    private SCRATCHObservableToken currentCombinedVisibleObservablesSubscriptionToken;
    /**
     * Behavior subject, so it keeps the last result, which prefetch reads back.
     */
    private final SCRATCHBehaviorSubject<SCRATCHStateData<List<Panel>>> newPanelListEvent = SCRATCHObservables.behaviorSubject();
    private final VerticalFlowPanelSplitter panelSplitter;

    public AsynchronousPanelReceptionManager(VerticalFlowPanelSplitter panelSplitter, SCRATCHOperationQueue operationQueue) {
        this.panelSplitter = panelSplitter;
        this.serialQueue = new SCRATCHSerialQueue(operationQueue);
        this.operationQueue = operationQueue;
    }

    /**
     * A null panel is not stored, but it still reaches the processNow branch and can trigger a
     * republish. Vertical panels are always published through their pager whatever processNow
     * says. Other panels appear only once some later notify runs, unless processNow is true.
     */
    public synchronized void receivedNewPanel(final Panel panel, boolean processNow) {
        if (panel != null) {
            panels.add(panel);
        }

        if (panel instanceof VerticalFlowPanel) {
            VerticalFlowPanel panel1 = (VerticalFlowPanel) panel;
            final PagerList<Cell> newPager = new PagerList<>(operationQueue, panel1.onCellsPagerUpdated(), panel1.getTitle());

            // An invalidation rebuilds this panel's cell list from the pager's current items
            // instead of appending to the old list.
            newPager.onListInvalidated().subscribe(subscriptionManager,
                    invalidatedPager -> processNewCells(invalidatedPager.getItems(), panel, invalidatedPager, true));
            // Keyed by the id's hash, so a later panel whose id hashes the same replaces the
            // earlier pager in this map.
            sectionPagers.put(getPanelId(panel), newPager);
            newPager.onNewItemsEvent().subscribe(subscriptionManager,
                    cellPage -> processNewCells(cellPage.getItems(), panel, cellPage.getPagerList(), false));

            // Both attach tokens go to the subscription manager, so cancel detaches the pager and
            // the panel.
            subscriptionManager.add(newPager.attach());
            subscriptionManager.add(panel1.attach());

            // An empty pager is processed at once, so the section gets its cell list, with a
            // loading item if the pager reports more, before any page arrives.
            if (newPager.getItems().isEmpty()) {
                processNewCells(newPager.getItems(), panel, newPager, false);
            }
        } else if (processNow) {
            notifyListenerWithNewPanels();
        }
    }

    private void processNewCells(final List<? extends Cell> newCells, final Panel panel, final PagerList<?> pager, final boolean isListInvalidation) {
        // The serial queue applies merges one at a time in arrival order. They also lock the same
        // monitor as receivedNewPanel and notify, so the maps are never changed concurrently.
        serialQueue.add(new SCRATCHNormalQueueTask() {
            @Override
            public void run() {
                synchronized (AsynchronousPanelReceptionManager.this) {
                List<Cell> cells = null;

                // On invalidation the old list is skipped and a fresh one replaces it under the
                // same key.
                if (!isListInvalidation) {
                    cells = verticalSections.get(getPanelId(panel));
                }

                if (cells == null) {
                    cells = new ArrayList<>();
                    verticalSections.put(getPanelId(panel), cells);
                }

                // Walks backwards so that a removal never shifts an index still to be visited. For
                // example, [a, b, L] plus new [c, d] becomes [a, b, c, d], then gains L again only
                // if the pager has more.
                for (int loadingCellIndex = cells.size() - 1; loadingCellIndex >= 0; loadingCellIndex--) {
                    if (cells.get(loadingCellIndex) instanceof LoadingDynamicItem) {
                        cells.remove(loadingCellIndex);
                    }
                }

                cells.addAll(newCells);
                // The loading item carries the pager and is added only while the pager reports
                // more pages, so a fully loaded section ends with a real cell.
                if (pager.hasNext()) {
                    cells.add(new LoadingDynamicItem(pager));
                }

                notifyListenerWithNewPanels();
                }
            }
        });
    }

    private synchronized void notifyListenerWithNewPanels() {
        SCRATCHObservableCombineLatest.Builder builder = SCRATCHObservableCombineLatest.builder();

        for (Panel panel : panels) {
            builder.append(
                    new SCRATCHObservableCombinePair<>(
                            SCRATCHObservables.just(panel),
                            panel.isVisible()));
        }

        // The previous subscription is cancelled before the rebuild, so only the latest
        // combination can emit panel lists.
        SCRATCHCancelableUtil.safeCancel(currentCombinedVisibleObservablesSubscriptionToken);
        currentCombinedVisibleObservables = builder.build();
        currentCombinedVisibleObservablesSubscriptionToken = currentCombinedVisibleObservables.subscribe((token, value) -> {
            // Runs on the first combined value and again whenever any panel's visibility changes,
            // each time recomputing the whole list.
            newPanelListEvent.notifyEventIfChanged(SCRATCHStateData.createSuccess(getNewPanels(value)));
        });
    }

    /**
     * The pairs come in the order panels were received, since notify appends them in that order.
     */
    private synchronized List<Panel> getNewPanels(Object[] pairs) {
        List<Panel> resultPanels = new ArrayList<>();

        for (final Object pairObject : pairs) {
            SCRATCHObservableCombinePair.PairValue pair = (SCRATCHObservableCombinePair.PairValue) pairObject;
            boolean isVisible = (Boolean) pair.second();
            Panel panel = (Panel) pair.first();

            if (isVisible) {
                if (panel instanceof VerticalFlowPanel) {
                    VerticalFlowPanel verticalFlowPanel = (VerticalFlowPanel) panel;
                    List<Cell> verticalSectionCells = verticalSections.get(getPanelId(panel));
                    // A section with no processed cells yet is passed as an empty list.
                    List<Panel> panelsList = panelSplitter.createSingleRowUIPanels(SCRATCHCollectionUtils.nullSafe(verticalSectionCells), verticalFlowPanel);
                    resultPanels.addAll(panelsList);

                    // Stops after the first section whose rows end in a loading row. For example,
                    // with a partly loaded vertical panel A followed by panel B, only A's rows are
                    // published, and B appears once A is fully loaded.
                    if (!panelsList.isEmpty() && panelsList.get(panelsList.size() - 1) instanceof LoadingRowPanel) {
                        break;
                    }
                } else {
                    resultPanels.add(panel);
                }
            }
        }

        return resultPanels;
    }

    /**
     * Keys are hashes of the id string, so two ids with equal hashes share one map slot.
     */
    private static long getPanelId(Panel panel) {
        return panel.getId().hashCode();
    }

    /**
     * Panels without a registered pager, including non-vertical ones, are ignored.
     */
    public void nextForPanel(Panel panel) {
        if (panel != null) {
            PagerList<Cell> pager = sectionPagers.get(getPanelId(panel));

            if (pager != null) {
                pager.next();
            }
        }
    }

    /**
     * Scans only the visible window, capped at the list size, and triggers at most one load: the
     * first LoadingRowPanel found. Nothing happens until a successful list has been published.
     */
    public void prefetch(int firstVisibleIndex, int visibleItemCount) {
        if (!newPanelListEvent.getLastResult().isSuccess()) {
            return;
        }

        List<Panel> data = newPanelListEvent.getLastResult().getNonNullData();

        for (int itemIndex = firstVisibleIndex; itemIndex < firstVisibleIndex + visibleItemCount && itemIndex < data.size(); itemIndex += 1) {
            Panel panel = data.get(itemIndex);

            if (panel instanceof LoadingRowPanel) {
                ((LoadingRowPanel) panel).loadNextCells();
                break;
            }
        }
    }

    @Override
    public void cancel() {
        currentCombinedVisibleObservables = null;
        SCRATCHCancelableUtil.safeCancel(currentCombinedVisibleObservablesSubscriptionToken);
        // Detaches every pager and panel attached in receivedNewPanel and drops the subscriptions
        // to pager events.
        subscriptionManager.cancel();
        panels.clear();
    }

    public SCRATCHObservable<SCRATCHStateData<List<Panel>>> newPanelListEvent() {
        return newPanelListEvent;
    }

}
