/*
 * Binds a flow panel row to the cell pagers its panel publishes, loading each pager's pages into
 * the row's adapter and holding back pager swaps while the user is busy with the row. On bind,
 * doBind turns interaction and navigation events into an updatesAllowed flag. Each new pager waits
 * for that flag to be true, then goes to CellsPagerConsumer on the operation queue, or on the UI
 * queue when there is none. That consumer subscribes to the pager's page iterator and requests the
 * first page. PageDataConsumer then writes each received page into the adapter on the UI thread: a
 * pager's first page replaces the items through a unique-id diff, and later pages are appended.
 */
package ca.evtara.fiberemote.tv.dynamic.panel.flow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.RowPresenter;

import ca.evtara.fiberemote.AlwaysPostOnUiThreadDispatchQueue;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.DynamicItemUniqueId;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.dynamic.page.panel.dynamicitem.model.LoadingDynamicItem;
import ca.evtara.fiberemote.tv.dynamic.panel.PanelPresenter;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class FlowPanelPresenter<U extends FlowPanel, T extends FlowPanelListRow<U>> extends PanelPresenter<T> {
    /**
     * Holds no state, so one instance is shared by every row this presenter binds.
     */
    private static final DynamicItemDiffCallback diffCallback = new DynamicItemDiffCallback();

    private final SCRATCHDispatchQueue uiThreadDispatchQueue = AlwaysPostOnUiThreadDispatchQueue.INSTANCE;
    /**
     * When null, pager handling runs on the UI dispatch queue instead (see getExecutionQueue).
     */
    @Nullable
    private final SCRATCHOperationQueue operationQueue;

    public FlowPanelPresenter(SCRATCHSubscriptionManager subscriptionManager, int rowHeight, int panelType,
                              @Nullable SCRATCHOperationQueue operationQueue) {
        super(subscriptionManager, panelType);
        this.operationQueue = operationQueue;
        setRowHeight(rowHeight);
    }

    @Override
    protected void doBind(final RowPresenter.ViewHolder holder, final T flowPanelListRow, SCRATCHSubscriptionManager bindSubscriptionManager) {
        // Starts true, so the first pager a panel publishes is forwarded at once.
        final SCRATCHBehaviorSubject<Boolean> updatesAllowed = SCRATCHObservables.behaviorSubject(true);
        // Set to true by PageDataConsumer once a pager's first page is in the adapter; until then
        // interaction cannot block updates.
        final SCRATCHBehaviorSubject<Boolean> initialContentReceived = SCRATCHObservables.behaviorSubject(false);
        final AtomicBoolean hasInteracted = new AtomicBoolean(false);
        // Starts at bind time, so binding counts as a navigation for the three-second grace window
        // below.
        final AtomicLong lastNavigationMillis = new AtomicLong(System.currentTimeMillis());

        // Once content is shown, user interaction on the row holds back further row updates
        flowPanelListRow.onUserInteraction().subscribe(bindSubscriptionManager, unused -> {
            if (initialContentReceived.getLastResult()) {
                final long timeSinceLastNavigationMillis = System.currentTimeMillis() - lastNavigationMillis.get();
                // The first interaction within 3000 ms of a navigation does not block updates, but
                // any later one does; for example, a press 1000 ms after navigation leaves updates
                // allowed, and a second press blocks them, while a first press 5000 ms after
                // navigation blocks them immediately.
                if (hasInteracted.get() || timeSinceLastNavigationMillis > 3000) {
                    updatesAllowed.notifyEvent(false);
                }
                hasInteracted.set(true);
            }
        });
        // Updates are allowed again once no interaction has arrived for the preference's number of
        // seconds, since the debounce only emits after that quiet period.
        flowPanelListRow.onUserInteraction()
                .debounce(SCRATCHDuration.ofSeconds(EnvironmentFactory.currentEnvironment.provideApplicationPreferences().getInt(FonseApplicationPreferenceKeys.MENU_ALLOW_ROW_UPDATES_AFTER_USER_INTERACTION_DELAY_SECONDS)))
                .subscribe(bindSubscriptionManager, unused -> updatesAllowed.notifyEvent(true));

        // Only true events count; navigating lifts any block and restarts the grace window.
        flowPanelListRow.onUserNavigation().subscribe(bindSubscriptionManager, hasNavigated -> {
            if (hasNavigated) {
                updatesAllowed.notifyEvent(true);
                hasInteracted.set(false);
                lastNavigationMillis.set(System.currentTimeMillis());
            }
        });

        subscribeToCellsPagerUpdated(flowPanelListRow, updatesAllowed, initialContentReceived, bindSubscriptionManager);
    }

    private void subscribeToCellsPagerUpdated(T row, SCRATCHObservable<Boolean> updatesAllowed, SCRATCHBehaviorSubject<Boolean> initialContentReceived, SCRATCHSubscriptionManager bindSubscriptionManager) {
        // Holds the latest pager released from the gate, so it can be observed on a different
        // queue below.
        final SCRATCHBehaviorSubject<Pager<Cell>> pagerWhenAllowed = SCRATCHObservables.behaviorSubject();
        // A new pager is only forwarded once row updates are allowed
        row.panel.onCellsPagerUpdated()
                .subscribeWithChildSubscriptionManager(bindSubscriptionManager, (pager, subSubscriptionManager) ->
                        updatesAllowed.filter(SCRATCHFilters.isTrue()).first().subscribe(subSubscriptionManager, y ->
                                pagerWhenAllowed.notifyEvent(pager)));

        // The consumer receives this presenter as its third argument so it can call back into
        // subscribeToPageDataIterator.
        pagerWhenAllowed
                .observeOn(getExecutionQueue())
                .subscribeWithChildSubscriptionManager(bindSubscriptionManager, this, new CellsPagerConsumer<>(row, uiThreadDispatchQueue, initialContentReceived));
    }

    private void subscribeToPageDataIterator(T flowPanelListRow, Pager<Cell> pager, SCRATCHSubscriptionManager bindSubscriptionManager, SCRATCHBehaviorSubject<Boolean> initialContentReceived) {
        final Pager.PageDataIterator<Cell> panelPageDataIterator = pager.pageDataIterator();
        // The page listener is attached before the first page is requested, so a page delivered
        // during next() is not missed.
        subscribeToNextPageReceived(flowPanelListRow, panelPageDataIterator, bindSubscriptionManager, initialContentReceived);
        triggerNextPage(flowPanelListRow, panelPageDataIterator, bindSubscriptionManager);
    }

    private void subscribeToNextPageReceived(T flowPanelListRow, Pager.PageDataIterator<Cell> panelPageDataIterator, SCRATCHSubscriptionManager bindSubscriptionManager, SCRATCHBehaviorSubject<Boolean> initialContentReceived) {
        panelPageDataIterator.onNextPageReceived()
                .observeOn(uiThreadDispatchQueue)
                .subscribe(bindSubscriptionManager, new PageDataConsumer<>(flowPanelListRow, panelPageDataIterator, initialContentReceived));
    }

    private void triggerNextPage(T flowPanelListRow, Pager.PageDataIterator<Cell> panelPageDataIterator, SCRATCHSubscriptionManager bindSubscriptionManager) {
        if (panelPageDataIterator.hasNext()) {
            panelPageDataIterator.next();
        } else {
            // Posted to the UI queue because this can run on the operation queue; a pager with no
            // pages shows the panel's empty info instead of items.
            uiThreadDispatchQueue.add(() -> flowPanelListRow.adapter.showEmptyInfo(flowPanelListRow.panel.getEmptyInfo()));
        }
        // Ties the iterator to the binding's subscription manager, so it is released together with
        // the other subscriptions.
        bindSubscriptionManager.add(panelPageDataIterator);
    }

    @NonNull
    private SCRATCHExecutionQueue getExecutionQueue() {
        return operationQueue == null ? uiThreadDispatchQueue : operationQueue;
    }

    @Override
    public boolean isUsingDefaultShadow() {
        return false;
    }

    private static class PageDataConsumer<U extends FlowPanel, T extends FlowPanelListRow<U>> implements SCRATCHConsumer<Pager.PageData<Cell>> {
        private final T flowPanelListRow;
        private final Pager.PageDataIterator<Cell> panelPageDataIterator;
        private final SCRATCHBehaviorSubject<Boolean> initialContentReceived;
        /**
         * Each pager gets a new consumer, so this is per pager: the first page of every new pager
         * replaces the row's items.
         */
        private boolean receivedFirstPage = false;

        public PageDataConsumer(T flowPanelListRow, Pager.PageDataIterator<Cell> panelPageDataIterator, SCRATCHBehaviorSubject<Boolean> initialContentReceived) {
            this.flowPanelListRow = flowPanelListRow;
            this.panelPageDataIterator = panelPageDataIterator;
            this.initialContentReceived = initialContentReceived;
        }

        @Override
        public void accept(Pager.PageData<Cell> gridCellsPageData) {
            List<Object> itemsPlusLoadingIfNeeded = new ArrayList<>(SCRATCHCollectionUtils.nullSafe(gridCellsPageData.getItems()));
            // While more pages remain, a loading item carrying the iterator is appended after the
            // real items.
            if (panelPageDataIterator.hasNext()) {
                itemsPlusLoadingIfNeeded.add(new LoadingDynamicItem(panelPageDataIterator));
            }

            if (!receivedFirstPage) {
                // The diff callback lets matching items be kept across pagers instead of the whole
                // row being rebuilt.
                flowPanelListRow.adapter.setItems(itemsPlusLoadingIfNeeded, diffCallback);
                receivedFirstPage = true;
                // Only emits on the first change, so a later pager's first page does not
                // re-notify.
                initialContentReceived.notifyEventIfChanged(true);
            } else {
                // Later pages are added at the end of whatever the adapter currently holds.
                flowPanelListRow.adapter.addAll(flowPanelListRow.adapter.size(), itemsPlusLoadingIfNeeded);
            }
        }
    }

    private static class CellsPagerConsumer<U extends FlowPanel, T extends FlowPanelListRow<U>> implements SCRATCHConsumer3<Pager<Cell>, SCRATCHSubscriptionManager, FlowPanelPresenter<U, T>> {
        private final T flowPanelListRow;
        private final SCRATCHDispatchQueue uiThreadDispatchQueue;
        private final SCRATCHBehaviorSubject<Boolean> initialContentReceived;
        /**
         * Only the first pager of a binding clears the row; later pagers keep the current items on
         * screen until their first page is diffed in.
         */
        private boolean initialLoadingDone = false;

        public CellsPagerConsumer(T flowPanelListRow, SCRATCHDispatchQueue uiThreadDispatchQueue, SCRATCHBehaviorSubject<Boolean> initialContentReceived) {
            this.flowPanelListRow = flowPanelListRow;
            this.uiThreadDispatchQueue = uiThreadDispatchQueue;
            this.initialContentReceived = initialContentReceived;
        }

        @Override
        public void accept(Pager<Cell> cellsPager, SCRATCHSubscriptionManager bindSubscriptionManager, FlowPanelPresenter<U, T> gridPanelPresenter) {
            if (!initialLoadingDone) {
                // Posted to the UI queue because accept runs on the execution queue.
                uiThreadDispatchQueue.add(flowPanelListRow.adapter::clearWithNewLoading);
                initialLoadingDone = true;
            }

            gridPanelPresenter.subscribeToPageDataIterator(flowPanelListRow, cellsPager, bindSubscriptionManager, initialContentReceived);
        }
    }

    private static class DynamicItemDiffCallback extends DiffCallback<Object> {
        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem) {
            // Items without a unique id, such as the loading item, never match, so they are always
            // replaced rather than reused.
            if (oldItem instanceof DynamicItemUniqueId && newItem instanceof DynamicItemUniqueId) {
                return ((DynamicItemUniqueId) oldItem).getUniqueId().equals(((DynamicItemUniqueId) newItem).getUniqueId());
            } else {
                return false;
            }
        }

        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            if (oldItem instanceof DynamicItemUniqueId && newItem instanceof DynamicItemUniqueId) {
                // Equal content ids mean an item can be kept without being rebound.
                return ((DynamicItemUniqueId) oldItem).getUniqueContentId()
                        .equals(((DynamicItemUniqueId) newItem).getUniqueContentId());
            } else {
                return false;
            }
        }
    }
}
