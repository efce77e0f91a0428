package ca.evtara.fiberemote.injection.component;

import ca.evtara.fiberemote.consumption.v2.WatchOnDeviceActivity;
import ca.evtara.fiberemote.consumption.v2.WatchOnDeviceActivity_MembersInjector;
import ca.evtara.fiberemote.dynamic.PageActivity;
import ca.evtara.fiberemote.dynamic.PageActivity_MembersInjector;
import ca.evtara.fiberemote.internal.BaseFragmentActivity_MembersInjector;
import ca.evtara.fiberemote.main.BaseFibeActivity_MembersInjector;
import ca.evtara.fiberemote.main.RecordingActivity;
import ca.evtara.fiberemote.main.SearchActivity;
import ca.evtara.fiberemote.permission.PermissionInfoActivity;
import ca.evtara.fiberemote.permission.PermissionInfoActivity_MembersInjector;
import ca.evtara.fiberemote.watchlist.WatchlistActivity;

/**
 * Holds the activity-level component and its builder. Both only reach into the application
 * component for every dependency they hand out.
 */
public final class DaggerApplicationComponent {

  /**
   * Activity-level component. It keeps no state of its own beyond the application component, so
   * every member it injects comes from that parent. Two activities built through separate
   * instances of this class still draw from the same providers.
   */
  private static final class ActivityComponentImpl implements ActivityComponent {
    private final ApplicationComponentImpl applicationComponentImpl;

