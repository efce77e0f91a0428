/*
 * Tracks, for a sequence of panels, whether each should be displayed, and re-emits each panel once
 * that decision is made. Each added panel is registered as a tag in a ParallelAsyncExecutionList
 * and marked completed the first time its display state is set. The list's in-sequence completion
 * event then emits the panel through onNewPanelReceived. A FlowPanel is decided from its first
 * page of cells, and any other panel is decided at once. noMoreItems appends a sentinel tag whose
 * completion fires onFetchPanelsCompleted after the panels added before it, and cancel releases
 * the attachments and subscriptions taken.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page;

import ca.evtara.fiberemote.core.operation.ParallelAsyncExecutionList;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.panel.AttachOnCreatePanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to know when each Flow Panel contain at least one item.
 * It is often useful in conjunction with {@link KeepOnlyNonEmptyPanels}
 */
public class EmptyPanelsWatchDog<T extends Panel> implements SCRATCHCancelable
{
    /**
     * Sentinel tag, compared by identity, that separates the end-of-panels marker from a real
     * panel.
     */
    private static final Object NO_MORE_ITEMS_TAG = new Object();
    private final SCRATCHEvent<EmptyPanelsWatchDog<T>> onFetchPanelsCompletedEvent;
    /**
     * A panel appears here only after its first display decision; reads and writes go through
     * synchronized methods.
     */
    private final Map<Panel, Boolean> shouldDisplayPanelStateMap;
    private final SCRATCHEvent<T> onNewPanelReceivedEvent;
    private final SCRATCHSubscriptionManager subscriptionManager;
    private final ParallelAsyncExecutionList parallelAsyncExecutionList;

    public EmptyPanelsWatchDog()
    {
        onFetchPanelsCompletedEvent = SCRATCHObservables.event();
        shouldDisplayPanelStateMap = new HashMap<Panel, Boolean>();
        onNewPanelReceivedEvent = SCRATCHObservables.event();
        subscriptionManager = new SCRATCHSubscriptionManager();
        parallelAsyncExecutionList = new ParallelAsyncExecutionList(null);
        parallelAsyncExecutionList.setAutomaticCleanupAfterCompletion(false);

        // Subscribed in the constructor, before any panel is added, so no completion can be
        // missed.
        parallelAsyncExecutionList.getOnOperationCompletedInSequence().subscribe(subscriptionManager,
                                                                                 this,
                                                                                 new OnOrderedOperationCompletedEventDataCallback<T>());
    }

    public void addPanel(T panel)
    {
        addPanel(panel, null);
    }

    /**
     * isVisible is applied first as the initial visibility (null from the one-argument overload)
     * and is overwritten once the display state is decided.
     */
    public void addPanel(T panel, Boolean isVisible)
    {
        parallelAsyncExecutionList.add(panel);
        panel.setIsVisible(isVisible);
        if (panel instanceof FlowPanel)
        {
            final FlowPanel flowPanel = (FlowPanel) panel;
            // A FlowPanel with empty info is shown without inspecting its cells; one without empty
            // info is shown only if its first page has cells.
            if (flowPanel.getEmptyInfo() != null)
            {
                setShouldDisplayPanelState(panel, true);
            }
            else
            {
                checkIfFlowPanelContainsCells(flowPanel);
            }
        }
        else
        {
            // Non-flow panels are always displayed; an AttachOnCreatePanel is also attached here,
            // and its attachment is kept until cancel.
            if (panel instanceof AttachOnCreatePanel)
            {
                subscriptionManager.add(panel.attach());
            }
            setShouldDisplayPanelState(panel, true);
        }
    }

    private synchronized void setShouldDisplayPanelState(Panel panel, boolean shouldDisplay)
    {
        // Only the first decision completes the panel's tag. Later pager updates change visibility
        // but never re-emit the panel; for example, true followed by false leaves the panel hidden
        // but already reported.
        Boolean previousValue = shouldDisplayPanelStateMap.put(panel, shouldDisplay);
        panel.setIsVisible(shouldDisplay);
        if (previousValue == null)
        {
            parallelAsyncExecutionList.executionCompleted(panel, null);
        }
    }

    private void checkIfFlowPanelContainsCells(final FlowPanel panel)
    {
        // Subscribing before attach means a pager update raised while attaching still reaches the
        // callback.
        panel.onCellsPagerUpdated().subscribeWithChildSubscriptionManager(subscriptionManager, this, new CheckIfFlowPanelContainsCellsCallback(panel));
        subscriptionManager.add(panel.attach());
    }

