/*
 * Stands in for a missing JSON object: every lookup answers as if the object had no properties,
 * with false, 0 or "" from the plain getters and null from the nullable ones, getType and
 * getInstant. Only the one shared instance exists, because the constructor is private, and getNode
 * returns that instance again, so chained lookups keep falling through to defaults.
 */
package com.dralanor.scratch.core.json;

import com.dralanor.scratch.core.json.minimal.MinimalJsonArray;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class SCRATCHNullJsonNode implements SCRATCHJsonNode {

    public static final SCRATCHJsonNode SHARED_INSTANCE = new SCRATCHNullJsonNode();

    private SCRATCHNullJsonNode() {
    }

    @Override
    public Set<String> keySet() {
        return Collections.emptySet();
    }

    @Override
    public boolean hasProperty(String name) {
        return false;
    }

    @Override
    public SCRATCHJsonNodeType getType(String name) {
        return null;
    }

    @Override
    public boolean getBoolean(String name) {
        return false;
    }

    @Override
    public Boolean getNullableBoolean(String name) {
        return null;
    }

    @Override
    public int getInt(String name) {
        return 0;
    }
    
    @Override
    public Integer getNullableInt(String name) {
        return null;
    }

    @Override
    public long getLong(String name) {
        return 0;
    }

    @Override
    public Long getNullableLong(String name) { return null; }

    @Override
    public double getDouble(String name) {
        return 0;
    }

    @Override
    public String getString(String name) {
        // Returns "" where getNullableString returns null, the same plain-versus-nullable split
        // the other getters follow.
        return "";
    }

    @Override
    public String getNullableString(String name) {
        return null;
    }

    @Override
    public KompatInstant getInstant(String name) {
        return null;
    }

    /**
     * This returns this shared node, so a nested lookup needs no null check.
     */
    @Override
    public SCRATCHJsonNode getNode(String name) {
        return this;
    }

    @Override
    public List<SCRATCHJsonNode> getNodes(String name) {
        return Collections.emptyList();
    }

    @Override
    public SCRATCHJsonArray getArray(String name) {
        // A new empty array on each call: MinimalJsonArray turns the null into an empty JsonArray,
        // so size() is 0.
        return new MinimalJsonArray(null);
    }
}
