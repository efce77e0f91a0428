/*
 * Builds asynchronous HTTP GET operations that fetch content from a caller-given path appended to
 * a base URL, and map the response to a CmsBundle, a list of CmsLink, or a CmsPage. Every public
 * method follows the same flow. It looks up its collaborators (queues, request factory, header
 * provider and error mapping strategy) from the shared ItchScope, using empty qualifiers. It then
 * returns one of two shapes. If the scope supplies an SCRATCHErrorHandlingStrategy, the HTTP
 * operation is wrapped in SCRATCHOperationErrorHandling through a factory. If not, a single
 * operation is built directly. The three methods differ only in result type and response mapper,
 * and each mapper comes from the scope with a default instance as the fallback.
 */
package ca.evtara.fiberemote.core.cms.v3.operation;

import ca.evtara.fiberemote.core.cms.v3.model.CmsBundle;
import ca.evtara.fiberemote.core.cms.v3.model.CmsBundleMapper;
import ca.evtara.fiberemote.core.cms.v3.model.CmsLink;
import ca.evtara.fiberemote.core.cms.v3.model.CmsLinkMapper;
import ca.evtara.fiberemote.core.cms.v3.model.CmsPage;
import ca.evtara.fiberemote.core.cms.v3.model.CmsPageMapper;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.http.ItchPathVariable;
import com.dralanor.itch.http.ItchRequestParameter;
import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.http.SCRATCHHttpOperationCachePolicy;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHHttpOperation;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

import java.util.List;

/**
 * Holds no per-request state; every operation is assembled from lookups made at build time, so
 * bindings changed in the scope are picked up by later builds.
 */
public final class CmsConnector_ItchImplementation implements CmsConnector {
    /**
     * The single source of dependencies, mappers and the property resolver used for the base URL
     * and the header value.
     */
    private final ItchScope itchScope;
    /**
     * Kept as given and resolved through the scope's property resolver each time an operation is
     * built, so the resolver's state at build time decides the final URL, not its state at
     * construction.
     */
    private String baseUrl;

    /**
     * Neither argument is checked here; a null scope only surfaces as an exception once a request
     * method is first called.
     */
    public CmsConnector_ItchImplementation(ItchScope itchScope, String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    /**
     * Returns a not-yet-run operation; nothing is sent by this call itself.
     */
    @Override
    public SCRATCHOperation<CmsBundle> getCmsBundle(String path) {
        // The same empty qualifier set is used for every lookup in this method, including the
        // lookups made later inside the factory.
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        // Whether this lookup returns null alone decides which of the two shapes below is
        // returned.
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);

        // The strategy is handed a factory rather than a built operation, so each
        // createNewOperation call yields a new HTTP operation whose queues, request factory and
        // header provider are looked up again at that moment.
        if (errorHandlingStrategy != null) {
            return new SCRATCHOperationErrorHandling<CmsBundle>(new SCRATCHOperationErrorHandling.OperationFactory<CmsBundle>() {
                @Override
                public SCRATCHOperation<CmsBundle> createNewOperation() {
                    // Encoding.NONE puts path into the "{path}" template as given, so slashes and
                    // reserved characters are not escaped; for example "home/featured" stays two
                    // URL segments.
                    final ItchRequestParameter itchRequestParameters = ItchRequestParameter.get("{path}")
                        .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                        .pathVariable("path", path, ItchPathVariable.Encoding.NONE)
                        .build(itchScope);

                    // The bundle mapper turns the response into a CmsBundle, and
                    // USE_PROTOCOL_CACHE_POLICY leaves caching to the HTTP protocol's own rules.
                    return SCRATCHHttpOperation.<CmsBundle>builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                        .httpRequestParameter(itchRequestParameters)
                        .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_cms_v3_model_CmsBundleMapper())
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                        .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                        .build();
                }
            }, errorHandlingStrategy);
        }

        // Without a strategy, the same request is built once, when getCmsBundle runs, and returned
        // unwrapped; any change to the request must be made in both branches or the two shapes
        // will send different requests.
        final ItchRequestParameter itchRequestParameters = ItchRequestParameter.get("{path}")
            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
            .pathVariable("path", path, ItchPathVariable.Encoding.NONE)
            .build(itchScope);

