/*
 * Object reference that, after the parent class's own cancel handling, also cancels the value it
 * holds, skipping a null value.
 */
package com.dralanor.scratch.core.event;

import org.jetbrains.annotations.Nullable;

public class SCRATCHCancelableObjectReference<T extends SCRATCHCancelable> extends SCRATCHObjectReference<T> {
    public SCRATCHCancelableObjectReference(@Nullable T value) {
        super(value);
    }

    @Override
    protected void didCancel(@Nullable T value) {
        super.didCancel(value);
        SCRATCHCancelableUtil.safeCancel(value);
    }
}
