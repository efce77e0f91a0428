/*
 * Builds and owns the application-wide object graph for one backend environment. Subclasses supply
 * authentication, location, device enrollment and several operation factories; this class wires
 * the preferences, queues, timers, session state and most services. Setup has two phases:
 * initializeCore must run first to create the queues, timer factories and layered preferences,
 * fetch the bootstrap configuration and report the outcome to the caller's callback; start then
 * creates authentication and the state manager, forces the eager services and launches background
 * monitors. Session state flows from the authentication service's session and active TV account
 * into reloadData, which publishes a SessionConfiguration on two observables and to every
 * registered SessionConfigurationAware. Many provide methods call get(this) on the shared
 * referencesBE holder, and a few forward to the TiBaseEnvironment built in start.
 */
package ca.evtara.fiberemote.core.fonse;
import ca.evtara.fiberemote.core.MutableStringAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.PlatformSpecificImplementations;
import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.PlatformSpecificServiceFactory;
import ca.evtara.fiberemote.core.authentication.AuthenticationPromptManager;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfigurationAwareList;
import ca.evtara.fiberemote.core.authentication.impl.NoSessionConfiguration;
import ca.evtara.fiberemote.core.authentication.privileges.impl.PrivilegedAccountMonitorImpl;
import ca.evtara.fiberemote.core.card.dynamic.flatten.FlattenCardSectionFlowPanelFactory;
import ca.evtara.fiberemote.core.card.mobile.mappers.CardSectionTransformerFactory;
import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.core.epg.EpgUtils;
import ca.evtara.fiberemote.core.epg.fake.impl.FakeArtworkWsBaseUrlUtil;
import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHSerializableHotObservable;
import ca.evtara.fiberemote.core.filters.ChannelFiltersService;
import ca.evtara.fiberemote.core.fonse.environment.impl.NotRunningOnDefaultEnvironmentMonitorImpl;
import ca.evtara.fiberemote.core.fonse.impl.AuthenticationNetworkTypeImpl;
import ca.evtara.fiberemote.core.http.SessionApplicationPreferenceStoreLayer;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestComponentRegistrations;
import ca.evtara.fiberemote.core.operation.BackgroundQueues;
import ca.evtara.fiberemote.core.operation.SimpleOperationResult;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.DebugApplicationPreferenceStoreLayer;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseFeature;
import ca.evtara.fiberemote.core.preferences.GlobalTokenResolver;
import ca.evtara.fiberemote.core.preferences.InMemoryApplicationPreferenceStoreLayer;
import ca.evtara.fiberemote.core.preferences.TokenProviderFromApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.TokenResolverItchPropertyResolver;
import ca.evtara.fiberemote.core.preferences.UpdatableInMemoryApplicationPreferenceStoreLayer;
import ca.evtara.fiberemote.core.profiler.impl.ProfilerImpl;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.scheduler.ScheduledTask;
import ca.evtara.fiberemote.core.state.MobileApplicationStateAwareTimerFactory;
import ca.evtara.fiberemote.core.state.TimerExecutionAllowedStates;
import ca.evtara.fiberemote.core.stb.StateManager;
import ca.evtara.fiberemote.core.util.StringSanitizer;
import ca.evtara.fiberemote.core.utils.PromiseObserveOnDispatchQueueStrategy;
import ca.evtara.fiberemote.core.utils.SCRATCHPromiseLogWhenAlreadyCompleted;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.fonse.TiBaseEnvironment;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.profiler.Profiler;
import ca.evtara.fiberemote.ticore.util.TokenResolver;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.CoreScope;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.analytics.AnalyticsSendDataScheduleTask;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsLog;
import ca.evtara.fiberemote.core.authentication.impl.DefaultFeaturesSessionConfiguration;
import ca.evtara.fiberemote.core.event.ExceptionAnalyticReporter;
import ca.evtara.fiberemote.core.integrationtest.ObjectHolder;
import ca.evtara.fiberemote.core.integrationtest.ObjectHolderImpl;
import ca.evtara.fiberemote.core.locale.LocalizedStringOverrideResolverImpl;
import ca.evtara.fiberemote.core.logging.LoggerFactoryConfigurationFromApplicationPreferences;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHObservableForwarder;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferenceStoreLayer;
import ca.evtara.fiberemote.core.screensaver.ScreensaverArtworkRepository;
import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.locale.LocalizedStringsResolver;
import ca.evtara.fiberemote.ticore.util.CoreString;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHRegisteredListeners;
import com.dralanor.scratch.core.event.SCRATCHSupplier;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;
import com.dralanor.scratch.core.event.monitoringStrategy.SCRATCHLimitSubscriberMonitoringStrategy;
import com.dralanor.scratch.core.event.monitoringStrategy.SCRATCHNoRegisteredListenersMonitoringStrategy;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import ca.evtara.fiberemote.core.MutableStringAdapterFromString;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.authentication.impl.SessionConfigurationImpl;
import ca.evtara.fiberemote.core.authentication.impl.login.SessionConfigurationComparator;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.operation.HttpOperationFactory;
import ca.evtara.fiberemote.core.operation.SimpleOperationFactory;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import ca.evtara.fiberemote.core.analytics.AnalyticsContextProvider;
import ca.evtara.fiberemote.core.analytics.AnalyticsEventStore;
import ca.evtara.fiberemote.core.analytics.AnalyticsReportingService;
import ca.evtara.fiberemote.core.analytics.InspectableAnalyticsService;
import ca.evtara.fiberemote.core.analytics.InspectableNewRelicReporter;
import ca.evtara.fiberemote.core.analytics.InspectableStatsReporter;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.audio.AudioSurroundService;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.SessionConfigurationAware;
import ca.evtara.fiberemote.core.autotune.AutotuneConfigurationRepository;
import ca.evtara.fiberemote.core.autotune.AutotuneService;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingRepository;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.VodAssetObservableFactory;
import ca.evtara.fiberemote.core.downloadandgo.queue.DownloadAssetQueueOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.queue.IsDownloadAssetProgressStalledObservableFactory;
import ca.evtara.fiberemote.core.downloadandgo.service.DeviceSpaceUsageService;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetCheckOutStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetEstimatedSizeCalculator;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageInfoStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageManager;
import ca.evtara.fiberemote.core.downloadandgo.storage.HasEnoughStorageSpaceToDownloadObservableFactory;
import ca.evtara.fiberemote.core.epg.EpgIntegrationTestService;
import ca.evtara.fiberemote.core.epg.EpgService;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.help.HelpMarkdownOperationFactory;
import ca.evtara.fiberemote.core.help.HelpMarkdownOperationFactoryImpl;
import ca.evtara.fiberemote.core.help.LegalMarkdownOperationFactory;
import ca.evtara.fiberemote.core.help.LegalMarkdownOperationFactoryImpl;
import ca.evtara.fiberemote.core.inactivity.InactivityService;
import ca.evtara.fiberemote.core.indexing.IndexingService;
import ca.evtara.fiberemote.core.indexing.IndexingState;
import ca.evtara.fiberemote.core.indexing.NScreenIndexingService;
import ca.evtara.fiberemote.core.mobiletv.MobileTvPackageOperationFactory;
import ca.evtara.fiberemote.core.mobiletv.TbrService;
import ca.evtara.fiberemote.core.monitoring.ActiveViewObserver;
import ca.evtara.fiberemote.core.noticebanner.NoticeBanner;
import ca.evtara.fiberemote.core.noticebanner.producer.NoticeBannerProducerFactory;
import ca.evtara.fiberemote.core.onboarding.OnBoardingManager;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSeenStepsSerializer;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettingsService;
import ca.evtara.fiberemote.core.playback.header.PlaybackNativeDrmHeaderProviderFactory;
import ca.evtara.fiberemote.core.playback.notification.AutoStartNextPlayableNotification;
import ca.evtara.fiberemote.core.playback.player.PlayerAgentFactory;
import ca.evtara.fiberemote.core.playback.service.AutoDismissPlayerService;
import ca.evtara.fiberemote.core.playback.service.PlayableService;
import ca.evtara.fiberemote.core.ppv.PpvService;
import ca.evtara.fiberemote.core.pvr.PvrChannelDataByPvrIdMapper;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.PvrServiceSessionInfo;
import ca.evtara.fiberemote.core.pvr.PvrStore;
import ca.evtara.fiberemote.core.pvr.RecordingContentItemFactory;
import ca.evtara.fiberemote.core.pvr.Recordings;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;
import ca.evtara.fiberemote.core.pvr.recorded.ExpiringRecordingStrategy;
import ca.evtara.fiberemote.core.pvr.recorded.RecentRecordingStrategy;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsSorter;
import ca.evtara.fiberemote.core.recentlywatch.RecentlyWatchedService;
import ca.evtara.fiberemote.core.rights.RightsService;
import ca.evtara.fiberemote.core.scheduler.RefreshUserDataInBackgroundObservable;
import ca.evtara.fiberemote.core.section.SectionService;
import ca.evtara.fiberemote.core.stb.HandheldService;
import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.core.stb.WatchOnService;
import ca.evtara.fiberemote.core.stb.WatchableDeviceService;
import ca.evtara.fiberemote.core.stb.impl.HandheldTuningStbService;
import ca.evtara.fiberemote.core.time.ServerTimeMonitor;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.sticky.StickyToastProducerFactory;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.settings.ReminderContentItemFactory;
import ca.evtara.fiberemote.core.utils.DiskStorage;
import ca.evtara.fiberemote.core.watchlist.WatchListServiceProvider;
import ca.evtara.fiberemote.core.watchon.device.PlaybackSessionStore;
import ca.evtara.fiberemote.core.watchon.device.impl.LocalBookmarkSaver;
import ca.evtara.fiberemote.core.watchon.device.impl.PlaybackSessionStoreFactory;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;
import ca.evtara.fiberemote.ticore.fonse.TitePreferencesKeysWrapper;
import ca.evtara.fiberemote.ticore.logging.IntegrationTestCrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.playback.bookmark.LocalPlaybackBookmarkService;
import ca.evtara.fiberemote.ticore.util.CryptoFactory;
import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.kompat.KompatCoroutineScopeKt;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.admin.AdminPanelService;
import ca.evtara.fiberemote.core.analytics.PlaybackQualityOfExperienceReportingService;
import ca.evtara.fiberemote.core.authentication.AuthnzNetworkInfoProvider;
import ca.evtara.fiberemote.core.authentication.PasswordEncryptionUseCase;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationConnectorFactory;
import ca.evtara.fiberemote.core.authentication.connector.impl.DTHFeatureInHomeAvailabilityHelper;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.impl.AssetCardArtworkManagerFactory;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManagerFactory;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshiftAvailabilityPeriod;
import ca.evtara.fiberemote.core.clean.domain.playback.RightsRegulatedDecoratorBuilder;
import ca.evtara.fiberemote.core.clean.usecases.playback.GetPlayableBookmarkUseCase;
import ca.evtara.fiberemote.core.clock.SerializableClock;
import ca.evtara.fiberemote.core.cms.v3.VisibilityExpressionEvaluator;
import ca.evtara.fiberemote.core.dialChannel.DialChannelUseCase;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.FetchEpgScheduleItemsOperationFactory;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.impl.LocalEpgChannelsCache;
import ca.evtara.fiberemote.core.filters.repository.CmsPanelFilterRepository;
import ca.evtara.fiberemote.core.filters.repository.CmsPanelLanguageFilterRepository;
import ca.evtara.fiberemote.core.http.impl.DeviceIdHttpInterceptor;
import ca.evtara.fiberemote.core.http.impl.SessionHttpRequestInterceptor;
import ca.evtara.fiberemote.core.http.impl.ShapeAPIGuardHttpInterceptor;
import ca.evtara.fiberemote.core.initialization.ApplicationInitializationService;
import ca.evtara.fiberemote.core.killswitch.KillSwitchService;
import ca.evtara.fiberemote.core.killswitch.operation.BootstrapAlertsOperationFactory;
import ca.evtara.fiberemote.core.location.LocationService;
import ca.evtara.fiberemote.core.movetoscratch.firebase.SCRATCHFirebaseAdapter;
import ca.evtara.fiberemote.core.navigation.NavigationMenu;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.notification.NotificationAuthorizationService;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationService;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationStore;
import ca.evtara.fiberemote.core.notification.local.impl.LocalNotificationFactory;
import ca.evtara.fiberemote.core.notification.push.FirebaseMessagingTopicFactory;
import ca.evtara.fiberemote.core.notification.push.FirebaseMessagingTopicsManager;
import ca.evtara.fiberemote.core.parentalcontrol.operation.ParentalControlOperationFactory;
import ca.evtara.fiberemote.core.parser.ExpressionMappingsService;
import ca.evtara.fiberemote.core.parser.keymapper.KeyMapperFactory;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService2;
import ca.evtara.fiberemote.core.playback.service.NextPlayableService;
import ca.evtara.fiberemote.core.playback.setting.NetworkPlaybackSettings;
import ca.evtara.fiberemote.core.playback.subscription.PlaybackSubscriptionService;
import ca.evtara.fiberemote.core.preferences.FeaturesTokenProvider;
import ca.evtara.fiberemote.core.pvr.PvrOperationFactory;
import ca.evtara.fiberemote.core.pvr.PvrOperationFactoryProvider;
import ca.evtara.fiberemote.core.pvr.datasource.FetchScheduledConflictsOperationFactory;
import ca.evtara.fiberemote.core.pvr.storage.PvrStorageService;
import ca.evtara.fiberemote.core.ratemyapp.RateMyAppService;
import ca.evtara.fiberemote.core.scheduler.TaskScheduler;
import ca.evtara.fiberemote.core.search.SearchService;
import ca.evtara.fiberemote.core.settings.ApplicationSettingsHelper;
import ca.evtara.fiberemote.core.softwareinput.SoftwareInputService;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;
import ca.evtara.fiberemote.core.stb.TuningService;
import ca.evtara.fiberemote.core.targetedcustomermessaging.TargetedCustomerMessagingUseCase;
import ca.evtara.fiberemote.core.targetedcustomermessaging.connector.MessagingV1Connector;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellsPagerDecoratorFactory;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;
import ca.evtara.fiberemote.core.universal.transformers.VodAssetsTransformer;
import ca.evtara.fiberemote.core.universal.transformers.VodProviderTransformer;
import ca.evtara.fiberemote.core.universal.transformers.VodSeriesInfosTransformer;
import ca.evtara.fiberemote.core.utils.StreamStore;
import ca.evtara.fiberemote.core.vod.entity.VodAssetDecorator;
import ca.evtara.fiberemote.core.vod.entity.VodPlatformProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceLiveChannelService;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.http.impl.proxy.HttpRequestLoggerInterceptor;
import ca.evtara.fiberemote.ticore.http.impl.proxy.NScreenHttpRequestFactoryProxy;
import com.dralanor.itch.core.ItchScope;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy;
import ca.evtara.fiberemote.core.analytics.PlaybackEventsReporterStrategyFactory;
import ca.evtara.fiberemote.core.asd.storage.ProgramDetailStorageOperationFactory;
import ca.evtara.fiberemote.core.authentication.AuthnzLocationProvider;
import ca.evtara.fiberemote.core.authentication.privileges.PrivilegedAccountInformationHelper;
import ca.evtara.fiberemote.core.card.impl.BasePvrItemShowCardFactory;
import ca.evtara.fiberemote.core.card.impl.EpgScheduleItemShowCardFactory;
import ca.evtara.fiberemote.core.card.impl.RouteShowCardFactory;
import ca.evtara.fiberemote.core.debug.DebugRepository;
import ca.evtara.fiberemote.core.demo.legacy.BellRetailDemoConfigurationHelper;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssets;
import ca.evtara.fiberemote.core.downloadandgo.DownloadUtil;
import ca.evtara.fiberemote.core.downloadandgo.RecordingAssetDownloadFinder;
import ca.evtara.fiberemote.core.downloadandgo.analytics.DownloadEventParametersFactory;
import ca.evtara.fiberemote.core.downloadandgo.analytics.DownloadEventsReporter;
import ca.evtara.fiberemote.core.downloadandgo.analytics.LocalPlaybackEventsReporter;
import ca.evtara.fiberemote.core.downloadandgo.availability.DownloadAndGoAvailability;
import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloaderOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaDataOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.queue.DownloadAssetQueueInfo;
import ca.evtara.fiberemote.core.downloadandgo.queue.DownloadAssetQueueState;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadOperationService;
import ca.evtara.fiberemote.core.downloadandgo.service.strategy.CanAddToQueueStrategy;
import ca.evtara.fiberemote.core.downloadandgo.service.strategy.impl.RequireAllowedNetworkStateToAddToQueueStrategy;
import ca.evtara.fiberemote.core.downloadandgo.service.strategy.impl.RequireBupLoginToAddToQueueStrategy;
import ca.evtara.fiberemote.core.downloadandgo.service.strategy.impl.RequireEnoughDiskSpaceToAddToQueueStrategy;
import ca.evtara.fiberemote.core.downloadandgo.settings.DownloadQualitySettings;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetBuilderFactory;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetDTOListStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetListDiskAdapter;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetMetaInfoStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.RawDownloadAssetListDiskAdapter;
import ca.evtara.fiberemote.core.downloadandgo.storage.RecordingAssetDTOList;
import ca.evtara.fiberemote.core.downloadandgo.storage.VodAssetDTOList;
import ca.evtara.fiberemote.core.media.decorator.MediaInformationDecoratorFactory;
import ca.evtara.fiberemote.core.media.decorator.PlayableImageFlowFactory;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerButtonFactory;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerPanelsFactory;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerStatusLabelFactory;
import ca.evtara.fiberemote.core.media.player.factory.TitleForEpgChannelFactory;
import ca.evtara.fiberemote.core.movetoscratch.device.SCRATCHDeviceSpaceUsageProvider;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.notification.push.DebugPushNotificationService;
import ca.evtara.fiberemote.core.notification.push.settings.PushNotificationSettingsRepository;
import ca.evtara.fiberemote.core.osp.OnScreenPurchaseRepository;
import ca.evtara.fiberemote.core.osp.factories.OnScreenPurchaseControllerViewModelFactory;
import ca.evtara.fiberemote.core.playback.StreamingSessionToPlaybackSessionConverter;
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionManager;
import ca.evtara.fiberemote.core.playback.shortcuts.PlaybackShortcutService;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.trending.TrendingService;
import ca.evtara.fiberemote.core.utils.FileDescriptorFactory;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.watchon.airplay.AudioSessionManager;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;
import ca.evtara.fiberemote.core.watchon.cast.CastManager;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaInfoProvider;
import ca.evtara.fiberemote.core.watchon.cast.analytics.CastEventsReporter;
import ca.evtara.fiberemote.core.watchon.cast.communication.message.CastSenderMessageFactory;
import ca.evtara.fiberemote.core.watchon.device.LocalPlaybackSessionFactory;
import ca.evtara.fiberemote.core.watchon.device.MediaPlayerOverlayDecoratorFactory;
import ca.evtara.fiberemote.core.watchon.device.v2.on.now.CardSectionsDecorator;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategy;
import ca.evtara.fiberemote.ticore.analytics.PlaybackEventsReporterFactory;
import ca.evtara.fiberemote.ticore.authentication.PvrType;
import ca.evtara.fiberemote.ticore.playback.buffer.LiveBufferInfoStore;
import ca.evtara.fiberemote.ticore.playback.error.StreamingSessionErrorMapperFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProviderFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionLiveBufferInfoManagerFactory;
import ca.evtara.fiberemote.ticore.playback.session.TitePlaybackAuthorizationFactory;
import ca.evtara.fiberemote.ticore.playback.store.PostCreateStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.PostDeleteStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.PostUpdateStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.PreCreateStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionStoreFactory;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import java.util.concurrent.atomic.AtomicBoolean;
import ca.evtara.fiberemote.core.DeviceSpecification;
import ca.evtara.fiberemote.core.analytics.AnalyticsOperationFactory;
import ca.evtara.fiberemote.core.asd.programdetail.FetchProgramDetailOperationFactory;
import ca.evtara.fiberemote.core.assetaction.AssetActionFactory;
import ca.evtara.fiberemote.core.authentication.AvailableInternalNetworkOperationFactory;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationConnector;
import ca.evtara.fiberemote.core.card.CardDecorator2;
import ca.evtara.fiberemote.core.card.IntegrationTestCardDecoratorFactory;
import ca.evtara.fiberemote.core.card.channel.ChannelCardUseCase;
import ca.evtara.fiberemote.core.card.mobile.MobileCardDecoratorFactory;
import ca.evtara.fiberemote.core.card.tv.TvCardDecoratorFactory;
import ca.evtara.fiberemote.core.clean.viewmodels.factories.IntegrationTestOptionsCardViewModelControllerFactory;
import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory;
import ca.evtara.fiberemote.core.device.DeviceEnrollmentService;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.eas.EASMonitoringManager;
import ca.evtara.fiberemote.core.epg.FetchEpgChannelsOperation;
import ca.evtara.fiberemote.core.epg.operation.bootstrap.FetchBootstrapConfigurationOperationFactory;
import ca.evtara.fiberemote.core.error.ErrorMappingService;
import ca.evtara.fiberemote.core.favorite.operation.ChannelFavoritesOperationFactory;
import ca.evtara.fiberemote.core.indexing.VodProviderIndexingDataOperationFactory;
import ca.evtara.fiberemote.core.integrationtest.fixture.FixturesConnector;
import ca.evtara.fiberemote.core.logging.DebugInfoLoggingService;
import ca.evtara.fiberemote.core.memory.MemoryService;
import ca.evtara.fiberemote.core.navigation.AdultNavigationService;
import ca.evtara.fiberemote.core.osp.factories.OnScreenPurchaseUseCaseFactory;
import ca.evtara.fiberemote.core.playback.setting.StreamingQuality;
import ca.evtara.fiberemote.core.ppv.PpvOperationFactory;
import ca.evtara.fiberemote.core.screensaver.ScreensaverManager;
import ca.evtara.fiberemote.core.screensaver.ScreensaverUseCase;
import ca.evtara.fiberemote.core.targetedcustomermessaging.TargetedCustomerMessagingViewModelFactory;
import ca.evtara.fiberemote.core.transaction.BupTransactionRequirementService;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.OnScreenPurchaseRedirectionPagePlaceholderFactory;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.SvodEntryPointRedirectionPagePlaceholderFactory;
import ca.evtara.fiberemote.core.universal.PanelsProviderFactory;
import ca.evtara.fiberemote.core.universal.UhdAvailabilityService;
import ca.evtara.fiberemote.core.universal.UniversalAssetStringFormatter;
import ca.evtara.fiberemote.core.universal.UniversalProgramSchedulesUseCaseFactory;
import ca.evtara.fiberemote.core.universal.mappers.UniversalProgramScheduleMappers;
import ca.evtara.fiberemote.core.universal.observables.factory.UniversalObservableWithRefreshInBackgroundFactory;
import ca.evtara.fiberemote.core.universal.providers.LiveItemsPanelProvider;
import ca.evtara.fiberemote.core.universal.transformers.AssetActionsTransformer;
import ca.evtara.fiberemote.core.vod.fetch.FetchVodProvidersOperation;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.FeedbackPromiseFactory;
import ca.evtara.fiberemote.ticore.playback.error.ErrorMappingV1Connector;
import ca.evtara.fiberemote.ticore.playback.error.impl.ErrorMessagesResolver;
import ca.evtara.fiberemote.ticore.util.LazyInitReference;
import com.dralanor.itch.core.property.ItchPropertyResolver;
import com.dralanor.scratch.core.event.SCRATCHPromiseAlreadyCompletedStrategy;
import com.dralanor.scratch.core.http.KompatHttpRequestFactory;
import com.dralanor.scratch.core.http.KompatHttpRequestLogger;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import ca.evtara.fiberemote.ticore.vod.operation.SetVodBookmarkV3Connector;
import ca.evtara.fiberemote.core.fonse.ws.connector.AuthnzSessionParametersHelper;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionWrapperFactory;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.analytics.ConsoleReporter;
import ca.evtara.fiberemote.core.assetaction.AssetActionButtonsFactory;
import ca.evtara.fiberemote.core.authentication.LauncherSafeModeService;
import ca.evtara.fiberemote.core.authentication.OAuthService;
import ca.evtara.fiberemote.core.authentication.ReCaptchaValidator;
import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorService;
import ca.evtara.fiberemote.core.card.buttons.CardButtonProviderFactory;
import ca.evtara.fiberemote.core.card.buttons.recording.RecordingCardButtonHelper;
import ca.evtara.fiberemote.core.card.buttons.recording.RecordingCardButtonsFactory;
import ca.evtara.fiberemote.core.card.impl.PersonExcerptCardFactory;
import ca.evtara.fiberemote.core.card.impl.RecordingAssetCardFactory;
import ca.evtara.fiberemote.core.card.impl.cardsection.ShowTimesCardSectionFactory;
import ca.evtara.fiberemote.core.clean.usecases.epg.GetAvailableEpgChannelRecordedRecordingsUseCase;
import ca.evtara.fiberemote.core.clean.usecases.epg.GetAvailableEpgChannelShowsUseCase;
import ca.evtara.fiberemote.core.clean.usecases.epg.GetAvailableEpgChannelTimeshiftUseCase;
import ca.evtara.fiberemote.core.clean.usecases.playback.StartPlaybackUseCase;
import ca.evtara.fiberemote.core.cms.v3.operation.CmsConnector;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAndGoStorageService;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.epg.EpgScheduleItemViewInfoProvider;
import ca.evtara.fiberemote.core.epg.LivePlaybackInformationService;
import ca.evtara.fiberemote.core.epg.decorator.EpgControllerDetailDecorator;
import ca.evtara.fiberemote.core.filters.buttons.DynamicContentFilterButtonFactory;
import ca.evtara.fiberemote.core.fonse.route.RouteCommandRunner;
import ca.evtara.fiberemote.core.fonse.ws.connector.AuthnzV3V4Connector;
import ca.evtara.fiberemote.core.fonse.ws.connector.v5.AuthnzV5ConnectorService;
import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.core.images.MetaBitmapFactory;
import ca.evtara.fiberemote.core.integrationtest.FavoriteIntegrationTestsService;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestPanelsService;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestRunFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestService;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.MockRepositoryImpl;
import ca.evtara.fiberemote.core.integrationtest.database.IntegrationTestRepository;
import ca.evtara.fiberemote.core.integrationtest.logging.IntegrationTestLoggerService;
import ca.evtara.fiberemote.core.integrationtest.prefkey.IntegrationTestsPrefKeyRollbackManager;
import ca.evtara.fiberemote.core.integrationtest.screenshot.IntegrationTestImageService;
import ca.evtara.fiberemote.core.media.output.impl.MaxBitrateObservableFactory;
import ca.evtara.fiberemote.core.media.output.impl.PlayableProgressFactory;
import ca.evtara.fiberemote.core.netflix.NetflixAnalyticsService;
import ca.evtara.fiberemote.core.netflix.NetflixBackendConnector;
import ca.evtara.fiberemote.core.netflix.NetflixContentService;
import ca.evtara.fiberemote.core.platformapps.FeaturedAppsConnector;
import ca.evtara.fiberemote.core.platformapps.impl.FeaturedAppsObservable;
import ca.evtara.fiberemote.core.platformapps.impl.FeaturedAppsOperationFactory;
import ca.evtara.fiberemote.core.preferences.MemoryPrefKeyRollbackManager;
import ca.evtara.fiberemote.core.pvr.NpvrItemAvailabilityResolver;
import ca.evtara.fiberemote.core.settings.mobile.repository.MobileSettingsRepository;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutUseCase;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellDecoratorProgramsSearchResultItemFactory;
import ca.evtara.fiberemote.core.universal.UniversalCardUseCasesFactory;
import ca.evtara.fiberemote.core.universal.UniversalLiveSeriesInfoService;
import ca.evtara.fiberemote.core.universal.UniversalVodSeriesAssetsService;
import ca.evtara.fiberemote.core.universal.UniversalVodSeriesInfoService;
import ca.evtara.fiberemote.core.universal.mappers.AssetActionSelectorTransformerFactory;
import ca.evtara.fiberemote.core.universal.usecases.UniversalAssetUseCaseFactory;
import ca.evtara.fiberemote.core.universal.usecases.UniversalSmartPlayActionUseCase;
import ca.evtara.fiberemote.core.voicesearch.VoiceSearchService;
import ca.evtara.fiberemote.core.watchon.cast.CastScheduleItemsFetcher;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategyErrorPresenter;
import ca.evtara.fiberemote.ticore.fonse.ws.connector.EASConnector;
import ca.evtara.fiberemote.ticore.logging.LoggerService;
import ca.evtara.fiberemote.ticore.playback.ad.AdEventHandlerFactory;
import ca.evtara.fiberemote.ticore.playback.error.FakePlayerErrorHandlerFactory;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackAuthorizationStatusDispatcherFactory;
import ca.evtara.fiberemote.ticore.playback.error.TiPlaybackErrorHandlerFactory;
import ca.evtara.fiberemote.ticore.playback.mobility.TimeBasedRatingPlaybackWarningNotifierFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackRetrySchedulerFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionPlayingScheduleItemFinder;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackStartTimeoutHandlerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecoratorFactories$All;
import ca.evtara.fiberemote.core.util.UuidFactory;
import ca.evtara.fiberemote.core.watchon.cast.CastAvailableObservableFactory;

