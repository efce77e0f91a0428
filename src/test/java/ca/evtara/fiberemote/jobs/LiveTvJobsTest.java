package ca.evtara.fiberemote.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.ScheduleRecordingResult;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;
import ca.evtara.fiberemote.core.pvr.scheduled.NewScheduledRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.NewScheduledRecordingImpl;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrChannelIdImpl;
import ca.evtara.fiberemote.tv.MainTvActivity;
import ca.evtara.fiberemote.tv.favorite.FavoriteTvActivity;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;

/** Jobs 11, 12, 18, 22 and 27 (13 in LiveTvPlaybackJobTest) from the program's start (TV) against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class})
public class LiveTvJobsTest {

    /** Lets the main looper and the core's background queues run until the condition holds (20 s at most). */
    static void idleUntil(java.util.function.BooleanSupplier condition) {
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

    static List<String> screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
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

    /** The programme on now on a channel as the guide shows it: the account's settings lock the 18+ rating (After Dark). */
    static String shownOnNow(String callSign) {
        String title = onNow(callSign);
        return title.equals("After Dark") ? CoreLocalizedStrings.PARENTAL_CONTROL_BLOCKED_TITLE.get() : title;
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void job11_tvGuideShowsTheChannelsAndTheProgrammesOnNow() {
        MainTvActivity activity = startTv();
        open(activity, NavigationSection.GUIDE);
        String onNow = shownOnNow("CBMT");
        idleUntil(() -> screen(activity).contains("TSN") && screen(activity).contains(onNow));
        List<String> shown = screen(activity);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("CBMT", "TVA", "CFCF", "TSN")));
        // The guide opens on now: the first channel's programme on now shows in the grid. (Its focus goes to the first
        // cell of that channel loaded, which may be in the next block when that block's answer comes first.)
        Rect onNowCell = new Rect();
        assertTrue(shown.toString(), cell(activity.getWindow().getDecorView(), "CBMT", true).getGlobalVisibleRect(onNowCell));
        // Its details and grid show below the menu's search box and beside the menu's dock.
        Rect details = new Rect(), search = new Rect(), grid = new Rect();
        assertTrue(activity.findViewById(R.id.program_details_layout).getGlobalVisibleRect(details) && activity.findViewById(R.id.browse_title_group).getGlobalVisibleRect(search)
                && !Rect.intersects(details, search) && activity.findViewById(R.id.epg_view).getGlobalVisibleRect(grid)
                && grid.left >= activity.getResources().getDimensionPixelSize(R.dimen.browse_headers_collapsed_dock_width));
        // A programme's card opens over the guide; back from it, the guide shows again.
        cell(activity.getWindow().getDecorView(), "CBMT", true).performClick();
        assertNotNull(Start.awaitStartedActivity(activity, ca.evtara.fiberemote.tv.card.revamp.CardTvActivity2.class));
        tv.pause().stop().restart().start().resume();
        idleUntil(() -> screen(activity).contains(onNow));
        assertTrue(screen(activity).toString(), screen(activity).contains(onNow));
        // The remote's info key on a programme opens its card too; it plays nothing, so the guide is not told to give way
        // to playback.
        List<Object> played = new ArrayList<>();
        bus().register(new Object() {
            @com.squareup.otto.Subscribe
            public void onPlay(ca.evtara.fiberemote.tv.guide.PlayFromEpgTvFragmentEvent event) {
                played.add(event);
            }
        });
        assertTrue(cell(activity.getWindow().getDecorView(), "CBMT", true).requestFocusFromTouch());
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_INFO));
        Start.launch(Start.awaitStartedActivity(activity, ca.evtara.fiberemote.tv.card.revamp.CardTvActivity2.class));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(played.isEmpty());
    }

    /** The application's event bus, on which the screens tell each other what they did. */
    private static com.squareup.otto.Bus bus() {
        try {
            Object component = ca.evtara.fiberemote.FibeRemoteApplication.getInstance().getComponent();
            java.lang.reflect.Field provider = component.getClass().getDeclaredField("provideEventBusProvider");
            provider.setAccessible(true);
            return (com.squareup.otto.Bus) ((dagger.internal.Provider<?>) provider.get(component)).get();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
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
        // Each cell shows its number apart from its call sign, and a logo keeps to its cell.
        Rect number = new Rect(), callSign = new Rect();
        assertTrue(card(root, "400").findViewById(R.id.title).getGlobalVisibleRect(number) && card(root, "400").findViewById(R.id.placeholder_text).getGlobalVisibleRect(callSign));
        assertFalse(number + " " + callSign, Rect.intersects(number, callSign));
        assertEquals(card(root, "400").getHeight(), card(root, "300").getHeight());
        // The grid (as wide as its columns, with its padding) holds its six columns of cards within the screen, the sixth whole.
        androidx.leanback.widget.VerticalGridView grid = find(root, androidx.leanback.widget.VerticalGridView.class);
        assertTrue(6 * card(root, "400").getWidth() + 5 * grid.getHorizontalSpacing() + grid.getPaddingLeft() + grid.getPaddingRight() <= root.getWidth());

        card(root, "400").performClick();
        idleUntil(() -> marker.getDrawable() != null);
        // The favourite is the account's, kept by the service: a later start reads it back.
        assertNotNull(marker.getDrawable());
        assertTrue(backend("settings/v3/tvAccounts/ta-fibe-1/epgChannelFavorites").contains("\"TSN\""));
    }

    /** The guide's cell of the programme on now (or of one to come) on a channel. */
    static View cell(View root, String callSign, boolean onNow) {
        if (root instanceof ca.evtara.fiberemote.tv.guide.TvScheduleItemView) {
            ca.evtara.fiberemote.epg.viewdata.ScheduleItemViewData data = ((ca.evtara.fiberemote.tv.guide.TvScheduleItemView) root).getViewData();
            if (data != null && callSign.equals(data.getEpgChannel().getCallSign())
                    && (onNow ? data.isOnNow() : !data.isOnNow() && !data.isInThePast())) {
                return root;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = cell(((ViewGroup) root).getChildAt(i), callSign, onNow);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void job22_recordingsAreListedAndAThirdRecordingAtOnceIsAConflict() {
        MainTvActivity activity = startTv();
        idleUntil(() -> screen(activity).contains(CoreLocalizedStrings.MENU_RECORDINGS_LABEL.get()));
        open(activity, NavigationSection.RECORDINGS);
        // The account's recordings of the stand-in's guide.
        String recorded = backend("pvr/v3/tvAccounts/ta-fibe-1/recorded");
        List<String> titles = new ArrayList<>();
        java.util.regex.Matcher title = java.util.regex.Pattern.compile("\"title\": \"([^\"]*)\"").matcher(recorded);
        while (title.find()) {
            // The programme of the rating that the account locks shows under the blocked title.
            titles.add(title.group(1).equals("After Dark") ? CoreLocalizedStrings.PARENTAL_CONTROL_BLOCKED_TITLE.get() : title.group(1));
        }
        idleUntil(() -> screen(activity).contains(CoreLocalizedStrings.RECORDINGS_TAB_RECENT_RECORDINGS.get()) && screen(activity).containsAll(titles));
        assertTrue(titles + " " + screen(activity), !titles.isEmpty() && screen(activity).containsAll(titles));

        // Three recordings of programmes that air at the same moment; the account has two tuners.
        PvrService pvr = EnvironmentFactory.currentEnvironment.providePvrService();
        java.time.Instant moment = java.time.Instant.now().plus(java.time.Duration.ofHours(4));
        List<ScheduleRecordingResult.State> states = new ArrayList<>();
        String[][] channels = {{"CBMT", "506", "6"}, {"CFCF", "512", "12"}, {"TVA", "510", "10"}};
        for (String[] channel : channels) {
            String airing = backend("epg/v3/byBlockVersion/schedules?callSign=" + channel[0] + "&startTime=" + moment + "&endTime=" + moment.plusSeconds(60));
            java.util.regex.Matcher start = java.util.regex.Pattern.compile("\"startTime\": \"([^\"]*)\"").matcher(airing);
            java.util.regex.Matcher program = java.util.regex.Pattern.compile("\"programId\": \"([^\"]*)\"").matcher(airing);
            assertTrue(start.find() && program.find());
            NewScheduledRecording recording = NewScheduledRecordingImpl.builder()
                    .pvrChannelId(PvrChannelIdImpl.builder().id(channel[1]).build())
                    .channelNumber(Integer.parseInt(channel[2]))
                    .programId(program.group(1))
                    .startDate(KompatInstant.fromEpochMilliseconds(java.time.Instant.parse(start.group(1)).toEpochMilli()))
                    .keepUntil(KeepUntil.SPACE_IS_NEEDED)
                    .build();
            int before = states.size();
            pvr.scheduleRecording(recording).onSuccess(result -> states.add(result.state()));
            idleUntil(() -> states.size() > before);
        }
        assertEquals(java.util.Arrays.asList(ScheduleRecordingResult.State.SUCCESS, ScheduleRecordingResult.State.SUCCESS,
                ScheduleRecordingResult.State.CONFLICT), states);
        // The new recordings show in the section's lists, the conflict with them.
        idleUntil(() -> screen(activity).contains(CoreLocalizedStrings.RECORDINGS_TAB_IN_CONFLICT_SCHEDULED_RECORDINGS.get()));
        assertTrue(screen(activity).toString(), screen(activity).contains(CoreLocalizedStrings.RECORDINGS_TAB_IN_CONFLICT_SCHEDULED_RECORDINGS.get()));
    }

    /** The first visible view of a type. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void job18_tvSearchShowsTheProgrammeAndThePersonTypedAndThePersonsProgrammesAreFound() {
        assertFalse(Start.awaitInitialization().hasErrors());
        Activity activity = Robolectric.buildActivity(ca.evtara.fiberemote.tv.search.SearchTvActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        idleUntil(() -> find(root, androidx.leanback.widget.SearchEditText.class) != null);
        find(root, androidx.leanback.widget.SearchEditText.class).setText("maple");
        idleUntil(() -> screen(activity).contains("Maple Street"));
        assertTrue(screen(activity).toString(), screen(activity).contains("Maple Street"));
        // With the focus on the microphone, as after typing, the typed word reads on the search bar.
        assertTrue(root.findViewById(R.id.lb_search_bar_speech_orb).requestFocus());
        Rect word = new Rect();
        assertTrue(root.findViewById(R.id.lb_search_text_editor).getGlobalVisibleRect(word));
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        double contrast = 1;
        for (int x = word.left; x < word.right; x++) {
            for (int y = word.top; y < word.bottom; y++) {
                contrast = Math.max(contrast, ColorUtils.calculateContrast(shot.getPixel(x, y), shot.getPixel(word.right - 1, word.centerY())));
            }
        }
        assertTrue(String.valueOf(contrast), contrast >= 4.5);
        find(root, androidx.leanback.widget.SearchEditText.class).setText("levy");
        idleUntil(() -> screen(activity).contains("Eugene Levy"));
        assertTrue(screen(activity).toString(), screen(activity).contains("Eugene Levy"));

        // A person of the guide's programmes: the programmes of theirs that air are found.
        AtomicReference<List<String>> titles = new AtomicReference<>();
        EnvironmentFactory.currentEnvironment.provideSearchService().searchSchedulesByPersonId("PER-3", null,
                new ca.evtara.fiberemote.core.search.SearchResultListener<ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem>() {
                    @Override
                    public void onSearchResult(ca.evtara.fiberemote.core.search.SearchResult<ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem> result) {
                        List<String> found = new ArrayList<>();
                        for (ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem item : result.getSearchResultItems()) {
                            found.add(item.getTitle());
                        }
                        titles.set(found);
                    }

                    @Override
                    public void onSearchErrors(List<com.dralanor.scratch.core.operation.SCRATCHOperationError> errors) {
                        titles.set(java.util.Collections.singletonList(errors.toString()));
                    }
                });
        idleUntil(() -> titles.get() != null);
        assertTrue(String.valueOf(titles.get()), titles.get().contains("Maple Street") && titles.get().contains("Road Trip"));

        // A search with no result says so below the search bar, clear of its microphone.
        find(root, androidx.leanback.widget.SearchEditText.class).setText("zzqqxx");
        View none = root.findViewById(R.id.page_placeholder_title);
        idleUntil(() -> none != null && none.isShown());
        Rect text = new Rect(), orb = new Rect();
        assertTrue(none.getGlobalVisibleRect(text) && root.findViewById(R.id.lb_search_bar_speech_orb).getGlobalVisibleRect(orb));
        assertFalse(text + " " + orb, Rect.intersects(text, orb));
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void job27_lockedRatingIsHiddenInTheGuideAndOnlyTheRightPinUnlocks() {
        MainTvActivity activity = startTv();
        open(activity, NavigationSection.GUIDE);
        String blocked = CoreLocalizedStrings.PARENTAL_CONTROL_BLOCKED_TITLE.get();
        idleUntil(() -> screen(activity).contains(blocked));
        // The account's settings lock the most restricted level: its programme shows under the blocked title.
        assertTrue(backend("settings/v3/tvAccounts/ta-fibe-1/parentalControlSettings").contains("\"ratingLockedLevel\": 1"));
        assertTrue(screen(activity).toString(), screen(activity).contains(blocked) && !screen(activity).contains("After Dark"));

        ParentalControlService parentalControl = EnvironmentFactory.currentEnvironment.provideParentalControlService();
        parentalControl.setPIN("4321");
        assertFalse(parentalControl.validatePIN("0000"));
        assertTrue(parentalControl.validatePIN("4321"));
    }

}
