/*
 * Maps a feature_ key to whether that feature is enabled in the features configuration.
 */
package ca.evtara.fiberemote.core.parser.keymapper;

import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.ticore.Feature;

class FeatureKeyMapper extends KeyMapper {
    private final FeaturesConfiguration featuresConfiguration;

    FeatureKeyMapper(final String key, final FeaturesConfiguration featuresConfiguration) {
        // Strips the 8-character "feature_" prefix, so "feature_foo" keeps "foo".
        super(key.substring(8));
        this.featuresConfiguration = featuresConfiguration;
    }

    @Override
    public Object map() {
        final Feature feature = Feature.getFeatureByKey(key);
        // A key that names no known feature maps to false instead of failing.
        return feature != null && featuresConfiguration.isFeatureEnabled(feature);
    }
}
