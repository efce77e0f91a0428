/*
 * Sets MainTvActivity's dependency fields, one static method per field, by direct assignment with
 * no null check; calling one again replaces the earlier value. It covers the session configuration
 * stream, the application state, media playback, ongoing playback action and inactivity services.
 */
package ca.evtara.fiberemote.tv;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.inactivity.InactivityService;
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionService;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;
import ca.evtara.fiberemote.core.watchon.device.tv.TvMediaPlaybackDecorator;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public final class MainTvActivity_MembersInjector {
  /**
   * Stores the observable itself, so the activity subscribes to session configuration changes
   * rather than receiving a single value.
   */
  public static void injectSessionConfigurationObservable(MainTvActivity instance,
      SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable) {
    instance.sessionConfigurationObservable = sessionConfigurationObservable;
  }

  public static void injectMobileApplicationStateService(MainTvActivity instance,
      MobileApplicationStateService mobileApplicationStateService) {
    instance.mobileApplicationStateService = mobileApplicationStateService;
  }

  public static void injectTvMediaPlaybackDecorator(MainTvActivity instance,
      TvMediaPlaybackDecorator tvMediaPlaybackDecorator) {
    instance.tvMediaPlaybackDecorator = tvMediaPlaybackDecorator;
  }

  public static void injectPlaybackOngoingActionService(MainTvActivity instance,
      PlaybackOngoingActionService playbackOngoingActionService) {
    instance.playbackOngoingActionService = playbackOngoingActionService;
  }

  public static void injectInactivityService(MainTvActivity instance,
      InactivityService inactivityService) {
    instance.inactivityService = inactivityService;
  }
}
