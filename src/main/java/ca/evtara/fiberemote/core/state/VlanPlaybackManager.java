/*
 * Points the playback base URLs at a private VLAN address while a particular internal network is
 * available and the private VLAN feature is enabled, and rolls them back otherwise. The daemon
 * combines the available-internal-networks observable with a feature flag derived from the session
 * configuration. On each combined emission it either writes both URL keys into an in-memory
 * overrides layer or has the rollback manager roll back both keys. The persistent preferences only
 * supply the private VLAN address.
 */
package ca.evtara.fiberemote.core.state;

import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.MemoryPrefKeyRollbackManager;
import ca.evtara.fiberemote.core.preferences.UpdatableInMemoryApplicationPreferenceStoreLayer;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.util.AvailableInternalNetwork;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class VlanPlaybackManager extends Daemon {

    private final NetworkStateService networkStateService;
    private final ApplicationPreferences applicationPreferences;
    private final SCRATCHObservable<SessionConfiguration> provideSessionConfiguration;
    private final MemoryPrefKeyRollbackManager prefKeyRollbackManager;
    private final UpdatableInMemoryApplicationPreferenceStoreLayer memoryOverridesPreferences;


    public VlanPlaybackManager(final NetworkStateService networkStateService,
                               final ApplicationPreferences applicationPreferences,
                               final SCRATCHObservable<SessionConfiguration> provideSessionConfiguration,
                               final UpdatableInMemoryApplicationPreferenceStoreLayer memoryOverridesPreferences,
                               final MemoryPrefKeyRollbackManager prefKeyRollbackManager) {
        this.networkStateService = networkStateService;
        this.applicationPreferences = applicationPreferences;
        this.provideSessionConfiguration = provideSessionConfiguration;
        this.prefKeyRollbackManager = prefKeyRollbackManager;
        this.memoryOverridesPreferences = memoryOverridesPreferences;
    }

    @Override
    protected void doStart(final SCRATCHSubscriptionManager subscriptionManager) {
        // This single feature observable is appended to the combiner and also handed to the
        // callback. The callback looks values up by observable, so both places must use the same
        // instance.
        final SCRATCHObservable<Boolean> privateVlanFeatureObservable = provideSessionConfiguration.compose(
                FeaturesConfigurationTransformers.isFeatureEnabled(Feature.PRIVATE_VLAN_36));
        final SCRATCHObservable<SCRATCHObservableCombineLatest.LatestValues> combineLatest = SCRATCHObservableCombineLatest
                .builder()
                .append(networkStateService.availableInternalNetworks())
                .append(privateVlanFeatureObservable)
                .buildEx();
        combineLatest.subscribe(
                subscriptionManager,
                new NetworkChangedCallback(
                        networkStateService.availableInternalNetworks(),
                        privateVlanFeatureObservable,
                        applicationPreferences,
                        memoryOverridesPreferences,
                        prefKeyRollbackManager
                )
        );
    }

    /**
     * Static callback holding only the observables it uses as lookup keys and the preference
     * objects it writes to or rolls back.
     */
    private static class NetworkChangedCallback implements SCRATCHConsumer<SCRATCHObservableCombineLatest.LatestValues> {

        private final ApplicationPreferences applicationPreferences;
        private final SCRATCHObservable<Boolean> privateVlanFeatureObservable;
        private final SCRATCHObservable<SCRATCHStateData<List<AvailableInternalNetwork>>> availableInternalNetworkObservable;
        private final MemoryPrefKeyRollbackManager prefKeyRollbackManager;
        private final UpdatableInMemoryApplicationPreferenceStoreLayer memoryOverridesPreferences;


        public NetworkChangedCallback(final SCRATCHObservable<SCRATCHStateData<List<AvailableInternalNetwork>>> availableInternalNetworkObservable,
                                      final SCRATCHObservable<Boolean> privateVlanFeatureObservable,
                                      final ApplicationPreferences applicationPreferences,
                                      final UpdatableInMemoryApplicationPreferenceStoreLayer memoryOverridesPreferences,
                                      final MemoryPrefKeyRollbackManager prefKeyRollbackManager) {
            this.applicationPreferences = applicationPreferences;
            this.privateVlanFeatureObservable = privateVlanFeatureObservable;
            this.availableInternalNetworkObservable = availableInternalNetworkObservable;
            this.prefKeyRollbackManager = prefKeyRollbackManager;
            this.memoryOverridesPreferences = memoryOverridesPreferences;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            // LatestValues is keyed by source observable, so each value is read back using the
            // exact observable it came from.
            final SCRATCHStateData<List<AvailableInternalNetwork>> availableInternalNetworkList = latestValues.from(availableInternalNetworkObservable);
            final Boolean privateVlanFeatureEnabled = latestValues.from(privateVlanFeatureObservable);

            // Overriding requires all four checks: a successful result, non-null data, the
            // specific internal VLAN entry present in the list, and a true feature flag. For
            // example, a successful list without that entry, or a false flag, takes the rollback
            // branch. Because of the && order, the flag is only read once the network checks have
            // passed.
            if (availableInternalNetworkList.isSuccess() && availableInternalNetworkList.getData() != null && availableInternalNetworkList.getData().contains(AvailableInternalNetwork.BELL_INTERNAL_VLAN) && privateVlanFeatureEnabled) {
                // On each qualifying emission, both the playback and CDN base URLs get the same
                // private VLAN address, read fresh from the preferences.
                memoryOverridesPreferences.putString(FonseApplicationPreferenceKeys.WS_BASEURL_PLAYBACK, applicationPreferences.getString(FonseApplicationPreferenceKeys.PRIVATE_VLAN36));
                memoryOverridesPreferences.putString(FonseApplicationPreferenceKeys.WS_BASEURL_PLAYBACK_CDN, applicationPreferences.getString(FonseApplicationPreferenceKeys.PRIVATE_VLAN36));
            } else {
                // Both keys are rolled back together, matching the override branch, so the
                // playback and CDN URLs always change as a pair.
                prefKeyRollbackManager.rollbackValue(FonseApplicationPreferenceKeys.WS_BASEURL_PLAYBACK);
                prefKeyRollbackManager.rollbackValue(FonseApplicationPreferenceKeys.WS_BASEURL_PLAYBACK_CDN);
            }
        }
    }

}
