/*
 * Key-value store contract whose get and put both accept null keys and values.
 */
package com.dralanor.scratch.kompat.cache

interface Cache<K, V> {
    fun get(key: K?): V?
    fun put(key: K?, value: V?)
}
