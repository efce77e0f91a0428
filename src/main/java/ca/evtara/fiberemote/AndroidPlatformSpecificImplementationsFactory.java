package ca.evtara.fiberemote;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.os.TransactionTooLargeException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.evtara.chiclet.fibehelper.FibeHelper;
import ca.evtara.fiberemote.analytics.AndroidNewRelicReporter;
import ca.evtara.fiberemote.app.crypto.SimpleCrypto;
import ca.evtara.fiberemote.app.pairing.CompanionPairingService;
import ca.evtara.fiberemote.app.preferenceStoreLayer.AndroidUpdatableApplicationPreferenceStore;
import ca.evtara.fiberemote.atvchannel.ATVChannelContentServiceImpl;
import ca.evtara.fiberemote.cast.AndroidCastAvailabilityChecker;
import ca.evtara.fiberemote.cast.AndroidCastCommunicationInterface;
import ca.evtara.fiberemote.cast.AndroidCastSessionIdFactoryImpl;
import ca.evtara.fiberemote.cast.AndroidCastUtils;
import ca.evtara.fiberemote.core.CoreChromecastAppId;
import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.CoreScope;
import ca.evtara.fiberemote.core.DeviceSpecification;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.MutableEnumAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.MutableStringAdapterFromString;
import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.analytics.InspectableAnalyticsService;
import ca.evtara.fiberemote.core.analytics.NewRelicReporter;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.atvchannel.ATVChannelContentService;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.ReCaptchaValidator;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.demo.legacy.BellRetailDemoConfigurationHelper;
import ca.evtara.fiberemote.core.demo.legacy.content.BellRetailDemoPlatformSpecificResourceDownloader;
import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.core.device.ThermalThrottlingService;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAndGoPlatformSpecificSettings;
import ca.evtara.fiberemote.core.downloadandgo.DownloadUtil;
import ca.evtara.fiberemote.core.downloadandgo.queue.BackgroundDownloadRequirements;
import ca.evtara.fiberemote.core.downloadandgo.service.PlatformSpecificDownloadHelper;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageInfo;
import ca.evtara.fiberemote.core.epg.operation.bootstrap.BootstrapData;
import ca.evtara.fiberemote.core.epg.operation.bootstrap.BootstrapDataImpl;
import ca.evtara.fiberemote.core.fonse.BaseEnvironment;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.fonse.ws.connector.v5.AuthnzV5ConnectorService;
import ca.evtara.fiberemote.core.fonse.ws.connector.v5.NoAuthnzV5ConnectorService;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzDevice;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzDeviceImpl;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzNetworkInterface;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzNetworkInterfaceImpl;
import ca.evtara.fiberemote.core.images.MetaBitmapFactory;
import ca.evtara.fiberemote.core.images.ScreenshotService;
import ca.evtara.fiberemote.core.inactivity.InactivityService;
import ca.evtara.fiberemote.core.indexing.IndexingService;
import ca.evtara.fiberemote.core.indexing.UnavailableIndexingService;
import ca.evtara.fiberemote.core.integrationtest.fixture.ui.IntegrationTestKeyboardShortcutService;
import ca.evtara.fiberemote.core.integrationtest.screenshot.IntegrationTestImageService;
import ca.evtara.fiberemote.core.integrationtest.screenshot.JavaIntegrationTestImageService;
import ca.evtara.fiberemote.core.locale.LocalizationService;
import ca.evtara.fiberemote.core.logging.CrashlyticsAdapterWrapper;
import ca.evtara.fiberemote.core.logging.FirebaseLogger;
import ca.evtara.fiberemote.core.media.output.remote.airplay.AirPlayRemoteOutputTargetSelectorProvider;
import ca.evtara.fiberemote.core.media.output.remote.airplay.NoAirPlayRemoteOutputTargetSelectorProvider;
import ca.evtara.fiberemote.core.memory.MemoryService;
import ca.evtara.fiberemote.core.mobiletv.model.MobileTvPackageDeviceType;
import ca.evtara.fiberemote.core.monitoring.ActiveViewObserver;
import ca.evtara.fiberemote.core.monitoring.AndroidActiveViewObserver;
import ca.evtara.fiberemote.core.movetoscratch.device.SCRATCHDeviceSpaceUsageProvider;
import ca.evtara.fiberemote.core.movetoscratch.firebase.SCRATCHFirebaseAdapter;
import ca.evtara.fiberemote.core.movetoscratch.firebase.SCRATCHFirebaseAnalyticsAdapter;
import ca.evtara.fiberemote.core.movetoscratch.firebase.SCRATCHFirebaseInstanceIdAdapter;
import ca.evtara.fiberemote.core.movetoscratch.firebase.SCRATCHFirebaseMessagingAdapter;
import ca.evtara.fiberemote.core.movetoscratch.firebase.SCRATCHFirebaseStorageAdapter;
import ca.evtara.fiberemote.core.movetoscratch.firebase.impl.SCRATCHNoFirebaseAnalyticsAdapter;
import ca.evtara.fiberemote.core.movetoscratch.firebase.impl.SCRATCHNoFirebaseInstanceIdAdapter;
import ca.evtara.fiberemote.core.movetoscratch.firebase.impl.SCRATCHNoFirebaseMessagingAdapter;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.netflix.NetflixDataProvider;
import ca.evtara.fiberemote.core.netflix.NetflixNinjaConnector;
import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHLocalNotificationScheduler;
import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHNotificationAuthorizer;
import ca.evtara.fiberemote.core.notification.movetoscratch.impl.SCRATCHNoLocalNotificationScheduler;
import ca.evtara.fiberemote.core.notification.movetoscratch.impl.SCRATCHNoNotificationAuthorizer;
import ca.evtara.fiberemote.core.pairing.PairingService;
import ca.evtara.fiberemote.core.platformapps.AppUpdateInstallationProvider;
import ca.evtara.fiberemote.core.platformapps.InstallationSessionsProvider;
import ca.evtara.fiberemote.core.platformapps.MostRecentlyUsedItemsProvider;
import ca.evtara.fiberemote.core.platformapps.NoAppUpdateInstallationProvider;
import ca.evtara.fiberemote.core.platformapps.PlatformAppsProvider;
import ca.evtara.fiberemote.core.platformapps.impl.FeaturedAppsObservable;
import ca.evtara.fiberemote.core.playback.player.SupportedPlayer;
import ca.evtara.fiberemote.core.playback.player.SupportedPlayerImpl;
import ca.evtara.fiberemote.core.playback.shortcuts.ShortcutPlaybackAction;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.UpdatableApplicationPreferenceStoreLayer;
import ca.evtara.fiberemote.core.profiler.impl.ProfilerImpl;
import ca.evtara.fiberemote.core.security.ShapeAPIGuard;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.softwareinput.SoftwareInputService;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;
import ca.evtara.fiberemote.core.state.impl.MobileApplicationStateServiceImpl;
import ca.evtara.fiberemote.core.timer.MobileApplicationStateAwareTimerFactoryImpl;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.ToasterActionType;
import ca.evtara.fiberemote.core.util.JavaStringSanitizer;
import ca.evtara.fiberemote.core.util.JavaUuidFactory;
import ca.evtara.fiberemote.core.util.StringSanitizer;
import ca.evtara.fiberemote.core.util.UuidFactory;
import ca.evtara.fiberemote.core.utils.DataUnit;
import ca.evtara.fiberemote.core.utils.DeviceNameUtils;
import ca.evtara.fiberemote.core.utils.DiskStorage;
import ca.evtara.fiberemote.core.utils.HardwareLocalStorage;
import ca.evtara.fiberemote.core.utils.JsonDiskStorage;
import ca.evtara.fiberemote.core.utils.StreamStore;
import ca.evtara.fiberemote.core.utils.StreamStoreImpl;
import ca.evtara.fiberemote.core.watchon.airplay.communication.AudioSessionCommunicationInterface;
import ca.evtara.fiberemote.core.watchon.airplay.communication.impl.NoAudioSessionCommunicationInterface;
import ca.evtara.fiberemote.core.watchon.cast.CastAvailabilityChecker;
import ca.evtara.fiberemote.core.watchon.cast.castsessionid.CastSessionIdFactory;
import ca.evtara.fiberemote.core.watchon.cast.communication.CastCommunicationInterface;
import ca.evtara.fiberemote.core.watchon.cast.communication.impl.NoCastCommunicationInterface;
import ca.evtara.fiberemote.core.watchon.cast.impl.NoCastAvailabilityChecker;
import ca.evtara.fiberemote.core.watchon.cast.permission.impl.EpgChannelIsNotSubscribedStrategy;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategy;
import ca.evtara.fiberemote.download.AndroidDownloadAndGoPlatformSpecificSettings;
import ca.evtara.fiberemote.download.AndroidDownloadForegroundServiceRequirements;
import ca.evtara.fiberemote.download.AndroidPlatformSpecificDownloadHelper;
import ca.evtara.fiberemote.download.impl.AndroidDownloadUtil;
import ca.evtara.fiberemote.http.HttpRequestFactory;
import ca.evtara.fiberemote.http.UserAgentInterceptor;
import ca.evtara.fiberemote.images.AndroidMetaBitmapFactory;
import ca.evtara.fiberemote.images.AndroidScreenshotService;
import ca.evtara.fiberemote.internal.AndroidCrashlyticsAdapter;
import ca.evtara.fiberemote.internal.AndroidDateFormatter;
import ca.evtara.fiberemote.internal.AndroidLoggerService;
import ca.evtara.fiberemote.internal.MobileAndroidCrashlyticsAdapter;
import ca.evtara.fiberemote.keyboard.AndroidIntegrationTestKeyboardShortcutService;
import ca.evtara.fiberemote.locale.LocalizationServiceImpl;
import ca.evtara.fiberemote.logging.AndroidFirebaseLogger;
import ca.evtara.fiberemote.memory.MemoryServiceImpl;
import ca.evtara.fiberemote.movetoscratch.AndroidDeviceSpaceUsageProvider;
import ca.evtara.fiberemote.movetoscratch.AndroidFirebaseAnalyticsAdapter;
import ca.evtara.fiberemote.movetoscratch.AndroidFirebaseInstanceIdAdapter;
import ca.evtara.fiberemote.movetoscratch.AndroidFirebaseMessagingAdapter;
import ca.evtara.fiberemote.movetoscratch.AndroidFirebaseStorageAdapter;
import ca.evtara.fiberemote.movetoscratch.operation.FibeExecutorQueue;
import ca.evtara.fiberemote.netflix.NetflixDataProviderImpl;
import ca.evtara.fiberemote.netflix.NetflixNinjaConnectorImpl;
import ca.evtara.fiberemote.notification.movetoscratch.AndroidLocalNotificationScheduler;
import ca.evtara.fiberemote.notification.movetoscratch.AndroidNotificationAuthorizer;
import ca.evtara.fiberemote.screensaver.AndroidLifecycleAwareInactivityService;
import ca.evtara.fiberemote.security.AndroidShapeAPIGuard;
import ca.evtara.fiberemote.softwareinput.AndroidSoftwareInputService;
import ca.evtara.fiberemote.storage.ExternalStorageListObservable;
import ca.evtara.fiberemote.thermal.ThermalThrottlingServiceFactory;
import ca.evtara.fiberemote.ticommon.PlatformInformation;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.logging.IntegrationTestCrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.logging.LoggerService;
import ca.evtara.fiberemote.ticore.playback.model.DrmType;
import ca.evtara.fiberemote.ticore.playback.model.PlayerType;
import ca.evtara.fiberemote.ticore.playback.widevine.WidevineSecurityLevelSelector;
import ca.evtara.fiberemote.ticore.profiler.Profiler;
import ca.evtara.fiberemote.ticore.tasks.BackgroundTaskService;
import ca.evtara.fiberemote.ticore.tasks.impl.NoBackgroundTaskService;
import ca.evtara.fiberemote.ticore.util.CryptoFactory;
import ca.evtara.fiberemote.ticore.util.LazyInitReference;
import ca.evtara.fiberemote.ticore.util.MutableString;
import ca.evtara.fiberemote.ticore.videocapabilities.NoVideoCapabilitiesService;
import ca.evtara.fiberemote.ticore.videocapabilities.VideoCapabilitiesService;
import ca.evtara.fiberemote.tv.platformapps.AppUpdateInstallationProviderImpl;
import ca.evtara.fiberemote.tv.platformapps.InstallationSessionsProviderImpl;
import ca.evtara.fiberemote.tv.platformapps.InstalledAppInfoProviderImpl;
import ca.evtara.fiberemote.tv.platformapps.LeanbackAppsFetcherImpl;
import ca.evtara.fiberemote.tv.platformapps.LeanbackAppsInstalledWatcherImpl;
import ca.evtara.fiberemote.tv.platformapps.LeanbackAppsProvider;
import ca.evtara.fiberemote.tv.platformapps.LeanbackInstallationSessionsProvider;
import ca.evtara.fiberemote.tv.platformapps.LeanbackInstallationSessionsProviderImpl;
import ca.evtara.fiberemote.util.AndroidContextKt;
import ca.evtara.fiberemote.util.FibeLayoutUtil;
import ca.evtara.fiberemote.videocapabilities.AndroidVideoCapabilitiesService;
import ca.evtara.fiberemote.widevine.AndroidWidevineSecurityLevelSelector;
import ca.evtara.fiberemote.widevine.ExoWidevineMediaDrm;
import ca.virginmobile.tv.android.R;

