/*
 * Lets callers undo an in-memory value for one preference key.
 */
package ca.evtara.fiberemote.core.preferences;

import ca.evtara.fiberemote.core.preferences.keys.ApplicationPreferenceKey;

public interface MemoryPrefKeyRollbackManager
{
    void rollbackValue(ApplicationPreferenceKey applicationPreferenceKey);
}
