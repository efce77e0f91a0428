/*
 * Wraps a minimal-json JsonObject behind SCRATCHJsonNode with lookups by name. Scalar getters read
 * the value once and return it only when it is present, not JSON null, and of the expected type;
 * otherwise the plain getters give false, 0, 0.0 or "" and the nullable ones give null. Nested
 * lookups return null or an empty list for absent values, which is why
 * SCRATCHJsonMapperImpl.subNode swaps in SCRATCHNullJsonNode. The object is held by reference, not
 * copied.
 */
package com.dralanor.scratch.core.json.minimal;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonNodeType;
import com.dralanor.scratch.core.json.SCRATCHJsonParserException;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * JSON parser implementation. Access using SCRATCHJsonFactory
 */
public class MinimalJsonNode implements SCRATCHJsonNode {
    /**
     * Null; getNode here and MinimalJsonArray.getNode return it when no object is present.
     */
    public static final SCRATCHJsonNode DEFAULT_JSON_NODE = null;

    protected final JsonObject jsonObject;

    public MinimalJsonNode(JsonObject jsonObject) {
        // A null object becomes an empty one, so every lookup on such a node falls to its default.
        this.jsonObject = (jsonObject == null) ? new JsonObject() : jsonObject;
    }

    @Override
    public Set<String> keySet() {
        // Copies the names into a set, so their order is lost and later changes to the object do
        // not show in the returned set, which itself cannot be changed.
        return Collections.unmodifiableSet(new HashSet<>(jsonObject.names()));
    }

    @Override
    public boolean hasProperty(String name) {
        // True even for a property set to JSON null, because get then returns the JSON null value
        // rather than Java null; only an absent name gives false.
        return jsonObject.get(name) != null;
    }

    @Override
    public SCRATCHJsonNodeType getType(String name) {
        final JsonValue value = jsonObject.get(name);
        // An absent name gives null while an explicit JSON null gives NULL, so callers can tell
        // the two apart.
        if (value == null) {
            return null;
        } else if (value.isObject()) {
            return SCRATCHJsonNodeType.OBJECT;
        } else if (value.isArray()) {
            return SCRATCHJsonNodeType.ARRAY;
        } else if (value.isNumber()) {
            return SCRATCHJsonNodeType.NUMBER;
        } else if (value.isString()) {
            return SCRATCHJsonNodeType.STRING;
        } else if (value.isBoolean()) {
            return SCRATCHJsonNodeType.BOOLEAN;
        } else if (value.isNull()) {
            return SCRATCHJsonNodeType.NULL;
        }
        return null;
    }

    @Override
    public boolean getBoolean(String name) {
        return getBoolean(name, false);
    }

    @Override
    public Boolean getNullableBoolean(String name) {
        return getBoolean(name, null);
    }

    @Override
    public int getInt(String name) {
        return getInt(name, 0);
    }

    @Override
    public Integer getNullableInt(String name) {
        return getInt(name, null);
    }

    @Override
    public long getLong(String name) {
        return getLong(name, 0L);
    }

    @Override
    public Long getNullableLong(String name) { return getLong(name, null); }

    @Override
    public double getDouble(String name) {
        return getDouble(name, 0.0);
    }

    @Override
    public String getString(String name) {
        return getString(name, "");
    }

    @Override
    public String getNullableString(String name) {
        return getString(name, null);
    }

    @Override
    public KompatInstant getInstant(String name) {
        KompatInstant value;
        JsonValue jsonValue = jsonObject.get(name);
        // An absent or JSON-null value gives null. Any other value must be a string, because
        // asString throws UnsupportedOperationException for a number or object.
        if (!isNull(jsonValue)) {
            String timestampString = jsonValue.asString();
            try {
                value = KompatInstant.Companion.parse(timestampString);
            } catch (NumberFormatException e) {
                throw new SCRATCHJsonParserException(e);
            }
        } else {
            value = null;
        }
        return value;
    }

    @Override
    public SCRATCHJsonNode getNode(String name) {
        final JsonValue jsonValue = jsonObject.get(name);
        // Absent, JSON-null and non-object values all give null, never a placeholder node.
        return (jsonValue == null || !jsonValue.isObject()) ? DEFAULT_JSON_NODE : new MinimalJsonNode(jsonValue.asObject());
    }

    @Override
    public List<SCRATCHJsonNode> getNodes(String name) {
        final List<SCRATCHJsonNode> nodes = new ArrayList<>();

        JsonValue jsonValue = jsonObject.get(name);
        // A missing or non-array property gives a new empty list. Every element must be an object,
        // because asObject throws for a number, string or JSON-null element.
        if (jsonValue != null && jsonValue.isArray()) {
            for (JsonValue value : jsonValue.asArray()) {
                nodes.add(new MinimalJsonNode(value.asObject()));
            }
        }

        return nodes;
    }

    @Override
    public SCRATCHJsonArray getArray(String name) {
        final JsonValue value = jsonObject.get(name);
        // An absent or JSON-null value gives null, and a present value that is not an array, such
        // as a string, makes asArray throw.
        return MinimalJsonNode.isNull(value) ? MinimalJsonArray.DEFAULT_JSON_ARRAY : new MinimalJsonArray(value.asArray());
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

        MinimalJsonNode that = (MinimalJsonNode) object;

        return jsonObject.equals(that.jsonObject);
    }

    @Override
    public int hashCode() {
        // Follows the wrapped object, so it agrees with equals.
        return jsonObject.hashCode();
    }

    @Override
    public String toString() {
        return isNull(jsonObject) ? "null" : jsonObject.toString();
    }

    //
    // ---- Private methods
    //

    private static boolean isNull(JsonValue value) {
        return value == null || value.isNull();
    }

    private Boolean getBoolean(String name, Boolean defaultValue) {
        final JsonValue value = jsonObject.get(name);
        // Only JSON booleans count: a number such as 1 gives the default.
        if (!isNull(value) && value.isBoolean()) {
            return value.asBoolean();
        }
        return defaultValue;
    }

    private Integer getInt(String name, Integer defaultValue) {
        final JsonValue value = jsonObject.get(name);
        return !isNull(value) && value.isNumber() ? Integer.valueOf(value.asInt()) : defaultValue;
    }

    private Long getLong(String name, Long defaultValue) {
        final JsonValue value = jsonObject.get(name);
        return !isNull(value) && value.isNumber() ? Long.valueOf(value.asLong()) : defaultValue;
    }

    private Double getDouble(String name, Double defaultValue) {
        final JsonValue value = jsonObject.get(name);
        return !isNull(value) && value.isNumber() ? Double.valueOf(value.asDouble()) : defaultValue;
    }

    private String getString(String name, String defaultValue) {
        final JsonValue value = jsonObject.get(name);
        return !isNull(value) && value.isString() ? value.asString() : defaultValue;
    }

    //
    // ---- Getters - setters
    //

    public JsonObject getObject() {
        return jsonObject;
    }
}
