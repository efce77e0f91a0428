/*
 * Builds a FonseApplicationPreferences from user, integration test and memory layers. It then adds
 * an environment-overrides layer, a bootstrap layer read from JSON and an empty
 * bootstrap-overrides layer, in that order, and checks which layer wins for two keys. Worked path
 * for ttl: built-in default 86400, then bootstrap 60, unchanged when the lower layer is set to 30,
 * 10 after a user write, 60 after deleting it, and 30 once the refreshed bootstrap JSON no longer
 * has the key.
 */
package ca.evtara.fiberemote.core.preferences;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The preference layers in the order the environment stacks them at start, with a bootstrap layer as the bootstrap service makes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class}, qualifiers = "w411dp-h891dp-port")
public class BootstrapLayeringTest {
    @Test
    public void bootstrapOverridesDefaultsAndLowerLayersButNotUserValues() {
        IntegerApplicationPreferenceKeyHolder k = new IntegerApplicationPreferenceKeyHolder();
        String prefix = CoreFlavor.getCurrentFlavorPreferenceKeyPrefix();
        // ttl is given as the string "60" and is read back as the int 60. url is given under both
        // the plain key and the flavour-prefixed key.
        String json = "{\"" + k.ttl.getKey() + "\":\"60\",\"" + k.url.getKey() + "\":\"plain\",\"" + prefix + k.url.getKey() + "\":\"flavoured\"}";
        // This layer is handed to the constructor as its user layer and is where prefs.putInt
        // below is expected to land.
        UpdatableInMemoryApplicationPreferenceStoreLayer user = new UpdatableInMemoryApplicationPreferenceStoreLayer("user");
        UpdatableInMemoryApplicationPreferenceStoreLayer environmentOverrides = new UpdatableInMemoryApplicationPreferenceStoreLayer("environment overrides");
        InMemoryApplicationPreferenceStoreLayer bootstrapOverrides = new InMemoryApplicationPreferenceStoreLayer("bootstrap overrides");
        FonseApplicationPreferences prefs = new FonseApplicationPreferences(new SerializableStandIn<ApplicationPreferences>() {
            @Override
            protected ApplicationPreferences doReadResolve() {
                return null;
            }
        }, user, new UpdatableInMemoryApplicationPreferenceStoreLayer("integration test overrides"),
                new UpdatableInMemoryApplicationPreferenceStoreLayer("memory overrides"), new SCRATCHSynchronousQueue());
        // Added before the bootstrap, so it sits below the bootstrap.
        prefs.addCustomLayer(environmentOverrides);
        // With no bootstrap yet, ttl answers its built-in default, 86400.
        assertEquals(86400, prefs.getInt(k.ttl));
        ApplicationPreferenceStoreLayerJsonNodeAdapter bootstrap = new ApplicationPreferenceStoreLayerJsonNodeAdapter("bootstrap",
                SCRATCHConfiguration.createNewJsonParser().parse(json).getObject(), prefix);
        prefs.addCustomLayer(bootstrap);
        // Added after the bootstrap but left empty, so it gives no values in these checks.
        prefs.addCustomLayer(bootstrapOverrides);
        // Marks the end of layer building; every read below sees the full stack.
        prefs.doneAddingLayers();

        // The bootstrap value replaces the built-in default; the flavour-prefixed key wins over the plain one.
        assertEquals(60, prefs.getInt(k.ttl));
        assertEquals("flavoured", prefs.getString(k.url));
        // Layers added before the bootstrap sit below it.
        environmentOverrides.putInt(k.ttl, 30);
        // environmentOverrides now holds 30, but the bootstrap's 60 above it still wins.
        assertEquals(60, prefs.getInt(k.ttl));
        // A value the user writes sits above the bootstrap, and deleting it brings the bootstrap back.
        prefs.putInt(k.ttl, 10);
        assertEquals(10, prefs.getInt(k.ttl));
        prefs.deleteValue(k.ttl);
        assertEquals(60, prefs.getInt(k.ttl));
        // A refreshed bootstrap shows through the same layer.
        bootstrap.setJsonNode(SCRATCHConfiguration.createNewJsonParser().parse("{\"" + k.url.getKey() + "\":\"refreshed\"}").getObject());
        // The refreshed JSON has no ttl, so the read falls through the bootstrap to
        // environmentOverrides' 30 instead of the built-in 86400.
        assertEquals(30, prefs.getInt(k.ttl));
        // The refreshed value is read through the same layer object without adding it again.
        assertEquals("refreshed", prefs.getString(k.url));
    }

    // Gives the two keys under test short names: ttl is an int key and url a string key.
    private static class IntegerApplicationPreferenceKeyHolder {
        final ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey ttl = FonseApplicationPreferenceKeys.BOOTSTRAP_CONFIG_CACHE_TTL_SECONDS;
        final ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey url = FonseApplicationPreferenceKeys.WS_BASEURL_DEVICE_SERVICE_V3;
    }
}
