package ca.evtara.fiberemote.injection.component;
import ca.evtara.fiberemote.admin.AdminRoutesFragment;
import ca.evtara.fiberemote.card.CardFragment2;
import ca.evtara.fiberemote.card.CardFragment2_MembersInjector;
import ca.evtara.fiberemote.card.ShowCardAlertDialogFragment;
import ca.evtara.fiberemote.card.options.OptionsCardFragment;
import ca.evtara.fiberemote.card.options.OptionsCardFragment_MembersInjector;
import ca.evtara.fiberemote.card.sections.ShowtimesCellsCardSectionFragment;
import ca.evtara.fiberemote.card.sections.ShowtimesCellsCardSectionFragment_MembersInjector;
import ca.evtara.fiberemote.consumption.v2.WatchOnDeviceFragment;
import ca.evtara.fiberemote.consumption.v2.card.sections.WatchOnSubSectionFragment;
import ca.evtara.fiberemote.consumption.v2.info.WatchPlaybackInfoFragment;
import ca.evtara.fiberemote.consumption.v2.notification.WatchOnDeviceNotificationFragment;
import ca.evtara.fiberemote.consumption.v2.playback.WatchOnDevicePlaybackFragment;
import ca.evtara.fiberemote.consumption.v2.playback.WatchOnDevicePlaybackFragment_MembersInjector;
import ca.evtara.fiberemote.consumption.v2.redirection.WatchOnDeviceRedirectionFragment;
import ca.evtara.fiberemote.consumption.v2.slimcard.SlimCardFragment;
import ca.evtara.fiberemote.consumption.v2.slimcard.SlimCardPlayableCardFragment;
import ca.evtara.fiberemote.help.tab.SettingsSupportFragment;
import ca.evtara.fiberemote.help.tab.SettingsSupportFragment_MembersInjector;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideExternalPlayerFactoryFactory;
import ca.evtara.fiberemote.internal.BaseContentWithHeaderFragment_MembersInjector;
import ca.evtara.fiberemote.internal.BaseSupportV4Fragment_MembersInjector;
import ca.evtara.fiberemote.internal.LegacyDialogFragment_MembersInjector;
import ca.evtara.fiberemote.osp.OnScreenPurchaseAddPackageFragment;
import ca.evtara.fiberemote.osp.OnScreenPurchaseAddSeasonalProgrammingFragment;
import ca.evtara.fiberemote.osp.OnScreenPurchaseConfirmationFragment;
import ca.evtara.fiberemote.osp.OnScreenPurchaseErrorFragment;
import ca.evtara.fiberemote.osp.OnScreenPurchaseFlowDialogFragment;
import ca.evtara.fiberemote.osp.OnScreenPurchaseSeasonalProgrammingInformationFragment;
import ca.evtara.fiberemote.pairing.step.StbNamePairingStepFragment;
import ca.evtara.fiberemote.pairing.step.StbNamePairingStepFragment_MembersInjector;
import ca.evtara.fiberemote.remote.SimpleRemoteFragment;
import ca.evtara.fiberemote.remote.SimpleRemoteFragment_MembersInjector;
import ca.evtara.fiberemote.remote.fragments.SimpleRemoteKeypadFragment;
import ca.evtara.fiberemote.remote.fragments.SimpleRemoteNavigationFragment;
import ca.evtara.fiberemote.settings.SettingsReceiverFragment;
import ca.evtara.fiberemote.settings.SettingsReceiverFragment_MembersInjector;
import ca.evtara.fiberemote.settings.SettingsRegisteredDeviceFragment;
import ca.evtara.fiberemote.settings.SettingsRegisteredDeviceFragment_MembersInjector;
import ca.evtara.fiberemote.settings.SettingsRemindersFragment;
import ca.evtara.fiberemote.settings.SettingsRemindersFragment_MembersInjector;
import ca.evtara.fiberemote.settings.SettingsVideoQualityFragment;
import ca.evtara.fiberemote.settings.SettingsVideoQualityFragment_MembersInjector;
import ca.evtara.fiberemote.watchlist.WatchlistFragment;
import ca.evtara.fiberemote.watchlist.WatchlistFragment_MembersInjector;

