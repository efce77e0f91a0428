/*
 * Builds asynchronous HTTP operations for an authentication and authorization service: creating
 * and updating a session, granting an account permission, fetching a salt, listing organizations
 * for a username and obtaining an auth token. Each public method follows one recipe. It looks up
 * an error handling strategy in the Itch scope and describes the request (method, path, headers,
 * path variables, JSON body). It then builds a SCRATCHHttpOperation whose queues, request factory,
 * header provider and error mapping all come from the same scope. When a strategy is registered,
 * the build is moved into a factory wrapped by SCRATCHOperationErrorHandling; otherwise one
 * operation is built at once. Body and response mappers come from the scope, with a new instance
 * as the fallback.
 */
package ca.evtara.fiberemote.core.fonse.ws.connector.v3;

import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCreateAuthTokenParameters;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCreateAuthTokenParametersMapper;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCreatePermissionForAccountParameters;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCreatePermissionForAccountParametersMapper;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCreateUpdateSessionParameters;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCreateUpdateSessionParametersMapper;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzOrganizations;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzOrganizationsMapper;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzPermission;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzPermissionMapper;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSalt;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSaltMapper;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSession;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSessionMapper;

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

/**
 * Implements AuthnzV3Connector as six endpoint methods and eight private mapper getters. Its only
 * state is the scope and the base URL, set once in the constructor and read by every build.
 */
public final class AuthnzV3Connector_ItchImplementation implements AuthnzV3Connector {
    /**
     * Supplies every collaborator an operation needs. Nothing fetched from it is stored in a
     * field; each build looks its collaborators up again.
     */
    private final ItchScope itchScope;
    /**
     * Never used as a URL as it stands: every build passes it through the scope's property
     * resolver and hands the result to the operation as its base URL. The endpoint path is set
     * separately on the request parameter.
     */
    private String baseUrl;

