/*
 * Singleton filter that passes state data whose isPending reports false. It negates that flag and
 * reads nothing else, so it accepts any payload type. One shared instance serves all callers.
 */
package com.dralanor.scratch.core.filter;

import com.dralanor.scratch.core.event.SCRATCHStateData;

final class SCRATCHStateDataIsNotPendingFilter implements SCRATCHFilter<SCRATCHStateData<?>> {
    private static final SCRATCHFilter<SCRATCHStateData<?>> sharedInstance = new SCRATCHStateDataIsNotPendingFilter();

    private SCRATCHStateDataIsNotPendingFilter() {
    }

    @Override
    public boolean passesFilter(SCRATCHStateData<?> value) {
        return !value.isPending();
    }

    public static SCRATCHFilter<SCRATCHStateData<?>> sharedInstance() {
        return sharedInstance;
    }
}
