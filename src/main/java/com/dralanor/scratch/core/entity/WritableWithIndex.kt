/*
 * Gives implementers a read-only integer index, typed by E.
 */
package com.dralanor.scratch.core.entity

interface WritableWithIndex<E> {
    val index: Int
}
