/*
 * Wires the Android application into the dependency graph. Each provide method reads an object off
 * the FibeRemoteApplication, builds an Android-side object, or asks the ApplicationServiceFactory
 * for a core service. The CoreInitializedEnvironment and its ApplicationPreferences feed the
 * CompanionSdkConfigurator, which, with the PairingV4Connector, configures the CompanionSDK. That
 * SDK, the video downloader factory and the FonseNSIConnector build the
 * PlatformSpecificServiceFactory. Passing it to the environment's start() yields the
 * ApplicationServiceFactory that many later providers draw from. Static providers cannot reach the
 * application field; only instance providers can.
 */
package ca.evtara.fiberemote.injection.module;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.AndroidPlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.AndroidPlatformSpecificServiceFactory;
import ca.evtara.fiberemote.FibeRemoteApplication;
import ca.evtara.fiberemote.FibeRemoteApplicationInitializationResult;
import ca.evtara.fiberemote.configuration.CompanionSdkConfigurator;
import ca.evtara.fiberemote.configuration.DevCompanionSdkConfigurator;
import ca.evtara.fiberemote.consumption.v2.playback.MediaSessionControlsManager;
import ca.evtara.fiberemote.consumption.v2.playback.impl.MediaSessionControlsManagerImpl;
import ca.evtara.fiberemote.core.CoreScope;
import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.PlatformSpecificServiceFactory;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.autotune.AutotuneConfigurationRepository;
import ca.evtara.fiberemote.core.configuration.FonsePanelPinSettings;
import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloaderOperationFactory;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.eas.EASMonitoringManager;
import ca.evtara.fiberemote.core.epg.EpgService;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.fonse.CoreInitializedEnvironment;
import ca.evtara.fiberemote.core.fonse.ws.connector.FonseNSIConnector;
import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.core.inactivity.InactivityService;
import ca.evtara.fiberemote.core.killswitch.BootstrapAlertInfo;
import ca.evtara.fiberemote.core.killswitch.KillSwitchService;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.media.output.impl.PlayableProgressFactory;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.decorator.MobileCollapsedMediaPlayerDecorator;
import ca.evtara.fiberemote.core.media.player.decorator.impl.MobileCollapsedMediaPlayerDecoratorImpl;
import ca.evtara.fiberemote.core.netflix.NetflixAnalyticsService;
import ca.evtara.fiberemote.core.netflix.NetflixBackendConnector;
import ca.evtara.fiberemote.core.netflix.NetflixNinjaConnector;
import ca.evtara.fiberemote.core.pairing.connector.PairingV4Connector;
import ca.evtara.fiberemote.core.pairing.validator.PairingCodeInputValidator;
import ca.evtara.fiberemote.core.pairing.validator.PairingNameInputValidator;
import ca.evtara.fiberemote.core.platformapps.AppUpdateInstallationProvider;
import ca.evtara.fiberemote.core.playback.service.AutoDismissPlayerService;
import ca.evtara.fiberemote.core.playback.service.PlayableService;
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionService;
import ca.evtara.fiberemote.core.playback.shortcuts.PlaybackShortcutService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.reco.RecoV3Connector;
import ca.evtara.fiberemote.core.screensaver.ScreensaverManager;
import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;
import ca.evtara.fiberemote.core.trending.TrendingService;
import ca.evtara.fiberemote.core.ui.dynamic.item.MediaInformationDecorator;
import ca.evtara.fiberemote.core.validator.PatternMatcher;
import ca.evtara.fiberemote.core.vod.entity.VodPlatformProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.core.watchon.device.mobile.MobileExpandedMediaPlaybackDecorator;
import ca.evtara.fiberemote.core.watchon.device.mobile.MobileExpandedMediaPlaybackDecoratorImpl;
import ca.evtara.fiberemote.core.watchon.device.tv.TvMediaPlaybackDecorator;
import ca.evtara.fiberemote.core.watchon.device.tv.TvMediaPlaybackDecoratorImpl;
import ca.evtara.fiberemote.download.impl.VideoDownloaderOperationFactoryImpl;
import ca.evtara.fiberemote.internal.settings.AndroidDateSettingsProvider;
import ca.evtara.fiberemote.internal.settings.DateSettingsProvider;
import ca.evtara.fiberemote.managers.AndroidApplicationPreferencesManager;
import ca.evtara.fiberemote.mediaplayer.MediaPlayerPresenter;
import ca.evtara.fiberemote.notification.movetoscratch.AndroidNotificationPresenter;
import ca.evtara.fiberemote.pairing.PairingPatternMatcher;
import ca.evtara.fiberemote.softwareinput.AndroidSoftwareInputService;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.TitePlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.util.CryptoFactory;
import ca.evtara.fiberemote.ticore.util.LazyInitReference;
import ca.evtara.fiberemote.tv.channels.ChannelAssetSizes;
import ca.evtara.fiberemote.tv.channels.ChannelRowProvider;
import ca.evtara.fiberemote.tv.channels.ChannelRowProviderImpl;
import ca.evtara.fiberemote.tv.channels.fetchers.FeaturedProgramFetcher;
import ca.evtara.fiberemote.tv.channels.fetchers.TrendingProgramFetcher;
import ca.evtara.fiberemote.tv.channels.fetchers.impl.FeaturedProgramFetcherImpl;
import ca.evtara.fiberemote.tv.channels.fetchers.impl.NoFeaturedProgramFetcher;
import ca.evtara.fiberemote.tv.channels.fetchers.impl.NoTrendingProgramFetcher;
import ca.evtara.fiberemote.tv.channels.fetchers.impl.TrendingProgramFetcherImpl;
import ca.evtara.fiberemote.tv.deeplink.handlers.EpgDeepLinkHandler;
import ca.evtara.fiberemote.tv.deeplink.handlers.LiveDeepLinkHandler;
import ca.evtara.fiberemote.tv.deeplink.handlers.MainIntentDeepLinkHandler;
import ca.evtara.fiberemote.tv.deeplink.handlers.RouteDeepLinkHandler;
import ca.evtara.fiberemote.tv.deeplink.handlers.SearchResultSelectedHandler;
import ca.evtara.fiberemote.tv.deeplink.handlers.TvDeepLinkHandler;
import ca.virginmobile.tv.android.R;

