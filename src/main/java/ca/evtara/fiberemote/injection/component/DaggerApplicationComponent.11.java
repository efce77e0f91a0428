package ca.evtara.fiberemote.injection.component;
import ca.evtara.fiberemote.tv.BaseTvActivity_MembersInjector;
import ca.evtara.fiberemote.tv.card.revamp.CardTvActivity2;
import ca.evtara.fiberemote.tv.card.revamp.CardTvActivity2_MembersInjector;
import ca.evtara.fiberemote.tv.eas.EASDisplayTvActivity;
import ca.evtara.fiberemote.tv.eas.EASDisplayTvActivity_MembersInjector;
import ca.evtara.fiberemote.tv.favorite.FavoriteTvActivity;
import ca.evtara.fiberemote.tv.killswitch.KillSwitchTvActivity;
import ca.evtara.fiberemote.tv.killswitch.KillSwitchTvActivity_MembersInjector;
import ca.evtara.fiberemote.tv.login.LoginTvActivity;
import ca.evtara.fiberemote.tv.login.LoginTvActivity_MembersInjector;

/**
 * Holds the application object graph. The activity subcomponent below reads every binding it
 * injects from the parent application component.
 */
public final class DaggerApplicationComponent {

    /**
     * Activity-level component for the TV activities. It keeps no bindings of its own. Each inject
     * method takes an activity that already exists and fills its fields from the application
     * component, and it never constructs the activity. Each method repeats the same BaseTvActivity
     * steps in the same order. If BaseTvActivity gains or loses an injected member, every inject
     * method here has to change with it, or some activities are left with that member unset.
     */
    private static final class ActivityTvComponentImpl implements ActivityTvComponent {
        /**
         * The parent component that owns every provider and factory method used below. All
         * injected values come through this reference.
         */
        private final ApplicationComponentImpl applicationComponentImpl;

        /**
         * BaseTvActivity members are injected first and CardTvActivity2's own member last. This
         * keeps the standard injection rule that supertype members are set before subtype members.
         * Returning the same instance lets a caller inject and use the activity in one expression.
         */
        private CardTvActivity2 injectCardTvActivity2(CardTvActivity2 instance) {
            BaseTvActivity_MembersInjector.injectAuthenticationPromptManager(instance, applicationComponentImpl.provideAuthenticationPromptManagerProvider.get());
            BaseTvActivity_MembersInjector.injectApplicationInitializationService(instance, applicationComponentImpl.provideApplicationInitializationServiceProvider.get());
            BaseTvActivity_MembersInjector.injectNavigationServiceProxy(instance, applicationComponentImpl.provideNavigationServiceProxyProvider.get());
            BaseTvActivity_MembersInjector.injectMetaUserInterfaceServiceProxy(instance, applicationComponentImpl.provideMetaUserInterfaceServiceProxyProvider.get());
            // These members come from a method call on the application component, not from a
            // provider field's get(). Each call runs that method again. Whether two activities
            // share one object depends on how that method builds its result.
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
            // This is the only step that differs from the shared base sequence. It runs after all
            // base members, so the decorator factory is the last field set on a CardTvActivity2.
            CardTvActivity2_MembersInjector.injectTvCardDecoratorFactory(instance, applicationComponentImpl.provideTvCardDecoratorFactoryProvider.get());
            return instance;
        }

        /**
         * This applies the same base sequence as the other activities, plus one
         * EASDisplayTvActivity member.
         */
        private EASDisplayTvActivity injectEASDisplayTvActivity(EASDisplayTvActivity instance) {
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
            // The EAS monitoring manager is obtained here for the base class, and again two lines
            // down for the subclass.
            BaseTvActivity_MembersInjector.injectEasMonitoringManager(instance, applicationComponentImpl.eASMonitoringManager());
            BaseTvActivity_MembersInjector.injectPlaybackOngoingActionService(instance, applicationComponentImpl.playbackOngoingActionServiceProvider.get());
            // This is a second call to eASMonitoringManager(), separate from the one above. The
            // base field and the subclass field refer to one object only if that method returns a
            // shared instance. Code that expects both fields to match depends on that.
            EASDisplayTvActivity_MembersInjector.injectEasMonitoringManager(instance, applicationComponentImpl.eASMonitoringManager());
            return instance;
        }

        /**
         * FavoriteTvActivity receives only the BaseTvActivity members. No subclass-specific
         * injection follows the shared sequence.
         */
        private FavoriteTvActivity injectFavoriteTvActivity(FavoriteTvActivity instance) {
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
         * This applies the base sequence, then sets a KillSwitchTvActivity-specific bootstrap info
         * controller.
         */
        private KillSwitchTvActivity injectKillSwitchTvActivity(KillSwitchTvActivity instance) {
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
            // bootstrapInfoControllerImpl() is called a second time here, apart from the base
            // injection above. Each field holds whatever its own call returned. They are the same
            // controller only if that method hands back a shared instance.
            KillSwitchTvActivity_MembersInjector.injectBootstrapInfoController(instance, applicationComponentImpl.bootstrapInfoControllerImpl());
            return instance;
        }

        /**
         * This applies the base sequence, then two LoginTvActivity members. One of them repeats a
         * type the base class already receives.
         */
        private LoginTvActivity injectLoginTvActivity(LoginTvActivity instance) {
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
            // Application preferences are fetched from the provider a second time, for the
            // subclass's own field. Both fields point to the same object only if the provider
            // returns one instance on every get().
            LoginTvActivity_MembersInjector.injectApplicationPreferences(instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
            // The controller factory comes from its own provider. It is a separate binding from
            // the view model controller factory injected into the base class.
            LoginTvActivity_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideControllerFactoryProvider.get());
            return instance;
        }
    }
}
