/*
 * Mutable artwork model for an offer, with url, language and descriptive text all required. It has
 * no builder: code in this package creates it with the package constructor and setters.
 * applyDefaults fills any null field from the string default provider, and validateNonnull throws
 * if any field is still null. equals, hashCode and toString all use the three fields.
 */
package ca.evtara.fiberemote.core.osp.models;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OnScreenPurchaseOfferArtworkImpl implements OnScreenPurchaseOfferArtwork {
    /**
     * Matches only objects of exactly this class, and each field pair must be equal or both null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        OnScreenPurchaseOfferArtwork castedObj = (OnScreenPurchaseOfferArtwork) obj;
        if ((url() != null ? !url().equals(castedObj.url()) : castedObj.url() != null))
            return false;
        if ((language() != null ? !language().equals(castedObj.language()) : castedObj.language() != null))
            return false;
        return !((descriptiveText() != null ? !descriptiveText().equals(castedObj.descriptiveText()) : castedObj.descriptiveText() != null));
    }

    /**
     * Uses the same fields as equals. With all three null the result stays 0, and with only url
     * "A" it is 65*31*31 = 62465.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (url() != null ? url().hashCode() : 0);
        result = 31 * result + (language() != null ? language().hashCode() : 0);
        result = 31 * result + (descriptiveText() != null ? descriptiveText().hashCode() : 0);
        return result;
    }

    /**
     * Package-private and changed in place by the setters, so a change made while the object sits
     * in a hash set alters its hashCode.
     */
    String url;
    String language;
    String descriptiveText;

    OnScreenPurchaseOfferArtworkImpl() {
    }

    @Override
    public String toString() {
        return "OnScreenPurchaseOfferArtwork{url=" + url + ", language=" + language + ", descriptiveText=" + descriptiveText + "}";
    }

    /**
     * Checks all three fields before throwing, so one message names every gap, for example "Null
     * nonnull fields: url, language" when both are null.
     */
    public OnScreenPurchaseOfferArtwork validateNonnull() {
        List<String> nullFields = new ArrayList<String>();
        if (url() == null) {
            nullFields.add("url");
        }
        if (language() == null) {
            nullFields.add("language");
        }
        if (descriptiveText() == null) {
            nullFields.add("descriptiveText");
        }
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    /**
     * Fills only null fields and leaves set values alone. Running it before validateNonnull, as
     * the mapper does, turns missing values into defaults instead of an exception.
     */
    public OnScreenPurchaseOfferArtworkImpl applyDefaults() {
        if (url() == null) {
            final Map defaultProviderDefinition = SCRATCHMapBuilder.builder()
                    .build();
            setUrl(new SCRATCHDefaultProviderEmptyString().provide(String.class, defaultProviderDefinition));
        }
        if (language() == null) {
            final Map defaultProviderDefinition = SCRATCHMapBuilder.builder()
                    .build();
            setLanguage(new SCRATCHDefaultProviderEmptyString().provide(String.class, defaultProviderDefinition));
        }
        if (descriptiveText() == null) {
            final Map defaultProviderDefinition = SCRATCHMapBuilder.builder()
                    .build();
            setDescriptiveText(new SCRATCHDefaultProviderEmptyString().provide(String.class, defaultProviderDefinition));
        }
        return this;
    }

    @Override
    public String descriptiveText() {
        return descriptiveText;
    }

    @Override
    public String language() {
        return language;
    }

    public void setDescriptiveText(String descriptiveText) {
        this.descriptiveText = descriptiveText;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String url() {
        return url;
    }
}