import com.evtara.cts.iptv.companion.sdk.CompanionSDK;
import com.evtara.cts.iptv.companion.sdk.network.ConnectivityMonitor;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;
import com.squareup.otto.Bus;

import java.util.List;

/**
 * Stores only the application and a deferred ExternalPlayerFactory. Every other provider here
 * computes its value again on each call and keeps nothing between calls.
 */
public class ApplicationModule {

    /**
     * The running application: the source of the Android context, resources, component,
     * notification presenter and initialization events that the instance providers use.
     */
    private final FibeRemoteApplication application;

    /**
     * Holds the ExternalPlayerFactory behind a supplier. provideExternalPlayerFactory returns what
     * this reference yields instead of constructing a factory itself.
     */
    private final LazyInitReference<ExternalPlayerFactory> externalPlayerFactory;

    public ApplicationModule(FibeRemoteApplication application)
    {
        this.application = application;
        // The lambda reads the context and the environment's preferences only when the reference
        // runs it, not while this constructor executes. The environment therefore has to be
        // available by that later moment.
        this.externalPlayerFactory = new LazyInitReference<>(() -> new ExternalPlayerFactory(
            this.application.getApplicationContext(),
            this.application.getCoreInitializedEnvironment().provideApplicationPreferences()));
    }

    CoreInitializedEnvironment provideCoreInitializedEnvironment() {
        // Returns whatever the application currently holds. Providers that take a
        // CoreInitializedEnvironment parameter, such as the preferences, ApplicationServiceFactory
        // and CompanionSDK providers, all trace back to this value.
        return application.getCoreInitializedEnvironment();
    }

    static ApplicationPreferences provideApplicationPreferences(CoreInitializedEnvironment environment) {
        return environment.provideApplicationPreferences();
    }

    DateSettingsProvider provideDateSettingsProvider() {
        return AndroidDateSettingsProvider.sharedInstance();
    }


