package ca.evtara.fiberemote.injection.component;

import ca.evtara.fiberemote.authentication.BaseAuthenticationDialogFragment_MembersInjector;
import ca.evtara.fiberemote.card.AbstractShowCardRecordingFragment_MembersInjector;
import ca.evtara.fiberemote.card.RecordingCardFragment;
import ca.evtara.fiberemote.card.RecordingConflictsCardFragment;
import ca.evtara.fiberemote.card.sections.OnDemandCellsCardSectionFragment;
import ca.evtara.fiberemote.card.sections.PersonsCellsCardSectionFragment;
import ca.evtara.fiberemote.card.sections.ProgramsCellsCardSectionFragment;
import ca.evtara.fiberemote.card.sections.ProgramsCellsCardSectionFragment_MembersInjector;
import ca.evtara.fiberemote.card.sections.RecordingsCellsCardSectionFragment;
import ca.evtara.fiberemote.consumption.v2.overlay.RegularPlaybackControlsFragment;
import ca.evtara.fiberemote.dynamic.page.PanelsPageFragment;
import ca.evtara.fiberemote.dynamic.page.PanelsPageFragment_MembersInjector;
import ca.evtara.fiberemote.dynamic.page.PromotionalPageFragment;
import ca.evtara.fiberemote.dynamic.page.PromotionalPageFragment_MembersInjector;
import ca.evtara.fiberemote.help.tab.SettingsLegalFragment;
import ca.evtara.fiberemote.help.tab.SettingsLegalFragment_MembersInjector;
import ca.evtara.fiberemote.internal.BaseContentWithHeaderFragment_MembersInjector;
import ca.evtara.fiberemote.internal.BaseSupportV4Fragment_MembersInjector;
import ca.evtara.fiberemote.internal.LegacyDialogFragment_MembersInjector;
import ca.evtara.fiberemote.movies.MoviesFragment;
import ca.evtara.fiberemote.movies.MoviesFragment_MembersInjector;
import ca.evtara.fiberemote.pairing.PairingFragment;
import ca.evtara.fiberemote.pairing.PairingFragment_MembersInjector;
import ca.evtara.fiberemote.pairing.step.NetworkPairingStepFragment;
import ca.evtara.fiberemote.pairing.step.NetworkPairingStepFragment_MembersInjector;
import ca.evtara.fiberemote.pairing.step.ResultPairingStepFragment;
import ca.evtara.fiberemote.pairing.step.ResultPairingStepFragment_MembersInjector;
import ca.evtara.fiberemote.parentalcontrol.fragment.ParentalControlAuthenticationDialogFragment;
import ca.evtara.fiberemote.parentalcontrol.fragment.ParentalControlAuthenticationDialogFragment_MembersInjector;
import ca.evtara.fiberemote.parentalcontrol.fragment.ParentalControlPINDialogFragment;
import ca.evtara.fiberemote.parentalcontrol.fragment.ParentalControlPINDialogFragment_MembersInjector;
import ca.evtara.fiberemote.recordings.RecordingsFragment;
import ca.evtara.fiberemote.recordings.RecordingsFragment_MembersInjector;
import ca.evtara.fiberemote.search.fragment.SearchFragment;
import ca.evtara.fiberemote.search.fragment.SearchFragment_MembersInjector;
import ca.evtara.fiberemote.series.SeriesFragment;
import ca.evtara.fiberemote.series.SeriesFragment_MembersInjector;
import ca.evtara.fiberemote.settings.ParentalControlResetDialogFragment;
import ca.evtara.fiberemote.settings.SettingMobileTvFragment;
import ca.evtara.fiberemote.settings.SettingMobileTvFragment_MembersInjector;
import ca.evtara.fiberemote.settings.SettingsAccountFragment;
import ca.evtara.fiberemote.settings.SettingsAccountFragment_MembersInjector;
import ca.evtara.fiberemote.settings.SettingsFavoritesFragment;
import ca.evtara.fiberemote.settings.SettingsFavoritesFragment_MembersInjector;
import ca.evtara.fiberemote.settings.SettingsHistoryFragment;
import ca.evtara.fiberemote.settings.SettingsHistoryFragment_MembersInjector;
import ca.evtara.fiberemote.settings.SettingsPairingFragment;
import ca.evtara.fiberemote.settings.SettingsPairingFragment_MembersInjector;
import ca.evtara.fiberemote.settings.SettingsParentalControlFragment;
import ca.evtara.fiberemote.settings.SettingsParentalControlFragment_MembersInjector;
import ca.evtara.fiberemote.settings.SettingsPersonalizedRecommendationsFragment;
import ca.evtara.fiberemote.settings.SettingsPersonalizedRecommendationsFragment_MembersInjector;

