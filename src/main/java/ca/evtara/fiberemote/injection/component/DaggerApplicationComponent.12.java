package ca.evtara.fiberemote.injection.component;

import ca.evtara.fiberemote.tv.BaseTvActivity_MembersInjector;
import ca.evtara.fiberemote.tv.MainTvActivity;
import ca.evtara.fiberemote.tv.MainTvActivity_MembersInjector;
import ca.evtara.fiberemote.tv.page.PanelsPageTvActivity;
import ca.evtara.fiberemote.tv.playback.PlaybackTvActivity;
import ca.evtara.fiberemote.tv.playback.PlaybackTvActivity_MembersInjector;
import ca.evtara.fiberemote.tv.recordings.RecordingsPageTvActivity;
import ca.evtara.fiberemote.tv.search.SearchTvActivity;

/**
 * Generated Dagger component. The member injectors below copy dependencies from the
 * application component into each TV activity.
 */
public final class DaggerApplicationComponent {

  /** A Dagger component for TV activities. */
  private static final class ActivityTvComponentImpl implements ActivityTvComponent {
    private final ApplicationComponentImpl applicationComponentImpl;

    /**
     * Fills every dependency MainTvActivity declares. The BaseTvActivity members are set first and
     * the MainTvActivity ones after, so anything the subclass reads at injection time already sees
     * the base fields. Keep this order if entries are added or moved.
     */
    private MainTvActivity injectMainTvActivity(MainTvActivity instance) {
      // Each provider get() below is a separate request. Two activities, or two injections of one
      // activity, share the same object only if that binding is scoped in the application
      // component. Otherwise each get() may hand out a new instance.
      BaseTvActivity_MembersInjector.injectAuthenticationPromptManager(
          instance, applicationComponentImpl.provideAuthenticationPromptManagerProvider.get());
      BaseTvActivity_MembersInjector.injectApplicationInitializationService(
          instance, applicationComponentImpl.provideApplicationInitializationServiceProvider.get());
      BaseTvActivity_MembersInjector.injectNavigationServiceProxy(
          instance, applicationComponentImpl.provideNavigationServiceProxyProvider.get());
      BaseTvActivity_MembersInjector.injectMetaUserInterfaceServiceProxy(
          instance, applicationComponentImpl.provideMetaUserInterfaceServiceProxyProvider.get());
      // Some dependencies come from a method on the application component rather than from a
      // provider field. Such a method runs on every injection, so the activity gets whatever it
      // returns at that moment.
      BaseTvActivity_MembersInjector.injectBootstrapInfoController(
          instance, applicationComponentImpl.bootstrapInfoControllerImpl());
      BaseTvActivity_MembersInjector.injectLocaleService(
          instance, applicationComponentImpl.provideLocaleServiceProvider.get());
      BaseTvActivity_MembersInjector.injectLauncherSafeModeService(
          instance, applicationComponentImpl.provideLauncherSafeModeServiceProvider.get());
      BaseTvActivity_MembersInjector.injectMediaPlayer(
          instance, applicationComponentImpl.provideMediaPlayerProvider.get());
      BaseTvActivity_MembersInjector.injectAndroidTvDeepLinksHandler(
          instance, applicationComponentImpl.androidTvDeepLinksHandlerProvider.get());
      // Session configuration is fetched here for the base class and fetched again for each
      // subclass that declares its own copy, as MainTvActivity and PlaybackTvActivity do. The two
      // fetches are independent requests.
      BaseTvActivity_MembersInjector.injectSessionConfigurationObservable(
          instance, applicationComponentImpl.provideSessionConfigurationProvider.get());
      BaseTvActivity_MembersInjector.injectWidevineSecurityLevelSelector(
          instance, applicationComponentImpl.provideWidevineSecurityLevelSelectorProvider.get());
      BaseTvActivity_MembersInjector.injectApplicationPreferences(
          instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
      BaseTvActivity_MembersInjector.injectViewModelControllerFactory(
          instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      BaseTvActivity_MembersInjector.injectPlaybackShortcutService(
          instance, applicationComponentImpl.providePlaybackShortcutServiceProvider.get());
      BaseTvActivity_MembersInjector.injectParentalControlService(
          instance, applicationComponentImpl.provideParentalControlServiceProvider.get());
      BaseTvActivity_MembersInjector.injectAppUpdateInstallationProvider(
          instance, applicationComponentImpl.appUpdateInstallationProvider());
      BaseTvActivity_MembersInjector.injectInactivityService(
          instance, applicationComponentImpl.inactivityService());
      BaseTvActivity_MembersInjector.injectAndroidSoftwareInputService(
          instance, applicationComponentImpl.androidSoftwareInputService());
      BaseTvActivity_MembersInjector.injectToaster(
          instance, applicationComponentImpl.provideToasterProvider.get());
      BaseTvActivity_MembersInjector.injectEasMonitoringManager(
          instance, applicationComponentImpl.eASMonitoringManager());
      BaseTvActivity_MembersInjector.injectPlaybackOngoingActionService(
          instance, applicationComponentImpl.playbackOngoingActionServiceProvider.get());
      // Subclass-specific members start here. Session configuration, ongoing action service and
      // inactivity service were already set through the base injector above. They are requested
      // again because MainTvActivity has its own injection points for them. Dropping either set
      // would leave that class's fields unset.
      MainTvActivity_MembersInjector.injectSessionConfigurationObservable(
          instance, applicationComponentImpl.provideSessionConfigurationProvider.get());
      MainTvActivity_MembersInjector.injectMobileApplicationStateService(
          instance, applicationComponentImpl.provideMobileApplicationStateServiceProvider.get());
      // Same decorator source as PlaybackTvActivity uses. If it is unscoped, each activity holds
      // its own instance.
      MainTvActivity_MembersInjector.injectTvMediaPlaybackDecorator(
          instance, applicationComponentImpl.tvMediaPlaybackDecorator());
      MainTvActivity_MembersInjector.injectPlaybackOngoingActionService(
          instance, applicationComponentImpl.playbackOngoingActionServiceProvider.get());
      // inactivityService() is called a second time, so the base and subclass fields hold one
      // object only if that method returns one.
      MainTvActivity_MembersInjector.injectInactivityService(
          instance, applicationComponentImpl.inactivityService());
      // The same instance is returned so a caller can inject and use the activity in one
      // expression. No copy is made here.
      return instance;
    }

    /**
     * PanelsPageTvActivity declares nothing beyond BaseTvActivity, so only the base injector is
     * applied. If it gains its own injected members, a matching PanelsPageTvActivity injector call
     * belongs after the base calls.
     */
    private PanelsPageTvActivity injectPanelsPageTvActivity(PanelsPageTvActivity instance) {
      BaseTvActivity_MembersInjector.injectAuthenticationPromptManager(
          instance, applicationComponentImpl.provideAuthenticationPromptManagerProvider.get());
      BaseTvActivity_MembersInjector.injectApplicationInitializationService(
          instance, applicationComponentImpl.provideApplicationInitializationServiceProvider.get());
      BaseTvActivity_MembersInjector.injectNavigationServiceProxy(
          instance, applicationComponentImpl.provideNavigationServiceProxyProvider.get());
      BaseTvActivity_MembersInjector.injectMetaUserInterfaceServiceProxy(
          instance, applicationComponentImpl.provideMetaUserInterfaceServiceProxyProvider.get());
      BaseTvActivity_MembersInjector.injectBootstrapInfoController(
          instance, applicationComponentImpl.bootstrapInfoControllerImpl());
      BaseTvActivity_MembersInjector.injectLocaleService(
          instance, applicationComponentImpl.provideLocaleServiceProvider.get());
      BaseTvActivity_MembersInjector.injectLauncherSafeModeService(
          instance, applicationComponentImpl.provideLauncherSafeModeServiceProvider.get());
      BaseTvActivity_MembersInjector.injectMediaPlayer(
          instance, applicationComponentImpl.provideMediaPlayerProvider.get());
      BaseTvActivity_MembersInjector.injectAndroidTvDeepLinksHandler(
          instance, applicationComponentImpl.androidTvDeepLinksHandlerProvider.get());
      BaseTvActivity_MembersInjector.injectSessionConfigurationObservable(
          instance, applicationComponentImpl.provideSessionConfigurationProvider.get());
      BaseTvActivity_MembersInjector.injectWidevineSecurityLevelSelector(
          instance, applicationComponentImpl.provideWidevineSecurityLevelSelectorProvider.get());
      BaseTvActivity_MembersInjector.injectApplicationPreferences(
          instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
      BaseTvActivity_MembersInjector.injectViewModelControllerFactory(
          instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      BaseTvActivity_MembersInjector.injectPlaybackShortcutService(
          instance, applicationComponentImpl.providePlaybackShortcutServiceProvider.get());
      BaseTvActivity_MembersInjector.injectParentalControlService(
          instance, applicationComponentImpl.provideParentalControlServiceProvider.get());
      BaseTvActivity_MembersInjector.injectAppUpdateInstallationProvider(
          instance, applicationComponentImpl.appUpdateInstallationProvider());
      BaseTvActivity_MembersInjector.injectInactivityService(
          instance, applicationComponentImpl.inactivityService());
      BaseTvActivity_MembersInjector.injectAndroidSoftwareInputService(
          instance, applicationComponentImpl.androidSoftwareInputService());
      BaseTvActivity_MembersInjector.injectToaster(
          instance, applicationComponentImpl.provideToasterProvider.get());
      BaseTvActivity_MembersInjector.injectEasMonitoringManager(
          instance, applicationComponentImpl.eASMonitoringManager());
      BaseTvActivity_MembersInjector.injectPlaybackOngoingActionService(
          instance, applicationComponentImpl.playbackOngoingActionServiceProvider.get());
      return instance;
    }

    /**
     * Base members first, then the PlaybackTvActivity members. The subclass re-requests media
     * player, preferences, session configuration, navigation proxy and ongoing action service that
     * the base already received. Both sets must stay, because each injector writes only the
     * members its own class declares.
     */
    private PlaybackTvActivity injectPlaybackTvActivity(PlaybackTvActivity instance) {
      BaseTvActivity_MembersInjector.injectAuthenticationPromptManager(
          instance, applicationComponentImpl.provideAuthenticationPromptManagerProvider.get());
      BaseTvActivity_MembersInjector.injectApplicationInitializationService(
          instance, applicationComponentImpl.provideApplicationInitializationServiceProvider.get());
      BaseTvActivity_MembersInjector.injectNavigationServiceProxy(
          instance, applicationComponentImpl.provideNavigationServiceProxyProvider.get());
      BaseTvActivity_MembersInjector.injectMetaUserInterfaceServiceProxy(
          instance, applicationComponentImpl.provideMetaUserInterfaceServiceProxyProvider.get());
      BaseTvActivity_MembersInjector.injectBootstrapInfoController(
          instance, applicationComponentImpl.bootstrapInfoControllerImpl());
      BaseTvActivity_MembersInjector.injectLocaleService(
          instance, applicationComponentImpl.provideLocaleServiceProvider.get());
      BaseTvActivity_MembersInjector.injectLauncherSafeModeService(
          instance, applicationComponentImpl.provideLauncherSafeModeServiceProvider.get());
      BaseTvActivity_MembersInjector.injectMediaPlayer(
          instance, applicationComponentImpl.provideMediaPlayerProvider.get());
      BaseTvActivity_MembersInjector.injectAndroidTvDeepLinksHandler(
          instance, applicationComponentImpl.androidTvDeepLinksHandlerProvider.get());
      BaseTvActivity_MembersInjector.injectSessionConfigurationObservable(
          instance, applicationComponentImpl.provideSessionConfigurationProvider.get());
      BaseTvActivity_MembersInjector.injectWidevineSecurityLevelSelector(
          instance, applicationComponentImpl.provideWidevineSecurityLevelSelectorProvider.get());
      BaseTvActivity_MembersInjector.injectApplicationPreferences(
          instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
      BaseTvActivity_MembersInjector.injectViewModelControllerFactory(
          instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      BaseTvActivity_MembersInjector.injectPlaybackShortcutService(
          instance, applicationComponentImpl.providePlaybackShortcutServiceProvider.get());
      BaseTvActivity_MembersInjector.injectParentalControlService(
          instance, applicationComponentImpl.provideParentalControlServiceProvider.get());
      BaseTvActivity_MembersInjector.injectAppUpdateInstallationProvider(
          instance, applicationComponentImpl.appUpdateInstallationProvider());
      BaseTvActivity_MembersInjector.injectInactivityService(
          instance, applicationComponentImpl.inactivityService());
      BaseTvActivity_MembersInjector.injectAndroidSoftwareInputService(
          instance, applicationComponentImpl.androidSoftwareInputService());
      BaseTvActivity_MembersInjector.injectToaster(
          instance, applicationComponentImpl.provideToasterProvider.get());
      BaseTvActivity_MembersInjector.injectEasMonitoringManager(
          instance, applicationComponentImpl.eASMonitoringManager());
      BaseTvActivity_MembersInjector.injectPlaybackOngoingActionService(
          instance, applicationComponentImpl.playbackOngoingActionServiceProvider.get());
      // From here on, only members declared in PlaybackTvActivity are written. The event bus,
      // playable service, picture-in-picture onboarding and auto-dismiss service are set only here
      // and never through the base injector.
      PlaybackTvActivity_MembersInjector.injectTvMediaPlaybackDecorator(
          instance, applicationComponentImpl.tvMediaPlaybackDecorator());
      // Media player is requested a second time for the subclass. It is identical to the base
      // field only if the media player binding is scoped.
      PlaybackTvActivity_MembersInjector.injectMediaPlayer(
          instance, applicationComponentImpl.provideMediaPlayerProvider.get());
      PlaybackTvActivity_MembersInjector.injectApplicationPreferences(
          instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
      PlaybackTvActivity_MembersInjector.injectPictureInPictureOnboarding(
          instance, applicationComponentImpl.providePictureInPictureOnboardingProvider.get());
      PlaybackTvActivity_MembersInjector.injectSessionConfiguration(
          instance, applicationComponentImpl.provideSessionConfigurationProvider.get());
      PlaybackTvActivity_MembersInjector.injectBus(
          instance, applicationComponentImpl.provideEventBusProvider.get());
      // playableService() is a component method, not a provider field, so it runs once per
      // PlaybackTvActivity injection.
      PlaybackTvActivity_MembersInjector.injectPlayableService(
          instance, applicationComponentImpl.playableService());
      PlaybackTvActivity_MembersInjector.injectMobileApplicationStateService(
          instance, applicationComponentImpl.provideMobileApplicationStateServiceProvider.get());
      PlaybackTvActivity_MembersInjector.injectNavigationServiceProxy(
          instance, applicationComponentImpl.provideNavigationServiceProxyProvider.get());
      PlaybackTvActivity_MembersInjector.injectPlaybackOngoingActionService(
          instance, applicationComponentImpl.playbackOngoingActionServiceProvider.get());
      PlaybackTvActivity_MembersInjector.injectAutoDismissPlayerService(
          instance, applicationComponentImpl.autoDismissPlayerServiceProvider.get());
      return instance;
    }

    /**
     * Like PanelsPageTvActivity, this class gets only the BaseTvActivity members. The base call
     * list must match the others. Dropping one here leaves that field unset only for recordings
     * pages.
     */
    private RecordingsPageTvActivity injectRecordingsPageTvActivity(
        RecordingsPageTvActivity instance) {
      BaseTvActivity_MembersInjector.injectAuthenticationPromptManager(
          instance, applicationComponentImpl.provideAuthenticationPromptManagerProvider.get());
      BaseTvActivity_MembersInjector.injectApplicationInitializationService(
          instance, applicationComponentImpl.provideApplicationInitializationServiceProvider.get());
      BaseTvActivity_MembersInjector.injectNavigationServiceProxy(
          instance, applicationComponentImpl.provideNavigationServiceProxyProvider.get());
      BaseTvActivity_MembersInjector.injectMetaUserInterfaceServiceProxy(
          instance, applicationComponentImpl.provideMetaUserInterfaceServiceProxyProvider.get());
      BaseTvActivity_MembersInjector.injectBootstrapInfoController(
          instance, applicationComponentImpl.bootstrapInfoControllerImpl());
      BaseTvActivity_MembersInjector.injectLocaleService(
          instance, applicationComponentImpl.provideLocaleServiceProvider.get());
      BaseTvActivity_MembersInjector.injectLauncherSafeModeService(
          instance, applicationComponentImpl.provideLauncherSafeModeServiceProvider.get());
      BaseTvActivity_MembersInjector.injectMediaPlayer(
          instance, applicationComponentImpl.provideMediaPlayerProvider.get());
      BaseTvActivity_MembersInjector.injectAndroidTvDeepLinksHandler(
          instance, applicationComponentImpl.androidTvDeepLinksHandlerProvider.get());
      BaseTvActivity_MembersInjector.injectSessionConfigurationObservable(
          instance, applicationComponentImpl.provideSessionConfigurationProvider.get());
      BaseTvActivity_MembersInjector.injectWidevineSecurityLevelSelector(
          instance, applicationComponentImpl.provideWidevineSecurityLevelSelectorProvider.get());
      BaseTvActivity_MembersInjector.injectApplicationPreferences(
          instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
      BaseTvActivity_MembersInjector.injectViewModelControllerFactory(
          instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      BaseTvActivity_MembersInjector.injectPlaybackShortcutService(
          instance, applicationComponentImpl.providePlaybackShortcutServiceProvider.get());
      BaseTvActivity_MembersInjector.injectParentalControlService(
          instance, applicationComponentImpl.provideParentalControlServiceProvider.get());
      BaseTvActivity_MembersInjector.injectAppUpdateInstallationProvider(
          instance, applicationComponentImpl.appUpdateInstallationProvider());
      BaseTvActivity_MembersInjector.injectInactivityService(
          instance, applicationComponentImpl.inactivityService());
      BaseTvActivity_MembersInjector.injectAndroidSoftwareInputService(
          instance, applicationComponentImpl.androidSoftwareInputService());
      BaseTvActivity_MembersInjector.injectToaster(
          instance, applicationComponentImpl.provideToasterProvider.get());
      BaseTvActivity_MembersInjector.injectEasMonitoringManager(
          instance, applicationComponentImpl.eASMonitoringManager());
      BaseTvActivity_MembersInjector.injectPlaybackOngoingActionService(
          instance, applicationComponentImpl.playbackOngoingActionServiceProvider.get());
      return instance;
    }

    /**
     * Search pages also get only the BaseTvActivity members. This list is kept identical to the
     * other activities, so a new base dependency must be added to all five inject methods.
     */
    private SearchTvActivity injectSearchTvActivity(SearchTvActivity instance) {
      BaseTvActivity_MembersInjector.injectAuthenticationPromptManager(
          instance, applicationComponentImpl.provideAuthenticationPromptManagerProvider.get());
      BaseTvActivity_MembersInjector.injectApplicationInitializationService(
          instance, applicationComponentImpl.provideApplicationInitializationServiceProvider.get());
      BaseTvActivity_MembersInjector.injectNavigationServiceProxy(
          instance, applicationComponentImpl.provideNavigationServiceProxyProvider.get());
      BaseTvActivity_MembersInjector.injectMetaUserInterfaceServiceProxy(
          instance, applicationComponentImpl.provideMetaUserInterfaceServiceProxyProvider.get());
      BaseTvActivity_MembersInjector.injectBootstrapInfoController(
          instance, applicationComponentImpl.bootstrapInfoControllerImpl());
      BaseTvActivity_MembersInjector.injectLocaleService(
          instance, applicationComponentImpl.provideLocaleServiceProvider.get());
      BaseTvActivity_MembersInjector.injectLauncherSafeModeService(
          instance, applicationComponentImpl.provideLauncherSafeModeServiceProvider.get());
      BaseTvActivity_MembersInjector.injectMediaPlayer(
          instance, applicationComponentImpl.provideMediaPlayerProvider.get());
      BaseTvActivity_MembersInjector.injectAndroidTvDeepLinksHandler(
          instance, applicationComponentImpl.androidTvDeepLinksHandlerProvider.get());
      BaseTvActivity_MembersInjector.injectSessionConfigurationObservable(
          instance, applicationComponentImpl.provideSessionConfigurationProvider.get());
      BaseTvActivity_MembersInjector.injectWidevineSecurityLevelSelector(
          instance, applicationComponentImpl.provideWidevineSecurityLevelSelectorProvider.get());
      BaseTvActivity_MembersInjector.injectApplicationPreferences(
          instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
      BaseTvActivity_MembersInjector.injectViewModelControllerFactory(
          instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      BaseTvActivity_MembersInjector.injectPlaybackShortcutService(
          instance, applicationComponentImpl.providePlaybackShortcutServiceProvider.get());
      BaseTvActivity_MembersInjector.injectParentalControlService(
          instance, applicationComponentImpl.provideParentalControlServiceProvider.get());
      BaseTvActivity_MembersInjector.injectAppUpdateInstallationProvider(
          instance, applicationComponentImpl.appUpdateInstallationProvider());
      BaseTvActivity_MembersInjector.injectInactivityService(
          instance, applicationComponentImpl.inactivityService());
      BaseTvActivity_MembersInjector.injectAndroidSoftwareInputService(
          instance, applicationComponentImpl.androidSoftwareInputService());
      BaseTvActivity_MembersInjector.injectToaster(
          instance, applicationComponentImpl.provideToasterProvider.get());
      BaseTvActivity_MembersInjector.injectEasMonitoringManager(
          instance, applicationComponentImpl.eASMonitoringManager());
      BaseTvActivity_MembersInjector.injectPlaybackOngoingActionService(
          instance, applicationComponentImpl.playbackOngoingActionServiceProvider.get());
      return instance;
    }
  }
}
