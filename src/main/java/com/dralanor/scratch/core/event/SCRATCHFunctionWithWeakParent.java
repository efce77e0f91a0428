package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Same as SCRATCHFunction but holds a weak reference on the parent object.
 * This is useful when you want your SCRATCHFunction to stop anything as soon as the parent is deleted.
 */
public abstract class SCRATCHFunctionWithWeakParent<T, R, ParentType> implements SCRATCHFunction<T, R> {
    @NotNull private final SCRATCHWeakReference<ParentType> weakParent;

    public SCRATCHFunctionWithWeakParent(@Nullable ParentType parent) {
        this.weakParent = new SCRATCHWeakReference<>(parent);
    }

    @Override
    public final R apply(T t) {
        ParentType parent = weakParent.get();

        // Once the parent has been collected, defaultValue() is returned instead of calling the
        // subclass.
        if (parent != null) {
            return apply(t, parent);
        } else {
            return defaultValue();
        }
    }

    /**
     * Called only while the parent is reachable; the local reference keeps it alive for the call.
     */
    protected abstract R apply(T t, @NotNull ParentType parent);

    protected abstract R defaultValue();
}
