/*
 * Declares 84 inject overloads, each taking one phone-side fragment type and returning nothing,
 * plus a nested Builder whose build() yields an instance of this interface. A caller first gets a
 * FragmentComponent from a Builder and then passes a fragment to the overload that matches it.
 * Because every method is void, anything an implementation supplies has to land on the argument
 * itself or outside this interface. Java picks the overload at compile time from the argument's
 * declared type, not its runtime class. So code inside a parent class that calls inject(this)
 * reaches the parent's overload even for a subclass instance that has its own entry. The overloads
 * are ordered by the package of their parameter type, which is also the order of the imports.
 */
package ca.evtara.fiberemote.injection.component;

import ca.evtara.fiberemote.admin.AdminConfigurationFragment;
import ca.evtara.fiberemote.admin.AdminConfigurationPinDialogFragment;
import ca.evtara.fiberemote.admin.AdminRoutesFragment;
import ca.evtara.fiberemote.authentication.LoginDialogFragment;
import ca.evtara.fiberemote.card.CardFragment;
import ca.evtara.fiberemote.card.CardFragment2;
import ca.evtara.fiberemote.card.RecordingCardFragment;
import ca.evtara.fiberemote.card.RecordingConflictsCardFragment;
import ca.evtara.fiberemote.card.ShowCardAlertDialogFragment;
import ca.evtara.fiberemote.card.options.OptionsCardFragment;
import ca.evtara.fiberemote.card.sections.DynamicCellsCardSectionFragment;
import ca.evtara.fiberemote.card.sections.OnDemandCellsCardSectionFragment;
import ca.evtara.fiberemote.card.sections.PersonsCellsCardSectionFragment;
import ca.evtara.fiberemote.card.sections.ProgramsCellsCardSectionFragment;
import ca.evtara.fiberemote.card.sections.RecordingsCellsCardSectionFragment;
import ca.evtara.fiberemote.card.sections.ShowtimesCellsCardSectionFragment;
import ca.evtara.fiberemote.consumption.v2.WatchOnDeviceFragment;
import ca.evtara.fiberemote.consumption.v2.card.sections.WatchOnSubSectionFragment;
import ca.evtara.fiberemote.consumption.v2.info.WatchPlaybackInfoFragment;
import ca.evtara.fiberemote.consumption.v2.notification.WatchOnDeviceNotificationFragment;
import ca.evtara.fiberemote.consumption.v2.overlay.CompactPlaybackControlsFragment;
import ca.evtara.fiberemote.consumption.v2.overlay.RegularPlaybackControlsFragment;
import ca.evtara.fiberemote.consumption.v2.playback.WatchOnDevicePlaybackFragment;
import ca.evtara.fiberemote.consumption.v2.redirection.WatchOnDeviceRedirectionFragment;
import ca.evtara.fiberemote.consumption.v2.slimcard.SlimCardFragment;
import ca.evtara.fiberemote.consumption.v2.slimcard.SlimCardPlayableCardFragment;
import ca.evtara.fiberemote.debug.DebugFragment;
import ca.evtara.fiberemote.download.DownloadsFragment;
import ca.evtara.fiberemote.dynamic.page.PanelsPageFragment;
import ca.evtara.fiberemote.dynamic.page.PromotionalPageFragment;
import ca.evtara.fiberemote.eas.EASDisplayFragment;
import ca.evtara.fiberemote.epg.EpgFragment;
import ca.evtara.fiberemote.epg.EpgListFragment;
import ca.evtara.fiberemote.epg.dialog.DayPickDialogFragment;
import ca.evtara.fiberemote.epg.dialog.DayPickFragment;
import ca.evtara.fiberemote.help.tab.HelpDiagnosticFragment;
import ca.evtara.fiberemote.help.tab.SettingsLegalFragment;
import ca.evtara.fiberemote.help.tab.SettingsSupportFragment;
import ca.evtara.fiberemote.home.HomeFragment;
import ca.evtara.fiberemote.main.MetaConfirmationDialogFragment;
import ca.evtara.fiberemote.main.MobileCollapsedMediaPlaybackFragment;
import ca.evtara.fiberemote.movies.MoviesFragment;
import ca.evtara.fiberemote.mypairings.MyPairingsActionsFragment;
import ca.evtara.fiberemote.mypairings.MyPairingsStepDeletePairingStepFragment;
import ca.evtara.fiberemote.mypairings.MyPairingsStepRenameStbFragment;
import ca.evtara.fiberemote.navigation.NavigationBarFragment;
import ca.evtara.fiberemote.osp.OnScreenPurchaseAddPackageFragment;
import ca.evtara.fiberemote.osp.OnScreenPurchaseAddSeasonalProgrammingFragment;
import ca.evtara.fiberemote.osp.OnScreenPurchaseConfirmationFragment;
import ca.evtara.fiberemote.osp.OnScreenPurchaseErrorFragment;
import ca.evtara.fiberemote.osp.OnScreenPurchaseFlowDialogFragment;
import ca.evtara.fiberemote.osp.OnScreenPurchaseSeasonalProgrammingInformationFragment;
import ca.evtara.fiberemote.pairing.PairingFragment;
import ca.evtara.fiberemote.pairing.step.CodePairingStepFragment;
import ca.evtara.fiberemote.pairing.step.DeviceNamePairingStepFragment;
import ca.evtara.fiberemote.pairing.step.ErrorDetailPairingStepFragment;
import ca.evtara.fiberemote.pairing.step.IntroPairingStepFragment;
import ca.evtara.fiberemote.pairing.step.LoadingPairingStepFragment;
import ca.evtara.fiberemote.pairing.step.NetworkPairingStepFragment;
import ca.evtara.fiberemote.pairing.step.ResultPairingStepFragment;
import ca.evtara.fiberemote.pairing.step.StbNamePairingStepFragment;
import ca.evtara.fiberemote.parentalcontrol.fragment.ParentalControlAuthenticationDialogFragment;
import ca.evtara.fiberemote.parentalcontrol.fragment.ParentalControlPINDialogFragment;
import ca.evtara.fiberemote.permission.LocationPermissionInfoFragment;
import ca.evtara.fiberemote.recordings.RecordingsFragment;
import ca.evtara.fiberemote.remote.SimpleRemoteFragment;
import ca.evtara.fiberemote.remote.fragments.SimpleRemoteKeypadFragment;
import ca.evtara.fiberemote.remote.fragments.SimpleRemoteNavigationFragment;
import ca.evtara.fiberemote.search.fragment.SearchFragment;
import ca.evtara.fiberemote.series.SeriesFragment;
import ca.evtara.fiberemote.settings.MobileSettingsFragment;
import ca.evtara.fiberemote.settings.ParentalControlResetDialogFragment;
import ca.evtara.fiberemote.settings.SettingMobileTvFragment;
import ca.evtara.fiberemote.settings.SettingsAccountFragment;
import ca.evtara.fiberemote.settings.SettingsFavoritesFragment;
import ca.evtara.fiberemote.settings.SettingsHistoryFragment;
import ca.evtara.fiberemote.settings.SettingsPairingFragment;
import ca.evtara.fiberemote.settings.SettingsParentalControlFragment;
import ca.evtara.fiberemote.settings.SettingsPersonalizedRecommendationsFragment;
import ca.evtara.fiberemote.settings.SettingsReceiverFragment;
import ca.evtara.fiberemote.settings.SettingsRegisteredDeviceFragment;
import ca.evtara.fiberemote.settings.SettingsRemindersFragment;
import ca.evtara.fiberemote.settings.SettingsVideoQualityFragment;
import ca.evtara.fiberemote.watchlist.WatchlistFragment;

