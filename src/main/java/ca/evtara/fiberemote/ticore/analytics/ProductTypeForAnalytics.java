/*
 * Maps catalogue product and purchase types, or a channel type, onto the fixed set of product keys
 * reported to analytics, exposing each key through getKey. Any input value without an explicit
 * mapping raises UnexpectedEnumValueException.
 */
package ca.evtara.fiberemote.ticore.analytics;

import ca.evtara.fiberemote.ticore.epg.ChannelType;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.vod.ProductType;
import ca.evtara.fiberemote.ticore.vod.PurchaseType;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public enum ProductTypeForAnalytics implements SCRATCHKeyType {

    UNKNOWN("UNKNOWN"),
    SVOD("S-VOD"),
    TVOD("T-VOD"),
    EST("EST"),
    PPV("PPV"),
    LIVE("LIVE"),
    RESTART("RESTART"),
    LOOKBACK("LOOKBACK");

    private final String key;

    ProductTypeForAnalytics(String key) {
        this.key = key;
    }

    /**
     * The purchase type is consulted only when the product type is TVOD. For SVOD or UNKNOWN it is
     * ignored and may even be null, while for a TVOD product an unhandled purchase type throws.
     */
    public static ProductTypeForAnalytics from(ProductType productType, PurchaseType purchaseType) {
        switch (productType) {
            case UNKNOWN:
                return UNKNOWN;
            case SVOD:
                return SVOD;
            case TVOD:
                switch (purchaseType) {
                    case UNKNOWN:
                        return UNKNOWN;
                    case TVOD:
                        return TVOD;
                    case EST:
                        return EST;
                    default:
                        throw new UnexpectedEnumValueException(purchaseType);
                }
            default:
                throw new UnexpectedEnumValueException(productType);
        }
    }

    /**
     * Several channel types collapse into one key: NONE, PROMO and APP become UNKNOWN, PVR reports
     * as LIVE, and both VOD kinds report as SVOD.
     */
    public static ProductTypeForAnalytics from(ChannelType channelType) {
        switch (channelType) {
            case NONE:
            case PROMO:
            case APP:
                return UNKNOWN;
            case LIVE:
            case PVR:
                return LIVE;
            case PPV:
                return PPV;
            case VOD_PLAYLIST:
            case VOD:
                return SVOD;
            default:
                throw new UnexpectedEnumValueException(channelType);
        }
    }

    /**
     * Returns the reporting key, which may differ from the constant name: SVOD returns "S-VOD" and
     * TVOD returns "T-VOD".
     */
    @Override
    public String getKey() {
        return key;
    }
}
