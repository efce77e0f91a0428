/*
 * Wraps a minimal-json JsonArray behind SCRATCHJsonArray with typed getters by index. Each getter
 * reads the element once and returns it only when it is non-null and of the right JSON type;
 * otherwise the plain getters give false, 0, 0.0 or "" and the nullable ones give null. The
 * defaults cover null or mistyped elements only: an index outside 0..size()-1 reaches
 * JsonArray.get, which throws.
 */
package com.dralanor.scratch.core.json.minimal;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonValue;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class MinimalJsonArray implements SCRATCHJsonArray {
    /**
     * Null; MinimalJsonNode.getArray returns it for an absent or JSON-null property.
     */
    public static final SCRATCHJsonArray DEFAULT_JSON_ARRAY = null;

    protected final JsonArray jsonArray;

    public MinimalJsonArray(JsonArray jsonArray) {
        // A null argument becomes an empty JsonArray, so every instance has a backing array, and
        // size() is 0 for that case.
        this.jsonArray = jsonArray == null ? new JsonArray(): jsonArray;
    }

    @Override
    public int size() {
        return jsonArray.size();
    }

    @Override
    public boolean getBoolean(int position) {
        return getBoolean(position, false);
    }

    @Override
    public Boolean getNullableBoolean(int position) {
        return getBoolean(position, null);
    }

    @Override
    public int getInt(int position) {
        return getInt(position, 0);
    }

    @Override
    public Integer getNullableInt(int position) {
        return getInt(position, null);
    }

    @Override
    public long getLong(int position) {
        return getLong(position, 0L);
    }

    @Override
    public double getDouble(int position) {
        return getDouble(position, 0.0);
    }

    @Override
    public Double getNullableDouble(int position) {
        return getDouble(position, null);
    }

    @Override
    public String getString(int position) {
        return getString(position, "");
    }

    @Override
    public String getNullableString(int position) {
        return getString(position, null);
    }

    @Override
    public SCRATCHJsonNode getNode(int position) {
        final JsonValue value = jsonArray.get(position);
        // A JSON null element gives null rather than a node, and any other non-object element
        // makes asObject throw UnsupportedOperationException.
        return MinimalJsonArray.isNull(value) ? MinimalJsonNode.DEFAULT_JSON_NODE : new MinimalJsonNode(value.asObject());
    }

    //
    // ---- Equals, Hashcode, ToString
    //

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        MinimalJsonArray that = (MinimalJsonArray) object;

        // Equal only to another instance of exactly this class whose wrapped array is equal.
        return jsonArray.equals(that.jsonArray);
    }

    @Override
    public int hashCode() {
        // Follows the wrapped array, so it agrees with equals.
        return jsonArray.hashCode();
    }

    @Override
    public String toString() {
        return isNull(jsonArray) ? "null" : jsonArray.toString();
    }

    //
    // ---- Private methods
    //

    private static boolean isNull(JsonValue value) {
        return value == null || value.isNull();
    }

    private Boolean getBoolean(int position, Boolean defaultValue) {
        final JsonValue value = jsonArray.get(position);
        if (!isNull(value)) {
            // Numbers also count here, unlike MinimalJsonNode.getBoolean: 0 is false and 2 is
            // true.
            if (value.isBoolean()) {
                return value.asBoolean();
            } else if (value.isNumber()) {
                return value.asInt() != 0;
            }
        }
        return defaultValue;
    }

    private Integer getInt(int position, Integer defaultValue) {
        final JsonValue value = jsonArray.get(position);
        return !isNull(value) && value.isNumber() ? Integer.valueOf(value.asInt()) : defaultValue;
    }

    private Long getLong(int position, Long defaultValue) {
        final JsonValue value = jsonArray.get(position);
        return !isNull(value) && value.isNumber() ? value.asLong() : defaultValue;
    }

    private Double getDouble(int position, Double defaultValue) {
        final JsonValue value = jsonArray.get(position);
        return !isNull(value) && value.isNumber() ? Double.valueOf(value.asDouble()) : defaultValue;
    }

    private String getString(int position, String defaultValue) {
        final JsonValue value = jsonArray.get(position);
        return !isNull(value) && value.isString() ? value.asString() : defaultValue;
    }

    //
    // ---- Getters - setters
    //

    public JsonArray getArray() {
        // Returns the wrapped array itself, so changes made through it show up in this wrapper.
        return jsonArray;
    }
}
