package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.ConfigurationValue;
import ca.evtara.fiberemote.core.CoreScope;
import ca.evtara.fiberemote.core.DurationConfigurationFromApplicationPreferences;
import ca.evtara.fiberemote.core.PlatformSpecificImplementations;
import ca.evtara.fiberemote.core.admin.AdminPanelService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.BucketArtworkResizeStrategy;
import ca.evtara.fiberemote.core.artwork.FonseArtworkService;
import ca.evtara.fiberemote.core.audio.AudioSurroundService;
import ca.evtara.fiberemote.core.audio.AudioSurroundServiceImpl;
import ca.evtara.fiberemote.core.authentication.PasswordEncryptionUseCase;
import ca.evtara.fiberemote.core.authentication.fake.impl.FakeTvAccount;
import ca.evtara.fiberemote.core.authentication.impl.login.PasswordEncryptionUseCaseImpl;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.card.impl.AssetCardArtworkManagerFactory;
import ca.evtara.fiberemote.core.card.impl.AssetCardArtworkManagerFactoryImpl;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManagerFactory;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManagerFactoryImpl;
import ca.evtara.fiberemote.core.clock.SerializableClock;
import ca.evtara.fiberemote.core.clock.impl.SerializableClockImpl;
import ca.evtara.fiberemote.core.demo.legacy.BellRetailDemoConfigurationHelper;
import ca.evtara.fiberemote.core.dialChannel.DialChannelUseCase;
import ca.evtara.fiberemote.core.dialChannel.impl.DialChannelUseCaseImpl;
import ca.evtara.fiberemote.core.epg.decorator.EpgControllerDetailDecorator;
import ca.evtara.fiberemote.core.epg.decorator.impl.EpgControllerDetailDecoratorFactory;
import ca.evtara.fiberemote.core.fonse.impl.ControllerFactoryImpl;
import ca.evtara.fiberemote.core.fonse.impl.IntegrationTestControllerFactory;
import ca.evtara.fiberemote.core.fonse.ws.connector.AuthnzSessionParametersHelper;
import ca.evtara.fiberemote.core.fonse.ws.connector.AuthnzV3V4Connector;
import ca.evtara.fiberemote.core.fonse.ws.connector.AuthnzV3V4ConnectorImpl;
import ca.evtara.fiberemote.core.fonse.ws.connector.v3.AuthnzV3Connector;
import ca.evtara.fiberemote.core.fonse.ws.connector.v4.AuthnzV4Connector;
import ca.evtara.fiberemote.core.fonse.ws.connector.v5.AuthnzV5ConnectorService;
import ca.evtara.fiberemote.core.movetoscratch.device.SCRATCHDeviceSpaceUsageProvider;
import ca.evtara.fiberemote.core.playback.service.DeviceRegistrationService;
import ca.evtara.fiberemote.core.playback.service.impl.DeviceRegistrationServiceImpl;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.profiler.impl.ProfilerImpl;
import ca.evtara.fiberemote.core.settings.ApplicationSettingsHelper;
import ca.evtara.fiberemote.core.settings.impl.ApplicationSettingHelperImpl;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutUseCase;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutUseCaseFactoryImpl;
import ca.evtara.fiberemote.core.targetedcustomermessaging.CampaignTargetedCustomerMessagingObservableWithRefreshInBackground;
import ca.evtara.fiberemote.core.targetedcustomermessaging.TargetedCustomerMessagingUseCase;
import ca.evtara.fiberemote.core.targetedcustomermessaging.connector.MessagingV1Connector;
import ca.evtara.fiberemote.core.targetedcustomermessaging.connector.impl.FakeMessagingV1ConnectorImpl;
import ca.evtara.fiberemote.core.targetedcustomermessaging.connector.impl.MessagingConnectorsWrapper;
import ca.evtara.fiberemote.core.targetedcustomermessaging.impl.CampaignTargetedCustomerMessageObservableWrapperImpl;
import ca.evtara.fiberemote.core.targetedcustomermessaging.impl.CampaignTargetedCustomerMessagingUseCaseImpl;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.date.impl.DateFormatterAccessibleImpl;
import ca.evtara.fiberemote.ticore.util.LazyInitReferenceWithContext;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.authentication.connector.impl.DTHFeatureInHomeAvailabilityHelper;
import ca.evtara.fiberemote.core.authentication.transformer.SessionConfigurationTransformers;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssets;
import ca.evtara.fiberemote.core.downloadandgo.DownloadUtil;
import ca.evtara.fiberemote.core.downloadandgo.VodAssetObservableFactory;
import ca.evtara.fiberemote.core.downloadandgo.availability.DownloadAndGoAvailability;
import ca.evtara.fiberemote.core.downloadandgo.availability.impl.DownloadAndGoAvailabilityImpl;
import ca.evtara.fiberemote.core.downloadandgo.impl.VodAssetObservableFactoryImpl;
import ca.evtara.fiberemote.core.downloadandgo.queue.DownloadAssetQueueInfo;
import ca.evtara.fiberemote.core.downloadandgo.settings.impl.DownloadQualitySettingsImpl;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetEstimatedSizeCalculator;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetMetaInfoStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageInfoStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageManager;
import ca.evtara.fiberemote.core.downloadandgo.storage.impl.DownloadAssetEstimatedSizeCalculatorImpl;
import ca.evtara.fiberemote.core.downloadandgo.storage.impl.DownloadAssetMetaInfoStorageImpl;
import ca.evtara.fiberemote.core.downloadandgo.storage.impl.DownloadAssetsStorageInfoStorageImpl;
import ca.evtara.fiberemote.core.downloadandgo.storage.impl.DownloadAssetsStorageManagerImpl;
import ca.evtara.fiberemote.core.fonse.ws.FonseCoreScopeErrorMappingStrategy;
import ca.evtara.fiberemote.core.fonse.ws.FonseHttpTooManyRequestsErrorCodeProcessor;
import ca.evtara.fiberemote.core.http.impl.AcceptLanguageHttpInterceptor;
import ca.evtara.fiberemote.core.http.impl.DeviceIdHttpInterceptor;
import ca.evtara.fiberemote.core.http.impl.SessionHttpRequestInterceptor;
import ca.evtara.fiberemote.core.http.impl.ShapeAPIGuardHttpInterceptor;
import ca.evtara.fiberemote.core.http.impl.VersionHttpInterceptor;
import ca.evtara.fiberemote.core.inactivity.InactivityService;
import ca.evtara.fiberemote.core.movetoscratch.firebase.SCRATCHFirebaseAdapter;
import ca.evtara.fiberemote.core.movetoscratch.firebase.impl.SCRATCHFirebaseAdapterImpl;
import ca.evtara.fiberemote.core.notification.push.FirebaseMessagingTopicsManager;
import ca.evtara.fiberemote.core.notification.push.impl.FirebaseMessagingTopicsManagerImpl;
import ca.evtara.fiberemote.core.playback.PlaybackDeviceBitRateLimits;
import ca.evtara.fiberemote.core.stb.impl.HandheldTuningServiceImpl;
import ca.evtara.fiberemote.core.stb.impl.HandheldTuningStbService;
import ca.evtara.fiberemote.core.utils.DiskStorage;
import ca.evtara.fiberemote.core.utils.FileDescriptorFactory;
import ca.evtara.fiberemote.core.utils.FileDescriptorFactoryImpl;
import ca.evtara.fiberemote.ticore.http.impl.proxy.ChaoticHttpInterceptor;
import ca.evtara.fiberemote.ticore.http.impl.proxy.HttpRequestLoggerInterceptor;
import ca.evtara.fiberemote.ticore.http.impl.proxy.NScreenHttpRequestFactoryProxy;
import ca.evtara.fiberemote.ticore.http.impl.proxy.ProfileHttpRequestInterceptor;
import ca.evtara.fiberemote.ticore.http.impl.proxy.ReplaceHeaderHttpInterceptor;
import ca.evtara.fiberemote.ticore.http.impl.proxy.RewriteHttpRequestInterceptor;
import ca.evtara.fiberemote.ticore.http.impl.proxy.ValidateXFonseHeadersProcessedHttpInterceptor;
import ca.evtara.fiberemote.ticore.util.CoreBoolean;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy;
import java.util.Map;
import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.analytics.AnalyticsContextProvider;
import ca.evtara.fiberemote.core.analytics.InspectableNewRelicReporter;
import ca.evtara.fiberemote.core.analytics.InspectableNewRelicReporterImpl;
import ca.evtara.fiberemote.core.analytics.InspectableStatsReporter;
import ca.evtara.fiberemote.core.analytics.InspectableStatsReporterImpl;
import ca.evtara.fiberemote.core.analytics.impl.FonseAnalyticsContextProvider;
import ca.evtara.fiberemote.core.authentication.AuthenticationPromptManager;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationConnectorFactory;
import ca.evtara.fiberemote.core.authentication.connector.impl.AuthenticationConnectorFactoryImpl;
import ca.evtara.fiberemote.core.authentication.impl.AuthenticationPromptManagerImpl;
import ca.evtara.fiberemote.core.authentication.impl.NetworkStateServiceImpl;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadOperationService;
import ca.evtara.fiberemote.core.downloadandgo.service.impl.DownloadOperationServiceImpl;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.dynamic.ui.service.impl.IntegrationTestMetaUserInterfaceServiceImpl;
import ca.evtara.fiberemote.core.dynamic.ui.service.impl.NoMetaUserInterfaceService;
import ca.evtara.fiberemote.core.indexing.IndexingService;
import ca.evtara.fiberemote.core.initialization.ApplicationInitializationService;
import ca.evtara.fiberemote.core.initialization.impl.ApplicationInitializationServiceImpl;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.locale.LocaleServiceImpl;
import ca.evtara.fiberemote.core.location.LocationService;
import ca.evtara.fiberemote.core.monitoring.ActiveViewObserver;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.navigation.impl.InitialNavigationSectionObservable;
import ca.evtara.fiberemote.core.notification.NotificationAuthorizationService;
import ca.evtara.fiberemote.core.notification.impl.NotificationAuthorizationServiceImpl;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationStore;
import ca.evtara.fiberemote.core.notification.local.impl.LocalNotificationFactory;
import ca.evtara.fiberemote.core.notification.local.impl.LocalNotificationStoreImpl;
import ca.evtara.fiberemote.core.onboarding.OnBoardingManager;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSeenStepsSerializer;
import ca.evtara.fiberemote.core.onboarding.impl.InPreferencesOnBoardingSeenStepsSerializer;
import ca.evtara.fiberemote.core.onboarding.impl.OnBoardingManagerImpl;
import ca.evtara.fiberemote.core.pairing.PairingService;
import ca.evtara.fiberemote.core.playback.header.PlaybackNativeDrmHeaderProviderFactory;
import ca.evtara.fiberemote.core.playback.header.impl.PlaybackNativeDrmHeaderProviderFactoryImpl;
import ca.evtara.fiberemote.core.playback.player.PlayerAgentFactory;
import ca.evtara.fiberemote.core.playback.player.PlayerAgentFactoryImpl;
import ca.evtara.fiberemote.core.playback.setting.NetworkPlaybackSettings;
import ca.evtara.fiberemote.core.playback.setting.impl.NetworkPlaybackSettingsImpl;
import ca.evtara.fiberemote.core.softwareinput.SoftwareInputService;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.MutableStringAdapterForSupportedPath;
import ca.evtara.fiberemote.core.MutableStringAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.MutableStringAdapterFromString;
import ca.evtara.fiberemote.core.authentication.FonseHttpHeaderProvider;
import ca.evtara.fiberemote.core.credential.AuthnzHeaderProviderPlugin;
import ca.evtara.fiberemote.core.credential.AuthnzV4HeaderProviderPlugin;
import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.credential.MdsTokenAwarePrivateUrlHeaderProviderPlugin;
import ca.evtara.fiberemote.core.credential.NScreenHttpHeaderProvider;
import ca.evtara.fiberemote.core.credential.PrivateUrlHeaderProviderPlugin;
import ca.evtara.fiberemote.core.credential.PublicApiHeaderProviderPlugin;
import ca.evtara.fiberemote.core.credential.UnavailableFeatureAwarePrivateUrlHeaderProviderPlugin;
import ca.evtara.fiberemote.core.debug.DebugRepository;
import ca.evtara.fiberemote.core.debug.impl.DebugRepositoryImpl;
import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.core.device.DeviceEnrollmentImpl;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetCheckOutStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.impl.DownloadAssetCheckOutStorageImpl;
import ca.evtara.fiberemote.core.fonse.ws.connector.NSIIdMapper;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSessionMapper;
import ca.evtara.fiberemote.core.killswitch.KillSwitchService;
import ca.evtara.fiberemote.core.killswitch.impl.FakeKillSwitchService;
import ca.evtara.fiberemote.core.killswitch.impl.KillSwitchServiceImpl;
import ca.evtara.fiberemote.core.killswitch.impl.NoKillSwitchService;
import ca.evtara.fiberemote.core.killswitch.operation.BootstrapAlertsOperationFactory;
import ca.evtara.fiberemote.core.killswitch.operation.KillSwitchConnector;
import ca.evtara.fiberemote.core.killswitch.operation.KillSwitchObservableWithBackgroundRefresh;
import ca.evtara.fiberemote.core.mobiletv.MobileTvPackageOperationFactory;
import ca.evtara.fiberemote.core.mobiletv.MobileTvPackageSubscriptionConnector;
import ca.evtara.fiberemote.core.mobiletv.impl.CompanionWsV3MobileTvPackageOperationFactory;
import ca.evtara.fiberemote.core.notification.push.DebugPushNotificationService;
import ca.evtara.fiberemote.core.notification.push.FirebaseCloudMessagingConnector;
import ca.evtara.fiberemote.core.notification.push.impl.DebugPushNotificationServiceImpl;
import ca.evtara.fiberemote.core.notification.push.settings.PushNotificationSettingsRepository;
import ca.evtara.fiberemote.core.notification.push.settings.impl.PushNotificationSettingsRepositoryImpl;
import ca.evtara.fiberemote.core.parentalcontrol.operation.ParentalControlOperationFactory;
import ca.evtara.fiberemote.core.parentalcontrol.operation.impl.CompanionWsV3BaseParentalControlConnector;
import ca.evtara.fiberemote.core.parentalcontrol.operation.impl.CompanionWsV3ParentalControlOperationFactory;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.ratemyapp.RateMyAppService;
import ca.evtara.fiberemote.core.ratemyapp.impl.RateMyAppServiceImpl;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.util.CoreInt;
import ca.evtara.fiberemote.ticore.util.CoreString;
import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.property.ItchPropertyResolver;
import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.analytics.AnalyticsEventStore;
import ca.evtara.fiberemote.core.analytics.InspectableAnalyticsService;
import ca.evtara.fiberemote.core.analytics.InspectableAnalyticsServiceImpl;
import ca.evtara.fiberemote.core.analytics.impl.AnalyticsServiceImpl;
import ca.evtara.fiberemote.core.analytics.impl.InMemoryAnalyticsEventStore;
import ca.evtara.fiberemote.core.analytics.impl.OnDiskAnalyticsEventStore;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.dateprovider.impl.DeviceTimeDateProvider;
import ca.evtara.fiberemote.core.dateprovider.impl.ServerTimeDateProvider;
import ca.evtara.fiberemote.core.downloadandgo.analytics.DownloadEventParametersFactory;
import ca.evtara.fiberemote.core.downloadandgo.analytics.impl.DownloadEventParametersFactoryImpl;
import ca.evtara.fiberemote.core.downloadandgo.queue.DownloadAssetQueueState;
import ca.evtara.fiberemote.core.downloadandgo.queue.impl.DownloadAssetQueueStateMonitor;
import ca.evtara.fiberemote.core.downloadandgo.queue.impl.DownloadAssetQueueStateObservable;
import ca.evtara.fiberemote.core.downloadandgo.queue.impl.FilteredDownloadAssetQueueInfoObservable;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetsTransformers;
import ca.evtara.fiberemote.core.downloadandgo.service.strategy.impl.RequireAllowedNetworkStateToAddToQueueStrategy;
import ca.evtara.fiberemote.core.downloadandgo.service.strategy.impl.RequireBupLoginToAddToQueueStrategy;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetDTOListStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.RecordingAssetDTOList;
import ca.evtara.fiberemote.core.downloadandgo.storage.VodAssetDTOList;
import ca.evtara.fiberemote.core.downloadandgo.storage.impl.RecordingAssetDTOListStorageImpl;
import ca.evtara.fiberemote.core.downloadandgo.storage.impl.VodAssetDTOListStorageImpl;
import ca.evtara.fiberemote.core.indexing.IndexingState;
import ca.evtara.fiberemote.core.indexing.IndexingStateSavedOnDisk;
import ca.evtara.fiberemote.core.indexing.NScreenIndexingService;
import ca.evtara.fiberemote.core.pvr.recorded.ExpiringRecordingStrategy;
import ca.evtara.fiberemote.core.pvr.recorded.RecentRecordingStrategy;
import ca.evtara.fiberemote.core.pvr.recorded.impl.ExpiringRecordingStrategyImpl;
import ca.evtara.fiberemote.core.pvr.recorded.impl.ExpiringSoonRecordingRowStrategyImpl;
import ca.evtara.fiberemote.core.pvr.recorded.impl.RecentRecordingStrategyImpl;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsSorter;
import ca.evtara.fiberemote.core.rights.RightsService;
import ca.evtara.fiberemote.core.rights.RightsServiceImpl;
import ca.evtara.fiberemote.core.section.SectionService;
import ca.evtara.fiberemote.core.section.SectionServiceImpl;
import ca.evtara.fiberemote.core.utils.StreamStore;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import java.util.Collection;
import ca.evtara.fiberemote.core.MutableIntAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.ProgramDetailServiceImpl;
import ca.evtara.fiberemote.core.asd.storage.ProgramDetailStorageOperationFactory;
import ca.evtara.fiberemote.core.asd.storage.impl.ProgramDetailJsonDiskStorageOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.RecordingAssetDownloadFinder;
import ca.evtara.fiberemote.core.downloadandgo.analytics.DownloadEventsReporter;
import ca.evtara.fiberemote.core.downloadandgo.analytics.impl.DownloadEventsReporterImpl;
import ca.evtara.fiberemote.core.downloadandgo.impl.RecordingAssetDownloadFinderImpl;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaDataOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadV3Connector;
import ca.evtara.fiberemote.core.downloadandgo.metadata.impl.DownloadAssetCheckInManager;
import ca.evtara.fiberemote.core.downloadandgo.metadata.impl.DownloadAssetMetaDataOperationFactoryImpl;
import ca.evtara.fiberemote.core.downloadandgo.metadata.impl.DownloadAssetNotFoundManager;
import ca.evtara.fiberemote.core.downloadandgo.metadata.impl.DownloadedAssetExpirationManager;
import ca.evtara.fiberemote.core.downloadandgo.metadata.impl.RecordingAssetInErrorExpirationManager;
import ca.evtara.fiberemote.core.downloadandgo.queue.impl.IsDownloadAssetProgressStalledObservableFactoryImpl;
import ca.evtara.fiberemote.core.downloadandgo.service.DeviceSpaceUsageService;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory;
import ca.evtara.fiberemote.core.downloadandgo.service.impl.DeviceSpaceUsageServiceImpl;
import ca.evtara.fiberemote.core.downloadandgo.service.impl.DownloadAssetObservableFactoryImpl;
import ca.evtara.fiberemote.core.downloadandgo.service.impl.ForceRefreshDeviceSpaceUsageObservable;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetBuilderFactory;
import ca.evtara.fiberemote.core.downloadandgo.storage.impl.DownloadAssetBuilderFactoryImpl;
import ca.evtara.fiberemote.core.downloadandgo.storage.impl.HasEnoughStorageSpaceToDownloadObservableFactoryImpl;
import ca.evtara.fiberemote.core.epg.impl.LocalEpgChannelsCache;
import ca.evtara.fiberemote.core.fonse.ws.connector.v3.EpgV3Connector;
import ca.evtara.fiberemote.core.playback.service.LocalPlaybackBookmarkCache;
import ca.evtara.fiberemote.core.playback.service.impl.LocalPlaybackBookmarkServiceImpl;
import ca.evtara.fiberemote.core.scheduler.TaskScheduler;
import ca.evtara.fiberemote.core.util.StringSanitizer;
import ca.evtara.fiberemote.core.watchon.cast.analytics.CastEventsReporter;
import ca.evtara.fiberemote.core.watchon.cast.analytics.CastEventsReporterImpl;
import ca.evtara.fiberemote.core.watchon.device.LocalPlaybackSessionFactory;
import ca.evtara.fiberemote.core.watchon.device.impl.LocalPlaybackSessionFactoryImpl;
import ca.evtara.fiberemote.ticore.playback.bookmark.LocalPlaybackBookmarkService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetListDiskAdapter;
import ca.evtara.fiberemote.core.downloadandgo.storage.RawDownloadAssetListDiskAdapter;
import ca.evtara.fiberemote.core.downloadandgo.storage.impl.DownloadAssetListDiskAdapterImpl;
import ca.evtara.fiberemote.core.downloadandgo.storage.impl.RecordingAssetListDiskAdapterImpl;
import ca.evtara.fiberemote.core.downloadandgo.storage.impl.VodAssetListDiskAdapterImpl;
import ca.evtara.fiberemote.core.epg.FavoriteSessionInfo;
import ca.evtara.fiberemote.core.epg.FavoriteSessionInfoImpl;
import ca.evtara.fiberemote.core.favorite.ChannelFavoriteObservableWithBackgroundRefresh;
import ca.evtara.fiberemote.core.favorite.ChannelFavoriteStorageImpl;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.favorite.FavoriteServiceV3Impl;
import ca.evtara.fiberemote.core.media.decorator.PlayableImageFlowFactory;
import ca.evtara.fiberemote.core.media.decorator.impl.PlayableImageFlowFactoryImpl;
import ca.evtara.fiberemote.core.mobiletv.TbrService;
import ca.evtara.fiberemote.core.mobiletv.impl.TbrServiceImpl;
import ca.evtara.fiberemote.core.movetoscratch.mapper.SCRATCHDurationMappers;
import ca.evtara.fiberemote.core.noticebanner.NoticeBanner;
import ca.evtara.fiberemote.core.noticebanner.impl.NoticeBannerImpl;
import ca.evtara.fiberemote.core.osp.OnScreenPurchaseRepository;
import ca.evtara.fiberemote.core.osp.OnScreenPurchaseRepositoryImpl;
import ca.evtara.fiberemote.core.osp.factories.IntegrationTestOnScreenPurchaseControllerViewModelFactory;
import ca.evtara.fiberemote.core.osp.factories.OnScreenPurchaseControllerViewModelFactory;
import ca.evtara.fiberemote.core.osp.factories.OnScreenPurchaseControllerViewModelFactoryImpl;
import ca.evtara.fiberemote.core.osp.factories.OnScreenPurchaseUseCaseFactory;
import ca.evtara.fiberemote.core.ppv.PpvService;
import ca.evtara.fiberemote.core.ppv.impl.PpvServiceImpl;
import ca.evtara.fiberemote.core.pvr.PvrOperationFactory;
import ca.evtara.fiberemote.core.pvr.PvrOperationFactoryProvider;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.pvr.datasource.CompanionWsV3PvrOperationFactory;
import ca.evtara.fiberemote.core.pvr.datasource.CompanionWsV4DthPvrOperationFactory;
import ca.evtara.fiberemote.core.pvr.datasource.CompanionWsV4OttoPvrOperationFactory;
import ca.evtara.fiberemote.core.pvr.datasource.CompanionWsV4PvrFactoryProvider;
import ca.evtara.fiberemote.core.pvr.datasource.CompanionWsV5MerlinPvrOperationFactory;
import ca.evtara.fiberemote.core.pvr.datasource.NoPvrOperationFactory;
import ca.evtara.fiberemote.core.pvr.datasource.RecordingV4DthConnector;
import ca.evtara.fiberemote.core.pvr.datasource.RecordingV4MediaroomConnector;
import ca.evtara.fiberemote.core.pvr.datasource.RecordingV4OttoConnector;
import ca.evtara.fiberemote.core.pvr.datasource.RecordingV5MerlinConnector;
import ca.evtara.fiberemote.core.pvr.storage.PvrStorageService;
import ca.evtara.fiberemote.core.pvr.storage.impl.FetchPvrStorageSessionInfo;
import ca.evtara.fiberemote.core.pvr.storage.impl.FetchPvrStorageSessionInfoFactory;
import ca.evtara.fiberemote.core.pvr.storage.impl.PvrStorageInfoObservable;
import ca.evtara.fiberemote.core.pvr.storage.impl.PvrStorageServiceImpl;
import ca.evtara.fiberemote.core.time.ServerTimeMonitor;
import ca.evtara.fiberemote.core.time.ServerTimeMonitorImpl;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.ToasterImpl;
import ca.evtara.fiberemote.core.transaction.TransactionService;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.transaction.impl.TransactionServiceImpl;
import ca.evtara.fiberemote.core.transaction.impl.TransactionServiceProviderImpl;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.authentication.PvrType;
import com.dralanor.scratch.core.Validate;
import java.util.HashMap;
import ca.evtara.fiberemote.core.MutableStringAdapterFromTvAccountApplicationPreferences;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingRepository;
import ca.evtara.fiberemote.core.continueenjoying.impl.ContinueEnjoyingRepositoryImpl;
import ca.evtara.fiberemote.core.downloadandgo.service.impl.DownloadAssetsMustMatchRecordedRecordingsService;
import ca.evtara.fiberemote.core.downloadandgo.service.impl.DownloadAssetsReceiversMustBeOnlineService;
import ca.evtara.fiberemote.core.epg.EpgChannelsDataEx;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.impl.FonseFilteredEpgChannelService;
import ca.evtara.fiberemote.core.pvr.PvrChannelDataByPvrIdMapper;
import ca.evtara.fiberemote.core.pvr.PvrChannelDataMapperFromEpgChannelDataEx;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.PvrServiceImpl;
import ca.evtara.fiberemote.core.pvr.PvrServiceSessionInfo;
import ca.evtara.fiberemote.core.pvr.PvrStore;
import ca.evtara.fiberemote.core.pvr.RecordingObservableWithBackgroundRefresh;
import ca.evtara.fiberemote.core.pvr.Recordings;
import ca.evtara.fiberemote.core.pvr.RecordingsLocalChanges;
import ca.evtara.fiberemote.core.pvr.datasource.CompanionWsV3FetchScheduledConflictsOperation;
import ca.evtara.fiberemote.core.pvr.datasource.CompanionWsV4DthFetchScheduledConflictsOperationFactory;
import ca.evtara.fiberemote.core.pvr.datasource.CompanionWsV4OttoFetchScheduledConflictsOperationFactory;
import ca.evtara.fiberemote.core.pvr.datasource.FetchScheduledConflictsOperationFactory;
import ca.evtara.fiberemote.core.pvr.datasource.NoFetchScheduledConflictsOperationFactory;
import ca.evtara.fiberemote.core.pvr.decorators.DecorateRecordingsConcatenateIdsUtils;
import ca.evtara.fiberemote.core.pvr.decorators.ReceiverIdExtractor;
import ca.evtara.fiberemote.core.pvr.fake.FakePvrStore;
import ca.evtara.fiberemote.core.pvr.impl.PvrStoreImpl;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;
import ca.evtara.fiberemote.core.pvr.receivers.impl.ReceiversServiceImpl;
import ca.evtara.fiberemote.core.recentlywatch.RecentlyWatchedService;
import ca.evtara.fiberemote.core.recentlywatch.RecentlyWatchedServiceImpl;
import ca.evtara.fiberemote.core.scheduler.RefreshUserDataInBackgroundObservable;
import ca.evtara.fiberemote.core.screensaver.ScreensaverArtworkRepository;
import ca.evtara.fiberemote.core.screensaver.impl.ScreensaverArtworkRepositoryImpl;
import ca.evtara.fiberemote.core.screensaver.operation.ScreensaverConnector;
import ca.evtara.fiberemote.core.state.TimerExecutionAllowedStates;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellsPagerDecoratorFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellsPagerDecoratorFactoryImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactoryImpl;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;
import java.util.List;
import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloaderOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloaderOperationFactoryDecorator;
import ca.evtara.fiberemote.core.downloadandgo.downloader.impl.FakeVideoDownloaderOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.queue.DownloadAssetQueueOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.queue.impl.DownloadAssetQueueManager;
import ca.evtara.fiberemote.core.downloadandgo.queue.impl.DownloadAssetQueueOperationFactoryImpl;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.downloadandgo.service.impl.DownloadAssetServiceImpl;
import ca.evtara.fiberemote.core.downloadandgo.service.strategy.CanAddToQueueStrategy;
import ca.evtara.fiberemote.core.downloadandgo.service.strategy.impl.CanAddToQueueStrategyComposite;
import ca.evtara.fiberemote.core.downloadandgo.service.strategy.impl.RequireEnoughDiskSpaceToAddToQueueStrategy;
import ca.evtara.fiberemote.core.noticebanner.producer.NoticeBannerCoordinator;
import ca.evtara.fiberemote.core.noticebanner.producer.NoticeBannerProducer;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationService;
import ca.evtara.fiberemote.core.notification.local.impl.LocalNotificationServiceImpl;
import ca.evtara.fiberemote.core.preferences.MutableApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.impl.StringApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.core.pvr.RecordingContentItemFactory;
import ca.evtara.fiberemote.core.pvr.impl.RecordingContentItemFactoryImpl;
import ca.evtara.fiberemote.core.state.ApplicationStateReporter;
import ca.evtara.fiberemote.core.state.MobileApplicationStateAwareTimerFactory;
import ca.evtara.fiberemote.core.state.impl.DownloadsStateReporter;
import ca.evtara.fiberemote.core.state.impl.ParentalControlStateReporter;
import ca.evtara.fiberemote.core.stb.StbControlService;
import ca.evtara.fiberemote.core.toast.sticky.StickyToastCoordinator;
import ca.evtara.fiberemote.core.toast.sticky.StickyToastProducer;
import ca.evtara.fiberemote.core.toast.sticky.StickyToastProducerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.settings.ReminderContentItemFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.settings.impl.ReminderContentItemFactoryImpl;
import ca.evtara.fiberemote.core.universal.transformers.VodAssetsTransformer;
import ca.evtara.fiberemote.core.universal.transformers.VodProviderTransformer;
import ca.evtara.fiberemote.core.vod.entity.LocalVodProvidersCache;
import ca.evtara.fiberemote.core.vod.entity.VodPlatformProvider;
import ca.evtara.fiberemote.core.vod.entity.VodPlatformV3;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.core.vod.entity.impl.VodProvidersServiceImpl;
import ca.evtara.fiberemote.core.watchon.device.impl.AudioLanguageSelectorImpl;
import ca.evtara.fiberemote.ticore.PlatformIdentifier;
import java.util.ArrayList;
import java.util.Arrays;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.analytics.PlaybackEventsReporterStrategyFactory;
import ca.evtara.fiberemote.core.analytics.PlaybackEventsReporterStrategyFactoryImpl;
import ca.evtara.fiberemote.core.authentication.transformer.features.statedata.FeaturesConfigurationStateDataTransformers;
import ca.evtara.fiberemote.core.downloadandgo.analytics.LocalPlaybackEventsReporter;
import ca.evtara.fiberemote.core.downloadandgo.analytics.impl.LocalPlaybackEventsReporterImpl;
import ca.evtara.fiberemote.core.epg.EpgService;
import ca.evtara.fiberemote.core.epg.FetchEpgScheduleItemsOperationFactory;
import ca.evtara.fiberemote.core.epg.datasource.schedule.ByBlocksFetchScheduleItemsOperation;
import ca.evtara.fiberemote.core.epg.datasource.schedule.CompanionV3FetchScheduleItemOperationFactory;
import ca.evtara.fiberemote.core.epg.impl.EpgServiceImpl;
import ca.evtara.fiberemote.core.filters.ChannelFiltersService;
import ca.evtara.fiberemote.core.filters.ChannelFiltersServiceImpl;
import ca.evtara.fiberemote.core.filters.repository.CmsPanelFilterRepository;
import ca.evtara.fiberemote.core.filters.repository.CmsPanelLanguageFilterRepository;
import ca.evtara.fiberemote.core.filters.repository.impl.CmsPanelFilterRepositoryImpl;
import ca.evtara.fiberemote.core.filters.repository.impl.CmsPanelLanguageFilterRepositoryImpl;
import ca.evtara.fiberemote.core.indexing.UserVodSubscriptionsIndexingService;
import ca.evtara.fiberemote.core.indexing.UserVodSubscriptionsIndexingServiceImpl;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.transfomers.MediaOutputTargetTransformers;
import ca.evtara.fiberemote.core.notification.push.FirebaseMessagingTopicFactory;
import ca.evtara.fiberemote.core.notification.push.NotificationConnector;
import ca.evtara.fiberemote.core.notification.push.impl.FirebaseMessagingManager;
import ca.evtara.fiberemote.core.notification.push.impl.FirebaseMessagingTopicFactoryImpl;
import ca.evtara.fiberemote.core.notification.push.impl.FirebaseRegistrationTokenManager;
import ca.evtara.fiberemote.core.playback.availability.impl.PlaybackAvailabilityService2Impl;
import ca.evtara.fiberemote.core.playback.availability.impl.PlaybackAvailabilityServiceImpl;
import ca.evtara.fiberemote.core.playback.service.NextPlayableService;
import ca.evtara.fiberemote.core.playback.service.impl.NextPlayableServiceImpl;
import ca.evtara.fiberemote.core.playback.subscription.PlaybackSubscriptionService;
import ca.evtara.fiberemote.core.playback.subscription.impl.PlaybackSubscriptionServiceImpl;
import ca.evtara.fiberemote.core.search.SearchService;
import ca.evtara.fiberemote.core.search.SearchServiceImpl;
import ca.evtara.fiberemote.core.search.searchsection.SearchSection;
import ca.evtara.fiberemote.core.search.searchsection.impl.AllSearchSection;
import ca.evtara.fiberemote.core.search.searchsection.impl.ChannelSearchSection;
import ca.evtara.fiberemote.core.search.searchsection.impl.RecordingsSearchSection;
import ca.evtara.fiberemote.core.search.searchsection.impl.SearchSectionImpl;
import ca.evtara.fiberemote.core.stb.HandheldService;
import ca.evtara.fiberemote.core.stb.impl.HandheldServiceImpl;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;
import ca.evtara.fiberemote.core.universal.transformers.VodSeriesInfosTransformer;
import ca.evtara.fiberemote.core.vod.entity.VodAssetDecorator;
import ca.evtara.fiberemote.core.vod.entity.impl.VodAssetDecoratorImpl;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.authentication.AuthnzLocationProvider;
import ca.evtara.fiberemote.core.authentication.AuthnzNetworkInfoProvider;
import ca.evtara.fiberemote.core.card.dynamic.flatten.FlattenCardSectionFlowPanelFactory;
import ca.evtara.fiberemote.core.card.mobile.mappers.CardSectionTransformerFactory;
import ca.evtara.fiberemote.core.card.mobile.mappers.CardSectionTransformerFactoryImpl;
import ca.evtara.fiberemote.core.cms.v3.VisibilityExpressionEvaluator;
import ca.evtara.fiberemote.core.cms.v3.VisibilityExpressionEvaluatorImpl;
import ca.evtara.fiberemote.core.debug.DebugProxyManager;
import ca.evtara.fiberemote.core.demo.legacy.BellRetailDemoController;
import ca.evtara.fiberemote.core.demo.legacy.impl.BellRetailDemoControllerImpl;
import ca.evtara.fiberemote.core.demo.retail.service.RetailDemoService;
import ca.evtara.fiberemote.core.demo.retail.utility.impl.RetailDemoDiskStorageImpl;
import ca.evtara.fiberemote.core.epg.EpgIntegrationTestService;
import ca.evtara.fiberemote.core.epg.EpgRestrictionMonitor;
import ca.evtara.fiberemote.core.epg.impl.EpgChannelFinderImpl;
import ca.evtara.fiberemote.core.epg.impl.EpgIntegrationTestServiceImpl;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.parser.ExpressionMappingsService;
import ca.evtara.fiberemote.core.parser.keymapper.KeyMapperFactory;
import ca.evtara.fiberemote.core.playback.service.PlayableService;
import ca.evtara.fiberemote.core.playback.service.impl.PlayableServiceImpl;
import ca.evtara.fiberemote.core.preferences.FeaturesTokenProvider;
import ca.evtara.fiberemote.core.stb.WatchOnService;
import ca.evtara.fiberemote.core.stb.WatchOnServiceImpl;
import ca.evtara.fiberemote.core.stb.WatchOnTvWatchListInvalidator;
import ca.evtara.fiberemote.core.stb.WatchableDeviceService;
import ca.evtara.fiberemote.core.stb.impl.WatchableDeviceServiceImpl;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.core.tv.TvPipMonitor;
import ca.evtara.fiberemote.core.tv.launchscreen.TvWelcomeMonitor;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.watchlist.WatchListService;
import ca.evtara.fiberemote.core.watchlist.WatchListServiceProvider;
import ca.evtara.fiberemote.core.watchlist.impl.WatchListServiceImpl;
import ca.evtara.fiberemote.core.watchlist.impl.WatchListServiceProviderImpl;
import ca.evtara.fiberemote.core.watchon.cast.CastLifecycleManager;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceLiveChannelService;
import ca.evtara.fiberemote.core.watchon.device.impl.WatchOnDeviceLiveChannelServiceImpl;
import ca.evtara.fiberemote.core.card.buttons.interstitial.BaseVodInfoWithExternalSubscriptionFinder;
import ca.evtara.fiberemote.core.card.buttons.interstitial.BaseVodInfoWithExternalSubscriptionFinderImpl;
import ca.evtara.fiberemote.core.fonse.route.ConfigurationRouteCommandRunner;
import ca.evtara.fiberemote.core.fonse.route.EnvironmentChangerRouteCommandRunner;
import ca.evtara.fiberemote.core.fonse.route.LoginRouteCommandRunner;
import ca.evtara.fiberemote.core.fonse.route.RootRouteCommandRunner;
import ca.evtara.fiberemote.core.fonse.route.RouteCommandRunner;
import ca.evtara.fiberemote.core.fonse.route.ScreenshotTestsRouteCommandRunner;
import ca.evtara.fiberemote.core.fonse.route.play.PlaySupplierRouteCommandRunner;
import ca.evtara.fiberemote.core.fonse.route.play.PlayVodAssetRouteCommandRunner;
import ca.evtara.fiberemote.core.media.output.remote.RemoteOutputTargetSelector;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.watchon.airplay.AudioSessionManager;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporterImpl;
import ca.evtara.fiberemote.core.watchon.cast.communication.message.CastSenderMessageFactory;
import ca.evtara.fiberemote.core.watchon.cast.communication.message.impl.CastSenderMessageFactoryImpl;
import ca.evtara.fiberemote.core.watchon.cast.permission.impl.BlockDownloadedAssetCastingStrategy;
import ca.evtara.fiberemote.core.watchon.cast.permission.impl.BlockOutOfHomeAndLimitedInternetCastingStrategy;
import ca.evtara.fiberemote.core.watchon.cast.permission.impl.CheckRentedAssetStrategy;
import ca.evtara.fiberemote.core.watchon.cast.permission.impl.DisregardParentalControlsWhileCastingStrategy;
import ca.evtara.fiberemote.core.watchon.cast.permission.impl.HasRightsToCastStrategy;
import ca.evtara.fiberemote.core.watchon.cast.permission.impl.HasRightsToCastUhdStrategy;
import ca.evtara.fiberemote.core.watchon.cast.permission.impl.NpvrAvailabilityStrategy;
import ca.evtara.fiberemote.core.watchon.cast.permission.impl.OnDeviceNetworkAvailabilityStrategy;
import ca.evtara.fiberemote.core.watchon.cast.permission.impl.PauseBufferCastingStrategy;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategy;
import ca.evtara.fiberemote.core.watchon.strategy.impl.CanPlayStrategyComposite;
import ca.evtara.fiberemote.core.watchon.uhd.permission.impl.CanPlayUhdStrategy;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.playback.store.PostCreateStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.PostDeleteStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.PreCreateStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.operations.DefaultPostCreateStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.operations.DefaultPostDeleteStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.operations.no.NoPreCreateStreamingSessionOperationFactory;
import ca.evtara.fiberemote.core.authentication.privileges.PrivilegedAccountInformationHelper;
import ca.evtara.fiberemote.core.authentication.privileges.impl.PrivilegedAccountInformationHelperImpl;
import ca.evtara.fiberemote.core.media.decorator.MediaInformationDecoratorFactory;
import ca.evtara.fiberemote.core.media.decorator.TvMediaInformationDecoratorFactory;
import ca.evtara.fiberemote.core.media.decorator.impl.MediaInformationDecoratorFactoryImpl;
import ca.evtara.fiberemote.core.media.decorator.impl.TvMediaInformationDecoratorFactoryImpl;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerButtonFactory;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerPanelsFactory;
import ca.evtara.fiberemote.core.media.player.factory.TitleForEpgChannelFactory;
import ca.evtara.fiberemote.core.media.player.factory.impl.MediaPlayerButtonFactoryImpl;
import ca.evtara.fiberemote.core.media.player.factory.impl.MediaPlayerPanelFactoryForFavorites;
import ca.evtara.fiberemote.core.media.player.factory.impl.MediaPlayerPanelFactoryForOnNow;
import ca.evtara.fiberemote.core.media.player.factory.impl.MediaPlayerPanelFactoryForRecentChannels;
import ca.evtara.fiberemote.core.media.player.factory.impl.MediaPlayerPanelFactoryForTimeshift;
import ca.evtara.fiberemote.core.media.player.factory.impl.MediaPlayerPanelFactoryForTrending;
import ca.evtara.fiberemote.core.media.player.factory.impl.MediaPlayerPanelsFactoryImpl;
import ca.evtara.fiberemote.core.media.player.factory.impl.TitleForEpgChannelFactoryImpl;
import ca.evtara.fiberemote.core.media.player.impl.MediaPlayerRecentPlayableWatcher;
import ca.evtara.fiberemote.core.playback.StreamingSessionToPlaybackSessionConverter;
import ca.evtara.fiberemote.core.playback.bitrate.DimensionsToPlaybackBitrateMapper;
import ca.evtara.fiberemote.core.playback.bitrate.DimensionsToPlaybackBitrateMapperImpl;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelperImpl;
import ca.evtara.fiberemote.core.trending.TrendingService;
import ca.evtara.fiberemote.core.trending.impl.TrendingServiceImpl;
import ca.evtara.fiberemote.core.watchon.device.MediaPlayerOverlayDecoratorFactory;
import ca.evtara.fiberemote.core.watchon.device.impl.MediaPlayerOverlayDecoratorFactoryImpl;
import ca.evtara.fiberemote.core.watchon.impl.PlayableArtworksFactoryImpl;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import java.util.concurrent.atomic.AtomicBoolean;
import ca.evtara.fiberemote.core.NScreenLoggerLevels;
import ca.evtara.fiberemote.core.epg.LivePlaybackInformationService;
import ca.evtara.fiberemote.core.epg.LivePlaybackInformationServiceImpl;
import ca.evtara.fiberemote.core.logging.lazy.LazyLogger;
import ca.evtara.fiberemote.core.media.output.impl.MediaOutputTargetSwitcherImpl;
import ca.evtara.fiberemote.core.media.output.impl.PlayableProgressFactory;
import ca.evtara.fiberemote.core.media.output.impl.PlayableProgressFactoryImpl;
import ca.evtara.fiberemote.core.media.player.MediaPlayerAccessibilityAnnouncer;
import ca.evtara.fiberemote.core.media.player.impl.MediaPlayerImpl;
import ca.evtara.fiberemote.core.noticebanner.producer.NoticeBannerProducerFactory;
import ca.evtara.fiberemote.core.noticebanner.producer.impl.NoticeBannerProducerFactoryImpl;
import ca.evtara.fiberemote.core.notification.push.impl.PushNotificationManager;
import ca.evtara.fiberemote.core.playback.service.AutoDismissPlayerService;
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionManager;
import ca.evtara.fiberemote.core.playback.service.impl.AutoDismissPlayerServiceImpl;
import ca.evtara.fiberemote.core.playback.service.impl.PlaybackOngoingActionManagerImpl;
import ca.evtara.fiberemote.core.playback.shortcuts.PlaybackShortcutService;
import ca.evtara.fiberemote.core.settings.impl.ApplicationSetting;
import ca.evtara.fiberemote.core.toast.sticky.impl.StickyToastProducerFactoryImpl;
import ca.evtara.fiberemote.core.watchon.airplay.impl.AudioSessionManagerImpl;
import ca.evtara.fiberemote.core.watchon.cast.CastManager;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaInfoProvider;
import ca.evtara.fiberemote.core.watchon.cast.MediaPlayerLifecycleManager;
import ca.evtara.fiberemote.core.watchon.cast.impl.CastManagerImpl;
import ca.evtara.fiberemote.core.watchon.cast.impl.CastMediaInfoCustomDataFactoryImpl;
import ca.evtara.fiberemote.core.watchon.cast.impl.CastMediaInfoFactoryImpl;
import ca.evtara.fiberemote.core.watchon.cast.impl.CastMediaInfoProviderImpl;
import ca.evtara.fiberemote.core.watchon.cast.impl.CastMediaMetadataFactoryImpl;
import ca.evtara.fiberemote.core.watchon.device.impl.LiveBufferInfoStoreImpl;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.playback.buffer.LiveBufferInfoStore;
import ca.evtara.fiberemote.ticore.playback.model.LivePauseBufferInfoMapper;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionLiveBufferInfoManagerFactory;
import ca.evtara.fiberemote.ticore.playback.session.impl.PlaybackSessionLiveBufferInfoManagerFactoryImpl;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.analytics.ConsoleReporter;
import ca.evtara.fiberemote.core.authentication.LauncherSafeModeService;
import ca.evtara.fiberemote.core.authentication.LauncherSafeModeServiceImpl;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.impl.CardServiceImpl;
import ca.evtara.fiberemote.core.logging.CrashlyticsAdapterWrapper;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerStatusLabelFactory;
import ca.evtara.fiberemote.core.media.player.factory.impl.MediaPlayerStatusLabelFactoryImpl;
import ca.evtara.fiberemote.core.navigation.NavigationMenu;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.impl.ParentalControlServiceImpl;
import ca.evtara.fiberemote.core.parentalcontrol.impl.SessionConfigurationToParentalControlServiceSessionInfo;
import ca.evtara.fiberemote.core.parentalcontrol.impl.observable.SingleUserParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.impl.observable.SingleUserParentalControlSettingsConfigurationImpl;
import ca.evtara.fiberemote.core.pvr.NpvrItemAvailabilityResolver;
import ca.evtara.fiberemote.core.pvr.NpvrItemAvailabilityResolverImpl;
import ca.evtara.fiberemote.core.state.NetworkStateReporter;
import ca.evtara.fiberemote.core.state.VlanPlaybackManager;
import ca.evtara.fiberemote.core.voicesearch.VoiceSearchService;
import ca.evtara.fiberemote.core.voicesearch.VoiceSearchServiceImpl;
import ca.evtara.fiberemote.core.voicesearch.connector.VoiceSearchConnector;
import ca.evtara.fiberemote.core.watchon.device.PlaybackSessionStore;
import ca.evtara.fiberemote.core.watchon.device.impl.BookmarkResetStrategyImpl;
import ca.evtara.fiberemote.core.watchon.device.impl.LocalBookmarkSaver;
import ca.evtara.fiberemote.core.watchon.device.impl.LocalBookmarkSaverImpl;
import ca.evtara.fiberemote.core.watchon.device.impl.PlaybackSessionStoreFactory;
import ca.evtara.fiberemote.core.watchon.device.impl.PlaybackSessionStoreFactoryImpl;
import ca.evtara.fiberemote.core.watchon.device.v2.on.now.CardSectionsDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.on.now.CardSectionsDecoratorImpl;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategyErrorPresenter;
import ca.evtara.fiberemote.ticore.fonse.TitePreferencesKeysWrapper;
import ca.evtara.fiberemote.ticore.logging.IntegrationTestCrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.playback.store.PostUpdateStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.operations.DefaultPostUpdateStreamingSessionOperationFactory;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import ca.evtara.fiberemote.core.MutableSetAdapterFromStringApplicationPreferencesImpl;
import ca.evtara.fiberemote.core.assetaction.AssetActionButtonsFactory;
import ca.evtara.fiberemote.core.assetaction.AssetActionButtonsFactoryImpl;
import ca.evtara.fiberemote.core.card.buttons.CardButtonProviderFactory;
import ca.evtara.fiberemote.core.card.buttons.impl.CardButtonProviderFactoryImpl;
import ca.evtara.fiberemote.core.card.buttons.recording.RecordingCardButtonHelper;
import ca.evtara.fiberemote.core.card.buttons.recording.RecordingCardButtonsFactory;
import ca.evtara.fiberemote.core.card.buttons.recording.impl.RecordingCardButtonHelperImpl;
import ca.evtara.fiberemote.core.card.buttons.recording.impl.RecordingCardButtonsFactoryImpl;
import ca.evtara.fiberemote.core.cms.service.InvalidateCmsDynamicContentObservable;
import ca.evtara.fiberemote.core.cms.v3.operation.CmsConnector;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.MetaDialogFactoryImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.confirmationdialog.MetaConfirmationDialogFactoryImpl;
import ca.evtara.fiberemote.core.epg.impl.PlaybackSessionPlayingScheduleItemFinderImpl;
import ca.evtara.fiberemote.core.filters.buttons.DynamicContentFilterButtonFactory;
import ca.evtara.fiberemote.core.filters.buttons.DynamicContentFilterButtonFactoryImpl;
import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.core.header.impl.HeaderButtonFactoryImpl;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestRunFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestRunFactoryImpl;
import ca.evtara.fiberemote.core.media.control.MediaControls;
import ca.evtara.fiberemote.core.media.output.MediaOutputTargetForAnalyticsMapper;
import ca.evtara.fiberemote.core.netflix.NetflixAnalyticsService;
import ca.evtara.fiberemote.core.netflix.NetflixAnalyticsServiceImpl;
import ca.evtara.fiberemote.core.netflix.NetflixBackendConnector;
import ca.evtara.fiberemote.core.netflix.NetflixContentService;
import ca.evtara.fiberemote.core.netflix.NetflixContentServiceImpl;
import ca.evtara.fiberemote.core.platformapps.FeaturedAppsConnector;
import ca.evtara.fiberemote.core.platformapps.impl.FeaturedAppsObservable;
import ca.evtara.fiberemote.core.platformapps.impl.FeaturedAppsOperationFactory;
import ca.evtara.fiberemote.core.settings.mobile.repository.MobileSettingsRepository;
import ca.evtara.fiberemote.core.settings.mobile.repository.impl.MobileSettingsRepositoryImpl;
import ca.evtara.fiberemote.core.watchon.cast.CastScheduleItemsFetcher;
import ca.evtara.fiberemote.core.watchon.cast.impl.CastScheduleItemsFetcherImpl;
import ca.evtara.fiberemote.core.watchon.device.impl.TimeBasedRatingPlaybackWarningNotifierFactoryImpl;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackAuthorizationStatusDispatcherFactory;
import ca.evtara.fiberemote.ticore.playback.error.impl.PlaybackAuthorizationStatusDispatcherFactoryImpl;
import ca.evtara.fiberemote.ticore.playback.mobility.TimeBasedRatingPlaybackWarningNotifierFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackRetrySchedulerFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionPlayingScheduleItemFinder;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionWrapperFactory;
import ca.evtara.fiberemote.ticore.playback.session.impl.DateRandomDelayGeneratorImpl;
import ca.evtara.fiberemote.ticore.playback.session.impl.PlaybackRetrySchedulerFactoryImpl;
import ca.evtara.fiberemote.ticore.playback.session.impl.PlaybackSessionWrapperFactoryImpl;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.authentication.OAuthService;
import ca.evtara.fiberemote.core.authentication.ReCaptchaValidator;
import ca.evtara.fiberemote.core.authentication.impl.NoReCaptchaValidator;
import ca.evtara.fiberemote.core.authentication.multifactor.FonseMultiFactorService;
import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorService;
import ca.evtara.fiberemote.core.authentication.multifactor.connector.MultiFactorAuthenticationConnector;
import ca.evtara.fiberemote.core.authentication.multifactor.connector.MultiFactorTokenConnector;
import ca.evtara.fiberemote.core.debug.DebuggerService;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAndGoStorageService;
import ca.evtara.fiberemote.core.downloadandgo.storage.impl.DownloadAndGoStorageServiceImpl;
import ca.evtara.fiberemote.core.images.MetaBitmapFactory;
import ca.evtara.fiberemote.core.integrationtest.FavoriteIntegrationTestsService;
import ca.evtara.fiberemote.core.integrationtest.FavoriteIntegrationTestsServiceImpl;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestPanelsService;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestPanelsServiceImpl;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestService;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestServiceImpl;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedServiceImpl;
import ca.evtara.fiberemote.core.integrationtest.database.IntegrationTestRepository;
import ca.evtara.fiberemote.core.integrationtest.database.IntegrationTestRepositoryProxy;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.IntegrationTestPocketbaseRepository;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.PocketbaseConnector;
import ca.evtara.fiberemote.core.integrationtest.logging.IntegrationTestLoggerService;
import ca.evtara.fiberemote.core.integrationtest.logging.IntegrationTestLoggerServiceImpl;
import ca.evtara.fiberemote.core.integrationtest.prefkey.IntegrationTestsPrefKeyRollbackManager;
import ca.evtara.fiberemote.core.integrationtest.prefkey.IntegrationTestsPrefKeyRollbackManagerImpl;
import ca.evtara.fiberemote.core.logging.LoggerServiceImpl;
import ca.evtara.fiberemote.core.parentalcontrol.impl.ParentalControlLockAfterPlaybackInactivityManager;
import ca.evtara.fiberemote.core.preferences.DebugLayerMonitor;
import ca.evtara.fiberemote.core.preferences.MemoryPrefKeyRollbackManager;
import ca.evtara.fiberemote.core.preferences.MemoryPrefKeyRollbackManagerImpl;
import ca.evtara.fiberemote.ticore.authentication.SessionConfigurationTvAccount;
import ca.evtara.fiberemote.ticore.filters.Filter;
import ca.evtara.fiberemote.ticore.logging.LoggerService;
import ca.evtara.fiberemote.core.assetaction.AssetActionFactory;
import ca.evtara.fiberemote.core.assetaction.AssetActionFactoryImpl;
import ca.evtara.fiberemote.core.card.channel.ChannelCardUseCase;
import ca.evtara.fiberemote.core.card.channel.ChannelCardUseCaseImpl;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.clean.domain.playback.RightsRegulatedDecoratorBuilder;
import ca.evtara.fiberemote.core.clean.domain.playback.impl.EpgChannelTimeshiftFactoryImpl;
import ca.evtara.fiberemote.core.clean.domain.playback.impl.EpgChannelTimeshiftProviderImpl;
import ca.evtara.fiberemote.core.clean.domain.playback.impl.RightsRegulatedDecoratorBuilderImpl;
import ca.evtara.fiberemote.core.clean.usecases.epg.GetAvailableEpgChannelRecordedRecordingsUseCase;
import ca.evtara.fiberemote.core.clean.usecases.epg.GetAvailableEpgChannelShowsUseCase;
import ca.evtara.fiberemote.core.clean.usecases.epg.GetAvailableEpgChannelTimeshiftUseCase;
import ca.evtara.fiberemote.core.clean.usecases.epg.impl.GetAvailableEpgChannelRecordedRecordingsUseCaseImpl;
import ca.evtara.fiberemote.core.clean.usecases.epg.impl.GetAvailableEpgChannelShowsUseCaseImpl;
import ca.evtara.fiberemote.core.clean.usecases.epg.impl.GetAvailableEpgChannelTimeshiftUseCaseImpl;
import ca.evtara.fiberemote.core.clean.usecases.playback.GetPlayableBookmarkUseCase;
import ca.evtara.fiberemote.core.clean.usecases.playback.StartPlaybackUseCase;
import ca.evtara.fiberemote.core.clean.usecases.playback.impl.EpgChannelToEpgScheduleItemMapperImpl;
import ca.evtara.fiberemote.core.clean.usecases.playback.impl.GetPlayableBookmarkUseCaseImpl;
import ca.evtara.fiberemote.core.clean.usecases.playback.impl.StartPlaybackFromPlayableMapperImpl;
import ca.evtara.fiberemote.core.clean.usecases.playback.impl.StartPlaybackUseCaseProviderImpl;
import ca.evtara.fiberemote.core.clean.usecases.playback.impl.StartTimeshiftPlaybackUseCaseImpl;
import ca.evtara.fiberemote.core.integrationtest.MockRepositoryImpl;
import ca.evtara.fiberemote.core.integrationtest.screenshot.IntegrationTestImageService;
import ca.evtara.fiberemote.core.media.output.impl.MaxBitrateObservableFactory;
import ca.evtara.fiberemote.core.media.output.impl.MaxBitrateObservableFactoryImpl;
import ca.evtara.fiberemote.core.universal.UhdAvailabilityService;
import ca.evtara.fiberemote.core.universal.UniversalLiveSeriesInfoService;
import ca.evtara.fiberemote.core.universal.UniversalVodSeriesAssetsService;
import ca.evtara.fiberemote.core.universal.UniversalVodSeriesInfoService;
import ca.evtara.fiberemote.core.universal.impl.UhdAvailabilityServiceImpl;
import ca.evtara.fiberemote.core.universal.services.UniversalLiveSeriesInfoServiceImpl;
import ca.evtara.fiberemote.core.universal.services.UniversalVodSeriesAssetsServiceImpl;
import ca.evtara.fiberemote.core.universal.services.UniversalVodSeriesInfoServiceImpl;
import ca.evtara.fiberemote.core.universal.usecases.UniversalAssetUseCaseFactory;
import ca.evtara.fiberemote.core.universal.usecases.UniversalSmartPlayActionUseCase;
import ca.evtara.fiberemote.core.universal.usecases.impl.UniversalAssetUseCaseFactoryImpl;
import ca.evtara.fiberemote.core.universal.usecases.impl.UniversalSmartPlayActionUseCaseImpl;
import ca.evtara.fiberemote.core.utils.TvAccountUtils;
import ca.evtara.fiberemote.core.analytics.PlaybackQualityOfExperienceReportingService;
import ca.evtara.fiberemote.core.analytics.impl.PlaybackQualityOfExperienceReportingServiceImpl;
import ca.evtara.fiberemote.core.card.CardDecorator2;
import ca.evtara.fiberemote.core.card.CardDecoratorFactoryImpl;
import ca.evtara.fiberemote.core.card.IntegrationTestCardDecoratorFactory;
import ca.evtara.fiberemote.core.card.impl.CardStatusLabelCalculatorDownload;
import ca.evtara.fiberemote.core.card.impl.CardStatusLabelCalculatorMobilityExclusive;
import ca.evtara.fiberemote.core.card.impl.CardStatusLabelCalculatorSubscription;
import ca.evtara.fiberemote.core.card.impl.CardStatusLabelFactoryImpl;
import ca.evtara.fiberemote.core.card.mobile.MobileCardDecoratorFactory;
import ca.evtara.fiberemote.core.card.tv.TvCardDecoratorFactory;
import ca.evtara.fiberemote.core.card.web.WebCardDecoratorFactory;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshiftAvailabilityPeriod;
import ca.evtara.fiberemote.core.clean.domain.playback.impl.EpgChannelTimeshiftEndDateAvailabilityPeriodImpl;
import ca.evtara.fiberemote.core.clean.viewmodels.factories.IntegrationTestOptionsCardViewModelControllerFactory;
import ca.evtara.fiberemote.core.clean.viewmodels.factories.OptionsCardViewModelControllerFactoryImpl;
import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory;
import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactoryImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.memory.MemoryService;
import ca.evtara.fiberemote.core.playback.notification.AutoStartNextPlayableNotification;
import ca.evtara.fiberemote.core.playback.notification.impl.AutoStartNextPlayableNotificationFactory;
import ca.evtara.fiberemote.core.preferences.ReadOnlyApplicationPreferences;
import ca.evtara.fiberemote.core.targetedcustomermessaging.TargetedCustomerMessagingViewModelFactory;
import ca.evtara.fiberemote.core.targetedcustomermessaging.impl.TargetedCustomerMessagingViewModelFactoryImpl;
import ca.evtara.fiberemote.core.universal.UniversalAssetStringFormatter;
import ca.evtara.fiberemote.core.universal.UniversalCardUseCasesFactory;
import ca.evtara.fiberemote.core.universal.UniversalProgramSchedulesUseCaseFactory;
import ca.evtara.fiberemote.core.universal.mappers.AssetActionSelectorTransformerFactory;
import ca.evtara.fiberemote.core.universal.mappers.AssetActionSelectorTransformerFactoryImpl;
import ca.evtara.fiberemote.core.universal.providers.LiveItemsPanelProvider;
import ca.evtara.fiberemote.core.universal.providers.LiveItemsPanelProviderImpl;
import ca.evtara.fiberemote.core.universal.transformers.AssetActionsTransformer;
import ca.evtara.fiberemote.core.universal.transformers.AssetStatusPropertiesTransformer;
import ca.evtara.fiberemote.core.universal.usecases.AvailabilityResultSubscriptionCalculator;
import ca.evtara.fiberemote.core.universal.usecases.UniversalProgramSchedulesUseCaseFactoryImpl;
import ca.evtara.fiberemote.core.universal.usecases.impl.AvailabilityResultFactoryImpl;
import ca.evtara.fiberemote.core.universal.usecases.impl.UniversalCardUseCasesFactoryImpl;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;
import ca.evtara.fiberemote.core.DeviceSpecification;
import ca.evtara.fiberemote.core.MutableBooleanAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.card.impl.BasePvrItemShowCardFactory;
import ca.evtara.fiberemote.core.card.impl.EpgScheduleItemShowCardFactory;
import ca.evtara.fiberemote.core.card.impl.PersonExcerptCardFactory;
import ca.evtara.fiberemote.core.card.impl.RecordingAssetCardFactory;
import ca.evtara.fiberemote.core.card.impl.RouteShowCardFactory;
import ca.evtara.fiberemote.core.card.impl.cardsection.PersonScheduleItemCardSectionFactory;
import ca.evtara.fiberemote.core.card.impl.cardsection.ShowTimesCardSectionFactory;
import ca.evtara.fiberemote.core.epg.EpgScheduleItemViewInfoProvider;
import ca.evtara.fiberemote.core.epg.impl.EpgScheduleItemViewInfoProviderImpl;
import ca.evtara.fiberemote.core.fonse.ws.connector.v4.EpgV4Connector;
import ca.evtara.fiberemote.core.logging.DebugInfoLoggingService;
import ca.evtara.fiberemote.core.logging.DebugInfoLoggingServiceImpl;
import ca.evtara.fiberemote.core.navigation.AdultNavigationService;
import ca.evtara.fiberemote.core.navigation.impl.AdultNavigationServiceImpl;
import ca.evtara.fiberemote.core.playback.setting.StreamingQuality;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellDecoratorProgramsSearchResultItemFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.*;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.impl.AllCellDecoratorFactoriesImpl;
import ca.evtara.fiberemote.core.universal.connector.VodV4Connector;
import ca.evtara.fiberemote.core.universal.mappers.UniversalProgramScheduleMappers;
import ca.evtara.fiberemote.core.universal.observables.factory.UniversalObservableWithRefreshInBackgroundFactory;
import ca.evtara.fiberemote.core.universal.observables.factory.UniversalObservableWithRefreshInBackgroundFactoryImpl;
import ca.evtara.fiberemote.core.vod.connector.VodV3Connector;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.FeedbackPromiseFactory;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.FeedbackPromiseFactoryImpl;
import ca.evtara.fiberemote.ticore.TiMappers;
import ca.evtara.fiberemote.ticore.tasks.BackgroundTaskService;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHSupplier;
import java.util.Collections;
import ca.evtara.fiberemote.core.autotune.AutotuneConfigurationRepository;
import ca.evtara.fiberemote.core.autotune.AutotuneService;
import ca.evtara.fiberemote.core.autotune.impl.AutotuneConfigurationRepositoryImpl;
import ca.evtara.fiberemote.core.autotune.impl.AutotuneScreensaverUseCaseImpl;
import ca.evtara.fiberemote.core.autotune.impl.AutotuneServiceImpl;
import ca.evtara.fiberemote.core.eas.EASMonitoringManager;
import ca.evtara.fiberemote.core.eas.impl.EASMonitoringManagerImpl;
import ca.evtara.fiberemote.core.error.ErrorInfoListObservableWithRefreshInBackground;
import ca.evtara.fiberemote.core.error.ErrorMappingService;
import ca.evtara.fiberemote.core.error.impl.ErrorMappingServiceImpl;
import ca.evtara.fiberemote.core.http.impl.KompatHttpRequestLoggerImpl;
import ca.evtara.fiberemote.core.integrationtest.fixture.FixturesConnector;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettingsMonitor;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettingsService;
import ca.evtara.fiberemote.core.personalizedrecommendations.impl.PersonalizedRecommendationsSettingsFakeRepositoryImpl;
import ca.evtara.fiberemote.core.personalizedrecommendations.impl.PersonalizedRecommendationsSettingsRemoteRepositoryImpl;
import ca.evtara.fiberemote.core.personalizedrecommendations.impl.PersonalizedRecommendationsSettingsRepositoryImpl;
import ca.evtara.fiberemote.core.personalizedrecommendations.impl.PersonalizedRecommendationsSettingsServiceImpl;
import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.screensaver.ScreensaverManager;
import ca.evtara.fiberemote.core.screensaver.ScreensaverUseCase;
import ca.evtara.fiberemote.core.screensaver.impl.ScreensaverManagerImpl;
import ca.evtara.fiberemote.core.screensaver.impl.ScreensaverUseCaseImpl;
import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.core.transaction.BupTransactionRequirementService;
import ca.evtara.fiberemote.core.transaction.impl.BupTransactionRequirementServiceImpl;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.OnScreenPurchaseRedirectionPagePlaceholderFactory;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.SvodEntryPointRedirectionPagePlaceholderFactory;
import ca.evtara.fiberemote.core.universal.PanelsProviderFactory;
import ca.evtara.fiberemote.core.utils.SafeForWorkObservable;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import com.dralanor.scratch.core.http.KompatHttpRequestFactory;
import com.dralanor.scratch.core.http.KompatHttpRequestFactoryImpl;
import com.dralanor.scratch.core.http.KompatHttpRequestLogLevel;
import com.dralanor.scratch.core.http.KompatHttpRequestLogger;
import ca.evtara.fiberemote.core.analytics.AnalyticsLoggingService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsLoggerImpl;
import ca.evtara.fiberemote.core.authentication.impl.NSIIdMapperXml;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.fonse.ws.mapping.ServerTimeAuthnzSessionMapper;
import ca.evtara.fiberemote.core.json.map.TrendingProgramsByLanguageMapper;
import ca.evtara.fiberemote.core.media.output.impl.AskUserToPlayOnAirplayButton;
import ca.evtara.fiberemote.core.media.output.impl.AskUserToPlayOnChromecastButton;
import ca.evtara.fiberemote.core.media.output.impl.AskUserToPlayOnDeviceButton;
import ca.evtara.fiberemote.core.media.output.impl.AskUserToStopAirPlayButton;
import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.operation.Operation;
import ca.evtara.fiberemote.core.pvr.PvrServiceSessionInfoImpl;
import ca.evtara.fiberemote.core.pvr.storage.PvrStorageInfo;
import ca.evtara.fiberemote.core.pvr.storage.impl.FetchPvrStorageInfoDthV4OperationImpl;
import ca.evtara.fiberemote.core.pvr.storage.impl.FetchPvrStorageInfoV3OperationImpl;
import ca.evtara.fiberemote.core.pvr.storage.impl.FetchPvrStorageInfoV5MerlinOperationImpl;
import ca.evtara.fiberemote.core.pvr.storage.operation.storageInfo.FetchPvrStorageInfoOperation;
import ca.evtara.fiberemote.core.pvr.storage.operation.storageInfo.FetchPvrStorageInfoPromiseFactory;
import ca.evtara.fiberemote.core.pvr.storage.v5merlin.datasource.V5MerlinStorageConnector;
import ca.evtara.fiberemote.core.vod.fetch.FetchTrendingProgramsOperationFactory;
import ca.evtara.fiberemote.core.vod.fetch.impl.FetchTrendingProgramsOperationFactoryImpl;
import ca.evtara.fiberemote.core.watchon.airplay.AudioSessionPort;
import ca.evtara.fiberemote.core.watchon.airplay.AudioSessionPortImpl;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsLogger;
import ca.evtara.fiberemote.ticore.analytics.PlaybackSessionAnalyticsContext;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;
import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHCancelledError;
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskPriority;

/*
 * Lazily initialized service references that the base environment hands out.
 */
final class BaseEnvironmentLazyInitReferences {

    /**
     * Each field builds its service from the BaseEnvironment passed in when the reference is read,
     * not from a stored environment.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, ApplicationSettingsHelper> accessibilityHelper = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ApplicationSettingsHelper>() {
        @Override
        public ApplicationSettingsHelper initialize(BaseEnvironment environment) {
            return new ApplicationSettingHelperImpl(environment.provideApplicationPreferences());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, AdminPanelService> adminPanelService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AdminPanelService>() {
        @Override
        public AdminPanelService initialize(BaseEnvironment environment) {
            // The admin panel service comes from the platform-specific service factory; this
            // reference adds no setup of its own.
            return environment.providePlatformSpecificServiceFactory().createAdminPanelService();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHApplicationState> applicationState = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHApplicationState>() {
        @Override
        public SCRATCHApplicationState initialize(BaseEnvironment environment) {
            // Application state is supplied by the platform implementations factory unchanged.
            return environment.providePlatformSpecificImplementationsFactory().provideApplicationState();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, ArtworkService> artworkService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ArtworkService>() {
        @Override
        public ArtworkService initialize(BaseEnvironment environment) {

            FonseArtworkService fonseArtworkService = new FonseArtworkService(
                    new BaseEnvironmentSerializableStandIns.ArtworkServiceSSI(),
                    stringFor(environment, FonseApplicationPreferenceKeys.WS_BASEURL_ARTWORK_SERVICE_V3),
                    BucketArtworkResizeStrategy.sharedInstance(),
                    environment.provideIsSafeForWorkModeEnabled());

            // The service is started before it is handed out, so every caller receives an already
            // started instance.
            fonseArtworkService.start();
            return fonseArtworkService;
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, AudioSurroundService> audioSurroundService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AudioSurroundService>() {
        @Override
        public AudioSurroundService initialize(BaseEnvironment environment) {
            // The device name comes from the PlatformSpecificImplementations singleton, not from
            // the environment's platform factory.
            return new AudioSurroundServiceImpl(new BaseEnvironmentSerializableStandIns.AudioSurroundServiceSSI(),
                    environment.provideApplicationPreferences(),
                    environment.provideSessionConfiguration(),
                    PlatformSpecificImplementations.getInstance().getDeviceName());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, AssetCardArtworkManagerFactory> assetCardArtworkManagerFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AssetCardArtworkManagerFactory>() {
        @Override
        public AssetCardArtworkManagerFactory initialize(BaseEnvironment environment) {
            // This factory takes no environment input.
            return new AssetCardArtworkManagerFactoryImpl();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, AuthnzV3V4Connector> authnzV3V4Connector = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AuthnzV3V4Connector>() {
        @Override
        public AuthnzV3V4Connector initialize(BaseEnvironment environment) {
            // Both connectors are looked up through CoreScope when this reference is first built,
            // so they must already be registered by then.
            return new AuthnzV3V4ConnectorImpl(
                    CoreScope.get().get(AuthnzV3Connector.class),
                    CoreScope.get().get(AuthnzV4Connector.class),
                    booleanFor(environment, FonseApplicationPreferenceKeys.AUTHENTICATION_USE_AUTHNZ_V4)
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, AuthnzV5ConnectorService> authnzV5ConnectorService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AuthnzV5ConnectorService>() {
        @Override
        public AuthnzV5ConnectorService initialize(BaseEnvironment environment) {
            return environment.providePlatformSpecificImplementationsFactory().provideAuthnzV5ConnectorService();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, AuthnzSessionParametersHelper> authnzSessionParametersHelper = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AuthnzSessionParametersHelper>() {
        @Override
        public AuthnzSessionParametersHelper initialize(BaseEnvironment environment) {
            // The helper combines application preferences with the platform's device info.
            return new AuthnzSessionParametersHelper(
                    environment.provideApplicationPreferences(),
                    environment.providePlatformSpecificImplementationsFactory().getDeviceInfo()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, BellRetailDemoConfigurationHelper> retailDemoConfigurationHelper = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, BellRetailDemoConfigurationHelper>() {
        @Override
        public BellRetailDemoConfigurationHelper initialize(BaseEnvironment environment) {
            BellRetailDemoConfigurationHelper configurationHelper = environment
                    .providePlatformSpecificImplementationsFactory()
                    .provideRetailDemoConfigurationHelper();
            // The platform factory may return null, so a None shared instance is substituted and
            // this reference never yields null.
            return configurationHelper == null ? BellRetailDemoConfigurationHelper.None.sharedInstance() : configurationHelper;
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, CardLogoInfoManagerFactory> cardLogoInfoManagerFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CardLogoInfoManagerFactory>() {
        @Override
        public CardLogoInfoManagerFactory initialize(BaseEnvironment environment) {
            return new CardLogoInfoManagerFactoryImpl();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DialChannelUseCase> dialChannelUseCase = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DialChannelUseCase>() {
        @Override
        public DialChannelUseCase initialize(BaseEnvironment environment) {
            // Every collaborator is pulled from the environment at first access, so each one must
            // be obtainable by then.
            return new DialChannelUseCaseImpl(
                    environment.provideMediaPlayer(),
                    environment.provideEpgChannelService(),
                    environment.providePlaybackAvailabilityService(),
                    environment.provideTimerFactory(),
                    environment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.REMOTE_CONTROL_CHANNEL_DIALING)),
                    environment.provideApplicationPreferences(),
                    environment.provideEpgService(),
                    environment.providePlaybackOngoingActionManager()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, MessagingV1Connector> messagingConnector =
            new LazyInitReferenceWithContext<>(environment -> {
                FakeMessagingV1ConnectorImpl fakeMessagingConnector = new FakeMessagingV1ConnectorImpl(environment.provideApplicationPreferences());
                // The real connector is looked up through the environment's Fonse core scope,
                // unlike the CoreScope.get() lookups used for the Authnz connectors.
                MessagingV1Connector realMessagingConnector = environment.provideFonseCoreScope().get(MessagingV1Connector.class);

                // The wrapper receives both connectors plus the live
                // FAKE_TARGETED_CUSTOMER_MESSAGING_ENABLED observable, rather than a value read
                // once.
                return new MessagingConnectorsWrapper(realMessagingConnector, fakeMessagingConnector, environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.FAKE_TARGETED_CUSTOMER_MESSAGING_ENABLED));
            });

    final LazyInitReferenceWithContext<BaseEnvironment, TargetedCustomerMessagingUseCase> campaignTargetedCustomerMessagingUseCase =
            new LazyInitReferenceWithContext<>(environment -> {
                final SCRATCHObservable<Boolean> canDisplayTargetedCustomerMessagingObservable = provideCanDisplayTargetedCustomerMessaging(environment);
                // The preference holds a number of seconds; for example, a stored 300 yields a
                // five-minute refresh interval.
                final ConfigurationValue<SCRATCHDuration> refreshIntervalInSeconds = DurationConfigurationFromApplicationPreferences.inSeconds(
                        FonseApplicationPreferenceKeys.TARGETED_CUSTOMER_MESSAGING_REFRESH_INTERVAL_IN_SECONDS, environment.provideApplicationPreferences());

                final SCRATCHObservable fakeTargetedCustomerMessagingFlagObservable = environment.provideApplicationPreferences().observableValue(
                        FonseApplicationPreferenceKeys.FAKE_TARGETED_CUSTOMER_MESSAGING_ENABLED);

                // The mapping calls getActiveTvAccount() on every emitted account info, so each
                // emission must carry an active TV account.
                final SCRATCHObservable masterTvAccountObservable = environment.provideAuthenticationService().currentActiveTvAccountInfo()
                        .map(tvAccountInfo -> tvAccountInfo.getActiveTvAccount().getMasterTvAccount());

                // When fake messaging is enabled, a fake TV account replaces the active master account
                SCRATCHObservable validMasterTvAccountObservable =
                        fakeTargetedCustomerMessagingFlagObservable.switchMap((SCRATCHFunction<Boolean, SCRATCHObservable>) booleanValue -> {
                            // The flag is unboxed here, so the preference observable must emit
                            // non-null values.
                            if (booleanValue) {
                                return SCRATCHObservables.just(new FakeTvAccount());
                            } else {
                                return masterTvAccountObservable;
                            }
                        });

                // The same account stream feeds both the background refresher, wrapped as state
                // data, and the use case in its raw form.
                final CampaignTargetedCustomerMessagingObservableWithRefreshInBackground campaignTargetedCustomerMessagingObservable =
                        new CampaignTargetedCustomerMessagingObservableWithRefreshInBackground(
                                validMasterTvAccountObservable.compose(SCRATCHTransformers.asStateData()),
                                environment.provideAlarmClock(),
                                environment.provideNScreenRetryStrategyFactory().retryOnlyServerErrorsStrategyAfterDefaultDelayStrategy(),
                                environment.provideDispatchQueue(),
                                environment.provideDateProvider(),
                                environment.provideAllowNetworkOperation(),
                                environment.provideMessagingConnector(),
                                environment.providePlatformSpecificImplementationsFactory().provideProfiler(),
                                refreshIntervalInSeconds);

                return new CampaignTargetedCustomerMessagingUseCaseImpl(
                        validMasterTvAccountObservable,
                        new CampaignTargetedCustomerMessageObservableWrapperImpl(campaignTargetedCustomerMessagingObservable),
                        environment.provideLocaleService().languageCode(),
                        environment.provideMessagingConnector(),
                        environment.provideNavigationService(),
                        environment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.TARGETED_CUSTOMER_MESSAGING)),
                        canDisplayTargetedCustomerMessagingObservable,
                        environment.provideDateProvider(),
                        environment.provideApplicationPreferences(),
                        environment.provideAlarmClock(),
                        environment.provideAnalyticsService());
            });

    final LazyInitReferenceWithContext<BaseEnvironment, EpgControllerDetailDecorator.Factory> epgControllerDetailDecoratorFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, EpgControllerDetailDecorator.Factory>() {
        @Override
        public EpgControllerDetailDecorator.Factory initialize(BaseEnvironment environment) {
            return new EpgControllerDetailDecoratorFactory(
                    environment.provideArtworkService(),
                    environment.provideClock(),
                    environment.provideDateFormatter(),
                    environment.provideDateFormatterAccessible(),
                    environment.provideProgramDetailService(),
                    environment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.TIMESHIFT))
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, KeyboardShortcutUseCase> keyboardShortcutUseCase = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, KeyboardShortcutUseCase>() {
        @Override
        public KeyboardShortcutUseCase initialize(BaseEnvironment environment) {
            // The factory is used once to call create() and is then discarded; only the resulting
            // use case is kept.
            return new KeyboardShortcutUseCaseFactoryImpl(
                    environment.provideDateProvider(),
                    environment.provideMetaUserInterfaceService(),
                    environment.provideNavigationService(),
                    environment.provideParentalControlService(),
                    environment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.RECORDINGS)),
                    environment.provideToaster(),
                    environment.providePpvService()
            ).create();
        }
    });

    /**
     * The exposed type is the IntegrationTestControllerFactory wrapper; the ControllerFactoryImpl
     * inside is never returned on its own.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestControllerFactory> controllerFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, IntegrationTestControllerFactory>() {
        @Override
        public IntegrationTestControllerFactory initialize(BaseEnvironment environment) {
            ControllerFactoryImpl controllerFactoryImpl;
            // The environment itself and its description hint go into the controller factory, so
            // this reference is usable only once the environment is fully constructed.
            controllerFactoryImpl = new ControllerFactoryImpl(
                    new BaseEnvironmentSerializableStandIns.ControllerFactorySSI(),
                    environment,
                    environment.providePlatformSpecificImplementationsFactory(),
                    environment.getSuccessfulDeviceEnrollment(),
                    environment.environmentDescriptionHint);
            return new IntegrationTestControllerFactory(controllerFactoryImpl);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, PasswordEncryptionUseCase> passwordEncryptionUseCase = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PasswordEncryptionUseCase>() {
        @Override
        public PasswordEncryptionUseCase initialize(BaseEnvironment environment) {
            // Password encryption depends on the application preferences and the environment's
            // crypto factory.
            return new PasswordEncryptionUseCaseImpl(
                    environment.provideApplicationPreferences(),
                    environment.provideCryptoFactory()
            );
        }
    });

    /**
     * These formatters are built with no input from the environment, unlike the platform
     * formatters further down.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, DeserializableDateFormatter> dateFormatter = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DeserializableDateFormatter>() {
        @Override
        public DeserializableDateFormatter initialize(BaseEnvironment environment) {
            return new DeserializableDateFormatter();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DeserializableDateFormatterAccessible> dateFormatterAccessible = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DeserializableDateFormatterAccessible>() {
        @Override
        public DeserializableDateFormatterAccessible initialize(BaseEnvironment environment) {
            return new DeserializableDateFormatterAccessible();
        }
    });

    /**
     * This returns the platform factory's formatter directly, with no wrapping or start step.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, DateFormatter> dateFormatterForDeserializableProxy = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DateFormatter>() {
        @Override
        public DateFormatter initialize(BaseEnvironment environment) {
            return environment.providePlatformSpecificImplementationsFactory().provideDateFormatter();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DateFormatterAccessible> dateFormatterAccessibleForDeserializableProxy = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DateFormatterAccessible>() {
        @Override
        public DateFormatterAccessible initialize(BaseEnvironment environment) {
            // The accessible formatter combines the platform formatter with the current language
            // from the locale service.
            DateFormatterAccessibleImpl dateFormatterAccessibleImpl = new DateFormatterAccessibleImpl(
                    environment.providePlatformSpecificImplementationsFactory().provideDateFormatter(),
                    environment.provideLocaleService().language()
            );
            // The formatter is started before it is returned, so callers never see an unstarted
            // instance.
            dateFormatterAccessibleImpl.start();
            return dateFormatterAccessibleImpl;
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DeviceRegistrationService> deviceRegistrationService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DeviceRegistrationService>() {
        @Override
        public DeviceRegistrationService initialize(BaseEnvironment environment) {
            // Registration state is backed only by the application preferences.
            return new DeviceRegistrationServiceImpl(environment.provideApplicationPreferences());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHDeviceSpaceUsageProvider> deviceSpaceUsageProvider = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHDeviceSpaceUsageProvider>() {
        @Override
        public SCRATCHDeviceSpaceUsageProvider initialize(BaseEnvironment environment) {
            // The space usage provider is taken from the platform implementations factory
            // unchanged.
            return environment.providePlatformSpecificImplementationsFactory().provideDeviceSpaceUsageProvider();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, SerializableClock> clock = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SerializableClock>() {
        @Override
        public SerializableClock initialize(BaseEnvironment environment) {
            // This builds no clock of its own; it returns whatever serverTimeClock yields for the
            // same environment.
            return serverTimeClock.get(environment);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, SerializableClock> mediaPlayerClock =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SerializableClock>() {
                @Override
                public SerializableClock initialize(final BaseEnvironment environment) {
                    BaseEnvironmentSerializableStandIns.MediaPlayerClockSSI mediaPlayerClockSSI = new BaseEnvironmentSerializableStandIns.MediaPlayerClockSSI();
                    // This clock runs on the media player timer factory and on device time, not on
                    // server time.
                    SerializableClockImpl serializableClock = new SerializableClockImpl(mediaPlayerClockSSI,
                            environment.provideMediaPlayerTimerFactory(),
                            SCRATCHObservables
                                    .just(environment.provideDeviceTimeDateProvider()));
                    // The clock is started before wrapping, so the profiled wrapper always wraps a
                    // running clock.
                    serializableClock.start();
                    // Callers receive the profiler wrapper labelled "ProfileMediaPlayerClock", not
                    // the SerializableClockImpl itself.
                    return ProfilerImpl.wrapClock(serializableClock,
                            "ProfileMediaPlayerClock",
                            mediaPlayerClockSSI);
                }
            });
    /**
     * Built once per BaseEnvironment through the lazy reference. Callers receive the
     * profiler-wrapped clock, not the SerializableClockImpl itself.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, SerializableClock> foregroundAndBackgroundInteractiveClock = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SerializableClock>() {
        @Override
        public SerializableClock initialize(BaseEnvironment environment) {
            BaseEnvironmentSerializableStandIns.ForegroundAndBackgroundInteractiveClockSSI serializableStandIn = new BaseEnvironmentSerializableStandIns.ForegroundAndBackgroundInteractiveClockSSI();
            SerializableClockImpl clock = new SerializableClockImpl(
                    serializableStandIn,
                    environment.provideForegroundAndBackgroundInteractiveTimerFactory(),
                    SCRATCHObservables.just(environment.provideDeviceTimeDateProvider())
            );
            // The clock is started before it is wrapped and returned, so every caller gets a
            // running clock. The same ForegroundAndBackgroundInteractiveClockSSI object is handed
            // to both the clock and the wrapper.
            clock.start();
            return ProfilerImpl.wrapClock(clock, "ProfileInteractiveClock", serializableStandIn);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DiskStorage> diskStorage = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DiskStorage>() {
        @Override
        public DiskStorage initialize(BaseEnvironment environment) {
            // The platform factory supplies this. It is built once and reused by every storage
            // that takes disk storage.
            return environment.providePlatformSpecificImplementationsFactory().provideDiskStorage();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAndGoAvailability> downloadAndGoAvailability = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAndGoAvailability>() {
        @Override
        public DownloadAndGoAvailability initialize(BaseEnvironment environment) {
            return new DownloadAndGoAvailabilityImpl(environment.providePlatformSpecificImplementationsFactory().provideIsDownloadAndGoReady(),
                    environment.provideSessionConfiguration().map(SCRATCHMappers.upCast()),
                    environment.provideDownloadQualitySettings().allowDownloadOverMobileNetwork());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetEstimatedSizeCalculator> downloadAssetEstimatedSizeCalculator = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetEstimatedSizeCalculator>() {
        @Override
        public DownloadAssetEstimatedSizeCalculator initialize(BaseEnvironment environment) {
            // The same application preferences instance is shared by the calculator and its
            // PlaybackDeviceBitRateLimits.
            return new DownloadAssetEstimatedSizeCalculatorImpl(environment.provideApplicationPreferences(),
                    new PlaybackDeviceBitRateLimits(environment.provideApplicationPreferences()));
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHBehaviorSubject<Map<DownloadAssetUniqueId, DownloadAssetQueueInfo>>> downloadAssetQueueInfoObservable = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHBehaviorSubject<Map<DownloadAssetUniqueId, DownloadAssetQueueInfo>>>() {
        @Override
        public SCRATCHBehaviorSubject<Map<DownloadAssetUniqueId, DownloadAssetQueueInfo>> initialize(BaseEnvironment environment) {
            // Both download subjects, this one and downloadAssetsObservable, are bound to the
            // download-and-go serial queue. DownloadAssetMetaInfoStorage uses that same queue.
            // Keep them on the same queue so their updates share one ordering.
            return SCRATCHObservables.behaviorSubject(environment.provideDownloadAndGoDispatchSerialQueue());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHBehaviorSubject<SCRATCHStateData<DownloadAssets>>> downloadAssetsObservable = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHBehaviorSubject<SCRATCHStateData<DownloadAssets>>>() {
        @Override
        public SCRATCHBehaviorSubject<SCRATCHStateData<DownloadAssets>> initialize(BaseEnvironment environment) {
            // Same queue as downloadAssetQueueInfoObservable.
            return SCRATCHObservables.behaviorSubject(environment.provideDownloadAndGoDispatchSerialQueue());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadQualitySettingsImpl> downloadQualitySettings = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadQualitySettingsImpl>() {
        @Override
        public DownloadQualitySettingsImpl initialize(final BaseEnvironment environment) {
            return new DownloadQualitySettingsImpl(environment.provideApplicationPreferences(), environment.provideAuthenticationService());
        }
    });


    final LazyInitReferenceWithContext<BaseEnvironment, DownloadUtil> downloadUtil = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadUtil>() {
        @Override
        public DownloadUtil initialize(BaseEnvironment environment) {
            return environment.providePlatformSpecificImplementationsFactory().provideDownloadUtil();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DTHFeatureInHomeAvailabilityHelper> dthFeatureInHomeAvailabilityHelper = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DTHFeatureInHomeAvailabilityHelper>() {
        @Override
        public DTHFeatureInHomeAvailabilityHelper initialize(BaseEnvironment environment) {
            // The helper is registered for session configuration before it is returned. The
            // instance callers get is therefore the one that receives session configuration
            // changes.
            return environment.registerSessionConfigurationAware(new DTHFeatureInHomeAvailabilityHelper(environment.provideApplicationPreferences()));
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, FileDescriptorFactory> fileDescriptorFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FileDescriptorFactory>() {
        @Override
        public FileDescriptorFactory initialize(BaseEnvironment environment) {
            // File descriptors are rooted at the platform's persistence base path. The path is
            // read once, at creation.
            return new FileDescriptorFactoryImpl(environment.providePlatformSpecificImplementationsFactory().getPersistenceBaseFilePath());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetMetaInfoStorage> downloadAssetMetaInfoStorage = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetMetaInfoStorage>() {
        @Override
        public DownloadAssetMetaInfoStorage initialize(BaseEnvironment environment) {
            // This depends on diskStorage, fileDescriptorFactory and the master TV account id.
            // Each is resolved through the environment and built on demand if it does not exist
            // yet.
            return new DownloadAssetMetaInfoStorageImpl(
                    new BaseEnvironmentSerializableStandIns.DownloadAssetMetaInfoStorageSSI(),
                    environment.provideDownloadAndGoDispatchSerialQueue(),
                    environment.provideDiskStorage(),
                    environment.provideFileDescriptorFactory(),
                    environment.provideMasterTvAccountId()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetsStorageInfoStorage> downloadAssetsStorageInfoStorage = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetsStorageInfoStorage>() {
        @Override
        public DownloadAssetsStorageInfoStorage initialize(BaseEnvironment environment) {
            // This uses both the operation queue and the dispatch queue, not the download-and-go
            // serial queue used by the metadata storage.
            return new DownloadAssetsStorageInfoStorageImpl(environment.provideDiskStorage(),
                    environment.provideFileDescriptorFactory(),
                    environment.provideOperationQueue(),
                    environment.provideDispatchQueue());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, VodAssetObservableFactory> vodAssetObservableFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, VodAssetObservableFactory>() {
        @Override
        public VodAssetObservableFactory initialize(BaseEnvironment environment) {
            // All download statuses are requested, so the factory sees every stored VOD asset for
            // the current TV account, whatever its state.
            return new VodAssetObservableFactoryImpl(environment.provideDownloadAssetObservableFactory().vodAssetsForCurrentTvAccount(DownloadAsset.DownloadStatus.allStatuses()),
                    environment.provideDownloadOperationService(),
                    environment.provideSessionConfigurationWithPendingState().compose(SessionConfigurationTransformers.masterTvAccount()),
                    environment.provideNetworkStateService(),
                    environment.provideVodProvidersService(),
                    environment.provideParentalControlService());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetsStorageManager> downloadAssetsStorageManager = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetsStorageManager>() {
        @Override
        public DownloadAssetsStorageManager initialize(BaseEnvironment environment) {
            DownloadAssetsStorageManagerImpl downloadAssetsStorageManagerImpl =  new DownloadAssetsStorageManagerImpl(environment.providePlatformSpecificImplementationsFactory().downloadAndGoStorages(),
                    environment.provideDownloadAssetsStorageInfoStorage());
            // start() runs before the manager is handed out, so no caller ever holds an unstarted
            // manager. It reads downloadAssetsStorageInfoStorage, which gets built first if
            // needed.
            downloadAssetsStorageManagerImpl.start();
            return downloadAssetsStorageManagerImpl;
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHFirebaseAdapter> firebaseAdapter = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHFirebaseAdapter>() {
        @Override
        public SCRATCHFirebaseAdapter initialize(BaseEnvironment environment) {
            // All four Firebase adapters come from the platform factory. Each create call is made
            // once, here, for this adapter.
            return new SCRATCHFirebaseAdapterImpl(environment.providePlatformSpecificImplementationsFactory().createFirebaseInstanceIdAdapter(),
                    environment.providePlatformSpecificImplementationsFactory().createFirebaseAnalyticsAdapter(),
                    environment.providePlatformSpecificImplementationsFactory().createFirebaseMessagingAdapter(),
                    environment.providePlatformSpecificImplementationsFactory().createFirebaseStorageAdapter()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, FirebaseMessagingTopicsManager> firebaseMessagingTopicsManager = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FirebaseMessagingTopicsManager>() {
        @Override
        public FirebaseMessagingTopicsManager initialize(BaseEnvironment environment) {
            // This depends on firebaseAdapter, which is built first if it has not been requested
            // yet.
            return new FirebaseMessagingTopicsManagerImpl(environment.provideFirebaseAdapter());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHHttpErrorMappingStrategy> fonseCoreScopeErrorMappingStrategy = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHHttpErrorMappingStrategy>() {
        @Override
        public SCRATCHHttpErrorMappingStrategy initialize(final BaseEnvironment baseEnvironment) {
            // The whole environment is passed to the 429 error processor, so that processor can
            // pull its own dependencies lazily.
            return new FonseCoreScopeErrorMappingStrategy(FonseHttpTooManyRequestsErrorCodeProcessor.newInstance(baseEnvironment));
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, HandheldTuningStbService> handheldTuningService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, HandheldTuningStbService>() {
        @Override
        public HandheldTuningStbService initialize(final BaseEnvironment environment) {
            return new HandheldTuningServiceImpl(new BaseEnvironmentSerializableStandIns.HandheldTuningServiceSSI(), environment.provideApplicationPreferences());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, HttpRequestLoggerInterceptor> httpRequestLoggerInterceptor = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, HttpRequestLoggerInterceptor>() {
        @Override
        public HttpRequestLoggerInterceptor initialize(BaseEnvironment environment) {
            // This has no dependency on the environment. It is kept lazy so that it exists only if
            // the HTTP factory or another caller asks for it.
            return new HttpRequestLoggerInterceptor();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, ShapeAPIGuardHttpInterceptor> shapeAPIGuardRequestInterceptor = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ShapeAPIGuardHttpInterceptor>() {
        @Override
        public ShapeAPIGuardHttpInterceptor initialize(BaseEnvironment environment) {
            return new ShapeAPIGuardHttpInterceptor(environment.providePlatformSpecificImplementationsFactory().provideShapeAPIGuard());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, SessionHttpRequestInterceptor> sessionHttpRequestInterceptor = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SessionHttpRequestInterceptor>() {
        @Override
        public SessionHttpRequestInterceptor initialize(BaseEnvironment environment) {
            // This is the same session configuration source used by vodAssetObservableFactory,
            // including the pending state.
            return new SessionHttpRequestInterceptor(environment.provideCrashlyticsAdapter(),
                    environment.provideSessionConfigurationWithPendingState(),
                    environment.provideApplicationPreferences());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DeviceIdHttpInterceptor> deviceIdHttpHeaderInterceptor = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DeviceIdHttpInterceptor>() {
        @Override
        public DeviceIdHttpInterceptor initialize(BaseEnvironment environment) {
            // This has no dependency on the environment.
            return new DeviceIdHttpInterceptor();
        }
    });

    /**
     * Other lazy references, such as the device id, session and logger interceptors, are pulled in
     * from here. None of them may request httpRequestFactory during their own initialization, or
     * creation would recurse.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, NScreenHttpRequestFactoryProxy> httpRequestFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NScreenHttpRequestFactoryProxy>() {
        @Override
        public NScreenHttpRequestFactoryProxy initialize(final BaseEnvironment environment) {
            //create main http request factory wrapper
            final NScreenHttpRequestFactoryProxy nScreenHttpRequestFactoryProxy = new NScreenHttpRequestFactoryProxy(
                    environment.provideCrashlyticsAdapter(),
                    environment.providePlatformSpecificImplementationsFactory().createHttpRequestFactory(),
                    environment.provideNetworkQueue());
            //add before request rewrite interceptor
            nScreenHttpRequestFactoryProxy.beforeRequestRewriteInterceptors.add(new AcceptLanguageHttpInterceptor(environment.provideLocaleService().languageCode()));
            // Entries are added in a fixed sequence, and the list keeps that sequence. The
            // ValidateXFonseHeadersProcessedHttpInterceptor is added after every interceptor that
            // sets or replaces headers, including the optional shape guard. Insert any new header
            // interceptor before it, not after.
            nScreenHttpRequestFactoryProxy.beforeRequestRewriteInterceptors.add(environment.provideDeviceIdHttpHeaderInterceptor());
            // The environment's API key goes into a header under a new name. Because of the
            // validator added later in this list, this entry has to stay ahead of it.
            nScreenHttpRequestFactoryProxy.beforeRequestRewriteInterceptors.add(new ReplaceHeaderHttpInterceptor("x-fonse-api-key", "X-Bell-API-Key", environment.getApiKey()));
            nScreenHttpRequestFactoryProxy.beforeRequestRewriteInterceptors.add(environment.provideSessionHttpRequestInterceptor());
            final String proxyVersion = environment.getVersion();
            // The version interceptor is always added. Whether it acts depends on the CoreBoolean
            // passed in, not on a check made here.
            CoreBoolean isVersionHttpInterceptorEnabled = booleanFor(environment, FonseApplicationPreferenceKeys.ADD_APPLICATION_VERSION_IN_HTTP_HEADERS);
            nScreenHttpRequestFactoryProxy.beforeRequestRewriteInterceptors.add(new VersionHttpInterceptor(proxyVersion, isVersionHttpInterceptorEnabled));
            // if SHAPE_API_GUARD feature is enabled, add its interceptor
            if (CorePlatform.getCurrentPlatform().isFeatureEnabled(Feature.SHAPE_API_GUARD)) {
                // The SHAPE_API_GUARD feature check runs only when this factory is first built,
                // not on every request. A feature turned on later does not add the interceptor
                // here.
                nScreenHttpRequestFactoryProxy.beforeRequestRewriteInterceptors.add(environment.provideShapeAPIGuardRequestInterceptor());
            }
            nScreenHttpRequestFactoryProxy.beforeRequestRewriteInterceptors.add(environment.provideHttpRequestLoggerInterceptor());
            nScreenHttpRequestFactoryProxy.beforeRequestRewriteInterceptors.add(new ValidateXFonseHeadersProcessedHttpInterceptor());

            // Profiling state is read once at build time, like the feature check above. When
            // profiling is on, this interceptor is the last entry in
            // beforeRequestRewriteInterceptors.
            if (ProfilerImpl.getInstance().isProfilingHttpRequests()) {
                nScreenHttpRequestFactoryProxy.beforeRequestRewriteInterceptors.add(new ProfileHttpRequestInterceptor(ProfilerImpl.getInstance()));
            }

            // The three integration-test preferences (URL, status code, body) are combined into
            // one observable. The rewrite interceptor sees them as a single triple. This goes into
            // requestRewriteInterceptors, a separate list from the header interceptors above.
            SCRATCHObservableCombineTriple observeRewrite = new SCRATCHObservableCombineTriple<>(
                    environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_REWRITE_HTTP_RESPONSE_URL),
                    environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_REWRITE_HTTP_RESPONSE_STATUS_CODE),
                    environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_REWRITE_HTTP_RESPONSE_BODY));
            nScreenHttpRequestFactoryProxy.requestRewriteInterceptors.add(new RewriteHttpRequestInterceptor(observeRewrite));

            // The chaotic-network preference is read once, when this factory is first built.
            // Toggling it later does not add or remove the ChaoticHttpInterceptor on this
            // instance. The rewrite values above, by contrast, are observed and follow later
            // changes.
            if (environment.provideApplicationPreferences().getBoolean(FonseApplicationPreferenceKeys.DEBUG_HTTP_CHAOTIC_NETWORK)) {
                nScreenHttpRequestFactoryProxy.requestRewriteInterceptors.add(new ChaoticHttpInterceptor());
            }

            return nScreenHttpRequestFactoryProxy;
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, InactivityService> inactivityService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, InactivityService>() {
        @Override
        public InactivityService initialize(BaseEnvironment environment) {
            // The platform factory supplies this, and it is cached after the first request.
            return environment.providePlatformSpecificImplementationsFactory().provideInactivityService();
        }
    });
    /**
     * This lambda is passed to the same constructor as the anonymous Initializer classes below and
     * behaves the same way.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, ActiveViewObserver> activeViewObserver =
            new LazyInitReferenceWithContext<BaseEnvironment, ActiveViewObserver>((BaseEnvironment context) -> context.providePlatformSpecificImplementationsFactory().provideActiveViewObserver());
    final LazyInitReferenceWithContext<BaseEnvironment, IndexingService> indexingService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, IndexingService>() {
                @Override
                public IndexingService initialize(BaseEnvironment context) {
                    return context.providePlatformSpecificImplementationsFactory().createIndexingService();
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, LocalNotificationFactory> localNotificationFactory =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LocalNotificationFactory>() {
                @Override
                public LocalNotificationFactory initialize(BaseEnvironment context) {
                    // A new BaseEnvironmentSerializableStandIns$LocalNotificationFactorySSI is
                    // created on each initialization. The preferences and date formatter are taken
                    // from the environment at first request.
                    return new LocalNotificationFactory(
                            new BaseEnvironmentSerializableStandIns$LocalNotificationFactorySSI(),
                            context.provideApplicationPreferences(),
                            context.provideDateFormatter()
                    );
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, LocalNotificationStore> localNotificationStore =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LocalNotificationStore>() {
                @Override
                public LocalNotificationStore initialize(BaseEnvironment context) {
                    return new LocalNotificationStoreImpl(
                            context.provideApplicationPreferences()
                    );
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, LocaleService> localeService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LocaleService>() {
                @Override
                public LocaleService initialize(BaseEnvironment context) {
                    // Needs nothing from the environment; the context argument is ignored.
                    return new LocaleServiceImpl();
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, LocationService> locationService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LocationService>() {
                @Override
                public LocationService initialize(BaseEnvironment context) {
                    return context.createLocationService();
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, AuthenticationConnectorFactory> authenticationConnectorFactory =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AuthenticationConnectorFactory>() {
                @Override
                public AuthenticationConnectorFactory initialize(BaseEnvironment context) {
                    // isUsingServerBootstrapConfig() and the ssoToken field are read once, when
                    // the factory is first built. Later changes to either are not seen by this
                    // instance. The arguments are positional, so their order must match the
                    // constructor's parameters exactly.
                    return new AuthenticationConnectorFactoryImpl(
                            context.applicationPreferences,
                            context.provideNetworkStateService(),
                            context.provideLocationProvider(),
                            context.getSuccessfulDeviceEnrollment(),
                            context.provideBootstrapConfigurationService().isUsingServerBootstrapConfig(),
                            context.provideAuthnzAuthenticationFactory(),
                            context.provideNetworkInfo(),
                            context.provideAuthenticationParameters(),
                            context.provideForegroundAndBackgroundInteractiveTimerFactory(),
                            context.provideMobileApplicationStateService().onApplicationStateChanged(),
                            context.provideDispatchQueue(),
                            context.ssoToken,
                            context.providePlatformSpecificImplementationsFactory(),
                            context.provideDeviceTimeDateProvider(),
                            context.provideAuthnzV3V4Connector(),
                            context.provideToaster(),
                            context.provideAuthnzV5ConnectorService(),
                            context.provideCrashlyticsAdapter(),
                            context.provideOAuthService(),
                            context.provideMultiFactorService());
                }
            });
    /**
     * This always yields an IntegrationTestMetaUserInterfaceServiceImpl. It wraps either the
     * platform's own service or NoMetaUserInterfaceService, together with a new
     * BaseEnvironmentSerializableStandIns$MetaUserInterfaceServiceSSI and the application
     * preferences.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, MetaUserInterfaceService> metaUserInterfaceService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MetaUserInterfaceService>() {
                @Override
                public MetaUserInterfaceService initialize(BaseEnvironment context) {
                    BaseEnvironmentSerializableStandIns$MetaUserInterfaceServiceSSI backingService = new BaseEnvironmentSerializableStandIns$MetaUserInterfaceServiceSSI();

                    MetaUserInterfaceService metaUserInterfaceService = context.providePlatformSpecificServiceFactory().createMetaUserInterfaceService();
                    // The platform factory may return null here. The shared
                    // NoMetaUserInterfaceService then takes its place, so the wrapper below never
                    // receives a null delegate.
                    if (metaUserInterfaceService == null) {
                        metaUserInterfaceService = NoMetaUserInterfaceService.sharedInstance();
                    }

                    return new IntegrationTestMetaUserInterfaceServiceImpl(
                            backingService,
                            metaUserInterfaceService,
                            context.provideApplicationPreferences()
                    );
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, MobileApplicationStateService> mobileApplicationStateService =
            new LazyInitReferenceWithContext<BaseEnvironment, MobileApplicationStateService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MobileApplicationStateService>() {
                @Override
                public MobileApplicationStateService initialize(BaseEnvironment context) {
                    return context.providePlatformSpecificImplementationsFactory().getMobileApplicationStateService();
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, SoftwareInputService> softwareInputService =
            new LazyInitReferenceWithContext<BaseEnvironment, SoftwareInputService>((BaseEnvironment context) -> context.providePlatformSpecificImplementationsFactory().provideSoftwareInputService());

    final LazyInitReferenceWithContext<BaseEnvironment, ApplicationInitializationService> applicationInitializationService =
            new LazyInitReferenceWithContext<BaseEnvironment, ApplicationInitializationService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ApplicationInitializationService>() {
                @Override
                public ApplicationInitializationService initialize(BaseEnvironment context) {
                    // This depends on the analytics service, so building this reference also
                    // requests that service from the environment.
                    return new ApplicationInitializationServiceImpl(context.provideAnalyticsService());
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, AuthenticationPromptManager> authenticationPromptManager =
            new LazyInitReferenceWithContext<BaseEnvironment, AuthenticationPromptManager>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AuthenticationPromptManager>() {
                @Override
                public AuthenticationPromptManager initialize(BaseEnvironment context) {
                    AuthenticationPromptManagerImpl promptManager = new AuthenticationPromptManagerImpl(
                            context.provideAuthenticationService(),
                            context.provideMobileApplicationStateService(),
                            context.provideSessionConfiguration(),
                            context.provideApplicationPreferences()
                    );
                    // The manager is started before it is handed out, so the first caller already
                    // gets a started instance. It therefore starts when this reference is first
                    // requested, not when the environment is created.
                    promptManager.start();
                    return promptManager;
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, NavigationService> navigationService =
            new LazyInitReferenceWithContext<BaseEnvironment, NavigationService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NavigationService>() {
                @Override
                public NavigationService initialize(BaseEnvironment context) {
                    // The navigation service comes from the platform service factory, while the
                    // profiler comes from the platform implementations factory. These are two
                    // distinct factories on the environment.
                    return context.providePlatformSpecificServiceFactory().createNavigationService(
                            new BaseEnvironmentSerializableStandIns$NavigationServiceSSI(),
                            context.providePlatformSpecificImplementationsFactory().provideProfiler()
                    );
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, DownloadOperationService> downloadOperationService =
            new LazyInitReferenceWithContext<BaseEnvironment, DownloadOperationService>((BaseEnvironment context) -> {
                BaseEnvironmentSerializableStandIns$DownloadOperationServiceSSI backingService = new BaseEnvironmentSerializableStandIns$DownloadOperationServiceSSI();
                // Building the download service also builds the notification authorization
                // service, and through it the meta user interface service. Each call below runs at
                // first request, so the account id and every other input are taken at that moment.
                return new DownloadOperationServiceImpl(
                        backingService,
                        context.provideDownloadAssetsStorageManager(),
                        context.provideDiskStorage(),
                        context.provideDownloadAssetQueueInfoObservable(),
                        context.provideDownloadAssetsObservable(),
                        context.provideMasterTvAccountId(),
                        context.provideFileDescriptorFactory(),
                        context.provideDownloadAssetMetaDataOperationFactory(),
                        context.providePlatformSpecificImplementationsFactory().provideDownloadHelper(),
                        context.provideCanAddToQueueCompositeStrategy(),
                        context.provideApplicationPreferences(),
                        context.provideDateProvider(),
                        context.provideDownloadEventsReporter(),
                        context.provideOperationQueue(),
                        context.provideDownloadAndGoDispatchSerialQueue(),
                        context.provideNotificationAuthorizationService());
            });
    final LazyInitReferenceWithContext<BaseEnvironment, NetworkPlaybackSettings> networkPlaybackSettings =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NetworkPlaybackSettings>() {
                @Override
                public NetworkPlaybackSettings initialize(BaseEnvironment context) {
                    // isUhdAllowedOnDevice() is evaluated once, at first request, and passed as a
                    // fixed boolean rather than an observable.
                    return new NetworkPlaybackSettingsImpl(
                            context.provideApplicationPreferences(),
                            context.provideAuthenticationService(),
                            context.provideUhdAvailabilityService().isUhdAllowedOnDevice(),
                            context.provideMaxBitrateStreamingQuality()
                    );
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, NetworkStateService> networkStateService =
            new LazyInitReferenceWithContext<BaseEnvironment, NetworkStateService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NetworkStateService>() {
                @Override
                public NetworkStateService initialize(BaseEnvironment context) {

                    // The authentication network type is taken as an observable, so later network
                    // type changes reach the service without rebuilding it.
                    SCRATCHObservable<NetworkType> authenticationNetworkType = context.provideAuthenticationNetworkType().getAuthenticationNetworkType();

                    // The preference observables come in flag/value pairs: connectivity, network
                    // type and available networks. There is also one flag that forces the
                    // pending-only available network state. Each is read through
                    // INTEGRATION_TESTS_* preference keys.
                    SCRATCHObservable<Boolean> fakeNetworkConnectivity = context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAKE_NETWORK_CONNECTIVITY);
                    // The value observables are raw SCRATCHObservable, so the element type they
                    // carry is not checked at compile time here.
                    SCRATCHObservable fakeNetworkConnectivityValue = context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAKE_NETWORK_CONNECTIVITY_VALUE);
                    SCRATCHObservable<Boolean> fakeNetworkType = context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAKE_NETWORK_TYPE);
                    SCRATCHObservable fakeNetworkTypeValue = context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAKE_NETWORK_TYPE_VALUE);
                    SCRATCHObservable<Boolean> fakeIsPendingOnlyAvailableNetworkEnabled = context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FORCE_PENDING_AVAILABLE_NETWORK);
                    SCRATCHObservable<Boolean> fakeAvailableNetworks = context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAKE_AVAILABLE_NETWORKS);
                    SCRATCHObservable fakeAvailableNetworksValue = context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAKE_AVAILABLE_NETWORKS_VALUE);
                    // Several arguments share the type SCRATCHObservable<Boolean>, and the value
                    // observables are raw-typed. Swapping two of them still compiles, so keep this
                    // order identical to the constructor's parameters.
                    return new NetworkStateServiceImpl(new BaseEnvironmentSerializableStandIns$NetworkStateServiceSSI(),
                            authenticationNetworkType,
                            context.providePlatformSpecificServiceFactory().createConnectivityManager(),
                            context.provideAvailableNetworkOperationFactory(),
                            context.provideDispatchQueue(),
                            fakeNetworkConnectivity,
                            fakeNetworkConnectivityValue,
                            fakeNetworkType,
                            fakeNetworkTypeValue,
                            fakeIsPendingOnlyAvailableNetworkEnabled,
                            fakeAvailableNetworks,
                            fakeAvailableNetworksValue);
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, AnalyticsContextProvider> analyticsContextProvider =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AnalyticsContextProvider>() {
                @Override
                public AnalyticsContextProvider initialize(BaseEnvironment context) {
                    // Building this provider also builds the network state service if that does
                    // not exist yet, because availableInternalNetworks() is taken from it. The
                    // environment name goes through beautifyEnvironmentName. The flavor name is
                    // captured once, at first request.
                    return new FonseAnalyticsContextProvider(
                            EnvironmentUtils.beautifyEnvironmentName(context.getEnvironmentName()),
                            context.provideAuthenticationService(),
                            context.providePlatformSpecificImplementationsFactory(),
                            context.provideNetworkStateService().availableInternalNetworks(),
                            CoreFlavor.getCurrentFlavor().name());
                }
            });
    /**
     * This reference holds an observable rather than a section. Only the observable is built once;
     * the section itself is produced for whoever subscribes.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<SCRATCHStateData<NavigationSection>>> initialNavigationSection =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<SCRATCHStateData<NavigationSection>>>() {
                @Override
                public SCRATCHObservable<SCRATCHStateData<NavigationSection>> initialize(BaseEnvironment context) {
                    // isUpgrading() is read once, at first request, and passed as a fixed value.
                    // The available sections are turned into state data with asStateData() to
                    // match the declared SCRATCHStateData type. Building this also builds the
                    // network state service and pulls download-and-go availability.
                    return new InitialNavigationSectionObservable(
                            context.isUpgrading(),
                            context.provideApplicationPreferences(),
                            context.provideNavigationMenu().getAvailableNavigationSections().compose(SCRATCHTransformers.asStateData()),
                            context.provideNetworkStateService().hasConnectivity(),
                            context.provideDownloadAndGoAvailability().isDownloadAndGoAvailableObservable());
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, InspectableNewRelicReporter> newRelicReporter =
            new LazyInitReferenceWithContext<BaseEnvironment, InspectableNewRelicReporter>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, InspectableNewRelicReporter>() {
                @Override
                public InspectableNewRelicReporter initialize(BaseEnvironment context) {
                    // Wraps whatever reporter the platform factory creates in
                    // InspectableNewRelicReporterImpl.
                    return new InspectableNewRelicReporterImpl(
                            context.providePlatformSpecificImplementationsFactory().createNewRelicReporter());
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, InspectableStatsReporter> statsReporter =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, InspectableStatsReporter>() {
                @Override
                public InspectableStatsReporter initialize(BaseEnvironment context) {
                    // Needs nothing from the environment; the context argument is ignored.
                    return new InspectableStatsReporterImpl();
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, NotificationAuthorizationService> notificationAuthorizationService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NotificationAuthorizationService>() {
                @Override
                public NotificationAuthorizationService initialize(BaseEnvironment context) {
                    // This needs the meta user interface service, so building this reference first
                    // builds that one if needed.
                    return new NotificationAuthorizationServiceImpl(
                            context.providePlatformSpecificImplementationsFactory().createNotificationAuthorizer(),
                            context.provideApplicationPreferences(),
                            context.provideMetaUserInterfaceService()
                    );
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, OnBoardingManager> onBoardingManager =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, OnBoardingManager>() {
                @Override
                public OnBoardingManager initialize(BaseEnvironment context) {
                    // CorePlatform.getCurrentPlatform() is read once, when the manager is first
                    // built.
                    return new OnBoardingManagerImpl(
                            context.provideApplicationPreferences(),
                            context.providePersonalizedRecommendationsSettingsService(),
                            context.provideSessionConfigurationWithPendingState(),
                            context.provideOnBoardingSeenStepsSerializer(),
                            CorePlatform.getCurrentPlatform()
                    );
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, OnBoardingSeenStepsSerializer> onBoardingSeenStepsSerializer =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, OnBoardingSeenStepsSerializer>() {
                @Override
                public OnBoardingSeenStepsSerializer initialize(BaseEnvironment context) {
                    return new InPreferencesOnBoardingSeenStepsSerializer(context.provideApplicationPreferences());
                }
            });
    /**
     * Despite its name, this field is a lazy reference like the others, not an Initializer.
     * Callers read the PairingService from it.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, PairingService> pairingServiceInitializer =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PairingService>() {
                @Override
                public PairingService initialize(BaseEnvironment context) {
                    return context.providePlatformSpecificImplementationsFactory().createPairingService(
                            context.provideAuthenticationService());
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, PlayerAgentFactory> playerAgentFactory =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlayerAgentFactory>() {
                @Override
                public PlayerAgentFactory initialize(BaseEnvironment context) {
                    // The session configuration observable is widened with SCRATCHMappers.upCast()
                    // to fit the parameter type. The application name and version are fixed at
                    // first request.
                    return new PlayerAgentFactoryImpl(
                            context.getApplicationName(),
                            context.getVersion(),
                            context.providePlatformSpecificImplementationsFactory().getSupportedPlayers(),
                            context.provideSessionConfiguration().map(SCRATCHMappers.upCast())
                    );
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, PlaybackNativeDrmHeaderProviderFactory> playbackNativeDrmHeaderProviderFactory =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlaybackNativeDrmHeaderProviderFactory>() {
                @Override
                public PlaybackNativeDrmHeaderProviderFactory initialize(BaseEnvironment context) {
                    // createPlayerAgent() is called only once, here. Every header provider made by
                    // this factory therefore shares that single player agent. Building this
                    // reference also builds the player agent factory if it does not exist yet.
                    return new PlaybackNativeDrmHeaderProviderFactoryImpl(
                            context.getApiKey(),
                            context.getSuccessfulDeviceEnrollment(),
                            context.providePlayerAgentFactory().createPlayerAgent(),
                            context.provideAuthenticationService().currentAuthenticationSession()
                    );
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, HttpHeaderProvider> httpHeaderProvider = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, HttpHeaderProvider>() {
        @Override
        public HttpHeaderProvider initialize(BaseEnvironment environment) {
            String apiKey = environment.getApiKey();
            String version = environment.getVersion();
            ApplicationPreferences applicationPreferences = environment.provideApplicationPreferences();
            // This one flag is shared by every plugin, so it switches the application version
            // header on or off for all of them together.
            CoreBoolean shouldAddApplicationVersionInHttpHeader = BaseEnvironmentLazyInitReferences.booleanFor(environment,
                    FonseApplicationPreferenceKeys.ADD_APPLICATION_VERSION_IN_HTTP_HEADERS);
            // One player agent observable is created here and shared by all private plugins.
            SCRATCHObservable<String> playerAgentObservable = environment.providePlayerAgentFactory()
                    .createPlayerAgent();
            SCRATCHObservable<DeviceEnrollment> successfulDeviceEnrollmentObservable = environment.getSuccessfulDeviceEnrollment();
            // The same URL list is passed to all four private URL plugins.
            CoreString privateHeadersUrls = BaseEnvironmentLazyInitReferences.stringFor(environment,
                    FonseApplicationPreferenceKeys.WS_URLS_PRIVATE_HEADERS_LIST);
            // The PVR base URL is used by both the MDS token plugin and the RECORDINGS plugin.
            CoreString ultimatePvrServiceBaseUrlString = BaseEnvironmentLazyInitReferences.stringFor(environment,
                    FonseApplicationPreferenceKeys.WS_BASEURL_PVR_SERVICE_V3);
            // The settings base URL, together with "vodAssetRentals", scopes the VOD_RENTALS
            // plugin.
            CoreString remoteServiceBaseUrlString = BaseEnvironmentLazyInitReferences.stringFor(environment,
                    FonseApplicationPreferenceKeys.WS_BASEURL_SETTINGS_SERVICE_V3);
            // This one instance is given to the authentication service and to every private URL
            // plugin below, so they all share the same header source.
            FonseHttpHeaderProvider internalFonseHttpHeaderProvider = new FonseHttpHeaderProvider(
                    successfulDeviceEnrollmentObservable, environment.provideSessionConfiguration());
            // The authentication service also uses this provider for its headers
            environment.provideAuthenticationService().setAuthenticationHeaderProvider(internalFonseHttpHeaderProvider);
            // Private URL plugins receive the full enrollment state stream. Public plugins receive
            // only the successful enrollment observable.
            final SCRATCHObservable<SCRATCHStateData<DeviceEnrollment>> observableDeviceEnrollmentState = environment
                    .provideDeviceEnrollmentService()
                    .deviceEnrollment();
            // The plugins follow the rule stated on the last entry: it catches any remaining
            // requests, so more specific plugins must be listed before it and new ones added above
            // it. Public plugins match a base URL preference plus a fixed path, for example the
            // authnz base URL with "/v3/salt". The organizations and ad reporting plugins get a
            // fixed enrollment with an empty udid instead of the successful enrollment, and ad
            // reporting also sends an empty API key and version. The last plugin has a null path
            // adapter and an empty API key.
            return new NScreenHttpHeaderProvider(
                // public URLs headers
                new PublicApiHeaderProviderPlugin(apiKey, version, shouldAddApplicationVersionInHttpHeader,
                    successfulDeviceEnrollmentObservable,
                    new MutableStringAdapterForSupportedPath(applicationPreferences, FonseApplicationPreferenceKeys.WS_BASEURL_AUTHNZ, "/v3/salt")),
                new AuthnzHeaderProviderPlugin(apiKey, version, shouldAddApplicationVersionInHttpHeader,
                    successfulDeviceEnrollmentObservable,
                    new MutableStringAdapterForSupportedPath(applicationPreferences, FonseApplicationPreferenceKeys.WS_BASEURL_AUTHNZ, "/v3/session"),
                    environment.providePlatformSpecificImplementationsFactory()),
                new AuthnzV4HeaderProviderPlugin(apiKey, version, shouldAddApplicationVersionInHttpHeader,
                    successfulDeviceEnrollmentObservable,
                    new MutableStringAdapterForSupportedPath(applicationPreferences, FonseApplicationPreferenceKeys.WS_BASEURL_AUTHNZ, "/v4/session"),
                    environment.providePlatformSpecificImplementationsFactory(),
                    BaseEnvironmentLazyInitReferences.booleanFor(environment,
                        FonseApplicationPreferenceKeys.AUTHENTICATION_USE_AUTHNZ_UDID_SIGNATURE)),
                new PublicApiHeaderProviderPlugin(apiKey, version, shouldAddApplicationVersionInHttpHeader,
                    SCRATCHObservables.just(DeviceEnrollmentImpl.builder().udid("").build()),
                    new MutableStringAdapterForSupportedPath(applicationPreferences, FonseApplicationPreferenceKeys.WS_BASEURL_AUTHNZ, "/v3/organizations")),
                new PublicApiHeaderProviderPlugin(apiKey, version, shouldAddApplicationVersionInHttpHeader,
                    successfulDeviceEnrollmentObservable,
                    new MutableStringAdapterForSupportedPath(applicationPreferences, FonseApplicationPreferenceKeys.WS_BASEURL_STATS, "/v3/events")),
                new PublicApiHeaderProviderPlugin(apiKey, version, shouldAddApplicationVersionInHttpHeader,
                    successfulDeviceEnrollmentObservable,
                    new MutableStringAdapterForSupportedPath(applicationPreferences, FonseApplicationPreferenceKeys.WS_BASEURL_STATS, "/v3/feedback")),
                new PublicApiHeaderProviderPlugin(apiKey, version, shouldAddApplicationVersionInHttpHeader,
                    successfulDeviceEnrollmentObservable,
                    new MutableStringAdapterForSupportedPath(applicationPreferences, FonseApplicationPreferenceKeys.WS_BASEURL_VOICE, "/v1/search")),
                // ad reporting
                new PublicApiHeaderProviderPlugin("", "", shouldAddApplicationVersionInHttpHeader, SCRATCHObservables
                    .just(DeviceEnrollmentImpl.builder().udid("").build()),
                    new MutableStringAdapterForSupportedPath(applicationPreferences, FonseApplicationPreferenceKeys.AD_REPORTING_PATH, "")),
                // private URLs headers
                new MdsTokenAwarePrivateUrlHeaderProviderPlugin(
                    privateHeadersUrls, internalFonseHttpHeaderProvider, observableDeviceEnrollmentState,
                    applicationPreferences, playerAgentObservable, environment.provideNetworkQueue(),
                    ultimatePvrServiceBaseUrlString),

                new UnavailableFeatureAwarePrivateUrlHeaderProviderPlugin(
                    privateHeadersUrls, internalFonseHttpHeaderProvider, observableDeviceEnrollmentState,
                    applicationPreferences, playerAgentObservable, ultimatePvrServiceBaseUrlString,
                    Feature.RECORDINGS, environment.provideDispatchQueue(), environment.provideNetworkQueue()),

                new UnavailableFeatureAwarePrivateUrlHeaderProviderPlugin(
                    privateHeadersUrls, internalFonseHttpHeaderProvider, observableDeviceEnrollmentState,
                    applicationPreferences, playerAgentObservable, remoteServiceBaseUrlString,
                    Feature.VOD_RENTALS, environment.provideDispatchQueue(), environment.provideNetworkQueue(),
                    "vodAssetRentals"),

                new PrivateUrlHeaderProviderPlugin(
                    privateHeadersUrls, internalFonseHttpHeaderProvider,
                    observableDeviceEnrollmentState, applicationPreferences, playerAgentObservable,
                    environment.provideNetworkQueue()),

                // lowest priority as will catch any remaining requests
                new PublicApiHeaderProviderPlugin("", version, shouldAddApplicationVersionInHttpHeader, SCRATCHObservables
                    .just(DeviceEnrollmentImpl.builder().udid("").build()), null));
        }
    });
    /**
     * Builds on the platform's own core scope and adds shared services to that same object before
     * returning it. The mobile TV, parental control, debug push and bootstrap alert initializers
     * look up their connectors in this scope.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, ItchScope> fonseCoreScope = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ItchScope>() {
        @Override
        public ItchScope initialize(BaseEnvironment environment) {
            ItchScope fonseCoreScopeForAllPlatform = environment.providePlatformSpecificImplementationsFactory().provideFonseCoreScope();

            fonseCoreScopeForAllPlatform.addSingleton(ItchPropertyResolver.class, environment.provideItchPropertyResolver());
            fonseCoreScopeForAllPlatform.addSingleton(SCRATCHNetworkQueue.class, environment.provideNetworkQueue());
            fonseCoreScopeForAllPlatform.addSingleton(SCRATCHOperationQueue.class, environment.provideOperationQueue());
            fonseCoreScopeForAllPlatform.addSingleton(SCRATCHDispatchQueue.class, environment.provideDispatchQueue());
            fonseCoreScopeForAllPlatform.addSingleton(SCRATCHHttpRequestFactory.class, environment.provideHttpRequestFactory());
            fonseCoreScopeForAllPlatform.addSingleton(SCRATCHHttpErrorMappingStrategy.class, environment.provideCoreScopeErrorMappingStrategy());
            // The mappers are registered through provider objects instead of ready instances,
            // unlike the queues and factories above.
            fonseCoreScopeForAllPlatform.addProvider(AuthnzSessionMapper.class, new AuthnzSessionMapperProvider());
            fonseCoreScopeForAllPlatform.addProvider(NSIIdMapper.class, new NSIIdMapperProvider());
            // The HTTP header provider is registered last, after the queues, request factory and
            // mappers.
            fonseCoreScopeForAllPlatform.addSingleton(SCRATCHHttpHeaderProvider.class, environment.provideHttpHeaderProvider());
            return fonseCoreScopeForAllPlatform;
        }
    });
    final LazyInitReferenceWithContext<BaseEnvironment, MobileTvPackageOperationFactory> mobileTvPackageOperationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MobileTvPackageOperationFactory>() {
        @Override
        public MobileTvPackageOperationFactory initialize(BaseEnvironment environment) {
            // The connector comes from the core scope. The device type comes from the platform
            // factory.
            return new CompanionWsV3MobileTvPackageOperationFactory(
                new BaseEnvironmentSerializableStandIns$MobileTvPackageOperationFactorySSI(),
                environment.provideFonseCoreScope().get(MobileTvPackageSubscriptionConnector.class),
                environment.providePlatformSpecificImplementationsFactory().getDeviceType()
            );
        }
    });
    final LazyInitReferenceWithContext<BaseEnvironment, ParentalControlOperationFactory> parentalControlOperationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ParentalControlOperationFactory>() {
        @Override
        public ParentalControlOperationFactory initialize(BaseEnvironment environment) {
            // Parental control needs both the authnz connector and the connector from the core
            // scope.
            CompanionWsV3ParentalControlOperationFactory companionWsV3ParentalControlOperationFactory = new CompanionWsV3ParentalControlOperationFactory(environment.provideAuthnzV3V4Connector(),
                environment.provideFonseCoreScope().get(CompanionWsV3BaseParentalControlConnector.class));
            // The factory is completed against the settings service v3 base URL, the same key used
            // for the VOD rentals header plugin.
            return environment.initializeHttpOperationFactory(companionWsV3ParentalControlOperationFactory, FonseApplicationPreferenceKeys.WS_BASEURL_SETTINGS_SERVICE_V3);
        }
    });
    final LazyInitReferenceWithContext<BaseEnvironment, DebugRepository> debugRepository = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DebugRepository>() {
        @Override
        public DebugRepository initialize(BaseEnvironment environment) {
            // The environment comes from EnvironmentFactory.currentEnvironment at the moment of
            // first use, not from the environment passed in.
            return new DebugRepositoryImpl(environment.provideAdminPanelService(), EnvironmentFactory.currentEnvironment);
        }
    });
    final LazyInitReferenceWithContext<BaseEnvironment, DebugPushNotificationService> debugPushNotificationService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DebugPushNotificationService>() {
        @Override
        public DebugPushNotificationService initialize(BaseEnvironment environment) {
            // The messaging connector comes from the core scope, so requesting this service first
            // builds that scope.
            return new DebugPushNotificationServiceImpl(
                new BaseEnvironmentSerializableStandIns$DebugPushNotificationServiceSSI(),
                environment.provideFonseCoreScope().get(FirebaseCloudMessagingConnector.class),
                environment.provideFirebaseAdapter());
        }
    });
    final LazyInitReferenceWithContext<BaseEnvironment, BootstrapAlertsOperationFactory> bootstrapAlertsOperationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, BootstrapAlertsOperationFactory>() {
        @Override
        public BootstrapAlertsOperationFactory initialize(BaseEnvironment environment) {
            // Alerts are requested with the application name, the version and the current build
            // flavor.
            return new BootstrapAlertsOperationFactory(
                environment.getApplicationName(),
                environment.getVersion(),
                environment.provideFonseCoreScope().get(KillSwitchConnector.class),
                CoreFlavor.getCurrentFlavor());
        }
    });
    /**
     * MOBILE and TV choose between the real and the fake service based on a preference. WEB always
     * gets a service that does nothing. Any other platform value throws.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, KillSwitchService> killSwitchService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, KillSwitchService>() {
        @Override
        public KillSwitchService initialize(BaseEnvironment environment) {
            CorePlatform currentPlatform = CorePlatform.getCurrentPlatform();
            switch (currentPlatform) {
                case MOBILE:
                case TV:
                    // The mode is read once, when this initializer runs. The value stored under
                    // this key must be a FakeKillSwitchService.Mode, or the cast fails.
                    FakeKillSwitchService.Mode currentMode = environment.provideApplicationPreferences()
                        .getChoice(FonseApplicationPreferenceKeys.KILLSWITCH_FAKE_SERVICE_MODE);
                    // Only DISABLED selects the real service. Every other mode selects the fake
                    // one.
                    if (currentMode == FakeKillSwitchService.Mode.DISABLED) {
                        return getKillSwitchService(environment);
                    } else {
                        return getFakeKillSwitchService(environment);
                    }
                case WEB:
                    return getKillSwitchServiceForWeb();
                default:
                    throw new UnexpectedEnumValueException(currentPlatform);
            }
        }

        private KillSwitchService getFakeKillSwitchService(BaseEnvironment environment) {
            // The fake service observes the same mode preference, so it sees mode changes made
            // after it is created.
            return new FakeKillSwitchService(environment.provideApplicationPreferences()
                .observableValue(FonseApplicationPreferenceKeys.KILLSWITCH_FAKE_SERVICE_MODE), getFibeTvStoreUrl(environment));
        }

        // Selects the store URL preference for the current mobile platform. NOT_MOBILE gets a
        // fixed empty string, and an unknown platform value throws.
        private CoreString getFibeTvStoreUrl(BaseEnvironment environment) {
            MobilePlatform mobilePlatform = environment.platformSpecificImplementationsFactory.getMobilePlatform();
            switch (mobilePlatform) {
                case ANDROID:
                    return new MutableStringAdapterFromApplicationPreferences(environment.provideApplicationPreferences(),
                            FonseApplicationPreferenceKeys.FIBE_TV_ANDROID_STORE_URL);
                case IOS:
                    return new MutableStringAdapterFromApplicationPreferences(environment.provideApplicationPreferences(),
                            FonseApplicationPreferenceKeys.FIBE_TV_IOS_STORE_URL);
                case NOT_MOBILE:
                    return new MutableStringAdapterFromString("");
                default:
                    throw new UnexpectedEnumValueException(mobilePlatform);
            }
        }

        private KillSwitchService getKillSwitchService(BaseEnvironment environment) {
            // The preference holds whole seconds. For example, 3600 gives a one-hour background
            // refresh interval.
            ConfigurationValue<SCRATCHDuration> killSwitchServiceBackgroundRefreshInterval =
                    DurationConfigurationFromApplicationPreferences.inSeconds(FonseApplicationPreferenceKeys.KILLSWITCH_REFRESH_TASK_INTERVAL_SECONDS,
                            environment.provideApplicationPreferences());
            // Failed refreshes are retried only on server errors, after the default delay.
            // Refreshes also depend on the environment's allow-network-operation flag.
            KillSwitchObservableWithBackgroundRefresh killSwitchObservableWithBackgroundRefresh =
                    new KillSwitchObservableWithBackgroundRefresh(
                    SCRATCHObservables.just(SCRATCHStateData.<SCRATCHNoContent>createSuccess(SCRATCHNoContent.sharedInstance())),
                    environment.provideAlarmClock(),
                    environment.provideNScreenRetryStrategyFactory().retryOnlyServerErrorsStrategyAfterDefaultDelayStrategy(),
                    environment.provideDispatchQueue(),
                    environment.provideDateProvider(),
                    environment.provideAllowNetworkOperation(),
                    killSwitchServiceBackgroundRefreshInterval,
                    environment.provideBootstrapAlertsOperationFactory(),
                    environment.provideApplicationPreferences(),
                    SCRATCHConfiguration.createNewJsonParser(),
                    environment.provideDateFormatter(),
                    environment.providePlatformSpecificImplementationsFactory().provideProfiler());
            return new KillSwitchServiceImpl(killSwitchObservableWithBackgroundRefresh);
        }

        private KillSwitchService getKillSwitchServiceForWeb() {
            return new NoKillSwitchService();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, PushNotificationSettingsRepository> pushNotificationSettingsRepository = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PushNotificationSettingsRepository>() {
        @Override
        public PushNotificationSettingsRepository initialize(BaseEnvironment environment) {
            // The repository follows application state changes through the mobile application
            // state service.
            return new PushNotificationSettingsRepositoryImpl(
                environment.provideApplicationPreferences(),
                environment.provideNotificationAuthorizationService(),
                environment.provideMobileApplicationStateService().onApplicationStateChanged()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, RateMyAppService> rateMyAppService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RateMyAppService>() {
        @Override
        public RateMyAppService initialize(BaseEnvironment environment) {
            // The service follows the current navigation section and the session configuration,
            // including its pending state.
            return new RateMyAppServiceImpl(
                environment.provideApplicationPreferences(),
                environment.provideSessionConfigurationWithPendingState(),
                environment.provideRetailDemoConfigurationHelper(),
                environment.provideNavigationService().currentNavigationSection()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetCheckOutStorage> downloadAssetCheckOutStorage = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetCheckOutStorage>() {
        @Override
        public DownloadAssetCheckOutStorage initialize(BaseEnvironment environment) {
            // The preference holds seconds since the last token refresh. For example, 86400 means
            // one day.
            CoreInt shouldRefreshTokenSinceLastRefreshSeconds = BaseEnvironmentLazyInitReferences.integerFor(environment,
                    FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SHOULD_REFRESH_TOKEN_BEFORE_RENEWING_LICENSE_SINCE_LAST_REFRESH_IN_SECONDS);
            BaseEnvironmentSerializableStandIns$DownloadAssetCheckOutStorageSSI downloadAssetCheckOutStorageSerializableStandIn = new BaseEnvironmentSerializableStandIns$DownloadAssetCheckOutStorageSSI();
            return new DownloadAssetCheckOutStorageImpl(
                downloadAssetCheckOutStorageSerializableStandIn,
                environment.provideDiskStorage(),
                environment.provideFileDescriptorFactory(),
                environment.provideOperationQueue(),
                environment.provideDispatchQueue(),
                environment.provideDownloadAssetsStorageManager(),
                environment.provideDateProvider(),
                shouldRefreshTokenSinceLastRefreshSeconds);
        }
    });

    /**
     * Recorded asset lists are stored apart from VOD lists, but both use the same queues, disk
     * storage and file descriptor factory.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetDTOListStorage<RecordingAssetDTOList>> recordingAssetDTOListStorage =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetDTOListStorage<RecordingAssetDTOList>>() {
                @Override
                public DownloadAssetDTOListStorage<RecordingAssetDTOList> initialize(BaseEnvironment environment) {
                    return new RecordingAssetDTOListStorageImpl(
                            environment.provideOperationQueue(),
                            environment.provideDispatchQueue(),
                            environment.provideDiskStorage(),
                            environment.provideFileDescriptorFactory()
                    );
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetDTOListStorage<VodAssetDTOList>> vodAssetDTOListStorage =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetDTOListStorage<VodAssetDTOList>>() {
                @Override
                public DownloadAssetDTOListStorage<VodAssetDTOList> initialize(BaseEnvironment environment) {
                    return new VodAssetDTOListStorageImpl(
                            environment.provideOperationQueue(),
                            environment.provideDispatchQueue(),
                            environment.provideDiskStorage(),
                            environment.provideFileDescriptorFactory()
                    );
                }
            });

    /**
     * This strategy gates adding a download to the queue on download quality settings and network
     * state. It also gets the navigation and user interface services.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, RequireAllowedNetworkStateToAddToQueueStrategy> requireAllowedNetworkStateToAddToQueueStrategy =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RequireAllowedNetworkStateToAddToQueueStrategy>() {
                @Override
                public RequireAllowedNetworkStateToAddToQueueStrategy initialize(BaseEnvironment environment) {
                    return new RequireAllowedNetworkStateToAddToQueueStrategy(
                            environment.provideDownloadQualitySettings(),
                            environment.provideNetworkStateService(),
                            environment.provideNavigationService(),
                            environment.provideMetaUserInterfaceService()
                    );
                }
            });

    /**
     * This strategy gates adding a download to the queue on login, using the authentication
     * parameters, session configuration and authentication service.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, RequireBupLoginToAddToQueueStrategy> requireBupLoginToAddToQueueStrategy =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RequireBupLoginToAddToQueueStrategy>() {
                @Override
                public RequireBupLoginToAddToQueueStrategy initialize(BaseEnvironment environment) {
                    return new RequireBupLoginToAddToQueueStrategy(
                            environment.provideAuthenticationParametersProvider(),
                            environment.provideNavigationService(),
                            environment.provideControllerFactory(),
                            environment.provideApplicationPreferences(),
                            environment.provideSessionConfiguration(),
                            environment.provideAuthenticationService()
                    );
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, RightsService> rightsService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RightsService>() {
                @Override
                public RightsService initialize(final BaseEnvironment environment) {
                    return new RightsServiceImpl(
                            environment.provideDTHFeatureInHomeAvailabilityHelper(),
                            environment.provideNetworkStateService().networkState(),
                            environment.provideSessionConfigurationWithPendingState().compose(SessionConfigurationTransformers.masterTvAccount())
                    );
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, SectionService> sectionService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SectionService>() {
                @Override
                public SectionService initialize(BaseEnvironment environment) {
                    return new SectionServiceImpl(
                            new BaseEnvironmentSerializableStandIns.SectionServiceSSI(),
                            environment.provideNavigationMenu().getAvailableNavigationSections()
                    );
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<DownloadAssetQueueState>> downloadAssetQueueState =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<DownloadAssetQueueState>>() {
                @Override
                public SCRATCHObservable<DownloadAssetQueueState> initialize(BaseEnvironment environment) {
                    // Queue state combines quality settings, connectivity, free storage space, the
                    // platform's pause-on-connection-loss setting, background download readiness
                    // and stalled progress into one observable, on the Download and Go serial
                    // queue.
                    return new DownloadAssetQueueStateObservable(
                            environment.provideDownloadAndGoDispatchSerialQueue(),
                            environment.provideDownloadQualitySettings(),
                            environment.provideNetworkStateService().connectivity(),
                            environment.provideDownloadEnoughStorageObservableFactory().createNewHasEnoughStorageSpaceToDownloadObservable(),
                            environment.providePlatformSpecificImplementationsFactory().getDownloadAndGoPlatformSpecificSettings().shouldPauseDownloadWhenApplicationLoseInternetConnection(),
                            environment.providePlatformSpecificImplementationsFactory().getBackgroundDownloadRequirements().isBackgroundDownloadRequirementsReady(),
                            environment.provideIsDownloadAssetProgressStalledObservableFactory().create()
                    );
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetQueueStateMonitor> downloadAssetQueueStateMonitor =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetQueueStateMonitor>() {
                @Override
                public DownloadAssetQueueStateMonitor initialize(BaseEnvironment environment) {
                    // Only DOWNLOADING items pass the filter, so the monitor is told about active
                    // downloads only.
                    final SCRATCHObservable<Collection<DownloadAssetQueueInfo>> downloadingItemsEmittingWhenStatusesChanges = FilteredDownloadAssetQueueInfoObservable.from(
                            environment.provideDownloadAssetQueueInfoObservable(),
                            TiCollectionsUtils.setOf(DownloadAssetQueueInfo.Status.DOWNLOADING),
                            environment.provideDownloadAndGoDispatchSerialQueue()
                    );
                    // The monitor, the filtered stream and the queue state it follows all share
                    // the Download and Go serial dispatch queue.
                    return new DownloadAssetQueueStateMonitor(
                            environment.provideDownloadAssetsObservable().compose(DownloadAssetsTransformers.asMergedNpvrAndVod()).compose(Transformers.stateDataSuccessValue()),
                            downloadingItemsEmittingWhenStatusesChanges,
                            environment.provideDownloadAssetQueueState(),
                            environment.provideDownloadAndGoDispatchSerialQueue()
                    );
                }
            });

    /**
     * This is the device-time provider read by deviceTimeClock.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, DateProvider> deviceTimeDateProvider =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DateProvider>() {
                @Override
                public DateProvider initialize(BaseEnvironment environment) {
                    return new DeviceTimeDateProvider();
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, SerializableClock> deviceTimeClock =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SerializableClock>() {
                @Override
                public SerializableClock initialize(BaseEnvironment environment) {
                    BaseEnvironmentSerializableStandIns.DeviceTimeClockSSI serializeContainer = new BaseEnvironmentSerializableStandIns.DeviceTimeClockSSI();
                    SerializableClockImpl serializableClock = new SerializableClockImpl(
                            serializeContainer,
                            environment.provideTimerFactory(),
                            SCRATCHObservables.just(environment.provideDeviceTimeDateProvider())
                    );
                    // The clock is started before it is handed out, so its timer begins running on
                    // first access to this reference, not when a caller later uses it.
                    serializableClock.start();
                    // The profiler wrapper gets the same serializeContainer as the clock, so both
                    // serialize through one container.
                    return ProfilerImpl.wrapClock(serializableClock, "ProfileDeviceTimeClock", serializeContainer);
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, DateProvider> serverTimeDateProvider =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DateProvider>() {
                @Override
                public DateProvider initialize(BaseEnvironment environment) {
                    // Server time comes from the authentication service.
                    return new ServerTimeDateProvider(environment.provideAuthenticationService());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, SerializableClock> serverTimeClock =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SerializableClock>() {
                @Override
                public SerializableClock initialize(BaseEnvironment environment) {
                    BaseEnvironmentSerializableStandIns.ServerTimeClockSSI serializeContainer = new BaseEnvironmentSerializableStandIns.ServerTimeClockSSI();
                    SerializableClockImpl serializableClock = new SerializableClockImpl(
                            serializeContainer,
                            environment.provideTimerFactory(),
                            environment.provideAuthenticationService().serverTime()
                    );
                    // Started before wrapping, as with the device clock; the timer runs from the
                    // first access.
                    serializableClock.start();
                    return ProfilerImpl.wrapClock(serializableClock, "ProfileServerTimeClock", serializeContainer);
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, SerializableClock> mediaPlayerServerTimeClock =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SerializableClock>() {
                @Override
                public SerializableClock initialize(BaseEnvironment environment) {
                    BaseEnvironmentSerializableStandIns.MediaPlayerServerTimeClockSSI serializeContainer = new BaseEnvironmentSerializableStandIns.MediaPlayerServerTimeClockSSI();
                    // This differs from serverTimeClock only in its timer factory: it ticks on the
                    // media player timer but reads the same authentication serverTime() source.
                    SerializableClockImpl serializableClock = new SerializableClockImpl(
                            serializeContainer,
                            environment.provideMediaPlayerTimerFactory(),
                            environment.provideAuthenticationService().serverTime()
                    );
                    serializableClock.start();
                    return ProfilerImpl.wrapClock(serializableClock, "ProfileMediaPlayerServerTimeClock", serializeContainer);
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, DateProvider> dateProvider =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DateProvider>() {
                @Override
                public DateProvider initialize(BaseEnvironment environment) {
                    // This aliases the server time provider. Everything that asks for the general
                    // date provider (download events, recent and expiring recording strategies,
                    // analytics) therefore follows server time, not device time.
                    return environment.provideServerTimeDateProvider();
                }
            });

    /**
     * Download event parameters are stamped through the general date provider, which follows
     * server time.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, DownloadEventParametersFactory> downloadEventParametersFactory =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadEventParametersFactory>() {
                @Override
                public DownloadEventParametersFactory initialize(BaseEnvironment environment) {
                    return new DownloadEventParametersFactoryImpl(
                            environment.provideDateProvider(),
                            environment.provideDateFormatter()
                    );
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, RecentRecordingStrategy> recentRecordingStrategy =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RecentRecordingStrategy>() {
                @Override
                public RecentRecordingStrategy initialize(BaseEnvironment environment) {
                    // The recent window in days comes from a preference key and is passed as a
                    // CoreInt to the strategy.
                    CoreInt recordingsRecordedInRecentMaxDays = BaseEnvironmentLazyInitReferences.integerFor(environment, FonseApplicationPreferenceKeys.RECORDINGS_RECORDED_IN_RECENT_MAXIMUM_DAYS_INTERVAL);
                    return new RecentRecordingStrategyImpl(environment.provideDateProvider(), recordingsRecordedInRecentMaxDays);
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, ExpiringRecordingStrategy> expiringRecordingStrategy =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ExpiringRecordingStrategy>() {
                @Override
                public ExpiringRecordingStrategy initialize(BaseEnvironment environment) {
                    // Two intervals are read, a regular expiring-soon day count and a separate one
                    // for 60-day recordings; both go to the same strategy.
                    CoreInt recordingSaveDuration = BaseEnvironmentLazyInitReferences.integerFor(environment, FonseApplicationPreferenceKeys.RECORDINGS_RECORDED_EXPIRING_SOON_DAYS_INTERVAL);
                    CoreInt recordingSaveDuration60Days = BaseEnvironmentLazyInitReferences.integerFor(environment, FonseApplicationPreferenceKeys.RECORDINGS_60_DAYS_RECORDED_EXPIRING_SOON_DAYS_INTERVAL);
                    // The returned strategy is registered for session configuration, so the cached
                    // instance is the registered one.
                    return environment.registerSessionConfigurationAware(
                            new ExpiringRecordingStrategyImpl(environment.provideDateProvider(),
                                    recordingSaveDuration,
                                    recordingSaveDuration60Days)
                    );
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, ExpiringRecordingStrategy> expiringSoonRecordingRowStrategy =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ExpiringRecordingStrategy>() {
                @Override
                public ExpiringRecordingStrategy initialize(BaseEnvironment environment) {
                    // The row strategy wraps the shared expiring strategy instead of building its
                    // own, so it uses the same day intervals and session registration.
                    return new ExpiringSoonRecordingRowStrategyImpl(environment.provideExpiringRecordingStrategy());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, PvrRecordingsSorter> pvrRecordingsSorter =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PvrRecordingsSorter>() {
                @Override
                public PvrRecordingsSorter initialize(BaseEnvironment environment) {
                    // The sorter takes the row variant of the expiring strategy, not the plain
                    // one; swapping them changes how expiring-soon rows sort.
                    return new PvrRecordingsSorter(
                            environment.localeDependentStringComparator,
                            environment.provideRecentRecordingStrategy(),
                            environment.provideExpiringSoonRecordingRowStrategy()
                    );
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, StreamStore> streamStore =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, StreamStore>() {
                @Override
                public StreamStore initialize(BaseEnvironment environment) {
                    // The stream store comes from the platform factory, so its backing storage
                    // depends on the platform.
                    return environment.platformSpecificImplementationsFactory.provideStreamStore();
                }
            });
    /**
     * This is a separate stream store for stats, used by the on-disk analytics event store.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, StreamStore> statsStreamStore =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, StreamStore>() {
                @Override
                public StreamStore initialize(BaseEnvironment environment) {
                    return environment.platformSpecificImplementationsFactory.provideStatsStreamStore();
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, IndexingState> indexingState =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, IndexingState>() {
                @Override
                public IndexingState initialize(BaseEnvironment environment) {
                    // Indexing state persists to the general stream store. The reindex delay is
                    // bounded by a minimum and a maximum in milliseconds, both read from
                    // preference keys.
                    return new IndexingStateSavedOnDisk(environment.provideStreamStore(),
                            environment.provideCrashlyticsAdapter(),
                            BaseEnvironmentLazyInitReferences.integerFor(environment, FonseApplicationPreferenceKeys.INDEXING_REINDEX_DELAY_MS_MINIMUM),
                            BaseEnvironmentLazyInitReferences.integerFor(environment, FonseApplicationPreferenceKeys.INDEXING_REINDEX_DELAY_MS_MAXIMUM),
                            environment.provideOperationQueue());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, NScreenIndexingService> nscreenIndexingService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NScreenIndexingService>() {
                @Override
                public NScreenIndexingService initialize(BaseEnvironment environment) {
                    // Indexing runs on the operation queue and dispatch queue and reads and writes
                    // the shared indexing state.
                    return new NScreenIndexingService(
                            environment.provideIndexingService(),
                            environment.provideIndexingState(),
                            environment.provideTimerFactory(),
                            environment.provideOperationQueue(),
                            environment.provideDispatchQueue());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, AnalyticsEventStore> analyticsEventStore =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AnalyticsEventStore>() {
                @Override
                public AnalyticsEventStore initialize(BaseEnvironment environment) {
                    // MOBILE and TV share the on-disk event store and WEB gets an in-memory one.
                    // Any other platform value throws UnexpectedEnumValueException here, so a new
                    // CorePlatform constant needs its own case or the first access to the
                    // analytics event store fails.
                    switch (CorePlatform.getCurrentPlatform()) {
                        case MOBILE:
                        case TV:
                            return getAnalyticsEventStore(environment);
                        case WEB:
                            return getAnalyticsEventStoreForWeb();
                        default:
                            throw new UnexpectedEnumValueException(CorePlatform.getCurrentPlatform());
                    }
                }

                private AnalyticsEventStore getAnalyticsEventStore(BaseEnvironment environment) {
                    // The on-disk store writes to the stats stream store, not the general stream
                    // store used by the indexing state, so analytics events and indexing data stay
                    // in separate storage.
                    return new OnDiskAnalyticsEventStore(
                            environment.provideApplicationPreferences(),
                            environment.provideStatsStreamStore(),
                            environment.provideCrashlyticsAdapter(),
                            environment.provideOperationQueue());
                }

                // The in-memory store keeps nothing across restarts, so on WEB unsent events are
                // lost when the app reloads.
                private AnalyticsEventStore getAnalyticsEventStoreForWeb() {
                    return new InMemoryAnalyticsEventStore();
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, InspectableAnalyticsService> analyticsService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, InspectableAnalyticsService>() {
                @Override
                public InspectableAnalyticsService initialize(BaseEnvironment environment) {
                    // The same New Relic and stats reporter instances go to both the service and
                    // its inspectable wrapper, so inspection shows what the service actually
                    // reports to.
                    InspectableNewRelicReporter inspectableNewRelicReporter = environment.provideNewRelicReporter();
                    InspectableStatsReporter inspectableStatsReporter = environment.provideStatsReporter();
                    AnalyticsServiceImpl analyticsService =
                            new AnalyticsServiceImpl(
                                    environment.provideAnalyticsContextProvider(),
                                    environment.provideDateProvider(),
                                    environment.provideOperationQueue(),
                                    environment.provideAnalyticsEventStore(),
                                    inspectableNewRelicReporter,
                                    inspectableStatsReporter,
                                    environment.provideConsoleReporter(),
                                    environment.provideApplicationPreferences(),
                                    environment.providePlatformSpecificImplementationsFactory().createFirebaseAnalyticsAdapter(),
                                    environment.provideCrashlyticsAdapter(),
                                    environment.providePlatformSpecificImplementationsFactory().provideThermalThrottlingService()
                            );
                    // Only the wrapper is registered for session configuration, and the value
                    // returned by the registration is what gets cached and handed out.
                    return environment.registerSessionConfigurationAware(
                            new InspectableAnalyticsServiceImpl(
                                    new BaseEnvironmentSerializableStandIns.AnalyticsLoggingServiceSSI(),
                                    analyticsService,
                                    inspectableNewRelicReporter,
                                    inspectableStatsReporter)
                    );
                }
            });

    /**
     * Every field follows the same pattern. The initializer receives the environment as its
     * context and resolves its collaborators through the environment's provide methods, not
     * through sibling fields. Field order therefore does not fix creation order: an instance and
     * the chain behind it are built only when initialize runs.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, LocalPlaybackBookmarkService> localPlaybackBookmarkService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LocalPlaybackBookmarkService>() {
        @Override
        public LocalPlaybackBookmarkService initialize(BaseEnvironment environment) {
            // The capacity preference is passed as a key rather than as a read value, so the cache
            // itself decides when to read it.
            LocalPlaybackBookmarkCache localPlaybackBookmarkCache = new LocalPlaybackBookmarkCache(environment.provideOperationQueue(),
                                                                                               environment.provideDispatchQueue(),
                                                                                               environment.provideStreamStore(),
                                                                                               environment.provideCrashlyticsAdapter(),
                                                                                               environment.provideApplicationPreferences(),
                                                                                               FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_MAX_BOOKMARK_SAVED_IN_CACHE);
            return new LocalPlaybackBookmarkServiceImpl(localPlaybackBookmarkCache);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, LocalPlaybackSessionFactory> localPlaybackSessionFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LocalPlaybackSessionFactory>() {
        @Override
        public LocalPlaybackSessionFactory initialize(BaseEnvironment environment) {
            // This depends on the bookmark service above, reached through the environment, so
            // first use of this factory may also build the bookmark cache.
            return new LocalPlaybackSessionFactoryImpl(environment.provideDownloadAssetCheckOutStorage(), environment.provideLocalPlaybackBookmarkService(), environment.getAzukiOwnerId());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, LocalEpgChannelsCache> localEpgChannelsCache = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LocalEpgChannelsCache>() {
        @Override
        public LocalEpgChannelsCache initialize(BaseEnvironment environment) {
            return new LocalEpgChannelsCache(environment.provideOperationQueue(),
                environment.provideDispatchQueue(),
                environment.provideStreamStore(),
                environment.provideCrashlyticsAdapter());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, StringSanitizer> stringSanitizer = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, StringSanitizer>() {
        @Override
        public StringSanitizer initialize(BaseEnvironment environment) {
            // The sanitizer comes from the platform factory, so its behaviour may differ per
            // platform.
            return environment.providePlatformSpecificImplementationsFactory().createStringSanitizer();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, TaskScheduler> taskScheduler = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, TaskScheduler>() {
        @Override
        public TaskScheduler initialize(BaseEnvironment environment) {
            // The scheduler is given the preferences object itself rather than values read from it
            // here.
            return new TaskScheduler(environment.provideTimerFactory(), environment.provideApplicationPreferences());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, ProgramDetailStorageOperationFactory> programDetailStorage = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ProgramDetailStorageOperationFactory>() {
        @Override
        public ProgramDetailStorageOperationFactory initialize(BaseEnvironment environment) {
            // The EPG connector is looked up by class in the core scope at build time. The scope
            // must already hold an EpgV3Connector when this storage is first needed.
            return new ProgramDetailJsonDiskStorageOperationFactory(new BaseEnvironmentSerializableStandIns.ProgramDetailStorageSSI(),
                    environment.provideDiskStorage(),
                    environment.provideFileDescriptorFactory(),
                    environment.provideFonseCoreScope().get(EpgV3Connector.class),
                    environment.provideParentalControlService(),
                    environment.provideOperationQueue(),
                    environment.provideDispatchQueue());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetMetaDataOperationFactory> downloadAssetMetaDataOperationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetMetaDataOperationFactory>() {
        @Override
        public DownloadAssetMetaDataOperationFactory initialize(BaseEnvironment environment) {
            // Both integration-test switches are passed as observables of the preference, not as
            // current values. Toggling them affects the factory after it has been built.
            SCRATCHObservable<Boolean> downloadAndGoFetchMetaDataErrorIntegrationTest = environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAKE_DOWNLOAD_AND_GO_FETCH_META_DATA_ERROR);
            SCRATCHObservable downloadAndGoFetchMetaDataErrorValueIntegrationTest = environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAKE_DOWNLOAD_AND_GO_FETCH_META_DATA_ERROR_VALUE);
            // This factory needs program detail storage, check-out storage and the device
            // enrollment. Building it builds the program detail storage above if that has not
            // happened yet.
            return new DownloadAssetMetaDataOperationFactoryImpl(new BaseEnvironmentSerializableStandIns.DownloadAssetMetaDataOperationFactorySSI(),
                    environment.provideDownloadAndGoDispatchSerialQueue(),
                    environment.provideProgramDetailStorage(),
                    environment.provideFonseCoreScope().get(DownloadV3Connector.class),
                    environment.provideDownloadAssetCheckOutStorage(),
                    environment.provideSessionConfigurationWithPendingState(),
                    environment.getSuccessfulDeviceEnrollment(),
                    environment.provideDownloadAssetEstimatedSizeCalculator(),
                    environment.provideDateProvider(),
                    environment.provideDownloadAndGoStorageService(),
                    integerFor(environment, FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_VOD_ASSET_EXPIRATION_IN_SECONDS_FROM_NOW),
                    integerFor(environment, FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_VOD_ASSET_WATCH_WINDOW_EXPIRATION_IN_MINUTES),
                    downloadAndGoFetchMetaDataErrorIntegrationTest,
                    downloadAndGoFetchMetaDataErrorValueIntegrationTest);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetObservableFactory> downloadAssetObservableFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetObservableFactory>() {
        @Override
        public DownloadAssetObservableFactory initialize(BaseEnvironment environment) {
            // The account id arrives as state data, so the factory can be built before an account
            // is known.
            SCRATCHObservable<SCRATCHStateData<String>> masterTvAccountId = environment.provideMasterTvAccountId();
            // This factory sits at the root of most download-related services below. Its first use
            // also builds the metadata operation factory.
            return new DownloadAssetObservableFactoryImpl(environment.provideOperationQueue(),
                                                          environment.provideDownloadAndGoDispatchSerialQueue(),
                                                          environment.provideDownloadAssetsObservable(),
                                                          masterTvAccountId,
                                                          environment.provideDownloadAssetMetaDataOperationFactory());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, IsDownloadAssetProgressStalledObservableFactoryImpl> isDownloadAssetProgressStalledObservableFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, IsDownloadAssetProgressStalledObservableFactoryImpl>() {
        @Override
        public IsDownloadAssetProgressStalledObservableFactoryImpl initialize(BaseEnvironment environment) {
            // Only DOWNLOADING assets across all TV accounts feed this check. Both timing settings
            // are wrapped in preference adapters rather than read once. For example, a debounce of
            // 2 and a stall threshold of 60 mean list changes settle for 2 seconds and a download
            // is stalled after 60 seconds without progress.
            return new IsDownloadAssetProgressStalledObservableFactoryImpl(environment.provideDownloadAssetObservableFactory()
                                                                                      .downloadAssetsForAllTvAccounts(DownloadAsset.DownloadStatus.onlyStatuses(DownloadAsset.DownloadStatus.DOWNLOADING))
                                                                                      .compose(Transformers.stateDataSuccessValue()),
                                                                           environment.provideMobileApplicationStateService().onApplicationStateChanged(),
                                                                           new MutableIntAdapterFromApplicationPreferences(environment.provideApplicationPreferences(), FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_DOWNLOADING_ASSETS_CHANGES_DEBOUNCE_IN_SECONDS),
                                                                           new MutableIntAdapterFromApplicationPreferences(environment.provideApplicationPreferences(), FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_PROGRESS_CONSIDERED_STALLED_AFTER_INACTIVITY_IN_SECONDS));
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetNotFoundManager> downloadAssetFileNotFoundManager = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetNotFoundManager>() {
        @Override
        public DownloadAssetNotFoundManager initialize(BaseEnvironment environment) {
            // The manager gets four separate asset streams from the same factory, one per status
            // set. In order they are: statuses to validate for a missing file, NOT_FOUND,
            // DOWNLOADING, and statuses to delete automatically. Each covers all TV accounts and
            // passes through stateDataSuccessValue. Swapping arguments would silently mix up the
            // sets, since all four share one type.
            return new DownloadAssetNotFoundManager(environment.provideDownloadAndGoDispatchSerialQueue(),
                                                    environment.provideDownloadAssetObservableFactory()
                                                               .downloadAssetsForAllTvAccounts(DownloadAsset.DownloadStatus.statusesToValidFileNotFound())
                                                               .compose(Transformers.stateDataSuccessValue())
                                                               ,
                                                    environment.provideDownloadAssetObservableFactory()
                                                               .downloadAssetsForAllTvAccounts(DownloadAsset.DownloadStatus.onlyStatuses(DownloadAsset.DownloadStatus.NOT_FOUND))
                                                               .compose(Transformers.stateDataSuccessValue())
                                                               ,
                                                    environment.provideDownloadAssetObservableFactory()
                                                               .downloadAssetsForAllTvAccounts(DownloadAsset.DownloadStatus.onlyStatuses(DownloadAsset.DownloadStatus.DOWNLOADING))
                                                               .compose(Transformers.stateDataSuccessValue())
                                                               ,
                                                    environment.provideDownloadAssetObservableFactory()
                                                                .downloadAssetsForAllTvAccounts(DownloadAsset.DownloadStatus.statusesToTryAndDeleteAutomatically())
                                                                .compose(Transformers.stateDataSuccessValue())
                                                                ,
                                                    environment.provideDownloadAssetsStorageManager(),
                                                    environment.provideApplicationState().getStateChangedObservable(),
                                                    environment.provideDiskStorage(),
                                                    environment.provideDownloadOperationService());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DeviceSpaceUsageService> deviceSpaceUsageService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DeviceSpaceUsageService>() {
        @Override
        public DeviceSpaceUsageService initialize(BaseEnvironment environment) {
            // The refresh interval is read once with getInt when this service is first built.
            // Unlike the preference adapters above, a later change to the preference does not take
            // effect until the service is rebuilt. A stored value of 30 gives a 30-second
            // duration.
            SCRATCHObservable<SCRATCHNoContent> refreshDeviceSpaceUsageObservable = ForceRefreshDeviceSpaceUsageObservable.from(
                    environment.provideDownloadAssetObservableFactory(),
                    environment.provideMobileApplicationStateService().onApplicationStateChanged(),
                    SCRATCHDuration.ofSeconds(environment.provideApplicationPreferences().getInt(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_REFRESH_TIME_IN_SECONDS)));
            // Only the active download asset storage is measured, taken from the storage manager
            // at build time.
            return new DeviceSpaceUsageServiceImpl(new BaseEnvironmentSerializableStandIns.DeviceSpaceUsageServiceSSI(),
                    environment.provideDispatchQueue(),
                    environment.provideOperationQueue(),
                    environment.provideDeviceSpaceUsageProvider(),
                    environment.provideDownloadAssetsStorageManager().activeDownloadAssetsStorage(),
                    refreshDeviceSpaceUsageObservable);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, HasEnoughStorageSpaceToDownloadObservableFactoryImpl> downloadEnoughStorageObservableFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, HasEnoughStorageSpaceToDownloadObservableFactoryImpl>() {
        @Override
        public HasEnoughStorageSpaceToDownloadObservableFactoryImpl initialize(BaseEnvironment environment) {
            ApplicationPreferences applicationPreferences = environment.provideApplicationPreferences();
            // The working-queue assets of every TV account are counted against free space, not
            // just the current account's. The megabyte limit is observed, so a new value applies
            // without rebuilding. The preferences object is also passed whole.
            return new HasEnoughStorageSpaceToDownloadObservableFactoryImpl(
                    environment.provideDownloadAssetObservableFactory().downloadAssetsForAllTvAccounts(DownloadAsset.DownloadStatus.queueIsWorkingStatuses()).compose(Transformers.stateDataSuccessValue()),
                    environment.provideDownloadAssetEstimatedSizeCalculator(),
                    environment.provideDeviceSpaceUsageService(),
                    applicationPreferences,
                    environment.provideClock(),
                    applicationPreferences.observableValue(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_LIMIT_IN_MEGABYTES)
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, RecordingAssetDownloadFinder> recordingAssetDownloadFinder = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RecordingAssetDownloadFinder>() {
        @Override
        public RecordingAssetDownloadFinder initialize(BaseEnvironment environment) {
            // This finder covers only the current TV account, but every status. Its stream is not
            // passed through stateDataSuccessValue, so it receives state data rather than plain
            // values.
            return new RecordingAssetDownloadFinderImpl(environment.provideDownloadAssetObservableFactory()
                                                                   .recordingAssetsForCurrentTvAccount(DownloadAsset.DownloadStatus.allStatuses())
                                                                   );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadEventsReporter> downloadEventsReporter = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadEventsReporter>() {
        @Override
        public DownloadEventsReporter initialize(BaseEnvironment environment) {
            // The downloaded-assets count is for the current TV account only.
            return new DownloadEventsReporterImpl(
                    new BaseEnvironmentSerializableStandIns.DownloadEventsReporterSSI(),
                    environment.provideAnalyticsService(),
                    environment.provideDownloadEventParametersFactory(),
                    environment.provideDownloadAssetCheckOutStorage(),
                    environment.provideDownloadAssetObservableFactory().downloadedAssetsCountForCurrentTvAccount()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, CastEventsReporter> castEventsReporter = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CastEventsReporter>() {
        @Override
        public CastEventsReporter initialize(BaseEnvironment environment) {
            // Cast reporting needs only the analytics service, so building it pulls in none of the
            // download chain.
            return new CastEventsReporterImpl(
                    environment.provideAnalyticsService()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetCheckInManager> downloadAssetCheckInManager = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetCheckInManager>() {
        @Override
        public DownloadAssetCheckInManager initialize(BaseEnvironment environment) {
            // Check-in works across all TV accounts. It uses the metadata operation factory, so it
            // shares that instance with the observable factory above.
            return new DownloadAssetCheckInManager(
                    environment.provideDownloadAndGoDispatchSerialQueue(),
                    environment.provideDownloadAssetObservableFactory().downloadAssetsForAllTvAccounts(DownloadAsset.DownloadStatus.statusesToCheckIn()).compose(Transformers.stateDataSuccessValue()),
                    environment.provideDownloadAssetMetaDataOperationFactory(),
                    environment.provideNetworkStateService(),
                    environment.provideApplicationState()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, RecordingAssetInErrorExpirationManager> recordingAssetInErrorExpirationManager = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RecordingAssetInErrorExpirationManager>() {
        @Override
        public RecordingAssetInErrorExpirationManager initialize(BaseEnvironment environment) {
            // Only IN_ERROR recordings of the current TV account are watched. This stream is given
            // without stateDataSuccessValue, so the manager receives state data, unlike the
            // downloaded-asset expiration manager below.
            return new RecordingAssetInErrorExpirationManager(
                    environment.provideDownloadAndGoDispatchSerialQueue(),
                    environment.provideDownloadAssetObservableFactory().recordingAssetsForCurrentTvAccount(DownloadAsset.DownloadStatus.onlyStatuses(DownloadAsset.DownloadStatus.IN_ERROR)),
                    environment.provideApplicationState().getStateChangedObservable(),
                    environment.provideDateProvider()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadedAssetExpirationManager> downloadedAssetExpirationManager = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadedAssetExpirationManager>() {
        @Override
        public DownloadedAssetExpirationManager initialize(BaseEnvironment environment) {
            // Recordings and VOD assets arrive as two separate DOWNLOADED streams for the current
            // TV account. The expiration date preference is observed, so changing it reaches the
            // manager after it has been built.
            return new DownloadedAssetExpirationManager(
                    environment.provideDownloadAssetObservableFactory().recordingAssetsForCurrentTvAccount(DownloadAsset.DownloadStatus.onlyStatuses(DownloadAsset.DownloadStatus.DOWNLOADED)).compose(Transformers.stateDataSuccessValue()),
                    environment.provideDownloadAssetObservableFactory().vodAssetsForCurrentTvAccount(DownloadAsset.DownloadStatus.onlyStatuses(DownloadAsset.DownloadStatus.DOWNLOADED)).compose(Transformers.stateDataSuccessValue()),
                    environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_BITMOVIN_EXPIRATION_DATE),
                    environment.provideDateFormatter(),
                    environment.provideDownloadAssetCheckOutStorage(),
                    environment.provideAlarmClock(),
                    environment.provideDownloadAndGoDispatchSerialQueue(),
                    environment.provideDownloadUtil(),
                    environment.provideDownloadAndGoStorageService()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, ProgramDetailService> programDetailService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ProgramDetailService>() {
        @Override
        public ProgramDetailService initialize(BaseEnvironment environment) {
            // This reads the same program detail storage instance that the download metadata
            // factory uses.
            return new ProgramDetailServiceImpl(
                    new BaseEnvironmentSerializableStandIns.ProgramDetailServiceSSI(),
                    environment.provideFetchProgramDetailOperationFactory(),
                    environment.provideProgramDetailStorage(),
                    environment.provideParentalControlService(),
                    environment.provideAllowNetworkOperation(),
                    environment.provideDispatchQueue()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetBuilderFactory> downloadAssetBuilderFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetBuilderFactory>() {
        @Override
        public DownloadAssetBuilderFactory initialize(BaseEnvironment environment) {
            // Building this factory builds the program detail service, and through it the program
            // detail storage, if either is not yet created.
            return new DownloadAssetBuilderFactoryImpl(
                    environment.provideProgramDetailService(),
                    environment.provideParentalControlService()
            );
        }
    });
    final LazyInitReferenceWithContext<BaseEnvironment, RawDownloadAssetListDiskAdapter<RecordingAsset>> recordingsAssetsDiskAdapter = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RawDownloadAssetListDiskAdapter<RecordingAsset>>()
    {
        @Override
        public RawDownloadAssetListDiskAdapter<RecordingAsset> initialize(BaseEnvironment context)
        {
            // Recording downloads use the same dependencies as the VOD adapter except for the DTO
            // list storage, so both adapters work from the same dates, preferences, session and
            // queues.
            return new RecordingAssetListDiskAdapterImpl(
                    context.provideRecordingAssetDTOListStorage(),
                    context.provideDateProvider(),
                    context.provideApplicationPreferences(),
                    context.provideSessionConfiguration(),
                    context.provideDownloadAssetBuilderFactory(),
                    context.provideOperationQueue(),
                    context.provideDispatchQueue()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, RawDownloadAssetListDiskAdapter<VodAsset>> vodAssetsDiskAdapter = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RawDownloadAssetListDiskAdapter<VodAsset>>()
    {
        @Override
        public RawDownloadAssetListDiskAdapter<VodAsset> initialize(BaseEnvironment context)
        {
            // VOD downloads differ from recording downloads only in the DTO list storage passed in
            // first.
            return new VodAssetListDiskAdapterImpl(
                    context.provideVodAssetDTOListStorage(),
                    context.provideDateProvider(),
                    context.provideApplicationPreferences(),
                    context.provideSessionConfiguration(),
                    context.provideDownloadAssetBuilderFactory(),
                    context.provideOperationQueue(),
                    context.provideDispatchQueue()
            );
        }
    });

    /**
     * Combines the recording and VOD adapters. Both are obtained through the environment's provide
     * methods rather than from the two fields above.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetListDiskAdapter> downloadAssetsDiskAdapterComposition = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetListDiskAdapter>()
    {
        @Override
        public DownloadAssetListDiskAdapter initialize(BaseEnvironment context)
        {
            return new DownloadAssetListDiskAdapterImpl(
                    context.provideRecordingAssetsDiskAdapter(),
                    context.provideVodAssetsDiskAdapter()
            );
        }
    });
    /**
     * Maps every PvrType to the operation factory that serves it, and the provider is handed the
     * whole map. Each factory is wrapped by initializeHttpOperationFactory with the preference key
     * of its base URL before it goes in the map.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, PvrOperationFactoryProvider<PvrOperationFactory>> pvrOperationFactoryProvider = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PvrOperationFactoryProvider<PvrOperationFactory>>()
    {
        @Override
        public PvrOperationFactoryProvider<PvrOperationFactory> initialize(BaseEnvironment context)
        {
            final Map<PvrType, PvrOperationFactory> pvrDataSources = new HashMap<>();
            pvrDataSources.put(PvrType.NONE, new NoPvrOperationFactory());

            // Mediaroom and MROA share the same operation factory
            final PvrOperationFactory companionWsV3Ops = context.initializeHttpOperationFactory(new CompanionWsV3PvrOperationFactory(
                            context.provideProgramDetailService(),
                            context.provideFonseCoreScope().get(RecordingV4MediaroomConnector.class),
                            context.provideCrashlyticsAdapter()),
                    FonseApplicationPreferenceKeys.WS_BASEURL_PVR_SERVICE_V3);
            // MEDIAROOM and MROA are given one instance, not two equal ones, so anything that
            // instance holds is shared between both types.
            pvrDataSources.put(PvrType.MEDIAROOM,
                    companionWsV3Ops
            );
            pvrDataSources.put(PvrType.MROA,
                    companionWsV3Ops
            );

            final PvrOperationFactory companionWsV4Ops = context.initializeHttpOperationFactory(new CompanionWsV4OttoPvrOperationFactory(
                            context.provideFonseCoreScope().get(RecordingV4OttoConnector.class)),
                    FonseApplicationPreferenceKeys.WS_BASEURL_PVR_SERVICE_V4);
            pvrDataSources.put(PvrType.OTTO, companionWsV4Ops);

            // windsor
            final PvrOperationFactory dthFactory = context.initializeHttpOperationFactory(new CompanionWsV4DthPvrOperationFactory(
                            context.provideFonseCoreScope().get(RecordingV4DthConnector.class),
                            context.provideDateProvider(),
                            context.provideApplicationPreferences()),
                    FonseApplicationPreferenceKeys.WS_BASEURL_PVR_SERVICE_V4);
            // WINDSOR uses the same V4 base URL key as OTTO but its own factory, so changing that
            // key moves both types at once.
            pvrDataSources.put(PvrType.WINDSOR, dthFactory);

            // merlin
            final CompanionWsV5MerlinPvrOperationFactory merlinPvrOperationFactory = new CompanionWsV5MerlinPvrOperationFactory(
                    context.provideFonseCoreScope().get(RecordingV5MerlinConnector.class),
                    context.provideFonseCoreScope().get(EpgV3Connector.class),
                    context.provideApplicationPreferences(),
                    context.provideDateProvider(),
                    context.provideSessionConfigurationWithPendingState().compose(SessionConfigurationTransformers.masterTvAccount()),
                    context.providePlatformSpecificImplementationsFactory().getDeviceName()
            );
            // The Merlin factory is built unwrapped first and only then wrapped with the V5 base
            // URL. It reads the session through the master TV account transformer applied to the
            // pending-state configuration.
            final PvrOperationFactory dthHttpOperationFactory = context.initializeHttpOperationFactory(merlinPvrOperationFactory,
                    FonseApplicationPreferenceKeys.WS_BASEURL_PVR_SERVICE_V5);
            pvrDataSources.put(PvrType.MERLIN, dthHttpOperationFactory);

            // The provider is built from the finished map, so every PvrType it should serve must
            // be put in the map before this line.
            return new CompanionWsV4PvrFactoryProvider<>(pvrDataSources);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, PvrStorageService> pvrStorageService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PvrStorageService>()
    {
        @Override
        public PvrStorageService initialize(BaseEnvironment context)
        {
            // The storage info fetch is driven by both the pending-state session configuration and
            // the receiver currently selected.
            final SCRATCHObservable<SCRATCHStateData<FetchPvrStorageSessionInfo>> fetchPvrStorageSessionInfoObservable = FetchPvrStorageSessionInfoFactory
                    .createNew(context.provideSessionConfigurationWithPendingState(), context.provideReceiversService().selectedReceiver());
            // The refresh interval is read in seconds from its own preference, so a stored value
            // of 300 gives 300 seconds between refreshes. The observable retries only server
            // errors, after the default delay.
            final PvrStorageInfoObservable pvrStorageInfoObservable = new PvrStorageInfoObservable(
                    fetchPvrStorageSessionInfoObservable,
                    context.provideAlarmClock(),
                    context.provideNScreenRetryStrategyFactory().retryOnlyServerErrorsStrategyAfterDefaultDelayStrategy(),
                    context.provideDispatchQueue(),
                    context.provideDateProvider(),
                    context.provideAllowNetworkOperation(),
                    context.providePlatformSpecificImplementationsFactory().provideProfiler(),
                    DurationConfigurationFromApplicationPreferences.inSeconds(FonseApplicationPreferenceKeys.PVR_STORAGE_INFO_REFRESH_INTERVAL_SECONDS,
                            context.provideApplicationPreferences()),
                    0.2F,
                    new FetchPvrStorageInfoPromiseFactoryImpl(context));
            return new PvrStorageServiceImpl(
                    pvrStorageInfoObservable,
                    context.provideApplicationPreferences()
            );

        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, TbrService> tbrService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, TbrService>()
    {
        @Override
        public TbrService initialize(BaseEnvironment context)
        {
            // TBR depends on the authentication service, the network state service and the mobile
            // TV package operations.
            return new TbrServiceImpl(context.provideApplicationPreferences(),
                    context.provideMobileTvPackageOperationFactory(),
                    context.provideAuthenticationService(),
                    context.provideNetworkStateService(),
                    context.provideDateFormatter());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, Toaster> toaster = new LazyInitReferenceWithContext<BaseEnvironment, Toaster>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, Toaster>() {
        @Override
        public Toaster initialize(final BaseEnvironment environment) {
            // The toaster's only dependency is the accessibility service.
            return new ToasterImpl(environment.provideAccessibilityService());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, NoticeBanner> noticeBanner = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NoticeBanner>()
    {
        @Override
        public NoticeBanner initialize(BaseEnvironment context)
        {
            // This is the only initializer here that uses nothing from the environment.
            return new NoticeBannerImpl();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, PlayableImageFlowFactory> playableImageFlowFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlayableImageFlowFactory>() {
        @Override
        public PlayableImageFlowFactory initialize(BaseEnvironment context)
        {
            // The whole environment is passed in, so this factory takes whatever dependencies it
            // needs from the environment itself.
            return PlayableImageFlowFactoryImpl.newInstance(context);
        }
    });


    final LazyInitReferenceWithContext<BaseEnvironment, OnScreenPurchaseRepository> onScreenPurchaseRepository = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, OnScreenPurchaseRepository>() {
        @Override
        public OnScreenPurchaseRepository initialize(BaseEnvironment context) {
            // The repository also receives the whole environment, not a chosen set of
            // dependencies.
            return OnScreenPurchaseRepositoryImpl.newInstance(context);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, OnScreenPurchaseUseCaseFactory> onScreenPurchaseUseCaseFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, OnScreenPurchaseUseCaseFactory>() {
        @Override
        public OnScreenPurchaseUseCaseFactory initialize(BaseEnvironment context) {
            // The BUP requirement and both preference values are passed as observables, so the
            // factory follows changes to them instead of keeping the values read at construction.
            return new OnScreenPurchaseUseCaseFactory(
                    context.provideVodProvidersService(),
                    context.provideBupTransactionRequirementService().isBupRequiredForTransaction(),
                    context.provideApplicationPreferences()
                            .observableValue(FonseApplicationPreferenceKeys.ON_SCREEN_PURCHASE_TRANSACTION_WAIT_BEFORE_REFRESH_DURATION_IN_MILLIS)
                            .map(SCRATCHDurationMappers.ofMillis()),
                    context.provideMetaUserInterfaceService(),
                    context.provideMetaConfirmationDialogFactory(),
                    context.provideAnalyticsService(),
                    context.provideApplicationPreferences()
                            .observableValue(FonseApplicationPreferenceKeys.ON_SCREEN_PURCHASE_TRANSACTION_FAKE_ERROR),
                    context.provideOnScreenPurchaseRepository(),
                    context.provideApplicationPreferences(),
                    context.provideAuthenticationService()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, OnScreenPurchaseControllerViewModelFactory> onScreenPurchaseControllerViewModelFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, OnScreenPurchaseControllerViewModelFactory>() {
        @Override
        public OnScreenPurchaseControllerViewModelFactory initialize(BaseEnvironment context) {
            OnScreenPurchaseControllerViewModelFactoryImpl output = new OnScreenPurchaseControllerViewModelFactoryImpl(
                    context.provideOnScreenPurchaseUseCaseFactory()
            );

            // Callers always receive the integration test factory wrapping the real one, never the
            // real one directly.
            return new IntegrationTestOnScreenPurchaseControllerViewModelFactory(output);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, PpvService> ppvService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PpvService>()
    {
        @Override
        public PpvService initialize(BaseEnvironment context)
        {
            // The service is registered with the environment as session configuration aware. The
            // object stored here is whatever the registration call returns.
            PpvServiceImpl tmpPpvService = new PpvServiceImpl(new BaseEnvironmentSerializableStandIns.PpvServiceSSI(), context.providePpvOperationFactory(), context.provideDateProvider());
            return context.registerSessionConfigurationAware(tmpPpvService);
        }
    });

    private final LazyInitReferenceWithContext<BaseEnvironment, TransactionService> standardTransactionService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, TransactionService>() {
        @Override
        public TransactionService initialize(BaseEnvironment context)
        {
            return TransactionServiceImpl.newInstance(
                    new BaseEnvironmentSerializableStandIns.TransactionServiceSSI(),
                    context,
                    context.providePlatformSpecificImplementationsFactory().provideProfiler()
            );
        }
    });

    private final LazyInitReferenceWithContext<BaseEnvironment, TransactionService> adultTransactionService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, TransactionService>() {
        @Override
        public TransactionService initialize(BaseEnvironment context)
        {
            return TransactionServiceImpl.newAdultInstance(
                    new BaseEnvironmentSerializableStandIns.TransactionServiceSSI(),
                    context,
                    context.providePlatformSpecificImplementationsFactory().provideProfiler()
            );
        }
    });

    /**
     * These are the only two reads of the private standard and adult transaction references here.
     * They are read directly with get(context), not through a provide method, so each is built
     * only when the provider itself is built.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, TransactionServiceProvider> transactionServiceProvider = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, TransactionServiceProvider>() {
        @Override
        public TransactionServiceProvider initialize(BaseEnvironment context) {
            // The provider receives both transaction services at once, so building it forces both
            // the standard and the adult instance.
            return new TransactionServiceProviderImpl(
                    standardTransactionService.get(context),
                    adultTransactionService.get(context)
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, ServerTimeMonitor> serverTimeMonitor = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ServerTimeMonitor>() {
        @Override
        public ServerTimeMonitor initialize(BaseEnvironment context) {
            // Building the time monitor also builds the toaster through provideToaster, because
            // the monitor depends on it.
            return new ServerTimeMonitorImpl(
                    context.provideAuthenticationService(),
                    context.provideApplicationPreferences(),
                    context.provideToaster()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, FavoriteService> favoriteService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FavoriteService>() {
        @Override
        public FavoriteService initialize(BaseEnvironment context)
        {
            // Only successful session data is turned into FavoriteSessionInfo. Other states are
            // handed to mapSuccessWith and are not touched by the function below.
            SCRATCHObservable<SCRATCHStateData<FavoriteSessionInfo>> sessionInfo = context.provideSessionConfigurationWithPendingState()
                    .map(SCRATCHMappers.mapSuccessWith(toFavoriteSessionInfo()));

            // The preference is read as a number of seconds, so a stored value of 600 gives a
            // refresh interval of 600 seconds.
            ConfigurationValue<SCRATCHDuration> intervalConfig = DurationConfigurationFromApplicationPreferences.inSeconds(FonseApplicationPreferenceKeys.FAVORITES_REFRESH_INTERVAL_SECONDS,
                    context.provideApplicationPreferences());
            // A single storage instance is passed to both the polling observable and the service,
            // so both read and write the same favorites data.
            ChannelFavoriteStorageImpl storage = new ChannelFavoriteStorageImpl(context.provideDateFormatter(),context.provideDateProvider(),
                    context.provideApplicationPreferences());
            ChannelFavoriteObservableWithBackgroundRefresh pollingObservable =
                    new ChannelFavoriteObservableWithBackgroundRefresh(sessionInfo,
                            context.provideAlarmClock(), context.provideNScreenRetryStrategyFactory().retryOnlyServerErrorsStrategyAfterDefaultDelayStrategy(),
                            context.provideDispatchQueue(),
                            intervalConfig,
                            0.2F,
                            context.provideChannelFavoritesOperationFactory(),
                            context.provideDateProvider(),
                            context.provideAllowNetworkOperation(),
                            storage,
                            context.providePlatformSpecificImplementationsFactory().provideProfiler());

            // The channel favorites operation factory is requested from the environment a second
            // time here, separately from the one passed to the polling observable. The service
            // also gets the all-channels update event and the operation queue.
            return new FavoriteServiceV3Impl(new BaseEnvironmentSerializableStandIns.FavoriteServiceSSI(),
                    context.provideChannelFavoritesOperationFactory(), context.provideToaster(),
                    pollingObservable, storage, context.provideEpgChannelService().onAllChannelListUpdated(), context.provideOperationQueue());
        }

        private SCRATCHFunction<SessionConfiguration, FavoriteSessionInfo> toFavoriteSessionInfo()
        {
            return new SCRATCHFunction<SessionConfiguration, FavoriteSessionInfo>()
            {
                @Override
                public FavoriteSessionInfo apply(SessionConfiguration sessionConfiguration)
                {
                    // The configuration is checked for null before its master TV account is read.
                    sessionConfiguration = Validate.notNull(sessionConfiguration);
                    // The account id always comes from the master TV account, and the
                    // saved-favorites flag comes from the feature set of the same configuration.
                    return new FavoriteSessionInfoImpl.Builder()
                            .tvAccountId(sessionConfiguration.getMasterTvAccount().getTvAccountId())
                            .isSavedChannelFavoritesEnabled(sessionConfiguration.isFeatureEnabled(Feature.SAVED_CHANNEL_FAVORITES))
                            .build();
                }
            };
        }
    });
    final LazyInitReferenceWithContext<BaseEnvironment, FilteredEpgChannelService> epgChannelService = new LazyInitReferenceWithContext<BaseEnvironment, FilteredEpgChannelService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FilteredEpgChannelService>()
    {
        @Override
        public FilteredEpgChannelService initialize(BaseEnvironment context)
        {
            BaseEnvironmentSerializableStandIns.EpgChannelServiceSSI serializableStandIn = new BaseEnvironmentSerializableStandIns.EpgChannelServiceSSI();
            // Registered as session-configuration aware, and that registered result is what the
            // refresh task and callers use.
            FonseFilteredEpgChannelService epgChannelService = context.registerSessionConfigurationAware(new FonseFilteredEpgChannelService(
                    serializableStandIn,
                    context.provideFetchEpgChannelsOperationFactory(),
                    context.provideAuthenticationService(),
                    context.provideFonseCoreScope().get(EpgV3Connector.class),
                    context.provideOperationQueue(),
                    context.provideDispatchQueue(),
                    context.provideNetworkStateService(),
                    context.provideStringSanitizer(),
                    context.provideLocalEpgChannelsCache(),
                    context.provideParentalControlService(),
                    context.provideDateProvider(),
                    context.provideAlarmClock(),
                    context.provideShouldInvalidateDataOnParentalControlSettingsChangedEvent(),
                    context.provideMockRepository()));

            // The refresh interval comes from the EPG_CHANNELLIST_REFRESH_INTERVAL_SECONDS
            // preference. The task may run in the foreground and in the interactive background
            // state.
            context.provideTaskScheduler().registerNewRecurringTaskNoShortFirstRunInState(epgChannelService.getRefreshChannelsTask(),
                    FonseApplicationPreferenceKeys.EPG_CHANNELLIST_REFRESH_INTERVAL_SECONDS,
                    TimerExecutionAllowedStates.FOREGROUND_AND_BACKGROUND_INTERACTIVE);

            return epgChannelService;
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, CellsPagerDecoratorFactory> cellsPagerDecoratorFactory = new LazyInitReferenceWithContext<BaseEnvironment, CellsPagerDecoratorFactory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CellsPagerDecoratorFactory>()
    {
        @Override
        public CellsPagerDecoratorFactory initialize(BaseEnvironment context)
        {
            return new CellsPagerDecoratorFactoryImpl(context.provideNavigationService(), context.provideArtworkService());
        }
    });

    /**
     * Turns the shared channel list into a mapper from PVR id to channel data. The result is
     * shared, so every subscriber uses the same upstream subscription.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<SCRATCHStateData<PvrChannelDataByPvrIdMapper>>> pvrChannelIdMapperFromChannelData = new LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<SCRATCHStateData<PvrChannelDataByPvrIdMapper>>>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<SCRATCHStateData<PvrChannelDataByPvrIdMapper>>>()
    {
        @Override
        public SCRATCHObservable<SCRATCHStateData<PvrChannelDataByPvrIdMapper>> initialize(BaseEnvironment context)
        {
            // SCRATCHStateDataMapper only maps success states. Pending or error states pass
            // through without building a mapper.
            return context.provideEpgChannelService().allChannels()
                    .map(new SCRATCHStateDataMapper<EpgChannelsDataEx, PvrChannelDataByPvrIdMapper>()
                    {
                        @Override
                        protected PvrChannelDataByPvrIdMapper applyForSuccess(EpgChannelsDataEx data)
                        {
                            // A new mapper is built for each successful channel list emission.
                            return new PvrChannelDataMapperFromEpgChannelDataEx(data);
                        }
                    }).share();
        }
    });

    /**
     * Compares the recorded recordings of every receiver against the download assets for the
     * current TV account.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetsMustMatchRecordedRecordingsService> downloadAssetsMustMatchRecordedRecordingsService = new LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetsMustMatchRecordedRecordingsService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetsMustMatchRecordedRecordingsService>()
    {
        @Override
        public DownloadAssetsMustMatchRecordedRecordingsService initialize(BaseEnvironment context)
        {
            // One status splits the assets into two sets: every status except REMOVED_FROM_PVR,
            // and only REMOVED_FROM_PVR. Each asset lands in exactly one of the two streams.
            DownloadAsset.DownloadStatus removedFromPvrStatus = DownloadAsset.DownloadStatus.REMOVED_FROM_PVR;
            return new DownloadAssetsMustMatchRecordedRecordingsService(
                    context.providePvrService().allReceiversRecordings(),
                    context.provideDownloadAssetObservableFactory().downloadAssetsForCurrentTvAccount(DownloadAsset.DownloadStatus.allStatusesExcept(removedFromPvrStatus)),
                    context.provideDownloadAssetObservableFactory().downloadAssetsForCurrentTvAccount(DownloadAsset.DownloadStatus.onlyStatuses(removedFromPvrStatus)),
                    context.provideDownloadAndGoDispatchSerialQueue());
        }
    });

    /**
     * Compares the receiver list with DOWNLOADED and PVR_IS_OFFLINE assets. The assets are
     * converted to recording assets before being passed in.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetsReceiversMustBeOnlineService> downloadAssetsReceiversMustBeOnlineService = new LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetsReceiversMustBeOnlineService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetsReceiversMustBeOnlineService>()
    {

        @Override
        public DownloadAssetsReceiversMustBeOnlineService initialize(BaseEnvironment context)
        {
            return new DownloadAssetsReceiversMustBeOnlineService(
                    context.provideReceiversService().receivers(),
                    context.provideDownloadAssetObservableFactory().downloadAssetsForCurrentTvAccount(DownloadAsset.DownloadStatus.onlyStatuses(DownloadAsset.DownloadStatus.DOWNLOADED)).compose(DownloadAssetsTransformers.asRecordingAsset()),
                    context.provideDownloadAssetObservableFactory().downloadAssetsForCurrentTvAccount(DownloadAsset.DownloadStatus.onlyStatuses(DownloadAsset.DownloadStatus.PVR_IS_OFFLINE)).compose(DownloadAssetsTransformers.asRecordingAsset()),
                    new ReceiverIdExtractor()
                    {
                        // Receiver ids are recovered from composite ids with the same utility that
                        // joins recording ids. Changing one side without the other would break the
                        // match.
                        @Override
                        public String decomposeReceiverId(String compositeId)
                        {
                            return DecorateRecordingsConcatenateIdsUtils.decomposeReceiverId(compositeId);
                        }
                    },
                    context.provideDownloadAssetMetaInfoStorage(),
                    context.provideDateProvider(),
                    context.applicationPreferences.observableValue(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_OFFLINE_PVR_CAN_PLAY_ASSET_TIME_RANGE_IN_SECONDS),
                    context.provideApplicationState().getStateChangedObservable(),
                    context.provideDownloadAndGoDispatchSerialQueue()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, RecentlyWatchedService> recentlyWatchedService = new LazyInitReferenceWithContext<BaseEnvironment, RecentlyWatchedService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RecentlyWatchedService>()
    {
        @Override
        public RecentlyWatchedService initialize(BaseEnvironment context)
        {
            return new RecentlyWatchedServiceImpl(
                    new BaseEnvironmentSerializableStandIns.RecentlyWatchedServiceSSI(),
                    context.provideMasterTvAccountId(),
                    context.provideApplicationPreferences(),
                    context.provideCrashlyticsAdapter(),
                    context.provideEpgChannelService()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, ContinueEnjoyingRepository> continueEnjoyingRepository = new LazyInitReferenceWithContext<BaseEnvironment, ContinueEnjoyingRepository>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ContinueEnjoyingRepository>()
    {
        @Override
        public ContinueEnjoyingRepository initialize(BaseEnvironment context)
        {
            BaseEnvironmentSerializableStandIns.ContinueEnjoyingRepositorySSI ssi = new BaseEnvironmentSerializableStandIns.ContinueEnjoyingRepositorySSI();
            return ContinueEnjoyingRepositoryImpl.newInstance(ssi,
                    context,
                    context.providePlatformSpecificImplementationsFactory().provideProfiler());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, ScreensaverArtworkRepository> screensaverArtworkRepository = new LazyInitReferenceWithContext<BaseEnvironment, ScreensaverArtworkRepository>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ScreensaverArtworkRepository>()
    {
        @Override
        public ScreensaverArtworkRepository initialize(BaseEnvironment context)
        {
            // Observed rather than read once, so toggling fake assets takes effect on the built
            // repository.
            SCRATCHObservable<Boolean> useFakeAssets = context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.SCREENSAVER_USE_FAKE_ASSETS);
            return new ScreensaverArtworkRepositoryImpl(context.provideFonseCoreScope().get(ScreensaverConnector.class), context.provideSessionConfiguration(), context.provideMasterTvAccountId(), useFakeAssets);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, ReceiversService> receiversService = new LazyInitReferenceWithContext<BaseEnvironment, ReceiversService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ReceiversService>()
    {
        @Override
        public ReceiversService initialize(BaseEnvironment context)
        {
            // The selected receiver id is stored per TV account under
            // RECEIVERS_SELECTED_RECEIVER_ID. The account id is the master TV account id of the
            // current session configuration.
            MutableStringAdapterFromTvAccountApplicationPreferences selectedReceiverId = new MutableStringAdapterFromTvAccountApplicationPreferences(
                    context.provideApplicationPreferences(),
                    context.provideSessionConfiguration().map(new SCRATCHFunction<SessionConfiguration, String>()
                    {
                        @Override
                        public String apply(SessionConfiguration value)
                        {
                            return value.getMasterTvAccount().getTvAccountId();
                        }
                    }),
                    FonseApplicationPreferenceKeys.RECEIVERS_SELECTED_RECEIVER_ID);
            // Attached once, when this reference is first built. Nothing in this class detaches
            // it.
            selectedReceiverId.attach();

            // The receiver list follows the master TV account of each new session configuration.
            return new ReceiversServiceImpl(
                    new BaseEnvironmentSerializableStandIns.ReceiversServiceSSI(),
                    context.provideSessionConfiguration().map(new SCRATCHFunction<SessionConfiguration, List<ReceiverInfo>>()
                    {
                        @Override
                        public List<ReceiverInfo> apply(SessionConfiguration value)
                        {
                            return value.getMasterTvAccount().getReceiversInfo();
                        }
                    }),
                    selectedReceiverId);
        }
    });

    /**
     * Feeds background-refreshed recordings to the PVR service. It needs the receivers service and
     * the download asset factory to exist first.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings>> recordingObservableWithBackgroundRefresh = new LazyInitReferenceWithContext<BaseEnvironment, RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings>>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings>>()
    {
        @Override
        public RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings> initialize(BaseEnvironment context)
        {
            SCRATCHObservable<ReceiverInfo> receiverInfo = context.provideReceiversService().selectedReceiver();
            SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration = context.provideSessionConfigurationWithPendingState();
            // Takes assets of every status and reduces them to recording asset ids.
            // distinctUntilChanged skips emissions where the id list is unchanged, so an asset
            // status change alone does not trigger a new fetch.
            SCRATCHObservable<SCRATCHStateData<Collection<String>>> recordingAssets = context.provideDownloadAssetObservableFactory()
                    .downloadAssetsForCurrentTvAccount(DownloadAsset.DownloadStatus.allStatuses())
                    .compose(DownloadAssetsTransformers.asRecordingAssetIds())
                    .distinctUntilChanged();

            // Emits the latest session state, selected receiver and asset ids together. Each
            // TypedValue is the key for reading its own source back from the combined values.
            SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
            SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<SessionConfiguration>> sessionInfoValue = builder.<SCRATCHStateData<SessionConfiguration>>addObservable(sessionConfiguration);
            SCRATCHObservableCombineLatest.TypedValue<ReceiverInfo> receiverInfoValue = builder.<ReceiverInfo>addObservable(receiverInfo);
            SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Collection<String>>> recordingsValue = builder.<SCRATCHStateData<Collection<String>>>addObservable(recordingAssets);

            SCRATCHObservable<SCRATCHObservableCombineLatest.LatestValues> combinedObservable = builder.buildEx();
            // distinctUntilChanged on the mapped parameters means equal parameter sets do not
            // start another refresh.
            SCRATCHObservable<SCRATCHStateData<PvrServiceSessionInfo>> refreshParametersObservable = combinedObservable.map(new FetchRecordingParametersMapper(sessionInfoValue, receiverInfoValue, recordingsValue)).distinctUntilChanged();
            
            return new RecordingObservableWithBackgroundRefresh(context.providePvrOperationFactoryProvider(),
                    refreshParametersObservable,
                    context.provideAlarmClock(),
                    context.provideNScreenRetryStrategyFactory().retryOnlyServerErrorsStrategyAfterDefaultDelayStrategy(),
                    DurationConfigurationFromApplicationPreferences.inSeconds(FonseApplicationPreferenceKeys.PVR_RECORDINGS_REFRESH_INTERVAL_SECONDS, context.provideApplicationPreferences()),
                    0.2f,
                    context.provideDispatchQueue(),
                    context.provideDateProvider(),
                    context.provideAllowNetworkOperation(),
                    context.providePlatformSpecificImplementationsFactory().provideProfiler());
        }
    });

    /**
     * Builds the PVR service and registers it as session-configuration aware. The conflicts
     * factory provider below also gets its instance through pvrService.get(context).
     */
    final LazyInitReferenceWithContext<BaseEnvironment, PvrService> pvrService = new LazyInitReferenceWithContext<BaseEnvironment, PvrService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PvrService>()
    {
        @Override
        public PvrService initialize(BaseEnvironment context)
        {

            // Preference used by integration tests to fake a deleted recording id.
            SCRATCHObservable<String> deletedRecordingFakeIdObservable = context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAKE_DELETED_RECORDING_ID);
            // The same queue goes to the service and to its local-changes observable, so both work
            // on one queue.
            SCRATCHDispatchQueue dispatchQueue = context.provideDispatchQueue();
            PvrServiceImpl target = new PvrServiceImpl(
                    new BaseEnvironmentSerializableStandIns.PvrServiceSSI(),
                    context.providePvrOperationFactoryProvider(),
                    dispatchQueue,
                    context.provideDateProvider(),
                    context.provideParentalControlService(),
                    context.provideRecordingObservableWithBackgroundRefresh(),
                    context.providePvrChannelIdMapperFromChannelData(),
                    context.provideStringSanitizer(),
                    context.provideMetaUserInterfaceService(),
                    context.provideToaster(),
                    context.provideReceiversService().selectedReceiver(),
                    context.provideReceiversService().noReceiverSelectedReason(),
                    new RecordingsLocalChanges.Observable(dispatchQueue),
                    deletedRecordingFakeIdObservable,
                    context.provideAlarmClock(),
                    context.provideRightsRegulatedDecoratorBuilderFactory());
            // The registered result is what this reference returns.
            return context.registerSessionConfigurationAware(target);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, EpgScheduleItemRecordingMarkerFactory> epgScheduleItemRecordingMarkerFactory = new LazyInitReferenceWithContext<BaseEnvironment, EpgScheduleItemRecordingMarkerFactory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, EpgScheduleItemRecordingMarkerFactory>()
    {
        @Override
        public EpgScheduleItemRecordingMarkerFactory initialize(BaseEnvironment context)
        {
            return new EpgScheduleItemRecordingMarkerFactoryImpl(
                    context.providePvrService(),
                    context.provideDateProvider(),
                    context.provideExpiringSoonRecordingRowStrategy());
        }
    });

    /**
     * Picks a fetch-scheduled-conflicts factory for each PvrType.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, PvrOperationFactoryProvider<FetchScheduledConflictsOperationFactory>> scheduledConflictsOperationFactoryProvider =
            new LazyInitReferenceWithContext<BaseEnvironment, PvrOperationFactoryProvider<FetchScheduledConflictsOperationFactory>>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PvrOperationFactoryProvider<FetchScheduledConflictsOperationFactory>>()
            {
                @Override
                public PvrOperationFactoryProvider<FetchScheduledConflictsOperationFactory> initialize(BaseEnvironment context)
                {
                    Map<PvrType, FetchScheduledConflictsOperationFactory> factories = new HashMap<PvrType, FetchScheduledConflictsOperationFactory>();
                    // NONE and MERLIN get factories that do no fetch.
                    factories.put(PvrType.NONE, new NoFetchScheduledConflictsOperationFactory());
                    // One V3 HTTP factory is configured with the PVR V3 base URL preference.
                    // MEDIAROOM and MROA share that single instance.
                    CompanionWsV3FetchScheduledConflictsOperation.Factory wsV3PvrFactory = context.initializeHttpOperationFactory(new CompanionWsV3FetchScheduledConflictsOperation.Factory(),
                            FonseApplicationPreferenceKeys.WS_BASEURL_PVR_SERVICE_V3);
                    factories.put(PvrType.MEDIAROOM, wsV3PvrFactory);
                    factories.put(PvrType.MROA, wsV3PvrFactory);
                    // OTTO needs the PVR service itself, so building this provider also builds
                    // pvrService if it does not exist yet.
                    factories.put(PvrType.OTTO, new CompanionWsV4OttoFetchScheduledConflictsOperationFactory(
                            context.provideFonseCoreScope().get(RecordingV4OttoConnector.class),
                            pvrService.get(context)));
                    factories.put(PvrType.WINDSOR, new CompanionWsV4DthFetchScheduledConflictsOperationFactory(
                            context.provideFonseCoreScope().get(RecordingV4DthConnector.class)));
                    factories.put(PvrType.MERLIN, new NoFetchScheduledConflictsOperationFactory());
                    return new CompanionWsV4PvrFactoryProvider<FetchScheduledConflictsOperationFactory>(factories);
                }
            });

    /**
     * Chooses between a fake and a real PVR store.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, PvrStore> pvrStore = new LazyInitReferenceWithContext<BaseEnvironment, PvrStore>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PvrStore>()
    {
        @Override
        public PvrStore initialize(BaseEnvironment context)
        {
            // Read once with getBoolean, not observed. A later change to the preference does not
            // replace the store built here.
            if (context.provideApplicationPreferences().getBoolean(FonseApplicationPreferenceKeys.MOCKDATA_PVR_RECORDING_FAKE_ENABLED))
            {
                return getMockPvrStore(context);
            }
            else
            {
                return new PvrStoreImpl(context.providePvrService(),
                        context.provideReceiversService().noReceiverSelectedReason(),
                        context.provideDateProvider(),
                        context.provideDateFormatter(),
                        context.provideNavigationService(),
                        context.providePvrRecordingsSorter(),
                        context.provideSessionConfiguration(),
                        context.provideApplicationPreferences(),
                        context.provideRecordingContentItemFactory(),
                        context.provideAccessibilityAddHeaderItemsCountToPanelAccessibleDescription(),
                        context.provideHeaderButtonFactory(),
                        context.provideOperationQueue(),
                        context.providePvrStorageService().pvrStorageInfo(),
                        context.provideWallClockLabel());
            }
        }

        // The fake store reuses the real PVR service, program detail service and artwork service,
        // so it still depends on them.
        private PvrStore getMockPvrStore(BaseEnvironment context)
        {
            return new FakePvrStore(
                    context.providePvrService(),
                    context.provideProgramDetailService(),
                    context.provideArtworkService(),
                    context.provideDateProvider(),
                    context.provideWallClockLabel());
        }
    });
    final LazyInitReferenceWithContext<BaseEnvironment, ApplicationStateReporter> applicationStateReporterService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ApplicationStateReporter>() {
        @Override
        public ApplicationStateReporter initialize(BaseEnvironment context) {
            // The parental control reporter follows the parental control service's active-state
            // observable.
            ParentalControlStateReporter parentalControlStateReporter = new ParentalControlStateReporter(context.provideParentalControlService().isParentalControlActive());
            // Only recordings of the current TV account with the DOWNLOADED status are reported.
            // Every other status is filtered out by the status set passed here.
            DownloadsStateReporter downloadsStateReporter = new DownloadsStateReporter(
                    context.provideDownloadAssetObservableFactory()
                            .recordingAssetsForCurrentTvAccount(DownloadAsset.DownloadStatus.onlyStatuses(DownloadAsset.DownloadStatus.DOWNLOADED))
                            .compose(Transformers.stateDataSuccessValue()),
                    context.provideDownloadAssetCheckOutStorage());
            // The reporter follows application state changes and combines them with the parental
            // control and downloads reporters built above.
            return new ApplicationStateReporter(context.providePlaybackQualityOfExperienceReportingService(),
                    context.provideApplicationState().getStateChangedObservable(),
                    context.provideDispatchQueue(),
                    context.provideAnalyticsService(),
                    context.provideApplicationPreferences(),
                    parentalControlStateReporter,
                    downloadsStateReporter);
        }
    });
    final LazyInitReferenceWithContext<BaseEnvironment, StickyToastCoordinator> stickyToastCoordinator = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, StickyToastCoordinator>() {
        @Override
        public StickyToastCoordinator initialize(BaseEnvironment context) {
            StickyToastProducerFactory stickyToastProducerFactory = context.provideStickyToastProducerFactory();
            // Producers are registered in this order. Arrays.asList gives a fixed-size list, so
            // producers cannot be added to it afterwards.
            List<StickyToastProducer> producers = Arrays.asList(
                    stickyToastProducerFactory.newNoNetworkConnectionStickyToastProducer(),
                    stickyToastProducerFactory.newNoSpaceLeftOnDeviceWhenDownloadingStickyToastProducer(),
                    stickyToastProducerFactory.newLostWifiAccountStickyToastProducer()
            );
            return new StickyToastCoordinator(context.provideToaster(), producers);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, NoticeBannerCoordinator> noticeBannerCoordinator = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NoticeBannerCoordinator>() {
        @Override
        public NoticeBannerCoordinator initialize(BaseEnvironment context) {
            // The coordinator is built with exactly one producer, for the private relay banner.
            List<NoticeBannerProducer> producers = Arrays.asList(
                    context.provideNoticeBannerProducerFactory().newPrivateRelayNoticeBannerProducer()
            );
            return new NoticeBannerCoordinator(context.provideNoticeBanner(), producers);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, LocalNotificationService> localNotificationService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LocalNotificationService>() {
        @Override
        public LocalNotificationService initialize(BaseEnvironment context) {
            // The master TV account id stream is composed with stateDataSuccessValue before it
            // reaches the service.
            return new LocalNotificationServiceImpl(new BaseEnvironmentSerializableStandIns.LocalNotificationServiceSSI(),
                    context.provideNavigationService(),
                    context.provideMetaUserInterfaceService(),
                    context.provideToaster(),
                    context.provideDateProvider(),
                    context.provideNotificationAuthorizationService(),
                    context.providePlatformSpecificImplementationsFactory().createLocalNotificationScheduler(),
                    context.provideLocalNotificationStore(),
                    context.provideApplicationState().getStateChangedObservable(),
                    context.provideMasterTvAccountId().compose(Transformers.stateDataSuccessValue()));
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, ReminderContentItemFactory> reminderContentItemFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ReminderContentItemFactory>() {
        @Override
        public ReminderContentItemFactory initialize(BaseEnvironment context) {
            return new ReminderContentItemFactoryImpl(context.provideProgramDetailService(),
                    context.provideEpgChannelService(),
                    context.provideArtworkService(),
                    context.provideDateFormatter(),
                    context.provideDateFormatterAccessible(),
                    context.provideMetaUserInterfaceService(),
                    context.provideLocalNotificationService(),
                    context.provideAnalyticsService());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, StbControlService> stbControlService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, StbControlService>() {
        @Override
        public StbControlService initialize(BaseEnvironment context) {
            // Created by the platform-specific service factory; this class adds no configuration
            // of its own.
            return context.providePlatformSpecificServiceFactory().createStbControlService();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, UriConfigurationService> uriConfigurationService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, UriConfigurationService>() {
        @Override
        public UriConfigurationService initialize(BaseEnvironment context) {
            return new UriConfigurationService(context.provideApplicationPreferences(), context.providePlatformSpecificImplementationsFactory());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, VideoDownloaderOperationFactory> videoDownloaderOperationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, VideoDownloaderOperationFactory>() {
        @Override
        public VideoDownloaderOperationFactory initialize(BaseEnvironment context) {
            // This is the factory the environment provides for the platform downloader.
            return context.providePlatformSpecificServiceFactory().provideVideoDownloaderOperationFactory();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetQueueOperationFactory> downloadAssetQueueOperationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetQueueOperationFactory>() {
        @Override
        public DownloadAssetQueueOperationFactory initialize(BaseEnvironment context) {
            // Debug mode, preferred audio codecs and the surround blocklist come from application
            // preferences. Surround sound availability comes from the SURROUND_SOUND feature flag
            // in the session configuration.
            return new DownloadAssetQueueOperationFactoryImpl(
                    context.provideDownloadAssetCheckOutStorage(),
                    context.provideDownloadAssetObservableFactory(),
                    context.provideDownloadAssetMetaDataOperationFactory(),
                    context.provideDownloadAssetMetaInfoStorage(),
                    createVideoDownloaderOperationFactoryDecorator(context),
                    context.provideDownloadAssetsStorageManager(),
                    context.providePlaybackNativeDrmHeaderProviderFactory(),
                    new AudioLanguageSelectorImpl(context.provideApplicationPreferences()),
                    booleanFor(context, FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DEBUG_MODE),
                    stringFor(context, FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PREFERRED_AUDIO_CODECS),
                    stringFor(context, FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_AUDIO_SURROUND_BLOCKLIST),
                    context.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.SURROUND_SOUND))
            );
        }

        // Both the platform factory and the fake factory are always created. The decorator
        // receives the preference values that govern which one it uses: the fake flag, the asset
        // id restriction and the certificate, license and streaming URL overrides.
        private VideoDownloaderOperationFactoryDecorator createVideoDownloaderOperationFactoryDecorator(BaseEnvironment context) {
            CoreString fakeDownloaderForAssetId = stringFor(context, FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_USE_FAKE_DOWNLOADER_ONLY_FOR_ASSET_ID);
            CoreBoolean useFakeDownloader = booleanFor(context, FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_USE_FAKE_DOWNLOADER);
            // Taken from the environment rather than created here, so the decorator wraps whatever
            // factory the environment provides.
            VideoDownloaderOperationFactory platformFactory = context.provideVideoDownloaderOperationFactory();
            // Passed as an observable rather than a single read, so the fake factory receives
            // later changes to the completion state preference.
            SCRATCHObservable downloadStatusSCRATCHObservable = context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_USE_FAKE_DOWNLOADER_COMPLETE_WITH_STATE);
            CoreInt delayToCompleteInSeconds = integerFor(context, FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_USE_FAKE_DOWNLOADER_COMPLETE_DELAY_IN_SECONDS);
            CoreString urlCertificateOverride = stringFor(context, FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_CERTIFICATE_URL_OVERRIDE);
            CoreString urlLicenseOverride = stringFor(context, FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LICENSE_URL_OVERRIDE);
            CoreString urlStreamingOverride = stringFor(context, FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STREAMING_URL_OVERRIDE);
            MobileApplicationStateAwareTimerFactory mobileApplicationStateAwareTimerFactory = context.provideTimerFactory();
            FakeVideoDownloaderOperationFactory fakeVideoDownloaderOperationFactory = new FakeVideoDownloaderOperationFactory(downloadStatusSCRATCHObservable, delayToCompleteInSeconds, mobileApplicationStateAwareTimerFactory);
            return new VideoDownloaderOperationFactoryDecorator(platformFactory, fakeVideoDownloaderOperationFactory, useFakeDownloader, fakeDownloaderForAssetId, urlCertificateOverride, urlLicenseOverride, urlStreamingOverride);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, RequireEnoughDiskSpaceToAddToQueueStrategy> requireEnoughDiskSpaceToAddToQueueStrategy = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RequireEnoughDiskSpaceToAddToQueueStrategy>() {
        @Override
        public RequireEnoughDiskSpaceToAddToQueueStrategy initialize(BaseEnvironment context) {
            // Observed rather than read once, so changes to the storage limit reach the strategy
            // after it is built. The key name gives the unit as megabytes.
            SCRATCHObservable<Integer> limitInMegaBytes = context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_LIMIT_IN_MEGABYTES);
            return new RequireEnoughDiskSpaceToAddToQueueStrategy(
                    context.provideDeviceSpaceUsageService(),
                    context.provideDownloadAssetEstimatedSizeCalculator(),
                    context.provideMetaUserInterfaceService(),
                    context.provideNavigationService(),
                    context.provideDownloadAssetQueueOperationFactory(),
                    context.provideAnalyticsService(),
                    limitInMegaBytes
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, CanAddToQueueStrategy> canAddToQueueCompositeStrategy = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CanAddToQueueStrategy>() {
        @Override
        public CanAddToQueueStrategy initialize(BaseEnvironment context) {
            return new CanAddToQueueStrategyComposite(new BaseEnvironmentSerializableStandIns.CanAddToQueueCompositeStrategySSI(),
                    getCanAddToQueueStrategies(context),
                    context.provideDownloadAndGoDispatchSerialQueue());
        }

        // Builds the composite's strategies in a fixed order: BUP login first, then the optional
        // disk space check, then the allowed network state check. The capacity of 3 is the most
        // entries this method can add.
        private List<CanAddToQueueStrategy> getCanAddToQueueStrategies(BaseEnvironment context) {
            List<CanAddToQueueStrategy> canAddToQueueStrategies = new ArrayList<CanAddToQueueStrategy>(3);
            canAddToQueueStrategies.add(context.provideRequireBupLoginToAddToQueueStrategy());

            // Read once, when the composite is built. Changing this preference later neither adds
            // nor removes the disk space strategy from an already built composite.
            boolean spaceStorageMonitoringEnabled = context.provideApplicationPreferences().getBoolean(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_SPACE_STORAGE_MONITORING_ENABLED);
            if (spaceStorageMonitoringEnabled) {
                // Only present when monitoring is enabled. With it disabled the list holds two
                // strategies.
                canAddToQueueStrategies.add(context.provideRequireEnoughDiskSpaceToAddToQueueStrategy());
            }

            canAddToQueueStrategies.add(context.provideRequireAllowedNetworkStateToAddToQueueStrategy());
            return canAddToQueueStrategies;
        }

    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetService> downloadAssetService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetService>() {
        @Override
        public DownloadAssetService initialize(BaseEnvironment context) {
            // Runs before the service is constructed, so the service never starts while these two
            // entries are still stored.
            deleteDeprecatedApplicationPreferences(context);

            return new DownloadAssetServiceImpl(new BaseEnvironmentSerializableStandIns.DownloadAssetServiceSSI(),
                    context.provideDownloadAndGoDispatchSerialQueue(),
                    context.provideDownloadAssetQueueInfoObservable(),
                    context.provideDateProvider(),
                    context.provideDownloadAssetsDiskAdapterComposition(),
                    context.provideDownloadAndGoAvailability().isDownloadAndGoAvailableObservable(),
                    context.provideDownloadOperationService(),
                    context.provideDownloadAssetsObservable(),
                    context.provideRecordingAssetDownloadFinder(),
                    context.provideDispatchQueue(),
                    context.provideEpgChannelService(),
                    context.providePvrService(),
                    context.provideProgramDetailService(),
                    context.provideVodAssetObservableFactory(),
                    context.provideRightsService());
        }

        // Deletes two stored preference entries by their names. The keys are created here only to
        // name those entries.
        private void deleteDeprecatedApplicationPreferences(BaseEnvironment context) {
            MutableApplicationPreferences applicationPreferences = context.provideApplicationPreferences();
            applicationPreferences.deleteValue(new StringApplicationPreferenceKeyImpl("download.and.go.completed.downloads", ""));
            applicationPreferences.deleteValue(new StringApplicationPreferenceKeyImpl("download.and.go.deleted.downloads", ""));
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, RecordingContentItemFactory> recordingContentItemFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RecordingContentItemFactory>() {
        @Override
        public RecordingContentItemFactory initialize(BaseEnvironment context) {
            return new RecordingContentItemFactoryImpl(context.provideEpgScheduleItemRecordingMarkerFactory(),
                    context.provideProgramDetailService(),
                    context.provideArtworkService(),
                    context.provideDateProvider(),
                    context.provideNavigationService(),
                    context.provideEpgChannelService(),
                    context.provideDateFormatter(),
                    context.provideDateFormatterAccessible(),
                    context.provideAlarmClock(),
                    context.provideDownloadAssetService(),
                    context.provideAnalyticsService(),
                    context.provideCrashlyticsAdapter());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAssetQueueManager> downloadAssetQueueManager = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAssetQueueManager>() {
        @Override
        public DownloadAssetQueueManager initialize(BaseEnvironment context) {
            // Recording and VOD downloads are merged into one asset stream, so both kinds share
            // one queue.
            return new DownloadAssetQueueManager(context.provideDownloadAndGoDispatchSerialQueue(),
                    context.provideDownloadAssetQueueInfoObservable(),
                    context.provideDownloadAssetsObservable().compose(DownloadAssetsTransformers.asMergedNpvrAndVod()).compose(Transformers.stateDataSuccessValue()),
                    integerFor(context, FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_MAX_CONCURRENT_DOWNLOADS),
                    context.provideDownloadAssetQueueState(),
                    context.provideDownloadEventsReporter(),
                    context.provideDateProvider(),
                    context.provideDownloadAssetQueueOperationFactory());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, VodPlatformProvider> vodPlatformProvider = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, VodPlatformProvider>() {
        @Override
        public VodPlatformProvider initialize(BaseEnvironment context) {
            // Does not use the context. The provider is built only from VodPlatformV3.map().
            return new VodPlatformProvider(VodPlatformV3.map());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, VodProviderTransformer> vodProviderTransformer = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, VodProviderTransformer>() {
        @Override
        public VodProviderTransformer initialize(BaseEnvironment context) {
            return new VodProviderTransformer(context.provideVodProvidersService());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, VodAssetsTransformer> vodAssetsTransformer = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, VodAssetsTransformer>() {
        @Override
        public VodAssetsTransformer initialize(BaseEnvironment context) {
            // The transformer depends on the download asset service, so resolving it also brings
            // up that service.
            return new VodAssetsTransformer(context.provideDownloadAssetService(), context.provideParentalControlService());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, VodProvidersService> vodProvidersService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, VodProvidersService>() {
        @Override
        public VodProvidersService initialize(BaseEnvironment context) {
            // The cache is created here and handed only to this service instance.
            LocalVodProvidersCache vodProvidersCache = new LocalVodProvidersCache(context.provideOperationQueue(), context.provideDispatchQueue(), context.provideStreamStore(), context.provideCrashlyticsAdapter());
            // True on every platform except CHICLET.
            boolean isMobilePlatform = PlatformIdentifier.getCurrent() != PlatformIdentifier.CHICLET;
            // The instance returned by registerSessionConfigurationAware is the one that gets
            // scheduled and returned below, so the refresh task and callers both use the
            // registered instance.
            VodProvidersService singleton = context.registerSessionConfigurationAware(
                    new VodProvidersServiceImpl(
                            new BaseEnvironmentSerializableStandIns.VodProvidersServiceSSI(),
                            context.provideFetchVodProvidersOperationFactory(),
                            context.provideMockRepository(),
                            vodProvidersCache,
                            context.provideToaster(),
                            isMobilePlatform));

            // The refresh interval comes from the VOD_PROVIDERS_REFRESH_INTERVAL_SECONDS
            // preference, and the task may run in both the foreground and the background
            // interactive states.
            context.provideTaskScheduler().registerNewRecurringTaskNoShortFirstRunInState(singleton.getRefreshVodProvidersTask(),
                    FonseApplicationPreferenceKeys.VOD_PROVIDERS_REFRESH_INTERVAL_SECONDS,
                    TimerExecutionAllowedStates.FOREGROUND_AND_BACKGROUND_INTERACTIVE);

            return singleton;
        }
    });
    /**
     * Built from the VOD providers service and the EPG channel service. Playback availability
     * depends on this reference through the context.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, PlaybackSubscriptionService> playbackSubscriptionService = new LazyInitReferenceWithContext<BaseEnvironment, PlaybackSubscriptionService>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlaybackSubscriptionService>() {
                @Override
                public PlaybackSubscriptionService initialize(BaseEnvironment context)
                {
                    return new PlaybackSubscriptionServiceImpl(
                            new BaseEnvironmentSerializableStandIns$PlaybackSubscriptionServiceSSI(),
                            context.provideVodProvidersService(),
                            context.provideEpgChannelService()
                    );
                }
            }
    );

    /**
     * Exposed as the concrete implementation type, not an interface, so callers of this reference
     * can reach implementation-only members.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, PlaybackAvailabilityServiceImpl> playbackAvailabilityService = new LazyInitReferenceWithContext<BaseEnvironment, PlaybackAvailabilityServiceImpl>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlaybackAvailabilityServiceImpl>() {
                @Override
                public PlaybackAvailabilityServiceImpl initialize(BaseEnvironment context)
                {
                    // The value cached here is whatever registerSessionConfigurationAware returns,
                    // not the bare constructed instance, so the service is registered on its first
                    // build.
                    return context.registerSessionConfigurationAware(new PlaybackAvailabilityServiceImpl(
                            new BaseEnvironmentSerializableStandIns$PlaybackAvailabilityServiceSSI(),
                            CorePlatform.getCurrentPlatform(),
                            context.provideSessionConfigurationWithPendingState(),
                            context.provideRightsService(),
                            context.provideNetworkStateService(),
                            context.provideEpgChannelService(),
                            context.providePlaybackSubscriptionService(),
                            context.provideOperationQueue(),
                            context.provideDispatchQueue(),
                            context.provideStreamingSessionToPlaybackSessionConverter(),
                            context.provideVodProvidersService(),
                            context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.MEDIA_PLAYER_TRICK_PLAY_BYPASS_RIGHTS),
                            context.provideUhdAvailabilityService()
                    ));
                }
            }
    );

    /**
     * Separate from playbackAvailabilityService. This one is assembled from derived observables
     * (TV service, rights profiles, output target, feature flags) plus the rights service, not
     * from the broader service graph.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, PlaybackAvailabilityService2Impl> playbackAvailabilityService2 = new LazyInitReferenceWithContext<BaseEnvironment, PlaybackAvailabilityService2Impl>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlaybackAvailabilityService2Impl>() {
                @Override
                public PlaybackAvailabilityService2Impl initialize(BaseEnvironment context)
                {
                    // Composed twice below, once for the target type and once for the destination
                    // screen. Both inputs follow the same media player output.
                    SCRATCHObservable<MediaOutputTarget> mediaOutputTarget = context.provideMediaPlayer()
                            .outputTarget();
                    // Left without a type argument and composed four times. Each argument below is
                    // derived from this one session configuration source, so the service sees a
                    // consistent pending state across master TV service, rights profiles and
                    // feature flags.
                    SCRATCHObservable sessionConfiguration = context.provideSessionConfigurationWithPendingState();

                    return new PlaybackAvailabilityService2Impl(
                            sessionConfiguration.compose(SessionConfigurationTransformers.masterTvService()),
                            sessionConfiguration.compose(SessionConfigurationTransformers.rightsProfiles()),
                            context.provideAuthenticationNetworkType()
                                    .getAuthenticationNetworkType(),
                            mediaOutputTarget.compose(MediaOutputTargetTransformers.asType()),
                            mediaOutputTarget.compose(MediaOutputTargetTransformers.asDeviceOutputTargetDestinationScreen()),
                            sessionConfiguration.compose(FeaturesConfigurationStateDataTransformers.isFeatureEnabled(Feature.WATCH_CONTENT)),
                            sessionConfiguration.compose(FeaturesConfigurationStateDataTransformers.isFeatureEnabled(Feature.EPG_CAN_OPEN_APP_CHANNEL)),
                            context.provideRightsService()
                    );
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, VodSeriesInfosTransformer> vodSeriesInfosTransformer = new LazyInitReferenceWithContext<BaseEnvironment, VodSeriesInfosTransformer>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, VodSeriesInfosTransformer>() {
        @Override
        public VodSeriesInfosTransformer initialize(BaseEnvironment context){
            return new VodSeriesInfosTransformer(context.provideVodProviderTransformer());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, PlaybackEventsReporterStrategyFactory> playbackEventsReporterStrategyFactory =
            new LazyInitReferenceWithContext<BaseEnvironment, PlaybackEventsReporterStrategyFactory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlaybackEventsReporterStrategyFactory>() {

                @Override
                public PlaybackEventsReporterStrategyFactory initialize(BaseEnvironment context) {
                    // Date provider and date formatter are the only inputs; the strategies built
                    // from this factory share them.
                    return new PlaybackEventsReporterStrategyFactoryImpl(
                            context.provideDateProvider(),
                            context.provideDateFormatter());
                }

            });

    final LazyInitReferenceWithContext<BaseEnvironment, LocalPlaybackEventsReporter> localPlaybackEventsReporter = new LazyInitReferenceWithContext<BaseEnvironment, LocalPlaybackEventsReporter>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LocalPlaybackEventsReporter>() {
        @Override
        public LocalPlaybackEventsReporter initialize(BaseEnvironment context){
            // Depends on the strategy factory, so the first request for this reporter also builds
            // playbackEventsReporterStrategyFactory through the context.
            return new LocalPlaybackEventsReporterImpl(context.provideAnalyticsService(), context.providePlaybackEventsReporterStrategyFactory(), context.provideDownloadAssetCheckOutStorage());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, HandheldService> handheldService = new LazyInitReferenceWithContext<BaseEnvironment, HandheldService>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, HandheldService>() {
                @Override
                public HandheldService initialize(BaseEnvironment context) {
                    // Uses the same channels-with-offers use case instance source as the channel
                    // filters service below, obtained from the on-screen purchase use case
                    // factory.
                    return new HandheldServiceImpl(new BaseEnvironmentSerializableStandIns$HandheldServiceSSI(),
                            context.provideHandheldTuningService(),
                            context.provideHandheldStbService(),
                            context.provideApplicationPreferences(),
                            context.provideEpgChannelService(),
                            context.provideDispatchQueue(),
                            context.providePlaybackAvailabilityService(),
                            context.provideUhdAvailabilityService(),
                            context.provideOnScreenPurchaseUseCaseFactory().getGetChannelsWithOffersUseCase()
                    );
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, FetchEpgScheduleItemsOperationFactory> fetchEpgScheduleItemsOperationFactory = new LazyInitReferenceWithContext<BaseEnvironment, FetchEpgScheduleItemsOperationFactory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FetchEpgScheduleItemsOperationFactory>() {
        @Override
        public FetchEpgScheduleItemsOperationFactory initialize(BaseEnvironment context)
        {
            // The EPG V3 connector is looked up by class in the core scope, not through a provide
            // method.
            EpgV3Connector connector =  context.provideFonseCoreScope().get(EpgV3Connector.class);
            CompanionV3FetchScheduleItemOperationFactory fetchScheduleItemOperationFactory = new CompanionV3FetchScheduleItemOperationFactory(
                    connector,
                    context.providePlaybackAvailabilityService(),
                    context.provideDateFormatter());

            // The by-blocks factory wraps the Companion V3 single-fetch factory. Callers get the
            // block-based factory, never the inner one.
            ByBlocksFetchScheduleItemsOperation.Factory factory = new ByBlocksFetchScheduleItemsOperation.Factory(fetchScheduleItemOperationFactory);
            // The queues are set before the factory is returned, so no caller can obtain it
            // without an operation queue and a dispatch queue.
            factory.setOperationQueue(context.provideOperationQueue());
            factory.setDispatchQueue(context.provideDispatchQueue());
            return factory;
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, SearchService> searchService = new LazyInitReferenceWithContext<BaseEnvironment, SearchService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SearchService>() {
        @Override
        public SearchService initialize(BaseEnvironment context) {
            // The local name shadows the field. Every section below is handed this same instance,
            // so the service must exist before any section is created.
            final SearchServiceImpl searchService = new SearchServiceImpl(
                    new BaseEnvironmentSerializableStandIns$SearchServiceSSI(),
                    context.provideSearchOperationFactory(),
                    context.provideDateProvider(),
                    context.provideEpgChannelService(),
                    context.provideStringSanitizer(),
                    context.provideVodProvidersService(),
                    context.provideParentalControlService()
            );
            // Sections are added in this fixed order. ALL, RECORDINGS and CHANNELS use dedicated
            // section classes; the rest share SearchSectionImpl. Each type is paired with the
            // analytics page name of the same kind, and a new section needs both a type and a
            // matching page name.
            searchService.addSection(new AllSearchSection(searchService, SearchSection.Type.ALL, FonseAnalyticsEventStaticPageName.SEARCH_ALL));
            searchService.addSection(new SearchSectionImpl(searchService, SearchSection.Type.PROGRAMS, FonseAnalyticsEventStaticPageName.SEARCH_PROGRAMS));
            searchService.addSection(new SearchSectionImpl(searchService, SearchSection.Type.SERIES, FonseAnalyticsEventStaticPageName.SEARCH_SERIES));
            searchService.addSection(new RecordingsSearchSection(searchService, SearchSection.Type.RECORDINGS, FonseAnalyticsEventStaticPageName.SEARCH_RECORDINGS));
            searchService.addSection(new SearchSectionImpl(searchService, SearchSection.Type.ON_DEMAND, FonseAnalyticsEventStaticPageName.SEARCH_ON_DEMAND));
            searchService.addSection(new ChannelSearchSection(searchService, SearchSection.Type.CHANNELS, FonseAnalyticsEventStaticPageName.SEARCH_CHANNELS));
            searchService.addSection(new SearchSectionImpl(searchService, SearchSection.Type.PEOPLE, FonseAnalyticsEventStaticPageName.SEARCH_PEOPLE));
            return searchService;
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, UserVodSubscriptionsIndexingService> userVodSubscriptionsIndexingService = new LazyInitReferenceWithContext<BaseEnvironment, UserVodSubscriptionsIndexingService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, UserVodSubscriptionsIndexingService>() {
        @Override
        public UserVodSubscriptionsIndexingService initialize(BaseEnvironment context){
            // Takes the VOD provider collection and the all-channels-updated stream as
            // observables, not the owning services. It reacts to provider and channel list
            // changes, plus network state and playback availability.
            return new UserVodSubscriptionsIndexingServiceImpl(
                    context.provideOperationQueue(),
                    context.provideDispatchQueue(),
                    context.provideNScreenIndexingService(),
                    context.provideVodProvidersService().vodProviderCollection(),
                    context.provideEpgChannelService().onAllChannelListUpdated(),
                    context.provideVodProviderIndexingDataOperationFactory(),
                    context.provideNetworkStateService(),
                    context.providePlaybackAvailabilityService());
        }
    });


    final LazyInitReferenceWithContext<BaseEnvironment, FirebaseMessagingTopicFactory> firebaseMessagingTopicFactory =
            new LazyInitReferenceWithContext<BaseEnvironment, FirebaseMessagingTopicFactory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FirebaseMessagingTopicFactory>() {

                @Override
                public FirebaseMessagingTopicFactory initialize(BaseEnvironment context) {
                    // Topics are derived from three live inputs: the session configuration with
                    // pending state, the subscribed VOD providers, and the locale language code. A
                    // change in any of them can change the topic set.
                    return new FirebaseMessagingTopicFactoryImpl(
                            context.provideSessionConfigurationWithPendingState(),
                            context.provideVodProvidersService().subscribedVodProviders(),
                            context.provideLocaleService().languageCode()
                    );
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, FirebaseMessagingManager> firebaseMessagingManager =
            new LazyInitReferenceWithContext<BaseEnvironment, FirebaseMessagingManager>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FirebaseMessagingManager>() {

                @Override
                public FirebaseMessagingManager initialize(BaseEnvironment context){
                    // Building this manager also builds the topic factory above through the
                    // context.
                    return new FirebaseMessagingManager(
                            context.provideFirebaseMessagingTopicFactory(),
                            context.provideFirebaseMessagingTopicsManager(),
                            context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.NOTIFICATIONS_ENABLED)
                    );
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, FirebaseRegistrationTokenManager> firebaseRegistrationTokenManager =
            new LazyInitReferenceWithContext<BaseEnvironment, FirebaseRegistrationTokenManager>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FirebaseRegistrationTokenManager>() {

                @Override
                public FirebaseRegistrationTokenManager initialize(BaseEnvironment context){
                    // The master TV account is mapped from the plain session configuration, not
                    // the pending-state one. The connector is looked up by class in the core
                    // scope.
                    return new FirebaseRegistrationTokenManager(
                            context.provideFonseCoreScope().get(NotificationConnector.class),
                            context.provideSessionConfiguration()
                                    .map(SessionConfiguration::getMasterTvAccount),
                            context.provideFirebaseAdapter().registrationToken(),
                            context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PUSH_NOTIFICATIONS_SHOULD_REPORT_REGISTRATION_TOKEN)
                    );
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, VodAssetDecorator> vodAssetDecorator =
            new LazyInitReferenceWithContext<BaseEnvironment, VodAssetDecorator> (
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, VodAssetDecorator>() {
                        @Override
                        public VodAssetDecorator initialize(BaseEnvironment context){
                            // Receives the whole environment and picks its own dependencies from
                            // it.
                            return VodAssetDecoratorImpl.newInstance(context);
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, NextPlayableService> nextPlayableService =
            new LazyInitReferenceWithContext<BaseEnvironment, NextPlayableService> (
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NextPlayableService>() {
                        @Override
                        public NextPlayableService initialize(BaseEnvironment context){
                            // The universal VOD assets use case is created when this service is
                            // built. Later calls to the use case factory do not reach this
                            // service.
                            return new NextPlayableServiceImpl(
                                    context.provideUniversalAssetsUseCaseFactory().createUniversalVodAssetsUseCase(),
                                    context.provideUniversalVodSeriesAssetsService(),
                                    context.providePvrService(),
                                    context.providePvrRecordingsSorter(),
                                    context.provideDownloadAssetService(),
                                    context.provideEpgChannelService()
                            );
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, VodStoreFilterAvailability> vodStoreFilterAvailability =
            new LazyInitReferenceWithContext<BaseEnvironment, VodStoreFilterAvailability> (
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, VodStoreFilterAvailability>() {
                        @Override
                        public VodStoreFilterAvailability initialize(final BaseEnvironment context)
                        {
                            VodStoreFilterAvailability vodStoreFilterAvailability = new VodStoreFilterAvailability(
                                    new BaseEnvironmentSerializableStandIns$VodStoreFilterAvailabilitySSI(),
                                    context.provideSessionConfiguration(),
                                    context.provideApplicationPreferences(),
                                    context.provideAuthenticationService().currentActiveMasterTvAccountId()
                            );
                            // Attached before returning, so the first caller already receives an
                            // attached instance. Nothing in this class detaches it.
                            vodStoreFilterAvailability.attach();
                            return vodStoreFilterAvailability;
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, CmsPanelFilterRepository> cmsPanelFilterRepository =
            new LazyInitReferenceWithContext<BaseEnvironment, CmsPanelFilterRepository> (
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CmsPanelFilterRepository>() {
                        @Override
                        public CmsPanelFilterRepository initialize(BaseEnvironment context){
                            // Receives the whole environment, as the language filter repository
                            // below does.
                            return CmsPanelFilterRepositoryImpl.newInstance(context);
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, CmsPanelLanguageFilterRepository> cmsPanelLanguageFilterRepository =
            new LazyInitReferenceWithContext<BaseEnvironment, CmsPanelLanguageFilterRepository> (
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CmsPanelLanguageFilterRepository>() {
                        @Override
                        public CmsPanelLanguageFilterRepository initialize(BaseEnvironment context){
                            return CmsPanelLanguageFilterRepositoryImpl.newInstance(context);
                        }
                    }
            );


    final LazyInitReferenceWithContext<BaseEnvironment, ChannelFiltersService> channelFiltersService =
            new LazyInitReferenceWithContext<BaseEnvironment, ChannelFiltersService> (
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ChannelFiltersService>() {
                        @Override
                        public ChannelFiltersService initialize(BaseEnvironment context)
                        {
                            // As with playback availability, the cached value is the result of
                            // registerSessionConfigurationAware. The filters service is registered
                            // on the same first build that creates it.
                            return context.registerSessionConfigurationAware(new ChannelFiltersServiceImpl(
                                    new BaseEnvironmentSerializableStandIns$ChannelFiltersServiceSSI(),
                                    context.provideApplicationPreferences(),
                                    context.provideFavoritesService(),
                                    context.provideOnScreenPurchaseUseCaseFactory().getGetChannelsWithOffersUseCase(),
                                    context.providePlaybackAvailabilityService(),
                                    context.provideVodStoreFilterAvailability()));
                        }
                    }
            );

    /**
     * Typed as a shared observable, not a service. Callers subscribe to the cached chain rather
     * than building a new one.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<SCRATCHStateData<String>>> masterTvAccountId =
            new LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<SCRATCHStateData<String>>> (
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<SCRATCHStateData<String>>>() {
                        @Override
                        public SCRATCHObservable<SCRATCHStateData<String>> initialize(BaseEnvironment context){
                            // Unlike masterTvService below, this starts from the pending-state
                            // session configuration, so the value is wrapped in SCRATCHStateData.
                            // share() lets every caller of the cached reference reuse one upstream
                            // chain instead of composing it again.
                            return context.provideSessionConfigurationWithPendingState()
                                    .compose(SessionConfigurationTransformers.masterTvAccountId())
                                    .share();
                        }
                    }
            );

    /**
     * Maps each settled session configuration to the master account's TV service and shares the
     * result among subscribers.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<TvService>> masterTvService =
            new LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<TvService>> (
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<TvService>>()
                    {
                        @Override
                        public SCRATCHObservable<TvService> initialize(BaseEnvironment context)
                        {
                            // Starts from the plain session configuration, not the pending-state
                            // one, so it carries only settled configurations.
                            return context.provideSessionConfiguration()
                                    .compose(new SCRATCHObservableTransformer<SessionConfiguration, TvService>() {
                                        @Override
                                        public SCRATCHObservable<TvService> apply(SCRATCHObservable<SessionConfiguration> sessionConfigurationSCRATCHObservable)
                                        {
                                            return sessionConfigurationSCRATCHObservable.map(new SCRATCHFunction<SessionConfiguration, TvService>() {
                                                @Override
                                                public TvService apply(SessionConfiguration input)
                                                {
                                                    // Every emitted configuration must have a master TV
                                                    // account. There is no null check between
                                                    // getMasterTvAccount and getTvService.
                                                    return input.getMasterTvAccount().getTvService();
                                                }
                                            });
                                        }
                                    })
                                    .share();
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, EpgService> epgService =
            new LazyInitReferenceWithContext<BaseEnvironment, EpgService> (
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, EpgService>() {
                        @Override
                        public EpgService initialize(BaseEnvironment context)
                        {
                            // Registered for session configuration updates on first build, like
                            // the other session-aware services. It depends on the channel filters
                            // service, so building it also pulls that service and its own
                            // dependencies in through the context.
                            return context.registerSessionConfigurationAware(new EpgServiceImpl(
                                    new BaseEnvironmentSerializableStandIns$EpgServiceSSI(),
                                    context.provideEpgChannelService(),
                                    context.provideDateProvider(),
                                    context.provideChannelFiltersService(),
                                    context.provideApplicationPreferences(),
                                    context.providePlaybackAvailabilityService(),
                                    context.providePlatformSpecificImplementationsFactory().supportsVisibilityOptimization()
                            ));
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, EpgIntegrationTestService> epgIntegrationTestService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, EpgIntegrationTestService>() {
                @Override
                public EpgIntegrationTestService initialize(BaseEnvironment instance) {
                    return new EpgIntegrationTestServiceImpl();
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, BellRetailDemoController> retailDemoController =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, BellRetailDemoController>() {
                @Override
                public BellRetailDemoController initialize(BaseEnvironment instance) {
                    // provideChannelFiltersService must return a ChannelFiltersServiceImpl, or
                    // this cast throws ClassCastException the first time the controller is built.
                    // Building the controller pulls in all of these services, including the
                    // RetailDemoService from the core scope and the media player.
                    return new BellRetailDemoControllerImpl(new RetailDemoDiskStorageImpl(instance.provideStreamStore()),
                            instance.provideApplicationPreferences(), instance.provideRetailDemoConfigurationHelper(), instance.providePlatformSpecificImplementationsFactory(),
                            instance.provideSessionConfiguration(), instance.provideAuthenticationService(), instance.provideOnBoardingSeenStepsSerializer(),
                            instance.provideCryptoFactory(), (ChannelFiltersServiceImpl) instance.provideChannelFiltersService(), instance.provideNetworkStateService(),
                            instance.provideMetaUserInterfaceService(), instance.provideCmsPanelFilterRepository(), instance.provideNavigationMenu(), instance.provideStbService(), instance.provideFonseCoreScope().get(RetailDemoService.class),
                            instance.provideMediaPlayer());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, KeyMapperFactory> keyMapperFactory =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, KeyMapperFactory>() {
                @Override
                public KeyMapperFactory initialize(BaseEnvironment instance) {
                    final KeyMapperFactory keyMapperFactory = new KeyMapperFactory(instance.getApplicationName(),
                            instance.provideVodStoreFilterAvailability(), instance.getVersion());
                    // The factory is returned through registerSessionConfigurationAware, so it is
                    // registered before any caller receives it. Its return value is what this
                    // reference holds.
                    return instance.registerSessionConfigurationAware(keyMapperFactory);
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, FeaturesTokenProvider> featuresTokenProvider =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FeaturesTokenProvider>() {
                @Override
                public FeaturesTokenProvider initialize(BaseEnvironment instance) {
                    // Same pattern as the key mapper factory: registration happens before the
                    // provider is handed out.
                    return instance.registerSessionConfigurationAware(new FeaturesTokenProvider());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, VisibilityExpressionEvaluator> visibilityExpressionEvaluator =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, VisibilityExpressionEvaluator>() {
                @Override
                public VisibilityExpressionEvaluator initialize(BaseEnvironment instance) {
                    return VisibilityExpressionEvaluatorImpl.newInstance(instance);
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, ExpressionMappingsService> expressionMappingsService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ExpressionMappingsService>() {
                @Override
                public ExpressionMappingsService initialize(BaseEnvironment instance) {
                    // This calls provideKeyMapperFactory, so the first build of the mappings
                    // service may also build the key mapper factory.
                    return new ExpressionMappingsService(new BaseEnvironmentSerializableStandIns.ExpressionMappingsServiceSSI(), instance.provideKeyMapperFactory());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, WatchListService> standardWatchListService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, WatchListService>() {
                @Override
                public WatchListService initialize(BaseEnvironment instance) {
                    return WatchListServiceImpl.newInstance(new BaseEnvironmentSerializableStandIns.WatchListServiceSSI(), instance, instance.providePlatformSpecificImplementationsFactory().provideProfiler());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, WatchListService> adultWatchListService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, WatchListService>() {
                @Override
                public WatchListService initialize(BaseEnvironment instance) {
                    // Same arguments as the standard watch list service. Only the factory method
                    // differs, which gives the adult variant.
                    return WatchListServiceImpl.newAdultInstance(new BaseEnvironmentSerializableStandIns.WatchListServiceSSI(), instance, instance.providePlatformSpecificImplementationsFactory().provideProfiler());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, WatchListServiceProvider> watchListServiceProvider =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, WatchListServiceProvider>() {
                @Override
                public WatchListServiceProvider initialize(BaseEnvironment instance) {
                    // Both watch list references are read directly with the same environment.
                    // Building the provider therefore builds the standard and the adult watch list
                    // services together.
                    return new WatchListServiceProviderImpl(standardWatchListService.get(instance), adultWatchListService.get(instance));
                }
            });


    final LazyInitReferenceWithContext<BaseEnvironment, CardSectionTransformerFactory> mobileCardSectionTransformerFactory =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CardSectionTransformerFactory>() {
                @Override
                public CardSectionTransformerFactory initialize(BaseEnvironment instance) {
                    return new CardSectionTransformerFactoryImpl(instance.provideArtworkService(),
                            instance.provideEpgChannelService(),
                            instance.provideDownloadAssetService(),
                            instance.provideNavigationService(),
                            instance.providePlaybackAvailabilityService(),
                            instance.providePvrService(),
                            instance.provideEpgScheduleItemRecordingMarkerFactory(),
                            instance.provideVodProvidersService(),
                            instance.provideTransactionServiceProvider(),
                            instance.provideAlarmClock(),
                            instance.provideDateProvider(),
                            instance.provideAnalyticsService(),
                            instance.provideMasterTvAccountId());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, FlattenCardSectionFlowPanelFactory> horizontalCardSectionFlowPanelFactory =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FlattenCardSectionFlowPanelFactory>() {
                @Override
                public FlattenCardSectionFlowPanelFactory initialize(BaseEnvironment instance) {
                    // The horizontal layout is fixed here, and all cell decorator factories are
                    // passed in.
                    return new FlattenCardSectionFlowPanelFactory(FlattenCardSectionFlowPanelFactory.Layout.HORIZONTAL,
                            instance.provideNavigationService(),
                            instance.provideTransactionServiceProvider(),
                            instance.provideVodProvidersService(),
                            instance.provideDownloadAssetService(),
                            instance.provideAnalyticsService(),
                            instance.provideMasterTvAccountId(),
                            instance.provideAllCellDecoratorFactories());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, WatchOnDeviceLiveChannelService> watchOnDeviceLiveChannelService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, WatchOnDeviceLiveChannelService>() {
                @Override
                public WatchOnDeviceLiveChannelService initialize(BaseEnvironment instance) {
                    // The channel finder is created here and belongs to this service alone. It
                    // uses the same playback availability service the environment provides
                    // elsewhere.
                    return new WatchOnDeviceLiveChannelServiceImpl(instance.provideEpgChannelService(), instance.provideRecentlyWatchedService(),
                            instance.provideApplicationPreferences(), new EpgChannelFinderImpl(instance.providePlaybackAvailabilityService()));
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, PlayableService> playableService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlayableService>() {
                @Override
                public PlayableService initialize(BaseEnvironment instance) {
                    // This depends on provideWatchOnDeviceLiveChannelService, so building it also
                    // builds the live channel service above.
                    return new PlayableServiceImpl(instance.provideEpgChannelService(), instance.provideFetchVodAssetOperationFactory(),
                            instance.provideParentalControlService(), instance.provideDateFormatter(), instance.providePvrService(),
                            instance.provideProgramDetailService(), instance.provideWatchOnDeviceLiveChannelService(), instance.provideDispatchQueue());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, WatchableDeviceService> watchableDeviceService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, WatchableDeviceService>() {
                @Override
                public WatchableDeviceService initialize(BaseEnvironment instance) {
                    WatchableDeviceServiceImpl watchableDeviceService = new WatchableDeviceServiceImpl(
                            new BaseEnvironmentSerializableStandIns.WatchableDeviceServiceSSI(),
                            instance.provideApplicationPreferences(),
                            instance.provideStbService(),
                            instance.provideHandheldService(),
                            instance.provideToaster(),
                            instance.provideLocaleDependentStringComparator());
                    // Registration happens before return, as with the other
                    // session-configuration-aware objects in this class.
                    return instance.registerSessionConfigurationAware(watchableDeviceService);
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, WatchOnService> watchOnService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, WatchOnService>() {
                @Override
                public WatchOnService initialize(BaseEnvironment instance) {
                    // The universal VOD use case is created once, when the service is built.
                    WatchOnService watchOnService = new WatchOnServiceImpl(
                            new BaseEnvironmentSerializableStandIns.WatchOnServiceSSI(),
                            instance.provideEpgChannelService(),
                            instance.provideDateProvider(),
                            instance.provideWatchableDeviceService(),
                            instance.provideTaskScheduler(),
                            instance.provideDateFormatter(),
                            instance.provideDateFormatterAccessible(),
                            instance.provideProgramDetailService(),
                            instance.providePlaybackAvailabilityService(),
                            instance.provideDispatchQueue(),
                            instance.provideUniversalAssetsUseCaseFactory().createUniversalVodAssetsUseCase());
                    // provideWatchListServiceProvider is called while the WatchOnService is being
                    // built, so the watch list side must not depend on provideWatchOnService, or
                    // the two initializers would call into each other.
                    WatchOnTvWatchListInvalidator watchListInvalidator = new WatchOnTvWatchListInvalidator(instance.provideWatchListServiceProvider());
                    // The invalidator is registered before the service is returned, so no caller
                    // can obtain a WatchOnService that is not yet wired to the watch list
                    // provider. Building it also builds the watch list provider and both watch
                    // list services.
                    watchOnService.registerWatchOnServiceListener(watchListInvalidator);

                    return watchOnService;
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, AuthnzLocationProvider> locationProvider =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AuthnzLocationProvider>() {
                @Override
                public AuthnzLocationProvider initialize(BaseEnvironment instance) {
                    return instance.providePlatformSpecificServiceFactory().provideLocationProvider();
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, AuthnzNetworkInfoProvider> networkInfoProvider =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AuthnzNetworkInfoProvider>() {
                @Override
                public AuthnzNetworkInfoProvider initialize(BaseEnvironment instance) {
                    return instance.providePlatformSpecificServiceFactory().provideNetworkInfoProvider();
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<AuthnzNetworkInfoProvider.NetworkInfo>> networkInfo =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<AuthnzNetworkInfoProvider.NetworkInfo>>() {
                @Override
                public SCRATCHObservable<AuthnzNetworkInfoProvider.NetworkInfo> initialize(BaseEnvironment instance) {

                    final CoreString mobileTvSubscriptionOverrideObservable = stringFor(instance, FonseApplicationPreferenceKeys.MOBILE_TV_SUBSCRIBER_ID_OVERRIDE);

                    // Every network info value passes through OverrideMobileTvUserFunction
                    // together with the MOBILE_TV_SUBSCRIBER_ID_OVERRIDE preference string read
                    // here. share() is applied after the mapping, so the mapped stream is the one
                    // handed to subscribers.
                    return instance.provideNetworkInfoProvider().networkInfo().map(new OverrideMobileTvUserFunction(mobileTvSubscriptionOverrideObservable)).share();
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, CastLifecycleManager> castLifecycleManager =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CastLifecycleManager>() {
                @Override
                public CastLifecycleManager initialize(BaseEnvironment instance) {
                    return new CastLifecycleManager(instance.provideCastManager(), instance.provideClock());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<Boolean>> isInternetUnlimited =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<Boolean>>() {
                @Override
                public SCRATCHObservable<Boolean> initialize(BaseEnvironment instance) {
                    // This stream is recomputed from each session configuration emission and
                    // shared by its subscribers.
                    return instance.provideSessionConfiguration().map(new SCRATCHFunction<SessionConfiguration, Boolean>() {
                        @Override
                        public Boolean apply(SessionConfiguration sessionConfiguration) {
                            // Either feature is enough to count as unlimited. Because of
                            // distinctUntilChanged, moving from a configuration with only
                            // USER_HAS_UNLIMITED_INTERNET to one with only VLAN36 maps true to
                            // true, so subscribers see no new value.
                            return sessionConfiguration.isFeatureEnabled(Feature.USER_HAS_UNLIMITED_INTERNET) ||
                                    sessionConfiguration.isFeatureEnabled(Feature.VLAN36);
                        }
                    }).distinctUntilChanged().share();
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<Boolean>> allowNetworkOperation =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<Boolean>>() {
                @Override
                public SCRATCHObservable<Boolean> initialize(BaseEnvironment instance) {
                    // Connectivity is fetched once, outside switchMap, so every switch back to
                    // waiting reuses the same observable instead of asking the network state
                    // service again.
                    final SCRATCHObservable<Boolean> connectivity = instance.provideNetworkStateService().hasConnectivity();
                    // When NETWORK_OPERATION_WAIT_FOR_CONNECTIVITY is true, the result follows the
                    // connectivity observable. When it is false, it is always true, so network
                    // operations are not held back by connectivity. Each change of the preference
                    // switches the source.
                    return instance.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.NETWORK_OPERATION_WAIT_FOR_CONNECTIVITY)
                            .switchMap(new SCRATCHFunction<Boolean, SCRATCHObservable<Boolean>>() {
                                @Override
                                public SCRATCHObservable<Boolean> apply(Boolean input) {
                                    // input is unboxed here, so a null preference value would
                                    // throw NullPointerException.
                                    if (input) {
                                        return connectivity;
                                    } else {
                                        return SCRATCHObservables.justTrue();
                                    }
                                }
                            });
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, EpgRestrictionMonitor> epgRestrictionMonitor = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, EpgRestrictionMonitor>() {
        @Override
        public EpgRestrictionMonitor initialize(BaseEnvironment instance) {
            // Navigation section and authentication network type are both moved onto the dispatch
            // queue before the monitor sees them. The unlimited-internet flag comes through
            // provideIsInternetUnlimited, so it is the deduplicated stream built above.
            return new EpgRestrictionMonitor(instance.provideToaster(),
                    instance.provideNavigationService().currentNavigationSection().observeOn(instance.provideDispatchQueue()),
                    instance.provideAuthenticationNetworkType().getAuthenticationNetworkType().observeOn(instance.provideDispatchQueue()),
                    instance.provideIsInternetUnlimited(),
                    instance.provideSessionConfiguration());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, TvWelcomeMonitor> tvWelcomeMonitor = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, TvWelcomeMonitor>() {
        @Override
        public TvWelcomeMonitor initialize(BaseEnvironment instance) {
            return new TvWelcomeMonitor(instance.provideSessionConfiguration(),
                    instance.provideNavigationService(),
                    instance.provideApplicationPreferences(),
                    instance.provideControllerFactory(),
                    instance.providePersonalizedRecommendationsSettingsService(),
                    instance.provideMobileApplicationStateService());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, TvPipMonitor> tvPipMonitor = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, TvPipMonitor>() {
        @Override
        public TvPipMonitor initialize(final BaseEnvironment instance) {
            final ApplicationPreferences preferences = instance.provideApplicationPreferences();
            final SCRATCHObservable<SessionConfiguration> sessionConfiguration = instance.provideSessionConfiguration();
            // The toast is rebuilt from the LAUNCHER_NAVIGATION flag of each session configuration
            // emission.
            final SCRATCHObservable<Toast> launcherPipToast = sessionConfiguration.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.LAUNCHER_NAVIGATION)).map(new SCRATCHFunction<Boolean, Toast>() {
                @Override
                public Toast apply(Boolean input) {
                    // The system feature and platform are checked on every emission of the flag,
                    // not once when the monitor is built. input is a Boolean that is unboxed here
                    // and below, so a null emission would throw NullPointerException.
                    final boolean hasSystemPip = instance.platformSpecificImplementationsFactory.hasSystemFeature("ca.evtara.fiberemote.feature.pip.key");
                    final boolean isManaged = PlatformIdentifier.getCurrent() == PlatformIdentifier.MANAGED;

                    // The launcher message needs both the LAUNCHER_NAVIGATION flag and either a
                    // system PIP feature or a managed platform. With the flag on but neither of
                    // those, the plain TV PIP message is used while the style below is still PIP.
                    final CoreLocalizedStrings coreLocalizedStrings = (input && (hasSystemPip || isManaged)) ? CoreLocalizedStrings.TOAST_LAUNCHER_TV_PIP_MESSAGE : CoreLocalizedStrings.TOAST_TV_PIP_MESSAGE;
                    // The icon is chosen separately from the message, and a managed platform wins
                    // over a system PIP feature. Cases: input false gives NONE; input true on a
                    // managed platform gives TOAST_ICON_PIP_7802 even when the system feature is
                    // also present; input true with only the system feature gives TOAST_ICON_PIP;
                    // input true with neither gives NONE.
                    final ApplicationResource toastIcon = input && isManaged ? ApplicationResource.TOAST_ICON_PIP_7802 : (input && hasSystemPip ? ApplicationResource.TOAST_ICON_PIP : ApplicationResource.NONE);
                    // Style follows the flag alone. For example, flag on with no system PIP
                    // feature on an unmanaged platform yields TOAST_TV_PIP_MESSAGE with Style.PIP
                    // and no icon.
                    final Toast.Style style = input ? Toast.Style.PIP : Toast.Style.INFO;

                    return new CoreLocalizedStringToastImpl(coreLocalizedStrings, style, toastIcon);
                }
            });
            // The monitor is also gated by a separate flag, PICTURE_IN_PICTURE_TOAST, taken from
            // the same session configuration stream.
            final SCRATCHObservable<Boolean> contextInfoToastPipEnabled = sessionConfiguration.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.PICTURE_IN_PICTURE_TOAST));
            final SCRATCHObservable<MediaPlayer.Mode> mediaPlayerMode = instance.provideMediaPlayer().mode();
            return new TvPipMonitor(contextInfoToastPipEnabled, launcherPipToast, mediaPlayerMode, preferences, instance.provideToaster());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DebugProxyManager> debugProxyManager = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DebugProxyManager>() {
        @Override
        public DebugProxyManager initialize(BaseEnvironment instance) {
            return new DebugProxyManager(instance.provideApplicationPreferences());
        }
    });
    /*package-private*/ final LazyInitReferenceWithContext<BaseEnvironment, CastSenderMessageFactory> castSenderMessageFactory =
                new LazyInitReferenceWithContext<>
                (new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CastSenderMessageFactory>()
                {
                    @Override
                    public CastSenderMessageFactory initialize(final BaseEnvironment baseEnvironment)
                    {
                        // The locale language is read once, when this initializer runs, and passed
                        // in as a plain string. A locale change after that point is not seen by
                        // this factory.
                        return new CastSenderMessageFactoryImpl(baseEnvironment.provideApplicationPreferences(), baseEnvironment.provideAuthenticationParameters(), LocaleService.Current.LOCALE.getLanguage(), baseEnvironment.environmentKey);
                    }
                });

    /**
     * This canPlay strategy will compose all canPlay rules to apply when Casting to a Chromecast.
     */
    /*package-private*/ final LazyInitReferenceWithContext<BaseEnvironment, CanPlayStrategy> canPlayUsingChromecastStrategy =
                new LazyInitReferenceWithContext<>
                (new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CanPlayStrategy>()
                {
                    @Override
                    public CanPlayStrategy initialize(final BaseEnvironment baseEnvironment)
                    {
                        // The composite receives the rule list together with the environment's
                        // dispatch queue. The list is built inside this initializer, from the
                        // environment passed in.
                        return new CanPlayStrategyComposite(getStrategies(baseEnvironment), baseEnvironment.provideDispatchQueue());
                    }

                    // Helper for initialize only. It builds a new list, with new strategy
                    // instances, each time it is called.
                    private List<CanPlayStrategy> getStrategies(BaseEnvironment baseEnvironment)
                    {
                        // Chromecast has the widest set of rules here. Compared with AirPlay, it
                        // adds parental-control handling while casting, NPVR availability with a
                        // TOAST interaction and pause-buffer handling. Each strategy that offers
                        // to play on the device gets its own AskUserToPlayOnDeviceButtonProvider.
                        return TiCollectionsUtils.listOf(
                                    new DisregardParentalControlsWhileCastingStrategy(
                                            baseEnvironment.provideApplicationPreferences(),
                                            baseEnvironment.provideParentalControlService(),
                                            baseEnvironment.provideNavigationService()),

                                    new BlockDownloadedAssetCastingStrategy(
                                            new AskUserToPlayOnDeviceButtonProvider(),
                                            RemoteOutputTargetSelector.Type.CHROMECAST.getDisplayName() ),

                                    new BlockOutOfHomeAndLimitedInternetCastingStrategy(
                                            new AskUserToPlayOnDeviceButtonProvider(),
                                            new AskUserToPlayOnChromecastProvider(baseEnvironment.provideApplicationPreferences()),
                                            RemoteOutputTargetSelector.Type.CHROMECAST.getDisplayName(),
                                            baseEnvironment.provideSessionConfiguration(),
                                            baseEnvironment.provideNetworkStateService().networkType().map(SCRATCHMappers.isEqualTo(NetworkType.WIFI_IN_HOME)),
                                            baseEnvironment.providePlaybackAvailabilityService(),
                                            baseEnvironment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_OUT_OF_HOME_LIMITED_WARNINGS_ACCEPTED_COUNT),
                                            baseEnvironment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_OUT_OF_HOME_MAX_LIMITED_WARNINGS_TO_ACCEPT)
                                    ),
                                    new HasRightsToCastUhdStrategy(RemoteOutputTargetSelector.Type.CHROMECAST.getDisplayName(), baseEnvironment.provideUhdAvailabilityService()),
                                    new HasRightsToCastStrategy(
                                            new AskUserToPlayOnDeviceButtonProvider(),
                                            RemoteOutputTargetSelector.Type.CHROMECAST.getDisplayName(),
                                            PlaybackAvailabilityService.Target.CHROMECAST,
                                            baseEnvironment.providePlaybackAvailabilityService()),
                                    new CheckRentedAssetStrategy(baseEnvironment.provideTransactionServiceProvider(), SCRATCHObservables.<Boolean>justFalse()),
                                    new NpvrAvailabilityStrategy(
                                            NpvrAvailabilityStrategy.UserInteractionStrategy.TOAST,
                                            baseEnvironment.provideNpvrItemAvailabilityResolver(),
                                            baseEnvironment.provideSessionConfigurationWithPendingState()),
                                    new PauseBufferCastingStrategy(
                                            baseEnvironment.provideMetaUserInterfaceService(),
                                            baseEnvironment.provideMetaConfirmationDialogFactory()));
                    }
                });

    /*package-private*/ final LazyInitReferenceWithContext<BaseEnvironment, RouteCommandRunner> routeCommandRunner = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RouteCommandRunner>()
    {
        @Override
        public RouteCommandRunner initialize(final BaseEnvironment baseEnvironment)
        {
            RootRouteCommandRunner rootRouteCommandRunner = new RootRouteCommandRunner();
            // Each string is the key under which a sub-runner is registered on the root runner.
            // Renaming a key changes which route command reaches that runner.
            rootRouteCommandRunner.appendSubCommandRunner("screenshotTests", new ScreenshotTestsRouteCommandRunner(
                    baseEnvironment.provideIntegrationTestService(),
                    baseEnvironment.provideIntegrationTestRunFactory(),
                    baseEnvironment.provideDeviceSpecificationsSupplier()));
            // The configuration route works directly on the application preferences.
            rootRouteCommandRunner.appendSubCommandRunner("config", new ConfigurationRouteCommandRunner(baseEnvironment.provideApplicationPreferences()));
            // The environment route receives the debug repository and the environment names known
            // to this environment.
            rootRouteCommandRunner.appendSubCommandRunner("environment", new EnvironmentChangerRouteCommandRunner(
                baseEnvironment.provideDebugRepository(),
                baseEnvironment.getEnvironmentNames()));
            // The login route needs the session configuration and the authentication service, plus
            // password encryption, navigation and controller creation.
            rootRouteCommandRunner.appendSubCommandRunner("login", new LoginRouteCommandRunner(
                    baseEnvironment.provideSessionConfiguration(),
                    baseEnvironment.provideAuthenticationService(),
                    baseEnvironment.providePasswordEncryptionUseCase(),
                    baseEnvironment.provideNavigationService(),
                    baseEnvironment.provideControllerFactory()));
            // The root runner is returned with all four sub-runners already registered.
            return rootRouteCommandRunner;
        }
    });

    /*package-private*/ final LazyInitReferenceWithContext<BaseEnvironment, RouteCommandRunner> playRouteCommandRunner = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RouteCommandRunner>()
    {
        @Override
        public RouteCommandRunner initialize(final BaseEnvironment baseEnvironment)
        {
            // Play routes get their own root runner, so "supplier" and "vodAsset" are registered
            // separately from the keys in routeCommandRunner.
            RootRouteCommandRunner rootRouteCommandRunner = new RootRouteCommandRunner();
            rootRouteCommandRunner.appendSubCommandRunner("supplier", new PlaySupplierRouteCommandRunner(
                    baseEnvironment.provideUniversalSmartPlayActionUseCase(),
                    baseEnvironment.provideEpgService(),
                    baseEnvironment.provideNavigationService()));
            rootRouteCommandRunner.appendSubCommandRunner("vodAsset", new PlayVodAssetRouteCommandRunner(
                    baseEnvironment.providePlayableService(),
                    baseEnvironment.providePlaybackAvailabilityService(),
                    baseEnvironment.provideNavigationService()));
            // The play root runner is returned with both sub-runners already registered.
            return rootRouteCommandRunner;
        }
    });

    /*package-private*/ final LazyInitReferenceWithContext<BaseEnvironment, BaseVodInfoWithExternalSubscriptionFinder> externalAppIdFinder =
          new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, BaseVodInfoWithExternalSubscriptionFinder>()
          {
              @Override
              public BaseVodInfoWithExternalSubscriptionFinder initialize(final BaseEnvironment baseEnvironment)
              {
                  // The finder receives only the master TV account derived from the session
                  // configuration stream, including its pending state, not the whole
                  // configuration.
                  return new BaseVodInfoWithExternalSubscriptionFinderImpl(baseEnvironment.provideSessionConfigurationWithPendingState().compose(SessionConfigurationTransformers.masterTvAccount()));
              }
          });

    /**
     * This canPlay strategy will compose all canPlay rules to apply when using AirPlay.
     */
    /*package-private*/ final LazyInitReferenceWithContext<BaseEnvironment, CanPlayStrategy> canPlayUsingAirPlayStrategy =
        new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CanPlayStrategy>()
        {
            @Override
            public CanPlayStrategy initialize(final BaseEnvironment baseEnvironment)
            {
                // Same composite shape as the Chromecast strategy, but with the AirPlay rule list
                // and the environment's dispatch queue.
                return new CanPlayStrategyComposite(getStrategies(baseEnvironment), baseEnvironment.provideDispatchQueue());
            }

            // Helper for initialize only. It builds a new list, with new strategy instances, each
            // time it is called.
            private List<CanPlayStrategy> getStrategies(BaseEnvironment baseEnvironment)
            {
                // One AudioSessionManager is fetched and shared by the three
                // AskUserToStopAirPlayButtonProvider instances below. That keeps them working
                // against the same audio session.
                AudioSessionManager audioSessionManager = baseEnvironment.provideAudioSessionManager();
                // Unlike the Chromecast list, this list has no parental-control, NPVR or
                // pause-buffer strategy. The out-of-home strategy also receives
                // provideIsInternetUnlimited(), which the Chromecast and HDMI variants do not
                // pass.
                return TiCollectionsUtils.listOf(
                    new BlockDownloadedAssetCastingStrategy(
                        new AskUserToStopAirPlayButtonProvider(audioSessionManager),
                        RemoteOutputTargetSelector.Type.AIR_PLAY.getDisplayName()),

                    new BlockOutOfHomeAndLimitedInternetCastingStrategy(
                        new AskUserToStopAirPlayButtonProvider(audioSessionManager),
                        new AskUserToPlayOnAirplayProvider(baseEnvironment.provideApplicationPreferences()),
                        RemoteOutputTargetSelector.Type.AIR_PLAY.getDisplayName(),
                        baseEnvironment.provideSessionConfiguration(),
                        baseEnvironment.provideNetworkStateService().networkType().map(SCRATCHMappers.isEqualTo(NetworkType.WIFI_IN_HOME)),
                        baseEnvironment.providePlaybackAvailabilityService(),
                        baseEnvironment.provideIsInternetUnlimited(),
                        baseEnvironment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_OUT_OF_HOME_LIMITED_WARNINGS_ACCEPTED_COUNT),
                        baseEnvironment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_OUT_OF_HOME_MAX_LIMITED_WARNINGS_TO_ACCEPT)
                    ),
                    new HasRightsToCastUhdStrategy(RemoteOutputTargetSelector.Type.AIR_PLAY.getDisplayName(), baseEnvironment.provideUhdAvailabilityService()),
                    new HasRightsToCastStrategy(
                        new AskUserToStopAirPlayButtonProvider(audioSessionManager),
                        RemoteOutputTargetSelector.Type.AIR_PLAY.getDisplayName(),
                        PlaybackAvailabilityService.Target.AIR_PLAY,
                        baseEnvironment.providePlaybackAvailabilityService()),
                    new CheckRentedAssetStrategy(baseEnvironment.provideTransactionServiceProvider(), SCRATCHObservables.<Boolean>justFalse()));

            }});

    /**
     * This canPlay strategy will compose all canPlay rules to apply when using hdmi.
     */
    /*package-private*/ final LazyInitReferenceWithContext<BaseEnvironment, CanPlayStrategy> canPlayUsingHdmiStrategy =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CanPlayStrategy>()
            {
                @Override
                public CanPlayStrategy initialize(final BaseEnvironment baseEnvironment)
                {
                    // Same composite shape as the other remote-output strategies, fed with the
                    // HDMI rule list.
                    return new CanPlayStrategyComposite(getStrategies(baseEnvironment), baseEnvironment.provideDispatchQueue());
                }

                // Helper for initialize only. It builds a new list each time it is called.
                private List<CanPlayStrategy> getStrategies(BaseEnvironment baseEnvironment)
                {
                    // HDMI offers no suggested action. Every button provider is the shared None
                    // instance, and the target name is the localized HDMI string, read once when
                    // this list is built.
                    return TiCollectionsUtils.listOf(
                        new BlockOutOfHomeAndLimitedInternetCastingStrategy(
                            CanPlayStrategy.SuggestedActionButtonProvider.None.sharedInstance(),
                            CanPlayStrategy.SuggestedActionButtonProvider.None.sharedInstance(),
                            TiCoreLocalizedStrings.HDMI.get(),
                            baseEnvironment.provideSessionConfiguration(),
                            baseEnvironment.provideNetworkStateService().networkType().map(SCRATCHMappers.isEqualTo(NetworkType.WIFI_IN_HOME)),
                            baseEnvironment.providePlaybackAvailabilityService(),
                            baseEnvironment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_OUT_OF_HOME_LIMITED_WARNINGS_ACCEPTED_COUNT),
                            baseEnvironment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_OUT_OF_HOME_MAX_LIMITED_WARNINGS_TO_ACCEPT)
                        ),
                        new HasRightsToCastStrategy(
                            CanPlayStrategy.SuggestedActionButtonProvider.None.sharedInstance(),
                            TiCoreLocalizedStrings.HDMI.get(),
                            PlaybackAvailabilityService.Target.AIR_PLAY,
                            baseEnvironment.providePlaybackAvailabilityService()));

                }});

    /**
     * This canPlay strategy will compose all canPlay rules that needs to pass before allowing playback.
     */
    /*package-private*/ final LazyInitReferenceWithContext<BaseEnvironment, CanPlayStrategy> canPlayOnDeviceStrategy =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CanPlayStrategy>()
            {
                @Override
                public CanPlayStrategy initialize(final BaseEnvironment baseEnvironment)
                {
                    // Composes the rules that must pass before playback on the device itself,
                    // using the environment's dispatch queue.
                    return new CanPlayStrategyComposite(getStrategies(baseEnvironment), baseEnvironment.provideDispatchQueue());
                }

                // Helper for initialize only. It builds the flag and the rule list each time it is
                // called.
                private List<CanPlayStrategy> getStrategies(BaseEnvironment baseEnvironment)
                {
                    // True only while both CASTING_RECEIVER and CAN_PAIR_WITH_A_RECEIVER are
                    // enabled in the session configuration. Only success values of the
                    // pending-state stream pass through stateDataSuccessValue, so this flag does
                    // not change while the configuration is pending or failed. The remote-output
                    // strategies pass justFalse to CheckRentedAssetStrategy instead, so this flag
                    // only affects on-device playback.
                    SCRATCHObservable<Boolean> castingFeaturesEnabled =
                            baseEnvironment
                            .provideSessionConfigurationWithPendingState()
                            .compose(Transformers.stateDataSuccessValue())
                            .compose(FeaturesConfigurationTransformers.allFeaturesEnabled(Feature.CASTING_RECEIVER, Feature.CAN_PAIR_WITH_A_RECEIVER));

                    // The first rule comes from the platform-specific factory, so the
                    // channel-subscription check differs per platform. The other rules are built
                    // the same way on every platform.
                    return TiCollectionsUtils.listOf(
                        baseEnvironment.providePlatformSpecificImplementationsFactory().provideEpgChannelIsNotSubscribedStrategy(baseEnvironment.provideAuthenticationService()),
                        new OnDeviceNetworkAvailabilityStrategy(baseEnvironment.providePlaybackAvailabilityService(), baseEnvironment.provideDispatchQueue(), baseEnvironment.provideSessionConfigurationWithPendingState()),
                        new CheckRentedAssetStrategy(baseEnvironment.provideTransactionServiceProvider(), castingFeaturesEnabled),
                        new NpvrAvailabilityStrategy(
                            NpvrAvailabilityStrategy.UserInteractionStrategy.ASK_USER,
                            baseEnvironment.provideNpvrItemAvailabilityResolver(),
                            baseEnvironment.provideSessionConfigurationWithPendingState()),
                        new CanPlayUhdStrategy(baseEnvironment.provideUhdAvailabilityService(), baseEnvironment.provideSessionConfigurationWithPendingState()));
                }
            });


    /**
     * Used to report analytics about media player events
     */
    /*package-private*/ final LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerEventsAnalyticsReporter> mediaPlayerEventsAnalyticsReporter =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaPlayerEventsAnalyticsReporter>() {
                @Override
                public MediaPlayerEventsAnalyticsReporter initialize(final BaseEnvironment baseEnvironment) {
                    // The reporter is built only from the environment's analytics service.
                    return new MediaPlayerEventsAnalyticsReporterImpl(baseEnvironment.provideAnalyticsService());
                }
            });

    /**
     * Used to create PreCreateStreamingSessionOperations
     */
    /*package-private*/ final LazyInitReferenceWithContext<BaseEnvironment, PreCreateStreamingSessionOperationFactory> preCreateStreamingSessionOperationFactory =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PreCreateStreamingSessionOperationFactory>() {
                @Override
                public PreCreateStreamingSessionOperationFactory initialize(final BaseEnvironment baseEnvironment) {
                    // The pre-create step uses the No variant of the factory. To add work before a
                    // streaming session is created, replace the factory here.
                    return new NoPreCreateStreamingSessionOperationFactory();
                }
            });

    /**
     * Used to create PostCreateStreamingSessionOperations, configured from the ApplicationPreferences
     */
    /*package-private*/ final LazyInitReferenceWithContext<BaseEnvironment, PostCreateStreamingSessionOperationFactory> postCreateStreamingSessionOperationFactory =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PostCreateStreamingSessionOperationFactory>() {
                @Override
                public PostCreateStreamingSessionOperationFactory initialize(final BaseEnvironment baseEnvironment) {
                    // Preferences are fetched once, and each key below is handed over as an
                    // observable rather than a current value. The debug overrides and fake-error
                    // switches are therefore read through their observables, not frozen when the
                    // factory is built.
                    final ApplicationPreferences applicationPreferences = baseEnvironment.provideApplicationPreferences();
                    // Argument order must match the
                    // DefaultPostCreateStreamingSessionOperationFactory constructor. Several
                    // arguments share a type, so a swap may still compile.
                    return new DefaultPostCreateStreamingSessionOperationFactory(
                            baseEnvironment.provideLocalPlaybackBookmarkService(),
                            baseEnvironment.provideDateProvider(),
                            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_GENERATE_FAKE_BLACKOUT_FOR_DEBUG_UNIX_TIMESTAMP_IN_SECONDS),
                            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_GENERATE_FAKE_BLACKOUT_FOR_DEBUG_AFTER_DELAY_IN_SECONDS),
                            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_CERTIFICATE_URL_OVERRIDE),
                            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LICENSE_URL_OVERRIDE),
                            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STREAMING_URL_OVERRIDE),
                            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_ERROR_WS_RESTRICTION_CONSTANT),
                            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_ERROR_WS_RESTRICTION_ENABLED),
                            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_POST_ERROR_WS_INTERACTION_ENABLED),
                            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_POST_ERROR_UNKNOWN_ENABLED),
                            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK),
                            applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_PLAYBACK_START_TIMEOUT_ENABLED)
                    );
                }
            });

    /**
     * Used to create PostDeleteStreamingSessionOperations
     */
    /*package-private*/ final LazyInitReferenceWithContext<BaseEnvironment, PostDeleteStreamingSessionOperationFactory> postDeleteStreamingSessionOperationFactory =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PostDeleteStreamingSessionOperationFactory>() {
                @Override
                public PostDeleteStreamingSessionOperationFactory initialize(final BaseEnvironment baseEnvironment) {
                    // Post-delete operations use the local playback bookmark service, also passed
                    // to the post-create factory above.
                    return new DefaultPostDeleteStreamingSessionOperationFactory(baseEnvironment.provideLocalPlaybackBookmarkService());
                }
            });

    /**
     * The trending service combines the session configuration, the recommendation CDN URL, the
     * refresh interval and UHD availability for live playback. It retries only on server errors,
     * after the default delay.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, TrendingService> trendingService = new LazyInitReferenceWithContext<BaseEnvironment, TrendingService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, TrendingService>() {
        @Override
        public TrendingService initialize(BaseEnvironment baseEnvironment) {
            // switchMap drops the previous inner subscription each time a new session
            // configuration arrives. Only the latest configuration, combined with the parental
            // control settings, drives a refresh.
            SCRATCHObservable sessionConfiguration = baseEnvironment.provideSessionConfigurationWithPendingState()
                    .switchMap(new RefreshTrendingProgramsOnParentalControlSettingsChange(baseEnvironment.provideParentalControlService().parentalControlSettings()));

            SCRATCHObservable<String> recommendationCdnBaseUrlObservable = baseEnvironment.provideApplicationPreferences()
                    .observableValue(FonseApplicationPreferenceKeys.WS_BASEURL_RECO_CDN);

            // combineLatest emits nothing until both the session configuration and the
            // recommendation CDN base URL have emitted. After that it emits again whenever either
            // one changes. The mapper also gets both source observables.
            SCRATCHObservable trendingProgramsDataObservable = SCRATCHObservableCombineLatest.builder()
                    .append(sessionConfiguration)
                    .append(recommendationCdnBaseUrlObservable)
                    .buildEx()
                    .map(new FetchTrendingProgramsDataMapper(sessionConfiguration, recommendationCdnBaseUrlObservable, baseEnvironment));

            // The preference holds the interval in seconds. switchMap replaces the old interval as
            // soon as the preference changes, so two refresh timers never run side by side.
            SCRATCHObservable intervalObservable = baseEnvironment.provideApplicationPreferences()
                    .observableValue(FonseApplicationPreferenceKeys.TRENDING_SERVICE_REFRESH_INTERVAL_SECONDS)
                    .switchMap(new RefreshDurationToIntervalMapper());

            // Only live playables are checked for UHD, because trending content is queried with
            // PlayableType.LIVE.
            SCRATCHObservable<Boolean> isUhdAllowedOnDeviceObservable = baseEnvironment.provideUhdAvailabilityService()
                    .isUhdAllowedOnDevice(PlayableType.LIVE);

            // The language is read once, when this service is built. A locale change afterwards
            // does not reach this instance.
            return new TrendingServiceImpl(new BaseEnvironmentSerializableStandIns.TrendingServiceSSI(),
                    LocaleService.Current.LOCALE.getLanguage(),
                    intervalObservable,
                    isUhdAllowedOnDeviceObservable,
                    trendingProgramsDataObservable,
                    baseEnvironment.provideNScreenRetryStrategyFactory().retryOnlyServerErrorsStrategyAfterDefaultDelayStrategy(),
                    baseEnvironment.provideOperationQueue(),
                    baseEnvironment.provideCrashlyticsAdapter());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerButtonFactory> mediaPlayerButtonFactory = new LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerButtonFactory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaPlayerButtonFactory>() {
        @Override
        public MediaPlayerButtonFactory initialize(BaseEnvironment baseEnvironment) {
            // Construction is delegated to the factory's own newInstance, which receives the whole
            // environment.
            return MediaPlayerButtonFactoryImpl.newInstance(baseEnvironment);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, MediaInformationDecoratorFactory> mediaInformationDecoratorFactory = new LazyInitReferenceWithContext<BaseEnvironment, MediaInformationDecoratorFactory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaInformationDecoratorFactory>() {

        @Override
        public MediaInformationDecoratorFactory initialize(BaseEnvironment baseEnvironment) {
            // Construction is delegated to newInstance with the whole environment, the same as for
            // the button factory.
            return MediaInformationDecoratorFactoryImpl.newInstance(baseEnvironment);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, TvMediaInformationDecoratorFactory> tvMediaInformationDecoratorFactory = new LazyInitReferenceWithContext<BaseEnvironment, TvMediaInformationDecoratorFactory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, TvMediaInformationDecoratorFactory>() {
        @Override
        public TvMediaInformationDecoratorFactory initialize(BaseEnvironment baseEnvironment) {
            // A new artworks factory is built here and used only by this decorator factory. The
            // program detail and live playback information services are passed both to it and to
            // the decorator factory.
            return new TvMediaInformationDecoratorFactoryImpl(baseEnvironment.provideAudioSessionManager(),
                    baseEnvironment.providePlayableImageFlowFactory(),
                    baseEnvironment.provideVodProvidersService(),
                    baseEnvironment.provideEpgChannelService(),
                    new PlayableArtworksFactoryImpl(baseEnvironment.provideArtworkService(), baseEnvironment.provideProgramDetailService(), baseEnvironment.provideLivePlaybackInformationService()),
                    baseEnvironment.provideProgramDetailService(),
                    baseEnvironment.providePlayableProgressFactory(),
                    baseEnvironment.provideLivePlaybackInformationService(),
                    baseEnvironment.provideMockRepository().mockPlayerChannelInformation(),
                    baseEnvironment.provideParentalControlService());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, TitleForEpgChannelFactory> titleForEpgChannelFactory = new LazyInitReferenceWithContext<BaseEnvironment, TitleForEpgChannelFactory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, TitleForEpgChannelFactory>() {
        @Override
        public TitleForEpgChannelFactory initialize(BaseEnvironment baseEnvironment) {
            // Channel titles are resolved through the EPG channel service only.
            return new TitleForEpgChannelFactoryImpl(baseEnvironment.provideEpgChannelService());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, DimensionsToPlaybackBitrateMapper> dimensionsToPlaybackBitrateMapper = new LazyInitReferenceWithContext<BaseEnvironment, DimensionsToPlaybackBitrateMapper>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DimensionsToPlaybackBitrateMapper>() {
        @Override
        public DimensionsToPlaybackBitrateMapper initialize(BaseEnvironment baseEnvironment) {
            // The preferences object and the key are handed to the adapter, not a value read now.
            // The bitrate mapping therefore follows the preference instead of a snapshot taken at
            // construction.
            return new DimensionsToPlaybackBitrateMapperImpl(new MutableStringAdapterFromApplicationPreferences(baseEnvironment.provideApplicationPreferences(), FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_NATIVE_HLS_BITRATE_MAPPING));
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerOverlayInteractionHelper> mediaPlayerOverlayInteractionHelper = new LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerOverlayInteractionHelper>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaPlayerOverlayInteractionHelper>() {

        @Override
        public MediaPlayerOverlayInteractionHelper initialize(BaseEnvironment baseEnvironment) {
            // The helper takes no dependencies from the environment.
            return new MediaPlayerOverlayInteractionHelperImpl();
        }
    });

    /**
     * The panels factory depends on the favorites, on now, recent channels, timeshift and trending
     * panel factories. It also follows the adult session lock and the hide-panels preference.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerPanelsFactory> mediaPlayerPanelsFactory = new LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerPanelsFactory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaPlayerPanelsFactory>() {
        @Override
        public MediaPlayerPanelsFactory initialize(BaseEnvironment baseEnvironment) {
            // Calling get on the sibling references builds those panel factories first, if they
            // are not built yet. Field declaration order does not matter here, because the lookups
            // only run inside initialize, after this object is fully constructed.
            return new MediaPlayerPanelsFactoryImpl(baseEnvironment.provideSessionConfiguration(),
                    mediaPlayerPanelFactoryForFavorites.get(baseEnvironment),
                    mediaPlayerPanelFactoryForOnNow.get(baseEnvironment),
                    mediaPlayerPanelFactoryForRecentChannels.get(baseEnvironment),
                    mediaPlayerPanelFactoryForTimeshift.get(baseEnvironment),
                    mediaPlayerPanelFactoryForTrending.get(baseEnvironment),
                    new MutableIntAdapterFromApplicationPreferences(baseEnvironment.provideApplicationPreferences(), FonseApplicationPreferenceKeys.PLAYER_PANEL_MAX_CELL_COUNT),
                    baseEnvironment.provideParentalControlService().isAdultSessionLockedObservable(),
                    baseEnvironment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_HIDE_PLAYER_PANELS));
        }
    });

    /**
     * It contains a boolean which says if the overlay should be hidden on play
     */
    final LazyInitReferenceWithContext<BaseEnvironment, AtomicBoolean> mediaPlayerHideOverlayOnPlay = new LazyInitReferenceWithContext<BaseEnvironment, AtomicBoolean>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AtomicBoolean>() {
        // The flag belongs to the initializer, not to a single call. The same instance is returned
        // and kept up to date, so callers that hold it read the latest value without subscribing.
        // It starts as false until the session configuration emits.
        private final AtomicBoolean hideOverlayOnPlay = new AtomicBoolean();
        // This manager holds the feature-flag subscription. The subscription lasts as long as the
        // manager does, and that is what keeps the returned flag updating.
        private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

        @Override
        public AtomicBoolean initialize(BaseEnvironment baseEnvironment) {
            final AtomicBoolean hideOverlayOnPlay = this.hideOverlayOnPlay;
            // Every session configuration that emits re-evaluates PLAYER_HIDE_OVERLAY_ON_PLAY. A
            // configuration that turns the feature off sets the flag back to false.
            baseEnvironment.provideSessionConfiguration()
                    .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.PLAYER_HIDE_OVERLAY_ON_PLAY))
                    .subscribe(subscriptionManager, new SCRATCHConsumer<Boolean>() {
                        @Override
                        public void accept(Boolean value) {
                            hideOverlayOnPlay.set(value);
                        }
                    });
            return hideOverlayOnPlay;
        }
    });

    /**
     * The trending panel factory reads its programs from the trending service that the environment
     * provides.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerPanelFactoryForTrending> mediaPlayerPanelFactoryForTrending = new LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerPanelFactoryForTrending>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaPlayerPanelFactoryForTrending>() {

        @Override
        public MediaPlayerPanelFactoryForTrending initialize(BaseEnvironment baseEnvironment) {
            // Each panel factory opens its own observable on the hide-overlay delay preference, so
            // they all follow the same accessibility setting.
            SCRATCHObservable hideOverlayDelayObservable = baseEnvironment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_TYPE);
            return new MediaPlayerPanelFactoryForTrending(baseEnvironment.provideTrendingService(),
                    baseEnvironment.provideMediaPlayer(), baseEnvironment.provideMediaPlayerOverlayInteractionHelper(),
                    baseEnvironment.provideMediaPlayerHideOverlayOnPlay(), baseEnvironment.provideEpgChannelService(),
                    baseEnvironment.providePlaybackAvailabilityService(), baseEnvironment.provideDateProvider(),
                    baseEnvironment.provideArtworkService(), baseEnvironment.provideEpgScheduleItemRecordingMarkerFactory(),
                    baseEnvironment.provideAnalyticsService(), hideOverlayDelayObservable, baseEnvironment.provideKeyboardShortcutUseCase());
        }
    });

    /**
     * The on-now panel factory is built from channel, playback, schedule and navigation services.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerPanelFactoryForOnNow> mediaPlayerPanelFactoryForOnNow = new LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerPanelFactoryForOnNow>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaPlayerPanelFactoryForOnNow>() {

        @Override
        public MediaPlayerPanelFactoryForOnNow initialize(BaseEnvironment baseEnvironment) {
            // Unlike the trending panel factory, this one also needs program details, the alarm
            // clock, navigation and the toaster.
            SCRATCHObservable hideOverlayDelayObservable = baseEnvironment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_TYPE);
            return new MediaPlayerPanelFactoryForOnNow(baseEnvironment.provideEpgChannelService(),
                    baseEnvironment.providePlaybackAvailabilityService(), baseEnvironment.provideMediaPlayer(),
                    baseEnvironment.provideMediaPlayerOverlayInteractionHelper(), baseEnvironment.provideMediaPlayerHideOverlayOnPlay(),
                    baseEnvironment.provideDateProvider(), baseEnvironment.provideArtworkService(),
                    baseEnvironment.provideEpgScheduleItemRecordingMarkerFactory(), baseEnvironment.provideProgramDetailService(),
                    baseEnvironment.provideAlarmClock(), baseEnvironment.provideAnalyticsService(), baseEnvironment.provideNavigationService(), hideOverlayDelayObservable,
                    baseEnvironment.provideKeyboardShortcutUseCase(), baseEnvironment.provideToaster());
        }
    });

    /**
     * The recent channels panel factory lists channels from the recently watched service. It also
     * takes the EPG channel service.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerPanelFactoryForRecentChannels> mediaPlayerPanelFactoryForRecentChannels = new LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerPanelFactoryForRecentChannels>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaPlayerPanelFactoryForRecentChannels>() {

        @Override
        public MediaPlayerPanelFactoryForRecentChannels initialize(BaseEnvironment baseEnvironment) {
            SCRATCHObservable hideOverlayDelayObservable = baseEnvironment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_TYPE);
            return new MediaPlayerPanelFactoryForRecentChannels(baseEnvironment.provideRecentlyWatchedService(),
                    baseEnvironment.providePlaybackAvailabilityService(), baseEnvironment.provideMediaPlayer(),
                    baseEnvironment.provideMediaPlayerOverlayInteractionHelper(), baseEnvironment.provideMediaPlayerHideOverlayOnPlay(),
                    baseEnvironment.provideDateProvider(), baseEnvironment.provideArtworkService(),
                    baseEnvironment.provideEpgChannelService(), baseEnvironment.provideEpgScheduleItemRecordingMarkerFactory(),
                    baseEnvironment.provideProgramDetailService(), baseEnvironment.provideAlarmClock(),
                    baseEnvironment.provideAnalyticsService(), baseEnvironment.provideNavigationService(), hideOverlayDelayObservable,
                    baseEnvironment.provideKeyboardShortcutUseCase(), baseEnvironment.provideToaster());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerPanelFactoryForTimeshift> mediaPlayerPanelFactoryForTimeshift = new LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerPanelFactoryForTimeshift>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaPlayerPanelFactoryForTimeshift>() {

        @Override
        public MediaPlayerPanelFactoryForTimeshift initialize(BaseEnvironment baseEnvironment) {
            // The timeshift panel factory takes no hide-overlay delay preference, unlike the other
            // panel factories.
            return new MediaPlayerPanelFactoryForTimeshift(baseEnvironment.provideAllCellDecoratorFactories(),
                    baseEnvironment.provideGetAvailableEpgChannelTimeshiftUseCase(), baseEnvironment.provideMediaPlayer(),
                    baseEnvironment.provideMediaPlayerHideOverlayOnPlay());
        }
    });

    /**
     * The favorites panel factory needs the same services as the on-now factory, plus the
     * favorites service.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerPanelFactoryForFavorites> mediaPlayerPanelFactoryForFavorites = new LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerPanelFactoryForFavorites>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaPlayerPanelFactoryForFavorites>() {

        @Override
        public MediaPlayerPanelFactoryForFavorites initialize(BaseEnvironment baseEnvironment) {
            SCRATCHObservable hideOverlayDelayObservable = baseEnvironment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_TYPE);
            return new MediaPlayerPanelFactoryForFavorites(baseEnvironment.provideEpgChannelService(),
                    baseEnvironment.provideFavoritesService(), baseEnvironment.providePlaybackAvailabilityService(),
                    baseEnvironment.provideMediaPlayer(), baseEnvironment.provideMediaPlayerOverlayInteractionHelper(),
                    baseEnvironment.provideMediaPlayerHideOverlayOnPlay(), baseEnvironment.provideDateProvider(),
                    baseEnvironment.provideArtworkService(), baseEnvironment.provideEpgScheduleItemRecordingMarkerFactory(),
                    baseEnvironment.provideProgramDetailService(), baseEnvironment.provideAlarmClock(),
                    baseEnvironment.provideAnalyticsService(), baseEnvironment.provideNavigationService(), hideOverlayDelayObservable,
                    baseEnvironment.provideKeyboardShortcutUseCase(), baseEnvironment.provideToaster());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerOverlayDecoratorFactory> mediaPlayerOverlayDecoratorFactory = new LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerOverlayDecoratorFactory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaPlayerOverlayDecoratorFactory>() {

        @Override
        public MediaPlayerOverlayDecoratorFactory initialize(BaseEnvironment baseEnvironment) {
            // The overlay decorator factory pulls whatever it needs from the environment itself.
            return MediaPlayerOverlayDecoratorFactoryImpl.newInstance(baseEnvironment);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerRecentPlayableWatcher> recentPlayableWatcher = new LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerRecentPlayableWatcher>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaPlayerRecentPlayableWatcher>() {
        @Override
        public MediaPlayerRecentPlayableWatcher initialize(BaseEnvironment baseEnvironment) {
            // The watcher is created from the whole environment through its own newInstance.
            return MediaPlayerRecentPlayableWatcher.newInstance(baseEnvironment);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, StreamingSessionToPlaybackSessionConverter> streamingSessionToPlaybackSessionConverter = new LazyInitReferenceWithContext<BaseEnvironment, StreamingSessionToPlaybackSessionConverter>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, StreamingSessionToPlaybackSessionConverter>() {

        @Override
        public StreamingSessionToPlaybackSessionConverter initialize(BaseEnvironment baseEnvironment) {
            // The CDN profile name and the live pause tolerance come from application preferences.
            // The Azuki URL and owner id come from the environment itself.
            CoreString cdnProfileName = stringFor(baseEnvironment, FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_CDN_PROFILE);
            CoreString akamaiAzukiBaseUrl = baseEnvironment.getAzukiUrl();
            CoreString akamaiAzukiOwnerId = baseEnvironment.getAzukiOwnerId();

            // This value is in seconds. Any value handed to the converter must use that unit.
            CoreInt livePauseRestartIsTimeshiftedToleranceInSeconds = integerFor(baseEnvironment, FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_IS_TIME_SHIFTED_TOLERANCE_IN_SECONDS);
            // Server time is used, not device time, so the time comparisons match the server's
            // clock.
            return new StreamingSessionToPlaybackSessionConverter(cdnProfileName, akamaiAzukiBaseUrl, akamaiAzukiOwnerId, baseEnvironment.provideServerTimeDateProvider(), livePauseRestartIsTimeshiftedToleranceInSeconds);
        }
    });

    /**
     * The logger is built without any environment dependency. Nothing is wired into it at creation
     * time.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, LateInitAnalyticsLogger> analyticsLogger = new LazyInitReferenceWithContext<BaseEnvironment, LateInitAnalyticsLogger>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LateInitAnalyticsLogger>() {

        @Override
        public LateInitAnalyticsLogger initialize(BaseEnvironment context) {
            // The context is not used.
            return new LateInitAnalyticsLogger();
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, PrivilegedAccountInformationHelper> privilegedAccountInformationHelper = new LazyInitReferenceWithContext<BaseEnvironment, PrivilegedAccountInformationHelper>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PrivilegedAccountInformationHelper>() {
        @Override
        public PrivilegedAccountInformationHelper initialize(BaseEnvironment baseEnvironment) {
            // Privileged account information is derived from the session configuration together
            // with the meta user interface service.
            return new PrivilegedAccountInformationHelperImpl(baseEnvironment.provideSessionConfiguration(), baseEnvironment.provideMetaUserInterfaceService());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, MediaPlayer> mediaPlayer = new LazyInitReferenceWithContext<BaseEnvironment, MediaPlayer>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaPlayer>() {
                @Override
                public MediaPlayer initialize(final BaseEnvironment environment) {
                    // The picture-in-picture expansion flag is passed as an observable composed on
                    // the session configuration, so the player sees feature changes after it is
                    // built. The logger is wrapped in a LazyLogger and uses the playback logger
                    // levels.
                    MediaPlayerImpl mediaPlayerImpl = new MediaPlayerImpl(MediaOutputTargetSwitcherImpl.newInstance(environment), new LazyLogger(
                            LoggerFactory.withName(MediaPlayerImpl.class)
                                    .configure(NScreenLoggerLevels.playbackLoggerConfigurator)), environment.provideSessionConfiguration().compose(
                            FeaturesConfigurationTransformers.isFeatureEnabled(Feature.CAN_EXPAND_PICTURE_IN_PICTURE_ON_PLAY_ASSET)), environment.provideParentalControlService());

                    // Started before being returned, so the reference never hands out a player
                    // that has not been started. Start is issued only here, once for each time
                    // this initializer runs.
                    mediaPlayerImpl.start();
                    return mediaPlayerImpl;
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, PlaybackShortcutService> playbackShortcutService = new LazyInitReferenceWithContext<BaseEnvironment, PlaybackShortcutService>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlaybackShortcutService>() {
                @Override
                public PlaybackShortcutService initialize(final BaseEnvironment environment) {
                    // The platform factory is read straight from the environment's field here,
                    // while the other initializers go through
                    // providePlatformSpecificImplementationsFactory().
                    PlaybackShortcutService playbackShortcutService = new PlaybackShortcutService(
                            environment.provideMediaPlayer().outputTarget(),
                            environment.providePlayableProgressFactory().playableProgress(),
                            environment.platformSpecificImplementationsFactory
                                    .provideKeyboardShortcutToPlaybackActions(),
                            environment.provideAnalyticsService(),  environment.providePlaybackOngoingActionManager(), environment.provideDateProvider(), environment.provideAccessibilityService());
                    // Started before being returned, so shortcuts are already wired to the
                    // player's output target when the service is handed out.
                    playbackShortcutService.start();
                    return playbackShortcutService;
                }
            }
    );


    final LazyInitReferenceWithContext<BaseEnvironment, PlaybackOngoingActionManager> playbackOngoingActionManager = new LazyInitReferenceWithContext<BaseEnvironment, PlaybackOngoingActionManager>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlaybackOngoingActionManager>() {
                @Override
                public PlaybackOngoingActionManager initialize(final BaseEnvironment environment) {
                    // Needs nothing from the environment.
                    return new PlaybackOngoingActionManagerImpl();
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, AutoDismissPlayerService> autoDismissPlayerService = new LazyInitReferenceWithContext<BaseEnvironment, AutoDismissPlayerService>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AutoDismissPlayerService>() {
                @Override
                public AutoDismissPlayerService initialize(final BaseEnvironment environment) {
                    // Needs nothing from the environment.
                    return new AutoDismissPlayerServiceImpl();
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, PushNotificationManager> pushNotificationManager = new LazyInitReferenceWithContext<BaseEnvironment, PushNotificationManager>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PushNotificationManager>() {
                @Override
                public PushNotificationManager initialize(final BaseEnvironment environment) {
                    // Takes the session configuration with its pending state, not the plain
                    // session configuration used by the other services in this class.
                    return new PushNotificationManager(environment.provideNotificationAuthorizationService(), environment.provideApplicationPreferences(),
                            environment.provideSessionConfigurationWithPendingState(), environment.provideMediaPlayer(), environment.provideAnalyticsService());
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, StickyToastProducerFactory> stickyToastProducerFactory = new LazyInitReferenceWithContext<BaseEnvironment, StickyToastProducerFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, StickyToastProducerFactory>() {
                @Override
                public StickyToastProducerFactory initialize(final BaseEnvironment environment) {
                    // Only PAUSED downloads across all TV accounts feed this factory. The status
                    // set has a single entry, so downloads in any other status are not observed
                    // here.
                    return new StickyToastProducerFactoryImpl(environment.provideToaster(),
                            environment.providePlatformSpecificImplementationsFactory().supportedToasterActionType(), environment.provideNavigationService(),
                            environment.provideNetworkStateService(), environment.provideApplicationPreferences(), environment.provideMobileApplicationStateService().onApplicationStateChanged(),
                            environment.provideMediaPlayer().mode(), environment.provideDownloadAndGoAvailability().isDownloadAndGoAvailableObservable(),
                            environment.provideDownloadAssetObservableFactory().downloadAssetsForAllTvAccounts(TiCollectionsUtils.setOf(new DownloadAsset.DownloadStatus[]{DownloadAsset.DownloadStatus.PAUSED})),
                            environment.provideDownloadAssetQueueState(), environment.provideSessionConfiguration());
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, NoticeBannerProducerFactory> noticeBannerProducerFactory = new LazyInitReferenceWithContext<BaseEnvironment, NoticeBannerProducerFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NoticeBannerProducerFactory>() {
                @Override
                public NoticeBannerProducerFactory initialize(final BaseEnvironment environment) {
                    // Banner production follows the current authentication session and the
                    // APPLE_PRIVATE_RELAY_TOAST preference, both as observables.
                    return new NoticeBannerProducerFactoryImpl(environment.provideAuthenticationService().currentAuthenticationSession(),
                            environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.APPLE_PRIVATE_RELAY_TOAST));
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerLifecycleManager> mediaPlayerLifecycleManager = new LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerLifecycleManager>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaPlayerLifecycleManager>() {
                @Override
                public MediaPlayerLifecycleManager initialize(final BaseEnvironment environment) {
                    // Tracks the media player against the active master TV account id and against
                    // application state changes.
                    return new MediaPlayerLifecycleManager(environment.provideMediaPlayer(),
                            environment.provideAuthenticationService().currentActiveMasterTvAccountId(),
                            environment.provideMobileApplicationStateService().onApplicationStateChanged());
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<PvrType>> pvrType = new LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<PvrType>>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<PvrType>>() {
                @Override
                public SCRATCHObservable<PvrType> initialize(final BaseEnvironment environment) {
                    // Derived from each emitted session configuration, so the PVR type follows
                    // configuration changes instead of being read once. Every emission is mapped
                    // through the master TV account, so a configuration must carry one.
                    return environment.provideSessionConfiguration().map(new SCRATCHFunction<SessionConfiguration, PvrType>() {
                        @Override
                        public PvrType apply(SessionConfiguration sessionConfiguration) {
                            return sessionConfiguration.getMasterTvAccount().getPvrType();
                        }
                    });
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, LiveBufferInfoStore> liveBufferInfoStore = new LazyInitReferenceWithContext<BaseEnvironment, LiveBufferInfoStore>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LiveBufferInfoStore>() {
                @Override
                public LiveBufferInfoStore initialize(final BaseEnvironment environment) {
                    // Gets its own new JSON parser and mapper. Live pause is passed as a feature
                    // flag observable, so the store follows the feature turning on or off.
                    return new LiveBufferInfoStoreImpl(environment.provideApplicationPreferences(), environment.provideDeviceTimeDateProvider(),
                            SCRATCHConfiguration.createNewJsonParser(), new LivePauseBufferInfoMapper(), environment.provideSessionConfiguration()
                            .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.LIVE_PAUSE)));
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, PlaybackSessionLiveBufferInfoManagerFactory> playbackSessionLiveBufferInfoManagerFactory = new LazyInitReferenceWithContext<BaseEnvironment, PlaybackSessionLiveBufferInfoManagerFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlaybackSessionLiveBufferInfoManagerFactory>() {
                @Override
                public PlaybackSessionLiveBufferInfoManagerFactory initialize(final BaseEnvironment environment) {
                    // The factory's only dependency is the live buffer info store.
                    return new PlaybackSessionLiveBufferInfoManagerFactoryImpl(environment.provideLiveBufferInfoStore());
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, CastMediaInfoProvider> castMediaInfoProvider = new LazyInitReferenceWithContext<BaseEnvironment, CastMediaInfoProvider>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CastMediaInfoProvider>() {
                @Override
                public CastMediaInfoProvider initialize(final BaseEnvironment environment) {
                    // Built in dependency order: the custom data and metadata factories first,
                    // because the info factory below takes both.
                    CastMediaInfoCustomDataFactoryImpl castMediaInfoCustomDataFactory = new CastMediaInfoCustomDataFactoryImpl(environment.providePlayableService(), environment.provideApplicationPreferences());
                    CastMediaMetadataFactoryImpl castMediaMetadataFactory = new CastMediaMetadataFactoryImpl(environment.provideArtworkService());
                    CastMediaInfoFactoryImpl castMediaInfoFactory = new CastMediaInfoFactoryImpl(castMediaInfoCustomDataFactory, castMediaMetadataFactory);
                    return new CastMediaInfoProviderImpl(castMediaInfoFactory, environment.provideProgramDetailService(), environment.provideNextPlayableService(),
                            environment.provideDateProvider(), environment.provideLiveBufferInfoStore(), environment.providePlaybackAvailabilityService(), environment.provideLocalPlaybackBookmarkService());
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, CastManager> castManager = new LazyInitReferenceWithContext<BaseEnvironment, CastManager>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CastManager>() {
                @Override
                public CastManager initialize(final BaseEnvironment environment) {
                    // Closed captioning and descriptive video are passed as observables of the
                    // application settings, not as current values. The session configuration is
                    // upcast so its element type matches the wider type this constructor takes.
                    // This JSON parser is a new one, separate from the one created for the live
                    // buffer store.
                    CastManagerImpl castManagerImpl = new CastManagerImpl(environment.providePlatformSpecificImplementationsFactory().createCastCommunicationInterface(),
                            environment.providePlatformSpecificImplementationsFactory().provideCastSessionIdFactory(),
                            environment.provideCastSenderMessageFactory(), environment.provideCastEventsReporter(), environment.provideCastMediaInfoProvider(),
                            environment.provideApplicationPreferences(),
                            environment.provideAccessibilityHelper().isApplicationSettingEnabledObservable(ApplicationSetting.CLOSED_CAPTIONING),
                            environment.provideAccessibilityHelper().isApplicationSettingEnabledObservable(ApplicationSetting.DESCRIPTIVE_VIDEO),
                            environment.providePlayableService(), SCRATCHConfiguration.createNewJsonParser(), environment.provideMediaPlayerTimerFactory(),
                            environment.provideDateProvider(), environment.provideDateFormatter(), environment.provideDispatchQueue(),
                            new LazyLogger(LoggerFactory.withName(CastManagerImpl.class).configure(NScreenLoggerLevels.playbackLoggerConfigurator)),
                            environment.providePlaybackInfoProviderFactory(), environment.provideSessionConfiguration().map(SCRATCHMappers.upCast()),
                            environment.providePlatformSpecificImplementationsFactory().getBuildNumber(), environment.provideLiveBufferInfoStore(), environment.providePlaybackAvailabilityService(),
                            environment.provideNetworkStateService(),
                            environment.provideMetaUserInterfaceService(),
                            environment.provideToaster(),
                            environment.provideAuthnzV3V4Connector(),
                            environment.provideMasterTvAccountId(),
                            environment.provideMasterTvService(),
                            environment.provideCastScheduleItemsFetcher(),
                            environment.provideApplicationState().getStateChangedObservable()
                    );

                    // Started before being returned, so no caller receives a cast manager that has
                    // not been started.
                    castManagerImpl.start();
                    return castManagerImpl;
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, AudioSessionManager> audioSessionManager = new LazyInitReferenceWithContext<BaseEnvironment, AudioSessionManager>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AudioSessionManager>() {
                @Override
                public AudioSessionManager initialize(final BaseEnvironment environment) {
                    // Kept as a raw observable because the mapper's output type is not declared
                    // here. The AUDIO_SESSION_FAKE_PORT_TYPE preference is mapped and passed
                    // alongside the platform interface as a second source of port type.
                    SCRATCHObservable mockedAudioSessionPortTypeObservable =
                            environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.AUDIO_SESSION_FAKE_PORT_TYPE)
                                    .map(new AudioSessionOverrideMapper());

                    AudioSessionManagerImpl audioSessionManager = new AudioSessionManagerImpl(environment.providePlatformSpecificImplementationsFactory()
                            .createAudioSessionCommunicationInterface(), mockedAudioSessionPortTypeObservable);
                    // Started before being returned, like the media player and cast manager above;
                    // callers never start it themselves.
                    audioSessionManager.start();
                    return audioSessionManager;
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, PlayableProgressFactory> playableProgressFactory = new LazyInitReferenceWithContext<BaseEnvironment, PlayableProgressFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlayableProgressFactory>() {
                @Override
                public PlayableProgressFactory initialize(final BaseEnvironment environment) {
                    // Receives the whole environment, so any dependency it needs is resolved
                    // inside newInstance and not listed here.
                    return PlayableProgressFactoryImpl.newInstance(environment);
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, LivePlaybackInformationService> livePlaybackInformationService = new LazyInitReferenceWithContext<BaseEnvironment, LivePlaybackInformationService>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LivePlaybackInformationService>() {
                @Override
                public LivePlaybackInformationService initialize(BaseEnvironment environment) {
                    // The player's output target is composed twice, once into a playback info
                    // provider and once into a UI controls configuration. The live pause maximum
                    // buffer and the schedule item retry delay come from preferences whose keys
                    // are named in seconds. Both are observed, so changes reach the service after
                    // it is built.
                    return new LivePlaybackInformationServiceImpl(
                            environment.provideMediaPlayer().media(),
                            environment.provideMediaPlayer().outputTarget().compose(MediaOutputTargetTransformers.asPlaybackInfoProvider()),
                            environment.provideMediaPlayer().outputTarget().compose(MediaOutputTargetTransformers.asPlaybackUIControlsConfiguration()),
                            environment.provideMediaPlayerClock(),
                            environment.provideMediaPlayerTimerFactory(),
                            environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_MAXIMUM_BUFFER_IN_SECONDS),
                            environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_AVAILABLE_SCHEDULE_ITEMS_RETRY_DELAY_IN_SECONDS),
                            environment.provideDispatchQueue()
                    );
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerAccessibilityAnnouncer> mediaPlayerAccessibilityAnnouncer = new LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerAccessibilityAnnouncer>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaPlayerAccessibilityAnnouncer>() {
                @Override
                public MediaPlayerAccessibilityAnnouncer initialize(BaseEnvironment environment) {
                    // Depends on the live playback information service for the schedule item
                    // currently playing, so building the announcer also builds that service and
                    // the media player.
                    return new MediaPlayerAccessibilityAnnouncer(
                        environment.provideMediaPlayer().media(),
                        environment.provideLivePlaybackInformationService().currentlyPlayingScheduleItem(),
                        environment.provideEpgChannelService(),
                        environment.provideAccessibilityService()
                    );
                }
            });
    /**
     * The card service takes the session configuration both as a constructor argument and through
     * registration below. Several card factories come from the environment, so the first request
     * here can build them too.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, CardService> cardService = new LazyInitReferenceWithContext<BaseEnvironment, CardService>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CardService>() {
                @Override
                public CardService initialize(BaseEnvironment environment) {
                    CardServiceImpl cardService = new CardServiceImpl(
                            new BaseEnvironmentSerializableStandIns.CardServiceSSI(),
                            environment.provideBasePvrItemShowCardFactory(),
                            environment.providePersonExcerptCardFactory(),
                            environment.provideEpgScheduleItemShowCardFactory(),
                            environment.provideRouteShowCardFactory(),
                            environment.provideRecordingAssetCardFactory(),
                            environment.providePvrService(),
                            environment.providePvrStorageService(),
                            environment.provideProgramDetailService(),
                            environment.provideEpgChannelService(),
                            environment.provideDateFormatter(),
                            environment.provideAssetCardArtworkManagerFactory(),
                            environment.provideRecordingCardButtonsFactory(),
                            environment.provideDownloadAndGoAvailability(),
                            environment.provideSessionConfiguration());

                    // Registration happens inside the initializer, so it takes place once, on the
                    // first request. The registered instance is the one returned to callers.
                    return environment.registerSessionConfigurationAware(cardService);
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, CardSectionsDecorator> cardSectionsDecorator = new LazyInitReferenceWithContext<BaseEnvironment, CardSectionsDecorator>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CardSectionsDecorator>() {
                @Override
                public CardSectionsDecorator initialize(BaseEnvironment environment) {
                    // The player is fetched once so the mode count and the player argument below
                    // refer to the same instance.
                    MediaPlayer mediaPlayer = environment.provideMediaPlayer();

                    // Consecutive identical modes are dropped before counting, so repeated
                    // emissions of the same mode do not raise the count. The counted observable is
                    // connected through its own subscription manager created here.
                    return new CardSectionsDecoratorImpl(
                            environment.provideSessionConfiguration(),
                            environment.provideProgramDetailService(),
                            environment.provideEpgChannelService(),
                            environment.provideParentalControlService(),
                            environment.providePvrService(),
                            environment.provideDateProvider(),
                            environment.providePlaybackAvailabilityService(),
                            environment.provideDownloadAssetService(),
                            environment.provideTrendingService(),
                            environment.provideWatchableDeviceService(),
                            environment.provideRecentlyWatchedService(),
                            environment.provideVodProvidersService(),
                            environment.provideTransactionServiceProvider(),
                            environment.provideNavigationService(),
                            environment.provideFavoritesService(),
                            mediaPlayer.mode()
                                    .distinctUntilChanged()
                                    .compose(SCRATCHTransformers.count()).compose(Transformers.connect(new SCRATCHSubscriptionManager())),
                            mediaPlayer,
                            environment.provideLivePlaybackInformationService(),
                            environment.provideMediaPlayerEventsAnalyticsReporter(),
                            environment.provideEpgService(),
                            environment.provideTimerFactory(),
                            environment.provideApplicationPreferences(),
                            environment.provideDispatchQueue());
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerStatusLabelFactory> mediaPlayerStatusLabelFactory = new LazyInitReferenceWithContext<BaseEnvironment, MediaPlayerStatusLabelFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MediaPlayerStatusLabelFactory>() {
                @Override
                public MediaPlayerStatusLabelFactory initialize(BaseEnvironment environment) {
                    // Asking for this factory builds the card sections decorator first, and with
                    // it the media player, because their visibility observable is taken from
                    // there.
                    return new MediaPlayerStatusLabelFactoryImpl(
                            environment.providePvrService(),
                            environment.providePlaybackAvailabilityService(),
                            environment.provideCardSectionsDecorator().isCardSectionsVisible(),
                            environment.provideLivePlaybackInformationService());
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, TitePreferencesKeysWrapper> preferencesKeysWrapper = new LazyInitReferenceWithContext<BaseEnvironment, TitePreferencesKeysWrapper>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, TitePreferencesKeysWrapper>() {
                @Override
                public TitePreferencesKeysWrapper initialize(BaseEnvironment environment) {
                    return new DefaultPreferencesKeysWrapper(environment.provideApplicationPreferences(), environment.provideApplicationPreferencesTokenResolver());
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, PostUpdateStreamingSessionOperationFactory> postUpdateStreamingSessionOperationFactory = new LazyInitReferenceWithContext<BaseEnvironment, PostUpdateStreamingSessionOperationFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PostUpdateStreamingSessionOperationFactory>() {
                @Override
                public PostUpdateStreamingSessionOperationFactory initialize(BaseEnvironment environment) {
                    // Each debug playback setting is passed as an observable, not as a single read
                    // value. The factory receives the preference values as they change, with no
                    // need to rebuild it.
                    return new DefaultPostUpdateStreamingSessionOperationFactory(
                            environment.provideDateProvider(),
                            environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_GENERATE_FAKE_BLACKOUT_FOR_DEBUG_UNIX_TIMESTAMP_IN_SECONDS),
                            environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_GENERATE_FAKE_BLACKOUT_FOR_DEBUG_AFTER_DELAY_IN_SECONDS),
                            environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_ERROR_WS_RESTRICTION_CONSTANT),
                            environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_ERROR_WS_RESTRICTION_ENABLED),
                            environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_PUT_ERROR_WS_INTERACTION_ENABLED),
                            environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_PUT_ERROR_UNKNOWN_ENABLED));
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, NetworkStateReporter> networkStateReporter = new LazyInitReferenceWithContext<BaseEnvironment, NetworkStateReporter>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NetworkStateReporter>() {
                @Override
                public NetworkStateReporter initialize(BaseEnvironment environment) {
                    return new NetworkStateReporter(
                            environment.provideAnalyticsService(),
                            environment.provideNetworkStateService());
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, VlanPlaybackManager> vlanPlaybackManager = new LazyInitReferenceWithContext<BaseEnvironment, VlanPlaybackManager>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, VlanPlaybackManager>() {
                @Override
                public VlanPlaybackManager initialize(BaseEnvironment environment) {
                    // The manager takes both the persisted application preferences and the
                    // in-memory override preferences, along with their rollback manager.
                    return new VlanPlaybackManager(
                            environment.provideNetworkStateService(),
                            environment.provideApplicationPreferences(),
                            environment.provideSessionConfiguration(),
                            environment.provideMemoryOverridePreferences(),
                            environment.provideMemoryPrefKeyRollbackManager());
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, VoiceSearchService> voiceSearchService = new LazyInitReferenceWithContext<BaseEnvironment, VoiceSearchService>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, VoiceSearchService>() {
                @Override
                public VoiceSearchService initialize(BaseEnvironment environment) {
                    // The connector is looked up by class in the core scope when the service is
                    // first built. Each service instance gets its own channel finder over the
                    // playback availability service.
                    return new VoiceSearchServiceImpl(
                            new BaseEnvironmentSerializableStandIns.VoiceSearchServiceSSI(),
                            environment.provideFonseCoreScope().get(VoiceSearchConnector.class),
                            environment.provideAuthenticationService(),
                            environment.provideDeviceEnrollmentService(),
                            environment.provideEpgChannelService(),
                            new EpgChannelFinderImpl(environment.providePlaybackAvailabilityService()));
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, NpvrItemAvailabilityResolver> npvrItemAvailabilityResolver = new LazyInitReferenceWithContext<BaseEnvironment, NpvrItemAvailabilityResolver>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NpvrItemAvailabilityResolver>() {
                @Override
                public NpvrItemAvailabilityResolver initialize(BaseEnvironment environment) {
                    return new NpvrItemAvailabilityResolverImpl(
                            environment.provideDateProvider(),
                            environment.providePlaybackAvailabilityService(),
                            environment.provideNetworkStateService(),
                            environment.provideExpiringRecordingStrategy());
                }
            }
    );

    /**
     * The presenter takes the card service, so the first request here also builds the card service
     * and registers it for session configuration updates.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, CanPlayStrategyErrorPresenter> canPlayStrategyErrorPresenter = new LazyInitReferenceWithContext<BaseEnvironment, CanPlayStrategyErrorPresenter>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CanPlayStrategyErrorPresenter>() {
                @Override
                public CanPlayStrategyErrorPresenter initialize(BaseEnvironment environment) {
                    return new CanPlayStrategyErrorPresenter(
                            environment.provideMetaUserInterfaceService(),
                            environment.provideToaster(),
                            environment.provideNavigationService(),
                            environment.provideEpgChannelService(),
                            environment.provideCardService());
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, LauncherSafeModeService> launcherSafeModeService = new LazyInitReferenceWithContext<BaseEnvironment, LauncherSafeModeService>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LauncherSafeModeService>() {
                @Override
                public LauncherSafeModeService initialize(BaseEnvironment environment) {
                    // The service combines network state, preferences, session configuration and
                    // the kill switch service. It is built from these once, on first request.
                    LauncherSafeModeServiceImpl launcherSafeModeService = new LauncherSafeModeServiceImpl(
                            environment.provideNetworkStateService(),
                            environment.provideApplicationPreferences(),
                            environment.provideSessionConfiguration(),
                            environment.provideKillSwitchService());

                    // The service is started before it is returned, so no caller ever receives an
                    // unstarted instance. Nothing runs until something first requests it.
                    launcherSafeModeService.start();

                    return launcherSafeModeService;
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, NavigationMenu> navigationMenu = new LazyInitReferenceWithContext<BaseEnvironment, NavigationMenu>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NavigationMenu>() {
                @Override
                public NavigationMenu initialize(BaseEnvironment environment) {
                    // Building the menu requests the launcher safe mode service, which starts that
                    // service as a side effect if it was not built yet.
                    NavigationMenu navigationMenu = new NavigationMenu(
                            environment.provideApplicationPreferences(),
                            environment.provideDownloadAndGoAvailability(),
                            environment.provideLauncherSafeModeService());

                    // The menu is registered for session configuration updates once, when it is
                    // first built. The registered menu is the same instance callers receive.
                    return environment.registerSessionConfigurationAware(navigationMenu);
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, ConsoleReporter> consoleReporter = new LazyInitReferenceWithContext<BaseEnvironment, ConsoleReporter>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ConsoleReporter>() {
                @Override
                public ConsoleReporter initialize(BaseEnvironment environment) {
                    return new ConsoleReporter();
                }
            }
    );

    /**
     * The reference is typed as the integration test adapter, but it holds a wrapper around the
     * platform adapter. The wrapper type must keep implementing that interface for this to
     * compile.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestCrashlyticsAdapter> crashlyticsAdapter = new LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestCrashlyticsAdapter>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, IntegrationTestCrashlyticsAdapter>() {
                @Override
                public IntegrationTestCrashlyticsAdapter initialize(BaseEnvironment environment) {
                    return new CrashlyticsAdapterWrapper(environment.providePlatformSpecificImplementationsFactory().createCrashlyticsAdapter());
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, SingleUserParentalControlSettingsConfiguration.Factory> parentalControlSettingsConfigurationObservableFactory = new LazyInitReferenceWithContext<BaseEnvironment, SingleUserParentalControlSettingsConfiguration.Factory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SingleUserParentalControlSettingsConfiguration.Factory>() {
                @Override
                public SingleUserParentalControlSettingsConfiguration.Factory initialize(BaseEnvironment environment) {
                    // The multiplier is fixed here, while the refresh interval next to it comes
                    // from application preferences in seconds. Changing one does not affect the
                    // other.
                    float backoffMultiplier = 0.2f;
                    // The retry strategy passed here retries only server errors, after the default
                    // delay. Any other failure goes through without a retry. The retail demo flag
                    // is derived from the session configuration, so the factory follows that
                    // feature as the session changes.
                    return new SingleUserParentalControlSettingsConfigurationImpl.Factory(
                            environment.provideParentalControlOperationFactory(),
                            environment.provideApplicationPreferences(),
                            environment.provideBootstrapConfigurationService().parentalControlBundle(),
                            environment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.RETAIL_DEMO)),
                            environment.provideForegroundAndBackgroundInteractiveClock(),
                            environment.provideNScreenRetryStrategyFactory().retryOnlyServerErrorsStrategyAfterDefaultDelayStrategy(),
                            DurationConfigurationFromApplicationPreferences.inSeconds(FonseApplicationPreferenceKeys.PARENTAL_CONTROL_SETTINGS_REFRESH_INTERVAL_SECONDS, environment.provideApplicationPreferences()),
                            backoffMultiplier,
                            environment.provideDateProvider(),
                            environment.provideAllowNetworkOperation(),
                            environment.provideDateFormatter(),
                            environment.providePlatformSpecificImplementationsFactory().provideProfiler());
                }
            });

    /**
     * The settings configuration factory is read from the sibling reference in this object, not
     * through an environment provider. Building this service therefore also builds that factory on
     * first use.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, ParentalControlService> parentalControlService = new LazyInitReferenceWithContext<BaseEnvironment, ParentalControlService>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ParentalControlService>() {
                @Override
                public ParentalControlService initialize(BaseEnvironment environment) {
                    // One pending-aware session configuration observable feeds two arguments
                    // below: the mapped session info and the adult content flag. Both therefore
                    // follow the same session state.
                    SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationObservable = environment.provideSessionConfigurationWithPendingState();
                    // The adult content flag maps any state without a success value to false.
                    // Adult content stays disallowed while the session configuration is pending.
                    // The dispatch queue is wrapped so the service works on a serial queue even
                    // when the provided one is not serial.
                    ParentalControlServiceImpl parentalControlService = new ParentalControlServiceImpl(
                            new BaseEnvironmentSerializableStandIns.ParentalControlServiceSSI(),
                            environment.provideParentalControlOperationFactory(),
                            environment.provideApplicationPreferences(),
                            environment.provideAnalyticsService(),
                            environment.provideCryptoFactory(),
                            environment.provideBootstrapConfigurationService().parentalControlBundle(),
                            sessionConfigurationObservable.map(new SessionConfigurationToParentalControlServiceSessionInfo()),
                            parentalControlSettingsConfigurationObservableFactory.get(environment),
                            environment.provideStreamingSessionToPlaybackSessionConverter(),
                            environment.provideDownloadAssetsObservable(),
                            environment.provideMasterTvAccountId().compose(Transformers.stateDataSuccessValue()),
                            environment.provideAuthenticationService(),
                            sessionConfigurationObservable
                                    .compose(SessionConfigurationTransformers.asFeatureConfigurationWithPendingState())
                                    .compose(FeaturesConfigurationStateDataTransformers.isFeatureEnabled(Feature.CAN_SHOW_ADULT_CONTENT))
                                    .map(Mappers.successValueOrDefault(false)),
                            SCRATCHSerialQueue.wrapDispatchQueueIfNotSerial(environment.provideDispatchQueue())
                    );

                    // Callers receive whatever the platform factory wraps around the
                    // implementation, not the implementation itself.
                    return environment.providePlatformSpecificServiceFactory().wrapParentalControlService(parentalControlService);
                }
            });


    /**
     * Application preferences are taken from the environment field here, where the other
     * initializers call the provider method.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, PlaybackSessionStoreFactory> playbackSessionStoreFactory = new LazyInitReferenceWithContext<BaseEnvironment, PlaybackSessionStoreFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlaybackSessionStoreFactory>() {
                @Override
                public PlaybackSessionStoreFactory initialize(BaseEnvironment environment) {
                    return new PlaybackSessionStoreFactoryImpl(
                            environment.provideStreamingSessionToPlaybackSessionConverter(),
                            environment.provideLocalPlaybackSessionFactory(),
                            environment.provideLocalPlaybackBookmarkService(),
                            environment.provideBookmarkResetStrategy(),
                            environment.provideLocalPlaybackEventsReporter(),
                            environment.provideSetVodBookmarkV3Connector(),
                            environment.provideDateProvider(),
                            environment.applicationPreferences,
                            environment.providePlaybackInfoProviderFactory(),
                            environment.providePlaybackEventsReporterFactory(),
                            environment.providePlaybackErrorHandlerFactory(),
                            environment.provideLocalBookmarkSaver(),
                            environment.providePlaybackStartTimeoutHandlerFactory(),
                            environment.provideMediaOutputTargetForAnalytics(),
                            environment.provideDownloadAndGoStorageService(),
                            environment.provideDownloadAssetMetaInfoStorage(),
                            environment.provideIsPictureInPictureActiveForAnalytics()
                    );
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, PlaybackSessionStore.BookmarkResetStrategy> bookmarkResetStrategy = new LazyInitReferenceWithContext<BaseEnvironment, PlaybackSessionStore.BookmarkResetStrategy>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlaybackSessionStore.BookmarkResetStrategy>() {
                @Override
                public PlaybackSessionStore.BookmarkResetStrategy initialize(BaseEnvironment environment) {
                    // The reset threshold percentage comes from the download-and-go preference
                    // through an int adapter. The strategy gets no fixed value here.
                    MutableIntAdapterFromApplicationPreferences downloadAndGoBookmarkResetThresholdPercentage = new MutableIntAdapterFromApplicationPreferences(environment.provideApplicationPreferences(), FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_RESET_BOOKMARK_THRESHOLD_PERCENTAGE);
                    return new BookmarkResetStrategyImpl(downloadAndGoBookmarkResetThresholdPercentage);
                }
            }
    );

    /**
     * The saver and the playback session store factory both ask the environment for the bookmark
     * reset strategy. Bookmark reset decisions come from that provider in both places.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, LocalBookmarkSaver> localBookmarkSaver = new LazyInitReferenceWithContext<BaseEnvironment, LocalBookmarkSaver>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LocalBookmarkSaver>() {
                @Override
                public LocalBookmarkSaver initialize(BaseEnvironment environment) {
                    return new LocalBookmarkSaverImpl(
                            environment.provideLiveBufferInfoStore(),
                            environment.provideLocalPlaybackBookmarkService(),
                            environment.provideBookmarkResetStrategy()
                    );
                }
            }
    );

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, PlaybackSessionWrapperFactory> playbackSessionWrapperFactory = new LazyInitReferenceWithContext<BaseEnvironment, PlaybackSessionWrapperFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlaybackSessionWrapperFactory>()
            {
                // Builds the playback session wrapper factory from fifteen environment providers.
                // Each provider is called here, when this reference is initialized, so the factory
                // holds the instances returned at that moment.
                @Override
                public PlaybackSessionWrapperFactory initialize(final BaseEnvironment environment)
                {
                    return new PlaybackSessionWrapperFactoryImpl(
                            environment.providePlaybackEventsReporterFactory(),
                            environment.provideTiteStreamingSessionStoreFactory(),
                            environment.provideAdEventHandlerFactory(),
                            environment.providePlaybackErrorHandlerFactory(),
                            environment.providePlaybackInfoProviderFactory(),
                            environment.providePlaybackStartTimeoutHandlerFactory(),
                            environment.providePlaybackSessionPlayingScheduleItemFinder(),
                            environment.provideStreamingSessionErrorMapperFactory(),
                            environment.providePlaybackAuthorizationStatusDispatcherFactory(),
                            environment.providePlaybackRetrySchedulerFactory(),
                            environment.providePlaybackSessionLiveBufferInfoManagerFactory(),
                            environment.provideFakePlayerErrorHandlerFactory(),
                            environment.provideMediaOutputTargetForAnalytics(),
                            environment.provideTitePlaybackAuthorizationFactory(),
                            environment.provideIsPictureInPictureActiveForAnalytics());
                }
            });
    /* package */final LazyInitReferenceWithContext<BaseEnvironment, PlaybackSessionPlayingScheduleItemFinder> playbackSessionPlayingScheduleItemFinderFactory = new LazyInitReferenceWithContext<BaseEnvironment, PlaybackSessionPlayingScheduleItemFinder>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlaybackSessionPlayingScheduleItemFinder>()
            {
                @Override
                public PlaybackSessionPlayingScheduleItemFinder initialize(final BaseEnvironment environment)
                {
                    // The finder receives the currentlyPlayingScheduleItem() observable rather
                    // than a single schedule item. It is therefore not tied to the item that was
                    // playing when this reference was built.
                    return new PlaybackSessionPlayingScheduleItemFinderImpl(
                            environment.provideLivePlaybackInformationService().currentlyPlayingScheduleItem());
                }
            });
    /* package */final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<String>> mediaOutputTargetForAnalytics = new LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<String>>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<String>>()
            {
                @Override
                public SCRATCHObservable<String> initialize(final BaseEnvironment environment)
                {
                    // The analytics output target draws on two sources: the player's output
                    // target, mapped together with the audio session's active port.
                    return environment.provideMediaPlayer().outputTarget()
                            .compose(new MediaOutputTargetForAnalyticsMapper(
                                    environment.provideAudioSessionManager().activePort()));
                }
            });
    /* package */final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<MediaControls>> mediaControls = new LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<MediaControls>>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<MediaControls>>()
            {
                @Override
                public SCRATCHObservable<MediaControls> initialize(final BaseEnvironment environment)
                {
                    // Derived from the same player output target as the analytics value and the
                    // picture-in-picture flag, but through its own transformer.
                    return environment.provideMediaPlayer().outputTarget().compose(MediaOutputTargetTransformers.asMediaControls());
                }
            });
    /* package */final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<Boolean>> provideIsPictureInPictureActiveForAnalytics = new LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<Boolean>>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<Boolean>>()
            {
                @Override
                public SCRATCHObservable<Boolean> initialize(final BaseEnvironment environment)
                {
                    // This is the only output-target observable here that ends in share(). The
                    // analytics target and the media controls are returned unshared, so each of
                    // the three keeps its own chain from outputTarget().
                    return environment.provideMediaPlayer().outputTarget()
                            .compose(MediaOutputTargetTransformers.asIsPictureInPictureActive()).share();
                }
            });
    /* package */final LazyInitReferenceWithContext<BaseEnvironment, PlaybackAuthorizationStatusDispatcherFactory> playbackAuthorizationStatusDispatcherFactory = new LazyInitReferenceWithContext<BaseEnvironment, PlaybackAuthorizationStatusDispatcherFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlaybackAuthorizationStatusDispatcherFactory>()
            {
                @Override
                public PlaybackAuthorizationStatusDispatcherFactory initialize(final BaseEnvironment environment)
                {
                    // The max bitrate quality is mapped through
                    // AsIsStreamingQualitySufficientForUhd before it reaches the dispatcher. The
                    // dispatcher therefore gets the mapped observable, not the raw quality.
                    return new PlaybackAuthorizationStatusDispatcherFactoryImpl(
                            environment.provideTimeBasedRatingPlaybackWarningNotifierFactory(),
                            environment.provideParentalControlService(),
                            environment.provideMaxBitrateStreamingQuality().map(
                                    new AsIsStreamingQualitySufficientForUhd()),
                            environment.providePlaybackAvailabilityService(),
                            environment.provideDispatchQueue(),
                            environment.provideCrashlyticsAdapter());
                }
            });
    /* package */final LazyInitReferenceWithContext<BaseEnvironment, PlaybackRetrySchedulerFactory> playbackRetrySchedulerFactory = new LazyInitReferenceWithContext<BaseEnvironment, PlaybackRetrySchedulerFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlaybackRetrySchedulerFactory>()
            {
                @Override
                public PlaybackRetrySchedulerFactory initialize(BaseEnvironment environment)
                {
                    // The retry delay bounds are read once, when this reference is initialized.
                    // Unlike the cast fetcher's preference observables, later changes to these
                    // preferences do not reach the generator built here.
                    Integer min = environment.provideTitePreferencesKeyWrapper().playbackRetryRandomRangeMinInMs();
                    Integer max = environment.provideTitePreferencesKeyWrapper().playbackRetryRandomRangeMaxInMs();

                    // Both bounds are in milliseconds, as the wrapper's method names state. For
                    // example, a min of 1000 and a max of 5000 give the generator a span of 1 to 5
                    // seconds.
                    DateRandomDelayGeneratorImpl randomDelayGeneratorImpl = new DateRandomDelayGeneratorImpl(min,
                            max);
                    return new PlaybackRetrySchedulerFactoryImpl(randomDelayGeneratorImpl,
                            environment.provideParentalControlService());
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, TimeBasedRatingPlaybackWarningNotifierFactory> timeBasedRatingPlaybackWarningNotifierFactory = new LazyInitReferenceWithContext<BaseEnvironment, TimeBasedRatingPlaybackWarningNotifierFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, TimeBasedRatingPlaybackWarningNotifierFactory>()
            {
                @Override
                public TimeBasedRatingPlaybackWarningNotifierFactory initialize(final BaseEnvironment environment)
                {
                    return new TimeBasedRatingPlaybackWarningNotifierFactoryImpl(
                            environment.providePlaybackAvailabilityService(),
                            environment.provideStreamingSessionToPlaybackSessionConverter());
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, CastScheduleItemsFetcher> castScheduleItemsFetcher = new LazyInitReferenceWithContext<BaseEnvironment, CastScheduleItemsFetcher>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CastScheduleItemsFetcher>()
            {
                @Override
                public CastScheduleItemsFetcher initialize(final BaseEnvironment environment)
                {
                    // Both settings are passed as observables rather than as values read at build
                    // time.
                    SCRATCHObservable<Integer> liveBufferInSeconds = environment.provideApplicationPreferences()
                            .observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_MAXIMUM_BUFFER_IN_SECONDS);
                    // Both values are in seconds, as their key names state: the live pause buffer
                    // size and the window of schedule items to fetch for a live asset.
                    SCRATCHObservable<Integer> nbSecondsToFetch = environment.provideApplicationPreferences()
                            .observableValue(FonseApplicationPreferenceKeys.CHROMECAST_FETCH_SCHEDULE_ITEMS_FOR_LIVE_ASSET_IN_SECONDS);

                    return new CastScheduleItemsFetcherImpl(liveBufferInSeconds, nbSecondsToFetch,
                            environment.provideDateProvider());
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, DynamicContentFilterButtonFactory> dynamicContentFilterButtonFactory = new LazyInitReferenceWithContext<BaseEnvironment, DynamicContentFilterButtonFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DynamicContentFilterButtonFactory>()
            {
                // This factory receives the whole environment rather than selected services. The
                // header, dialog, confirmation dialog, card, asset action and recording factories
                // below follow the same pattern.
                @Override
                public DynamicContentFilterButtonFactory initialize(final BaseEnvironment value)
                {
                    return DynamicContentFilterButtonFactoryImpl.newInstance(value);
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, HeaderButtonFactory> headerButtonFactory = new LazyInitReferenceWithContext<BaseEnvironment, HeaderButtonFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, HeaderButtonFactory>()
            {
                @Override
                public HeaderButtonFactory initialize(final BaseEnvironment value)
                {
                    return HeaderButtonFactoryImpl.newInstance(value);
                }
            });
    /* package */final LazyInitReferenceWithContext<BaseEnvironment, MetaDialogFactory> metaDialogFactory = new LazyInitReferenceWithContext<BaseEnvironment, MetaDialogFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MetaDialogFactory>()
            {
                @Override
                public MetaDialogFactory initialize(final BaseEnvironment value)
                {
                    return MetaDialogFactoryImpl.newInstance(value);
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, NScreenRetryStrategyFactory> nscreenRetryStrategyFactory = new LazyInitReferenceWithContext<BaseEnvironment, NScreenRetryStrategyFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NScreenRetryStrategyFactory>()
            {
                @Override
                public NScreenRetryStrategyFactory initialize(final BaseEnvironment value)
                {
                    // The connection type is passed as the network state service's observable,
                    // next to the timer factory.
                    return NScreenRetryStrategyFactoryImpl.newInstance(
                            value.provideTimerFactory(),
                            value.provideNetworkStateService().connectionType());
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, CmsConnector> cmsConnector = new LazyInitReferenceWithContext<BaseEnvironment, CmsConnector>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CmsConnector>()
            {
                @Override
                public CmsConnector initialize(final BaseEnvironment value)
                {
                    // This is looked up by class in the core scope instead of being constructed
                    // here, so that scope decides how the instance is built. The featured apps and
                    // Netflix backend connectors below are obtained the same way.
                    return value.provideFonseCoreScope().get(CmsConnector.class);
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<SCRATCHNoContent>> cmsDynamicContentInvalidatedObservable = new LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<SCRATCHNoContent>>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<SCRATCHNoContent>>()
            {
                @Override
                public SCRATCHObservable<SCRATCHNoContent> initialize(final BaseEnvironment value)
                {
                    return InvalidateCmsDynamicContentObservable.newInstance(value);
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, MobileSettingsRepository> mobileSettingsRepository = new LazyInitReferenceWithContext<BaseEnvironment, MobileSettingsRepository>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MobileSettingsRepository>()
            {
                @Override
                public MobileSettingsRepository initialize(BaseEnvironment value)
                {
                    return MobileSettingsRepositoryImpl.newInstance(value);
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, FeaturedAppsConnector> featuredAppsConnector = new LazyInitReferenceWithContext<BaseEnvironment, FeaturedAppsConnector>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FeaturedAppsConnector>()
            {
                @Override
                public FeaturedAppsConnector initialize(final BaseEnvironment value)
                {
                    return value.provideFonseCoreScope().get(FeaturedAppsConnector.class);
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, FeaturedAppsOperationFactory> featuredAppsOperationFactory = new LazyInitReferenceWithContext<BaseEnvironment, FeaturedAppsOperationFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FeaturedAppsOperationFactory>()
            {
                @Override
                public FeaturedAppsOperationFactory initialize(final BaseEnvironment value)
                {
                    return new FeaturedAppsOperationFactory(
                            value.provideFeaturedAppsConnector(),
                            value.provideApplicationPreferences(),
                            value.provideApplicationPreferencesTokenResolver());
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, FeaturedAppsObservable> featuredAppsObservableInBackground = new LazyInitReferenceWithContext<BaseEnvironment, FeaturedAppsObservable>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FeaturedAppsObservable>()
            {
                @Override
                public FeaturedAppsObservable initialize(final BaseEnvironment value)
                {
                    // The preference holds a number of seconds, which matches the key name. A
                    // stored 3600 gives a one-hour refresh interval.
                    ConfigurationValue<SCRATCHDuration> refreshInterval = DurationConfigurationFromApplicationPreferences
                            .inSeconds(FonseApplicationPreferenceKeys.FEATURED_APPS_REFRESH_INTERVAL_IN_SECONDS,
                                    value.provideApplicationPreferences());

                    // The language code is passed as the locale service's observable, not as a
                    // fixed value.
                    return new FeaturedAppsObservable(
                            value.provideAlarmClock(),
                            value.provideDispatchQueue(),
                            value.provideFeaturedAppOperationFactory(),
                            refreshInterval,
                            value.provideLocaleService().languageCode());
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, NetflixContentService> netflixContentService = new LazyInitReferenceWithContext<BaseEnvironment, NetflixContentService>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NetflixContentService>()
            {
                @Override
                public NetflixContentService initialize(final BaseEnvironment value)
                {
                    // The Netflix data provider is taken from the platform-specific
                    // implementations factory, not from the environment directly.
                    return new NetflixContentServiceImpl(
                            value.providePlatformSpecificImplementationsFactory().provideNetflixDataProvider(),
                            value.provideTimerFactory(),
                            value.provideDeviceTimeDateProvider(),
                            value.provideApplicationPreferences());
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, MetaConfirmationDialogFactory> metaConfirmationDialogFactory = new LazyInitReferenceWithContext<BaseEnvironment, MetaConfirmationDialogFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MetaConfirmationDialogFactory>()
            {
                @Override
                public MetaConfirmationDialogFactory initialize(final BaseEnvironment value)
                {
                    return MetaConfirmationDialogFactoryImpl.newInstance(value);
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, CardButtonProviderFactory> cardButtonProviderFactory = new LazyInitReferenceWithContext<BaseEnvironment, CardButtonProviderFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CardButtonProviderFactory>()
            {
                @Override
                public CardButtonProviderFactory initialize(final BaseEnvironment value)
                {
                    return CardButtonProviderFactoryImpl.newInstance(value);
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, AssetActionButtonsFactory> assetActionButtonsFactory = new LazyInitReferenceWithContext<BaseEnvironment, AssetActionButtonsFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AssetActionButtonsFactory>()
            {
                @Override
                public AssetActionButtonsFactory initialize(final BaseEnvironment value)
                {
                    return AssetActionButtonsFactoryImpl.newInstance(value);
                }
            });
    /* package */final LazyInitReferenceWithContext<BaseEnvironment, RecordingCardButtonHelper> recordingCardButtonHelper = new LazyInitReferenceWithContext<BaseEnvironment, RecordingCardButtonHelper>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RecordingCardButtonHelper>()
            {
                @Override
                public RecordingCardButtonHelper initialize(final BaseEnvironment value)
                {
                    return RecordingCardButtonHelperImpl.newInstance(value);
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, RecordingCardButtonsFactory> recordingCardButtonsFactory = new LazyInitReferenceWithContext<BaseEnvironment, RecordingCardButtonsFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RecordingCardButtonsFactory>()
            {
                @Override
                public RecordingCardButtonsFactory initialize(final BaseEnvironment value)
                {
                    // Unlike the other newInstance(value) factories, this one also receives a new
                    // RecordingCardButtonsFactorySSI ahead of the environment.
                    return RecordingCardButtonsFactoryImpl.newInstance(new BaseEnvironmentSerializableStandIns.RecordingCardButtonsFactorySSI(), value);
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, NetflixBackendConnector> netflixBackendConnector = new LazyInitReferenceWithContext<BaseEnvironment, NetflixBackendConnector>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NetflixBackendConnector>()
            {
                @Override
                public NetflixBackendConnector initialize(final BaseEnvironment value)
                {
                    return value.provideFonseCoreScope().get(NetflixBackendConnector.class);
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, NetflixAnalyticsService> netflixAnalyticsService = new LazyInitReferenceWithContext<BaseEnvironment, NetflixAnalyticsService>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, NetflixAnalyticsService>()
            {
                @Override
                public NetflixAnalyticsService initialize(final BaseEnvironment value)
                {
                    return new NetflixAnalyticsServiceImpl(value.provideAnalyticsService(), value.provideApplicationPreferences());
                }
            });

    /* package */final LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestRunFactory> integrationTestRunFactory = new LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestRunFactory>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, IntegrationTestRunFactory>()
            {
                @Override
                public IntegrationTestRunFactory initialize(BaseEnvironment value)
                {
                    // The three adapters read and write the latest run id, the current test id and
                    // the set of failed or incomplete test ids under their integration test
                    // preference keys. They are built on value.applicationPreferences directly,
                    // while the other arguments use the provider methods.
                    return new IntegrationTestRunFactoryImpl(value.provideApplicationPreferences(), value.provideNavigationService(), value.provideAnalyticsService(),
                            value.provideIntegrationTestRepository(), value.provideToaster(), value.provideIntegrationTestLoggerService(), value.provideServerTimeDateProvider(),
                            value.provideMetaUserInterfaceService(),
                            new MutableStringAdapterFromApplicationPreferences(value.applicationPreferences, FonseApplicationPreferenceKeys.INTEGRATION_TESTS_LATEST_RUN_ID),
                            new MutableStringAdapterFromApplicationPreferences(value.applicationPreferences, FonseApplicationPreferenceKeys.INTEGRATION_TESTS_CURRENT_TEST_ID),
                            new MutableSetAdapterFromStringApplicationPreferencesImpl(value.applicationPreferences, FonseApplicationPreferenceKeys.INTEGRATION_TESTS_LATEST_RUN_FAILURE_AND_INCOMPLETE_TESTS_IDS),
                            value.provideIntegrationTestComponentRegistrations());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, FavoriteIntegrationTestsService> favoriteIntegrationTestsService =
            new LazyInitReferenceWithContext<BaseEnvironment, FavoriteIntegrationTestsService>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FavoriteIntegrationTestsService>() {
                        @Override
                        public FavoriteIntegrationTestsService initialize(BaseEnvironment context) {
                            // Favorites live in application preferences; the service has no other
                            // dependency.
                            return new FavoriteIntegrationTestsServiceImpl(context.provideApplicationPreferences());
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestPanelsService> integrationTestPanelsService =
            new LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestPanelsService>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, IntegrationTestPanelsService>() {
                        @Override
                        public IntegrationTestPanelsService initialize(BaseEnvironment context) {
                            // The repeat count is passed as an observable and follows the
                            // preference as it changes. The failed and incomplete test ids are
                            // stored as a string preference through the set adapter, so the panels
                            // read and write the same
                            // INTEGRATION_TESTS_LATEST_RUN_FAILURE_AND_INCOMPLETE_TESTS_IDS key.
                            return new IntegrationTestPanelsServiceImpl(
                                    context.provideIntegrationTestRunFactory(),
                                    context.provideIntegrationTestService(),
                                    context.provideNavigationService(),
                                    context.provideFavoriteIntegrationTestsService(),
                                    context.applicationPreferences.observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_REPEAT_SUITE_RUN_COUNT),
                                    context.provideDeviceSpecificationsSupplier(),
                                    new MutableSetAdapterFromStringApplicationPreferencesImpl(
                                            context.applicationPreferences,
                                            FonseApplicationPreferenceKeys.INTEGRATION_TESTS_LATEST_RUN_FAILURE_AND_INCOMPLETE_TESTS_IDS
                                    ),
                                    context.provideToaster()
                            );
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestService> integrationTestService =
            new LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestService>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, IntegrationTestService>() {
                        @Override
                        public IntegrationTestService initialize(BaseEnvironment context) {
                            // Localization and video capabilities come from the platform-specific
                            // implementations factory, not from a provide method on the
                            // environment.
                            return new IntegrationTestServiceImpl(
                                    context.provideFixtureFactory(),
                                    context.provideIntegrationTestRepository(),
                                    context.provideIntegrationTestSupportedService(),
                                    context.provideDownloadAssetObservableFactory(),
                                    context.providePlatformSpecificImplementationsFactory().provideLocalizationService(),
                                    context.providePlatformSpecificImplementationsFactory().provideVideoCapabilitiesService(),
                                    context.provideDateFormatter()
                            );
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestRepository> integrationTestRepository =
            new LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestRepository>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, IntegrationTestRepository>() {
                        @Override
                        public IntegrationTestRepository initialize(BaseEnvironment context) {
                            // The Pocketbase URL is passed as an observable, so a later change to
                            // INTEGRATION_TESTS_POCKETBASE_URL is seen by the existing repository.
                            // The TV account is likewise derived from the session configuration
                            // stream rather than read once.
                            IntegrationTestPocketbaseRepository integrationTestPocketbaseRepository = new IntegrationTestPocketbaseRepository(
                                    context.provideFonseCoreScope().get(PocketbaseConnector.class),
                                    context.getSuccessfulDeviceEnrollment(),
                                    context.provideSessionConfiguration().map(SessionConfiguration::getMasterTvAccount),
                                    context.providePlatformSpecificImplementationsFactory().getDeviceInfo(),
                                    context.provideDeviceSpecificationsSupplier(),
                                    context.getVersion(),
                                    context.providePlatformSpecificImplementationsFactory().isDebug(),
                                    context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_POCKETBASE_URL)
                            );

                            // Every caller gets the proxy, never the Pocketbase repository
                            // directly. Whether reports are sent follows
                            // INTEGRATION_TESTS_SEND_REPORTS as it changes.
                            return new IntegrationTestRepositoryProxy(
                                    integrationTestPocketbaseRepository,
                                    context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_SEND_REPORTS)
                            );
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, DebugLayerMonitor> debugPreferencesMonitor =
            new LazyInitReferenceWithContext<BaseEnvironment, DebugLayerMonitor>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DebugLayerMonitor>() {
                        @Override
                        public DebugLayerMonitor initialize(BaseEnvironment context) {
                            // The raw SCRATCHObservable matches the class-wide unchecked
                            // suppression. The chain maps each session configuration to its master
                            // TV account, then to that account's id. The monitor therefore sees
                            // account id changes, not whole configurations.
                            SCRATCHObservable sessionConfigurationObservable = context
                                    .provideSessionConfiguration()
                                    .map(SessionConfiguration::getMasterTvAccount)
                                    .map(SessionConfigurationTvAccount::getTvAccountId);

                            // The monitor depends on the integration test repository, so creating
                            // it also creates the repository.
                            return new DebugLayerMonitor(
                                    context.provideIntegrationTestRepository(),
                                    sessionConfigurationObservable,
                                    context.debugPreferencesStoreLayer
                            );
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, LoggerService> loggerService =
            new LazyInitReferenceWithContext<BaseEnvironment, LoggerService>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LoggerService>() {
                        @Override
                        public LoggerService initialize(BaseEnvironment context) {
                            // The platform logger is wrapped in LoggerServiceImpl so that more
                            // loggers can be attached later through addLoggerService. The
                            // integration test logger reference relies on this concrete type.
                            return new LoggerServiceImpl(context.providePlatformSpecificImplementationsFactory().createLoggerService());
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestLoggerService> integrationTestLoggerService =
            new LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestLoggerService>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, IntegrationTestLoggerService>() {
                        @Override
                        public IntegrationTestLoggerService initialize(BaseEnvironment context) {
                            // The integration test logger writes to the integration test
                            // repository. Resolving this reference therefore also creates the
                            // repository and its Pocketbase connection setup.
                            IntegrationTestLoggerServiceImpl integrationTestLoggerService = new IntegrationTestLoggerServiceImpl(
                                    context.provideIntegrationTestRepository(),
                                    context.provideDeviceTimeDateProvider(),
                                    context.provideDateFormatter(),
                                    context.provideTimerFactory(),
                                    getExcludeLogsFilters(context.provideApplicationPreferences())
                            );

                            ((LoggerServiceImpl) context.provideLoggerService()).addLoggerService(integrationTestLoggerService);

                            return integrationTestLoggerService;
                        }

                        // Excludes the "Ktor" logs that mention the configured Pocketbase URL.
                        private SCRATCHObservable<List<Filter<String>>> getExcludeLogsFilters(ApplicationPreferences applicationPreferences) {
                            // The filter list is derived from an observable, so changing the
                            // Pocketbase URL preference replaces the filters without rebuilding
                            // the logger service.
                            return applicationPreferences.observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_POCKETBASE_URL)
                                    .map(url -> {
                                        // A blank URL yields an empty filter list, so no log is
                                        // dropped. Building the filter anyway would be harmful,
                                        // since String.contains("") is true for every string and
                                        // all "Ktor" lines would vanish.
                                        if (StringUtils.isBlank(url)) {
                                            return TiCollectionsUtils.<Filter<String>>listOf();
                                        }

                                        // A filter that returns true excludes the line. With the
                                        // URL set to "pb-host", "Ktor GET pb-host/records" is
                                        // dropped, "Ktor GET other-host" is kept, and "GET
                                        // pb-host" is kept because it does not start with "Ktor".
                                        // Both conditions must hold.
                                        return TiCollectionsUtils.<Filter<String>>listOf(
                                                (Filter<String>) (log -> log.startsWith("Ktor") && log.contains(url))
                                        );
                                    });
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestSupportedService> integrationTestSupportedService =
            new LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestSupportedService>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, IntegrationTestSupportedService>() {
                        @Override
                        public IntegrationTestSupportedService initialize(BaseEnvironment context) {
                            // The platform is read from the static
                            // CorePlatform.getCurrentPlatform() at creation. Environment name and
                            // language are taken from the admin panel and locale services.
                            return new IntegrationTestSupportedServiceImpl(
                                    context.provideSessionConfigurationWithPendingState(),
                                    CorePlatform.getCurrentPlatform(),
                                    context.providePlatformSpecificImplementationsFactory().getMobilePlatform(),
                                    context.provideAdminPanelService().currentEnvironmentName(),
                                    context.provideLocaleService().language()
                            );
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, DebuggerService> debuggerService =
            new LazyInitReferenceWithContext<BaseEnvironment, DebuggerService>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DebuggerService>() {
                        @Override
                        public DebuggerService initialize(BaseEnvironment context) {
                            // Creation is delegated to the platform-specific service factory on
                            // first access.
                            return context.platformSpecificServiceFactory.provideDebuggerService();
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, DeserializableAccessibilityService> accessibilityService =
            new LazyInitReferenceWithContext<BaseEnvironment, DeserializableAccessibilityService>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DeserializableAccessibilityService>() {
                        @Override
                        public DeserializableAccessibilityService initialize(BaseEnvironment context) {
                            // This is the only initializer that ignores the context; the service
                            // has no dependencies.
                            return new DeserializableAccessibilityService();
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, MultiFactorService> multiFactorService =
            new LazyInitReferenceWithContext<BaseEnvironment, MultiFactorService>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MultiFactorService>() {
                        @Override
                        public MultiFactorService initialize(BaseEnvironment context) {
                            // The connectors come from the global CoreScope.get(), not from
                            // context.provideFonseCoreScope() as the repository does. Both
                            // connector classes must be registered in that scope before this
                            // reference is first resolved.
                            return new FonseMultiFactorService(
                                    new BaseEnvironmentSerializableStandIns$MultiFactorServiceSSI(),
                                    CoreScope.get().get(MultiFactorAuthenticationConnector.class),
                                    CoreScope.get().get(MultiFactorTokenConnector.class),
                                    context.provideApplicationPreferences()
                            );
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, OAuthService> oauthService =
            new LazyInitReferenceWithContext<BaseEnvironment, OAuthService>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, OAuthService>() {
                        @Override
                        public OAuthService initialize(BaseEnvironment context) {
                            return context.platformSpecificServiceFactory.provideOAuthService();
                        }
                    }
            );

    /**
     * This reference is separate from accessibilityService above. This one holds the platform
     * accessibility service; the other holds a DeserializableAccessibilityService built here.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, AccessibilityService> accessibilityServiceForDeserializableProxy =
            new LazyInitReferenceWithContext<BaseEnvironment, AccessibilityService>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AccessibilityService>() {
                        @Override
                        public AccessibilityService initialize(BaseEnvironment context) {
                            return context.platformSpecificServiceFactory.provideAccessibilityService();
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, ParentalControlLockAfterPlaybackInactivityManager> parentalControlUnlockTimeoutManager =
            new LazyInitReferenceWithContext<BaseEnvironment, ParentalControlLockAfterPlaybackInactivityManager>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ParentalControlLockAfterPlaybackInactivityManager>() {
                        @Override
                        public ParentalControlLockAfterPlaybackInactivityManager initialize(BaseEnvironment context) {
                            // The timeout is read once with getInt when the manager is created,
                            // unlike the observable preferences used elsewhere in this class.
                            // Changing
                            // PARENTAL_CONTROL_LOCK_AFTER_PLAYBACK_INACTIVITY_TIMEOUT_DELAY_IN_MS
                            // afterwards does not reach an existing manager. The key name gives
                            // the value in milliseconds.
                            return new ParentalControlLockAfterPlaybackInactivityManager(
                                    context.provideMediaPlayer().media(),
                                    context.provideMobileApplicationStateService().onApplicationStateChanged(),
                                    context.provideParentalControlService(),
                                    context.provideApplicationPreferences().getInt(FonseApplicationPreferenceKeys.PARENTAL_CONTROL_LOCK_AFTER_PLAYBACK_INACTIVITY_TIMEOUT_DELAY_IN_MS)
                            );
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestsPrefKeyRollbackManager> integrationTestsPrefKeyRollbackManager =
            new LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestsPrefKeyRollbackManager>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, IntegrationTestsPrefKeyRollbackManager>() {
                        @Override
                        public IntegrationTestsPrefKeyRollbackManager initialize(BaseEnvironment context) {
                            // This manager works on the integration test override preferences.
                            // memoryPrefKeyRollbackManager below works on the memory override
                            // preferences instead, so the two roll back different stores.
                            return new IntegrationTestsPrefKeyRollbackManagerImpl(context.provideIntegrationTestOverridePreferences());
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, MemoryPrefKeyRollbackManager> memoryPrefKeyRollbackManager =
            new LazyInitReferenceWithContext<BaseEnvironment, MemoryPrefKeyRollbackManager>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MemoryPrefKeyRollbackManager>() {
                        @Override
                        public MemoryPrefKeyRollbackManager initialize(BaseEnvironment context) {
                            return new MemoryPrefKeyRollbackManagerImpl(context.provideMemoryOverridePreferences());
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, FixturesFactory> fixturesFactory =
            new LazyInitReferenceWithContext<BaseEnvironment, FixturesFactory>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FixturesFactory>() {
                        @Override
                        public FixturesFactory initialize(BaseEnvironment context) {
                            // Arguments are positional and must follow the FixturesFactory
                            // constructor order exactly; many share types with their neighbours,
                            // so a swap may still compile. Creating this factory resolves every
                            // listed dependency at once.
                            return new FixturesFactory(
                                    context.provideApplicationPreferences(),
                                    context.provideIntegrationTestOverridePreferences(),
                                    context.provideAdminPanelService().currentEnvironmentName(),
                                    context.provideAnalyticsService(),
                                    context.provideDeviceEnrollmentService(),
                                    context.provideDateProvider(),
                                    context.provideDownloadAssetService(),
                                    context.provideDownloadAssetObservableFactory(),
                                    context.provideEpgChannelService(),
                                    context.provideEpgIntegrationTestService(),
                                    context.provideIntegrationTestComponentRegistrations(),
                                    context.provideLocalEpgChannelsCache(),
                                    context.provideMetaUserInterfaceService(),
                                    context.provideNavigationService(),
                                    context.providePlatformSpecificImplementationsFactory(),
                                    context.providePlaybackAvailabilityService(),
                                    context.providePvrService(),
                                    context.provideReceiversService(),
                                    context.provideTimerFactory(),
                                    context.provideUhdAvailabilityService(),
                                    context.provideSearchOperationFactory(),
                                    context.provideSessionConfiguration(),
                                    context.provideSessionConfigurationWithPendingState(),
                                    context.provideMasterTvService(),
                                    context.provideUniversalAssetsUseCaseFactory().createUniversalVodAssetsUseCase(),
                                    context.provideMockRepository(),
                                    context.provideContinueEnjoyingRepository(),
                                    context.provideVodProviderIndexingDataOperationFactory(),
                                    context.provideVodProvidersService(),
                                    context.provideMediaPlayer(),
                                    context.provideTiteStreamingSessionStoreFactory(),
                                    context.provideNetworkStateService(),
                                    context.provideDownloadAndGoDispatchSerialQueue(),
                                    context.provideDownloadAssetCheckOutStorage(),
                                    context.provideDownloadQualitySettings(),
                                    context.provideAlarmClock(),
                                    context.provideDeviceTimeClock(),
                                    context.provideAuthenticationService(),
                                    context.provideLocalPlaybackBookmarkService(),
                                    context.provideLocationService(),
                                    context.provideMemoryService(),
                                    context.provideCastManager(),
                                    context.provideToaster(),
                                    context.provideCmsPanelFilterRepository(),
                                    context.provideCmsPanelLanguageFilterRepository(),
                                    context.provideAccessibilityHelper(),
                                    context.provideDownloadOperationService(),
                                    context.provideFavoritesService(),
                                    context.provideIntegrationTestsPrefKeyRollbackManager(),
                                    context.provideEpgChannelService(),
                                    context.provideAudioSessionManager(),
                                    context.provideDownloadAssetsStorageManager(),
                                    context.provideMetaBitmapFactory(),
                                    context.provideIntegrationTestImageService(),
                                    context.provideIntegrationTestRepository(),
                                    context.providePageService(),
                                    context.provideUuidFactory(),
                                    context.provideCmsConnector(),
                                    context.provideApplicationPreferencesTokenResolver(),
                                    context.provideVisibilityExpressionEvaluator(),
                                    context.provideParentalControlService(),
                                    context.providePlayableService(),
                                    context.provideAuthenticationParameters(),
                                    context.provideControllerFactory().newDiagnosticController(),
                                    context.provideCardDecoratorFactory(),
                                    context.provideOptionsCardViewModelControllerFactory(),
                                    context.provideMutableRegisteredCardDecorators(),
                                    context.provideCardService(),
                                    context.provideTransactionServiceProvider(),
                                    context.provideOperationQueue(),
                                    context.provideDispatchQueue(),
                                    context.provideUniversalAssetStringFormatter(),
                                    context.providePlatformSpecificImplementationsFactory().provideLocalizationService(),
                                    context.provideFixturesConnector(),
                                    context.provideUniversalVodSeriesAssetsService(),
                                    (IntegrationTestControllerFactory) context.provideControllerFactory(),
                                    context.providePpvService(),
                                    context.provideScreensaverManager(),
                                    context.provideInactivityService(),
                                    context.provideAutotuneConfigurationRepository(),
                                    context.providePlaybackNativeDrmHeaderProviderFactory(),
                                    context.provideNextPlayableService(),
                                    context.provideCampaignTargetedCustomerMessagingUseCase(),
                                    context.provideEasMonitoringManager(),
                                    context.provideArtworkService(),
                                    context.provideCrashlyticsAdapter(),
                                    context.provideOnScreenPurchaseRepository(),
                                    (IntegrationTestOnScreenPurchaseControllerViewModelFactory) context.provideOnScreenPurchaseControllerViewModelFactory(),
                                    context.provideChannelFiltersService(),
                                    context.provideVodStoreFilterAvailability()
                            );
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, ReCaptchaValidator> noReCaptchaValidator =
            new LazyInitReferenceWithContext<BaseEnvironment, ReCaptchaValidator>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ReCaptchaValidator>() {
                        @Override
                        public ReCaptchaValidator initialize(BaseEnvironment context) {
                            // Every access path returns the shared NoReCaptchaValidator instance
                            // rather than a new validator.
                            return NoReCaptchaValidator.sharedInstance();
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, DownloadAndGoStorageService> downloadAndGoStorageService =
            new LazyInitReferenceWithContext<BaseEnvironment, DownloadAndGoStorageService>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DownloadAndGoStorageService>() {
                        @Override
                        public DownloadAndGoStorageService initialize(BaseEnvironment context) {
                            // Merging NPVR and VOD assets must happen before toCollection, so that
                            // the storage service receives one collection covering both kinds of
                            // download.
                            final SCRATCHObservable downloadAssetListObservable = context.provideDownloadAssetsObservable()
                                    .compose(DownloadAssetsTransformers.asMergedNpvrAndVod())
                                    .compose(DownloadAssetsTransformers.toCollection());

                            return new DownloadAndGoStorageServiceImpl(new BaseEnvironmentSerializableStandIns$DownloadAndGoStorageServiceSSI(),
                                    downloadAssetListObservable,
                                    context.provideDownloadAssetMetaInfoStorage(),
                                    context.provideDownloadAssetCheckOutStorage(),
                                    context.provideDownloadAndGoDispatchSerialQueue());
                        }
                    }
            );

    final LazyInitReferenceWithContext<BaseEnvironment, MetaBitmapFactory> metaBitmapFactory =
            new LazyInitReferenceWithContext<BaseEnvironment, MetaBitmapFactory>(
                    new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MetaBitmapFactory>() {
                        @Override
                        public MetaBitmapFactory initialize(BaseEnvironment context) {
                            // This reads the platformSpecificImplementationsFactory field directly
                            // instead of calling providePlatformSpecificImplementationsFactory(),
                            // unlike most initializers here.
                            return context.platformSpecificImplementationsFactory.provideBitmapFactory();
                        }
                    }
            );

    /**
     * The platform-specific factory creates the image service, so its behaviour depends on the
     * platform.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestImageService> integrationTestImageService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, IntegrationTestImageService>() {
        @Override
        public IntegrationTestImageService initialize(BaseEnvironment context) {
            // The bucket URL and credentials are passed as adapters over their preference keys
            // rather than as resolved strings. The middle argument is a fixed literal.
            return context.platformSpecificImplementationsFactory.integrationTestImageService(new MutableStringAdapterFromApplicationPreferences(context.provideApplicationPreferences(), FonseApplicationPreferenceKeys.INTEGRATION_TESTS_IMAGES_BUCKET_URL ),
                    "nscreen-integration-tests",
                    new MutableStringAdapterFromApplicationPreferences(context.provideApplicationPreferences(), FonseApplicationPreferenceKeys.INTEGRATION_TESTS_IMAGES_BUCKET_CREDENTIALS )
            );
        }
    });

    /**
     * The declared type is the interface, while the initializer returns the implementation. Java
     * allows this narrower return type on the override.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, MaxBitrateObservableFactory> maxBitrateObservableFactory = new LazyInitReferenceWithContext<BaseEnvironment, MaxBitrateObservableFactory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MaxBitrateObservableFactory>() {
        @Override
        public MaxBitrateObservableFactoryImpl initialize(BaseEnvironment context) {
            // The three feature observables all come from the same session configuration and carry
            // the same kind of value, so the constructor cannot tell them apart by type. Swapping
            // two of them still compiles but wires the wrong feature to the wrong rule. Keep the
            // order in step with the constructor's parameters.
            return new MaxBitrateObservableFactoryImpl(context.provideApplicationPreferences(),
                    context.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.PICTURE_IN_PICTURE_REDUCE_QUALITY)),
                    context.provideMaxBitrateStreamingQuality(),
                    context.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.LOWER_PLAYBACK_QUALITY_DURING_ALTERED_PLAYBACK_SPEED)),
                    context.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.SETTINGS_IGNORE_STREAMING_QUALITY)),
                    context.provideNetworkStateService().networkType().map(NetworkType::isInHome)
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, StartPlaybackUseCase.Provider> startPlaybackUseCaseProvider = new LazyInitReferenceWithContext<BaseEnvironment, StartPlaybackUseCase.Provider>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, StartPlaybackUseCase.Provider>() {
        @Override
        public StartPlaybackUseCase.Provider initialize(BaseEnvironment context) {
            // Both mapper factories are built only for this provider and handed to the timeshift
            // playback factory. The epg channel service is passed both to the schedule item mapper
            // and to the timeshift factory.
            StartPlaybackFromPlayableMapperImpl.Factory startPlaybackFromPlayableMapperFactory = new StartPlaybackFromPlayableMapperImpl.Factory(context.provideToaster(), context.provideMediaPlayer());
            EpgChannelToEpgScheduleItemMapperImpl.Factory epgChannelToEpgScheduleItemMapperFactory = new EpgChannelToEpgScheduleItemMapperImpl.Factory(context.providePlaybackAvailabilityService(),
                    context.provideEpgChannelService());
            // upCast only widens the session configuration observable's element type to match the
            // constructor. The emitted values are the same objects.
            return new StartPlaybackUseCaseProviderImpl(
                    context.provideSessionConfiguration().map(SCRATCHMappers.upCast()),
                    new StartTimeshiftPlaybackUseCaseImpl.Factory(
                            context.provideEpgChannelTimeshiftProvider(),
                            startPlaybackFromPlayableMapperFactory,
                            epgChannelToEpgScheduleItemMapperFactory,
                            context.provideEpgChannelService()
                    )
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, GetAvailableEpgChannelTimeshiftUseCase> getAvailableEpgChannelTimeshiftUseCase = new LazyInitReferenceWithContext<BaseEnvironment, GetAvailableEpgChannelTimeshiftUseCase>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, GetAvailableEpgChannelTimeshiftUseCase>() {
        @Override
        public GetAvailableEpgChannelTimeshiftUseCase initialize(BaseEnvironment context) {
            // Both a date provider and a device time clock are passed, next to the timeshift
            // availability period factory also used by the timeshift provider. The parental lock
            // observable lets availability follow the session lock state.
            return new GetAvailableEpgChannelTimeshiftUseCaseImpl(
                    context.provideEpgChannelTimeshiftAvailabilityPeriodFactory(),
                    context.provideEpgChannelTimeshiftFactory(),
                    context.provideApplicationPreferences(),
                    context.provideSessionConfiguration(),
                    context.provideDateProvider(), context.provideDeviceTimeClock(),
                    context.provideParentalControlService().isParentalControlSessionLockedObservable());
        }
    });

    /**
     * This takes the same parental lock observable as the timeshift use case, so shows and
     * timeshift react to one lock state.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, GetAvailableEpgChannelShowsUseCase> getAvailableEpgChannelShowsUseCase = new LazyInitReferenceWithContext<BaseEnvironment, GetAvailableEpgChannelShowsUseCase>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, GetAvailableEpgChannelShowsUseCase>() {
        @Override
        public GetAvailableEpgChannelShowsUseCase initialize(BaseEnvironment context) {
            return new GetAvailableEpgChannelShowsUseCaseImpl(
                    context.provideSearchService(),
                    context.provideDateProvider(),
                    context.provideParentalControlService().isParentalControlSessionLockedObservable());
        }
    });

    /**
     * Only the recordings observable of the PVR service is handed over, not the service itself.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, GetAvailableEpgChannelRecordedRecordingsUseCase> getAvailableEpgChannelRecordedRecordingsUseCase = new LazyInitReferenceWithContext<BaseEnvironment, GetAvailableEpgChannelRecordedRecordingsUseCase>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, GetAvailableEpgChannelRecordedRecordingsUseCase>() {
        @Override
        public GetAvailableEpgChannelRecordedRecordingsUseCase initialize(BaseEnvironment context) {
            return new GetAvailableEpgChannelRecordedRecordingsUseCaseImpl(
                    context.providePvrService().recordings());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, UniversalAssetUseCaseFactory> universalAssetsUseCaseFactory = new LazyInitReferenceWithContext<BaseEnvironment, UniversalAssetUseCaseFactory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, UniversalAssetUseCaseFactory>() {
        @Override
        public UniversalAssetUseCaseFactoryImpl initialize(BaseEnvironment context) {
            // Each cache size is read with getInt when this initializer runs, so it is fixed at
            // first access and later preference changes do not resize the cache. The fake-empty
            // debug flag is passed with observableValue, so it keeps following the preference.
            ApplicationPreferences applicationPreferences = context.provideApplicationPreferences();
            return new UniversalAssetUseCaseFactoryImpl(
                    context.provideMockRepository(),
                    context.provideParentalControlService(),
                    context.provideAnalyticsService(),
                    applicationPreferences.getInt(FonseApplicationPreferenceKeys.UNIVERSAL_VOD_ASSETS_USE_CASE_CACHE_SIZE),
                    applicationPreferences.observableValue(FonseApplicationPreferenceKeys.UNIVERSAL_DEBUG_FAKE_VOD_ASSETS_EMPTY),
                    context.provideUniversalObservableWithRefreshInBackgroundFactory()
            );
        }
    });

    /**
     * This only combines two factories from the environment. The universal use cases factory is
     * the one built by universalAssetsUseCaseFactory.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, UniversalSmartPlayActionUseCase> universalSmartPlayActionUseCase = new LazyInitReferenceWithContext<BaseEnvironment, UniversalSmartPlayActionUseCase>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, UniversalSmartPlayActionUseCase>() {
        @Override
        public UniversalSmartPlayActionUseCase initialize(BaseEnvironment context) {
            return new UniversalSmartPlayActionUseCaseImpl(
                    context.provideUniversalUseCasesFactory(),
                    context.provideAssetActionSelectorFactory()
            );
        }
    });

    /**
     * The three channel use cases are fetched through the environment, so building this factory
     * also builds any of them not yet built.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, ChannelCardUseCase.Factory> channelCardUseCasesFactory = new LazyInitReferenceWithContext<BaseEnvironment, ChannelCardUseCase.Factory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ChannelCardUseCase.Factory>() {
        @Override
        public ChannelCardUseCase.Factory initialize(BaseEnvironment context) {
            return new ChannelCardUseCaseImpl.Factory(context.provideEpgChannelService(),
                    context.provideGetAvailableEpgChannelTimeshiftUseCase(),
                    context.provideGetAvailableEpgChannelShowsUseCase(),
                    context.provideGetAvailableEpgChannelRecordedRecordingsUseCase());
        }
    });

    /**
     * This needs nothing from the context. The universal series services and the asset use case
     * factory all get this one repository through provideMockRepository.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, MockRepositoryImpl> mockRepository = new LazyInitReferenceWithContext<BaseEnvironment, MockRepositoryImpl>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MockRepositoryImpl>() {
        @Override
        public MockRepositoryImpl initialize(BaseEnvironment context) {
            return new MockRepositoryImpl();
        }
    });

    /**
     * As with the other universal services, the cache size is an int taken from preferences when
     * this runs.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, UniversalVodSeriesInfoService> universalVodSeriesInfoService = new LazyInitReferenceWithContext<BaseEnvironment, UniversalVodSeriesInfoService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, UniversalVodSeriesInfoService>() {
        @Override
        public UniversalVodSeriesInfoServiceImpl initialize(BaseEnvironment context) {
            return new UniversalVodSeriesInfoServiceImpl(
                    context.provideMockRepository(),
                    context.provideApplicationPreferences().getInt(FonseApplicationPreferenceKeys.UNIVERSAL_VOD_SERIES_SERVICE_CACHE_SIZE),
                    context.provideUniversalObservableWithRefreshInBackgroundFactory());
        }
    });

    /**
     * This also needs the series info service, which the environment builds first if it does not
     * exist yet.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, UniversalVodSeriesAssetsService> universalVodSeriesAssetsService = new LazyInitReferenceWithContext<BaseEnvironment, UniversalVodSeriesAssetsService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, UniversalVodSeriesAssetsService>() {
        @Override
        public UniversalVodSeriesAssetsServiceImpl initialize(BaseEnvironment context) {
            return new UniversalVodSeriesAssetsServiceImpl(
                    context.provideMockRepository(),
                    context.provideApplicationPreferences().getInt(FonseApplicationPreferenceKeys.UNIVERSAL_VOD_SERIES_ASSETS_SERVICE_CACHE_SIZE),
                    context.provideUniversalObservableWithRefreshInBackgroundFactory(),
                    context.provideUniversalVodSeriesInfoService()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, UniversalLiveSeriesInfoService> universalLiveSeriesInfoService = new LazyInitReferenceWithContext<BaseEnvironment, UniversalLiveSeriesInfoService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, UniversalLiveSeriesInfoService>() {
        @Override
        public UniversalLiveSeriesInfoService initialize(BaseEnvironment context) {
            // The cache size is the last argument here, but it is second in the VOD series
            // services. Check the parameter order before copying a call between them.
            return new UniversalLiveSeriesInfoServiceImpl(
                    context.provideMockRepository(),
                    context.provideUniversalObservableWithRefreshInBackgroundFactory(),
                    context.provideApplicationPreferences().getInt(FonseApplicationPreferenceKeys.UNIVERSAL_LIVE_SERIES_INFO_SERVICE_CACHE_SIZE)
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, AssetActionFactory> assetActionFactory = new LazyInitReferenceWithContext<BaseEnvironment, AssetActionFactory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AssetActionFactory>() {
        @Override
        public AssetActionFactory initialize(BaseEnvironment context) {
            // The pending-state session configuration is read once and every derived stream below
            // is composed from this one observable. Only the timeshift flag further down comes
            // from the plain session configuration, through FeaturesConfigurationTransformers
            // rather than the state-data variant.
            SCRATCHObservable sessionConfigurationWithStateObservable = context.provideSessionConfigurationWithPendingState();
            return new AssetActionFactoryImpl(
                    sessionConfigurationWithStateObservable.compose(SessionConfigurationTransformers.tvServices()),
                    TvAccountUtils.createIsAnyTypeOfGuestAccountObservableStateData(sessionConfigurationWithStateObservable),
                    sessionConfigurationWithStateObservable.compose(SessionConfigurationTransformers.masterTvAccount()),
                    context.provideMediaPlayer(),
                    context.providePlaybackAvailabilityService2(),
                    context.providePlaybackSubscriptionService(),
                    context.provideTransactionServiceProvider(),
                    context.provideMetaUserInterfaceService(),
                    context.provideMetaConfirmationDialogFactory(),
                    context.provideToaster(),
                    context.provideVodProvidersService(),
                    sessionConfigurationWithStateObservable.compose(FeaturesConfigurationStateDataTransformers.isFeatureEnabled(Feature.CAN_MAKE_ASSET_TRANSACTIONS)),
                    sessionConfigurationWithStateObservable.compose(FeaturesConfigurationStateDataTransformers.allFeaturesEnabled(Feature.CASTING_RECEIVER, Feature.CAN_PAIR_WITH_A_RECEIVER)),
                    sessionConfigurationWithStateObservable.compose(FeaturesConfigurationStateDataTransformers.isFeatureEnabled(Feature.CAN_DOWNLOAD)),
                    context.provideWatchListServiceProvider(),
                    context.provideParentalControlService(),
                    context.provideDownloadAssetService(),
                    context.provideContinueEnjoyingRepository(),
                    context.provideRightsService(),
                    context.provideDownloadAndGoAvailability(),
                    context.provideAnalyticsService(),
                    context.provideUniversalVodSeriesInfoService(),
                    context.provideUniversalVodSeriesAssetsService(),
                    context.provideVodSeriesInfosTransformer(),
                    context.provideTuningService(),
                    context.provideWatchableDeviceService(),
                    context.provideMetaDialogFactory(),
                    context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.TVOD_PURCHASE_WAIT_BEFORE_REFRESH_DURATION_IN_MILLIS).map(SCRATCHDurationMappers.ofMillis()),
                    context.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.CAPABILITY_EXTERNAL_STORAGE),
                    context.provideDownloadAndGoStorageService(),
                    context.provideLocalPlaybackBookmarkService(),
                    context.provideNavigationService(),
                    context.providePlatformSpecificImplementationsFactory().provideVideoCapabilitiesService(),
                    context.provideEpgChannelTimeshiftProvider(),
                    context.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.TIMESHIFT)),
                    context.provideApplicationPreferences(),
                    context.provideDateProvider(),
                    context.provideMaxBitrateStreamingQuality(),
                    context.provideUhdAvailabilityService(),
                    context.provideBupTransactionRequirementService().isBupRequiredForTransaction(),
                    context.provideOnScreenPurchaseUseCaseFactory()
            );
        }
    });

    /**
     * This reads the device name and video capabilities from the same platform factory the asset
     * action factory uses. The asset action factory in turn takes this service through the
     * environment.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, UhdAvailabilityService> uhdAvailabilityService = new LazyInitReferenceWithContext<BaseEnvironment, UhdAvailabilityService>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, UhdAvailabilityService>() {
        @Override
        public UhdAvailabilityService initialize(BaseEnvironment context) {
            return new UhdAvailabilityServiceImpl(
                    context.providePlatformSpecificImplementationsFactory().getDeviceName(),
                    context.provideApplicationPreferences(),
                    context.providePlatformSpecificImplementationsFactory().provideVideoCapabilitiesService(),
                    context.provideMaxBitrateStreamingQuality(),
                    context.provideSessionConfiguration().map(SCRATCHMappers.upCast()),
                    context.provideCrashlyticsAdapter()
            );
        }
    });

    /**
     * This has no dependencies, so it can be built at any point of the startup order.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, RightsRegulatedDecoratorBuilder.Factory> rightsRegulatedDecoratorBuilderFactory = new LazyInitReferenceWithContext<BaseEnvironment, RightsRegulatedDecoratorBuilder.Factory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RightsRegulatedDecoratorBuilder.Factory>() {
        @Override
        public RightsRegulatedDecoratorBuilder.Factory initialize(BaseEnvironment context) {
            return new RightsRegulatedDecoratorBuilderImpl.Factory();
        }
    });

    /**
     * This is a dependency chain: this factory needs the rights decorator builder factory, the
     * timeshift provider needs this factory, and the start-playback provider and asset action
     * factory need that provider. All of it is reached through the environment's provide methods,
     * so no initializer may ask, directly or through another, for the value it is building.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, EpgChannelTimeshift.Factory> epgChannelTimeshiftFactory = new LazyInitReferenceWithContext<BaseEnvironment, EpgChannelTimeshift.Factory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, EpgChannelTimeshift.Factory>() {
        @Override
        public EpgChannelTimeshift.Factory initialize(BaseEnvironment context) {
            return new EpgChannelTimeshiftFactoryImpl(context.provideRightsRegulatedDecoratorBuilderFactory());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, EpgChannelTimeshift.Provider> epgChannelTimeshiftProvider = new LazyInitReferenceWithContext<BaseEnvironment, EpgChannelTimeshift.Provider>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, EpgChannelTimeshift.Provider>() {
        @Override
        public EpgChannelTimeshift.Provider initialize(BaseEnvironment context) {
            return new EpgChannelTimeshiftProviderImpl(
                    context.provideEpgChannelTimeshiftFactory(),
                    context.provideEpgChannelTimeshiftAvailabilityPeriodFactory(),
                    context.provideEpgChannelService(),
                    context.provideAlarmClock());
        }
    });

    /**
     * This uses providePlaybackAvailabilityService, whereas the asset action factory uses
     * providePlaybackAvailabilityService2. Keep the call that matches the parameter type.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, GetPlayableBookmarkUseCase> getPlayableBookmarkUseCase = new LazyInitReferenceWithContext<BaseEnvironment, GetPlayableBookmarkUseCase>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, GetPlayableBookmarkUseCase>() {
        @Override
        public GetPlayableBookmarkUseCase initialize(BaseEnvironment context) {
            return new GetPlayableBookmarkUseCaseImpl(
                context.providePlaybackAvailabilityService(),
                context.provideLocalPlaybackBookmarkService()
            );
        }
    });

    /**
     * Built from the application preferences alone, the first time it is requested.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, PlaybackQualityOfExperienceReportingService> playbackQualityOfExperienceReportingService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PlaybackQualityOfExperienceReportingService>() {
        @Override
        public PlaybackQualityOfExperienceReportingService initialize(BaseEnvironment baseEnvironment) {
            return new PlaybackQualityOfExperienceReportingServiceImpl(baseEnvironment.provideApplicationPreferences());
        }
    });

    /**
     * The timeshift availability factory reads its settings from the application preferences
     * passed here.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, EpgChannelTimeshiftAvailabilityPeriod.Factory> epgChannelTimeshiftAvailabilityPeriodFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, EpgChannelTimeshiftAvailabilityPeriod.Factory>() {
        @Override
        public EpgChannelTimeshiftAvailabilityPeriod.Factory initialize(BaseEnvironment baseEnvironment) {
            return new EpgChannelTimeshiftEndDateAvailabilityPeriodImpl.Factory(baseEnvironment.provideApplicationPreferences());
        }
    });

    /**
     * The notification factory needs both the date provider and the clock, together with the
     * preferences.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, AutoStartNextPlayableNotification.Factory> autoStartNextPlayableNotificationFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AutoStartNextPlayableNotification.Factory>() {
        @Override
        public AutoStartNextPlayableNotification.Factory initialize(BaseEnvironment baseEnvironment) {
            return new AutoStartNextPlayableNotificationFactory(baseEnvironment.provideDateProvider(), baseEnvironment.provideClock(), baseEnvironment.provideApplicationPreferences());
        }
    });

    /**
     * The declared type is the interface, but the initializer returns the concrete
     * UniversalCardUseCasesFactoryImpl. The reference still exposes only the interface.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, UniversalCardUseCasesFactory> universalUseCasesFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, UniversalCardUseCasesFactory>() {
        @Override
        public UniversalCardUseCasesFactoryImpl initialize(BaseEnvironment baseEnvironment) {
            // Both UHD observables come from one service instance and are passed to the factory as
            // values, SVOD first and then TVOD. Swapping them would give each content type the
            // other's UHD rule.
            UhdAvailabilityService uhdAvailabilityService = baseEnvironment.provideUhdAvailabilityService();
            SCRATCHObservable<Boolean> uhdAllowedOnDeviceSvod = uhdAvailabilityService.isUhdAllowedOnDevice(PlayableType.SVOD);
            SCRATCHObservable<Boolean> uhdAllowedOnDeviceTvod = uhdAvailabilityService.isUhdAllowedOnDevice(PlayableType.TVOD);
            return new UniversalCardUseCasesFactoryImpl(
                    baseEnvironment.provideUniversalAssetsUseCaseFactory(),
                    baseEnvironment.provideUniversalVodSeriesInfoService(),
                    baseEnvironment.provideUniversalVodSeriesAssetsService(),
                    baseEnvironment.provideVodSeriesInfosTransformer(),
                    baseEnvironment.provideArtworkService(),
                    baseEnvironment.provideTransactionServiceProvider(),
                    baseEnvironment.provideVodAssetsTransformer(),
                    baseEnvironment.provideContinueEnjoyingRepository(),
                    baseEnvironment.provideAssetActionFactory(),
                    baseEnvironment.provideDownloadAssetService(),
                    baseEnvironment.provideUniversalProgramSchedulesUseCaseFactory(),
                    baseEnvironment.provideUniversalLiveSeriesInfoService(),
                    baseEnvironment.provideUniversalProgramSchedulesTransformer(),
                    uhdAllowedOnDeviceSvod,
                    uhdAllowedOnDeviceTvod);
        }
    });

    /**
     * This factory gets the session configuration including its pending state, narrowed to the
     * master TV account. It therefore sees account changes before the configuration settles,
     * unlike the consumers that use provideSessionConfiguration.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, AssetActionSelectorTransformerFactory> assetActionSelectorFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AssetActionSelectorTransformerFactory>() {
        @Override
        public AssetActionSelectorTransformerFactory initialize(BaseEnvironment baseEnvironment) {
            return new AssetActionSelectorTransformerFactoryImpl(
                    baseEnvironment.provideSessionConfigurationWithPendingState().compose(SessionConfigurationTransformers.masterTvAccount()),
                    baseEnvironment.provideApplicationPreferences()
            );
        }
    });

    /**
     * The options card factory passed in is the integration-test wrapper held by
     * optionsCardViewModelControllerFactory.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, ViewModelControllerFactory> viewModelControllerFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ViewModelControllerFactory>() {
        @Override
        public ViewModelControllerFactory initialize(BaseEnvironment baseEnvironment) {
            return new ViewModelControllerFactoryImpl(
                    baseEnvironment.provideOptionsCardViewModelControllerFactory(),
                    baseEnvironment.provideDialChannelUseCase(),
                    baseEnvironment.provideScreensaverUseCase(),
                    baseEnvironment.provideArtworkService(),
                    baseEnvironment.provideTargetedCustomerMessagingViewModelFactory(),
                    baseEnvironment.provideOnScreenPurchaseControllerViewModelFactory()
            );
        }
    });

    /**
     * The reference holds the integration-test wrapper, not the plain implementation. Every
     * consumer, including viewModelControllerFactory, gets the wrapper, and the inner
     * OptionsCardViewModelControllerFactoryImpl is reachable only through it.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestOptionsCardViewModelControllerFactory> optionsCardViewModelControllerFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, IntegrationTestOptionsCardViewModelControllerFactory>() {
        @Override
        public IntegrationTestOptionsCardViewModelControllerFactory initialize(BaseEnvironment baseEnvironment) {
            return new IntegrationTestOptionsCardViewModelControllerFactory(
                    new OptionsCardViewModelControllerFactoryImpl(
                            baseEnvironment.provideUniversalUseCasesFactory(),
                            baseEnvironment.provideUniversalAssetStringFormatter(),
                            baseEnvironment.provideNavigationService(),
                            baseEnvironment.provideHeaderButtonFactory().playOnButton(),
                            baseEnvironment.provideCardLogoInfoManagerFactory(),
                            baseEnvironment.providePlatformSpecificImplementationsFactory().provideLocalizationService(),
                            baseEnvironment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.OPTIONS_CARDS_HIDE_FIRST_SECTION_TITLE_WHEN_SAME_AS_TITLE)),
                            baseEnvironment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.ON_SCREEN_PURCHASE)),
                            baseEnvironment.provideMetaUserInterfaceService()
                    )
            );
        }
    });
    /**
     * Initializer has a single method, so a lambda is enough here.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, TargetedCustomerMessagingViewModelFactory> targetedCustomerMessagingViewModelFactory = new LazyInitReferenceWithContext<>(
            baseEnvironment -> new TargetedCustomerMessagingViewModelFactoryImpl(baseEnvironment.provideCampaignTargetedCustomerMessagingUseCase())
    );
    /**
     * The formatter gets both the standard and the accessible date formatters, plus the date
     * provider for relative dates.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, UniversalAssetStringFormatter> universalAssetStringFormatter = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, UniversalAssetStringFormatter>() {
        @Override
        public UniversalAssetStringFormatter initialize(BaseEnvironment baseEnvironment) {
            return new UniversalAssetStringFormatter(baseEnvironment.provideDateFormatter(), baseEnvironment.provideDateFormatterAccessible(),
                    baseEnvironment.provideDateProvider());
        }
    });

    /**
     * The mobile decorator wraps the shared card decorator factory, so it gets the
     * integration-test wrapper as well.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, MobileCardDecoratorFactory> mobileCardDecoratorFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MobileCardDecoratorFactory>() {
        @Override
        public MobileCardDecoratorFactory initialize(BaseEnvironment baseEnvironment) {
            return new MobileCardDecoratorFactory(
                    baseEnvironment.provideCardDecoratorFactory(),
                    baseEnvironment.provideMobileCardSectionTransformerFactory(),
                    baseEnvironment.provideHeaderButtonFactory(),
                    baseEnvironment.provideOperationQueue(),
                    baseEnvironment.providePlatformSpecificImplementationsFactory().provideFirebaseLogger()
            );
        }
    });

    /**
     * The transaction feature flag is passed as an observable, not a snapshot, so the decorator
     * factory follows configuration changes after it is built.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, TvCardDecoratorFactory> tvCardDecoratorFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, TvCardDecoratorFactory>() {
        @Override
        public TvCardDecoratorFactory initialize(BaseEnvironment baseEnvironment) {
            return new TvCardDecoratorFactory(
                    baseEnvironment.provideCardDecoratorFactory(),
                    baseEnvironment.provideTimerFactory(),
                    baseEnvironment.provideHorizontalCardSectionFlowPanelFactory(),
                    baseEnvironment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.CAN_MAKE_ASSET_TRANSACTIONS))
            );
        }
    });

    /**
     * One empty HashMap is created per reference and handed out as is. It is never copied, so
     * every caller of provideMutableRegisteredCardDecorators, including the card decorator factory
     * below, sees and changes the same map.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, Map<String, CardDecorator2>> mutableRegisteredCardDecorators = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, Map<String, CardDecorator2>>() {
        @Override
        public Map<String, CardDecorator2> initialize(BaseEnvironment baseEnvironment) {
            return new HashMap<>();
        }
    });

    /**
     * The web decorator also builds on the shared card decorator factory.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, WebCardDecoratorFactory> webCardDecoratorFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, WebCardDecoratorFactory>() {
        @Override
        public WebCardDecoratorFactory initialize(BaseEnvironment baseEnvironment) {
            return new WebCardDecoratorFactory(
                    baseEnvironment.provideCardDecoratorFactory(),
                    baseEnvironment.provideReceiversService(),
                    baseEnvironment.provideMetaUserInterfaceService()
            );
        }
    });

    /**
     * Everything here is built in place and nothing is taken from the environment, so the context
     * argument is unused. The three label calculators are given to the label factory in this
     * order: download, subscription, mobility exclusive.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, AssetStatusPropertiesTransformer> assetStatusPropertiesTransformer = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AssetStatusPropertiesTransformer>() {
        @Override
        public AssetStatusPropertiesTransformer initialize(BaseEnvironment baseEnvironment) {
            return new AssetStatusPropertiesTransformer(
                    new CardStatusLabelFactoryImpl(Arrays.asList(
                            new CardStatusLabelCalculatorDownload(),
                            new CardStatusLabelCalculatorSubscription(),
                            new CardStatusLabelCalculatorMobilityExclusive()
                    )),
                    new AvailabilityResultFactoryImpl(TiCollectionsUtils.listOf(new AvailabilityResultSubscriptionCalculator()))
            );
        }
    });

    /**
     * As with the options card factory, the cached value is the integration-test wrapper around
     * CardDecoratorFactoryImpl. It receives the shared mutable decorator map and the
     * integration-test component registrations.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, IntegrationTestCardDecoratorFactory> cardDecoratorFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, IntegrationTestCardDecoratorFactory>() {
        @Override
        public IntegrationTestCardDecoratorFactory initialize(BaseEnvironment baseEnvironment) {
            return new IntegrationTestCardDecoratorFactory(new CardDecoratorFactoryImpl(
                    baseEnvironment.provideHorizontalCardSectionFlowPanelFactory(),
                    baseEnvironment.provideUniversalUseCasesFactory(),
                    baseEnvironment.provideChannelCardUseCasesFactory(),
                    baseEnvironment.provideParentalControlService(),
                    baseEnvironment.provideAssetActionButtonsFactory(),
                    baseEnvironment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.CAN_MAKE_ASSET_TRANSACTIONS)),
                    baseEnvironment.provideAssetActionsTransformer(),
                    baseEnvironment.providePlaybackAvailabilityService2(),
                    baseEnvironment.provideUhdAvailabilityService(),
                    baseEnvironment.provideCardButtonProviderFactory().newChannelCardButtonProvider(),
                    baseEnvironment.provideLiveItemsPanelProvider(),
                    baseEnvironment.provideMutableRegisteredCardDecorators(),
                    baseEnvironment.provideCardService(),
                    baseEnvironment.provideUniversalVodSeriesInfoService(),
                    baseEnvironment.provideUniversalVodSeriesAssetsService(),
                    baseEnvironment.provideAssetActionSelectorFactory(),
                    baseEnvironment.provideSessionConfigurationWithPendingState().compose(SessionConfigurationTransformers.asFeatureConfigurationWithPendingState()),
                    baseEnvironment.provideAllCellDecoratorFactories(),
                    baseEnvironment.provideIntegrationTestComponentRegistrations(),
                    baseEnvironment.providePanelsProviderFactory(),
                    baseEnvironment.provideOnScreenPurchaseUseCaseFactory().getOfferForChannelUseCase(),
                    baseEnvironment.provideCardButtonProviderFactory().newSeriesCardButtonsProvider(),
                    baseEnvironment.providePlaybackAvailabilityService(),
                    baseEnvironment.provideSessionConfiguration(),
                    baseEnvironment.provideSearchService(),
                    baseEnvironment.providePvrService(),
                    baseEnvironment.provideDateProvider(),
                    baseEnvironment.provideArtworkService(),
                    baseEnvironment.providePersonExcerptCardFactory()));
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, AssetActionsTransformer> assetActionsTransformer = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AssetActionsTransformer>() {
        @Override
        public AssetActionsTransformer initialize(BaseEnvironment baseEnvironment) {
            // Uses the same trio of date provider and two formatters as the string formatter, so
            // action labels and asset strings stay consistent.
            return new AssetActionsTransformer(baseEnvironment.provideDateProvider(),
                    baseEnvironment.provideDateFormatter(), baseEnvironment.provideDateFormatterAccessible());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, UniversalProgramSchedulesUseCaseFactory> universalProgramSchedulesUseCaseFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, UniversalProgramSchedulesUseCaseFactory>() {
        @Override
        public UniversalProgramSchedulesUseCaseFactory initialize(BaseEnvironment baseEnvironment) {
            // Both cache sizes are read once, when this factory is first built. Changing those
            // preferences later does not resize the caches of the instance already held here.
            ReadOnlyApplicationPreferences applicationPreferences = baseEnvironment.provideApplicationPreferences();
            // The same mock repository object fills two separate constructor parameters, so both
            // roles share one state.
            MockRepositoryImpl mockRepository = baseEnvironment.provideMockRepository();
            return new UniversalProgramSchedulesUseCaseFactoryImpl(
                    baseEnvironment.providePlaybackAvailabilityService(),
                    baseEnvironment.provideEpgChannelService(), baseEnvironment.provideDateProvider(),
                    baseEnvironment.provideUniversalObservableWithRefreshInBackgroundFactory(),
                    applicationPreferences.getInt(FonseApplicationPreferenceKeys.UNIVERSAL_VOD_ASSETS_PROGRAM_SCHEDULES_CACHE_SIZE),
                    applicationPreferences.getInt(FonseApplicationPreferenceKeys.UNIVERSAL_VOD_SERIES_PROGRAM_SCHEDULES_CACHE_SIZE),
                    mockRepository, mockRepository);
        }
    });

    /**
     * The live panel provider shares the environment's date, formatting, EPG, navigation and
     * analytics services instead of creating its own.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, LiveItemsPanelProvider> liveItemsPanelProvider = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, LiveItemsPanelProvider>() {
        @Override
        public LiveItemsPanelProvider initialize(BaseEnvironment baseEnvironment) {
            return new LiveItemsPanelProviderImpl(
                    baseEnvironment.provideDateProvider(),
                    baseEnvironment.provideDateFormatter(),
                    baseEnvironment.provideDateFormatterAccessible(),
                    baseEnvironment.provideArtworkService(),
                    baseEnvironment.provideEpgChannelService(),
                    baseEnvironment.provideNavigationService(),
                    baseEnvironment.provideAlarmClock(),
                    baseEnvironment.providePlaybackAvailabilityService(),
                    baseEnvironment.provideAnalyticsService()
            );
        }
    });

    /**
     * Builds the clock label once and keeps it. The text follows the clock minute by minute, but
     * while the screenshot-test preference is true it shows the fixed "12:00" instead, so captured
     * screens never depend on the real time of day.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, MetaLabel> wallClockLabel = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MetaLabel>() {
        @Override
        public MetaLabel initialize(BaseEnvironment baseEnvironment) {
            final DateFormatter dateFormatter = baseEnvironment.provideDateFormatter();

            // The preference is true while a screenshot test runs, so it is inverted here. The
            // time stream passes through only while this value is true.
            final SCRATCHObservable<Boolean> screenshotTestNotRunning = baseEnvironment.provideApplicationPreferences()
                    .observableValue(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_SCREENSHOT_TEST_IS_RUNNING)
                    .map(SCRATCHMappers.isFalse());

            // tickByMinute bounds updates to one per minute. Formatting uses HOUR_MINUTES, so
            // seconds never appear, and each tick yields a string like "9:05" or "21:05" depending
            // on the formatter.
            final SCRATCHObservable<String> timeLabelObservable = baseEnvironment.provideClock().tickByMinute()
                    .map(new SCRATCHSerializableFunction<SCRATCHMoment, String>() {
                        @Override
                        public String apply(SCRATCHMoment currentTime) {
                            return dateFormatter.formatTime(currentTime.toInstant(), DateFormatter.TimeFormat.HOUR_MINUTES);
                        }
                    })
                    .compose(SCRATCHTransformers.onlyWhenWithFallback(screenshotTestNotRunning, "12:00"))
                    .share();

           return MetaLabelExImpl.builder()
                    .text(timeLabelObservable)
                    .build();
        }
    });

    /**
     * This only forwards to the platform-specific factory. After first use, the memory service is
     * kept by this reference rather than requested from the platform on every call.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, MemoryService> memoryService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, MemoryService>() {
        @Override
        public MemoryService initialize(BaseEnvironment environment) {
            return environment.providePlatformSpecificImplementationsFactory().provideMemoryService();
        }
    });

    /**
     * share lets every observer of this flag reuse one mapped stream instead of composing the
     * feature lookup again for each subscriber.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<Boolean>> accessibilityAddHeaderItemsCountToPanelAccessibleDescription = new LazyInitReferenceWithContext<>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<Boolean>>() {
                @Override
                public SCRATCHObservable<Boolean> initialize(BaseEnvironment baseEnvironment) {
                    return baseEnvironment.provideSessionConfiguration()
                            .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.ACCESSIBILITY_ADD_HEADER_ITEMS_COUNT_TO_PANEL_ACCESSIBLE_DESCRIPTION))
                            .share();
                }
            }
    );

    final LazyInitReferenceWithContext<BaseEnvironment, DebugInfoLoggingService> debugInfoLoggingService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, DebugInfoLoggingService>() {
        @Override
        public DebugInfoLoggingService initialize(final BaseEnvironment context) {
            // Copying to the clipboard follows the COPY_TO_CLIPBOARD feature of the session
            // configuration. The platform factory is asked twice: once as a dependency and once
            // for its Firebase logger.
            return new DebugInfoLoggingServiceImpl(
                        context.providePlatformSpecificImplementationsFactory(),
                        context.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.COPY_TO_CLIPBOARD)),
                        context.providePlatformSpecificImplementationsFactory().provideFirebaseLogger()
                        );
        }
    });

     final LazyInitReferenceWithContext<BaseEnvironment, UniversalObservableWithRefreshInBackgroundFactory> universalObservableWithRefreshInBackgroundFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, UniversalObservableWithRefreshInBackgroundFactory>() {
        @Override
        public UniversalObservableWithRefreshInBackgroundFactory initialize(BaseEnvironment context) {
            // The refresh interval is read from the UNIVERSAL_REFRESH_INTERVAL_SECONDS preference
            // as a number of seconds. The pre-order mock is a boolean stored in application
            // preferences, not a session feature. Only server errors are retried, after the
            // default delay.
            return new UniversalObservableWithRefreshInBackgroundFactoryImpl(
                    context.provideAlarmClock(),
                    context.provideNScreenRetryStrategyFactory().retryOnlyServerErrorsStrategyAfterDefaultDelayStrategy(),
                    context.provideDispatchQueue(),
                    context.provideDateProvider(),
                    context.provideAllowNetworkOperation(),
                    context.providePlatformSpecificImplementationsFactory().provideProfiler(),
                    context.provideFonseCoreScope().get(VodV3Connector.class),
                    context.provideFonseCoreScope().get(VodV4Connector.class),
                    context.provideFonseCoreScope().get(EpgV3Connector.class),
                    context.provideFonseCoreScope().get(EpgV4Connector.class),
                    context.provideAuthenticationService(),
                    context.provideParentalControlService(),
                    context.provideSessionConfigurationWithPendingState(),
                    DurationConfigurationFromApplicationPreferences.inSeconds(
                            FonseApplicationPreferenceKeys.UNIVERSAL_REFRESH_INTERVAL_SECONDS,
                            context.provideApplicationPreferences()),
                    new MutableBooleanAdapterFromApplicationPreferences(
                            context.provideApplicationPreferences(),
                            FonseApplicationPreferenceKeys.MOCK_TVOD_EST_TO_PRE_ORDER));
            }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, FeedbackPromiseFactory> feedbackPromiseFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FeedbackPromiseFactory>() {
        @Override
        public FeedbackPromiseFactory initialize(BaseEnvironment context) {
            // The playable progress is taken from the factory once, when this reference is
            // initialized, and handed to the implementation.
            return new FeedbackPromiseFactoryImpl(context.providePlayableProgressFactory().playableProgress());
        }
    });
    
    final LazyInitReferenceWithContext<BaseEnvironment, UniversalProgramScheduleMappers> universalProgramScheduleTransformer = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, UniversalProgramScheduleMappers>() {
        @Override
        public UniversalProgramScheduleMappers initialize(BaseEnvironment context) {
            return new UniversalProgramScheduleMappers(context.provideParentalControlService(), context.provideDateProvider());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, BackgroundTaskService> backgroundTaskService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, BackgroundTaskService>() {
        @Override
        public BackgroundTaskService initialize(BaseEnvironment context) {
            // The platform creates the background task service. This reference only holds what the
            // platform returns.
            return context.providePlatformSpecificImplementationsFactory().createBackgroundTaskService();
        }
    });

    /**
     * Show card factories share one long constructor argument list. This one, routeShowCardFactory
     * and recordingAssetCardFactory pass the same 21 values in the same order. A constructor
     * change must be kept in step across all of them, because several neighbouring arguments share
     * types and a swap may still compile.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, EpgScheduleItemShowCardFactory> epgScheduleItemShowCardFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, EpgScheduleItemShowCardFactory>() {
        @Override
        public EpgScheduleItemShowCardFactory initialize(final BaseEnvironment context) {
            return new EpgScheduleItemShowCardFactory(
                    context.provideShowTimesCardSectionFactory(),
                    context.providePvrService(),
                    context.provideProgramDetailService(),
                    context.providePpvService(),
                    context.provideEpgChannelService(),
                    context.provideDateProvider(),
                    context.provideDateFormatter(),
                    context.provideDateFormatterAccessible(),
                    context.provideClock(),
                    context.provideServerTimeClock(),
                    context.provideOperationQueue(),
                    context.provideAssetCardArtworkManagerFactory(),
                    context.provideDownloadAssetService(),
                    context.provideDownloadUtil(),
                    context.provideNetworkStateService(),
                    context.provideAlarmClock(),
                    context.provideDispatchQueue(),
                    context.provideDownloadAssetCheckOutStorage(),
                    context.provideApplicationPreferences(),
                    context.provideNpvrItemAvailabilityResolver(),
                    context.provideEpgChannelTimeshiftAvailabilityPeriodFactory()
            );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, RouteShowCardFactory> routeShowCardFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RouteShowCardFactory>() {
        @Override
        public RouteShowCardFactory initialize(final BaseEnvironment context) {
            return new RouteShowCardFactory(
                    context.provideShowTimesCardSectionFactory(),
                    context.providePvrService(),
                    context.provideProgramDetailService(),
                    context.providePpvService(),
                    context.provideEpgChannelService(),
                    context.provideDateProvider(),
                    context.provideDateFormatter(),
                    context.provideDateFormatterAccessible(),
                    context.provideClock(),
                    context.provideServerTimeClock(),
                    context.provideOperationQueue(),
                    context.provideAssetCardArtworkManagerFactory(),
                    context.provideDownloadAssetService(),
                    context.provideDownloadUtil(),
                    context.provideNetworkStateService(),
                    context.provideAlarmClock(),
                    context.provideDispatchQueue(),
                    context.provideDownloadAssetCheckOutStorage(),
                    context.provideApplicationPreferences(),
                    context.provideNpvrItemAvailabilityResolver(),
                    context.provideEpgChannelTimeshiftAvailabilityPeriodFactory()
            );
        }
    });

    /**
     * Same argument list as the other show card factories, plus the on-screen purchase use case
     * factory as the last argument.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, BasePvrItemShowCardFactory> basePvrItemShowCardFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, BasePvrItemShowCardFactory>() {
        @Override
        public BasePvrItemShowCardFactory initialize(final BaseEnvironment context) {
            return new BasePvrItemShowCardFactory(
                    context.provideShowTimesCardSectionFactory(),
                    context.providePvrService(),
                    context.provideProgramDetailService(),
                    context.providePpvService(),
                    context.provideEpgChannelService(),
                    context.provideDateProvider(),
                    context.provideDateFormatter(),
                    context.provideDateFormatterAccessible(),
                    context.provideClock(),
                    context.provideServerTimeClock(),
                    context.provideOperationQueue(),
                    context.provideAssetCardArtworkManagerFactory(),
                    context.provideDownloadAssetService(),
                    context.provideDownloadUtil(),
                    context.provideNetworkStateService(),
                    context.provideAlarmClock(),
                    context.provideDispatchQueue(),
                    context.provideDownloadAssetCheckOutStorage(),
                    context.provideApplicationPreferences(),
                    context.provideNpvrItemAvailabilityResolver(),
                    context.provideEpgChannelTimeshiftAvailabilityPeriodFactory(),
                    context.provideOnScreenPurchaseUseCaseFactory()
            );
        }
    });

    /**
     * Built from the environment's programs search result cell decorator factory, the same one
     * personScheduleItemCardSectionFactory uses. The show card factories then get this section
     * factory through provideShowTimesCardSectionFactory.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, ShowTimesCardSectionFactory> showTimesCardSectionFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ShowTimesCardSectionFactory>() {
        @Override
        public ShowTimesCardSectionFactory initialize(final BaseEnvironment context) {
            return new ShowTimesCardSectionFactory(context.provideCellDecoratorProgramsSearchResultItemFactory());
        }
    });

    /**
     * The environment itself is passed as the first argument, along with services drawn from it.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, CellDecoratorFactories$All> allCellDecoratorFactories = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CellDecoratorFactories$All>() {
        @Override
        public CellDecoratorFactories$All initialize(final BaseEnvironment context) {
            return new AllCellDecoratorFactoriesImpl(context, context.provideNavigationService(),
                    context.provideEpgChannelService(),
                    context.provideArtworkService(), context.provideDateProvider(),
                    context.providePvrService(), context.provideEpgScheduleItemRecordingMarkerFactory(),
                    context.provideAlarmClock(), context.provideDownloadAssetService(), context.provideAnalyticsService(),
                    context.provideProgramDetailService(),
                    context.provideMediaPlayerOverlayInteractionHelper(), context.provideVodProvidersService(), context.provideTransactionServiceProvider(), context.provideMasterTvAccountId());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, CellDecoratorProgramsSearchResultItemFactory> cellDecoratorProgramsSearchResultItemFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, CellDecoratorProgramsSearchResultItemFactory>() {
        @Override
        public CellDecoratorProgramsSearchResultItemFactory initialize(final BaseEnvironment context) {
            return new CellDecoratorProgramsSearchResultItemFactory(
                    context.providePvrService(),
                    context.providePlaybackAvailabilityService(),
                    context.provideDateProvider(),
                    context.provideDateFormatter(),
                    context.provideDateFormatterAccessible(),
                    context.provideArtworkService(),
                    context.provideNavigationService(),
                    context.provideClock()
                    );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, EpgScheduleItemViewInfoProvider.Factory> epgScheduleItemViewInfoProviderFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, EpgScheduleItemViewInfoProvider.Factory>() {
        @Override
        public EpgScheduleItemViewInfoProvider.Factory initialize(final BaseEnvironment context) {
            // The view info provider factory uses the session configuration with its pending
            // state, so callers can tell a configuration still loading from one that is loaded.
            return new EpgScheduleItemViewInfoProviderImpl.Factory(context.provideClock(),
                    context.provideEpgChannelTimeshiftAvailabilityPeriodFactory(),
                    context.provideSessionConfigurationWithPendingState(),
                    context.providePlaybackAvailabilityService(),
                    context.providePvrService(),
                    context.provideEpgService(),
                    context.provideOperationQueue()
                    );
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, PersonScheduleItemCardSectionFactory> personScheduleItemCardSectionFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PersonScheduleItemCardSectionFactory>() {
        @Override
        public PersonScheduleItemCardSectionFactory initialize(final BaseEnvironment context) {
            return new PersonScheduleItemCardSectionFactory(context.provideCellDecoratorProgramsSearchResultItemFactory());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, PersonExcerptCardFactory> personExcerptCardFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PersonExcerptCardFactory>() {
        @Override
        public PersonExcerptCardFactory initialize(final BaseEnvironment context) {
            return new PersonExcerptCardFactory(context.provideSearchService(),
                    context.provideArtworkService(), context.provideParentalControlService(),
                    context.provideAllCellDecoratorFactories());
        }
    });

    /**
     * Same 21 arguments in the same order as epgScheduleItemShowCardFactory, written on one line.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, RecordingAssetCardFactory> recordingAssetCardFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, RecordingAssetCardFactory>() {
        @Override
        public RecordingAssetCardFactory initialize(final BaseEnvironment context) {
            return new RecordingAssetCardFactory(context.provideShowTimesCardSectionFactory(), context.providePvrService(), context.provideProgramDetailService(), context.providePpvService(), context.provideEpgChannelService(), context.provideDateProvider(), context.provideDateFormatter(), context.provideDateFormatterAccessible(), context.provideClock(), context.provideServerTimeClock(), context.provideOperationQueue(), context.provideAssetCardArtworkManagerFactory(), context.provideDownloadAssetService(), context.provideDownloadUtil(), context.provideNetworkStateService(), context.provideAlarmClock(), context.provideDispatchQueue(), context.provideDownloadAssetCheckOutStorage(), context.provideApplicationPreferences(), context.provideNpvrItemAvailabilityResolver(), context.provideEpgChannelTimeshiftAvailabilityPeriodFactory());
        }
    });

    /**
     * Works out the highest streaming quality the device may use. UHD counts as supported only
     * when the device name is in the live or the VOD UHD allow-list and at least one of LIVE_4K,
     * TVOD_4K or SVOD_4K is enabled. The quality cap is the stored preference, except at home with
     * SETTINGS_IGNORE_STREAMING_QUALITY on, where it becomes ULTIMATE.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<StreamingQuality>> maxBitrateStreamingQuality = new LazyInitReferenceWithContext<>(
            new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<StreamingQuality>>() {
                @Override
                public SCRATCHObservable<StreamingQuality> initialize(final BaseEnvironment context) {
                    // The same device name is matched against both allow-lists, so a list entry
                    // must use the exact form this platform call returns.
                    final String deviceName = context.providePlatformSpecificImplementationsFactory().getDeviceName();

                    final SCRATCHObservable<Boolean> liveUhdAllowedForDevice = context.provideApplicationPreferences()
                            .observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_UHD_ALLOWED_DEVICE_LIST)
                            .map(new IsDeviceInUhdAllowedDeviceList(deviceName));

                    final SCRATCHObservable<Boolean> vodUhdAllowedForDevice = context.provideApplicationPreferences()
                            .observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_VOD_UHD_ALLOWED_DEVICE_LIST)
                            .map(new IsDeviceInUhdAllowedDeviceList(deviceName));

                    // Being listed in either allow-list is enough. The live and VOD lists are not
                    // checked separately against their matching 4K features.
                    final SCRATCHObservable<Boolean> uhdAllowedForDevice = new SCRATCHObservableCombinePair<>(liveUhdAllowedForDevice, vodUhdAllowedForDevice)
                            .map(Mappers.anyIsTrue());

                    final SCRATCHObservable<Boolean> uhd4kFeatureEnabled = context.provideSessionConfigurationWithPendingState()
                            .compose(FeaturesConfigurationStateDataTransformers.anyFeaturesEnabled(Feature.LIVE_4K, Feature.TVOD_4K, Feature.SVOD_4K))
                            .compose(Transformers.stateDataSuccessValueWithTimeoutAndDefault(SCRATCHDuration.ofSeconds(5), getClass().getName(), false));

                    // A device on an allow-list still gets no UHD unless a 4K feature is enabled,
                    // and the reverse also holds.
                    final SCRATCHObservable<Boolean> uhdSupported = new SCRATCHObservableCombinePair<>(uhdAllowedForDevice, uhd4kFeatureEnabled)
                            .map(Mappers.areBothTrue());

                    final SCRATCHObservable<StreamingQuality> maxQualityPreference = context.provideApplicationPreferences()
                            .observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_MAX_STREAMING_QUALITY);

                    final SCRATCHObservable<Boolean> isInHome = context.provideNetworkStateService()
                            .networkType()
                            .map(NetworkType::isInHome);

                    final SCRATCHObservable<Boolean> ignoreQualitySettingEnabled = context.provideSessionConfiguration()
                            .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.SETTINGS_IGNORE_STREAMING_QUALITY));

                    // Both must be true: being out of home, or having the feature off, keeps the
                    // user's quality preference in force.
                    final SCRATCHObservable<Boolean> ignoreQualityWhenInHome = new SCRATCHObservableCombinePair<>(isInHome, ignoreQualitySettingEnabled)
                            .map(TiMappers.areBothTrue());

                    final SCRATCHObservable<StreamingQuality> maxQuality = new SCRATCHObservableCombinePair<>(maxQualityPreference, ignoreQualityWhenInHome)
                            .map(new SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<StreamingQuality, Boolean>, StreamingQuality>() {
                                @Override
                                public StreamingQuality apply(SCRATCHObservableCombinePair.PairValue<StreamingQuality, Boolean> input) {
                                    final StreamingQuality quality = input.first();
                                    // The ignore flag wins over the preference. For example, at
                                    // home with the feature on, ULTIMATE is returned whatever
                                    // quality the user picked. Out of home, or with the feature
                                    // off, the stored preference is returned as is.
                                    return (input.second() ? StreamingQuality.ULTIMATE : quality);
                                }
                            });

                    // DeviceMaxBitrateSupported receives the combined values and also the two
                    // source observables, so both must stay the same instances appended here.
                    return SCRATCHObservableCombineLatest.builder()
                            .append(uhdSupported)
                            .append(maxQuality)
                            .buildEx()
                            .map(new DeviceMaxBitrateSupported(uhdSupported, maxQuality));
                }
            });

    /**
     * Device specifications from the platform, with the current platform identifier added.
     */
    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHSupplier<Map<DeviceSpecification, String>>> deviceSpecificationsSupplier = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHSupplier<Map<DeviceSpecification, String>>>() {
        @Override
        public SCRATCHSupplier<Map<DeviceSpecification, String>> initialize(final BaseEnvironment context) {
            return new SCRATCHSupplier<Map<DeviceSpecification, String>>() {
                @Override
                public Map<DeviceSpecification, String> get() {
                    // The platform map is copied before the put, so adding PLATFORM never writes
                    // into the platform's own map. A new map is built on every get(), so later
                    // changes in the platform specifications show up on the next call.
                    Map<DeviceSpecification, String> specs = new HashMap<>(context.providePlatformSpecificImplementationsFactory().deviceSpecifications());
                    // This put replaces any PLATFORM value the platform supplied, so the entry
                    // always reflects PlatformIdentifier.getCurrent().
                    specs.put(DeviceSpecification.PLATFORM, PlatformIdentifier.getCurrent().getIdentifier());
                    // Callers get a read-only view and cannot add or change specifications.
                    return Collections.unmodifiableMap(specs);
                }
            };
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, AdultNavigationService> adultNavigationService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AdultNavigationService>() {
        @Override
        public AdultNavigationService initialize(final BaseEnvironment context) {
            // A pending or failed session configuration maps to FALSE, so adult content is not
            // shown until the CAN_SHOW_ADULT_CONTENT feature is confirmed enabled.
            final SCRATCHObservable<Boolean> canShowAdultContent = context.provideSessionConfigurationWithPendingState()
                    .compose(SessionConfigurationTransformers.asFeatureConfigurationWithPendingState())
                    .compose(FeaturesConfigurationStateDataTransformers.isFeatureEnabled(Feature.CAN_SHOW_ADULT_CONTENT))
                    .map(Mappers.successValueOrDefault(Boolean.FALSE));
            return new AdultNavigationServiceImpl(canShowAdultContent, context.provideApplicationPreferences(), context.provideParentalControlService());
        }
    });

    /**
     * Emits true only when nothing would be interrupted: watch-on-device is inactive, EAS is
     * inactive, no screensaver is starting or shown, the software input is closed, and the app is
     * in the foreground. Each input is mapped so that true means "allowed".
     */
    private static SCRATCHObservable<Boolean> provideCanDisplayTargetedCustomerMessaging(final BaseEnvironment environment) {
        SCRATCHObservable<Boolean> isWatchOnDeviceInactiveObservable = environment
                .provideActiveViewObserver()
                .isWatchOnDeviceActive()
                .map(Mappers.isFalse());
        SCRATCHObservable<Boolean> isEasInactiveObservable = environment
                .provideActiveViewObserver()
                .isEasActive()
                .map(Mappers.isFalse());
        SCRATCHObservable<Boolean> isSoftwareInputInactiveObservable = environment
                .provideSoftwareInputService()
                .isOpened()
                .map(Mappers.isFalse());
        SCRATCHObservable<Boolean> isApplicationForegroundedObservable = environment
                .provideMobileApplicationStateService()
                .onApplicationStateChanged()
                .map(SCRATCHMappers.isEqualTo(MobileApplicationState.FOREGROUND));
        SCRATCHObservable<Boolean> isScreensaverInactiveObservable = environment
                .provideScreensaverManager()
                .isStartingOrShown()
                .map(Mappers.isFalse());
        // The same five observables are appended here and passed to areAllTrue. A condition added
        // to one list but not the other would not take part in the result.
        return SCRATCHObservableCombineLatest.<Boolean>builder()
                .append(isWatchOnDeviceInactiveObservable)
                .append(isEasInactiveObservable)
                .append(isScreensaverInactiveObservable)
                .append(isSoftwareInputInactiveObservable)
                .append(isApplicationForegroundedObservable)
                .<Boolean>buildEx().map(Mappers.areAllTrue(isWatchOnDeviceInactiveObservable, isEasInactiveObservable, isScreensaverInactiveObservable, isSoftwareInputInactiveObservable, isApplicationForegroundedObservable));
    }

    private static CoreInt integerFor(BaseEnvironment environment, IntegerApplicationPreferenceKey key) {
        return new MutableIntAdapterFromApplicationPreferences(environment.provideApplicationPreferences(), key);
    }

    private static CoreBoolean booleanFor(BaseEnvironment environment, BooleanApplicationPreferenceKey key) {
        return new MutableBooleanAdapterFromApplicationPreferences(environment.provideApplicationPreferences(), key);
    }

    private static CoreString stringFor(BaseEnvironment environment, StringApplicationPreferenceKey key) {
        return new MutableStringAdapterFromApplicationPreferences(environment.provideApplicationPreferences(), key);
    }

    private static class RefreshTrendingProgramsOnParentalControlSettingsChange
            implements SCRATCHFunction<SCRATCHStateData<SessionConfiguration>, SCRATCHObservable<SCRATCHStateData<SessionConfiguration>>> {

        private final SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettings;

        RefreshTrendingProgramsOnParentalControlSettingsChange(SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettings) {
            this.parentalControlSettings = parentalControlSettings;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> apply(final SCRATCHStateData<SessionConfiguration> sessionConfigurationStateDataData) {
            // Re-emits the same session configuration each time the parental control settings
            // emit, and ignores the settings value itself. Downstream mappings therefore rerun
            // when those settings change.
            return parentalControlSettings.map(new SCRATCHFunction<SCRATCHStateData<ParentalControlSettingsConfiguration>, SCRATCHStateData<SessionConfiguration>>() {
                @Override
                public SCRATCHStateData<SessionConfiguration> apply(SCRATCHStateData<ParentalControlSettingsConfiguration> value) {
                    return sessionConfigurationStateDataData;
                }
            });
        }

    }

    final LazyInitReferenceWithContext<BaseEnvironment, FixturesConnector> fixturesConnector = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, FixturesConnector>() {
        @Override
        public FixturesConnector initialize(BaseEnvironment environment) {
            // The connector is resolved from the core scope by class, not constructed here.
            return environment.provideFonseCoreScope().get(FixturesConnector.class);
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<Boolean>> isSafeForWorkModeEnabled = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<Boolean>>() {
        @Override
        public SCRATCHObservable<Boolean> initialize(final BaseEnvironment environment) {
            // Safe-for-work mode combines the adult-session lock with the SAFE_FOR_WORK_MODE
            // preference. Both are live observables, so changes take effect without rebuilding
            // this reference.
            return SafeForWorkObservable.from(
                    environment.provideParentalControlService().isAdultSessionLockedObservable(),
                    environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.SAFE_FOR_WORK_MODE));
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, BupTransactionRequirementService> bupTransactionRequirementService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, BupTransactionRequirementService>() {
        @Override
        public BupTransactionRequirementService initialize(final BaseEnvironment environment) {
            // All four arguments are Boolean observables, so the compiler will not catch a swap.
            // In order they are: the BUP-less purchase lock feature, the skip-BUP preference,
            // whether the network type is WIFI_IN_HOME, and the retail demo feature.
            return new BupTransactionRequirementServiceImpl(
                    environment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.SETTINGS_LOCK_PURCHASES_SUPPORT_BUPLESS)),
                    environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.SETTINGS_LOCK_PURCHASES_SKIP_BUP_REQUIREMENT),
                    environment.provideNetworkStateService().networkType().map(SCRATCHMappers.isEqualTo(NetworkType.WIFI_IN_HOME)),
                    environment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.RETAIL_DEMO)));
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, PanelsProviderFactory> panelsProviderFactory = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PanelsProviderFactory>() {
        @Override
        public PanelsProviderFactory initialize(final BaseEnvironment environment) {
            // The pending-state session configuration is read once and shared by the
            // vertical-layout feature check and the guest-account check, so both follow the same
            // source and see its pending state.
            final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationWithPendingStateObservable = environment.provideSessionConfigurationWithPendingState();
            return new PanelsProviderFactory(
                    environment.provideNavigationService(),
                    environment.provideAnalyticsService(),
                    environment.provideArtworkService(),
                    environment.provideVodProvidersService(),
                    environment.provideApplicationPreferences(),
                    environment.providePlaybackAvailabilityService(),
                    sessionConfigurationWithPendingStateObservable.compose(FeaturesConfigurationStateDataTransformers.isFeatureEnabled(Feature.ON_DEMAND_PANEL_WITH_VERTICAL_ITEM_LAYOUT)),
                    TvAccountUtils.createIsAnyTypeOfGuestAccountObservableStateData(sessionConfigurationWithPendingStateObservable),
                    environment.provideVodSeriesInfosTransformer());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, AutotuneConfigurationRepository> autotuneConfigurationRepository = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AutotuneConfigurationRepository>() {
        @Override
        public AutotuneConfigurationRepository initialize(final BaseEnvironment environment) {
            return AutotuneConfigurationRepositoryImpl.create(
                    environment.provideAutotuneConfigurationConnector(),
                    environment.provideMasterTvAccountId(),
                    environment.provideApplicationPreferences());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, PersonalizedRecommendationsSettingsService> personalizedRecommendationsSettingsService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PersonalizedRecommendationsSettingsService>() {
        @Override
        public PersonalizedRecommendationsSettingsService initialize(final BaseEnvironment environment) {
            // Both repositories and the guest flag below come from this one master-account
            // observable.
            final SCRATCHObservable<TvAccount> masterTvAccountObservable = environment
                    .provideSessionConfiguration()
                    .map(SessionConfiguration::getMasterTvAccount);
            PersonalizedRecommendationsSettingsRemoteRepositoryImpl remoteRepository = new PersonalizedRecommendationsSettingsRemoteRepositoryImpl(
                    environment.providePersonalizedRecommendationsSettingsConnector(),
                    masterTvAccountObservable);

            PersonalizedRecommendationsSettingsFakeRepositoryImpl fakeRepository = new PersonalizedRecommendationsSettingsFakeRepositoryImpl(
                    environment.provideApplicationPreferences(),
                    masterTvAccountObservable.map(SessionConfigurationTvAccount::getTvAccountId));

            // The repository gets the remote backend, the fake backend, and the preference that
            // turns on fake settings.
            PersonalizedRecommendationsSettingsRepositoryImpl repository = new PersonalizedRecommendationsSettingsRepositoryImpl(
                    remoteRepository,
                    fakeRepository,
                    environment.provideApplicationPreferences()
                            .observableValue(FonseApplicationPreferenceKeys.PERSONALIZED_RECOMMENDATIONS_USE_FAKE_SETTINGS));
            return new PersonalizedRecommendationsSettingsServiceImpl(
                    repository,
                    environment.provideNavigationService(),
                    environment.provideAnalyticsService(),
                    environment.provideMetaUserInterfaceService(),
                    environment.provideMetaConfirmationDialogFactory(),
                    environment
                            .provideSessionConfiguration()
                            .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.USER_BASED_RECOMMENDATIONS)),
                    masterTvAccountObservable
                            .map(TvAccount::isGuest));
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, PersonalizedRecommendationsSettingsMonitor> personalizedRecommendationsSettingsMonitor = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, PersonalizedRecommendationsSettingsMonitor>() {
        @Override
        public PersonalizedRecommendationsSettingsMonitor initialize(final BaseEnvironment environment) {
            // The service is taken through the environment, so building the monitor also builds
            // the settings service if it does not exist yet.
            return new PersonalizedRecommendationsSettingsMonitor(
                    environment.providePersonalizedRecommendationsSettingsService(),
                    environment.provideMobileApplicationStateService());
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, AutotuneService> autotuneService = new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, AutotuneService>() {
        @Override
        public AutotuneService initialize(final BaseEnvironment environment) {
            AutotuneServiceImpl autotuneService = new AutotuneServiceImpl(
                    environment.provideAutotuneConfigurationRepository(),
                    environment.provideLiveBufferInfoStore(),
                    environment.provideNavigationService(),
                    environment.provideInactivityService(),
                    environment.provideEpgChannelService(),
                    environment.providePlaybackAvailabilityService(),
                    environment.provideAnalyticsService(),
                    environment.provideMediaPlayer(),
                    environment.provideToaster(),
                    environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.RETAIL_DEMO_AUTOTUNE_DEBUG_SHOW_START_STOP_TOAST),
                    environment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.RETAIL_DEMO)),
                    environment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.RETAIL_DEMO_AUTOTUNE_USE_FAKE_CONFIGURATION));
            // The service is started before it is returned, so the first caller already gets a
            // running service and no caller needs to start it.
            autotuneService.start();
            return autotuneService;
        }
    });

    final LazyInitReferenceWithContext<BaseEnvironment, SCRATCHObservable<ScreensaverUseCase>> screensaverUseCase =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SCRATCHObservable<ScreensaverUseCase>>() {
                @Override
                public SCRATCHObservable<ScreensaverUseCase> initialize(final BaseEnvironment environment) {
                    return environment.provideSessionConfiguration()
                            .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.RETAIL_DEMO))
                            .map(new SCRATCHFunction<Boolean, ScreensaverUseCase>() {
                                @Override
                                public ScreensaverUseCase apply(Boolean isRetailDemoEnabled) {
                                    // This mapping runs every time the retail demo flag emits, so
                                    // toggling the feature swaps the use case implementation.
                                    // Unboxing the flag means a null emission would throw here.
                                    // The autotune branch asks the environment for the autotune
                                    // service, which can build and start it on first use.
                                    if (isRetailDemoEnabled) {
                                        return new AutotuneScreensaverUseCaseImpl(environment.provideAutotuneService());
                                    }
                                    // Otherwise the artwork screensaver is used. It reads the
                                    // delay between slides from a preference in seconds, kept as a
                                    // live observable so changes apply without rebuilding.
                                    return new ScreensaverUseCaseImpl(environment.provideScreensaverArtworkRepository(), environment.provideApplicationPreferences()
                                            .observableValue(FonseApplicationPreferenceKeys.SCREENSAVER_DELAY_BETWEEN_SLIDE_IN_SECONDS));
                                }
                            });
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, ScreensaverManager> screensaverManager =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ScreensaverManager>() {
                @Override
                public ScreensaverManager initialize(final BaseEnvironment environment) {
                    final ScreensaverManagerImpl screensaverManager = new ScreensaverManagerImpl(
                            environment.provideNavigationService(),
                            environment.provideInactivityService(),
                            environment.provideParentalControlService(),
                            environment.provideAnalyticsService(),
                            environment.provideScreensaverArtworkRepository(),
                            environment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.SCREENSAVER)),
                            environment.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.RETAIL_DEMO)));
                    // The manager is started before it is returned, so users of the provider never
                    // see an idle manager.
                    screensaverManager.start();
                    return screensaverManager;
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, EASMonitoringManager> easMonitoringManager =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, EASMonitoringManager>() {
                @Override
                public EASMonitoringManager initialize(final BaseEnvironment environment) {
                    final EASMonitoringManagerImpl easMonitoringManager = new EASMonitoringManagerImpl(
                            environment.provideApplicationPreferences(),
                            environment.provideLocationService(),
                            environment.provideDateProvider(),
                            environment.provideMediaPlayer(),
                            Validate.notNull(environment.provideEASConnector()),
                            environment.provideAllowNetworkOperation(),
                            environment.provideLocaleService(),
                            environment.provideTimerFactory(),
                            environment.provideAnalyticsService(),
                            environment.provideScreensaverManager().isStartingOrShown(),
                            environment.provideMobileApplicationStateService().onApplicationStateChanged().map(SCRATCHMappers.isEqualTo(MobileApplicationState.FOREGROUND)));
                    // The manager is started before it is returned, like the other managers here.
                    easMonitoringManager.start();
                    return easMonitoringManager;
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, ErrorMappingService> errorMappingService =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, ErrorMappingService>() {
                @Override
                public ErrorMappingService initialize(final BaseEnvironment environment) {
                    // Error mappings follow the master account of whichever account is currently
                    // active.
                    final SCRATCHObservable<TvAccount> activeMasterTvAccountObservable = environment.provideAuthenticationService().currentActiveTvAccountInfo()
                            .map(activeTvAccountInfo -> activeTvAccountInfo.getActiveTvAccount().getMasterTvAccount());

                    // The preference holds seconds; for example, a stored 3600 becomes a one-hour
                    // refresh interval.
                    final ConfigurationValue<SCRATCHDuration> refreshInterval = DurationConfigurationFromApplicationPreferences.inSeconds(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_ERROR_MAPPINGS_REFRESH_INTERVAL_IN_SECONDS, environment.provideApplicationPreferences());
                    final ErrorInfoListObservableWithRefreshInBackground errorInfoListObservableWithRefreshInBackground = new ErrorInfoListObservableWithRefreshInBackground(
                            activeMasterTvAccountObservable.compose(SCRATCHTransformers.<TvAccount>asStateData()),
                            environment.provideAlarmClock(),
                            environment.provideNScreenRetryStrategyFactory().retryOnlyServerErrorsStrategyAfterDefaultDelayStrategy(),
                            environment.provideDispatchQueue(),
                            environment.provideDateProvider(),
                            environment.provideAllowNetworkOperation(),
                            environment.providePlatformSpecificImplementationsFactory().provideProfiler(),
                            environment.provideErrorMappingConnector(),
                            refreshInterval,
                            environment.provideApplicationPreferences().getString(FonseApplicationPreferenceKeys.APPLICATION_NAME),
                            environment.providePlatformSpecificImplementationsFactory().getBuildNumber());

                    final ErrorMappingServiceImpl errorMappingService = new ErrorMappingServiceImpl(
                            errorInfoListObservableWithRefreshInBackground,
                            environment.provideErrorMessagesResolver());
                    // The service is started before it is returned, so mappings begin loading on
                    // first access.
                    errorMappingService.start();
                    return errorMappingService;
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, SvodEntryPointRedirectionPagePlaceholderFactory> svodEntryPointRedirectionPagePlaceholderFactory =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, SvodEntryPointRedirectionPagePlaceholderFactory>() {
                @Override
                public SvodEntryPointRedirectionPagePlaceholderFactory initialize(final BaseEnvironment environment) {
                    return new SvodEntryPointRedirectionPagePlaceholderFactory(environment.provideNavigationService(), environment.provideArtworkService());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, OnScreenPurchaseRedirectionPagePlaceholderFactory> onScreenPurchaseRedirectionPagePlaceholderFactory =
            new LazyInitReferenceWithContext<>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, OnScreenPurchaseRedirectionPagePlaceholderFactory>() {
                @Override
                public OnScreenPurchaseRedirectionPagePlaceholderFactory initialize(final BaseEnvironment environment) {
                    return new OnScreenPurchaseRedirectionPagePlaceholderFactory(environment.provideNavigationService(), environment.provideArtworkService());
                }
            });

    final LazyInitReferenceWithContext<BaseEnvironment, KompatHttpRequestFactory> kompatHttpRequestFactory =
            new LazyInitReferenceWithContext<BaseEnvironment, KompatHttpRequestFactory>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, KompatHttpRequestFactory>() {
                @Override
                public KompatHttpRequestFactory initialize(final BaseEnvironment environment) {
                    // The logger is requested only on this branch, so on the web the environment
                    // is never asked for one, and INFO-level request logging happens only on other
                    // platforms.
                    if (CorePlatform.getCurrentPlatform() != CorePlatform.WEB) {
                        return new KompatHttpRequestFactoryImpl(environment.provideKompatHttpRequestLogger(), KompatHttpRequestLogLevel.INFO);
                    } else {
                        // on web: no request logger and no logging
                        return new KompatHttpRequestFactoryImpl(null, KompatHttpRequestLogLevel.NONE);
                    }
                }
            });
    final LazyInitReferenceWithContext<BaseEnvironment, KompatHttpRequestLogger> kompatHttpRequestLogger =
            new LazyInitReferenceWithContext<BaseEnvironment, KompatHttpRequestLogger>(new LazyInitReferenceWithContext.Initializer<BaseEnvironment, KompatHttpRequestLogger>() {
                @Override
                public KompatHttpRequestLogger initialize(final BaseEnvironment environment) {
                    return new KompatHttpRequestLoggerImpl();
                }
            });
    private static class FetchRecordingParametersMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<PvrServiceSessionInfo>> {
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<SessionConfiguration>> sessionConfigurationTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<ReceiverInfo> receiverTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Collection<String>>> downloadRecordingsIdsTypedValue;

        FetchRecordingParametersMapper(SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<SessionConfiguration>> sessionConfigurationTypedValue,
                                       SCRATCHObservableCombineLatest.TypedValue<ReceiverInfo> receiverTypedValue,
                                       SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Collection<String>>> downloadRecordingsIdsTypedValue) {
            this.sessionConfigurationTypedValue = sessionConfigurationTypedValue;
            this.receiverTypedValue = receiverTypedValue;
            this.downloadRecordingsIdsTypedValue = downloadRecordingsIdsTypedValue;
        }

        @Override
        public SCRATCHStateData<PvrServiceSessionInfo> apply(SCRATCHObservableCombineLatest.LatestValues values) {
            SCRATCHStateData<SessionConfiguration> sessionConfigurationData = values.from(sessionConfigurationTypedValue);
            SCRATCHStateData<Collection<String>> recordingsIdsData = values.from(downloadRecordingsIdsTypedValue);
            // Either input still pending keeps the whole result pending. Only session
            // configuration errors are passed on. An error on the recording ids does not fail the
            // result; it just leaves no additional receivers.
            if (SCRATCHStateDataUtils.anyStateDataIsPending(sessionConfigurationData, recordingsIdsData)) {
                return SCRATCHStateData.createPending();
            }
            else if (sessionConfigurationData.hasErrors()) {
                return SCRATCHStateData.<PvrServiceSessionInfo>createWithErrors(sessionConfigurationData.getErrors(), null);
            }

            // A success state is expected to carry data; a null here fails validation rather than
            // going on.
            SessionConfiguration sessionConfiguration = Validate.notNull(sessionConfigurationData.getData());
            PvrType pvrType = sessionConfiguration.getMasterTvAccount().getPvrType();
            ReceiverInfo receiver = values.from(receiverTypedValue);

            Collection<String> recordingsIds = recordingsIdsData.getData();
            Map<String, ReceiverInfo> additionalReceivers = new HashMap<>();
            //if the recording ids is null, we don't have any receiver to pass to our operation.
            if (recordingsIds != null) {
                List<ReceiverInfo> receiversInfo = sessionConfiguration.getMasterTvAccount().getReceiversInfo();
                // Without a current receiver or an account receiver list, no additional receivers
                // are added.
                if (receiversInfo != null && receiver != null) {
                    // The current receiver is left out here, so a recording on it never adds it as
                    // an additional receiver.
                    Map<String, ReceiverInfo> allReceiversBut = new HashMap<>();
                    for (ReceiverInfo info : receiversInfo) {
                        if (!receiver.receiverId().equals(info.receiverId())) {
                            allReceiversBut.put(info.receiverId(), info);
                        }
                    }
                    for (String recordingId : recordingsIds) {
                        String receiverId = DecorateRecordingsConcatenateIdsUtils.decomposeReceiverId(recordingId);
                        // Keying by receiver id adds each receiver once, however many recordings
                        // it owns. Ids that decompose to an empty or unknown receiver are skipped.
                        if (SCRATCHStringUtils.isNotEmpty(receiverId) && allReceiversBut.get(receiverId) != null && additionalReceivers.get(receiverId) == null) {
                            additionalReceivers.put(receiverId, allReceiversBut.get(receiverId));
                        }
                    }
                }
            }
            return SCRATCHStateData.createSuccess(
                    PvrServiceSessionInfoImpl.builder()
                            .tvAccountId(sessionConfiguration.getMasterTvAccount().getTvAccountId())
                            .pvrType(pvrType)
                            .isRecordingsFeatureEnabled(sessionConfiguration.isFeatureEnabled(Feature.RECORDINGS))
                            .receiver(receiver)
                            .additionalReceivers(new ArrayList<ReceiverInfo>(additionalReceivers.values()))
                            .build()
            );
        }
    }

    /**
     * Events logged before initialize are dropped, not buffered.
     */
    public static class LateInitAnalyticsLogger implements AnalyticsLogger {
        AnalyticsLogger delegate;

        @Override
        public void logAnalyticsEvent(AnalyticsEventName analyticsEvent, Map<AnalyticsEventParamName, Object> params) {
            // The field is read once into a local, so the null check and the call use the same
            // reference.
            AnalyticsLogger delegate = this.delegate;
            if (delegate != null) {
                delegate.logAnalyticsEvent(analyticsEvent, params);
            }
        }

        @Override
        public void logAnalyticsEventForPlayable(AnalyticsEventName analyticsEvent, Playable playable, PlaybackSessionAnalyticsContext context, Map<AnalyticsEventParamName, Object> params) {
            AnalyticsLogger delegate = this.delegate;
            if (delegate != null) {
                delegate.logAnalyticsEventForPlayable(analyticsEvent, playable, context, params);
            }
        }

        public void initialize(AnalyticsLoggingService analyticsLoggingService) {
            // A second initialize fails validation instead of replacing the delegate.
            Validate.isTrue(delegate == null, "Can only initialize once");
            this.delegate = new FonseAnalyticsLoggerImpl(analyticsLoggingService);
        }
    }

    private static class RefreshDurationToIntervalMapper implements SCRATCHFunction<Integer, SCRATCHObservable<Integer>> {

        @Override
        public SCRATCHObservable<Integer> apply(Integer duration) {
            // The first tick comes at once, then one every duration seconds. For example, 30 gives
            // ticks at 0s, 30s and 60s. A null duration fails on intValue.
            return SCRATCHObservables.interval(SCRATCHDuration.ofZero(), SCRATCHDuration.ofSeconds(duration.intValue()));
        }
    }

    private static class AsIsStreamingQualitySufficientForUhd implements SCRATCHFunction<StreamingQuality, Boolean> {
        @Override
        public Boolean apply(StreamingQuality value) {
            // Enum compareTo follows declaration order, so this is true only for values declared
            // before MEDIUM.
            if (value.compareTo(StreamingQuality.MEDIUM) < 0) {
                return true;
            }
            return false;
        }
    }

    private static class FetchTrendingProgramsDataMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<FetchTrendingProgramsOperationFactory>> {
        private final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationStateDataObservable;
        private final SCRATCHObservable<String> recoBaseUrlObservable;
        private final BaseEnvironment environment;

        public FetchTrendingProgramsDataMapper(SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationStateDataObservable, SCRATCHObservable<String> recoBaseUrlObservable, BaseEnvironment environment) {
            this.sessionConfigurationStateDataObservable = sessionConfigurationStateDataObservable;
            this.recoBaseUrlObservable = recoBaseUrlObservable;
            this.environment = environment;
        }

        @Override
        public SCRATCHStateData<FetchTrendingProgramsOperationFactory> apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            SCRATCHStateData<SessionConfiguration> sessionConfigurationData = latestValues.from(sessionConfigurationStateDataObservable);
            // Errors are returned only when the state is neither pending nor success. A new
            // factory is built on every successful emission.
            if (sessionConfigurationData.isPending()) {
                return SCRATCHStateData.createPending();
            } else if (sessionConfigurationData.isSuccess()) {
                SessionConfiguration sessionConfiguration = Validate.notNull(sessionConfigurationData.getData());
                TvAccount tvAccount = sessionConfiguration.getMasterTvAccount();

                String recoBaseUrl = latestValues.from(recoBaseUrlObservable);

                return SCRATCHStateData.createSuccess(new FetchTrendingProgramsOperationFactoryImpl(
                        environment.provideNetworkQueue(),
                        environment.provideOperationQueue(),
                        environment.provideDispatchQueue(),
                        environment.provideHttpRequestFactory(),
                        environment.provideHttpHeaderProvider(),
                        recoBaseUrl,
                        environment.provideApplicationPreferencesTokenResolver(),
                        new TrendingProgramsByLanguageMapper(environment.provideParentalControlService()),
                        tvAccount.getTvService(),
                        tvAccount.getOrganization(),
                        tvAccount.getChannelMap()));
            } else {
                return SCRATCHStateData.<FetchTrendingProgramsOperationFactory>createWithErrors(sessionConfigurationData.getErrors(), null);
            }
        }
    }

    private static class FetchPvrStorageInfoPromiseFactoryImpl implements FetchPvrStorageInfoPromiseFactory {
        private final BaseEnvironment environment;

        public FetchPvrStorageInfoPromiseFactoryImpl(BaseEnvironment environment) {
            this.environment = environment;
        }

        @Override
        public SCRATCHPromise<PvrStorageInfo> createNew(SCRATCHSubscriptionManager subscriptionManager, PvrType pvrType, String recoBaseUrl, String receiverId) {
            final SCRATCHBehaviorSubject<PvrStorageInfo> subject = SCRATCHObservables.behaviorSubject();

            final FetchPvrStorageInfoOperation fetchPvrStorageInfoOperation
                    = getOperationFactory(pvrType, recoBaseUrl).createNew(receiverId);
            // The operation and its finish subscription are both held by the caller's subscription
            // manager, so they share its lifetime.
            subscriptionManager.add(fetchPvrStorageInfoOperation);
            fetchPvrStorageInfoOperation.setPriority(SCRATCHQueueTaskPriority.BACKGROUND);
            // The subscription is made before start, so a finish raised during start is still
            // seen.
            fetchPvrStorageInfoOperation.didFinishEvent().subscribe(subscriptionManager, event -> {
                if (event.isCancelled()) {
                    // Cancellation reaches the promise as the shared cancelled error rather than
                    // as no result.
                    subject.dispatchOnError(SCRATCHCancelledError.sharedInstance());
                }
                else if (event.hasErrors()) {
                    // Only the first of several errors is passed on.
                    subject.dispatchOnError(SCRATCHCollectionUtils.<ca.evtara.fiberemote.core.Error>first(event.getErrors()));
                }
                else {
                    subject.notifyEvent(event.getPvrStorageInfo());
                }
            });
            fetchPvrStorageInfoOperation.start();
            // The promise settles on the first event or error from the subject.
            return subject.convert(SCRATCHPromise.<PvrStorageInfo>fromFirst());
        }

        /**
         * Only MERLIN does not use the base URL preference keys. Only WINDSOR uses recoBaseUrl.
         */
        private FetchPvrStorageInfoOperation.Factory getOperationFactory(PvrType pvrType, String recoBaseUrl) {
            switch (pvrType) {
                case NONE:
                    // Callers must not ask for storage info on an account without a PVR.
                    throw new RuntimeException("Pvr Type NONE should never be used");
                // These three PVR types share the V3 storage operation and base URL key.
                case MEDIAROOM:
                case OTTO:
                case MROA:
                    return environment.initializeHttpOperationFactory(
                            new FetchPvrStorageInfoV3OperationImpl.Factory(),
                            FonseApplicationPreferenceKeys.WS_BASEURL_PVR_SERVICE_V3
                    );
                case MERLIN:
                    return new FetchPvrStorageInfoV5MerlinOperationImpl.Factory(
                            environment.provideFonseCoreScope().get(V5MerlinStorageConnector.class),
                            environment.applicationPreferences,
                            environment.provideSessionConfiguration()
                    );
                case WINDSOR:
                    return environment.initializeHttpOperationFactory(
                            new FetchPvrStorageInfoDthV4OperationImpl.Factory(recoBaseUrl),
                            FonseApplicationPreferenceKeys.WS_BASEURL_PVR_SERVICE_V4
                    );
                // Covers enum values this switch does not list.
                default:
                    throw new UnexpectedEnumValueException(pvrType);
            }
        }
    }

    public static class DeviceMaxBitrateSupported implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, StreamingQuality> {
        private final SCRATCHObservable<Boolean> isUhdEnabled;
        private final SCRATCHObservable<StreamingQuality> streamingQuality;

        public DeviceMaxBitrateSupported(SCRATCHObservable<Boolean> isUhdEnabled, SCRATCHObservable<StreamingQuality> streamingQuality) {
            this.isUhdEnabled = isUhdEnabled;
            this.streamingQuality = streamingQuality;
        }

        @Override
        public StreamingQuality apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            boolean isUhd = latestValues.from(isUhdEnabled);
            StreamingQuality streamingQuality = latestValues.from(this.streamingQuality);
            // Only AUTO depends on UHD: it becomes ULTIMATE when UHD is enabled and BEST
            // otherwise. Every other quality passes through unchanged. A null UHD value fails on
            // unboxing.
            if (streamingQuality == StreamingQuality.AUTO) {
                if (isUhd) {
                    streamingQuality = StreamingQuality.ULTIMATE;
                }
                else {
                    streamingQuality = StreamingQuality.BEST;
                }
            }
            return streamingQuality;
        }
    }

    private static class IsDeviceInUhdAllowedDeviceList implements SCRATCHFunction<String, Boolean> {
        private final String deviceName;

        public IsDeviceInUhdAllowedDeviceList(String deviceName) {
            this.deviceName = deviceName;
        }

        @Override
        public Boolean apply(String allowedDevices) {
            // A null list is treated as empty. The device name must equal a whole entry after
            // splitting on commas; part of an entry does not match.
            return StringUtils.trimSplit(StringUtils.nullSafe(allowedDevices), ",").contains(deviceName);
        }
    }

    /**
     * Each get builds a new mapper instance.
     */
    private static class NSIIdMapperProvider extends ItchNewInstanceProvider<NSIIdMapper> {
        @Override
        public NSIIdMapper get() {
            return new NSIIdMapperXml();
        }
    }

    /**
     * Each get builds a new mapper instance.
     */
    private static class AuthnzSessionMapperProvider extends ItchNewInstanceProvider<AuthnzSessionMapper> {
        @Override
        public AuthnzSessionMapper get() {
            return new ServerTimeAuthnzSessionMapper();
        }
    }

    static class AudioSessionOverrideMapper implements SCRATCHFunction<String, SCRATCHOptional<AudioSessionPort>> {
        @Override
        public SCRATCHOptional<AudioSessionPort> apply(String audioName) {
            SCRATCHOptional<AudioSessionPort> override;
            AudioSessionPort.Type type;
            // Only the exact names AIR_PLAY, HDMI and NONE give an override. Any other string,
            // including null or a different case, gives empty. This check also keeps valueOf from
            // throwing.
            if (AudioSessionPort.Type.AIR_PLAY.name().equals(audioName)
                    || AudioSessionPort.Type.HDMI.name().equals(audioName)
                    || AudioSessionPort.Type.NONE.name().equals(audioName)
                    ) {
                type = AudioSessionPort.Type.valueOf(audioName);
                override = SCRATCHOptional.<AudioSessionPort>ofNullable(AudioSessionPortImpl
                        .builder()
                        .name("Overridden audio session " + audioName)
                        .type(type)
                        .build());
            }
            else {
                override = SCRATCHOptional.<AudioSessionPort>empty();
            }
            return override;
        }
    }

    private static class AskUserToStopAirPlayButtonProvider implements CanPlayStrategy.SuggestedActionButtonProvider {
        private final AudioSessionManager audioSessionManager;

        AskUserToStopAirPlayButtonProvider(AudioSessionManager audioSessionManager) {
            this.audioSessionManager = audioSessionManager;
        }


        /**
         * The button depends only on the audio session manager; the play request is not used.
         */
        @Override
        public MetaButton getSuggestedActionButton(PlayRequest playRequest) {
            return new AskUserToStopAirPlayButton(audioSessionManager);
        }
    }

    private static class AskUserToPlayOnDeviceButtonProvider implements CanPlayStrategy.SuggestedActionButtonProvider {
        @Override
        public MetaButton getSuggestedActionButton(PlayRequest playRequest) {
            return new AskUserToPlayOnDeviceButton(playRequest);
        }
    }

    private static class AskUserToPlayOnChromecastProvider implements CanPlayStrategy.SuggestedActionButtonProvider {
        private final ApplicationPreferences applicationPreferences;

        public AskUserToPlayOnChromecastProvider(ApplicationPreferences applicationPreferences) {
            this.applicationPreferences = applicationPreferences;
        }

        @Override
        public MetaButton getSuggestedActionButton(PlayRequest playRequest) {
            return new AskUserToPlayOnChromecastButton(playRequest, applicationPreferences);
        }
    }

    private static class AskUserToPlayOnAirplayProvider implements CanPlayStrategy.SuggestedActionButtonProvider {
        private final ApplicationPreferences applicationPreferences;

        public AskUserToPlayOnAirplayProvider(ApplicationPreferences applicationPreferences) {
            this.applicationPreferences = applicationPreferences;
        }

        @Override
        public MetaButton getSuggestedActionButton(PlayRequest playRequest) {
            return new AskUserToPlayOnAirplayButton(playRequest, applicationPreferences);
        }
    }

}
