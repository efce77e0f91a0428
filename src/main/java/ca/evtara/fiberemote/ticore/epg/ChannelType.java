/*
 * Lists channel kinds with mixed-case string keys such as "Live" and "VodPlaylist". Its
 * Deserializer hands KeyTypeDeserializer all the constants, with LIVE as the default value.
 */
package ca.evtara.fiberemote.ticore.epg;

import ca.evtara.fiberemote.ticore.fonse.ws.mapping.KeyTypeDeserializer;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.entity.WritableWithIndex;

public enum ChannelType implements SCRATCHKeyType, WritableWithIndex<ChannelType> {

    NONE("none"),
    LIVE("Live"),
    PPV("PPV"),
    PVR("PVR"),
    VOD_PLAYLIST("VodPlaylist"),
    VOD("VOD"),
    PROMO("Promo"),
    APP("APP");

    ChannelType(String key) {
        this.key = key;
    }

    private final String key;

    /**
     * Ordinal-based, so reordering constants changes each index.
     */
    @Override
    public int getIndex() {
        return ordinal();
    }

    @Override
    public String getKey() {
        return key;
    }

    public static class Deserializer extends KeyTypeDeserializer<ChannelType> {
        public Deserializer() {
            super(ChannelType.values(), ChannelType.LIVE);
        }
    }
}
