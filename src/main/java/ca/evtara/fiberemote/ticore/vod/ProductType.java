package ca.evtara.fiberemote.ticore.vod;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

/**
 * How a VOD asset is sold: with a subscription (SVOD) or by transaction (TVOD). The keys are the
 * values the backend sends; an unknown key maps to UNKNOWN.
 */
public enum ProductType implements SCRATCHKeyType {
    UNKNOWN(""),
    SVOD("SVOD"),
    TVOD("TVOD");

    private final String key;

    ProductType(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
