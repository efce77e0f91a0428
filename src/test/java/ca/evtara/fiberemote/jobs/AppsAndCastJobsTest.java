package ca.evtara.fiberemote.jobs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.tv.MainTvActivity;
import ca.virginmobile.tv.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import static ca.evtara.fiberemote.jobs.PlatformJobsTest.awaitSession;
import static ca.evtara.fiberemote.jobs.PlatformJobsTest.find;
import static ca.evtara.fiberemote.jobs.PlatformJobsTest.texts;
import static ca.evtara.fiberemote.jobs.TvJobsTest.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 41 from the TV start with the stand-in backend's session, in a class (a process) of its own: a later application
 * of the same process initializes the kept environment again, which sets its session configuration back to none.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w960dp-h540dp-land-television")
public class AppsAndCastJobsTest {

    @Test
    public void job41_appsSectionListsInstalledAndFeaturedAppsAndOpensOne() {
        // The host has a TV app installed, with a leanback launcher activity.
        Application app = RuntimeEnvironment.getApplication();
        ComponentName weather = new ComponentName("com.example.tvweather", "com.example.tvweather.Main");
        PackageInfo info = new PackageInfo();
        info.packageName = weather.getPackageName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = weather.getPackageName();
        info.applicationInfo.nonLocalizedLabel = "TV Weather";
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(weather);
        IntentFilter leanback = new IntentFilter(Intent.ACTION_MAIN);
        leanback.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(weather, leanback);

        ActivityController<MainTvActivity> controller = Robolectric.buildActivity(MainTvActivity.class).setup();
        MainTvActivity main = controller.get();
        assertFalse(Start.awaitInitialization().hasErrors());
        awaitSession();
        // The remote's apps button.
        controller.newIntent(new Intent("android.intent.action.ALL_APPS"));
        List<String> shown = new ArrayList<>();
        until(() -> {
            shown.clear();
            texts(main.getWindow().getDecorView(), shown);
            return shown.contains("TV Weather") && shown.contains("Weather");
        }, 30);
        assertTrue("the installed app: " + shown, shown.contains("TV Weather"));
        assertTrue("the featured apps of the stand-in: " + shown, shown.contains("Weather"));

        View item = find(main.getWindow().getDecorView(), "TV Weather");
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        // A targeted customer message may open too, once its data arrives.
        Intent started = Start.awaitStartedActivity(main, intent -> weather.equals(intent.getComponent()));
        assertEquals(weather, started.getComponent());

        // A featured app that isn't installed shows its artwork and opens its page in the store.
        View featured = find(main.getWindow().getDecorView(), "Weather");
        View label = featured;
        while (!featured.hasOnClickListeners()) {
            featured = (View) featured.getParent();
        }
        // Its row is tall enough for its name to show under its banner.
        assertTrue(label.getGlobalVisibleRect(new android.graphics.Rect()));
        ImageView artwork = featured.findViewById(R.id.artwork_logo);
        until(() -> artwork.getDrawable() instanceof BitmapDrawable);
        assertTrue(String.valueOf(artwork.getDrawable()), artwork.getDrawable() instanceof BitmapDrawable);
        featured.performClick();
        started = Start.awaitStartedActivity(main, intent -> "market://details?id=com.example.weather".equals(intent.getDataString()));
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.example.weather", started.getDataString());
    }
}
