package com.dralanor.scratch.core.json.map;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;

/**
 * SCRATCHJsonMapperImpl returns null when given a null node.
 */
public interface SCRATCHJsonMapper<T> {

    /**
     * If you are considering using this in your SCRATCHHttpRequests, look at {@link SCRATCHJsonMapperImpl#asHttpRequestMapperList()}
     */
    T mapObject(SCRATCHJsonNode jsonNode);
}
