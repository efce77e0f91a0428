/*
 * Holds link qualifiers as a mutable value object: device availability, page id, section id,
 * language and visibility expression. The mapper sets fields through the setters, then calls
 * applyDefaults before validateNonnull, so defaults are in place when validation runs. equals,
 * hashCode and toString all cover the same five fields.
 */
package ca.evtara.fiberemote.core.cms.v3.model.qualifiers;

import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderBoolean;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyString;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CmsLinkQualifiersImpl implements CmsLinkQualifiers {
    /**
     * Package-private, so only code in this package, such as the mapper, can create instances.
     */
    CmsLinkQualifiersImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so another implementation of the interface with equal
        // values never compares equal.
        if (o == null || getClass() != o.getClass()) return false;

        CmsLinkQualifiers other = (CmsLinkQualifiers) o;

        // Fields are compared one by one with a null-safe test: two nulls match, while a null and
        // a value do not.
        if (availableOnDevice() != null ? !availableOnDevice().equals(other.availableOnDevice()) : other.availableOnDevice() != null) return false;
        if (pageId() != null ? !pageId().equals(other.pageId()) : other.pageId() != null) return false;
        if (sectionId() != null ? !sectionId().equals(other.sectionId()) : other.sectionId() != null) return false;
        if (language() != null ? !language().equals(other.language()) : other.language() != null) return false;
        return visibilityExpression() != null ? visibilityExpression().equals(other.visibilityExpression()) : other.visibilityExpression() == null;
    }

    @Override
    public int hashCode() {
        // Hashes the five fields in the equals order; for example, with every field null each step
        // gives 31 * 0 + 0, so the result is 0.
        int result = availableOnDevice() != null ? availableOnDevice().hashCode() : 0;
        result = 31 * result + (pageId() != null ? pageId().hashCode() : 0);
        result = 31 * result + (sectionId() != null ? sectionId().hashCode() : 0);
        result = 31 * result + (language() != null ? language().hashCode() : 0);
        result = 31 * result + (visibilityExpression() != null ? visibilityExpression().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly into locals rather than through the accessors, so an
        // overriding accessor would not change this text.
        final Boolean availableOnDeviceCopy = availableOnDevice;
        final String pageIdCopy = pageId;
        final String sectionIdCopy = sectionId;
        final Language languageCopy = language;
        final String visibilityExpressionCopy = visibilityExpression;
        StringBuilder stringBuilder =
            new StringBuilder("CmsLinkQualifiers").append("{")
                .append("availableOnDevice=").append(availableOnDeviceCopy)
                .append(", ").append("pageId=").append(pageIdCopy)
                .append(", ").append("sectionId=").append(sectionIdCopy)
                .append(", ").append("language=").append(languageCopy)
                .append(", ").append("visibilityExpression=").append(visibilityExpressionCopy)
            .append("}");
        return stringBuilder.toString();
    }

    /**
     * Unlike the bundle and page variants, every field here is required. All missing names are
     * gathered first, so one exception lists them together, for example "Null nonnull fields:
     * pageId, sectionId".
     */
    public CmsLinkQualifiers validateNonnull() {
        List<String> nullFields = new ArrayList<String>();
        if (availableOnDevice() == null) {
            nullFields.add("availableOnDevice");
        }
        if (pageId() == null) {
            nullFields.add("pageId");
        }
        if (sectionId() == null) {
            nullFields.add("sectionId");
        }
        if (language() == null) {
            nullFields.add("language");
        }
        if (visibilityExpression() == null) {
            nullFields.add("visibilityExpression");
        }
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    /**
     * Fills each null field and returns this: availableOnDevice from the boolean provider with
     * value true, the ids and visibilityExpression from the empty-string provider, and language
     * from the enum provider with value ENGLISH.
     */
    public CmsLinkQualifiersImpl applyDefaults() {
        if (availableOnDevice() == null) {
            Map<String, Object> defaultProviderData = SCRATCHMapBuilder.<String, Object>builder().and("value", true).build();
            this.setAvailableOnDevice(new SCRATCHDefaultProviderBoolean().provide(Boolean.class, defaultProviderData));
        }
        // pageId and sectionId each get a separate provider call with an empty data map, since the
        // empty-string provider takes no value.
        if (pageId() == null) {
            Map<String, Object> defaultProviderData = SCRATCHMapBuilder.<String, Object>builder().build();
            this.setPageId(new SCRATCHDefaultProviderEmptyString().provide(String.class, defaultProviderData));
        }
        if (sectionId() == null) {
            Map<String, Object> defaultProviderData = SCRATCHMapBuilder.<String, Object>builder().build();
            this.setSectionId(new SCRATCHDefaultProviderEmptyString().provide(String.class, defaultProviderData));
        }
        if (language() == null) {
            Map<String, Object> defaultProviderData = SCRATCHMapBuilder.<String, Object>builder().and("value", "ENGLISH").build();
            this.setLanguage(new SCRATCHDefaultProviderEnum().provide(Language.class, defaultProviderData));
        }
        if (visibilityExpression() == null) {
            Map<String, Object> defaultProviderData = SCRATCHMapBuilder.<String, Object>builder().build();
            this.setVisibilityExpression(new SCRATCHDefaultProviderEmptyString().provide(String.class, defaultProviderData));
        }
        return this;
    }

    @Override
    public Boolean availableOnDevice() {
        return availableOnDevice;
    }

    @Override
    public Language language() {
        return language;
    }

    @Override
    public String pageId() {
        return pageId;
    }

    @Override
    public String sectionId() {
        return sectionId;
    }

    /**
     * Setters accept null; nothing checks the values until validateNonnull runs.
     */
    public void setAvailableOnDevice(final Boolean availableOnDevice) {
        this.availableOnDevice = availableOnDevice;
    }

    public void setLanguage(final Language language) {
        this.language = language;
    }

    public void setPageId(final String pageId) {
        this.pageId = pageId;
    }

    public void setSectionId(final String sectionId) {
        this.sectionId = sectionId;
    }

    public void setVisibilityExpression(final String visibilityExpression) {
        this.visibilityExpression = visibilityExpression;
    }

    @Override
    public String visibilityExpression() {
        return visibilityExpression;
    }

    /**
     * These mutable fields feed equals and hashCode, so an instance changed while stored in a
     * hash-based collection can no longer be found there.
     */
    Boolean availableOnDevice;
    Language language;
    String pageId;
    String sectionId;
    String visibilityExpression;
}
