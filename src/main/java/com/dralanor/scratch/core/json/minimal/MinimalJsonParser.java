package com.dralanor.scratch.core.json.minimal;

import com.dralanor.scratch.core.json.SCRATCHJsonParser;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;

/**
 * JSON parser backed by minimal-json. The text is parsed when the root node is read, so a
 * malformed document throws SCRATCHJsonParserException from getObject, getArray or getList.
 */
public class MinimalJsonParser implements SCRATCHJsonParser {
    @Override
    public SCRATCHJsonRootNode parse(String json) {
        // No text gives no document.
        return json == null ? null : new MinimalJsonRootNode(json);
    }
}
