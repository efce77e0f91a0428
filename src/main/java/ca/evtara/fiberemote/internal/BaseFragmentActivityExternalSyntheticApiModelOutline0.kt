/*
 * Declares an empty class with no members, constructor or behaviour.
 */
package ca.evtara.fiberemote.internal

class `BaseFragmentActivity$$ExternalSyntheticApiModelOutline0`