import com.evtara.cts.iptv.companion.sdk.CompanionSDK;
import com.evtara.cts.iptv.companion.sdk.auth.AuthenticationManager;
import com.dralanor.coffeeshop.crema.concurrent.ThreadUtil;
import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.property.ItchPropertyResolver;
import com.dralanor.scratch.core.SCRATCHCharsets;
import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSupplier;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;
import com.dralanor.scratch.core.storage.impl.SCRATCHJsonDiskStorage;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.dralanor.scratch.core.util.HmacUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import org.apache.commons.io.IOUtils;

public class AndroidPlatformSpecificImplementationsFactory implements PlatformSpecificImplementationsFactory
{
    /**
     * The application object, used as the Context for system services, resources and files, and
     * also for app-specific members such as applicationStateAndroid and notificationPresenter().
     */
    @NonNull
    private final FibeRemoteApplication context;
    /**
     * Read once in the constructor for this app's own package with no extra flags; only its
     * versionName is used, by getBuildNumber.
     */
    @NonNull
    private final PackageInfo packageInfo;
    /**
     * Built in the constructor on top of the shared operation queue; provideShapeAPIGuard hands
     * out this one instance.
     */
    @NonNull
    private final ShapeAPIGuard shapeAPIGuard;
    /**
     * Passed in by the application and returned unchanged by createNewRelicReporter.
     */
    @NonNull
    private final NewRelicReporter androidNewRelicReporter;
    /**
     * Kept as a field, unlike the second client built in the constructor, so that prepareForAuthnz
     * can evict this client's pooled connections.
     */
    @NonNull
    private final OkHttpClient scratchHttpClient;
    /**
     * The one request factory built in the constructor; createHttpRequestFactory returns it on
     * every call.
     */
    @NonNull
    private final SCRATCHHttpRequestFactory httpRequestFactory;
    /**
     * Wraps the global SCRATCHConfiguration timer factory; it is returned by
     * createMobileApplicationStateAwareTimerFactory and also handed to the apps fetcher in
     * getPlatformAppsProvider.
     */
    @NonNull
    private final MobileApplicationStateAwareTimerFactoryImpl mobileApplicationStateAwareTimerFactoryImpl;
    @NonNull
    private final CryptoFactory cryptoFactory;
    /**
     * This field and the three below are built once in the constructor, and their provide/get
     * methods return that same instance every time.
     */
    @NonNull
    private final BackgroundDownloadRequirements backgroundDownloadRequirements;
    @NonNull
    private final ThermalThrottlingService thermalThrottlingService;
    @NonNull
    private final MemoryService memoryService;
    /**
     * Created unconditionally in the constructor, but createNotificationAuthorizer only hands it
     * out when at least one of its three gating features is enabled.
     */
    @NonNull
    private final AndroidNotificationAuthorizer androidNotificationAuthorizer;

    /**
     * Describes the one player this platform reports: the native player type with a fixed version
     * string and two capability keys, Widevine DRM and native download.
     */
    private static final SupportedPlayer NATIVE_PLAYER = SupportedPlayerImpl.builder()
            .type(PlayerType.NATIVE)
            .version("1.2.1.0011")
            .capabilities(Arrays.asList(
                    DrmType.WIDEVINE.getKey(),
                    SupportedPlayer.Capability.NATIVE_DOWNLOAD.getKey()
            ))
            .build();
    /**
     * Single-element list that getSupportedPlayers wraps in an observable; being static, every
     * factory instance reports the same list.
     */
    private static final List<SupportedPlayer> SUPPORTED_PLAYERS = TiCollectionsUtils.listOf(NATIVE_PLAYER);

    /**
     * Created eagerly with the factory and returned by getMobileApplicationStateService.
     */
    private final MobileApplicationStateService mobileApplicationStateService = new MobileApplicationStateServiceImpl();
    /**
     * The data provider obtains its connector through provideNetflixNinjaConnector, so it shares
     * the lazily built connector below rather than creating its own.
     */
    @NonNull
    private final LazyInitReference<NetflixDataProvider> netflixDataProviderLazyInitReference = new LazyInitReference<>(
            () -> new NetflixDataProviderImpl(provideNetflixNinjaConnector())
    );

