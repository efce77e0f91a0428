/*
 * Fetches up to ten newly added movie assets from the companion service's /assets endpoint, maps
 * them to VodAsset objects and filters them. The nested Factory picks the base URL from the store
 * type and returns a FetchVodMoviesOperationWrapper rather than the HTTP operation itself. The
 * wrapper waits for the first SessionConfiguration from an observable, stores it in the wrapped
 * operation's sessionConfiguration field, and only then starts it. That order matters because
 * getParameters reads the session configuration to build the tvServices, vodProviderMaps and
 * pre-order query parameters.
 */
package ca.evtara.fiberemote.core.vod.fetch.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.adult.StoreType;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.epg.operation.UriBuilderHelper;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.http.AbstractAuthenticatedHttpOperation;
import ca.evtara.fiberemote.core.http.UriBuilder;
import ca.evtara.fiberemote.core.operation.HttpOperationFactory;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.fetch.FetchVodMoviesOperation;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.filters.Filter;
import ca.evtara.fiberemote.ticore.util.CoreReference;
import ca.evtara.fiberemote.ticore.util.CoreString;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskPriority;

import java.util.HashMap;
import java.util.Map;

public class CompanionV3FetchVodMoviesOperationImpl extends AbstractAuthenticatedHttpOperation<FetchVodMoviesOperation.Result> implements FetchVodMoviesOperation
{
    /**
     * Not final and not set by the constructor; FetchVodMoviesOperationWrapper assigns it before
     * calling start, and getParameters fails validation while it is still null.
     */
    private SessionConfiguration sessionConfiguration;
    private final String providerId;
    private final String subProviderId;
    private final String platforms;
    private final CompanionV3VodAssetMapper companionV3VodAssetMapper;
    private final Filter<VodAsset> filter;
    
    public CompanionV3FetchVodMoviesOperationImpl(String providerId, String subProviderId, String platforms, String baseUrl, SCRATCHNetworkQueue networkQueue,
                                                  SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, SCRATCHHttpRequestFactory httpRequestFactory,
                                                  HttpHeaderProvider headerProvider, TokenResolver tokenResolver,
                                                  ParentalControlService parentalControlService, Filter<VodAsset> filter, boolean isAdult,
                                                  boolean isPreOrderMockData)
    {
        super(baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, headerProvider, tokenResolver);
        this.providerId = providerId;
        this.subProviderId = subProviderId;
        this.platforms = platforms;
        // isAdult and isPreOrderMockData reach only this mapper, which turns each JSON asset into
        // a VodAsset.
        this.companionV3VodAssetMapper = new CompanionV3VodAssetMapper(parentalControlService, isAdult, isPreOrderMockData);
        this.filter = filter;
    }

    @Override
    protected Map<String, Object> getParameters()
    {
        // Guards the call order: the operation must not build its request until the wrapper has
        // supplied a session configuration.
        Validate.notNull(sessionConfiguration);
        // Copies the base parameters into a new map so the additions below do not touch whatever
        // the superclass returned.
        Map<String, Object> parameters = new HashMap<String, Object>(super.getParameters());
        if (StringUtils.isNotBlank(platforms))
        {
            parameters.put("platforms", platforms);
        }
        // The filter values are fixed: only the Movie show type, new assets only, sorted by date
        // added, and at most 10 results.
        parameters.put("showTypes[]", "Movie");
        parameters.put("newOnly", "true");
        parameters.put("sortBy", "dateAdded");
        parameters.put("max", "10");
        // A non-blank subProviderId takes precedence over providerId, and "providers" is left out
        // when both are blank. For example, subProviderId "" with providerId "X" sends
        // providers=X.
        if (StringUtils.isNotBlank(subProviderId))
        {
            parameters.put("providers", subProviderId);
        }
        else if (StringUtils.isNotBlank(providerId))
        {
            parameters.put("providers", providerId);
        }
        // Both the TV services and VOD provider maps values come from the merged TV account of the
        // current session.
        parameters.put("tvServices", UriBuilderHelper.getMergedTvServicesParameter(sessionConfiguration.getMergedTvAccount()));
        parameters.put("vodProviderMaps", UriBuilderHelper.getMergedVodProviderMapsParameter(sessionConfiguration.getMergedTvAccount()));
        // supportsPreorder is only added when the PRE_ORDER feature is enabled; otherwise the
        // parameter is absent rather than "false".
        if (sessionConfiguration.isFeatureEnabled(Feature.PRE_ORDER)) {
            parameters.put("supportsPreorder", "true");
        }
        return parameters;
    }

    @Override
    protected String getRequestPath()
    {
        return new UriBuilder().setBasePath("/assets").toString();
    }

    @Override
    protected FetchVodMoviesOperation.Result convertHttpResponseToOperationResult(SCRATCHJsonRootNode httpJsonResponse)
    {
        // The whole JSON response is mapped as a list, then wrapped in a FilteredList using the
        // filter passed to the constructor, so callers receive only assets the filter accepts.
        return FetchVodMoviesOperation.Result.createWithAssets(FilteredList.from(companionV3VodAssetMapper.mapObjectList(httpJsonResponse), filter));
    }

    @Override
    protected FetchVodMoviesOperation.Result createEmptyOperationResult()
    {
        // Used as the result when there is no response body to convert, so callers get a
        // default-constructed Result instead of null.
        return new FetchVodMoviesOperation.Result();
    }