public final class DaggerApplicationComponent {
    /**
     * Fills the injected fields of fragments that already exist, one inject method per fragment
     * type. Each method returns the same instance it was given, so a caller can inject and use the
     * result in one expression. Every dependency is taken from the application-level component
     * held below, apart from the pairing controller in injectSettingsPairingFragment.
     */
    private static final class FragmentComponentImpl implements FragmentComponent {
        /**
         * All providers and controller factories reached from this component live here. It is
         * final and never reassigned, so every fragment injected through this component draws on
         * the same application component.
         */
        private final ApplicationComponentImpl applicationComponentImpl;

        /**
         * Field injection has to run before the fragment reads any of these fields; until then the
         * reference fields are null. Base-class injectors always run first and subclass injectors
         * after them, so a subclass injector that sets the same field would win.
         */
        private NetworkPairingStepFragment injectNetworkPairingStepFragment(NetworkPairingStepFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            // The controller comes from a method call on the application component rather than a
            // stored provider, so it is resolved again on every injection.
            NetworkPairingStepFragment_MembersInjector.injectNetworkPairingStepController(instance, applicationComponentImpl.networkPairingStepController());
            return instance;
        }

        /**
         * Only the two base-class fields, the event bus and the navigation service, are set here.
         * The same holds for the persons section and the regular playback controls fragments
         * below.
         */
        private OnDemandCellsCardSectionFragment injectOnDemandCellsCardSectionFragment(OnDemandCellsCardSectionFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            return instance;
        }

        private SeriesFragment injectSeriesFragment(SeriesFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            // Header controller and header button factory come from the content-with-header base.
            // Every screen that shows a header repeats these two lines between the base fields and
            // its own controller.
            BaseContentWithHeaderFragment_MembersInjector.injectHeaderController(instance, applicationComponentImpl.headerControllerProvider.get());
            BaseContentWithHeaderFragment_MembersInjector.injectHeaderButtonFactory(instance, applicationComponentImpl.headerButtonFactory());
            SeriesFragment_MembersInjector.injectController(instance, applicationComponentImpl.seriesController());
            return instance;
        }

        private MoviesFragment injectMoviesFragment(MoviesFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            BaseContentWithHeaderFragment_MembersInjector.injectHeaderController(instance, applicationComponentImpl.headerControllerProvider.get());
            BaseContentWithHeaderFragment_MembersInjector.injectHeaderButtonFactory(instance, applicationComponentImpl.headerButtonFactory());
            MoviesFragment_MembersInjector.injectController(instance, applicationComponentImpl.moviesController());
            return instance;
        }

        private PairingFragment injectPairingFragment(PairingFragment instance) {
            // Dialog fragments go through the legacy dialog base instead. That base takes
            // application preferences in place of a navigation service, so none of the dialog
            // methods here set navigation.
            LegacyDialogFragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            LegacyDialogFragment_MembersInjector.injectApplicationPreferences(instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
            // The pairing controller comes from the same provider that
            // injectResultPairingStepFragment uses. Whether both fragments share one controller
            // instance depends on how that provider is scoped.
            PairingFragment_MembersInjector.injectPairingController(instance, applicationComponentImpl.pairingControllerProvider.get());
            return instance;
        }

        private PanelsPageFragment injectPanelsPageFragment(PanelsPageFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            BaseContentWithHeaderFragment_MembersInjector.injectHeaderController(instance, applicationComponentImpl.headerControllerProvider.get());
            BaseContentWithHeaderFragment_MembersInjector.injectHeaderButtonFactory(instance, applicationComponentImpl.headerButtonFactory());
            // The controller factory and the operation queue come from stored providers. Each
            // inject call asks those providers once.
            PanelsPageFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideControllerFactoryProvider.get());
            // The navigation service is set twice: first in the base-class field, then in this
            // fragment's own field. Each call asks the provider separately, so the two fields hold
            // the same object only if the provider returns one.
            PanelsPageFragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            PanelsPageFragment_MembersInjector.injectOperationQueue(instance, applicationComponentImpl.provideOperationQueueProvider.get());
            return instance;
        }

