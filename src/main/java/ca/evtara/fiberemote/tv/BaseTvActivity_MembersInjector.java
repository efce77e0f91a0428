/*
 * Static setters that each store one dependency in the matching field of a BaseTvActivity. Each
 * method is a plain assignment with no null check, so the caller decides which setters run and in
 * what order. Any field read before its setter runs still holds null, and the fields must be
 * visible from this package for these assignments to compile.
 */
package ca.evtara.fiberemote.tv;

import ca.evtara.fiberemote.MetaUserInterfaceServiceProxy;
import ca.evtara.fiberemote.NavigationServiceProxy;
import ca.evtara.fiberemote.core.authentication.AuthenticationPromptManager;
import ca.evtara.fiberemote.core.authentication.LauncherSafeModeService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory;
import ca.evtara.fiberemote.core.eas.EASMonitoringManager;
import ca.evtara.fiberemote.core.inactivity.InactivityService;
import ca.evtara.fiberemote.core.initialization.ApplicationInitializationService;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.platformapps.AppUpdateInstallationProvider;
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionService;
import ca.evtara.fiberemote.core.playback.shortcuts.PlaybackShortcutService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.killswitch.BootstrapInfoController;
import ca.evtara.fiberemote.softwareinput.AndroidSoftwareInputService;
import ca.evtara.fiberemote.ticore.playback.widevine.WidevineSecurityLevelSelector;
import ca.evtara.fiberemote.tv.deeplink.handlers.AndroidTvDeepLinksHandler;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public final class BaseTvActivity_MembersInjector {
  /**
   * A second call replaces the earlier value without releasing it; this holds for every setter
   * here.
   */
  public static void injectAuthenticationPromptManager(BaseTvActivity instance,
      AuthenticationPromptManager authenticationPromptManager) {
    instance.authenticationPromptManager = authenticationPromptManager;
  }

  public static void injectApplicationInitializationService(BaseTvActivity instance,
      ApplicationInitializationService applicationInitializationService) {
    instance.applicationInitializationService = applicationInitializationService;
  }

  public static void injectNavigationServiceProxy(BaseTvActivity instance,
      NavigationServiceProxy navigationServiceProxy) {
    instance.navigationServiceProxy = navigationServiceProxy;
  }

  public static void injectMetaUserInterfaceServiceProxy(BaseTvActivity instance,
      MetaUserInterfaceServiceProxy metaUserInterfaceServiceProxy) {
    instance.metaUserInterfaceServiceProxy = metaUserInterfaceServiceProxy;
  }

  public static void injectBootstrapInfoController(BaseTvActivity instance,
      BootstrapInfoController bootstrapInfoController) {
    instance.bootstrapInfoController = bootstrapInfoController;
  }

  public static void injectLocaleService(BaseTvActivity instance, LocaleService localeService) {
    instance.localeService = localeService;
  }

  public static void injectLauncherSafeModeService(BaseTvActivity instance,
      LauncherSafeModeService launcherSafeModeService) {
    instance.launcherSafeModeService = launcherSafeModeService;
  }

  public static void injectMediaPlayer(BaseTvActivity instance, MediaPlayer mediaPlayer) {
    instance.mediaPlayer = mediaPlayer;
  }

  public static void injectAndroidTvDeepLinksHandler(BaseTvActivity instance,
      AndroidTvDeepLinksHandler androidTvDeepLinksHandler) {
    instance.androidTvDeepLinksHandler = androidTvDeepLinksHandler;
  }

  /**
   * Stores the observable itself, not a current SessionConfiguration, so readers must subscribe to
   * get values.
   */
  public static void injectSessionConfigurationObservable(BaseTvActivity instance,
      SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable) {
    instance.sessionConfigurationObservable = sessionConfigurationObservable;
  }

  public static void injectWidevineSecurityLevelSelector(BaseTvActivity instance,
      WidevineSecurityLevelSelector widevineSecurityLevelSelector) {
    instance.widevineSecurityLevelSelector = widevineSecurityLevelSelector;
  }

  public static void injectApplicationPreferences(BaseTvActivity instance,
      ApplicationPreferences applicationPreferences) {
    instance.applicationPreferences = applicationPreferences;
  }

  public static void injectViewModelControllerFactory(BaseTvActivity instance,
      ViewModelControllerFactory viewModelControllerFactory) {
    instance.viewModelControllerFactory = viewModelControllerFactory;
  }

  public static void injectPlaybackShortcutService(BaseTvActivity instance,
      PlaybackShortcutService playbackShortcutService) {
    instance.playbackShortcutService = playbackShortcutService;
  }

  public static void injectParentalControlService(BaseTvActivity instance,
      ParentalControlService parentalControlService) {
    instance.parentalControlService = parentalControlService;
  }

  public static void injectAppUpdateInstallationProvider(BaseTvActivity instance,
      AppUpdateInstallationProvider appUpdateInstallationProvider) {
    instance.appUpdateInstallationProvider = appUpdateInstallationProvider;
  }

  public static void injectInactivityService(BaseTvActivity instance,
      InactivityService inactivityService) {
    instance.inactivityService = inactivityService;
  }

  public static void injectAndroidSoftwareInputService(BaseTvActivity instance,
      AndroidSoftwareInputService androidSoftwareInputService) {
    instance.androidSoftwareInputService = androidSoftwareInputService;
  }

  /**
   * The Toaster stored here is the same kind of object ToastPresenter observes for transient and
   * sticky toasts.
   */
  public static void injectToaster(BaseTvActivity instance, Toaster toaster) {
    instance.toaster = toaster;
  }

  public static void injectEasMonitoringManager(BaseTvActivity instance,
      EASMonitoringManager easMonitoringManager) {
    instance.easMonitoringManager = easMonitoringManager;
  }

  public static void injectPlaybackOngoingActionService(BaseTvActivity instance,
      PlaybackOngoingActionService playbackOngoingActionService) {
    instance.playbackOngoingActionService = playbackOngoingActionService;
  }
}
