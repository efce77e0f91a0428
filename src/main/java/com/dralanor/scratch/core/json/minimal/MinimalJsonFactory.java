package com.dralanor.scratch.core.json.minimal;

import com.dralanor.scratch.core.json.SCRATCHJsonFactory;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

/**
 * JSON factory backed by minimal-json. Each call returns a new, empty container.
 */
public class MinimalJsonFactory implements SCRATCHJsonFactory {
    @Override
    public SCRATCHMutableJsonNode createMutableJsonNode() {
        return new MinimalMutableJsonNode();
    }

    @Override
    public SCRATCHMutableJsonArray createMutableJsonArray() {
        return new MinimalMutableJsonArray();
    }
}