/**
 * Class that is supposed to be the base of every "Environment" class
 */
public abstract class BaseEnvironment implements ApplicationServiceFactory, CoreInitializedEnvironment
{
    /**
     * Holds values the environment writes for itself at runtime; applyLanguageCodeIfChanged stores
     * the active ISO 639-1 language code here. It is the third custom layer that initializeCore
     * hands to applicationPreferences, after staticPreferences and featuresPreferences.
     */
    protected final UpdatableInMemoryApplicationPreferenceStoreLayer environmentOverridesPreferenceStoreLayer =
            new UpdatableInMemoryApplicationPreferenceStoreLayer("environment overrides");
    /**
     * Plain in-memory layer that joins applicationPreferences last, and only when the bootstrap
     * fetch succeeds. asynchronousCreateApplicationPreferencesCompleted adds it after the
     * bootstrap store layer and just before doneAddingLayers. After a failed or cancelled fetch it
     * is never added.
     */
    protected final InMemoryApplicationPreferenceStoreLayer bootstrapOverridesPreferenceStoreLayer = new InMemoryApplicationPreferenceStoreLayer("bootstrap overrides");
    /**
     * First custom layer of applicationPreferences. The constructor writes baseWsUrl into it under
     * WS_BASEURL_CDN, and does so after doInitialize has run.
     */
    protected final UpdatableInMemoryApplicationPreferenceStoreLayer staticPreferences =
            new UpdatableInMemoryApplicationPreferenceStoreLayer("static");
    /**
     * Second custom layer. initializeCore also hands it to FonseFeature.initialize, together with
     * applicationPreferences and the FONSE_FEATURES key.
     */
    protected final UpdatableInMemoryApplicationPreferenceStoreLayer featuresPreferences =
            new UpdatableInMemoryApplicationPreferenceStoreLayer("features");
    /**
     * Fourth custom layer, added after environmentOverridesPreferenceStoreLayer and before the
     * session values layer.
     */
    protected final DebugApplicationPreferenceStoreLayer debugPreferencesStoreLayer =
            new DebugApplicationPreferenceStoreLayer("debug");
    /**
     * Unlike the custom layers, this one goes straight into the FonseApplicationPreferences
     * constructor. provideIntegrationTestOverridePreferences returns this same instance, so tests
     * can change values on the preferences the app is using.
     */
    protected final UpdatableInMemoryApplicationPreferenceStoreLayer integrationTestOverridesPreferences =
            new UpdatableInMemoryApplicationPreferenceStoreLayer("integration test overrides");
    /**
     * Also passed to the FonseApplicationPreferences constructor rather than through
     * addCustomLayer; provideMemoryOverridePreferences returns this same instance.
     */
    protected final UpdatableInMemoryApplicationPreferenceStoreLayer memoryOverridesPreferences =
            new UpdatableInMemoryApplicationPreferenceStoreLayer("memory overrides");
    /**
     * Fifth custom layer. In the order of addition it sits between the debug layer and the current
     * TV account configuration layer.
     */
    protected final SessionApplicationPreferenceStoreLayer sessionApplicationPreferenceStoreLayer =
            new SessionApplicationPreferenceStoreLayer("SessionValues");
    /**
     * Only returned by getApiKeyFormat. getApiKey does not use it and reads APPLICATION_API_KEY
     * from the preferences instead.
     */
    private final String apiKeyFormat;
    private final String applicationNameFormat;
    /**
     * Visible to subclasses and also copied into staticPreferences by the constructor, so code
     * that reads WS_BASEURL_CDN through the preferences sees the same value.
     */
    protected final String baseWsUrl;

    /**
     * Session configuration stream without load states. It starts with the shared
     * NoSessionConfiguration, initializeCore may replace that with a default-features
     * configuration, and reloadData then feeds it each configuration it builds.
     * registerSessionConfigurationAware reads its last value to bring late registrants up to date.
     */
    private final SCRATCHBehaviorSubject<SessionConfiguration> sessionConfigurationObservable = SCRATCHObservables.behaviorSubject(NoSessionConfiguration.sharedInstance());

    /**
     * Session configuration wrapped with a load state. The constructor emits pending; reloadData
     * emits pending when the configuration changed and then success; authentication errors emit
     * pending followed by an error state. This stream also drives the current TV account
     * configuration preference layer.
     */
    private final SCRATCHSerializableHotObservable<SCRATCHStateData<SessionConfiguration>>
        sessionConfigurationWithPendingStateObservable = new SCRATCHSerializableHotObservable<>();
    /**
     * Configured once in initializeAuthentication from the authentication service's active TV
     * account and session streams; provideAuthenticationNetworkType returns it.
     */
    private final AuthenticationNetworkType authenticationNetworkType = new AuthenticationNetworkTypeImpl();
    protected final FonseAPIVersion apiVersion;
    protected final String environmentDescriptionHint;
    /**
     * Holder that the provide methods call get(this) on to obtain their services, passing this
     * environment as the argument.
     */
    private final BaseEnvironmentLazyInitReferences referencesBE = new BaseEnvironmentLazyInitReferences();

    /**
     * Stays null until start. start tests it so that its set-up runs only on the first call, and
     * providePlatformSpecificServiceFactory returns it after that.
     */
    protected PlatformSpecificServiceFactory platformSpecificServiceFactory = null;
    private final IntegrationTestComponentRegistrations integrationTestComponentRegistrations = new IntegrationTestComponentRegistrations();
    /**
     * Each queue comes as a pair: the object from the platform factory and a Deserializable
     * wrapper created right after it in initializeCore. The public provide methods return the
     * wrapper, while backgroundQueues and the promise observe-on strategy use the platform
     * objects. All of them are null until initializeCore runs.
     */
    protected SCRATCHDispatchQueue dispatchQueue;
    protected SCRATCHDispatchQueue dispatchQueueDeserializable;
    protected SCRATCHDispatchQueue downloadAndGoSerialQueue;
    protected SCRATCHDispatchQueue downloadAndGoSerialQueueDeserializable;
    protected SCRATCHDispatchQueue uiThreadDispatchQueue;
    protected SCRATCHDispatchQueue uiThreadDispatchQueueDeserializable;
    protected SCRATCHNetworkQueue networkQueue;
    protected SCRATCHNetworkQueue networkQueueDeserializable;
    protected SCRATCHOperationQueue operationQueue;
    protected SCRATCHOperationQueue operationQueueDeserializable;
    protected String ssoToken;

    /**
     * Latest authentication session state seen by the combined session and TV account
     * subscription. getAndSet there returns the previous state, which tells whether a session has
     * just become successful; the language-change and emergency-invalidation paths read the
     * session id from it before calling reloadData.
     */
    private final AtomicReference<SCRATCHStateData<AuthenticationSession>> currentAuthenticationSessionStateData = new AtomicReference<>();
    /**
     * Assigned in initializeCore. getEnvironmentName returns it, and it is passed to the crash
     * reporting adapter and to the not-on-default-environment monitor.
     */
    protected String environmentKey;
    protected FonseApplicationPreferences applicationPreferences = null;
    protected PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory = null;
    /**
     * The platform-made timer factory, the only one wired to application state changes in
     * initializeCore. The other three are wrappers created with fixed sets of allowed application
     * states.
     */
    protected MobileApplicationStateAwareTimerFactory mobileApplicationStateAwareTimerFactory;
    protected MobileApplicationStateAwareTimerFactory foregroundTimerFactory;
    protected MobileApplicationStateAwareTimerFactory foregroundAndBackgroundInteractiveTimerFactory;
    protected MobileApplicationStateAwareTimerFactory mediaPlayerTimerFactory;
    /**
     * Built once in initializeCore from the platform operation, network and dispatch queues;
     * initializeBackgroundHttpOperationFactory moves HTTP factories onto these queues.
     */
    protected BackgroundQueues backgroundQueues;

    /**
     * Created by the platform factory in initializeCore; provideLocaleDependentStringComparator
     * returns it.
     */
    protected Comparator<String> localeDependentStringComparator;
    /**
     * Passed, together with environmentKey, to the not-on-default-environment monitor started in
     * start.
     */
    protected boolean isDefaultEnvironment;
    /**
     * Global token resolver that combines the feature token provider with the preference token
     * provider. It is set on every HTTP operation factory that initializeHttpOperationFactory
     * configures.
     */
    protected TokenResolver applicationPreferencesTokenResolver;
    /**
     * Pairs the preference token provider with applicationPreferencesTokenResolver.
     * TiBaseEnvironment receives it in start, and provideItchPropertyResolver returns it.
     */
    protected TokenResolverItchPropertyResolver tokenResolverItchPropertyResolver = null;
    /**
     * Assigned only when the bootstrap fetch succeeds; provideBootstrapConfigurationService checks
     * it with Validate.notNull.
     */
    private BootstrapConfigurationService bootstrapConfigurationService;
    /**
     * True when the app version recorded with the cached bootstrap configuration differs from the
     * current build number. setIsUpgradingPath computes it in initializeCore, before the core-init
     * subscription captures it.
     */
    private boolean isUpgrading;
    /**
     * Created in start from the platform service factory. OnApplicationStateChanged resumes it in
     * the foreground and pauses it in either background state.
     */
    private StateManager stateManager;
    /**
     * Created and started in start from the environment key, the default flag, the application
     * state changes and the toaster.
     */
    private NotRunningOnDefaultEnvironmentMonitorImpl notRunningOnDefaultEnvironmentMonitor;
    /**
     * Last merged TV account applied by applyNewTvAccountInfoIfChanged. reloadData receives it,
     * and sessionConfigurationChanged builds its comparison configuration from it.
     */
    private final AtomicReference<MergedTvAccount> currentMergedTvAccount = new AtomicReference<MergedTvAccount>();

    /**
     * Every component registered through registerSessionConfigurationAware; reloadData notifies
     * the whole list each time it builds a configuration.
     */
    private final SessionConfigurationAwareList sessionConfigurationAwareList = new SessionConfigurationAwareList();
    /**
     * Created and started in start from the session configuration, the application state service,
     * the toaster and the privileged account helper.
     */
    private PrivilegedAccountMonitorImpl privilegedAccountMonitor;
    /**
     * Recurring bootstrap refresh taken from the successful bootstrap service. It stays null when
     * the fetch failed or was cancelled, which is the case checkIfBootstrapNeedsToRefresh tests
     * for.
     */
    private ScheduledTask refreshFetchBootstrapConfigTask;
    /**
     * Fires with no content each time the parental control settings emit. start wires the
     * forwarding, and subclasses read it through
     * provideShouldInvalidateDataOnParentalControlSettingsChangedEvent.
     */
    private final SCRATCHEvent<SCRATCHNoContent> shouldInvalidateDataOnParentalControlSettingsChangedEvent = SCRATCHObservables.event();

