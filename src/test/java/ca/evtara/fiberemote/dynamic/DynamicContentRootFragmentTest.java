/*
 * Checks that the home's tabbed root screen takes subsection routes while attached and refuses
 * them once removed. The test boots from the bootstrap activity with a paused looper and waits for
 * initialization without errors. It launches the activity that the bootstrap starts and finds the
 * content fragment by tag. The same route is then tried before and after that fragment is removed.
 */
package ca.evtara.fiberemote.dynamic;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.boot.BootstrapActivity;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.main.BaseFibeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A tabbed root screen takes subsection routes while it is attached, and no longer once it is removed. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w411dp-h891dp-port")
public class DynamicContentRootFragmentTest {

    @Test
    public void aRemovedRootScreenNoLongerTakesSubsectionRoutes() {
        BootstrapActivity bootstrap = Robolectric.buildActivity(BootstrapActivity.class).setup().get();
        assertFalse(Start.awaitInitialization().hasErrors());
        // The bootstrap starts the next activity; launching it gives the home activity the test
        // drives.
        BaseFibeActivity home = (BaseFibeActivity) Start.launch(Start.awaitStartedActivity(bootstrap));
        FragmentManager fragmentManager = home.getSupportFragmentManager();
        Fragment content = fragmentManager.findFragmentByTag("TAG_CONTENT_FRAGMENT");
        assertTrue(String.valueOf(content), content instanceof DynamicContentRootFragment);
        Route subsection = new Route("subsection/index/1");
        assertTrue(home.supportNavigateToRoute(subsection));

        // commitNow removes the fragment synchronously, so with the looper paused the route check
        // below already sees it gone.
        fragmentManager.beginTransaction().remove(content).commitNow();

        assertFalse(home.supportNavigateToRoute(subsection));
    }
}
