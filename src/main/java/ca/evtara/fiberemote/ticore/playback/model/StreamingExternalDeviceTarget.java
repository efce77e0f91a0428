/*
 * Lists the external targets a stream can be sent to, each carrying the string key used for
 * SCRATCHKeyType lookups and serialization.
 */
package ca.evtara.fiberemote.ticore.playback.model;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public enum StreamingExternalDeviceTarget implements SCRATCHKeyType {
	DEVICE("DEVICE"),
    AIRPLAY("AIRPLAY"),
    HDMI("HDMI")
    ;

    private final String key;

    StreamingExternalDeviceTarget(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return this.key;
    }
}
