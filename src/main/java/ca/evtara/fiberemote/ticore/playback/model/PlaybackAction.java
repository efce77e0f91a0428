package ca.evtara.fiberemote.ticore.playback.model;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public enum PlaybackAction implements SCRATCHKeyType {
    PLAY("play"),
    PAUSE("pause");

    private final String value;

    PlaybackAction(String value) {
        this.value = value;
    }

    /**
     * For enumeration conversion to deserialize JSON string to enum
     *
     * @return Enum key string
     */
    @Override
    public String getKey() {
        // The key is the lowercase wire string, not the constant name: PAUSE gives "pause".
        return value;
    }
}
