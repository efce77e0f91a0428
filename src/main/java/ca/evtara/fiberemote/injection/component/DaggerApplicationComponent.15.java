package ca.evtara.fiberemote.injection.component;

import ca.evtara.fiberemote.eas.EASDisplayActivity;
import ca.evtara.fiberemote.eas.EASDisplayActivity_MembersInjector;
import ca.evtara.fiberemote.internal.BaseFragmentActivity_MembersInjector;
import ca.evtara.fiberemote.killswitch.KillSwitchActivity;
import ca.evtara.fiberemote.killswitch.KillSwitchActivity_MembersInjector;
import ca.evtara.fiberemote.main.BaseFibeActivity_MembersInjector;
import ca.evtara.fiberemote.main.BaseFibeWithHeaderActivity_MembersInjector;
import ca.evtara.fiberemote.main.DownloadsActivity;
import ca.evtara.fiberemote.main.GuideActivity;
import ca.evtara.fiberemote.main.HomeActivity;
import ca.evtara.fiberemote.main.MobileSettingsActivity;
import ca.evtara.fiberemote.main.MobileSettingsActivity_MembersInjector;
import ca.evtara.fiberemote.main.MoviesActivity;
import ca.evtara.fiberemote.main.SeriesActivity;

/**
 * Entry point of the app's Dagger graph. The nested activity component reads every dependency it
 * injects from the enclosing application component.
 */
public final class DaggerApplicationComponent {
    /**
     * Activity-level component. Each inject method writes fields into an activity created
     * elsewhere and returns that same object, so a caller can use the result or ignore it.
     */
    private static final class ActivityComponentImpl implements ActivityComponent {
        /**
         * Every value injected below is read through this reference, so all activities injected
         * here get whatever the application component hands out. It must be set before any inject
         * method runs.
         */
        private final ApplicationComponentImpl applicationComponentImpl;

