/*
 * Supplies the concrete services, factories, connectors and UI roots of a non-mock environment on
 * top of BaseEnvironment. Most provide methods hand off to a matching field of referencesCE and
 * call get with this environment as the argument. A second group instead asks
 * provideFonseCoreScope for a provider of the requested type. createAuthenticationService
 * assembles a FonseAuthenticationService from several of these providers and from inherited state,
 * then hands it to platformSpecificServiceFactory for wrapping. createCmsIndexService builds a CMS
 * index service bound to a single preference key.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.analytics.AnalyticsOperationFactory;
import ca.evtara.fiberemote.core.asd.programdetail.FetchProgramDetailOperationFactory;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.AuthnzSessionOperationFactory;
import ca.evtara.fiberemote.core.authentication.AvailableInternalNetworkOperationFactory;
import ca.evtara.fiberemote.core.authentication.FetchSubscriberIdOperationFactory;
import ca.evtara.fiberemote.core.authentication.FonseAuthenticationService;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationConnector;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationParameters;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationParametersProvider;
import ca.evtara.fiberemote.core.authentication.connector.AuthnzMobileAuthenticationFactory;
import ca.evtara.fiberemote.core.authentication.connector.SubscriberIdSharedSecret;
import ca.evtara.fiberemote.core.authentication.impl.MergedTvAccountsFactoryImpl;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.autotune.AutotuneConfigurationConnector;
import ca.evtara.fiberemote.core.cms.operation.impl.CompanionV3FetchCmsIndexOperationImpl;
import ca.evtara.fiberemote.core.cms.service.CmsIndexService;
import ca.evtara.fiberemote.core.cms.service.impl.CmsIndexServiceImpl;
import ca.evtara.fiberemote.core.cms.v3.CmsPagePanelsFactory;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingConnector;
import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.device.DeviceEnrollmentService;
import ca.evtara.fiberemote.core.diagnostic.DiagnosticConnector;
import ca.evtara.fiberemote.core.downloadandgo.ui.DownloadsContentRoot;
import ca.evtara.fiberemote.core.epg.FetchEpgChannelsOperation;
import ca.evtara.fiberemote.core.epg.ListEpgContentRoot;
import ca.evtara.fiberemote.core.epg.datasource.channel.CompanionV3FetchCompanionWsChannelsForTvAccountOperation;
import ca.evtara.fiberemote.core.epg.datasource.channel.FetchEpgPartsOperationFactory;
import ca.evtara.fiberemote.core.epg.operation.bootstrap.FetchBootstrapConfigurationOperationFactory;
import ca.evtara.fiberemote.core.favorite.operation.ChannelFavoritesOperationFactory;
import ca.evtara.fiberemote.core.home.HomeRoot;
import ca.evtara.fiberemote.core.http.AddApiKeyHttpHeaderProvider;
import ca.evtara.fiberemote.core.indexing.VodProviderIndexingDataOperationFactory;
import ca.evtara.fiberemote.core.location.FonseLocationService;
import ca.evtara.fiberemote.core.location.LocationService;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettingsConnector;
import ca.evtara.fiberemote.core.platformapps.MostRecentlyUsedItemsProvider;
import ca.evtara.fiberemote.core.platformapps.PlatformAppsRoot;
import ca.evtara.fiberemote.core.ppv.PpvOperationFactory;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.search.SearchOperationFactory.AllSearchOperationFactory;
import ca.evtara.fiberemote.core.search.SearchRoot;
import ca.evtara.fiberemote.core.search.factory.SearchPagesFactory;
import ca.evtara.fiberemote.core.transaction.TransactionConnector;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRoot;
import ca.evtara.fiberemote.core.ui.dynamic.page.PageService;
import ca.evtara.fiberemote.core.ui.dynamic.store.DynamicSectionErrorEmptyPageButtonFactory;
import ca.evtara.fiberemote.core.vod.entity.impl.VodStoreAvailabilityFilterFactory;
import ca.evtara.fiberemote.core.vod.fetch.FetchVodAssetOperation;
import ca.evtara.fiberemote.core.vod.fetch.FetchVodMoviesOperation;
import ca.evtara.fiberemote.core.vod.fetch.FetchVodProvidersOperation;
import ca.evtara.fiberemote.core.vod.movies.MoviesStore;
import ca.evtara.fiberemote.core.vod.series.SeriesStore;
import ca.evtara.fiberemote.core.watchlist.WatchlistRoot;
import ca.evtara.fiberemote.core.watchlist.operation.VodFavoritesConnector;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.util.LazyInitReference;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

public class CompanionEnvironment extends BaseEnvironment
{

    /**
     * Java runs field initializers only after the super constructor returns, so this is still null
     * while BaseEnvironment's constructor runs; overridden provide methods that read it cannot be
     * called from there.
     */
    private final CompanionEnvironmentLazyInitReferences referencesCE = new CompanionEnvironmentLazyInitReferences();

    /**
     * Passes every argument unchanged to BaseEnvironment; the only state this class adds is
     * referencesCE.
     */
    public CompanionEnvironment(String apiKeyFormat, String applicationNameFormat, String baseWsUrl, FonseAPIVersion apiVersion, String environmentDescriptionHint)
    {
        super(apiKeyFormat, applicationNameFormat, baseWsUrl, apiVersion, environmentDescriptionHint);
    }

    @Override
    public boolean isMock()
    {
        // Always false; this class has no mock mode.
        return false;
    }

    @Override
    public VodStoreAvailabilityFilterFactory provideVodStoreAvailabilityFilterFactory()
    {
        // Like most provide methods below, returns whatever the matching referencesCE field yields
        // when given this environment as its argument.
        return referencesCE.vodStoreAvailabilityFilterFactory.get(this);
    }

    @Override
    public PageService providePageService()
    {
        return referencesCE.pageService.get(this);
    }

    @Override
    public SeriesStore provideSeriesStore()
    {
        return referencesCE.seriesStore.get(this);
    }

    @Override
    public MoviesStore provideMoviesStore()
    {
        return referencesCE.moviesStore.get(this);
    }

    @Override
    public DownloadsContentRoot provideDownloadsContentRoot()
    {
        return referencesCE.downloadsContentRoot.get(this);
    }

    @Override
    public HomeRoot provideHomeRoot()
    {
        return referencesCE.homeRoot.get(this);
    }

    @Override
    public ListEpgContentRoot provideListEpgContentRoot()
    {
        return referencesCE.listEpgContentRoot.get(this);
    }

    @Override
    public SearchRoot provideSearchRoot()
    {
        return referencesCE.searchRoot.get(this);
    }

    @Override
    public FetchVodAssetOperation.Factory provideFetchVodAssetOperationFactory()
    {
        return referencesCE.fetchVodAssetOperationFactory.get(this);
    }

    @Override
    public FetchVodMoviesOperation.Factory provideFetchVodMoviesOperationFactory()
    {
        return referencesCE.fetchVodMoviesOperationFactory.get(this);
    }

    @Override
    public CmsPagePanelsFactory provideCmsPagePanelsFactory()
    {
        return referencesCE.cmsPagePanelsFactory.get(this);
    }

    @Override
    public AllSearchOperationFactory provideSearchOperationFactory()
    {
        return referencesCE.searchOperationFactory.get(this);
    }

    @Override
    public AuthnzMobileAuthenticationFactory provideAuthnzAuthenticationFactory()
    {
        return referencesCE.authnzMobileAuthenticationFactory.get(this);
    }

    @Override
    public AuthenticationParametersProvider provideAuthenticationParametersProvider()
    {
        // The provider and the parameters come from two separate referencesCE fields, so this
        // method and the next do not share a lookup.
        return referencesCE.authenticationParametersProvider.get(this);
    }

    @Override
    public AuthenticationParameters provideAuthenticationParameters()
    {
        return referencesCE.authenticationParameters.get(this);
    }

    @Override
    public CmsIndexService provideVodCmsIndexService()
    {
        return referencesCE.vodCmsIndexService.get(this);
    }

    @Override
    public WatchlistRoot provideWatchlistRoot()
    {
        return referencesCE.watchlistRoot.get(this);
    }

    @Override
    public DynamicContentRoot provideDebugRoot()
    {
        return referencesCE.debugRoot.get(this);
    }

    @Override
    public DeviceEnrollmentService provideDeviceEnrollmentService()
    {
        return referencesCE.deviceEnrollmentService.get(this);
    }

    @Override
    protected FetchBootstrapConfigurationOperationFactory provideFetchBootstrapConfigurationOperationFactory()
    {
        return referencesCE.fetchBootstrapConfigurationOperationFactory.get(this);
    }

    @Override
    protected AnalyticsOperationFactory provideAnalyticsOperationFactory()
    {
        return referencesCE.analyticsOperationFactory.get(this);
    }

    @Override
    public VodProviderIndexingDataOperationFactory provideVodProviderIndexingDataOperationFactory()
    {
        return referencesCE.vodProviderIndexingDataOperationFactory.get(this);
    }

    /**
     * Each call builds a new FonseAuthenticationService from inherited state
     * (applicationPreferences, the dispatch queue, connectivity) and this class's providers. It
     * then returns whatever platformSpecificServiceFactory.wrapAuthenticationService makes of it,
     * so callers may receive a wrapper rather than the FonseAuthenticationService itself.
     */
    @Override
    protected AuthenticationService createAuthenticationService()
    {
        // The first argument is an AuthenticationServiceSSI whose doReadResolve fetches the
        // current environment's authentication service. The session configuration is passed
        // through the LAUNCHER_LOGIN feature check, so the service receives that check's result
        // rather than the raw configuration.
        AuthenticationService toWrap = Validate.notNull(new FonseAuthenticationService(
                new CompanionEnvironmentSerializableStandIns$AuthenticationServiceSSI(),
                new MergedTvAccountsFactoryImpl(),
                applicationPreferences,
                CorePlatform.getCurrentPlatform(),
                provideAuthnzSessionOperationFactory(),
                provideAuthnzV3V4Connector(),
                provideDispatchQueue(), provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.LAUNCHER_LOGIN)),
                provideNetworkStateService().hasConnectivity(),
                provideAuthenticationConnectorFactory()));

        return platformSpecificServiceFactory.wrapAuthenticationService(toWrap);
    }

    /**
     * Creates a CMS index service for one preference key. The token made from the key's name
     * serves as the group of both the fetch operation factory and the service, so the two refer to
     * the same group.
     */
    protected CmsIndexService createCmsIndexService(StringApplicationPreferenceKey preferenceKey, HttpHeaderProvider httpHeaderProvider)
    {
        String group = TokenResolver.createToken(preferenceKey.getKey());
        // The inherited initializeHttpOperationFactory prepares the factory with the preference
        // key and with the given header provider wrapped in AddApiKeyHttpHeaderProvider. The
        // service is built only afterwards, from the prepared factory.
        CompanionV3FetchCmsIndexOperationImpl.Factory operationFactory = initializeHttpOperationFactory(
                new CompanionV3FetchCmsIndexOperationImpl.Factory(group), preferenceKey, new AddApiKeyHttpHeaderProvider(httpHeaderProvider));
        return new CmsIndexServiceImpl(operationFactory, group);
    }

    /**
     * Declared here rather than overridden; createAuthenticationService obtains its session
     * operation factory through this method.
     */
    protected AuthnzSessionOperationFactory provideAuthnzSessionOperationFactory()
    {
        return referencesCE.authnzSessionOperationFactory.get(this);
    }

    @Override
    protected ChannelFavoritesOperationFactory provideChannelFavoritesOperationFactory()
    {
        return referencesCE.channelFavoritesOperationFactory.get(this);
    }

    @Override
    public FetchProgramDetailOperationFactory provideFetchProgramDetailOperationFactory()
    {
        return referencesCE.fetchProgramDetailOperationFactory.get(this);
    }

    /**
     * This and the connector methods below are not held in referencesCE. Each call asks
     * provideFonseCoreScope for the type's provider and calls get on it, so the result depends on
     * how the scope binds that type.
     */
    @Override
    public DiagnosticConnector provideDiagnosticConnector()
    {
        return provideFonseCoreScope().getProvider(DiagnosticConnector.class).get();
    }

    @Override
    protected PpvOperationFactory providePpvOperationFactory()
    {
        return provideFonseCoreScope().getProvider(PpvOperationFactory.class).get();
    }

    @Override
    public ContinueEnjoyingConnector provideContinueEnjoyingConnector()
    {
        return provideFonseCoreScope().getProvider(ContinueEnjoyingConnector.class).get();
    }

    @Override
    public TransactionConnector provideTransactionConnector()
    {
        return provideFonseCoreScope().getProvider(TransactionConnector.class).get();
    }

    @Override
    public AutotuneConfigurationConnector provideAutotuneConfigurationConnector()
    {
        return provideFonseCoreScope().getProvider(AutotuneConfigurationConnector.class).get();
    }

    @Override
    public PersonalizedRecommendationsSettingsConnector providePersonalizedRecommendationsSettingsConnector()
    {
        // Unlike its neighbours, uses the scope's get with the class directly instead of
        // getProvider(...).get().
        return provideFonseCoreScope().get(PersonalizedRecommendationsSettingsConnector.class);
    }

    @Override
    public VodFavoritesConnector provideVodFavoritesConnector()
    {
        return provideFonseCoreScope().getProvider(VodFavoritesConnector.class).get();
    }

    /**
     * Returns a new LazyInitReference on every call. Its supplier reaches the environment only
     * through the weak reference instead of capturing this. It looks up the factory in the core
     * scope when the supplier runs, not when this method is called.
     */
    @Override
    protected LazyInitReference<AvailableInternalNetworkOperationFactory> provideAvailableNetworkOperationFactory()
    {
        final SCRATCHWeakReference<CompanionEnvironment> weakReference = new SCRATCHWeakReference<CompanionEnvironment>(this);
        return new LazyInitReference<AvailableInternalNetworkOperationFactory>(
                () -> Validate.notNull(weakReference.get()).provideFonseCoreScope().getProvider(AvailableInternalNetworkOperationFactory.class).get());
    }

    @Override
    protected LocationService createLocationService(SCRATCHObservable<AuthenticationConnector> authenticationConnectorObservable)
    {
        // A new FonseLocationService on the given observable of authentication connectors each
        // time; it is not kept in referencesCE.
        return Validate.notNull(new FonseLocationService(authenticationConnectorObservable));
    }

    @Override
    public FetchEpgChannelsOperation.Factory provideFetchEpgChannelsOperationFactory()
    {
        return referencesCE.fetchEpgChannelsOperationFactory.get(this);
    }

    @Override
    protected FetchVodProvidersOperation.Factory provideFetchVodProvidersOperationFactory()
    {
        return referencesCE.fetchVodProvidersOperationFactory.get(this);
    }

    /**
     * Neither this nor the provide methods that follow, up to providePlatformAppsRoot, override
     * anything; they still follow the referencesCE pattern.
     */
    protected SearchPagesFactory provideSearchPagesFactory()
    {
        return referencesCE.searchPagesFactory.get(this);
    }

    public CmsIndexService provideVodCmsIndexServiceForDeserializableProxy()
    {
        // Read from its own referencesCE field, separate from the one behind
        // provideVodCmsIndexService, so the two methods need not return the same object.
        return referencesCE.vodCmsIndexServiceForDeserializableProxy.get(this);
    }

    protected DynamicSectionErrorEmptyPageButtonFactory provideDynamicSectionErrorEmptyPageButtonFactory()
    {
        return referencesCE.dynamicSectionErrorEmptyPageButtonFactory.get(this);
    }

    protected FetchSubscriberIdOperationFactory provideFetchSubscriberIdOperationFactory()
    {
        return referencesCE.fetchSubscriberIdOperationFactory.get(this);
    }

    protected SubscriberIdSharedSecret provideSubscriberIdSharedSecret()
    {
        return referencesCE.subscriberIdSharedSecret.get(this);
    }

    protected CompanionV3FetchCompanionWsChannelsForTvAccountOperation.Factory provideFetchCompanionWsChannelsOperationFactory()
    {
        return referencesCE.fetchCompanionWsChannelsOperationFactory.get(this);
    }

    protected FetchEpgPartsOperationFactory provideFetchEpgPartsOperationFactory()
    {
        return referencesCE.fetchEpgPartsOperationFactory.get(this);
    }

    /**
     * The last two methods are again overrides using the referencesCE pattern.
     */
    @Override
    public PlatformAppsRoot providePlatformAppsRoot()
    {
        return referencesCE.platformAppsRoot.get(this);
    }

    @Override
    public MostRecentlyUsedItemsProvider provideMostRecentlyUsedAppsProvider()
    {
        return referencesCE.mostRecentlyUsedAppsProvider.get(this);
    }

}
