/*
 * Playback destinations: integrated screen, its picture-in-picture, or external standby or
 * playing.
 */
package ca.evtara.fiberemote.core.watchon.airplay;

public enum DeviceOutputTargetDestinationScreen {
    INTEGRATED,
    INTEGRATED_PICTURE_IN_PICTURE,
    EXTERNAL_STANDBY,
    EXTERNAL_PLAYING
}
