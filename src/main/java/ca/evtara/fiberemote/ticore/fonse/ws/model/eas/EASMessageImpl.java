/*
 * Mutable EASMessage value filled through setters, as the mapper does, or through the nested
 * Builder. validateNonnull is its only check: it reports every null field at once and otherwise
 * returns the same object, so it must run after all fields are set. equals and hashCode cover all
 * three fields with null-safe comparisons, so equal messages hash alike.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.model.eas;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class EASMessageImpl implements EASMessage {

    String localeCode;

    String title;

    String description;

    /**
     * Package-private, so code outside this package creates instances through builder().
     */
    EASMessageImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison means a subclass or another EASMessage implementation never
        // equals this one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EASMessage easMessage = (EASMessage) o;
        if (getLocaleCode() != null ? !getLocaleCode().equals(easMessage.getLocaleCode()) : easMessage.getLocaleCode() != null) {
            return false;
        }
        if (getTitle() != null ? !getTitle().equals(easMessage.getTitle()) : easMessage.getTitle() != null) {
            return false;
        }
        return getDescription() != null ? getDescription().equals(easMessage.getDescription()) : easMessage.getDescription() == null;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the multiplier 31; a null field contributes 0, so a message
        // with all fields null hashes to 0.
        int result = getLocaleCode() != null ? getLocaleCode().hashCode() : 0;
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + (getDescription() != null ? getDescription().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "EASMessage{" + "localeCode=" + localeCode + ", title=" + title + ", description=" + description + '}';
    }

    /**
     * Collects the names of all null fields before throwing so the exception lists them together,
     * e.g. "Null nonnull fields: title, description" when only localeCode is set; with no null
     * field it returns this.
     */
    public EASMessage validateNonnull() {
        final List<String> nullFieldNames = new ArrayList<String>();
        if (getLocaleCode() == null) {
            nullFieldNames.add("localeCode");
        }
        if (getTitle() == null) {
            nullFieldNames.add("title");
        }
        if (getDescription() == null) {
            nullFieldNames.add("description");
        }
        if (!nullFieldNames.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFieldNames, ", "));
        }
        return this;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * No field has a default; returning this lets build and the mapper chain the call.
     */
    public EASMessageImpl applyDefaults() {
        return this;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getLocaleCode() {
        return localeCode;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setLocaleCode(final String localeCode) {
        this.localeCode = localeCode;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public static class Builder {

        /**
         * build hands out this same instance, so setters called through the Builder afterwards
         * still change the returned message.
         */
        private final EASMessageImpl instance = new EASMessageImpl();

        public Builder localeCode(final String localeCode) {
            instance.setLocaleCode(localeCode);
            return this;
        }

        public Builder title(final String title) {
            instance.setTitle(title);
            return this;
        }

        public Builder description(final String description) {
            instance.setDescription(description);
            return this;
        }

        public EASMessageImpl build() {
            return instance.applyDefaults();
        }
    }
}
