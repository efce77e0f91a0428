/*
 * Static helpers that fill the dependency fields of a ButtonReceiver after it has been created.
 * Each method writes one field directly on the given instance, so the fields must be reachable
 * from this package. The values pass through unchanged and no null checks are made. Nothing here
 * sets an order among the calls, and calling one again overwrites the field it set before.
 */
package ca.evtara.fiberemote;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.inactivity.InactivityService;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.platformapps.MostRecentlyUsedItemsProvider;
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionService;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Has no instance state: each member is a static setter that takes the receiver plus one
 * dependency. A caller has to invoke every setter whose field ButtonReceiver reads, because a
 * skipped setter leaves that field at its default value.
 */
public final class ButtonReceiver_MembersInjector {
  public static void injectNavigationServiceProxy(ButtonReceiver instance,
      NavigationServiceProxy navigationServiceProxy) {
    // Plain field assignment; the proxy object itself is stored, not a copy.
    instance.navigationServiceProxy = navigationServiceProxy;
  }

  public static void injectSessionConfigurationObservable(ButtonReceiver instance,
      SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable) {
    // Stores the observable itself, so the receiver reads later session configurations from it
    // rather than one value captured at injection time.
    instance.sessionConfigurationObservable = sessionConfigurationObservable;
  }

  public static void injectMediaPlayer(ButtonReceiver instance, MediaPlayer mediaPlayer) {
    instance.mediaPlayer = mediaPlayer;
  }

  public static void injectNetworkStateService(ButtonReceiver instance,
      NetworkStateService networkStateService) {
    instance.networkStateService = networkStateService;
  }

  public static void injectMostRecentlyUsedAppsProvider(ButtonReceiver instance,
      MostRecentlyUsedItemsProvider mostRecentlyUsedAppsProvider) {
    instance.mostRecentlyUsedAppsProvider = mostRecentlyUsedAppsProvider;
  }

  public static void injectMobileApplicationStateService(ButtonReceiver instance,
      MobileApplicationStateService mobileApplicationStateService) {
    instance.mobileApplicationStateService = mobileApplicationStateService;
  }

  public static void injectVodProvidersService(ButtonReceiver instance,
      VodProvidersService vodProvidersService) {
    instance.vodProvidersService = vodProvidersService;
  }

  public static void injectApplicationPreferences(ButtonReceiver instance,
      ApplicationPreferences applicationPreferences) {
    instance.applicationPreferences = applicationPreferences;
  }

  public static void injectAnalyticsService(ButtonReceiver instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectPlaybackOngoingActionService(ButtonReceiver instance,
      PlaybackOngoingActionService playbackOngoingActionService) {
    instance.playbackOngoingActionService = playbackOngoingActionService;
  }

  public static void injectMediaPlayerOverlayInteractionHelper(ButtonReceiver instance,
      MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper) {
    instance.mediaPlayerOverlayInteractionHelper = mediaPlayerOverlayInteractionHelper;
  }

  public static void injectToaster(ButtonReceiver instance, Toaster toaster) {
    // Like the others, this replaces whatever toaster the instance held before.
    instance.toaster = toaster;
  }

  public static void injectControllerFactory(ButtonReceiver instance,
      ControllerFactory controllerFactory) {
    instance.controllerFactory = controllerFactory;
  }

  public static void injectInactivityService(ButtonReceiver instance,
      InactivityService inactivityService) {
    // Last of the setters; none of them returns a value or checks the instance for null.
    instance.inactivityService = inactivityService;
  }
}
