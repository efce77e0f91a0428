package com.dralanor.scratch.core.json;

/**
 * Turns JSON text into a root node. Obtain one through SCRATCHConfiguration.createNewJsonParser().
 */
public interface SCRATCHJsonParser {
    SCRATCHJsonRootNode parse(String json);
}
