/*
 * Builds operations that fetch a VOD provider's series or movies for indexing. Each operation
 * first waits for the first session configuration, then builds an HTTP list read through the
 * inherited newReadObjectListHttpOperation and starts it. The HTTP read's finish result is
 * forwarded to the operation's own result subject. The request URI is forIndexing, then series or
 * assets, then the provider id, with query parameters taken from the session's merged TV account.
 * A JSON mapper converts each response item into an IndexItem wrapping the mapped entity.
 */
package ca.evtara.fiberemote.core.indexing;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.epg.operation.UriBuilderHelper;
import ca.evtara.fiberemote.core.http.UriBuilder;
import ca.evtara.fiberemote.core.operation.HttpOperationFactory;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.impl.DummyParentalControlService;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodSeries;
import ca.evtara.fiberemote.core.vod.fetch.impl.CompanionV3VodAssetMapper;
import ca.evtara.fiberemote.core.vod.fetch.impl.CompanionV3VodSeriesMapper;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonResponseMapper;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

import java.util.List;

/**
 * Both factory methods pass this factory as parent so the nested static operations can reach the
 * inherited HTTP builder and the parental control service.
 */
public class CompanionV3VodProviderIndexingDataOperationFactory extends HttpOperationFactory implements VodProviderIndexingDataOperationFactory
{
    private final ParentalControlService parentalControlService;
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;

    /**
     * Both arguments pass through Validate.notNull before being stored.
     */
    public CompanionV3VodProviderIndexingDataOperationFactory(ParentalControlService parentalControlService, SCRATCHObservable<SessionConfiguration> sessionConfiguration)
    {
        this.parentalControlService = Validate.notNull(parentalControlService);
        this.sessionConfiguration = Validate.notNull(sessionConfiguration);
    }

    @Override
    public SCRATCHOperation<List<IndexItem<VodSeries>>> createFetchSeriesIndexItemsOperation(VodProvider vodProvider)
    {
        // A new, unstarted operation is returned each call; nothing is requested until start() is
        // called on it.
        return new CreateFetchSeriesIndexItemsOperation(this, vodProvider, sessionConfiguration);
    }

    @Override
    public SCRATCHOperation<List<IndexItem<VodAsset>>> createFetchMoviesIndexItemsOperation(VodProvider vodProvider)
    {
        return new CreateFetchMoviesIndexItemsOperation(this, vodProvider, sessionConfiguration);
    }

    /**
     * Defers building the HTTP request until a session configuration is available, then acts as a
     * pass-through to the request it builds.
     */
    private static class CreateFetchSeriesIndexItemsOperation implements SCRATCHOperation<List<IndexItem<VodSeries>>>
    {
        /**
         * Owns the session subscription, the wrapped request and its finish subscription, so one
         * cancel() stops whichever stage is running.
         */
        private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        /**
         * Stays null until the first session configuration arrives; only assigned, never read
         * elsewhere.
         */
        private SCRATCHOperation<List<IndexItem<VodSeries>>> wrappedOperation;
        /**
         * A behavior subject, so a listener that subscribes to didFinishEvent after the result
         * arrives still receives it.
         */
        private final SCRATCHBehaviorSubject<SCRATCHOperationResult<List<IndexItem<VodSeries>>>> resultObservable =
                SCRATCHObservables.behaviorSubject();
        private final CompanionV3VodProviderIndexingDataOperationFactory parent;
        private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
        private final VodProvider vodProvider;

        private CreateFetchSeriesIndexItemsOperation(CompanionV3VodProviderIndexingDataOperationFactory parent, VodProvider vodProvider, SCRATCHObservable<SessionConfiguration> sessionConfiguration)
        {
            this.parent = parent;
            this.sessionConfiguration = sessionConfiguration;
            this.vodProvider = vodProvider;
        }

