/*
 * Checks that the diagnostics row named "Parental Control Settings" reports LOADING while the
 * parental control settings are pending and SERVICE_UP once they have succeeded. After the hosted
 * application starts, the test swaps the shared static EnvironmentFactory.currentServiceFactory
 * for a dynamic proxy. That proxy forwards every call to the real factory except
 * provideParentalControlService, which returns a second proxy whose parentalControlSettings
 * answers a fixed state. parentalControlRowState builds a new DebugDiagnosticProvider for each
 * check, so each check sees the factory installed just before it. The real factory is put back in
 * a finally block.
 */
package ca.evtara.fiberemote.core.diagnostic;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;

import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The debug rows of the diagnostics list report the state of the service each one names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class}, qualifiers = "w411dp-h891dp-port")
public class DebugDiagnosticProviderTest {
    @Test
    public void parentalControlRowFollowsTheParentalControlSettings() {
        // The activity is created and initialization awaited before the factory is read on the
        // next line, so the value saved as real is the factory the started application set up.
        org.robolectric.Robolectric.buildActivity(android.app.Activity.class).create();
        Start.awaitInitialization();
        ApplicationServiceFactory real = EnvironmentFactory.currentServiceFactory;
        // One session configuration is taken from the real factory and passed to both checks, so
        // the only thing that differs between them is the settings state.
        SessionConfiguration sessionConfiguration = SCRATCHObservableUtil.captureInnerValueOrNull(real.provideSessionConfiguration());
        try {
            // A new wrapping factory is installed before each assertion, and each assertion
            // generates its rows afresh.
            EnvironmentFactory.currentServiceFactory = withParentalControlSettings(real, SCRATCHStateData.createPending());
            assertEquals(FonseServiceInfo.State.LOADING, parentalControlRowState(sessionConfiguration));
            EnvironmentFactory.currentServiceFactory = withParentalControlSettings(real, SCRATCHStateData.createSuccess(null));
            assertEquals(FonseServiceInfo.State.SERVICE_UP, parentalControlRowState(sessionConfiguration));
        } finally {
            // Putting back the shared static factory even when an assertion fails keeps later
            // tests in the same process on the real services.
            EnvironmentFactory.currentServiceFactory = real;
        }
    }

    // Returns null when no row has exactly this name, so a renamed row shows up as an assertEquals
    // failure against null rather than as an exception.
    private static FonseServiceInfo.State parentalControlRowState(SessionConfiguration sessionConfiguration) {
        for (FonseServiceInfo info : new DebugDiagnosticProvider().generate(sessionConfiguration)) {
            if (info.getName().equals("Parental Control Settings")) {
                // Reads the state the row holds at this moment instead of waiting for a later
                // change.
                return SCRATCHObservableUtil.captureInnerValueOrNull(info.getState());
            }
        }
        return null;
    }

    /** The real services, but for a parental control service whose settings are in the given state. */
    private static ApplicationServiceFactory withParentalControlSettings(ApplicationServiceFactory real, SCRATCHStateData<?> settings) {
        // This proxy answers parentalControlSettings with an observable of the given state. It
        // passes every other method to the real service, which is asked from the real factory
        // again on each call.
        ParentalControlService parentalControl = (ParentalControlService) Proxy.newProxyInstance(ParentalControlService.class.getClassLoader(),
                new Class<?>[] {ParentalControlService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("parentalControlSettings")) {
                        return SCRATCHObservables.just(settings);
                    }
                    return invoke(real.provideParentalControlService(), method, args);
                });
        // Only provideParentalControlService is replaced. Every other factory method, including
        // hashCode, equals and toString, is passed through to the real factory.
        return (ApplicationServiceFactory) Proxy.newProxyInstance(ApplicationServiceFactory.class.getClassLoader(),
                new Class<?>[] {ApplicationServiceFactory.class}, (proxy, method, args) ->
                        method.getName().equals("provideParentalControlService") ? parentalControl : invoke(real, method, args));
    }

    // Method.invoke wraps anything the target throws in InvocationTargetException. Rethrowing the
    // cause lets callers of a proxy see the same exception they would get from the target itself.
    private static Object invoke(Object target, java.lang.reflect.Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
