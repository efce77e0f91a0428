/*
 * Defines the queries used to ask which features are on, with two reusable pieces. Helper computes
 * the all/any checks from isFeatureEnabled alone, and NoFeatures is a serializable singleton that
 * answers every query as off.
 */
package ca.evtara.fiberemote.core.authentication;

import ca.evtara.fiberemote.core.authentication.impl.FeatureStatusProcessorResponse;
import ca.evtara.fiberemote.ticore.Feature;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * A feature configuration that identify available features.
 *
 */
public interface FeaturesConfiguration {
    /**
     * Indicates whether the {@code feature} is enabled
     *
     * @param feature
     *            the feature to check
     * @return {@code true} if the {@code feature} is enabled, false otherwise
     */
    boolean isFeatureEnabled(Feature feature);

    Set<Feature> getAvailableFeatures();

    FeatureStatusProcessorResponse featureStatus(Feature feature);

    boolean allFeaturesEnabled(Feature... features);

    boolean allFeaturesEnabled(Collection<Feature> features);

    boolean anyFeaturesEnabled(Feature... features);

    boolean anyFeaturesEnabled(Collection<Feature> features);

    void resetFeatureCache();

    /**
     * Static checks that call only isFeatureEnabled, so an implementation can route its all/any
     * methods through them.
     */
    final class Helper {

        public static boolean allFeaturesEnabled(FeaturesConfiguration featuresConfiguration, Feature... features) {
            // Arrays.asList wraps the varargs without copying, so both forms share one loop.
            return allFeaturesEnabled(featuresConfiguration, Arrays.asList(features));
        }

        /**
         * Stops at the first disabled feature, and an empty collection returns true. Example: with
         * A on and B off, the loop returns false at B.
         */
        public static boolean allFeaturesEnabled(FeaturesConfiguration featuresConfiguration, Collection<Feature> features) {
            for (Feature feature : features) {
                if (!featuresConfiguration.isFeatureEnabled(feature)) {
                    return false;
                }
            }
            return true;
        }

        public static boolean anyFeaturesEnabled(FeaturesConfiguration featuresConfiguration, Feature... features) {
            return anyFeaturesEnabled(featuresConfiguration, Arrays.asList(features));
        }

        /**
         * Stops at the first enabled feature, and an empty collection returns false.
         */
        public static boolean anyFeaturesEnabled(FeaturesConfiguration featuresConfiguration, Collection<Feature> features) {
            for (Feature feature : features) {
                if (featuresConfiguration.isFeatureEnabled(feature)) {
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * A FeatureConfiguration implementation that has no feature.
     *
     */
    final class NoFeatures implements FeaturesConfiguration, Serializable {

        /**
         * Created eagerly when the class loads; the private constructor keeps it the only instance
         * apart from deserialization.
         */
        private static final NoFeatures sharedInstance = new NoFeatures();

        private NoFeatures() {

        }

        @Override
        public boolean isFeatureEnabled(Feature feature) {
            return false;
        }

        @Override
        public Set<Feature> getAvailableFeatures() {
            return Collections.emptySet();
        }

        @Override
        public FeatureStatusProcessorResponse featureStatus(Feature feature) {
            // No status exists for any feature, so callers get null and must handle it.
            return null;
        }

        @Override
        public void resetFeatureCache() {
        }

        /**
         * Keeps the shared instance unique on deserialization.
         */
        @SuppressWarnings("unused")
        private Object readResolve() {
            return NoFeatures.sharedInstance;
        }

        /**
         * Typed as the interface, so callers depend only on FeaturesConfiguration.
         */
        public static FeaturesConfiguration sharedInstance() {
            return sharedInstance;
        }

        /**
         * Returns false even for no features, unlike Helper, which returns true for an empty list.
         */
        @Override
        public boolean allFeaturesEnabled(Feature... features) {
            return false;
        }

        @Override
        public boolean allFeaturesEnabled(Collection<Feature> features) {
            return false;
        }

        @Override
        public boolean anyFeaturesEnabled(Feature... features) {
            return false;
        }

        @Override
        public boolean anyFeaturesEnabled(Collection<Feature> features) {
            return false;
        }
    }
}
