/*
 * Declares the injection points for the TV activities: one inject overload per listed activity
 * class, a method returning the TV fragment component's Builder, and a nested Builder whose build
 * returns an ActivityTvComponent.
 */
package ca.evtara.fiberemote.injection.component;

import ca.evtara.fiberemote.TvDeepLinkActivity;
import ca.evtara.fiberemote.dynamic.dialog.TargetedCustomerMessageActivity;
import ca.evtara.fiberemote.tv.AdminPanelActivity;
import ca.evtara.fiberemote.tv.DescriptiveAlertActivity;
import ca.evtara.fiberemote.tv.MainTvActivity;
import ca.evtara.fiberemote.tv.UnlimitedInternetLaunchScreenTvActivity;
import ca.evtara.fiberemote.tv.card.CardTvActivity;
import ca.evtara.fiberemote.tv.card.revamp.CardTvActivity2;
import ca.evtara.fiberemote.tv.deeplink.TvDeepLinkNoInternetActivity;
import ca.evtara.fiberemote.tv.eas.EASDisplayTvActivity;
import ca.evtara.fiberemote.tv.favorite.FavoriteTvActivity;
import ca.evtara.fiberemote.tv.killswitch.KillSwitchTvActivity;
import ca.evtara.fiberemote.tv.login.LoginTvActivity;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseFlowTvActivity;
import ca.evtara.fiberemote.tv.page.PanelsPageTvActivity;
import ca.evtara.fiberemote.tv.playback.PlaybackTvActivity;
import ca.evtara.fiberemote.tv.recordings.RecordingsPageTvActivity;
import ca.evtara.fiberemote.tv.screensaver.ScreensaverTvActivity;
import ca.evtara.fiberemote.tv.search.SearchTvActivity;

/**
 * Reached through ApplicationComponent.activityTvBuilder, which returns this interface's Builder;
 * it is separate from ActivityComponent, so a TV activity's overload is found only here.
 */
public interface ActivityTvComponent
{
    void inject(UnlimitedInternetLaunchScreenTvActivity activity);

    void inject(DescriptiveAlertActivity activity);

    FragmentTvComponent.Builder fragmentTvComponentBuilder();

    /**
     * Overloads are picked from the argument's static type at compile time; a subclass of a listed
     * activity binds to its parent's overload, and a reference typed only as Activity matches
     * none.
     */
    void inject(MainTvActivity mainApplicationTvActivity);

    void inject(FavoriteTvActivity favoriteTvActivity);

    void inject(SearchTvActivity searchTvActivity);

    void inject(ScreensaverTvActivity screensaverTvActivity);

    void inject(PlaybackTvActivity playbackTvActivity);

    void inject(RecordingsPageTvActivity recordingsPageTvActivity);

    void inject(PanelsPageTvActivity pageTvActivity);

    void inject(OnScreenPurchaseFlowTvActivity onScreenPurchaseFlowTvActivity);

    void inject(LoginTvActivity loginTvActivity);

    void inject(KillSwitchTvActivity killSwitchTvActivity);
    
    void inject(TvDeepLinkActivity tvDeepLinkActivity);

    void inject(TvDeepLinkNoInternetActivity tvDeepLinkNoInternetActivity);

    @SuppressWarnings("unused")
    void inject(EASDisplayTvActivity easDisplayTvActivity);

    void inject(TargetedCustomerMessageActivity targetedCustomerMessageActivity);

    void inject(AdminPanelActivity adminPanelActivity);

    void inject(CardTvActivity cardTvActivity);

    void inject(CardTvActivity2 cardTvActivity2);

    /**
     * Nested type, named as ActivityTvComponent.Builder by ApplicationComponent.
     */
    interface Builder
    {
        ActivityTvComponent build();
    }


}
