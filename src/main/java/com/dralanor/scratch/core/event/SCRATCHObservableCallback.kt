/*
 * Single-method callback that receives each event's value with its subscription token, so a lambda
 * can implement it.
 */
package com.dralanor.scratch.core.event

fun interface SCRATCHObservableCallback<in T> {
    fun onEvent(token: SCRATCHObservableToken, value: T)
}
