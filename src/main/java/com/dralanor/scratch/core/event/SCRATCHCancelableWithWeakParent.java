/*
 * Cancelable that holds its parent only weakly and runs the subclass cancel action against that
 * parent at most once. It reports ready to clean as soon as the parent is gone, whether collected
 * or released by cancel.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents an action that can be cleaned and canceled.
 * Hold on a weak reference on the parent.
 */
public abstract class SCRATCHCancelableWithWeakParent<ParentType> implements SCRATCHCancelable, SCRATCHCancelableCleanable {
    @NotNull private SCRATCHWeakReference<ParentType> weakParent;

    public SCRATCHCancelableWithWeakParent(@Nullable ParentType weakParent) {
        this.weakParent = new SCRATCHWeakReference<>(weakParent);
    }

    @Override
    public final void cancel() {
        ParentType parent = weakParent.get();
        // If the parent has already been collected, no cancel action runs.
        if (parent != null) {
            cancel(parent);
            // Dropping the parent makes later cancel calls no-ops and turns isReadyToClean true.
            weakParent = new SCRATCHWeakReference<>(null);
        }
    }

    @Override
    public boolean isReadyToClean() {
        ParentType parent = weakParent.get();
        return parent == null;
    }

    protected abstract void cancel(@NotNull ParentType parent);
}