    /**
     * These three providers return the same getter's result under three types, so dependents can
     * ask for the core, Tite or Android-specific interface.
     */
    PlatformSpecificImplementationsFactory providePlatformSpecificImplementationsFactory() {
        return application.getAndroidPlatformSpecificImplementationsFactory();
    }

    TitePlatformSpecificImplementationsFactory provideTitePlatformSpecificImplementationsFactory() {
        return application.getAndroidPlatformSpecificImplementationsFactory();
    }

    AndroidPlatformSpecificImplementationsFactory provideAndroidPlatformSpecificImplementationsFactory() {
        return application.getAndroidPlatformSpecificImplementationsFactory();
    }

    AndroidApplicationPreferencesManager provideAndroidApplicationPreferencesManager() {
        // Builds a new manager around the application on every call, unlike the neighbouring
        // providers that hand back objects the application already owns.
        return new AndroidApplicationPreferencesManager(application);
    }

    AndroidNotificationPresenter provideAndroidNotificationPresenter() {
        return application.notificationPresenter();
    }

    ChannelAssetSizes provideChannelAssetSizes() {
        return new ChannelAssetSizes(application.getApplicationContext());
    }

    static ChannelRowProvider provideChannelRowProvider(ApplicationPreferences applicationPreferences) {
        return new ChannelRowProviderImpl(applicationPreferences);
    }

    static PlaybackShortcutService providePlaybackShortcutService(ApplicationServiceFactory applicationServiceFactory) {
        return applicationServiceFactory.providePlaybackShortcutService();
    }

    PlatformSpecificServiceFactory providePlatformSpecificServiceFactory(ApplicationPreferences applicationPreferences, CompanionSDK companionSDK, VideoDownloaderOperationFactory videoDownloaderOperationFactory, FonseNSIConnector connector) {
        // Combines the application's component and the application itself with the SDK, downloader
        // factory and connector. The result is what provideApplicationServiceFactory passes to
        // start(), so anything that depends on ApplicationServiceFactory depends, through it, on a
        // configured CompanionSDK.
        return new AndroidPlatformSpecificServiceFactory(application.getComponent(), applicationPreferences, companionSDK, application, videoDownloaderOperationFactory, connector);
    }

    static ApplicationServiceFactory provideApplicationServiceFactory(CoreInitializedEnvironment coreInitializedEnvironment, PlatformSpecificServiceFactory platformSpecificServiceFactory) {
        // start() turns the core environment plus the platform services into the
        // ApplicationServiceFactory. This method calls start() each time it is invoked.
        return coreInitializedEnvironment.start(platformSpecificServiceFactory);
    }

    static FeaturedProgramFetcher provideFeaturedProgramFetcher(ArtworkService artworkService, VodProvidersService vodProvidersService, ChannelAssetSizes channelAssetSizes, ApplicationPreferences applicationPreferences, AuthenticationService authenticationService, LocaleService localeService, VodPlatformProvider vodPlatformProvider) {
        // Chooses the fetcher by OS level. On API 28, for example, 28 >= 26 holds and the real
        // fetcher is built, with RecoV3Connector looked up in CoreScope rather than injected. On
        // API 25 it returns NoFeaturedProgramFetcher. All the parameters are still resolved on
        // older devices even though they go unused.
        if (Build.VERSION.SDK_INT >= 26) {
            return new FeaturedProgramFetcherImpl(
                CoreScope.get().get(RecoV3Connector.class),
                artworkService,
                vodProvidersService,
                channelAssetSizes,
                applicationPreferences,
                authenticationService,
                localeService,
                vodPlatformProvider
            );
        } else {
            // Disabled below Android Oreo (API 26)
            return new NoFeaturedProgramFetcher();
        }
    }

    static TrendingProgramFetcher provideTrendingProgramFetcher(TrendingService trendingService, FilteredEpgChannelService filteredEpgChannelService, ProgramDetailService programDetailService, ArtworkService artworkService, ChannelAssetSizes channelAssetSizes, LocaleService localeService, EpgService epgService) {
        // Uses the same API 26 threshold as the featured fetcher. The seven injected services are
        // passed through unchanged to TrendingProgramFetcherImpl.
        if (Build.VERSION.SDK_INT >= 26) {
            return new TrendingProgramFetcherImpl(trendingService, filteredEpgChannelService, programDetailService, artworkService, channelAssetSizes, localeService, epgService);
        } else {
            // Disabled below Android Oreo (API 26)
            return new NoTrendingProgramFetcher();
        }
    }