    private Logger logger = LoggerFactory.withName("BaseEnvironment")
                                         .withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG)
                                         .build();
    private List<String> environmentNames;
    /**
     * Holds the subscriptions this class makes in initializeCore, start and
     * initializeAuthentication. It is created in the constructor before doInitialize, so it
     * already exists when an override runs.
     */
    private final SCRATCHSubscriptionManager subscriptionManager;
    /**
     * Built in start. It is null before that, so every provide method that forwards to it can only
     * be used after start has run.
     */
    private TiBaseEnvironment tiBaseEnvironment;

    /**
     * Stores the environment's constant settings. Field initializers have already created the
     * preference layers and session subjects when this body runs; queues, preferences and services
     * exist only after initializeCore and start.
     */
    protected BaseEnvironment(String apiKeyFormat, String applicationNameFormat, String baseWsUrl, FonseAPIVersion apiVersion, String environmentDescriptionHint)
    {
        this.apiKeyFormat = apiKeyFormat;
        this.applicationNameFormat = applicationNameFormat;
        this.baseWsUrl = baseWsUrl;
        this.apiVersion = apiVersion;
        this.environmentDescriptionHint = environmentDescriptionHint;
        this.subscriptionManager = new SCRATCHSubscriptionManager();
        // Runs a subclass hook from inside this constructor, so an override executes before the
        // subclass's own field initializers and constructor body have run.
        doInitialize();
        staticPreferences.putString(FonseApplicationPreferenceKeys.WS_BASEURL_CDN, baseWsUrl);
        // Seeds the pending-state stream. reloadData and sessionConfigurationChanged call
        // getLastResult() on this stream and dereference the result, so it must hold a value
        // before they run.
        sessionConfigurationWithPendingStateObservable.notifyEvent(SCRATCHStateData.<SessionConfiguration>createPending());
    }

    public CardSectionTransformerFactory provideMobileCardSectionTransformerFactory()
    {
        return referencesBE.mobileCardSectionTransformerFactory.get(this);
    }

    public FlattenCardSectionFlowPanelFactory provideHorizontalCardSectionFlowPanelFactory()
    {
        return referencesBE.horizontalCardSectionFlowPanelFactory.get(this);
    }

    @Override
    public AuthenticationPromptManager provideAuthenticationPromptManager()
    {
        return referencesBE.authenticationPromptManager.get(this);
    }

    /**
     * Checked with Validate.notNull. The field is only assigned in initializeCore, so callers come
     * after that point; setIsUpgradingPath and getSuccessfulDeviceEnrollment-based code in
     * initializeCore already rely on it.
     */
    @Override
    public ApplicationPreferences provideApplicationPreferences()
    {
        return Validate.notNull(this.applicationPreferences);
    }

    // Integration tests
    public UpdatableInMemoryApplicationPreferenceStoreLayer provideIntegrationTestOverridePreferences()
    {
        return Validate.notNull(this.integrationTestOverridesPreferences);
    }

    /**
     * Returns the same layer that initializeCore passed to the FonseApplicationPreferences
     * constructor.
     */
    public UpdatableInMemoryApplicationPreferenceStoreLayer provideMemoryOverridePreferences()
    {
        return Validate.notNull(this.memoryOverridesPreferences);
    }

    public StringSanitizer provideStringSanitizer()
    {
        return referencesBE.stringSanitizer.get(this);
    }

    /**
     * Forced in start, where its return value is discarded, so the channel filters service exists
     * from the start onward.
     */
    @Override
    public ChannelFiltersService provideChannelFiltersService()
    {
        return referencesBE.channelFiltersService.get(this);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<String>> provideMasterTvAccountId()
    {
        return referencesBE.masterTvAccountId.get(this);
    }

    public SCRATCHObservable<TvService> provideMasterTvService()
    {
        return referencesBE.masterTvService.get(this);
    }

    /**
     * First set-up phase; it must run before start. It records its arguments, installs
     * process-wide statics, creates queues, timer factories and the layered preferences, then
     * starts the bootstrap fetch. The outcome reaches callback once, on consumerQueue, as a
     * cancelled, error or success result; a success carries this environment as its value.
     */
    public void initializeCore(final PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory,
                               final String ssoToken,
                               final OnCoreInitializedCallback callback,
                               final SCRATCHDispatchQueue consumerQueue,
                               final String environmentKey,
                               final List<String> environmentNames,
                               final boolean isDefaultEnvironment)
    {
        logger.d("initializeCore");
        // The timer runs until CoreInitCallback stops it, after the caller's callback has
        // returned, so the measurement spans the whole asynchronous bootstrap and the callback
        // itself.
        final Profiler.Timer timer = ProfilerImpl.getInstance().createTimer("CoreInitialize").start();
        this.platformSpecificImplementationsFactory = platformSpecificImplementationsFactory;
        this.ssoToken = ssoToken;
        this.environmentKey = environmentKey;
        this.environmentNames = environmentNames;
        this.isDefaultEnvironment = isDefaultEnvironment;
        // Publishes this environment as the current one before any provider below is resolved.
        EnvironmentFactory.currentEnvironment = this;
        // First provider resolved in this method; the route helper receives the date formatter
        // before the preferences exist.
        RouteUtil.updateDateFormatter(provideDateFormatter());
        // The strategy is installed globally before logging is configured. Until setDelegate is
        // called further down, it only remembers the latest debug string it receives.
        final NScreenInitializingPromiseAlreadyCompletedStrategy nScreenInitializingPromiseAlreadyCompletedStrategy = new NScreenInitializingPromiseAlreadyCompletedStrategy();
        SCRATCHPromise.alreadyCompletedStrategy = nScreenInitializingPromiseAlreadyCompletedStrategy;

        // Only the platform timer factory is connected to application state changes here. This
        // calls provideMobileApplicationStateService, which is resolved before start has set the
        // platform service factory.
        mobileApplicationStateAwareTimerFactory = startMonitoringApplicationStateForTimerFactory(platformSpecificImplementationsFactory.createMobileApplicationStateAwareTimerFactory());
        // Foreground-only timers; provideTimerFactory returns this factory.
        foregroundTimerFactory = new DeserializableMobileApplicationStateAwareTimerFactory(TimerExecutionAllowedStates.FOREGROUND_ONLY.getAllowedStates());
        // The allowed states depend on the platform: every state on iOS, foreground only on
        // Android and non-mobile platforms.
        mediaPlayerTimerFactory = new DeserializableMobileApplicationStateAwareTimerFactory(getMediaPlayerTimerFactoryAllowedStates(platformSpecificImplementationsFactory));
        // Returned by provideForegroundAndBackgroundInteractiveTimerFactory.
        foregroundAndBackgroundInteractiveTimerFactory = new DeserializableMobileApplicationStateAwareTimerFactory(TimerExecutionAllowedStates.FOREGROUND_AND_BACKGROUND_INTERACTIVE.getAllowedStates());
        // The platform network and operation queues are kept as they are for backgroundQueues,
        // while provideNetworkQueue and provideOperationQueue hand out the wrappers built on the
        // following lines.
        networkQueue = platformSpecificImplementationsFactory.provideNetworkQueue();
        networkQueueDeserializable = new DeserializableNetworkQueue();
        operationQueue = platformSpecificImplementationsFactory.provideOperationQueue();
        operationQueueDeserializable = new DeserializableOperationQueue();
        // The platform dispatch queue is wrapped in a task-time monitor here, but the monitor's
        // two warning durations are passed to it a few steps later, once the preferences can be
        // read.
        dispatchQueue = new MonitorTasksTimeDispatchQueue(platformSpecificImplementationsFactory.provideDispatchQueue());
        dispatchQueueDeserializable = new DeserializableDispatchQueue();
        uiThreadDispatchQueue = platformSpecificImplementationsFactory.createUiThreadDispatchQueue();
        uiThreadDispatchQueueDeserializable = new DeserializableUiThreadDispatchQueue();

        // Separate serial queue for download work; provideDownloadAndGoDispatchSerialQueue returns
        // its wrapper, not this object.
        downloadAndGoSerialQueue = platformSpecificImplementationsFactory.provideSerialDispatchQueue();
        downloadAndGoSerialQueueDeserializable = new DeserializableDownloadAndGoSerialQueue();

        // The first entry serializes work over the platform operation queue; the other three are
        // the raw platform queues, not the wrappers.
        backgroundQueues = new BackgroundQueues(new SCRATCHSerialQueue(operationQueue), networkQueue, operationQueue, dispatchQueue);
        // Built with the user preference layer, the integration test and memory override layers
        // and the monitored dispatch queue; the custom layers are added below.
        applicationPreferences = new FonseApplicationPreferences(new BaseEnvironmentSerializableStandIns.ApplicationPreferencesSSI(),
                platformSpecificImplementationsFactory.createUserPreferencesStoreLayer(),
                integrationTestOverridesPreferences,
                memoryOverridesPreferences,
                dispatchQueue
                                                                );
        // Custom layers are added in a fixed order: static, features, environment overrides,
        // debug, session values, then the current TV account configuration. The bootstrap layer
        // and the bootstrap overrides follow after the fetch, and doneAddingLayers closes the list
        // there.
        applicationPreferences.addCustomLayer(staticPreferences);
        applicationPreferences.addCustomLayer(featuresPreferences);
        applicationPreferences.addCustomLayer(environmentOverridesPreferenceStoreLayer);
        applicationPreferences.addCustomLayer(debugPreferencesStoreLayer);
        applicationPreferences.addCustomLayer(sessionApplicationPreferenceStoreLayer);
        // This layer follows the pending-state session stream, so TV account configuration values
        // are mapped in each time reloadData publishes a successful configuration.
        applicationPreferences.addCustomLayer(createCurrentTvAccountConfigurationPreferenceStoreLayer(sessionConfigurationWithPendingStateObservable));

        // Passes an adapter bound to the FAKE_ARTWORK_WS_BASEURL preference key instead of a fixed
        // string.
        FakeArtworkWsBaseUrlUtil.setFakeArtworkWsBaseUrl(new MutableStringAdapterFromApplicationPreferences(applicationPreferences, FonseApplicationPreferenceKeys.FAKE_ARTWORK_WS_BASEURL));

        // The subscription is held by subscriptionManager. Only a false value acts: it turns
        // profiling off, and a later true value does not turn it back on.
        applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PROFILER_ANALYSIS_OUTPUT_ANALYTICS_EVENTS)
                .subscribe(this.subscriptionManager, new SCRATCHConsumer<Boolean>()
                {
                    @Override
                    public void accept(Boolean value)
                    {
                        if (!value)
                        {
                            ProfilerImpl.getInstance().disableProfiling();
                        }
                    }
                });

        FonseFeature.initialize(featuresPreferences, applicationPreferences, FonseApplicationPreferenceKeys.FONSE_FEATURES);
        // One preference-backed token provider feeds both resolvers: the global resolver composes
        // the feature token provider with it, and the property resolver pairs it with that global
        // resolver.
        TokenProviderFromApplicationPreferences tokenProviderFromApplicationPreferences = new TokenProviderFromApplicationPreferences(applicationPreferences);
        this.applicationPreferencesTokenResolver = GlobalTokenResolver.createGlobalTokenResolver(TokenResolver.CompositeTokenProvider.from(provideFeatureTokenProvider(), tokenProviderFromApplicationPreferences));
        this.tokenResolverItchPropertyResolver = new TokenResolverItchPropertyResolver(tokenProviderFromApplicationPreferences, applicationPreferencesTokenResolver);

        ((MonitorTasksTimeDispatchQueue) dispatchQueue).initialize(
                applicationPreferences.getInt(FonseApplicationPreferenceKeys.DEBUG_DISPATCH_QUEUE_WARNING_DURATION_MS_IN_QUEUE),
                applicationPreferences.getInt(FonseApplicationPreferenceKeys.DEBUG_DISPATCH_QUEUE_WARNING_DURATION_MS_TASK_EXECUTION)
                                                                  );

        // Runs after the dispatch queue monitor has received its two warning durations. It
        // initializes LoggerFactory with the logger service and sets the process-wide listener
        // monitoring strategy from the preferences.
        initializeMonitoringStrategy();
        // From this line on, reports of already-completed promises go to the logging delegate; a
        // report buffered before this line is replayed once here.
        nScreenInitializingPromiseAlreadyCompletedStrategy.setDelegate(new SCRATCHPromiseLogWhenAlreadyCompleted());

        // Must run before the core-init subscription below, which captures isUpgrading by value
        // when CoreInitEnvironmentSettingsMapper is built.
        setIsUpgradingPath();
        this.localeDependentStringComparator = platformSpecificImplementationsFactory.createLocaleDependentStringComparator();

        // Registers the integration-test object holder in the core scope before any service
        // creation in start.
        initializeCoreScopeForIntegrationTests();

        initializeAnalyticsNewRelicPreferences();

        initializeDebugMode();

        // Publishes either NoSessionConfiguration or a configuration built from the platform's
        // default-features JSON, before any session has been loaded.
        this.sessionConfigurationObservable.notifyEventIfChanged(getInitialSessionConfiguration(platformSpecificImplementationsFactory));

        // Receives the result published by asynchronousCreateApplicationPreferencesCompleted; the
        // subscription below consumes only the first one.
        SCRATCHBehaviorSubject<SimpleOperationResult<CoreInitializedEnvironment>> coreInitializedResult = SCRATCHObservables.behaviorSubject();
        logger.d("fetching bootstrap");
        // Starts the bootstrap configuration fetch. Its callback turns the outcome into a
        // store-layer result and ends in asynchronousCreateApplicationPreferencesCompleted, which
        // finishes the preference layers and publishes the core-init result.
        BootstrapConfigurationService.createNewAndInitialize(onFetchBootstrapConfigurationService(coreInitializedResult),
                provideFetchBootstrapConfigurationOperationFactory(),
                applicationPreferences,
                provideDeviceEnrollmentService(),
                PlatformSpecificImplementations.getInstance().getBuildNumber());

        // first() limits delivery to one result, which is switched to consumerQueue; the settings
        // mapper runs on it before CoreInitCallback forwards it to the caller and stops the
        // profiling timer.
        coreInitializedResult.first()
                .observeOn(consumerQueue)
                .doOnEvent(new CoreInitEnvironmentSettingsMapper(provideApplicationPreferences(), isUpgrading))
                .subscribe(subscriptionManager, new CoreInitCallback(callback, timer));

        // Sets crash report keys now and keeps some of them current through subscriptions held by
        // subscriptionManager.
        initializeCrashlyticsAdapter(platformSpecificImplementationsFactory,
                environmentKey,
                provideCrashlyticsAdapter(),
                subscriptionManager);

        // From here on, promise observers are dispatched through the monitored platform dispatch
        // queue rather than its wrapper.
        SCRATCHPromise.observeOnStrategy = new PromiseObserveOnDispatchQueueStrategy(dispatchQueue);
        // Rolls back preference values changed by integration tests, using the rollback manager
        // resolved through referencesBE.
        provideIntegrationTestsPrefKeyRollbackManager().rollbackAllValues();
        // Called with the fully built preferences, including the custom layers added above but not
        // yet the bootstrap layers.
        EpgUtils.unstickAvailableFutureHours(applicationPreferences);
    }

    /**
     * Tags crash reports with environment, device and session data. Static values are set at once;
     * the device ID and the session values are rewritten by synchronous subscriptions each time a
     * successful enrollment or a new session configuration is emitted.
     */
    private void initializeCrashlyticsAdapter(PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory,
                                              String environmentKey,
                                              final CrashlyticsAdapter crashlyticsAdapter,
                                              SCRATCHSubscriptionManager subscriptionManager)
    {
        // Uses the beautified environment name, not the raw key.
        crashlyticsAdapter.setString("Environment", EnvironmentUtils.beautifyEnvironmentName(environmentKey));

        getSuccessfulDeviceEnrollment()
                .observeOn(SCRATCHSynchronousQueue.getInstance())
                .subscribe(subscriptionManager, new SCRATCHConsumer<DeviceEnrollment>()
                {
                    @Override
                    public void accept(DeviceEnrollment deviceEnrollment)
                    {
                        crashlyticsAdapter.setString("DeviceID", deviceEnrollment.udid());
                    }
                });

        // Each emitted session configuration overwrites the user ID, session ID and TV account ID
        // keys; the user ID and TVAccountId receive the same master TV account ID.
        provideSessionConfiguration()
                .observeOn(SCRATCHSynchronousQueue.getInstance())
                .subscribe(subscriptionManager, new SCRATCHConsumer<SessionConfiguration>()
                {
                    @Override
                    public void accept(SessionConfiguration sessionConfiguration)
                    {
                        crashlyticsAdapter.setUserId(sessionConfiguration.getMasterTvAccount().getTvAccountId());
                        crashlyticsAdapter.setString("SessionID", sessionConfiguration.getSessionId());
                        crashlyticsAdapter.setString("TVAccountId", sessionConfiguration.getMasterTvAccount().getTvAccountId());
                    }
                });

        // The build fingerprint is set only when it is non-null.
        String buildFingerprint = platformSpecificImplementationsFactory.getBuildFingerprint();
        if (buildFingerprint != null)
        {
            crashlyticsAdapter.setString("BuildFingerprint", buildFingerprint);
        }

        // The serial number must be non-blank, so an empty or whitespace-only serial is skipped
        // rather than written.
        String deviceSerialNumber = platformSpecificImplementationsFactory.getDeviceSerialNumber();
        if (SCRATCHStringUtils.isNotBlank(deviceSerialNumber))
        {
            crashlyticsAdapter.setString("DeviceSerialNumber", deviceSerialNumber);
        }
    }
    /**
     * Null until start calls initializeAuthentication. provideAuthenticationService checks it with
     * Validate.notNull, and start reads its connector for the session interceptor.
     */
    protected AuthenticationService authenticationService = null;

    /**
     * Builds the preference layer that exposes the master TV account's configuration map. Only
     * success states are mapped, through applyForSuccess. The layer is started right away on its
     * own new subscription manager, separate from subscriptionManager.
     */
    private TvAccountConfigurationPreferenceStoreLayer createCurrentTvAccountConfigurationPreferenceStoreLayer(SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> currentSessionConfigurationObservable)
    {
        TvAccountConfigurationPreferenceStoreLayer tvAccountConfigurationPreferenceStoreLayer = new TvAccountConfigurationPreferenceStoreLayer("current tv account configuration", currentSessionConfigurationObservable.map(new SCRATCHStateDataMapper<SessionConfiguration, Map<String, String>>()
        {
            @Override
            protected Map<String, String> applyForSuccess(SessionConfiguration source)
            {
                return Validate.notNull(source).getMasterTvAccount().getConfigurations();
            }
        }));
        tvAccountConfigurationPreferenceStoreLayer.doStart(new SCRATCHSubscriptionManager());
        return tvAccountConfigurationPreferenceStoreLayer;
    }

    /**
     * Chooses which application states media player timers may run in: every state on iOS,
     * foreground only on Android and non-mobile platforms. Any other platform value throws
     * UnexpectedEnumValueException.
     */
    private Set<MobileApplicationState> getMediaPlayerTimerFactoryAllowedStates(PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory)
    {
        Set<MobileApplicationState> allowedStates;
        MobilePlatform mobilePlatform = platformSpecificImplementationsFactory.getMobilePlatform();
        switch(mobilePlatform)
        {
            case IOS:
                allowedStates = TimerExecutionAllowedStates.ALL.getAllowedStates();
                break;
            case ANDROID:
            case NOT_MOBILE:
                allowedStates = TimerExecutionAllowedStates.FOREGROUND_ONLY.getAllowedStates();
                break;
            default:
                throw new UnexpectedEnumValueException(mobilePlatform);
        }
        return allowedStates;
    }

    /**
     * Returns NoSessionConfiguration when the platform gives no supplier or the supplier yields
     * null; otherwise it wraps the JSON node in a DefaultFeaturesSessionConfiguration.
     */
    private SessionConfiguration getInitialSessionConfiguration(PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory)
    {
        SessionConfiguration sessionConfiguration;
        final SCRATCHSupplier<SCRATCHJsonNode> defaultFeaturesSessionConfigurationSupplier = platformSpecificImplementationsFactory.getDefaultFeaturesSessionConfigurationSupplier();
        if (defaultFeaturesSessionConfigurationSupplier == null)
        {
            sessionConfiguration = NoSessionConfiguration.sharedInstance();
        }
        else
        {
            SCRATCHJsonNode node = defaultFeaturesSessionConfigurationSupplier.get();
            if (node == null)
            {
                sessionConfiguration = NoSessionConfiguration.sharedInstance();
            }
            else
            {
                sessionConfiguration = new DefaultFeaturesSessionConfiguration(node);
            }
        }
        return sessionConfiguration;
    }

    /**
     * For each analytics event name and each playback event name, registers an expression
     * preference key with its default value through the get-or-create call, so running this again
     * does not need a prior lookup.
     */
    private void initializeAnalyticsNewRelicPreferences()
    {
        for (FonseAnalyticsEventName fonseAnalyticsEventName : FonseAnalyticsEventName.values())
        {
            FonseApplicationPreferenceKeys.getExistingOrCreateNewApplicationPreferenceKey(fonseAnalyticsEventName.getNewRelicExpressionPreferenceKeyName(), fonseAnalyticsEventName.getNewRelicExpressionPreferenceKeyDefaultValue());
        }
        for (PlaybackAnalyticsEventName playbackAnalyticsEventName : PlaybackAnalyticsEventName.values())
        {
            FonseApplicationPreferenceKeys.getExistingOrCreateNewApplicationPreferenceKey(playbackAnalyticsEventName.getNewRelicExpressionPreferenceKeyName(), playbackAnalyticsEventName.getNewRelicExpressionPreferenceKeyDefaultValue());
        }
    }

    /**
     * Registers a new ObjectHolder singleton in the core scope for integration tests.
     */
    private void initializeCoreScopeForIntegrationTests()
    {
        CoreScope.get().addSingleton(ObjectHolder.class, new ObjectHolderImpl());
    }

    /**
     * In debug builds DEBUG_MODE is removed from the blocked features of every platform value, not
     * only of the current platform.
     */
    private void initializeDebugMode()
    {
        if (providePlatformSpecificImplementationsFactory().isDebug())
        {
            for (CorePlatform platform : CorePlatform.values())
            {
                platform.removeBlockedFeature(Feature.DEBUG_MODE);
            }
        }
    }

    /**
     * Subscribes the given factory to application state changes and returns the same object.
     */
    private MobileApplicationStateAwareTimerFactory startMonitoringApplicationStateForTimerFactory(final MobileApplicationStateAwareTimerFactory mobileApplicationStateAwareTimerFactory)
    {
        mobileApplicationStateAwareTimerFactory.startMonitoringApplicationState(provideMobileApplicationStateService().onApplicationStateChanged());
        return mobileApplicationStateAwareTimerFactory;
    }

    /**
     * Compares the app version stored with the cached bootstrap configuration against the current
     * build number. For example, a stored 5.1 against a build of 5.2 gives true; equal strings
     * give false.
     */
    private void setIsUpgradingPath()
    {
        this.isUpgrading = !provideApplicationPreferences().
                getString(FonseApplicationPreferenceKeys.BOOTSTRAP_CONFIG_CACHE_APPLICATION_VERSION)
                .equals(this.platformSpecificImplementationsFactory.getBuildNumber());
    }

    /**
     * Configures logging from the preferences, then picks the process-wide listener monitoring: a
     * subscriber limit read from MONITORING_LEAK_MAXIMUM_SCRATCH_REGISTERED_LISTENER when leak
     * monitoring is enabled, otherwise the no-monitoring factory. Both settings are read once,
     * when initializeCore runs.
     */
    private void initializeMonitoringStrategy()
    {
        LoggerFactory.initialize(provideLoggerService(), new LoggerFactoryConfigurationFromApplicationPreferences(applicationPreferences));
        if (applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.MONITORING_LEAK_SCRATCH_REGISTERED_LISTENER))
        {
            final int maximumSubscriberCount = applicationPreferences.getInt(FonseApplicationPreferenceKeys.MONITORING_LEAK_MAXIMUM_SCRATCH_REGISTERED_LISTENER);
            SCRATCHRegisteredListeners.monitoringStrategyFactory = new SCRATCHLimitSubscriberMonitoringStrategy.Factory(maximumSubscriberCount);
        }
        else
        {
            SCRATCHRegisteredListeners.monitoringStrategyFactory = new SCRATCHNoRegisteredListenersMonitoringStrategy.Factory();
        }
    }

    /**
     * Adapts the bootstrap outcome into a store-layer result: errors and cancellation are copied
     * through, while success keeps the service and its refresh task and passes on its store layer.
     * Every branch ends in asynchronousCreateApplicationPreferencesCompleted.
     */
    private BootstrapConfigurationService.BootstrapInitializationCallback onFetchBootstrapConfigurationService(final SCRATCHBehaviorSubject<SimpleOperationResult<CoreInitializedEnvironment>> coreInitializedResult)
    {
        // Local copy of the logger for use inside the anonymous callback.
        final Logger logger = this.logger;
        return new BootstrapConfigurationService.BootstrapInitializationCallback()
        {
            @Override
            public void didFinish(final SimpleOperationResult<BootstrapConfigurationService> bootstrapFetchConfigurationResult)
            {
                final SimpleOperationResult<ApplicationPreferenceStoreLayer> storeLayer = new SimpleOperationResult<ApplicationPreferenceStoreLayer>();
                if (bootstrapFetchConfigurationResult.hasErrors())
                {
                    logger.d("onFetchBootstrapConfigurationService errors %s", bootstrapFetchConfigurationResult.getErrors());
                    storeLayer.initializeWithErrors(bootstrapFetchConfigurationResult.getErrors());

                    asynchronousCreateApplicationPreferencesCompleted(storeLayer, coreInitializedResult);
                }
                else if (bootstrapFetchConfigurationResult.isCancelled())
                {
                    logger.d("onFetchBootstrapConfigurationService cancelled");
                    storeLayer.initializeAsCancelled();

                    asynchronousCreateApplicationPreferencesCompleted(storeLayer, coreInitializedResult);
                }
                else
                {
                    logger.d("onFetchBootstrapConfigurationService finished");
                    // These two fields are only set on this path, so after a failed or cancelled
                    // fetch provideBootstrapConfigurationService and the bootstrap refresh task
                    // are not available.
                    bootstrapConfigurationService = bootstrapFetchConfigurationResult.getSuccessValue();
                    refreshFetchBootstrapConfigTask = bootstrapConfigurationService.getRefreshConfigScheduledTask();
                    storeLayer.initializeWithResultValue(bootstrapConfigurationService.getStoreLayer());

                    asynchronousCreateApplicationPreferencesCompleted(storeLayer, coreInitializedResult);
                }
            }
        };
    }

    /**
     * Finishes the preference layers and publishes the core-init result. Cancellation is checked
     * before errors. On success the bootstrap layer, when non-null, and the bootstrap overrides
     * layer are added, doneAddingLayers closes the list, and localized string overrides start
     * reading from the preferences before the result carrying this environment is published.
     */
    protected void asynchronousCreateApplicationPreferencesCompleted(final SimpleOperationResult<ApplicationPreferenceStoreLayer> applicationPreferenceStoreLayerOperationResult, final SCRATCHBehaviorSubject<SimpleOperationResult<CoreInitializedEnvironment>> coreInitializedResult)
    {
        SimpleOperationResult<CoreInitializedEnvironment> result = new SimpleOperationResult<CoreInitializedEnvironment>();

        if (applicationPreferenceStoreLayerOperationResult.isCancelled())
        {
            result.initializeAsCancelled();
            coreInitializedResult.notifyEvent(result);
        }
        else if (applicationPreferenceStoreLayerOperationResult.hasErrors())
        {
            result.initializeWithErrors(applicationPreferenceStoreLayerOperationResult.getErrors());
            coreInitializedResult.notifyEvent(result);
        }
        else
        {
            addNullableStoreLayer(applicationPreferenceStoreLayerOperationResult.getSuccessValue());
            applicationPreferences.addCustomLayer(bootstrapOverridesPreferenceStoreLayer);
            // No further custom layer is added after this call anywhere in this class.
            applicationPreferences.doneAddingLayers();
            result.initializeWithResultValue(this);
            // Installed before the result is published, so the caller's callback runs with the
            // override resolver already in place.
            LocalizedStringsResolver.setLocalizedStringOverrideResolver(new LocalizedStringOverrideResolverImpl(applicationPreferences));
            coreInitializedResult.notifyEvent(result);
        }
    }

    /**
     * Skips a null layer instead of adding it.
     */
    private void addNullableStoreLayer(ApplicationPreferenceStoreLayer storeLayer)
    {
        if (storeLayer != null)
        {
            applicationPreferences.addCustomLayer(storeLayer);
        }
    }

    public ScreensaverArtworkRepository provideScreensaverArtworkRepository()
    {
        return referencesBE.screensaverArtworkRepository.get(this);
    }

    /**
     * Read from the preferences at each call rather than from applicationNameFormat.
     */
    public String getApplicationName()
    {
        return applicationPreferences.getString(FonseApplicationPreferenceKeys.APPLICATION_NAME);
    }

    public String getVersion()
    {
        return applicationPreferences.getString(FonseApplicationPreferenceKeys.APPLICATION_VERSION);
    }

    /**
     * Reads the API key from the preferences at each call; apiKeyFormat is not used here.
     */
    @Override
    public String getApiKey()
    {
        return applicationPreferences.getString(FonseApplicationPreferenceKeys.APPLICATION_API_KEY);
    }

    /**
     * getAzukiUrl and getAzukiOwnerId each return a new adapter bound to a preference key rather
     * than a copy of its current value.
     */
    public CoreString getAzukiUrl()
    {
        return new MutableStringAdapterFromApplicationPreferences(applicationPreferences, FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ACC_URL);
    }

    public CoreString getAzukiOwnerId()
    {
        return new MutableStringAdapterFromApplicationPreferences(applicationPreferences, FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_OWNER_ID);
    }

    /**
     * Second set-up phase, run after initializeCore. It is synchronized and guarded by
     * platformSpecificServiceFactory, so only the first call does the work and later calls just
     * return this. It creates authentication and the state manager, configures the HTTP
     * interceptors, builds the TiBaseEnvironment, forces the eager services and starts recurring
     * tasks and monitors.
     */
    @Override
    public synchronized ApplicationServiceFactory start(PlatformSpecificServiceFactory platformSpecificServiceFactory)
    {
        if (this.platformSpecificServiceFactory == null)
        {
            this.platformSpecificServiceFactory = Validate.notNull(platformSpecificServiceFactory);

            // Set before initializeAuthentication and the eager providers below run.
            EnvironmentFactory.currentServiceFactory = this;

            // Must come before the interceptor set-up, which reads the authentication service's
            // connector.
            initializeAuthentication();

            // Needed by OnApplicationStateChanged, which registerOnApplicationStateChanged
            // subscribes a few lines below.
            stateManager = Validate.notNull(platformSpecificServiceFactory.createStateManager());
            // The session interceptor gets the server-time date provider and the authentication
            // connector; the guard and request logger interceptors get the analytics logger.
            provideSessionHttpRequestInterceptor().setServerTimeDateProvider(provideDateProvider());
            provideSessionHttpRequestInterceptor().setAuthenticationConnector(authenticationService.authenticationConnector());
            provideShapeAPIGuardRequestInterceptor().setLogger(provideAnalyticsLogger(), provideAnalyticsService());
            provideHttpRequestLoggerInterceptor().setLogger(provideAnalyticsLogger());
            registerOnApplicationStateChanged();

            // Its arguments are resolved here, after initializeAuthentication. Every provide
            // method that forwards to tiBaseEnvironment works only from this assignment on.
            tiBaseEnvironment = new TiBaseEnvironment(platformSpecificImplementationsFactory,
                                                           tokenResolverItchPropertyResolver,
                                                           provideHttpHeaderProvider(),
                                                           providePreCreateStreamingSessionOperator(),
                                                           providePostCreateStreamingSessionOperator(),
                                                           providePostUpdateStreamingSessionOperator(),
                                                           providePostDeleteStreamingSessionOperator(),
                                                           provideLocalPlaybackBookmarkService(),
                                                           provideServerTimeClock(),
                                                           provideMediaPlayerServerTimeClock(),
                                                           provideAnalyticsLogger(),
                                                           hasConnectivity(),
                                                           provideCoreScopeErrorMappingStrategy(),
                                                           provideClock(),
                                                           provideMediaPlayerClock(),
                                                           provideDateProvider(),
                                                           provideDeviceTimeDateProvider(),
                                                           provideTitePreferencesKeyWrapper(),
                                                           provideTimerFactory(),
                                                           provideMediaPlayerTimerFactory(),
                                                           providePlaybackForcePutUpdateIntervalInSeconds(),
                                                           provideHttpRequestFactory());

            // The device ID interceptor receives the stream of successful enrollments, not a
            // single value.
            provideDeviceIdHttpHeaderInterceptor().setSuccessfulDeviceEnrollment(getSuccessfulDeviceEnrollment());

            // These calls only force creation of services that must exist from the start on; their
            // return values are discarded.
            provideKillSwitchService();
            provideAnalyticsService();
            provideAnalyticsReportingService();
            providePvrService();
            providePvrStorageService();
            provideParentalControlService();
            provideChannelFiltersService();
            provideEpgService();
            provideEpgIntegrationTestService();
            providePvrStore();
            provideNewRelicReporter();
            provideStatsReporter();
            provideNavigationMenu();
            provideInactivityService();
            provideScreensaverManager();
            provideAutotuneService();
            provideEasMonitoringManager();
            provideErrorMappingService();

            // The analytics logger receives the analytics service only now, after that service has
            // been forced above.
            provideAnalyticsLogger().initialize(provideAnalyticsService());

            // Starts the user VOD subscriptions indexing service from referencesBE.
            initializeUserVodSubscriptionsIndexingService();
            
            // Static sink used by FonseAnalyticsLog.event, which applyNewTvAccountInfoIfChanged
            // calls for AUTHENTICATE events.
            FonseAnalyticsLog.actualLoggingService = provideAnalyticsService();

            // Applies the locale service's current language code once at start; the value is
            // captured synchronously and checked with Validate.notNull.
            applyLanguageCodeIfChanged(Validate.notNull(SCRATCHObservableUtil.captureInnerValueOrNull(provideLocaleService().languageCode())));

            // Parental control settings changes are serialized over the dispatch queue and
            // forwarded as no-content events to
            // shouldInvalidateDataOnParentalControlSettingsChangedEvent.
            final SCRATCHSerialQueue scratchSerialQueue = new SCRATCHSerialQueue(provideDispatchQueue());
            SCRATCHObservableForwarder.forward(provideParentalControlService().parentalControlSettings().observeOn(scratchSerialQueue).map(SCRATCHMappers.toNoContent()), shouldInvalidateDataOnParentalControlSettingsChangedEvent, subscriptionManager);

            // Registers recurring analytics sending. The task gets the wrapped operation queue,
            // the analytics service and the subclass's analytics operation factory; the scheduler
            // gets 10000 ms (10 seconds), the STATS_REFRESH_INTERVAL_SECONDS key and false.
            provideTaskScheduler()
                .registerNewRecurringTask(new AnalyticsSendDataScheduleTask(provideOperationQueue(),
                                                                            provideAnalyticsReportingService(),
                                                                            provideAnalyticsOperationFactory()),
                                          TimeUnit.SECONDS.toMillis(10),
                                          FonseApplicationPreferenceKeys.STATS_REFRESH_INTERVAL_SECONDS,
                                          false);

            // Waits for the first true emission; null and false are filtered out, so this block
            // does nothing while there is no connectivity.
            provideNetworkStateService().hasConnectivity().filter(new SCRATCHFilter<Boolean>() {
                @Override
                public boolean passesFilter(Boolean element)
                {
                    return element != null && element;
                }
            }).first().subscribe(subscriptionManager, this, new SCRATCHConsumer2<Boolean, BaseEnvironment>()
            {
                @Override
                public void accept(Boolean hasConnectivity, BaseEnvironment baseEnvironment)
                {
                    // While no successful device enrollment has been captured, the bootstrap
                    // refresh runs at once; in both cases it is then scheduled as a recurring task
                    // without a short first run, allowed in foreground and background-interactive
                    // states. This uses refreshFetchBootstrapConfigTask from a successful
                    // bootstrap fetch.
                    if (SCRATCHObservableUtil.captureInnerValueOrNull(baseEnvironment.getSuccessfulDeviceEnrollment()) == null)
                    {
                        baseEnvironment.refreshFetchBootstrapConfigTask.execute();
                    }
                    baseEnvironment.provideTaskScheduler()
                            .registerNewRecurringTaskNoShortFirstRunInState(
                            baseEnvironment.refreshFetchBootstrapConfigTask,
                            FonseApplicationPreferenceKeys.BOOTSTRAP_CONFIG_REFRESH_INTERVAL_SECONDS_V3,
                            TimerExecutionAllowedStates.FOREGROUND_AND_BACKGROUND_INTERACTIVE);
                }
            });

            // The enrollment refresh task is scheduled only after the first successful enrollment,
            // with DEVICE_ENROLLMENT_REFRESH_INTERVAL_SECONDS.
            getSuccessfulDeviceEnrollment().first().subscribe(subscriptionManager, this, new SCRATCHConsumer2<DeviceEnrollment, BaseEnvironment>()
            {
                @Override
                public void accept(DeviceEnrollment deviceEnrollment, BaseEnvironment baseEnvironment)
                {
                    baseEnvironment.provideTaskScheduler()
                            .registerNewRecurringTask(baseEnvironment.provideDeviceEnrollmentService().refreshTask(),
                            FonseApplicationPreferenceKeys.DEVICE_ENROLLMENT_REFRESH_INTERVAL_SECONDS);
                }
            });


            // Monitors and managers started once start has wired authentication and the eager
            // services; several of them start only when a platform or availability condition
            // holds.
            initializeNotRunningOnDefaultEnvironmentMonitor();
            initializePrivilegedAccountMonitor();
            initializeDownloadAndGoManagers();
            initializeStickyToastCoordinator();
            initializeStickyNoticeBannerCoordinator();
            initializePushNotificationsManagers();
            initializeApplicationStateReporter();
            initializeNetworkStateReporter();
            initializeDebugPreferencesMonitor();
            initializeVlanPlaybackManager();
            initializeMediaPlayerLifecycle();
            initializeMediaPlayerRecentPlayableWatcher();
            initializeCastManagers();
            initializeEpgRestrictionMonitor();
            initializeTvWelcomeMonitor();
            initializeTvPipMonitor();
            initializePersonalizedRecommendationsSettingsMonitor();
            initializeMediaPlayerAccessibilityAnnouncer();
            initializeDebugManagers();
            initializeParentalControlUnlockTimeoutManager();

            // Runs last, once the crash adapter, preferences, analytics service and UUID factory
            // are all available.
            new ExceptionAnalyticReporter(provideCrashlyticsAdapter(), provideApplicationPreferences(), provideAnalyticsService(), provideUuidFactory()).report();
        }

        // Returned whether or not this call did the set-up.
        return this;
    }

    private void initializeDebugPreferencesMonitor()
    {
        // Started from start on every platform.
        referencesBE.debugPreferencesMonitor.get(this).start();
    }

    /**
     * Runs the bootstrap refresh only when the task exists, that is when the bootstrap fetch
     * succeeded, and no successful device enrollment has been captured yet; otherwise it does
     * nothing.
     */
    public void checkIfBootstrapNeedsToRefresh()
    {
        if (refreshFetchBootstrapConfigTask != null)
        {
            if (SCRATCHObservableUtil.captureInnerValueOrNull(getSuccessfulDeviceEnrollment()) == null)
            {
                refreshFetchBootstrapConfigTask.execute();
            }
        }
    }

    /**
     * TV platform only; on other platforms the welcome monitor is not started.
     */
    private void initializeTvWelcomeMonitor()
    {
        if (CorePlatform.getCurrentPlatform() == CorePlatform.TV)
        {
            referencesBE.tvWelcomeMonitor.get(this).start();
        }
    }

    /**
     * TV platform only; on other platforms the picture-in-picture monitor is not started.
     */
    private void initializeTvPipMonitor()
    {
        if (CorePlatform.getCurrentPlatform() == CorePlatform.TV)
        {
            referencesBE.tvPipMonitor.get(this).start();
        }
    }

    private void initializePersonalizedRecommendationsSettingsMonitor()
    {
        referencesBE.personalizedRecommendationsSettingsMonitor.get(this).start();
    }

    /**
     * TV platform only; on other platforms the EPG restriction monitor is not started.
     */
    private void initializeEpgRestrictionMonitor()
    {
        if (CorePlatform.getCurrentPlatform() == CorePlatform.TV)
        {
            referencesBE.epgRestrictionMonitor.get(this).start();
        }
    }

    /**
     * Waits for the first real session configuration, skipping the shared NoSessionConfiguration,
     * and composes the LAUNCHER_SAFE_MODE feature check on it. The first resulting value starts
     * the unlock timeout manager; the boolean itself is not read, so true and false both start it.
     */
    private void initializeParentalControlUnlockTimeoutManager() {
        provideSessionConfiguration()
            .filter(SCRATCHFilters.isNotEqualTo(NoSessionConfiguration.sharedInstance()))
            .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.LAUNCHER_SAFE_MODE))
            .first()
            .subscribe(new SCRATCHObservable.CallbackWithWeakParent<Boolean, BaseEnvironment>(this) {

                @Override
                protected void onEvent(SCRATCHObservableToken token, Boolean isSafeModeLauncherFeatureEnabled,
                                       BaseEnvironment self) {
                    self.referencesBE.parentalControlUnlockTimeoutManager.get(self).start();
                }
            });
    }

    private void initializeUserVodSubscriptionsIndexingService() {
        referencesBE.userVodSubscriptionsIndexingService.get(this).start();
    }

    /**
     * Built directly here instead of through referencesBE, and kept in a field.
     */
    private void initializeNotRunningOnDefaultEnvironmentMonitor() {
        this.notRunningOnDefaultEnvironmentMonitor = new NotRunningOnDefaultEnvironmentMonitorImpl(
            this.environmentKey,
            this.isDefaultEnvironment,
            this.provideApplicationState().getStateChangedObservable(),
            provideToaster()
        );
        this.notRunningOnDefaultEnvironmentMonitor.start();
    }

    private void initializeMediaPlayerAccessibilityAnnouncer() {
        referencesBE.mediaPlayerAccessibilityAnnouncer.get(this).start();
    }

    /**
     * Built from the session configuration, the application state service, the toaster and the
     * privileged account helper, then kept in a field and started.
     */
    private void initializePrivilegedAccountMonitor() {
        this.privilegedAccountMonitor = new PrivilegedAccountMonitorImpl(provideSessionConfiguration(),
                                                                         provideMobileApplicationStateService(),
                                                                         provideToaster(),
                                                                         providePrivilegedAccountInformationHelper());

        this.privilegedAccountMonitor.start();
    }

    /**
     * Download quality settings start at once; the remaining download managers wait for the first
     * time download-and-go is available, and never start if it never becomes available.
     */
    private void initializeDownloadAndGoManagers() {
        referencesBE.downloadQualitySettings.get(this).start();
        provideDownloadAndGoAvailability()
            .isDownloadAndGoAvailableObservable()
            .filter(SCRATCHFilters.<Boolean>isTrue())
            .first()
            .subscribe(this.subscriptionManager, this, new SCRATCHConsumer2<Boolean, BaseEnvironment>() {
                @Override
                public void accept(Boolean isStorageAvailable, BaseEnvironment self) {
                    self.initializeDownloadServices();
                }
            });
    }

    /**
     * Starts eight download managers in a fixed order, beginning with the queue manager and its
     * state monitor. It runs at most once, from the first true availability value.
     */
    private void initializeDownloadServices() {
        /*
         * THE FOLLOWING IS REQUIRED TO ACTIVATE THE DOWNLOAD AND GO MANAGERS
         */
        referencesBE.downloadAssetQueueManager.get(this).start();
        referencesBE.downloadAssetQueueStateMonitor.get(this).start();
        referencesBE.downloadAssetsMustMatchRecordedRecordingsService.get(this).start();
        referencesBE.downloadAssetsReceiversMustBeOnlineService.get(this).start();
        referencesBE.downloadAssetCheckInManager.get(this).start();
        referencesBE.recordingAssetInErrorExpirationManager.get(this).start();
        referencesBE.downloadAssetFileNotFoundManager.get(this).start();
        referencesBE.downloadedAssetExpirationManager.get(this).start();
    }

    private void initializeStickyToastCoordinator() {
        referencesBE.stickyToastCoordinator.get(this).start();
    }

    private void initializeStickyNoticeBannerCoordinator() {
        referencesBE.noticeBannerCoordinator.get(this).start();
    }

    /**
     * Starts the push notification manager, then the messaging manager and the registration token
     * manager.
     */
    private void initializePushNotificationsManagers() {
        referencesBE.pushNotificationManager.get(this).start();
        referencesBE.firebaseMessagingManager.get(this).start();
        referencesBE.firebaseRegistrationTokenManager.get(this).start();
    }

    /**
     * Starts the state reporter only when the current platform enables
     * APPLICATION_STATE_REPORTING; the check is made once, at start.
     */
    private void initializeApplicationStateReporter() {
        CorePlatform currentPlatform = CorePlatform.getCurrentPlatform();
        if (currentPlatform.isFeatureEnabled(Feature.APPLICATION_STATE_REPORTING)) {
            startApplicationStateReporter();
        }
    }

    private void startApplicationStateReporter() {
        referencesBE.applicationStateReporterService.get(this).start();
    }

    private void initializeNetworkStateReporter() {
        referencesBE.networkStateReporter.get(this).start();
    }

    private void initializeVlanPlaybackManager() {
        referencesBE.vlanPlaybackManager.get(this).start();
    }

    /**
     * Cast managers start on the first true availability value derived from the session
     * configuration; if casting never becomes available they never start.
     */
    private void initializeCastManagers() {
        isChromecastAvailable()
                .filter(SCRATCHFilters.isTrue())
                .first()
                .subscribe(this.subscriptionManager, this, new SCRATCHConsumer2<Boolean, BaseEnvironment>() {
                    @Override
                    public void accept(Boolean value, BaseEnvironment self) {
                        self.initializeCastManagersWhenAvailable();
                    }
                });
    }

    /**
     * provideCastManager is called only to create the cast manager before its lifecycle manager
     * starts.
     */
    private void initializeCastManagersWhenAvailable() {
        /*
         * THE FOLLOWING IS REQUIRED TO ACTIVATE THE CAST MANAGERS
         */
        provideCastManager();
        referencesBE.castLifecycleManager.get(this).start();
    }

    private void initializeDebugManagers() {
        referencesBE.debugProxyManager.get(this).start();
    }

    private void initializeMediaPlayerLifecycle() {
        referencesBE.mediaPlayerLifecycleManager.get(this).start();
    }

    private void initializeMediaPlayerRecentPlayableWatcher() {
        referencesBE.recentPlayableWatcher.get(this).start();
    }

    /**
     * Applies the given {@link AuthenticationService.ActiveTvAccountInfo} when its active TV account differs from the current one.
     * Returns true when it was applied.
     */
    private boolean applyNewTvAccountInfoIfChanged(AuthenticationService.ActiveTvAccountInfo activeTvAccountInfo) {
        MergedTvAccount mergedTvAccount = activeTvAccountInfo.getActiveTvAccount();

        this.logger.d("applyNewTvAccountInfoIfChanged %s", mergedTvAccount);

        // Applies only when the new account is non-null and not equal to the stored one. For
        // example, a second emission of an equal account returns false and sends no analytics
        // event.
        if (mergedTvAccount != null && !mergedTvAccount.equals(this.currentMergedTvAccount.get())) {
            this.logger.d("applyNewTvAccountInfoIfChanged: applying");
            TvAccount tvAccount = mergedTvAccount.getMasterTvAccount();

            // Locale state is updated from the master TV account before the analytics event; the
            // organization is checked with Validate.notNull.
            LocaleService.Current.LOCALE.setTvService(tvAccount.getTvService());
            LocaleService.Current.LOCALE.setOrganization(Validate.notNull(tvAccount.getOrganization()));

            /*
             * Analytics
             */
            AnalyticsEventParameters eventParameters = new AnalyticsEventParametersImpl();
            // Both parameters are string forms: the master account's authentication methods and
            // the info's update reason.
            eventParameters.addParameter(FonseAnalyticsEventParamName.AUTHENTICATION_METHOD,
                                         tvAccount.getAuthenticationMethods()
                                                  .toString());
            eventParameters.addParameter(FonseAnalyticsEventParamName.AUTHENTICATION_UPDATE_REASON,
                                         activeTvAccountInfo.getUpdateReason()
                                                            .toString());
            FonseAnalyticsLog.event(FonseAnalyticsEventName.AUTHENTICATE, eventParameters);

            // Stored last, after the AUTHENTICATE event; the true result tells the caller to
            // reload data.
            this.currentMergedTvAccount.set(mergedTvAccount);
            return true;
        }

        return false;
    }

    /*
     * Return True if the languageCode have changed. False otherwise
     *
     * If language is a different one, trigger an updated in locale service and environment override preference layer.
     */
    private boolean applyLanguageCodeIfChanged(String languageCode) {
        // Case-insensitive check against the current ISO 639-1 code; for example "FR" against a
        // current "fr" returns false with no side effects.
        if (languageCode.equalsIgnoreCase(
            LocaleService.Current.LOCALE.getLanguage()
                                        .getCodeIso639_1())) {
            return false;
        }
        // Updates the locale service, then writes the code LOCALE reports afterwards, not the
        // argument, into the environment overrides layer.
        provideLocaleService().setLanguageCode(languageCode);
        environmentOverridesPreferenceStoreLayer.putString(
            FonseApplicationPreferenceKeys.APPLICATION_LANGUAGE_CODE_ISO639_1,
            LocaleService.Current.LOCALE.getLanguage()
                                        .getCodeIso639_1());
        return true;
    }

    /**
     * Creates the authentication service from the subclass, restores any serialized session, and
     * subscribes to the pair of session and active TV account streams and to language changes;
     * both subscriptions can call reloadData.
     */
    private void initializeAuthentication() {
        this.authenticationService = createAuthenticationService();
        // Forces creation of the core scope before the serialized session is restored.
        provideFonseCoreScope();
        this.authenticationService.initWithSerializedSession(this.provideAuthenticationParameters()
                                                                 .getSession());

        // Receives the two authentication streams themselves, not their current values.
        this.authenticationNetworkType.setAuthenticationNetworkType(this.authenticationService.currentActiveTvAccountInfo(),
                                                                    this.authenticationService.currentAuthenticationSession());

        // Active TV account info mapped to state data: null becomes pending, anything else
        // success, and new subscribers start with pending.
        final SCRATCHObservable<SCRATCHStateData<AuthenticationService.ActiveTvAccountInfo>> currentActiveTvAccountInfoStateDataObservable = this.authenticationService.currentActiveTvAccountInfo()
                                                                                                                                                                         .map(new SCRATCHFunction<AuthenticationService.ActiveTvAccountInfo, SCRATCHStateData<AuthenticationService.ActiveTvAccountInfo>>() {
                                                                                                                                                                             @Override
                                                                                                                                                                             public SCRATCHStateData<AuthenticationService.ActiveTvAccountInfo> apply(AuthenticationService.ActiveTvAccountInfo value) {
                                                                                                                                                                                 return value == null ?
                                                                                                                                                                                        SCRATCHStateData.<AuthenticationService.ActiveTvAccountInfo>createPending() :
                                                                                                                                                                                        SCRATCHStateData.createSuccess(
                                                                                                                                                                                            value);
                                                                                                                                                                             }
                                                                                                                                                                         })
                                                                                                                                                                         .defaultValueOnSubscription(
                                                                                                                                                                             SCRATCHStateData
                                                                                                                                                                                 .<AuthenticationService.ActiveTvAccountInfo>createPending());

        // Runs synchronously for every change of either stream; the environment arrives as self.
        new SCRATCHObservableCombinePair<>(this.authenticationService.currentAuthenticationSession(),
                                           currentActiveTvAccountInfoStateDataObservable)
            .observeOn(SCRATCHSynchronousQueue.getInstance())
            .subscribe(this.subscriptionManager,
                       this,
                       new SCRATCHConsumer2<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<AuthenticationSession>, SCRATCHStateData<AuthenticationService.ActiveTvAccountInfo>>,
                           BaseEnvironment>() {
                           @Override
                           public void accept(
                               SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<AuthenticationSession>, SCRATCHStateData<AuthenticationService.ActiveTvAccountInfo>> pairValue,
                               BaseEnvironment self) {
                               SCRATCHStateData<AuthenticationSession> authenticationSessionStateData = pairValue.first();
                               AuthenticationService.ActiveTvAccountInfo activeTvAccountInfo = pairValue.second()
                                                                                                         .getData();
                               // Swaps in the new session state and keeps the old one, so a change
                               // from no state or an unsuccessful state to success can be
                               // detected.
                               SCRATCHStateData<AuthenticationSession> previousAuthenticationSessionStateData =
                                   self.currentAuthenticationSessionStateData.getAndSet(
                                                                                 authenticationSessionStateData);
                               boolean wasPreviousAuthenticationSessionSuccess = previousAuthenticationSessionStateData != null &&
                                   previousAuthenticationSessionStateData.isSuccess();

                               self.logger.d("accept authSession and tvAccount. Last successful: %s",
                                             wasPreviousAuthenticationSessionSuccess);

                               // Only a successful session with non-null account info can trigger
                               // a reload. The conditions are evaluated left to right:
                               // applyNewTvAccountInfoIfChanged has side effects, and when it
                               // returns true the configuration comparison is skipped; the last
                               // condition reloads when the session just became successful with a
                               // non-null active account. reloadData then reads
                               // currentMergedTvAccount, which the first call may just have
                               // updated.
                               if (authenticationSessionStateData.isSuccess() && activeTvAccountInfo != null) {
                                   AuthenticationSession authenticationSession = authenticationSessionStateData.getData();
                                   String sessionId = authenticationSession != null ?
                                                      authenticationSession.getSessionId() :
                                                      null;
                                   if (self.applyNewTvAccountInfoIfChanged(activeTvAccountInfo) ||
                                       sessionConfigurationChanged(self, sessionId) ||
                                       !wasPreviousAuthenticationSessionSuccess
                                           && activeTvAccountInfo.getActiveTvAccount() != null) {
                                       self.reloadData(sessionId, self.currentMergedTvAccount.get(), false);
                                   }

                               } else if (authenticationSessionStateData.hasErrors()) {

                                   self.logger.d("authSession hasErrors");

                                   // On session errors, states are published only while no real
                                   // configuration has been loaded; an already loaded
                                   // configuration stays as it is.
                                   SessionConfiguration currentSessionConfiguration =
                                       getLastSessionConfigurationOrNoSessionConfigurationIfNull(self);

                                   // The error state carries the session errors with
                                   // NoSessionConfiguration as its data.
                                   if (NoSessionConfiguration.sharedInstance()
                                                             .equals(currentSessionConfiguration)) {
                                       // signal the pending state first
                                       self.sessionConfigurationWithPendingStateObservable.notifyEvent(
                                           SCRATCHStateData.<SessionConfiguration>createPending());
                                       // signal the loading errors on the stateful sessionConfiguration observable
                                       self.sessionConfigurationWithPendingStateObservable.notifyEvent(
                                           SCRATCHStateData.createWithErrors(
                                               authenticationSessionStateData.getErrors(),
                                               currentSessionConfiguration));
                                   }
                               }
                           }

                           // Returns the data of the last pending-state result, or
                           // NoSessionConfiguration when there is no result or it carries no data,
                           // as with a pending state.
                           private SessionConfiguration getLastSessionConfigurationOrNoSessionConfigurationIfNull(
                               BaseEnvironment self) {
                               SCRATCHStateData<SessionConfiguration> lastResult = self
                                   .sessionConfigurationWithPendingStateObservable.getLastResult();
                               if (lastResult != null && lastResult.getData() != null) {
                                   return lastResult.getData();
                               } else {
                                   return NoSessionConfiguration.sharedInstance();
                               }
                           }

                           // Builds a candidate configuration from the session id, the current
                           // merged account and the authentication parameters' TV accounts, and
                           // compares subscriptions and features with the last published one.
                           // Returns false when the account or the TV account list is missing, and
                           // true when there is no previous data or the two differ.
                           private boolean sessionConfigurationChanged(BaseEnvironment self, String sessionId) {
                               List tvAccounts = provideAuthenticationParameters() != null && provideAuthenticationParameters().getSession() != null ?
                                                 provideAuthenticationParameters().getSession().getAuthnzSession().getTvAccounts() :
                                                 null;

                               MergedTvAccount mergedTvAccount = self.currentMergedTvAccount.get();
                               boolean sessionConfigurationChanged = false;
                               if (mergedTvAccount != null && tvAccounts != null) {
                                   SessionConfiguration previousSessionConfiguration =
                                       sessionConfigurationWithPendingStateObservable.getLastResult()
                                                                                     .getData();

                                   if (previousSessionConfiguration == null || !SessionConfigurationComparator.sessionConfigurationsHaveSameSubscriptionsAndFeatures(
                                       previousSessionConfiguration,
                                       new SessionConfigurationImpl(sessionId,
                                                                    mergedTvAccount,
                                                                    applicationPreferences,
                                                                    CorePlatform.getCurrentPlatform(),
                                                                    tvAccounts))) {
                                       sessionConfigurationChanged = true;
                                   }
                               }
                               return sessionConfigurationChanged;
                           }
                       });

        // Language changes reload data only when applyLanguageCodeIfChanged reports a real change;
        // the session id comes from the last stored session state.
        provideLocaleService().languageCode()
                              .observeOn(SCRATCHSynchronousQueue.getInstance())
                              .subscribe(this.subscriptionManager, this, new SCRATCHConsumer2<String, BaseEnvironment>() {
                                  @Override
                                  public void accept(String languageCode, BaseEnvironment self) {
                                      if (self.applyLanguageCodeIfChanged(languageCode)) {
                                          AuthenticationSession authenticationSession = self.currentAuthenticationSessionStateData.get()
                                                                                                                                  .getData();
                                          self.reloadData(authenticationSession == null ?
                                                          null :
                                                          authenticationSession.getSessionId(),
                                                          self.currentMergedTvAccount.get(), false);
                                      }
                                  }
                              });

    }

    /**
     * Handled by OnApplicationStateChanged, with the environment passed as the second argument.
     */
    private void registerOnApplicationStateChanged() {
        provideMobileApplicationStateService().onApplicationStateChanged()
                                              .subscribe(this.subscriptionManager, this, new OnApplicationStateChanged());
    }

    /**
     * Emergency invalidation driven by bootstrap. When EMERGENCY_DATA_INVALIDATION_TOKEN differs
     * from the last executed token, compared null-safely, the new token is recorded first,
     * platform cache data is cleared and data is force-reloaded. For example, last executed A and
     * bootstrap now B: record B, clear, reload; the next foreground finds B equal to B and does
     * nothing.
     */
    private void invalidateDataIfRequiredInBootstrap() {
        String emergencyDataInvalidationToken = this.applicationPreferences.getString(
            FonseApplicationPreferenceKeys.EMERGENCY_DATA_INVALIDATION_TOKEN);

        if (!SCRATCHObjectUtils.nullSafeObjectEquals(emergencyDataInvalidationToken,
                                                     this.applicationPreferences.getString(FonseApplicationPreferenceKeys.EMERGENCY_DATA_INVALIDATION_TOKEN_LAST_EXECUTED))) {
            this.applicationPreferences.putString(FonseApplicationPreferenceKeys.EMERGENCY_DATA_INVALIDATION_TOKEN_LAST_EXECUTED,
                                                  emergencyDataInvalidationToken);
            this.platformSpecificImplementationsFactory.clearCacheData();

            // The session state is still null when no session has been seen; the reload then gets
            // a null session id.
            SCRATCHStateData<AuthenticationSession> scratchStateData = currentAuthenticationSessionStateData.get();
            AuthenticationSession authenticationSession = scratchStateData == null ? null : scratchStateData.getData();

            // forceReload true makes reloadData publish a pending state before the new
            // configuration.
            reloadData(authenticationSession != null ? authenticationSession.getSessionId() : null,
                       this.currentMergedTvAccount.get(), true);
        }
    }

    /**
     * Sets the wrapped operation and dispatch queues and returns the same factory for chaining.
     */
    protected <T extends SimpleOperationFactory> T initializeSimpleOperationFactory(T operationFactory) {
        operationFactory.setOperationQueue(provideOperationQueue());
        operationFactory.setDispatchQueue(provideDispatchQueue());
        return operationFactory;
    }

    /**
     * Uses the shared HTTP header provider.
     */
    protected <T extends HttpOperationFactory> T initializeHttpOperationFactory(T operationFactory,
                                                                                StringApplicationPreferenceKey applicationBaseUrlPreferenceKey) {
        return initializeHttpOperationFactory(operationFactory, applicationBaseUrlPreferenceKey,
                                              provideHttpHeaderProvider());
    }

    /**
     * Configures the factory like initializeHttpOperationFactory, then replaces its three queues
     * with those in backgroundQueues. The order matters: the full initialisation sets the wrapped
     * queues, so running it second would undo the override.
     */
    protected <T extends HttpOperationFactory> T initializeBackgroundHttpOperationFactory(T operationFactory,
                                                                                          StringApplicationPreferenceKey applicationBaseUrlPreferenceKey,
                                                                                          HttpHeaderProvider httpHeaderProvider) {
        initializeHttpOperationFactory(operationFactory, applicationBaseUrlPreferenceKey, httpHeaderProvider);
        operationFactory.setNetworkQueue(this.backgroundQueues.getNetworkQueue());
        operationFactory.setOperationQueue(this.backgroundQueues.getOperationQueue());
        operationFactory.setDispatchQueue(this.backgroundQueues.getDispatchQueue());
        return operationFactory;
    }

    /**
     * Sets queues, header provider, base URL, HTTP request factory and token resolver. The base
     * URL is an adapter bound to the given preference key, or a fixed empty-string adapter when
     * the key is null. The queues set by initializeSimpleOperationFactory are set again in the
     * chain below.
     */
    protected <T extends HttpOperationFactory> T initializeHttpOperationFactory(T operationFactory,
                                                                                StringApplicationPreferenceKey applicationBaseUrlPreferenceKey,
                                                                                HttpHeaderProvider httpHeaderProvider) {
        initializeSimpleOperationFactory(operationFactory);
        CoreString baseUrlNotificationObservable = applicationBaseUrlPreferenceKey != null ?
                                                   new MutableStringAdapterFromApplicationPreferences(
                                                       provideApplicationPreferences(),
                                                       applicationBaseUrlPreferenceKey) :
                                                   new MutableStringAdapterFromString("");
        operationFactory.setHttpHeaderProvider(httpHeaderProvider)
                        .setBaseUrl(baseUrlNotificationObservable)
                        .setOperationQueue(provideOperationQueue())
                        .setDispatchQueue(provideDispatchQueue())
                        .setNetworkQueue(provideNetworkQueue())
                        .setHttpRequestFactory(provideHttpRequestFactory())
                        .setTokenResolver(this.applicationPreferencesTokenResolver);
        return operationFactory;
    }

    /**
     * Builds a SessionConfiguration from the session id, merged account, preferences, current
     * platform and the authentication parameters' TV accounts, then publishes it. A pending state
     * comes first only when forceReload is true, no previous data exists, or subscriptions and
     * features differ; for example a language-change reload with the same subscriptions and
     * features publishes success without pending.
     */
    private void reloadData(String sessionId, MergedTvAccount mergedTvAccount, boolean forceReload) {
        this.logger.d("reloadData for sessionId: %s forceReload: %s account: %s", sessionId, forceReload,
                      mergedTvAccount);
        List tvAccounts = provideAuthenticationParameters() != null && provideAuthenticationParameters().getSession() != null ?
                          provideAuthenticationParameters().getSession().getAuthnzSession().getTvAccounts() :
                          null;
        SessionConfigurationImpl newSessionConfiguration = new SessionConfigurationImpl(sessionId,
                                                                                        mergedTvAccount,
                                                                                        this.applicationPreferences,
                                                                                        CorePlatform.getCurrentPlatform(),
                                                                                        tvAccounts);
        // Read before anything is published; it relies on the stream having a last result, which
        // the constructor's pending event provides.
        SCRATCHStateData<SessionConfiguration> previousStateData = this.sessionConfigurationWithPendingStateObservable.getLastResult();

        boolean sessionConfigurationHasChanged = forceReload || previousStateData.getData() == null
            || !SessionConfigurationComparator.sessionConfigurationsHaveSameSubscriptionsAndFeatures(
                previousStateData.getData(), newSessionConfiguration);
        if (sessionConfigurationHasChanged) {
            this.sessionConfigurationWithPendingStateObservable.notifyEvent(
                SCRATCHStateData.<SessionConfiguration>createPending());
        }

        // Receiver keys and the preferences' session configuration are updated before any observer
        // or aware component hears of the new configuration.
        generateReceiversStatusAndAvailabilityOverridePreferencesKey(newSessionConfiguration);
        this.applicationPreferences.setSessionConfiguration(newSessionConfiguration);
        // Published on every call, whether or not the configuration changed.
        this.sessionConfigurationObservable.notifyEvent(newSessionConfiguration);
        this.sessionConfigurationAwareList.newSessionConfigurationAvailable(newSessionConfiguration);

        // Success comes after the plain stream and the aware list, so pending-state subscribers
        // hear of the configuration last.
        this.sessionConfigurationWithPendingStateObservable.notifyEvent(
            SCRATCHStateData.createSuccess(newSessionConfiguration));

        // Static flag copied from the new configuration on every reload.
        Feature.isTVODPlayableFeatureEnabled = newSessionConfiguration.isFeatureEnabled(Feature.TVOD_PLAYABLE);
    }

    // Ensures an "is connected" override preference key exists for every receiver of the master TV account
    private void generateReceiversStatusAndAvailabilityOverridePreferencesKey(SessionConfiguration newSessionConfiguration)
    {
        if (SCRATCHCollectionUtils.isNotEmpty(newSessionConfiguration.getMasterTvAccount().getReceiversInfo()))
        {
            for (ReceiverInfo receiverInfo : newSessionConfiguration.getMasterTvAccount().getReceiversInfo())
            {
                // The key is the fixed prefix plus the receiver id, with an empty default; for
                // example receiver r1 gives receivers.isConnected.override.r1.
                FonseApplicationPreferenceKeys.getExistingOrCreateNewApplicationPreferenceKey("receivers.isConnected.override." + receiverInfo.receiverId(), "");
            }
        }
    }

    /**
     * Prepares the component, adds it to the list reloadData notifies, and hands it the current
     * configuration at once unless that is still NoSessionConfiguration. Returns its argument for
     * chaining.
     */
    public <T extends SessionConfigurationAware> T registerSessionConfigurationAware(T sessionConfigurationAware)
    {
        sessionConfigurationAware.prepareForSessionConfigurationChange();
        sessionConfigurationAwareList.add(sessionConfigurationAware);
        newSessionConfigurationAvailableWithLastResult(sessionConfigurationAware);
        return sessionConfigurationAware;
    }

    private <T extends SessionConfigurationAware> void newSessionConfigurationAvailableWithLastResult(T sessionConfigurationAware)
    {
        SessionConfiguration lastEvent = sessionConfigurationObservable.getLastResult();
        // Identity comparison with the shared NoSessionConfiguration instance; a default-features
        // configuration from initializeCore does count as available.
        if (lastEvent != NoSessionConfiguration.sharedInstance())
        {
            sessionConfigurationAware.newSessionConfigurationAvailable(lastEvent);
        }
    }

    @Override
    public ControllerFactory provideControllerFactory()
    {
        return referencesBE.controllerFactory.get(this);
    }

    @Override
    public IntegrationTestCrashlyticsAdapter provideCrashlyticsAdapter()
    {
        // Resolved already in initializeCore for crash report keys, and used again at the end of
        // start by the exception reporter.
        return referencesBE.crashlyticsAdapter.get(this);
    }

    @Override
    public InspectableAnalyticsService provideAnalyticsService()
    {
        // Forced in start, passed to the analytics logger and stored as FonseAnalyticsLog's static
        // sink.
        return referencesBE.analyticsService.get(this);
    }

    @Override
    public ServerTimeMonitor provideServerTimeMonitor()
    {
        return referencesBE.serverTimeMonitor.get(this);
    }

    /**
     * Same object as the analytics service, typed as the reporting interface.
     */
    private AnalyticsReportingService provideAnalyticsReportingService()
    {
        return provideAnalyticsService();
    }

    @Override
    public WatchListServiceProvider provideWatchListServiceProvider()
    {
        return referencesBE.watchListServiceProvider.get(this);
    }

    @Override
    public Toaster provideToaster()
    {
        // Used by the not-on-default-environment and privileged account monitors created in start.
        return referencesBE.toaster.get(this);
    }

    public StickyToastProducerFactory provideStickyToastProducerFactory()
    {
        return referencesBE.stickyToastProducerFactory.get(this);
    }

    public NoticeBanner provideNoticeBanner()
    {
        return referencesBE.noticeBanner.get(this);
    }

    public NoticeBannerProducerFactory provideNoticeBannerProducerFactory()
    {
        return referencesBE.noticeBannerProducerFactory.get(this);
    }

    /**
     * Created by the platform factory in initializeCore; checked with Validate.notNull.
     */
    public Comparator<String> provideLocaleDependentStringComparator()
    {
        return Validate.notNull(localeDependentStringComparator);
    }

    @Override
    public FavoriteService provideFavoritesService()
    {
        return referencesBE.favoriteService.get(this);
    }

    /* package */ AnalyticsEventStore provideAnalyticsEventStore()
    {
        return referencesBE.analyticsEventStore.get(this);
    }

    public AnalyticsContextProvider provideAnalyticsContextProvider()
    {
        return referencesBE.analyticsContextProvider.get(this);
    }

    protected RecentRecordingStrategy provideRecentRecordingStrategy()
    {
        return referencesBE.recentRecordingStrategy.get(this);
    }

    protected ExpiringRecordingStrategy provideExpiringRecordingStrategy()
    {
        return referencesBE.expiringRecordingStrategy.get(this);
    }

    protected ExpiringRecordingStrategy provideExpiringSoonRecordingRowStrategy()
    {
        return referencesBE.expiringSoonRecordingRowStrategy.get(this);
    }

    /* package */ InspectableNewRelicReporter provideNewRelicReporter()
    {
        // Forced in start; its return value is discarded there.
        return referencesBE.newRelicReporter.get(this);
    }

    /* package */ InspectableStatsReporter provideStatsReporter()
    {
        // Forced in start; its return value is discarded there.
        return referencesBE.statsReporter.get(this);
    }

    @Override
    public PvrRecordingsSorter providePvrRecordingsSorter()
    {
        return referencesBE.pvrRecordingsSorter.get(this);
    }

    @Override
    public ProgramDetailService provideProgramDetailService()
    {
        return referencesBE.programDetailService.get(this);
    }

    @Override
    public DateProvider provideDateProvider()
    {
        return referencesBE.dateProvider.get(this);
    }

    @Override
    public DateProvider provideDeviceTimeDateProvider()
    {
        return referencesBE.deviceTimeDateProvider.get(this);
    }

    @Override
    public DateProvider provideServerTimeDateProvider()
    {
        return referencesBE.serverTimeDateProvider.get(this);
    }

    public PlayerAgentFactory providePlayerAgentFactory()
    {
        return referencesBE.playerAgentFactory.get(this);
    }

    @Override
    public PlaybackNativeDrmHeaderProviderFactory providePlaybackNativeDrmHeaderProviderFactory()

    {
        return referencesBE.playbackNativeDrmHeaderProviderFactory.get(this);
    }

    public HasEnoughStorageSpaceToDownloadObservableFactory provideDownloadEnoughStorageObservableFactory()
    {
        return referencesBE.downloadEnoughStorageObservableFactory.get(this);
    }

    public IsDownloadAssetProgressStalledObservableFactory provideIsDownloadAssetProgressStalledObservableFactory()
    {
        return referencesBE.isDownloadAssetProgressStalledObservableFactory.get(this);
    }

    @Override
    public DownloadAssetsStorageManager provideDownloadAssetsStorageManager()
    {
        return referencesBE.downloadAssetsStorageManager.get(this);
    }

    public DownloadAssetsStorageInfoStorage provideDownloadAssetsStorageInfoStorage()
    {
        return referencesBE.downloadAssetsStorageInfoStorage.get(this);
    }

    public VodAssetObservableFactory provideVodAssetObservableFactory()
    {
        return referencesBE.vodAssetObservableFactory.get(this);
    }

    @Override
    public PlayableService providePlayableService()
    {
        return referencesBE.playableService.get(this);
    }

    @Override
    public HelpMarkdownOperationFactory provideHelpMarkdownOperationFactory()
    {
        // A new factory, with a new coroutine scope, is built on every call; nothing is kept here.
        return new HelpMarkdownOperationFactoryImpl(
                provideFonseCoreScope().getPropertyResolver(),
                KompatCoroutineScopeKt.createKompatCoroutineScope(),
                provideKompatHttpRequestFactory());
    }

    @Override
    public LegalMarkdownOperationFactory provideLegalMarkdownOperationFactory()
    {
        // Like the help factory, builds a fresh instance with its own coroutine scope on every
        // call.
        return new LegalMarkdownOperationFactoryImpl(
                provideFonseCoreScope().getPropertyResolver(),
                KompatCoroutineScopeKt.createKompatCoroutineScope(),
                provideKompatHttpRequestFactory());
    }

    @Override
    public MobileTvPackageOperationFactory provideMobileTvPackageOperationFactory()
    {
        return referencesBE.mobileTvPackageOperationFactory.get(this);
    }

    @Override
    public TbrService provideTbrService()
    {
        return referencesBE.tbrService.get(this);
    }

    public RightsService provideRightsService()
    {
        return referencesBE.rightsService.get(this);
    }

    @Override
    public OnBoardingManager provideOnBoardingManager()
    {
        return referencesBE.onBoardingManager.get(this);
    }

    @Override
    public OnBoardingSeenStepsSerializer provideOnBoardingSeenStepsSerializer()
    {
        return referencesBE.onBoardingSeenStepsSerializer.get(this);
    }

    @Override
    public EpgService provideEpgService()
    {
        // Forced in start together with the EPG integration test service.
        return referencesBE.epgService.get(this);
    }
    
    @Override
    public EpgIntegrationTestService provideEpgIntegrationTestService() { return referencesBE.epgIntegrationTestService.get(this); }

    @Override
    public ArtworkService provideArtworkService()
    {
        return referencesBE.artworkService.get(this);
    }

    @Override
    public AudioSurroundService provideAudioSurroundService()
    {
        return referencesBE.audioSurroundService.get(this);
    }

    @Override
    public AutoStartNextPlayableNotification.Factory provideAutoStartNextPlayableNotificationFactory()
    {
        return referencesBE.autoStartNextPlayableNotificationFactory.get(this);
    }

    public CryptoFactory provideCryptoFactory()
    {
        // Delegates to the platform factory's create method on every call; no instance is kept
        // here.
        return platformSpecificImplementationsFactory.createCryptoFactory();
    }

    @Override
    public TitePreferencesKeysWrapper provideTitePreferencesKeyWrapper()
    {
        return referencesBE.preferencesKeysWrapper.get(this);
    }

    @Override
    public PvrService providePvrService()
    {
        // Forced in start, followed by the PVR storage service.
        return referencesBE.pvrService.get(this);
    }

    @Override
    public EpgScheduleItemRecordingMarkerFactory provideEpgScheduleItemRecordingMarkerFactory()
    {
        return referencesBE.epgScheduleItemRecordingMarkerFactory.get(this);
    }

    public RecordingContentItemFactory provideRecordingContentItemFactory()
    {
        return referencesBE.recordingContentItemFactory.get(this);
    }

    @Override
    public ReminderContentItemFactory provideReminderContentItemFactory()
    {
        return referencesBE.reminderContentItemFactory.get(this);
    }

    @Override
    public PvrStore providePvrStore()
    {
        // Forced in start; its return value is discarded there.
        return referencesBE.pvrStore.get(this);
    }

    @Override
    public ReceiversService provideReceiversService()
    {
        return referencesBE.receiversService.get(this);
    }

    /* package */ SCRATCHObservable<SCRATCHStateData<PvrChannelDataByPvrIdMapper>> providePvrChannelIdMapperFromChannelData()
    {
        return referencesBE.pvrChannelIdMapperFromChannelData.get(this);
    }

    /* package */ RefreshUserDataInBackgroundObservable<PvrServiceSessionInfo, Recordings> provideRecordingObservableWithBackgroundRefresh()
    {
        return referencesBE.recordingObservableWithBackgroundRefresh.get(this);
    }

    @Override
    public PpvService providePpvService()
    {
        return referencesBE.ppvService.get(this);
    }

    @Override
    public TransactionServiceProvider provideTransactionServiceProvider()
    {
        return referencesBE.transactionServiceProvider.get(this);
    }

    @Override
    public DeviceSpaceUsageService provideDeviceSpaceUsageService()
    {
        return referencesBE.deviceSpaceUsageService.get(this);
    }

    public DownloadAssetEstimatedSizeCalculator provideDownloadAssetEstimatedSizeCalculator()
    {
        return referencesBE.downloadAssetEstimatedSizeCalculator.get(this);
    }

    public DownloadAssetQueueOperationFactory provideDownloadAssetQueueOperationFactory()
    {
        return referencesBE.downloadAssetQueueOperationFactory.get(this);
    }

    @Override
    public DiskStorage provideDiskStorage()
    {
        return referencesBE.diskStorage.get(this);
    }

    public DownloadAssetCheckOutStorage provideDownloadAssetCheckOutStorage()
    {
        return referencesBE.downloadAssetCheckOutStorage.get(this);
    }

    public AutotuneService provideAutotuneService()
    {
        // Forced in start; its return value is discarded there.
        return referencesBE.autotuneService.get(this);
    }

    @Override
    public AutotuneConfigurationRepository provideAutotuneConfigurationRepository()
    {
        return referencesBE.autotuneConfigurationRepository.get(this);
    }

    @Override
    public PersonalizedRecommendationsSettingsService providePersonalizedRecommendationsSettingsService()
    {
        return referencesBE.personalizedRecommendationsSettingsService.get(this);
    }

    @Override
    public InactivityService provideInactivityService()
    {
        // Forced in start; its return value is discarded there.
        return referencesBE.inactivityService.get(this);
    }

    @Override
    public ActiveViewObserver provideActiveViewObserver()
    {
        return referencesBE.activeViewObserver.get(this);
    }

    @Override
    public AutoDismissPlayerService provideAutoDismissPlayerService()
    {
        return referencesBE.autoDismissPlayerService.get(this);
    }

    public IndexingService provideIndexingService()
    {
        return referencesBE.indexingService.get(this);
    }

    public IndexingState provideIndexingState()
    {
        return referencesBE.indexingState.get(this);
    }

    public NScreenIndexingService provideNScreenIndexingService()
    {
        return referencesBE.nscreenIndexingService.get(this);
    }

    @Override
    public RecentlyWatchedService provideRecentlyWatchedService()
    {
        return referencesBE.recentlyWatchedService.get(this);
    }

    @Override
    public ContinueEnjoyingRepository provideContinueEnjoyingRepository()
    {
        return referencesBE.continueEnjoyingRepository.get(this);
    }

    @Override
    public ParentalControlService provideParentalControlService()
    {
        // Forced in start; its settings feed the invalidation event, and OnApplicationStateChanged
        // locks it whenever the app goes to either background state.
        return referencesBE.parentalControlService.get(this);
    }

    @Override
    public PlaybackSessionStoreFactory providePlaybackSessionStoreFactory()
    {
        return referencesBE.playbackSessionStoreFactory.get(this);
    }

    public PlaybackSessionStore.BookmarkResetStrategy provideBookmarkResetStrategy()
    {
        return referencesBE.bookmarkResetStrategy.get(this);
    }

    public LocalBookmarkSaver provideLocalBookmarkSaver()
    {
        return referencesBE.localBookmarkSaver.get(this);
    }

    @Override
    public SectionService provideSectionService()
    {
        return referencesBE.sectionService.get(this);
    }

    @Override
    public WatchableDeviceService provideWatchableDeviceService()
    {
        return referencesBE.watchableDeviceService.get(this);
    }

    @Override
    public HandheldTuningStbService provideHandheldTuningService()
    {
        // Both handheld getters go through provideHandheldTuningStbService, so a subclass that
        // overrides that method changes both.
        return provideHandheldTuningStbService();
    }

    public StbService provideHandheldStbService()
    {
        return provideHandheldTuningStbService();
    }

    protected HandheldTuningStbService provideHandheldTuningStbService()
    {
        return referencesBE.handheldTuningService.get(this);
    }

    @Override
    public HandheldService provideHandheldService()
    {
        return referencesBE.handheldService.get(this);
    }

    @Override
    public NetworkStateService provideNetworkStateService()
    {
        // Its connectivity stream gates the first bootstrap refresh in start and backs
        // hasConnectivity.
        return referencesBE.networkStateService.get(this);
    }

    public AuthenticationNetworkType provideAuthenticationNetworkType()
    {
        // Created with the field itself and configured in initializeAuthentication.
        return Validate.notNull(authenticationNetworkType);
    }

    @Override
    public LocalPlaybackBookmarkService provideLocalPlaybackBookmarkService()
    {
        return referencesBE.localPlaybackBookmarkService.get(this);
    }

    @Override
    public WatchOnService provideWatchOnService()
    {
        return referencesBE.watchOnService.get(this);
    }

    public TuningService provideTuningService() {
        // Returns the same stbControlService reference as provideStbService, typed as a tuning
        // service.
        return this.referencesBE.stbControlService.get(this);
    }

    @Override
    public StbService provideStbService() {
        return this.referencesBE.stbControlService.get(this);
    }

    @Override
    public SearchService provideSearchService() {
        return this.referencesBE.searchService.get(this);
    }

    protected SCRATCHObservable<AuthnzNetworkInfoProvider.NetworkInfo> provideNetworkInfo() {
        return this.referencesBE.networkInfo.get(this);
    }

    @Override
    public NetworkPlaybackSettings provideNetworkPlaybackSettings() {
        return this.referencesBE.networkPlaybackSettings.get(this);
    }

    @Override
    public NextPlayableService provideNextPlayableService() {
        return this.referencesBE.nextPlayableService.get(this);
    }

    public PvrOperationFactoryProvider<PvrOperationFactory> providePvrOperationFactoryProvider() {
        return this.referencesBE.pvrOperationFactoryProvider.get(this);
    }

    public PvrOperationFactoryProvider<FetchScheduledConflictsOperationFactory> provideScheduledConflictsOperationFactoryProvider() {
        return this.referencesBE.scheduledConflictsOperationFactoryProvider.get(this);
    }

    protected ParentalControlOperationFactory provideParentalControlOperationFactory() {
        return this.referencesBE.parentalControlOperationFactory.get(this);
    }

    @Override
    public SCRATCHAlarmClock provideAlarmClock() {
        // The alarm clock and the plain clock come from the same clock reference.
        return this.referencesBE.clock.get(this);
    }

    @Override
    public SCRATCHClock provideClock() {
        return this.referencesBE.clock.get(this);
    }

    @Override
    public SerializableClock provideMediaPlayerClock() {
        return this.referencesBE.mediaPlayerClock.get(this);
    }

    @Override
    public SerializableClock provideForegroundAndBackgroundInteractiveClock() {
        return referencesBE.foregroundAndBackgroundInteractiveClock.get(this);
    }

    @Override
    public SerializableClock provideDeviceTimeClock() {
        return this.referencesBE.deviceTimeClock.get(this);
    }

    @Override
    public SerializableClock provideServerTimeClock() {
        return this.referencesBE.serverTimeClock.get(this);
    }

    @Override
    public SerializableClock provideMediaPlayerServerTimeClock() {
        return this.referencesBE.mediaPlayerServerTimeClock.get(this);
    }

    public WatchOnDeviceLiveChannelService provideWatchOnDeviceLiveChannelService() {
        return this.referencesBE.watchOnDeviceLiveChannelService.get(this);
    }

    @Override
    public NScreenHttpRequestFactoryProxy provideHttpRequestFactory() {
        // Passed to TiBaseEnvironment in start and set on every factory configured by
        // initializeHttpOperationFactory.
        return this.referencesBE.httpRequestFactory.get(this);
    }

    public HttpRequestLoggerInterceptor provideHttpRequestLoggerInterceptor() {
        return this.referencesBE.httpRequestLoggerInterceptor.get(this);
    }

    public ShapeAPIGuardHttpInterceptor provideShapeAPIGuardRequestInterceptor() {
        return this.referencesBE.shapeAPIGuardRequestInterceptor.get(this);
    }

    public SessionHttpRequestInterceptor provideSessionHttpRequestInterceptor() {
        // start gives this interceptor the server-time date provider and the authentication
        // connector.
        return this.referencesBE.sessionHttpRequestInterceptor.get(this);
    }

    public DeviceIdHttpInterceptor provideDeviceIdHttpHeaderInterceptor() {
        // start gives this interceptor the stream of successful device enrollments.
        return this.referencesBE.deviceIdHttpHeaderInterceptor.get(this);
    }

    @Override
    public HttpHeaderProvider provideHttpHeaderProvider() {
        return this.referencesBE.httpHeaderProvider.get(this);
    }

    @Override
    public ItchScope provideFonseCoreScope() {
        return referencesBE.fonseCoreScope.get(this);
    }

    public SCRATCHHttpErrorMappingStrategy provideCoreScopeErrorMappingStrategy() {
        return referencesBE.fonseCoreScopeErrorMappingStrategy.get(this);
    }

    @Override
    public void purgeAllSessionData() {
        // Clears the cached bootstrap configuration string first, then the persisted enrollment
        // data, then the authentication session data.
        this.applicationPreferences.putString(FonseApplicationPreferenceKeys.BOOTSTRAP_CONFIG_CACHE, "");

        this.provideDeviceEnrollmentService().clearPersistedData();
        this.provideAuthenticationService().purgeAllSessionData();
    }
    
    @Override
    public AuthenticationService provideAuthenticationService() {
        // Null until initializeAuthentication runs inside start.
        return Validate.notNull(this.authenticationService);
    }

    @Override
    public PasswordEncryptionUseCase providePasswordEncryptionUseCase() {
        return this.referencesBE.passwordEncryptionUseCase.get(this);
    }

    public AuthenticationConnectorFactory provideAuthenticationConnectorFactory() {
        return this.referencesBE.authenticationConnectorFactory.get(this);
    }

    @Override
    public LocationService provideLocationService() {
        return this.referencesBE.locationService.get(this);
    }

    protected LocationService createLocationService() {
        // Needs the authentication service, so it can only be used after initializeAuthentication.
        return createLocationService(this.provideAuthenticationService().authenticationConnector());
    }

    @Override
    public TaskScheduler provideTaskScheduler() {
        // start registers the analytics, bootstrap refresh and enrollment refresh tasks with this
        // scheduler.
        return this.referencesBE.taskScheduler.get(this);
    }

    @Override
    public FilteredEpgChannelService provideEpgChannelService() {
        return referencesBE.epgChannelService.get(this);
    }

    public RightsRegulatedDecoratorBuilder.Factory provideRightsRegulatedDecoratorBuilderFactory() {
        return this.referencesBE.rightsRegulatedDecoratorBuilderFactory.get(this);
    }

    public EpgChannelTimeshift.Factory provideEpgChannelTimeshiftFactory() {
        return referencesBE.epgChannelTimeshiftFactory.get(this);
    }

    @Override
    public EpgChannelTimeshift.Provider provideEpgChannelTimeshiftProvider() {
        return referencesBE.epgChannelTimeshiftProvider.get(this);
    }

    @Override
    public GetPlayableBookmarkUseCase provideGetPlayableBookmarkUseCase() {
        return this.referencesBE.getPlayableBookmarkUseCase.get(this);
    }

    @Override
    public PlaybackQualityOfExperienceReportingService providePlaybackQualityOfExperienceReportingService() {
        return referencesBE.playbackQualityOfExperienceReportingService.get(this);
    }

    public EpgChannelTimeshiftAvailabilityPeriod.Factory provideEpgChannelTimeshiftAvailabilityPeriodFactory() {
        return this.referencesBE.epgChannelTimeshiftAvailabilityPeriodFactory.get(this);
    }

    public LocalEpgChannelsCache provideLocalEpgChannelsCache() {
        return this.referencesBE.localEpgChannelsCache.get(this);
    }

    public StreamStore provideStreamStore() {
        return this.referencesBE.streamStore.get(this);
    }

    public StreamStore provideStatsStreamStore() {
        return this.referencesBE.statsStreamStore.get(this);
    }

    @Override
    public CardService provideCardService() {
        return this.referencesBE.cardService.get(this);
    }

    @Override
    public VodProvidersService provideVodProvidersService() {
        return this.referencesBE.vodProvidersService.get(this);
    }

    public VodProviderTransformer provideVodProviderTransformer() {
        return this.referencesBE.vodProviderTransformer.get(this);
    }

    public VodAssetsTransformer provideVodAssetsTransformer() {
        return this.referencesBE.vodAssetsTransformer.get(this);
    }

    public DateFormatter provideDateFormatterForDeserializableProxy() {
        return this.referencesBE.dateFormatterForDeserializableProxy.get(this);
    }
    
    public DateFormatterAccessible provideDateFormatterAccessibleForDeserializableProxy() {
        return this.referencesBE.dateFormatterAccessibleForDeserializableProxy.get(this);
    }

    @Override
    public DateFormatter provideDateFormatter() {
        // The first provider resolved in initializeCore, for the route helper.
        return this.referencesBE.dateFormatter.get(this);
    }

    @Override
    public DateFormatterAccessible provideDateFormatterAccessible() {
        return this.referencesBE.dateFormatterAccessible.get(this);
    }

    public PvrStorageService providePvrStorageService() {
        return this.referencesBE.pvrStorageService.get(this);
    }

    @Override
    public KillSwitchService provideKillSwitchService() {
        // Forced first among the eager services in start.
        return this.referencesBE.killSwitchService.get(this);
    }

    public BootstrapAlertsOperationFactory provideBootstrapAlertsOperationFactory() {
        return this.referencesBE.bootstrapAlertsOperationFactory.get(this);
    }

    public BootstrapConfigurationService provideBootstrapConfigurationService() {
        // Only set after a successful bootstrap fetch.
        return Validate.notNull(this.bootstrapConfigurationService);
    }

    @Override
    public LocaleService provideLocaleService() {
        // start reads its current language code once and initializeAuthentication subscribes to
        // its changes.
        return this.referencesBE.localeService.get(this);
    }

    public DTHFeatureInHomeAvailabilityHelper provideDTHFeatureInHomeAvailabilityHelper() {
        return this.referencesBE.dthFeatureInHomeAvailabilityHelper.get(this);
    }

    @Override
    public FetchEpgScheduleItemsOperationFactory provideFetchEpgScheduleItemsOperationFactory() {
        return referencesBE.fetchEpgScheduleItemsOperationFactory.get(this);
    }

    @Override
    public TokenResolver provideApplicationPreferencesTokenResolver() {
        // Assigned in initializeCore from the composite token provider.
        return Validate.notNull(this.applicationPreferencesTokenResolver);
    }

    @Override
    public NavigationMenu provideNavigationMenu() {
        // Forced in start; its return value is discarded there.
        return this.referencesBE.navigationMenu.get(this);
    }

    @Override
    public NavigationService provideNavigationService() {
        return this.referencesBE.navigationService.get(this);
    }

    @Override
    public MetaUserInterfaceService provideMetaUserInterfaceService() {
        return this.referencesBE.metaUserInterfaceService.get(this);
    }

    @Override
    public AdminPanelService provideAdminPanelService() {
        return this.referencesBE.adminPanelService.get(this);
    }

    @Override
    public VodPlatformProvider provideVodPlatformProvider() {
        return this.referencesBE.vodPlatformProvider.get(this);
    }

    @Override
    public ExpressionMappingsService provideExpressionMappingsService() {
        return this.referencesBE.expressionMappingsService.get(this);
    }

    public VisibilityExpressionEvaluator provideVisibilityExpressionEvaluator() {
        return this.referencesBE.visibilityExpressionEvaluator.get(this);
    }

    public KeyMapperFactory provideKeyMapperFactory() {
        return this.referencesBE.keyMapperFactory.get(this);
    }

    public FeaturesTokenProvider provideFeatureTokenProvider() {
        // Resolved during initializeCore, when the global token resolver is built.
        return this.referencesBE.featuresTokenProvider.get(this);
    }

    @Override
    public CellsPagerDecoratorFactory provideCellsPagerDecoratorFactory() {
        return referencesBE.cellsPagerDecoratorFactory.get(this);
    }

    @Override
    public VodStoreFilterAvailability provideVodStoreFilterAvailability() {
        return this.referencesBE.vodStoreFilterAvailability.get(this);
    }

    @Override
    public CmsPanelFilterRepository provideCmsPanelFilterRepository() {
        return this.referencesBE.cmsPanelFilterRepository.get(this);
    }

    @Override
    public CmsPanelLanguageFilterRepository provideCmsPanelLanguageFilterRepository() {
        return this.referencesBE.cmsPanelLanguageFilterRepository.get(this);
    }

    @Override
    public ApplicationSettingsHelper provideAccessibilityHelper() {
        return this.referencesBE.accessibilityHelper.get(this);
    }

    public NotificationAuthorizationService provideNotificationAuthorizationService() {
        return this.referencesBE.notificationAuthorizationService.get(this);
    }

    @Override
    public LocalNotificationStore provideLocalNotificationStore() {
        return this.referencesBE.localNotificationStore.get(this);
    }

    @Override
    public LocalNotificationService provideLocalNotificationService() {
        return this.referencesBE.localNotificationService.get(this);
    }

    @Override
    public LocalNotificationFactory provideLocalNotificationFactory() {
        return this.referencesBE.localNotificationFactory.get(this);
    }

    public FirebaseMessagingTopicsManager provideFirebaseMessagingTopicsManager() {
        return this.referencesBE.firebaseMessagingTopicsManager.get(this);
    }

    public FirebaseMessagingTopicFactory provideFirebaseMessagingTopicFactory() {
        return this.referencesBE.firebaseMessagingTopicFactory.get(this);
    }

    public SCRATCHFirebaseAdapter provideFirebaseAdapter() {
        return this.referencesBE.firebaseAdapter.get(this);
    }

    @Override
    public SCRATCHObservable<DeviceEnrollment> getSuccessfulDeviceEnrollment() {
        // Maps the enrollment state stream through the success-value transformer; start and the
        // crash adapter set-up subscribe to it, and checkIfBootstrapNeedsToRefresh captures its
        // current value.
        return this.provideDeviceEnrollmentService().deviceEnrollment().compose(Transformers.stateDataSuccessValue());
    }

    @Override
    public ApplicationInitializationService provideApplicationInitializationService() {
        return this.referencesBE.applicationInitializationService.get(this);
    }

    @Override
    public PlaybackAvailabilityService providePlaybackAvailabilityService() {
        return this.referencesBE.playbackAvailabilityService.get(this);
    }
    
    @Override
    public PlaybackAvailabilityService2 providePlaybackAvailabilityService2() {
        return this.referencesBE.playbackAvailabilityService2.get(this);
    }

    public VodSeriesInfosTransformer provideVodSeriesInfosTransformer() {
        return this.referencesBE.vodSeriesInfosTransformer.get(this);
    }

    @Override
    public PlaybackSubscriptionService providePlaybackSubscriptionService() {
        return this.referencesBE.playbackSubscriptionService.get(this);
    }

    @Override
    public MobileApplicationStateService provideMobileApplicationStateService() {
        // Resolved during initializeCore for the platform timer factory, before start assigns the
        // platform service factory.
        return referencesBE.mobileApplicationStateService.get(this);
    }

    public SoftwareInputService provideSoftwareInputService() {
        return this.referencesBE.softwareInputService.get(this);
    }

    @Override
    public VodAssetDecorator provideVodAssetDecorator() {
        return this.referencesBE.vodAssetDecorator.get(this);
    }

    @Override
    public IntegrationTestComponentRegistrations provideIntegrationTestComponentRegistrations() {
        return Validate.notNull(this.integrationTestComponentRegistrations);
    }

    public AssetCardArtworkManagerFactory provideAssetCardArtworkManagerFactory() {
        return this.referencesBE.assetCardArtworkManagerFactory.get(this);
    }

    public CardLogoInfoManagerFactory provideCardLogoInfoManagerFactory() {
        return this.referencesBE.cardLogoInfoManagerFactory.get(this);
    }

    @Override
    public DialChannelUseCase provideDialChannelUseCase() {
        return this.referencesBE.dialChannelUseCase.get(this);
    }

    public MessagingV1Connector provideMessagingConnector() {
        return this.referencesBE.messagingConnector.get(this);
    }

    public TargetedCustomerMessagingUseCase provideCampaignTargetedCustomerMessagingUseCase() {
        return this.referencesBE.campaignTargetedCustomerMessagingUseCase.get(this);
    }

    public RateMyAppService provideRateMyAppService() {
        return this.referencesBE.rateMyAppService.get(this);
    }

    @Override
    public DownloadAssetService provideDownloadAssetService() {
        return this.referencesBE.downloadAssetService.get(this);
    }

    @Override
    public DownloadOperationService provideDownloadOperationService()
    {
        return this.referencesBE.downloadOperationService.get(this);
    }

    @Override
    public DownloadEventsReporter provideDownloadEventsReporter()
    {
        return this.referencesBE.downloadEventsReporter.get(this);
    }

    public CastEventsReporter provideCastEventsReporter()
    {
        return this.referencesBE.castEventsReporter.get(this);
    }

    @Override
    public DownloadAssetObservableFactory provideDownloadAssetObservableFactory()
    {
        return this.referencesBE.downloadAssetObservableFactory.get(this);
    }

    public SCRATCHObservable<DownloadAssetQueueState> provideDownloadAssetQueueState()
    {
        return this.referencesBE.downloadAssetQueueState.get(this);
    }

    public SCRATCHBehaviorSubject<SCRATCHStateData<DownloadAssets>> provideDownloadAssetsObservable()
    {
        return this.referencesBE.downloadAssetsObservable.get(this);
    }

    public RecordingAssetDownloadFinder provideRecordingAssetDownloadFinder()
    {
        return this.referencesBE.recordingAssetDownloadFinder.get(this);
    }

    public SCRATCHBehaviorSubject<Map<DownloadAssetUniqueId, DownloadAssetQueueInfo>> provideDownloadAssetQueueInfoObservable()
    {
        return this.referencesBE.downloadAssetQueueInfoObservable.get(this);
    }

    public DownloadEventParametersFactory provideDownloadEventParametersFactory()
    {
        return this.referencesBE.downloadEventParametersFactory.get(this);
    }

    @Override
    public FileDescriptorFactory provideFileDescriptorFactory()
    {
        return this.referencesBE.fileDescriptorFactory.get(this);
    }

    public DownloadAssetListDiskAdapter provideDownloadAssetsDiskAdapterComposition()
    {
        return this.referencesBE.downloadAssetsDiskAdapterComposition.get(this);
    }

    public RawDownloadAssetListDiskAdapter<RecordingAsset> provideRecordingAssetsDiskAdapter()
    {
        return this.referencesBE.recordingsAssetsDiskAdapter.get(this);
    }

    public RawDownloadAssetListDiskAdapter<VodAsset> provideVodAssetsDiskAdapter()
    {
        return this.referencesBE.vodAssetsDiskAdapter.get(this);
    }

    public DownloadAssetDTOListStorage<RecordingAssetDTOList> provideRecordingAssetDTOListStorage()
    {
        return this.referencesBE.recordingAssetDTOListStorage.get(this);
    }

    public DownloadAssetDTOListStorage<VodAssetDTOList> provideVodAssetDTOListStorage()
    {
        return this.referencesBE.vodAssetDTOListStorage.get(this);
    }

    @Override
    public ProgramDetailStorageOperationFactory provideProgramDetailStorage()
    {
        return this.referencesBE.programDetailStorage.get(this);
    }

    public DownloadAssetBuilderFactory provideDownloadAssetBuilderFactory()
    {
        return this.referencesBE.downloadAssetBuilderFactory.get(this);
    }

    public PlaybackEventsReporterStrategyFactory providePlaybackEventsReporterStrategyFactory()
    {
        return this.referencesBE.playbackEventsReporterStrategyFactory.get(this);
    }

    public LocalPlaybackSessionFactory provideLocalPlaybackSessionFactory()
    {
        return this.referencesBE.localPlaybackSessionFactory.get(this);
    }

    public LocalPlaybackEventsReporter provideLocalPlaybackEventsReporter()
    {
        return this.referencesBE.localPlaybackEventsReporter.get(this);
    }

    @Override
    public CanAddToQueueStrategy provideCanAddToQueueCompositeStrategy()
    {
        return this.referencesBE.canAddToQueueCompositeStrategy.get(this);
    }

    @Override
    public DownloadAssetMetaDataOperationFactory provideDownloadAssetMetaDataOperationFactory()
    {
        return this.referencesBE.downloadAssetMetaDataOperationFactory.get(this);
    }

    public DownloadAssetMetaInfoStorage provideDownloadAssetMetaInfoStorage()
    {
        return this.referencesBE.downloadAssetMetaInfoStorage.get(this);
    }

    public VideoDownloaderOperationFactory provideVideoDownloaderOperationFactory()
    {
        return this.referencesBE.videoDownloaderOperationFactory.get(this);
    }

    @Override
    public DownloadAndGoAvailability provideDownloadAndGoAvailability()
    {
        return this.referencesBE.downloadAndGoAvailability.get(this);
    }

    @Override
    public DownloadQualitySettings provideDownloadQualitySettings()
    {
        // Returns the same reference that initializeDownloadAndGoManagers starts in start.
        return this.referencesBE.downloadQualitySettings.get(this);
    }

    public DownloadUtil provideDownloadUtil()
    {
        return this.referencesBE.downloadUtil.get(this);
    }

    public SCRATCHObservable<SCRATCHStateData<NavigationSection>> provideInitialNavigationSection()
    {
        return this.referencesBE.initialNavigationSection.get(this);
    }

    @Override
    public DebugRepository provideDebugRepository()
    {
        return referencesBE.debugRepository.get(this);
    }

    public DebugPushNotificationService provideDebugPushNotificationService()
    {
        return referencesBE.debugPushNotificationService.get(this);
    }

    @Override
    public PushNotificationSettingsRepository providePushNotificationSettingsRepository()
    {
        return this.referencesBE.pushNotificationSettingsRepository.get(this);
    }

    public PlatformSpecificServiceFactory providePlatformSpecificServiceFactory()
    {
        // Null before start; checked with Validate.notNull.
        return Validate.notNull(this.platformSpecificServiceFactory);
    }

    public SCRATCHApplicationState provideApplicationState()
    {
        return referencesBE.applicationState.get(this);
    }

    public BellRetailDemoConfigurationHelper provideRetailDemoConfigurationHelper()
    {
        return referencesBE.retailDemoConfigurationHelper.get(this);
    }

    public RequireBupLoginToAddToQueueStrategy provideRequireBupLoginToAddToQueueStrategy()
    {
        return referencesBE.requireBupLoginToAddToQueueStrategy.get(this);
    }

    public RequireEnoughDiskSpaceToAddToQueueStrategy provideRequireEnoughDiskSpaceToAddToQueueStrategy()
    {
        return referencesBE.requireEnoughDiskSpaceToAddToQueueStrategy.get(this);
    }

    public RequireAllowedNetworkStateToAddToQueueStrategy provideRequireAllowedNetworkStateToAddToQueueStrategy()
    {
        return referencesBE.requireAllowedNetworkStateToAddToQueueStrategy.get(this);
    }

    @Override
    public SCRATCHDeviceSpaceUsageProvider provideDeviceSpaceUsageProvider()
    {
        return this.referencesBE.deviceSpaceUsageProvider.get(this);
    }

    protected AuthnzLocationProvider provideLocationProvider()
    {
        return this.referencesBE.locationProvider.get(this);
    }

    protected AuthnzNetworkInfoProvider provideNetworkInfoProvider()
    {
        return this.referencesBE.networkInfoProvider.get(this);
    }

    @Override
    public CastManager provideCastManager()
    {
        // initializeCastManagersWhenAvailable calls this only to create the manager.
        return this.referencesBE.castManager.get(this);
    }

    public CastSenderMessageFactory provideCastSenderMessageFactory()
    {
        return this.referencesBE.castSenderMessageFactory.get(this);
    }

    @Override
    public AudioSessionManager provideAudioSessionManager()
    {
        return this.referencesBE.audioSessionManager.get(this);
    }

    @Override
    public CanPlayStrategy provideCanPlayUsingChromecastStrategy()
    {
        return referencesBE.canPlayUsingChromecastStrategy.get(this);
    }

    @Override
    public CanPlayStrategy provideCanPlayUsingAirPlayStrategy()
    {
        return referencesBE.canPlayUsingAirPlayStrategy.get(this);
    }

    @Override
    public CanPlayStrategy provideCanPlayUsingHdmiStrategy()
    {
        return referencesBE.canPlayUsingHdmiStrategy.get(this);
    }

    @Override
    public CanPlayStrategy provideCanPlayOnDeviceStrategy()
    {
        return referencesBE.canPlayOnDeviceStrategy.get(this);
    }

    public CastMediaInfoProvider provideCastMediaInfoProvider()
    {
        return this.referencesBE.castMediaInfoProvider.get(this);
    }

    public PlaybackEventsReporterFactory providePlaybackEventsReporterFactory()
    {
        // Forwards to tiBaseEnvironment, so it works only after start.
        return tiBaseEnvironment.providePlaybackEventsReporterFactory();
    }

    @Override
    public TrendingService provideTrendingService()
    {
        return this.referencesBE.trendingService.get(this);
    }

    @Override
    public MediaPlayer provideMediaPlayer()
    {
        return this.referencesBE.mediaPlayer.get(this);
    }

    @Override
    public PlaybackShortcutService providePlaybackShortcutService()
    {
        return this.referencesBE.playbackShortcutService.get(this);
    }

    @Override
    public PlaybackOngoingActionManager providePlaybackOngoingActionManager()
    {
        return referencesBE.playbackOngoingActionManager.get(this);
    }

    @Override
    public MediaPlayerButtonFactory provideMediaPlayerButtonFactory()
    {
        return referencesBE.mediaPlayerButtonFactory.get(this);
    }

    @Override
    public CardSectionsDecorator provideCardSectionsDecorator()
    {
        return this.referencesBE.cardSectionsDecorator.get(this);
    }

    @Override
    public MediaPlayerOverlayInteractionHelper provideMediaPlayerOverlayInteractionHelper()
    {
        return this.referencesBE.mediaPlayerOverlayInteractionHelper.get(this);
    }

    @Override
    public MediaPlayerStatusLabelFactory provideMediaPlayerStatusLabelFactory()
    {
        return referencesBE.mediaPlayerStatusLabelFactory.get(this);
    }

    @Override
    public MediaPlayerPanelsFactory provideMediaPlayerPanelsFactory()
    {
        return referencesBE.mediaPlayerPanelsFactory.get(this);
    }

    public AtomicBoolean provideMediaPlayerHideOverlayOnPlay()
    {
        return referencesBE.mediaPlayerHideOverlayOnPlay.get(this);
    }

    @Override
    public MediaPlayerOverlayDecoratorFactory provideMediaPlayerOverlayDecoratorFactory()
    {
        return referencesBE.mediaPlayerOverlayDecoratorFactory.get(this);
    }

    public PlaybackInfoProviderFactory providePlaybackInfoProviderFactory()
    {
        return tiBaseEnvironment.providePlaybackInfoProviderFactory();
    }

    public TitePlaybackAuthorizationFactory provideTitePlaybackAuthorizationFactory()
    {
        return tiBaseEnvironment.provideTitePlaybackAuthorizationFactory();
    }

    @Override
    public MediaInformationDecoratorFactory provideMediaInformationDecoratorFactory()
    {
        return referencesBE.mediaInformationDecoratorFactory.get(this);
    }

    @Override
    public TitleForEpgChannelFactory provideTitleForEpgChannelFactory()
    {
        return referencesBE.titleForEpgChannelFactory.get(this);
    }

    @Override
    public PlayableImageFlowFactory providePlayableImageFlowFactory()
    {
        return referencesBE.playableImageFlowFactory.get(this);
    }

    @Override
    public OnScreenPurchaseRepository provideOnScreenPurchaseRepository()
    {
        return referencesBE.onScreenPurchaseRepository.get(this);
    }

    public OnScreenPurchaseControllerViewModelFactory provideOnScreenPurchaseControllerViewModelFactory()
    {
        return referencesBE.onScreenPurchaseControllerViewModelFactory.get(this);
    }

    @Override
    public MediaPlayerEventsAnalyticsReporter provideMediaPlayerEventsAnalyticsReporter()
    {
        return this.referencesBE.mediaPlayerEventsAnalyticsReporter.get(this);
    }

    public PreCreateStreamingSessionOperationFactory providePreCreateStreamingSessionOperator()
    {
        return referencesBE.preCreateStreamingSessionOperationFactory.get(this);
    }

    public PostCreateStreamingSessionOperationFactory providePostCreateStreamingSessionOperator()
    {
        return referencesBE.postCreateStreamingSessionOperationFactory.get(this);
    }

    public PostDeleteStreamingSessionOperationFactory providePostDeleteStreamingSessionOperator()
    {
        return referencesBE.postDeleteStreamingSessionOperationFactory.get(this);
    }

    public PostUpdateStreamingSessionOperationFactory providePostUpdateStreamingSessionOperator()
    {
        return referencesBE.postUpdateStreamingSessionOperationFactory.get(this);
    }

    public TiteStreamingSessionStoreFactory provideTiteStreamingSessionStoreFactory()
    {
        return tiBaseEnvironment.provideTiteStreamingSessionStoreFactory();
    }

    public StreamingSessionToPlaybackSessionConverter provideStreamingSessionToPlaybackSessionConverter()
    {
        return this.referencesBE.streamingSessionToPlaybackSessionConverter.get(this);
    }

    public StreamingSessionErrorMapperFactory provideStreamingSessionErrorMapperFactory()
    {
        return tiBaseEnvironment.provideStreamingSessionErrorMapperFactory();
    }

    @Override
    public BaseEnvironmentLazyInitReferences.LateInitAnalyticsLogger provideAnalyticsLogger()
    {
        // Its analytics service is set in start, after the analytics service has been forced.
        return this.referencesBE.analyticsLogger.get(this);
    }

    @Override
    public PrivilegedAccountInformationHelper providePrivilegedAccountInformationHelper()
    {
        return referencesBE.privilegedAccountInformationHelper.get(this);
    }

    public SCRATCHObservable<Boolean> hasConnectivity()
    {
        // Also passed into TiBaseEnvironment in start.
        return this.provideNetworkStateService().hasConnectivity();
    }

    public SCRATCHObservable<PvrType> providePvrType()
    {
        return this.referencesBE.pvrType.get(this);
    }

    @Override
    public LiveBufferInfoStore provideLiveBufferInfoStore()
    {
        return this.referencesBE.liveBufferInfoStore.get(this);
    }

    public PlaybackSessionLiveBufferInfoManagerFactory providePlaybackSessionLiveBufferInfoManagerFactory()
    {
        return referencesBE.playbackSessionLiveBufferInfoManagerFactory.get(this);
    }

    public EpgScheduleItemShowCardFactory provideEpgScheduleItemShowCardFactory()
    {
        return this.referencesBE.epgScheduleItemShowCardFactory.get(this);
    }

    public RouteShowCardFactory provideRouteShowCardFactory()
    {
        return this.referencesBE.routeShowCardFactory.get(this);
    }

    public BasePvrItemShowCardFactory provideBasePvrItemShowCardFactory()
    {
        return this.referencesBE.basePvrItemShowCardFactory.get(this);
    }

    /**
     * Promise strategy that buffers reports until a logging delegate exists. Before setDelegate,
     * execute keeps only the latest debug string; for example execute(a) then execute(b) keeps
     * only b. setDelegate forwards that one buffered string and clears it, and after that every
     * call goes straight to the delegate.
     */
    private static class NScreenInitializingPromiseAlreadyCompletedStrategy implements SCRATCHPromiseAlreadyCompletedStrategy {

        private SCRATCHPromiseLogWhenAlreadyCompleted delegate;
        private String lastPendingDebugInfo;

        @Override
        public void execute(String completingDebugInfo) {
            if (delegate != null) {
                delegate.execute(completingDebugInfo);
            } else {
                lastPendingDebugInfo = completingDebugInfo;
            }
        }

        public void setDelegate(SCRATCHPromiseLogWhenAlreadyCompleted value) {
            delegate = value;
            if (lastPendingDebugInfo != null) {
                delegate.execute(lastPendingDebugInfo);
                lastPendingDebugInfo = null;
            }
        }

    }

    /**
     * Reacts to application state: foreground runs the emergency data invalidation check and then
     * resumes the state manager; both background states lock parental control and then pause it.
     * Any other state throws UnexpectedEnumValueException.
     */
    private static class OnApplicationStateChanged implements SCRATCHConsumer2<MobileApplicationState, BaseEnvironment> {

        @Override
        public void accept(MobileApplicationState state, BaseEnvironment environment) {
            switch (state) {
                case FOREGROUND:
                    environment.invalidateDataIfRequiredInBootstrap();
                    environment.stateManager.resume();
                    break;
                case BACKGROUND:
                case BACKGROUND_INTERACTIVE:
                    environment.provideParentalControlService().lock();
                    environment.stateManager.pause();
                    break;
                default:
                    throw new UnexpectedEnumValueException(state);
            }
        }
    }

    /**
     * Forwards the core-init result to the caller and then stops the profiling timer, so the timer
     * includes the callback's own run time.
     */
    private static class CoreInitCallback implements SCRATCHConsumer<SimpleOperationResult<CoreInitializedEnvironment>> {

        private final CoreInitializedEnvironment.OnCoreInitializedCallback coreInitializedCallback;
        private final Profiler.Timer profileTimer;

        private CoreInitCallback(CoreInitializedEnvironment.OnCoreInitializedCallback coreInitializedCallback, Profiler.Timer profileTimer) {
            this.coreInitializedCallback = coreInitializedCallback;
            this.profileTimer = profileTimer;
        }

        @Override
        public void accept(SimpleOperationResult<CoreInitializedEnvironment> result) {
            coreInitializedCallback.didFinish(result);
            profileTimer.stop();
        }
    }

    public UniversalAssetStringFormatter provideUniversalAssetStringFormatter() {
        return referencesBE.universalAssetStringFormatter.get(this);
    }

    public ChannelCardUseCase.Factory provideChannelCardUseCasesFactory() {
        return referencesBE.channelCardUseCasesFactory.get(this);
    }

    public IntegrationTestCardDecoratorFactory provideCardDecoratorFactory() {
        return referencesBE.cardDecoratorFactory.get(this);
    }

    @Override
    public ViewModelControllerFactory provideViewModelControllerFactory() {
        return referencesBE.viewModelControllerFactory.get(this);
    }

    @Override
    public IntegrationTestOptionsCardViewModelControllerFactory provideOptionsCardViewModelControllerFactory() {
        return referencesBE.optionsCardViewModelControllerFactory.get(this);
    }

    public TargetedCustomerMessagingViewModelFactory provideTargetedCustomerMessagingViewModelFactory() {
        return referencesBE.targetedCustomerMessagingViewModelFactory.get(this);
    }

    @Override
    public MobileCardDecoratorFactory provideMobileCardDecoratorFactory() {
        return referencesBE.mobileCardDecoratorFactory.get(this);
    }

    @Override
    public TvCardDecoratorFactory provideTvCardDecoratorFactory() {
        return referencesBE.tvCardDecoratorFactory.get(this);
    }

    public Map<String, CardDecorator2> provideMutableRegisteredCardDecorators() {
        return referencesBE.mutableRegisteredCardDecorators.get(this);
    }

    @Override
    public AssetActionFactory provideAssetActionFactory() {
        return referencesBE.assetActionFactory.get(this);
    }

    @Override
    public OnScreenPurchaseUseCaseFactory provideOnScreenPurchaseUseCaseFactory() {
        return referencesBE.onScreenPurchaseUseCaseFactory.get(this);
    }

    @Override
    public UhdAvailabilityService provideUhdAvailabilityService() {
        return referencesBE.uhdAvailabilityService.get(this);
    }

    public AssetActionsTransformer provideAssetActionsTransformer() {
        return referencesBE.assetActionsTransformer.get(this);
    }

    public UniversalProgramSchedulesUseCaseFactory provideUniversalProgramSchedulesUseCaseFactory() {
        return referencesBE.universalProgramSchedulesUseCaseFactory.get(this);
    }

    public LiveItemsPanelProvider provideLiveItemsPanelProvider() {
        return referencesBE.liveItemsPanelProvider.get(this);
    }

    @Override
    public MetaLabel provideWallClockLabel() {
        return referencesBE.wallClockLabel.get(this);
    }

    public MemoryService provideMemoryService() {
        return referencesBE.memoryService.get(this);
    }

    public SCRATCHObservable<Boolean> provideAccessibilityAddHeaderItemsCountToPanelAccessibleDescription() {
        return referencesBE.accessibilityAddHeaderItemsCountToPanelAccessibleDescription.get(this);
    }

    @Override
    public DebugInfoLoggingService provideDebugInfoLoggingService() {
        return referencesBE.debugInfoLoggingService.get(this);
    }

    public UniversalObservableWithRefreshInBackgroundFactory provideUniversalObservableWithRefreshInBackgroundFactory() {
        return referencesBE.universalObservableWithRefreshInBackgroundFactory.get(this);
    }

    public UniversalProgramScheduleMappers provideUniversalProgramSchedulesTransformer() {
        return referencesBE.universalProgramScheduleTransformer.get(this);
    }

    @Override
    public FeedbackPromiseFactory provideFeedbackPromiseFactory() {
        return referencesBE.feedbackPromiseFactory.get(this);
    }

    @Override
    public SCRATCHObservable<StreamingQuality> provideMaxBitrateStreamingQuality() {
        return referencesBE.maxBitrateStreamingQuality.get(this);
    }

    public SCRATCHSupplier<Map<DeviceSpecification, String>> provideDeviceSpecificationsSupplier() {
        return referencesBE.deviceSpecificationsSupplier.get(this);
    }

    @Override
    public AdultNavigationService provideAdultNavigationService() {
        return referencesBE.adultNavigationService.get(this);
    }

    @Override
    public SCRATCHObservable<Boolean> provideIsSafeForWorkModeEnabled() {
        return referencesBE.isSafeForWorkModeEnabled.get(this);
    }

    public FixturesConnector provideFixturesConnector() {
        return referencesBE.fixturesConnector.get(this);
    }

    @Override
    public BupTransactionRequirementService provideBupTransactionRequirementService() {
        return referencesBE.bupTransactionRequirementService.get(this);
    }

    @Override
    public PanelsProviderFactory providePanelsProviderFactory() {
        return referencesBE.panelsProviderFactory.get(this);
    }

    public SCRATCHObservable<ScreensaverUseCase> provideScreensaverUseCase() {
        return referencesBE.screensaverUseCase.get(this);
    }

    @Override
    public ScreensaverManager provideScreensaverManager() {
        // Forced in start; its return value is discarded there.
        return referencesBE.screensaverManager.get(this);
    }

    @Override
    public EASMonitoringManager provideEasMonitoringManager() {
        // Forced in start; its return value is discarded there.
        return referencesBE.easMonitoringManager.get(this);
    }

    public ErrorMessagesResolver provideErrorMessagesResolver() {
        return tiBaseEnvironment.provideErrorMessagesResolver();
    }

    public ErrorMappingV1Connector provideErrorMappingConnector() {
        return tiBaseEnvironment.provideErrorMappingConnector();
    }

    public ErrorMappingService provideErrorMappingService() {
        // Forced last among the eager services in start.
        return referencesBE.errorMappingService.get(this);
    }

    @Override
    public SvodEntryPointRedirectionPagePlaceholderFactory provideSvodEntryPointRedirectionPagePlaceholderFactory() {
        return referencesBE.svodEntryPointRedirectionPagePlaceholderFactory.get(this);
    }

    @Override
    public OnScreenPurchaseRedirectionPagePlaceholderFactory provideOnScreenPurchaseRedirectionPagePlaceholderFactory() {
        return referencesBE.onScreenPurchaseRedirectionPagePlaceholderFactory.get(this);
    }

    public KompatHttpRequestFactory provideKompatHttpRequestFactory() {
        return referencesBE.kompatHttpRequestFactory.get(this);
    }

    public KompatHttpRequestLogger provideKompatHttpRequestLogger() {
        return referencesBE.kompatHttpRequestLogger.get(this);
    }

    /**
     * Called from initializeAuthentication during the first start call.
     */
    protected abstract AuthenticationService createAuthenticationService();

    /**
     * Receives the authentication connector stream; createLocationService() supplies it from the
     * authentication service.
     */
    protected abstract LocationService createLocationService(SCRATCHObservable<AuthenticationConnector> authenticationConnectorObservable);

    /**
     * Hook run from the constructor, after the final fields are set and before baseWsUrl is
     * written to staticPreferences; empty by default.
     */
    protected void doInitialize() {
        // override when needed
    }

    protected String getApiKeyFormat() {
        return apiKeyFormat;
    }

    protected String getApplicationNameFormat() {
        return applicationNameFormat;
    }

    public String getEnvironmentName() {
        return environmentKey;
    }

    @Override
    public List<String> getEnvironmentNames() {
        return environmentNames;
    }

    public boolean isUpgrading() {
        return isUpgrading;
    }

    protected abstract AnalyticsOperationFactory provideAnalyticsOperationFactory();

    protected abstract LazyInitReference<AvailableInternalNetworkOperationFactory> provideAvailableNetworkOperationFactory();

    protected abstract ChannelFavoritesOperationFactory provideChannelFavoritesOperationFactory();

    /**
     * Used by initializeCore for the bootstrap fetch, and later by start, purgeAllSessionData and
     * getSuccessfulDeviceEnrollment; it must work before start is called.
     */
    public abstract DeviceEnrollmentService provideDeviceEnrollmentService();

    @Override
    public SCRATCHDispatchQueue provideDispatchQueue() {
        // Returns the wrapper, not the monitored platform queue; null before initializeCore.
        return dispatchQueueDeserializable;
    }

    public SCRATCHDispatchQueue provideDownloadAndGoDispatchSerialQueue() {
        return downloadAndGoSerialQueueDeserializable;
    }

    /**
     * Used once, by initializeCore, to start the bootstrap fetch.
     */
    protected abstract FetchBootstrapConfigurationOperationFactory provideFetchBootstrapConfigurationOperationFactory();

    protected abstract FetchEpgChannelsOperation.Factory provideFetchEpgChannelsOperationFactory();

    /**
     * provide a FetchProgramDetailOperationFactory
     * @return factory to create FetchProgramDetailOperation
     */
    protected abstract FetchProgramDetailOperationFactory provideFetchProgramDetailOperationFactory();

    protected abstract FetchVodProvidersOperation.Factory provideFetchVodProvidersOperationFactory();

    public SCRATCHTimerFactory provideForegroundAndBackgroundInteractiveTimerFactory() {
        // Null before initializeCore; its timers may run in the foreground and
        // background-interactive states.
        return foregroundAndBackgroundInteractiveTimerFactory;
    }

    public ItchPropertyResolver provideItchPropertyResolver() {
        // Null before initializeCore builds it.
        return tokenResolverItchPropertyResolver;
    }

    @Override
    public SCRATCHTimerFactory provideMediaPlayerTimerFactory() {
        // The allowed states were chosen per platform by getMediaPlayerTimerFactoryAllowedStates.
        return mediaPlayerTimerFactory;
    }

    @Override
    public SCRATCHNetworkQueue provideNetworkQueue() {
        // Returns the wrapper rather than the platform network queue kept for backgroundQueues.
        return networkQueueDeserializable;
    }

    @Override
    public SCRATCHOperationQueue provideOperationQueue() {
        return operationQueueDeserializable;
    }

    @Override
    public PlatformSpecificImplementationsFactory providePlatformSpecificImplementationsFactory() {
        return platformSpecificImplementationsFactory;
    }

    protected abstract PpvOperationFactory providePpvOperationFactory();

    @Override
    public SCRATCHObservable<SessionConfiguration> provideSessionConfiguration() {
        // The stream without load states; provideSessionConfigurationWithPendingState carries the
        // pending and error states.
        return sessionConfigurationObservable;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> provideSessionConfigurationWithPendingState() {
        return sessionConfigurationWithPendingStateObservable;
    }

    protected SCRATCHObservable<SCRATCHNoContent> provideShouldInvalidateDataOnParentalControlSettingsChangedEvent() {
        return shouldInvalidateDataOnParentalControlSettingsChangedEvent;
    }

    @Override
    public MobileApplicationStateAwareTimerFactory provideTimerFactory() {
        // Timer factory limited to the foreground.
        return foregroundTimerFactory;
    }

    @Override
    public SCRATCHDispatchQueue provideUiThreadDispatchQueue() {
        // Returns the wrapper created in initializeCore; null before that.
        return uiThreadDispatchQueueDeserializable;
    }

    public abstract VodProviderIndexingDataOperationFactory provideVodProviderIndexingDataOperationFactory();

    @Override
    public AccessibilityService provideAccessibilityService()
    {
        return referencesBE.accessibilityService.get(this);
    }

    public AccessibilityService provideAccessibilityServiceForDeserializableProxy()
    {
        return referencesBE.accessibilityServiceForDeserializableProxy.get(this);
    }

    public AdEventHandlerFactory provideAdEventHandlerFactory()
    {
        return tiBaseEnvironment.provideAdEventHandlerFactory();
    }

    public CellDecoratorFactories$All provideAllCellDecoratorFactories()
    {
        return referencesBE.allCellDecoratorFactories.get(this);
    }

    @Override
    public SCRATCHObservable<Boolean> provideAllowNetworkOperation()
    {
        return referencesBE.allowNetworkOperation.get(this);
    }

    public AssetActionButtonsFactory provideAssetActionButtonsFactory()
    {
        return referencesBE.assetActionButtonsFactory.get(this);
    }

    public AssetActionSelectorTransformerFactory provideAssetActionSelectorFactory()
    {
        return referencesBE.assetActionSelectorFactory.get(this);
    }

    public AuthnzV3V4Connector provideAuthnzV3V4Connector()
    {
        return referencesBE.authnzV3V4Connector.get(this);
    }

    public AuthnzV5ConnectorService provideAuthnzV5ConnectorService()
    {
        return referencesBE.authnzV5ConnectorService.get(this);
    }

    @Override
    public CanPlayStrategyErrorPresenter provideCanPlayStrategyErrorPresenter()
    {
        return referencesBE.canPlayStrategyErrorPresenter.get(this);
    }

    @Override
    public CardButtonProviderFactory provideCardButtonProviderFactory()
    {
        return referencesBE.cardButtonProviderFactory.get(this);
    }

    public CastScheduleItemsFetcher provideCastScheduleItemsFetcher()
    {
        return referencesBE.castScheduleItemsFetcher.get(this);
    }

    public CellDecoratorProgramsSearchResultItemFactory provideCellDecoratorProgramsSearchResultItemFactory()
    {
        return referencesBE.cellDecoratorProgramsSearchResultItemFactory.get(this);
    }

    @Override
    public CmsConnector provideCmsConnector()
    {
        return referencesBE.cmsConnector.get(this);
    }

    @Override
    public SCRATCHObservable<SCRATCHNoContent> provideCmsDynamicContentInvalidatedObservable()
    {
        return referencesBE.cmsDynamicContentInvalidatedObservable.get(this);
    }

    public ConsoleReporter provideConsoleReporter()
    {
        return referencesBE.consoleReporter.get(this);
    }

    @Override
    public DownloadAndGoStorageService provideDownloadAndGoStorageService()
    {
        return referencesBE.downloadAndGoStorageService.get(this);
    }

    @Override
    public DynamicContentFilterButtonFactory provideDynamicContentFilterButtonFactory()
    {
        return referencesBE.dynamicContentFilterButtonFactory.get(this);
    }

    public EASConnector provideEASConnector()
    {
        return tiBaseEnvironment.provideEASConnector();
    }

    @Override
    public EpgControllerDetailDecorator.Factory provideEpgControllerDetailDecoratorFactory()
    {
        return referencesBE.epgControllerDetailDecoratorFactory.get(this);
    }

    @Override
    public EpgScheduleItemViewInfoProvider.Factory provideEpgScheduleItemViewInfoProviderFactory()
    {
        return referencesBE.epgScheduleItemViewInfoProviderFactory.get(this);
    }

    public RouteCommandRunner provideExternalRouteCommandRunner()
    {
        return referencesBE.routeCommandRunner.get(this);
    }

    public FakePlayerErrorHandlerFactory provideFakePlayerErrorHandlerFactory()
    {
        return tiBaseEnvironment.provideFakePlayerErrorHandlerFactory();
    }

    @Override
    public FavoriteIntegrationTestsService provideFavoriteIntegrationTestsService()
    {
        return referencesBE.favoriteIntegrationTestsService.get(this);
    }

    public FeaturedAppsOperationFactory provideFeaturedAppOperationFactory()
    {
        return referencesBE.featuredAppsOperationFactory.get(this);
    }

    public FeaturedAppsConnector provideFeaturedAppsConnector()
    {
        return referencesBE.featuredAppsConnector.get(this);
    }

    public FeaturedAppsObservable provideFeaturedAppsObservableInBackground()
    {
        return referencesBE.featuredAppsObservableInBackground.get(this);
    }

    public FixturesFactory provideFixtureFactory()
    {
        return referencesBE.fixturesFactory.get(this);
    }

    public GetAvailableEpgChannelRecordedRecordingsUseCase provideGetAvailableEpgChannelRecordedRecordingsUseCase()
    {
        return referencesBE.getAvailableEpgChannelRecordedRecordingsUseCase.get(this);
    }

    public GetAvailableEpgChannelShowsUseCase provideGetAvailableEpgChannelShowsUseCase()
    {
        return referencesBE.getAvailableEpgChannelShowsUseCase.get(this);
    }

    public GetAvailableEpgChannelTimeshiftUseCase provideGetAvailableEpgChannelTimeshiftUseCase()
    {
        return referencesBE.getAvailableEpgChannelTimeshiftUseCase.get(this);
    }

    @Override
    public HeaderButtonFactory provideHeaderButtonFactory()
    {
        return referencesBE.headerButtonFactory.get(this);
    }

    public IntegrationTestImageService provideIntegrationTestImageService()
    {
        return referencesBE.integrationTestImageService.get(this);
    }

    @Override
    public IntegrationTestLoggerService provideIntegrationTestLoggerService()
    {
        return referencesBE.integrationTestLoggerService.get(this);
    }

    public IntegrationTestPanelsService provideIntegrationTestPanelsService()
    {
        return referencesBE.integrationTestPanelsService.get(this);
    }

    @Override
    public IntegrationTestRepository provideIntegrationTestRepository()
    {
        return referencesBE.integrationTestRepository.get(this);
    }

    @Override
    public IntegrationTestRunFactory provideIntegrationTestRunFactory()
    {
        return referencesBE.integrationTestRunFactory.get(this);
    }

    public IntegrationTestService provideIntegrationTestService()
    {
        return referencesBE.integrationTestService.get(this);
    }

    public IntegrationTestSupportedService provideIntegrationTestSupportedService()
    {
        return referencesBE.integrationTestSupportedService.get(this);
    }

    public IntegrationTestsPrefKeyRollbackManager provideIntegrationTestsPrefKeyRollbackManager()
    {
        // Resolved at the end of initializeCore to roll back integration-test preference values.
        return referencesBE.integrationTestsPrefKeyRollbackManager.get(this);
    }

    public SCRATCHObservable<Boolean> provideIsInternetUnlimited()
    {
        return referencesBE.isInternetUnlimited.get(this);
    }

    public SCRATCHObservable<Boolean> provideIsPictureInPictureActiveForAnalytics()
    {
        return referencesBE.provideIsPictureInPictureActiveForAnalytics.get(this);
    }

    @Override
    public KeyboardShortcutUseCase provideKeyboardShortcutUseCase()
    {
        return referencesBE.keyboardShortcutUseCase.get(this);
    }

    @Override
    public LauncherSafeModeService provideLauncherSafeModeService()
    {
        return referencesBE.launcherSafeModeService.get(this);
    }

    @Override
    public LivePlaybackInformationService provideLivePlaybackInformationService()
    {
        return referencesBE.livePlaybackInformationService.get(this);
    }

    public LoggerService provideLoggerService()
    {
        return referencesBE.loggerService.get(this);
    }

    @Override
    public MaxBitrateObservableFactory provideMaxBitrateObservableFactory()
    {
        return referencesBE.maxBitrateObservableFactory.get(this);
    }

    public SCRATCHObservable<String> provideMediaOutputTargetForAnalytics()
    {
        return referencesBE.mediaOutputTargetForAnalytics.get(this);
    }

    public MemoryPrefKeyRollbackManager provideMemoryPrefKeyRollbackManager()
    {
        return referencesBE.memoryPrefKeyRollbackManager.get(this);
    }

    public MetaBitmapFactory provideMetaBitmapFactory()
    {
        return referencesBE.metaBitmapFactory.get(this);
    }

    @Override
    public MetaConfirmationDialogFactory provideMetaConfirmationDialogFactory()
    {
        return referencesBE.metaConfirmationDialogFactory.get(this);
    }

    @Override
    public MetaDialogFactory provideMetaDialogFactory()
    {
        return referencesBE.metaDialogFactory.get(this);
    }

    @Override
    public MobileSettingsRepository provideMobileSettingsRepository()
    {
        return referencesBE.mobileSettingsRepository.get(this);
    }

    @Override
    public MockRepositoryImpl provideMockRepository()
    {
        return referencesBE.mockRepository.get(this);
    }

    @Override
    public MultiFactorService provideMultiFactorService()
    {
        return referencesBE.multiFactorService.get(this);
    }

    @Override
    public NScreenRetryStrategyFactory provideNScreenRetryStrategyFactory()
    {
        return referencesBE.nscreenRetryStrategyFactory.get(this);
    }

    @Override
    public NetflixAnalyticsService provideNetflixAnalyticsService()
    {
        return referencesBE.netflixAnalyticsService.get(this);
    }

    @Override
    public NetflixBackendConnector provideNetflixBackendConnector()
    {
        return referencesBE.netflixBackendConnector.get(this);
    }

    @Override
    public NetflixContentService provideNetflixContentService()
    {
        return referencesBE.netflixContentService.get(this);
    }

    @Override
    public ReCaptchaValidator provideNoReCaptchaValidator()
    {
        return referencesBE.noReCaptchaValidator.get(this);
    }

    public NpvrItemAvailabilityResolver provideNpvrItemAvailabilityResolver()
    {
        return referencesBE.npvrItemAvailabilityResolver.get(this);
    }

    @Override
    public OAuthService provideOAuthService()
    {
        return referencesBE.oauthService.get(this);
    }

    public PersonExcerptCardFactory providePersonExcerptCardFactory()
    {
        return referencesBE.personExcerptCardFactory.get(this);
    }

    public RouteCommandRunner providePlayRouteCommandRunner()
    {
        return referencesBE.playRouteCommandRunner.get(this);
    }

    @Override
    public PlayableProgressFactory providePlayableProgressFactory()
    {
        return referencesBE.playableProgressFactory.get(this);
    }

    public PlaybackAuthorizationStatusDispatcherFactory providePlaybackAuthorizationStatusDispatcherFactory()
    {
        return referencesBE.playbackAuthorizationStatusDispatcherFactory.get(this);
    }

    public TiPlaybackErrorHandlerFactory providePlaybackErrorHandlerFactory()
    {
        return tiBaseEnvironment.providePlaybackErrorHandlerFactory();
    }

    public PlaybackRetrySchedulerFactory providePlaybackRetrySchedulerFactory()
    {
        return referencesBE.playbackRetrySchedulerFactory.get(this);
    }

    public PlaybackSessionPlayingScheduleItemFinder providePlaybackSessionPlayingScheduleItemFinder()
    {
        return referencesBE.playbackSessionPlayingScheduleItemFinderFactory.get(this);
    }

    public PlaybackStartTimeoutHandlerFactory providePlaybackStartTimeoutHandlerFactory()
    {
        return tiBaseEnvironment.providePlaybackStartTimeoutHandlerFactory();
    }

    public RecordingAssetCardFactory provideRecordingAssetCardFactory()
    {
        return referencesBE.recordingAssetCardFactory.get(this);
    }

    public RecordingCardButtonHelper provideRecordingCardButtonHelper()
    {
        return referencesBE.recordingCardButtonHelper.get(this);
    }

    @Override
    public RecordingCardButtonsFactory provideRecordingCardButtonsFactory()
    {
        return referencesBE.recordingCardButtonsFactory.get(this);
    }

    public ShowTimesCardSectionFactory provideShowTimesCardSectionFactory()
    {
        return referencesBE.showTimesCardSectionFactory.get(this);
    }

    public StartPlaybackUseCase.Provider provideStartPlaybackUseCaseProvider()
    {
        return referencesBE.startPlaybackUseCaseProvider.get(this);
    }

    public TimeBasedRatingPlaybackWarningNotifierFactory provideTimeBasedRatingPlaybackWarningNotifierFactory()
    {
        return referencesBE.timeBasedRatingPlaybackWarningNotifierFactory.get(this);
    }

    public UniversalAssetUseCaseFactory provideUniversalAssetsUseCaseFactory()
    {
        return referencesBE.universalAssetsUseCaseFactory.get(this);
    }

    public UniversalLiveSeriesInfoService provideUniversalLiveSeriesInfoService()
    {
        return referencesBE.universalLiveSeriesInfoService.get(this);
    }

    public UniversalSmartPlayActionUseCase provideUniversalSmartPlayActionUseCase()
    {
        return referencesBE.universalSmartPlayActionUseCase.get(this);
    }

    public UniversalCardUseCasesFactory provideUniversalUseCasesFactory()
    {
        return referencesBE.universalUseCasesFactory.get(this);
    }

    @Override
    public UniversalVodSeriesAssetsService provideUniversalVodSeriesAssetsService()
    {
        return referencesBE.universalVodSeriesAssetsService.get(this);
    }

    @Override
    public UniversalVodSeriesInfoService provideUniversalVodSeriesInfoService()
    {
        return referencesBE.universalVodSeriesInfoService.get(this);
    }

    @Override
    public VoiceSearchService provideVoiceSearchService()
    {
        return referencesBE.voiceSearchService.get(this);
    }

    public SCRATCHObservable<Integer> providePlaybackForcePutUpdateIntervalInSeconds()
    {
        // Builds a new observable of the preference on every call; start passes one to
        // TiBaseEnvironment.
        return provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FORCE_PUT_UPDATE_INTERVAL_IN_SECONDS);
    }

    public UuidFactory provideUuidFactory()
    {
        // Delegates to the platform factory on every call; used by the exception reporter at the
        // end of start.
        return platformSpecificImplementationsFactory.provideUuidFactory();
    }

    private SCRATCHObservable<Boolean> isChromecastAvailable()
    {
        // Availability derived from the session configuration stream; used only to start the cast
        // managers.
        return CastAvailableObservableFactory.isChromecastAvailable(provideSessionConfiguration());
    }

    @Override
    public PlaybackSessionWrapperFactory providePlaybackSessionWrapperFactory()
    {
        return referencesBE.playbackSessionWrapperFactory.get(this);
    }

    public AuthnzSessionParametersHelper provideAuthnzSessionParametersHelper()
    {
        return referencesBE.authnzSessionParametersHelper.get(this);
    }

    @Override
    public SetVodBookmarkV3Connector provideSetVodBookmarkV3Connector()
    {
        // Forwards to tiBaseEnvironment, so it works only after start.
        return tiBaseEnvironment.provideSetVodBookmarkV3Connector();
    }
}
