package com.dralanor.scratch.core.json;

/**
 * Read access to a JSON array by position, from 0 to size() - 1.
 */
public interface SCRATCHJsonArray {
    int size();

    boolean getBoolean(int position);

    Boolean getNullableBoolean(int position);

    int getInt(int position);

    Integer getNullableInt(int position);

    long getLong(int position);

    double getDouble(int position);

    Double getNullableDouble(int position);

    String getString(int position);

    String getNullableString(int position);

    SCRATCHJsonNode getNode(int position);
}