    /**
     * The parent reference is fixed at construction and every inject method reads from it. Passing
     * null here would only fail later, at the first provider lookup inside an inject method.
     */
    private ActivityComponentImpl(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    /**
     * Fills the injectable members of a page activity in place and returns the same object it was
     * given. Members declared higher in the hierarchy are set first, then the page service last.
     * Keep that order if a new member is added.
     */
    private PageActivity injectPageActivity(PageActivity instance) {
      // Each member is filled by its own get() call. Whether activities end up sharing one
      // instance is decided by that provider's binding, not by this method.
      BaseFragmentActivity_MembersInjector.injectBus(
          instance, applicationComponentImpl.provideEventBusProvider.get());
      BaseFibeActivity_MembersInjector.injectToaster(
          instance, applicationComponentImpl.provideToasterProvider.get());
      BaseFibeActivity_MembersInjector.injectLocaleService(
          instance, applicationComponentImpl.provideLocaleServiceProvider.get());
      BaseFibeActivity_MembersInjector.injectServerTimeMonitor(
          instance, applicationComponentImpl.provideServerTimeMonitorProvider.get());
      // This member comes from a method on the application component rather than from a provider
      // field. Its lifetime is whatever that method gives, not a provider's scope.
      BaseFibeActivity_MembersInjector.injectBootstrapInfoController(
          instance, applicationComponentImpl.bootstrapInfoControllerImpl());
      BaseFibeActivity_MembersInjector.injectApplicationPreferences(
          instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
      BaseFibeActivity_MembersInjector.injectMetaUserInterfaceServiceProxy(
          instance, applicationComponentImpl.provideMetaUserInterfaceServiceProxyProvider.get());
      BaseFibeActivity_MembersInjector.injectNavigationServiceProxy(
          instance, applicationComponentImpl.provideNavigationServiceProxyProvider.get());
      BaseFibeActivity_MembersInjector.injectAuthenticationPromptManager(
          instance, applicationComponentImpl.provideAuthenticationPromptManagerProvider.get());
      BaseFibeActivity_MembersInjector.injectDownloadAssetObservableFactory(
          instance,
          applicationComponentImpl.provideDownloadAssetObservableFactoryProvider.get());
      BaseFibeActivity_MembersInjector.injectSessionConfigurationObservable(
          instance, applicationComponentImpl.provideSessionConfigurationProvider.get());
      BaseFibeActivity_MembersInjector.injectBackgroundDownloadRequirements(
          instance,
          applicationComponentImpl.provideBackgroundDownloadRequirementsProvider.get());
      BaseFibeActivity_MembersInjector.injectNotificationPresenter(
          instance,
          applicationComponentImpl.provideAndroidNotificationPresenterProvider.get());
      BaseFibeActivity_MembersInjector.injectControllerFactory(
          instance, applicationComponentImpl.provideControllerFactoryProvider.get());
      BaseFibeActivity_MembersInjector.injectWidevineSecurityLevelSelector(
          instance,
          applicationComponentImpl.provideWidevineSecurityLevelSelectorProvider.get());
      BaseFibeActivity_MembersInjector.injectCompanionSDK(
          instance, applicationComponentImpl.provideCompanionSDKProvider.get());
      BaseFibeActivity_MembersInjector.injectLocalNotificationService(
          instance, applicationComponentImpl.provideLocalNotificationServiceProvider.get());
      BaseFibeActivity_MembersInjector.injectViewModelControllerFactory(
          instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      // The page-specific member is set only after all the base members. Code in the page
      // activity's own setter or fields can therefore count on the base members already being
      // present.
      PageActivity_MembersInjector.injectPageService(
          instance, applicationComponentImpl.providePageServiceProvider.get());
      // Returns the argument itself, not a copy. Callers may ignore the return value and keep
      // using their own reference.
      return instance;
    }

    /**
     * This activity receives only the event bus and its own companion SDK member. None of the
     * BaseFibeActivity members are set here, so none of them may be assumed present on this
     * activity.
     */
    private PermissionInfoActivity injectPermissionInfoActivity(PermissionInfoActivity instance) {
      BaseFragmentActivity_MembersInjector.injectBus(
          instance, applicationComponentImpl.provideEventBusProvider.get());
      // The companion SDK is set through this activity's own injector rather than the
      // BaseFibeActivity one used for the other activities.
      PermissionInfoActivity_MembersInjector.injectCompanionSDK(
          instance, applicationComponentImpl.provideCompanionSDKProvider.get());
      return instance;
    }

    private RecordingActivity injectRecordingActivity(RecordingActivity instance) {
      BaseFragmentActivity_MembersInjector.injectBus(
          instance, applicationComponentImpl.provideEventBusProvider.get());
      BaseFibeActivity_MembersInjector.injectToaster(
          instance, applicationComponentImpl.provideToasterProvider.get());
      BaseFibeActivity_MembersInjector.injectLocaleService(
          instance, applicationComponentImpl.provideLocaleServiceProvider.get());
      BaseFibeActivity_MembersInjector.injectServerTimeMonitor(
          instance, applicationComponentImpl.provideServerTimeMonitorProvider.get());
      BaseFibeActivity_MembersInjector.injectBootstrapInfoController(
          instance, applicationComponentImpl.bootstrapInfoControllerImpl());
      BaseFibeActivity_MembersInjector.injectApplicationPreferences(
          instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
      BaseFibeActivity_MembersInjector.injectMetaUserInterfaceServiceProxy(
          instance, applicationComponentImpl.provideMetaUserInterfaceServiceProxyProvider.get());
      BaseFibeActivity_MembersInjector.injectNavigationServiceProxy(
          instance, applicationComponentImpl.provideNavigationServiceProxyProvider.get());
      BaseFibeActivity_MembersInjector.injectAuthenticationPromptManager(
          instance, applicationComponentImpl.provideAuthenticationPromptManagerProvider.get());
      BaseFibeActivity_MembersInjector.injectDownloadAssetObservableFactory(
          instance,
          applicationComponentImpl.provideDownloadAssetObservableFactoryProvider.get());
      BaseFibeActivity_MembersInjector.injectSessionConfigurationObservable(
          instance, applicationComponentImpl.provideSessionConfigurationProvider.get());
      BaseFibeActivity_MembersInjector.injectBackgroundDownloadRequirements(
          instance,
          applicationComponentImpl.provideBackgroundDownloadRequirementsProvider.get());
      BaseFibeActivity_MembersInjector.injectNotificationPresenter(
          instance,
          applicationComponentImpl.provideAndroidNotificationPresenterProvider.get());
      BaseFibeActivity_MembersInjector.injectControllerFactory(
          instance, applicationComponentImpl.provideControllerFactoryProvider.get());
      BaseFibeActivity_MembersInjector.injectWidevineSecurityLevelSelector(
          instance,
          applicationComponentImpl.provideWidevineSecurityLevelSelectorProvider.get());
      BaseFibeActivity_MembersInjector.injectCompanionSDK(
          instance, applicationComponentImpl.provideCompanionSDKProvider.get());
      BaseFibeActivity_MembersInjector.injectLocalNotificationService(
          instance, applicationComponentImpl.provideLocalNotificationServiceProvider.get());
      BaseFibeActivity_MembersInjector.injectViewModelControllerFactory(
          instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      return instance;
    }

    /**
     * Same member set and order as the recording activity. The two stay identical only as long as
     * neither activity declares injectable members of its own.
     */
    private SearchActivity injectSearchActivity(SearchActivity instance) {
      BaseFragmentActivity_MembersInjector.injectBus(
          instance, applicationComponentImpl.provideEventBusProvider.get());
      BaseFibeActivity_MembersInjector.injectToaster(
          instance, applicationComponentImpl.provideToasterProvider.get());
      BaseFibeActivity_MembersInjector.injectLocaleService(
          instance, applicationComponentImpl.provideLocaleServiceProvider.get());
      BaseFibeActivity_MembersInjector.injectServerTimeMonitor(
          instance, applicationComponentImpl.provideServerTimeMonitorProvider.get());
      BaseFibeActivity_MembersInjector.injectBootstrapInfoController(
          instance, applicationComponentImpl.bootstrapInfoControllerImpl());
      BaseFibeActivity_MembersInjector.injectApplicationPreferences(
          instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
      BaseFibeActivity_MembersInjector.injectMetaUserInterfaceServiceProxy(
          instance, applicationComponentImpl.provideMetaUserInterfaceServiceProxyProvider.get());
      BaseFibeActivity_MembersInjector.injectNavigationServiceProxy(
          instance, applicationComponentImpl.provideNavigationServiceProxyProvider.get());
      BaseFibeActivity_MembersInjector.injectAuthenticationPromptManager(
          instance, applicationComponentImpl.provideAuthenticationPromptManagerProvider.get());
      BaseFibeActivity_MembersInjector.injectDownloadAssetObservableFactory(
          instance,
          applicationComponentImpl.provideDownloadAssetObservableFactoryProvider.get());
      BaseFibeActivity_MembersInjector.injectSessionConfigurationObservable(
          instance, applicationComponentImpl.provideSessionConfigurationProvider.get());
      BaseFibeActivity_MembersInjector.injectBackgroundDownloadRequirements(
          instance,
          applicationComponentImpl.provideBackgroundDownloadRequirementsProvider.get());
      BaseFibeActivity_MembersInjector.injectNotificationPresenter(
          instance,
          applicationComponentImpl.provideAndroidNotificationPresenterProvider.get());
      BaseFibeActivity_MembersInjector.injectControllerFactory(
          instance, applicationComponentImpl.provideControllerFactoryProvider.get());
      BaseFibeActivity_MembersInjector.injectWidevineSecurityLevelSelector(
          instance,
          applicationComponentImpl.provideWidevineSecurityLevelSelectorProvider.get());
      BaseFibeActivity_MembersInjector.injectCompanionSDK(
          instance, applicationComponentImpl.provideCompanionSDKProvider.get());
      BaseFibeActivity_MembersInjector.injectLocalNotificationService(
          instance, applicationComponentImpl.provideLocalNotificationServiceProvider.get());
      BaseFibeActivity_MembersInjector.injectViewModelControllerFactory(
          instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      return instance;
    }

    /**
     * Sets the full base set, then four playback-related members. These are set last so that they
     * arrive after everything the base activity expects.
     */
    private WatchOnDeviceActivity injectWatchOnDeviceActivity(WatchOnDeviceActivity instance) {
      BaseFragmentActivity_MembersInjector.injectBus(
          instance, applicationComponentImpl.provideEventBusProvider.get());
      BaseFibeActivity_MembersInjector.injectToaster(
          instance, applicationComponentImpl.provideToasterProvider.get());
      BaseFibeActivity_MembersInjector.injectLocaleService(
          instance, applicationComponentImpl.provideLocaleServiceProvider.get());
      BaseFibeActivity_MembersInjector.injectServerTimeMonitor(
          instance, applicationComponentImpl.provideServerTimeMonitorProvider.get());
      BaseFibeActivity_MembersInjector.injectBootstrapInfoController(
          instance, applicationComponentImpl.bootstrapInfoControllerImpl());
      BaseFibeActivity_MembersInjector.injectApplicationPreferences(
          instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
      BaseFibeActivity_MembersInjector.injectMetaUserInterfaceServiceProxy(
          instance, applicationComponentImpl.provideMetaUserInterfaceServiceProxyProvider.get());
      BaseFibeActivity_MembersInjector.injectNavigationServiceProxy(
          instance, applicationComponentImpl.provideNavigationServiceProxyProvider.get());
      BaseFibeActivity_MembersInjector.injectAuthenticationPromptManager(
          instance, applicationComponentImpl.provideAuthenticationPromptManagerProvider.get());
      BaseFibeActivity_MembersInjector.injectDownloadAssetObservableFactory(
          instance,
          applicationComponentImpl.provideDownloadAssetObservableFactoryProvider.get());
      BaseFibeActivity_MembersInjector.injectSessionConfigurationObservable(
          instance, applicationComponentImpl.provideSessionConfigurationProvider.get());
      BaseFibeActivity_MembersInjector.injectBackgroundDownloadRequirements(
          instance,
          applicationComponentImpl.provideBackgroundDownloadRequirementsProvider.get());
      BaseFibeActivity_MembersInjector.injectNotificationPresenter(
          instance,
          applicationComponentImpl.provideAndroidNotificationPresenterProvider.get());
      BaseFibeActivity_MembersInjector.injectControllerFactory(
          instance, applicationComponentImpl.provideControllerFactoryProvider.get());
      BaseFibeActivity_MembersInjector.injectWidevineSecurityLevelSelector(
          instance,
          applicationComponentImpl.provideWidevineSecurityLevelSelectorProvider.get());
      BaseFibeActivity_MembersInjector.injectCompanionSDK(
          instance, applicationComponentImpl.provideCompanionSDKProvider.get());
      BaseFibeActivity_MembersInjector.injectLocalNotificationService(
          instance, applicationComponentImpl.provideLocalNotificationServiceProvider.get());
      BaseFibeActivity_MembersInjector.injectViewModelControllerFactory(
          instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      // The decorator, like the bootstrap controller, is obtained by a method call on the
      // application component rather than a provider field.
      WatchOnDeviceActivity_MembersInjector.injectMobileExpandedMediaPlaybackDecorator(
          instance, applicationComponentImpl.mobileExpandedMediaPlaybackDecorator());
      WatchOnDeviceActivity_MembersInjector.injectMediaPlayer(
          instance, applicationComponentImpl.provideMediaPlayerProvider.get());
      WatchOnDeviceActivity_MembersInjector.injectApplicationPreferences(
          instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
      WatchOnDeviceActivity_MembersInjector.injectCrashlyticsAdapter(
          instance, applicationComponentImpl.provideCrashlyticsAdapterProvider.get());
      return instance;
    }

    /**
     * Same base-only member set and order as the search and recording activities. Nothing
     * watchlist-specific is injected.
     */
    private WatchlistActivity injectWatchlistActivity(WatchlistActivity instance) {
      BaseFragmentActivity_MembersInjector.injectBus(
          instance, applicationComponentImpl.provideEventBusProvider.get());
      BaseFibeActivity_MembersInjector.injectToaster(
          instance, applicationComponentImpl.provideToasterProvider.get());
      BaseFibeActivity_MembersInjector.injectLocaleService(
          instance, applicationComponentImpl.provideLocaleServiceProvider.get());
      BaseFibeActivity_MembersInjector.injectServerTimeMonitor(
          instance, applicationComponentImpl.provideServerTimeMonitorProvider.get());
      BaseFibeActivity_MembersInjector.injectBootstrapInfoController(
          instance, applicationComponentImpl.bootstrapInfoControllerImpl());
      BaseFibeActivity_MembersInjector.injectApplicationPreferences(
          instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
      BaseFibeActivity_MembersInjector.injectMetaUserInterfaceServiceProxy(
          instance, applicationComponentImpl.provideMetaUserInterfaceServiceProxyProvider.get());
      BaseFibeActivity_MembersInjector.injectNavigationServiceProxy(
          instance, applicationComponentImpl.provideNavigationServiceProxyProvider.get());
      BaseFibeActivity_MembersInjector.injectAuthenticationPromptManager(
          instance, applicationComponentImpl.provideAuthenticationPromptManagerProvider.get());
      BaseFibeActivity_MembersInjector.injectDownloadAssetObservableFactory(
          instance,
          applicationComponentImpl.provideDownloadAssetObservableFactoryProvider.get());
      BaseFibeActivity_MembersInjector.injectSessionConfigurationObservable(
          instance, applicationComponentImpl.provideSessionConfigurationProvider.get());
      BaseFibeActivity_MembersInjector.injectBackgroundDownloadRequirements(
          instance,
          applicationComponentImpl.provideBackgroundDownloadRequirementsProvider.get());
      BaseFibeActivity_MembersInjector.injectNotificationPresenter(
          instance,
          applicationComponentImpl.provideAndroidNotificationPresenterProvider.get());
      BaseFibeActivity_MembersInjector.injectControllerFactory(
          instance, applicationComponentImpl.provideControllerFactoryProvider.get());
      BaseFibeActivity_MembersInjector.injectWidevineSecurityLevelSelector(
          instance,
          applicationComponentImpl.provideWidevineSecurityLevelSelectorProvider.get());
      BaseFibeActivity_MembersInjector.injectCompanionSDK(
          instance, applicationComponentImpl.provideCompanionSDKProvider.get());
      BaseFibeActivity_MembersInjector.injectLocalNotificationService(
          instance, applicationComponentImpl.provideLocalNotificationServiceProvider.get());
      BaseFibeActivity_MembersInjector.injectViewModelControllerFactory(
          instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Builder for the activity component. It takes no per-activity inputs. The only thing it carries
   * into the component is the application component it was created with.
   */
  private static final class ActivityComponentBuilder implements ActivityComponent.Builder {
    private final ApplicationComponentImpl applicationComponentImpl;

    private ActivityComponentBuilder(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    /**
     * Each call yields a fresh component bound to the same application component. Calling build()
     * repeatedly is allowed and never reuses an earlier instance.
     */
    @Override
    public ActivityComponent build() {
      return new ActivityComponentImpl(applicationComponentImpl);
    }
  }
}
