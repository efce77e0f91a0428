/*
 * Lists the reasons for restricting bitrate, and each constant's key is its own name, so
 * HARDWARE_LIMITATION has the key "HARDWARE_LIMITATION".
 */
package ca.evtara.fiberemote.ticore.playback.model;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public enum BitrateRestriction implements SCRATCHKeyType {
    HARDWARE_LIMITATION
    ;

    @Override
    public String getKey() {
        return this.name();
    }
}
