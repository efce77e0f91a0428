/*
 * Wraps a possibly null value so callers can test, read, map or default it without null checks.
 * Every absent value equals every other absent value, whatever its type.
 */
package com.dralanor.scratch.core.event

import java.util.NoSuchElementException

class SCRATCHOptional<T> private constructor(private val value: T?) {

    /**
     * An empty optional stays empty. If func returns null, the result is a new instance holding
     * null, which still equals empty() and hashes to 0.
     */
    fun <R> map(func: SCRATCHFunction<T, R>): SCRATCHOptional<R> =
        value?.let { SCRATCHOptional(func.apply(it)) } ?: empty()

    fun get() = value ?: throw NoSuchElementException()

    override fun equals(other: Any?) = when {
        this === other -> true
        other == null || other.javaClass != this.javaClass -> false
        else -> {
            val that = other as SCRATCHOptional<*>
            value?.let { it == that.value } ?: (that.value == null)
        }
    }

    override fun hashCode() = value?.hashCode() ?: 0

    override fun toString() = "SCRATCHOptional{" +
        "value=" + value +
        '}'

    fun isPresent(): Boolean {
        return value != null
    }

    fun orElse(o: T) = value ?: o

    companion object {

        /**
         * One shared empty instance serves every T, since it holds no value that could have the
         * wrong type.
         */
        private val EMPTY = SCRATCHOptional<Any>(null)

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> empty(): SCRATCHOptional<T> {
            return EMPTY as SCRATCHOptional<T>
        }

        @JvmStatic
        fun <T> ofNullable(o: T?) = o?.let { SCRATCHOptional(o) } ?: empty()

    }
}
