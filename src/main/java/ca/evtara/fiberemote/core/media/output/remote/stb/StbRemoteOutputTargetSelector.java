/*
 * Wraps one watchable set-top box as an output target selector. Label, status and enabled state
 * are read from the device on each call. Selecting it powers the box on if it is off, then makes
 * it the service's active watchable device.
 */
package ca.evtara.fiberemote.core.media.output.remote.stb;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.media.output.remote.RemoteOutputTargetSelector;
import ca.evtara.fiberemote.core.stb.WatchableDevice;
import ca.evtara.fiberemote.core.stb.WatchableDeviceService;

class StbRemoteOutputTargetSelector implements RemoteOutputTargetSelector {

    private final WatchableDevice watchableDevice;
    private final WatchableDeviceService watchableDeviceService;

    StbRemoteOutputTargetSelector(WatchableDevice watchableDevice, WatchableDeviceService watchableDeviceService) {
        this.watchableDevice = watchableDevice;
        this.watchableDeviceService = watchableDeviceService;
    }

    @Override
    public Type type() {
        return Type.STB;
    }

    @Override
    public String label() {
        return watchableDevice.getWatchableDeviceInfo().getName();
    }

    @Override
    public String status() {
        // Unavailability is checked first, so a box that is both unavailable and off reports
        // not-available. An available box that is on gets an empty status.
        if (!watchableDevice.isAvailable()) {
            return CoreLocalizedStrings.REMOTE_OUTPUT_TARGET_STB_NOT_AVAILABLE_STATUS.get();
        } else if (!watchableDevice.isOn()) {
            return CoreLocalizedStrings.REMOTE_OUTPUT_TARGET_STB_STAND_BY_STATUS.get();
        }

        return "";
    }

    @Override
    public void select() {
        // The power-on request is issued before the active device is switched, and select() goes
        // on without checking isOn() again.
        if (!watchableDevice.isOn()) {
            watchableDevice.getStbService().powerOn();
        }
        watchableDeviceService.setActiveWatchableDevice(watchableDevice.getWatchableDeviceInfo().getId());
    }

    @Override
    public boolean isEnabled() {
        return watchableDevice.isAvailable();
    }
}
