package com.dralanor.scratch.core.json;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * A JSON object that can be written. Setting a key again replaces its value, and a null value is
 * written as JSON null.
 */
public interface SCRATCHMutableJsonNode extends SCRATCHJsonNode {
    void set(String key, Boolean value);

    void set(String key, Integer value);

    void set(String key, Long value);

    void set(String key, Double value);

    void set(String key, String value);

    void set(String key, KompatInstant value);

    void set(String key, SCRATCHJsonNode value);

    void set(String key, SCRATCHJsonArray value);
}
