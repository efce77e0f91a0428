/*
 * Static setters that write each dependency into the matching package-visible @Inject field of
 * BootstrapActivity, taking the instance and one value and assigning it unchecked. Until they run
 * those fields are null, which is why BootstrapActivity's onRefresh tests authenticationService
 * for null and why onInitializationCompleted injects before using any of them.
 */
package ca.evtara.fiberemote.boot;

import ca.evtara.fiberemote.NavigationServiceProxy;
import ca.evtara.fiberemote.core.analytics.AnalyticsLoggingService;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.initialization.ApplicationInitializationService;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public final class BootstrapActivity_MembersInjector {
  public static void injectSessionConfigurationObservable(
      BootstrapActivity instance,
      SCRATCHObservable<SCRATCHStateData<SessionConfiguration>>
          sessionConfigurationObservable) {
    // Stored as given; the activity subscribes to it only after injection, in
    // onInitializationCompleted.
    instance.sessionConfigurationObservable = sessionConfigurationObservable;
  }

  public static void injectAuthenticationService(
      BootstrapActivity instance,
      AuthenticationService authenticationService) {
    instance.authenticationService = authenticationService;
  }

  public static void injectNavigationServiceProxy(
      BootstrapActivity instance,
      NavigationServiceProxy navigationServiceProxy) {
    instance.navigationServiceProxy = navigationServiceProxy;
  }

  public static void injectApplicationInitializationService(
      BootstrapActivity instance,
      ApplicationInitializationService applicationInitializationService) {
    instance.applicationInitializationService = applicationInitializationService;
  }

  public static void injectMediaPlayer(BootstrapActivity instance,
      MediaPlayer mediaPlayer) {
    instance.mediaPlayer = mediaPlayer;
  }

  public static void injectAnalyticsLoggingService(
      BootstrapActivity instance,
      AnalyticsLoggingService analyticsLoggingService) {
    instance.analyticsLoggingService = analyticsLoggingService;
  }
}
