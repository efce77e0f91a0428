/*
 * A mutable lock configuration backed by four package-private flags that start false. The Builder
 * sets these flags on one instance and returns it, and equals, hashCode and toString all use the
 * same four flags.
 */
package ca.evtara.fiberemote.core.parentalcontrol;

public class ParentalControlLockConfigurationImpl implements ParentalControlLockConfiguration {

    @Override
    public boolean isArtworkCensored() {
        return isArtworkCensored;
    }

    @Override
    public boolean isDescriptionCensored() {
        return isDescriptionCensored;
    }

    @Override
    public boolean isPlaybackBlocked() {
        return isPlaybackBlocked;
    }

    @Override
    public boolean isTitleCensored() {
        return isTitleCensored;
    }

    /**
     * These flags are package-private, so same-package code can set them directly, and all four
     * stay false until a setter runs.
     */
    boolean isPlaybackBlocked;
    boolean isArtworkCensored;
    boolean isTitleCensored;
    boolean isDescriptionCensored;

    public void setIsArtworkCensored(boolean isArtworkCensored) {
        this.isArtworkCensored = isArtworkCensored;
    }

    public void setIsDescriptionCensored(boolean isDescriptionCensored) {
        this.isDescriptionCensored = isDescriptionCensored;
    }

    public void setIsPlaybackBlocked(boolean isPlaybackBlocked) {
        this.isPlaybackBlocked = isPlaybackBlocked;
    }

    public void setIsTitleCensored(boolean isTitleCensored) {
        this.isTitleCensored = isTitleCensored;
    }

    public ParentalControlLockConfigurationImpl() {
    }

    /**
     * Leaves every flag as set and returns this, and build depends on it returning the same
     * instance.
     */
    public ParentalControlLockConfigurationImpl applyDefaults() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The classes must match exactly, so None or any other implementation never equals this
        // class, even with the same flags.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ParentalControlLockConfiguration other = (ParentalControlLockConfiguration) o;
        if (isPlaybackBlocked() != other.isPlaybackBlocked()) {
            return false;
        }
        if (isArtworkCensored() != other.isArtworkCensored()) {
            return false;
        }
        if (isTitleCensored() != other.isTitleCensored()) {
            return false;
        }
        return isDescriptionCensored() == other.isDescriptionCensored();
    }

    @Override
    public int hashCode() {
        // Folds the flags in a fixed order as 0 or 1 with multiplier 31; with all four true, the
        // result goes 1, 32, 993, then 30784.
        int result = isPlaybackBlocked() ? 1 : 0;
        result = result * 31 + (isArtworkCensored() ? 1 : 0);
        result = result * 31 + (isTitleCensored() ? 1 : 0);
        result = result * 31 + (isDescriptionCensored() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ParentalControlLockConfiguration{isPlaybackBlocked=" + isPlaybackBlocked
                + ", isArtworkCensored=" + isArtworkCensored
                + ", isTitleCensored=" + isTitleCensored
                + ", isDescriptionCensored=" + isDescriptionCensored + "}";
    }

    /**
     * Keeps one instance for its whole life: build returns that same object, so a Builder call
     * made after build changes the object that was already built.
     */
    public static class Builder {
        private final ParentalControlLockConfigurationImpl instance = new ParentalControlLockConfigurationImpl();

        public Builder isPlaybackBlocked(boolean isPlaybackBlocked) {
            instance.setIsPlaybackBlocked(isPlaybackBlocked);
            return this;
        }

        public Builder isArtworkCensored(boolean isArtworkCensored) {
            instance.setIsArtworkCensored(isArtworkCensored);
            return this;
        }

        public Builder isTitleCensored(boolean isTitleCensored) {
            instance.setIsTitleCensored(isTitleCensored);
            return this;
        }

        public Builder isDescriptionCensored(boolean isDescriptionCensored) {
            instance.setIsDescriptionCensored(isDescriptionCensored);
            return this;
        }

        public ParentalControlLockConfigurationImpl build() {
            return instance.applyDefaults();
        }
    }

}
