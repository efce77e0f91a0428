/*
 * Checks that the grid guide takes channel routes while shown and refuses them once the list guide
 * has replaced it. The test boots, sets the guide format to grid, and launches the guide activity.
 * It checks that the content fragment is the grid guide and that a channel route is accepted. Then
 * it switches the preference to list, waits for the list guide to take the content slot, and tries
 * the same route again.
 */
package ca.evtara.fiberemote.epg;

import androidx.fragment.app.FragmentManager;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.boot.BootstrapActivity;
import ca.evtara.fiberemote.core.epg.EpgFormat;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.main.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The grid guide takes channel routes while it is shown, and no longer once the list guide has replaced it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w411dp-h891dp-port")
public class EpgFragmentTest
{
    @Test
    public void aReplacedGridGuideNoLongerTakesChannelRoutes()
    {
        Robolectric.buildActivity(BootstrapActivity.class).setup();
        assertFalse(Start.awaitInitialization().hasErrors());
        // The format is set before the guide is launched so that it opens on the grid.
        EnvironmentFactory.currentEnvironment.provideApplicationPreferences().putChoice(FonseApplicationPreferenceKeys.EPG_FORMAT, EpgFormat.GRID);
        GuideActivity guide = (GuideActivity) Start.launch(GuideActivity.newIntent(RuntimeEnvironment.getApplication(), null));
        FragmentManager fragmentManager = guide.getSupportFragmentManager();
        // The message shows which fragment was found when it is not the grid guide.
        assertTrue(String.valueOf(fragmentManager.findFragmentByTag("TAG_CONTENT_FRAGMENT")), fragmentManager.findFragmentByTag("TAG_CONTENT_FRAGMENT") instanceof EpgFragment);
        Route channel = new Route("channel/1");
        assertTrue(guide.supportNavigateToRoute(channel));

        // The user picks the list format: the list guide replaces the grid.
        EnvironmentFactory.currentEnvironment.provideApplicationPreferences().putChoice(FonseApplicationPreferenceKeys.EPG_FORMAT, EpgFormat.LIST);
        // Polls at most 100 times: each pass runs one second of main-looper time and then sleeps
        // 100 ms of real time, so work off the main thread can post back. The wait ends as soon as
        // the list guide holds the tag.
        for (int i = 0; i < 100 && !(fragmentManager.findFragmentByTag("TAG_CONTENT_FRAGMENT") instanceof EpgListFragment); i++)
        {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // The loop ends quietly after its last try, so this assertion is what reports a list guide
        // that never came.
        assertTrue(String.valueOf(fragmentManager.findFragmentByTag("TAG_CONTENT_FRAGMENT")), fragmentManager.findFragmentByTag("TAG_CONTENT_FRAGMENT") instanceof EpgListFragment);

        assertFalse(guide.supportNavigateToRoute(channel));
    }
}
