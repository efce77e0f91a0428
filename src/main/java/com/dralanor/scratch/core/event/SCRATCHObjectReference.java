/*
 * Holds one object that `cancel` clears atomically and then passes to `didCancel`. It reports
 * ready to clean once the slot holds null.
 */
package com.dralanor.scratch.core.event;

import java.util.concurrent.atomic.AtomicReference;

public class SCRATCHObjectReference<T> implements SCRATCHCancelable, SCRATCHCancelableCleanable {

    protected final AtomicReference<T> delegate;

    public SCRATCHObjectReference(T scratchObject) {
        delegate = new AtomicReference<>(scratchObject);
    }

    @Override
    public boolean isReadyToClean() {
        return delegate.get() == null;
    }

    @Override
    public final void cancel() {
        // With the default `detach`, only the first cancel receives the stored object; later
        // cancels pass null to `didCancel`.
        didCancel(detach());
    }

    protected T detach() {
        return delegate.getAndSet(null);
    }

    protected void didCancel(T scratchObject) {
        // Optional override for the final cancelation
    }

}
