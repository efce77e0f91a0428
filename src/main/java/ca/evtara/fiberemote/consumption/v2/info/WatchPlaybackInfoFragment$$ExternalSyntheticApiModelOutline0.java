/*
 * Declares an empty final class with no fields or methods.
 */
package ca.evtara.fiberemote.consumption.v2.info;

public final class WatchPlaybackInfoFragment$$ExternalSyntheticApiModelOutline0 {
}