/**
 * Fragment component handling the DI for the Fragments
 */
public interface FragmentComponent {

    /**
     * The admin group opens the list. Every entry has the same shape: one parameter and a void
     * result. A fragment type that neither is nor extends a listed type cannot be passed to inject
     * at all, so a new fragment needs its own entry here.
     */
    void inject(AdminConfigurationFragment adminConfigurationFragment);

    void inject(AdminConfigurationPinDialogFragment adminConfigurationPinDialogFragment);

    void inject(AdminRoutesFragment adminRoutesFragment);

    /**
     * The only overload for a type from the authentication package.
     */
    void inject(LoginDialogFragment loginDialogFragment);

    /**
     * CardFragment2 and CardFragment are separate entries, so each needs its own declaration. A
     * CardFragment2 reference resolves here; if it were held in a variable declared as
     * CardFragment, it would resolve to the next overload instead.
     */
    void inject(CardFragment2 cardFragment2);

    void inject(CardFragment cardFragment);

    /**
     * Recording card types get entries of their own rather than sharing the CardFragment overload.
     * A caller must therefore hold them under their own declared type for this entry to be chosen.
     */
    void inject(RecordingCardFragment recordingCardFragment);

    void inject(RecordingConflictsCardFragment recordingConflictsCardFragment);

