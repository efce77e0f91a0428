/*
 * Adapts a plain SCRATCHFunction into a SCRATCHStateDataMapper that applies it to success data
 * only. Its constructor calls the base's no-argument constructor, so error results carry null
 * data.
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHFunction;

final class SCRATCHStateDataSuccessMapperWithFunction<T, U> extends SCRATCHStateDataMapper<T, U> {
    private final SCRATCHFunction<T, U> successValueMappingFunction;

    SCRATCHStateDataSuccessMapperWithFunction(SCRATCHFunction<T, U> successValueMappingFunction) {
        this.successValueMappingFunction = successValueMappingFunction;
    }

    @Override
    protected U applyForSuccess(T originalData) {
        return successValueMappingFunction.apply(originalData);
    }
}
