/*
 * Singleton filter that passes the strings SCRATCHStringUtils.isBlank judges blank. The private
 * constructor keeps the shared instance as the only one.
 */
package com.dralanor.scratch.core.filter;

import com.dralanor.scratch.core.SCRATCHStringUtils;

final class SCRATCHIsBlankFilter implements SCRATCHFilter<String> {
    private static final SCRATCHFilter<String> sharedInstance = new SCRATCHIsBlankFilter();

    private SCRATCHIsBlankFilter() {
    }

    @Override
    public boolean passesFilter(String value) {
        return SCRATCHStringUtils.isBlank(value);
    }

    public static SCRATCHFilter<String> sharedInstance() {
        return sharedInstance;
    }
}