    void inject(ShowCardAlertDialogFragment showCardAlertDialogFragment);

    /**
     * OptionsCardFragment sits in the card.options subpackage, apart from the other card types.
     */
    void inject(OptionsCardFragment optionsCardFragment);

    /**
     * These six overloads cover the card.sections package and run through
     * ShowtimesCellsCardSectionFragment.
     */
    void inject(DynamicCellsCardSectionFragment dynamicCellsCardSectionFragment);

    void inject(OnDemandCellsCardSectionFragment onDemandCellsCardSectionFragment);

    void inject(PersonsCellsCardSectionFragment personsCellsCardSectionFragment);

    void inject(ProgramsCellsCardSectionFragment programsCellsCardSectionFragment);

    void inject(RecordingsCellsCardSectionFragment recordingsCellsCardSectionFragment);

    void inject(ShowtimesCellsCardSectionFragment showtimesCellsCardSectionFragment);

    /**
     * This is the consumption.v2 group: ten overloads drawn from that package and its
     * card.sections, info, notification, overlay, playback, redirection and slimcard subpackages.
     */
    void inject(WatchOnDeviceFragment watchOnDeviceFragment);

    void inject(WatchOnSubSectionFragment watchOnSubSectionFragment);

    void inject(WatchPlaybackInfoFragment watchPlaybackInfoFragment);

    void inject(WatchOnDeviceNotificationFragment watchOnDeviceNotificationFragment);

    /**
     * The compact and regular controls types are separate entries. Each caller must pass its own
     * concrete type, not a shared declared supertype, to reach the intended overload.
     */
    void inject(CompactPlaybackControlsFragment compactPlaybackControlsFragment);

    void inject(RegularPlaybackControlsFragment regularPlaybackControlsFragment);

    void inject(WatchOnDevicePlaybackFragment watchOnDevicePlaybackFragment);

    void inject(WatchOnDeviceRedirectionFragment watchOnDeviceRedirectionFragment);

    void inject(SlimCardFragment slimCardFragment);

    void inject(SlimCardPlayableCardFragment slimCardPlayableCardFragment);

    /**
     * DebugFragment and DownloadsFragment are the only entries from their packages.
     */
    void inject(DebugFragment debugFragment);

    void inject(DownloadsFragment downloadsFragment);

    /**
     * These two overloads cover the dynamic.page package.
     */
    void inject(PanelsPageFragment panelsPageFragment);

    void inject(PromotionalPageFragment promotionalPageFragment);

    /**
     * The only overload taking a type from the eas package.
     */
    void inject(EASDisplayFragment easDisplayFragment);

    /**
     * The epg group spans four overloads, two from the epg package and two from epg.dialog.
     */
    void inject(EpgFragment epgFragment);

    void inject(EpgListFragment epgListFragment);

    /**
     * DayPickDialogFragment and DayPickFragment are distinct types with separate entries, even
     * though they share a package.
     */
    void inject(DayPickDialogFragment dayPickDialogFragment);

    void inject(DayPickFragment dayPickFragment);

    /**
     * The help.tab package holds two Settings-named types. Settings overloads are therefore split
     * between these three entries and the settings group further down.
     */
    void inject(HelpDiagnosticFragment helpDiagnosticFragment);

    void inject(SettingsLegalFragment settingsLegalFragment);

    void inject(SettingsSupportFragment settingsSupportFragment);

    /**
     * Each of these types is the single entry from its package.
     */
    void inject(HomeFragment homeFragment);

    /**
     * MetaConfirmationDialogFragment comes from the main package, apart from the other dialog
     * types.
     */
    void inject(MetaConfirmationDialogFragment metaConfirmationDialogFragment);

    void inject(MobileCollapsedMediaPlaybackFragment mobileCollapsedMediaPlaybackFragment);

    void inject(MoviesFragment moviesFragment);

    /**
     * These three overloads cover the mypairings package. The pairing group proper starts further
     * down.
     */
    void inject(MyPairingsActionsFragment myPairingsActionsFragment);

    void inject(MyPairingsStepDeletePairingStepFragment myPairingsStepDeletePairingStepFragment);

    void inject(MyPairingsStepRenameStbFragment myPairingsStepRenameStbFragment);