        @Override
        public void start()
        {
            // first() takes a single session configuration, so the request is built once even if
            // the configuration later changes.
            subscriptionManager.add(sessionConfiguration.first().subscribe(new SCRATCHObservableCallback<SessionConfiguration>()
            {
                @Override
                public void onEvent(SCRATCHObservableToken token, SessionConfiguration result)
                {
                    wrappedOperation = createWrappedOperation(vodProvider, result);
                    // Adding the wrapped request to the manager lets cancel() stop a request
                    // already in flight.
                    subscriptionManager.add(wrappedOperation);
                    // Subscribing before start() ensures the result is forwarded even if the
                    // wrapped request finishes while starting.
                    subscriptionManager.add(wrappedOperation.didFinishEvent()
                                                                 .subscribe(new SCRATCHObservableCallback<SCRATCHOperationResult<List<IndexItem<VodSeries>>>>()
                                                                 {
                                                                     @Override
                                                                     public void onEvent(SCRATCHObservableToken token, SCRATCHOperationResult<List<IndexItem<VodSeries>>> result)
                                                                     {
                                                                         resultObservable.notifyEvent(result);
                                                                     }
                                                                 }));
                    wrappedOperation.start();
                }
            }));
        }

        private SCRATCHOperation<List<IndexItem<VodSeries>>> createWrappedOperation(VodProvider vodProvider, SessionConfiguration sessionConfiguration)
        {
            // Items are mapped with a series mapper that skips asset mapping, then wrapped as
            // index items tied to this provider.
            SCRATCHHttpJsonResponseMapper<List<IndexItem<VodSeries>>> httpJsonResponseMapper = new MapperConverterVodSeriesToIndexItem(vodProvider, CompanionV3VodSeriesMapper.newMapperWithoutAssetMapping()).asHttpRequestMapperList();
            // Builds a GET of forIndexing/series/{providerId} with platforms fixed to nScreen,tv
            // and tvServices and vodProviderMaps derived from the merged TV account.
            return parent.<IndexItem<VodSeries>>newReadObjectListHttpOperation()
                         .httpRequestParameter(new UriBuilder().addPathSegment("forIndexing")
                                                               .addPathSegment("series")
                                                               .addPathSegment(vodProvider.getId())
                                                               .addQueryParameter("platforms", "nScreen,tv")
                                                               .addQueryParameter("tvServices", UriBuilderHelper.getMergedTvServicesParameter(sessionConfiguration.getMergedTvAccount()))
                                                               .addQueryParameter("vodProviderMaps", UriBuilderHelper.getMergedVodProviderMapsParameter(sessionConfiguration.getMergedTvAccount()))
                                                               .asHttpGetRequestParameter())
                         .httpJsonResponseMapper(httpJsonResponseMapper)
                         .build();
        }

        @Override
        public void cancel()
        {
            // Cancels everything added so far; if called before the session configuration arrives,
            // no request is ever built.
            subscriptionManager.cancel();
        }

        @Override
        public <R> R convert(SCRATCHFunction<? super SCRATCHOperation<List<IndexItem<VodSeries>>>, ? extends R> converter)
        {
            // Conversion is not supported and always throws.
            throw new RuntimeException("Not available");
        }

        @Override
        public SCRATCHObservable<SCRATCHOperationResult<List<IndexItem<VodSeries>>>> didFinishEvent()
        {
            // Returns the forwarding subject, not the wrapped request's own finish event.
            return resultObservable;
        }
    }

    /**
     * Same deferred pass-through flow as the series operation, but for movie assets.
     */
    private static class CreateFetchMoviesIndexItemsOperation implements SCRATCHOperation<List<IndexItem<VodAsset>>>
    {
        private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        private SCRATCHOperation<List<IndexItem<VodAsset>>> wrappedOperation;
        private final SCRATCHBehaviorSubject<SCRATCHOperationResult<List<IndexItem<VodAsset>>>> resultObservable =
                SCRATCHObservables.behaviorSubject();
        private final CompanionV3VodProviderIndexingDataOperationFactory parent;
        private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
        private final VodProvider vodProvider;

