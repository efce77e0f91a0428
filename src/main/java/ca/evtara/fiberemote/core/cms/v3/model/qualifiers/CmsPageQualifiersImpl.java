/*
 * Holds page qualifiers as a mutable value object: name, empty-page type, provider id, language
 * and visibility expression. The mapper sets fields through the setters, then calls applyDefaults
 * before validateNonnull. equals, hashCode and toString all cover the same five fields in the
 * order name, emptyPageType, providerId, language, visibilityExpression.
 */
package ca.evtara.fiberemote.core.cms.v3.model.qualifiers;

import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyString;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CmsPageQualifiersImpl implements CmsPageQualifiers {
    /**
     * Package-private, so only code in this package, such as the mapper, can create instances.
     */
    CmsPageQualifiersImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so another implementation of the interface with equal
        // values never compares equal.
        if (o == null || getClass() != o.getClass()) return false;

        CmsPageQualifiers other = (CmsPageQualifiers) o;

        // Fields are compared one by one with a null-safe test: two nulls match, while a null and
        // a value do not.
        if (name() != null ? !name().equals(other.name()) : other.name() != null) return false;
        if (emptyPageType() != null ? !emptyPageType().equals(other.emptyPageType()) : other.emptyPageType() != null) return false;
        if (providerId() != null ? !providerId().equals(other.providerId()) : other.providerId() != null) return false;
        if (language() != null ? !language().equals(other.language()) : other.language() != null) return false;
        return visibilityExpression() != null ? visibilityExpression().equals(other.visibilityExpression()) : other.visibilityExpression() == null;
    }

    @Override
    public int hashCode() {
        // Uses the same fields and order as equals, with 31 as the multiplier and 0 for null; a
        // page whose fields are all null hashes to 0.
        int result = name() != null ? name().hashCode() : 0;
        result = 31 * result + (emptyPageType() != null ? emptyPageType().hashCode() : 0);
        result = 31 * result + (providerId() != null ? providerId().hashCode() : 0);
        result = 31 * result + (language() != null ? language().hashCode() : 0);
        result = 31 * result + (visibilityExpression() != null ? visibilityExpression().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly into locals rather than through the accessors, so an
        // overriding accessor would not change this text.
        final String nameCopy = name;
        final EmptyPageType emptyPageTypeCopy = emptyPageType;
        final String providerIdCopy = providerId;
        final Language languageCopy = language;
        final String visibilityExpressionCopy = visibilityExpression;
        StringBuilder stringBuilder =
            new StringBuilder("CmsPageQualifiers").append("{")
                .append("name=").append(nameCopy)
                .append(", ").append("emptyPageType=").append(emptyPageTypeCopy)
                .append(", ").append("providerId=").append(providerIdCopy)
                .append(", ").append("language=").append(languageCopy)
                .append(", ").append("visibilityExpression=").append(visibilityExpressionCopy)
            .append("}");
        return stringBuilder.toString();
    }

    /**
     * Name and providerId are optional and never checked. Missing required names are gathered
     * first, so one exception can list, for example, "Null nonnull fields: emptyPageType,
     * language".
     */
    public CmsPageQualifiers validateNonnull() {
        List<String> nullFields = new ArrayList<String>();
        if (emptyPageType() == null) {
            nullFields.add("emptyPageType");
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
     * Fills only null fields and returns this: emptyPageType from the enum provider with value
     * NONE, language with value ENGLISH, and visibilityExpression from the empty-string provider.
     * Name and providerId get no default and may stay null.
     */
    public CmsPageQualifiersImpl applyDefaults() {
        if (emptyPageType() == null) {
            Map<String, Object> defaultProviderData = SCRATCHMapBuilder.<String, Object>builder().and("value", "NONE").build();
            this.setEmptyPageType(new SCRATCHDefaultProviderEnum().provide(EmptyPageType.class, defaultProviderData));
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
    public EmptyPageType emptyPageType() {
        return emptyPageType;
    }

    @Override
    public Language language() {
        return language;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String providerId() {
        return providerId;
    }

    public void setEmptyPageType(final EmptyPageType emptyPageType) {
        this.emptyPageType = emptyPageType;
    }

    public void setLanguage(final Language language) {
        this.language = language;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setProviderId(final String providerId) {
        this.providerId = providerId;
    }

    public void setVisibilityExpression(final String visibilityExpression) {
        this.visibilityExpression = visibilityExpression;
    }

    @Override
    public String visibilityExpression() {
        return visibilityExpression;
    }

    /**
     * These mutable fields feed equals and hashCode, so changing one while the object sits in a
     * hash-based collection makes it unfindable there.
     */
    EmptyPageType emptyPageType;
    Language language;
    String name;
    String providerId;
    String visibilityExpression;
}
