package ca.evtara.fiberemote.injection.component;
import ca.evtara.fiberemote.download.DownloadForegroundService;
import ca.evtara.fiberemote.download.DownloadForegroundService_MembersInjector;
import ca.evtara.fiberemote.download.exoplayer.ExoPlayerDownloadService;
import ca.evtara.fiberemote.download.exoplayer.ExoPlayerDownloadService_MembersInjector;
import ca.evtara.fiberemote.epg.EpgController;
import ca.evtara.fiberemote.notification.local.RescheduleLocalNotificationWorker;
import ca.evtara.fiberemote.notification.local.RescheduleLocalNotificationWorker_MembersInjector;
import ca.evtara.fiberemote.pairing.CompanionStbControlService;
import ca.evtara.fiberemote.pairing.CompanionStbControlService_MembersInjector;
import ca.evtara.fiberemote.tv.MainTvFragment;
import ca.evtara.fiberemote.tv.TvMetaConfirmationDialogFragment;
import ca.evtara.fiberemote.tv.card.CardTvFragment;
import ca.evtara.fiberemote.tv.card.options.OptionsCardTvFragment;
import ca.evtara.fiberemote.tv.card.revamp.CardTvFragment2;
import ca.evtara.fiberemote.tv.debug.DebugTvFragment;
import ca.evtara.fiberemote.tv.debug.DebugTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.deeplink.TvDeepLinkNoInternetFragment;
import ca.evtara.fiberemote.tv.dynamic.DynamicContentRootTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.eas.EASDisplayTvFragment;
import ca.evtara.fiberemote.tv.favorite.FavoriteTvGridFragment;
import ca.evtara.fiberemote.tv.favorite.FavoriteTvGridFragment_MembersInjector;
import ca.evtara.fiberemote.tv.guide.EpgTvFragment;
import ca.evtara.fiberemote.tv.guide.EpgTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.guide.EpgTvListFragment;
import ca.evtara.fiberemote.tv.home.HomeTvFragment;
import ca.evtara.fiberemote.tv.home.HomeTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.login.LoginTvMenuFragment;
import ca.evtara.fiberemote.tv.login.LoginTvMenuFragment_MembersInjector;
import ca.evtara.fiberemote.tv.movies.MoviesTvFragment;
import ca.evtara.fiberemote.tv.notifications.SystemNotificationListenerService;
import ca.evtara.fiberemote.tv.notifications.SystemNotificationListenerService_MembersInjector;
import ca.evtara.fiberemote.tv.offline.OfflineTvFragment;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseAddPackageTvFragment;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseAddSeasonalProgrammingTvFragment;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseConfirmationTvFragment;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseErrorTvFragment;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseSeasonalProgrammingInformationTVFragment;
import ca.evtara.fiberemote.tv.page.PanelsPageTvFragment;
import ca.evtara.fiberemote.tv.platformapps.LeanbackAppsTvFragment;
import ca.evtara.fiberemote.tv.platformapps.LeanbackAppsTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.playback.PlaybackTvVideoFragment;
import ca.evtara.fiberemote.tv.playback.overlay.TvOverlayDecoratorFragment;
import ca.evtara.fiberemote.tv.recordings.RecordingSettingsTvFragment;
import ca.evtara.fiberemote.tv.recordings.RecordingsPageTvFragment;
import ca.evtara.fiberemote.tv.recordings.RecordingsTvFragment;
import ca.evtara.fiberemote.tv.search.SearchTvFragment;
import ca.evtara.fiberemote.tv.series.SeriesTvFragment;
import ca.evtara.fiberemote.tv.settings.SettingsTvFragment;
import ca.evtara.fiberemote.tv.settings.SubSettingsTvFragment;
import ca.evtara.fiberemote.tv.watchlist.WatchlistTvFragment;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideExternalPlayerFactoryFactory;
import ca.evtara.fiberemote.tv.ConfirmationFragment;
import ca.evtara.fiberemote.tv.MainTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.TvMetaConfirmationDialogFragment_MembersInjector;
import ca.evtara.fiberemote.tv.card.CardTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.card.options.OptionsCardTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.card.revamp.CardTvFragment2_MembersInjector;
import ca.evtara.fiberemote.tv.deeplink.TvDeepLinkNoInternetFragment_MembersInjector;
import ca.evtara.fiberemote.tv.eas.EASDisplayTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.guide.EpgTvListFragment_MembersInjector;
import ca.evtara.fiberemote.tv.login.LoginTvFragment;
import ca.evtara.fiberemote.tv.movies.MoviesTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.offline.OfflineTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseAddPackageTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseAddSeasonalProgrammingTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseConfirmationTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseErrorTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseSeasonalProgrammingInformationTVFragment_MembersInjector;
import ca.evtara.fiberemote.tv.page.PanelsPageTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.playback.PlaybackTvVideoFragment_MembersInjector;
import ca.evtara.fiberemote.tv.playback.PlaybackTvVideoNotificationFragment;
import ca.evtara.fiberemote.tv.playback.overlay.TvOverlayDecoratorFragment_MembersInjector;
import ca.evtara.fiberemote.tv.recordings.RecordingSettingsTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.recordings.RecordingsPageTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.recordings.RecordingsTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.screensaver.ScreensaverTvFragment;
import ca.evtara.fiberemote.tv.search.SearchTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.series.SeriesTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.settings.SettingsTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.settings.SubSettingsTvFragment_MembersInjector;
import ca.evtara.fiberemote.tv.watchlist.WatchlistTvFragment_MembersInjector;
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
import ca.evtara.fiberemote.mypairings.MyPairingsController;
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
import ca.evtara.fiberemote.admin.AdminConfigurationFragment;
import ca.evtara.fiberemote.admin.AdminConfigurationFragment_MembersInjector;
import ca.evtara.fiberemote.admin.AdminConfigurationPinDialogFragment;
import ca.evtara.fiberemote.admin.AdminConfigurationPinDialogFragment_MembersInjector;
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
import ca.evtara.fiberemote.osp.OnScreenPurchaseAddPackageFragment;
import ca.evtara.fiberemote.osp.OnScreenPurchaseAddSeasonalProgrammingFragment;
import ca.evtara.fiberemote.osp.OnScreenPurchaseConfirmationFragment;
import ca.evtara.fiberemote.osp.OnScreenPurchaseErrorFragment;
import ca.evtara.fiberemote.osp.OnScreenPurchaseFlowDialogFragment;
import ca.evtara.fiberemote.osp.OnScreenPurchaseSeasonalProgrammingInformationFragment;
import ca.evtara.fiberemote.pairing.step.StbNamePairingStepFragment;
import ca.evtara.fiberemote.remote.SimpleRemoteFragment;
import ca.evtara.fiberemote.remote.SimpleRemoteController;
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
import ca.evtara.fiberemote.AndroidPlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.MetaUserInterfaceServiceProxy;
import ca.evtara.fiberemote.NavigationServiceProxy;
import ca.evtara.fiberemote.app.cache.VolatileCacheService;
import ca.evtara.fiberemote.app.pairing.AndroidPairingService;
import ca.evtara.fiberemote.configuration.CompanionSdkConfigurator;
import ca.evtara.fiberemote.consumption.v2.playback.MediaSessionControlsManager;
import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.PlatformSpecificServiceFactory;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.admin.AdminPanelService;
import ca.evtara.fiberemote.core.analytics.AnalyticsLoggingService;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.authentication.AuthenticationPromptManager;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.LauncherSafeModeService;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.mobile.MobileCardDecoratorFactory;
import ca.evtara.fiberemote.core.card.tv.TvCardDecoratorFactory;
import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingRepository;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloaderOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.queue.BackgroundDownloadRequirements;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.EpgIntegrationTestService;
import ca.evtara.fiberemote.core.epg.EpgScheduleItemViewInfoProvider;
import ca.evtara.fiberemote.core.epg.EpgService;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.decorator.EpgControllerDetailDecorator;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.filters.ChannelFiltersService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.fonse.CoreInitializedEnvironment;
import ca.evtara.fiberemote.core.fonse.ws.connector.FonseNSIConnector;
import ca.evtara.fiberemote.core.initialization.ApplicationInitializationService;
import ca.evtara.fiberemote.core.killswitch.BootstrapAlertInfo;
import ca.evtara.fiberemote.core.killswitch.KillSwitchService;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.PictureInPictureOnboarding;
import ca.evtara.fiberemote.core.navigation.NavigationMenu;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.netflix.NetflixAnalyticsService;
import ca.evtara.fiberemote.core.netflix.NetflixBackendConnector;
import ca.evtara.fiberemote.core.netflix.NetflixNinjaConnector;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationService;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationStore;
import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHLocalNotificationScheduler;
import ca.evtara.fiberemote.core.pairing.connector.PairingV4Connector;
import ca.evtara.fiberemote.core.pairing.validator.PairingCodeInputValidator;
import ca.evtara.fiberemote.core.pairing.validator.PairingNameInputValidator;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.platformapps.MostRecentlyUsedItemsProvider;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.playback.service.AutoDismissPlayerService;
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionService;
import ca.evtara.fiberemote.core.playback.shortcuts.PlaybackShortcutService;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;
import ca.evtara.fiberemote.core.ppv.PpvService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.section.SectionService;
import ca.evtara.fiberemote.core.settings.mobile.repository.MobileSettingsRepository;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutUseCase;
import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;
import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.core.stb.WatchOnService;
import ca.evtara.fiberemote.core.stb.WatchableDeviceService;
import ca.evtara.fiberemote.core.time.ServerTimeMonitor;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.trending.TrendingService;
import ca.evtara.fiberemote.core.ui.dynamic.page.PageService;
import ca.evtara.fiberemote.core.universal.UhdAvailabilityService;
import ca.evtara.fiberemote.core.validator.PatternMatcher;
import ca.evtara.fiberemote.core.vod.entity.VodPlatformProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.core.voicesearch.VoiceSearchService;
import ca.evtara.fiberemote.injection.module.ApplicationModule;
import ca.evtara.fiberemote.internal.HeaderController;
import ca.evtara.fiberemote.internal.settings.DateSettingsProvider;
import ca.evtara.fiberemote.managers.AndroidApplicationPreferencesManager;
import ca.evtara.fiberemote.mediaplayer.MediaPlayerPresenter;
import ca.evtara.fiberemote.notification.movetoscratch.AndroidNotificationPresenter;
import ca.evtara.fiberemote.pairing.PairingController;
import ca.evtara.fiberemote.search.SearchResultHandler;
import ca.evtara.fiberemote.ticore.TitePlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsLogger;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.playback.widevine.WidevineSecurityLevelSelector;
import ca.evtara.fiberemote.ticore.util.CryptoFactory;
import ca.evtara.fiberemote.tv.NotificationItemDecorator;
import ca.evtara.fiberemote.tv.channels.ChannelAssetSizes;
import ca.evtara.fiberemote.tv.channels.ChannelRowProvider;
import ca.evtara.fiberemote.tv.channels.ChannelsSyncScheduler;
import ca.evtara.fiberemote.tv.channels.fetchers.FeaturedProgramFetcher;
import ca.evtara.fiberemote.tv.channels.fetchers.TrendingProgramFetcher;
import ca.evtara.fiberemote.tv.deeplink.handlers.AndroidTvDeepLinksHandler;
import ca.evtara.fiberemote.tv.deeplink.handlers.EpgDeepLinkHandler;
import ca.evtara.fiberemote.tv.deeplink.handlers.LiveDeepLinkHandler;
import ca.evtara.fiberemote.tv.deeplink.handlers.MainIntentDeepLinkHandler;
import ca.evtara.fiberemote.tv.deeplink.handlers.RouteDeepLinkHandler;
import ca.evtara.fiberemote.tv.deeplink.handlers.SearchResultSelectedHandler;
import ca.evtara.fiberemote.tv.deeplink.handlers.TvDeepLinkHandler;
import ca.evtara.fiberemote.tv.notifications.SystemNotificationDecorator;
import ca.evtara.fiberemote.tv.notifications.TvNotificationServiceImpl;
import ca.evtara.fiberemote.tv.view.searchorbs.SearchButtonController;
import com.evtara.cts.iptv.companion.sdk.CompanionSDK;
import com.evtara.cts.iptv.companion.sdk.network.ConnectivityMonitor;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.squareup.otto.Bus;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import java.util.Comparator;
import java.util.List;
import ca.evtara.fiberemote.authentication.AuthenticationControllerImpl;
import ca.evtara.fiberemote.core.autotune.AutotuneConfigurationRepository;
import ca.evtara.fiberemote.core.configuration.FonsePanelPinSettings;
import ca.evtara.fiberemote.core.debug.DebugController;
import ca.evtara.fiberemote.core.deeplink.DeepLinkNoInternetController;
import ca.evtara.fiberemote.core.diagnostic.DiagnosticController;
import ca.evtara.fiberemote.core.downloadandgo.ui.DownloadsController;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.eas.EASMonitoringManager;
import ca.evtara.fiberemote.core.epg.EpgOnBoardingController;
import ca.evtara.fiberemote.core.epg.ListEpgController;
import ca.evtara.fiberemote.core.favorite.FavoriteSettingsController;
import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.core.help.HelpController;
import ca.evtara.fiberemote.core.help.LegalController;
import ca.evtara.fiberemote.core.home.HomeController;
import ca.evtara.fiberemote.core.inactivity.InactivityService;
import ca.evtara.fiberemote.core.media.player.decorator.MobileCollapsedMediaPlayerDecorator;
import ca.evtara.fiberemote.core.pairing.NetworkPairingStepController;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsController;
import ca.evtara.fiberemote.core.platformapps.AppUpdateInstallationProvider;
import ca.evtara.fiberemote.core.platformapps.PlatformAppsController;
import ca.evtara.fiberemote.core.playback.service.PlayableService;
import ca.evtara.fiberemote.core.pvr.RecordingsController;
import ca.evtara.fiberemote.core.screensaver.ScreensaverManager;
import ca.evtara.fiberemote.core.search.SearchController;
import ca.evtara.fiberemote.core.settings.AccountSettingsController;
import ca.evtara.fiberemote.core.settings.HistorySettingsController;
import ca.evtara.fiberemote.core.settings.MobileTvSettingsController;
import ca.evtara.fiberemote.core.settings.PersonalizedRecommendationsSettingsController;
import ca.evtara.fiberemote.core.settings.RegisteredDevicesController;
import ca.evtara.fiberemote.core.settings.impl.ReceiversSettingsController;
import ca.evtara.fiberemote.core.settings.mobile.controller.MobileSettingsController;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvRootSettingsController;
import ca.evtara.fiberemote.core.stbcontrol.TunedChannelController;
import ca.evtara.fiberemote.core.tv.launchscreen.TvUnlimitedInternetLaunchScreenController;
import ca.evtara.fiberemote.core.ui.dynamic.MoviesController;
import ca.evtara.fiberemote.core.ui.dynamic.SeriesController;
import ca.evtara.fiberemote.core.watchlist.WatchlistController;
import ca.evtara.fiberemote.core.watchon.device.mobile.MobileExpandedMediaPlaybackDecorator;
import ca.evtara.fiberemote.core.watchon.device.tv.TvMediaPlaybackDecorator;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideAppUpdateInstallationProviderFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideAutotuneConfigurationRepositoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideDateFormatterAccessibleFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideEasMonitoringManagerFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideFonsePanelPinSettingsFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideHeaderButtonFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideInactivityServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideIsSafeForWorkEnabledFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideMobileExpandedMediaPlaybackDecoratorFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvidePlayableServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideScreensaverManagerFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideSoftwareInputServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideTvMediaPlaybackDecoratorFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideWallClockLabelFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvidesMobileCollapsedMediaPlayerDecoratorFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideAccountSettingsControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideDebugControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideDeepLinkNoInternetControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideDiagnosticControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideDownloadsControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideEpgOnBoardingControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideFavoriteSettingsControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideHelpControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideHistorySettingsControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideHomeControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideLegalControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideListEpgControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideMobileSettingsControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideMobileTvSettingsControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideMoviesControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideNetworkPairingStepControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideParentalControlSettingsControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvidePersonalizedRecommendationsSettingsControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvidePlatformAppsControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideReceiversSettingsControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideRecordingsControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideRegisteredDevicesControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideSearchControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideSeriesControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideTunedChannelControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideTvRootSettingsControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideTvUnlimitedInternetLaunchScreenControllerFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideWatchlistControllerFactory;
import ca.evtara.fiberemote.killswitch.BootstrapInfoControllerImpl;
import ca.evtara.fiberemote.softwareinput.AndroidSoftwareInputService;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.app.cache.VolatileCacheService_Factory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_PlaybackOngoingActionServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideAnalyticsServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideAndroidApplicationPreferencesManagerFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideAndroidNotificationPresenterFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideAndroidPlatformSpecificImplementationsFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideApplicationPreferencesFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideApplicationServiceFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideBoostrapAlertInfoFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideChannelAssetSizesFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideChannelRowProviderFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideCompanionSDKFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideCompanionSdkConfiguratorFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideCoreInitializedEnvironmentFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideDateSettingsProviderFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideEventBusFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideFeaturedProgramFetcherFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideFonseNSIConnectorFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideHasConnectivityFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideIsAndroidLauncherTvChannelEnabledFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideMediaPlayerPresenterFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideMobileApplicationStateFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideNetflixAnalyticsServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideNetflixBackendConnectorFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideNetflixNinjaConnectorFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvidePairingCodeInputValidatorFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvidePairingNameInputValidatorFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvidePairingV4ConnectorFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvidePatternMatcherFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvidePlatformSpecificImplementationsFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvidePlatformSpecificServiceFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvidePlaybackShortcutServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideTitePlatformSpecificImplementationsFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideTrendingProgramFetcherFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideTvDeepLinkHandlersFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideVideoDownloaderOperationFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_PlatformMostRecentlyUsedAppsProviderFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideAccessibilityServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideAdminPanelServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideAnalyticsLoggingServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideApplicationInitializationServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideArtworkServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideAuthenticationPromptManagerFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideAuthenticationServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideCardServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideContinueEnjoyingRepositoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideControllerFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideCrashlyticsAdapterFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideDateFormatterFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideDateProviderFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideDispatchQueueFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideDownloadAssetObservableFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideEpgControllerDetailDecoratorFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideEpgScheduleItemViewInfoProviderFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideEpgServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideFavoriteServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideFilteredEpgChannelServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideKillSwitchServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideLauncherSafeModeServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideLocalNotificationServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideLocaleServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideMediaPlayerFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideMediaPlayerOverlayInteractionHelperFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideMetaUserInterfaceServiceProxyFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideMobileCardDecoratorFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideMobileSettingsRepositoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideNavigationServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideNavigationServiceProxyFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideNetworkStateServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideOperationQueueFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvidePageServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideParentalControlServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvidePlaybackAvailabilityServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideProgramDetailServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvidePvrServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideSectionServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideServerTimeMonitorFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideSessionConfigurationFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideSessionConfigurationStateDataFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideToasterFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideTrendingServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideViewModelControllerFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideVodPlatformProviderFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideVodProvidersServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideVoiceSearchServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideWatchOnServiceFactory;
import ca.evtara.fiberemote.injection.module.PlatformSpecificImplementationsFactoryModule_ProvideBackgroundDownloadRequirementsFactory;
import ca.evtara.fiberemote.injection.module.PlatformSpecificImplementationsFactoryModule_ProvideCryptoFactoryFactory;
import ca.evtara.fiberemote.injection.module.PlatformSpecificImplementationsFactoryModule_ProvideWidevineSecurityLevelSelectorFactory;
import ca.evtara.fiberemote.injection.module.PlatformSpecificServiceFactoryModule_ProvideMobileApplicationStateServiceFactory;
import ca.evtara.fiberemote.internal.HeaderController_Factory;
import ca.evtara.fiberemote.search.SearchResultHandler_Factory;
import ca.evtara.fiberemote.tv.channels.ChannelsSyncScheduler_Factory;
import ca.evtara.fiberemote.tv.deeplink.handlers.AndroidTvDeepLinksHandler_Factory;
import ca.evtara.fiberemote.tv.deeplink.handlers.EpgDeepLinkHandler_Factory;
import ca.evtara.fiberemote.tv.deeplink.handlers.LiveDeepLinkHandler_Factory;
import ca.evtara.fiberemote.tv.deeplink.handlers.MainIntentDeepLinkHandler_Factory;
import ca.evtara.fiberemote.tv.deeplink.handlers.RouteDeepLinkHandler_Factory;
import ca.evtara.fiberemote.tv.deeplink.handlers.SearchResultSelectedHandler_Factory;
import ca.evtara.fiberemote.tv.notifications.TvNotificationServiceImpl_Factory;
import dagger.internal.DoubleCheck;
import ca.evtara.fiberemote.ButtonReceiver;
import ca.evtara.fiberemote.ButtonReceiver_MembersInjector;
import ca.evtara.fiberemote.analytics.AnalyticsBroadcastReceiver;
import ca.evtara.fiberemote.core.media.output.impl.PlayableProgressFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_AutoDismissPlayerServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_PlayableProgressFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideConnectivityMonitorFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideMediaSessionControlsManagerFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideAnalyticsLoggerFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideChannelFiltersServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideEpgIntegrationTestServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideKeyboardShortcutUseCaseFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideLocalNotificationStoreFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideMetaDialogFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideMetaUserInterfaceServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideNavigationMenuFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideNotificationItemDecoratorFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvidePictureInPictureOnboardingFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvidePpvServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideStbServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideSystemNotificationServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideTimerFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideTvCardDecoratorFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideUhdAvailabilityServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationServiceFactoryModule_ProvideWatchableDeviceServiceFactory;
import ca.evtara.fiberemote.injection.module.ControllerFactoryModule_ProvideSearchOrbsControllerFactory;
import ca.evtara.fiberemote.injection.module.ExternalPlayerFactory;
import ca.evtara.fiberemote.injection.module.PlatformSpecificImplementationsFactoryModule_ProvideLocalNotificationSchedulerFactory;
import ca.evtara.fiberemote.injection.module.PlatformSpecificImplementationsFactoryModule_ProvideLocaleDependentStringComparatorFactory;
import ca.evtara.fiberemote.injection.module.PlatformSpecificServiceFactoryModule_ProvidePairingServiceFactory;
import ca.evtara.fiberemote.netflix.NetflixDETResponseReceiver;
import ca.evtara.fiberemote.netflix.NetflixDETTokenReceiver;
import ca.evtara.fiberemote.netflix.NetflixPADIRequestReceiver;
import ca.evtara.fiberemote.pairing.PairingController_Factory;
import ca.evtara.fiberemote.retailDemo.RetailDemoDream;
import ca.evtara.fiberemote.search.SearchContentProvider;
import ca.evtara.fiberemote.tv.channels.defaultchannel.DefaultChannelWorker;
import ca.evtara.fiberemote.tv.channels.watchnextchannel.WatchNextChannelWorker;
import ca.evtara.fiberemote.tv.dynamic.item.views.NetflixContentItemCardView;
import ca.evtara.fiberemote.tv.notifications.TvNotificationService;
import ca.evtara.fiberemote.tv.remote.RemoteBatteryLevelBroadcastReceiver;
import ca.evtara.fiberemote.FibeRemoteApplication;
import ca.evtara.fiberemote.TvDeepLinkActivity;
import ca.evtara.fiberemote.analytics.AnalyticsBroadcastReceiver_MembersInjector;
import ca.evtara.fiberemote.dynamic.dialog.TargetedCustomerMessageActivity;
import ca.evtara.fiberemote.netflix.NetflixDETResponseReceiver_MembersInjector;
import ca.evtara.fiberemote.netflix.NetflixDETTokenReceiver_MembersInjector;
import ca.evtara.fiberemote.netflix.NetflixPADIRequestReceiver_MembersInjector;
import ca.evtara.fiberemote.retailDemo.RetailDemoDream_MembersInjector;
import ca.evtara.fiberemote.search.SearchContentProvider_MembersInjector;
import ca.evtara.fiberemote.tv.AdminPanelActivity;
import ca.evtara.fiberemote.tv.BaseTvActivity_MembersInjector;
import ca.evtara.fiberemote.tv.DescriptiveAlertActivity;
import ca.evtara.fiberemote.tv.MainTvActivity;
import ca.evtara.fiberemote.tv.UnlimitedInternetLaunchScreenTvActivity;
import ca.evtara.fiberemote.tv.card.CardTvActivity;
import ca.evtara.fiberemote.tv.card.CardTvActivity_MembersInjector;
import ca.evtara.fiberemote.tv.card.revamp.CardTvActivity2;
import ca.evtara.fiberemote.tv.channels.BaseChannelWorker_MembersInjector;
import ca.evtara.fiberemote.tv.channels.defaultchannel.DefaultChannelWorker_MembersInjector;
import ca.evtara.fiberemote.tv.channels.watchnextchannel.WatchNextChannelWorker_MembersInjector;
import ca.evtara.fiberemote.tv.deeplink.TvDeepLinkNoInternetActivity;
import ca.evtara.fiberemote.tv.dynamic.item.views.NetflixContentItemCardView_MembersInjector;
import ca.evtara.fiberemote.tv.eas.EASDisplayTvActivity;
import ca.evtara.fiberemote.tv.favorite.FavoriteTvActivity;
import ca.evtara.fiberemote.tv.killswitch.KillSwitchTvActivity;
import ca.evtara.fiberemote.tv.login.LoginTvActivity;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseFlowTvActivity;
import ca.evtara.fiberemote.tv.page.PanelsPageTvActivity;
import ca.evtara.fiberemote.tv.playback.PlaybackTvActivity;
import ca.evtara.fiberemote.tv.recordings.RecordingsPageTvActivity;
import ca.evtara.fiberemote.tv.remote.RemoteBatteryLevelBroadcastReceiver_MembersInjector;
import ca.evtara.fiberemote.tv.screensaver.ScreensaverTvActivity;
import ca.evtara.fiberemote.tv.search.SearchTvActivity;
import ca.evtara.fiberemote.tv.card.revamp.CardTvActivity2_MembersInjector;
import ca.evtara.fiberemote.tv.eas.EASDisplayTvActivity_MembersInjector;
import ca.evtara.fiberemote.tv.killswitch.KillSwitchTvActivity_MembersInjector;
import ca.evtara.fiberemote.tv.login.LoginTvActivity_MembersInjector;
import ca.evtara.fiberemote.tv.MainTvActivity_MembersInjector;
import ca.evtara.fiberemote.tv.playback.PlaybackTvActivity_MembersInjector;
import ca.evtara.fiberemote.TvDeepLinkActivity_MembersInjector;
import ca.evtara.fiberemote.tv.UnlimitedInternetLaunchScreenTvActivity_MembersInjector;
import ca.evtara.fiberemote.admin.AdminConfigurationActivity;
import ca.evtara.fiberemote.admin.AdminLogsActivity;
import ca.evtara.fiberemote.admin.AdminLogsActivity_MembersInjector;
import ca.evtara.fiberemote.boot.BootstrapActivity;
import ca.evtara.fiberemote.boot.BootstrapActivity_MembersInjector;
import ca.evtara.fiberemote.consumption.v2.WatchOnDeviceActivity;
import ca.evtara.fiberemote.debug.DebugActivity;
import ca.evtara.fiberemote.dynamic.PageActivity;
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
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseFlowTvActivity_MembersInjector;
import ca.evtara.fiberemote.tv.screensaver.ScreensaverTvActivity_MembersInjector;
import ca.evtara.fiberemote.watchlist.WatchlistActivity;
import ca.evtara.fiberemote.eas.EASDisplayActivity_MembersInjector;
import ca.evtara.fiberemote.killswitch.KillSwitchActivity_MembersInjector;
import ca.evtara.fiberemote.main.BaseFibeWithHeaderActivity_MembersInjector;
import ca.evtara.fiberemote.main.MobileSettingsActivity_MembersInjector;
import ca.evtara.fiberemote.consumption.v2.WatchOnDeviceActivity_MembersInjector;
import ca.evtara.fiberemote.dynamic.PageActivity_MembersInjector;
import ca.evtara.fiberemote.permission.PermissionInfoActivity_MembersInjector;

