package ca.evtara.fiberemote.core.event;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHCancelledError;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * API supporting manipulation of the Node and NodeSupplier API.
 * Can support:
 * * Linked nodes fetched on demand
 * * singled item to avoid a lot of boilerplate code
 * * Map data or HasNext on an entire set of nodes
 * * Handle errors by supplying a replacement node
 *
 */
public final class ReactiveLinkedNodes {
    /**
     * A supplier for a sequence of increasing Integer starting at 0.
     *
     * @return NodeSupplier of Integer.
     */
    public static NodeSupplier<Integer> sequence() {
        // The chain ends at Integer.MAX_VALUE. That last node gets no next supplier, so hasNext()
        // is false and min + 1 never overflows.
        return new SequenceLinkedNode(0, Integer.MAX_VALUE);
    }

    /**
     * A supplier returning a single "item" and never continuing after.
     *
     * This is useful for compositions that simply need a data, but doesn't really care about linking other data.
     *
     * @param item The data to supply.
     * @param <T>  The type of data returned.
     * @return NodeSupplier of T.
     */
    public static <T> NodeSupplier<T> single(T item) {
        // With a one-item list, index 0 equals size - 1, so no next supplier is set and hasNext()
        // stays false.
        return new FixedItemsLinkedNode<>(Collections.singletonList(item), 0);
    }

    /**
     * A supplier that never returns a Node: its promise is always rejected with EndOfLinkedNodesReachedError.
     *
     * @param <T> The type of data returned
     * @return NodeSupplier of T.
     */
    public static <T> NodeSupplier<T> empty() {
        return EndOfLinkedNodesReachedSupplier.sharedInstance();
    }

    /**
     * A Node is an abstract type that returns data, and can also return a link to another possible Node of data. When no link exist to be followed, a Node will return false from its hasNext() function.
     *
     * * `data()` is the data returned by such Node.
     * * `hasNext()` is true when the Node here is linked with another Node.
     * * `next()` is the NodeSupplier to the "next" Node.
     *
     * @see Node
     *
     * @param data    The data of the new Node.
     * @param <T>     The type of data.
     * @return A created MutableNode.
     */
    public static <T> MutableNode<T> mutableNode(T data) {
        // hasNext is false and there is no supplier, so next() returns the shared end supplier.
        return new MutableNode<>(data, false, null);
    }

    public static <T> MutableNode<T> mutableNode(T data, boolean hasNext, NodeSupplier<T> next) {
        return new MutableNode<>(data, hasNext, next);
    }

    /**
     * Error supplied when the end of a chained "list" of LinkedNode is reached.
     */
    public static class EndOfLinkedNodesReachedError extends SCRATCHError
    {
        public EndOfLinkedNodesReachedError() {
            // Rejections from every end-of-chain supplier use this error with code 1.
            super(1, "No more linked items.");
        }
    }

    /**
     * A generic NodeSupplier which always generate a failed promise with `EndOfLinkedNodesReachedError` exception.
     *
     * @param <T> The type of data
     */
    public static class EndOfLinkedNodesReachedSupplier<T> implements NodeSupplier<T> {
        private static final EndOfLinkedNodesReachedSupplier<?> sharedInstance = new EndOfLinkedNodesReachedSupplier<>();

        @Override
        public SCRATCHPromise<Node<T>> createPromise(SCRATCHSubscriptionManager subscriptionManager) {
            return SCRATCHPromise.rejected(new ReactiveLinkedNodes.EndOfLinkedNodesReachedError());
        }

        public static <T> NodeSupplier<T> sharedInstance() {
            // The unchecked cast holds because createPromise only rejects and never produces a T.
            // One instance therefore serves every type.
            return (NodeSupplier<T>) sharedInstance;
        }
    }

    /**
     * A function executed on the current node, producing a promise of a new node.
     *
     * @param <T>
     * @param <R>
     */
    public interface OnSuccessProcessor<T, R>
    {
        SCRATCHPromise<Node<R>> apply(SCRATCHSubscriptionManager subscriptionManager, Node<T> node);
    }

    /**
     * Responsible to generate a new Node in case the upstream node could not be supplied.
     *
     * @param <R>
     */
    public interface OnErrorProcessor<R>
    {
        SCRATCHPromise<Node<R>> apply(SCRATCHSubscriptionManager subscriptionManager, SCRATCHOperationError error);
    }

    /**
     * Execute data transformation with cancelling capability.
     *
     * @param <T>
     * @param <R>
     */
    public interface AsyncDataProcessor<T, R>
    {
        SCRATCHPromise<R> apply(SCRATCHSubscriptionManager subscriptionManager, T data);
    }

