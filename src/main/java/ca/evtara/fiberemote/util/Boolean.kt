/*
 * Runs a block only when a nullable Boolean is exactly true and returns its result; false and null
 * both give null.
 */
package ca.evtara.fiberemote.util

inline fun <T> Boolean?.ifTrue(function: () -> T) = when {
    this == true -> function()
    else -> null
}
