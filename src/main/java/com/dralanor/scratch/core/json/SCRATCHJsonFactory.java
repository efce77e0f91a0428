package com.dralanor.scratch.core.json;

/**
 * Creates empty JSON containers to be filled and written out with toString().
 */
public interface SCRATCHJsonFactory {
    SCRATCHMutableJsonNode createMutableJsonNode();

    SCRATCHMutableJsonArray createMutableJsonArray();
}