    /**
     * Supplies a Node asynchronously, bound to the given subscription manager.
     *
     * When the supplied promise is rejected, the end of the linked nodes is considered reached.
     *
     * @param <T>
     */
    @FunctionalInterface
    public interface NodeSupplier<T> {
        SCRATCHPromise<Node<T>> createPromise(SCRATCHSubscriptionManager manager);

        default <R> NodeSupplier<R> mapNodeData(SCRATCHFunction<T, R> mapper) {
            // Mapping is lazy: each node's next supplier is wrapped only when that node arrives.
            // setNextSupplier forces hasNext to true, so setHasNext must come after it to restore
            // the upstream flag.
            return this.mapNode(node -> mutableNode(mapper.apply(node.data()))
                    .setNextSupplier(node.next().mapNodeData(mapper))
                    .setHasNext(node.hasNext()));
        }

        @FunctionalInterface
        interface HasNextMapper<T> {
            boolean apply(T currentData, boolean currentHasNext);
        }

        default NodeSupplier<T> mapHasNext(HasNextMapper<T> hasNextMapper) {
            // Only the flag changes. If the mapper returns true on the last node, following next()
            // gets the rejected end supplier. If it returns false, the chain stops even when
            // upstream had more.
            return this.<T>mapNode(node -> mutableNode(node.data(),
                    hasNextMapper.apply(node.data(), node.hasNext()),
                    node.next().mapHasNext(hasNextMapper)));
        }

        default <R> NodeSupplier<R> mapNode(SCRATCHFunction<Node<T>, Node<R>> nodeMapper) {
            return new MapNodeSupplier<>(this, nodeMapper);
        }

        /**
         * Upstream failures, including EndOfLinkedNodesReachedError, are passed on unchanged.
         */
        default <R> NodeSupplier<R> mapNodeDataAsync(AsyncDataProcessor<T, R> dataMapper) {
            return new ThenReturnNodeSupplier<>(this,
                    (subscriptionManager, node) -> dataMapper.apply(subscriptionManager, node.data()).map(r -> new MutableNode<>(r, node.hasNext(), node.next().mapNodeDataAsync(dataMapper))),
                    (subscriptionManager, error) -> SCRATCHPromise.rejected(error));
        }

        /**
         * Each node gets its own copy of the list, so earlier nodes keep their contents. For data
         * 1, 2, 3 the nodes hold [1], [1, 2] and [1, 2, 3]. hasNext is reset after setNextSupplier
         * for the same reason as in mapNodeData.
         */
        static <T> NodeSupplier<List<T>> accumulate(NodeSupplier<T> current, List<T> accumulatedSoFar) {
            return current.mapNode(node -> {
                List<T> mutableList = new ArrayList<T>(accumulatedSoFar);
                mutableList.add(node.data());

                return
                        mutableNode(mutableList)
                                .setNextSupplier(accumulate(node.next(), mutableList))
                                .setHasNext(node.hasNext());
            });
        }

        default NodeSupplier<List<T>> accumulator() {
            return accumulate(this, Collections.emptyList());
        }

        /**
         * Only a failure of this supplier's own promise goes to dataMapper, and the end of the
         * chain arrives as a rejection too. A resolved node is passed through as is, so its next()
         * suppliers are not wrapped.
         */
        default NodeSupplier<T> onErrorResultReturnNode(OnErrorProcessor<T> dataMapper) {
            return new ThenReturnNodeSupplier<>(this,
                    (subscriptionManager, node) -> SCRATCHPromise.resolved(node),
                    dataMapper);
        }

        ///////////////////////////////// HELPERS TO CLEAN UP CODING //////////////////////////////////////////////
        default <R> NodeSupplier<R> compose(SCRATCHFunction<NodeSupplier<T>, NodeSupplier<R>> mapper) {
            return mapper.apply(this);
        }

        default <R> R convert(SCRATCHFunction<NodeSupplier<T>, R> mapper) {
            return mapper.apply(this);
        }



    }

    static class ThenReturnNodeSupplier<T, R> implements NodeSupplier<R> {
        private final NodeSupplier<T> upstreamNodeSupplier;
        private final OnSuccessProcessor<T, R> onSuccess;
        private final OnErrorProcessor<R> onError;

        public ThenReturnNodeSupplier(NodeSupplier<T> upstreamNodeSupplier, OnSuccessProcessor<T, R> dataMapper, OnErrorProcessor<R> dataErrorMapper) {
            this.upstreamNodeSupplier = upstreamNodeSupplier;
            this.onSuccess = dataMapper;
            this.onError = dataErrorMapper;
        }

