package ca.evtara.fiberemote.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.virginmobile.tv.android.R;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import static ca.evtara.fiberemote.jobs.ContentJobsTest.*;
import static org.junit.Assert.*;

/**
 * Jobs 9, 10 and 25 from the phone's launcher against the stand-in backend (data/cms.json, vod.json, reco.json,
 * watchlist.json): the home page shows each panel of the data's home bundle with its items. Job 9 runs first (name
 * order): a later application of the same JVM starts the environment it keeps once more, which puts its plain session
 * configuration back to none, so the panels of the features locked without a session (continue enjoying, watchlist)
 * stay empty and hidden; a new process of the host has no such environment.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w411dp-h891dp-port")
public class HomeJobsTest {

    @After
    public void settle() {
        for (int i = 0; i < 60; i++) {
            idle();
        }
    }

    @Test
    public void job09_homeShowsTheDataPanels() {
        Activity home = phone(null);
        List<String> panels = panels(home);
        String[] expected = {"Featured movies | The Long Harbour | Paper Kites", "Continue enjoying | Night Shift at Orion | Harbour Lights",
                "My watchlist | Salt and Cedar", "Recommended for you | Paper Kites", "Rent a movie | Glass Meridian", "Collections | Harbour collection"};
        assertEquals(panels.toString(), expected.length, panels.size());
        for (int i = 0; i < expected.length; i++) {
            assertTrue(panels.toString(), panels.get(i).startsWith(expected[i]));
        }
        // Job 21 on the phone: the series' card lists its first season's episodes in rows, one under another.
        SettingsJobsTest.tap(home, "Harbour Lights");
        View card = home.getWindow().getDecorView();
        String episode = CoreLocalizedStrings.SEASON_WITH_EPISODE_NUMBER_SHORT_MASK.getFormatted(1, 1) + " • Open Air";
        String next = CoreLocalizedStrings.SEASON_WITH_EPISODE_NUMBER_SHORT_MASK.getFormatted(1, 3) + " • Call Sign";
        int[] first = new int[2], third = new int[2];
        java.util.function.BooleanSupplier rows = () -> PlatformJobsTest.find(card, next) != null && PlatformJobsTest.find(card, episode).getHeight() > 0;
        LiveTvJobsTest.idleUntil(rows);
        PlatformJobsTest.find(card, episode).getLocationInWindow(first);
        PlatformJobsTest.find(card, next).getLocationInWindow(third);
        assertTrue(LiveTvJobsTest.screen(home).toString(), rows.getAsBoolean() && first[1] + PlatformJobsTest.find(card, episode).getHeight() <= third[1]);
        // The episode has no channel logo: its cell's empty logo label draws no plate over the artwork.
        View cell = PlatformJobsTest.find(card, episode);
        while (cell.getId() != R.id.view_holder_content_item) {
            cell = (View) cell.getParent();
        }
        android.widget.TextView label = cell.findViewById(R.id.channel_logo_text);
        assertTrue(!label.isShown() || label.length() > 0 || label.getBackground() == null);
    }

    @Test
    public void job10_dynamicPageOpensFromItsLinkWithItsPanels() {
        Activity home = phone(null);
        // A home panel's "view all" opens its page with the panel's titles (the bound panel is its first cell's root).
        PlatformJobsTest.find(firstCell(home, "Rent a movie").getRootView(), CoreLocalizedStrings.PANEL_VIEW_ALL_HEADER_LINK_TEXT.get()).performClick();
        List<String> titles = panels(Start.launch(next(home)));
        assertTrue(titles.toString(), titles.get(0).startsWith("Glass Meridian | The Quiet Engine"));
        firstCell(home, "Collections").performClick();
        Intent page = next(home);
        assertNotNull("the link opens its page", page);
        Activity collection = Start.launch(page);
        List<String> panels = panels(collection);
        assertTrue(panels.toString(), panels.get(0).startsWith("By the sea") && panels.get(0).contains("The Long Harbour"));
        assertTrue(panels.toString(), panels.get(1).startsWith("Harbour series") && panels.get(1).contains("Harbour Lights"));
        // The first panel's "view all" opens its page: its titles in rows, the row still loading put aside.
        PlatformJobsTest.find(collection.getWindow().getDecorView(), CoreLocalizedStrings.PANEL_VIEW_ALL_HEADER_LINK_TEXT.get()).performClick();
        panels = panels(Start.launch(next(collection)));
        assertTrue(panels.toString(), panels.get(0).startsWith("The Long Harbour") && panels.get(1).contains("Harbour Lights"));
        // A panel's visibility expression with a comparison after || in two parentheses reads, and hides the panel.
        assertFalse(ca.evtara.fiberemote.core.fonse.EnvironmentFactory.currentEnvironment.provideVisibilityExpressionEvaluator().evaluate("((false || 1 == 2 && true))"));
    }

    /** The first cell of the home's panel with that title, once the panel's own list has laid it out. */
    static View firstCell(Activity home, String title) {
        List<String> panels = panels(home);
        int position = 0;
        while (!panels.get(position).startsWith(title)) {
            position++;
        }
        RecyclerView list = home.findViewById(R.id.recycler_view);
        for (int attempt = 0; attempt < 10; attempt++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
            list.getAdapter().bindViewHolder(holder, position);
            for (int i = 0; i < 10; i++) {
                idle();
            }
            holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            holder.itemView.layout(0, 0, 1080, holder.itemView.getMeasuredHeight());
            RecyclerView cells = holder.itemView.findViewById(R.id.recycler_view);
            if (cells != null && cells.getChildAt(0) != null) {
                return cells.getChildAt(0);
            }
        }
        throw new AssertionError("the panel " + title + " lays out no cell");
    }
}
