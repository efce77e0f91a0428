package ca.evtara.fiberemote.injection.component;
import ca.evtara.fiberemote.admin.AdminConfigurationActivity;
import ca.evtara.fiberemote.admin.AdminLogsActivity;
import ca.evtara.fiberemote.admin.AdminLogsActivity_MembersInjector;
import ca.evtara.fiberemote.boot.BootstrapActivity;
import ca.evtara.fiberemote.boot.BootstrapActivity_MembersInjector;
import ca.evtara.fiberemote.consumption.v2.WatchOnDeviceActivity;
import ca.evtara.fiberemote.debug.DebugActivity;
import ca.evtara.fiberemote.dynamic.PageActivity;
import ca.evtara.fiberemote.dynamic.dialog.TargetedCustomerMessageActivity;
import ca.evtara.fiberemote.dynamic.dialog.TargetedCustomerMessageActivity_MembersInjector;
import ca.evtara.fiberemote.eas.EASDisplayActivity;
import ca.evtara.fiberemote.internal.BaseFragmentActivity_MembersInjector;
import ca.evtara.fiberemote.killswitch.KillSwitchActivity;
import ca.evtara.fiberemote.main.BaseFibeActivity_MembersInjector;
import ca.evtara.fiberemote.main.DownloadsActivity;
import ca.evtara.fiberemote.main.GuideActivity;
import ca.evtara.fiberemote.main.HomeActivity;
import ca.evtara.fiberemote.main.MobileSettingsActivity;
import ca.evtara.fiberemote.main.MoviesActivity;
import ca.evtara.fiberemote.main.RecordingActivity;
import ca.evtara.fiberemote.main.SearchActivity;
import ca.evtara.fiberemote.main.SeriesActivity;
import ca.evtara.fiberemote.permission.PermissionInfoActivity;
import ca.evtara.fiberemote.tv.BaseTvActivity_MembersInjector;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseFlowTvActivity;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseFlowTvActivity_MembersInjector;
import ca.evtara.fiberemote.tv.screensaver.ScreensaverTvActivity;
import ca.evtara.fiberemote.tv.screensaver.ScreensaverTvActivity_MembersInjector;
import ca.evtara.fiberemote.watchlist.WatchlistActivity;

public final class DaggerApplicationComponent {
  /**
   * Activity-level component for the phone activities. It keeps no bindings of its own: every
   * dependency comes from the shared ApplicationComponentImpl, so two instances of this class hand
   * out whatever that parent hands out.
   */
  private static final class ActivityComponentImpl implements ActivityComponent {
    /**
     * Kept as a field so fragmentComponentBuilder() can pass this component down as the parent of
     * each fragment component it builds.
     */
    private final ActivityComponentImpl activityComponentImpl = this;
    private final ApplicationComponentImpl applicationComponentImpl;