    /**
     * The only overload from the navigation package.
     */
    void inject(NavigationBarFragment navigationBarFragment);

    /**
     * The osp group has six overloads, including OnScreenPurchaseFlowDialogFragment. The TV
     * component has no counterpart to that flow dialog type.
     */
    void inject(OnScreenPurchaseAddPackageFragment onScreenPurchaseAddPackageFragment);

    void inject(OnScreenPurchaseAddSeasonalProgrammingFragment onScreenPurchaseAddSeasonalProgrammingFragment);

    void inject(OnScreenPurchaseConfirmationFragment onScreenPurchaseConfirmationFragment);

    void inject(OnScreenPurchaseErrorFragment onScreenPurchaseErrorFragment);

    void inject(OnScreenPurchaseFlowDialogFragment onScreenPurchaseFlowDialogFragment);

    void inject(OnScreenPurchaseSeasonalProgrammingInformationFragment onScreenPurchaseSeasonalProgrammingInformationFragment);

    /**
     * PairingFragment comes first, followed by eight overloads from pairing.step ending at
     * StbNamePairingStepFragment.
     */
    void inject(PairingFragment pairingFragment);

    void inject(CodePairingStepFragment codePairingStepFragment);

    void inject(DeviceNamePairingStepFragment deviceNamePairingStepFragment);

    void inject(ErrorDetailPairingStepFragment errorDetailPairingStepFragment);

    void inject(IntroPairingStepFragment introPairingStepFragment);

    void inject(LoadingPairingStepFragment loadingPairingStepFragment);

    void inject(NetworkPairingStepFragment networkPairingStepFragment);

    void inject(ResultPairingStepFragment resultPairingStepFragment);

    void inject(StbNamePairingStepFragment stbNamePairingStepFragment);

    /**
     * Two parental-control overloads live here. ParentalControlResetDialogFragment is in the
     * settings package, so it appears in the settings group instead.
     */
    void inject(ParentalControlAuthenticationDialogFragment parentalControlAuthenticationDialogFragment);

    void inject(ParentalControlPINDialogFragment parentalControlPINDialogFragment);

    /**
     * Each of these types is the single entry from its package.
     */
    void inject(LocationPermissionInfoFragment locationPermissionInfoFragment);

    void inject(RecordingsFragment recordingsFragment);

    /**
     * These three overloads cover the remote package and its fragments subpackage.
     */
    void inject(SimpleRemoteFragment simpleRemoteFragment);

    void inject(SimpleRemoteKeypadFragment simpleRemoteKeypadFragment);

    void inject(SimpleRemoteNavigationFragment simpleRemoteNavigationFragment);

    /**
     * SearchFragment and SeriesFragment are each the only entry from their package.
     */
    void inject(SearchFragment searchFragment);

    void inject(SeriesFragment seriesFragment);

    /**
     * The settings group holds thirteen overloads and runs through SettingsVideoQualityFragment.
     */
    void inject(MobileSettingsFragment mobileSettingsFragment);

    void inject(ParentalControlResetDialogFragment parentalControlResetDialogFragment);

    void inject(SettingMobileTvFragment settingMobileTvFragment);

    void inject(SettingsAccountFragment settingsAccountFragment);

    void inject(SettingsFavoritesFragment settingsFavoritesFragment);

    void inject(SettingsHistoryFragment settingsHistoryFragment);

    void inject(SettingsPairingFragment settingsPairingFragment);

    void inject(SettingsParentalControlFragment settingsParentalControlFragment);

    void inject(SettingsPersonalizedRecommendationsFragment settingsPersonalizedRecommendationsFragment);

    void inject(SettingsReceiverFragment settingsReceiverFragment);

    void inject(SettingsRegisteredDeviceFragment settingsRegisteredDeviceFragment);

    void inject(SettingsRemindersFragment settingsRemindersFragment);

    void inject(SettingsVideoQualityFragment settingsVideoQualityFragment);

    /**
     * WatchlistFragment is the last overload, matching the last import.
     */
    void inject(WatchlistFragment watchlistFragment);

    /**
     * The Builder declares only build(), with no setter methods. Any input the built component
     * needs therefore cannot be passed through this interface.
     */
    interface Builder {
        /**
         * Returns the component that callers use for the inject overloads above. A built instance
         * must exist before any of them can be called.
         */
        FragmentComponent build();
    }
}
