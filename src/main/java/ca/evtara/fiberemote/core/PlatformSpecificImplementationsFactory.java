/*
 * Declares what each platform supplies to the shared core: device and build identity, platform
 * services and adapters, dispatch queues, storage, observables of platform state, and suppliers of
 * built-in data. One implementation is installed through
 * PlatformSpecificImplementations.setInstance and read back with getInstance. Some methods, such
 * as createPairingService and provideEpgChannelIsNotSubscribedStrategy, take core services from
 * the caller instead of building them, so those services must already exist when these methods are
 * called.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.core.analytics.NewRelicReporter;
import ca.evtara.fiberemote.core.atvchannel.ATVChannelContentService;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.ReCaptchaValidator;
import ca.evtara.fiberemote.core.demo.legacy.BellRetailDemoConfigurationHelper;
import ca.evtara.fiberemote.core.demo.legacy.content.BellRetailDemoPlatformSpecificResourceDownloader;
import ca.evtara.fiberemote.core.device.ThermalThrottlingService;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAndGoPlatformSpecificSettings;
import ca.evtara.fiberemote.core.downloadandgo.DownloadUtil;
import ca.evtara.fiberemote.core.downloadandgo.queue.BackgroundDownloadRequirements;
import ca.evtara.fiberemote.core.downloadandgo.service.PlatformSpecificDownloadHelper;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageInfo;
import ca.evtara.fiberemote.core.epg.operation.bootstrap.BootstrapData;
import ca.evtara.fiberemote.core.fonse.ws.connector.v5.AuthnzV5ConnectorService;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzDevice;
import ca.evtara.fiberemote.core.images.MetaBitmapFactory;
import ca.evtara.fiberemote.core.images.ScreenshotService;
import ca.evtara.fiberemote.core.inactivity.InactivityService;
import ca.evtara.fiberemote.core.indexing.IndexingService;
import ca.evtara.fiberemote.core.integrationtest.fixture.ui.IntegrationTestKeyboardShortcutService;
import ca.evtara.fiberemote.core.integrationtest.screenshot.IntegrationTestImageService;
import ca.evtara.fiberemote.core.locale.LocalizationService;
import ca.evtara.fiberemote.core.logging.FirebaseLogger;
import ca.evtara.fiberemote.core.media.output.remote.airplay.AirPlayRemoteOutputTargetSelectorProvider;
import ca.evtara.fiberemote.core.memory.MemoryService;
import ca.evtara.fiberemote.core.mobiletv.model.MobileTvPackageDeviceType;
import ca.evtara.fiberemote.core.monitoring.ActiveViewObserver;
import ca.evtara.fiberemote.core.movetoscratch.device.SCRATCHDeviceSpaceUsageProvider;
import ca.evtara.fiberemote.core.movetoscratch.firebase.SCRATCHFirebaseAnalyticsAdapter;
import ca.evtara.fiberemote.core.movetoscratch.firebase.SCRATCHFirebaseInstanceIdAdapter;
import ca.evtara.fiberemote.core.movetoscratch.firebase.SCRATCHFirebaseMessagingAdapter;
import ca.evtara.fiberemote.core.movetoscratch.firebase.SCRATCHFirebaseStorageAdapter;
import ca.evtara.fiberemote.core.netflix.NetflixDataProvider;
import ca.evtara.fiberemote.core.netflix.NetflixNinjaConnector;
import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHLocalNotificationScheduler;
import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHNotificationAuthorizer;
import ca.evtara.fiberemote.core.pairing.PairingService;
import ca.evtara.fiberemote.core.platformapps.AppUpdateInstallationProvider;
import ca.evtara.fiberemote.core.platformapps.PlatformAppsProvider;
import ca.evtara.fiberemote.core.playback.player.SupportedPlayer;
import ca.evtara.fiberemote.core.playback.shortcuts.ShortcutPlaybackAction;
import ca.evtara.fiberemote.core.preferences.UpdatableApplicationPreferenceStoreLayer;
import ca.evtara.fiberemote.core.security.ShapeAPIGuard;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.softwareinput.SoftwareInputService;
import ca.evtara.fiberemote.core.state.MobileApplicationStateAwareTimerFactory;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;
import ca.evtara.fiberemote.core.toast.impl.ToasterActionType;
import ca.evtara.fiberemote.core.util.StringSanitizer;
import ca.evtara.fiberemote.core.util.UuidFactory;
import ca.evtara.fiberemote.core.utils.DiskStorage;
import ca.evtara.fiberemote.core.utils.StreamStore;
import ca.evtara.fiberemote.core.watchon.airplay.communication.AudioSessionCommunicationInterface;
import ca.evtara.fiberemote.core.watchon.cast.CastAvailabilityChecker;
import ca.evtara.fiberemote.core.watchon.cast.castsessionid.CastSessionIdFactory;
import ca.evtara.fiberemote.core.watchon.cast.communication.CastCommunicationInterface;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategy;
import ca.evtara.fiberemote.ticore.TitePlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.ticore.logging.LoggerService;
import ca.evtara.fiberemote.ticore.profiler.Profiler;
import ca.evtara.fiberemote.ticore.util.MutableString;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSupplier;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Extends TitePlatformSpecificImplementationsFactory, so a concrete implementation must also
 * supply every method declared there, besides the ones below.
 */
