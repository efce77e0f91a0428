/*
 * Singleton filter that passes the strings SCRATCHStringUtils.isNotBlank accepts. It keeps no
 * state, so one instance serves all callers.
 */
package com.dralanor.scratch.core.filter;

import com.dralanor.scratch.core.SCRATCHStringUtils;

final class SCRATCHIsNotBlankFilter implements SCRATCHFilter<String> {
    private static final SCRATCHFilter<String> sharedInstance = new SCRATCHIsNotBlankFilter();

    private SCRATCHIsNotBlankFilter() {
    }

    @Override
    public boolean passesFilter(String value) {
        return SCRATCHStringUtils.isNotBlank(value);
    }

    public static SCRATCHFilter<String> sharedInstance() {
        return sharedInstance;
    }
}
