/*
 * Sends PUT and DELETE requests for a recorded item at "/{tvAccount}/recorded/{recordingId}",
 * relative to a base URL that is passed through the scope's property resolver. Each public method
 * takes every collaborator from the ItchScope using empty qualifiers: the network, operation and
 * dispatch queues, the request factory, the header provider and the error mapping strategy. It
 * then builds an HTTP operation that maps no response body, starts it, and returns a promise of no
 * content. When the scope holds an error handling strategy, the operation is wrapped, and the
 * wrapper gets a factory that builds a new request and a new operation each time it is asked. The
 * update body is turned into JSON by a mapper taken from the scope, or by a new default mapper if
 * the scope has none.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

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
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

public final class RecordingV4MediaroomConnector_ItchImplementation implements RecordingV4MediaroomConnector {


  /**
   * Supplies every dependency, header value and property lookup used when an operation is built,
   * so both methods depend on what is registered in this scope.
   */
  private final ItchScope itchScope;
  /**
   * Not used as it stands: each time an operation is built, this value is passed through the
   * scope's property resolver, and the result becomes the operation's base URL.
   */
  private String baseUrl;

  public RecordingV4MediaroomConnector_ItchImplementation(ItchScope itchScope, String baseUrl) {
    this.itchScope = itchScope;
    this.baseUrl = baseUrl;
  }

  /**
   * Updates one recorded item with a JSON PUT and resolves with no content when the operation
   * finishes.
   */
  public SCRATCHPromise<SCRATCHNoContent> updateRecording(final String tvAccount, final String recordingId, final UpdateRecordedRecordingRequestBody updatedRecordedRecording) {
    final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
    // Which branch runs depends on whether this lookup returns a strategy; a null result means the
    // operation is built once and is not wrapped.
    final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);

    final SCRATCHOperation<SCRATCHNoContent> operation;
    if (errorHandlingStrategy != null) {
      // Every value, including the header values, the base URL and the mapper, is fetched again
      // inside createNewOperation, so each operation the wrapper creates reflects the scope as it
      // is at that moment.
      operation = new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
        @Override
        public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
          // The tvAccount serves as a path variable and also as the value of the ctoken header;
          // both ids are encoded as single path segments.
          ItchRequestParameter httpRequestParameter = ItchRequestParameter.put("/{tvAccount}/recorded/{recordingId}")
              .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
              .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
              .header("x-fonse-ctoken-for-tv-account", tvAccount)
              .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
              .pathVariable("recordingId", recordingId, ItchPathVariable.Encoding.PATH_SEGMENT)
              .body(getMapper_ca_evtara_fiberemote_core_pvr_datasource_UpdateRecordedRecordingRequestBodyMapper().mapBody(updatedRecordedRecording, "application/json", false, true))
              .build(itchScope);

          // A null response mapper means no response body is parsed, which matches the
          // SCRATCHNoContent result; the error mapping strategy is optional and may be absent from
          // the scope.
          return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
              .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
              .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
              .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
              .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
              .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
              .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
              .httpRequestParameter(httpRequestParameter)
              .httpResponseMapper(null)
              .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
              .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
              .build();
        }
      }, errorHandlingStrategy);
    } else {
      // Builds the same request as the factory branch, but only once, because without a strategy
      // no further operations are created.
      ItchRequestParameter httpRequestParameter = ItchRequestParameter.put("/{tvAccount}/recorded/{recordingId}")
          .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
          .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
          .header("x-fonse-ctoken-for-tv-account", tvAccount)
          .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
          .pathVariable("recordingId", recordingId, ItchPathVariable.Encoding.PATH_SEGMENT)
          .body(getMapper_ca_evtara_fiberemote_core_pvr_datasource_UpdateRecordedRecordingRequestBodyMapper().mapBody(updatedRecordedRecording, "application/json", false, true))
          .build(itchScope);

      // Configured exactly like the operation in the factory branch; the two must be kept in step
      // when either one changes.
      operation = SCRATCHHttpOperation.<SCRATCHNoContent>builder()
          .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
          .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
          .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
          .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
          .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
          .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
          .httpRequestParameter(httpRequestParameter)
          .httpResponseMapper(null)
          .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
          .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
          .build();
    }

    // The operation is started only here, after one of the two branches has assigned it; the
    // promise that is returned settles according to how that operation ends.
    return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(operation);
  }

  /**
   * Deletes one recorded item with a DELETE request that has no body; otherwise it follows the
   * same flow as updateRecording.
   */
  public SCRATCHPromise<SCRATCHNoContent> deleteRecording(final String tvAccount, final String recordingId) {
    final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();
    final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);

    final SCRATCHOperation<SCRATCHNoContent> operation;
    // A scope strategy leads to a wrapped operation, and the factory builds a new DELETE operation
    // on each request.
    if (errorHandlingStrategy != null) {
      operation = new SCRATCHOperationErrorHandling<>(new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
        @Override
        public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
          // Uses the same path, headers and segment encoding as the update request, with no body.
          ItchRequestParameter httpRequestParameter = ItchRequestParameter.delete("/{tvAccount}/recorded/{recordingId}")
              .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
              .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
              .header("x-fonse-ctoken-for-tv-account", tvAccount)
              .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
              .pathVariable("recordingId", recordingId, ItchPathVariable.Encoding.PATH_SEGMENT)
              .build(itchScope);

          return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
              .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
              .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
              .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
              .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
              .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
              .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
              .httpRequestParameter(httpRequestParameter)
              .httpResponseMapper(null)
              .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
              .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
              .build();
        }
      }, errorHandlingStrategy);
    } else {
      // Built once, because no error handling strategy is registered in the scope.
      ItchRequestParameter httpRequestParameter = ItchRequestParameter.delete("/{tvAccount}/recorded/{recordingId}")
          .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
          .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
          .header("x-fonse-ctoken-for-tv-account", tvAccount)
          .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
          .pathVariable("recordingId", recordingId, ItchPathVariable.Encoding.PATH_SEGMENT)
          .build(itchScope);

      operation = SCRATCHHttpOperation.<SCRATCHNoContent>builder()
          .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
          .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
          .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
          .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
          .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
          .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
          .httpRequestParameter(httpRequestParameter)
          .httpResponseMapper(null)
          .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
          .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
          .build();
    }

    // Starts the assigned operation and returns its no-content promise.
    return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(operation);
  }

  /**
   * Looks up the mapper without qualifiers, unlike the other scope lookups in this class. If the
   * scope has no mapper, a new instance is created on every call, including every factory call, so
   * no mapper is cached.
   */
  private UpdateRecordedRecordingRequestBodyMapper getMapper_ca_evtara_fiberemote_core_pvr_datasource_UpdateRecordedRecordingRequestBodyMapper() {
    UpdateRecordedRecordingRequestBodyMapper mapper = itchScope.get(UpdateRecordedRecordingRequestBodyMapper.class);
    return mapper != null ? mapper : new UpdateRecordedRecordingRequestBodyMapper();
  }
}
