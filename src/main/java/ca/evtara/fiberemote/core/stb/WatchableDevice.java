/*
 * Gives a playback target's tuning and control services, its info, and its on and availability
 * flags.
 */
package ca.evtara.fiberemote.core.stb;

public interface WatchableDevice
{
    TuningService getTuningService();

    StbService getStbService();

    WatchableDeviceInfo getWatchableDeviceInfo();

    boolean isOn();

    boolean isAvailable();
}
