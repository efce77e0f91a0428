/*
 * Declares an empty final class with no fields or methods, so it adds no behaviour.
 */
package ca.evtara.fiberemote.consumption.v2.playback;

public final class WatchOnDevicePlaybackFragment$$ExternalSyntheticApiModelOutline0 {}
