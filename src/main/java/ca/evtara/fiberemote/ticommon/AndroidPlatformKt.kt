/*
 * Factory that returns a new AndroidPlatform on every call, with no caching.
 */
package ca.evtara.fiberemote.ticommon

fun getPlatform(): Platform = AndroidPlatform()
