/*
 * Lists the five scaling modes that can apply to the device's video.
 */
package ca.evtara.fiberemote.core.watchon.device;

public enum WatchOnDeviceVideoAspectRatio {

    FIT,
    FILL,
    ZOOM,
    FIXED_WIDTH,
    FIXED_HEIGHT

}
