/*
 * Declares the holder that SCRATCHWeakReference reads its value through, and the factory that
 * makes one holder per wrapped value.
 */
package com.dralanor.scratch.core.weak.internal;

import java.io.Serializable;

public interface SCRATCHWeakReference_InternalReference<T> extends Serializable {

    T get();

    @FunctionalInterface
    interface Factory {
        <T> SCRATCHWeakReference_InternalReference<T> create(T reference);
    }

}
