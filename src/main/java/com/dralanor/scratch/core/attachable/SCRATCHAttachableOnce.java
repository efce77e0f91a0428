/*
 * Single-attachment variant of the same attach/detach protocol. attach() throws while already
 * attached and runs doAttach() on every successful call, and detach() tears down immediately
 * through doDetachInternal(). A detach() issued from inside doAttach() is recorded and carried out
 * once doAttach() returns. Both hooks must call their super implementations.
 */
package com.dralanor.scratch.core.attachable;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class SCRATCHAttachableOnce implements SCRATCHAttachable {
    private final Object attachDetachLock = new Object();

    private transient SCRATCHSubscriptionManager internalSubscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Wrapper given to doAttach(): additions reach internalSubscriptionManager, while its cancel()
     * throws, leaving teardown to doDetachInternal().
     */
    private transient SCRATCHSubscriptionManager notCancelableSubscriptionManager = new SCRATCHNotCancellableSubscriptionManager(internalSubscriptionManager);

    private boolean isAttached;
    private transient boolean didCallSuperDoAttachDoDetach;
    private transient boolean isInDoAttach;
    private transient boolean hasDetachedInDoAttach;

    @Override
    public final SCRATCHCancelable attach() {
        synchronized (attachDetachLock) {
            // isAttached is cleared by detach(), so attach, detach, attach is accepted; only a
            // second attach without a detach in between throws.
            if (isAttached) {
                throw new IllegalStateException("'attach()' can only be called once on an instance of class " + getClass().getSimpleName());
            }

            didCallSuperDoAttachDoDetach = false;
            isInDoAttach = true;

            doAttach(notCancelableSubscriptionManager);

            isInDoAttach = false;

            // Deferred detach: isAttached was never set, the teardown runs now, and the returned
            // cancelable wraps null, so cancelling it has no effect.
            if (hasDetachedInDoAttach) {
                hasDetachedInDoAttach = false;
                doDetachInternal();
                return SCRATCHAutoDetachOnCancelCancelable.wrap(null);
            } else if (!didCallSuperDoAttachDoDetach) {
                throw new IllegalStateException("You must call 'super.doAttach();' in class " + getClass().getSimpleName());
            }
            isAttached = true;
            return SCRATCHAutoDetachOnCancelCancelable.wrap(this);
        }
    }

    @Override
    public final void detach() {
        synchronized (attachDetachLock) {
            // This has to be syncronized or changes of the state between if and else can happen
            if (isInDoAttach) {
                // No balance check here: the flag is only recorded, and attach() performs the
                // teardown after doAttach() returns.
                hasDetachedInDoAttach = true;
            } else {
                if (!isAttached) {
                    throw new IllegalStateException("'detach()' can only be called if 'attach()' was called on an instance of class " + getClass().getSimpleName());
                }
                // Cleared before the teardown, so isAttached() already reports false inside
                // doDetach().
                isAttached = false;
                doDetachInternal();
            }
        }
    }

    private void doDetachInternal() {
        didCallSuperDoAttachDoDetach = false;
        doDetach();
        if (!didCallSuperDoAttachDoDetach) {
            throw new IllegalStateException("You must call 'super.doDetach();' in class " + getClass().getSimpleName());
        }

        // Cancelled after doDetach() so the subclass hook still sees its subscriptions; the
        // replacements below give the next attach() an empty manager.
        internalSubscriptionManager.cancel();

        // Fresh subscription managers after the previous ones were cancelled
        internalSubscriptionManager = new SCRATCHSubscriptionManager();
        notCancelableSubscriptionManager = new SCRATCHNotCancellableSubscriptionManager(internalSubscriptionManager);
    }

    /**
     * Validates detach call was made: throws if the instance is still attached.
     */
    protected void validateThatDetachWasCalled() {
        if (isAttached()) {
            throw new IllegalStateException("You must call 'detach()' when an instance of class " + getClass().getSimpleName() + " is no longer used");
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Throws for an instance garbage-collected while attached; super.finalize() still runs
            // via finally.
            validateThatDetachWasCalled();
        } finally {
            super.finalize();
        }
    }

    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) { didCallSuperDoAttachDoDetach = true; }
    protected void doDetach() { didCallSuperDoAttachDoDetach = true; }

    public boolean isAttached() { return isAttached; }

    protected boolean isAttaching() { return isInDoAttach; }

    @Deprecated
    public SCRATCHSubscriptionManager getLegacySubscriptionManager() { return notCancelableSubscriptionManager; }
}
