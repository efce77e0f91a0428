package com.dralanor.itch.core.property

/**
 * Reads property values from a fixed map.
 */
class ItchSimplePropertyResolver(private val properties: Map<String, String>) : ItchAbstractPropertyResolver() {
    override fun get(key: String): Any? = properties[key]
}
