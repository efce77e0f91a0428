/*
 * Builds HTTP GET operations that fetch a model body as a string from a base URL plus one path
 * segment. Each operation is wired with queues, a request factory, a header provider, a response
 * mapper and an error mapping strategy, all looked up in the ItchScope. When the scope supplies an
 * error handling strategy, the request is wrapped so that a factory creates a new HTTP operation
 * when the wrapper asks for one. Otherwise a single HTTP operation is built and returned directly.
 * Dependencies are looked up again on every call instead of being cached in fields.
 */
package ca.evtara.fiberemote.core.demo.retail.service;

import ca.evtara.fiberemote.core.itch.mapper.HttpResponseBodyMapper;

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

public final class RetailDemoService_ItchImplementation implements RetailDemoService {
  private final ItchScope itchScope;

  /**
   * Kept unresolved and passed through the scope's property resolver each time an operation is
   * built, not once in the constructor.
   */
  private String baseUrl;

  public RetailDemoService_ItchImplementation(ItchScope itchScope, String baseUrl) {
    this.itchScope = itchScope;
    this.baseUrl = baseUrl;
  }

  @Override
  public SCRATCHOperation<java.lang.String> getModel(final java.lang.String path) {
    // The same empty qualifier values are used for every scope lookup in this method, including
    // the one inside the factory.
    final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
    final SCRATCHErrorHandlingStrategy scratchErrorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
    // A non-null strategy selects the wrapped path. The factory lets the error handling operation
    // obtain a newly built HTTP operation each time it calls createNewOperation, rather than
    // reusing one instance.
    if ( scratchErrorHandlingStrategy != null ) {
      return new SCRATCHOperationErrorHandling<java.lang.String>(new SCRATCHOperationErrorHandling.OperationFactory<java.lang.String>() {
        @Override
        public SCRATCHOperation<java.lang.String> createNewOperation() {
          // The path argument fills the single {path} variable of the GET template using
          // query-style encoding.
          ItchRequestParameter itchRequestParameter = ItchRequestParameter.<java.lang.String, java.lang.String>get("/{path}")
              .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
              .build(itchScope);
          // The error mapping strategy goes through the optional setter, so a null lookup result
          // is accepted here.
          return SCRATCHHttpOperation.<java.lang.String>builder()
          .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
          .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
          .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
          .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
          .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
          .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
          .httpRequestParameter(itchRequestParameter)
          .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_itch_mapper_HttpResponseBodyMapper())
          .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
          .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
          .build();
        }
      }, scratchErrorHandlingStrategy);
    }
    else {
      // Builds the same request as the factory branch, but only once and without error handling
      // wrapping. Any change to the request must be made in both branches to keep them in step.
      ItchRequestParameter itchRequestParameter = ItchRequestParameter.<java.lang.String, java.lang.String>get("/{path}")
          .pathVariable("path", path, ItchPathVariable.Encoding.QUERY)
          .build(itchScope);
      return SCRATCHHttpOperation.<java.lang.String>builder()
      .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
      .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
      .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
      .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
      .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
      .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
      .httpRequestParameter(itchRequestParameter)
      .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_itch_mapper_HttpResponseBodyMapper())
      .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
      .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
      .build();
    }
  }

  /**
   * Uses the HttpResponseBodyMapper registered in the scope when there is one, otherwise creates a
   * new mapper on each call. Unlike the other dependencies, this lookup passes no qualifier
   * values.
   */
  private HttpResponseBodyMapper getMapper_ca_evtara_fiberemote_core_itch_mapper_HttpResponseBodyMapper() {
    HttpResponseBodyMapper value = itchScope.get(HttpResponseBodyMapper.class);
    if(value == null) {
      value = new HttpResponseBodyMapper();
    }
    return value;
  }
}
