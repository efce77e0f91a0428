/*
 * Declares an interface of injection points for the mobile activities: one inject overload per
 * listed activity class, a method returning the fragment component's Builder, and a nested Builder
 * whose build returns an ActivityComponent.
 */
package ca.evtara.fiberemote.injection.component;

import ca.evtara.fiberemote.admin.AdminConfigurationActivity;
import ca.evtara.fiberemote.admin.AdminLogsActivity;
import ca.evtara.fiberemote.boot.BootstrapActivity;
import ca.evtara.fiberemote.consumption.v2.WatchOnDeviceActivity;
import ca.evtara.fiberemote.debug.DebugActivity;
import ca.evtara.fiberemote.dynamic.PageActivity;
import ca.evtara.fiberemote.eas.EASDisplayActivity;
import ca.evtara.fiberemote.killswitch.KillSwitchActivity;
import ca.evtara.fiberemote.main.DownloadsActivity;
import ca.evtara.fiberemote.main.GuideActivity;
import ca.evtara.fiberemote.main.HomeActivity;
import ca.evtara.fiberemote.main.MobileSettingsActivity;
import ca.evtara.fiberemote.main.MoviesActivity;
import ca.evtara.fiberemote.main.RecordingActivity;
import ca.evtara.fiberemote.main.SearchActivity;
import ca.evtara.fiberemote.main.SeriesActivity;
import ca.evtara.fiberemote.permission.PermissionInfoActivity;
import ca.evtara.fiberemote.watchlist.WatchlistActivity;

/**
 * ApplicationComponent.activityBuilder returns this interface's Builder, so an ActivityComponent
 * is reached from the application component, and fragmentComponentBuilder leads one level further
 * down.
 */
public interface ActivityComponent
{

    @SuppressWarnings("unused")
    void inject(KillSwitchActivity killSwitchActivity);

    @SuppressWarnings("unused")
    void inject(EASDisplayActivity easDisplayActivity);

    @SuppressWarnings("unused")
    FragmentComponent.Builder fragmentComponentBuilder();

    /**
     * Overloads are picked at compile time from the argument's static type: a subclass of a listed
     * activity binds to its parent's overload, while a reference typed only as Activity matches
     * none and does not compile.
     */
    @SuppressWarnings("unused")
    void inject(SearchActivity searchActivity);

    @SuppressWarnings("unused")
    void inject(MobileSettingsActivity mobileSettingsActivity);

    @SuppressWarnings("unused")
    void inject(HomeActivity homeActivity);

    @SuppressWarnings("unused")
    void inject(DownloadsActivity downloadsActivity);

    @SuppressWarnings("unused")
    void inject(BootstrapActivity bootstrapActivity);

    @SuppressWarnings("unused")
    void inject(GuideActivity guideActivity);

    @SuppressWarnings("unused")
    void inject(PageActivity pageActivity);

    @SuppressWarnings("unused")
    void inject(RecordingActivity recordingActivity);

    @SuppressWarnings("unused")
    void inject(SeriesActivity seriesActivity);

    @SuppressWarnings("unused")
    void inject(MoviesActivity moviesActivity);

    @SuppressWarnings("unused")
    void inject(DebugActivity debugActivity);

    @SuppressWarnings("unused")
    void inject(AdminConfigurationActivity adminConfigurationActivity);

    @SuppressWarnings("unused")
    void inject(AdminLogsActivity adminLogsActivity);

    @SuppressWarnings("unused")
    void inject(PermissionInfoActivity permissionInfoActivity);

    @SuppressWarnings("unused")
    void inject(WatchlistActivity watchlistActivity);

    @SuppressWarnings("unused")
    void inject(WatchOnDeviceActivity watchOnDeviceActivity);

    /**
     * Nested type, so callers name it ActivityComponent.Builder, as ApplicationComponent does.
     */
    interface Builder
    {
        ActivityComponent build();
    }


}
