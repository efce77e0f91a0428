/*
 * Maps a navigation section to the Intent that opens its activity, passing the route along where
 * that activity accepts one. getIntentForSection is the public entry point. It adds
 * FLAG_ACTIVITY_REORDER_TO_FRONT to whatever the internal switch returns, so an activity already
 * in the task is brought forward instead of started again.
 */
package ca.evtara.fiberemote.navigation;

import android.content.Context;
import android.content.Intent;

import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.debug.DebugActivity;
import ca.evtara.fiberemote.main.DownloadsActivity;
import ca.evtara.fiberemote.main.GuideActivity;
import ca.evtara.fiberemote.main.HomeActivity;
import ca.evtara.fiberemote.main.MobileSettingsActivity;
import ca.evtara.fiberemote.main.MoviesActivity;
import ca.evtara.fiberemote.main.RecordingActivity;
import ca.evtara.fiberemote.main.SearchActivity;
import ca.evtara.fiberemote.main.SeriesActivity;
import ca.evtara.fiberemote.watchlist.WatchlistActivity;

public final class NavigationSectionHelper {

    public static Intent getIntentForSection(NavigationSection section, Route routeData, Context context) {
        Intent intent = getIntentForSectionInternal(section, routeData, context);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    private static Intent getIntentForSectionInternal(NavigationSection section, Route routeData, Context context) {
        // Switching on a null section throws NullPointerException before any case runs.
        switch (section) {
            case HOME:
                return HomeActivity.newIntent(context, routeData);
            case GUIDE:
                return GuideActivity.newIntent(context, routeData);

            case SHOWS:
                return SeriesActivity.Companion.newIntent(context, routeData);
            case MOVIES:
                return MoviesActivity.Companion.newIntent(context, routeData);

            case RECORDINGS:
                return RecordingActivity.newIntent(context, routeData);
            case DOWNLOADS:
                return DownloadsActivity.newIntent(context, routeData);
            case WATCHLIST:
                // WATCHLIST, SEARCH and DEBUG build their intents from the context alone, so
                // routeData is dropped for them.
                return WatchlistActivity.newIntent(context);
            case SETTINGS:
                return MobileSettingsActivity.Companion.newIntent(context, routeData);
            case SEARCH:
                return SearchActivity.newIntent(context);
            case DEBUG:
                return DebugActivity.newIntent(context);
        }

        // Reached only by a constant with no case above; such a section opens Home with the given
        // route.
        return HomeActivity.newIntent(context, routeData);
    }
}
