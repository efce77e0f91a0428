/*
 * Decides whether in-home features count as available for the current master TV account. It checks
 * either the session configuration feature or a persisted per-account "seen in home over Wi-Fi"
 * flag, gated by a global preference. The static setter writes that flag when a Wi-Fi in-home
 * network is seen and the service lacks the feature. Each session configuration change rebuilds
 * the preference adapters, so the flag's key follows the new master account. The constructor
 * starts from NoSessionConfiguration, which makes the adapters usable before any real session
 * arrives.
 */
package ca.evtara.fiberemote.core.authentication.connector.impl;

import ca.evtara.fiberemote.core.MutableBooleanAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfigurationAware;
import ca.evtara.fiberemote.core.authentication.impl.NoSessionConfiguration;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.util.CoreBoolean;

/**
 * class handling the FeatureInHomeLogicServerEnabled preference
 */
public class DTHFeatureInHomeAvailabilityHelper implements SessionConfigurationAware {

    private SessionConfiguration currentSessionConfiguration;

    private final ApplicationPreferences applicationPreferences;
    private CoreBoolean hasBeenSeenWifiInHome;
    private CoreBoolean wifiInHomeLogicServerEnabled;

    /**
     * applicationPreferences must be assigned before sessionConfigurationChanged runs, because the
     * adapters built there are created from that field.
     */
    public DTHFeatureInHomeAvailabilityHelper(ApplicationPreferences applicationPreferences) {
        this.currentSessionConfiguration = NoSessionConfiguration.sharedInstance();
        this.applicationPreferences = applicationPreferences;
        sessionConfigurationChanged(this.currentSessionConfiguration);
    }

    /**
     * Only ever writes true and never clears the flag. Nothing is written when tvService is null,
     * when the service already offers IN_HOME_AVAILABILITY, or when the network is not
     * WIFI_IN_HOME. The flag key is scoped to tvAccountId.
     */
    public static void setWifiInHomeForDthUser(ApplicationPreferences applicationPreferences, TvService tvService, NetworkType newNetworkType, String tvAccountId) {
        BooleanApplicationPreferenceKey applicationPreferenceKey = FonseApplicationPreferenceKeys.getOrCreateKeyForTvAccount(FonseApplicationPreferenceKeys.DTH_HAS_BEEN_SEEN_IN_HOME, tvAccountId);
        //We set this flag if the user in inside home with dth (only if theres no internal feature doing that)
        if (tvService != null && !tvService.isFeatureAvailable(Feature.IN_HOME_AVAILABILITY) && newNetworkType == NetworkType.WIFI_IN_HOME) {
            applicationPreferences.putBoolean(applicationPreferenceKey, true);
        }
    }

    /**
     * has this user been inside home at least once using the standard connection method applicable.
     * Should change the value dynamically.
     */
    public boolean hasFeatureInHomeAvailability() {
        // For example, with the feature off in the session, the flag true and the logic-server
        // preference false, the result is true. If the logic-server preference is true, the
        // persisted flag is ignored and the result is false.
        return this.currentSessionConfiguration.isFeatureEnabled(Feature.IN_HOME_AVAILABILITY) || (hasBeenSeenWifiInHome.getValue() &&
                (!wifiInHomeLogicServerEnabled.getValue()));
    }

    @Override
    public void prepareForSessionConfigurationChange() {
    }

    @Override
    public void newSessionConfigurationAvailable(SessionConfiguration currentSessionConfiguration) {
        this.currentSessionConfiguration = currentSessionConfiguration;
        sessionConfigurationChanged(currentSessionConfiguration);
    }

    /**
     * Rebuilds both adapters. The seen-in-home adapter uses a key derived from the master
     * account's ID. The logic-server adapter uses one fixed key shared by all accounts.
     */
    private void sessionConfigurationChanged(SessionConfiguration currentSessionConfiguration) {
        BooleanApplicationPreferenceKey applicationPreferenceKey = FonseApplicationPreferenceKeys.getOrCreateKeyForTvAccount(FonseApplicationPreferenceKeys.DTH_HAS_BEEN_SEEN_IN_HOME,
                currentSessionConfiguration.getMasterTvAccount().getTvAccountId());
        this.hasBeenSeenWifiInHome = new MutableBooleanAdapterFromApplicationPreferences(this.applicationPreferences, applicationPreferenceKey);
        this.wifiInHomeLogicServerEnabled = new MutableBooleanAdapterFromApplicationPreferences(this.applicationPreferences, FonseApplicationPreferenceKeys.DTH_IN_HOME_LOGIC_SERVER_ENABLED);
    }

}
