package com.dralanor.scratch.core.json;

import java.util.List;

/**
 * A parsed JSON document, read as an object, an array, or a list of objects.
 */
public interface SCRATCHJsonRootNode {
    List<SCRATCHJsonNode> getList();

    SCRATCHJsonArray getArray();

    SCRATCHJsonNode getObject();

    /**
     * The node must not be used after this call.
     */
    void recycle();
}
