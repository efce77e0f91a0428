package com.dralanor.scratch.core.json;

/**
 * A JSON array that grows at its end. A null element is written as JSON null.
 */
public interface SCRATCHMutableJsonArray extends SCRATCHJsonArray {
    void add(String value);

    void add(Boolean value);

    void add(Integer value);

    void add(Long value);

    void add(Double value);

    void add(SCRATCHJsonNode value);
}
