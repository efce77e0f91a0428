package com.dralanor.j2js.kompat

/**
 * Call form of [Long.wrapLong]: returns the value unchanged.
 */
fun wrapLong(value: Long): Long = value
