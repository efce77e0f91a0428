package ca.evtara.fiberemote.core.mobiletv.model;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

/**
 * The kind of device a mobile TV package is subscribed for.
 */
public enum MobileTvPackageDeviceType implements SCRATCHKeyType {
    PHONE,
    TABLET;

    /**
     * The key is the constant name, as for MobileTvPackageState.
     */
    @Override
    public String getKey() {
        return name();
    }
}