public interface PlatformSpecificImplementationsFactory extends TitePlatformSpecificImplementationsFactory
{
    /**
     * The signature guarantees no set of keys, so looking up a DeviceSpecification the platform
     * did not add returns null, as Map.get does for absent keys.
     */
    Map<DeviceSpecification, String> deviceSpecifications();

    MobilePlatform getMobilePlatform();
    String getQualifiedDeviceTypeName();
    String getDeviceTypeName();
    MobileTvPackageDeviceType getDeviceType();
    float getScreenScale();

    /**
     * These identity and build getters return plain Strings with no stated nullability, so the
     * contract alone does not promise a non-null or non-empty value.
     */
    String getBuildNumber();
    String getBuildFingerprint();
    String getDeviceWifiMacAddress();
    String getDeviceEthernetMacAddress();
    String getDeviceHardwareRevision();
    String getDeviceName();
    String getDeviceSerialNumber();
    String getLegacyDeviceUDID();
    String getCapitalizedDeviceTypeName();
    String getCurrentLanguageCode();
    String getPersistenceBaseFilePath();

    /**
     * Both MutableString arguments are mutable holders rather than fixed strings, while the upload
     * URL is passed as an ordinary String.
     */
    IntegrationTestImageService integrationTestImageService(MutableString imageUploaderThreadPrefix, String uploadUrl, MutableString additionalFileNameFormat);

    ScreenshotService createScreenshotService();

    /**
     * Uptime is a boxed Long, so an implementation may return null, and unboxing the result
     * without a check would throw NullPointerException.
     */
    Long getDeviceUptimeInMillis();
    MobileApplicationStateService getMobileApplicationStateService();

    MobileApplicationStateAwareTimerFactory createMobileApplicationStateAwareTimerFactory();

    /**
     * Takes a feature identifier as a free-form String and answers with a plain boolean, so the
     * contract gives no separate "unknown" result.
     */
    boolean hasSystemFeature(String feature);

    ItchScope provideFonseCoreScope();
    Profiler provideProfiler();

    AuthnzV5ConnectorService provideAuthnzV5ConnectorService();
    /**
     * Returns the stored IMSI as a String to be used as the subscriber id.
     */
    String getStoredImsiAsSubscriberId();
    boolean isClosedCaptioningEnabledByDevice();
    MetaBitmapFactory provideBitmapFactory();
    DiskStorage provideDiskStorage();
    boolean isDebug();
    StringSanitizer createStringSanitizer();
    UuidFactory provideUuidFactory();

    /**
     * Returns nothing, so any preparation it does happens only as a side effect of the call.
     */
    void prepareForAuthnz();
    Comparator<String> createLocaleDependentStringComparator();
    /**
     * Both this and createUiThreadDispatchQueue return SCRATCHDispatchQueue, so callers choose
     * which queue to use by which method they call, not by type.
     */
    SCRATCHDispatchQueue provideSerialDispatchQueue();

    void copyToClipboard(String text);
    boolean supportsVisibilityOptimization();
    /**
     * Returns the credentials as a single String.
     */
    String extractAndClearV2BupCredentials();
    AudioSessionCommunicationInterface createAudioSessionCommunicationInterface();

    CastAvailabilityChecker createCastAvailabilityChecker();
    CastCommunicationInterface createCastCommunicationInterface();
    /**
     * Returns an updatable store layer for user preferences.
     */
    UpdatableApplicationPreferenceStoreLayer createUserPreferencesStoreLayer();
    CastSessionIdFactory provideCastSessionIdFactory();
    IntegrationTestKeyboardShortcutService provideIntegrationTestKeyboardShortcutService();
    AirPlayRemoteOutputTargetSelectorProvider createAirPlayRemoteOutputTargetSelectorProvider();
    MemoryService provideMemoryService();
    ThermalThrottlingService provideThermalThrottlingService();
    InactivityService provideInactivityService();
    void clearCacheData();
    ActiveViewObserver provideActiveViewObserver();
    NewRelicReporter createNewRelicReporter();

