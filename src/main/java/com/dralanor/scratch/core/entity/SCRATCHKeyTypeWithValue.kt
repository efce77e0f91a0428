package com.dralanor.scratch.core.entity

/**
 * A keyed entry that maps to a value, usually an enum constant, so that the key of a value can be
 * found back.
 */
interface SCRATCHKeyTypeWithValue<T> : SCRATCHKeyType {
    val value: T
}
