/*
 * Lists the pause-buffer kinds, each with a string key equal to its constant name, exposed through
 * the library's key-type interface.
 */
package ca.evtara.fiberemote.ticore.playback;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public enum PauseBufferType implements SCRATCHKeyType {
    UNKNOWN("UNKNOWN"),
    LONG("LONG"),
    SHORT("SHORT");

    private final String key;

    PauseBufferType(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return this.key;
    }
}
