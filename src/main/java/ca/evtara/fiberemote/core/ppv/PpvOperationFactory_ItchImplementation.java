/*
 * Builds HTTP operations for a TV account's PPV events: one GETs the list of event keys under
 * /{tvAccount}/ppvEvents, and one POSTs a single event key to the same path. Every collaborator
 * (queues, request factory, header provider, error mapping, mappers) is looked up in the ItchScope
 * when an operation is built, not when the factory is constructed. When the scope returns a
 * SCRATCHErrorHandlingStrategy, each method returns a SCRATCHOperationErrorHandling wrapper whose
 * factory callback builds a fresh HTTP operation per call. Otherwise it returns a single HTTP
 * operation built directly. Both paths assemble identical requests.
 */
package ca.evtara.fiberemote.core.ppv;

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
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

import java.util.List;

/**
 * Holds only the scope and the base URL given at construction, so one instance can create any
 * number of independent operations.
 */
public final class PpvOperationFactory_ItchImplementation implements PpvOperationFactory {
    private final ItchScope itchScope;
    /**
     * The base URL as given, before resolution. It goes through the scope's property resolver each
     * time an operation is built, so each operation uses whatever the resolver returns at that
     * moment.
     */
    private String baseUrl;

    /**
     * Neither argument is checked here; a null scope fails only on the first create call, when
     * itchScope.get is invoked.
     */
    public PpvOperationFactory_ItchImplementation(ItchScope itchScope, String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    /**
     * Returns an operation whose result is the list of PpvEventKey, decoded from the GET response
     * by the list mapper.
     */
    @Override
    public SCRATCHOperation<List<PpvEventKey>> createFetchPpvPurchaseListOperation(final String tvAccount) {
        // The same empty qualifier set is used for every scope lookup in this method.
        final ItchQualifierValues nullItchQualifierValues = ItchQualifierValues.empty();
        SCRATCHErrorHandlingStrategy scratchErrorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, nullItchQualifierValues);
        // With no strategy, the else branch returns the bare HTTP operation and no wrapper is
        // created.
        if (scratchErrorHandlingStrategy != null) {
            // The wrapper receives a factory rather than a built operation, so each call to
            // createNewOperation builds a new HTTP operation and redoes the request building and
            // all scope lookups.
            SCRATCHOperation<List<PpvEventKey>> operation = new SCRATCHOperationErrorHandling<List<PpvEventKey>>(new SCRATCHOperationErrorHandling.OperationFactory<List<PpvEventKey>>() {
                @Override
                public SCRATCHOperation<List<PpvEventKey>> createNewOperation() {
                    // tvAccount is used twice: it is substituted into {tvAccount} in the path with
                    // PATH_SEGMENT encoding, and sent unencoded as the
                    // x-fonse-ctoken-for-tv-account header. Keep the path template and header set
                    // identical to the else branch, since both branches describe one request.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter
                            .get("/{tvAccount}/ppvEvents")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .build(itchScope);

                    @SuppressWarnings({"unchecked", "rawtypes"})
                    final SCRATCHOperation<List<PpvEventKey>>newOperation = SCRATCHHttpOperation.<List<PpvEventKey>>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(PpvOperationFactory_ItchImplementation.this.baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, nullItchQualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, nullItchQualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, nullItchQualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, nullItchQualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, nullItchQualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_ppv_PpvEventKeyMapper_ListMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, nullItchQualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                    return newOperation;
                }
            }, scratchErrorHandlingStrategy);
            // This method never calls createNewOperation; building the HTTP operation is left to
            // the wrapper.
            return operation;
        } else {
            // This is the same request as inside the wrapper callback, but it is built exactly
            // once per call of this method because there is no factory callback here.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter
                    .get("/{tvAccount}/ppvEvents")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);

            // The scope lookups happen once, here. A registration added to the scope later does
            // not reach this operation.
            final SCRATCHOperation<List<PpvEventKey>>operation = SCRATCHHttpOperation.<List<PpvEventKey>>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, nullItchQualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, nullItchQualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, nullItchQualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, nullItchQualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, nullItchQualifierValues))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_ppv_PpvEventKeyMapper_ListMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, nullItchQualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
            return operation;
        }
    }
    /*
      Create a HTTP POST operation to purchase a PPV item
    */
    @Override
    public SCRATCHOperation<SCRATCHNoContent> createPurchasePpvItemOperation(final String tvAccount, final PpvEventKey ppvEvent) {
        // Mirrors the list fetch, except that the request is a POST carrying the event key as a
        // JSON body and the response is not mapped into a value.
        final ItchQualifierValues nullItchQualifierValues = ItchQualifierValues.empty();
        SCRATCHErrorHandlingStrategy scratchErrorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, nullItchQualifierValues);
        if (scratchErrorHandlingStrategy != null) {
            // As in the fetch, the callback rebuilds both the request body and the operation on
            // every call, so each new operation serialises ppvEvent again from its state at that
            // moment.
            SCRATCHOperation<SCRATCHNoContent> operation = new SCRATCHOperationErrorHandling<SCRATCHNoContent>(new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
                @Override
                public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
                    // ppvEvent is captured by the anonymous class, which is why the parameter is
                    // final. It is mapped when the callback runs, not when this method is called.
                    ItchRequestParameter httpRequestParameter = ItchRequestParameter
                            .post("/{tvAccount}/ppvEvents")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .body(getMapper_ca_evtara_fiberemote_core_ppv_PpvEventKeyMapper().mapBody(ppvEvent, "application/json", false, true))
                            .build(itchScope);

                    // No response mapper is supplied further down because the result type
                    // SCRATCHNoContent carries no value.
                    @SuppressWarnings({"unchecked", "rawtypes"})
                    final SCRATCHOperation<SCRATCHNoContent>newOperation = SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, nullItchQualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, nullItchQualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, nullItchQualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, nullItchQualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, nullItchQualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(null)
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, nullItchQualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                    return newOperation;
                }
            }, scratchErrorHandlingStrategy);
            return operation;
        } else {
            // Built once per call, so ppvEvent is serialised here, at creation time, rather than
            // when the operation runs.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter
                    .post("/{tvAccount}/ppvEvents")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .body(getMapper_ca_evtara_fiberemote_core_ppv_PpvEventKeyMapper().mapBody(ppvEvent, "application/json", false, true))
                    .build(itchScope);

            final SCRATCHOperation<SCRATCHNoContent>operation = SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, nullItchQualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, nullItchQualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, nullItchQualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, nullItchQualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, nullItchQualifierValues))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, nullItchQualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
            return operation;
        }
    }

    /**
     * Prefers a ListMapper registered in the scope and otherwise constructs a default one. The
     * fallback is not stored, so every call made without a registration creates a new instance.
     */
    private PpvEventKeyMapper.ListMapper getMapper_ca_evtara_fiberemote_core_ppv_PpvEventKeyMapper_ListMapper() {
        PpvEventKeyMapper.ListMapper itchResponseMapper = itchScope.get(PpvEventKeyMapper.ListMapper.class);
        return itchResponseMapper == null ? new PpvEventKeyMapper.ListMapper() : itchResponseMapper;
    }

    /**
     * Applies the same lookup-or-create rule to the single-event mapper that serialises POST
     * bodies. A scope registration overrides the default in both branches of the purchase method.
     */
    private PpvEventKeyMapper getMapper_ca_evtara_fiberemote_core_ppv_PpvEventKeyMapper() {
        PpvEventKeyMapper itchRequestMapper = itchScope.get(PpvEventKeyMapper.class);
        return itchRequestMapper == null ? new PpvEventKeyMapper() : itchRequestMapper;
    }
}
