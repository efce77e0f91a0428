/*
 * Mutable holder for a feature evaluation result, filled through setters or through a Builder that
 * writes into the one instance it creates up front. equals and hashCode cover all three fields
 * with null checks, so two results are equal only when feature, enabled flag and reason text all
 * match.
 */
package ca.evtara.fiberemote.core.authentication.impl;

import ca.evtara.fiberemote.ticore.Feature;

public class FeatureStatusProcessorResponseImpl implements FeatureStatusProcessorResponse {
    Feature feature;
    boolean featureIsEnabled;
    String statusReason;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison means a subclass instance never equals a base instance, even
        // when every field is identical.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FeatureStatusProcessorResponse that = (FeatureStatusProcessorResponse) o;

        if (feature() != null ? !feature().equals(that.feature()) : that.feature() != null) {
            return false;
        }
        if (featureIsEnabled() != that.featureIsEnabled()) {
            return false;
        }
        return statusReason() != null ? statusReason().equals(that.statusReason()) : that.statusReason() == null;
    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier combination and stays consistent with equals; for example, a null
        // feature, enabled true and a null reason give (0*31+1)*31+0 = 31.
        int result = feature() != null ? feature().hashCode() : 0;
        result = result * 31 + (featureIsEnabled() ? 1 : 0);
        result = result * 31 + (statusReason() != null ? statusReason().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FeatureStatusProcessorResponse{feature=" + feature + ", featureIsEnabled=" + featureIsEnabled
                + ", statusReason=" + statusReason + "}";
    }

    @Override
    public Feature feature() {
        return feature;
    }

    @Override
    public boolean featureIsEnabled() {
        return featureIsEnabled;
    }

    public void setFeature(Feature feature) {
        this.feature = feature;
    }

    public void setFeatureIsEnabled(boolean featureIsEnabled) {
        this.featureIsEnabled = featureIsEnabled;
    }

    public void setStatusReason(String statusReason) {
        this.statusReason = statusReason;
    }

    @Override
    public String statusReason() {
        return statusReason;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * The builder owns a single instance and every builder method writes straight into it.
         * build returns that same object, so calling builder methods after build changes the
         * result already built.
         */
        private final FeatureStatusProcessorResponseImpl instance = new FeatureStatusProcessorResponseImpl();

        public Builder feature(Feature feature) {
            instance.setFeature(feature);
            return this;
        }

        public Builder featureIsEnabled(boolean featureIsEnabled) {
            instance.setFeatureIsEnabled(featureIsEnabled);
            return this;
        }

        public Builder statusReason(String statusReason) {
            instance.setStatusReason(statusReason);
            return this;
        }

        public FeatureStatusProcessorResponseImpl build() {
            // applyDefaults returns the instance unchanged, so build adds nothing beyond the
            // values set, and unset fields stay null or false.
            return instance.applyDefaults();
        }
    }

    /**
     * Apply defaults if needed
     */
    public FeatureStatusProcessorResponseImpl applyDefaults() {
        // nothing to do by default
        return this;
    }
}