    /**
     * Stores both arguments without checks. A null scope does not fail here; it fails with a
     * NullPointerException on the first itchScope.get call in any endpoint method.
     */
    public AuthnzV3Connector_ItchImplementation(ItchScope itchScope, String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    /**
     * Returns an operation that sends the session parameters as a JSON body with POST to /session
     * and reads the reply through the session mapper. The method only assembles the operation and
     * returns it; it does not start it.
     */
    @Override
    public SCRATCHOperation<AuthnzSession> createSession(final AuthnzCreateUpdateSessionParameters parameters) {
        SCRATCHOperation<AuthnzSession> result;

        // Every scope lookup in this method passes these empty qualifiers, so the unqualified
        // registration of each type is used. The variable must be final because the anonymous
        // factory below captures it.
        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();

        // A null result means no strategy is registered, and the code treats that as a request for
        // no retry wrapper at all.
        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);

        // Both branches build an identical request and operation, so a change to the endpoint,
        // headers, mappers or queues must be made in both blocks or the two setups will behave
        // differently.
        if (errorHandlingStrategy != null) {
            // The build is deferred into the factory, so the wrapper gets a way to make operations
            // instead of a finished one. Every call to createNewOperation resolves the base URL,
            // looks up the queues and maps the body again.
            result = new SCRATCHOperationErrorHandling<AuthnzSession>(new SCRATCHOperationErrorHandling.OperationFactory<AuthnzSession>() {
                @Override
                public SCRATCHOperation<AuthnzSession> createNewOperation() {
                    // Inside the factory the body is mapped when createNewOperation runs, not when
                    // createSession is called. Changes made to the parameters object in between
                    // are therefore sent.
                    final ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/session")
                            .body(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzCreateUpdateSessionParametersMapper().mapBody(parameters, "application/json", false, true))
                            .build(itchScope);

                    // Every collaborator is read from the scope at this moment with the shared
                    // qualifiers. The response mapper turns the reply into an AuthnzSession, and
                    // the cache policy is the one used by every endpoint in this class.
                    return SCRATCHHttpOperation.<AuthnzSession>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzSessionMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy);
        } else {
            // Without a strategy the body is mapped right away, during createSession, which is a
            // different timing from the wrapped branch above.
            final ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/session")
                    .body(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzCreateUpdateSessionParametersMapper().mapBody(parameters, "application/json", false, true))
                    .build(itchScope);

            // Built once and returned as is. Any failure reaches the caller through whatever error
            // mapping strategy the scope holds, with no wrapper around it.
            result = SCRATCHHttpOperation.<AuthnzSession>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzSessionMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }

        // Callers see only SCRATCHOperation, whichever branch ran, so they cannot tell whether the
        // error handling wrapper is present.
        return result;
    }

    /**
     * Same recipe as createSession, but it uses PUT on /session and also sends cToken in a request
     * header. Both arguments are final so the anonymous factory can read them later.
     */
    @Override
    public SCRATCHOperation<AuthnzSession> updateSession(final AuthnzCreateUpdateSessionParameters parameters, final String cToken) {
        SCRATCHOperation<AuthnzSession> result;

        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();

        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);

        if (errorHandlingStrategy != null) {
            result = new SCRATCHOperationErrorHandling<AuthnzSession>(new SCRATCHOperationErrorHandling.OperationFactory<AuthnzSession>() {
                @Override
                public SCRATCHOperation<AuthnzSession> createNewOperation() {
                    // The cToken header is added on top of whatever headers the scope's header
                    // provider contributes. Because the factory captures cToken, every rebuilt
                    // operation sends the value given to this call.
                    final ItchRequestParameter httpRequestParameter = ItchRequestParameter.put("/session")
                            .header("X-Bell-CToken", cToken)
                            .body(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzCreateUpdateSessionParametersMapper().mapBody(parameters, "application/json", false, true))
                            .build(itchScope);

                    return SCRATCHHttpOperation.<AuthnzSession>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzSessionMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy);
        } else {
            // Must stay in step with the factory branch: same verb, header name, path and body
            // mapping.
            final ItchRequestParameter httpRequestParameter = ItchRequestParameter.put("/session")
                    .header("X-Bell-CToken", cToken)
                    .body(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzCreateUpdateSessionParametersMapper().mapBody(parameters, "application/json", false, true))
                    .build(itchScope);

            result = SCRATCHHttpOperation.<AuthnzSession>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzSessionMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }

        return result;
    }

    /**
     * Returns an operation that POSTs the permission parameters for one TV account and maps the
     * reply to AuthnzPermission. tvAccount feeds both a path variable and a header, so one value
     * fills two places in the request.
     */
    @Override
    public SCRATCHOperation<AuthnzPermission> createPermissionForAccount(final String tvAccount, final AuthnzCreatePermissionForAccountParameters parameters) {
        SCRATCHOperation<AuthnzPermission> result;

        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();

        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);

        if (errorHandlingStrategy != null) {
            result = new SCRATCHOperationErrorHandling<AuthnzPermission>(new SCRATCHOperationErrorHandling.OperationFactory<AuthnzPermission>() {
                @Override
                public SCRATCHOperation<AuthnzPermission> createNewOperation() {
                    // The {tvAccount} placeholder is filled by the pathVariable call below. For
                    // example, tvAccount "12345" yields the path
                    // /tvAccounts/12345/accountPermission.
                    final ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/tvAccounts/{tvAccount}/accountPermission")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                            .body(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzCreatePermissionForAccountParametersMapper().mapBody(parameters, "application/json", false, true))
                            .build(itchScope);

                    return SCRATCHHttpOperation.<AuthnzPermission>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzPermissionMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy);
        } else {
            // Mirrors the factory branch, header for header. Any added header has to appear in
            // both blocks.
            final ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/tvAccounts/{tvAccount}/accountPermission")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .body(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzCreatePermissionForAccountParametersMapper().mapBody(parameters, "application/json", false, true))
                    .build(itchScope);

            result = SCRATCHHttpOperation.<AuthnzPermission>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzPermissionMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }

        return result;
    }

    /**
     * Takes no input and sends a GET to /salt with no body and no extra headers beyond those from
     * the scope's header provider. The reply is mapped to AuthnzSalt.
     */
    @Override
    public SCRATCHOperation<AuthnzSalt> getSalt() {
        SCRATCHOperation<AuthnzSalt> result;

        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();

        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);

        if (errorHandlingStrategy != null) {
            result = new SCRATCHOperationErrorHandling<AuthnzSalt>(new SCRATCHOperationErrorHandling.OperationFactory<AuthnzSalt>() {
                @Override
                public SCRATCHOperation<AuthnzSalt> createNewOperation() {
                    // With no body and no variables, each rebuild in the factory yields an
                    // identical request.
                    final ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("/salt")
                            .build(itchScope);

                    return SCRATCHHttpOperation.<AuthnzSalt>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzSaltMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy);
        } else {
            // Same GET request as the factory branch, built once.
            final ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("/salt")
                    .build(itchScope);

            result = SCRATCHHttpOperation.<AuthnzSalt>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzSaltMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }

        return result;
    }

    /**
     * Sends a GET to /organizations with the username as a request parameter and maps the reply to
     * AuthnzOrganizations.
     */
    @Override
    public SCRATCHOperation<AuthnzOrganizations> getOrganizations(final String username) {
        SCRATCHOperation<AuthnzOrganizations> result;

        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();

        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);

        if (errorHandlingStrategy != null) {
            result = new SCRATCHOperationErrorHandling<AuthnzOrganizations>(new SCRATCHOperationErrorHandling.OperationFactory<AuthnzOrganizations>() {
                @Override
                public SCRATCHOperation<AuthnzOrganizations> createNewOperation() {
                    // The username is passed under the name username; for example, "jdoe" goes out
                    // as username=jdoe. It is captured by the factory, so every rebuilt operation
                    // asks for the same user.
                    final ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("/organizations")
                            .param("username", username)
                            .build(itchScope);

                    return SCRATCHHttpOperation.<AuthnzOrganizations>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzOrganizationsMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy);
        } else {
            // Must keep the same parameter name as the factory branch above.
            final ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("/organizations")
                    .param("username", username)
                    .build(itchScope);

            result = SCRATCHHttpOperation.<AuthnzOrganizations>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzOrganizationsMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }

        return result;
    }

    /**
     * Unlike the other endpoints, the result type is a plain String. AuthTokenResponseMapper
     * produces it from the reply, and tvAccount is sent only in a header here, not in the path.
     */
    @Override
    public SCRATCHOperation<String> getAuthToken(final AuthnzCreateAuthTokenParameters parameters, final String tvAccount) {
        SCRATCHOperation<String> result;

        final ItchQualifierValues qualifierValues = ItchQualifierValues.empty();

        final SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);

        if (errorHandlingStrategy != null) {
            result = new SCRATCHOperationErrorHandling<String>(new SCRATCHOperationErrorHandling.OperationFactory<String>() {
                @Override
                public SCRATCHOperation<String> createNewOperation() {
                    // Sends a POST to /auth-token with a resolved header value and the tvAccount
                    // header, plus the token parameters as a JSON body.
                    final ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/auth-token")
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount)
                            .body(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzCreateAuthTokenParametersMapper().mapBody(parameters, "application/json", false, true))
                            .build(itchScope);

                    // The response mapper is the only one in this class taken from the connector
                    // package rather than the model package, which is why its getter name differs.
                    return SCRATCHHttpOperation.<String>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_fonse_ws_connector_v3_AuthTokenResponseMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, errorHandlingStrategy);
        } else {
            // Same request as the factory branch, with the body mapped right away rather than on
            // each rebuild.
            final ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/auth-token")
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount)
                    .body(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzCreateAuthTokenParametersMapper().mapBody(parameters, "application/json", false, true))
                    .build(itchScope);

            // Built once, with the same String-producing mapper as the wrapped path.
            result = SCRATCHHttpOperation.<String>builder()
                    .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                    .httpRequestParameter(httpRequestParameter)
                    .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_fonse_ws_connector_v3_AuthTokenResponseMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }

        return result;
    }

    /**
     * Every mapper getter uses the same pattern: prefer a mapper registered in the scope, else
     * create one. This one serves only createPermissionForAccount, as the body mapper.
     */
    private AuthnzCreatePermissionForAccountParametersMapper getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzCreatePermissionForAccountParametersMapper() {
        // This lookup uses the overload without qualifiers, unlike the collaborator lookups in the
        // endpoint methods, which pass empty qualifier values.
        AuthnzCreatePermissionForAccountParametersMapper result = itchScope.get(AuthnzCreatePermissionForAccountParametersMapper.class);

        // The fallback instance is not stored anywhere. Without a registration, each call creates
        // a new mapper, so each rebuild in a factory gets its own instance.
        if (result == null) {
            result = new AuthnzCreatePermissionForAccountParametersMapper();
        }

        return result;
    }

    /**
     * Response mapper for createPermissionForAccount; it produces the AuthnzPermission result.
     */
    private AuthnzPermissionMapper getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzPermissionMapper() {
        AuthnzPermissionMapper result = itchScope.get(AuthnzPermissionMapper.class);

        if (result == null) {
            result = new AuthnzPermissionMapper();
        }

        return result;
    }

    /**
     * Response mapper for getAuthToken; it produces that operation's String result.
     */
    private AuthTokenResponseMapper getMapper_ca_evtara_fiberemote_core_fonse_ws_connector_v3_AuthTokenResponseMapper() {
        AuthTokenResponseMapper result = itchScope.get(AuthTokenResponseMapper.class);

        if (result == null) {
            result = new AuthTokenResponseMapper();
        }

        return result;
    }

    /**
     * Response mapper shared by createSession and updateSession, so both return the same
     * AuthnzSession shape.
     */
    private AuthnzSessionMapper getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzSessionMapper() {
        AuthnzSessionMapper result = itchScope.get(AuthnzSessionMapper.class);

        if (result == null) {
            result = new AuthnzSessionMapper();
        }

        return result;
    }

    /**
     * Response mapper for getOrganizations.
     */
    private AuthnzOrganizationsMapper getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzOrganizationsMapper() {
        AuthnzOrganizationsMapper result = itchScope.get(AuthnzOrganizationsMapper.class);

        if (result == null) {
            result = new AuthnzOrganizationsMapper();
        }

        return result;
    }

    /**
     * Body mapper shared by createSession and updateSession. Both call mapBody with the same
     * content type and flags, so the two requests encode their parameters the same way.
     */
    private AuthnzCreateUpdateSessionParametersMapper getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzCreateUpdateSessionParametersMapper() {
        AuthnzCreateUpdateSessionParametersMapper result = itchScope.get(AuthnzCreateUpdateSessionParametersMapper.class);

        if (result == null) {
            result = new AuthnzCreateUpdateSessionParametersMapper();
        }

        return result;
    }

    /**
     * Response mapper for getSalt, the only endpoint here that takes no input.
     */
    private AuthnzSaltMapper getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzSaltMapper() {
        AuthnzSaltMapper result = itchScope.get(AuthnzSaltMapper.class);

        if (result == null) {
            result = new AuthnzSaltMapper();
        }

        return result;
    }

    /**
     * Body mapper for getAuthToken. It is called in both branches with the same content type and
     * flags as the other body mappers.
     */
    private AuthnzCreateAuthTokenParametersMapper getMapper_ca_evtara_fiberemote_core_fonse_ws_model_authnz_AuthnzCreateAuthTokenParametersMapper() {
        AuthnzCreateAuthTokenParametersMapper result = itchScope.get(AuthnzCreateAuthTokenParametersMapper.class);

        if (result == null) {
            result = new AuthnzCreateAuthTokenParametersMapper();
        }

        return result;
    }
}
