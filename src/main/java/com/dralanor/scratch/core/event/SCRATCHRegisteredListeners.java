/*
 * Keeps a set of listeners, each paired with the dispatch queue its callbacks should run on, and
 * fans notifications out to them. add, remove and clear change the set under this object's lock.
 * notifyAllListeners copies the set under that lock and may empty it. Then, outside the lock, it
 * posts one task per listener onto that listener's queue, and each task hands its listener to the
 * caller's CallbackGenerator. Listeners are matched by identity, so a given instance is held at
 * most once. A monitoring strategy made by a shared static factory is told about each add.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.debug.SCRATCHDebug;
import com.dralanor.scratch.core.debug.SCRATCHDebugId;
import com.dralanor.scratch.core.event.monitoringStrategy.SCRATCHNoRegisteredListenersMonitoringStrategy;
import com.dralanor.scratch.core.event.monitoringStrategy.SCRATCHRegisteredListenerMonitoringStrategy;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNormalQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class SCRATCHRegisteredListeners<T> implements SCRATCHDebugId {
    /**
     * Read once per instance in the constructor, so replacing it affects only instances created
     * afterwards.
     */
    public static SCRATCHRegisteredListenerMonitoringStrategy.Factory monitoringStrategyFactory = new SCRATCHNoRegisteredListenersMonitoringStrategy.Factory();
    /**
     * Guarded by this object's monitor.
     */
    private final Set<ListenerWrapper<T>> listenerWrappers = new HashSet<>();
    private final SCRATCHRegisteredListenerMonitoringStrategy monitoringStrategy;

    public SCRATCHRegisteredListeners() {
        monitoringStrategy = monitoringStrategyFactory.create();
    }

    public synchronized int size() {
        return listenerWrappers.size();
    }

    public synchronized boolean isEmpty() {
        return listenerWrappers.isEmpty();
    } 

    public synchronized boolean add(T listener) {
        return add(listener, null);
    }

    public synchronized boolean add(T listener,
                                    SCRATCHDispatchQueue dispatchQueue) {
        // The monitor hook runs on every call, including calls that add nothing because the
        // listener is already present.
        monitoringStrategy.monitor(this);
        // HashSet.add keeps an existing entry, so re-adding the same listener with a different
        // queue returns false and leaves the first queue in place.
        return listenerWrappers.add(new ListenerWrapper<T>(listener, SCRATCHSynchronousQueue.nullSafe(dispatchQueue)));
    }

    @Override
    public String toString() {
        return "RegisteredListeners{" +
                "listenerWrappers=" + listenerWrappers +
                '}';
    }

    public synchronized boolean remove(T listener) {
        // The queue in the probe wrapper does not matter, because equality looks only at the
        // delegate: this instance is removed whatever queue it registered with. A null listener
        // returns false without touching the set.
        return listener != null && listenerWrappers.remove(new ListenerWrapper<T>(listener, SCRATCHSynchronousQueue.getInstance()));
    }

    public synchronized void clear() {
        listenerWrappers.clear();
    }

    public void notifyAllListeners(CallbackGenerator<T> callbackGeneratorGetter) {
        notifyAllListeners(callbackGeneratorGetter, false);
    }

    public void notifyAllListeners(CallbackGenerator<T> callbackGeneratorGetter, boolean removeAllListeners) {
        final List<ListenerWrapper<T>> listenerWrappersCopy;

        // Create a safe copy of all the listeners
        synchronized (this) {
            // The copy is taken under the lock so that the loop below can run without it.
            // Callbacks that run synchronously and add or remove listeners change the set, not
            // this snapshot.
            listenerWrappersCopy = new ArrayList<ListenerWrapper<T>>(listenerWrappers);
            if (removeAllListeners) {
                // Clearing in the same lock as the copy means each listener is either in this
                // snapshot or registered after it, so none is dropped without being notified.
                clear();
            }
        }

        // A listener removed after the snapshot is still notified in this round, and the order
        // follows HashSet iteration, not registration order.
        for (final ListenerWrapper<T> listenerWrapper : listenerWrappersCopy) {
            // Each listener gets its own task on its own queue, so the generator runs once per
            // listener, possibly on different threads and at different times.
            listenerWrapper.dispatchQueue.add(new CallExecuteCallbackForListenerQueueTask<T>(callbackGeneratorGetter, listenerWrapper.delegate));
        }
    }

    public <S> void notifyAllListenersAndSetLastResult(CallbackGenerator<T> callbackGeneratorGetter, boolean removeAllListeners, AtomicReference<S> lastResultReference, S lastResult) {
        final List<ListenerWrapper<T>> listenerWrappersCopy;

        // Create a safe copy of all the listeners
        synchronized (this) {
            listenerWrappersCopy = new ArrayList<ListenerWrapper<T>>(listenerWrappers);
            if (removeAllListeners) {
                clear();
            }
            // Stored inside the same lock as the snapshot, so relative to the other synchronized
            // methods the new listener set and the new result change at one point. A listener
            // registered before this block is notified; one registered after it comes after the
            // result was set.
            lastResultReference.set(lastResult);
        }

        for (final ListenerWrapper<T> listenerWrapper : listenerWrappersCopy) {
            listenerWrapper.dispatchQueue.add(new CallExecuteCallbackForListenerQueueTask<T>(callbackGeneratorGetter, listenerWrapper.delegate));
        }
    }

    /**
     * Pairs a listener with the queue its callbacks run on; only the delegate counts for equality
     * and hashing.
     */
    private static class ListenerWrapper<T> {
        public final T delegate;
        public final SCRATCHDispatchQueue dispatchQueue;

        private ListenerWrapper(T delegate, SCRATCHDispatchQueue dispatchQueue) {
            this.delegate = delegate;
            this.dispatchQueue = dispatchQueue;
        }

        @Override
        public String toString() {
            return "ListenerWrapper{" +
                    "delegate=" + delegate +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            ListenerWrapper<?> that = (ListenerWrapper<?>) o;

            // Reference comparison: two distinct listener objects that are equals() to each other
            // are still separate entries.
            if (delegate != that.delegate) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            // Consistent with the identity check above, since identical delegates always share a
            // hash code.
            return delegate.hashCode();
        }
    }

    /**
     * Supplied per notification; it receives each listener in turn and decides what to call on it.
     */
    public interface CallbackGenerator<T> {
        void executeCallbackForListener(T listener);
    }

    /**
     * Queue task that applies one notification to one listener when its queue runs it.
     */
    private static class CallExecuteCallbackForListenerQueueTask<T> implements SCRATCHNormalQueueTask {
        private final CallbackGenerator<T> notifyListenerCallback;
        private final T listener;

        CallExecuteCallbackForListenerQueueTask(CallbackGenerator<T> callbackGenerator, T listener) {
            this.notifyListenerCallback = callbackGenerator;
            this.listener = listener;
        }

        @Override
        public void run() {
            this.notifyListenerCallback.executeCallbackForListener(this.listener);
        }

        @Override
        public String getDebugId() {
            return "CallExecuteCallbackForListenerQueueTask@" + SCRATCHDebug.getDebugId(this.listener);
        }
    }

    @Override
    public String getDebugId() {
        final List<ListenerWrapper<T>> listenerWrappersCopy;

        // Create a safe copy of all the listeners
        synchronized (this) {
            // Copied under the lock so that the delegates' debug ids, which call into other code,
            // are built without holding it.
            listenerWrappersCopy = new ArrayList<>(listenerWrappers);
        }

        final StringBuilder debugId = new StringBuilder(2000);
        debugId.append("[");
        for (final ListenerWrapper<T> listenerWrapper : listenerWrappersCopy) {
            debugId.append(SCRATCHDebug.getDebugId(listenerWrapper.delegate));
            // A comma follows every entry, so two listeners give "[a,b,]" and none gives "[]".
            debugId.append(",");
        }
        debugId.append("]");

        return debugId.toString();
    }
}
