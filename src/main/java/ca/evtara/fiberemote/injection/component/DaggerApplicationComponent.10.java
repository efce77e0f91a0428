package ca.evtara.fiberemote.injection.component;
import ca.evtara.fiberemote.FibeRemoteApplication;
import ca.evtara.fiberemote.TvDeepLinkActivity;
import ca.evtara.fiberemote.analytics.AnalyticsBroadcastReceiver;
import ca.evtara.fiberemote.analytics.AnalyticsBroadcastReceiver_MembersInjector;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingRepository;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.netflix.NetflixAnalyticsService;
import ca.evtara.fiberemote.core.netflix.NetflixBackendConnector;
import ca.evtara.fiberemote.core.netflix.NetflixNinjaConnector;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.core.voicesearch.VoiceSearchService;
import ca.evtara.fiberemote.dynamic.dialog.TargetedCustomerMessageActivity;
import ca.evtara.fiberemote.netflix.NetflixDETResponseReceiver;
import ca.evtara.fiberemote.netflix.NetflixDETResponseReceiver_MembersInjector;
import ca.evtara.fiberemote.netflix.NetflixDETTokenReceiver;
import ca.evtara.fiberemote.netflix.NetflixDETTokenReceiver_MembersInjector;
import ca.evtara.fiberemote.netflix.NetflixPADIRequestReceiver;
import ca.evtara.fiberemote.netflix.NetflixPADIRequestReceiver_MembersInjector;
import ca.evtara.fiberemote.retailDemo.RetailDemoDream;
import ca.evtara.fiberemote.retailDemo.RetailDemoDream_MembersInjector;
import ca.evtara.fiberemote.search.SearchContentProvider;
import ca.evtara.fiberemote.search.SearchContentProvider_MembersInjector;
import ca.evtara.fiberemote.search.SearchResultHandler;
import ca.evtara.fiberemote.tv.AdminPanelActivity;
import ca.evtara.fiberemote.tv.BaseTvActivity_MembersInjector;
import ca.evtara.fiberemote.tv.DescriptiveAlertActivity;
import ca.evtara.fiberemote.tv.MainTvActivity;
import ca.evtara.fiberemote.tv.UnlimitedInternetLaunchScreenTvActivity;
import ca.evtara.fiberemote.tv.card.CardTvActivity;
import ca.evtara.fiberemote.tv.card.CardTvActivity_MembersInjector;
import ca.evtara.fiberemote.tv.card.revamp.CardTvActivity2;
import ca.evtara.fiberemote.tv.channels.BaseChannelWorker_MembersInjector;
import ca.evtara.fiberemote.tv.channels.ChannelAssetSizes;
import ca.evtara.fiberemote.tv.channels.ChannelRowProvider;
import ca.evtara.fiberemote.tv.channels.defaultchannel.DefaultChannelWorker;
import ca.evtara.fiberemote.tv.channels.defaultchannel.DefaultChannelWorker_MembersInjector;
import ca.evtara.fiberemote.tv.channels.fetchers.FeaturedProgramFetcher;
import ca.evtara.fiberemote.tv.channels.fetchers.TrendingProgramFetcher;
import ca.evtara.fiberemote.tv.channels.watchnextchannel.WatchNextChannelWorker;
import ca.evtara.fiberemote.tv.channels.watchnextchannel.WatchNextChannelWorker_MembersInjector;
import ca.evtara.fiberemote.tv.deeplink.TvDeepLinkNoInternetActivity;
import ca.evtara.fiberemote.tv.dynamic.item.views.NetflixContentItemCardView;
import ca.evtara.fiberemote.tv.dynamic.item.views.NetflixContentItemCardView_MembersInjector;
import ca.evtara.fiberemote.tv.eas.EASDisplayTvActivity;
import ca.evtara.fiberemote.tv.favorite.FavoriteTvActivity;
import ca.evtara.fiberemote.tv.killswitch.KillSwitchTvActivity;
import ca.evtara.fiberemote.tv.login.LoginTvActivity;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseFlowTvActivity;
import ca.evtara.fiberemote.tv.page.PanelsPageTvActivity;
import ca.evtara.fiberemote.tv.playback.PlaybackTvActivity;
import ca.evtara.fiberemote.tv.recordings.RecordingsPageTvActivity;
import ca.evtara.fiberemote.tv.remote.RemoteBatteryLevelBroadcastReceiver;
import ca.evtara.fiberemote.tv.remote.RemoteBatteryLevelBroadcastReceiver_MembersInjector;
import ca.evtara.fiberemote.tv.screensaver.ScreensaverTvActivity;
import ca.evtara.fiberemote.tv.search.SearchTvActivity;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import dagger.internal.Provider;

public final class DaggerApplicationComponent {
  /**
   * Holds one Provider per application-wide dependency. The fields are not final, so each must be
   * assigned before any inject method runs, or the first get() on a null field throws
   * NullPointerException.
   */
  private static final class ApplicationComponentImpl implements ApplicationComponent {
    private Provider<AnalyticsService> provideAnalyticsServiceProvider;

    private Provider<ApplicationPreferences> provideApplicationPreferencesProvider;

    private Provider<ArtworkService> provideArtworkServiceProvider;

    private Provider<AuthenticationService> provideAuthenticationServiceProvider;

    private Provider<ChannelAssetSizes> provideChannelAssetSizesProvider;

    private Provider<ChannelRowProvider> provideChannelRowProvider;

    private Provider<ContinueEnjoyingRepository> provideContinueEnjoyingRepositoryProvider;

    private Provider<DateProvider> provideDateProvider;

    private Provider<FeaturedProgramFetcher> provideFeaturedProgramFetcherProvider;

    private Provider<MobileApplicationStateService> provideMobileApplicationStateServiceProvider;

    private Provider<NetflixAnalyticsService> provideNetflixAnalyticsServiceProvider;

    private Provider<NetflixBackendConnector> provideNetflixBackendConnectorProvider;

    private Provider<NetflixNinjaConnector> provideNetflixNinjaConnectorProvider;

    private Provider<NetworkStateService> provideNetworkStateServiceProvider;

    private Provider<SCRATCHObservable<SessionConfiguration>> provideSessionConfigurationProvider;

    private Provider<TrendingProgramFetcher> provideTrendingProgramFetcherProvider;

    private Provider<VodProvidersService> provideVodProvidersServiceProvider;

    private Provider<VoiceSearchService> provideVoiceSearchServiceProvider;

    private Provider<SearchResultHandler> searchResultHandlerProvider;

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

    @Override
    public void inject(ScreensaverTvActivity activity) {
      injectScreensaverTvActivity(activity);
    }

    @Override
    public void inject(TargetedCustomerMessageActivity activity) {
      injectTargetedCustomerMessageActivity(activity);
    }

    @Override
    public void inject(OnScreenPurchaseFlowTvActivity activity) {
      injectOnScreenPurchaseFlowTvActivity(activity);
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
  }
}
