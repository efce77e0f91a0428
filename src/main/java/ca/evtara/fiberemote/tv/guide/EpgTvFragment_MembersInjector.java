/*
 * Sets an EpgTvFragment's dependencies from outside the fragment. Each public static method takes
 * the fragment and one object and writes that object straight into the matching field, so those
 * fields must be visible from this package. No method checks its argument for null, validates it,
 * or depends on another method. Calls can therefore come in any order, and a repeated call
 * replaces the earlier value. The class keeps no state of its own.
 */
package ca.evtara.fiberemote.tv.guide;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.EpgIntegrationTestService;
import ca.evtara.fiberemote.core.epg.EpgService;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.netflix.NetflixAnalyticsService;
import ca.evtara.fiberemote.core.ppv.PpvService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutUseCase;
import ca.evtara.fiberemote.core.stbcontrol.TunedChannelController;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.universal.UhdAvailabilityService;
import ca.evtara.fiberemote.epg.EpgController;
import ca.evtara.fiberemote.managers.AndroidApplicationPreferencesManager;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.squareup.otto.Bus;

/**
 * Final, with only static methods, so no instance or subclass is needed to use it.
 */
public final class EpgTvFragment_MembersInjector {
  public static void injectAndroidApplicationPreferencesManager(EpgTvFragment instance,
      AndroidApplicationPreferencesManager androidApplicationPreferencesManager) {
    // A plain field write. A null argument is stored as null, and nothing here stops the fragment
    // from reading a field that was never injected.
    instance.androidApplicationPreferencesManager = androidApplicationPreferencesManager;
  }

  public static void injectApplicationPreferences(EpgTvFragment instance,
      ApplicationPreferences applicationPreferences) {
    instance.applicationPreferences = applicationPreferences;
  }

  public static void injectBus(EpgTvFragment instance, Bus bus) {
    instance.bus = bus;
  }

  /**
   * Stores the observable itself rather than one value read from it, so the fragment gets the
   * stream of session configurations instead of a snapshot taken when injection happens.
   */
  public static void injectCurrentSessionConfiguration(EpgTvFragment instance,
      SCRATCHObservable<SessionConfiguration> currentSessionConfiguration) {
    instance.currentSessionConfiguration = currentSessionConfiguration;
  }

  public static void injectDateProvider(EpgTvFragment instance, DateProvider dateProvider) {
    instance.dateProvider = dateProvider;
  }

  /**
   * The dispatch queue and the operation queue go into separate fields through separate calls.
   * Injecting one does not set the other.
   */
  public static void injectDispatchQueue(EpgTvFragment instance, SCRATCHDispatchQueue dispatchQueue) {
    instance.dispatchQueue = dispatchQueue;
  }

  /**
   * The controller and the EpgService, set just below, are injected independently. Nothing here
   * ties them together, so both calls are needed for the fragment to hold both.
   */
  public static void injectEpgController(EpgTvFragment instance, EpgController epgController) {
    instance.epgController = epgController;
  }

  public static void injectEpgIntegrationTestService(EpgTvFragment instance,
      EpgIntegrationTestService epgIntegrationTestService) {
    instance.epgIntegrationTestService = epgIntegrationTestService;
  }

  public static void injectEpgService(EpgTvFragment instance, EpgService epgService) {
    instance.epgService = epgService;
  }

  public static void injectKeyboardShortcutUseCase(EpgTvFragment instance,
      KeyboardShortcutUseCase keyboardShortcutUseCase) {
    instance.keyboardShortcutUseCase = keyboardShortcutUseCase;
  }

  public static void injectMediaPlayer(EpgTvFragment instance, MediaPlayer mediaPlayer) {
    instance.mediaPlayer = mediaPlayer;
  }

  public static void injectNavigationService(EpgTvFragment instance,
      NavigationService navigationService) {
    instance.navigationService = navigationService;
  }

  public static void injectNetflixAnalyticsService(EpgTvFragment instance,
      NetflixAnalyticsService netflixAnalyticsService) {
    instance.netflixAnalyticsService = netflixAnalyticsService;
  }

  public static void injectOperationQueue(EpgTvFragment instance,
      SCRATCHOperationQueue operationQueue) {
    instance.operationQueue = operationQueue;
  }

  public static void injectPpvService(EpgTvFragment instance, PpvService ppvService) {
    instance.ppvService = ppvService;
  }

  /**
   * The timer factory is stored as given. Any timers come from the fragment's own use of it later,
   * not from this call.
   */
  public static void injectTimerFactory(EpgTvFragment instance, SCRATCHTimerFactory timerFactory) {
    instance.timerFactory = timerFactory;
  }

  public static void injectToaster(EpgTvFragment instance, Toaster toaster) {
    instance.toaster = toaster;
  }

  public static void injectTunedChannelController(EpgTvFragment instance,
      TunedChannelController tunedChannelController) {
    instance.tunedChannelController = tunedChannelController;
  }

  /**
   * As with every method here, the value simply overwrites the field. No ordering against the
   * other injections is enforced.
   */
  public static void injectUhdAvailabilityService(EpgTvFragment instance,
      UhdAvailabilityService uhdAvailabilityService) {
    instance.uhdAvailabilityService = uhdAvailabilityService;
  }
}
