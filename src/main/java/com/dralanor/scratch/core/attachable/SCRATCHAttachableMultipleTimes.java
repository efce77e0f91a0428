/*
 * Reference-counted attach/detach base. The first attach() runs the subclass's doAttach() with a
 * subscription manager, and later calls only raise the count. The detach() that brings the count
 * back to zero runs doDetach(), cancels the internal manager and replaces both managers. Each hook
 * override must call super, which sets a flag checked right after the hook returns. All state
 * changes run under one lock.
 */
package com.dralanor.scratch.core.attachable;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class SCRATCHAttachableMultipleTimes implements SCRATCHAttachable {
    private final Object attachDetachLock = new Object();

    private transient SCRATCHSubscriptionManager internalSubscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Handed to subclasses: add() forwards to internalSubscriptionManager, but its own cancel()
     * throws, so only doDetachInternal() can end those subscriptions.
     */
    private transient SCRATCHSubscriptionManager notCancelableSubscriptionManager = new SCRATCHNotCancellableSubscriptionManager(internalSubscriptionManager);

    private int refCount;
    private transient boolean didCallSuperDoAttachDoDetach;
    private transient boolean isInDoAttach;
    private transient boolean hasDetachedInDoAttach;

    @Override
    public final SCRATCHCancelable attach() {
        synchronized (attachDetachLock) {
            // Example: with getMaxAttachCount() returning 1, the first attach leaves refCount at
            // 1, and a second attach throws here before touching any state.
            if (refCount == getMaxAttachCount()) {
                throw new IllegalStateException("'attach()' can only be called " + getMaxAttachCount() + " time(s) on an instance of class " + getClass().getSimpleName());
            }

            if (refCount == 0) {
                didCallSuperDoAttachDoDetach = false;
                isInDoAttach = true;

                doAttach(Validate.notNull(notCancelableSubscriptionManager));

                isInDoAttach = false;

                // A detach() called during doAttach() only set the flag. The teardown runs here,
                // refCount stays 0, and the returned cancelable wraps null, so cancelling it
                // detaches nothing.
                if (hasDetachedInDoAttach) {
                    hasDetachedInDoAttach = false;
                    doDetachInternal();
                    return SCRATCHAutoDetachOnCancelCancelable.wrap(null);
                } else if (!didCallSuperDoAttachDoDetach) {
                    throw new IllegalStateException("You must call 'super.doAttach();' in class " + getClass().getSimpleName());
                }
            }

            // Trace: attach, attach, detach leaves refCount at 1, with doAttach run once and
            // doDetach not yet run; the next detach reaches 0 and tears down.
            refCount++;
            return SCRATCHAutoDetachOnCancelCancelable.wrap(this);
        }
    }

    @Override
    public final void detach() {
        synchronized (attachDetachLock) {
            // This has to be syncronized or changes of the state between if and else can happen
            if (isInDoAttach) {
                if (refCount != 0) {
                    throw new IllegalStateException("detach in doAttach(): 'detach()' calls must be balanced with 'attach()' calls on an instance of class " + getClass().getSimpleName());
                }
                hasDetachedInDoAttach = true;
            } else {
                if (refCount <= 0) {
                    throw new IllegalStateException("'detach()' calls must be balanced with 'attach()' calls on an instance of class " + getClass().getSimpleName());
                }

                refCount--;
                if (refCount == 0) {
                    doDetachInternal();
                }
            }
        }
    }

    /**
     * Shared teardown for a normal detach and for a detach during attach. The order matters: the
     * subclass hook runs while its subscriptions are still live, then the internal manager is
     * cancelled and replaced so the next first attach starts empty.
     */
    private void doDetachInternal() {
        didCallSuperDoAttachDoDetach = false;
        doDetach();
        if (!didCallSuperDoAttachDoDetach) {
            throw new IllegalStateException("You must call 'super.doDetach();' in class " + getClass().getSimpleName());
        }

        SCRATCHCancelableUtil.safeCancel(internalSubscriptionManager);

        // Fresh subscription managers for the next attach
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
            // super.finalize() sits in finally so it runs even when this check throws for a
            // still-attached instance.
            validateThatDetachWasCalled();
        } finally {
            super.finalize();
        }
    }

    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) { didCallSuperDoAttachDoDetach = true; }
    protected void doDetach() { didCallSuperDoAttachDoDetach = true; }

    protected int getMaxAttachCount() { return Integer.MAX_VALUE; }

    public boolean isAttached() { return refCount >= 1; }

    protected boolean isAttaching() { return isInDoAttach; }

    @Deprecated
    public SCRATCHSubscriptionManager getLegacySubscriptionManager() { return notCancelableSubscriptionManager; }
}
