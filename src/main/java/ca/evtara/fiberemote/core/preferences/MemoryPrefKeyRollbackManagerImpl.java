/*
 * Undoes a preference override by deleting the key from the in-memory override layer passed to the
 * constructor.
 */
package ca.evtara.fiberemote.core.preferences;

import ca.evtara.fiberemote.core.preferences.keys.ApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

public class MemoryPrefKeyRollbackManagerImpl implements MemoryPrefKeyRollbackManager
{
    private final Logger logger = LoggerFactory.withName(getClass()).build();

    private final UpdatableInMemoryApplicationPreferenceStoreLayer memoryOverrides;

    public MemoryPrefKeyRollbackManagerImpl(UpdatableInMemoryApplicationPreferenceStoreLayer memoryOverrides)
    {
        this.memoryOverrides = memoryOverrides;
    }

    @Override
    public void rollbackValue(ApplicationPreferenceKey applicationPreferenceKey)
    {
        String key = applicationPreferenceKey.getKey();
        logger.d("Rollback boolean pref key %s", key);
        // The key is removed rather than written over, so the override layer no longer defines it
        // at all.
        memoryOverrides.deleteValue(applicationPreferenceKey);
    }
}
