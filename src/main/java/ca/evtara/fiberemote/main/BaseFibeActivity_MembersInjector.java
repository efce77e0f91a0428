/*
 * Holds static setters that place each dependency into the matching field of a BaseFibeActivity,
 * one field per method. The setters do no null or state checks and do not depend on each other, so
 * they can be called in any order. Calling one again replaces the earlier value. The activity's
 * fields are written directly, so they have to stay visible to this package for these assignments
 * to work.
 */
package ca.evtara.fiberemote.main;

import ca.evtara.fiberemote.MetaUserInterfaceServiceProxy;
import ca.evtara.fiberemote.NavigationServiceProxy;
import ca.evtara.fiberemote.core.authentication.AuthenticationPromptManager;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory;
import ca.evtara.fiberemote.core.downloadandgo.queue.BackgroundDownloadRequirements;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.time.ServerTimeMonitor;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.killswitch.BootstrapInfoController;
import ca.evtara.fiberemote.notification.movetoscratch.AndroidNotificationPresenter;
import ca.evtara.fiberemote.ticore.playback.widevine.WidevineSecurityLevelSelector;

import com.evtara.cts.iptv.companion.sdk.CompanionSDK;
import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Has no fields and no instance behavior; every method is static and takes the target activity as
 * its first argument.
 */
public final class BaseFibeActivity_MembersInjector {
  public static void injectToaster(BaseFibeActivity instance, Toaster toaster) {
    instance.toaster = toaster;
  }

  public static void injectLocaleService(BaseFibeActivity instance, LocaleService localeService) {
    instance.localeService = localeService;
  }

  public static void injectServerTimeMonitor(BaseFibeActivity instance,
      ServerTimeMonitor serverTimeMonitor) {
    instance.serverTimeMonitor = serverTimeMonitor;
  }

  public static void injectBootstrapInfoController(BaseFibeActivity instance,
      BootstrapInfoController bootstrapInfoController) {
    instance.bootstrapInfoController = bootstrapInfoController;
  }

  public static void injectApplicationPreferences(BaseFibeActivity instance,
      ApplicationPreferences applicationPreferences) {
    instance.applicationPreferences = applicationPreferences;
  }

  public static void injectMetaUserInterfaceServiceProxy(BaseFibeActivity instance,
      MetaUserInterfaceServiceProxy metaUserInterfaceServiceProxy) {
    instance.metaUserInterfaceServiceProxy = metaUserInterfaceServiceProxy;
  }

  public static void injectNavigationServiceProxy(BaseFibeActivity instance,
      NavigationServiceProxy navigationServiceProxy) {
    instance.navigationServiceProxy = navigationServiceProxy;
  }

  public static void injectAuthenticationPromptManager(BaseFibeActivity instance,
      AuthenticationPromptManager authenticationPromptManager) {
    instance.authenticationPromptManager = authenticationPromptManager;
  }

  public static void injectDownloadAssetObservableFactory(BaseFibeActivity instance,
      DownloadAssetObservableFactory downloadAssetObservableFactory) {
    instance.downloadAssetObservableFactory = downloadAssetObservableFactory;
  }

  /**
   * Stores the observable itself rather than a current value, so the activity can follow later
   * session configuration changes.
   */
  public static void injectSessionConfigurationObservable(BaseFibeActivity instance,
      SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable) {
    instance.sessionConfigurationObservable = sessionConfigurationObservable;
  }

  public static void injectBackgroundDownloadRequirements(BaseFibeActivity instance,
      BackgroundDownloadRequirements backgroundDownloadRequirements) {
    instance.backgroundDownloadRequirements = backgroundDownloadRequirements;
  }

  /**
   * Assigns the Android notification presenter; the separate local notification service is set by
   * its own setter further down.
   */
  public static void injectNotificationPresenter(BaseFibeActivity instance,
      AndroidNotificationPresenter notificationPresenter) {
    instance.notificationPresenter = notificationPresenter;
  }

  /**
   * Two factories are injected separately: this controller factory and, below, a view model
   * controller factory, each into its own field.
   */
  public static void injectControllerFactory(BaseFibeActivity instance,
      ControllerFactory controllerFactory) {
    instance.controllerFactory = controllerFactory;
  }

  public static void injectWidevineSecurityLevelSelector(BaseFibeActivity instance,
      WidevineSecurityLevelSelector widevineSecurityLevelSelector) {
    instance.widevineSecurityLevelSelector = widevineSecurityLevelSelector;
  }

  /**
   * The companion SDK instance is stored as given, with no wrapping or proxy.
   */
  public static void injectCompanionSDK(BaseFibeActivity instance, CompanionSDK companionSDK) {
    instance.companionSDK = companionSDK;
  }

  public static void injectLocalNotificationService(BaseFibeActivity instance,
      LocalNotificationService localNotificationService) {
    instance.localNotificationService = localNotificationService;
  }

  /**
   * Last setter in the class; adding a field to the activity that needs injection means adding a
   * matching static setter here.
   */
  public static void injectViewModelControllerFactory(BaseFibeActivity instance,
      ViewModelControllerFactory viewModelControllerFactory) {
    instance.viewModelControllerFactory = viewModelControllerFactory;
  }
}
