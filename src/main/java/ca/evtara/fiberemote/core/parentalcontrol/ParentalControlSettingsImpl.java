/*
 * Mutable, copyable parental control settings: a list of blocked advisory names, a rating level
 * and three flags. Instances come from the Builder, the copy constructor or same-package code such
 * as the JSON mapper, and validateNonnull checks that the advisory list is present. equals,
 * hashCode and toString cover all five fields.
 */
package ca.evtara.fiberemote.core.parentalcontrol;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHCopyable;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class ParentalControlSettingsImpl implements ParentalControlSettings, SCRATCHCopyable {

    @Override
    public List<String> getBlockedAdvisories() {
        // Returns the stored list itself, not a copy, so changes a caller makes to it show up in
        // this object.
        return blockedAdvisories;
    }

    @Override
    public int getBlockedRatingsLevel() {
        return blockedRatingsLevel;
    }

    @Override
    public boolean shouldHideAdultContent() {
        return shouldHideAdultContent;
    }

    @Override
    public boolean shouldHideUnratedContent() {
        return shouldHideUnratedContent;
    }

    @Override
    public boolean isInherited() {
        return isInherited;
    }

    /**
     * The only field that can be null; the others are primitives that default to 0 or false.
     */
    List<String> blockedAdvisories;
    int blockedRatingsLevel;
    boolean shouldHideUnratedContent;
    boolean shouldHideAdultContent;
    boolean isInherited;

    public void setBlockedAdvisories(List<String> blockedAdvisories) {
        this.blockedAdvisories = blockedAdvisories;
    }

    public void setBlockedRatingsLevel(int blockedRatingsLevel) {
        this.blockedRatingsLevel = blockedRatingsLevel;
    }

    public void setIsInherited(boolean isInherited) {
        this.isInherited = isInherited;
    }

    public void setShouldHideAdultContent(boolean shouldHideAdultContent) {
        this.shouldHideAdultContent = shouldHideAdultContent;
    }

    public void setShouldHideUnratedContent(boolean shouldHideUnratedContent) {
        this.shouldHideUnratedContent = shouldHideUnratedContent;
    }

    /**
     * Copy constructor; a null argument fails with a NullPointerException inside copyFrom.
     */
    public ParentalControlSettingsImpl(ParentalControlSettings settings) {
        this();
        copyFrom(settings);
    }

    /**
     * Package-private, so outside this package instances come only from the Builder or the copy
     * constructor.
     */
    ParentalControlSettingsImpl() {
    }

    public ParentalControlSettingsImpl applyDefaults() {
        return this;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Only blockedAdvisories is checked, because every other field is primitive; a null list
     * throws SCRATCHModelNullFieldException naming it, and otherwise the method returns this.
     */
    public ParentalControlSettings validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        if (getBlockedAdvisories() == null) {
            nullFields.add("blockedAdvisories");
        }
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    /**
     * Builds a new list with the same elements, so later edits to the source list don't reach this
     * object; a null source gives null.
     */
    private List<String> copyStringList(List<String> source) {
        if (source == null) {
            return null;
        }
        List<String> copy = new ArrayList<>();
        for (String value : source) {
            copy.add(value);
        }
        return copy;
    }

    /**
     * Overwrites all five fields; the advisory list is copied, while the level and flags are taken
     * by value.
     */
    public void copyFrom(ParentalControlSettings settings) {
        blockedAdvisories = copyStringList(settings.getBlockedAdvisories());
        blockedRatingsLevel = settings.getBlockedRatingsLevel();
        shouldHideUnratedContent = settings.shouldHideUnratedContent();
        shouldHideAdultContent = settings.shouldHideAdultContent();
        isInherited = settings.isInherited();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The classes must match exactly, so another implementation of ParentalControlSettings
        // never equals this one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ParentalControlSettings other = (ParentalControlSettings) o;
        // A null-safe list comparison; List.equals also requires the same order, so [a, b] and [b,
        // a] are not equal.
        if (getBlockedAdvisories() != null ? !getBlockedAdvisories().equals(other.getBlockedAdvisories())
                : other.getBlockedAdvisories() != null) {
            return false;
        }
        if (getBlockedRatingsLevel() != other.getBlockedRatingsLevel()) {
            return false;
        }
        if (shouldHideUnratedContent() != other.shouldHideUnratedContent()) {
            return false;
        }
        if (shouldHideAdultContent() != other.shouldHideAdultContent()) {
            return false;
        }
        return isInherited() == other.isInherited();
    }

    @Override
    public int hashCode() {
        // Example: a null list, level 3 and all flags false give 0, 3, 93, 2883, then 89373.
        int result = getBlockedAdvisories() != null ? getBlockedAdvisories().hashCode() : 0;
        result = result * 31 + getBlockedRatingsLevel();
        result = result * 31 + (shouldHideUnratedContent() ? 1 : 0);
        result = result * 31 + (shouldHideAdultContent() ? 1 : 0);
        result = result * 31 + (isInherited() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ParentalControlSettings{blockedAdvisories=" + blockedAdvisories
                + ", blockedRatingsLevel=" + blockedRatingsLevel
                + ", shouldHideUnratedContent=" + shouldHideUnratedContent
                + ", shouldHideAdultContent=" + shouldHideAdultContent
                + ", isInherited=" + isInherited + "}";
    }

    /**
     * Wraps one instance; build returns that same object, so Builder calls made after build still
     * change it.
     */
    public static class Builder {
        private final ParentalControlSettingsImpl instance = new ParentalControlSettingsImpl();

        public Builder blockedAdvisories(List<String> blockedAdvisories) {
            instance.setBlockedAdvisories(blockedAdvisories);
            return this;
        }

        public Builder blockedRatingsLevel(int blockedRatingsLevel) {
            instance.setBlockedRatingsLevel(blockedRatingsLevel);
            return this;
        }

        public Builder shouldHideUnratedContent(boolean shouldHideUnratedContent) {
            instance.setShouldHideUnratedContent(shouldHideUnratedContent);
            return this;
        }

        public Builder shouldHideAdultContent(boolean shouldHideAdultContent) {
            instance.setShouldHideAdultContent(shouldHideAdultContent);
            return this;
        }

        public Builder isInherited(boolean isInherited) {
            instance.setIsInherited(isInherited);
            return this;
        }

        /**
         * Nothing is validated here, so a built instance can hold a null advisory list.
         */
        public ParentalControlSettingsImpl build() {
            return instance.applyDefaults();
        }
    }

}