        private CreateFetchMoviesIndexItemsOperation(CompanionV3VodProviderIndexingDataOperationFactory parent, VodProvider vodProvider, SCRATCHObservable<SessionConfiguration> sessionConfiguration)
        {
            this.parent = parent;
            this.sessionConfiguration = sessionConfiguration;
            this.vodProvider = vodProvider;
        }

        @Override
        public void start()
        {
            subscriptionManager.add(sessionConfiguration.first().subscribe(new SCRATCHObservableCallback<SessionConfiguration>()
            {
                @Override
                public void onEvent(SCRATCHObservableToken token, SessionConfiguration result)
                {
                    // Builds the request from the first session configuration and registers it for
                    // cancellation.
                    wrappedOperation = createWrappedOperation(vodProvider, result);
                    subscriptionManager.add(wrappedOperation);
                    // Subscribing before start() ensures the wrapped result reaches
                    // resultObservable even on an immediate finish.
                    subscriptionManager.add(wrappedOperation.didFinishEvent()
                                                                 .subscribe(new SCRATCHObservableCallback<SCRATCHOperationResult<List<IndexItem<VodAsset>>>>()
                                                                 {
                                                                     @Override
                                                                     public void onEvent(SCRATCHObservableToken token, SCRATCHOperationResult<List<IndexItem<VodAsset>>> result)
                                                                     {
                                                                         resultObservable.notifyEvent(result);
                                                                     }
                                                                 }));
                    wrappedOperation.start();
                }
            }));
        }

        private SCRATCHOperation<List<IndexItem<VodAsset>>> createWrappedOperation(VodProvider vodProvider, SessionConfiguration sessionConfiguration)
        {
            // The outer converter gets the real parental control service, while the inner asset
            // mapper gets a DummyParentalControlService and false.
            SCRATCHHttpJsonResponseMapper<List<IndexItem<VodAsset>>> httpJsonResponseMapper = new MapperConverterVodAssetToIndexItem(parent.parentalControlService, vodProvider, new CompanionV3VodAssetMapper(new DummyParentalControlService(), false)).asHttpRequestMapperList();
            // Builds a GET of forIndexing/assets/{providerId} with showType=Movie; unlike series,
            // platforms comes from the session configuration.
            return parent.<IndexItem<VodAsset>>newReadObjectListHttpOperation()
                         .httpRequestParameter(new UriBuilder().addPathSegment("forIndexing")
                                                               .addPathSegment("assets")
                                                               .addPathSegment(vodProvider.getId())
                                                               .addQueryParameter("platforms", UriBuilderHelper.getPlatformsParameters(sessionConfiguration))
                                                               .addQueryParameter("showType", "Movie")
                                                               .addQueryParameter("tvServices", UriBuilderHelper.getMergedTvServicesParameter(sessionConfiguration.getMergedTvAccount()))
                                                               .addQueryParameter("vodProviderMaps", UriBuilderHelper.getMergedVodProviderMapsParameter(sessionConfiguration.getMergedTvAccount()))
                                                               .asHttpGetRequestParameter())
                         .httpJsonResponseMapper(httpJsonResponseMapper)
                         .build();
        }

        @Override
        public void cancel()
        {
            // Cancels the session wait, the wrapped request and the forwarding subscription
            // together.
            subscriptionManager.cancel();
        }

        @Override
        public <R> R convert(SCRATCHFunction<? super SCRATCHOperation<List<IndexItem<VodAsset>>>, ? extends R> converter)
        {
            // Conversion is not supported and always throws.
            throw new RuntimeException("Not available");
        }

        @Override
        public SCRATCHObservable<SCRATCHOperationResult<List<IndexItem<VodAsset>>>> didFinishEvent()
        {
            return resultObservable;
        }
    }
}