    CompanionSdkConfigurator provideCompanionSdkConfigurator(
            ApplicationPreferences applicationPreferences) {
        // Reads the development-mode flag from resources. A DevCompanionSdkConfigurator is
        // returned whatever the flag is; the flag is only passed into it.
        final boolean isAppInDevelopmentMode = application.getResources().getBoolean(R.bool.is_app_in_development_mode);
        return new DevCompanionSdkConfigurator(applicationPreferences, isAppInDevelopmentMode);
    }

    CompanionSDK provideCompanionSDK(
            CompanionSdkConfigurator companionSdkConfigurator,
            CoreInitializedEnvironment coreInitializedEnvironment,
            PairingV4Connector pairingV4Connector) {
        Context applicationContext = application.getApplicationContext();
        // Gets the SDK for the application context, then pushes the configurator's configuration,
        // the API key, the pairing connector and the successful enrollment into it before
        // returning. Consumers such as provideConnectivityMonitor therefore receive an SDK that
        // has already been updated. Each call repeats updateConfiguration with the values read at
        // that moment.
        CompanionSDK sdk = CompanionSDK.get(applicationContext);
        sdk.updateConfiguration(
                applicationContext,
                companionSdkConfigurator.getConfiguration(),
                coreInitializedEnvironment.getApiKey(),
                pairingV4Connector,
                coreInitializedEnvironment.getSuccessfulDeviceEnrollment()
        );
        return sdk;
    }

    static SCRATCHObservable<SCRATCHOptional<BootstrapAlertInfo>> provideBoostrapAlertInfo(KillSwitchService killSwitchService) {
        // Exposes the kill switch service's stream directly; subscribers receive its optional
        // alert info without any mapping here.
        return killSwitchService.shouldDisplayKillSwitch();
    }

    static ConnectivityMonitor provideConnectivityMonitor(CompanionSDK companionSDK) {
        // Connectivity comes from the CompanionSDK, so requesting it also requires
        // provideCompanionSDK and its configuration update.
        return companionSDK.getConnectivityMonitor();
    }

    static Bus provideEventBus() {
        // Creates a new Otto Bus on every call. Posts reach only the handlers registered on the
        // same Bus instance, so components that must exchange events need to receive one shared
        // instance.
        return new Bus();

    }

    static FonsePanelPinSettings provideFonsePanelPinSettings(ApplicationPreferences applicationPreferences, CryptoFactory cryptoFactory) {
        return new FonsePanelPinSettings(applicationPreferences, cryptoFactory);
    }

    VideoDownloaderOperationFactory provideVideoDownloaderOperationFactory() {
        // Builds a fresh downloader factory bound to the application. It is one of the inputs to
        // providePlatformSpecificServiceFactory.
        return new VideoDownloaderOperationFactoryImpl(application);
    }

    FonseNSIConnector provideFonseNSIConnector() {
        // Looked up in CoreScope rather than built here. PairingV4Connector and RecoV3Connector
        // are obtained the same way.
        return CoreScope.get().get(FonseNSIConnector.class);
    }

    static SCRATCHObservable<MobileApplicationState> provideMobileApplicationState(MobileApplicationStateService mobileApplicationStateService) {
        return mobileApplicationStateService.onApplicationStateChanged();
    }

    NetflixNinjaConnector provideNetflixNinjaConnector(PlatformSpecificImplementationsFactory factory) {
        // Unlike the two Netflix providers that follow, this connector comes from the platform
        // implementations factory, not from the ApplicationServiceFactory.
        return factory.provideNetflixNinjaConnector();
    }

    NetflixBackendConnector provideNetflixBackendConnector(ApplicationServiceFactory toaster) {
        return toaster.provideNetflixBackendConnector();
    }

