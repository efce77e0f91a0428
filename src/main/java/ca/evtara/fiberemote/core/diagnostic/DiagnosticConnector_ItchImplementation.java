/*
 * Implements DiagnosticConnector over HTTP using dependencies looked up in an ItchScope with empty
 * qualifiers. getDiagnostic() builds a request for "{path}/diagnostic" with tvService as a
 * parameter, and resolves the base URL through the scope's property resolver. It takes network,
 * operation and dispatch queues, the request factory, the header provider and an optional
 * error-mapping strategy from the scope. If the scope supplies an error-handling strategy, the
 * HTTP operation is wrapped so that strategy can create fresh operations through a factory. Either
 * way the operation is started at once and its promise returned.
 */
package ca.evtara.fiberemote.core.diagnostic;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.http.ItchPathVariable;
import com.dralanor.itch.http.ItchRequestParameter;
import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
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

@SuppressWarnings("all")
public final class DiagnosticConnector_ItchImplementation implements DiagnosticConnector
{
  private final ItchScope itchScope;

  /**
   * Kept unresolved; each request resolves it through the property resolver when that request is
   * built.
   */
  private String baseUrl;

  public DiagnosticConnector_ItchImplementation(final ItchScope itchScope, final String baseUrl) {
    this.itchScope = itchScope;
    this.baseUrl = baseUrl;
  }

  @Override
  public SCRATCHPromise<Diagnostic> getDiagnostic(final String path, final String tvService) {
    final ItchQualifierValues itchQualifierValues = ItchQualifierValues.empty();
    // Whether this lookup returns null decides which branch builds the operation.
    final SCRATCHErrorHandlingStrategy itchErrorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, itchQualifierValues);
    SCRATCHOperation<Diagnostic> operation;
    if (itchErrorHandlingStrategy != null) {
      // The wrapper receives a factory rather than a single operation, so each operation it
      // creates gets its own request and HTTP operation.
      operation = new SCRATCHOperationErrorHandling<Diagnostic>(
        new SCRATCHOperationErrorHandling.OperationFactory<Diagnostic>() {
          @Override
          public SCRATCHOperation<Diagnostic> createNewOperation() {
            // Building the request here, inside the factory, means the base URL and scope lookups
            // are redone for each operation created.
            final ItchRequestParameter itchRequestParameter = ItchRequestParameter.get("{path}/diagnostic").pathVariable("path", path, ItchPathVariable.Encoding.QUERY).param("tvService", tvService).build(itchScope);
            final SCRATCHHttpOperation operationWithSpecs = SCRATCHHttpOperation.<Diagnostic>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
                .httpRequestParameter(itchRequestParameter)
                .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_diagnostic_DiagnosticMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
                .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                .build();
            return operationWithSpecs;
          }
        }, itchErrorHandlingStrategy);
    } else {
      // Same request and builder settings as the factory branch, built once with no error-handling
      // wrapper.
      final ItchRequestParameter itchRequestParameter = ItchRequestParameter.get("{path}/diagnostic").pathVariable("path", path, ItchPathVariable.Encoding.QUERY).param("tvService", tvService).build(itchScope);
      operation = SCRATCHHttpOperation.<Diagnostic>builder()
        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
        .httpRequestParameter(itchRequestParameter)
        .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_diagnostic_DiagnosticMapper())
        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
        .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
        .build();
    }
    // The operation starts here, so the request is already under way when the promise is returned.
    return SCRATCHPromiseHelpers.startOperationAndGetPromise(operation);
  }

  /**
   * Uses a DiagnosticMapper from the scope when one is registered, otherwise a new default
   * instance; this lookup passes no qualifier values.
   */
  private DiagnosticMapper getMapper_ca_evtara_fiberemote_core_diagnostic_DiagnosticMapper() {
    final DiagnosticMapper diagnosticMapper = itchScope.get(DiagnosticMapper.class);
    return diagnosticMapper == null ? new DiagnosticMapper() : diagnosticMapper;
  }
}