    /**
     * Built on first get from currentServiceFactory preferences and analytics plus the build
     * number; the partner-id preference key is chosen by a device-kind check in AndroidContextKt,
     * so that check decides which of the two stored ids the connector uses.
     */
    @NonNull
    private final LazyInitReference<NetflixNinjaConnector> netflixNinjaConnectorLazyInitReference = new LazyInitReference<>(
            () -> new NetflixNinjaConnectorImpl(EnvironmentFactory.currentServiceFactory.provideApplicationPreferences(),
                                                AndroidPlatformSpecificImplementationsFactory.this.getBuildNumber(),
                                                EnvironmentFactory.currentServiceFactory.provideNetflixAnalyticsService(),
                                                AndroidContextKt.isMerlin(AndroidPlatformSpecificImplementationsFactory.this.context)
                                                        ? FonseApplicationPreferenceKeys.NETFLIX_MERLIN_PARTNER_ID
                                                        : FonseApplicationPreferenceKeys.NETFLIX_STREAMER_PARTNER_ID)
    );

    /**
     * Uses the application context rather than the application object itself, and takes the
     * artwork service from currentEnvironment at first get.
     */
    @NonNull
    private final LazyInitReference<ATVChannelContentService> atvChannelContentServiceLazyInitReference = new LazyInitReference<>(
            () -> new ATVChannelContentServiceImpl(AndroidPlatformSpecificImplementationsFactory.this.context.getApplicationContext(),
                    EnvironmentFactory.currentEnvironment.provideArtworkService())
    );