    NetflixAnalyticsService provideNetflixAnalyticsService(ApplicationServiceFactory netflixAnalyticsService) {
        return netflixAnalyticsService.provideNetflixAnalyticsService();
    }

    AnalyticsService provideAnalyticsService(ApplicationServiceFactory applicationServiceFactory) {
        return applicationServiceFactory.provideAnalyticsService();
    }

    MediaSessionControlsManager provideMediaSessionControlsManager(ApplicationServiceFactory serviceFactory) {
        // The title stream is built first through currentMediaTitle, which asks the same service
        // factory for its media player. The manager then receives the player, the helpers and that
        // stream together.
        SCRATCHObservable<String> titleObservable = currentMediaTitle(serviceFactory);

        return new MediaSessionControlsManagerImpl(
                application,
                serviceFactory.provideMediaPlayer(),
                serviceFactory.provideAccessibilityHelper(),
                serviceFactory.provideToaster(),
                serviceFactory.provideAnalyticsService(),
                serviceFactory.providePlaybackOngoingActionManager(),
                titleObservable
        );
    }

    HeaderButtonFactory provideHeaderButtonFactory(ApplicationServiceFactory applicationServiceFactory) {
        return applicationServiceFactory.provideHeaderButtonFactory();
    }

    static MobileExpandedMediaPlaybackDecorator provideMobileExpandedMediaPlaybackDecorator(ApplicationServiceFactory applicationServiceFactory) {
        // These three decorator providers pass the whole service factory to each implementation's
        // createNewInstance, leaving it to the decorator to pick the services it needs.
        return MobileExpandedMediaPlaybackDecoratorImpl.createNewInstance(applicationServiceFactory);
    }

    static TvMediaPlaybackDecorator provideTvMediaPlaybackDecorator(ApplicationServiceFactory applicationServiceFactory) {
        return TvMediaPlaybackDecoratorImpl.createNewInstance(applicationServiceFactory);
    }

    static MobileCollapsedMediaPlayerDecorator providesMobileCollapsedMediaPlayerDecorator(ApplicationServiceFactory applicationServiceFactory) {
        return MobileCollapsedMediaPlayerDecoratorImpl.createNewInstance(applicationServiceFactory);
    }

    EASMonitoringManager provideEasMonitoringManager(ApplicationServiceFactory applicationServiceFactory) {
        return applicationServiceFactory.provideEasMonitoringManager();
    }

    MetaLabel provideWallClockLabel(ApplicationServiceFactory applicationServiceFactory) {
        return applicationServiceFactory.provideWallClockLabel();
    }

    static PatternMatcher providePatternMatcher() { return new PairingPatternMatcher(); }

    static PairingCodeInputValidator providePairingCodeInputValidator(PatternMatcher matcher) {
        // Both pairing validators take a PatternMatcher, which in this module comes from
        // providePatternMatcher as a PairingPatternMatcher.
        return new PairingCodeInputValidator(matcher);
    }

    static PairingNameInputValidator providePairingNameInputValidator(PatternMatcher matcher) {
        return new PairingNameInputValidator(matcher);
    }

