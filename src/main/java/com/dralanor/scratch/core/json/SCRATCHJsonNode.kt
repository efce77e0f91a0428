/*
 * Declares read access to a JSON object by property key, with typed getters for nested nodes,
 * arrays, strings, numbers, booleans and instants, and nullable variants for some of them.
 */
package com.dralanor.scratch.core.json

import com.dralanor.scratch.kompat.datetime.KompatInstant

interface SCRATCHJsonNode {
    fun hasProperty(key: String): Boolean

    fun getNodes(key: String): List<SCRATCHJsonNode>
    fun getNode(key: String): SCRATCHJsonNode
    fun getArray(key: String): SCRATCHJsonArray

    fun getString(key: String): String
    fun getNullableString(key: String): String?

    fun getBoolean(key: String): Boolean

    fun getNullableBoolean(key: String): Boolean?
    fun getInt(key: String): Int
    fun getNullableInt(key: String): Int?

    fun getLong(key: String): Long
    fun getNullableLong(key: String): Long?

    fun getDouble(key: String): Double

    fun getInstant(key: String): KompatInstant
    /**
     * getType reports what kind of value sits under a key, so a caller can pick the matching typed
     * getter.
     */
    fun getType(key: String): SCRATCHJsonNodeType

    /**
     * keySet gives the property keys, for iterating over unknown objects.
     */
    fun keySet(): Set<String>

    override fun toString(): String
}