    private ActivityComponentImpl(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    /**
     * Fills only the BaseFragmentActivity field. The event bus is the one dependency this activity
     * receives.
     */
    private AdminConfigurationActivity injectAdminConfigurationActivity(
        AdminConfigurationActivity instance) {
      BaseFragmentActivity_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
      return instance;
    }

    /**
     * Base-class fields are set before subclass fields, matching the class hierarchy. A subclass
     * field may then be read by code that assumes the bus is already present.
     */
    private AdminLogsActivity injectAdminLogsActivity(AdminLogsActivity instance) {
      BaseFragmentActivity_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
      AdminLogsActivity_MembersInjector.injectApplicationPreferences(instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
      return instance;
    }

    /**
     * Bootstrap receives no bus and none of the BaseFibeActivity fields; only its own six members
     * are set. Its session configuration comes from provideSessionConfigurationStateDataProvider,
     * not the provideSessionConfigurationProvider used by the other activities, so the two
     * bindings must not be swapped.
     */
    private BootstrapActivity injectBootstrapActivity(BootstrapActivity instance) {
      BootstrapActivity_MembersInjector.injectSessionConfigurationObservable(instance, applicationComponentImpl.provideSessionConfigurationStateDataProvider.get());
      BootstrapActivity_MembersInjector.injectAuthenticationService(instance, applicationComponentImpl.provideAuthenticationServiceProvider.get());
      BootstrapActivity_MembersInjector.injectNavigationServiceProxy(instance, applicationComponentImpl.provideNavigationServiceProxyProvider.get());
      BootstrapActivity_MembersInjector.injectApplicationInitializationService(instance, applicationComponentImpl.provideApplicationInitializationServiceProvider.get());
      BootstrapActivity_MembersInjector.injectMediaPlayer(instance, applicationComponentImpl.provideMediaPlayerProvider.get());
      BootstrapActivity_MembersInjector.injectAnalyticsLoggingService(instance, applicationComponentImpl.provideAnalyticsLoggingServiceProvider.get());
      return instance;
    }

    /**
     * DebugActivity gets the bus first, then the full BaseFibeActivity set. Adding a field to
     * BaseFibeActivity means adding a call here and in every other injector for its subclasses.
     */
    private DebugActivity injectDebugActivity(DebugActivity instance) {
      BaseFragmentActivity_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
      BaseFibeActivity_MembersInjector.injectToaster(instance, applicationComponentImpl.provideToasterProvider.get());
      BaseFibeActivity_MembersInjector.injectLocaleService(instance, applicationComponentImpl.provideLocaleServiceProvider.get());
      BaseFibeActivity_MembersInjector.injectServerTimeMonitor(instance, applicationComponentImpl.provideServerTimeMonitorProvider.get());
      // Called as a method on each injection rather than through a provider field. Whether two
      // activities share one controller depends on what bootstrapInfoControllerImpl() returns.
      BaseFibeActivity_MembersInjector.injectBootstrapInfoController(instance, applicationComponentImpl.bootstrapInfoControllerImpl());
      BaseFibeActivity_MembersInjector.injectApplicationPreferences(instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
      BaseFibeActivity_MembersInjector.injectMetaUserInterfaceServiceProxy(instance, applicationComponentImpl.provideMetaUserInterfaceServiceProxyProvider.get());
      BaseFibeActivity_MembersInjector.injectNavigationServiceProxy(instance, applicationComponentImpl.provideNavigationServiceProxyProvider.get());
      BaseFibeActivity_MembersInjector.injectAuthenticationPromptManager(instance, applicationComponentImpl.provideAuthenticationPromptManagerProvider.get());
      BaseFibeActivity_MembersInjector.injectDownloadAssetObservableFactory(instance, applicationComponentImpl.provideDownloadAssetObservableFactoryProvider.get());
      BaseFibeActivity_MembersInjector.injectSessionConfigurationObservable(instance, applicationComponentImpl.provideSessionConfigurationProvider.get());
      BaseFibeActivity_MembersInjector.injectBackgroundDownloadRequirements(instance, applicationComponentImpl.provideBackgroundDownloadRequirementsProvider.get());
      BaseFibeActivity_MembersInjector.injectNotificationPresenter(instance, applicationComponentImpl.provideAndroidNotificationPresenterProvider.get());
      BaseFibeActivity_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideControllerFactoryProvider.get());
      BaseFibeActivity_MembersInjector.injectWidevineSecurityLevelSelector(instance, applicationComponentImpl.provideWidevineSecurityLevelSelectorProvider.get());
      BaseFibeActivity_MembersInjector.injectCompanionSDK(instance, applicationComponentImpl.provideCompanionSDKProvider.get());
      BaseFibeActivity_MembersInjector.injectLocalNotificationService(instance, applicationComponentImpl.provideLocalNotificationServiceProvider.get());
      BaseFibeActivity_MembersInjector.injectViewModelControllerFactory(instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      return instance;
    }

    /**
     * Each inject(...) overload delegates to its matching private injector and discards the return
     * value. Injection mutates the passed activity in place, and Java picks the overload by the
     * argument's static type.
     */
    @Override
    public void inject(DownloadsActivity downloadsActivity) {
      injectDownloadsActivity(downloadsActivity);
    }

    @Override
    public void inject(EASDisplayActivity easDisplayActivity) {
      injectEASDisplayActivity(easDisplayActivity);
    }

    @Override
    public void inject(GuideActivity guideActivity) {
      injectGuideActivity(guideActivity);
    }

    @Override
    public void inject(HomeActivity homeActivity) {
      injectHomeActivity(homeActivity);
    }

    @Override
    public void inject(KillSwitchActivity killSwitchActivity) {
      injectKillSwitchActivity(killSwitchActivity);
    }

    @Override
    public void inject(MobileSettingsActivity mobileSettingsActivity) {
      injectMobileSettingsActivity(mobileSettingsActivity);
    }

    @Override
    public void inject(SeriesActivity seriesActivity) {
      injectSeriesActivity(seriesActivity);
    }

    @Override
    public void inject(MoviesActivity moviesActivity) {
      injectMoviesActivity(moviesActivity);
    }

    @Override
    public void inject(PageActivity pageActivity) {
      injectPageActivity(pageActivity);
    }

    @Override
    public void inject(PermissionInfoActivity permissionInfoActivity) {
      injectPermissionInfoActivity(permissionInfoActivity);
    }

    @Override
    public void inject(RecordingActivity recordingActivity) {
      injectRecordingActivity(recordingActivity);
    }

    @Override
    public void inject(SearchActivity searchActivity) {
      injectSearchActivity(searchActivity);
    }

    @Override
    public void inject(WatchOnDeviceActivity watchOnDeviceActivity) {
      injectWatchOnDeviceActivity(watchOnDeviceActivity);
    }

    @Override
    public void inject(WatchlistActivity watchlistActivity) {
      injectWatchlistActivity(watchlistActivity);
    }

    @Override
    public void inject(AdminConfigurationActivity adminConfigurationActivity) {
      injectAdminConfigurationActivity(adminConfigurationActivity);
    }

    @Override
    public void inject(AdminLogsActivity adminLogsActivity) {
      injectAdminLogsActivity(adminLogsActivity);
    }

    @Override
    public void inject(BootstrapActivity bootstrapActivity) {
      injectBootstrapActivity(bootstrapActivity);
    }

    @Override
    public void inject(DebugActivity debugActivity) {
      injectDebugActivity(debugActivity);
    }

    /**
     * Every call returns a new builder bound to this activity component and the shared application
     * component.
     */
    @Override
    public FragmentComponent.Builder fragmentComponentBuilder() {
      return new FragmentComponentBuilder(applicationComponentImpl, activityComponentImpl);
    }
  }

  /**
   * Component for the TV activities. All three injectors set the same BaseTvActivity members in
   * the same order, then the subclass-specific ones. A change to BaseTvActivity's injected members
   * has to be repeated in all three.
   */
  private static final class ActivityTvComponentImpl implements ActivityTvComponent {
    private final ApplicationComponentImpl applicationComponentImpl;

    private ActivityTvComponentImpl(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    /**
     * Subclass fields are injected after all BaseTvActivity fields.
     */
    private ScreensaverTvActivity injectScreensaverTvActivity(ScreensaverTvActivity instance) {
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
      // These four are obtained by direct method calls on the application component, not through
      // provider fields. Each call here is separate from the calls in the other injectors.
      BaseTvActivity_MembersInjector.injectAppUpdateInstallationProvider(instance, applicationComponentImpl.appUpdateInstallationProvider());
      BaseTvActivity_MembersInjector.injectInactivityService(instance, applicationComponentImpl.inactivityService());
      BaseTvActivity_MembersInjector.injectAndroidSoftwareInputService(instance, applicationComponentImpl.androidSoftwareInputService());
      BaseTvActivity_MembersInjector.injectToaster(instance, applicationComponentImpl.provideToasterProvider.get());
      BaseTvActivity_MembersInjector.injectEasMonitoringManager(instance, applicationComponentImpl.eASMonitoringManager());
      BaseTvActivity_MembersInjector.injectPlaybackOngoingActionService(instance, applicationComponentImpl.playbackOngoingActionServiceProvider.get());
      // The view-model factory is fetched from the provider a second time for this subclass field.
      // It equals the base-class value only if the provider returns a shared instance.
      ScreensaverTvActivity_MembersInjector.injectViewModelFactory(instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      ScreensaverTvActivity_MembersInjector.injectScreensaverManager(instance, applicationComponentImpl.screensaverManager());
      // inactivityService() is called again rather than reusing the value passed at the base-class
      // step. The two fields hold the same object only if that method returns a shared one.
      ScreensaverTvActivity_MembersInjector.injectInactivityService(instance, applicationComponentImpl.inactivityService());
      return instance;
    }

    /**
     * Same base sequence as the screensaver injector, followed by two subclass fields.
     */
    private OnScreenPurchaseFlowTvActivity injectOnScreenPurchaseFlowTvActivity(
        OnScreenPurchaseFlowTvActivity instance) {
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
      // The media player and view-model factory are requested again here, separately from the
      // base-class calls above. The same instance-sharing rule applies to them.
      OnScreenPurchaseFlowTvActivity_MembersInjector.injectMediaPlayer(instance, applicationComponentImpl.provideMediaPlayerProvider.get());
      OnScreenPurchaseFlowTvActivity_MembersInjector.injectViewModelControllerFactory(instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      return instance;
    }

    /**
     * TargetedCustomerMessageActivity is injected through BaseTvActivity_MembersInjector, so it
     * goes through the TV component and not ActivityComponentImpl.
     */
    private TargetedCustomerMessageActivity injectTargetedCustomerMessageActivity(
        TargetedCustomerMessageActivity instance) {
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
      // Only one subclass field is set, after the base sequence.
      TargetedCustomerMessageActivity_MembersInjector.injectViewModelControllerFactory(instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      return instance;
    }

    /**
     * Public entry points. Callers pass a live activity, and the private injectors fill its fields
     * in place.
     */
    @Override
    public void inject(ScreensaverTvActivity tvActivity) {
      injectScreensaverTvActivity(tvActivity);
    }

    @Override
    public void inject(OnScreenPurchaseFlowTvActivity tvActivity) {
      injectOnScreenPurchaseFlowTvActivity(tvActivity);
    }

    @Override
    public void inject(TargetedCustomerMessageActivity targetedCustomerMessageActivity) {
      injectTargetedCustomerMessageActivity(targetedCustomerMessageActivity);
    }
  }

  /**
   * Holds nothing but the parent component. Each build() returns a fresh ActivityTvComponentImpl,
   * and all of them resolve dependencies from that same parent.
   */
  private static final class ActivityTvComponentBuilder implements ActivityTvComponent.Builder {
    private final ApplicationComponentImpl applicationComponentImpl;

    private ActivityTvComponentBuilder(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public ActivityTvComponent build() {
      return new ActivityTvComponentImpl(applicationComponentImpl);
    }
  }
}
