/*
 * Mutable settings value holding two booleans that stay false until set, filled either through the
 * nested builder or by the mapper through the setters. Equality and hashing depend only on the two
 * flags, so instances with the same flags act as the same key.
 */
package ca.evtara.fiberemote.core.personalizedrecommendations;

public class PersonalizedRecommendationsSettingsImpl implements PersonalizedRecommendationsSettings {
    boolean isOptIn;

    boolean isOptInDialogIncomplete;

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) return true;
        // getClass equality means only instances of this exact class can be equal, even though the
        // comparison goes through the interface getters.
        if (o == null || getClass() != o.getClass()) return false;
        final PersonalizedRecommendationsSettings object = (PersonalizedRecommendationsSettings) o;
        if (isOptIn() != object.isOptIn()) return false;
        return isOptInDialogIncomplete() == object.isOptInDialogIncomplete();
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Example: isOptIn true and isOptInDialogIncomplete false give 31*(31*0+1)+0 = 31; the
        // four combinations hash to 0, 1, 31 and 32.
        result = 31 * result + (isOptIn() ? 1 : 0);
        result = 31 * result + (isOptInDialogIncomplete() ? 1 : 0);
        return result;
    }

    @Override
    public java.lang.String toString() {
        return "PersonalizedRecommendationsSettings{" +
                "isOptIn=" + isOptIn +
                ", isOptInDialogIncomplete=" + isOptInDialogIncomplete +
                '}';
    }

    public static PersonalizedRecommendationsSettingsImpl.Builder builder() {
        return new PersonalizedRecommendationsSettingsImpl.Builder();
    }

    /**
     * Returns the same instance unchanged; both build and the mapper call it.
     */
    public PersonalizedRecommendationsSettingsImpl applyDefaults() {
        return this;
    }

    @Override
    public boolean isOptIn() {
        return isOptIn;
    }

    @Override
    public boolean isOptInDialogIncomplete() {
        return isOptInDialogIncomplete;
    }

    public void setIsOptIn(boolean isOptIn) {
        this.isOptIn = isOptIn;
    }

    public void setIsOptInDialogIncomplete(boolean isOptInDialogIncomplete) {
        this.isOptInDialogIncomplete = isOptInDialogIncomplete;
    }

    public static class Builder {
        /**
         * The builder owns a single instance and build returns that same object, so a setter
         * called after build changes the object already handed out.
         */
        private final PersonalizedRecommendationsSettingsImpl instance = new PersonalizedRecommendationsSettingsImpl();

        public PersonalizedRecommendationsSettingsImpl.Builder isOptIn(boolean isOptIn) {
            instance.setIsOptIn(isOptIn);
            return this;
        }

        public PersonalizedRecommendationsSettingsImpl.Builder isOptInDialogIncomplete(boolean isOptInDialogIncomplete) {
            instance.setIsOptInDialogIncomplete(isOptInDialogIncomplete);
            return this;
        }
        
        public PersonalizedRecommendationsSettingsImpl build() {
            return instance.applyDefaults();
        }
    }
}