public final class DaggerApplicationComponent {

    /**
     * Fragment-level component. Apart from the simple remote controller, every binding is read
     * through the application component reference, so these fragments share whatever scoping that
     * component applies.
     */
    private static final class FragmentComponentImpl implements FragmentComponent {
        private final ApplicationComponentImpl applicationComponentImpl;

        /**
         * Each inject method fills the given fragment in place and returns that same instance.
         * Base-class members are always assigned first and the subclass's own members after them,
         * so when two levels assign the same field, the later, subclass assignment is the one left
         * in place.
         */
        private SettingsReceiverFragment injectSettingsReceiverFragment(SettingsReceiverFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            SettingsReceiverFragment_MembersInjector.injectReceiversSettingsController(instance, applicationComponentImpl.receiversSettingsController());
            return instance;
        }

        private SettingsRegisteredDeviceFragment injectSettingsRegisteredDeviceFragment(SettingsRegisteredDeviceFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            // The registered device controller comes from a method call, while parental control
            // and the meta user interface service come from provider fields of the application
            // component.
            SettingsRegisteredDeviceFragment_MembersInjector.injectRegisteredDeviceController(instance, applicationComponentImpl.registeredDevicesController());
            SettingsRegisteredDeviceFragment_MembersInjector.injectParentalControlService(instance, applicationComponentImpl.provideParentalControlServiceProvider.get());
            SettingsRegisteredDeviceFragment_MembersInjector.injectMetaUserInterfaceService(instance, applicationComponentImpl.provideMetaUserInterfaceServiceProvider.get());
            return instance;
        }

        private SettingsRemindersFragment injectSettingsRemindersFragment(SettingsRemindersFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            SettingsRemindersFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideControllerFactoryProvider.get());
            return instance;
        }

        private SettingsSupportFragment injectSettingsSupportFragment(SettingsSupportFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            SettingsSupportFragment_MembersInjector.injectHelpController(instance, applicationComponentImpl.helpController());
            return instance;
        }

