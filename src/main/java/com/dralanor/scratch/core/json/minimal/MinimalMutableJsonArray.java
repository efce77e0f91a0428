/*
 * Builds a JSON array by appending minimal-json values to the inherited jsonArray. Every add
 * appends exactly one element, so positions keep matching the order of the calls even when a value
 * is null.
 */
package com.dralanor.scratch.core.json.minimal;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonValue;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;

/**
 * Appends to the wrapped JsonArray. A null element is stored as JSON null, so positions are kept.
 */
public class MinimalMutableJsonArray extends MinimalJsonArray implements SCRATCHMutableJsonArray {
    public MinimalMutableJsonArray() {
        // Starts empty, so the first value added sits at position 0.
        super(new JsonArray());
    }

    @Override
    public void add(String value) {
        jsonArray.add(value == null ? JsonValue.NULL : JsonValue.valueOf(value));
    }

    @Override
    public void add(Boolean value) {
        // The null check comes before unboxing, which would otherwise throw NullPointerException
        // on a null Boolean.
        jsonArray.add(value == null ? JsonValue.NULL : JsonValue.valueOf(value.booleanValue()));
    }

    @Override
    public void add(Integer value) {
        jsonArray.add(value == null ? JsonValue.NULL : JsonValue.valueOf(value.intValue()));
    }

    @Override
    public void add(Long value) {
        jsonArray.add(value == null ? JsonValue.NULL : JsonValue.valueOf(value.longValue()));
    }

    @Override
    public void add(Double value) {
        // minimal-json's valueOf(double) rejects NaN and infinite values with
        // IllegalArgumentException, since JSON cannot represent them.
        jsonArray.add(value == null ? JsonValue.NULL : JsonValue.valueOf(value.doubleValue()));
    }

    @Override
    public void add(SCRATCHJsonNode value) {
        // Like MinimalMutableJsonNode.set, only nodes of this implementation can be added.
        jsonArray.add(value == null ? JsonValue.NULL : ((MinimalJsonNode) value).getObject());
    }
}
