/*
 * Fetches one VOD asset by id from an authenticated HTTP service and maps the JSON body into a
 * VodAsset. The Factory picks the standard or adult base URL from the store type and hands back a
 * wrapper rather than the operation itself. Starting the wrapper waits for the first
 * SessionConfiguration, stores it on the inner operation and only then starts it, because the
 * request parameters are built from that configuration. Results come from the inner operation's
 * finish event, and cancelling the wrapper cancels the subscription manager that holds both the
 * pending wait and, once started, the inner operation.
 */
package ca.evtara.fiberemote.core.vod.fetch.impl;

import ca.evtara.fiberemote.core.adult.StoreType;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.epg.operation.UriBuilderHelper;
import ca.evtara.fiberemote.core.http.AbstractAuthenticatedHttpOperation;
import ca.evtara.fiberemote.core.http.UriBuilder;
import ca.evtara.fiberemote.core.operation.HttpOperationFactory;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.fetch.FetchVodAssetOperation;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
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

public class CompanionV3FetchVodAssetOperationImpl extends AbstractAuthenticatedHttpOperation<FetchVodAssetOperation.Result> implements FetchVodAssetOperation
{
    protected final String vodAssetId;
    private final String servicePath;
    private final CompanionV3VodAssetMapper vodAssetMapper;
    /**
     * Not final and unset at construction. The wrapper's start callback assigns it before starting
     * this operation, and getParameters fails validation if it is still null.
     */
    private SessionConfiguration sessionConfiguration;

    protected CompanionV3FetchVodAssetOperationImpl(String servicePath, String assetId, String baseUrl, SCRATCHNetworkQueue networkQueue, SCRATCHOperationQueue operationQueue,
                                                    SCRATCHDispatchQueue dispatchQueue, SCRATCHHttpRequestFactory httpRequestFactory, HttpHeaderProvider headerProvider,
                                                    TokenResolver tokenResolver, ParentalControlService parentalControlService, boolean isAdult, boolean isPreOrderMockData)
    {
        super(baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, headerProvider, tokenResolver);

        this.servicePath = servicePath;
        this.vodAssetId = assetId;
        // The mapper receives the parental control service and both flags, so each operation maps
        // with the settings it was created with.
        this.vodAssetMapper = new CompanionV3VodAssetMapper(parentalControlService, isAdult, isPreOrderMockData);
    }

    @Override
    public Map<String, Object> getParameters()
    {
        Validate.notNull(sessionConfiguration);

        // Copies the base parameters into a new map, so the additions below leave the superclass's
        // map unchanged.
        Map<String, Object> parameters = new HashMap<String, Object>(super.getParameters());

        // The tv services and vod provider maps both come from the merged TV account of the
        // session, so they reflect the configuration that arrived first when the wrapper started.
        parameters.put("tvServices", UriBuilderHelper.getMergedTvServicesParameter(sessionConfiguration.getMergedTvAccount()));
        parameters.put("platforms", "nScreen,tv");
        parameters.put("vodProviderMaps", UriBuilderHelper.getMergedVodProviderMapsParameter(sessionConfiguration.getMergedTvAccount()));
        // The preorder flag is sent only when the feature is enabled; otherwise the key is absent
        // rather than set to false.
        if (sessionConfiguration.isFeatureEnabled(Feature.PRE_ORDER))
        {
            parameters.put("supportsPreorder", "true");
        }
        return parameters;
    }

    @Override
    protected Result createEmptyOperationResult()
    {
        return new FetchVodAssetOperation.Result();
    }

    @Override
    protected String getRequestPath()
    {
        // The factory in this file passes "/assets" as the service path, so an asset id such as
        // abc becomes a path segment under it.
        return new UriBuilder()
                .setBasePath(servicePath)
                .addPathSegment(vodAssetId)
                .toString();
    }

    @Override
    protected FetchVodAssetOperation.Result convertHttpResponseToOperationResult(SCRATCHJsonRootNode node)
    {
        // Only the root JSON object is handed to the mapper, and the operation result carries that
        // single VodAsset.
        VodAsset vodAsset = vodAssetMapper.mapObject(node.getObject());
        return FetchVodAssetOperation.Result.createWithVodAsset(vodAsset);
    }

    /**
     * Inherits the base URL, queues, request factory, header provider and token resolver that it
     * passes into each operation.
     */
    public static class Factory extends HttpOperationFactory implements FetchVodAssetOperation.Factory
    {
        private final SerializableStandIn<FetchVodAssetOperation.Factory> standIn;
        private final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable;
        private final CoreString adultBaseUrl;
        private final boolean isPreOrderMockData;

