package com.dralanor.scratch.core.timer;

import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

/**
 * Holds its parent only weakly, so a pending timer does not keep the parent alive. If the parent
 * has been collected when the timer fires, nothing is called.
 */
public abstract class SCRATCHTimerCallbackWithWeakParent<ParentType> implements SCRATCHTimerCallback {
    private final SCRATCHWeakReference<ParentType> weakParent;

    public SCRATCHTimerCallbackWithWeakParent(ParentType parent) {
        this.weakParent = new SCRATCHWeakReference<>(parent);
    }

    @Override
    public final void onTimeCompletion() {
        ParentType parent = weakParent.get();
        if (parent != null) {
            onTimeCompletion(parent);
        }
    }

    protected abstract void onTimeCompletion(ParentType parent);
}
