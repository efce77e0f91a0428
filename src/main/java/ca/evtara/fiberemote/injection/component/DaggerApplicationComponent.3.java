package ca.evtara.fiberemote.injection.component;
import ca.evtara.fiberemote.authentication.LoginDialogFragment;
import ca.evtara.fiberemote.card.CardFragment;
import ca.evtara.fiberemote.card.CardFragment_MembersInjector;
import ca.evtara.fiberemote.card.sections.DynamicCellsCardSectionFragment;
import ca.evtara.fiberemote.card.sections.DynamicCellsCardSectionFragment_MembersInjector;
import ca.evtara.fiberemote.consumption.v2.overlay.CompactPlaybackControlsFragment;
import ca.evtara.fiberemote.consumption.v2.overlay.CompactPlaybackControlsFragment_MembersInjector;
import ca.evtara.fiberemote.debug.DebugFragment;
import ca.evtara.fiberemote.debug.DebugFragment_MembersInjector;
import ca.evtara.fiberemote.download.DownloadsFragment;
import ca.evtara.fiberemote.download.DownloadsFragment_MembersInjector;
import ca.evtara.fiberemote.eas.EASDisplayFragment;
import ca.evtara.fiberemote.eas.EASDisplayFragment_MembersInjector;
import ca.evtara.fiberemote.epg.EpgFragment;
import ca.evtara.fiberemote.epg.EpgFragment_MembersInjector;
import ca.evtara.fiberemote.epg.EpgListFragment;
import ca.evtara.fiberemote.epg.EpgListFragment_MembersInjector;
import ca.evtara.fiberemote.epg.dialog.DayPickDialogFragment;
import ca.evtara.fiberemote.epg.dialog.DayPickFragment;
import ca.evtara.fiberemote.epg.dialog.DayPickFragment_MembersInjector;
import ca.evtara.fiberemote.help.tab.HelpDiagnosticFragment;
import ca.evtara.fiberemote.help.tab.HelpDiagnosticFragment_MembersInjector;
import ca.evtara.fiberemote.home.HomeFragment;
import ca.evtara.fiberemote.home.HomeFragment_MembersInjector;
import ca.evtara.fiberemote.internal.BaseContentWithHeaderFragment_MembersInjector;
import ca.evtara.fiberemote.internal.BaseSupportV4Fragment_MembersInjector;
import ca.evtara.fiberemote.internal.LegacyDialogFragment_MembersInjector;
import ca.evtara.fiberemote.main.MetaConfirmationDialogFragment;
import ca.evtara.fiberemote.main.MobileCollapsedMediaPlaybackFragment;
import ca.evtara.fiberemote.main.MobileCollapsedMediaPlaybackFragment_MembersInjector;
import ca.evtara.fiberemote.mypairings.MyPairingsActionsFragment;
import ca.evtara.fiberemote.mypairings.MyPairingsActionsFragment_MembersInjector;
import ca.evtara.fiberemote.mypairings.MyPairingsStepDeletePairingStepFragment;
import ca.evtara.fiberemote.mypairings.MyPairingsStepRenameStbFragment;
import ca.evtara.fiberemote.navigation.NavigationBarFragment;
import ca.evtara.fiberemote.navigation.NavigationBarFragment_MembersInjector;
import ca.evtara.fiberemote.pairing.step.CodePairingStepFragment;
import ca.evtara.fiberemote.pairing.step.CodePairingStepFragment_MembersInjector;
import ca.evtara.fiberemote.pairing.step.DeviceNamePairingStepFragment;
import ca.evtara.fiberemote.pairing.step.DeviceNamePairingStepFragment_MembersInjector;
import ca.evtara.fiberemote.pairing.step.ErrorDetailPairingStepFragment;
import ca.evtara.fiberemote.pairing.step.IntroPairingStepFragment;
import ca.evtara.fiberemote.pairing.step.LoadingPairingStepFragment;
import ca.evtara.fiberemote.pairing.step.StbNamePairingStepFragment_MembersInjector;
import ca.evtara.fiberemote.permission.LocationPermissionInfoFragment;
import ca.evtara.fiberemote.settings.MobileSettingsFragment;
import ca.evtara.fiberemote.settings.MobileSettingsFragment_MembersInjector;

public final class DaggerApplicationComponent {

