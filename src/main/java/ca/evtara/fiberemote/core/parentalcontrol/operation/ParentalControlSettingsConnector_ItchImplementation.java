/*
 * Builds the HTTP GET operation that reads one TV account's parental control settings from the
 * path /{tvAccount}/parentalControlSettings under the resolved base URL. Every collaborator
 * (queues, request factory, header provider, error mapping) is looked up in the ItchScope with
 * empty qualifiers. If the scope supplies an error handling strategy, the operation is wrapped in
 * SCRATCHOperationErrorHandling, and its factory builds a new request and operation each time it
 * is asked. Otherwise a single plain operation is built directly. The response is turned into
 * settings by a mapper taken from the scope, or by a default one.
 */
package ca.evtara.fiberemote.core.parentalcontrol.operation;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettings;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsMapper;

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

public final class ParentalControlSettingsConnector_ItchImplementation implements ParentalControlSettingsConnector {
  private final ItchScope itchScope;

  /**
   * Passed through the scope's property resolver each time an operation is built, rather than used
   * as is.
   */
  private String baseUrl;

  public ParentalControlSettingsConnector_ItchImplementation(ItchScope itchScope, String baseUrl) {
    this.itchScope = itchScope;
    this.baseUrl = baseUrl;
  }

  @Override
  public SCRATCHOperation<ParentalControlSettings> getParentalControlSettings(final String tvAccount) {
    final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
    // May be null; that decides whether the operation gets the error-handling wrapper or is
    // returned bare.
    final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
    SCRATCHOperation<ParentalControlSettings> operation;
    if (errorHandlingStrategy != null) {
      // The wrapper receives a factory instead of a finished operation, so each createNewOperation
      // call produces a fresh request and HTTP operation.
      operation = new SCRATCHOperationErrorHandling<ParentalControlSettings>(new SCRATCHOperationErrorHandling.OperationFactory<ParentalControlSettings>() {
        @Override
        public SCRATCHOperation<ParentalControlSettings> createNewOperation(){
          // The account id is used twice: encoded as a single path segment in the URL, and sent
          // unchanged as the x-fonse-ctoken-for-tv-account header.
          ItchRequestParameter requestParameter = ItchRequestParameter.get("/{tvAccount}/parentalControlSettings")
              .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
              .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
              .header("x-fonse-ctoken-for-tv-account", tvAccount)
              .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
              .build(itchScope);
          // Error mapping is optional, so a missing strategy in the scope is allowed. The standard
          // protocol cache policy governs reuse of responses.
          return SCRATCHHttpOperation.<ParentalControlSettings>builder()
              .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
              .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
              .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
              .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
              .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
              .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
              .httpRequestParameter(requestParameter)
              .httpResponseMapper(getParentalControlSettingsMapper())
              .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
              .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
              .build();
        }
      }, errorHandlingStrategy);
    }
    else {
      // Same request as in the factory above, but built once, because without a strategy there is
      // no wrapper to ask for new operations.
      ItchRequestParameter requestParameter = ItchRequestParameter.get("/{tvAccount}/parentalControlSettings")
          .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
          .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
          .header("x-fonse-ctoken-for-tv-account", tvAccount)
          .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
          .build(itchScope);
      operation = SCRATCHHttpOperation.<ParentalControlSettings>builder()
          .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
          .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
          .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
          .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
          .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
          .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
          .httpRequestParameter(requestParameter)
          .httpResponseMapper(getParentalControlSettingsMapper())
          .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
          .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
          .build();
    }
    return operation;
  }

  private ParentalControlSettingsMapper getParentalControlSettingsMapper() {
    ParentalControlSettingsMapper mapper = itchScope.get(ParentalControlSettingsMapper.class);
     // Falls back to a newly built default mapper when the scope has none registered.
     return mapper != null ? mapper : new ParentalControlSettingsMapper();
  }
}
