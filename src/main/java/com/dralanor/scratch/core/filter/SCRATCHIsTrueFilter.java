/*
 * Singleton filter that passes only Boolean.TRUE. The null check comes first, so a null Boolean
 * fails instead of throwing during unboxing.
 */
package com.dralanor.scratch.core.filter;

final class SCRATCHIsTrueFilter implements SCRATCHFilter<Boolean> {
    private static final SCRATCHFilter<Boolean> sharedInstance = new SCRATCHIsTrueFilter();

    private SCRATCHIsTrueFilter() {
    }

    @Override
    public boolean passesFilter(Boolean value) {
        return value != null && value;
    }

    public static SCRATCHFilter<Boolean> sharedInstance() {
        return sharedInstance;
    }
}
