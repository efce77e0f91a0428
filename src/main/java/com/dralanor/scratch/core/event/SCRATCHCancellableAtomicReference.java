/*
 * Holds one cancelable that is swapped atomically. Each value being replaced is cancelled, and
 * once the holder itself is cancelled, any value set afterwards is cancelled immediately.
 */
package com.dralanor.scratch.core.event;

import org.jetbrains.annotations.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class SCRATCHCancellableAtomicReference<T extends SCRATCHCancelable> implements SCRATCHCancelable, SCRATCHCancelableCleanable {

    private final AtomicBoolean isCancelled = new AtomicBoolean();
    private final AtomicReference<T> valueReference = new AtomicReference<T>();

    @Override
    public void cancel() {
        isCancelled.set(true);
        SCRATCHCancelableUtil.safeCancel(valueReference.get());
    }

    @Override
    public boolean isReadyToClean() {
        return isCancelled.get();
    }

    public void set(@Nullable T newValue) {
        SCRATCHCancelableUtil.safeCancel(valueReference.getAndSet(newValue));

        // Checked after the swap, so a value set while or after cancel() runs still ends up
        // cancelled.
        if (isCancelled.get()) {
            SCRATCHCancelableUtil.safeCancel(newValue);
        }
    }
}
