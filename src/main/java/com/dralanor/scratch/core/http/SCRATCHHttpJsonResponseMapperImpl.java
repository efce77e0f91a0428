package com.dralanor.scratch.core.http;

import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;

/**
 * A JSON mapper that can also serve as a full response mapper: the response is mapped through its
 * JSON body.
 */
public abstract class SCRATCHHttpJsonResponseMapperImpl<T> implements SCRATCHHttpJsonResponseMapper<T>, SCRATCHHttpResponseMapper<T> {
    @Override
    public abstract T mapObject(SCRATCHJsonRootNode jsonRootNode);

    @Override
    public T mapObject(SCRATCHHttpResponse response) {
        return mapObject(response.getJsonBody());
    }
}
