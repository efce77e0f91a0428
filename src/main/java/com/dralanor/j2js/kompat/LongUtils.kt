/*
 * Identity helper: wrapLong returns its receiver unchanged.
 */
package com.dralanor.j2js.kompat

fun Long.wrapLong(): Long = this
