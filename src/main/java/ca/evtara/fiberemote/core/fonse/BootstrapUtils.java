/*
 * Builds a standalone preference object whose only non-empty layer is a given bootstrap JSON
 * string, so single values can be read from a config before the main preferences use it. The three
 * in-memory layers are empty and the queue is synchronous. resolveStringValue reads one string key
 * from that object and expands its tokens.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferenceStoreLayerJsonNodeAdapter;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.GlobalTokenResolver;
import ca.evtara.fiberemote.core.preferences.TokenProviderFromApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.UpdatableInMemoryApplicationPreferenceStoreLayer;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;

public final class BootstrapUtils
{
    public static FonseApplicationPreferences createApplicationPreferencesForBootstrapJsonString(final String bootstrapJsonString)
    {
        final SCRATCHJsonRootNode bootstrapJson = SCRATCHConfiguration.createNewJsonParser()
                                                                      .parse(bootstrapJsonString);
        final FonseApplicationPreferences applicationPreferences = new FonseApplicationPreferences(new SerializableStandIn<ApplicationPreferences>()
        {
            @Override
            protected ApplicationPreferences doReadResolve()
            {
                throw new RuntimeException("This instance of FonseApplicationPreferences should not be serialized");
            }
        }, new UpdatableInMemoryApplicationPreferenceStoreLayer("empty-in-memory-user-prefstore"),
                                                                                                                                                             new UpdatableInMemoryApplicationPreferenceStoreLayer("empty-in-memory-integration-test-override"),
                                                                                                                                                             new UpdatableInMemoryApplicationPreferenceStoreLayer("empty-in-memory-memory-override"),
                                                                                                                                                             new SCRATCHSynchronousQueue());

        applicationPreferences.addCustomLayer(new ApplicationPreferenceStoreLayerJsonNodeAdapter(
                "bootstrap",
                bootstrapJson.getObject(),
                CoreFlavor.getCurrentFlavorPreferenceKeyPrefix()));

        // The bootstrap layer is added before doneAddingLayers, which ends the layer setup.
        applicationPreferences.doneAddingLayers();

        return applicationPreferences;
    }

    /**
     * Creates a new preference object on every call. Tokens in the value are resolved against that
     * same object, so they can only reference values from this bootstrap JSON.
     */
    public static String resolveStringValue(final String bootstrapJsonString, final StringApplicationPreferenceKey stringPreferenceKey)
    {
        final FonseApplicationPreferences applicationPreferences = createApplicationPreferencesForBootstrapJsonString(bootstrapJsonString);

        return GlobalTokenResolver.createGlobalTokenResolver(new TokenProviderFromApplicationPreferences(applicationPreferences))
                                  .replaceTokens(applicationPreferences.getString(stringPreferenceKey));
    }
}
