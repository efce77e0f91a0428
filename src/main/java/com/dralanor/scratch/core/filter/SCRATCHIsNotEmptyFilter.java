/*
 * Singleton filter that passes non-empty collections. The single raw instance is cast to any
 * element type in sharedInstance. That holds because passesFilter calls only isEmpty and never
 * reads an element.
 */
package com.dralanor.scratch.core.filter;

import java.util.Collection;

final class SCRATCHIsNotEmptyFilter<T> implements SCRATCHFilter<Collection<? extends T>> {
    private static final SCRATCHFilter sharedInstance = new SCRATCHIsNotEmptyFilter();

    private SCRATCHIsNotEmptyFilter() {
    }

    @Override
    public boolean passesFilter(Collection<? extends T> value) {
        return !value.isEmpty();
    }

    @SuppressWarnings("unchecked")
    public static <T> SCRATCHFilter<Collection<? extends T>> sharedInstance() {
        return sharedInstance;
    }
}
