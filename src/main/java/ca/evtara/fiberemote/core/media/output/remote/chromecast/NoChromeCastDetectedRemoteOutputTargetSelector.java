/*
 * One shared placeholder selector for when no Chromecast receiver is detected. It has the
 * CHROMECAST type, a localized no-device label and an empty status, is always disabled, and does
 * nothing on select().
 */
package ca.evtara.fiberemote.core.media.output.remote.chromecast;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.media.output.remote.RemoteOutputTargetSelector;

public final class NoChromeCastDetectedRemoteOutputTargetSelector implements RemoteOutputTargetSelector {

    /**
     * Created eagerly, and the private constructor leaves sharedInstance() as the only way to
     * obtain it.
     */
    private final static NoChromeCastDetectedRemoteOutputTargetSelector sharedInstance = new NoChromeCastDetectedRemoteOutputTargetSelector();

    private NoChromeCastDetectedRemoteOutputTargetSelector() {}

    @Override
    public Type type() {
        return Type.CHROMECAST;
    }

    @Override
    public String label() {
        // The string is fetched on every call rather than cached.
        return CoreLocalizedStrings.CAST_NO_DEVICE_DETECTED_LABEL.get();
    }

    @Override
    public String status() {
        return "";
    }

    @Override
    public void select() {
        // Not supported
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    public static RemoteOutputTargetSelector sharedInstance() {
        return sharedInstance;
    }

}
