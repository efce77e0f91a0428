package com.dralanor.scratch.core.json;

/**
 * Kind of value held under a JSON property.
 */
public enum SCRATCHJsonNodeType {
    OBJECT,
    ARRAY,
    STRING,
    NUMBER,
    BOOLEAN,
    NULL
}
