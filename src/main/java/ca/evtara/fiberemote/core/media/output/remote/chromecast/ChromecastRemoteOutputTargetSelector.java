/*
 * Base Chromecast output target selector that reports a cast receiver's friendly name and device
 * id, the CHROMECAST type and an empty status. select() and isEnabled() are left to subclasses.
 */
package ca.evtara.fiberemote.core.media.output.remote.chromecast;

import ca.evtara.fiberemote.core.media.output.remote.RemoteOutputTargetSelector;
import ca.evtara.fiberemote.ticore.chromecast.CastReceiverDevice;

public abstract class ChromecastRemoteOutputTargetSelector implements RemoteOutputTargetSelector {

    private final String label;
    private final String deviceId;

    /**
     * Name and id are read once here, so later changes reported by the device object do not reach
     * label() or deviceId().
     */
    public ChromecastRemoteOutputTargetSelector(CastReceiverDevice castReceiverDevice) {
        this.label = castReceiverDevice.getFriendlyName();
        this.deviceId = castReceiverDevice.getDeviceId();
    }

    @Override
    public Type type() {
        return Type.CHROMECAST;
    }

    public String deviceId() {
        return deviceId;
    }

    @Override
    public String label() {
        return label;
    }

    @Override
    public String status() {
        return "";
    }

}