        @Override
        public SCRATCHPromise<Node<R>> createPromise(SCRATCHSubscriptionManager subscriptionManager) {
            final OnSuccessProcessor<T, R> onSuccess = this.onSuccess;
            final OnErrorProcessor<R> onError = this.onError;

            return upstreamNodeSupplier
                    .createPromise(subscriptionManager)
                    .thenReturn(node -> onSuccess.apply(subscriptionManager, node), error -> onError.apply(subscriptionManager, error));
        }
    }

    static class MapNodeSupplier<T, R> implements NodeSupplier<R> {
        private final NodeSupplier<T> upstreamSupplier;
        private final SCRATCHFunction<Node<T>, Node<R>> nodeMapper;

        public MapNodeSupplier(NodeSupplier<T> upstreamSupplier, SCRATCHFunction<Node<T>, Node<R>> nodeMapper) {
            this.upstreamSupplier = upstreamSupplier;
            this.nodeMapper = nodeMapper;
        }

        @Override
        public SCRATCHPromise<Node<R>> createPromise(SCRATCHSubscriptionManager subscriptionManager) {
            // nodeMapper runs only on a resolved node; rejections pass through unmapped.
            return upstreamSupplier
                    .createPromise(subscriptionManager)
                    .map(nodeMapper);
        }
    }

    public static class MutableNode<T> implements Node<T> {
        T data;
        boolean hasNext;
        ReactiveLinkedNodes.NodeSupplier<T> nextSupplier;

        public MutableNode(T data, boolean hasNext, ReactiveLinkedNodes.NodeSupplier<T> next) {
            this.data = data;
            this.hasNext = hasNext;
            this.nextSupplier = next;
        }

        @Override
        public ReactiveLinkedNodes.NodeSupplier<T> next() {
            // Both a true flag and a non-null supplier are needed to follow the link. Otherwise
            // the shared end supplier is returned, so next() never returns null.
            return hasNext && nextSupplier != null ? nextSupplier : EndOfLinkedNodesReachedSupplier.sharedInstance();
        }

        @Override
        public T data() {
            return data;
        }

        @Override
        public boolean hasNext() {
            return hasNext;
        }

        public MutableNode<T> setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
            return this;
        }

        public MutableNode<T> setNextSupplier(NodeSupplier<T> next) {
            // This also sets hasNext to true; call setHasNext afterwards to override it.
            this.hasNext = true;
            this.nextSupplier = next;
            return this;
        }
    }

    /**
     * A Node holds its data and may be linked to a NodeSupplier of the next Node.
     *
     * @param <T>
     */
    public interface Node<T> {
        T data();

        boolean hasNext();

        NodeSupplier<T> next();
    }

    static class SequenceLinkedNode implements NodeSupplier<Integer> {
        private final int min;
        private final int max;

        public SequenceLinkedNode(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public SCRATCHPromise<Node<Integer>> createPromise(SCRATCHSubscriptionManager subscriptionManager) {
            // Once the manager is being cleaned up, no further node is produced and the chain
            // stops with a cancellation.
            if (subscriptionManager.isReadyToClean()) {
                return SCRATCHPromise.rejected(SCRATCHCancelledError.sharedInstance());
            }

            MutableNode<Integer> node = mutableNode(min);

            if (min < max) {
                node.setNextSupplier(new SequenceLinkedNode(min + 1, max));
            }

            return SCRATCHPromise.resolved(node);
        }
    }

    static class FixedItemsLinkedNode<T> implements NodeSupplier<T> {
        private final List<T> items;
        private final int index;

        public FixedItemsLinkedNode(List<T> items, int index) {
            this.items = items;
            this.index = index;
        }

        @Override
        public SCRATCHPromise<Node<T>> createPromise(SCRATCHSubscriptionManager subscriptionManager) {
            if (subscriptionManager.isReadyToClean()) {
                return SCRATCHPromise.rejected(SCRATCHCancelledError.sharedInstance());
            }

            // This is reached for an empty list or an index past the end, e.g. index 0 of [].
            if (index >= items.size()) {
                return SCRATCHPromise.rejected(new ReactiveLinkedNodes.EndOfLinkedNodesReachedError());
            }

            final MutableNode<T> node = mutableNode(items.get(index));

            // The last index gets no next supplier, so that node reports hasNext() false.
            if (index < items.size() - 1) {
                node.setNextSupplier(new FixedItemsLinkedNode<>(items, index+1));
            }

            return SCRATCHPromise.<Node<T>>resolved(node);
        }
    }
}
