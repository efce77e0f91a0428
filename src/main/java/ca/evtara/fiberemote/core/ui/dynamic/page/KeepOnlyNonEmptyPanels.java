/*
 * Filters a panel list through a fresh EmptyPanelsWatchDog on each connection and emits the panels
 * the watchdog reported. Panels are fed in list order, and the watchdog's new-panel events fill a
 * per-connection list. The fetch-completed event then publishes a snapshot of that list. Because
 * all state is created inside connect, every connection gets its own watchdog and its own
 * accumulated list.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page;

import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs a list of {@link Panel} through an {@link EmptyPanelsWatchDog} and emits the panels
 * it reported, in order, once all of them have been processed.
 */
public class KeepOnlyNonEmptyPanels<T extends Panel> implements SCRATCHFunction<List<T>, SCRATCHObservable<List<T>>>
{
    @Override
    public SCRATCHObservable<List<T>> apply(List<T> panels)
    {
        // Nothing runs until the returned cold observable is connected.
        return new KeepOnlyNonEmptyPanelsColdObservable<T>(panels);
    }

    private static class KeepOnlyNonEmptyPanelsColdObservable<T extends Panel> extends SCRATCHColdObservable<List<T>>
    {
        private final List<T> panels;

        public KeepOnlyNonEmptyPanelsColdObservable(List<T> panels)
        {
            super();
            this.panels = panels;
        }

        @Override
        protected void connect(SCRATCHSubscriptionManager subscriptionManager)
        {
            List<T> nonEmptyPanels = new ArrayList<T>();
            EmptyPanelsWatchDog<T> emptyPanelsWatchDog = new EmptyPanelsWatchDog<T>();
            // Registering the watchdog with the subscription manager cancels its panel attachments
            // when the subscription ends.
            subscriptionManager.add(emptyPanelsWatchDog);

            // Both subscriptions are made before any addPanel, because non-flow panels are
            // decided, and can be reported, inside addPanel itself.
            emptyPanelsWatchDog.onNewPanelReceived().subscribe(subscriptionManager, new AccumulateNonEmptyPanel<T>(nonEmptyPanels));
            emptyPanelsWatchDog.onFetchPanelsCompleted().subscribe(subscriptionManager, new NotifyAllPanelReceived<T>(nonEmptyPanels, this));

            for (T panel : panels)
            {
                emptyPanelsWatchDog.addPanel(panel);
            }
            // Still needed for an empty list, because the sentinel is what triggers the emission;
            // zero panels therefore yields an empty list.
            emptyPanelsWatchDog.noMoreItems();
        }
    }

    private static class NotifyAllPanelReceived<T extends Panel> implements SCRATCHConsumer<EmptyPanelsWatchDog<T>>
    {
        private final List<T> nonEmptyPanels;
        private final SCRATCHColdObservable<List<T>> nonEmptyPanelsObservable;

        public NotifyAllPanelReceived(List<T> nonEmptyPanels,
                                      SCRATCHColdObservable<List<T>> nonEmptyPanelsObservable)
        {
            this.nonEmptyPanels = nonEmptyPanels;
            this.nonEmptyPanelsObservable = nonEmptyPanelsObservable;
        }

        @Override
        public void accept(EmptyPanelsWatchDog<T> watchDog)
        {
            // Copies the accumulated panels into an unmodifiable list so the emitted value does
            // not share the mutable accumulator.
            nonEmptyPanelsObservable.notifyEventIfChanged(Collections.unmodifiableList(new ArrayList<T>(nonEmptyPanels)));
        }
    }

    private static class AccumulateNonEmptyPanel<T extends Panel> implements SCRATCHConsumer<T>
    {
        private final List<T> nonEmptyPanels;

        public AccumulateNonEmptyPanel(List<T> nonEmptyPanels)
        {
            this.nonEmptyPanels = nonEmptyPanels;
        }

        @Override
        public void accept(T panel)
        {
            // Appends panels in the order the watchdog reports them.
            nonEmptyPanels.add(panel);
        }
    }

}