    /**
     * Fills in the fields of fragments that were already constructed elsewhere. Each injectX
     * method writes into the instance it is given and returns that same object, so a caller can
     * inject and use it in one expression. Almost every value is read through
     * applicationComponentImpl. The exceptions are epgController() and myPairingsController(),
     * which this class resolves itself.
     */
    private static final class FragmentComponentImpl implements FragmentComponent {
        /**
         * Every inject method dereferences this parent component, so it must be non-null before
         * the first injection.
         */
        private final ApplicationComponentImpl applicationComponentImpl;

        private CardFragment injectCardFragment(CardFragment instance) {
            // Order rule used by every method: fields of the most basic class go in first, then
            // each subclass layer, then the fragment's own fields. When a subclass injector sets a
            // member with the same name as a base member, the subclass write happens last. Each
            // get() is a separate provider call; whether two calls yield the same object depends
            // on that provider's scope.
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            // The card decorator factory goes in before the card service. Both are set after the
            // base fields.
            CardFragment_MembersInjector.injectMobileCardDecoratorFactory(
                    instance,
                    applicationComponentImpl.provideMobileCardDecoratorFactoryProvider.get());
            CardFragment_MembersInjector.injectCardService(instance, applicationComponentImpl.provideCardServiceProvider.get());
            return instance;
        }

        private CodePairingStepFragment injectCodePairingStepFragment(CodePairingStepFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            // The pairing code validator is the only fragment-specific dependency of this step.
            CodePairingStepFragment_MembersInjector.injectCodeInputValidator(
                    instance,
                    applicationComponentImpl.providePairingCodeInputValidatorProvider.get());
            return instance;
        }

        private CompactPlaybackControlsFragment injectCompactPlaybackControlsFragment(CompactPlaybackControlsFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            // The accessibility service is the only fragment-specific dependency of the compact
            // playback controls.
            CompactPlaybackControlsFragment_MembersInjector.injectAccessibilityService(
                    instance,
                    applicationComponentImpl.provideAccessibilityServiceProvider.get());
            return instance;
        }

        private DayPickDialogFragment injectDayPickDialogFragment(DayPickDialogFragment instance) {
            LegacyDialogFragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            LegacyDialogFragment_MembersInjector.injectApplicationPreferences(
                    instance,
                    applicationComponentImpl.provideApplicationPreferencesProvider.get());
            return instance;
        }

        private DayPickFragment injectDayPickFragment(DayPickFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            // The date formatter comes from a method on the parent component, not from a provider
            // field.
            DayPickFragment_MembersInjector.injectDateFormatterAccessible(instance, applicationComponentImpl.dateFormatterAccessible());
            return instance;
        }

        private DebugFragment injectDebugFragment(DebugFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            // Fragments with a header get two extra base-layer fields: the header controller and
            // the header button factory. These go in after the BaseSupportV4Fragment fields and
            // before the fragment's own fields. The same four-line prefix appears for Downloads,
            // Epg, EpgList and Home.
            BaseContentWithHeaderFragment_MembersInjector.injectHeaderController(instance, applicationComponentImpl.headerControllerProvider.get());
            // headerButtonFactory() is a method call on the parent component rather than a
            // provider field. Each injection triggers its own call.
            BaseContentWithHeaderFragment_MembersInjector.injectHeaderButtonFactory(instance, applicationComponentImpl.headerButtonFactory());
            DebugFragment_MembersInjector.injectDebugController(instance, applicationComponentImpl.debugController());
            return instance;
        }

        private DeviceNamePairingStepFragment injectDeviceNamePairingStepFragment(DeviceNamePairingStepFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            DeviceNamePairingStepFragment_MembersInjector.injectNameInputValidator(
                    instance,
                    applicationComponentImpl.providePairingNameInputValidatorProvider.get());
            return instance;
        }

        private DownloadsFragment injectDownloadsFragment(DownloadsFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            BaseContentWithHeaderFragment_MembersInjector.injectHeaderController(instance, applicationComponentImpl.headerControllerProvider.get());
            BaseContentWithHeaderFragment_MembersInjector.injectHeaderButtonFactory(instance, applicationComponentImpl.headerButtonFactory());
            DownloadsFragment_MembersInjector.injectDownloadsController(instance, applicationComponentImpl.downloadsController());
            return instance;
        }

