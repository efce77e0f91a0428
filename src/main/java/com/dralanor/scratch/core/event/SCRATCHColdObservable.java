package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;

import org.jetbrains.annotations.NotNull;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Abstract class supporting cold Observables.
 * SCRATCHColdObservable reschedule a connect when each first observer is subscribing.
 * When the last observer has stopped, the subject stops the connection. All the observers access the same value.
 */
public abstract class SCRATCHColdObservable<T> extends SCRATCHObservableImpl<T> {
    /**
     * Created in initializeTransients rather than at declaration; holds the manager of the active
     * connection, or null when disconnected.
     */
    private transient AtomicReference<SCRATCHSubscriptionManager> currentSubscriptionManager;

    /**
     * Passed false, so overlapping attach and detach are detected but never throw.
     */
    protected SCRATCHConcurrentAccessGuard scratchConcurrentAccessGuard = new SCRATCHConcurrentAccessGuard(getClass(), false);

    // If your Class uses SCRATCHColdObservable, don't forget to add a default constructor for serialization.
    public SCRATCHColdObservable() {
        this(null);
    }

    protected SCRATCHColdObservable(SCRATCHDispatchQueue defaultDispatchQueue) {
        this(true, defaultDispatchQueue);
    }

    protected SCRATCHColdObservable(boolean keepsLastValues, SCRATCHDispatchQueue defaultDispatchQueue) {
        super(keepsLastValues, defaultDispatchQueue);
    }

    @Override
    protected void initializeTransients() {
        super.initializeTransients();
        currentSubscriptionManager = new AtomicReference<>();
    }

    @Override
    protected void didReadObject() {
        // After deserialization the stored last value is discarded rather than replayed.
        clearLastResult();
    }

    /**
     * On the first subscriber, calls connect with a new SCRATCHSubscriptionManager unless a previous one is still active.
     */
    @Override
    protected void notifySubscriptionListener(boolean isFirstSubscriber) {
        super.notifySubscriptionListener(isFirstSubscriber);

        if (isFirstSubscriber) {
            SCRATCHSubscriptionManager scratchSubscriptionManager = new SCRATCHSubscriptionManager();
            SCRATCHSubscriptionManager oldSubscriptionManager = Validate.notNull(currentSubscriptionManager).getAndSet(scratchSubscriptionManager);

            // Prevent from beeing released before the connect()
            scratchSubscriptionManager.add(new TemporaryRetainCycle<>(this));

            if (oldSubscriptionManager != null) {
                // A manager still set means the earlier connection was never cleaned up; it is
                // chained into the new one so it is cancelled later, and connect is not called
                // again.
                scratchSubscriptionManager.add(oldSubscriptionManager);
            } else {
                scratchSubscriptionManager.add(new InvalidateLastResultOnCancel<>(this));

                // A completed cold observable cannot reconnect; it throws instead of calling
                // connect.
                if (completion.get() != null) {
                    throw new SCRATCHAlreadyCompletedException(String.format("Should not connect ColdObservable because it is already completed.%nPrevious completion Status: %s", completion.get()));
                }

                // The guard brackets connect so an overlapping detach is detected.
                scratchConcurrentAccessGuard.enterAttach();
                connect(scratchSubscriptionManager);
                scratchConcurrentAccessGuard.leaveAttach();
            }
        }
    }

    @Override
    protected void notifySubscriptionListenerOnLastUnSubscribe() {
        scratchConcurrentAccessGuard.enterDetach();

        super.notifySubscriptionListenerOnLastUnSubscribe();
        // Cancels the current manager, which releases the retain cycle and, unless completed,
        // invalidates the last result.
        cleanupSubscriptions();

        scratchConcurrentAccessGuard.leaveDetach();
    }

    @Override
    public void cleanupSubscriptions() {
        super.cleanupSubscriptions();
        // getAndSet(null) ensures a manager is cancelled at most once even if cleanup runs twice.
        SCRATCHCancelableUtil.safeCancel(Validate.notNull(currentSubscriptionManager).getAndSet(null));
    }

    /**
     * Methode to implement to setup the connections.
     * This function will be called only if there is no previous SCRATCHSubscriptionManager.
     * <p/>
     * <p>All steps to attach the SCRATCHColdObservable should be done in this method.
     *
     * @param scratchSubscriptionManager The SCRATCHSubscriptionManager cancelled when the last observer unsubscribes.
     */
    protected abstract void connect(SCRATCHSubscriptionManager scratchSubscriptionManager);


    /**
     * Holds a strong reference to the observable from its own subscription manager; cancelling the
     * manager drops it.
     */
    private static class TemporaryRetainCycle<T> implements SCRATCHCancelable {
        private SCRATCHColdObservable<T> temporaryRetainCycle;

        private TemporaryRetainCycle(SCRATCHColdObservable<T> observable) {
            this.temporaryRetainCycle = observable;
        }

        @Override
        public void cancel() {
            this.temporaryRetainCycle = null;
        }
    }

    private static class InvalidateLastResultOnCancel<T> extends SCRATCHCancelableWithWeakParent<SCRATCHColdObservable<T>> {
        private InvalidateLastResultOnCancel(SCRATCHColdObservable<T> weakParent) {
            super(weakParent);
        }

        @Override
        protected void cancel(@NotNull SCRATCHColdObservable<T> weakParent) {
            // A completed observable keeps its last result.
            if (weakParent.completion.get() == null) {
                weakParent.invalidateLastResult();
            }
        }
    }
}
