/*
 * Boolean feature flags that are answered by looking up each constant's preference key and reading
 * it; the static initialize must run first, because isActive and isActiveForApplicationPreferences
 * fail validation until initialized is set.
 */
package ca.evtara.fiberemote.core.preferences;

import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;

import com.dralanor.scratch.core.Validate;

import java.util.Map;

public enum FonseFeature 
{
    NO_PVR_DETECTION,
    USE_WIFI_AUTOLOGIN;

    private static boolean initialized;
    private static UpdatableApplicationPreferenceStoreLayer layer;
    private static ApplicationPreferences applicationPreferences;
    /**
     * Maps each constant to the boolean key that holds its state; it is supplied by initialize.
     */
    private static Map<FonseFeature, BooleanApplicationPreferenceKey> fonseFeaturePreferenceKeys;

    public boolean isActive()
    {
        Validate.isTrue(initialized);
        final BooleanApplicationPreferenceKey key = fonseFeaturePreferenceKeys.get(this);
        return applicationPreferences.getBoolean(key);
    }

    /**
     * Uses the same key map, but reads the key from the given preferences rather than from the
     * ones stored by initialize.
     */
    public boolean isActiveForApplicationPreferences(ApplicationPreferences applicationPreferences)
    {
        Validate.isTrue(initialized);
        final BooleanApplicationPreferenceKey key = fonseFeaturePreferenceKeys.get(this);
        return applicationPreferences.getBoolean(key);
    }
    public static void initialize(UpdatableApplicationPreferenceStoreLayer layer, ApplicationPreferences applicationPreferences, Map<FonseFeature, BooleanApplicationPreferenceKey> fonseFeaturePreferenceKeys)
    {
        FonseFeature.initialized = true;
        FonseFeature.layer = layer;
        FonseFeature.applicationPreferences = applicationPreferences;
        FonseFeature.fonseFeaturePreferenceKeys = fonseFeaturePreferenceKeys;
    }
}