        /**
         * Fills only the fields declared by BaseFragmentActivity and BaseFibeActivity;
         * GuideActivity adds none of its own. Home, Downloads, Movies and Series repeat these same
         * 18 calls, and MobileSettingsActivity starts with them. A member added to
         * BaseFibeActivity has to be added to all six lists.
         */
        private GuideActivity injectGuideActivity(GuideActivity instance) {
            // Members are set base class first, so the bus from BaseFragmentActivity goes in
            // before any BaseFibeActivity member. Keep this outermost-to-innermost order in every
            // method.
            BaseFragmentActivity_MembersInjector.injectBus(instance, this.applicationComponentImpl.provideEventBusProvider.get());
            BaseFibeActivity_MembersInjector.injectToaster(instance, this.applicationComponentImpl.provideToasterProvider.get());
            BaseFibeActivity_MembersInjector.injectLocaleService(instance, this.applicationComponentImpl.provideLocaleServiceProvider.get());
            BaseFibeActivity_MembersInjector.injectServerTimeMonitor(instance, this.applicationComponentImpl.provideServerTimeMonitorProvider.get());
            // Unlike its neighbours, this value comes from a method call on the application
            // component rather than from a stored provider. Whether repeated calls return one
            // shared object is decided there.
            BaseFibeActivity_MembersInjector.injectBootstrapInfoController(instance, this.applicationComponentImpl.bootstrapInfoControllerImpl());
            BaseFibeActivity_MembersInjector.injectApplicationPreferences(instance, this.applicationComponentImpl.provideApplicationPreferencesProvider.get());
            BaseFibeActivity_MembersInjector.injectMetaUserInterfaceServiceProxy(instance, this.applicationComponentImpl.provideMetaUserInterfaceServiceProxyProvider.get());
            BaseFibeActivity_MembersInjector.injectNavigationServiceProxy(instance, this.applicationComponentImpl.provideNavigationServiceProxyProvider.get());
            BaseFibeActivity_MembersInjector.injectAuthenticationPromptManager(instance, this.applicationComponentImpl.provideAuthenticationPromptManagerProvider.get());
            BaseFibeActivity_MembersInjector.injectDownloadAssetObservableFactory(instance, this.applicationComponentImpl.provideDownloadAssetObservableFactoryProvider.get());
            BaseFibeActivity_MembersInjector.injectSessionConfigurationObservable(instance, this.applicationComponentImpl.provideSessionConfigurationProvider.get());
            BaseFibeActivity_MembersInjector.injectBackgroundDownloadRequirements(instance, this.applicationComponentImpl.provideBackgroundDownloadRequirementsProvider.get());
            BaseFibeActivity_MembersInjector.injectNotificationPresenter(instance, this.applicationComponentImpl.provideAndroidNotificationPresenterProvider.get());
            BaseFibeActivity_MembersInjector.injectControllerFactory(instance, this.applicationComponentImpl.provideControllerFactoryProvider.get());
            BaseFibeActivity_MembersInjector.injectWidevineSecurityLevelSelector(instance, this.applicationComponentImpl.provideWidevineSecurityLevelSelectorProvider.get());
            BaseFibeActivity_MembersInjector.injectCompanionSDK(instance, this.applicationComponentImpl.provideCompanionSDKProvider.get());
            BaseFibeActivity_MembersInjector.injectLocalNotificationService(instance, this.applicationComponentImpl.provideLocalNotificationServiceProvider.get());
            // This is the last BaseFibeActivity member. Anything declared by a subclass must come
            // after this line, never before it.
            BaseFibeActivity_MembersInjector.injectViewModelControllerFactory(instance, this.applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
            return instance;
        }

        /**
         * Same 18 members, in the same order, as injectGuideActivity. HomeActivity receives
         * nothing of its own here.
         */
        private HomeActivity injectHomeActivity(HomeActivity instance) {
            BaseFragmentActivity_MembersInjector.injectBus(instance, this.applicationComponentImpl.provideEventBusProvider.get());
            BaseFibeActivity_MembersInjector.injectToaster(instance, this.applicationComponentImpl.provideToasterProvider.get());
            BaseFibeActivity_MembersInjector.injectLocaleService(instance, this.applicationComponentImpl.provideLocaleServiceProvider.get());
            BaseFibeActivity_MembersInjector.injectServerTimeMonitor(instance, this.applicationComponentImpl.provideServerTimeMonitorProvider.get());
            BaseFibeActivity_MembersInjector.injectBootstrapInfoController(instance, this.applicationComponentImpl.bootstrapInfoControllerImpl());
            BaseFibeActivity_MembersInjector.injectApplicationPreferences(instance, this.applicationComponentImpl.provideApplicationPreferencesProvider.get());
            BaseFibeActivity_MembersInjector.injectMetaUserInterfaceServiceProxy(instance, this.applicationComponentImpl.provideMetaUserInterfaceServiceProxyProvider.get());
            BaseFibeActivity_MembersInjector.injectNavigationServiceProxy(instance, this.applicationComponentImpl.provideNavigationServiceProxyProvider.get());
            BaseFibeActivity_MembersInjector.injectAuthenticationPromptManager(instance, this.applicationComponentImpl.provideAuthenticationPromptManagerProvider.get());
            BaseFibeActivity_MembersInjector.injectDownloadAssetObservableFactory(instance, this.applicationComponentImpl.provideDownloadAssetObservableFactoryProvider.get());
            BaseFibeActivity_MembersInjector.injectSessionConfigurationObservable(instance, this.applicationComponentImpl.provideSessionConfigurationProvider.get());
            BaseFibeActivity_MembersInjector.injectBackgroundDownloadRequirements(instance, this.applicationComponentImpl.provideBackgroundDownloadRequirementsProvider.get());
            BaseFibeActivity_MembersInjector.injectNotificationPresenter(instance, this.applicationComponentImpl.provideAndroidNotificationPresenterProvider.get());
            BaseFibeActivity_MembersInjector.injectControllerFactory(instance, this.applicationComponentImpl.provideControllerFactoryProvider.get());
            BaseFibeActivity_MembersInjector.injectWidevineSecurityLevelSelector(instance, this.applicationComponentImpl.provideWidevineSecurityLevelSelectorProvider.get());
            BaseFibeActivity_MembersInjector.injectCompanionSDK(instance, this.applicationComponentImpl.provideCompanionSDKProvider.get());
            BaseFibeActivity_MembersInjector.injectLocalNotificationService(instance, this.applicationComponentImpl.provideLocalNotificationServiceProvider.get());
            BaseFibeActivity_MembersInjector.injectViewModelControllerFactory(instance, this.applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
            return instance;
        }

        /**
         * Same 18 members, in the same order, as injectGuideActivity. DownloadsActivity receives
         * nothing of its own here.
         */
        private DownloadsActivity injectDownloadsActivity(DownloadsActivity instance) {
            BaseFragmentActivity_MembersInjector.injectBus(instance, this.applicationComponentImpl.provideEventBusProvider.get());
            BaseFibeActivity_MembersInjector.injectToaster(instance, this.applicationComponentImpl.provideToasterProvider.get());
            BaseFibeActivity_MembersInjector.injectLocaleService(instance, this.applicationComponentImpl.provideLocaleServiceProvider.get());
            BaseFibeActivity_MembersInjector.injectServerTimeMonitor(instance, this.applicationComponentImpl.provideServerTimeMonitorProvider.get());
            BaseFibeActivity_MembersInjector.injectBootstrapInfoController(instance, this.applicationComponentImpl.bootstrapInfoControllerImpl());
            BaseFibeActivity_MembersInjector.injectApplicationPreferences(instance, this.applicationComponentImpl.provideApplicationPreferencesProvider.get());
            BaseFibeActivity_MembersInjector.injectMetaUserInterfaceServiceProxy(instance, this.applicationComponentImpl.provideMetaUserInterfaceServiceProxyProvider.get());
            BaseFibeActivity_MembersInjector.injectNavigationServiceProxy(instance, this.applicationComponentImpl.provideNavigationServiceProxyProvider.get());
            BaseFibeActivity_MembersInjector.injectAuthenticationPromptManager(instance, this.applicationComponentImpl.provideAuthenticationPromptManagerProvider.get());
            BaseFibeActivity_MembersInjector.injectDownloadAssetObservableFactory(instance, this.applicationComponentImpl.provideDownloadAssetObservableFactoryProvider.get());
            BaseFibeActivity_MembersInjector.injectSessionConfigurationObservable(instance, this.applicationComponentImpl.provideSessionConfigurationProvider.get());
            BaseFibeActivity_MembersInjector.injectBackgroundDownloadRequirements(instance, this.applicationComponentImpl.provideBackgroundDownloadRequirementsProvider.get());
            BaseFibeActivity_MembersInjector.injectNotificationPresenter(instance, this.applicationComponentImpl.provideAndroidNotificationPresenterProvider.get());
            BaseFibeActivity_MembersInjector.injectControllerFactory(instance, this.applicationComponentImpl.provideControllerFactoryProvider.get());
            BaseFibeActivity_MembersInjector.injectWidevineSecurityLevelSelector(instance, this.applicationComponentImpl.provideWidevineSecurityLevelSelectorProvider.get());
            BaseFibeActivity_MembersInjector.injectCompanionSDK(instance, this.applicationComponentImpl.provideCompanionSDKProvider.get());
            BaseFibeActivity_MembersInjector.injectLocalNotificationService(instance, this.applicationComponentImpl.provideLocalNotificationServiceProvider.get());
            BaseFibeActivity_MembersInjector.injectViewModelControllerFactory(instance, this.applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
            return instance;
        }

        /**
         * EASDisplayActivity gets only the BaseFragmentActivity bus and its own monitoring
         * manager. None of the BaseFibeActivity members, such as the toaster or locale service,
         * are set by this method, so that activity cannot count on them after injection.
         */
        private EASDisplayActivity injectEASDisplayActivity(EASDisplayActivity instance) {
            BaseFragmentActivity_MembersInjector.injectBus(instance, this.applicationComponentImpl.provideEventBusProvider.get());
            // Taken from a method call on the application component, not from a stored provider,
            // so each injection asks for the manager afresh.
            EASDisplayActivity_MembersInjector.injectEasMonitoringManager(instance, this.applicationComponentImpl.eASMonitoringManager());
            return instance;
        }

        /**
         * Injects four levels in order: BaseFragmentActivity, then BaseFibeActivity, then
         * BaseFibeWithHeaderActivity, then MobileSettingsActivity. It is the only method here that
         * sets the header controller, header button factory and settings repository.
         */
        private MobileSettingsActivity injectMobileSettingsActivity(MobileSettingsActivity instance) {
            BaseFragmentActivity_MembersInjector.injectBus(instance, this.applicationComponentImpl.provideEventBusProvider.get());
            BaseFibeActivity_MembersInjector.injectToaster(instance, this.applicationComponentImpl.provideToasterProvider.get());
            BaseFibeActivity_MembersInjector.injectLocaleService(instance, this.applicationComponentImpl.provideLocaleServiceProvider.get());
            BaseFibeActivity_MembersInjector.injectServerTimeMonitor(instance, this.applicationComponentImpl.provideServerTimeMonitorProvider.get());
            BaseFibeActivity_MembersInjector.injectBootstrapInfoController(instance, this.applicationComponentImpl.bootstrapInfoControllerImpl());
            BaseFibeActivity_MembersInjector.injectApplicationPreferences(instance, this.applicationComponentImpl.provideApplicationPreferencesProvider.get());
            BaseFibeActivity_MembersInjector.injectMetaUserInterfaceServiceProxy(instance, this.applicationComponentImpl.provideMetaUserInterfaceServiceProxyProvider.get());
            BaseFibeActivity_MembersInjector.injectNavigationServiceProxy(instance, this.applicationComponentImpl.provideNavigationServiceProxyProvider.get());
            BaseFibeActivity_MembersInjector.injectAuthenticationPromptManager(instance, this.applicationComponentImpl.provideAuthenticationPromptManagerProvider.get());
            BaseFibeActivity_MembersInjector.injectDownloadAssetObservableFactory(instance, this.applicationComponentImpl.provideDownloadAssetObservableFactoryProvider.get());
            BaseFibeActivity_MembersInjector.injectSessionConfigurationObservable(instance, this.applicationComponentImpl.provideSessionConfigurationProvider.get());
            BaseFibeActivity_MembersInjector.injectBackgroundDownloadRequirements(instance, this.applicationComponentImpl.provideBackgroundDownloadRequirementsProvider.get());
            BaseFibeActivity_MembersInjector.injectNotificationPresenter(instance, this.applicationComponentImpl.provideAndroidNotificationPresenterProvider.get());
            BaseFibeActivity_MembersInjector.injectControllerFactory(instance, this.applicationComponentImpl.provideControllerFactoryProvider.get());
            BaseFibeActivity_MembersInjector.injectWidevineSecurityLevelSelector(instance, this.applicationComponentImpl.provideWidevineSecurityLevelSelectorProvider.get());
            BaseFibeActivity_MembersInjector.injectCompanionSDK(instance, this.applicationComponentImpl.provideCompanionSDKProvider.get());
            BaseFibeActivity_MembersInjector.injectLocalNotificationService(instance, this.applicationComponentImpl.provideLocalNotificationServiceProvider.get());
            BaseFibeActivity_MembersInjector.injectViewModelControllerFactory(instance, this.applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
            // Header members follow every BaseFibeActivity member and precede the settings
            // repository, matching the class chain from base to concrete type.
            BaseFibeWithHeaderActivity_MembersInjector.injectHeaderController(instance, this.applicationComponentImpl.headerControllerProvider.get());
            // Like the bootstrap info controller, this factory comes from a method call rather
            // than a stored provider.
            BaseFibeWithHeaderActivity_MembersInjector.injectHeaderButtonFactory(instance, this.applicationComponentImpl.headerButtonFactory());
            // Set last because it belongs to the most derived class in the chain.
            MobileSettingsActivity_MembersInjector.injectMobileSettingsRepository(instance, this.applicationComponentImpl.provideMobileSettingsRepositoryProvider.get());
            return instance;
        }

        /**
         * Same 18 members, in the same order, as injectGuideActivity. MoviesActivity receives
         * nothing of its own here.
         */
        private MoviesActivity injectMoviesActivity(MoviesActivity instance) {
            BaseFragmentActivity_MembersInjector.injectBus(instance, this.applicationComponentImpl.provideEventBusProvider.get());
            BaseFibeActivity_MembersInjector.injectToaster(instance, this.applicationComponentImpl.provideToasterProvider.get());
            BaseFibeActivity_MembersInjector.injectLocaleService(instance, this.applicationComponentImpl.provideLocaleServiceProvider.get());
            BaseFibeActivity_MembersInjector.injectServerTimeMonitor(instance, this.applicationComponentImpl.provideServerTimeMonitorProvider.get());
            BaseFibeActivity_MembersInjector.injectBootstrapInfoController(instance, this.applicationComponentImpl.bootstrapInfoControllerImpl());
            BaseFibeActivity_MembersInjector.injectApplicationPreferences(instance, this.applicationComponentImpl.provideApplicationPreferencesProvider.get());
            BaseFibeActivity_MembersInjector.injectMetaUserInterfaceServiceProxy(instance, this.applicationComponentImpl.provideMetaUserInterfaceServiceProxyProvider.get());
            BaseFibeActivity_MembersInjector.injectNavigationServiceProxy(instance, this.applicationComponentImpl.provideNavigationServiceProxyProvider.get());
            BaseFibeActivity_MembersInjector.injectAuthenticationPromptManager(instance, this.applicationComponentImpl.provideAuthenticationPromptManagerProvider.get());
            BaseFibeActivity_MembersInjector.injectDownloadAssetObservableFactory(instance, this.applicationComponentImpl.provideDownloadAssetObservableFactoryProvider.get());
            BaseFibeActivity_MembersInjector.injectSessionConfigurationObservable(instance, this.applicationComponentImpl.provideSessionConfigurationProvider.get());
            BaseFibeActivity_MembersInjector.injectBackgroundDownloadRequirements(instance, this.applicationComponentImpl.provideBackgroundDownloadRequirementsProvider.get());
            BaseFibeActivity_MembersInjector.injectNotificationPresenter(instance, this.applicationComponentImpl.provideAndroidNotificationPresenterProvider.get());
            BaseFibeActivity_MembersInjector.injectControllerFactory(instance, this.applicationComponentImpl.provideControllerFactoryProvider.get());
            BaseFibeActivity_MembersInjector.injectWidevineSecurityLevelSelector(instance, this.applicationComponentImpl.provideWidevineSecurityLevelSelectorProvider.get());
            BaseFibeActivity_MembersInjector.injectCompanionSDK(instance, this.applicationComponentImpl.provideCompanionSDKProvider.get());
            BaseFibeActivity_MembersInjector.injectLocalNotificationService(instance, this.applicationComponentImpl.provideLocalNotificationServiceProvider.get());
            BaseFibeActivity_MembersInjector.injectViewModelControllerFactory(instance, this.applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
            return instance;
        }

        /**
         * Same 18 members, in the same order, as injectGuideActivity. SeriesActivity receives
         * nothing of its own here.
         */
        private SeriesActivity injectSeriesActivity(SeriesActivity instance) {
            BaseFragmentActivity_MembersInjector.injectBus(instance, this.applicationComponentImpl.provideEventBusProvider.get());
            BaseFibeActivity_MembersInjector.injectToaster(instance, this.applicationComponentImpl.provideToasterProvider.get());
            BaseFibeActivity_MembersInjector.injectLocaleService(instance, this.applicationComponentImpl.provideLocaleServiceProvider.get());
            BaseFibeActivity_MembersInjector.injectServerTimeMonitor(instance, this.applicationComponentImpl.provideServerTimeMonitorProvider.get());
            BaseFibeActivity_MembersInjector.injectBootstrapInfoController(instance, this.applicationComponentImpl.bootstrapInfoControllerImpl());
            BaseFibeActivity_MembersInjector.injectApplicationPreferences(instance, this.applicationComponentImpl.provideApplicationPreferencesProvider.get());
            BaseFibeActivity_MembersInjector.injectMetaUserInterfaceServiceProxy(instance, this.applicationComponentImpl.provideMetaUserInterfaceServiceProxyProvider.get());
            BaseFibeActivity_MembersInjector.injectNavigationServiceProxy(instance, this.applicationComponentImpl.provideNavigationServiceProxyProvider.get());
            BaseFibeActivity_MembersInjector.injectAuthenticationPromptManager(instance, this.applicationComponentImpl.provideAuthenticationPromptManagerProvider.get());
            BaseFibeActivity_MembersInjector.injectDownloadAssetObservableFactory(instance, this.applicationComponentImpl.provideDownloadAssetObservableFactoryProvider.get());
            BaseFibeActivity_MembersInjector.injectSessionConfigurationObservable(instance, this.applicationComponentImpl.provideSessionConfigurationProvider.get());
            BaseFibeActivity_MembersInjector.injectBackgroundDownloadRequirements(instance, this.applicationComponentImpl.provideBackgroundDownloadRequirementsProvider.get());
            BaseFibeActivity_MembersInjector.injectNotificationPresenter(instance, this.applicationComponentImpl.provideAndroidNotificationPresenterProvider.get());
            BaseFibeActivity_MembersInjector.injectControllerFactory(instance, this.applicationComponentImpl.provideControllerFactoryProvider.get());
            BaseFibeActivity_MembersInjector.injectWidevineSecurityLevelSelector(instance, this.applicationComponentImpl.provideWidevineSecurityLevelSelectorProvider.get());
            BaseFibeActivity_MembersInjector.injectCompanionSDK(instance, this.applicationComponentImpl.provideCompanionSDKProvider.get());
            BaseFibeActivity_MembersInjector.injectLocalNotificationService(instance, this.applicationComponentImpl.provideLocalNotificationServiceProvider.get());
            BaseFibeActivity_MembersInjector.injectViewModelControllerFactory(instance, this.applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
            return instance;
        }

        /**
         * KillSwitchActivity receives only the bus and a bootstrap info controller. None of the
         * other BaseFibeActivity members are set.
         */
        private KillSwitchActivity injectKillSwitchActivity(KillSwitchActivity instance) {
            BaseFragmentActivity_MembersInjector.injectBus(instance, this.applicationComponentImpl.provideEventBusProvider.get());
            // This goes through KillSwitchActivity's own injector, not BaseFibeActivity's, so the
            // field written is the one declared for KillSwitchActivity. The value still comes from
            // bootstrapInfoControllerImpl(), the same source used for the other activities.
            KillSwitchActivity_MembersInjector.injectBootstrapInfoController(instance, this.applicationComponentImpl.bootstrapInfoControllerImpl());
            return instance;
        }
    }
}
