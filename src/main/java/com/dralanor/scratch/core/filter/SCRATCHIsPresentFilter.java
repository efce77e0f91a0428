/*
 * Singleton filter that passes an SCRATCHOptional whose isPresent reports true. The raw shared
 * instance is cast per element type, since only isPresent is called and the contents are never
 * read.
 */
package com.dralanor.scratch.core.filter;

import com.dralanor.scratch.core.event.SCRATCHOptional;

final class SCRATCHIsPresentFilter<T> implements SCRATCHFilter<SCRATCHOptional<T>> {
    private static final SCRATCHFilter sharedInstance = new SCRATCHIsPresentFilter();

    private SCRATCHIsPresentFilter() {
    }

    @Override
    public boolean passesFilter(SCRATCHOptional<T> value) {
        return value.isPresent();
    }

    @SuppressWarnings("unchecked")
    public static <T> SCRATCHFilter<SCRATCHOptional<T>> sharedInstance() {
        return sharedInstance;
    }
}
