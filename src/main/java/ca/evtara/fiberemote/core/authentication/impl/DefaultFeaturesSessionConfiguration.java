/*
 * A session configuration with no real account. It wraps the shared NoTvAccount in a merged
 * account and answers feature queries from flags read once from a JSON node. The enabled set is
 * fixed at construction, so the cache reset does nothing and no session id is given.
 */
package ca.evtara.fiberemote.core.authentication.impl;

import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class DefaultFeaturesSessionConfiguration implements SessionConfiguration {

    private final MergedTvAccount mergedTvAccount = new MergedTvAccountImpl(NoTvAccount.sharedInstance());
    private final Set<Feature> enabledFeatures;

    public DefaultFeaturesSessionConfiguration(SCRATCHJsonNode defaultFeatureHolder) {
        enabledFeatures = readFeatures(defaultFeatureHolder);
    }

    private Set<Feature> readFeatures(SCRATCHJsonNode defaultFeatureHolder) {
        Set<Feature> enabledFeatures = new HashSet<>();
        // Every occurrence of "feature." is removed from the key before lookup, and unknown keys
        // are skipped. A feature is enabled only when its value parses as "true", ignoring case.
        // For example, "feature.x" = "TRUE" enables x, but "yes" or a missing value does not.
        for (String key : defaultFeatureHolder.keySet()) {
            Feature feature = Feature.getFeatureByKey(key.replace("feature.", ""));
            if (feature != null && Boolean.parseBoolean(defaultFeatureHolder.getString(key))) {
                enabledFeatures.add(feature);
            }
        }
        return enabledFeatures;
    }

    @Override
    public TvAccount getMasterTvAccount() {
        return mergedTvAccount.getMasterTvAccount();
    }

    @Override
    public boolean isFeatureEnabled(Feature feature) {
        return enabledFeatures.contains(feature);
    }

    @Override
    public boolean allFeaturesEnabled(Feature... features) {
        return FeaturesConfiguration.Helper.allFeaturesEnabled(this, features);
    }

    @Override
    public boolean allFeaturesEnabled(Collection<Feature> features) {
        return FeaturesConfiguration.Helper.allFeaturesEnabled(this, features);
    }

    @Override
    public boolean anyFeaturesEnabled(Feature... features) {
        return FeaturesConfiguration.Helper.anyFeaturesEnabled(this, features);
    }

    @Override
    public boolean anyFeaturesEnabled(Collection<Feature> features) {
        // Stops at the first enabled feature. An empty collection gives false.
        for (Feature feature : features) {
            if (isFeatureEnabled(feature)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Set<Feature> getAvailableFeatures() {
        // Builds a new set on each call by testing every Feature value against the enabled set.
        Set<Feature> featureSet = new HashSet<>();
        for (Feature feature : Feature.values()) {
            if (isFeatureEnabled(feature)) {
                featureSet.add(feature);
            }
        }
        return featureSet;
    }

    @Override
    public FeatureStatusProcessorResponse featureStatus(Feature feature) {
        // The status reason is always this class's name, whatever the feature.
        return FeatureStatusProcessorResponseImpl.builder()
                .feature(feature)
                .statusReason("DefaultFeaturesSessionConfiguration")
                .featureIsEnabled(isFeatureEnabled(feature))
                .build();
    }

    @Override
    public void resetFeatureCache() {
        // do nothing
    }

    @Override
    public MergedTvAccount getMergedTvAccount() {
        return mergedTvAccount;
    }

    @Override
    public String getSessionId() {
        // There is no session behind this configuration, so the id is null.
        return null;
    }
}