        private ParentalControlAuthenticationDialogFragment injectParentalControlAuthenticationDialogFragment(ParentalControlAuthenticationDialogFragment instance) {
            LegacyDialogFragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            LegacyDialogFragment_MembersInjector.injectApplicationPreferences(instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
            // The authentication controller is set through the authentication dialog base. That
            // base sits between the legacy dialog base and this fragment's own parental-control
            // field.
            BaseAuthenticationDialogFragment_MembersInjector.injectAuthenticationController(instance, applicationComponentImpl.authenticationControllerImpl());
            ParentalControlAuthenticationDialogFragment_MembersInjector.injectParentalControlService(instance, applicationComponentImpl.provideParentalControlServiceProvider.get());
            return instance;
        }

        private ParentalControlPINDialogFragment injectParentalControlPINDialogFragment(ParentalControlPINDialogFragment instance) {
            LegacyDialogFragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            LegacyDialogFragment_MembersInjector.injectApplicationPreferences(instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
            // No authentication controller is set here; only the parental control service is added
            // on top of the legacy dialog fields.
            ParentalControlPINDialogFragment_MembersInjector.injectParentalControlService(instance, applicationComponentImpl.provideParentalControlServiceProvider.get());
            return instance;
        }

        /**
         * Only the legacy dialog fields, the bus and application preferences, are set for the
         * reset dialog.
         */
        private ParentalControlResetDialogFragment injectParentalControlResetDialogFragment(ParentalControlResetDialogFragment instance) {
            LegacyDialogFragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            LegacyDialogFragment_MembersInjector.injectApplicationPreferences(instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
            return instance;
        }

        private PersonsCellsCardSectionFragment injectPersonsCellsCardSectionFragment(PersonsCellsCardSectionFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            return instance;
        }

        private ProgramsCellsCardSectionFragment injectProgramsCellsCardSectionFragment(ProgramsCellsCardSectionFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            // The date provider is the one field this section adds beyond the base fields.
            ProgramsCellsCardSectionFragment_MembersInjector.injectDateProvider(instance, applicationComponentImpl.provideDateProvider.get());
            return instance;
        }

        private PromotionalPageFragment injectPromotionalPageFragment(PromotionalPageFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            BaseContentWithHeaderFragment_MembersInjector.injectHeaderController(instance, applicationComponentImpl.headerControllerProvider.get());
            BaseContentWithHeaderFragment_MembersInjector.injectHeaderButtonFactory(instance, applicationComponentImpl.headerButtonFactory());
            PromotionalPageFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideControllerFactoryProvider.get());
            // This fragment uses the same controller factory provider as the panels page, and adds
            // a page service in place of the panels page's navigation service and operation queue.
            PromotionalPageFragment_MembersInjector.injectPageService(instance, applicationComponentImpl.providePageServiceProvider.get());
            return instance;
        }

        private SettingMobileTvFragment injectSettingMobileTvFragment(SettingMobileTvFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            // The mobile TV settings controller is built by a method call on each injection, like
            // the other settings controllers below.
            SettingMobileTvFragment_MembersInjector.injectMobileTvSettingsController(instance, applicationComponentImpl.mobileTvSettingsController());
            return instance;
        }

        private RecordingCardFragment injectRecordingCardFragment(RecordingCardFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            // The card service field is declared on the show-card recording base. Both recording
            // card fragments therefore set it through that base injector and add nothing of their
            // own.
            AbstractShowCardRecordingFragment_MembersInjector.injectCardService(instance, applicationComponentImpl.provideCardServiceProvider.get());
            return instance;
        }

        private RecordingConflictsCardFragment injectRecordingConflictsCardFragment(RecordingConflictsCardFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            AbstractShowCardRecordingFragment_MembersInjector.injectCardService(instance, applicationComponentImpl.provideCardServiceProvider.get());
            return instance;
        }

        private RecordingsCellsCardSectionFragment injectRecordingsCellsCardSectionFragment(RecordingsCellsCardSectionFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            // The date provider is set through the programs section injector, not an injector of
            // this fragment's own. A change to that injector's field or signature affects both
            // section fragments.
            ProgramsCellsCardSectionFragment_MembersInjector.injectDateProvider(instance, applicationComponentImpl.provideDateProvider.get());
            return instance;
        }

        private RecordingsFragment injectRecordingsFragment(RecordingsFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            BaseContentWithHeaderFragment_MembersInjector.injectHeaderController(instance, applicationComponentImpl.headerControllerProvider.get());
            BaseContentWithHeaderFragment_MembersInjector.injectHeaderButtonFactory(instance, applicationComponentImpl.headerButtonFactory());
            // The recordings controller is the last field set, after the header fields it may rely
            // on once the fragment runs.
            RecordingsFragment_MembersInjector.injectRecordingsController(instance, applicationComponentImpl.recordingsController());
            return instance;
        }

        private RegularPlaybackControlsFragment injectRegularPlaybackControlsFragment(RegularPlaybackControlsFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            return instance;
        }

        private ResultPairingStepFragment injectResultPairingStepFragment(ResultPairingStepFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            ResultPairingStepFragment_MembersInjector.injectPairingController(instance, applicationComponentImpl.pairingControllerProvider.get());
            return instance;
        }

        private SearchFragment injectSearchFragment(SearchFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            BaseContentWithHeaderFragment_MembersInjector.injectHeaderController(instance, applicationComponentImpl.headerControllerProvider.get());
            BaseContentWithHeaderFragment_MembersInjector.injectHeaderButtonFactory(instance, applicationComponentImpl.headerButtonFactory());
            // The search controller follows the same header-screen pattern as the series, movies
            // and recordings fragments.
            SearchFragment_MembersInjector.injectSearchController(instance, applicationComponentImpl.searchController());
            return instance;
        }

        private SettingsAccountFragment injectSettingsAccountFragment(SettingsAccountFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            // The account settings controller comes from a method call on the application
            // component, so it is resolved again on every injection.
            SettingsAccountFragment_MembersInjector.injectAccountSettingsController(instance, applicationComponentImpl.accountSettingsController());
            return instance;
        }

        private SettingsFavoritesFragment injectSettingsFavoritesFragment(SettingsFavoritesFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            SettingsFavoritesFragment_MembersInjector.injectFavoriteSettingsController(instance, applicationComponentImpl.favoriteSettingsController());
            return instance;
        }

        private SettingsHistoryFragment injectSettingsHistoryFragment(SettingsHistoryFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            SettingsHistoryFragment_MembersInjector.injectHistorySettingsController(instance, applicationComponentImpl.historySettingsController());
            return instance;
        }

        private SettingsLegalFragment injectSettingsLegalFragment(SettingsLegalFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            SettingsLegalFragment_MembersInjector.injectLegalController(instance, applicationComponentImpl.legalController());
            return instance;
        }

        private SettingsPairingFragment injectSettingsPairingFragment(SettingsPairingFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            // Unlike every other controller here, the pairing controller is resolved on this
            // fragment component itself, not on the application component. Moving it would change
            // which component owns that binding.
            SettingsPairingFragment_MembersInjector.injectController(instance, myPairingsController());
            // The network state service comes from a stored provider and is the only such service
            // on a settings screen.
            SettingsPairingFragment_MembersInjector.injectNetworkStateService(instance, applicationComponentImpl.provideNetworkStateServiceProvider.get());
            return instance;
        }

        private SettingsParentalControlFragment injectSettingsParentalControlFragment(SettingsParentalControlFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            // The parental control settings controller comes from a method call on the application
            // component, so it is resolved again on every injection.
            SettingsParentalControlFragment_MembersInjector.injectParentalControlSettingsController(instance, applicationComponentImpl.parentalControlSettingsController());
            return instance;
        }

        private SettingsPersonalizedRecommendationsFragment injectSettingsPersonalizedRecommendationsFragment(SettingsPersonalizedRecommendationsFragment instance) {
            BaseSupportV4Fragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            BaseSupportV4Fragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            // The personalized recommendations controller is resolved by a method call like the
            // other settings controllers, so each injection asks for it again.
            SettingsPersonalizedRecommendationsFragment_MembersInjector.injectPersonalizedRecommendationsSettingsController(instance, applicationComponentImpl.personalizedRecommendationsSettingsController());
            return instance;
        }

    }
}
