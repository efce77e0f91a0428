/*
 * Supplies a TvDeepLinkActivity with its collaborators by writing each one straight into a field
 * of the given instance, one static method per field. The methods share no state and do not depend
 * on each other, so a caller can apply them in any order. Each one must run before the activity
 * first reads the matching field.
 */
package ca.evtara.fiberemote;

import ca.evtara.fiberemote.core.inactivity.InactivityService;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.tv.deeplink.handlers.AndroidTvDeepLinksHandler;

import com.squareup.otto.Bus;

public final class TvDeepLinkActivity_MembersInjector {

    /**
     * No null check is made, so whatever value is passed, null included, is stored as is and
     * replaces any earlier value.
     */
    public static void injectAndroidTvDeepLinksHandler(TvDeepLinkActivity instance, AndroidTvDeepLinksHandler androidTvDeepLinksHandler) {
        instance.androidTvDeepLinksHandler = androidTvDeepLinksHandler;
    }

    public static void injectMediaPlayer(TvDeepLinkActivity instance, MediaPlayer mediaPlayer) {
        instance.mediaPlayer = mediaPlayer;
    }

    public static void injectNavigationService(TvDeepLinkActivity instance, NavigationService navigationService) {
        instance.navigationService = navigationService;
    }

    public static void injectBus(TvDeepLinkActivity instance, Bus bus) {
        instance.bus = bus;
    }

    public static void injectToaster(TvDeepLinkActivity instance, Toaster toaster) {
        instance.toaster = toaster;
    }

    public static void injectInactivityService(TvDeepLinkActivity instance, InactivityService inactivityService) {
        instance.inactivityService = inactivityService;
    }
}
