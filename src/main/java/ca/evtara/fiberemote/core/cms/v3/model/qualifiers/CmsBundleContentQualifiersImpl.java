/*
 * Holds the bundle-content qualifiers as a mutable value object: a root, a language and a
 * visibility expression. The mapper creates it, sets fields through the setters, then calls
 * applyDefaults and validateNonnull in that order, so defaults fill gaps before the null check
 * runs. equals, hashCode and toString all cover the same three fields.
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

public class CmsBundleContentQualifiersImpl implements CmsBundleContentQualifiers {
    /**
     * Package-private, so only code in this package, such as the mapper, can create instances.
     */
    CmsBundleContentQualifiersImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so another implementation of the interface with equal
        // values never compares equal.
        if (o == null || getClass() != o.getClass()) return false;

        CmsBundleContentQualifiers other = (CmsBundleContentQualifiers) o;

        if (root() != null ? !root().equals(other.root()) : other.root() != null) return false;
        if (language() != null ? !language().equals(other.language()) : other.language() != null) return false;
        return visibilityExpression() != null ? visibilityExpression().equals(other.visibilityExpression()) : other.visibilityExpression() == null;
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, in the same order, with 31 as the
        // multiplier and 0 for null, so equal objects hash alike.
        int result = root() != null ? root().hashCode() : 0;
        result = 31 * result + (language() != null ? language().hashCode() : 0);
        result = 31 * result + (visibilityExpression() != null ? visibilityExpression().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final Root rootCopy = root;
        final Language languageCopy = language;
        final String visibilityExpressionCopy = visibilityExpression;
        StringBuilder stringBuilder =
            new StringBuilder("CmsBundleContentQualifiers").append("{")
                .append("root=").append(rootCopy)
                .append(", ").append("language=").append(languageCopy)
                .append(", ").append("visibilityExpression=").append(visibilityExpressionCopy)
            .append("}");
        return stringBuilder.toString();
    }

    /**
     * Root is not checked, so a null root passes. Every missing field is collected before one
     * exception is thrown; with both language and visibilityExpression null the message is "Null
     * nonnull fields: language, visibilityExpression".
     */
    public CmsBundleContentQualifiers validateNonnull() {
        List<String> nullFields = new ArrayList<String>();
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
     * Fills only null fields and returns this for chaining: language comes from the enum default
     * provider with value ENGLISH, and visibilityExpression from the empty-string provider. Root
     * gets no default.
     */
    public CmsBundleContentQualifiersImpl applyDefaults() {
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
    public Language language() {
        return language;
    }

    @Override
    public Root root() {
        return root;
    }

    public void setLanguage(final Language language) {
        this.language = language;
    }

    public void setRoot(final Root root) {
        this.root = root;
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
    Language language;
    Root root;
    String visibilityExpression;
}
