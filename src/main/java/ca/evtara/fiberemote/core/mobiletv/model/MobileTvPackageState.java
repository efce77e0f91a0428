/*
 * States of a mobile TV package, each keyed by its exact constant name.
 */
package ca.evtara.fiberemote.core.mobiletv.model;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public enum MobileTvPackageState implements SCRATCHKeyType {
    ACTIVE,
    UNSUBSCRIBE_PENDING;

    @Override
    public String getKey() {
        return name();
    }
}
