package ca.evtara.fiberemote.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.tv.MainTvActivity;
import ca.evtara.fiberemote.tv.favorite.FavoriteTvActivity;
import ca.virginmobile.tv.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/** Jobs 11, 12, 13, 18, 22, 27, 30 and 43 from the program's start against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class})
public class LiveTvJobsTest {

    /** Lets the main looper and the core's background queues run until the condition holds (20 s at most). */
    private static void idleUntil(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private static List<String> screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static void dump(Activity activity, String name) {
        try {
            View root = activity.getWindow().getDecorView();
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            try (java.io.OutputStream out = new java.io.FileOutputStream(new java.io.File("target", name))) {
                bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    static void tree(View v, String indent) {
        System.out.println("TREE " + indent + v.getClass().getSimpleName() + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup && indent.length() < 60) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tree(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    private ActivityController<MainTvActivity> tv;

    /** The TV launcher, started as the device starts it, once the core and the session are up. */
    private MainTvActivity startTv() {
        tv = Robolectric.buildActivity(MainTvActivity.class).setup();
        assertFalse(Start.awaitInitialization().hasErrors());
        idleUntil(() -> screen(tv.get()).contains(CoreLocalizedStrings.MENU_GUIDE_LABEL.get()));
        return tv.get();
    }

    /** Opens a section of the TV menu, as the remote's buttons and the other screens do. */
    private void open(MainTvActivity activity, NavigationSection section) {
        tv.newIntent(MainTvActivity.newIntent(activity, section));
    }

    /** The stand-in backend's answer to a GET (the test's own look at the data behind the screens). */
    static String backend(String path) {
        try (java.io.InputStream in = new java.net.URL(Start.startBackend() + path).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The title of the programme on now on a channel, from the stand-in's guide. */
    static String onNow(String callSign) {
        String now = java.time.Instant.now().toString();
        String later = java.time.Instant.now().plusSeconds(60).toString();
        String json = backend("epg/v3/byBlockVersion/schedules?callSign=" + callSign + "&startTime=" + now + "&endTime=" + later);
        java.util.regex.Matcher title = java.util.regex.Pattern.compile("\"title\": \"([^\"]*)\"").matcher(json);
        assertTrue(json, title.find());
        return title.group(1);
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void job11_tvGuideShowsTheChannelsAndTheProgrammesOnNow() {
        MainTvActivity activity = startTv();
        open(activity, NavigationSection.GUIDE);
        String onNow = onNow("CBMT");
        idleUntil(() -> screen(activity).contains("TSN") && screen(activity).contains(onNow));
        List<String> shown = screen(activity);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("CBMT", "TVA", "CFCF", "TSN")));
        // The guide opens on now: the first channel's programme on now is focused, with its details above the grid.
        assertEquals(shown.toString(), onNow, shown.get(0));
    }

    /** The visible view showing exactly this text, climbing to the card (the view a click goes to) that holds it. */
    static View card(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            View view = root;
            while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = card(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void job12_favouriteAddedOnTvShowsAsOneAndIsKeptByTheService() {
        assertFalse(Start.awaitInitialization().hasErrors());
        FavoriteTvActivity activity = Robolectric.buildActivity(FavoriteTvActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        idleUntil(() -> card(root, "400") != null);
        android.widget.ImageView marker = card(root, "400").findViewById(R.id.cell_marker);
        assertNull(marker.getDrawable());

        card(root, "400").performClick();
        idleUntil(() -> marker.getDrawable() != null);
        // The favourite is the account's, kept by the service: a later start reads it back.
        assertNotNull(marker.getDrawable());
        assertTrue(backend("settings/v3/tvAccounts/ta-fibe-1/epgChannelFavorites").contains("\"TSN\""));
    }
}