/**
 * Entry point for the application graph. Callers obtain a Builder here and build the top-level
 * component from it.
 */
public final class DaggerApplicationComponent {
    /**
     * Every call returns a separate Builder, so two calls can produce two independent component
     * graphs.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * This fragment-level component keeps references to both the application component and the
     * activity component it was created under. It therefore lives no longer than it is useful to
     * those parents.
     */
    private static final class FragmentTvComponentImpl implements FragmentTvComponent {
        private final FragmentTvComponentImpl fragmentTvComponentImpl = this;
    /**
     * Every value injected below is read through this reference. It must be set before any inject
     * method runs, or the first provider lookup fails.
     */
    private final ApplicationComponentImpl applicationComponentImpl;

        private final ActivityTvComponentImpl activityTvComponentImpl;

        /**
         * The constructor is private, so only code in this file can create the component, and
         * always with both parents supplied.
         */
        private FragmentTvComponentImpl(ApplicationComponentImpl applicationComponentImpl, ActivityTvComponentImpl activityTvComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityTvComponentImpl = activityTvComponentImpl;
        }

        /**
         * Each inject overload is chosen by the compile-time type of the argument. A fragment held
         * in a variable of a base type will not reach the subclass overload, and its subclass
         * fields stay unset.
         */
        @Override
        public void inject(DebugTvFragment fragment) {
            injectDebugTvFragment(fragment);
        }

        @Override
        public void inject(EpgTvFragment fragment) {
            injectEpgTvFragment(fragment);
        }

        @Override
        public void inject(FavoriteTvGridFragment fragment) {
            injectFavoriteTvGridFragment(fragment);
        }

        @Override
        public void inject(HomeTvFragment fragment) {
            injectHomeTvFragment(fragment);
        }

        @Override
        public void inject(LeanbackAppsTvFragment fragment) {
            injectLeanbackAppsTvFragment(fragment);
        }

        @Override
        public void inject(LoginTvMenuFragment fragment) {
            injectLoginTvMenuFragment(fragment);
        }

        @Override
        public void inject(MainTvFragment fragment) {
            injectMainTvFragment(fragment);
        }

        @Override
        public void inject(OfflineTvFragment fragment) {
            injectOfflineTvFragment(fragment);
        }

        @Override
        public void inject(SeriesTvFragment fragment) {
            injectSeriesTvFragment(fragment);
        }

        @Override
        public void inject(MoviesTvFragment fragment) {
            injectMoviesTvFragment(fragment);
        }

        @Override
        public void inject(PanelsPageTvFragment fragment) {
            injectPanelsPageTvFragment(fragment);
        }

        @Override
        public void inject(PlaybackTvVideoFragment fragment) {
            injectPlaybackTvVideoFragment(fragment);
        }

        @Override
        public void inject(RecordingSettingsTvFragment fragment) {
            injectRecordingSettingsTvFragment(fragment);
        }

        @Override
        public void inject(RecordingsPageTvFragment fragment) {
            injectRecordingsPageTvFragment(fragment);
        }

        @Override
        public void inject(RecordingsTvFragment fragment) {
            injectRecordingsTvFragment(fragment);
        }

        @Override
        public void inject(SearchTvFragment fragment) {
            injectSearchTvFragment(fragment);
        }

        @Override
        public void inject(SettingsTvFragment fragment) {
            injectSettingsTvFragment(fragment);
        }

        @Override
        public void inject(SubSettingsTvFragment fragment) {
            injectSubSettingsTvFragment(fragment);
        }

        @Override
        public void inject(TvDeepLinkNoInternetFragment fragment) {
            injectTvDeepLinkNoInternetFragment(fragment);
        }

        @Override
        public void inject(TvMetaConfirmationDialogFragment fragment) {
            injectTvMetaConfirmationDialogFragment(fragment);
        }

        @Override
        public void inject(CardTvFragment fragment) {
            injectCardTvFragment(fragment);
        }

        @Override
        public void inject(CardTvFragment2 fragment) {
            injectCardTvFragment2(fragment);
        }

        @Override
        public void inject(OptionsCardTvFragment fragment) {
            injectOptionsCardTvFragment(fragment);
        }

        @Override
        public void inject(WatchlistTvFragment fragment) {
            injectWatchlistTvFragment(fragment);
        }

        @Override
        public void inject(TvOverlayDecoratorFragment fragment) {
            injectTvOverlayDecoratorFragment(fragment);
        }

        @Override
        public void inject(EpgTvListFragment fragment) {
            injectEpgTvListFragment(fragment);
        }

        @Override
        public void inject(OnScreenPurchaseAddPackageTvFragment fragment) {
            injectOnScreenPurchaseAddPackageTvFragment(fragment);
        }

        @Override
        public void inject(OnScreenPurchaseConfirmationTvFragment fragment) {
            injectOnScreenPurchaseConfirmationTvFragment(fragment);
        }

        @Override
        public void inject(OnScreenPurchaseAddSeasonalProgrammingTvFragment fragment) {
            injectOnScreenPurchaseAddSeasonalProgrammingTvFragment(fragment);
        }

        @Override
        public void inject(OnScreenPurchaseSeasonalProgrammingInformationTVFragment fragment) {
            injectOnScreenPurchaseSeasonalProgrammingInformationTVFragment(fragment);
        }

        @Override
        public void inject(OnScreenPurchaseErrorTvFragment fragment) {
            injectOnScreenPurchaseErrorTvFragment(fragment);
        }

        @Override
        public void inject(EASDisplayTvFragment fragment) {
            injectEASDisplayTvFragment(fragment);
        }

        /**
         * A new EpgController is built on every call, so each EpgTvFragment gets its own
         * controller. Nothing here caches it. Its fourteen dependencies are read from the
         * application component's providers at that moment.
         */
        private EpgController epgController() {
            return new EpgController(
                    applicationComponentImpl.provideEpgServiceProvider.get(),
                    applicationComponentImpl.provideEpgScheduleItemViewInfoProviderFactoryProvider.get(),
                    applicationComponentImpl.volatileCacheServiceProvider.get(),
                    applicationComponentImpl.provideDateProvider.get(),
                    applicationComponentImpl.providePvrServiceProvider.get(),
                    applicationComponentImpl.provideWatchOnServiceProvider.get(),
                    applicationComponentImpl.provideArtworkServiceProvider.get(),
                    applicationComponentImpl.provideCardServiceProvider.get(),
                    applicationComponentImpl.provideFavoriteServiceProvider.get(),
                    applicationComponentImpl.provideOperationQueueProvider.get(),
                    applicationComponentImpl.providePlaybackAvailabilityServiceProvider.get(),
                    applicationComponentImpl.provideApplicationPreferencesProvider.get(),
                    applicationComponentImpl.provideEpgControllerDetailDecoratorFactoryProvider.get(),
                    applicationComponentImpl.provideSessionConfigurationProvider.get());
        }

        /**
         * The DynamicContentRootTvFragment members are set before the DebugTvFragment ones. Dagger
         * fills base-class fields before subclass fields, so the same three base injections appear
         * again for HomeTvFragment and LeanbackAppsTvFragment.
         */
        private DebugTvFragment injectDebugTvFragment(DebugTvFragment instance) {
            // Each get() asks the application component's provider again. Whether the same object
            // comes back is decided by that provider's binding, not by this method.
            DynamicContentRootTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideControllerFactoryProvider.get());
            DynamicContentRootTvFragment_MembersInjector.injectOperationQueue(instance, applicationComponentImpl.provideOperationQueueProvider.get());
            DynamicContentRootTvFragment_MembersInjector.injectTimerFactory(instance, applicationComponentImpl.provideTimerFactoryProvider.get());
            DebugTvFragment_MembersInjector.injectDebugController(instance, applicationComponentImpl.debugController());
            return instance;
        }

