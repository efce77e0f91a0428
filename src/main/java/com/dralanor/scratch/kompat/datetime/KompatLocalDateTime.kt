/*
 * Wraps a kotlinx-datetime LocalDateTime and reads its calendar fields through on each access.
 * Equality, hash and text all come from the wrapped value.
 */
package com.dralanor.scratch.kompat.datetime

import kotlinx.datetime.LocalDateTime

/**
 * A date and wall-clock time without a time zone. Months are numbered 1 to 12.
 */
class KompatLocalDateTime(val delegate: LocalDateTime) {
    val year: Int get() = delegate.year
    val monthNumber: Int get() = delegate.monthNumber
    val dayOfMonth: Int get() = delegate.dayOfMonth
    val hour: Int get() = delegate.hour
    val minute: Int get() = delegate.minute
    val second: Int get() = delegate.second

    override fun equals(other: Any?): Boolean = other is KompatLocalDateTime && other.delegate == delegate

    override fun hashCode(): Int = delegate.hashCode()

    override fun toString(): String = delegate.toString()
}