        private SettingsVideoQualityFragment injectSettingsVideoQualityFragment(SettingsVideoQualityFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            SettingsVideoQualityFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideControllerFactoryProvider.get());
            return instance;
        }

        /**
         * Dialog fragments go through the legacy dialog injector instead of the base fragment one.
         * They receive the bus and application preferences but no navigation service.
         */
        private ShowCardAlertDialogFragment injectShowCardAlertDialogFragment(ShowCardAlertDialogFragment instance) {
            LegacyDialogFragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            LegacyDialogFragment_MembersInjector.injectApplicationPreferences(instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
            return instance;
        }

        private ShowtimesCellsCardSectionFragment injectShowtimesCellsCardSectionFragment(ShowtimesCellsCardSectionFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            ShowtimesCellsCardSectionFragment_MembersInjector.injectDateProvider(instance, applicationComponentImpl.provideDateProvider.get());
            return instance;
        }

        /**
         * The simple remote screen is set up as a dialog fragment: it gets the legacy dialog
         * members, not the navigation service.
         */
        private SimpleRemoteFragment injectSimpleRemoteFragment(SimpleRemoteFragment instance) {
            LegacyDialogFragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            LegacyDialogFragment_MembersInjector.injectApplicationPreferences(instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
            // Unlike every other dependency in this class, this controller comes from a method on
            // this fragment component itself, not from the application component.
            SimpleRemoteFragment_MembersInjector.injectSimpleRemoteController(instance, simpleRemoteController());
            return instance;
        }

        /**
         * Fragments with no members of their own receive only the two base-class dependencies, the
         * bus and the navigation service.
         */
        private SimpleRemoteKeypadFragment injectSimpleRemoteKeypadFragment(SimpleRemoteKeypadFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            return instance;
        }

        private SimpleRemoteNavigationFragment injectSimpleRemoteNavigationFragment(SimpleRemoteNavigationFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            return instance;
        }

        private SlimCardFragment injectSlimCardFragment(SlimCardFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            return instance;
        }

        private SlimCardPlayableCardFragment injectSlimCardPlayableCardFragment(SlimCardPlayableCardFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            return instance;
        }

        private StbNamePairingStepFragment injectStbNamePairingStepFragment(StbNamePairingStepFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            // Besides the base dependencies, the pairing name step receives the pairing name input
            // validator from the application component.
            StbNamePairingStepFragment_MembersInjector.injectNameInputValidator(instance, applicationComponentImpl.providePairingNameInputValidatorProvider.get());
            return instance;
        }

        private WatchOnDeviceRedirectionFragment injectWatchOnDeviceRedirectionFragment(WatchOnDeviceRedirectionFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            return instance;
        }

        private WatchOnDeviceFragment injectWatchOnDeviceFragment(WatchOnDeviceFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            return instance;
        }

        private WatchOnDeviceNotificationFragment injectWatchOnDeviceNotificationFragment(WatchOnDeviceNotificationFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            return instance;
        }

        /**
         * Every dependency of the playback fragment is fetched here, once per call, at injection
         * time; this method looks nothing up afterwards. A provider that fails to produce its
         * value makes the whole injection fail.
         */
        private WatchOnDevicePlaybackFragment injectWatchOnDevicePlaybackFragment(WatchOnDevicePlaybackFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            WatchOnDevicePlaybackFragment_MembersInjector.injectDispatchQueue(instance, applicationComponentImpl.provideDispatchQueueProvider.get());
            WatchOnDevicePlaybackFragment_MembersInjector.injectApplicationPreferences(instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
            WatchOnDevicePlaybackFragment_MembersInjector.injectSessionConfiguration(instance, applicationComponentImpl.provideSessionConfigurationProvider.get());
            WatchOnDevicePlaybackFragment_MembersInjector.injectWidevineSecurityLevelSelector(instance, applicationComponentImpl.provideWidevineSecurityLevelSelectorProvider.get());
            WatchOnDevicePlaybackFragment_MembersInjector.injectCrashlyticsAdapter(instance, applicationComponentImpl.provideCrashlyticsAdapterProvider.get());
            WatchOnDevicePlaybackFragment_MembersInjector.injectAnalyticsLogger(instance, applicationComponentImpl.provideAnalyticsLoggerProvider.get());
            WatchOnDevicePlaybackFragment_MembersInjector.injectMediaSessionControlsManager(instance, applicationComponentImpl.provideMediaSessionControlsManagerProvider.get());
            // The external player factory is not held behind a provider field. The module method
            // is called directly on the application module at every injection, so any reuse of the
            // returned factory is up to that module method.
            WatchOnDevicePlaybackFragment_MembersInjector.injectExternalPlayerFactory(instance, ApplicationModule_ProvideExternalPlayerFactoryFactory.provideExternalPlayerFactory(applicationComponentImpl.applicationModule));
            WatchOnDevicePlaybackFragment_MembersInjector.injectMediaPlayer(instance, applicationComponentImpl.provideMediaPlayerProvider.get());
            // The safe-for-work flag arrives as an observable of a boolean, not a plain boolean
            // value.
            WatchOnDevicePlaybackFragment_MembersInjector.injectIsSafeForWorkModeEnabled(instance, applicationComponentImpl.sCRATCHObservableOfBoolean());
            WatchOnDevicePlaybackFragment_MembersInjector.injectDownloadAssetObservableFactory(instance, applicationComponentImpl.provideDownloadAssetObservableFactoryProvider.get());
            WatchOnDevicePlaybackFragment_MembersInjector.injectNetworkStateService(instance, applicationComponentImpl.provideNetworkStateServiceProvider.get());
            WatchOnDevicePlaybackFragment_MembersInjector.injectAccessibilityService(instance, applicationComponentImpl.provideAccessibilityServiceProvider.get());
            // Like the controllers from receiversSettingsController(),
            // registeredDevicesController() and helpController(), this comes from a method on the
            // application component rather than from a provider field, and is called again at each
            // injection.
            WatchOnDevicePlaybackFragment_MembersInjector.injectPlayableProgressFactory(instance, applicationComponentImpl.playableProgressFactory());
            return instance;
        }

        private WatchOnSubSectionFragment injectWatchOnSubSectionFragment(WatchOnSubSectionFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            return instance;
        }

        private WatchPlaybackInfoFragment injectWatchPlaybackInfoFragment(WatchPlaybackInfoFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            return instance;
        }

        /**
         * Card fragments add a card decorator factory, the card service and an operation queue on
         * top of the base dependencies.
         */
        private CardFragment2 injectCardFragment2(CardFragment2 instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            CardFragment2_MembersInjector.injectCardDecoratorFactory(instance, applicationComponentImpl.provideMobileCardDecoratorFactoryProvider.get());
            CardFragment2_MembersInjector.injectCardService(instance, applicationComponentImpl.provideCardServiceProvider.get());
            // The navigation service is assigned a second time here, through this class's own
            // injector, after the base-class assignment above. Each assignment asks the provider
            // separately, so whether both fields hold the same object depends on how that provider
            // is scoped.
            CardFragment2_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            CardFragment2_MembersInjector.injectOperationQueue(instance, applicationComponentImpl.provideOperationQueueProvider.get());
            return instance;
        }

        private OptionsCardFragment injectOptionsCardFragment(OptionsCardFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            OptionsCardFragment_MembersInjector.injectViewModelControllerFactory(instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
            return instance;
        }

        /**
         * Three injector levels run in order: the base fragment, then the content-with-header
         * level, which owns the header controller and header button factory, then the watchlist's
         * own controller.
         */
        private WatchlistFragment injectWatchlistFragment(WatchlistFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            BaseContentWithHeaderFragment_MembersInjector.injectHeaderController(instance, applicationComponentImpl.headerControllerProvider.get());
            BaseContentWithHeaderFragment_MembersInjector.injectHeaderButtonFactory(instance, applicationComponentImpl.headerButtonFactory());
            WatchlistFragment_MembersInjector.injectWatchlistController(instance, applicationComponentImpl.watchlistController());
            return instance;
        }

        /**
         * The on-screen purchase step fragments take only the base dependencies. The purchase flow
         * dialog fragment further down gets no members at all.
         */
        private OnScreenPurchaseAddPackageFragment injectOnScreenPurchaseAddPackageFragment(OnScreenPurchaseAddPackageFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            return instance;
        }

        private OnScreenPurchaseConfirmationFragment injectOnScreenPurchaseConfirmationFragment(OnScreenPurchaseConfirmationFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            return instance;
        }

        private OnScreenPurchaseAddSeasonalProgrammingFragment injectOnScreenPurchaseAddSeasonalProgrammingFragment(OnScreenPurchaseAddSeasonalProgrammingFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            return instance;
        }

        private OnScreenPurchaseSeasonalProgrammingInformationFragment injectOnScreenPurchaseSeasonalProgrammingInformationFragment(OnScreenPurchaseSeasonalProgrammingInformationFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            return instance;
        }

        private OnScreenPurchaseErrorFragment injectOnScreenPurchaseErrorFragment(OnScreenPurchaseErrorFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            return instance;
        }

        /**
         * The body is empty, so calling inject assigns no members and leaves the fragment exactly
         * as it was passed in.
         */
        @Override
        public void inject(AdminRoutesFragment adminRoutesFragment) {
        }

        /**
         * Empty like the admin routes overload: injecting this dialog fragment changes nothing on
         * it.
         */
        @Override
        public void inject(OnScreenPurchaseFlowDialogFragment onScreenPurchaseFlowDialogFragment) {
        }

    }

    /**
     * Keeps references to both the application component and the activity component it was created
     * from.
     */
    private static final class FragmentComponentBuilder implements FragmentComponent.Builder {
        private final ApplicationComponentImpl applicationComponentImpl;

        private final ActivityComponentImpl activityComponentImpl;
    }

}
