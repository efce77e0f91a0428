package ca.evtara.fiberemote.injection.component;
import ca.evtara.fiberemote.ButtonReceiver;
import ca.evtara.fiberemote.ButtonReceiver_MembersInjector;
import ca.evtara.fiberemote.NavigationServiceProxy;
import ca.evtara.fiberemote.analytics.AnalyticsBroadcastReceiver;
import ca.evtara.fiberemote.app.pairing.AndroidPairingService;
import ca.evtara.fiberemote.consumption.v2.playback.MediaSessionControlsManager;
import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.card.tv.TvCardDecoratorFactory;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.EpgIntegrationTestService;
import ca.evtara.fiberemote.core.filters.ChannelFiltersService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.media.output.impl.PlayableProgressFactory;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.PictureInPictureOnboarding;
import ca.evtara.fiberemote.core.navigation.NavigationMenu;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationStore;
import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHLocalNotificationScheduler;
import ca.evtara.fiberemote.core.platformapps.MostRecentlyUsedItemsProvider;
import ca.evtara.fiberemote.core.playback.service.AutoDismissPlayerService;
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionService;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;
import ca.evtara.fiberemote.core.ppv.PpvService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutUseCase;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;
import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.core.stb.WatchableDeviceService;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.universal.UhdAvailabilityService;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.injection.module.ApplicationModule;
import ca.evtara.fiberemote.injection.module.ApplicationModule_AutoDismissPlayerServiceFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_PlayableProgressFactoryFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideConnectivityMonitorFactory;
import ca.evtara.fiberemote.injection.module.ApplicationModule_ProvideExternalPlayerFactoryFactory;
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
import ca.evtara.fiberemote.pairing.PairingController;
import ca.evtara.fiberemote.pairing.PairingController_Factory;
import ca.evtara.fiberemote.retailDemo.RetailDemoDream;
import ca.evtara.fiberemote.search.SearchContentProvider;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsLogger;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.tv.NotificationItemDecorator;
import ca.evtara.fiberemote.tv.channels.ChannelsSyncScheduler;
import ca.evtara.fiberemote.tv.channels.defaultchannel.DefaultChannelWorker;
import ca.evtara.fiberemote.tv.channels.watchnextchannel.WatchNextChannelWorker;
import ca.evtara.fiberemote.tv.dynamic.item.views.NetflixContentItemCardView;
import ca.evtara.fiberemote.tv.notifications.SystemNotificationDecorator;
import ca.evtara.fiberemote.tv.notifications.TvNotificationService;
import ca.evtara.fiberemote.tv.notifications.TvNotificationServiceImpl;
import ca.evtara.fiberemote.tv.remote.RemoteBatteryLevelBroadcastReceiver;
import ca.evtara.fiberemote.tv.view.searchorbs.SearchButtonController;

import com.evtara.cts.iptv.companion.sdk.CompanionSDK;
import com.evtara.cts.iptv.companion.sdk.network.ConnectivityMonitor;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

import java.util.Comparator;

/**
 * Entry point holding the application-level component. Everything reachable from here shares the
 * singletons created through DoubleCheck in setup.
 */
public final class DaggerApplicationComponent {
  /**
   * Holds one Provider field per binding. The fields are assigned in setup, after construction and
   * before any accessor or inject method is used. Accessors then just call get() on the matching
   * provider.
   */
  private static final class ApplicationComponentImpl implements ApplicationComponent {
    private Provider<AutoDismissPlayerService> autoDismissPlayerServiceProvider;

    private Provider<ChannelsSyncScheduler> channelsSyncSchedulerProvider;

    private Provider<PairingController> pairingControllerProvider;

    private Provider<MostRecentlyUsedItemsProvider> platformMostRecentlyUsedAppsProvider;

    private Provider<PlaybackOngoingActionService> playbackOngoingActionServiceProvider;

    private Provider<AnalyticsLogger> provideAnalyticsLoggerProvider;

    private Provider<AnalyticsService> provideAnalyticsServiceProvider;

    private Provider<ApplicationPreferences> provideApplicationPreferencesProvider;

    private Provider<ApplicationServiceFactory> provideApplicationServiceFactoryProvider;

    private Provider<AuthenticationService> provideAuthenticationServiceProvider;

    private Provider<ChannelFiltersService> provideChannelFiltersServiceProvider;

    private Provider<CompanionSDK> provideCompanionSDKProvider;

    private Provider<ConnectivityMonitor> provideConnectivityMonitorProvider;

    private Provider<ControllerFactory> provideControllerFactoryProvider;

    private Provider<DateFormatter> provideDateFormatterProvider;

    private Provider<EpgIntegrationTestService> provideEpgIntegrationTestServiceProvider;

    private Provider<KeyboardShortcutUseCase> provideKeyboardShortcutUseCaseProvider;

    private Provider<SCRATCHLocalNotificationScheduler> provideLocalNotificationSchedulerProvider;

    private Provider<LocalNotificationStore> provideLocalNotificationStoreProvider;

    private Provider<Comparator<String>> provideLocaleDependentStringComparatorProvider;

    private Provider<MediaPlayerOverlayInteractionHelper> provideMediaPlayerOverlayInteractionHelperProvider;

    private Provider<MediaPlayer> provideMediaPlayerProvider;

    private Provider<MediaSessionControlsManager> provideMediaSessionControlsManagerProvider;

    private Provider<MetaDialogFactory> provideMetaDialogFactoryProvider;

    private Provider<MetaUserInterfaceService> provideMetaUserInterfaceServiceProvider;

    private Provider<MobileApplicationStateService> provideMobileApplicationStateServiceProvider;

    private Provider<NavigationMenu> provideNavigationMenuProvider;

    private Provider<NavigationServiceProxy> provideNavigationServiceProxyProvider;

    private Provider<NetworkStateService> provideNetworkStateServiceProvider;

    private Provider<NotificationItemDecorator> provideNotificationItemDecoratorProvider;

    private Provider<AndroidPairingService> providePairingServiceProvider;

    private Provider<PictureInPictureOnboarding> providePictureInPictureOnboardingProvider;

    private Provider<PlatformSpecificImplementationsFactory> providePlatformSpecificImplementationsFactoryProvider;

    private Provider<PpvService> providePpvServiceProvider;

    private Provider<SearchButtonController> provideSearchOrbsControllerProvider;

    private Provider<SCRATCHObservable<SessionConfiguration>> provideSessionConfigurationProvider;

    private Provider<StbService> provideStbServiceProvider;

    private Provider<SystemNotificationDecorator> provideSystemNotificationServiceProvider;

    private Provider<SCRATCHTimerFactory> provideTimerFactoryProvider;

    private Provider<Toaster> provideToasterProvider;

    private Provider<TvCardDecoratorFactory> provideTvCardDecoratorFactoryProvider;

    private Provider<UhdAvailabilityService> provideUhdAvailabilityServiceProvider;

    private Provider<VodProvidersService> provideVodProvidersServiceProvider;

    private Provider<WatchableDeviceService> provideWatchableDeviceServiceProvider;

    private Provider<TvNotificationServiceImpl> tvNotificationServiceImplProvider;

    /**
     * This is the same object as this. It is handed to the subcomponent builders so that activity,
     * TV activity and service components read these same singleton providers instead of creating
     * their own.
     */
    private final ApplicationComponentImpl applicationComponentImpl = this;

    /**
     * Used for bindings that call methods on the module instance, such as the external player
     * factory, the playable progress factory and the media session controls manager.
     */
    private final ApplicationModule applicationModule;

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
  }
}
