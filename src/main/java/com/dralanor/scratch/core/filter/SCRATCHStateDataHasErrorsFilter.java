/*
 * Singleton filter that passes state data whose hasErrors reports true. It takes SCRATCHStateData
 * of any payload type because only that flag is read. One shared instance therefore serves all
 * callers.
 */
package com.dralanor.scratch.core.filter;

import com.dralanor.scratch.core.event.SCRATCHStateData;

final class SCRATCHStateDataHasErrorsFilter implements SCRATCHFilter<SCRATCHStateData<?>> {
    private static final SCRATCHFilter<SCRATCHStateData<?>> sharedInstance = new SCRATCHStateDataHasErrorsFilter();

    private SCRATCHStateDataHasErrorsFilter() {
    }

    @Override
    public boolean passesFilter(SCRATCHStateData<?> value) {
        return value.hasErrors();
    }

    public static SCRATCHFilter<SCRATCHStateData<?>> sharedInstance() {
        return sharedInstance;
    }
}
