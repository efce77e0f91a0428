/*
 * Static setters, one per dependency, that write each given service, preference store, player or
 * observable straight into the matching field of a PlaybackTvActivity. They hold no state and
 * share nothing. Each touches a different field, so no call order is needed. Whatever object is
 * passed, null included, is stored unchecked.
 */
package ca.evtara.fiberemote.tv.playback;

import ca.evtara.fiberemote.NavigationServiceProxy;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.PictureInPictureOnboarding;
import ca.evtara.fiberemote.core.playback.service.AutoDismissPlayerService;
import ca.evtara.fiberemote.core.playback.service.PlayableService;
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;
import ca.evtara.fiberemote.core.watchon.device.tv.TvMediaPlaybackDecorator;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.squareup.otto.Bus;

public final class PlaybackTvActivity_MembersInjector {
    public static void injectTvMediaPlaybackDecorator(PlaybackTvActivity playbackTvActivity, TvMediaPlaybackDecorator tvMediaPlaybackDecorator) {
        playbackTvActivity.tvMediaPlaybackDecorator = tvMediaPlaybackDecorator;
    }

    /**
     * The activity receives this player instance as given; nothing here ties it to the decorator
     * set by injectTvMediaPlaybackDecorator.
     */
    public static void injectMediaPlayer(PlaybackTvActivity playbackTvActivity, MediaPlayer mediaPlayer) {
        playbackTvActivity.mediaPlayer = mediaPlayer;
    }

    public static void injectApplicationPreferences(PlaybackTvActivity playbackTvActivity, ApplicationPreferences applicationPreferences) {
        playbackTvActivity.applicationPreferences = applicationPreferences;
    }

    public static void injectPictureInPictureOnboarding(PlaybackTvActivity playbackTvActivity, PictureInPictureOnboarding pictureInPictureOnboarding) {
        playbackTvActivity.pictureInPictureOnboarding = pictureInPictureOnboarding;
    }

    /**
     * The observable itself is stored, not a current configuration, so the activity sees session
     * changes only by subscribing to it.
     */
    public static void injectSessionConfiguration(PlaybackTvActivity playbackTvActivity, SCRATCHObservable<SessionConfiguration> sessionConfiguration) {
        playbackTvActivity.sessionConfiguration = sessionConfiguration;
    }

    /**
     * Only the bus reference is stored; nothing here registers the activity with it.
     */
    public static void injectBus(PlaybackTvActivity playbackTvActivity, Bus bus) {
        playbackTvActivity.bus = bus;
    }

    public static void injectPlayableService(PlaybackTvActivity playbackTvActivity, PlayableService playableService) {
        playbackTvActivity.playableService = playableService;
    }

    /**
     * The field keeps the service's full type name; the video fragment's injector stores the same
     * type under applicationStateService.
     */
    public static void injectMobileApplicationStateService(PlaybackTvActivity playbackTvActivity, MobileApplicationStateService mobileApplicationStateService) {
        playbackTvActivity.mobileApplicationStateService = mobileApplicationStateService;
    }

    public static void injectNavigationServiceProxy(PlaybackTvActivity playbackTvActivity, NavigationServiceProxy navigationServiceProxy) {
        playbackTvActivity.navigationServiceProxy = navigationServiceProxy;
    }

    public static void injectPlaybackOngoingActionService(PlaybackTvActivity playbackTvActivity, PlaybackOngoingActionService playbackOngoingActionService) {
        playbackTvActivity.playbackOngoingActionService = playbackOngoingActionService;
    }

    /**
     * Like the other setters, a second call simply replaces the earlier service in the field.
     */
    public static void injectAutoDismissPlayerService(PlaybackTvActivity playbackTvActivity, AutoDismissPlayerService autoDismissPlayerService) {
        playbackTvActivity.autoDismissPlayerService = autoDismissPlayerService;
    }
}
