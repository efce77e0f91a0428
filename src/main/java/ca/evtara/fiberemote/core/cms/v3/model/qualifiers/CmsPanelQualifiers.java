/*
 * Defines the qualifier values a CMS panel carries: mostly raw strings, plus enums whose getKey
 * text is the form stored in panel JSON. CmsPanelQualifiersMapper matches incoming JSON text
 * against these keys to pick a constant, and writes getKey back out, so the key strings here are
 * the wire format. ContentItemRatio also converts to the artwork ratio type, and
 * StringToBoolDeserializer reads a boolean that arrives as text.
 */
package ca.evtara.fiberemote.core.cms.v3.model.qualifiers;

import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public interface CmsPanelQualifiers extends CmsNodeQualifiers {

    enum Navigation implements SCRATCHKeyType {
        PLAY_ON_DEVICE("play_on_device"),
        SHOW_DETAILS("show_details");

        /**
         * Text that stands for this constant in panel JSON; the constant can be renamed freely,
         * but changing this string changes what is read and written.
         */
        private final String key;

        Navigation(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return key;
        }
    }

    enum ShowType implements SCRATCHKeyType {
        NONE(""),
        MOVIE("Movie"),
        SERIES("Series");

        private final String key;

        ShowType(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return key;
        }
    }

    enum Style implements SCRATCHKeyType {
        NONE(""),
        HERO("hero"),
        SVOD("svod"),
        GENRE("genre"),
        SUBNAV("subnav");

        private final String key;

        Style(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return key;
        }
    }

    enum SizeHint implements SCRATCHKeyType {
        NONE(""),
        NOT_EMPTY("notEmpty");

        private final String key;

        SizeHint(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return key;
        }
    }

    /**
     * The keys are the strings true and false rather than JSON booleans, so this qualifier is
     * matched as text like every other key.
     */
    enum FilterProviderSubscribed implements SCRATCHKeyType {
        NONE(""),
        SUBSCRIBED_ONLY("true"),
        UNSUBSCRIBED_ONLY("false");

        private final String key;

        FilterProviderSubscribed(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return key;
        }
    }

    enum SubscribedContentFilter implements SCRATCHKeyType {
        NO_FILTERING("no_filtering"),
        SUBSCRIBED_ONLY("subscribed_content_only"),
        UNSUBSCRIBED_ONLY("unsubscribed_content_only");

        private final String key;

        SubscribedContentFilter(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return key;
        }
    }

    /**
     * The key is the constant's own name, e.g. PAGE_LINKS, so renaming a constant here changes the
     * JSON text it maps to.
     */
    public enum ViewAllContentType implements SCRATCHKeyType {
        NONE,
        PAGE_LINKS;

        @Override
        public String getKey() {
            return this.name();
        }
    }

    public enum ContentItemRatio implements SCRATCHKeyType {
        NONE(""),
        RATIO_4x3("4:3"),
        RATIO_2x3("2:3"),
        RATIO_3x4("3:4"),
        RATIO_2x1("2:1"),
        RATIO_3x1("3:1"),
        RATIO_3x2("3:2"),
        RATIO_9x4("9:4"),
        RATIO_4x1("4:1"),
        RATIO_16x9("16:9"),
        RATIO_1x1("1:1"),
        ;

        private final String key;

        ContentItemRatio(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return key;
        }

        /**
         * Maps each ratio to the ArtworkRatio constant of the same name; NONE and the default
         * branch return null, so callers must handle a missing ratio. For example RATIO_16x9, read
         * from the key 16:9, returns ArtworkRatio.RATIO_16x9.
         */
        public ArtworkRatio asArtworkRatio() {
            switch (this) {
                case RATIO_4x3: return ArtworkRatio.RATIO_4x3;
                case RATIO_2x3: return ArtworkRatio.RATIO_2x3;
                case RATIO_3x4: return ArtworkRatio.RATIO_3x4;
                case RATIO_2x1: return ArtworkRatio.RATIO_2x1;
                case RATIO_3x1: return ArtworkRatio.RATIO_3x1;
                case RATIO_3x2: return ArtworkRatio.RATIO_3x2;
                case RATIO_9x4: return ArtworkRatio.RATIO_9x4;
                case RATIO_4x1: return ArtworkRatio.RATIO_4x1;
                case RATIO_1x1: return ArtworkRatio.RATIO_1x1;
                case RATIO_16x9: return ArtworkRatio.RATIO_16x9;
                case NONE:
                default:
                    return null;
            }
        }
    }

    // Reads a boolean qualifier that is encoded as a string.
    public static class StringToBoolDeserializer {
        /**
         * Boolean.parseBoolean gives true only for the text true in any letter case; any other
         * text, or null, gives false, so the result is never null.
         */
        public Boolean deserialize(SCRATCHJsonNode node, String fieldName) {
            return Boolean.parseBoolean(node.getString(fieldName));
        }
    }

    /**
     * Keyed by constant name like ViewAllContentType, so NONE, EST and TVOD are the literal JSON
     * values.
     */
    public enum PurchaseTypeFilter implements SCRATCHKeyType {
        NONE, EST, TVOD;

        @Override
        public String getKey() {
            return name();
        }
    }

    String providerId();

    String subProviderId();

    String detailPage();

    /**
     * Raw text from the refreshRateMilli JSON field; it is returned unparsed, so any conversion to
     * a number happens in the caller.
     */
    String refreshRateInMillis();

    String isFilterable();

    SubscribedContentFilter subscribedContentFilter();

    Navigation navigation();

    /**
     * Filled from the rowCount2 JSON field and, like maxLines, returned as unparsed text.
     */
    String rowCount();

    String maxLines();

    SizeHint sizeHint();

    /**
     * Read from the cardRatio JSON field; asArtworkRatio turns it into an artwork ratio.
     */
    ContentItemRatio contentItemRatio();

    Style style();

    ShowType showType();

    FilterProviderSubscribed filterProviderSubscribed();

    String externalSubscriptionAppId();

    String packageId();

    String viewAllRoute();

    ViewAllContentType viewAllContentType();

    String viewAllContentQuery();

    String viewAllTargetTitle();

    String providerSpecific();

    PurchaseTypeFilter purchaseTypeFilter();

    VodOffer.Subtype vodOfferSubtypeFilter();

    boolean userBased();
}
