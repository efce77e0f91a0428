/*
 * Builds the HTTP operation that fetches bootstrap alerts: a GET on
 * /{application}/{flavour}/{version}/alerts against a base URL resolved through the scope's
 * property resolver. Its queues, request factory, header provider and error mapping are all looked
 * up from the ItchScope. When the scope provides a SCRATCHErrorHandlingStrategy, the request is
 * wrapped in SCRATCHOperationErrorHandling, whose factory rebuilds the whole HTTP operation each
 * time it is asked. Otherwise the HTTP operation is returned directly. Responses are mapped by a
 * BootstrapAlertInfoMapperEx from the scope, or by a new one when the scope has none.
 */
package ca.evtara.fiberemote.core.killswitch.operation;

import ca.evtara.fiberemote.core.killswitch.BootstrapAlertInfo;
import ca.evtara.fiberemote.core.killswitch.operation.mapper.BootstrapAlertInfoMapperEx;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.http.ItchPathVariable;
import com.dralanor.itch.http.ItchRequestParameter;
import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.event.SCRATCHOptional;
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

public final class KillSwitchConnector_ItchImplementation implements KillSwitchConnector
{

    /**
     * Source of every collaborator and of property resolution. Lookups happen each time an
     * operation is built, not at construction.
     */
    private final ItchScope itchScope;

    /**
     * Resolved through the scope's property resolver on every build, so the base URL reflects the
     * resolver at request time rather than at construction.
     */
    private String baseUrl$1;

    public KillSwitchConnector_ItchImplementation(final ItchScope itchScope, String baseUrl$)
    {
        this.itchScope = itchScope;
        this.baseUrl$1 = baseUrl$;
    }

    @Override
    public SCRATCHOperation<SCRATCHOptional<BootstrapAlertInfo>> getAlertInfo(final String application, final String version,
                                                                              final String flavour)
    {
        // With empty qualifiers, each lookup below asks the scope for the unqualified binding of
        // its type.
        final ItchQualifierValues qualifierValues$ = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy$ = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues$);

        // Whether the scope has a strategy picks the path: the wrapped operation when it has one,
        // the bare HTTP operation when it has none.
        if (null != errorHandlingStrategy$)
        {
            return new SCRATCHOperationErrorHandling<SCRATCHOptional<BootstrapAlertInfo>>(new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHOptional<BootstrapAlertInfo>>()
            {
                // Everything is built inside this method, so each operation the wrapper asks for
                // gets its own request parameter and freshly looked-up collaborators.
                @Override
                public SCRATCHOperation<SCRATCHOptional<BootstrapAlertInfo>> createNewOperation()
                {

                    // Placeholders are filled by name, so the pathVariable calls (version before
                    // flavour) need not follow the order of the path template.
                    ItchRequestParameter parameter$ = ItchRequestParameter.get("/{application}/{flavour}/{version}/alerts").header("x-fonse-api-key",
                                    itchScope.getPropertyResolver().resolve("")).pathVariable("application", application, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .pathVariable("version", version, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .pathVariable("flavour", flavour, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .build(itchScope);
                    // Every collaborator is looked up with the same empty qualifiers. The mapper
                    // comes from the helper below, so a scope with no registered mapper still
                    // yields a working operation.
                    return SCRATCHHttpOperation.<SCRATCHOptional<BootstrapAlertInfo>>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl$1))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues$))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues$))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues$))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues$))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues$))
                            .httpRequestParameter(parameter$)
                            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_killswitch_operation_mapper_BootstrapAlertInfoMapperEx())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues$))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy$);
        }
        else
        {
            // Builds the same request as the wrapped branch, once for this call, with no
            // error-handling wrapper around the operation.
            ItchRequestParameter parameter$ = ItchRequestParameter.get("/{application}/{flavour}/{version}/alerts").header("x-fonse-api-key",
                            itchScope.getPropertyResolver().resolve("")).pathVariable("application", application, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .pathVariable("version", version, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .pathVariable("flavour", flavour, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);
            return SCRATCHHttpOperation.<SCRATCHOptional<BootstrapAlertInfo>>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl$1))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues$))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues$))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues$))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues$))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues$))
                    .httpRequestParameter(parameter$)
                    .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_killswitch_operation_mapper_BootstrapAlertInfoMapperEx())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues$))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
    }

    /**
     * Prefers a mapper registered in the scope and falls back to a new default instance, so the
     * returned mapper is never null.
     */
    private BootstrapAlertInfoMapperEx getMapper_ca_evtara_fiberemote_core_killswitch_operation_mapper_BootstrapAlertInfoMapperEx()
    {
        final BootstrapAlertInfoMapperEx mapper = itchScope.get(BootstrapAlertInfoMapperEx.class);
        return (null != mapper) ? mapper : new BootstrapAlertInfoMapperEx();
    }
}
