/*
 * Singleton filter that passes state data whose isSuccess reports true. It reads only that flag,
 * so it works for any payload type. One shared instance serves all callers.
 */
package com.dralanor.scratch.core.filter;

import com.dralanor.scratch.core.event.SCRATCHStateData;

final class SCRATCHStateDataIsSuccessFilter implements SCRATCHFilter<SCRATCHStateData<?>> {
    private static final SCRATCHFilter<SCRATCHStateData<?>> sharedInstance = new SCRATCHStateDataIsSuccessFilter();

    private SCRATCHStateDataIsSuccessFilter() {
    }

    @Override
    public boolean passesFilter(SCRATCHStateData<?> value) {
        return value.isSuccess();
    }

    public static SCRATCHFilter<SCRATCHStateData<?>> sharedInstance() {
        return sharedInstance;
    }
}
