/*
 * Maps a tvService_ key to the canonical key of the named TV service. When the key carries a
 * ?hasFeatures: suffix, it instead returns whether that service appears among the merged TV
 * accounts with every listed feature enabled.
 */
package ca.evtara.fiberemote.core.parser.keymapper;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.authentication.TvService;

class TvServiceKeyMapper extends KeyMapper {

    protected final SessionConfiguration sessionConfiguration;

    TvServiceKeyMapper(final String key, final SessionConfiguration sessionConfiguration) {
        // Removes the 10-character "tvService_" prefix.
        super(key.substring(10));
        this.sessionConfiguration = sessionConfiguration;
    }

    @Override
    public Object map() {
        // Turns the ?hasFeatures: marker into a newline so that a single split separates the
        // service key from its comma-separated feature list; "x?hasFeatures:a,b" becomes ["x",
        // "a,b"].
        final String keyWithoutFeaturesList = key.replace("?hasFeatures:", "\n");
        final String[] keyWithFeaturesListSplit = keyWithoutFeaturesList.split("\\n");

        // Without the marker the split yields one part and the whole key is resolved as a service;
        // two markers give three parts and the result is null.
        if (keyWithFeaturesListSplit.length == 1) {
            return mapSingleTvServiceKey(key);
        } else if (keyWithFeaturesListSplit.length == 2) {
            return tvServiceHasFeatures(TvService.getTvServiceByKey(keyWithFeaturesListSplit[0]), keyWithFeaturesListSplit[1].split(","));
        }

        return null;
    }

    private String mapSingleTvServiceKey(String tvServiceKey) {
        final TvService tvService = TvService.getTvServiceByKey(tvServiceKey);
        // An unknown service key gives null, not a string.
        return tvService != null ? tvService.getKey() : null;
    }

    private boolean tvServiceHasFeatures(final TvService tvService, final String[] featureKeyList) {
        boolean tvServiceFound = false;
        for (TvAccount tvAccount : sessionConfiguration.getMergedTvAccount().getMergedTvAccounts()) {
            // A null service from an unknown key never equals an account's service, so the result
            // stays false.
            if (tvAccount.getTvService().equals(tvService)) {
                tvServiceFound = true;
                for (String featureKey : featureKeyList) {
                    final Feature feature = Feature.getFeatureByKey(featureKey);
                    // Any unknown or disabled feature returns false at once; every matching
                    // account repeats the same feature check.
                    if (feature == null || !sessionConfiguration.isFeatureEnabled(feature)) {
                        return false;
                    }
                }
            }
        }
        // True only if at least one account uses the service and every listed feature is enabled.
        return tvServiceFound;
    }
}
