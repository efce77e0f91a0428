/*
 * Names where a support URL came from, each constant with a string key. FALLBACK_URL's key is
 * "bootstrapUrl", not its constant name.
 */
package ca.evtara.fiberemote.ticore.playback.error;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public enum SupportUrlResolverSource implements SCRATCHKeyType {

    NONE("none"),
    ERROR_MAPPING_URL("errorMappingUrl"),
    FALLBACK_URL("bootstrapUrl");

    private final String key;

    SupportUrlResolverSource(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
