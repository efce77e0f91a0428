/*
 * Singleton filter that passes any non-null value. The raw shared instance is cast to each type T,
 * because the check never depends on the value's type.
 */
package com.dralanor.scratch.core.filter;

final class SCRATCHIsNotNullFilter<T> implements SCRATCHFilter<T> {
    private static final SCRATCHFilter sharedInstance = new SCRATCHIsNotNullFilter();

    private SCRATCHIsNotNullFilter() {
    }

    @SuppressWarnings("unchecked")
    public static <T> SCRATCHFilter<T> sharedInstance() {
        return sharedInstance;
    }

    @Override
    public boolean passesFilter(T value) {
        return value != null;
    }
}
