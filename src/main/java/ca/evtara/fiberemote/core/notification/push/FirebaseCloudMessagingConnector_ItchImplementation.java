/*
 * Builds an HTTP POST to the /send path that carries a push message as JSON, with an Authorization
 * header set to the given API key. Each collaborator (network, operation and dispatch queues,
 * request factory, header provider, error mapping strategy) is fetched from the shared ItchScope
 * at call time with empty qualifiers, and the stored base URL goes through the scope's property
 * resolver on every request. When the scope supplies an error handling strategy, the request is
 * wrapped so the wrapper obtains operations from a factory; otherwise one HTTP operation is
 * returned directly. No response body is mapped, so the result type is SCRATCHNoContent.
 */
package ca.evtara.fiberemote.core.notification.push;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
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

/**
 * <p>
 * Sends a message to Firebase Cloud Messaging (aka GCM/FCM).
 * </p>
 *
 */
public final class FirebaseCloudMessagingConnector_ItchImplementation implements FirebaseCloudMessagingConnector {
  /**
   * Queried on each send and never cached here, for queues, factories, strategies and the message
   * mapper.
   */
  private final ItchScope itchScope;

  /**
   * Kept raw and resolved through the scope's property resolver per request, so the stored value
   * is what the resolver receives, not necessarily the final URL.
   */
  private String baseUrl;

  public  FirebaseCloudMessagingConnector_ItchImplementation(final ItchScope itchScope, String baseUrl) {
    this.itchScope = itchScope;
    this.baseUrl = baseUrl;
  }

  @Override
  public SCRATCHOperation<SCRATCHNoContent> sendPushNotification(final FirebaseCloudMessagingMessage firebaseCloudMessagingMessage, final String apiKey) {
    // Every lookup in this method uses these empty qualifiers, so each dependency is the scope's
    // unqualified binding.
    final ItchQualifierValues itchQualifierValues = ItchQualifierValues.empty();
    final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, itchQualifierValues);
    // A non-null strategy selects the wrapping path; null selects the plain operation in the else
    // branch.
    if (errorHandlingStrategy != null) {
      // The factory builds everything from scratch on each call, so every operation the wrapper
      // asks for gets a re-mapped body and a re-resolved base URL.
      return new SCRATCHOperationErrorHandling<SCRATCHNoContent>(new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
        @Override
        public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
          // The body is mapped as application/json with two flags defined by the mapper base
          // class; both branches pass the same arguments.
          ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/send")
              .header("Authorization", apiKey)
              .body(getMapper_ca_evtara_fiberemote_core_notification_push_FirebaseCloudMessagingMessageMapper().mapBody(firebaseCloudMessagingMessage, "application/json", false, true))
              .build(itchScope);
          // No response mapper is set, matching the SCRATCHNoContent result, and the cache policy
          // defers to the protocol's own caching rules.
          return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
              .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
              .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
              .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
              .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
              .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
              .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
              .httpRequestParameter(httpRequestParameter)
              .httpResponseMapper(null)
              .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
              .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY).build();
          }
      }, errorHandlingStrategy);
    }
    else {
      // Same request as the factory path, built once because no wrapper will ask for another
      // operation.
      ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/send").header("Authorization", apiKey).body(getMapper_ca_evtara_fiberemote_core_notification_push_FirebaseCloudMessagingMessageMapper().mapBody(firebaseCloudMessagingMessage, "application/json", false, true)).build(itchScope);
      return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
          .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
          .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, itchQualifierValues))
          .operationQueue(itchScope.get(SCRATCHOperationQueue.class, itchQualifierValues))
          .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, itchQualifierValues))
          .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, itchQualifierValues))
          .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, itchQualifierValues))
          .httpRequestParameter(httpRequestParameter)
          .httpResponseMapper(null)
          .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, itchQualifierValues))
          .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY).build();
    }
  }

  /**
   * Prefers a mapper bound in the scope and falls back to a new default instance when the lookup
   * yields null, so sending works without registering one.
   */
  private FirebaseCloudMessagingMessageMapper getMapper_ca_evtara_fiberemote_core_notification_push_FirebaseCloudMessagingMessageMapper() {
    final FirebaseCloudMessagingMessageMapper mapper = itchScope.get(FirebaseCloudMessagingMessageMapper.class);
    return mapper == null ? new FirebaseCloudMessagingMessageMapper() : mapper;
  }
}
