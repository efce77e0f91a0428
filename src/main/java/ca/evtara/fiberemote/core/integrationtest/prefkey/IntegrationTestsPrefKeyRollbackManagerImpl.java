/*
 * Removes integration-test preference overrides from an in-memory preference layer given at
 * construction. A key name is turned into an ApplicationPreferenceKey and its value is deleted
 * from that layer. Rolling back all values repeats this for each key name the layer reports.
 */
package ca.evtara.fiberemote.core.integrationtest.prefkey;

import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.UpdatableInMemoryApplicationPreferenceStoreLayer;
import ca.evtara.fiberemote.core.preferences.keys.ApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public class IntegrationTestsPrefKeyRollbackManagerImpl implements IntegrationTestsPrefKeyRollbackManager {

    private final Logger logger = LoggerFactory.withName(getClass()).build();

    private final UpdatableInMemoryApplicationPreferenceStoreLayer integrationOverrides;

    public IntegrationTestsPrefKeyRollbackManagerImpl(final UpdatableInMemoryApplicationPreferenceStoreLayer integrationOverrides) {
        this.integrationOverrides = integrationOverrides;
    }

    @Override
    public void rollbackAllValues() {
        // The promise returned for each key is ignored here.
        for (String keyName : integrationOverrides.getKeys()) {
            rollbackValue(keyName);
        }
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> rollbackValue(final String preferenceKeyName) {
        logger.d("Rollback boolean pref key %s", preferenceKeyName);
        ApplicationPreferenceKey<?> key = FonseApplicationPreferenceKeys.getKey(preferenceKeyName);
        // The delete happens before returning, so the promise is already resolved when the caller
        // gets it.
        integrationOverrides.deleteValue(key);
        return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
    }

}
