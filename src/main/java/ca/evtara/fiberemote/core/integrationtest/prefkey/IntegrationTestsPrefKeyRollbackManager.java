/*
 * Removes integration-test preference overrides, either all of them or one key by name.
 */
package ca.evtara.fiberemote.core.integrationtest.prefkey;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public interface IntegrationTestsPrefKeyRollbackManager {

    void rollbackAllValues();
    SCRATCHPromise<SCRATCHNoContent> rollbackValue(String preferenceKeyName);

}