        return SCRATCHHttpOperation.<CmsBundle>builder()
            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
            .httpRequestParameter(itchRequestParameters)
            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_cms_v3_model_CmsBundleMapper())
            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
            .build();
    }

    /**
     * Same two-shape flow as getCmsBundle; only the result type and the list mapper differ.
     */
    @Override
    public SCRATCHOperation<List<CmsLink>> getCmsLinks(String path) {
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);

        // Wrapped shape, taken only when the scope has an error handling strategy bound.
        if (errorHandlingStrategy != null) {
            return new SCRATCHOperationErrorHandling<List<CmsLink>>(new SCRATCHOperationErrorHandling.OperationFactory<List<CmsLink>>() {
                @Override
                public SCRATCHOperation<List<CmsLink>> createNewOperation() {
                    // The path is again inserted unencoded, so callers pass it in its final URL
                    // form.
                    final ItchRequestParameter itchRequestParameters = ItchRequestParameter.get("{path}")
                        .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                        .pathVariable("path", path, ItchPathVariable.Encoding.NONE)
                        .build(itchScope);

                    // The ListMapper turns the response into a List<CmsLink> instead of a single
                    // model object.
                    return SCRATCHHttpOperation.<List<CmsLink>>builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                        .httpRequestParameter(itchRequestParameters)
                        .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_cms_v3_model_CmsLinkMapper_ListMapper())
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                        .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                        .build();
                }
            }, errorHandlingStrategy);
        }

        // Unwrapped shape: built immediately, with collaborators fixed at the time of this call.
        final ItchRequestParameter itchRequestParameters = ItchRequestParameter.get("{path}")
            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
            .pathVariable("path", path, ItchPathVariable.Encoding.NONE)
            .build(itchScope);

        // Mirrors the factory's builder chain step for step, so both shapes send an identical
        // request.
        return SCRATCHHttpOperation.<List<CmsLink>>builder()
            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
            .httpRequestParameter(itchRequestParameters)
            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_cms_v3_model_CmsLinkMapper_ListMapper())
            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
            .build();
    }

    /**
     * Same two-shape flow again, mapping the response to a single CmsPage.
     */
    @Override
    public SCRATCHOperation<CmsPage> getCmsPage(String path) {
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);

        // A non-null strategy takes control of when, and how many times, the factory below is
        // asked for an operation.
        if (errorHandlingStrategy != null) {
            return new SCRATCHOperationErrorHandling<CmsPage>(new SCRATCHOperationErrorHandling.OperationFactory<CmsPage>() {
                @Override
                public SCRATCHOperation<CmsPage> createNewOperation() {
                    // Header and path variable are set exactly as in the other two methods; only
                    // the mapper further down differs.
                    final ItchRequestParameter itchRequestParameters = ItchRequestParameter.get("{path}")
                        .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                        .pathVariable("path", path, ItchPathVariable.Encoding.NONE)
                        .build(itchScope);

                    // The base URL is resolved here, inside the factory, so each new operation
                    // sees the resolver's current value.
                    return SCRATCHHttpOperation.<CmsPage>builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                        .httpRequestParameter(itchRequestParameters)
                        .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_cms_v3_model_CmsPageMapper())
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                        .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                        .build();
                }
            }, errorHandlingStrategy);
        }

        // Fallback when no strategy is bound; the request is built right away.
        final ItchRequestParameter itchRequestParameters = ItchRequestParameter.get("{path}")
            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
            .pathVariable("path", path, ItchPathVariable.Encoding.NONE)
            .build(itchScope);

        // The page mapper decides how the response body becomes a CmsPage.
        return SCRATCHHttpOperation.<CmsPage>builder()
            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
            .httpRequestParameter(itchRequestParameters)
            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_cms_v3_model_CmsPageMapper())
            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
            .build();
    }

    /**
     * Mapper lookups use the single-argument get with no qualifiers, unlike the collaborator
     * lookups. A null result falls back to a newly created ListMapper, so a scope without this
     * binding still yields a working operation, with a new default instance made on each build.
     */
    private CmsLinkMapper.ListMapper getMapper_ca_evtara_fiberemote_core_cms_v3_model_CmsLinkMapper_ListMapper() {
        final CmsLinkMapper.ListMapper mapper = itchScope.get(CmsLinkMapper.ListMapper.class);
        return mapper != null ? mapper : new CmsLinkMapper.ListMapper();
    }

    /**
     * Same fallback rule: the scope's CmsBundleMapper if one is bound, otherwise a new default
     * each time an operation is built.
     */
    private CmsBundleMapper getMapper_ca_evtara_fiberemote_core_cms_v3_model_CmsBundleMapper() {
        final CmsBundleMapper mapper = itchScope.get(CmsBundleMapper.class);
        return mapper != null ? mapper : new CmsBundleMapper();
    }

    /**
     * Same fallback rule for CmsPageMapper; because it is called inside the factory, a wrapped
     * operation repeats this lookup every time a new operation is created.
     */
    private CmsPageMapper getMapper_ca_evtara_fiberemote_core_cms_v3_model_CmsPageMapper() {
        final CmsPageMapper mapper = itchScope.get(CmsPageMapper.class);
        return mapper != null ? mapper : new CmsPageMapper();
    }
}