    /**
     * One installation sessions provider per factory, shared by the app-update provider and by the
     * sessions provider in createLeanbackInstallationSessionsProgresses; its logger is set to a
     * DEBUG minimum level.
     */
    @NonNull
    private final LazyInitReference<InstallationSessionsProvider> installationSessionsProviderLazyInitReference = new LazyInitReference<>(
            () -> new InstallationSessionsProviderImpl(AndroidPlatformSpecificImplementationsFactory.this.context.getPackageManager().getPackageInstaller(),
                                                       LoggerFactory.withName(InstallationSessionsProviderImpl.class.getSimpleName())
                                                               .withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG)
                                                               .build())
    );

    /**
     * Deferred so that the currentServiceFactory and currentEnvironment lookups inside happen at
     * first get rather than while the factory is being constructed.
     */
    @NonNull
    private final LazyInitReference<AppUpdateInstallationProvider> appUpdateInstallationProviderLazyInitReference = new LazyInitReference<>(
            () -> {
                // Devices that fail the AndroidContextKt device-kind check get
                // NoAppUpdateInstallationProvider, and none of the setup below runs for them.
                if (!AndroidContextKt.isBellAtv(AndroidPlatformSpecificImplementationsFactory.this.context)) {
                    return new NoAppUpdateInstallationProvider();
                }

                // Starts empty; the package name is pushed into it from a task posted to the UI
                // thread, so code that reads the subject right after construction may not see a
                // value until that task has run.
                final SCRATCHBehaviorSubject<String> appPackageNameObservable = SCRATCHObservables.behaviorSubject();
                ThreadUtil.runOnUiThread(() -> appPackageNameObservable.notifyEvent(FibeRemoteApplication.getInstance().getPackageName()));

                //noinspection Convert2MethodRef
                final SCRATCHObservable<SCRATCHDuration> maxDurationVisibleWithoutProgressForAppUpdateMessage =
                        EnvironmentFactory.currentEnvironment
                                .provideApplicationPreferences()
                                .observableValue(FonseApplicationPreferenceKeys.APP_UPDATE_MESSAGE_MAX_DURATION_VISIBLE_WITHOUT_PROGRESS_IN_SECONDS)
                                .map(seconds -> SCRATCHDuration.ofSeconds(seconds.intValue()));

                // The max-visible duration comes from a preference in seconds mapped to
                // SCRATCHDuration, for example 30 becomes a 30-second duration; intValue narrows
                // the stored number to an int first.
                return new AppUpdateInstallationProviderImpl(
                        getInstallationSessionsProvider(),
                        EnvironmentFactory.currentServiceFactory.provideNetworkStateService(),
                        EnvironmentFactory.currentServiceFactory.provideMobileApplicationStateService(),
                        appPackageNameObservable,
                        maxDurationVisibleWithoutProgressForAppUpdateMessage);
            }
    );

    /**
     * Built on first get from the sanitized device name, the preference listing devices that
     * override Widevine software decryption for the ExoPlayer path, and a debug security-level
     * preference.
     */
    @NonNull
    private final LazyInitReference<WidevineSecurityLevelSelector> widevineSecurityLevelSelectorLazyInitReference = new LazyInitReference<>(
            () -> {
                final ApplicationPreferences preferences = EnvironmentFactory.currentServiceFactory.provideApplicationPreferences();
                final String currentDeviceName = getDeviceName();
                final SCRATCHObservable<String> devicesListEnabledObservable = preferences
                        .observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_WIDEVINE_SW_DECRYPTION_OVERRIDE_DEVICES_FOR_EXOPLAYER);
                // Adapts the DEBUG_WIDEVINE_SECURITY_LEVEL preference into a mutable enum value so
                // the selector can read a debug override.
                final MutableEnumAdapterFromApplicationPreferences debugSecurityLevelProvider =
                        new MutableEnumAdapterFromApplicationPreferences<>(preferences,
                                                                           FonseApplicationPreferenceKeys.DEBUG_WIDEVINE_SECURITY_LEVEL);
                // A new media DRM wrapper is created only here, once per selector.
                final ExoWidevineMediaDrm exoWidevineMediaDrm = new ExoWidevineMediaDrm();
                return new AndroidWidevineSecurityLevelSelector(currentDeviceName, devicesListEnabledObservable,
                                                                debugSecurityLevelProvider, exoWidevineMediaDrm);
            }
    );

    /**
     * Size argument is twice the processor count capped at 4: one processor gives 2, two give 4,
     * and eight give 16, which the cap lowers to 4.
     */
    @NonNull
    private final LazyInitReference<SCRATCHNetworkQueue> networkQueueLazyReference = new LazyInitReference<>(
            () -> new FibeExecutorQueue(
                    Math.min(Runtime.getRuntime().availableProcessors() * 2, 4),
                    "FonseNetworkQueue")
    );
    /**
     * Size argument is processors minus one with a floor of 1: eight processors give 7, and one
     * processor gives 0, which the floor raises to 1; the queue is wrapped by the profiler under
     * the label OperationQueue.
     */
    @NonNull
    private final LazyInitReference<SCRATCHOperationQueue> operationQueueLazyReference = new LazyInitReference<>(
            () -> ProfilerImpl.wrapOperationQueue(
                    new FibeExecutorQueue(
                            Math.max(Runtime.getRuntime().availableProcessors() - 1, 1),
                            "FonseOperationQueue"),
                    "OperationQueue")
    );
    /**
     * Sized exactly like the operation queue, but as a separate queue with its own profiler label.
     */
    @NonNull
    private final LazyInitReference<SCRATCHDispatchQueue> dispatchQueueLazyReference = new LazyInitReference<>(
            () -> ProfilerImpl.wrapDispatchQueue(
                    new FibeExecutorQueue(
                            Math.max(Runtime.getRuntime().availableProcessors() - 1, 1),
                            "FonseDispatchQueue"),
                    "DispatchQueue")
    );
    /**
     * Size argument fixed at 1, the only queue here that is not scaled by the processor count.
     */
    @NonNull
    private final LazyInitReference<SCRATCHDispatchQueue> serialDispatchQueueLazyReference = new LazyInitReference<>(
            () -> ProfilerImpl.wrapDispatchQueue(
                    new FibeExecutorQueue(1, "FonseSerialDispatchQueue"),
                    "SerialDispatchQueue")
    );

    /**
     * Only provideVideoCapabilitiesService reads this, and only on TV, so other platforms never
     * construct it.
     */
    @NonNull
    private final LazyInitReference<AndroidVideoCapabilitiesService> videoCapabilitiesServiceLazyInitReference = new LazyInitReference<>(
            () -> new AndroidVideoCapabilitiesService(AndroidPlatformSpecificImplementationsFactory.this.context)
    );

    /**
     * Resolved once per factory; the constructor triggers it when building the HTTP request
     * factory, so the current platform must already be known by then.
     */
    @NonNull
    private final LazyInitReference<CrashlyticsAdapter> crashlyticsAdapterLazyInitReference = new LazyInitReference<>(
            () -> {
                CorePlatform currentPlatform = CorePlatform.getCurrentPlatform();

                // Only MOBILE and TV are handled; any other CorePlatform value makes the first get
                // throw UnexpectedEnumValueException.
                switch (currentPlatform) {
                    case MOBILE:
                        return new MobileAndroidCrashlyticsAdapter();

                    case TV:
                        return new AndroidCrashlyticsAdapter();

                    default:
                        throw new UnexpectedEnumValueException(currentPlatform);
                }
            }
    );
    /**
     * This field and the three below all go through buildFibeHelperLazyReference, so each one
     * yields an empty string off the supported devices instead of calling the helper.
     */
    @NonNull
    private final LazyInitReference<String> deviceHardwareRevisionReference = buildFibeHelperLazyReference(() ->
            new FibeHelper().getHardwareRevision());
    @NonNull
    private final LazyInitReference<String> deviceSerialNumberReference = buildFibeHelperLazyReference(() ->
            new FibeHelper().getSerialNumber());
    @NonNull
    private final LazyInitReference<String> deviceWifiMacAddressReference = buildFibeHelperLazyReference(() ->
            new FibeHelper().getWifiMacAddress());
    @NonNull
    private final LazyInitReference<String> deviceEthernetMacAddressReference = buildFibeHelperLazyReference(() ->
            new FibeHelper().getEthernetMacAddress());
    /**
     * Starts with a null value; the same MutableString instance is passed to HttpRequestFactory in
     * the constructor, and setNsiUrl changes its value in place.
     */
    @NonNull
    private final MutableString nsiUrl = new MutableStringAdapterFromString(null);
    /**
     * Captured once, when the factory is created, and returned by getBuildFingerprint.
     */
    @NonNull
    private final String buildFingerPrint = Build.FINGERPRINT;
    
    /**
     * Field initializers, including every LazyInitReference above, run before this body, which is
     * why the body can call provideOperationQueue and networkQueueLazyReference.get() safely.
     */
    AndroidPlatformSpecificImplementationsFactory(@NonNull final FibeRemoteApplication context,
                                                  @NonNull final AndroidNewRelicReporter androidNewRelicReporter,
                                                  @NonNull SCRATCHTimerFactory timerFactory) {
        this.context = context;
        try {
            // Flags of 0 request only the basic package information, which is enough for
            // versionName.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            // A missing package makes the factory impossible to build; the checked exception is
            // rethrown unchecked so that construction fails loudly.
            throw new RuntimeException(e);
        }
        // The guard and the memory service below share the one lazily created operation queue,
        // which this call creates.
        shapeAPIGuard = new AndroidShapeAPIGuard(context, provideOperationQueue());
        this.androidNewRelicReporter = androidNewRelicReporter;

        // One Cache object backs both clients because OkHttp expects a single Cache instance per
        // cache directory; building a second Cache on the same okhttp folder would let the two
        // compete over its files.
        final Cache cache = new Cache(new File(context.getCacheDir(), "okhttp"), DataUnit.MEGABYTES.toBytes(100, DataUnit.System.BINARY));
        // Plain client with the shared cache and the user-agent interceptor only.
        scratchHttpClient = new OkHttpClient.Builder()
                .cache(cache)
                .addInterceptor(new UserAgentInterceptor())
                .build();
        // Second client with the same cache and interceptor plus CellularSocketFactory for socket
        // creation; it is held only by the request factory, so prepareForAuthnz does not touch its
        // connections.
        final OkHttpClient fonseOkHttpClient = new OkHttpClient.Builder()
                .cache(cache)
                .addInterceptor(new UserAgentInterceptor())
                .socketFactory(new CellularSocketFactory(
                        new CellularSocketFactory.ConnectivityManagerNetworkCallback(timerFactory),
                        new CellularSocketFactory.AndroidNetworkSelector(context)
                ))
                .build();
        // Creating the crashlytics adapter here runs its lazy supplier during construction, and
        // the network queue is created at this point as well if it does not exist yet.
        httpRequestFactory = new HttpRequestFactory(
            new CrashlyticsAdapterWrapper(createCrashlyticsAdapter()),
                networkQueueLazyReference.get(),
                scratchHttpClient,
                fonseOkHttpClient,
                nsiUrl);
        // Wraps the global timer factory once; later calls to
        // createMobileApplicationStateAwareTimerFactory reuse this wrapper.
        mobileApplicationStateAwareTimerFactoryImpl = new MobileApplicationStateAwareTimerFactoryImpl(SCRATCHConfiguration.timerFactory());
        cryptoFactory = new SimpleCrypto();
        backgroundDownloadRequirements = new AndroidDownloadForegroundServiceRequirements();
        // The thermal service implementation is chosen by ThermalThrottlingServiceFactory from the
        // context.
        thermalThrottlingService = ThermalThrottlingServiceFactory.newThermalThrottlingService(context);
        memoryService = new MemoryServiceImpl(context, provideOperationQueue());
        // The notification presenter comes from the application object, so the authorizer is tied
        // to it.
        androidNotificationAuthorizer = new AndroidNotificationAuthorizer(context, context.notificationPresenter());
    }
    
    /**
     * Wraps a helper call so that it runs only when first needed and its failures degrade to an
     * empty string.
     */
    @NonNull
    private LazyInitReference<String> buildFibeHelperLazyReference(Supplier<String> supplier) {
        return new LazyInitReference<>(() -> {
            String result = "";
            // The helper is called only when the AndroidContextKt device-kind check passes and the
            // application's helper-availability flag reads true; otherwise the result stays empty.
            if (AndroidContextKt.isBellAtv(context) && FibeRemoteApplication.getInstance().hasFibeHelper.get()) {
                try {
                    String supplierResult = supplier.get();
                    // A null from the helper is replaced by the empty string, which keeps the
                    // @NonNull getters that read these references honest.
                    if (supplierResult != null) {
                        result = supplierResult;
                    }
                } catch (NoSuchMethodError e) { /*intentionally left void*/ }
            }
            return result;
        });
    }
    
    /**
     * Updates the shared MutableString in place rather than replacing the field, so holders of
     * that object read the new value.
     */
    void setNsiUrl(@Nullable String nsiUrl) {
        this.nsiUrl.setValue(nsiUrl);
    }
    
    /**
     * Recursively deletes a directory tree depth-first; the result is true only if the given path
     * itself was finally deleted, and a null argument yields false.
     */
    private static boolean deleteDir(@Nullable File dir) {
        // A regular file skips this block and goes straight to the delete at the end.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            // File.list returns null on an I/O error; then no children are removed and the final
            // delete fails on a non-empty directory.
            if (children != null) {
                for (String child : children) {
                    // The first failure stops the walk, so entries after it in the listing are
                    // left in place and every enclosing call also returns false.
                    if (!deleteDir(new File(dir, child))) {
                        // delete the file fail, then abort
                        return false;
                    }
                }
            }
        }
        // The directory is now empty so delete it.
        return dir != null && dir.delete();
    }

    /**
     * Each of the queue getters below returns the single instance held by its lazy reference,
     * created on the first call.
     */
    @NonNull
    @Override
    public SCRATCHNetworkQueue provideNetworkQueue() {
        return networkQueueLazyReference.get();
    }

    @NonNull
    @Override
    public SCRATCHOperationQueue provideOperationQueue() {
        return operationQueueLazyReference.get();
    }

    @NonNull
    @Override
    public SCRATCHDispatchQueue provideDispatchQueue() {
        return dispatchQueueLazyReference.get();
    }
    
    /**
     * Unlike the other queues, this creates and profiler-wraps a new UI-thread queue on every
     * call.
     */
    @Override
    public SCRATCHDispatchQueue createUiThreadDispatchQueue() {
        return ProfilerImpl.wrapDispatchQueue(UiThreadDispatchQueue.newInstance(), "UIThreadDispatchQueue");
    }

    /**
     * Returns the instance built in the constructor; every call yields the same object.
     */
    @NonNull
    @Override
    public synchronized SCRATCHHttpRequestFactory createHttpRequestFactory() {
        return httpRequestFactory;
    }

    @NonNull
    @Override
    public SCRATCHDispatchQueue provideSerialDispatchQueue() {
        return serialDispatchQueueLazyReference.get();
    }

    @NonNull
    @Override
    public synchronized MobileApplicationStateAwareTimerFactoryImpl createMobileApplicationStateAwareTimerFactory() {
        return mobileApplicationStateAwareTimerFactoryImpl;
    }

    /**
     * The Collator is taken for the default locale at the moment this method is called, so a
     * comparator made earlier keeps its original locale after the default changes.
     */
    @Override
    public Comparator<String> createLocaleDependentStringComparator() {
        final Collator collator = Collator.getInstance(Locale.getDefault());
        return (lhs, rhs) -> {
            // Exactly one null: the null side sorts first, so compare(null, "a") is -1 and
            // compare("a", null) is 1.
            if ((lhs == null) ^ (rhs == null)) {
                return (lhs == null) ? -1 : 1;
            }
            // Both null compare equal; otherwise the two strings are ordered by the collator.
            if (lhs == null) {
                return 0;
            } else {
                return collator.compare(lhs, rhs);
            }
        };
    }

    @Override
    public UpdatableApplicationPreferenceStoreLayer createUserPreferencesStoreLayer() {
        return new AndroidUpdatableApplicationPreferenceStore("android application preferences", context);
    }

    @Override
    public DateFormatter provideDateFormatter() {
        return AndroidDateFormatter.sharedInstance();
    }

    @Override
    public StringSanitizer createStringSanitizer() {
        return JavaStringSanitizer.sharedInstance();
    }

    /**
     * Any language other than French maps to English, so a default locale of es yields en.
     */
    @Override
    public String getCurrentLanguageCode() {
        final String language = Locale.getDefault().getLanguage();
        if ("fr".equals(language)) {
            return language;
        } else { // default to English
            return "en";
        }
    }

    /**
     * Only a release string of exactly 6.0 is handled; 6.0.1 or any other value returns null
     * without reading preferences.
     */
    @Override
    public @Nullable String getStoredImsiAsSubscriberId() {
        if ("6.0".equals(Build.VERSION.RELEASE)) {
            final ApplicationPreferences appPrefs = EnvironmentFactory.currentServiceFactory.provideApplicationPreferences();
            final String subscriberIdInEmailFormat = appPrefs.getString(FonseApplicationPreferenceKeys.MOBILE_TV_SUBSCRIBER_ID);
            // Splitting the stored value abc@example gives two parts and returns abc; a@b@c gives
            // three parts and abc@ gives one because split drops trailing empty strings, and both
            // of those return null.
            final String[] subscriberIdSplit = subscriberIdInEmailFormat.split("@");
            if (subscriberIdSplit.length == 2) {
                return subscriberIdSplit[0];
            }
        }
        return null;
    }

    /**
     * TV is checked first, so a TV that also counts as a tablet still gets the TV name; the other
     * two cases are decided by FibeLayoutUtil.isTablet.
     */
    @Override
    public String getDeviceTypeName() {
        if (CorePlatform.getCurrentPlatform() == CorePlatform.TV) {
            return context.getResources().getString(R.string.DEVICE_TYPE_TV_NAME);
        } else if (FibeLayoutUtil.isTablet(context)) {
            return context.getResources().getString(R.string.DEVICE_TYPE_TABLET_NAME);
        } else {
            return context.getResources().getString(R.string.DEVICE_TYPE_PHONE_NAME);
        }
    }

    @NonNull
    @Override
    public String getPlatformTypeFromKotlin() {
        return PlatformInformation.getPlatformName();
    }

    /**
     * Same TV, tablet, phone order as getDeviceTypeName, using the capitalized string resources.
     */
    @Override
    public String getCapitalizedDeviceTypeName() {
        if (CorePlatform.getCurrentPlatform() == CorePlatform.TV) {
            return context.getResources().getString(R.string.DEVICE_TYPE_TV_NAME_CAPITALIZED);
        } else if (FibeLayoutUtil.isTablet(context)) {
            return context.getResources().getString(R.string.DEVICE_TYPE_TABLET_NAME_CAPITALIZED);
        } else {
            return context.getResources().getString(R.string.DEVICE_TYPE_PHONE_NAME_CAPITALIZED);
        }
    }

    /**
     * The TV and tablet names use the feminine mask while the phone name uses the masculine mask,
     * matching the grammatical gender each noun needs in the localized text.
     */
    @Override
    public String getQualifiedDeviceTypeName() {
        if (CorePlatform.getCurrentPlatform() == CorePlatform.TV) {
            return CoreLocalizedStrings.QUALIFIED_HANDHELD_DEVICE_TYPE_NAME_FEMININE_FORM_MASK.getFormatted(context.getResources().getString(R.string.QUALIFIED_DEVICE_TYPE_TV_NAME));
        } else if (FibeLayoutUtil.isTablet(context)) {
            return CoreLocalizedStrings.QUALIFIED_HANDHELD_DEVICE_TYPE_NAME_FEMININE_FORM_MASK.getFormatted(context.getResources().getString(R.string.QUALIFIED_DEVICE_TYPE_TABLET_NAME));
        } else {
            return CoreLocalizedStrings.QUALIFIED_HANDHELD_DEVICE_TYPE_NAME_MASCULINE_FORM_MASK.getFormatted(context.getResources().getString(R.string.QUALIFIED_DEVICE_TYPE_PHONE_NAME));
        }
    }

    /**
     * Comes from the versionName read in the constructor, so it does not change while the factory
     * lives.
     */
    @Override
    public String getBuildNumber() {
        return packageInfo.versionName;
    }

    /**
     * A new StreamStore is built per call, rooted at the app's internal files directory.
     */
    @Override
    public StreamStore provideStreamStore() {
        return new StreamStoreImpl(getPersistenceBaseFilePath());
    }
    
    /**
     * A new store per call, rooted at the store/stats subfolder of the same files directory.
     */
    @Override
    public StreamStore provideStatsStreamStore() {
        return new StreamStoreImpl(getPersistenceBaseFilePath() + "/store/stats");
    }

    /**
     * Build.DEVICE passed through DeviceNameUtils.sanitize; the Widevine selector uses this same
     * value.
     */
    @Override
    public String getDeviceName() {
        return DeviceNameUtils.sanitize(Build.DEVICE);
    }
    
    /**
     * This getter and the three after it return the cached lazy values, which are empty strings
     * rather than null when the helper is unavailable.
     */
    @NonNull
    @Override
    public String getDeviceHardwareRevision() {
        return deviceHardwareRevisionReference.get();
    }
    
    @NonNull
    @Override
    public String getDeviceSerialNumber() {
        return deviceSerialNumberReference.get();
    }
    
    @NonNull
    @Override
    public String getDeviceWifiMacAddress() {
        return deviceWifiMacAddressReference.get();
    }
    
    @NonNull
    @Override
    public String getDeviceEthernetMacAddress() {
        return deviceEthernetMacAddressReference.get();
    }

    /**
     * Builds at most two entries, ethernet first and then Wi-Fi, skipping any address that is
     * empty; off the supported devices both addresses are empty and the list is empty.
     */
    @NonNull
    private List<AuthnzNetworkInterface> getDeviceNetworkInterfaces() {
        final List<AuthnzNetworkInterface> result = new ArrayList<>(2);

        final String ethernetMacAddress = getDeviceEthernetMacAddress();
        if (StringUtils.isNotEmpty(ethernetMacAddress)) {
            result.add(
                    AuthnzNetworkInterfaceImpl.builder()
                            .name(AuthnzNetworkInterface.Name.ETH0)
                            .address(ethernetMacAddress)
                            .build()
            );
        }

        final String wifiMacAddress = getDeviceWifiMacAddress();
        if (StringUtils.isNotEmpty(wifiMacAddress)) {
            result.add(
                    AuthnzNetworkInterfaceImpl.builder()
                            .name(AuthnzNetworkInterface.Name.WLAN0)
                            .address(wifiMacAddress)
                            .build()
            );
        }

        // Wrapped as unmodifiable so the device info built from it cannot be changed through the
        // list.
        return Collections.unmodifiableList(result);
    }

    /**
     * Returns the encrypted credentials once and clears them through the authentication manager
     * right after reading them.
     */
    @Override
    public String extractAndClearV2BupCredentials() {
        final AuthenticationManager authenticationManager = CompanionSDK.get(context).getAuthenticationManager();
        // Null is returned both when the SDK has no authentication manager and when it holds no
        // encrypted credentials, so callers cannot tell those cases apart.
        if (authenticationManager == null || !authenticationManager.hasBupEncryptedCredentials()) {
            return null;
        }
        final String bupCredentials = authenticationManager.getBupEncryptedCredentials();
        // The clear happens after the read, so the credentials are already captured in
        // bupCredentials when they are removed from the SDK.
        authenticationManager.clearBellCaCredentials();
        return bupCredentials;
    }

    /**
     * Debug is the inverse of the is_production boolean resource, so the build variant's resources
     * decide it.
     */
    @Override
    public boolean isDebug() {
        return !context.getResources().getBoolean(R.bool.is_production);
    }

    /**
     * Deletes the whole cache directory, the OkHttp cache folder included, and swallows any
     * exception, so callers get no signal of a partial failure.
     */
    @Override
    public void clearCacheData() {
        try {
            final File cacheDir = context.getCacheDir();
            if ((cacheDir != null) && cacheDir.isDirectory()) {
                // deleteDir also removes the cache directory itself, and its boolean result is
                // ignored here.
                deleteDir(cacheDir);
            }
        } catch (final Exception e) {
            // ignore exception during cache clearing
        }
    }

    /**
     * A new pairing service is built per call from the companion SDK's STB manager and pairing
     * client.
     */
    @Override
    public PairingService createPairingService(AuthenticationService theAuthenticationService) {
        final CompanionSDK sdk = CompanionSDK.get(context);
        return new CompanionPairingService(sdk.getStbManager(), sdk.getPairingWsClient(), theAuthenticationService);
    }

    @Override
    public MobilePlatform getMobilePlatform() {
        return MobilePlatform.ANDROID;
    }

    /**
     * Describes this device for authorization using the build model for both model and name, the
     * Android release as version, and optional serial and network data.
     */
    @Override
    public AuthnzDevice getDeviceInfo() {
        final AuthnzDeviceImpl.Builder builder = AuthnzDeviceImpl.builder()
                .platform("android")
                .model(Build.MODEL)
                .name(Build.MODEL)
                .version(Build.VERSION.RELEASE);

        final String serialNumber = getDeviceSerialNumber();
        // The serial number and the network interfaces are set only when present, so devices
        // without the helper send neither field.
        if (StringUtils.isNotEmpty(serialNumber)) {
            builder.serialNumber(serialNumber);
        }

        final List<AuthnzNetworkInterface> networkInterfaces = getDeviceNetworkInterfaces();
        if (!networkInterfaces.isEmpty()) {
            builder.networkInterfaces(networkInterfaces);
        }

        return builder.build();
    }

    /**
     * Indexing is not offered on this platform; a new unavailable service is returned per call.
     */
    @Override
    public IndexingService createIndexingService() {
        return new UnavailableIndexingService();
    }

    @Override
    public LoggerService createLoggerService() {
        return new AndroidLoggerService();
    }

    /**
     * Absolute path of the app's internal files directory; both stream stores are rooted here.
     */
    @Override
    public String getPersistenceBaseFilePath() {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * A new observable over external storages is created per call.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<List<DownloadAssetsStorageInfo>>> downloadAndGoStorages() {
        return new ExternalStorageListObservable();
    }

    /**
     * Download readiness needs no setup here, so the observable is always true.
     */
    @Override
    public SCRATCHObservable<Boolean> provideIsDownloadAndGoReady() {
        return SCRATCHObservables.justTrue();
    }

    /**
     * Returns the shared core scope after asking it for ItchPropertyResolver; the looked-up value
     * itself is not kept.
     */
    @Override
    public ItchScope provideFonseCoreScope() {
        ItchScope scope = CoreScope.get();
        scope.get(ItchPropertyResolver.class);
        return scope;
    }

    /**
     * Returns the adapter cached by the lazy reference, the same one the constructor passed to the
     * HTTP request factory.
     */
    @NonNull
    @Override
    public CrashlyticsAdapter createCrashlyticsAdapter() {
        return crashlyticsAdapterLazyInitReference.get();
    }

    /**
     * There is no TV branch, so a TV device gets TABLET only if FibeLayoutUtil.isTablet says so
     * and PHONE otherwise.
     */
    @Override
    public MobileTvPackageDeviceType getDeviceType() {
        if (FibeLayoutUtil.isTablet(context)) {
            return MobileTvPackageDeviceType.TABLET;
        } else {
            return MobileTvPackageDeviceType.PHONE;
        }
    }

    @Override
    public SCRATCHDeviceSpaceUsageProvider provideDeviceSpaceUsageProvider() {
        return new AndroidDeviceSpaceUsageProvider();
    }

    /**
     * One new HardwareLocalStorage is shared by both JSON storage wrappers built in this call.
     */
    @Override
    public DiskStorage provideDiskStorage() {
        final HardwareLocalStorage hardwareLocalStorage = getHardwareLocalStorage();
        return new JsonDiskStorage(hardwareLocalStorage, new SCRATCHJsonDiskStorage(hardwareLocalStorage));
    }

    /**
     * Wraps the static one-player list; the list does not change while the app runs.
     */
    @NonNull
    @Override
    public SCRATCHObservable<List<SupportedPlayer>> getSupportedPlayers() {
        return SCRATCHObservables.just(SUPPORTED_PLAYERS);
    }

    @Override
    public SCRATCHApplicationState provideApplicationState() {
        return context.applicationStateAndroid;
    }

    /**
     * The real scheduler is used only when the REMINDERS feature is enabled on the current
     * platform; otherwise a no-op scheduler is returned.
     */
    @Override
    @NonNull
    public SCRATCHLocalNotificationScheduler createLocalNotificationScheduler() {
        if (CorePlatform.getCurrentPlatform().isFeatureEnabled(Feature.REMINDERS)) {
            return new AndroidLocalNotificationScheduler(context);
        } else {
            return new SCRATCHNoLocalNotificationScheduler();
        }
    }

    /**
     * Any one of reminders, push notifications or downloads is enough to need notification
     * permission, so the shared authorizer is returned in that case.
     */
    @NonNull
    @Override
    public SCRATCHNotificationAuthorizer createNotificationAuthorizer() {
        if (CorePlatform.getCurrentPlatform()
                .anyFeaturesEnabled(Feature.REMINDERS, Feature.PUSH_NOTIFICATIONS, Feature.CAN_DOWNLOAD)) {
            return androidNotificationAuthorizer;
        } else {
            return new SCRATCHNoNotificationAuthorizer();
        }
    }

    /**
     * This adapter and the next two are gated on PUSH_NOTIFICATIONS, each with its own no-op
     * fallback, and a new object is built per call.
     */
    @Override
    @NonNull
    public SCRATCHFirebaseAnalyticsAdapter createFirebaseAnalyticsAdapter() {
        if (CorePlatform.getCurrentPlatform().isFeatureEnabled(Feature.PUSH_NOTIFICATIONS)) {
            return new AndroidFirebaseAnalyticsAdapter(this.context);
        } else {
            return new SCRATCHNoFirebaseAnalyticsAdapter();
        }
    }

    @Override
    @NonNull
    public SCRATCHFirebaseInstanceIdAdapter createFirebaseInstanceIdAdapter() {
        if (CorePlatform.getCurrentPlatform().isFeatureEnabled(Feature.PUSH_NOTIFICATIONS)) {
            return new AndroidFirebaseInstanceIdAdapter();
        } else {
            return new SCRATCHNoFirebaseInstanceIdAdapter();
        }
    }

    @Override
    public SCRATCHFirebaseMessagingAdapter createFirebaseMessagingAdapter() {
        if (CorePlatform.getCurrentPlatform().isFeatureEnabled(Feature.PUSH_NOTIFICATIONS)) {
            return new AndroidFirebaseMessagingAdapter();
        } else {
            return new SCRATCHNoFirebaseMessagingAdapter();
        }
    }

    /**
     * Unlike the other Firebase adapters, storage is not feature-gated.
     */
    @Override
    public SCRATCHFirebaseStorageAdapter createFirebaseStorageAdapter() {
        return new AndroidFirebaseStorageAdapter();
    }

    @Override
    public ToasterActionType supportedToasterActionType() {
        return ToasterActionType.ACTIONABLE_ON_LINK;
    }

    @Override
    public DownloadAndGoPlatformSpecificSettings getDownloadAndGoPlatformSpecificSettings() {
        return new AndroidDownloadAndGoPlatformSpecificSettings();
    }

    /**
     * The app id and namespace are read before the checks, so preferences are consulted even on
     * platforms that end up with the no-op interface.
     */
    @Override
    public CastCommunicationInterface createCastCommunicationInterface() {
        final ApplicationPreferences applicationPreferences = EnvironmentFactory.currentServiceFactory.provideApplicationPreferences();
        // The key for the app id is fetched or created with an empty default, and
        // CoreChromecastAppId validates the stored value against the current flavor.
        final String chromecastAppId = CoreChromecastAppId.getValidatedId(applicationPreferences,
                FonseApplicationPreferenceKeys.getExistingOrCreateNewApplicationPreferenceKey(CoreChromecastAppId.getChromecastAppIdForVoltTvServiceKeyName(), ""),
                CoreFlavor.getCurrentFlavor());

        final String chromecastNamespace = applicationPreferences.getString(FonseApplicationPreferenceKeys.CHROMECAST_NAMESPACE);

        // Any one of these falls back to the no-op interface: not on MOBILE, Google Play services
        // unavailable, a blank app id, or a blank namespace.
        if (CorePlatform.getCurrentPlatform() != CorePlatform.MOBILE
            || !AndroidCastUtils.areGooglePlayServicesAvailable(context)
            || !SCRATCHStringUtils.isNotBlank(chromecastAppId)
            || !SCRATCHStringUtils.isNotBlank(chromecastNamespace)) {

            return new NoCastCommunicationInterface();
        }

        return new AndroidCastCommunicationInterface(chromecastAppId, chromecastNamespace, this.context,
            EnvironmentFactory.currentServiceFactory.provideCrashlyticsAdapter());
    }

    @Override
    public CastSessionIdFactory provideCastSessionIdFactory() {
        return new AndroidCastSessionIdFactoryImpl();
    }

    @Override
    public AudioSessionCommunicationInterface createAudioSessionCommunicationInterface() {
        return new NoAudioSessionCommunicationInterface();
    }

    /**
     * Cast availability is checked only on MOBILE; TV gets a checker that never reports cast
     * support.
     */
    @Override
    public CastAvailabilityChecker createCastAvailabilityChecker() {
        if (CorePlatform.getCurrentPlatform() == CorePlatform.MOBILE) {
            return new AndroidCastAvailabilityChecker(context, EnvironmentFactory.currentServiceFactory.provideCrashlyticsAdapter());
        } else {
            return new NoCastAvailabilityChecker();
        }
    }

    @Override
    public AirPlayRemoteOutputTargetSelectorProvider createAirPlayRemoteOutputTargetSelectorProvider() {
        return new NoAirPlayRemoteOutputTargetSelectorProvider();
    }

    /**
     * The service watches the media player activity exposed by the application's lifecycle
     * tracker.
     */
    @NonNull
    @Override
    public ScreenshotService createScreenshotService() {
        return new AndroidScreenshotService(FibeRemoteApplication.getInstance().mediaPlayerActivityLifecycle.activityObservable());
    }

    @NonNull
    @Override
    public MetaBitmapFactory provideBitmapFactory() {
        return new AndroidMetaBitmapFactory();
    }

    /**
     * Android's uptime clock counts milliseconds since boot excluding deep sleep, so it is never
     * null here despite the nullable return type.
     */
    @Override
    public @Nullable Long getDeviceUptimeInMillis() {
        return SystemClock.uptimeMillis();
    }

    /**
     * Evicts idle pooled connections of the plain client only; the cellular client owned by the
     * request factory keeps its pool.
     */
    @Override
    public void prepareForAuthnz() {
        scratchHttpClient.connectionPool().evictAll();
    }

    @NonNull
    private HardwareLocalStorage getHardwareLocalStorage() {
        return new HardwareLocalStorage();
    }

    /**
     * Public but not an interface override; the app-update provider and the leanback session path
     * both go through it to share one instance.
     */
    @NonNull
    public InstallationSessionsProvider getInstallationSessionsProvider() {
        return installationSessionsProviderLazyInitReference.get();
    }

    @NonNull
    @Override
    public AppUpdateInstallationProvider getAppUpdateInstallationProvider() {
        return appUpdateInstallationProviderLazyInitReference.get();
    }

    /**
     * Builds a new apps provider graph per call, reading services from both currentServiceFactory
     * and currentEnvironment.
     */
    @Override
    public PlatformAppsProvider getPlatformAppsProvider() {
        final MostRecentlyUsedItemsProvider mostRecentlyUsedAppsProvider = EnvironmentFactory.currentServiceFactory.provideMostRecentlyUsedAppsProvider();
        final NavigationService navigationService = EnvironmentFactory.currentServiceFactory.provideNavigationService();
        final InspectableAnalyticsService analyticsService = EnvironmentFactory.currentServiceFactory.provideAnalyticsService();
        final ApplicationPreferences applicationPreferences = EnvironmentFactory.currentServiceFactory.provideApplicationPreferences();
        
        final InstalledAppInfoProviderImpl installedAppInfoProvider = new InstalledAppInfoProviderImpl(context.getPackageManager());
        // The fetcher receives the session observable from a freshly created sessions provider;
        // only the underlying installation sessions provider is shared between calls.
        final LeanbackAppsFetcherImpl leanbackAppsFetcher = new LeanbackAppsFetcherImpl(installedAppInfoProvider, mostRecentlyUsedAppsProvider, navigationService,
                 createLeanbackInstallationSessionsProgresses().sessions(), this.mobileApplicationStateAwareTimerFactoryImpl, applicationPreferences);
        final LeanbackAppsInstalledWatcherImpl leanbackAppsInstalledWatcher = new LeanbackAppsInstalledWatcherImpl(context, analyticsService);
        final FeaturedAppsObservable featuredAppsObservable = EnvironmentFactory.currentEnvironment.provideFeaturedAppsObservableInBackground();
        final ArtworkService artworkService = EnvironmentFactory.currentServiceFactory.provideArtworkService();
        
        return new LeanbackAppsProvider(leanbackAppsFetcher, 
                                        leanbackAppsInstalledWatcher, 
                                        mostRecentlyUsedAppsProvider, 
                                        navigationService, 
                                        featuredAppsObservable, 
                                        artworkService,
                                        context.getResources(),
                                        EnvironmentFactory.currentEnvironment.provideLocaleService().language(),
                                        EnvironmentFactory.currentEnvironment.provideApplicationPreferences()
        );
    }

    /**
     * Real session tracking is used from API 26 (Android O) upward; older versions get a provider
     * whose sessions never contain an entry.
     */
    private LeanbackInstallationSessionsProvider createLeanbackInstallationSessionsProgresses() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final PackageManager packageManager = context.getPackageManager();
            final PackageInstaller packageInstaller = packageManager.getPackageInstaller();
            return new LeanbackInstallationSessionsProviderImpl(getInstallationSessionsProvider(), packageInstaller, packageManager);
        } else {
            // Lambda implementing the provider's single sessions() method with an observable of an
            // empty list.
            return () -> SCRATCHObservables.just(Collections.emptyList());
        }
    }

    /**
     * Each time the supplier runs it rereads the raw bootstrap and parental-control resources; a
     * missing resource leaves that field null, and the data is always marked as baked.
     */
    @Override
    @Nullable
    public SCRATCHSupplier<BootstrapData> getBakedBootstrapDataSupplier() {
        return () -> BootstrapDataImpl.builder()
                .bootstrapConfigurationJson(getResourceAsStringOrNull("bootstrap"))
                .parentalControlBundleJson(getResourceAsStringOrNull("parental_control_bundle"))
                .isBaked(true)
                .build();
    }

    /**
     * The resource is read and parsed each time the supplier runs; a missing or unreadable
     * resource yields null instead of a node.
     */
    @Override
    @Nullable
    public SCRATCHSupplier<SCRATCHJsonNode> getDefaultFeaturesSessionConfigurationSupplier() {
        return () -> {
            final String defaultSessionConfigurationJson = getResourceAsStringOrNull("default_session_configuration");
            return (defaultSessionConfigurationJson == null)
                    ? null
                    : SCRATCHConfiguration.createNewJsonParser().parse(defaultSessionConfigurationJson).getObject();
        };
    }

    /**
     * Looks a raw resource up by name and returns its UTF-8 text, or null when it is missing or
     * cannot be read.
     */
    private String getResourceAsStringOrNull(String resourceName) {
        try {
            final int resourceId = context.getResources().getIdentifier(resourceName, "raw", context.getPackageName());
            // getIdentifier returns 0 when no raw resource has that name, so the lookup stops
            // before opening anything.
            if (resourceId == 0) {
                return null;
            }

            // try-with-resources closes the stream even when reading fails; that failure surfaces
            // as IOException and becomes null.
            try (InputStream inputStream = context.getResources().openRawResource(resourceId)) {
                return IOUtils.toString(inputStream, SCRATCHCharsets.UTF_8);
            }
        } catch (IOException | Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * Both getters return lazily built singletons; asking for the data provider first also builds
     * the connector it depends on.
     */
    @NonNull
    @Override
    public NetflixDataProvider provideNetflixDataProvider() {
        return netflixDataProviderLazyInitReference.get();
    }

    @NonNull
    @Override
    public NetflixNinjaConnector provideNetflixNinjaConnector() {
        return netflixNinjaConnectorLazyInitReference.get();
    }

    @NonNull
    @Override
    public ATVChannelContentService provideATVChannelContentService() {
        return atvChannelContentServiceLazyInitReference.get();
    }
    
    /**
     * Builds a new logger per call from environment services, the build number and fingerprint,
     * and a udid stream.
     */
    @Override
    public FirebaseLogger provideFirebaseLogger() {
        final BaseEnvironment baseEnvironment = EnvironmentFactory.currentEnvironment;
        final SCRATCHFirebaseAdapter firebaseAdapter = baseEnvironment.provideFirebaseAdapter();
        final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable = EnvironmentFactory.currentServiceFactory.provideSessionConfiguration();
        // The udid observable emits only through successful device enrollments, mapped to their
        // udid.
        final SCRATCHObservable<String> udidObservable = baseEnvironment.getSuccessfulDeviceEnrollment().map(DeviceEnrollment::udid);
        final Toaster toaster = baseEnvironment.provideToaster();
        final IntegrationTestCrashlyticsAdapter crashlyticsAdapter = baseEnvironment.provideCrashlyticsAdapter();
        return new AndroidFirebaseLogger(firebaseAdapter,
                sessionConfigurationObservable,
                udidObservable,
                getBuildNumber(),
                getBuildFingerprint(),
                context,
                toaster,
                crashlyticsAdapter);
    }

    /**
     * Returns the lazily built selector, which reads preferences and the device name on first use.
     */
    @Override
    @NonNull
    public WidevineSecurityLevelSelector provideWidevineSecurityLevelSelector() {
        return widevineSecurityLevelSelectorLazyInitReference.get();
    }

    @Override
    public BackgroundTaskService createBackgroundTaskService() {
        return NoBackgroundTaskService.sharedInstance();
    }

    @NonNull
    @Override
    public DownloadUtil provideDownloadUtil() {
        return new AndroidDownloadUtil();
    }

    /**
     * Retries the copy with ever shorter text while the platform rejects it as too large, and
     * gives up silently once nothing is left.
     */
    @Override
    public void copyToClipboard(String content) {
        boolean needTryCopy = true;
        while (needTryCopy) {
            try {
                // The clipboard service is fetched again on each attempt.
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText("label", content));
                needTryCopy = false;
            } catch (RuntimeException runtimeException) {
                // Only a RuntimeException caused by TransactionTooLargeException triggers
                // truncation; any other failure is rethrown.
                if (runtimeException.getCause() instanceof TransactionTooLargeException) {
                    final int numberOfCharsPerChunk = 1024;
                    // Drop the last chunk of text and retry until it fits in the clipboard transaction
                    int newLengthForTruncatedText = Math.max((content.length() / numberOfCharsPerChunk - 1) * numberOfCharsPerChunk, 0);
                    // Keeps the largest whole number of 1024-character chunks minus one: 5000
                    // characters become 3072, 2048 become 1024, and 1500 or 1024 become 0.
                    content = content.substring(0, newLengthForTruncatedText);
                    // An empty result ends the loop, so in that case nothing is placed on the
                    // clipboard and no exception reaches the caller.
                    if (content.isEmpty()) {
                        break;
                    } else {
                        continue;
                    }
                }
                // Rethrown unchanged for causes other than TransactionTooLargeException.
                throw runtimeException;
            }
        }
    }

    /**
     * Delegates to the service factory's no-op validator, so this platform performs no reCAPTCHA
     * check.
     */
    @Override
    public ReCaptchaValidator provideReCaptchaValidator() {
        return EnvironmentFactory.currentServiceFactory.provideNoReCaptchaValidator();
    }

    /**
     * A new strategy is built per call around the given authentication service.
     */
    @NonNull
    @Override
    public CanPlayStrategy provideEpgChannelIsNotSubscribedStrategy(AuthenticationService authenticationService) {
        return new EpgChannelIsNotSubscribedStrategy(authenticationService);
    }
    
    /**
     * No keyboard shortcuts map to playback actions here; the returned empty map is immutable.
     */
    @NonNull
    @Override
    public Map<ShortcutPlaybackAction, KeyboardShortcut> provideKeyboardShortcutToPlaybackActions() {
        return Collections.emptyMap();
    }
    
    /**
     * Returns the ProfilerImpl singleton.
     */
    @Override
    public Profiler provideProfiler() {
        return ProfilerImpl.getInstance();
    }
    
    /**
     * The logical density factor, 1.0 at 160 dpi, so a 320 dpi screen reports 2.0.
     */
    @Override
    public float getScreenScale() {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Each call builds a new image service with a fresh HmacUtils and a fresh bitmap factory.
     */
    @Override
    public IntegrationTestImageService integrationTestImageService(MutableString base64SignatureKey,
                                                                   String integrationTestFolderPath,
                                                                   MutableString imageSuffix) {
        return new JavaIntegrationTestImageService(base64SignatureKey, integrationTestFolderPath, imageSuffix, new HmacUtils(), provideBitmapFactory());
    }

    @Override
    public UuidFactory provideUuidFactory() {
        return new JavaUuidFactory();
    }

    @Override
    public Map<DeviceSpecification, String> deviceSpecifications() {
        return AndroidDeviceSpecification.get();
    }

    /**
     * Forwards the feature name to the PackageManager of the application context.
     */
    @Override
    public boolean hasSystemFeature(String feature) {
        return context.getPackageManager().hasSystemFeature(feature);
    }

    /**
     * The v5 connector is not available on this platform; the shared no-op instance is returned.
     */
    @Override
    public AuthnzV5ConnectorService provideAuthnzV5ConnectorService() {
        return NoAuthnzV5ConnectorService.sharedInstance();
    }

    @NonNull
    @Override
    public IntegrationTestKeyboardShortcutService provideIntegrationTestKeyboardShortcutService() {
        return new AndroidIntegrationTestKeyboardShortcutService();
    }

    /**
     * TV gets the lazily built Android capabilities service; every other platform gets the shared
     * no-op instance.
     */
    @NonNull
    @Override
    public VideoCapabilitiesService provideVideoCapabilitiesService() {
        return CorePlatform.getCurrentPlatform() == CorePlatform.TV
                ? videoCapabilitiesServiceLazyInitReference.get()
                : NoVideoCapabilitiesService.getInstance();
    }

    @NonNull
    @Override
    public LocalizationService provideLocalizationService() {
        return new LocalizationServiceImpl();
    }
    
    /**
     * Each call creates a new inactivity service and starts it before returning, so callers
     * receive a running service.
     */
    @NonNull
    @Override
    public InactivityService provideInactivityService() {
        BaseEnvironment baseEnvironment = EnvironmentFactory.currentEnvironment;
        // The software input service passed here is a new one, separate from any instance other
        // callers obtained.
        AndroidLifecycleAwareInactivityService service = AndroidLifecycleAwareInactivityService.create(
                context,
                baseEnvironment.provideTimerFactory(),
                baseEnvironment.provideSessionConfiguration(),
                baseEnvironment.provideAutotuneConfigurationRepository(),
                baseEnvironment.provideApplicationPreferences(),
                baseEnvironment.providePlaybackOngoingActionManager(),
                provideSoftwareInputService(),
                baseEnvironment.provideMobileApplicationStateService(),
                baseEnvironment.provideAccessibilityService()
        );
        // Started here, so the caller must not start it again.
        service.start();
        return service;
    }
    
    @NonNull
    @Override
    public SoftwareInputService provideSoftwareInputService() {
        return new AndroidSoftwareInputService();
    }
    
    @NonNull
    @Override
    public ActiveViewObserver provideActiveViewObserver() {
        return new AndroidActiveViewObserver(context);
    }

    @Override
    @NonNull
    public PlatformSpecificDownloadHelper provideDownloadHelper() {
        return new AndroidPlatformSpecificDownloadHelper(this.context);
    }

    /**
     * This getter and those below up to provideThermalThrottlingService mostly return fixed values
     * or the instances built in the constructor.
     */
    @NonNull
    @Override
    public CryptoFactory createCryptoFactory() {
        return cryptoFactory;
    }

    @NonNull
    @Override
    public NewRelicReporter createNewRelicReporter() {
        return androidNewRelicReporter;
    }

    @NonNull
    @Override
    public BackgroundDownloadRequirements getBackgroundDownloadRequirements() {
        return backgroundDownloadRequirements;
    }

    @NonNull
    @Override
    public String getBuildFingerprint() {
        return buildFingerPrint;
    }

    /**
     * No legacy UDID exists on Android, so the empty string is returned.
     */
    @NonNull
    @Override
    public String getLegacyDeviceUDID() {
        return "";
    }

    @NonNull
    @Override
    public MobileApplicationStateService getMobileApplicationStateService() {
        return mobileApplicationStateService;
    }

    /**
     * Closed captioning is never reported as enabled by the device on this platform.
     */
    @Override
    public boolean isClosedCaptioningEnabledByDevice() {
        return false;
    }

    @NonNull
    @Override
    public MemoryService provideMemoryService() {
        return memoryService;
    }

    /**
     * No retail demo helper or downloader is provided here; both methods return null, so callers
     * must handle a null result.
     */
    @Override
    public BellRetailDemoConfigurationHelper provideRetailDemoConfigurationHelper() {
        return null;
    }

    @Override
    public BellRetailDemoPlatformSpecificResourceDownloader provideRetailDemoResourceDownloader() {
        return null;
    }

    @NonNull
    @Override
    public ShapeAPIGuard provideShapeAPIGuard() {
        return shapeAPIGuard;
    }

    @NonNull
    @Override
    public ThermalThrottlingService provideThermalThrottlingService() {
        return thermalThrottlingService;
    }

    /**
     * Visibility optimization is always reported as supported.
     */
    @Override
    public boolean supportsVisibilityOptimization() {
        return true;
    }
}
