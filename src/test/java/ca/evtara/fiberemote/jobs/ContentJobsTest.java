package ca.evtara.fiberemote.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.boot.BootstrapActivity;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.targetedcustomermessaging.NotificationMessage;
import ca.evtara.fiberemote.tv.MainTvActivity;
import ca.evtara.fiberemote.tv.screensaver.ScreensaverTvActivity;
import ca.evtara.fiberemote.core.transaction.TransactionService;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.watchlist.WatchListService;
import ca.evtara.fiberemote.permission.PermissionInfoActivity;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/**
 * Jobs 9, 10, 20, 21, 23, 24, 25, 26, 29, 34, 37 and 39 from the program's start against the stand-in backend
 * (data/cms.json, vod.json, reco.json, watchlist.json, purchase.json, registered-devices.json, mobiletv.json, messaging.json,
 * screensaver.json): the phone follows BootstrapActivity to the screen a route names and each panel
 * of the page is bound as its list binds it, with the titles the data holds; the services behind the other screens
 * answer with the data, and a rental stays refused until a test's own grant. The mobile TV phone starts on the home
 * network of the data's user who has it (accounts.json).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w411dp-h891dp-port")
public class ContentJobsTest {

    /** The application's calls still under way end with it, before the next test's application starts. */
    @After
    public void settle() {
        for (int i = 0; i < 60; i++) {
            idle();
        }
    }

    @Test
    public void job20_moviesAndSeriesListTheDataTitles() {
        List<String> movies = panels(phone("volt://movies"));
        assertTrue(movies.toString(), movies.get(0).startsWith("All movies") && movies.get(0).contains("Paper Kites") && movies.get(0).contains("The Quiet Engine"));
        assertFalse(movies.toString(), movies.get(0).contains("Static"));
    }

    @Test
    public void job34_theMobileTvSettingsShowThePackageAndTheTimeUsed() {
        // The phone is on the home network of a user whose TV account is mobile TV (data/accounts.json, mobiletv.json).
        String accounts = onNetworkOf("mobile.user", "5140000006");
        try {
            Activity settings = SettingsJobsTest.settings();
            SettingsJobsTest.tap(settings, CoreLocalizedStrings.SETTINGS_MOBILE_TV.get());
            LiveTvJobsTest.idleUntil(() -> settings.findViewById(R.id.wheel_center_time) != null && ((TextView) settings.findViewById(R.id.wheel_center_time)).length() > 0);
            assertEquals(CoreLocalizedStrings.TBR_PACKAGE_TIME_LEFT_OR_OVERAGE_MASK.getFormatted(4, 0), ((TextView) settings.findViewById(R.id.wheel_center_time)).getText().toString());
            assertTrue(LiveTvJobsTest.screen(settings).contains(CoreLocalizedStrings.MOBILE_TV_PACKAGE_REMOVE_BUTTON_LABEL.get()));
        } finally {
            Start.standIn("PUT", "stand-in/data/accounts", accounts);
        }
    }

    @Test
    public void job37_theTargetedMessageOfTheAccountsGroupShows() {
        phone(null);
        // The use case answers "no message" until the account's messages are in.
        java.util.concurrent.atomic.AtomicReference<NotificationMessage> shown = new java.util.concurrent.atomic.AtomicReference<>();
        SCRATCHSubscriptionManager subscriptions = new SCRATCHSubscriptionManager();
        EnvironmentFactory.currentEnvironment.provideCampaignTargetedCustomerMessagingUseCase().getMessage().subscribe(subscriptions, shown::set);
        LiveTvJobsTest.idleUntil(() -> shown.get() != null && shown.get() != NotificationMessage.None.sharedInstance());
        subscriptions.cancel();
        NotificationMessage message = shown.get();
        assertEquals("Welcome to the winter line-up", message.title());
        assertTrue(message.message().startsWith("New movies and series"));
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void job37_theTvShowsTheTargetedMessagesTitleTextAndButtonOneUnderAnother() {
        Activity message = Start.launch(ca.evtara.fiberemote.dynamic.dialog.TargetedCustomerMessageActivity.newIntent(tv()));
        TextView title = message.findViewById(R.id.title), text = message.findViewById(R.id.message);
        LiveTvJobsTest.idleUntil(() -> text.length() > 0);
        assertEquals("Welcome to the winter line-up", title.getText().toString());
        assertTrue(title.getBottom() <= text.getTop() && text.getBottom() <= message.findViewById(R.id.acknowledge_btn).getTop());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void job18_thePhoneSearchsResultTabsReadWhole() {
        BootstrapActivity bootstrap = Robolectric.buildActivity(BootstrapActivity.class).setup().get();
        assertFalse(Start.awaitInitialization().hasErrors());
        Activity search = Start.launch(ca.evtara.fiberemote.main.SearchActivity.newIntent(bootstrap));
        LiveTvJobsTest.idleUntil(() -> LiveTvJobsTest.find(search.getWindow().getDecorView(), android.widget.EditText.class) != null);
        LiveTvJobsTest.find(search.getWindow().getDecorView(), android.widget.EditText.class).setText("maple");
        com.google.android.material.tabs.TabLayout tabs = search.findViewById(R.id.tabs);
        LiveTvJobsTest.idleUntil(() -> tabs.isShown() && tabs.getTabCount() > 1);
        TextView label = LiveTvJobsTest.find(tabs.getTabAt(0).view, TextView.class);
        LiveTvJobsTest.idleUntil(() -> label.getWidth() >= label.getPaint().measureText(label.getText().toString()));
        assertTrue(label.getText() + " " + label.getWidth(), label.getWidth() >= label.getPaint().measureText(label.getText().toString()));
        // The selected tab's word reads on the tab bar.
        assertTrue(SetTopBoxJobsTest.selectedTabContrast(tabs) >= 4.5);
        // The field's clear button sits at the field's middle, its image whole on the screen.
        android.graphics.Rect field = new android.graphics.Rect(), clear = new android.graphics.Rect();
        assertTrue(search.findViewById(R.id.simple_search_text).getGlobalVisibleRect(field) && search.findViewById(R.id.simple_search_clear_btn)
                .findViewById(R.id.tinted_button_image).getGlobalVisibleRect(clear) && Math.abs(field.centerY() - clear.centerY()) <= 1);
    }

    /**
     * The TV's application, started once the operator's configuration turns the screensaver on for the TV platform:
     * the app reads that configuration as it starts, on its own queue, so it is in place before (the test's body
     * comes after the start, and a change made there raced the app's first read).
     */
    public static class ScreensaverOnApplication extends Start.HostedApplication {
        @Override
        public void onCreate() {
            Start.standIn("PUT", "stand-in/data/bootstrap-screensaver", "{\"androidtv@tv@feature.screensaver\": \"true\"}");
            super.onCreate();
        }
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television", application = ScreensaverOnApplication.class)
    public void job39_theIdleTvStartsTheScreensaverWithTheDataPosters() {
        // The app keeps the screensaver off on TVs other than the operator's own boxes, unless the operator's
        // configuration turns it on for the TV platform, as here for this test (ScreensaverOnApplication).
        try {
            Activity screensaver = Start.launch(Start.awaitStartedActivity(tv(), ScreensaverTvActivity.class));
            // The first poster loads into the wrapper's second image, which then shows.
            ViewGroup wrapper = screensaver.findViewById(ca.virginmobile.tv.android.R.id.screensaver_view_wrapper);
            TvJobsTest.until(() -> ((android.widget.ImageView) wrapper.getChildAt(1)).getDrawable() != null);
            assertEquals(View.VISIBLE, wrapper.getChildAt(1).getVisibility());
            List<Artwork> posters = await(EnvironmentFactory.currentEnvironment.provideScreensaverArtworkRepository().artworks());
            assertEquals(3, posters.size());
            assertEquals("The Long Harbour", posters.get(0).getDescriptiveText());
        } finally {
            Start.standIn("PUT", "stand-in/data/bootstrap-screensaver", "{}");
        }
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television", application = ScreensaverOnApplication.class)
    public void job39_theScreensaverShowsPostersAgainOnceTheSystemRecreatesIt() {
        try {
            Intent started = Start.awaitStartedActivity(tv(), ScreensaverTvActivity.class);
            ActivityController<ScreensaverTvActivity> screensaver = Robolectric.buildActivity(ScreensaverTvActivity.class, started).setup();
            TvJobsTest.until(() -> poster(screensaver.get()) != null);
            // A configuration change: the system recreates the activity and restores its fragment from the saved state.
            screensaver.recreate();
            TvJobsTest.until(() -> poster(screensaver.get()) != null);
            assertNotNull(poster(screensaver.get()));
        } finally {
            Start.standIn("PUT", "stand-in/data/bootstrap-screensaver", "{}");
        }
    }

    /** The poster the screensaver shows first (in its wrapper's second image), if loaded. */
    private static android.graphics.drawable.Drawable poster(Activity screensaver) {
        ViewGroup wrapper = screensaver.findViewById(R.id.screensaver_view_wrapper);
        return wrapper == null ? null : ((android.widget.ImageView) wrapper.getChildAt(1)).getDrawable();
    }

    /** The stand-in's home network becomes the user's (the device is at that user's home); returns the data to put back. */
    static String onNetworkOf(String username, String subscriberId) {
        String accounts = Start.standIn("GET", "stand-in/data/accounts", null);
        Start.standIn("PUT", "stand-in/data/accounts", accounts.replace("\"network\": {\"username\": \"home\", \"subscriberId\": \"5141234567\"}",
                "\"network\": {\"username\": \"" + username + "\", \"subscriberId\": \"" + subscriberId + "\"}"));
        return accounts;
    }

    /** The TV from its launcher, with the session of the account it starts with. */
    static Activity tv() {
        Activity main = Robolectric.buildActivity(MainTvActivity.class).setup().get();
        assertFalse(Start.awaitInitialization().hasErrors());
        for (int i = 0; i < 40; i++) {
            idle();
        }
        return main;
    }

    /** The phone from its launcher: BootstrapActivity, then the home screen, then the screen the route names. */
    static Activity phone(String route) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BootstrapActivity.class);
        if (route != null) {
            intent.putExtra("route", route);
        }
        BootstrapActivity bootstrap = Robolectric.buildActivity(BootstrapActivity.class, intent).setup().get();
        assertFalse(Start.awaitInitialization().hasErrors());
        Activity home = Start.launch(Start.awaitStartedActivity(bootstrap));
        return route == null ? home : Start.launch(next(home));
    }

    /** The next screen the activity opens, past the location permission notice that the home screen opens first. */
    static Intent next(Activity activity) {
        Intent started = Start.awaitStartedActivity(activity);
        while (started != null && started.getComponent().getClassName().equals(PermissionInfoActivity.class.getName())) {
            started = Start.awaitStartedActivity(activity);
        }
        return started;
    }

    /** Each panel of the screen's list, bound as the list binds it: its title, then the texts of its cells. */
    static List<String> panels(Activity activity) {
        RecyclerView list = null;
        for (int i = 0; i < 100 && (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            idle();
            list = activity.findViewById(R.id.recycler_view);
        }
        for (int i = 0; i < 20; i++) {
            idle();
        }
        List<String> panels = bind(list);
        // A panel whose cells are still on their way shows its title alone: bind again once they arrived.
        for (int attempt = 0; attempt < 10 && panels.stream().anyMatch(panel -> !panel.contains(" | ")); attempt++) {
            for (int i = 0; i < 10; i++) {
                idle();
            }
            panels = bind(list);
        }
        return panels;
    }

    private static List<String> bind(RecyclerView list) {
        List<String> panels = new ArrayList<>();
        holders.clear();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
            list.getAdapter().bindViewHolder(holder, position);
            for (int i = 0; i < 10; i++) {
                idle();
            }
            holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            holder.itemView.layout(0, 0, 1080, holder.itemView.getMeasuredHeight());
            StringBuilder texts = new StringBuilder();
            texts(holder.itemView, texts);
            panels.add(texts.toString());
            holders.add(holder);
        }
        return panels;
    }

    private static final List<RecyclerView.ViewHolder> holders = new ArrayList<>();

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void texts(View view, StringBuilder texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0
                && !((TextView) view).getText().toString().startsWith("Panel view all")) {
            texts.append(texts.length() == 0 ? "" : " | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The first settled value of the app's observable, or of its promise. */
    @SuppressWarnings("unchecked")
    static <T> T await(Object source) {
        java.util.concurrent.atomic.AtomicReference<Object> value = new java.util.concurrent.atomic.AtomicReference<>();
        SCRATCHSubscriptionManager subscriptions = new SCRATCHSubscriptionManager();
        ((com.dralanor.scratch.core.event.SCRATCHObservable<Object>) source).subscribe(subscriptions, v -> {
            if (!(v instanceof SCRATCHStateData) || !((SCRATCHStateData<?>) v).isPending()) {
                value.compareAndSet(null, v);
            }
        });
        for (int i = 0; i < 200 && value.get() == null; i++) {
            idle();
        }
        subscriptions.cancel();
        Object settled = value.get();
        return (T) (settled instanceof SCRATCHStateData ? ((SCRATCHStateData<?>) settled).getData() : settled);
    }

    static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