    /**
     * Call this after the last addPanel. The sentinel is completed immediately, but fetch
     * completion is reported only after the panels added before it.
     */
    public void noMoreItems()
    {
        parallelAsyncExecutionList.add(NO_MORE_ITEMS_TAG);
        parallelAsyncExecutionList.executionCompleted(NO_MORE_ITEMS_TAG, null);
    }

    /**
     * Returns true when no recorded panel should display, including when no panel has been decided
     * yet. Any non-flow panel makes it false, because non-flow panels are always marked
     * displayable.
     */
    public synchronized boolean hasOnlyEmptyFlowPanels()
    {
        for (Boolean panelShouldDisplay : shouldDisplayPanelStateMap.values())
        {
            if (panelShouldDisplay)
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public void cancel()
    {
        // Releases the panel attachments and pager subscriptions collected in the manager.
        subscriptionManager.cancel();
    }

    public SCRATCHObservable<EmptyPanelsWatchDog<T>> onFetchPanelsCompleted()
    {
        return onFetchPanelsCompletedEvent;
    }

    public SCRATCHObservable<T> onNewPanelReceived()
    {
        return onNewPanelReceivedEvent;
    }

    private static class CheckIfFlowPanelContainsCellsCallback implements SCRATCHConsumer3<Pager<Cell>, SCRATCHSubscriptionManager, EmptyPanelsWatchDog<?>>
    {
        private final FlowPanel flowPanel;

        CheckIfFlowPanelContainsCellsCallback(FlowPanel flowPanel)
        {
            this.flowPanel = flowPanel;
        }

        @Override
        public void accept(Pager<Cell> pager, SCRATCHSubscriptionManager subscriptionManager, EmptyPanelsWatchDog<?> watchDog)
        {
            // Each pager update gets a new iterator, registered so that it is released with the
            // child subscription.
            Pager.PageDataIterator<Cell> pageDataIterator = pager.pageDataIterator();
            subscriptionManager.add(pageDataIterator);

            if (pageDataIterator.hasNext())
            {
                // The first page is subscribed to before next() is called, so a page delivered
                // synchronously by next() is not missed.
                SCRATCHObservable<Pager.PageData<Cell>> firstPage = pageDataIterator.onNextPageReceived().first();
                firstPage.subscribe(subscriptionManager, watchDog, new FirstPageReceivedCallback(flowPanel));
                pageDataIterator.next();
            }
            else
            {
                // A pager with no pages leaves the panel hidden.
                watchDog.setShouldDisplayPanelState(flowPanel, false);
            }
        }

        private static class FirstPageReceivedCallback implements SCRATCHConsumer2<Pager.PageData<Cell>, EmptyPanelsWatchDog<?>>
        {
            private final FlowPanel flowPanel;

            FirstPageReceivedCallback(FlowPanel flowPanel)
            {
                this.flowPanel = flowPanel;
            }

            @Override
            public void accept(Pager.PageData<Cell> pageData, EmptyPanelsWatchDog<?> watchDog)
            {
                // A page that failed, or that succeeded with no items, hides the panel; only a
                // successful page with at least one cell shows it.
                boolean receivedCellsWithoutError = pageData.isSuccess() && SCRATCHCollectionUtils.isNotEmpty(pageData.getItems());
                watchDog.setShouldDisplayPanelState(flowPanel, receivedCellsWithoutError);
            }
        }
    }

    private static class OnOrderedOperationCompletedEventDataCallback<T extends Panel> implements SCRATCHConsumer2<ParallelAsyncExecutionList.OnOrderedOperationCompletedEventData, EmptyPanelsWatchDog<T>>
    {
        @Override
        public void accept(ParallelAsyncExecutionList.OnOrderedOperationCompletedEventData eventData, EmptyPanelsWatchDog<T> watchDog)
        {
            // Every completed panel tag is emitted as a new panel, whether it was decided
            // displayable or not; only the sentinel signals the end of the fetch.
            if (eventData.getTag() != NO_MORE_ITEMS_TAG)
            {
                ((SCRATCHObservableImpl)watchDog.onNewPanelReceivedEvent).notifyEvent((Panel) eventData.getTag());
            }
            else
            {
                watchDog.onFetchPanelsCompletedEvent.notifyEvent(watchDog);
            }
        }
    }
}
