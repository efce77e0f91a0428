/*
 * Player type enum that doubles as a key-type entry: each constant carries a lowercase lookup key
 * used in JSON and a separate header key, and the nested Deserializer turns a JSON string back
 * into a constant.
 */
package ca.evtara.fiberemote.ticore.playback.model;

import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeWithValue;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public enum PlayerType implements SCRATCHKeyTypeWithValue<PlayerType> {
    UNKNOWN("unknown", ""),
    NATIVE("native", "Native");

    private final String key;
    private final String headerKey;

    PlayerType(final String key, final String headerKey) {
        this.key = key;
        this.headerKey = headerKey;
    }

    public String getHeaderKey() {
        return headerKey;
    }

    @Override
    public String getKey() {
        return key;
    }

    /**
     * Returns the constant itself, so the key-type mapper yields the enum directly.
     */
    @Override
    public PlayerType getValue() {
        return this;
    }

    public static class Deserializer {
        /**
         * Reads the string at key and matches it against each constant's key, with UNKNOWN passed
         * as the fallback when none matches.
         */
        public PlayerType deserialize(final SCRATCHJsonNode node, final String key) {
            return SCRATCHKeyTypeMapper.fromKey(node.getString(key), PlayerType.values(), PlayerType.UNKNOWN);
        }
    }
}