    /**
     * Builds movie fetch operations that receive their session configuration asynchronously. The
     * queues, request factory, header provider, token resolver and standard base URL come from
     * HttpOperationFactory.
     */
    public static class Factory extends HttpOperationFactory implements FetchVodMoviesOperation.Factory
    {
        private final SerializableStandIn<FetchVodMoviesOperation.Factory> standIn;
        /**
         * Shared by every operation this factory creates; each wrapper takes only its first value.
         */
        private final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable;
        /**
         * Base URL used when the store type is ADULT; the inherited baseUrl is used for STANDARD.
         */
        private final CoreString adultBaseUrl;
        private final boolean isPreOrderMockData;

        public Factory(SerializableStandIn<FetchVodMoviesOperation.Factory> standIn, SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable,
                       CoreString adultBaseUrl, boolean isPreOrderMockData)
        {
            this.standIn = standIn;
            this.sessionConfigurationObservable = sessionConfigurationObservable;
            this.adultBaseUrl = adultBaseUrl;
            this.isPreOrderMockData = isPreOrderMockData;
        }

        @Override
        public FetchVodMoviesOperation createNew(String providerId, String subProviderId, String platforms, Filter<VodAsset> filter, StoreType storeType)
        {
            // Throws UnexpectedEnumValueException for a store type other than STANDARD or ADULT,
            // before any operation is built.
            CoreReference baseUrl = getBaseUrlForStoreType(storeType);
            boolean isAdult = storeType == StoreType.ADULT;
            // The reference value is cast to String. The parental control service is looked up
            // from the current service factory each time an operation is created, not when the
            // factory is built.
            return new FetchVodMoviesOperationWrapper(providerId, subProviderId, platforms, (String) baseUrl.getValue(), this.networkQueue, this.operationQueue, this.dispatchQueue,
                    this.httpRequestFactory, this.headerProvider, this.tokenResolver, EnvironmentFactory.currentServiceFactory.provideParentalControlService(),
                    this.sessionConfigurationObservable, filter, isAdult, isPreOrderMockData);
        }

        private CoreString getBaseUrlForStoreType(StoreType storeType)
        {
            // A null storeType makes this switch throw NullPointerException, as with any Java
            // switch on an enum.
            switch (storeType)
            {
                case STANDARD:
                    return this.baseUrl;
                case ADULT:
                    return this.adultBaseUrl;
            }

            // Reached only for an enum constant not handled by the cases above.
            throw new UnexpectedEnumValueException(storeType);
        }

        /**
         * Defers the real HTTP operation until a session configuration is available, and cancels
         * whichever of the pending subscription or the running operation exists at that moment.
         */
        private static class FetchVodMoviesOperationWrapper implements FetchVodMoviesOperation
        {
            /**
             * Holds the session subscription and, once started, the wrapped operation, so that a
             * single cancel call covers both.
             */
            private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
            private final CompanionV3FetchVodMoviesOperationImpl wrappedOperation;
            private final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable;

            private FetchVodMoviesOperationWrapper(String providerId, String subProviderId, String platforms, String baseUrl,
                                                   SCRATCHNetworkQueue networkQueue, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue,
                                                   SCRATCHHttpRequestFactory httpRequestFactory, HttpHeaderProvider headerProvider, TokenResolver tokenResolver,
                                                   ParentalControlService parentalControlService,
                                                   SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable, Filter<VodAsset> filter, boolean isAdult,
                                                   boolean isPreOrderMockData)
            {
                this.wrappedOperation = new CompanionV3FetchVodMoviesOperationImpl(providerId, subProviderId, platforms, baseUrl, networkQueue, operationQueue, dispatchQueue,
                        httpRequestFactory, headerProvider, tokenResolver, parentalControlService, filter, isAdult,
                        isPreOrderMockData);
                this.sessionConfigurationObservable = sessionConfigurationObservable;
            }

            @Override
            public void start()
            {
                // first() limits delivery to one session configuration, so the wrapped operation
                // is configured and started at most once per start call.
                this.subscriptionManager.add(this.sessionConfigurationObservable.first().subscribe(new SCRATCHObservableCallback<SessionConfiguration>()
                {
                    @Override
                    public void onEvent(SCRATCHObservableToken subscription, SessionConfiguration sessionConfiguration)
                    {
                        // The assignment must come before start, because starting leads to
                        // getParameters, which rejects a null configuration.
                        wrappedOperation.sessionConfiguration = sessionConfiguration;
                        // The operation is registered before it starts, so a cancel arriving after
                        // this point also cancels the running request.
                        FetchVodMoviesOperationWrapper.this.subscriptionManager.add(wrappedOperation);
                        wrappedOperation.start();
                    }
                }));
            }

            @Override
            public SCRATCHObservable<Result> didFinishEvent()
            {
                // Delegates straight to the wrapped operation, so listeners can subscribe before
                // start and before the session configuration arrives.
                return this.wrappedOperation.didFinishEvent();
            }

            @Override
            public void cancel()
            {
                // If the session configuration has not arrived yet, cancelling the subscription
                // means the wrapped operation is never started.
                this.subscriptionManager.cancel();
            }

            @Override
            public void setPriority(SCRATCHQueueTaskPriority priority)
            {
                // Priority is applied to the wrapped operation immediately, even before it has
                // been started.
                this.wrappedOperation.setPriority(priority);
            }
        }
    }
}