        private DynamicCellsCardSectionFragment injectDynamicCellsCardSectionFragment(DynamicCellsCardSectionFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            // This sets the navigation service a second time, through this class's own injector
            // rather than the base one. Each field receives the value of its own get() call. Keep
            // both lines if either field is still read.
            DynamicCellsCardSectionFragment_MembersInjector.injectNavigationService(
                    instance,
                    applicationComponentImpl.provideNavigationServiceProvider.get());
            // The dispatch queue is set last, after both navigation service fields.
            DynamicCellsCardSectionFragment_MembersInjector.injectDispatchQueue(
                    instance,
                    applicationComponentImpl.provideDispatchQueueProvider.get());
            return instance;
        }

        private EASDisplayFragment injectEASDisplayFragment(EASDisplayFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            // The EAS monitoring manager comes from a parent-component method, not from a provider
            // field.
            EASDisplayFragment_MembersInjector.injectEasMonitoringManager(instance, applicationComponentImpl.eASMonitoringManager());
            return instance;
        }

        /**
         * EpgFragment has the longest dependency list. Every injected member declared on it needs
         * its own line here, placed after the header-layer fields.
         */
        private EpgFragment injectEpgFragment(EpgFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            BaseContentWithHeaderFragment_MembersInjector.injectHeaderController(instance, applicationComponentImpl.headerControllerProvider.get());
            BaseContentWithHeaderFragment_MembersInjector.injectHeaderButtonFactory(instance, applicationComponentImpl.headerButtonFactory());
            // epgController() is resolved on this fragment component, unlike the other EpgFragment
            // dependencies, which all come from applicationComponentImpl.
            EpgFragment_MembersInjector.injectEpgController(instance, epgController());
            EpgFragment_MembersInjector.injectEpgOnBoardingController(instance, applicationComponentImpl.epgOnBoardingController());
            EpgFragment_MembersInjector.injectTunedChannelController(instance, applicationComponentImpl.tunedChannelController());
            EpgFragment_MembersInjector.injectMediaPlayer(instance, applicationComponentImpl.provideMediaPlayerProvider.get());
            EpgFragment_MembersInjector.injectDateProvider(instance, applicationComponentImpl.provideDateProvider.get());
            EpgFragment_MembersInjector.injectFiltersService(instance, applicationComponentImpl.provideChannelFiltersServiceProvider.get());
            EpgFragment_MembersInjector.injectAndroidApplicationPreferencesManager(
                    instance,
                    applicationComponentImpl.provideAndroidApplicationPreferencesManagerProvider.get());
            EpgFragment_MembersInjector.injectDispatchQueue(instance, applicationComponentImpl.provideDispatchQueueProvider.get());
            // The dispatch queue and the operation queue come from two distinct providers. Do not
            // merge them into one.
            EpgFragment_MembersInjector.injectOperationQueue(instance, applicationComponentImpl.provideOperationQueueProvider.get());
            EpgFragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            EpgFragment_MembersInjector.injectEpgIntegrationTestService(
                    instance,
                    applicationComponentImpl.provideEpgIntegrationTestServiceProvider.get());
            EpgFragment_MembersInjector.injectMetaUserInterfaceService(
                    instance,
                    applicationComponentImpl.provideMetaUserInterfaceServiceProvider.get());
            // The meta dialog factory and the toaster are the last EpgFragment fields written.
            EpgFragment_MembersInjector.injectMetaDialogFactory(instance, applicationComponentImpl.provideMetaDialogFactoryProvider.get());
            EpgFragment_MembersInjector.injectToaster(instance, applicationComponentImpl.provideToasterProvider.get());
            return instance;
        }

        private EpgListFragment injectEpgListFragment(EpgListFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            BaseContentWithHeaderFragment_MembersInjector.injectHeaderController(instance, applicationComponentImpl.headerControllerProvider.get());
            BaseContentWithHeaderFragment_MembersInjector.injectHeaderButtonFactory(instance, applicationComponentImpl.headerButtonFactory());
            // The list EPG controller comes from the parent component. Only the grid EpgFragment
            // uses a controller resolved on this class.
            EpgListFragment_MembersInjector.injectListEpgController(instance, applicationComponentImpl.listEpgController());
            return instance;
        }

        private ErrorDetailPairingStepFragment injectErrorDetailPairingStepFragment(ErrorDetailPairingStepFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            // This fragment receives only the two base fields, bus and navigation service. The
            // same holds for the intro, loading, location permission and delete-pairing fragments.
            return instance;
        }

