package com.dralanor.scratch.core.http;

import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;

/**
 * Turns the JSON body of a successful response into the operation's value.
 */
public interface SCRATCHHttpJsonResponseMapper<T> {
    T mapObject(SCRATCHJsonRootNode jsonRootNode);
}