    /**
     * The final modifier on a parameter of an interface method puts no constraint on
     * implementations. The given AuthenticationService comes from the caller.
     */
    PairingService createPairingService(final AuthenticationService authenticationService);
    DownloadAndGoPlatformSpecificSettings getDownloadAndGoPlatformSpecificSettings();
    /**
     * Storage information arrives through an observable of SCRATCHStateData around a list, so
     * subscribers receive values over time rather than one list, and an empty list is a legal
     * value.
     */
    SCRATCHObservable<SCRATCHStateData<List<DownloadAssetsStorageInfo>>> downloadAndGoStorages();
    PlatformSpecificDownloadHelper provideDownloadHelper();
    BackgroundDownloadRequirements getBackgroundDownloadRequirements();
    DownloadUtil provideDownloadUtil();
    /**
     * A Map holds one value per key, so each ShortcutPlaybackAction is bound to at most one
     * KeyboardShortcut.
     */
    Map<ShortcutPlaybackAction, KeyboardShortcut> provideKeyboardShortcutToPlaybackActions();
    SCRATCHDeviceSpaceUsageProvider provideDeviceSpaceUsageProvider();
    AuthnzDevice getDeviceInfo();

    /**
     * The UI-thread counterpart of provideSerialDispatchQueue, with the same return type.
     */
    SCRATCHDispatchQueue createUiThreadDispatchQueue();
    SoftwareInputService provideSoftwareInputService();

    /**
     * The notification authorizer and scheduler are separate objects, each created by its own
     * method.
     */
    SCRATCHNotificationAuthorizer createNotificationAuthorizer();
    SCRATCHLocalNotificationScheduler createLocalNotificationScheduler();

    /**
     * Each Firebase area (storage, instance id, messaging, analytics) gets its own adapter from
     * its own factory method.
     */
    SCRATCHFirebaseStorageAdapter createFirebaseStorageAdapter();
    SCRATCHFirebaseInstanceIdAdapter createFirebaseInstanceIdAdapter();
    SCRATCHFirebaseMessagingAdapter createFirebaseMessagingAdapter();
    SCRATCHFirebaseAnalyticsAdapter createFirebaseAnalyticsAdapter();
    FirebaseLogger provideFirebaseLogger();
    ShapeAPIGuard provideShapeAPIGuard();
    /**
     * The supported player list is observed rather than returned once, so it may be emitted again
     * when it changes.
     */
    SCRATCHObservable<List<SupportedPlayer>> getSupportedPlayers();
    AppUpdateInstallationProvider getAppUpdateInstallationProvider();
    NetflixDataProvider provideNetflixDataProvider();
    NetflixNinjaConnector provideNetflixNinjaConnector();
    PlatformAppsProvider getPlatformAppsProvider();
    SCRATCHApplicationState provideApplicationState();
    /**
     * Both this and the default features configuration below come as suppliers, so the data is
     * obtained only when the caller asks the supplier for it, not when the supplier is returned.
     */
    SCRATCHSupplier<BootstrapData> getBakedBootstrapDataSupplier();
    SCRATCHSupplier<SCRATCHJsonNode> getDefaultFeaturesSessionConfigurationSupplier();
    LoggerService createLoggerService();
    LocalizationService provideLocalizationService();
    /**
     * Two StreamStore providers of the same type, one general and one for stats, so callers choose
     * the store by the method they call.
     */
    StreamStore provideStreamStore();
    StreamStore provideStatsStreamStore();
    ATVChannelContentService provideATVChannelContentService();
    IndexingService createIndexingService();

    BellRetailDemoConfigurationHelper provideRetailDemoConfigurationHelper();
    BellRetailDemoPlatformSpecificResourceDownloader provideRetailDemoResourceDownloader();

    /**
     * Readiness is an observable Boolean, so callers can react when the value changes instead of
     * polling.
     */
    SCRATCHObservable<Boolean> provideIsDownloadAndGoReady();

    /**
     * The strategy is built around the caller's AuthenticationService, which must exist before
     * this is called.
     */
    CanPlayStrategy provideEpgChannelIsNotSubscribedStrategy(AuthenticationService authenticationService);

    /**
     * Returns a single ToasterActionType value for the platform.
     */
    ToasterActionType supportedToasterActionType();

    ReCaptchaValidator provideReCaptchaValidator();
}
