package ca.evtara.fiberemote.injection.component;

import ca.evtara.fiberemote.TvDeepLinkActivity;
import ca.evtara.fiberemote.TvDeepLinkActivity_MembersInjector;
import ca.evtara.fiberemote.tv.AdminPanelActivity;
import ca.evtara.fiberemote.tv.BaseTvActivity_MembersInjector;
import ca.evtara.fiberemote.tv.DescriptiveAlertActivity;
import ca.evtara.fiberemote.tv.UnlimitedInternetLaunchScreenTvActivity;
import ca.evtara.fiberemote.tv.UnlimitedInternetLaunchScreenTvActivity_MembersInjector;
import ca.evtara.fiberemote.tv.deeplink.TvDeepLinkNoInternetActivity;

/**
 * Generated application component. Its TV activity component implementation injects members
 * into several TV activities using the shared application component.
 */
public final class DaggerApplicationComponent {
  /**
   * Injects fields into TV activities that already exist, because the platform creates activities
   * itself and constructor injection cannot be used. Every method here fills the BaseTvActivity
   * members first, in one fixed order, and only then the members declared by the concrete
   * activity, so a subclass field always receives its value after the inherited ones.
   */
  private static final class ActivityTvComponentImpl implements ActivityTvComponent {
    /**
     * All bindings are read from this shared parent component, so the scoping decided there
     * controls whether activities share one object or each get a fresh one.
     */
    private final ApplicationComponentImpl applicationComponentImpl;