        /**
         * EpgTvFragment gets no DynamicContentRootTvFragment members here, only its own nineteen,
         * so adding a base class to it means adding those injections too.
         */
        private EpgTvFragment injectEpgTvFragment(EpgTvFragment instance) {
            // This goes through epgController() rather than a provider, so injecting the same
            // fragment twice replaces its controller with a fresh one.
            EpgTvFragment_MembersInjector.injectEpgController(instance, epgController());
            EpgTvFragment_MembersInjector.injectEpgService(instance, applicationComponentImpl.provideEpgServiceProvider.get());
            EpgTvFragment_MembersInjector.injectUhdAvailabilityService(instance, applicationComponentImpl.provideUhdAvailabilityServiceProvider.get());
            EpgTvFragment_MembersInjector.injectEpgIntegrationTestService(instance, applicationComponentImpl.provideEpgIntegrationTestServiceProvider.get());
            EpgTvFragment_MembersInjector.injectTunedChannelController(instance, applicationComponentImpl.tunedChannelController());
            EpgTvFragment_MembersInjector.injectDateProvider(instance, applicationComponentImpl.provideDateProvider.get());
            // This is the Android-specific preferences manager. The generic application
            // preferences are injected separately a few lines below, and the fragment receives
            // both.
            EpgTvFragment_MembersInjector.injectAndroidApplicationPreferencesManager(instance, applicationComponentImpl.provideAndroidApplicationPreferencesManagerProvider.get());
            EpgTvFragment_MembersInjector.injectDispatchQueue(instance, applicationComponentImpl.provideDispatchQueueProvider.get());
            EpgTvFragment_MembersInjector.injectKeyboardShortcutUseCase(instance, applicationComponentImpl.provideKeyboardShortcutUseCaseProvider.get());
            EpgTvFragment_MembersInjector.injectOperationQueue(instance, applicationComponentImpl.provideOperationQueueProvider.get());
            EpgTvFragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            EpgTvFragment_MembersInjector.injectApplicationPreferences(instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
            EpgTvFragment_MembersInjector.injectNetflixAnalyticsService(instance, applicationComponentImpl.provideNetflixAnalyticsServiceProvider.get());
            EpgTvFragment_MembersInjector.injectToaster(instance, applicationComponentImpl.provideToasterProvider.get());
            EpgTvFragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            EpgTvFragment_MembersInjector.injectMediaPlayer(instance, applicationComponentImpl.provideMediaPlayerProvider.get());
            EpgTvFragment_MembersInjector.injectCurrentSessionConfiguration(instance, applicationComponentImpl.provideSessionConfigurationProvider.get());
            EpgTvFragment_MembersInjector.injectTimerFactory(instance, applicationComponentImpl.provideTimerFactoryProvider.get());
            EpgTvFragment_MembersInjector.injectPpvService(instance, applicationComponentImpl.providePpvServiceProvider.get());
            return instance;
        }

        /**
         * Only these three members are set. The favorite settings controller and the wall clock
         * label come from application-level factory methods, not providers.
         */
        private FavoriteTvGridFragment injectFavoriteTvGridFragment(FavoriteTvGridFragment instance) {
            FavoriteTvGridFragment_MembersInjector.injectFavoriteSettingsController(instance, applicationComponentImpl.favoriteSettingsController());
            FavoriteTvGridFragment_MembersInjector.injectSearchButtonController(instance, applicationComponentImpl.provideSearchOrbsControllerProvider.get());
            FavoriteTvGridFragment_MembersInjector.injectWallClockLabel(instance, applicationComponentImpl.metaLabel());
            return instance;
        }

        /**
         * This follows the same order as the debug fragment: base-class controller factory,
         * operation queue and timer factory first, then the home controller.
         */
        private HomeTvFragment injectHomeTvFragment(HomeTvFragment instance) {
            DynamicContentRootTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideControllerFactoryProvider.get());
            DynamicContentRootTvFragment_MembersInjector.injectOperationQueue(instance, applicationComponentImpl.provideOperationQueueProvider.get());
            DynamicContentRootTvFragment_MembersInjector.injectTimerFactory(instance, applicationComponentImpl.provideTimerFactoryProvider.get());
            HomeTvFragment_MembersInjector.injectHomeController(instance, applicationComponentImpl.homeController());
            return instance;
        }