        private HelpDiagnosticFragment injectHelpDiagnosticFragment(HelpDiagnosticFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            // The diagnostic controller is injected through a member named injectController.
            HelpDiagnosticFragment_MembersInjector.injectController(instance, applicationComponentImpl.diagnosticController());
            return instance;
        }

        private HomeFragment injectHomeFragment(HomeFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            BaseContentWithHeaderFragment_MembersInjector.injectHeaderController(instance, applicationComponentImpl.headerControllerProvider.get());
            BaseContentWithHeaderFragment_MembersInjector.injectHeaderButtonFactory(instance, applicationComponentImpl.headerButtonFactory());
            // The home controller is the only HomeFragment-specific field. It is set after the
            // header layer.
            HomeFragment_MembersInjector.injectHomeController(instance, applicationComponentImpl.homeController());
            return instance;
        }

        private IntroPairingStepFragment injectIntroPairingStepFragment(IntroPairingStepFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            return instance;
        }

        private LoadingPairingStepFragment injectLoadingPairingStepFragment(LoadingPairingStepFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            return instance;
        }

        private LocationPermissionInfoFragment injectLocationPermissionInfoFragment(LocationPermissionInfoFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            return instance;
        }

        private LoginDialogFragment injectLoginDialogFragment(LoginDialogFragment instance) {
            LegacyDialogFragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            LegacyDialogFragment_MembersInjector.injectApplicationPreferences(
                    instance,
                    applicationComponentImpl.provideApplicationPreferencesProvider.get());
            return instance;
        }

        private MetaConfirmationDialogFragment injectMetaConfirmationDialogFragment(MetaConfirmationDialogFragment instance) {
            LegacyDialogFragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            LegacyDialogFragment_MembersInjector.injectApplicationPreferences(
                    instance,
                    applicationComponentImpl.provideApplicationPreferencesProvider.get());
            return instance;
        }

        private MobileCollapsedMediaPlaybackFragment injectMobileCollapsedMediaPlaybackFragment(MobileCollapsedMediaPlaybackFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            // The collapsed player decorator is built by a parent-component method and is set
            // before the media player.
            MobileCollapsedMediaPlaybackFragment_MembersInjector.injectMobileCollapsedMediaPlayerDecorator(
                    instance,
                    applicationComponentImpl.mobileCollapsedMediaPlayerDecorator());
            MobileCollapsedMediaPlaybackFragment_MembersInjector.injectMediaPlayer(
                    instance,
                    applicationComponentImpl.provideMediaPlayerProvider.get());
            return instance;
        }

        private MobileSettingsFragment injectMobileSettingsFragment(MobileSettingsFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            // The settings controller comes from a parent-component method.
            MobileSettingsFragment_MembersInjector.injectMobileSettingsController(instance, applicationComponentImpl.mobileSettingsController());
            return instance;
        }

        private MyPairingsActionsFragment injectMyPairingsActionsFragment(MyPairingsActionsFragment instance) {
            LegacyDialogFragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            LegacyDialogFragment_MembersInjector.injectApplicationPreferences(
                    instance,
                    applicationComponentImpl.provideApplicationPreferencesProvider.get());
            // myPairingsController() is likewise resolved on this fragment component, not on
            // applicationComponentImpl.
            MyPairingsActionsFragment_MembersInjector.injectMyPairingsController(instance, myPairingsController());
            return instance;
        }

        private MyPairingsStepDeletePairingStepFragment injectMyPairingsStepDeletePairingStepFragment(MyPairingsStepDeletePairingStepFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            return instance;
        }

        private MyPairingsStepRenameStbFragment injectMyPairingsStepRenameStbFragment(MyPairingsStepRenameStbFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            // The rename fragment's name validator is set through
            // StbNamePairingStepFragment_MembersInjector. A change to the fields of that injector
            // therefore changes what this fragment receives.
            StbNamePairingStepFragment_MembersInjector.injectNameInputValidator(
                    instance,
                    applicationComponentImpl.providePairingNameInputValidatorProvider.get());
            return instance;
        }

        private NavigationBarFragment injectNavigationBarFragment(NavigationBarFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            // The navigation menu is set before this class's own navigation service field.
            NavigationBarFragment_MembersInjector.injectNavigationMenu(instance, applicationComponentImpl.provideNavigationMenuProvider.get());
            NavigationBarFragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            return instance;
        }
    }
}