    /**
     * Fills only the BaseTvActivity members, since this activity gets no members of its own.
     * Expects a non-null instance and returns that same object so the call can be used inline.
     */
    private TvDeepLinkNoInternetActivity injectTvDeepLinkNoInternetActivity(
        TvDeepLinkNoInternetActivity instance) {
      // Each dependency is fetched just before its field is set. If any get() or factory method
      // throws, the fields above are already set and the ones below stay unset, leaving the
      // activity half-injected.
      BaseTvActivity_MembersInjector.injectAuthenticationPromptManager(instance, applicationComponentImpl.provideAuthenticationPromptManagerProvider.get());
      BaseTvActivity_MembersInjector.injectApplicationInitializationService(instance, applicationComponentImpl.provideApplicationInitializationServiceProvider.get());
      BaseTvActivity_MembersInjector.injectNavigationServiceProxy(instance, applicationComponentImpl.provideNavigationServiceProxyProvider.get());
      BaseTvActivity_MembersInjector.injectMetaUserInterfaceServiceProxy(instance, applicationComponentImpl.provideMetaUserInterfaceServiceProxyProvider.get());
      // BootstrapInfoController, AppUpdateInstallationProvider, InactivityService,
      // AndroidSoftwareInputService and EasMonitoringManager come from methods on the parent
      // rather than from provider fields. Each call asks the parent for the value at that moment.
      BaseTvActivity_MembersInjector.injectBootstrapInfoController(instance, applicationComponentImpl.bootstrapInfoControllerImpl());
      BaseTvActivity_MembersInjector.injectLocaleService(instance, applicationComponentImpl.provideLocaleServiceProvider.get());
      BaseTvActivity_MembersInjector.injectLauncherSafeModeService(instance, applicationComponentImpl.provideLauncherSafeModeServiceProvider.get());
      BaseTvActivity_MembersInjector.injectMediaPlayer(instance, applicationComponentImpl.provideMediaPlayerProvider.get());
      BaseTvActivity_MembersInjector.injectAndroidTvDeepLinksHandler(instance, applicationComponentImpl.androidTvDeepLinksHandlerProvider.get());
      BaseTvActivity_MembersInjector.injectSessionConfigurationObservable(instance, applicationComponentImpl.provideSessionConfigurationProvider.get());
      BaseTvActivity_MembersInjector.injectWidevineSecurityLevelSelector(instance, applicationComponentImpl.provideWidevineSecurityLevelSelectorProvider.get());
      BaseTvActivity_MembersInjector.injectApplicationPreferences(instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
      BaseTvActivity_MembersInjector.injectViewModelControllerFactory(instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      BaseTvActivity_MembersInjector.injectPlaybackShortcutService(instance, applicationComponentImpl.providePlaybackShortcutServiceProvider.get());
      BaseTvActivity_MembersInjector.injectParentalControlService(instance, applicationComponentImpl.provideParentalControlServiceProvider.get());
      BaseTvActivity_MembersInjector.injectAppUpdateInstallationProvider(instance, applicationComponentImpl.appUpdateInstallationProvider());
      BaseTvActivity_MembersInjector.injectInactivityService(instance, applicationComponentImpl.inactivityService());
      BaseTvActivity_MembersInjector.injectAndroidSoftwareInputService(instance, applicationComponentImpl.androidSoftwareInputService());
      BaseTvActivity_MembersInjector.injectToaster(instance, applicationComponentImpl.provideToasterProvider.get());
      BaseTvActivity_MembersInjector.injectEasMonitoringManager(instance, applicationComponentImpl.eASMonitoringManager());
      BaseTvActivity_MembersInjector.injectPlaybackOngoingActionService(instance, applicationComponentImpl.playbackOngoingActionServiceProvider.get());
      // Returns the object it was given, now injected.
      return instance;
    }

    /**
     * Base members first, then the two fields declared by UnlimitedInternetLaunchScreenTvActivity.
     */
    private UnlimitedInternetLaunchScreenTvActivity injectUnlimitedInternetLaunchScreenTvActivity(
        UnlimitedInternetLaunchScreenTvActivity instance) {
      BaseTvActivity_MembersInjector.injectAuthenticationPromptManager(instance, applicationComponentImpl.provideAuthenticationPromptManagerProvider.get());
      BaseTvActivity_MembersInjector.injectApplicationInitializationService(instance, applicationComponentImpl.provideApplicationInitializationServiceProvider.get());
      BaseTvActivity_MembersInjector.injectNavigationServiceProxy(instance, applicationComponentImpl.provideNavigationServiceProxyProvider.get());
      BaseTvActivity_MembersInjector.injectMetaUserInterfaceServiceProxy(instance, applicationComponentImpl.provideMetaUserInterfaceServiceProxyProvider.get());
      BaseTvActivity_MembersInjector.injectBootstrapInfoController(instance, applicationComponentImpl.bootstrapInfoControllerImpl());
      BaseTvActivity_MembersInjector.injectLocaleService(instance, applicationComponentImpl.provideLocaleServiceProvider.get());
      BaseTvActivity_MembersInjector.injectLauncherSafeModeService(instance, applicationComponentImpl.provideLauncherSafeModeServiceProvider.get());
      BaseTvActivity_MembersInjector.injectMediaPlayer(instance, applicationComponentImpl.provideMediaPlayerProvider.get());
      BaseTvActivity_MembersInjector.injectAndroidTvDeepLinksHandler(instance, applicationComponentImpl.androidTvDeepLinksHandlerProvider.get());
      BaseTvActivity_MembersInjector.injectSessionConfigurationObservable(instance, applicationComponentImpl.provideSessionConfigurationProvider.get());
      BaseTvActivity_MembersInjector.injectWidevineSecurityLevelSelector(instance, applicationComponentImpl.provideWidevineSecurityLevelSelectorProvider.get());
      BaseTvActivity_MembersInjector.injectApplicationPreferences(instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
      BaseTvActivity_MembersInjector.injectViewModelControllerFactory(instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      BaseTvActivity_MembersInjector.injectPlaybackShortcutService(instance, applicationComponentImpl.providePlaybackShortcutServiceProvider.get());
      BaseTvActivity_MembersInjector.injectParentalControlService(instance, applicationComponentImpl.provideParentalControlServiceProvider.get());
      BaseTvActivity_MembersInjector.injectAppUpdateInstallationProvider(instance, applicationComponentImpl.appUpdateInstallationProvider());
      BaseTvActivity_MembersInjector.injectInactivityService(instance, applicationComponentImpl.inactivityService());
      BaseTvActivity_MembersInjector.injectAndroidSoftwareInputService(instance, applicationComponentImpl.androidSoftwareInputService());
      BaseTvActivity_MembersInjector.injectToaster(instance, applicationComponentImpl.provideToasterProvider.get());
      BaseTvActivity_MembersInjector.injectEasMonitoringManager(instance, applicationComponentImpl.eASMonitoringManager());
      BaseTvActivity_MembersInjector.injectPlaybackOngoingActionService(instance, applicationComponentImpl.playbackOngoingActionServiceProvider.get());
      UnlimitedInternetLaunchScreenTvActivity_MembersInjector.injectTvUnlimitedInternetLaunchScreenController(instance, applicationComponentImpl.tvUnlimitedInternetLaunchScreenController());
      // inactivityService() is called again here, separately from the base-class call above. The
      // subclass field gets whatever this second call returns, which is the same object only if
      // the parent hands back a shared instance.
      UnlimitedInternetLaunchScreenTvActivity_MembersInjector.injectInactivityService(instance, applicationComponentImpl.inactivityService());
      return instance;
    }

    /**
     * Same base-only sequence as the other activities without members of their own. Keep its order
     * in step with the other methods when BaseTvActivity gains or loses a field.
     */
    private DescriptiveAlertActivity injectDescriptiveAlertActivity(
        DescriptiveAlertActivity instance) {
      BaseTvActivity_MembersInjector.injectAuthenticationPromptManager(instance, applicationComponentImpl.provideAuthenticationPromptManagerProvider.get());
      BaseTvActivity_MembersInjector.injectApplicationInitializationService(instance, applicationComponentImpl.provideApplicationInitializationServiceProvider.get());
      BaseTvActivity_MembersInjector.injectNavigationServiceProxy(instance, applicationComponentImpl.provideNavigationServiceProxyProvider.get());
      BaseTvActivity_MembersInjector.injectMetaUserInterfaceServiceProxy(instance, applicationComponentImpl.provideMetaUserInterfaceServiceProxyProvider.get());
      BaseTvActivity_MembersInjector.injectBootstrapInfoController(instance, applicationComponentImpl.bootstrapInfoControllerImpl());
      BaseTvActivity_MembersInjector.injectLocaleService(instance, applicationComponentImpl.provideLocaleServiceProvider.get());
      BaseTvActivity_MembersInjector.injectLauncherSafeModeService(instance, applicationComponentImpl.provideLauncherSafeModeServiceProvider.get());
      BaseTvActivity_MembersInjector.injectMediaPlayer(instance, applicationComponentImpl.provideMediaPlayerProvider.get());
      BaseTvActivity_MembersInjector.injectAndroidTvDeepLinksHandler(instance, applicationComponentImpl.androidTvDeepLinksHandlerProvider.get());
      BaseTvActivity_MembersInjector.injectSessionConfigurationObservable(instance, applicationComponentImpl.provideSessionConfigurationProvider.get());
      BaseTvActivity_MembersInjector.injectWidevineSecurityLevelSelector(instance, applicationComponentImpl.provideWidevineSecurityLevelSelectorProvider.get());
      BaseTvActivity_MembersInjector.injectApplicationPreferences(instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
      BaseTvActivity_MembersInjector.injectViewModelControllerFactory(instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      BaseTvActivity_MembersInjector.injectPlaybackShortcutService(instance, applicationComponentImpl.providePlaybackShortcutServiceProvider.get());
      BaseTvActivity_MembersInjector.injectParentalControlService(instance, applicationComponentImpl.provideParentalControlServiceProvider.get());
      BaseTvActivity_MembersInjector.injectAppUpdateInstallationProvider(instance, applicationComponentImpl.appUpdateInstallationProvider());
      BaseTvActivity_MembersInjector.injectInactivityService(instance, applicationComponentImpl.inactivityService());
      BaseTvActivity_MembersInjector.injectAndroidSoftwareInputService(instance, applicationComponentImpl.androidSoftwareInputService());
      BaseTvActivity_MembersInjector.injectToaster(instance, applicationComponentImpl.provideToasterProvider.get());
      BaseTvActivity_MembersInjector.injectEasMonitoringManager(instance, applicationComponentImpl.eASMonitoringManager());
      BaseTvActivity_MembersInjector.injectPlaybackOngoingActionService(instance, applicationComponentImpl.playbackOngoingActionServiceProvider.get());
      return instance;
    }

    /**
     * After the 21 base members, TvDeepLinkActivity receives six fields of its own. Four of them
     * use the same dependencies already given to the base class.
     */
    private TvDeepLinkActivity injectTvDeepLinkActivity(TvDeepLinkActivity instance) {
      BaseTvActivity_MembersInjector.injectAuthenticationPromptManager(instance, applicationComponentImpl.provideAuthenticationPromptManagerProvider.get());
      BaseTvActivity_MembersInjector.injectApplicationInitializationService(instance, applicationComponentImpl.provideApplicationInitializationServiceProvider.get());
      BaseTvActivity_MembersInjector.injectNavigationServiceProxy(instance, applicationComponentImpl.provideNavigationServiceProxyProvider.get());
      BaseTvActivity_MembersInjector.injectMetaUserInterfaceServiceProxy(instance, applicationComponentImpl.provideMetaUserInterfaceServiceProxyProvider.get());
      BaseTvActivity_MembersInjector.injectBootstrapInfoController(instance, applicationComponentImpl.bootstrapInfoControllerImpl());
      BaseTvActivity_MembersInjector.injectLocaleService(instance, applicationComponentImpl.provideLocaleServiceProvider.get());
      BaseTvActivity_MembersInjector.injectLauncherSafeModeService(instance, applicationComponentImpl.provideLauncherSafeModeServiceProvider.get());
      BaseTvActivity_MembersInjector.injectMediaPlayer(instance, applicationComponentImpl.provideMediaPlayerProvider.get());
      BaseTvActivity_MembersInjector.injectAndroidTvDeepLinksHandler(instance, applicationComponentImpl.androidTvDeepLinksHandlerProvider.get());
      BaseTvActivity_MembersInjector.injectSessionConfigurationObservable(instance, applicationComponentImpl.provideSessionConfigurationProvider.get());
      BaseTvActivity_MembersInjector.injectWidevineSecurityLevelSelector(instance, applicationComponentImpl.provideWidevineSecurityLevelSelectorProvider.get());
      BaseTvActivity_MembersInjector.injectApplicationPreferences(instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
      BaseTvActivity_MembersInjector.injectViewModelControllerFactory(instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      BaseTvActivity_MembersInjector.injectPlaybackShortcutService(instance, applicationComponentImpl.providePlaybackShortcutServiceProvider.get());
      BaseTvActivity_MembersInjector.injectParentalControlService(instance, applicationComponentImpl.provideParentalControlServiceProvider.get());
      BaseTvActivity_MembersInjector.injectAppUpdateInstallationProvider(instance, applicationComponentImpl.appUpdateInstallationProvider());
      BaseTvActivity_MembersInjector.injectInactivityService(instance, applicationComponentImpl.inactivityService());
      BaseTvActivity_MembersInjector.injectAndroidSoftwareInputService(instance, applicationComponentImpl.androidSoftwareInputService());
      BaseTvActivity_MembersInjector.injectToaster(instance, applicationComponentImpl.provideToasterProvider.get());
      BaseTvActivity_MembersInjector.injectEasMonitoringManager(instance, applicationComponentImpl.eASMonitoringManager());
      BaseTvActivity_MembersInjector.injectPlaybackOngoingActionService(instance, applicationComponentImpl.playbackOngoingActionServiceProvider.get());
      // The handler, media player, toaster and inactivity service repeat bindings injected into
      // the base class above. Each is a fresh get() or method call, so the base and subclass
      // fields hold one object only when that binding is scoped in the parent. An unscoped binding
      // gives them different instances.
      TvDeepLinkActivity_MembersInjector.injectAndroidTvDeepLinksHandler(instance, applicationComponentImpl.androidTvDeepLinksHandlerProvider.get());
      TvDeepLinkActivity_MembersInjector.injectMediaPlayer(instance, applicationComponentImpl.provideMediaPlayerProvider.get());
      // NavigationService is a separate binding from the NavigationServiceProxy handed to the base
      // class above.
      TvDeepLinkActivity_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
      // Among the activities here, only this one receives the event bus.
      TvDeepLinkActivity_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
      TvDeepLinkActivity_MembersInjector.injectToaster(instance, applicationComponentImpl.provideToasterProvider.get());
      TvDeepLinkActivity_MembersInjector.injectInactivityService(instance, applicationComponentImpl.inactivityService());
      return instance;
    }

    /**
     * Base members only. An activity that adds its own injected fields needs them set after this
     * block, as in the deep-link and launch-screen methods.
     */
    private AdminPanelActivity injectAdminPanelActivity(AdminPanelActivity instance) {
      BaseTvActivity_MembersInjector.injectAuthenticationPromptManager(instance, applicationComponentImpl.provideAuthenticationPromptManagerProvider.get());
      BaseTvActivity_MembersInjector.injectApplicationInitializationService(instance, applicationComponentImpl.provideApplicationInitializationServiceProvider.get());
      BaseTvActivity_MembersInjector.injectNavigationServiceProxy(instance, applicationComponentImpl.provideNavigationServiceProxyProvider.get());
      BaseTvActivity_MembersInjector.injectMetaUserInterfaceServiceProxy(instance, applicationComponentImpl.provideMetaUserInterfaceServiceProxyProvider.get());
      BaseTvActivity_MembersInjector.injectBootstrapInfoController(instance, applicationComponentImpl.bootstrapInfoControllerImpl());
      BaseTvActivity_MembersInjector.injectLocaleService(instance, applicationComponentImpl.provideLocaleServiceProvider.get());
      BaseTvActivity_MembersInjector.injectLauncherSafeModeService(instance, applicationComponentImpl.provideLauncherSafeModeServiceProvider.get());
      BaseTvActivity_MembersInjector.injectMediaPlayer(instance, applicationComponentImpl.provideMediaPlayerProvider.get());
      BaseTvActivity_MembersInjector.injectAndroidTvDeepLinksHandler(instance, applicationComponentImpl.androidTvDeepLinksHandlerProvider.get());
      BaseTvActivity_MembersInjector.injectSessionConfigurationObservable(instance, applicationComponentImpl.provideSessionConfigurationProvider.get());
      BaseTvActivity_MembersInjector.injectWidevineSecurityLevelSelector(instance, applicationComponentImpl.provideWidevineSecurityLevelSelectorProvider.get());
      BaseTvActivity_MembersInjector.injectApplicationPreferences(instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
      BaseTvActivity_MembersInjector.injectViewModelControllerFactory(instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      BaseTvActivity_MembersInjector.injectPlaybackShortcutService(instance, applicationComponentImpl.providePlaybackShortcutServiceProvider.get());
      BaseTvActivity_MembersInjector.injectParentalControlService(instance, applicationComponentImpl.provideParentalControlServiceProvider.get());
      BaseTvActivity_MembersInjector.injectAppUpdateInstallationProvider(instance, applicationComponentImpl.appUpdateInstallationProvider());
      BaseTvActivity_MembersInjector.injectInactivityService(instance, applicationComponentImpl.inactivityService());
      BaseTvActivity_MembersInjector.injectAndroidSoftwareInputService(instance, applicationComponentImpl.androidSoftwareInputService());
      BaseTvActivity_MembersInjector.injectToaster(instance, applicationComponentImpl.provideToasterProvider.get());
      BaseTvActivity_MembersInjector.injectEasMonitoringManager(instance, applicationComponentImpl.eASMonitoringManager());
      BaseTvActivity_MembersInjector.injectPlaybackOngoingActionService(instance, applicationComponentImpl.playbackOngoingActionServiceProvider.get());
      return instance;
    }
  }
}