        /**
         * The base-class members are set first, then the platform apps controller and the
         * recently-used apps provider.
         */
        private LeanbackAppsTvFragment injectLeanbackAppsTvFragment(LeanbackAppsTvFragment instance) {
            DynamicContentRootTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideControllerFactoryProvider.get());
            DynamicContentRootTvFragment_MembersInjector.injectOperationQueue(instance, applicationComponentImpl.provideOperationQueueProvider.get());
            DynamicContentRootTvFragment_MembersInjector.injectTimerFactory(instance, applicationComponentImpl.provideTimerFactoryProvider.get());
            LeanbackAppsTvFragment_MembersInjector.injectPlatformAppsController(instance, applicationComponentImpl.platformAppsController());
            LeanbackAppsTvFragment_MembersInjector.injectMostRecentlyUsedAppsProvider(instance, applicationComponentImpl.platformMostRecentlyUsedAppsProvider.get());
            return instance;
        }

        /**
         * The login menu needs only the navigation service. Any other field it declares stays
         * unset by this component.
         */
        private LoginTvMenuFragment injectLoginTvMenuFragment(LoginTvMenuFragment instance) {
            LoginTvMenuFragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
            return instance;
        }

    /**
     * This method does nothing. LoginTvFragment gets no fields from this component, but
     * FragmentTvComponent requires the method. The three empty overloads below behave the same
     * way.
     */
    @Override
    public void inject(LoginTvFragment loginTvFragment) {
    }

    @Override
    public void inject(final PlaybackTvVideoNotificationFragment notificationFragment) {
    }

    @Override
    public void inject(ConfirmationFragment confirmationFragment) {
    }

    @Override
    public void inject(final ScreensaverTvFragment screensaverTvFragment) {
    }

    /**
     * Like every helper here, this method mutates and then returns the same instance it was given,
     * so a caller can inject and use the fragment in one expression.
     */
    private MainTvFragment injectMainTvFragment(MainTvFragment instance) {
      // Each field receives the value returned by get() at injection time, not the provider
      // itself. A fragment therefore keeps that value even if the binding would later yield a
      // different one.
      MainTvFragment_MembersInjector.injectApplicationPreferences(instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
      MainTvFragment_MembersInjector.injectNavigationMenu(instance, applicationComponentImpl.provideNavigationMenuProvider.get());
      MainTvFragment_MembersInjector.injectNotificationDecorator(instance, applicationComponentImpl.provideNotificationItemDecoratorProvider.get());
      MainTvFragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
      MainTvFragment_MembersInjector.injectSessionConfigurationObservable(instance, applicationComponentImpl.provideSessionConfigurationProvider.get());
      MainTvFragment_MembersInjector.injectSearchButtonController(instance, applicationComponentImpl.provideSearchOrbsControllerProvider.get());
      MainTvFragment_MembersInjector.injectSystemNotificationDecorator(instance, applicationComponentImpl.provideSystemNotificationServiceProvider.get());
      MainTvFragment_MembersInjector.injectLocaleService(instance, applicationComponentImpl.provideLocaleServiceProvider.get());
      // The wall clock label comes from a component method, not a provider field. That method runs
      // once per MainTvFragment injection. PanelsPageTvFragment gets its label the same way.
      MainTvFragment_MembersInjector.injectWallClockLabel(instance, applicationComponentImpl.metaLabel());
      MainTvFragment_MembersInjector.injectAccessibilityService(instance, applicationComponentImpl.provideAccessibilityServiceProvider.get());
      return instance;
    }

    private OfflineTvFragment injectOfflineTvFragment(OfflineTvFragment instance) {
      OfflineTvFragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
      OfflineTvFragment_MembersInjector.injectApplicationPreferences(instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
      return instance;
    }

    private SeriesTvFragment injectSeriesTvFragment(SeriesTvFragment instance) {
      // The DynamicContentRootTvFragment fields are set before the SeriesTvFragment field. This is
      // the same supertype-first order used for movies, recordings, watchlist and the list guide.
      // Keep this order when adding fields so the subclass assignment always comes last.
      DynamicContentRootTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideControllerFactoryProvider.get());
      DynamicContentRootTvFragment_MembersInjector.injectOperationQueue(instance, applicationComponentImpl.provideOperationQueueProvider.get());
      DynamicContentRootTvFragment_MembersInjector.injectTimerFactory(instance, applicationComponentImpl.provideTimerFactoryProvider.get());
      // The series controller comes from a component method on each injection, unlike the shared
      // factory, queue and timer bindings read from provider fields above.
      SeriesTvFragment_MembersInjector.injectController(instance, applicationComponentImpl.seriesController());
      return instance;
    }

    private MoviesTvFragment injectMoviesTvFragment(MoviesTvFragment instance) {
      DynamicContentRootTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideControllerFactoryProvider.get());
      DynamicContentRootTvFragment_MembersInjector.injectOperationQueue(instance, applicationComponentImpl.provideOperationQueueProvider.get());
      DynamicContentRootTvFragment_MembersInjector.injectTimerFactory(instance, applicationComponentImpl.provideTimerFactoryProvider.get());
      // MoviesTvFragment gets the same three base fields as SeriesTvFragment, then its own
      // controller from moviesController().
      MoviesTvFragment_MembersInjector.injectController(instance, applicationComponentImpl.moviesController());
      return instance;
    }

    /**
     * PanelsPageTvFragment sets its controller factory, timer factory and operation queue through
     * its own injector, not through DynamicContentRootTvFragment_MembersInjector.
     */
    private PanelsPageTvFragment injectPanelsPageTvFragment(PanelsPageTvFragment instance) {
      PanelsPageTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideControllerFactoryProvider.get());
      PanelsPageTvFragment_MembersInjector.injectTimerFactory(instance, applicationComponentImpl.provideTimerFactoryProvider.get());
      PanelsPageTvFragment_MembersInjector.injectOperationQueue(instance, applicationComponentImpl.provideOperationQueueProvider.get());
      PanelsPageTvFragment_MembersInjector.injectNavigationService(instance, applicationComponentImpl.provideNavigationServiceProvider.get());
      PanelsPageTvFragment_MembersInjector.injectWallClockLabel(instance, applicationComponentImpl.metaLabel());
      return instance;
    }

    private PlaybackTvVideoFragment injectPlaybackTvVideoFragment(PlaybackTvVideoFragment instance) {
      // Fifteen fields are assigned in this order before the instance is returned. If any lookup
      // throws, the exception propagates and the fragment keeps only the fields set before it.
      PlaybackTvVideoFragment_MembersInjector.injectDispatchQueue(instance, applicationComponentImpl.provideDispatchQueueProvider.get());
      PlaybackTvVideoFragment_MembersInjector.injectApplicationPreferences(instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
      PlaybackTvVideoFragment_MembersInjector.injectApplicationStateService(instance, applicationComponentImpl.provideMobileApplicationStateServiceProvider.get());
      PlaybackTvVideoFragment_MembersInjector.injectSessionConfiguration(instance, applicationComponentImpl.provideSessionConfigurationProvider.get());
      PlaybackTvVideoFragment_MembersInjector.injectWidevineSecurityLevelSelector(instance, applicationComponentImpl.provideWidevineSecurityLevelSelectorProvider.get());
      PlaybackTvVideoFragment_MembersInjector.injectMediaSessionControlsManager(instance, applicationComponentImpl.provideMediaSessionControlsManagerProvider.get());
      // This value is not cached in a provider field. The module method is called on every
      // PlaybackTvVideoFragment injection, so each fragment gets whatever that call returns at
      // that moment.
      PlaybackTvVideoFragment_MembersInjector.injectExternalPlayerFactory(instance, ApplicationModule_ProvideExternalPlayerFactoryFactory.provideExternalPlayerFactory(applicationComponentImpl.applicationModule));
      PlaybackTvVideoFragment_MembersInjector.injectMediaPlayer(instance, applicationComponentImpl.provideMediaPlayerProvider.get());
      // The safe-for-work flag is passed as an observable of Boolean built by a component method.
      // The fragment receives the observable itself rather than a fixed Boolean.
      PlaybackTvVideoFragment_MembersInjector.injectIsSafeForWorkModeEnabled(instance, applicationComponentImpl.sCRATCHObservableOfBoolean());
      PlaybackTvVideoFragment_MembersInjector.injectCrashlyticsAdapter(instance, applicationComponentImpl.provideCrashlyticsAdapterProvider.get());
      PlaybackTvVideoFragment_MembersInjector.injectAnalyticsLogger(instance, applicationComponentImpl.provideAnalyticsLoggerProvider.get());
      PlaybackTvVideoFragment_MembersInjector.injectDownloadAssetObservableFactory(instance, applicationComponentImpl.provideDownloadAssetObservableFactoryProvider.get());
      PlaybackTvVideoFragment_MembersInjector.injectNetworkStateService(instance, applicationComponentImpl.provideNetworkStateServiceProvider.get());
      PlaybackTvVideoFragment_MembersInjector.injectAccessibilityService(instance, applicationComponentImpl.provideAccessibilityServiceProvider.get());
      // The playable progress factory is built by a component method on each injection rather than
      // read from a provider field.
      PlaybackTvVideoFragment_MembersInjector.injectPlayableProgressFactory(instance, applicationComponentImpl.playableProgressFactory());
      return instance;
    }

    private RecordingSettingsTvFragment injectRecordingSettingsTvFragment(
        RecordingSettingsTvFragment instance) {
      RecordingSettingsTvFragment_MembersInjector.injectCardService(instance, applicationComponentImpl.provideCardServiceProvider.get());
      return instance;
    }

    /**
     * RecordingsPageTvFragment only needs the controller factory. It does not get the operation
     * queue or timer factory that RecordingsTvFragment receives.
     */
    private RecordingsPageTvFragment injectRecordingsPageTvFragment(RecordingsPageTvFragment instance) {
      RecordingsPageTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideControllerFactoryProvider.get());
      return instance;
    }

    private RecordingsTvFragment injectRecordingsTvFragment(RecordingsTvFragment instance) {
      DynamicContentRootTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideControllerFactoryProvider.get());
      DynamicContentRootTvFragment_MembersInjector.injectOperationQueue(instance, applicationComponentImpl.provideOperationQueueProvider.get());
      DynamicContentRootTvFragment_MembersInjector.injectTimerFactory(instance, applicationComponentImpl.provideTimerFactoryProvider.get());
      // The recordings controller is created through a component method and set after the three
      // base fields.
      RecordingsTvFragment_MembersInjector.injectRecordingsController(instance, applicationComponentImpl.recordingsController());
      return instance;
    }

    private SearchTvFragment injectSearchTvFragment(SearchTvFragment instance) {
      SearchTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideControllerFactoryProvider.get());
      // The search controller is set between the controller factory and the timer factory. No
      // value here depends on another, so this order has no effect on the result.
      SearchTvFragment_MembersInjector.injectSearchController(instance, applicationComponentImpl.searchController());
      SearchTvFragment_MembersInjector.injectTimerFactory(instance, applicationComponentImpl.provideTimerFactoryProvider.get());
      SearchTvFragment_MembersInjector.injectOperationQueue(instance, applicationComponentImpl.provideOperationQueueProvider.get());
      return instance;
    }

    private SettingsTvFragment injectSettingsTvFragment(SettingsTvFragment instance) {
      // SettingsTvFragment gets only its root controller. SubSettingsTvFragment below gets the
      // shared controller factory instead.
      SettingsTvFragment_MembersInjector.injectTvRootSettingsController(instance, applicationComponentImpl.tvRootSettingsController());
      return instance;
    }

    private SubSettingsTvFragment injectSubSettingsTvFragment(SubSettingsTvFragment instance) {
      SubSettingsTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideControllerFactoryProvider.get());
      return instance;
    }

    private TvDeepLinkNoInternetFragment injectTvDeepLinkNoInternetFragment(
        TvDeepLinkNoInternetFragment instance) {
      TvDeepLinkNoInternetFragment_MembersInjector.injectDeepLinkNoInternetController(instance, applicationComponentImpl.deepLinkNoInternetController());
      return instance;
    }

    private TvMetaConfirmationDialogFragment injectTvMetaConfirmationDialogFragment(
        TvMetaConfirmationDialogFragment instance) {
      // Both services come from component methods, not provider fields, so each dialog injection
      // calls them again.
      TvMetaConfirmationDialogFragment_MembersInjector.injectSoftwareInputService(instance, applicationComponentImpl.androidSoftwareInputService());
      TvMetaConfirmationDialogFragment_MembersInjector.injectInactivityService(instance, applicationComponentImpl.inactivityService());
      return instance;
    }

    private CardTvFragment injectCardTvFragment(CardTvFragment instance) {
      CardTvFragment_MembersInjector.injectTimerFactory(instance, applicationComponentImpl.provideTimerFactoryProvider.get());
      CardTvFragment_MembersInjector.injectOperationQueue(instance, applicationComponentImpl.provideOperationQueueProvider.get());
      return instance;
    }

    /**
     * CardTvFragment2 gets the same timer factory and operation queue as CardTvFragment, plus the
     * accessibility service.
     */
    private CardTvFragment2 injectCardTvFragment2(CardTvFragment2 instance) {
      CardTvFragment2_MembersInjector.injectTimerFactory(instance, applicationComponentImpl.provideTimerFactoryProvider.get());
      CardTvFragment2_MembersInjector.injectOperationQueue(instance, applicationComponentImpl.provideOperationQueueProvider.get());
      CardTvFragment2_MembersInjector.injectAccessibilityService(instance, applicationComponentImpl.provideAccessibilityServiceProvider.get());
      return instance;
    }

    private OptionsCardTvFragment injectOptionsCardTvFragment(OptionsCardTvFragment instance) {
      // Options cards use the view-model controller factory, the same binding the on-screen
      // purchase fragments use.
      OptionsCardTvFragment_MembersInjector.injectViewModelControllerFactory(instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      return instance;
    }

    private WatchlistTvFragment injectWatchlistTvFragment(WatchlistTvFragment instance) {
      DynamicContentRootTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideControllerFactoryProvider.get());
      DynamicContentRootTvFragment_MembersInjector.injectOperationQueue(instance, applicationComponentImpl.provideOperationQueueProvider.get());
      DynamicContentRootTvFragment_MembersInjector.injectTimerFactory(instance, applicationComponentImpl.provideTimerFactoryProvider.get());
      WatchlistTvFragment_MembersInjector.injectWatchlistController(instance, applicationComponentImpl.watchlistController());
      return instance;
    }

    private TvOverlayDecoratorFragment injectTvOverlayDecoratorFragment(
        TvOverlayDecoratorFragment instance) {
      TvOverlayDecoratorFragment_MembersInjector.injectTimerFactory(instance, applicationComponentImpl.provideTimerFactoryProvider.get());
      TvOverlayDecoratorFragment_MembersInjector.injectAccessibilityService(instance, applicationComponentImpl.provideAccessibilityServiceProvider.get());
      // The ongoing action service is the only value here read through
      // playbackOngoingActionServiceProvider, a provider field without the provide prefix.
      TvOverlayDecoratorFragment_MembersInjector.injectPlaybackOngoingActionService(instance, applicationComponentImpl.playbackOngoingActionServiceProvider.get());
      return instance;
    }

    private EpgTvListFragment injectEpgTvListFragment(EpgTvListFragment instance) {
      DynamicContentRootTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideControllerFactoryProvider.get());
      DynamicContentRootTvFragment_MembersInjector.injectOperationQueue(instance, applicationComponentImpl.provideOperationQueueProvider.get());
      DynamicContentRootTvFragment_MembersInjector.injectTimerFactory(instance, applicationComponentImpl.provideTimerFactoryProvider.get());
      // The list guide controller comes from a component method and is set after the three base
      // fields, like the other dynamic-content fragments.
      EpgTvListFragment_MembersInjector.injectListEpgController(instance, applicationComponentImpl.listEpgController());
      return instance;
    }

    private OnScreenPurchaseAddPackageTvFragment injectOnScreenPurchaseAddPackageTvFragment(
        OnScreenPurchaseAddPackageTvFragment instance) {
      // This setter is named injectControllerFactory, but it receives the view-model controller
      // factory, not the controller factory used by the page and search fragments. The other
      // on-screen purchase fragments below follow the same pattern.
      OnScreenPurchaseAddPackageTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      return instance;
    }

    private OnScreenPurchaseConfirmationTvFragment injectOnScreenPurchaseConfirmationTvFragment(
        OnScreenPurchaseConfirmationTvFragment instance) {
      OnScreenPurchaseConfirmationTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      return instance;
    }

    private OnScreenPurchaseAddSeasonalProgrammingTvFragment injectOnScreenPurchaseAddSeasonalProgrammingTvFragment(
        OnScreenPurchaseAddSeasonalProgrammingTvFragment instance) {
      OnScreenPurchaseAddSeasonalProgrammingTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      return instance;
    }

    private OnScreenPurchaseSeasonalProgrammingInformationTVFragment injectOnScreenPurchaseSeasonalProgrammingInformationTVFragment(
        OnScreenPurchaseSeasonalProgrammingInformationTVFragment instance) {
      OnScreenPurchaseSeasonalProgrammingInformationTVFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      return instance;
    }

    private OnScreenPurchaseErrorTvFragment injectOnScreenPurchaseErrorTvFragment(
        OnScreenPurchaseErrorTvFragment instance) {
      OnScreenPurchaseErrorTvFragment_MembersInjector.injectControllerFactory(instance, applicationComponentImpl.provideViewModelControllerFactoryProvider.get());
      return instance;
    }

    private EASDisplayTvFragment injectEASDisplayTvFragment(EASDisplayTvFragment instance) {
      // The EAS monitoring manager is obtained from a component method on each
      // EASDisplayTvFragment injection.
      EASDisplayTvFragment_MembersInjector.injectEasMonitoringManager(instance, applicationComponentImpl.eASMonitoringManager());
      return instance;
    }

    }

    /**
     * The builder takes no inputs of its own. Every build() returns a new ServiceComponentImpl
     * tied to the same application component.
     */
    private static final class ServiceComponentBuilder implements ServiceComponent.Builder {
        private final ApplicationComponentImpl applicationComponentImpl;

        private ServiceComponentBuilder(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public ServiceComponent build() {
            return new ServiceComponentImpl(applicationComponentImpl);
        }
    }

    /**
     * Services and the worker are injected only from application-level bindings. This component
     * has no activity parent, unlike the fragment component.
     */
    private static final class ServiceComponentImpl implements ServiceComponent {
        private final ServiceComponentImpl serviceComponentImpl = this;

        private final ApplicationComponentImpl applicationComponentImpl;

        private ServiceComponentImpl(ApplicationComponentImpl applicationComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
        }

        @Override
        public void inject(CompanionStbControlService service) {
            injectCompanionStbControlService(service);
        }

        @Override
        public void inject(DownloadForegroundService service) {
            injectDownloadForegroundService(service);
        }

        @Override
        public void inject(ExoPlayerDownloadService service) {
            injectExoPlayerDownloadService(service);
        }

        @Override
        public void inject(SystemNotificationListenerService service) {
            injectSystemNotificationListenerService(service);
        }

        /**
         * The notification worker shares this component with the Android services, so it draws
         * from the same application-level providers.
         */
        @Override
        public void inject(RescheduleLocalNotificationWorker worker) {
            injectRescheduleLocalNotificationWorker(worker);
        }

        /**
         * The companion control service receives the filtered EPG channel service, not the plain
         * EPG service the TV fragments use.
         */
        private CompanionStbControlService injectCompanionStbControlService(
                CompanionStbControlService instance) {
            CompanionStbControlService_MembersInjector.injectApplicationPreferences(
                    instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
            CompanionStbControlService_MembersInjector.injectDateProvider(
                    instance, applicationComponentImpl.provideDateProvider.get());
            CompanionStbControlService_MembersInjector.injectEpgChannelService(
                    instance, applicationComponentImpl.provideFilteredEpgChannelServiceProvider.get());
            CompanionStbControlService_MembersInjector.injectSessionConfiguration(
                    instance, applicationComponentImpl.provideSessionConfigurationProvider.get());
            return instance;
        }

        private DownloadForegroundService injectDownloadForegroundService(
                DownloadForegroundService instance) {
            // Both download services take the background download requirements from the same
            // provider. Whether they share one instance depends on that provider's binding.
            DownloadForegroundService_MembersInjector.injectBackgroundDownloadRequirements(
                    instance, applicationComponentImpl.provideBackgroundDownloadRequirementsProvider.get());
            DownloadForegroundService_MembersInjector.injectDownloadAssetObservableFactory(
                    instance, applicationComponentImpl.provideDownloadAssetObservableFactoryProvider.get());
            DownloadForegroundService_MembersInjector.injectConnectivityMonitor(
                    instance, applicationComponentImpl.provideConnectivityMonitorProvider.get());
            return instance;
        }

        /**
         * The ExoPlayer download service gets only the download requirements. Connectivity and
         * asset observables are injected only into DownloadForegroundService.
         */
        private ExoPlayerDownloadService injectExoPlayerDownloadService(
                ExoPlayerDownloadService instance) {
            ExoPlayerDownloadService_MembersInjector.injectBackgroundDownloadRequirements(
                    instance, applicationComponentImpl.provideBackgroundDownloadRequirementsProvider.get());
            return instance;
        }

        private SystemNotificationListenerService injectSystemNotificationListenerService(
                SystemNotificationListenerService instance) {
            SystemNotificationListenerService_MembersInjector.injectOperationQueue(
                    instance, applicationComponentImpl.provideOperationQueueProvider.get());
            SystemNotificationListenerService_MembersInjector.injectTimerFactory(
                    instance, applicationComponentImpl.provideTimerFactoryProvider.get());
            // The member named as a decorator is filled from the system notification service
            // binding. The parameter type accepted by injectSystemNotificationDecorator decides
            // what that binding must provide.
            SystemNotificationListenerService_MembersInjector.injectSystemNotificationDecorator(
                    instance, applicationComponentImpl.provideSystemNotificationServiceProvider.get());
            return instance;
        }

        /**
         * The store and the scheduler are set together. Dagger injects fields rather than
         * constructor arguments here, so both are unset until this method has run.
         */
        private RescheduleLocalNotificationWorker injectRescheduleLocalNotificationWorker(
                RescheduleLocalNotificationWorker instance) {
            RescheduleLocalNotificationWorker_MembersInjector.injectLocalNotificationStore(
                    instance, applicationComponentImpl.provideLocalNotificationStoreProvider.get());
            RescheduleLocalNotificationWorker_MembersInjector.injectLocalNotificationScheduler(
                    instance, applicationComponentImpl.provideLocalNotificationSchedulerProvider.get());
            return instance;
        }
    }

    /**
     * Fills in the fields of fragments that were already constructed elsewhere. Each injectX
     * method writes into the instance it is given and returns that same object, so a caller can
     * inject and use it in one expression. Almost every value is read through
     * applicationComponentImpl. The exceptions are epgController() and myPairingsController(),
     * which this class resolves itself.
     */
    private static final class FragmentComponentImpl implements FragmentComponent {
        /**
         * All providers and controller factories reached from this component live here. It is
         * final and never reassigned, so every fragment injected through this component draws on
         * the same application component.
         */
        private final ApplicationComponentImpl applicationComponentImpl;

        private final ActivityComponentImpl activityComponentImpl;

        private FragmentComponentImpl(ApplicationComponentImpl applicationComponentImpl, ActivityComponentImpl activityComponentImpl) {
            this.applicationComponentImpl = applicationComponentImpl;
            this.activityComponentImpl = activityComponentImpl;
        }

        private EpgController epgController() {
            return new EpgController(
                    applicationComponentImpl.provideEpgServiceProvider.get(),
                    applicationComponentImpl.provideEpgScheduleItemViewInfoProviderFactoryProvider.get(),
                    applicationComponentImpl.volatileCacheServiceProvider.get(),
                    applicationComponentImpl.provideDateProvider.get(),
                    applicationComponentImpl.providePvrServiceProvider.get(),
                    applicationComponentImpl.provideWatchOnServiceProvider.get(),
                    applicationComponentImpl.provideArtworkServiceProvider.get(),
                    applicationComponentImpl.provideCardServiceProvider.get(),
                    applicationComponentImpl.provideFavoriteServiceProvider.get(),
                    applicationComponentImpl.provideOperationQueueProvider.get(),
                    applicationComponentImpl.providePlaybackAvailabilityServiceProvider.get(),
                    applicationComponentImpl.provideApplicationPreferencesProvider.get(),
                    applicationComponentImpl.provideEpgControllerDetailDecoratorFactoryProvider.get(),
                    applicationComponentImpl.provideSessionConfigurationProvider.get());
        }

        private SimpleRemoteController simpleRemoteController() {
            return new SimpleRemoteController(applicationComponentImpl.provideStbServiceProvider.get());
        }

        private MyPairingsController myPairingsController() {
            return new MyPairingsController(applicationComponentImpl.providePairingServiceProvider.get(), applicationComponentImpl.provideWatchableDeviceServiceProvider.get());
        }

        private AdminConfigurationFragment injectAdminConfigurationFragment(AdminConfigurationFragment instance) {
            AdminConfigurationFragment_MembersInjector.injectCoreEnvironment(instance, applicationComponentImpl.provideCoreInitializedEnvironmentProvider.get());
            AdminConfigurationFragment_MembersInjector.injectCoreApplicationPreferences(instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
            AdminConfigurationFragment_MembersInjector.injectAdminPanelService(instance, applicationComponentImpl.provideAdminPanelServiceProvider.get());
            AdminConfigurationFragment_MembersInjector.injectAndroidApplicationPreferencesManager(instance, applicationComponentImpl.provideAndroidApplicationPreferencesManagerProvider.get());
            return instance;
        }

        private AdminConfigurationPinDialogFragment injectAdminConfigurationPinDialogFragment(AdminConfigurationPinDialogFragment instance) {
            LegacyDialogFragment_MembersInjector.injectBus(instance, applicationComponentImpl.provideEventBusProvider.get());
            LegacyDialogFragment_MembersInjector.injectApplicationPreferences(instance, applicationComponentImpl.provideApplicationPreferencesProvider.get());
            AdminConfigurationPinDialogFragment_MembersInjector.injectPinSettings(instance, applicationComponentImpl.fonsePanelPinSettings());
            return instance;
        }

        @Override public void inject(AdminConfigurationFragment f) { injectAdminConfigurationFragment(f); }
        @Override public void inject(AdminConfigurationPinDialogFragment f) { injectAdminConfigurationPinDialogFragment(f); }
        @Override public void inject(CardFragment f) { injectCardFragment(f); }
        @Override public void inject(CardFragment2 f) { injectCardFragment2(f); }
        @Override public void inject(CodePairingStepFragment f) { injectCodePairingStepFragment(f); }
        @Override public void inject(CompactPlaybackControlsFragment f) { injectCompactPlaybackControlsFragment(f); }
        @Override public void inject(DayPickDialogFragment f) { injectDayPickDialogFragment(f); }
        @Override public void inject(DayPickFragment f) { injectDayPickFragment(f); }
        @Override public void inject(DebugFragment f) { injectDebugFragment(f); }
        @Override public void inject(DeviceNamePairingStepFragment f) { injectDeviceNamePairingStepFragment(f); }
        @Override public void inject(DownloadsFragment f) { injectDownloadsFragment(f); }
        @Override public void inject(DynamicCellsCardSectionFragment f) { injectDynamicCellsCardSectionFragment(f); }
        @Override public void inject(EASDisplayFragment f) { injectEASDisplayFragment(f); }
        @Override public void inject(EpgFragment f) { injectEpgFragment(f); }
        @Override public void inject(EpgListFragment f) { injectEpgListFragment(f); }
        @Override public void inject(ErrorDetailPairingStepFragment f) { injectErrorDetailPairingStepFragment(f); }
        @Override public void inject(HelpDiagnosticFragment f) { injectHelpDiagnosticFragment(f); }
        @Override public void inject(HomeFragment f) { injectHomeFragment(f); }
        @Override public void inject(IntroPairingStepFragment f) { injectIntroPairingStepFragment(f); }
        @Override public void inject(LoadingPairingStepFragment f) { injectLoadingPairingStepFragment(f); }
        @Override public void inject(LocationPermissionInfoFragment f) { injectLocationPermissionInfoFragment(f); }
        @Override public void inject(LoginDialogFragment f) { injectLoginDialogFragment(f); }
        @Override public void inject(MetaConfirmationDialogFragment f) { injectMetaConfirmationDialogFragment(f); }
        @Override public void inject(MobileCollapsedMediaPlaybackFragment f) { injectMobileCollapsedMediaPlaybackFragment(f); }
        @Override public void inject(MobileSettingsFragment f) { injectMobileSettingsFragment(f); }
        @Override public void inject(MoviesFragment f) { injectMoviesFragment(f); }
        @Override public void inject(MyPairingsActionsFragment f) { injectMyPairingsActionsFragment(f); }
        @Override public void inject(MyPairingsStepDeletePairingStepFragment f) { injectMyPairingsStepDeletePairingStepFragment(f); }
        @Override public void inject(MyPairingsStepRenameStbFragment f) { injectMyPairingsStepRenameStbFragment(f); }
        @Override public void inject(NavigationBarFragment f) { injectNavigationBarFragment(f); }
        @Override public void inject(NetworkPairingStepFragment f) { injectNetworkPairingStepFragment(f); }
        @Override public void inject(OnDemandCellsCardSectionFragment f) { injectOnDemandCellsCardSectionFragment(f); }
        @Override public void inject(OnScreenPurchaseAddPackageFragment f) { injectOnScreenPurchaseAddPackageFragment(f); }
        @Override public void inject(OnScreenPurchaseAddSeasonalProgrammingFragment f) { injectOnScreenPurchaseAddSeasonalProgrammingFragment(f); }
        @Override public void inject(OnScreenPurchaseConfirmationFragment f) { injectOnScreenPurchaseConfirmationFragment(f); }
        @Override public void inject(OnScreenPurchaseErrorFragment f) { injectOnScreenPurchaseErrorFragment(f); }
        @Override public void inject(OnScreenPurchaseSeasonalProgrammingInformationFragment f) { injectOnScreenPurchaseSeasonalProgrammingInformationFragment(f); }
        @Override public void inject(OptionsCardFragment f) { injectOptionsCardFragment(f); }
        @Override public void inject(PairingFragment f) { injectPairingFragment(f); }
        @Override public void inject(PanelsPageFragment f) { injectPanelsPageFragment(f); }
        @Override public void inject(ParentalControlAuthenticationDialogFragment f) { injectParentalControlAuthenticationDialogFragment(f); }
        @Override public void inject(ParentalControlPINDialogFragment f) { injectParentalControlPINDialogFragment(f); }
        @Override public void inject(ParentalControlResetDialogFragment f) { injectParentalControlResetDialogFragment(f); }
        @Override public void inject(PersonsCellsCardSectionFragment f) { injectPersonsCellsCardSectionFragment(f); }
        @Override public void inject(ProgramsCellsCardSectionFragment f) { injectProgramsCellsCardSectionFragment(f); }
        @Override public void inject(PromotionalPageFragment f) { injectPromotionalPageFragment(f); }
        @Override public void inject(RecordingCardFragment f) { injectRecordingCardFragment(f); }
        @Override public void inject(RecordingConflictsCardFragment f) { injectRecordingConflictsCardFragment(f); }
        @Override public void inject(RecordingsCellsCardSectionFragment f) { injectRecordingsCellsCardSectionFragment(f); }
        @Override public void inject(RecordingsFragment f) { injectRecordingsFragment(f); }
        @Override public void inject(RegularPlaybackControlsFragment f) { injectRegularPlaybackControlsFragment(f); }
        @Override public void inject(ResultPairingStepFragment f) { injectResultPairingStepFragment(f); }
        @Override public void inject(SearchFragment f) { injectSearchFragment(f); }
        @Override public void inject(SeriesFragment f) { injectSeriesFragment(f); }
        @Override public void inject(SettingMobileTvFragment f) { injectSettingMobileTvFragment(f); }
        @Override public void inject(SettingsAccountFragment f) { injectSettingsAccountFragment(f); }
        @Override public void inject(SettingsFavoritesFragment f) { injectSettingsFavoritesFragment(f); }
        @Override public void inject(SettingsHistoryFragment f) { injectSettingsHistoryFragment(f); }
        @Override public void inject(SettingsLegalFragment f) { injectSettingsLegalFragment(f); }
        @Override public void inject(SettingsPairingFragment f) { injectSettingsPairingFragment(f); }
        @Override public void inject(SettingsParentalControlFragment f) { injectSettingsParentalControlFragment(f); }
        @Override public void inject(SettingsPersonalizedRecommendationsFragment f) { injectSettingsPersonalizedRecommendationsFragment(f); }
        @Override public void inject(SettingsReceiverFragment f) { injectSettingsReceiverFragment(f); }
        @Override public void inject(SettingsRegisteredDeviceFragment f) { injectSettingsRegisteredDeviceFragment(f); }
        @Override public void inject(SettingsRemindersFragment f) { injectSettingsRemindersFragment(f); }
        @Override public void inject(SettingsSupportFragment f) { injectSettingsSupportFragment(f); }
        @Override public void inject(SettingsVideoQualityFragment f) { injectSettingsVideoQualityFragment(f); }
        @Override public void inject(ShowCardAlertDialogFragment f) { injectShowCardAlertDialogFragment(f); }
        @Override public void inject(ShowtimesCellsCardSectionFragment f) { injectShowtimesCellsCardSectionFragment(f); }
        @Override public void inject(SimpleRemoteFragment f) { injectSimpleRemoteFragment(f); }
        @Override public void inject(SimpleRemoteKeypadFragment f) { injectSimpleRemoteKeypadFragment(f); }
        @Override public void inject(SimpleRemoteNavigationFragment f) { injectSimpleRemoteNavigationFragment(f); }
        @Override public void inject(SlimCardFragment f) { injectSlimCardFragment(f); }
        @Override public void inject(SlimCardPlayableCardFragment f) { injectSlimCardPlayableCardFragment(f); }
        @Override public void inject(StbNamePairingStepFragment f) { injectStbNamePairingStepFragment(f); }
        @Override public void inject(WatchOnDeviceFragment f) { injectWatchOnDeviceFragment(f); }
        @Override public void inject(WatchOnDeviceNotificationFragment f) { injectWatchOnDeviceNotificationFragment(f); }
        @Override public void inject(WatchOnDevicePlaybackFragment f) { injectWatchOnDevicePlaybackFragment(f); }
        @Override public void inject(WatchOnDeviceRedirectionFragment f) { injectWatchOnDeviceRedirectionFragment(f); }
        @Override public void inject(WatchOnSubSectionFragment f) { injectWatchOnSubSectionFragment(f); }
        @Override public void inject(WatchPlaybackInfoFragment f) { injectWatchPlaybackInfoFragment(f); }
        @Override public void inject(WatchlistFragment f) { injectWatchlistFragment(f); }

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

    private FragmentComponentBuilder(ApplicationComponentImpl applicationComponentImpl,
        ActivityComponentImpl activityComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    /**
     * No state is read from the builder beyond its two parents, so repeated calls give separate
     * FragmentComponentImpl instances with the same parents.
     */
    @Override
    public FragmentComponent build() {

      return new FragmentComponentImpl(applicationComponentImpl, activityComponentImpl);
    }
    }

  public static final class Builder {
    private ApplicationModule applicationModule;

    /**
     * Private, so Builder instances come only from code inside DaggerApplicationComponent.
     */
    private Builder() {}

    /**
     * Null is rejected here, with a NullPointerException, so a missing module fails at the call
     * that passed it. Calling this again replaces the earlier module, and returning this allows
     * chained calls.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    /**
     * Throws IllegalStateException if applicationModule(...) was never called, so a component
     * never exists without its module. Each call returns a new ApplicationComponentImpl with its
     * own provider fields, so two builds do not share instances.
     */
    public ApplicationComponent build() {
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      return new ApplicationComponentImpl(applicationModule);
    }
  }

  /**
   * Keeps one Provider field per binding of the application graph. The fields are not final, which
   * lets methods called from the constructor assign them; final fields could only be set in the
   * constructor body or an initializer. Until those methods have run, every field is null.
   */
  private static final class ApplicationComponentImpl implements ApplicationComponent {

    /**
     * Used for bindings that call methods on the module instance, such as the external player
     * factory, the playable progress factory and the media session controls manager.
     */
    private final ApplicationModule applicationModule;

    /**
     * The initializer runs before the constructor body, so this self-reference is already set when
     * initialize and initialize2 run. It lets this instance refer to itself under the same name
     * and type that FragmentComponentBuilder uses for its ApplicationComponentImpl parent.
     */
    private final ApplicationComponentImpl applicationComponentImpl = this;

    /**
     * Every Provider field below is non-final and gets no value where it is declared, so each one
     * must be assigned before any factory method in this class runs. Until then the field is null,
     * and calling get() on it throws NullPointerException.
     */
    private Provider<ApplicationPreferences> provideApplicationPreferencesProvider;

    private Provider<VodPlatformProvider> provideVodPlatformProvider;

    private Provider<VodProvidersService> provideVodProvidersServiceProvider;

    private Provider<AndroidApplicationPreferencesManager> provideAndroidApplicationPreferencesManagerProvider;

    private Provider<SearchButtonController> provideSearchOrbsControllerProvider;

    private Provider<Bus> provideEventBusProvider;

    private Provider<AuthenticationService> provideAuthenticationServiceProvider;

    private Provider<EpgService> provideEpgServiceProvider;

    private Provider<UhdAvailabilityService> provideUhdAvailabilityServiceProvider;

    private Provider<KillSwitchService> provideKillSwitchServiceProvider;

    private Provider<MetaDialogFactory> provideMetaDialogFactoryProvider;

    private Provider<ViewModelControllerFactory> provideViewModelControllerFactoryProvider;

    private Provider<ControllerFactory> provideControllerFactoryProvider;

    private Provider<HeaderController> headerControllerProvider;

    private Provider<DateSettingsProvider> provideDateSettingsProvider;

    private Provider<PlatformSpecificImplementationsFactory> providePlatformSpecificImplementationsFactoryProvider;

    private Provider<PlaybackShortcutService> providePlaybackShortcutServiceProvider;

    private Provider<WatchOnService> provideWatchOnServiceProvider;

    private Provider<SectionService> provideSectionServiceProvider;

    private Provider<ArtworkService> provideArtworkServiceProvider;

    private Provider<LocalNotificationService> provideLocalNotificationServiceProvider;

    private Provider<EpgIntegrationTestService> provideEpgIntegrationTestServiceProvider;

    private Provider<ParentalControlService> provideParentalControlServiceProvider;

    /**
     * Bindings are matched by their exact type. The wildcard form List<? extends
     * TvDeepLinkHandler<?>> counts as a different key from List<TvDeepLinkHandler<?>>, so this
     * field type has to match what is provided.
     */
    private Provider<List<? extends TvDeepLinkHandler<?>>> provideTvDeepLinkHandlersProvider;

    private Provider<SearchResultHandler> searchResultHandlerProvider;

    private Provider<Toaster> provideToasterProvider;

    private Provider<TvCardDecoratorFactory> provideTvCardDecoratorFactoryProvider;

    /**
     * This observable and provideMobileApplicationStateServiceProvider are separate bindings, so a
     * consumer can take the state stream without the service.
     */
    private Provider<SCRATCHObservable<MobileApplicationState>> provideMobileApplicationStateProvider;

    private Provider<MobileApplicationStateService> provideMobileApplicationStateServiceProvider;

    private Provider<FavoriteService> provideFavoriteServiceProvider;

    private Provider<MobileCardDecoratorFactory> provideMobileCardDecoratorFactoryProvider;

    private Provider<AccessibilityService> provideAccessibilityServiceProvider;

    private Provider<AndroidPairingService> providePairingServiceProvider;

    private Provider<PairingV4Connector> providePairingV4ConnectorProvider;

    private Provider<PairingController> pairingControllerProvider;

    private Provider<PictureInPictureOnboarding> providePictureInPictureOnboardingProvider;

    private Provider<NetworkStateService> provideNetworkStateServiceProvider;

    private Provider<DateFormatter> provideDateFormatterProvider;

    private Provider<FonseNSIConnector> provideFonseNSIConnectorProvider;

    private Provider<CardService> provideCardServiceProvider;

    private Provider<AnalyticsLoggingService> provideAnalyticsLoggingServiceProvider;

    private Provider<DateProvider> provideDateProvider;

    /**
     * Keyed on the plain Comparator<String> type, so this is the only string comparator this
     * component can supply without a qualifier.
     */
    private Provider<Comparator<String>> provideLocaleDependentStringComparatorProvider;

    private Provider<LocalNotificationStore> provideLocalNotificationStoreProvider;

    private Provider<PlaybackAvailabilityService> providePlaybackAvailabilityServiceProvider;

    private Provider<ProgramDetailService> provideProgramDetailServiceProvider;

    private Provider<TrendingService> provideTrendingServiceProvider;

    private Provider<PpvService> providePpvServiceProvider;

    private Provider<ApplicationInitializationService> provideApplicationInitializationServiceProvider;

    private Provider<ChannelRowProvider> provideChannelRowProvider;

    private Provider<ChannelAssetSizes> provideChannelAssetSizesProvider;

    private Provider<ChannelsSyncScheduler> channelsSyncSchedulerProvider;

    private Provider<FeaturedProgramFetcher> provideFeaturedProgramFetcherProvider;

    private Provider<TrendingProgramFetcher> provideTrendingProgramFetcherProvider;

    private Provider<PlatformSpecificServiceFactory> providePlatformSpecificServiceFactoryProvider;

    private Provider<NetflixNinjaConnector> provideNetflixNinjaConnectorProvider;

    private Provider<NetflixBackendConnector> provideNetflixBackendConnectorProvider;

    private Provider<NetflixAnalyticsService> provideNetflixAnalyticsServiceProvider;

    private Provider<MediaPlayer> provideMediaPlayerProvider;

    private Provider<ApplicationServiceFactory> provideApplicationServiceFactoryProvider;

    private Provider<EpgControllerDetailDecorator.Factory> provideEpgControllerDetailDecoratorFactoryProvider;

    private Provider<EpgScheduleItemViewInfoProvider.Factory> provideEpgScheduleItemViewInfoProviderFactoryProvider;

    private Provider<CrashlyticsAdapter> provideCrashlyticsAdapterProvider;

    private Provider<AnalyticsLogger> provideAnalyticsLoggerProvider;

    private Provider<AnalyticsService> provideAnalyticsServiceProvider;

    private Provider<AdminPanelService> provideAdminPanelServiceProvider;

    private Provider<TitePlatformSpecificImplementationsFactory> provideTitePlatformSpecificImplementationsFactoryProvider;

    private Provider<AndroidPlatformSpecificImplementationsFactory> provideAndroidPlatformSpecificImplementationsFactoryProvider;

    private Provider<LauncherSafeModeService> provideLauncherSafeModeServiceProvider;

    private Provider<WatchableDeviceService> provideWatchableDeviceServiceProvider;

    private Provider<AuthenticationPromptManager> provideAuthenticationPromptManagerProvider;

    private Provider<StbService> provideStbServiceProvider;

    private Provider<ServerTimeMonitor> provideServerTimeMonitorProvider;

    private Provider<LocaleService> provideLocaleServiceProvider;

    private Provider<EpgDeepLinkHandler> epgDeepLinkHandlerProvider;

    private Provider<LiveDeepLinkHandler> liveDeepLinkHandlerProvider;

    private Provider<VoiceSearchService> provideVoiceSearchServiceProvider;

    private Provider<MetaUserInterfaceService> provideMetaUserInterfaceServiceProvider;

    private Provider<DownloadAssetObservableFactory> provideDownloadAssetObservableFactoryProvider;

    private Provider<CompanionSdkConfigurator> provideCompanionSdkConfiguratorProvider;

    private Provider<ConnectivityMonitor> provideConnectivityMonitorProvider;

    /**
     * Has the same type, SCRATCHObservable<Boolean>, as
     * provideIsAndroidLauncherTvChannelEnabledProvider. Here only the field names tell the two
     * apart, so keep each name tied to the binding it wraps.
     */
    private Provider<SCRATCHObservable<Boolean>> provideHasConnectivityProvider;

    private Provider<CompanionSDK> provideCompanionSDKProvider;

    private Provider<PatternMatcher> providePatternMatcherProvider;

    private Provider<MostRecentlyUsedItemsProvider> platformMostRecentlyUsedAppsProvider;

    private Provider<MediaSessionControlsManager> provideMediaSessionControlsManagerProvider;

    private Provider<NavigationServiceProxy> provideNavigationServiceProxyProvider;

    private Provider<MetaUserInterfaceServiceProxy> provideMetaUserInterfaceServiceProxyProvider;

    private Provider<PlaybackOngoingActionService> playbackOngoingActionServiceProvider;

    private Provider<AutoDismissPlayerService> autoDismissPlayerServiceProvider;

    private Provider<MobileSettingsRepository> provideMobileSettingsRepositoryProvider;

    private Provider<VolatileCacheService> volatileCacheServiceProvider;

    private Provider<VideoDownloaderOperationFactory> provideVideoDownloaderOperationFactoryProvider;

    private Provider<KeyboardShortcutUseCase> provideKeyboardShortcutUseCaseProvider;

    private Provider<NavigationService> provideNavigationServiceProvider;

    private Provider<NavigationMenu> provideNavigationMenuProvider;

    /**
     * The plain SessionConfiguration stream and its SCRATCHStateData form are two distinct
     * bindings. The second wraps each value in SCRATCHStateData, so consumers that need the state
     * around a configuration take that one.
     */
    private Provider<SCRATCHObservable<SessionConfiguration>> provideSessionConfigurationProvider;

    private Provider<SCRATCHObservable<SCRATCHStateData<SessionConfiguration>>> provideSessionConfigurationStateDataProvider;

    private Provider<CoreInitializedEnvironment> provideCoreInitializedEnvironmentProvider;

    private Provider<NotificationItemDecorator> provideNotificationItemDecoratorProvider;

    private Provider<SystemNotificationDecorator> provideSystemNotificationServiceProvider;

    private Provider<MainIntentDeepLinkHandler> mainIntentDeepLinkHandlerProvider;

    private Provider<AndroidTvDeepLinksHandler> androidTvDeepLinksHandlerProvider;

    private Provider<SearchResultSelectedHandler> searchResultSelectedHandlerProvider;

    private Provider<RouteDeepLinkHandler> routeDeepLinkHandlerProvider;

    /**
     * Same type as provideHasConnectivityProvider; do not swap the two when rewiring.
     */
    private Provider<SCRATCHObservable<Boolean>> provideIsAndroidLauncherTvChannelEnabledProvider;

    private Provider<BackgroundDownloadRequirements> provideBackgroundDownloadRequirementsProvider;

    private Provider<TvNotificationServiceImpl> tvNotificationServiceImplProvider;

    /**
     * Optional inside an observable: an emitted empty SCRATCHOptional is a valid value, distinct
     * from the observable not emitting yet.
     */
    private Provider<SCRATCHObservable<SCRATCHOptional<BootstrapAlertInfo>>> provideBoostrapAlertInfoProvider;

    private Provider<CryptoFactory> provideCryptoFactoryProvider;

    private Provider<WidevineSecurityLevelSelector> provideWidevineSecurityLevelSelectorProvider;

    /**
     * The presenter is supplied as a stream, not a single instance, so consumers follow whichever
     * presenter is current.
     */
    private Provider<SCRATCHObservable<MediaPlayerPresenter>> provideMediaPlayerPresenterProvider;

    private Provider<AndroidNotificationPresenter> provideAndroidNotificationPresenterProvider;

    private Provider<SCRATCHLocalNotificationScheduler> provideLocalNotificationSchedulerProvider;

    private Provider<SCRATCHDispatchQueue> provideDispatchQueueProvider;

    private Provider<ContinueEnjoyingRepository> provideContinueEnjoyingRepositoryProvider;

    private Provider<SCRATCHTimerFactory> provideTimerFactoryProvider;

    private Provider<FilteredEpgChannelService> provideFilteredEpgChannelServiceProvider;

    private Provider<PvrService> providePvrServiceProvider;

    private Provider<SCRATCHOperationQueue> provideOperationQueueProvider;

    private Provider<ChannelFiltersService> provideChannelFiltersServiceProvider;

    private Provider<MediaPlayerOverlayInteractionHelper> provideMediaPlayerOverlayInteractionHelperProvider;

    private Provider<PairingCodeInputValidator> providePairingCodeInputValidatorProvider;

    private Provider<PairingNameInputValidator> providePairingNameInputValidatorProvider;

    private Provider<PageService> providePageServiceProvider;

    /**
     * The module is stored before either initialize call, so both can reach it through the field
     * as well as through the parameter.
     */
    private ApplicationComponentImpl(ApplicationModule applicationModuleParam) {
      this.applicationModule = applicationModuleParam;
      // The provider fields are assigned across these two calls, and they run in this fixed order.
      // Anything initialize2 reads from fields that initialize sets depends on that order. Nothing
      // outside this constructor calls them, so each component sets up its fields once.
      initialize(applicationModuleParam);
      initialize2(applicationModuleParam);

    }

    private InactivityService inactivityService() {
      // The inactivity service comes from the module's provide method. It receives the current
      // application service factory from its provider on each call.
      return ApplicationModule_ProvideInactivityServiceFactory.provideInactivityService(applicationModule, provideApplicationServiceFactoryProvider.get());
    }

    private AutotuneConfigurationRepository autotuneConfigurationRepository() {
      // The autotune configuration repository is built again on each call, with the application
      // service factory read first.
      return ApplicationModule_ProvideAutotuneConfigurationRepositoryFactory.provideAutotuneConfigurationRepository(applicationModule, provideApplicationServiceFactoryProvider.get());
    }

    private BootstrapInfoControllerImpl bootstrapInfoControllerImpl() {
      // The new operator builds a separate BootstrapInfoControllerImpl on every call. A caller
      // that needs one shared controller has to keep the returned reference, because calling this
      // method again will not give back the same object.
      return new BootstrapInfoControllerImpl(provideKillSwitchServiceProvider.get(), provideSessionConfigurationProvider.get());
    }

    private EASMonitoringManager eASMonitoringManager() {
      return ApplicationModule_ProvideEasMonitoringManagerFactory.provideEasMonitoringManager(applicationModule, provideApplicationServiceFactoryProvider.get());
    }

    private HeaderButtonFactory headerButtonFactory() {
      return ApplicationModule_ProvideHeaderButtonFactoryFactory.provideHeaderButtonFactory(applicationModule, provideApplicationServiceFactoryProvider.get());
    }

    private MobileExpandedMediaPlaybackDecorator mobileExpandedMediaPlaybackDecorator() {
      // No ApplicationModule instance is passed here, so this decorator depends only on the
      // application service factory and not on any state held by applicationModule.
      return ApplicationModule_ProvideMobileExpandedMediaPlaybackDecoratorFactory.provideMobileExpandedMediaPlaybackDecorator(provideApplicationServiceFactoryProvider.get());
    }

    private AppUpdateInstallationProvider appUpdateInstallationProvider() {
      // App update installation is built from the platform-specific implementations factory, not
      // the application service factory, together with this component's module instance.
      return ApplicationModule_ProvideAppUpdateInstallationProviderFactory.provideAppUpdateInstallationProvider(applicationModule, providePlatformSpecificImplementationsFactoryProvider.get());
    }

    private AndroidSoftwareInputService androidSoftwareInputService() {
      // The software input service also comes from the platform-specific implementations factory.
      // Its declared type is the Android implementation, not an interface.
      return ApplicationModule_ProvideSoftwareInputServiceFactory.provideSoftwareInputService(applicationModule, providePlatformSpecificImplementationsFactoryProvider.get());
    }

    private FonsePanelPinSettings fonsePanelPinSettings() {
      // PIN panel settings depend on stored preferences and the crypto factory. No
      // ApplicationModule instance is involved, so replacing the module does not affect how these
      // settings are built.
      return ApplicationModule_ProvideFonsePanelPinSettingsFactory.provideFonsePanelPinSettings(provideApplicationPreferencesProvider.get(), provideCryptoFactoryProvider.get());
    }

    private DateFormatterAccessible dateFormatterAccessible() {
      // The accessible date formatter is built from the module and the application service factory
      // on every call.
      return ApplicationModule_ProvideDateFormatterAccessibleFactory.provideDateFormatterAccessible(applicationModule, provideApplicationServiceFactoryProvider.get());
    }

    private DebugController debugController() {
      // Most controller methods from here on take only provideControllerFactoryProvider. A failure
      // inside ControllerFactory therefore affects all of them together, not one screen at a time.
      return ControllerFactoryModule_ProvideDebugControllerFactory.provideDebugController(provideControllerFactoryProvider.get());
    }

    private DownloadsController downloadsController() {
      return ControllerFactoryModule_ProvideDownloadsControllerFactory.provideDownloadsController(provideControllerFactoryProvider.get());
    }

    private EpgOnBoardingController epgOnBoardingController() {
      return ControllerFactoryModule_ProvideEpgOnBoardingControllerFactory.provideEpgOnBoardingController(provideControllerFactoryProvider.get());
    }

    private TunedChannelController tunedChannelController() {
      // The tuned channel controller is built from WatchOnService and not from ControllerFactory,
      // so it keeps working without the controller factory provider being usable.
      return ControllerFactoryModule_ProvideTunedChannelControllerFactory.provideTunedChannelController(provideWatchOnServiceProvider.get());
    }

    private ListEpgController listEpgController() {
      return ControllerFactoryModule_ProvideListEpgControllerFactory.provideListEpgController(provideControllerFactoryProvider.get());
    }

    private DiagnosticController diagnosticController() {
      return ControllerFactoryModule_ProvideDiagnosticControllerFactory.provideDiagnosticController(provideControllerFactoryProvider.get());
    }

    private HomeController homeController() {
      return ControllerFactoryModule_ProvideHomeControllerFactory.provideHomeController(provideControllerFactoryProvider.get());
    }

    private MobileCollapsedMediaPlayerDecorator mobileCollapsedMediaPlayerDecorator() {
      // Like the expanded decorator, this one is built without applicationModule. Only the
      // application service factory feeds it.
      return ApplicationModule_ProvidesMobileCollapsedMediaPlayerDecoratorFactory.providesMobileCollapsedMediaPlayerDecorator(provideApplicationServiceFactoryProvider.get());
    }

    private MobileSettingsController mobileSettingsController() {
      return ControllerFactoryModule_ProvideMobileSettingsControllerFactory.provideMobileSettingsController(provideControllerFactoryProvider.get());
    }

    private NetworkPairingStepController networkPairingStepController() {
      // Pairing needs the network state service and the STB service directly. It bypasses
      // ControllerFactory, so it depends on both of those providers having been assigned.
      return ControllerFactoryModule_ProvideNetworkPairingStepControllerFactory.provideNetworkPairingStepController(provideNetworkStateServiceProvider.get(), provideStbServiceProvider.get());
    }

    private SeriesController seriesController() {
      return ControllerFactoryModule_ProvideSeriesControllerFactory.provideSeriesController(provideControllerFactoryProvider.get());
    }

    private MoviesController moviesController() {
      return ControllerFactoryModule_ProvideMoviesControllerFactory.provideMoviesController(provideControllerFactoryProvider.get());
    }

    private AuthenticationControllerImpl authenticationControllerImpl() {
      // This also creates a new controller on every call. The Java evaluation order fixes the
      // sequence of provider reads: authentication service first, then preferences, then the
      // locale-dependent string comparator.
      return new AuthenticationControllerImpl(provideAuthenticationServiceProvider.get(), provideApplicationPreferencesProvider.get(), provideLocaleDependentStringComparatorProvider.get());
    }

    private MobileTvSettingsController mobileTvSettingsController() {
      return ControllerFactoryModule_ProvideMobileTvSettingsControllerFactory.provideMobileTvSettingsController(provideControllerFactoryProvider.get());
    }

    private RecordingsController recordingsController() {
      return ControllerFactoryModule_ProvideRecordingsControllerFactory.provideRecordingsController(provideControllerFactoryProvider.get());
    }

    private SearchController searchController() {
      return ControllerFactoryModule_ProvideSearchControllerFactory.provideSearchController(provideControllerFactoryProvider.get());
    }

    private AccountSettingsController accountSettingsController() {
      return ControllerFactoryModule_ProvideAccountSettingsControllerFactory.provideAccountSettingsController(provideControllerFactoryProvider.get());
    }

    private FavoriteSettingsController favoriteSettingsController() {
      // This controller does not go through ControllerFactory. Its five dependencies are read left
      // to right, so the filtered EPG channel service provider is read first and application
      // preferences last. Reordering the arguments means the parameter order of
      // provideFavoriteSettingsController must change with them.
      return ControllerFactoryModule_ProvideFavoriteSettingsControllerFactory.provideFavoriteSettingsController(provideFilteredEpgChannelServiceProvider.get(), provideFavoriteServiceProvider.get(), provideOperationQueueProvider.get(), provideAccessibilityServiceProvider.get(), provideApplicationPreferencesProvider.get());
    }

    private HistorySettingsController historySettingsController() {
      return ControllerFactoryModule_ProvideHistorySettingsControllerFactory.provideHistorySettingsController(provideControllerFactoryProvider.get());
    }

    private LegalController legalController() {
      return ControllerFactoryModule_ProvideLegalControllerFactory.provideLegalController(provideControllerFactoryProvider.get());
    }

    private ParentalControlSettingsController parentalControlSettingsController() {
      return ControllerFactoryModule_ProvideParentalControlSettingsControllerFactory.provideParentalControlSettingsController(provideControllerFactoryProvider.get());
    }

    private PersonalizedRecommendationsSettingsController personalizedRecommendationsSettingsController() {
      return ControllerFactoryModule_ProvidePersonalizedRecommendationsSettingsControllerFactory.providePersonalizedRecommendationsSettingsController(provideControllerFactoryProvider.get());
    }

    private ReceiversSettingsController receiversSettingsController() {
      return ControllerFactoryModule_ProvideReceiversSettingsControllerFactory.provideReceiversSettingsController(provideControllerFactoryProvider.get());
    }

    private RegisteredDevicesController registeredDevicesController() {
      return ControllerFactoryModule_ProvideRegisteredDevicesControllerFactory.provideRegisteredDevicesController(provideControllerFactoryProvider.get());
    }

    private HelpController helpController() {
      return ControllerFactoryModule_ProvideHelpControllerFactory.provideHelpController(provideControllerFactoryProvider.get());
    }

    private SCRATCHObservable<Boolean> sCRATCHObservableOfBoolean() {
      // The name stays as it is. The value is the observable produced by the safe-for-work
      // provider, and it is built again on every call.
      return ApplicationModule_ProvideIsSafeForWorkEnabledFactory.provideIsSafeForWorkEnabled(applicationModule, provideApplicationServiceFactoryProvider.get());
    }

    private WatchlistController watchlistController() {
      return ControllerFactoryModule_ProvideWatchlistControllerFactory.provideWatchlistController(provideControllerFactoryProvider.get());
    }

    private TvMediaPlaybackDecorator tvMediaPlaybackDecorator() {
      // This is also built without applicationModule. Only the application service factory result
      // is passed in.
      return ApplicationModule_ProvideTvMediaPlaybackDecoratorFactory.provideTvMediaPlaybackDecorator(provideApplicationServiceFactoryProvider.get());
    }

    private PlayableService playableService() {
      return ApplicationModule_ProvidePlayableServiceFactory.providePlayableService(applicationModule, provideApplicationServiceFactoryProvider.get());
    }

    private TvUnlimitedInternetLaunchScreenController tvUnlimitedInternetLaunchScreenController() {
      return ControllerFactoryModule_ProvideTvUnlimitedInternetLaunchScreenControllerFactory.provideTvUnlimitedInternetLaunchScreenController(provideControllerFactoryProvider.get());
    }

    private ScreensaverManager screensaverManager() {
      return ApplicationModule_ProvideScreensaverManagerFactory.provideScreensaverManager(applicationModule, provideApplicationServiceFactoryProvider.get());
    }

    private MetaLabel metaLabel() {
      // The MetaLabel returned here is the one produced by the wall-clock label provider of the
      // module.
      return ApplicationModule_ProvideWallClockLabelFactory.provideWallClockLabel(applicationModule, provideApplicationServiceFactoryProvider.get());
    }

    private PlatformAppsController platformAppsController() {
      return ControllerFactoryModule_ProvidePlatformAppsControllerFactory.providePlatformAppsController(provideControllerFactoryProvider.get());
    }

    private TvRootSettingsController tvRootSettingsController() {
      return ControllerFactoryModule_ProvideTvRootSettingsControllerFactory.provideTvRootSettingsController(provideControllerFactoryProvider.get());
    }

    private DeepLinkNoInternetController deepLinkNoInternetController() {
      return ControllerFactoryModule_ProvideDeepLinkNoInternetControllerFactory.provideDeepLinkNoInternetController(provideControllerFactoryProvider.get());
    }


    /**
     * Wires the whole provider graph. Every binding is a provider, so no service is built here.
     * DoubleCheck.provider builds its instance on the first get() and returns that same instance
     * on every later call, from any thread. Each create call reads the field values at the moment
     * it runs. A provider field that is still null when passed in is captured as null, and the
     * later get() fails with a NullPointerException. So any reordering must keep every provider
     * assigned above every line that passes it in.
     */
    private void initialize(final ApplicationModule applicationModuleParam) {

      // Root of most of the graph. Preferences and the companion SDK need it, and so does the
      // application service factory.
      this.provideCoreInitializedEnvironmentProvider = DoubleCheck.provider(ApplicationModule_ProvideCoreInitializedEnvironmentFactory.create(applicationModuleParam));
      // Preferences come from the core environment, so this line must follow it.
      this.provideApplicationPreferencesProvider = DoubleCheck.provider(ApplicationModule_ProvideApplicationPreferencesFactory.create(provideCoreInitializedEnvironmentProvider));
      // The channel row provider uses the cached preferences instance from the line above.
      this.provideChannelRowProvider = DoubleCheck.provider(ApplicationModule_ProvideChannelRowProviderFactory.create(provideApplicationPreferencesProvider));
      // The configurator takes both the module and preferences. The companion SDK on the following
      // lines needs it.
      this.provideCompanionSdkConfiguratorProvider = DoubleCheck.provider(ApplicationModule_ProvideCompanionSdkConfiguratorFactory.create(applicationModuleParam, provideApplicationPreferencesProvider));
      // The pairing connector has no inputs and only feeds the companion SDK below.
      this.providePairingV4ConnectorProvider = DoubleCheck.provider(ApplicationModule_ProvidePairingV4ConnectorFactory.create());
      // The companion SDK needs the configurator, the core environment and the pairing connector.
      // All three are assigned on the lines just above.
      this.provideCompanionSDKProvider = DoubleCheck.provider(ApplicationModule_ProvideCompanionSDKFactory.create(applicationModuleParam, provideCompanionSdkConfiguratorProvider, provideCoreInitializedEnvironmentProvider, providePairingV4ConnectorProvider));
      // The downloader operation factory is one of the platform service factory's inputs, so it
      // must come before it.
      this.provideVideoDownloaderOperationFactoryProvider = DoubleCheck.provider(ApplicationModule_ProvideVideoDownloaderOperationFactoryFactory.create(applicationModuleParam));
      this.provideFonseNSIConnectorProvider = DoubleCheck.provider(ApplicationModule_ProvideFonseNSIConnectorFactory.create(applicationModuleParam));
      // The platform-specific service factory combines preferences, the companion SDK, the
      // downloader operation factory and the NSI connector. It must follow all four.
      this.providePlatformSpecificServiceFactoryProvider = DoubleCheck.provider(ApplicationModule_ProvidePlatformSpecificServiceFactoryFactory.create(applicationModuleParam, provideApplicationPreferencesProvider, provideCompanionSDKProvider, provideVideoDownloaderOperationFactoryProvider, provideFonseNSIConnectorProvider));
      // The application service factory is the hub: almost every later binding is pulled from it.
      // It is cached, so all of those services come from one shared factory instance. Anything
      // that reads provideApplicationServiceFactoryProvider must stay below this line.
      this.provideApplicationServiceFactoryProvider = DoubleCheck.provider(ApplicationModule_ProvideApplicationServiceFactoryFactory.create(provideCoreInitializedEnvironmentProvider, providePlatformSpecificServiceFactoryProvider));
      this.provideSessionConfigurationProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideSessionConfigurationFactory.create(provideApplicationServiceFactoryProvider));
      // The launcher TV channel flag is an observable derived from the session configuration
      // assigned on the previous line.
      this.provideIsAndroidLauncherTvChannelEnabledProvider = DoubleCheck.provider(ApplicationModule_ProvideIsAndroidLauncherTvChannelEnabledFactory.create(provideSessionConfigurationProvider));
      // This Android implementations factory is separate from the other implementations factories
      // at 329 and 344. Each one comes from its own module method and feeds different bindings.
      this.provideAndroidPlatformSpecificImplementationsFactoryProvider = DoubleCheck.provider(ApplicationModule_ProvideAndroidPlatformSpecificImplementationsFactoryFactory.create(applicationModuleParam));
      // The mobile application state service is built from the Android implementations factory
      // above, not from the application service factory.
      this.provideMobileApplicationStateServiceProvider = DoubleCheck.provider(PlatformSpecificServiceFactoryModule_ProvideMobileApplicationStateServiceFactory.create(provideAndroidPlatformSpecificImplementationsFactoryProvider));
      // The state observable handed to the channels scheduler wraps the service from the previous
      // line.
      this.provideMobileApplicationStateProvider = DoubleCheck.provider(ApplicationModule_ProvideMobileApplicationStateFactory.create(provideMobileApplicationStateServiceProvider));
      this.provideKillSwitchServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideKillSwitchServiceFactory.create(provideApplicationServiceFactoryProvider));
      // The bootstrap alert observable comes from the kill switch service, so it must follow it.
      this.provideBoostrapAlertInfoProvider = DoubleCheck.provider(ApplicationModule_ProvideBoostrapAlertInfoFactory.create(provideKillSwitchServiceProvider));
      // The channels scheduler takes five providers: the row provider, the launcher flag, the
      // session configuration, the application state and the bootstrap alert info. All five must
      // already be assigned here. Moving any of them below this line would hand the scheduler a
      // null.
      this.channelsSyncSchedulerProvider = DoubleCheck.provider(ChannelsSyncScheduler_Factory.create(provideChannelRowProvider, provideIsAndroidLauncherTvChannelEnabledProvider, provideSessionConfigurationProvider, provideMobileApplicationStateProvider, provideBoostrapAlertInfoProvider));
      this.provideDateFormatterProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideDateFormatterFactory.create(provideApplicationServiceFactoryProvider));
      this.provideDateProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideDateProviderFactory.create(provideApplicationServiceFactoryProvider));
      // Date settings come straight from the module, independent of the date formatter and date
      // provider above.
      this.provideDateSettingsProvider = DoubleCheck.provider(ApplicationModule_ProvideDateSettingsProviderFactory.create(applicationModuleParam));
      this.provideNavigationServiceProxyProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideNavigationServiceProxyFactory.create(provideApplicationServiceFactoryProvider));
      this.provideMediaPlayerProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideMediaPlayerFactory.create(provideApplicationServiceFactoryProvider));
      this.provideNetworkStateServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideNetworkStateServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.platformMostRecentlyUsedAppsProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_PlatformMostRecentlyUsedAppsProviderFactory.create(provideApplicationServiceFactoryProvider));
      this.provideVodProvidersServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideVodProvidersServiceFactory.create(provideApplicationServiceFactoryProvider));
      // Analytics needs both the module and the application service factory.
      this.provideAnalyticsServiceProvider = DoubleCheck.provider(ApplicationModule_ProvideAnalyticsServiceFactory.create(applicationModuleParam, provideApplicationServiceFactoryProvider));
      // The playback ongoing action service comes from a module method, though it uses only the
      // application service factory.
      this.playbackOngoingActionServiceProvider = DoubleCheck.provider(ApplicationModule_PlaybackOngoingActionServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideMediaPlayerOverlayInteractionHelperProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideMediaPlayerOverlayInteractionHelperFactory.create(provideApplicationServiceFactoryProvider));
      this.provideToasterProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideToasterFactory.create(provideApplicationServiceFactoryProvider));
      this.provideControllerFactoryProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideControllerFactoryFactory.create(provideApplicationServiceFactoryProvider));
      this.provideAuthenticationServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideAuthenticationServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideArtworkServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideArtworkServiceFactory.create(provideApplicationServiceFactoryProvider));
      // Channel asset sizes come from the module. They are shared by the featured and trending
      // fetchers below.
      this.provideChannelAssetSizesProvider = DoubleCheck.provider(ApplicationModule_ProvideChannelAssetSizesFactory.create(applicationModuleParam));
      this.provideLocaleServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideLocaleServiceFactory.create(provideApplicationServiceFactoryProvider));
      // The VOD platform provider must be assigned before the featured fetcher on the next line,
      // which takes it as its last argument.
      this.provideVodPlatformProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideVodPlatformProviderFactory.create(provideApplicationServiceFactoryProvider));
      // The featured program fetcher takes seven providers. Artwork, VOD providers, asset sizes,
      // preferences, authentication, locale and VOD platform are all assigned above.
      this.provideFeaturedProgramFetcherProvider = DoubleCheck.provider(ApplicationModule_ProvideFeaturedProgramFetcherFactory.create(provideArtworkServiceProvider, provideVodProvidersServiceProvider, provideChannelAssetSizesProvider, provideApplicationPreferencesProvider, provideAuthenticationServiceProvider, provideLocaleServiceProvider, provideVodPlatformProvider));
      // Unlike its neighbours, this binding is not wrapped in DoubleCheck. Each get() calls the
      // module method again, with no caching at this level. Code that needs one stable trending
      // service instance must hold on to the object it receives.
      this.provideTrendingServiceProvider = ApplicationServiceFactoryModule_ProvideTrendingServiceFactory.create(provideApplicationServiceFactoryProvider);
      this.provideFilteredEpgChannelServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideFilteredEpgChannelServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideProgramDetailServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideProgramDetailServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideEpgServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideEpgServiceFactory.create(provideApplicationServiceFactoryProvider));
      // The trending fetcher itself is cached. That does not make the trending service provider it
      // receives cached for any other user of that provider. The program detail service and EPG
      // service it takes are assigned on the two lines above.
      this.provideTrendingProgramFetcherProvider = DoubleCheck.provider(ApplicationModule_ProvideTrendingProgramFetcherFactory.create(provideTrendingServiceProvider, provideFilteredEpgChannelServiceProvider, provideProgramDetailServiceProvider, provideArtworkServiceProvider, provideChannelAssetSizesProvider, provideLocaleServiceProvider, provideEpgServiceProvider));
      // The search result handler needs artwork and EPG services, so it must follow both.
      this.searchResultHandlerProvider = DoubleCheck.provider(SearchResultHandler_Factory.create(provideArtworkServiceProvider, provideEpgServiceProvider));
      this.provideVoiceSearchServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideVoiceSearchServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideContinueEnjoyingRepositoryProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideContinueEnjoyingRepositoryFactory.create(provideApplicationServiceFactoryProvider));
      // A third implementations factory, separate from the Android one at 296. The connector,
      // background download requirements and crypto factory bindings below read from this one.
      this.providePlatformSpecificImplementationsFactoryProvider = DoubleCheck.provider(ApplicationModule_ProvidePlatformSpecificImplementationsFactoryFactory.create(applicationModuleParam));
      // The connector on this line is built from the implementations factory above. The two
      // bindings after it are built from the application service factory instead.
      this.provideNetflixNinjaConnectorProvider = DoubleCheck.provider(ApplicationModule_ProvideNetflixNinjaConnectorFactory.create(applicationModuleParam, providePlatformSpecificImplementationsFactoryProvider));
      this.provideNetflixBackendConnectorProvider = DoubleCheck.provider(ApplicationModule_ProvideNetflixBackendConnectorFactory.create(applicationModuleParam, provideApplicationServiceFactoryProvider));
      this.provideNetflixAnalyticsServiceProvider = DoubleCheck.provider(ApplicationModule_ProvideNetflixAnalyticsServiceFactory.create(applicationModuleParam, provideApplicationServiceFactoryProvider));
      // The TV notification service depends only on the kill switch service.
      this.tvNotificationServiceImplProvider = DoubleCheck.provider(TvNotificationServiceImpl_Factory.create(provideKillSwitchServiceProvider));
      // A single cached event bus is used across the component. Otto delivers events only to
      // subscribers registered on the same Bus instance, so one instance here lets posters and
      // subscribers meet.
      this.provideEventBusProvider = DoubleCheck.provider(ApplicationModule_ProvideEventBusFactory.create());
      this.provideSessionConfigurationStateDataProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideSessionConfigurationStateDataFactory.create(provideApplicationServiceFactoryProvider));
      this.provideApplicationInitializationServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideApplicationInitializationServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideAnalyticsLoggingServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideAnalyticsLoggingServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideServerTimeMonitorProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideServerTimeMonitorFactory.create(provideApplicationServiceFactoryProvider));
      this.provideMetaUserInterfaceServiceProxyProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideMetaUserInterfaceServiceProxyFactory.create(provideApplicationServiceFactoryProvider));
      this.provideAuthenticationPromptManagerProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideAuthenticationPromptManagerFactory.create(provideApplicationServiceFactoryProvider));
      this.provideDownloadAssetObservableFactoryProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideDownloadAssetObservableFactoryFactory.create(provideApplicationServiceFactoryProvider));
      // Background download requirements come from the implementations factory at 329, not from
      // the Android one at 296.
      this.provideBackgroundDownloadRequirementsProvider = DoubleCheck.provider(PlatformSpecificImplementationsFactoryModule_ProvideBackgroundDownloadRequirementsFactory.create(providePlatformSpecificImplementationsFactoryProvider));
      this.provideAndroidNotificationPresenterProvider = DoubleCheck.provider(ApplicationModule_ProvideAndroidNotificationPresenterFactory.create(applicationModuleParam));
      // Another separate implementations factory. Its only consumer here is the security level
      // selector on the next line.
      this.provideTitePlatformSpecificImplementationsFactoryProvider = DoubleCheck.provider(ApplicationModule_ProvideTitePlatformSpecificImplementationsFactoryFactory.create(applicationModuleParam));
      this.provideWidevineSecurityLevelSelectorProvider = DoubleCheck.provider(PlatformSpecificImplementationsFactoryModule_ProvideWidevineSecurityLevelSelectorFactory.create(provideTitePlatformSpecificImplementationsFactoryProvider));
      this.provideLocalNotificationServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideLocalNotificationServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideViewModelControllerFactoryProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideViewModelControllerFactoryFactory.create(provideApplicationServiceFactoryProvider));
      this.provideSectionServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideSectionServiceFactory.create(provideApplicationServiceFactoryProvider));
      // The header controller needs the section service assigned on the previous line.
      this.headerControllerProvider = DoubleCheck.provider(HeaderController_Factory.create(provideSectionServiceProvider));
      this.provideMobileSettingsRepositoryProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideMobileSettingsRepositoryFactory.create(provideApplicationServiceFactoryProvider));
      this.providePageServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvidePageServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideCrashlyticsAdapterProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideCrashlyticsAdapterFactory.create(provideApplicationServiceFactoryProvider));
      this.provideLauncherSafeModeServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideLauncherSafeModeServiceFactory.create(provideApplicationServiceFactoryProvider));
      // The connectivity observable wraps the network state service assigned much earlier. The
      // four deep link handlers that follow all depend on it.
      this.provideHasConnectivityProvider = DoubleCheck.provider(ApplicationModule_ProvideHasConnectivityFactory.create(provideNetworkStateServiceProvider));
      this.providePlaybackAvailabilityServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvidePlaybackAvailabilityServiceFactory.create(provideApplicationServiceFactoryProvider));
      // Not scoped: a new presenter observable is built on each request.
      this.provideMediaPlayerPresenterProvider = ApplicationModule_ProvideMediaPlayerPresenterFactory.create(applicationModuleParam);
      // The live deep link handler needs connectivity, dates, EPG, playback availability and the
      // presenter provider. Playback availability is assigned just above, so this line cannot move
      // above it.
      this.liveDeepLinkHandlerProvider = DoubleCheck.provider(LiveDeepLinkHandler_Factory.create(provideHasConnectivityProvider, provideDateProvider, provideEpgServiceProvider, providePlaybackAvailabilityServiceProvider, provideMediaPlayerPresenterProvider));
      // The EPG deep link handler needs connectivity, the EPG service and the presenter provider.
      this.epgDeepLinkHandlerProvider = DoubleCheck.provider(EpgDeepLinkHandler_Factory.create(provideHasConnectivityProvider, provideEpgServiceProvider, provideMediaPlayerPresenterProvider));
      this.provideNavigationServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideNavigationServiceFactory.create(provideApplicationServiceFactoryProvider));
      // The route handler needs the navigation service from the previous line. It uses this
      // navigation service, not the navigation service proxy assigned much earlier.
      this.routeDeepLinkHandlerProvider = DoubleCheck.provider(RouteDeepLinkHandler_Factory.create(provideHasConnectivityProvider, provideNavigationServiceProvider, provideMediaPlayerPresenterProvider));
      // The main intent handler depends only on the presenter provider.
      this.mainIntentDeepLinkHandlerProvider = DoubleCheck.provider(MainIntentDeepLinkHandler_Factory.create(provideMediaPlayerPresenterProvider));
      // The search result selected handler also reads the session configuration assigned near the
      // top.
      this.searchResultSelectedHandlerProvider = DoubleCheck.provider(SearchResultSelectedHandler_Factory.create(provideMediaPlayerPresenterProvider, provideSessionConfigurationProvider));
      // The handler set collects all five deep link handlers. Each must be assigned above, or this
      // binding captures a null. Adding a handler means assigning its provider before this line
      // and passing it here.
      this.provideTvDeepLinkHandlersProvider = DoubleCheck.provider(ApplicationModule_ProvideTvDeepLinkHandlersFactory.create(liveDeepLinkHandlerProvider, epgDeepLinkHandlerProvider, routeDeepLinkHandlerProvider, mainIntentDeepLinkHandlerProvider, searchResultSelectedHandlerProvider));
      // The top-level deep link handler wraps the handler set from the previous line.
      this.androidTvDeepLinksHandlerProvider = DoubleCheck.provider(AndroidTvDeepLinksHandler_Factory.create(provideTvDeepLinkHandlersProvider));
      this.providePlaybackShortcutServiceProvider = DoubleCheck.provider(ApplicationModule_ProvidePlaybackShortcutServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideParentalControlServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideParentalControlServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideAndroidApplicationPreferencesManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideAndroidApplicationPreferencesManagerFactory.create(applicationModuleParam));
      this.provideAdminPanelServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideAdminPanelServiceFactory.create(provideApplicationServiceFactoryProvider));
      // The crypto factory comes from the implementations factory at 329.
      this.provideCryptoFactoryProvider = DoubleCheck.provider(PlatformSpecificImplementationsFactoryModule_ProvideCryptoFactoryFactory.create(providePlatformSpecificImplementationsFactoryProvider));
      this.provideMobileCardDecoratorFactoryProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideMobileCardDecoratorFactoryFactory.create(provideApplicationServiceFactoryProvider));
      this.provideCardServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideCardServiceFactory.create(provideApplicationServiceFactoryProvider));
      // The pattern matcher has no inputs. It is shared by the pairing code and pairing name
      // validators below.
      this.providePatternMatcherProvider = DoubleCheck.provider(ApplicationModule_ProvidePatternMatcherFactory.create());
      // The code validator uses the cached pattern matcher from the previous line.
      this.providePairingCodeInputValidatorProvider = DoubleCheck.provider(ApplicationModule_ProvidePairingCodeInputValidatorFactory.create(providePatternMatcherProvider));
      this.provideAccessibilityServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideAccessibilityServiceFactory.create(provideApplicationServiceFactoryProvider));
      // The name validator uses the same cached pattern matcher as the code validator.
      this.providePairingNameInputValidatorProvider = DoubleCheck.provider(ApplicationModule_ProvidePairingNameInputValidatorFactory.create(providePatternMatcherProvider));
      this.provideDispatchQueueProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideDispatchQueueFactory.create(provideApplicationServiceFactoryProvider));
      this.provideEpgScheduleItemViewInfoProviderFactoryProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideEpgScheduleItemViewInfoProviderFactoryFactory.create(provideApplicationServiceFactoryProvider));
      // The volatile cache service has no dependencies. It is cached like the other bindings, so
      // every consumer shares one instance.
      this.volatileCacheServiceProvider = DoubleCheck.provider(VolatileCacheService_Factory.create());
      this.providePvrServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvidePvrServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideWatchOnServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideWatchOnServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideFavoriteServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideFavoriteServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideOperationQueueProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideOperationQueueFactory.create(provideApplicationServiceFactoryProvider));
      // The last binding. Nothing else here depends on it, so new bindings that need it must be
      // added below.
      this.provideEpgControllerDetailDecoratorFactoryProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideEpgControllerDetailDecoratorFactoryFactory.create(provideApplicationServiceFactoryProvider));
    }

    /**
     * Fills the second batch of provider fields. Each factory's create() receives the provider
     * fields as they stand at that moment, so every provider named here must already be assigned
     * before this runs, either earlier in this method or before it is called. A field still null
     * at this point stays captured as null inside the factory and only fails on the first get().
     */
    private void initialize2(final ApplicationModule applicationModule) {
      // DoubleCheck.provider memoizes the wrapped factory. Nothing is built here; the first get()
      // creates the instance, and every later get() returns that same instance for the life of
      // this component.
      this.provideChannelFiltersServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideChannelFiltersServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideEpgIntegrationTestServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideEpgIntegrationTestServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideMetaUserInterfaceServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideMetaUserInterfaceServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideMetaDialogFactoryProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideMetaDialogFactoryFactory.create(provideApplicationServiceFactoryProvider));
      this.providePairingServiceProvider = DoubleCheck.provider(PlatformSpecificServiceFactoryModule_ProvidePairingServiceFactory.create(provideApplicationServiceFactoryProvider, provideCompanionSDKProvider, provideAuthenticationServiceProvider));
      this.provideWatchableDeviceServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideWatchableDeviceServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideNavigationMenuProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideNavigationMenuFactory.create(provideApplicationServiceFactoryProvider));
      this.provideStbServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideStbServiceFactory.create(provideApplicationServiceFactoryProvider));
      // Must stay after the pairing-service and watchable-device assignments above, since it
      // captures both of those provider fields. Moving it earlier would hand the factory null
      // providers.
      this.pairingControllerProvider = DoubleCheck.provider(PairingController_Factory.create(providePairingServiceProvider, provideWatchableDeviceServiceProvider, provideAuthenticationServiceProvider, provideNetworkStateServiceProvider));
      this.provideLocaleDependentStringComparatorProvider = DoubleCheck.provider(PlatformSpecificImplementationsFactoryModule_ProvideLocaleDependentStringComparatorFactory.create(providePlatformSpecificImplementationsFactoryProvider));
      this.provideAnalyticsLoggerProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideAnalyticsLoggerFactory.create(provideApplicationServiceFactoryProvider));
      // The applicationModule parameter shadows the field of the same name. This is the only
      // binding in this method that calls into the module instance.
      this.provideMediaSessionControlsManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideMediaSessionControlsManagerFactory.create(applicationModule, provideApplicationServiceFactoryProvider));
      this.provideTvCardDecoratorFactoryProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideTvCardDecoratorFactoryFactory.create(provideApplicationServiceFactoryProvider));
      this.providePictureInPictureOnboardingProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvidePictureInPictureOnboardingFactory.create(provideApplicationServiceFactoryProvider));
      this.autoDismissPlayerServiceProvider = DoubleCheck.provider(ApplicationModule_AutoDismissPlayerServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideTimerFactoryProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideTimerFactoryFactory.create(provideApplicationServiceFactoryProvider));
      this.provideUhdAvailabilityServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideUhdAvailabilityServiceFactory.create(provideApplicationServiceFactoryProvider));
      this.provideKeyboardShortcutUseCaseProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideKeyboardShortcutUseCaseFactory.create(provideApplicationServiceFactoryProvider));
      this.providePpvServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvidePpvServiceFactory.create(provideApplicationServiceFactoryProvider));
      // Built from the session-configuration observable alone, not from the application service
      // factory like most bindings here.
      this.provideSearchOrbsControllerProvider = DoubleCheck.provider(ControllerFactoryModule_ProvideSearchOrbsControllerFactory.create(provideSessionConfigurationProvider));
      this.provideSystemNotificationServiceProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideSystemNotificationServiceFactory.create(provideApplicationPreferencesProvider));
      // Depends on the system-notification provider assigned on the previous line, so these two
      // lines cannot be swapped.
      this.provideNotificationItemDecoratorProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideNotificationItemDecoratorFactory.create(provideApplicationServiceFactoryProvider, provideSessionConfigurationProvider, provideSystemNotificationServiceProvider));
      // The connectivity monitor comes from the CompanionSDK provider, so it is created on first
      // use after the SDK binding itself is resolved.
      this.provideConnectivityMonitorProvider = DoubleCheck.provider(ApplicationModule_ProvideConnectivityMonitorFactory.create(provideCompanionSDKProvider));
      this.provideLocalNotificationStoreProvider = DoubleCheck.provider(ApplicationServiceFactoryModule_ProvideLocalNotificationStoreFactory.create(provideApplicationServiceFactoryProvider));
      // The locale comparator (204) and the local-notification scheduler come from the
      // platform-specific factory, not the application service factory.
      this.provideLocalNotificationSchedulerProvider = DoubleCheck.provider(PlatformSpecificImplementationsFactoryModule_ProvideLocalNotificationSchedulerFactory.create(providePlatformSpecificImplementationsFactoryProvider));
    }

    @Override
    public ActivityComponent.Builder activityBuilder() {
      // A new builder is returned on each call. Every subcomponent built from it shares this
      // component's singletons.
      return new ActivityComponentBuilder(applicationComponentImpl);
    }

    @Override
    public ActivityTvComponent.Builder activityTvBuilder() {
      return new ActivityTvComponentBuilder(applicationComponentImpl);
    }

    @Override
    public ChannelsSyncScheduler channelsSyncScheduler() {
      // Returns the cached scheduler from its provider. Repeated calls get the same object when
      // that provider is memoized.
      return channelsSyncSchedulerProvider.get();
    }

    @Override
    public DateFormatter dateFormatter() {
      // Same pattern as the other accessors: one provider lookup, no extra caching at this level.
      return provideDateFormatterProvider.get();
    }

    @Override
    public ExternalPlayerFactory externalPlayerFactory() {
      // Not cached by this component. Each call invokes the module method directly, so whether
      // callers share one instance depends only on the module.
      return ApplicationModule_ProvideExternalPlayerFactoryFactory.provideExternalPlayerFactory(applicationModule);
    }

    /**
     * Also uncached at this level. It resolves the ApplicationServiceFactory singleton through
     * get() on every call and passes it to the module method.
     */
    public PlayableProgressFactory playableProgressFactory() {
      return ApplicationModule_PlayableProgressFactoryFactory.playableProgressFactory(applicationModule, provideApplicationServiceFactoryProvider.get());
    }

    @Override
    public void inject(ButtonReceiver buttonReceiver) {
      injectButtonReceiver(buttonReceiver);
    }

    @Override
    public void inject(DefaultChannelWorker defaultChannelWorker) {
      injectDefaultChannelWorker(defaultChannelWorker);
    }

    @Override
    public void inject(SearchContentProvider searchContentProvider) {
      injectSearchContentProvider(searchContentProvider);
    }

    @Override
    public void inject(WatchNextChannelWorker watchNextChannelWorker) {
      injectWatchNextChannelWorker(watchNextChannelWorker);
    }

    @Override
    public void inject(NetflixPADIRequestReceiver netflixPADIRequestReceiver) {
      injectNetflixPADIRequestReceiver(netflixPADIRequestReceiver);
    }

    @Override
    public void inject(NetflixDETResponseReceiver netflixDETResponseReceiver) {
      injectNetflixDETResponseReceiver(netflixDETResponseReceiver);
    }

    @Override
    public void inject(NetflixDETTokenReceiver netflixDETTokenReceiver) {
      injectNetflixDETTokenReceiver(netflixDETTokenReceiver);
    }

    @Override
    public void inject(NetflixContentItemCardView netflixContentItemCardView) {
      injectNetflixContentItemCardView(netflixContentItemCardView);
    }

    @Override
    public void inject(AnalyticsBroadcastReceiver analyticsBroadcastReceiver) {
      injectAnalyticsBroadcastReceiver(analyticsBroadcastReceiver);
    }

    @Override
    public void inject(RemoteBatteryLevelBroadcastReceiver remoteBatteryLevelBroadcastReceiver) {
      injectRemoteBatteryLevelBroadcastReceiver(remoteBatteryLevelBroadcastReceiver);
    }

    @Override
    public void inject(RetailDemoDream retailDemoDream) {
      injectRetailDemoDream(retailDemoDream);
    }

    @Override
    public ServiceComponent.Builder serviceComponentBuilder() {
      // A service component is created the same way as the activity builders above, so it sees the
      // same singleton instances.
      return new ServiceComponentBuilder(applicationComponentImpl);
    }

    @Override
    public TvNotificationService tvNotificationService() {
      // Callers ask for the TvNotificationService interface but receive the instance from the
      // TvNotificationServiceImpl provider.
      return tvNotificationServiceImplProvider.get();
    }

    @Override
    public Toaster toaster() {
      // The Toaster returned here comes from the same provider used by injectButtonReceiver, so
      // the receiver and direct callers share it whenever that provider is memoized.
      return provideToasterProvider.get();
    }

    /**
     * Members injection for a receiver whose instance is created outside this component. Its
     * fields stay unset until inject() runs, so inject must be called before the receiver uses any
     * of them. Fields are assigned in the order listed. Each get() may build that dependency and
     * everything it needs the first time it is reached, so the first injection can be slower than
     * later ones.
     */
    private ButtonReceiver injectButtonReceiver(ButtonReceiver instance) {
      ButtonReceiver_MembersInjector.injectNavigationServiceProxy(instance, provideNavigationServiceProxyProvider.get());
      ButtonReceiver_MembersInjector.injectSessionConfigurationObservable(instance, provideSessionConfigurationProvider.get());
      ButtonReceiver_MembersInjector.injectMediaPlayer(instance, provideMediaPlayerProvider.get());
      ButtonReceiver_MembersInjector.injectNetworkStateService(instance, provideNetworkStateServiceProvider.get());
      // This field is named platformMostRecentlyUsedAppsProvider, not provide…, yet it is used the
      // same way as the other provider fields.
      ButtonReceiver_MembersInjector.injectMostRecentlyUsedAppsProvider(instance, platformMostRecentlyUsedAppsProvider.get());
      ButtonReceiver_MembersInjector.injectMobileApplicationStateService(instance, provideMobileApplicationStateServiceProvider.get());
      ButtonReceiver_MembersInjector.injectVodProvidersService(instance, provideVodProvidersServiceProvider.get());
      ButtonReceiver_MembersInjector.injectApplicationPreferences(instance, provideApplicationPreferencesProvider.get());
      ButtonReceiver_MembersInjector.injectAnalyticsService(instance, provideAnalyticsServiceProvider.get());
      ButtonReceiver_MembersInjector.injectPlaybackOngoingActionService(instance, playbackOngoingActionServiceProvider.get());
      ButtonReceiver_MembersInjector.injectMediaPlayerOverlayInteractionHelper(instance, provideMediaPlayerOverlayInteractionHelperProvider.get());
      ButtonReceiver_MembersInjector.injectToaster(instance, provideToasterProvider.get());
      ButtonReceiver_MembersInjector.injectControllerFactory(instance, provideControllerFactoryProvider.get());
      // The inactivity service is obtained through a component method, not a provider field.
      ButtonReceiver_MembersInjector.injectInactivityService(instance, inactivityService());
      return instance;
    }

    /**
     * Fills the BaseChannelWorker fields first, then the DefaultChannelWorker ones. Each get()
     * asks its provider at the moment of injection, so whether two workers end up sharing an
     * object depends on that provider, not on this method.
     */
    private DefaultChannelWorker injectDefaultChannelWorker(DefaultChannelWorker instance) {
      BaseChannelWorker_MembersInjector.injectChannelRowProvider(instance, provideChannelRowProvider.get());
      BaseChannelWorker_MembersInjector.injectMobileApplicationStateService(instance, provideMobileApplicationStateServiceProvider.get());
      DefaultChannelWorker_MembersInjector.injectAuthenticationService(instance, provideAuthenticationServiceProvider.get());
      DefaultChannelWorker_MembersInjector.injectNetworkStateService(instance, provideNetworkStateServiceProvider.get());
      DefaultChannelWorker_MembersInjector.injectFeaturedProgramFetcher(instance, provideFeaturedProgramFetcherProvider.get());
      DefaultChannelWorker_MembersInjector.injectTrendingProgramFetcher(instance, provideTrendingProgramFetcherProvider.get());
      // Returns the same instance it was given, with its fields now set. No new object is created.
      return instance;
    }

    /**
     * The result handler is injected first, then the search service, then the session
     * configuration. Each call is independent, so reordering them changes no outcome unless a
     * provider depends on another having been read.
     */
    private SearchContentProvider injectSearchContentProvider(SearchContentProvider instance) {
      SearchContentProvider_MembersInjector.injectResultHandler(instance, searchResultHandlerProvider.get());
      SearchContentProvider_MembersInjector.injectSearchService(instance, provideVoiceSearchServiceProvider.get());
      // Injects the observable itself rather than one SessionConfiguration value. The provider can
      // therefore follow configuration changes made after injection.
      SearchContentProvider_MembersInjector.injectSessionConfiguration(instance, provideSessionConfigurationProvider.get());
      return instance;
    }

    /**
     * The same two base fields as in the default worker come first. The four WatchNext fields that
     * follow are independent of one another, so their relative order carries no meaning.
     */
    private WatchNextChannelWorker injectWatchNextChannelWorker(WatchNextChannelWorker instance) {
      BaseChannelWorker_MembersInjector.injectChannelRowProvider(instance, provideChannelRowProvider.get());
      BaseChannelWorker_MembersInjector.injectMobileApplicationStateService(instance, provideMobileApplicationStateServiceProvider.get());
      WatchNextChannelWorker_MembersInjector.injectContinueEnjoyingRepository(instance, provideContinueEnjoyingRepositoryProvider.get());
      WatchNextChannelWorker_MembersInjector.injectArtworkService(instance, provideArtworkServiceProvider.get());
      WatchNextChannelWorker_MembersInjector.injectVodProvidersService(instance, provideVodProvidersServiceProvider.get());
      WatchNextChannelWorker_MembersInjector.injectAssetSizes(instance, provideChannelAssetSizesProvider.get());
      return instance;
    }

    /**
     * The receiver gets both Netflix connectors and the analytics service in one pass. A failing
     * provider leaves the later fields unset, because the exception stops the remaining calls.
     */
    private NetflixPADIRequestReceiver injectNetflixPADIRequestReceiver(
        NetflixPADIRequestReceiver instance) {
      NetflixPADIRequestReceiver_MembersInjector.injectNetflixNinjaConnector(instance, provideNetflixNinjaConnectorProvider.get());
      NetflixPADIRequestReceiver_MembersInjector.injectNetflixBackendConnector(instance, provideNetflixBackendConnectorProvider.get());
      NetflixPADIRequestReceiver_MembersInjector.injectNetflixAnalyticsService(instance, provideNetflixAnalyticsServiceProvider.get());
      return instance;
    }

    private NetflixDETResponseReceiver injectNetflixDETResponseReceiver(
        NetflixDETResponseReceiver instance) {
      // The DET response receiver is the only Netflix receiver here that also gets preferences and
      // a DateProvider.
      NetflixDETResponseReceiver_MembersInjector.injectApplicationPreferences(instance, provideApplicationPreferencesProvider.get());
      NetflixDETResponseReceiver_MembersInjector.injectNetflixNinjaConnector(instance, provideNetflixNinjaConnectorProvider.get());
      NetflixDETResponseReceiver_MembersInjector.injectDateProvider(instance, provideDateProvider.get());
      NetflixDETResponseReceiver_MembersInjector.injectNetflixAnalyticsService(instance, provideNetflixAnalyticsServiceProvider.get());
      return instance;
    }

    /**
     * Gets only the ninja connector and analytics. Adding a field to this receiver needs a
     * matching line here as well as in its members injector.
     */
    private NetflixDETTokenReceiver injectNetflixDETTokenReceiver(NetflixDETTokenReceiver instance) {
      NetflixDETTokenReceiver_MembersInjector.injectNetflixNinjaConnector(instance, provideNetflixNinjaConnectorProvider.get());
      NetflixDETTokenReceiver_MembersInjector.injectNetflixAnalyticsService(instance, provideNetflixAnalyticsServiceProvider.get());
      return instance;
    }

    /**
     * A view, not an activity. The caller must run this itself because views are not created
     * through this component.
     */
    private NetflixContentItemCardView injectNetflixContentItemCardView(
        NetflixContentItemCardView instance) {
      NetflixContentItemCardView_MembersInjector.injectMobileApplicationStateService(instance, provideMobileApplicationStateServiceProvider.get());
      return instance;
    }

    /**
     * Receivers are built by the platform, so fields stay null until this runs. Code in the
     * receiver must not read analyticsService before injection.
     */
    private AnalyticsBroadcastReceiver injectAnalyticsBroadcastReceiver(
        AnalyticsBroadcastReceiver instance) {
      AnalyticsBroadcastReceiver_MembersInjector.injectAnalyticsService(instance, provideAnalyticsServiceProvider.get());
      return instance;
    }

    private RemoteBatteryLevelBroadcastReceiver injectRemoteBatteryLevelBroadcastReceiver(
        RemoteBatteryLevelBroadcastReceiver instance) {
      // Gives the battery-level receiver the same ApplicationPreferences provider used by the TV
      // activities.
      RemoteBatteryLevelBroadcastReceiver_MembersInjector.injectApplicationPreferences(instance, provideApplicationPreferencesProvider.get());
      return instance;
    }

    private RetailDemoDream injectRetailDemoDream(RetailDemoDream instance) {
      // The repository comes from a method on this component rather than a Provider field.
      // Replacing that call with a field needs a matching Provider to be declared and assigned.
      RetailDemoDream_MembersInjector.injectAutotuneConfigurationRepository(instance, autotuneConfigurationRepository());
      RetailDemoDream_MembersInjector.injectMobileApplicationStateService(instance, provideMobileApplicationStateServiceProvider.get());
      return instance;
    }

    /**
     * Empty on purpose. The application gets no fields from this component, so calling this only
     * satisfies the interface and changes nothing.
     */
    @Override
    public void inject(FibeRemoteApplication application) {
    }
  }

  private static final class ActivityTvComponentImpl implements ActivityTvComponent {
    /**
     * Hands this same component to every fragment builder, so a fragment component always reaches
     * the activity-level objects of the activity that created it, never a copy.
     */
    private final ActivityTvComponentImpl activityTvComponentImpl = this;
    /**
     * All bindings are read from this shared parent component, so the scoping decided there
     * controls whether activities share one object or each get a fresh one.
     */
    private final ApplicationComponentImpl applicationComponentImpl;

    /**
     * The only link to application-wide state. Every activity injection below reads its providers
     * through this reference, so it must come from a fully set-up application component.
     */
    private ActivityTvComponentImpl(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public FragmentTvComponent.Builder fragmentTvComponentBuilder() {
      // Each call returns a new builder, and every fragment component built from it keeps both
      // parents. Calling this twice gives two independent builders that share the same parents.
      return new FragmentTvComponentBuilder(applicationComponentImpl, activityTvComponentImpl);
    }

    /**
     * Java chooses among these inject overloads by the argument's static type. An activity held
     * through a supertype reference gets the overload for that supertype and only that type's
     * fields.
     */
    @Override
    public void inject(CardTvActivity activity) {
      injectCardTvActivity(activity);
    }

    @Override
    public void inject(CardTvActivity2 activity) {
      injectCardTvActivity2(activity);
    }

    @Override
    public void inject(EASDisplayTvActivity activity) {
      injectEASDisplayTvActivity(activity);
    }

    @Override
    public void inject(FavoriteTvActivity activity) {
      injectFavoriteTvActivity(activity);
    }

    @Override
    public void inject(KillSwitchTvActivity activity) {
      injectKillSwitchTvActivity(activity);
    }

    @Override
    public void inject(LoginTvActivity activity) {
      injectLoginTvActivity(activity);
    }

    @Override
    public void inject(MainTvActivity activity) {
      injectMainTvActivity(activity);
    }

    @Override
    public void inject(PanelsPageTvActivity activity) {
      injectPanelsPageTvActivity(activity);
    }

    @Override
    public void inject(PlaybackTvActivity activity) {
      injectPlaybackTvActivity(activity);
    }

    @Override
    public void inject(RecordingsPageTvActivity activity) {
      injectRecordingsPageTvActivity(activity);
    }

    @Override
    public void inject(SearchTvActivity activity) {
      injectSearchTvActivity(activity);
    }

    @Override
    public void inject(TvDeepLinkNoInternetActivity activity) {
      injectTvDeepLinkNoInternetActivity(activity);
    }

    @Override
    public void inject(UnlimitedInternetLaunchScreenTvActivity activity) {
      injectUnlimitedInternetLaunchScreenTvActivity(activity);
    }

    @Override
    public void inject(DescriptiveAlertActivity activity) {
      injectDescriptiveAlertActivity(activity);
    }

    @Override
    public void inject(TvDeepLinkActivity activity) {
      injectTvDeepLinkActivity(activity);
    }

    @Override
    public void inject(AdminPanelActivity activity) {
      injectAdminPanelActivity(activity);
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
    public void inject(TargetedCustomerMessageActivity targetedCustomerMessageActivity) {
      injectTargetedCustomerMessageActivity(targetedCustomerMessageActivity);
    }

    @Override
    public void inject(OnScreenPurchaseFlowTvActivity tvActivity) {
      injectOnScreenPurchaseFlowTvActivity(tvActivity);
    }

    /**
     * Fills every BaseTvActivity field before the two CardTvActivity fields, so all base members
     * are set once the subclass members are. Most values come from providers on the application
     * component, while a few come from its factory methods.
     */
    private CardTvActivity injectCardTvActivity(CardTvActivity instance) {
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
      CardTvActivity_MembersInjector.injectTvCardDecoratorFactory(instance, applicationComponentImpl.provideTvCardDecoratorFactoryProvider.get());
      CardTvActivity_MembersInjector.injectCardService(instance, applicationComponentImpl.provideCardServiceProvider.get());
      return instance;
    }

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
  }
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
        /**
         * Every value injected below is read through this reference, so all activities injected
         * here get whatever the application component hands out. It must be set before any inject
         * method runs.
         */
        private final ApplicationComponentImpl applicationComponentImpl;

    /**
     * The parent reference is fixed at construction and every inject method reads from it. Passing
     * null here would only fail later, at the first provider lookup inside an inject method.
     */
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

  private static final class FragmentTvComponentBuilder implements FragmentTvComponent.Builder {
    private final ApplicationComponentImpl applicationComponentImpl;

    private final ActivityTvComponentImpl activityTvComponentImpl;

    private FragmentTvComponentBuilder(ApplicationComponentImpl applicationComponentImpl,
        ActivityTvComponentImpl activityTvComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.activityTvComponentImpl = activityTvComponentImpl;
    }

    @Override
    public FragmentTvComponent build() {
      return new FragmentTvComponentImpl(applicationComponentImpl, activityTvComponentImpl);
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