        public Factory(SerializableStandIn<FetchVodAssetOperation.Factory> standIn, SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable, CoreString adultBaseUrl, boolean isPreOrderMockData)
        {
            this.standIn = standIn;
            this.sessionConfigurationObservable = sessionConfigurationObservable;
            this.adultBaseUrl = adultBaseUrl;
            this.isPreOrderMockData = isPreOrderMockData;
        }

        @Override
        public FetchVodAssetOperation createNewForAssetId(String vodAssetId, ParentalControlService parentalControlService, StoreType storeType)
        {
            // The base URL value is read now, when the operation is created, so later changes to
            // it do not affect an operation already built.
            CoreReference<String> baseUrl = getBaseUrlForStoreType(storeType);
            // Only the adult store type marks the asset as adult for the mapper; the standard
            // store type yields false.
            boolean isAdult = (storeType == StoreType.ADULT);
            return new FetchVodAssetOperationWrapper("/assets", vodAssetId, baseUrl.getValue(), networkQueue, operationQueue, dispatchQueue, httpRequestFactory, headerProvider,
                    tokenResolver, parentalControlService, sessionConfigurationObservable, isAdult, isPreOrderMockData);
        }

        private CoreString getBaseUrlForStoreType(StoreType storeType)
        {
            // A null store type makes the switch throw a NullPointerException. Any enum value
            // other than the two handled raises UnexpectedEnumValueException.
            switch (storeType)
            {
                case STANDARD:
                {
                    return this.baseUrl;
                }
                case ADULT:
                {
                    return this.adultBaseUrl;
                }
                default:
                {
                    throw new UnexpectedEnumValueException(storeType);
                }
            }
        }

        protected Object writeReplace()
        {
            return this.standIn;
        }

        /**
         * Lets callers hold and start an operation before any session configuration is available,
         * and forwards finish events and priority to the inner operation.
         */
        private static class FetchVodAssetOperationWrapper implements FetchVodAssetOperation
        {
            private final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable;
            /**
             * Holds the first() subscription and, once the callback runs, the inner operation, so
             * one cancel call covers both stages.
             */
            private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

            private final CompanionV3FetchVodAssetOperationImpl wrappedOperation;

            private FetchVodAssetOperationWrapper(String servicePath, String assetId, String baseUrl,
                                                  SCRATCHNetworkQueue networkQueue, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue,
                                                  SCRATCHHttpRequestFactory httpRequestFactory, HttpHeaderProvider headerProvider, TokenResolver tokenResolver,
                                                  ParentalControlService parentalControlService, SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable, boolean isAdult, boolean isPreOrderMockData)
            {
                this.wrappedOperation = new CompanionV3FetchVodAssetOperationImpl(servicePath, assetId, baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory,
                        headerProvider, tokenResolver, parentalControlService, isAdult, isPreOrderMockData);
                this.sessionConfigurationObservable = sessionConfigurationObservable;
            }


            @Override
            public void start()
            {
                // first() limits this to a single configuration, so a later session change does
                // not restart or reconfigure the request.
                this.subscriptionManager.add(this.sessionConfigurationObservable
                        .first()
                        .subscribe(new SCRATCHObservableCallback<SessionConfiguration>()
                        {
                            @Override
                            public void onEvent(SCRATCHObservableToken token, SessionConfiguration sessionConfiguration)
                            {
                                // The configuration must be assigned before the inner operation
                                // starts, since its getParameters validates that it is non-null.
                                FetchVodAssetOperationWrapper.this.wrappedOperation.sessionConfiguration = sessionConfiguration;
                                FetchVodAssetOperationWrapper.this.subscriptionManager.add(FetchVodAssetOperationWrapper.this.wrappedOperation);
                                FetchVodAssetOperationWrapper.this.wrappedOperation.start();
                            }
                        }));
            }

            @Override
            public SCRATCHObservable<Result> didFinishEvent()
            {
                // Returns the inner operation's event directly, so listeners may subscribe before
                // start is called.
                return this.wrappedOperation.didFinishEvent();
            }

            @Override
            public void cancel()
            {
                // Cancels through the manager rather than the inner operation, which also covers
                // the configuration subscription when no configuration has arrived yet.
                this.subscriptionManager.cancel();
            }

            @Override
            public void setPriority(SCRATCHQueueTaskPriority priority)
            {
                // Set directly on the inner operation, so it applies even when called before
                // start.
                this.wrappedOperation.setPriority(priority);
            }
        }
    }
}
