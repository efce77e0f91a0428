/*
 * Stores typed values in a wrapped minimal-json JsonObject under string keys. A null argument to
 * any setter stores JSON null rather than removing the key. Instants are written as UTC ISO-8601
 * strings built by SCRATCHIso8601. Nested nodes and arrays are unwrapped into their underlying
 * minimal-json values before being stored.
 */
package com.dralanor.scratch.core.json.minimal;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class MinimalMutableJsonNode extends MinimalJsonNode implements SCRATCHMutableJsonNode {
    /**
     * Starts from an empty JSON object.
     */
    public MinimalMutableJsonNode() {
        this(new JsonObject());
    }

    public MinimalMutableJsonNode(final JsonObject jsonObject) {
        super(jsonObject);
    }

    /**
     * JsonObject.set replaces an existing member with the same name instead of adding a duplicate,
     * and this holds for every setter below.
     */
    @Override
    public void set(final String key, final Boolean value) {
        if (value != null) {
            jsonObject.set(key, value.booleanValue());
        } else {
            jsonObject.set(key, JsonValue.NULL);
        }
    }

    @Override
    public void set(final String key, final Integer value) {
        if (value != null) {
            jsonObject.set(key, value.intValue());
        } else {
            jsonObject.set(key, JsonValue.NULL);
        }
    }

    @Override
    public void set(final String key, final Long value) {
        if (value != null) {
            jsonObject.set(key, value.longValue());
        } else {
            jsonObject.set(key, JsonValue.NULL);
        }
    }

    @Override
    public void set(final String key, final Double value) {
        if (value != null) {
            jsonObject.set(key, value.doubleValue());
        } else {
            jsonObject.set(key, JsonValue.NULL);
        }
    }

    @Override
    public void set(final String key, final String value) {
        if (value != null) {
            jsonObject.set(key, value);
        } else {
            jsonObject.set(key, JsonValue.NULL);
        }
    }

    @Override
    public void set(final String key, final KompatInstant value) {
        if (value != null) {
            // Produces text shaped like yyyy-MM-ddTHH:mm:ss.SSSZ, always in UTC, so readers must
            // parse it as a string.
            jsonObject.set(key, SCRATCHIso8601.toString(value));
        } else {
            jsonObject.set(key, JsonValue.NULL);
        }
    }

    @Override
    public void set(final String key, final SCRATCHJsonNode value) {
        if (value != null) {
            // The cast throws ClassCastException for any SCRATCHJsonNode that is not a
            // MinimalJsonNode, so nodes from other implementations cannot be mixed in.
            jsonObject.set(key, ((MinimalJsonNode) value).getObject());
        } else {
            jsonObject.set(key, JsonValue.NULL);
        }
    }

    @Override
    public void set(final String key, final SCRATCHJsonArray value) {
        if (value != null) {
            // Same restriction as for nodes: only MinimalJsonArray instances can be stored, and
            // any other implementation fails the cast.
            jsonObject.set(key, ((MinimalJsonArray) value).getArray());
        } else {
            jsonObject.set(key, JsonValue.NULL);
        }
    }
}
