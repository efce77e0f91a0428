package com.dralanor.scratch.core.entity

/**
 * A value known by a string key, e.g. an enum read from or written to JSON.
 */
interface SCRATCHKeyType {
    val key: String
}
