/*
 * Drives the TV app through a watchlist round trip: a movie's card adds it, the watchlist section
 * then lists it, and its card opened from the watchlist removes it again. Between the two halves
 * it closes the side menu and measures where the empty series panel's text starts against that
 * panel's title. The class runs with a paused main looper, so nothing settles on its own, and each
 * step waits through idleUntil before it checks anything.
 */
package ca.evtara.fiberemote.jobs;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.tv.MainTvFragment;
import ca.evtara.fiberemote.tv.dynamic.panel.flow.FlowPanelEmptyInfoView;
import ca.virginmobile.tv.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static ca.evtara.fiberemote.jobs.CardJobsTest.*;
import static ca.evtara.fiberemote.jobs.LiveTvJobsTest.*;
import static org.junit.Assert.*;

/** Job 23 on the TV (data/vod.json, watchlist.json): a movie added from its card shows in the watchlist and is removed there. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w960dp-h540dp-land-television")
public class WatchlistJobTest {

    @Test
    public void job23_aTitleAddedFromItsCardShowsInTheWatchlistAndIsRemoved() {
        Activity card = open(section(NavigationSection.MOVIES, "Paper Kites"), "Paper Kites");
        card.findViewById(R.id.card_button_favorite_add).performClick();
        // The add button is replaced by the remove button once the add goes through, so waiting
        // for the remove button means the title is saved.
        idleUntil(() -> card.findViewById(R.id.card_button_favorite_remove) != null);
        card.finish();
        Activity watchlist = section(NavigationSection.WATCHLIST, "Paper Kites");
        assertTrue(screen(watchlist).toString(), screen(watchlist).contains("Paper Kites"));
        // With the menu closed, as when the remote moves into the rows, the empty series panel's text starts where the
        // panel's title does, clear of the menu.
        MainTvFragment menu = (MainTvFragment) ((FragmentActivity) watchlist).getSupportFragmentManager().findFragmentById(R.id.content_fragment_container);
        // The menu's running transition and the empty panel must both have settled first, or
        // closing the menu could start mid-transition and the panel search below could come back
        // empty.
        idleUntil(() -> !menu.isInHeadersTransition() && find(watchlist.getWindow().getDecorView(), FlowPanelEmptyInfoView.class) != null);
        menu.startHeadersTransition(false);
        idleUntil(() -> !menu.isInHeadersTransition());
        // Climbs from the empty view through its parents until one holds a panel header title,
        // which is the row that owns both views.
        android.view.View empty = find(watchlist.getWindow().getDecorView(), FlowPanelEmptyInfoView.class), row = empty;
        while (row.findViewById(R.id.dynamic_panel_header_title) == null) {
            row = (android.view.View) row.getParent();
        }
        int[] panelTitle = new int[2], emptyText = new int[2];
        row.findViewById(R.id.dynamic_panel_header_title).getLocationInWindow(panelTitle);
        empty.findViewById(R.id.description).getLocationInWindow(emptyText);
        // getLocationInWindow fills x and then y, so only the x values are compared, and the
        // failure message carries both.
        assertTrue(emptyText[0] + " " + panelTitle[0], emptyText[0] >= panelTitle[0]);

        Activity again = open(watchlist, "Paper Kites");
        again.findViewById(R.id.card_button_favorite_remove).performClick();
        idleUntil(() -> again.findViewById(R.id.card_button_favorite_add) != null);
        again.finish();
        Activity after = section(NavigationSection.WATCHLIST, "Salt and Cedar");
        // The watchlist can still show the removed title at first, so the test waits for it to go
        // before it asserts.
        idleUntil(() -> !screen(after).contains("Paper Kites"));
        assertFalse(screen(after).toString(), screen(after).contains("Paper Kites"));
    }
}
