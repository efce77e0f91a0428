/*
 * Builds a four-step sequential operation: it loads the bootstrap configuration, then the parental
 * control bundle, then waits for device enrollment, and finally emits a BootstrapData holding the
 * two JSON strings. Each step is a continuation that passes its result to the next. Values needed
 * later are kept in captures shared by the continuations. The caller's ParentalControlBundleCache
 * lets the bundle request be skipped when its URL has not changed. Both HTTP requests use the same
 * builder and response mapper, which turns each body into a JSON string. setApplicationName and
 * setVersion must be called before an operation is created.
 */
package ca.evtara.fiberemote.core.epg.operation.bootstrap;

import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.core.device.DeviceEnrollmentService;
import ca.evtara.fiberemote.core.fonse.BootstrapUtils;
import ca.evtara.fiberemote.core.operation.HttpOperationFactory;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferenceStoreLayerJsonNodeAdapter;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.GlobalTokenResolver;
import ca.evtara.fiberemote.core.preferences.TokenProviderFromApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.UpdatableInMemoryApplicationPreferenceStoreLayer;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.operation.SCRATCHSequentialOperationWithLog;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.http.SCRATCHAbstractHTTPRequestParameter;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestParameter;
import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseMapper;
import com.dralanor.scratch.core.http.SCRATCHUriBuilder;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.operation.SCRATCHCapture;
import com.dralanor.scratch.core.operation.SCRATCHContinuation;
import com.dralanor.scratch.core.operation.SCRATCHHttpOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;

import java.net.HttpURLConnection;

