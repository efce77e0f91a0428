/*
 * Resolves string keys to raw values or to text, optionally with parameters.
 */
package com.dralanor.itch.core.property

interface ItchPropertyResolver {
    fun get(key: String): Any?
    fun resolve(key: String): String
    fun resolve(key: String, params: Map<String, Any>): String
}