    static SCRATCHObservable<Boolean> provideIsAndroidLauncherTvChannelEnabled(SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable) {
        // Maps each SessionConfiguration emission to whether ANDROID_LAUNCHER_TV_CHANNEL_ENABLED
        // is on, then applies share() to the derived boolean stream.
        return sessionConfigurationObservable.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.ANDROID_LAUNCHER_TV_CHANNEL_ENABLED)).share();
    }

    ExternalPlayerFactory provideExternalPlayerFactory() {
        // Returns the value produced by the reference set up in the constructor.
        return externalPlayerFactory.get();
    }

    static List<? extends TvDeepLinkHandler<?>> provideTvDeepLinkHandlers(LiveDeepLinkHandler liveDeepLinkHandler, EpgDeepLinkHandler epgDeepLinkHandler, RouteDeepLinkHandler routeDeepLinkHandler, MainIntentDeepLinkHandler mainIntentDeepLinkHandler, SearchResultSelectedHandler searchResultSelectedHandler) {
        // Packs the handlers in a fixed order: live, EPG, route, main intent, search result.
        // Reordering the array changes the order consumers see in the list.
        return TiCollectionsUtils.listOf(new TvDeepLinkHandler<?>[]{liveDeepLinkHandler, epgDeepLinkHandler, routeDeepLinkHandler, mainIntentDeepLinkHandler, searchResultSelectedHandler});
    }

    PlayableProgressFactory playableProgressFactory(ApplicationServiceFactory applicationServiceFactory) {
        return applicationServiceFactory.providePlayableProgressFactory();
    }

    SCRATCHObservable<MediaPlayerPresenter> provideMediaPlayerPresenter() {
        // Drops initialization events that report errors and maps each successful one to the
        // application's presenter, read when the event arrives. A failed initialization therefore
        // emits no presenter. The explicit cast gives the lambda the SCRATCHSerializableFunction
        // type.
        return application.onInitializationEvent().filter(event -> !event.hasErrors()).map((SCRATCHSerializableFunction<FibeRemoteApplicationInitializationResult, MediaPlayerPresenter>) event -> application.getMediaPlayerPresenter());
    }

    @NonNull
    PlayableService providePlayableService(ApplicationServiceFactory applicationServiceFactory) {
        return applicationServiceFactory.providePlayableService();
    }

    @NonNull
    SCRATCHObservable<Boolean> provideIsSafeForWorkEnabled(ApplicationServiceFactory applicationServiceFactory) {
        return applicationServiceFactory.provideIsSafeForWorkModeEnabled();
    }

    @NonNull
    AppUpdateInstallationProvider provideAppUpdateInstallationProvider(PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory) {
        return platformSpecificImplementationsFactory.getAppUpdateInstallationProvider();
    }

    ScreensaverManager provideScreensaverManager(ApplicationServiceFactory applicationServiceFactory) {
        return applicationServiceFactory.provideScreensaverManager();
    }

    InactivityService provideInactivityService(ApplicationServiceFactory applicationServiceFactory) {
        return applicationServiceFactory.provideInactivityService();
    }

    @NonNull
    AndroidSoftwareInputService provideSoftwareInputService(PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory) {
        // The cast assumes the platform factory returns an AndroidSoftwareInputService. Any other
        // implementation makes this provider throw ClassCastException.
        return (AndroidSoftwareInputService)platformSpecificImplementationsFactory.provideSoftwareInputService();
    }

    DateFormatterAccessible provideDateFormatterAccessible(ApplicationServiceFactory applicationServiceFactory) {
        return applicationServiceFactory.provideDateFormatterAccessible();
    }

    static PlaybackOngoingActionService playbackOngoingActionService(ApplicationServiceFactory applicationServiceFactory) {
        return applicationServiceFactory.providePlaybackOngoingActionManager();
    }

    static SCRATCHObservable<Boolean> provideHasConnectivity(NetworkStateService networkStateService) {
        return networkStateService.hasConnectivity();
    }

    static PairingV4Connector providePairingV4Connector() {
        // provideCompanionSDK takes this connector as a parameter, so it is resolved before the
        // SDK's configuration is updated.
        return CoreScope.get().get(PairingV4Connector.class);
    }

    @NonNull
    AutotuneConfigurationRepository provideAutotuneConfigurationRepository(ApplicationServiceFactory applicationServiceFactory) {
        return applicationServiceFactory.provideAutotuneConfigurationRepository();
    }

    static AutoDismissPlayerService autoDismissPlayerService(ApplicationServiceFactory applicationServiceFactory) {
        return applicationServiceFactory.provideAutoDismissPlayerService();
    }

    @NonNull
    public static SCRATCHObservable<String> currentMediaTitle(ApplicationServiceFactory toaster) {
        // Wraps the player's output target with the decorator factory, then uses switchMap on each
        // decorator's title. When a new decorator is emitted, titles from the previous one are no
        // longer forwarded. The method is public and static so code outside the graph, as well as
        // provideMediaSessionControlsManager, can build the same stream.
        MediaPlayer mediaPlayer = toaster.provideMediaPlayer();
        return toaster.provideMediaInformationDecoratorFactory()
                .from(mediaPlayer.outputTarget())
                .switchMap(MediaInformationDecorator::title);
    }

}
