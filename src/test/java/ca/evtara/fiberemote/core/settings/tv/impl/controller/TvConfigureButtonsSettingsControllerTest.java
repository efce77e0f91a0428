/*
 * Checks that toggling one player button on the configure buttons screen writes that button's
 * preference and leaves the picture-in-picture flag untouched. The test boots the hosted
 * application, then builds the controller over a navigation stub whose calls all answer null and a
 * preferences stub that records the key of every boolean it is asked to write. After attaching the
 * controller, it captures the settings groups from its observable and executes the second setting
 * of the first group. The recorded keys are then checked, and the controller is detached.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.controller;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsGroup;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Toggling a player button on the configure buttons screen writes only player control preferences. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class}, qualifiers = "w960dp-h540dp-land-television")
public class TvConfigureButtonsSettingsControllerTest
{
    @Test
    public void togglingAButtonLeavesThePictureInPictureFlagAlone()
    {
        // The row's click asks the running environment's parental control first.
        org.robolectric.Robolectric.buildActivity(android.app.Activity.class).create();
        Start.awaitInitialization();
        final List<Object> written = new ArrayList<>();
        // The first argument of each putBoolean call is kept, so the test sees every key written
        // whatever its value. Boolean-returning calls answer true and every other call answers
        // null.
        ApplicationPreferences preferences = stub(ApplicationPreferences.class, (proxy, method, args) -> {
            if (method.getName().equals("putBoolean")) {
                written.add(args[0]);
            }
            return method.getReturnType() == boolean.class ? (Object) true : null;
        });
        TvConfigureButtonsSettingsController controller = new TvConfigureButtonsSettingsController(
                stub(NavigationService.class, (proxy, method, args) -> null), preferences);
        controller.attach();
        final AtomicReference<List<TvSettingsGroup>> groups = new AtomicReference<>();
        // The next statement reads the groups at once, so the test relies on the subscription
        // delivering the current list while subscribe runs.
        controller.settingsGroups().subscribe(new SCRATCHSubscriptionManager(), groups::set);

        // Skip back, unchecked.
        groups.get().get(0).getSettings().get(1).execute();

        // Passing the written keys as the message lists them all when an assertion fails.
        assertTrue(written.toString(), written.contains(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_CONTROLS_SHOW_SKIP_BACK));
        assertEquals(written.toString(), false, written.contains(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PICTURE_IN_PICTURE_WAS_CONFIGURED_BY_USER));
        controller.detach();
    }

    // Builds an interface proxy that answers hashCode, equals and toString itself, by identity and
    // by the type's simple name. The handler therefore sees only the interface's own methods, and
    // the proxy behaves as one distinct object in collections and failure messages.
    private static <T> T stub(Class<T> type, java.lang.reflect.InvocationHandler handler)
    {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                case "toString": return type.getSimpleName();
                default: return handler.invoke(proxy, method, args);
            }
        }));
    }
}
