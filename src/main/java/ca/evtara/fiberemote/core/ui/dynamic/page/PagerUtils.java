/*
 * Turns a chain of ReactiveLinkedNodes suppliers, each yielding a list, into a Pager whose pages
 * are the lists of successive nodes. Each pageDataIterator() call starts a new iterator at the
 * head supplier, so iteration restarts from the beginning. The iterator fetches one node per
 * next() call through a promise and reports the outcome asynchronously on onNextPageReceived. On
 * success it moves to the node's successor, and on any error it moves to the end-of-nodes
 * supplier.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page;

import ca.evtara.fiberemote.core.event.ReactiveLinkedNodes;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.PageDataImpl;

import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

public final class PagerUtils
{
    public static <T> Pager<T> nodeSupplierToPager(ReactiveLinkedNodes.NodeSupplier<List<T>> nodeSupplier)
    {
        return new NodeSupplierToPager<>(nodeSupplier);
    }
    
    @SuppressWarnings("serial")
    public static class NodeSupplierToPager<T> implements Pager<T>
    {
        private final ReactiveLinkedNodes.NodeSupplier<List<T>> nodeSupplier;

        public NodeSupplierToPager(ReactiveLinkedNodes.NodeSupplier<List<T>> nodeSupplier)
        {
            this.nodeSupplier = nodeSupplier;
        }
        
        @Override
        public Pager.PageDataIterator<T> pageDataIterator()
        {
            // hasNext starts true without looking at the chain; whether anything is there is only
            // learned from the first next().
            return new NodeSupplierToPager_PageDataIterator<T>(nodeSupplier, true);
        }
    }
    
    private static class NodeSupplierToPager_PageDataIterator<T> extends Pager.DefaultPageDataIterator<T>
    {
        private ReactiveLinkedNodes.NodeSupplier<List<T>> currentNodeSupplier;
        private boolean hasNext;
        /**
         * Passed to every createPromise call; cancel() cancels it.
         */
        private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        private final SCRATCHEvent<Pager.PageData<T>> onNextPageReceivedEvent = SCRATCHObservables.<Pager.PageData<T>>event();
        
        NodeSupplierToPager_PageDataIterator(ReactiveLinkedNodes.NodeSupplier<List<T>> nodeSupplier, boolean hasNext)
        {
            this.currentNodeSupplier = nodeSupplier;
            this.hasNext = hasNext;
        }
        
        @Override
        public void next()
        {
            // Callers must check hasNext first, as PagerList and its queued task do.
            if (!hasNext)
            {
                throw new NoSuchElementException();
            }
            
            final NodeSupplierToPager_PageDataIterator<T> self = this;
            currentNodeSupplier.createPromise(subscriptionManager).then(
                node -> {
                    // The supplier and hasNext are updated before the page is published, so a
                    // listener reading hasNext from the event sees the new state.
                    self.currentNodeSupplier = node.next();
                    self.hasNext = node.hasNext();
                    self.onNextPageReceivedEvent.notifyEvent(PageDataImpl.createSuccess(self, node.data()));
                },
                error -> {
                    // if next createPromise call is executed, it's going to return a EndOfLinkedNodesReachedSupplier
                    // so that it won't recurse into infinity
                    self.currentNodeSupplier = ReactiveLinkedNodes.EndOfLinkedNodesReachedSupplier.sharedInstance();
                    
                    // Reaching the end of the chain is reported as an empty successful page and
                    // any other error as an error page; both end the iteration.
                    if (error instanceof ReactiveLinkedNodes.EndOfLinkedNodesReachedError)
                    {
                        self.hasNext = false;
                        self.onNextPageReceivedEvent.notifyEvent(PageDataImpl.createSuccess(self, Collections.<T>emptyList()));
                    }
                    else
                    {
                        self.hasNext = false;
                        self.onNextPageReceivedEvent.notifyEvent(PageDataImpl.<T>createWithErrors(self, Collections.singletonList(error)));
                    }
                }
            );
        }
        
        @Override
        public void cancel()
        {
            subscriptionManager.cancel();
        }

        @Override
        public boolean hasNext()
        {
            return hasNext;
        }

        @Override
        public SCRATCHObservable<Pager.PageData<T>> onNextPageReceived()
        {
            return onNextPageReceivedEvent;
        }
    }
}