public class CompanionV3FetchBootstrapConfigurationOperationFactory extends HttpOperationFactory implements FetchBootstrapConfigurationOperationFactory
{
    /**
     * Path segments of the bootstrap URL; both must be non-empty when an operation is created.
     */
    protected String applicationName;
    protected String version;
    /**
     * Logs at debug level and above under a fixed name, and traces each step of the fetch.
     */
    private final Logger logger = LoggerFactory.withName("FetchBootstrapOperation").withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG).build();
    /**
     * Initialised in the third step with the device service URL taken from the bootstrap JSON,
     * then watched for the enrollment outcome.
     */
    private final DeviceEnrollmentService deviceEnrollmentService;

    public CompanionV3FetchBootstrapConfigurationOperationFactory(DeviceEnrollmentService deviceEnrollmentService)
    {
        super();
        this.deviceEnrollmentService = deviceEnrollmentService;
    }

    @Override
    protected void validateMandatoryParameters()
    {
        // Checks this factory's own parameters first and then the inherited ones, so an empty name
        // or version fails before any request is built.
        Validate.notEmpty(applicationName);
        Validate.notEmpty(version);
        super.validateMandatoryParameters();
    }

    @Override
    public SCRATCHOperation<BootstrapData> newFetchBootstrapConfigurationOperation(final ParentalControlBundleCache parentalControlBundleCache)
    {
        // Validation runs on every call, so a factory whose setters were never called fails here
        // instead of building a bad URL.
        validateMandatoryParameters();

        logger.d("newFetchBootstrapConfigurationOperation");
        // Each continuation receives only the previous step's result, so these captures carry the
        // bootstrap JSON, the bundle JSON and the bundle URL to later steps.
        final SCRATCHCapture<String> bootstrapValueCapture = new SCRATCHCapture<String>();
        final SCRATCHCapture<String> parentalControlBundleCapture = new SCRATCHCapture<String>();
        final SCRATCHCapture<String> parentalControlUriCapture = new SCRATCHCapture<String>();

        SCRATCHSequentialOperation<BootstrapData> result = new SCRATCHSequentialOperationWithLog<BootstrapData>(
                getClass().getSimpleName() + ".newFetchBootstrapConfigurationOperation",
                BootstrapData.class,
                operationQueue,
                dispatchQueue);
        // Configuration
        result.beginWith(new SCRATCHContinuation<Void, String>()
        {
            @Override
            public void then(SCRATCHOperationResult<Void> result, ResultDispatcher<String> dispatcher) {
                // The base URL is the factory's configured value with its tokens replaced by the
                // factory's resolver, and the path comes from createUriBuilderBootstrap.
                startOperationAndDispatchResult(buildBootstrapHttpOperation(tokenResolver.replaceTokens(baseUrl.getValue()),
                        createUriBuilderBootstrap("configurations").asHttpGetRequestParameter()), dispatcher);
            }
        }).continueWithSuccess(new SCRATCHContinuation<String, String>()
        {
            @Override
            public void then(SCRATCHOperationResult<String> result,
                             ResultDispatcher<String> dispatcher)
            {
                logger.d("got bootstrap");
                String value = result.getSuccessValue();
                bootstrapValueCapture.set(value);
                // The bootstrap JSON is parsed into a new preference set, so the bundle URL is
                // read and resolved from this fresh configuration and not from the factory's
                // existing settings.
                FonseApplicationPreferences applicationPreferences = createApplicationPreferences(SCRATCHConfiguration.createNewJsonParser().parse(value).getObject());
                // This local resolver hides the inherited field of the same name for the rest of
                // this step.
                TokenResolver tokenResolver = createTokenResolver(applicationPreferences);
                // Parental control
                SCRATCHHttpRequestParameter parentalControlUriBuilder = createUriBuilderParentalControlBundle(applicationPreferences, tokenResolver);
                // The bundle is fetched only when the resolved URL differs from the cached one.
                // Otherwise the cached value is passed on. The uri and the value are both stored
                // only in the last step.
                parentalControlUriCapture.set(parentalControlUriBuilder.getRequestPath());
                // On first use the cache uri is null, so equals returns false and the bundle is
                // fetched.
                if (!parentalControlUriBuilder.getRequestPath().equals(parentalControlBundleCache.uri))
                {
                    // The bundle request has a null base URL, and its path comes entirely from the
                    // resolved preference.
                    SCRATCHHttpOperation<String> operation = buildBootstrapHttpOperation(null, parentalControlUriBuilder);
                    startOperationAndDispatchResult(operation, dispatcher);
                }
                else
                {
                    dispatcher.dispatchSuccess(parentalControlBundleCache.value);
                }
            }
        }).continueWithSuccess(new SCRATCHContinuation<String, SCRATCHStateData<DeviceEnrollment>>()
        {
            @Override
            public void then(SCRATCHOperationResult<String> result, ResultDispatcher<SCRATCHStateData<DeviceEnrollment>> dispatcher)
            {
                logger.d("got parental control");
                parentalControlBundleCapture.set(result.getSuccessValue());
                String bootstrapValue = bootstrapValueCapture.get();
                // The device service URL is read straight from the raw bootstrap JSON string
                // through BootstrapUtils, not from the preferences parsed in the previous step.
                String deviceEnrollmentUrl = BootstrapUtils.resolveStringValue(bootstrapValue, FonseApplicationPreferenceKeys.WS_BASEURL_DEVICE_SERVICE_V3);
                deviceEnrollmentService.initialize(deviceEnrollmentUrl);
                // Pending enrollment states are filtered out, so the next step receives only a
                // settled state.
                dispatchObservableAsSuccess(deviceEnrollmentService.deviceEnrollment()
                        .filter(SCRATCHFilters.<DeviceEnrollment>isNotPending()), dispatcher);
            }
        }).continueWithSuccess(new SCRATCHContinuation<SCRATCHStateData<DeviceEnrollment>, BootstrapData>()
        {
            @Override
            public void then(SCRATCHOperationResult<SCRATCHStateData<DeviceEnrollment>> result,
                             ResultDispatcher<BootstrapData> dispatcher)
            {
                logger.d("got enrollment");
                SCRATCHStateData<DeviceEnrollment> deviceEnrollmentState = result.getSuccessValue();
                // Only a successful enrollment produces a result. An enrollment error fails the
                // whole operation with its errors and leaves the cache as it was.
                if (deviceEnrollmentState.isSuccess())
                {
                    // isBaked is not set here, so build fills it in through applyDefaults.
                    BootstrapData bootstrapData = BootstrapDataImpl.builder()
                                    .bootstrapConfigurationJson(bootstrapValueCapture.get())
                                    .parentalControlBundleJson(parentalControlBundleCapture.get())
                                    .build();
                    dispatcher.dispatchSuccess(bootstrapData);
                    // The cache is written only on this success path, after success is dispatched,
                    // so a failed run never replaces the stored URL and bundle.
                    parentalControlBundleCache.uri = parentalControlUriCapture.get();
                    parentalControlBundleCache.value = parentalControlBundleCapture.get();
                }
                else
                {
                    dispatcher.dispatchErrors(deviceEnrollmentState.getErrors());
                }

            }
        });
        return result;
    }

    /**
     * Both requests share the queues, the request factory, the header provider, the string
     * response mapper and a 60-second timeout; only the base URL and the request parameter differ.
     */
    private SCRATCHHttpOperation<String> buildBootstrapHttpOperation(String parameterBaseUrl, SCRATCHHttpRequestParameter requestParameter)
    {
        return SCRATCHHttpOperation.<String>builder()
                .baseUrl(parameterBaseUrl)
                .networkQueue(networkQueue)
                .operationQueue(operationQueue)
                .dispatchQueue(dispatchQueue)
                .httpRequestFactory(httpRequestFactory)
                .httpHeaderProvider(headerProvider)
                .httpRequestParameter(requestParameter)
                .httpResponseMapper(new BootstrapResponseMapper())
                .optionalHttpTimeoutInSeconds(60)
                .build();
    }

    /**
     * The path is computed on each call from the parental control bundle preference with its
     * tokens replaced, so each getRequestPath call in the second step resolves it again.
     */
    private SCRATCHHttpRequestParameter createUriBuilderParentalControlBundle(final FonseApplicationPreferences fonseApplicationPreferences,
                                                    final TokenResolver tokenResolver)
    {
        return new SCRATCHAbstractHTTPRequestParameter()
        {
            @Override
            public String getRequestPath()
            {
                String url = fonseApplicationPreferences.getString(FonseApplicationPreferenceKeys.PARENTAL_CONTROL_BUNDLE_URL_V3);
                url = tokenResolver.replaceTokens(url);
                return url;
            }
        };
    }

    private TokenResolver createTokenResolver(FonseApplicationPreferences applicationPreferences)
    {
        // Uses the given preferences as the token source of a global resolver.
        return GlobalTokenResolver.createGlobalTokenResolver(new TokenProviderFromApplicationPreferences(applicationPreferences));
    }

    /**
     * Builds preferences from empty in-memory layers plus a custom "bootstrap" layer backed by the
     * given JSON node and keyed with the current flavor's prefix. doneAddingLayers is called only
     * after that custom layer is added.
     */
    private static FonseApplicationPreferences createApplicationPreferences(SCRATCHJsonNode jsonNode)
    {
        FonseApplicationPreferences applicationPreferences =
                new FonseApplicationPreferences(new SerializableStandIn<ApplicationPreferences>()
                {
                    @Override
                    protected ApplicationPreferences doReadResolve()
                    {
                        return null;
                    }
                }, new UpdatableInMemoryApplicationPreferenceStoreLayer("dummy-user-prefstore"),
                 new UpdatableInMemoryApplicationPreferenceStoreLayer("dummy-integration-test-override"),
                 new UpdatableInMemoryApplicationPreferenceStoreLayer("dummy-memory-override"),
                 new SCRATCHSynchronousQueue());
        applicationPreferences.addCustomLayer(new ApplicationPreferenceStoreLayerJsonNodeAdapter("bootstrap", jsonNode, CoreFlavor.getCurrentFlavorPreferenceKeyPrefix()));
        applicationPreferences.doneAddingLayers();
        return applicationPreferences;
    }

    /**
     * Appends the segments in a fixed order; for example, name "app", version "1.0" and path
     * "configurations" give api/bootstrap/v3/applications/app/1.0/configurations.
     */
    private SCRATCHUriBuilder createUriBuilderBootstrap(String path)
    {
        SCRATCHUriBuilder result = new SCRATCHUriBuilder();
        result.addPathSegment("api");
        result.addPathSegment("bootstrap");
        result.addPathSegment("v3");
        result.addPathSegment("applications");
        result.addPathSegment(applicationName);
        result.addPathSegment(version);
        result.addPathSegment(path);
        return result;
    }

    /**
     * Turns a response into the JSON text of its body object; a 204 No Content response maps to
     * null without reading a body.
     */
    private static class BootstrapResponseMapper implements SCRATCHHttpResponseMapper<String>
    {

        @Override
        public String mapObject(SCRATCHHttpResponse httpResponse)
        {
            if (httpResponse.getStatusCode() == HttpURLConnection.HTTP_NO_CONTENT)
            {
                return null;
            }
            return httpResponse.getJsonBody().getObject().toString();
        }
    }

    /**
     * Must be given a non-empty value before newFetchBootstrapConfigurationOperation is called, or
     * validation fails.
     */
    public void setApplicationName(String applicationName)
    {
        this.applicationName = applicationName;
    }

    /**
     * Must be given a non-empty value before an operation is created; it becomes the segment after
     * the application name.
     */
    public void setVersion(String version)
    {
        this.version = version;
    }
}
