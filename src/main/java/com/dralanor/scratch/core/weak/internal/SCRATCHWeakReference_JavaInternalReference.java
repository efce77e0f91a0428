/*
 * Default holder: it stores the value in a final field, so get() returns exactly what the factory
 * received, null included, for the holder's whole life.
 */
package com.dralanor.scratch.core.weak.internal;

@SuppressWarnings("WeakerAccess")
public final class SCRATCHWeakReference_JavaInternalReference<T> implements SCRATCHWeakReference_InternalReference<T> {
    private final T reference;

    /**
     * Private, so instances come only from the nested Factory.
     */
    private SCRATCHWeakReference_JavaInternalReference(T reference) {
        this.reference = reference;
    }

    @Override
    public T get() {
        return reference;
    }

    public static final class Factory implements SCRATCHWeakReference_InternalReference.Factory {
        @Override
        public <T> SCRATCHWeakReference_InternalReference<T> create(T reference) {
            return new SCRATCHWeakReference_JavaInternalReference<>(reference);
        }
    }

}
