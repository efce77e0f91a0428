/*
 * Adapts a reactive chain of linked nodes into a Java Iterable by resolving each node supplier's
 * promise synchronously. Each iterator keeps the current supplier. On every next() it subscribes
 * to that supplier's promise, captures the node or the error, cancels the subscription, then moves
 * on to the node's successor. Suppliers whose promises do not dispatch during then() make next()
 * throw.
 */
package ca.evtara.fiberemote.core.cms.entity;

import ca.evtara.fiberemote.core.event.ReactiveLinkedNodes;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHCapture;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IteratorUtils {

    /**
     * Each call to iterator() starts a new walk from the same head supplier, so the iterable can
     * be traversed more than once.
     */
    public static <T> Iterable<T> nodeSupplierToIterable(final ReactiveLinkedNodes.NodeSupplier<T> nodeSupplier) {
        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                return new NodeSupplierToIterator<T>(nodeSupplier);
            }
        };
    }

    public static class NodeSupplierToIterator<T> implements Iterator<T> {
        /**
         * Starts true because nothing is known until the first supplier is resolved; after that it
         * mirrors the last resolved node.
         */
        boolean hasNext = true;
        private ReactiveLinkedNodes.NodeSupplier<T> nextSupplier;

        public NodeSupplierToIterator(ReactiveLinkedNodes.NodeSupplier<T> nodeSupplier) {
            this.nextSupplier = nodeSupplier;
        }

        @Override
        public T next() {
            if (hasNext) {
                SCRATCHSubscriptionManager scratchSubscriptionManager = new SCRATCHSubscriptionManager();
                SCRATCHCapture<ReactiveLinkedNodes.Node<T>> capture = new SCRATCHCapture<>();
                SCRATCHCapture<SCRATCHOperationError> exCapture = new SCRATCHCapture<>();
                // The callbacks must fire inside then(); the subscription is cancelled right
                // after, so a value arriving later is never captured.
                nextSupplier.createPromise(scratchSubscriptionManager).then(capture::set, exCapture::set);
                scratchSubscriptionManager.cancel();
                if (capture.get() != null) {
                    final ReactiveLinkedNodes.Node<T> node = capture.get();
                    // The node itself says whether a successor exists, and its supplier becomes
                    // the next one to resolve.
                    this.hasNext = node.hasNext();
                    this.nextSupplier = node.next();
                    return capture.get().data();
                } else if (exCapture.get() != null) {
                    // An error ends the iteration, so later hasNext() calls report false.
                    this.hasNext = false;
                    throw new NoSuchElementException();
                } else {
                    // Neither capture was set, meaning the promise had not resolved by the time
                    // then() returned.
                    throw new RuntimeException("The NodeSupplier has not dispatched a synchronous value: " + nextSupplier);
                }
            } else {
                throw new NoSuchElementException("next() on empty iterator");
            }
        }

        @Override
        public boolean hasNext() {
            return hasNext;
        }
    }
}
