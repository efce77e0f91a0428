package ca.evtara.fiberemote.jobs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.tv.MainTvActivity;
import ca.evtara.fiberemote.tv.card.revamp.CardTvActivity2;
import ca.evtara.fiberemote.tv.card.revamp.TvCardButton;
import ca.virginmobile.tv.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import static ca.evtara.fiberemote.jobs.LiveTvJobsTest.*;
import static org.junit.Assert.*;

/**
 * Job 21 on the TV from its launcher against the stand-in backend (data/vod.json): a movie of the movies section opens
 * its detail card. Jobs 23 (WatchlistJobTest) and 26 (RentalJobTest) go through the same card, each in a JVM of its own:
 * a later application of the same JVM finds the earlier one's session gone from the kept environment. Drawn with native
 * graphics, so the card's scrim draws.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w960dp-h540dp-land-television")
public class CardJobsTest {

    private static ActivityController<MainTvActivity> tv;

    /** The TV launcher (started once the core and the session are up) with a section of its menu showing the text. */
    static MainTvActivity section(NavigationSection section, String shown) {
        if (tv == null || tv.get().getApplication() != org.robolectric.RuntimeEnvironment.getApplication()) {
            tv = Robolectric.buildActivity(MainTvActivity.class).setup();
            assertFalse(Start.awaitInitialization().hasErrors());
            idleUntil(() -> screen(tv.get()).contains(CoreLocalizedStrings.MENU_GUIDE_LABEL.get()));
        }
        tv.newIntent(MainTvActivity.newIntent(tv.get(), section));
        idleUntil(() -> screen(tv.get()).contains(shown));
        return tv.get();
    }

    /** Clicks the title where the screen shows it and opens the card it starts, once the card shows its buttons. */
    static Activity open(Activity screen, String title) {
        idleUntil(() -> card(screen.getWindow().getDecorView(), title) != null);
        card(screen.getWindow().getDecorView(), title).performClick();
        Activity card = Start.launch(Start.awaitStartedActivity(screen, CardTvActivity2.class));
        idleUntil(() -> find(card.getWindow().getDecorView(), TvCardButton.class) != null);
        return card;
    }

    /**
     * The contrast of a text of the card as its rows draw it over the card's scrim, the scrim over the lightest backdrop
     * (white): its most contrasting pixel with the backdrop under it.
     */
    static double contrastOverScrim(Activity card, View text) {
        return contrastOverScrim(card.findViewById(R.id.card_background_gradient), card.findViewById(R.id.container_list), text);
    }

    /** The same for the card's scrim and rows given (the phone card's gradient and list). */
    static double contrastOverScrim(View scrim, View rows, View text) {
        Rect shown = new Rect(), under = new Rect(), list = new Rect();
        assertTrue(text.getGlobalVisibleRect(shown) && scrim.getGlobalVisibleRect(under) && rows.getGlobalVisibleRect(list));
        Bitmap backdrop = Bitmap.createBitmap(under.width(), under.height(), Bitmap.Config.ARGB_8888);
        backdrop.eraseColor(Color.WHITE);
        scrim.draw(new Canvas(backdrop));
        Bitmap screen = backdrop.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(screen);
        canvas.translate(list.left - under.left, list.top - under.top);
        rows.draw(canvas);
        double contrast = 1;
        for (int x = shown.left; x < shown.right; x++) {
            for (int y = shown.top; y < shown.bottom; y++) {
                contrast = Math.max(contrast, ColorUtils.calculateContrast(screen.getPixel(x - under.left, y - under.top), backdrop.getPixel(x - under.left, y - under.top)));
            }
        }
        return contrast;
    }

    @Test
    public void job21_aMovieOpensItsDetailCardWithItsTitleAndDetails() {
        Activity card = open(section(NavigationSection.MOVIES, "The Long Harbour"), "The Long Harbour");
        assertTrue(screen(card).toString(), screen(card).containsAll(java.util.Arrays.asList("The Long Harbour",
                "A lighthouse keeper and a stranded sailor wait out a winter storm.", "2019", "Drama",
                // Its length, 6120 s (data/vod.json), in the duration texts.
                "Time duration hours singular: 1 Time duration minutes plural: 42")));
        // Its title, description and buttons show one under another, none over another.
        android.graphics.Rect title = new android.graphics.Rect(), description = new android.graphics.Rect(), buttons = new android.graphics.Rect();
        assertTrue(card.findViewById(R.id.card_summary_title).getGlobalVisibleRect(title) && card.findViewById(R.id.card_summary_description)
                .getGlobalVisibleRect(description) && card.findViewById(R.id.card_buttons).getGlobalVisibleRect(buttons)
                && title.bottom <= description.top && description.bottom <= buttons.top);
        // The details row's texts start where its title does, clear of the screen's edge.
        android.graphics.Rect detailsTitle = new android.graphics.Rect(), details = new android.graphics.Rect();
        assertTrue(card.findViewById(R.id.dynamic_panel_header_title).getGlobalVisibleRect(detailsTitle) && card.findViewById(R.id.card_detail_description)
                .getGlobalVisibleRect(details) && details.left >= detailsTitle.left);
        // Its description reads over any backdrop.
        assertTrue(contrastOverScrim(card, card.findViewById(R.id.card_summary_description)) >= 4.5);
    }

    @Test
    public void job21_aSeriesCardShowsItsSeasonsAsTabsAndTheFirstSeasonsEpisodes() {
        Activity card = open(section(NavigationSection.SHOWS, "Harbour Lights"), "Harbour Lights");
        String firstEpisode = CoreLocalizedStrings.SEASON_WITH_EPISODE_NUMBER_SHORT_MASK.getFormatted(1, 1) + " • Open Air";
        idleUntil(() -> screen(card).contains(firstEpisode));
        // data/vod.json: two seasons, the first one's three episodes.
        assertTrue(screen(card).toString(), screen(card).containsAll(java.util.Arrays.asList(firstEpisode, "Season with episode number short mask: 1 3 • Call Sign",
                CoreLocalizedStrings.ON_DEMAND_SERIES_SEASONS_TAB_HEADER_TITLE_MASK.getFormatted(1), CoreLocalizedStrings.ON_DEMAND_SERIES_SEASONS_TAB_HEADER_TITLE_MASK.getFormatted(2))));
        // The first episode's title and description read over any backdrop.
        for (String text : new String[] {firstEpisode, "Harbour Lights, season 1, episode 1."}) {
            assertTrue(text, contrastOverScrim(card, PlatformJobsTest.find(card.getWindow().getDecorView(), text)) >= 4.5);
        }
    }
}
