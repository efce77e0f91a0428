/*
 * Exposes SCRATCHStringUtils.isNotBlank as a string-to-Boolean function, with one stateless
 * instance reused by every caller.
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;

final class SCRATCHIsNotBlankMapper implements SCRATCHSerializableFunction<String, Boolean> {
    private static final SCRATCHFunction<String, Boolean> sharedInstance = new SCRATCHIsNotBlankMapper();

    /**
     * The private constructor leaves sharedInstance as the only way to get this mapper.
     */
    private SCRATCHIsNotBlankMapper() { }

    @Override
    public Boolean apply(String data) {
        return SCRATCHStringUtils.isNotBlank(data);
    }

    public static SCRATCHFunction<String, Boolean> sharedInstance() {
        return sharedInstance;
    }
}
