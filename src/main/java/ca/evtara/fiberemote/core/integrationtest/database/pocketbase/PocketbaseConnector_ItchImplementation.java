/*
 * Sends integration-test data (test definitions, runs, tests, logs, log parts, crashes, reference
 * images and configurations) to a remote HTTP service as REST calls on /collections/<name>/records
 * paths, each returning a SCRATCHPromise. Every public method follows one pattern. It asks the
 * shared ItchScope for an error-handling strategy, builds an ItchRequestParameter from a path,
 * query parameters or a JSON body, and assembles a SCRATCHHttpOperation from queues, request
 * factory, header provider and error mapping found in that same scope, then starts it. When a
 * strategy is registered, the request and operation are built inside a factory handed to
 * SCRATCHOperationErrorHandling; otherwise they are built at once and started directly. The
 * private getters at the end supply body and response mappers, preferring a scope-registered
 * instance and falling back to a new one, and the base URL is resolved afresh whenever an
 * operation is built.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase;

import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.AppendNewLogPartBody;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.AppendNewLogPartBodyMapper;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.ConfigurationResponse;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.ConfigurationResponseMapper;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.CreateCrashBody;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.CreateCrashBodyMapper;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.CreateLogBody;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.CreateLogBodyMapper;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.CreateLogPartsBody;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.CreateLogPartsBodyMapper;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.CreateRunBody;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.CreateRunBodyMapper;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.CreateTestBody;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.CreateTestBodyMapper;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.ReferenceImageResponse;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.ReferenceImageResponseMapper;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.ResponseWithId;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.ResponseWithIdMapper;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.TestDefinitionRecord;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.TestDefinitionRecordMapper;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.TestDefinitionResponse;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.TestDefinitionResponseMapper;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.UpdateTestBody;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.UpdateTestBodyMapper;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.UpdateTestRunStatusBody;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.UpdateTestRunStatusBodyMapper;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.UpdateTestStatusBody;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.UpdateTestStatusBodyMapper;

import com.dralanor.itch.core.ItchScope;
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

/**
 * Implements the connector with exactly one HTTP request shape per method. Collaborators are never
 * captured in fields. They are fetched from itchScope during each call, so a scope whose
 * registrations change is seen by later calls without rebuilding this object.
 */
public final class PocketbaseConnector_ItchImplementation implements ca.evtara.fiberemote.core.integrationtest.database.pocketbase.PocketbaseConnector {
    /**
     * Single source for every collaborator this class uses: the network, operation and dispatch
     * queues, the request factory, header provider, both error strategies, the property resolver
     * and all body and response mappers.
     */
    private final ItchScope itchScope;
    /**
     * Kept exactly as passed in and never resolved in the constructor; each operation build passes
     * it through the scope's property resolver, so the effective base URL is whatever the resolver
     * returns at that moment.
     */
    private String baseUrl;

    /**
     * Stores both arguments without validation; a null scope is not detected here and would only
     * fail on the first connector call, when itchScope is first dereferenced.
     */
    public PocketbaseConnector_ItchImplementation(ItchScope itchScope, String baseUrl) {
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    /**
     * Reads one page of test definition records with a GET on the testDefinitions collection and
     * decodes the reply with the test-definition response mapper. The page number is sent
     * unchanged as a query parameter; no range check happens here, so a zero or negative page
     * reaches the server as is.
     */
    @Override
    public SCRATCHPromise<TestDefinitionResponse> getTestDefinitions(int page) {
        // Empty qualifier values make every scope lookup in this method ask for the default,
        // unqualified registration of each type; the same instance is reused for all of them,
        // inside the factory too, since the anonymous class captures it.
        final com.dralanor.itch.core.qualifier.ItchQualifierValues qualifierValues = com.dralanor.itch.core.qualifier.ItchQualifierValues.empty();
        // The null check on this one lookup is the only thing that chooses between the two
        // branches below; it is read once per call, so a strategy registered after this point
        // affects only later calls.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        // Both branches send the same request. Only when it is built and whether a wrapper owns
        // the operation differ, so any change to the path, parameters, mapper or cache policy must
        // be made in both branches to keep them in step.
        if(errorHandlingStrategy != null) {
            // The wrapper receives a factory plus the strategy instead of a finished operation, so
            // it can obtain an operation whenever it needs one; each factory call produces a
            // request and operation independent of any earlier one.
            SCRATCHOperationErrorHandling<TestDefinitionResponse> operation = new SCRATCHOperationErrorHandling<>(
                new SCRATCHOperationErrorHandling.OperationFactory<TestDefinitionResponse>() {
                    // Runs every time the wrapper asks for an operation. Everything it touches is
                    // looked up again on each run, including the resolved base URL, the queues and
                    // the response mapper; only page and qualifierValues are fixed, captured from
                    // the enclosing call.
                    @Override
                    public SCRATCHOperation<TestDefinitionResponse> createNewOperation() {
                        // The literal "500" goes through the property resolver, the same route
                        // baseUrl takes, and whatever the resolver returns becomes the perPage
                        // query parameter; page is added after it as given.
                        ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("/collections/testDefinitions/records")
                                .param("perPage", itchScope.getPropertyResolver().resolve("500"))
                                .param("page", page)
                                .build(itchScope);
                        // Assembles the operation from scope lookups, all with the empty
                        // qualifiers. The error-mapping strategy goes through the builder's
                        // optional setter, separate from the error-handling strategy that chose
                        // this branch, and the response mapper turns the reply into a
                        // TestDefinitionResponse.
                        return SCRATCHHttpOperation.<TestDefinitionResponse>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(getTestDefinitionResponseMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                    }
                },
                errorHandlingStrategy
            );
            // The typed start helper is used because this endpoint yields a decoded body; methods
            // whose response mapper is null use startNoContentOperationAndGetPromise instead, and
            // the two must stay matched to the mapper.
            return SCRATCHPromiseHelpers.startOperationAndGetPromise(operation);
        } else {
            // Direct path: the same request as the factory branch, but built once and immediately,
            // so resolution of "500" and of the page parameter happens during this call rather
            // than later.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("/collections/testDefinitions/records")
                    .param("perPage", itchScope.getPropertyResolver().resolve("500"))
                    .param("page", page)
                    .build(itchScope);
            // The operation is built inline and started with no error-handling wrapper; failures
            // are shaped only by the optional error-mapping strategy and reach the caller through
            // the returned promise's failure path.
            return SCRATCHPromiseHelpers.startOperationAndGetPromise(SCRATCHHttpOperation.<TestDefinitionResponse>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                .httpRequestParameter(httpRequestParameter)
                .httpResponseMapper(getTestDefinitionResponseMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                .build());
        }
    }

    /**
     * Creates a test definition with a POST of the record as JSON. The promise carries no value:
     * the response mapper is null, so whatever the server returns about the new record, including
     * its id, is not decoded.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> createTestDefinition(TestDefinitionRecord testDefinitionRecord) {
        // Same unqualified lookup slot as every other method; a qualified registration of any
        // collaborator would not be picked up by this connector.
        final com.dralanor.itch.core.qualifier.ItchQualifierValues qualifierValues = com.dralanor.itch.core.qualifier.ItchQualifierValues.empty();
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        // With a strategy present, serialisation of testDefinitionRecord is deferred into the
        // factory; without one it happens before this method returns.
        if(errorHandlingStrategy != null) {
            // Typed on SCRATCHNoContent to match the null response mapper; the wrapper's result
            // type and the start helper's expected type must agree.
            SCRATCHOperationErrorHandling<SCRATCHNoContent> operation = new SCRATCHOperationErrorHandling<>(
                new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
                    @Override
                    public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
                        // mapBody runs inside the factory, so in this branch the record is
                        // serialised each time an operation is requested, not when
                        // createTestDefinition is called; changes made to the record object before
                        // that moment would appear in the body.
                        ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/collections/testDefinitions/records")
                                .body(getTestDefinitionRecordMapper().mapBody(testDefinitionRecord, "application/json", false, true))
                                .build(itchScope);
                        // The response mapper is set to null on purpose: this endpoint is treated
                        // as returning nothing useful, and the no-content start helper below
                        // expects exactly that.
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
                },
                errorHandlingStrategy
            );
            // Starts the wrapped operation through the no-content helper, which resolves the
            // promise without a decoded body.
            return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(operation);
        } else {
            // Here the record is serialised immediately, so an exception thrown by mapBody
            // propagates out of createTestDefinition itself instead of surfacing through the
            // promise.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/collections/testDefinitions/records")
                    .body(getTestDefinitionRecordMapper().mapBody(testDefinitionRecord, "application/json", false, true))
                    .build(itchScope);
            // Same operation as in the factory branch, started directly without any error-handling
            // wrapper around it.
            return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(SCRATCHHttpOperation.<SCRATCHNoContent>builder()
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
                .build());
        }
    }

    /**
     * Changes an existing test definition with a PATCH on its record path. It reuses the mapper
     * from createTestDefinition with the same arguments, so create and update send the record in
     * the same JSON shape.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> updateTestDefinition(String id, TestDefinitionRecord testDefinitionRecord) {
        final com.dralanor.itch.core.qualifier.ItchQualifierValues qualifierValues = com.dralanor.itch.core.qualifier.ItchQualifierValues.empty();
        // Looked up again for this call even though other methods just did the same lookup; the
        // result is not cached between methods.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if(errorHandlingStrategy != null) {
            SCRATCHOperationErrorHandling<SCRATCHNoContent> operation = new SCRATCHOperationErrorHandling<>(
                new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
                    @Override
                    public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
                        // The {recordId} placeholder is filled with id encoded as a single path
                        // segment, so the id always occupies exactly one level of the URL path;
                        // the collection path before it is fixed.
                        ItchRequestParameter httpRequestParameter = ItchRequestParameter.patch("/collections/testDefinitions/records/{recordId}")
                                .pathVariable("recordId", id, com.dralanor.itch.http.ItchPathVariable.Encoding.PATH_SEGMENT)
                                .body(getTestDefinitionRecordMapper().mapBody(testDefinitionRecord, "application/json", false, true))
                                .build(itchScope);
                        // Built like every other no-content operation: scope collaborators, a null
                        // response mapper and the shared cache policy constant.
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
                },
                errorHandlingStrategy
            );
            // Both branches of this method finish with the no-content start helper, matching the
            // null response mapper.
            return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(operation);
        } else {
            // Eager variant: the path variable is bound and the record serialised during this
            // call, before the operation exists.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.patch("/collections/testDefinitions/records/{recordId}")
                    .pathVariable("recordId", id, com.dralanor.itch.http.ItchPathVariable.Encoding.PATH_SEGMENT)
                    .body(getTestDefinitionRecordMapper().mapBody(testDefinitionRecord, "application/json", false, true))
                    .build(itchScope);
            // Started without a wrapper; only the optional error-mapping strategy from the scope
            // shapes failures on this path.
            return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(SCRATCHHttpOperation.<SCRATCHNoContent>builder()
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
                .build());
        }
    }

    /**
     * Creates a run record with a POST of createRunBody as JSON and resolves with a
     * ResponseWithId. That id names the record in the runs collection, the same collection
     * updateTestRunStatus patches by id.
     */
    @Override
    public SCRATCHPromise<ResponseWithId> createRun(CreateRunBody createRunBody) {
        final com.dralanor.itch.core.qualifier.ItchQualifierValues qualifierValues = com.dralanor.itch.core.qualifier.ItchQualifierValues.empty();
        // Chooses wrapped or direct execution for the run creation exactly as in the other
        // methods; the null check is the sole switch.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if(errorHandlingStrategy != null) {
            SCRATCHOperationErrorHandling<ResponseWithId> operation = new SCRATCHOperationErrorHandling<>(
                new SCRATCHOperationErrorHandling.OperationFactory<ResponseWithId>() {
                    @Override
                    public SCRATCHOperation<ResponseWithId> createNewOperation() {
                        // Serialises createRunBody with the run-body mapper each time the factory
                        // runs; the body is JSON, the same content type given to every mapBody
                        // call in this class.
                        ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/collections/runs/records")
                                .body(getCreateRunBodyMapper().mapBody(createRunBody, "application/json", false, true))
                                .build(itchScope);
                        // Unlike the no-content methods, this operation carries the ResponseWithId
                        // mapper, so the server's reply is decoded rather than discarded.
                        return SCRATCHHttpOperation.<ResponseWithId>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(getResponseWithIdMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                    }
                },
                errorHandlingStrategy
            );
            // The typed start helper is required because the operation produces a ResponseWithId;
            // using the no-content helper here would drop the decoded id.
            return SCRATCHPromiseHelpers.startOperationAndGetPromise(operation);
        } else {
            // Eager branch: the body is mapped now, so a mapping failure throws from createRun
            // instead of through the promise.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/collections/runs/records")
                    .body(getCreateRunBodyMapper().mapBody(createRunBody, "application/json", false, true))
                    .build(itchScope);
            // Started directly and resolving with the decoded ResponseWithId, like the wrapped
            // branch.
            return SCRATCHPromiseHelpers.startOperationAndGetPromise(SCRATCHHttpOperation.<ResponseWithId>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                .httpRequestParameter(httpRequestParameter)
                .httpResponseMapper(getResponseWithIdMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                .build());
        }
    }

    /**
     * Updates a run with a PATCH of the status body on the run's record path. Nothing is decoded
     * from the reply; the promise resolves with no content.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> updateTestRunStatus(String id, UpdateTestRunStatusBody updateTestRunStatusBody) {
        final com.dralanor.itch.core.qualifier.ItchQualifierValues qualifierValues = com.dralanor.itch.core.qualifier.ItchQualifierValues.empty();
        // Same per-call strategy lookup; nothing from createRun is reused, so the caller must
        // supply the run id it obtained earlier.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if(errorHandlingStrategy != null) {
            SCRATCHOperationErrorHandling<SCRATCHNoContent> operation = new SCRATCHOperationErrorHandling<>(
                new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
                    @Override
                    public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
                        // id fills {recordId} as one encoded path segment under the runs
                        // collection; the body comes from the run-status mapper.
                        ItchRequestParameter httpRequestParameter = ItchRequestParameter.patch("/collections/runs/records/{recordId}")
                                .pathVariable("recordId", id, com.dralanor.itch.http.ItchPathVariable.Encoding.PATH_SEGMENT)
                                .body(getUpdateTestRunStatusBodyMapper().mapBody(updateTestRunStatusBody, "application/json", false, true))
                                .build(itchScope);
                        // No-content operation: null response mapper, same collaborators and cache
                        // policy as the other methods.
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
                },
                errorHandlingStrategy
            );
            // Resolves with no content once the wrapped operation finishes.
            return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(operation);
        } else {
            // Eager branch; the status body is serialised before the operation is built.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.patch("/collections/runs/records/{recordId}")
                    .pathVariable("recordId", id, com.dralanor.itch.http.ItchPathVariable.Encoding.PATH_SEGMENT)
                    .body(getUpdateTestRunStatusBodyMapper().mapBody(updateTestRunStatusBody, "application/json", false, true))
                    .build(itchScope);
            // Direct start without a wrapper; the same request goes to the runs record path.
            return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(SCRATCHHttpOperation.<SCRATCHNoContent>builder()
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
                .build());
        }
    }

    /**
     * Creates a test record with a POST on the tests collection and resolves with the decoded
     * ResponseWithId. updateTest and updateTestStatus both patch records in that same collection
     * by id.
     */
    @Override
    public SCRATCHPromise<ResponseWithId> createTest(CreateTestBody createTestBody) {
        final com.dralanor.itch.core.qualifier.ItchQualifierValues qualifierValues = com.dralanor.itch.core.qualifier.ItchQualifierValues.empty();
        // Strategy lookup as elsewhere; its null result picks the direct branch.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if(errorHandlingStrategy != null) {
            SCRATCHOperationErrorHandling<ResponseWithId> operation = new SCRATCHOperationErrorHandling<>(
                new SCRATCHOperationErrorHandling.OperationFactory<ResponseWithId>() {
                    @Override
                    public SCRATCHOperation<ResponseWithId> createNewOperation() {
                        // createTestBody is serialised with the create-test mapper inside the
                        // factory, so this happens when the wrapper requests an operation.
                        ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/collections/tests/records")
                                .body(getCreateTestBodyMapper().mapBody(createTestBody, "application/json", false, true))
                                .build(itchScope);
                        // Carries the shared ResponseWithId mapper, the same one createRun,
                        // createLog and createLogPart use to decode their replies.
                        return SCRATCHHttpOperation.<ResponseWithId>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(getResponseWithIdMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                    }
                },
                errorHandlingStrategy
            );
            // Typed start, so the promise resolves with the decoded id.
            return SCRATCHPromiseHelpers.startOperationAndGetPromise(operation);
        } else {
            // Eager construction; mapping errors surface from createTest directly.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/collections/tests/records")
                    .body(getCreateTestBodyMapper().mapBody(createTestBody, "application/json", false, true))
                    .build(itchScope);
            // Direct start of the same POST, resolving with the decoded ResponseWithId.
            return SCRATCHPromiseHelpers.startOperationAndGetPromise(SCRATCHHttpOperation.<ResponseWithId>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                .httpRequestParameter(httpRequestParameter)
                .httpResponseMapper(getResponseWithIdMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                .build());
        }
    }

    /**
     * Patches a test record with the full update body. It targets the same path as
     * updateTestStatus; only the body type and its mapper differ, so the two calls touch the same
     * record with different payloads.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> updateTest(String id, UpdateTestBody updateTestBody) {
        final com.dralanor.itch.core.qualifier.ItchQualifierValues qualifierValues = com.dralanor.itch.core.qualifier.ItchQualifierValues.empty();
        // Looked up per call as in every method; no state links this call to earlier ones.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if(errorHandlingStrategy != null) {
            SCRATCHOperationErrorHandling<SCRATCHNoContent> operation = new SCRATCHOperationErrorHandling<>(
                new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
                    @Override
                    public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
                        // Same tests/records/{recordId} template as updateTestStatus; id is
                        // encoded as a single path segment and the body comes from the update-test
                        // mapper.
                        ItchRequestParameter httpRequestParameter = ItchRequestParameter.patch("/collections/tests/records/{recordId}")
                                .pathVariable("recordId", id, com.dralanor.itch.http.ItchPathVariable.Encoding.PATH_SEGMENT)
                                .body(getUpdateTestBodyMapper().mapBody(updateTestBody, "application/json", false, true))
                                .build(itchScope);
                        // No-content operation, so the updated record returned by the server, if
                        // any, is not decoded.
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
                },
                errorHandlingStrategy
            );
            // Resolves with no content after the wrapped PATCH completes.
            return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(operation);
        } else {
            // Eager branch; the update body is mapped during this call.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.patch("/collections/tests/records/{recordId}")
                    .pathVariable("recordId", id, com.dralanor.itch.http.ItchPathVariable.Encoding.PATH_SEGMENT)
                    .body(getUpdateTestBodyMapper().mapBody(updateTestBody, "application/json", false, true))
                    .build(itchScope);
            // Direct start without a wrapper.
            return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(SCRATCHHttpOperation.<SCRATCHNoContent>builder()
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
                .build());
        }
    }

    /**
     * Patches the same test record path as updateTest, but sends only what the status mapper
     * produces from updateTestStatusBody. The promise carries no value.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> updateTestStatus(String id, UpdateTestStatusBody updateTestStatusBody) {
        final com.dralanor.itch.core.qualifier.ItchQualifierValues qualifierValues = com.dralanor.itch.core.qualifier.ItchQualifierValues.empty();
        // Per-call strategy lookup; a null result selects the direct branch below.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if(errorHandlingStrategy != null) {
            SCRATCHOperationErrorHandling<SCRATCHNoContent> operation = new SCRATCHOperationErrorHandling<>(
                new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
                    @Override
                    public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
                        // Same path template and path-segment encoding as updateTest; the two
                        // methods differ only in the body and its mapper.
                        ItchRequestParameter httpRequestParameter = ItchRequestParameter.patch("/collections/tests/records/{recordId}")
                                .pathVariable("recordId", id, com.dralanor.itch.http.ItchPathVariable.Encoding.PATH_SEGMENT)
                                .body(getUpdateTestStatusBodyMapper().mapBody(updateTestStatusBody, "application/json", false, true))
                                .build(itchScope);
                        // Null response mapper: whatever the server returns is ignored, as in
                        // every other PATCH in this class.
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
                },
                errorHandlingStrategy
            );
            // Typed on SCRATCHNoContent to match the null mapper.
            return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(operation);
        } else {
            // Eager construction; the status body is mapped before the operation exists.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.patch("/collections/tests/records/{recordId}")
                    .pathVariable("recordId", id, com.dralanor.itch.http.ItchPathVariable.Encoding.PATH_SEGMENT)
                    .body(getUpdateTestStatusBodyMapper().mapBody(updateTestStatusBody, "application/json", false, true))
                    .build(itchScope);
            // Started directly; the same PATCH as the wrapped branch.
            return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(SCRATCHHttpOperation.<SCRATCHNoContent>builder()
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
                .build());
        }
    }

    /**
     * Creates a log record with a POST on the logs collection and resolves with the decoded
     * ResponseWithId. That id is the one appendNewLogPart and deleteLogs take to address the same
     * collection's record.
     */
    @Override
    public SCRATCHPromise<ResponseWithId> createLog(CreateLogBody createLogBody) {
        final com.dralanor.itch.core.qualifier.ItchQualifierValues qualifierValues = com.dralanor.itch.core.qualifier.ItchQualifierValues.empty();
        // Strategy lookup as elsewhere; its result is not shared with later log calls.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if(errorHandlingStrategy != null) {
            SCRATCHOperationErrorHandling<ResponseWithId> operation = new SCRATCHOperationErrorHandling<>(
                new SCRATCHOperationErrorHandling.OperationFactory<ResponseWithId>() {
                    @Override
                    public SCRATCHOperation<ResponseWithId> createNewOperation() {
                        // createLogBody is serialised with the create-log mapper each time the
                        // factory runs.
                        ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/collections/logs/records")
                                .body(getCreateLogBodyMapper().mapBody(createLogBody, "application/json", false, true))
                                .build(itchScope);
                        // Decodes the reply with the shared ResponseWithId mapper so the caller
                        // gets the new record's id.
                        return SCRATCHHttpOperation.<ResponseWithId>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(getResponseWithIdMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                    }
                },
                errorHandlingStrategy
            );
            // Typed start; resolves with the decoded id.
            return SCRATCHPromiseHelpers.startOperationAndGetPromise(operation);
        } else {
            // Eager branch; mapping happens before the operation is built, and errors throw from
            // createLog.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/collections/logs/records")
                    .body(getCreateLogBodyMapper().mapBody(createLogBody, "application/json", false, true))
                    .build(itchScope);
            // Direct start resolving with the decoded ResponseWithId.
            return SCRATCHPromiseHelpers.startOperationAndGetPromise(SCRATCHHttpOperation.<ResponseWithId>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                .httpRequestParameter(httpRequestParameter)
                .httpResponseMapper(getResponseWithIdMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                .build());
        }
    }

    /**
     * Sends a PATCH to an existing log record with the body built from appendNewLogPartBody; what
     * the record gains is decided by that body and the server, not by this method. It resolves
     * with no content.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> appendNewLogPart(String id, AppendNewLogPartBody appendNewLogPartBody) {
        final com.dralanor.itch.core.qualifier.ItchQualifierValues qualifierValues = com.dralanor.itch.core.qualifier.ItchQualifierValues.empty();
        // Same per-call lookup; concurrent calls each do their own lookup and build their own
        // operation.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if(errorHandlingStrategy != null) {
            SCRATCHOperationErrorHandling<SCRATCHNoContent> operation = new SCRATCHOperationErrorHandling<>(
                new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
                    @Override
                    public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
                        // id fills {recordId} under the logs collection, encoded as one path
                        // segment; the body comes from the append mapper.
                        ItchRequestParameter httpRequestParameter = ItchRequestParameter.patch("/collections/logs/records/{recordId}")
                                .pathVariable("recordId", id, com.dralanor.itch.http.ItchPathVariable.Encoding.PATH_SEGMENT)
                                .body(getAppendNewLogPartBodyMapper().mapBody(appendNewLogPartBody, "application/json", false, true))
                                .build(itchScope);
                        // No-content operation with a null response mapper.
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
                },
                errorHandlingStrategy
            );
            // Resolves with no content once the wrapped PATCH finishes.
            return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(operation);
        } else {
            // Eager branch; the body is serialised during this call.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.patch("/collections/logs/records/{recordId}")
                    .pathVariable("recordId", id, com.dralanor.itch.http.ItchPathVariable.Encoding.PATH_SEGMENT)
                    .body(getAppendNewLogPartBodyMapper().mapBody(appendNewLogPartBody, "application/json", false, true))
                    .build(itchScope);
            // Direct start without an error-handling wrapper.
            return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(SCRATCHHttpOperation.<SCRATCHNoContent>builder()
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
                .build());
        }
    }

    /**
     * Sends a DELETE for the single log record addressed by id. There is no request body, so no
     * body mapper is involved, and the promise resolves with no content.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> deleteLogs(String id) {
        final com.dralanor.itch.core.qualifier.ItchQualifierValues qualifierValues = com.dralanor.itch.core.qualifier.ItchQualifierValues.empty();
        // Strategy lookup decides wrapped or direct execution of the delete.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if(errorHandlingStrategy != null) {
            SCRATCHOperationErrorHandling<SCRATCHNoContent> operation = new SCRATCHOperationErrorHandling<>(
                new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
                    @Override
                    public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
                        // Only the path variable is set; DELETE carries neither query parameters
                        // nor a body here.
                        ItchRequestParameter httpRequestParameter = ItchRequestParameter.delete("/collections/logs/records/{recordId}")
                                .pathVariable("recordId", id, com.dralanor.itch.http.ItchPathVariable.Encoding.PATH_SEGMENT)
                                .build(itchScope);
                        // Null response mapper; any reply body to the delete is ignored.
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
                },
                errorHandlingStrategy
            );
            // No-content start, matching the null mapper.
            return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(operation);
        } else {
            // Eager branch; the id is bound into the path immediately.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.delete("/collections/logs/records/{recordId}")
                    .pathVariable("recordId", id, com.dralanor.itch.http.ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);
            // Direct start of the same DELETE.
            return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(SCRATCHHttpOperation.<SCRATCHNoContent>builder()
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
                .build());
        }
    }

    /**
     * Creates a record in the logParts collection with a POST, which is a different collection
     * from the one appendNewLogPart patches. It resolves with the decoded ResponseWithId of the
     * new part.
     */
    @Override
    public SCRATCHPromise<ResponseWithId> createLogPart(CreateLogPartsBody createLogPartsBody) {
        final com.dralanor.itch.core.qualifier.ItchQualifierValues qualifierValues = com.dralanor.itch.core.qualifier.ItchQualifierValues.empty();
        // Per-call strategy lookup, as in the other creators.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if(errorHandlingStrategy != null) {
            SCRATCHOperationErrorHandling<ResponseWithId> operation = new SCRATCHOperationErrorHandling<>(
                new SCRATCHOperationErrorHandling.OperationFactory<ResponseWithId>() {
                    @Override
                    public SCRATCHOperation<ResponseWithId> createNewOperation() {
                        // createLogPartsBody is serialised with the log-parts mapper inside the
                        // factory.
                        ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/collections/logParts/records")
                                .body(getCreateLogPartsBodyMapper().mapBody(createLogPartsBody, "application/json", false, true))
                                .build(itchScope);
                        // Uses the shared ResponseWithId mapper to decode the new part's id.
                        return SCRATCHHttpOperation.<ResponseWithId>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(getResponseWithIdMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                    }
                },
                errorHandlingStrategy
            );
            // Typed start so the promise carries the decoded id.
            return SCRATCHPromiseHelpers.startOperationAndGetPromise(operation);
        } else {
            // Eager branch; mapping errors throw from createLogPart.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/collections/logParts/records")
                    .body(getCreateLogPartsBodyMapper().mapBody(createLogPartsBody, "application/json", false, true))
                    .build(itchScope);
            // Direct start resolving with the decoded ResponseWithId.
            return SCRATCHPromiseHelpers.startOperationAndGetPromise(SCRATCHHttpOperation.<ResponseWithId>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                .httpRequestParameter(httpRequestParameter)
                .httpResponseMapper(getResponseWithIdMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                .build());
        }
    }

    /**
     * Posts a crash record as JSON. Unlike the other creators it decodes nothing, so the caller
     * does not receive the new record's id.
     */
    @Override
    public SCRATCHPromise<SCRATCHNoContent> createCrash(CreateCrashBody createCrashBody) {
        final com.dralanor.itch.core.qualifier.ItchQualifierValues qualifierValues = com.dralanor.itch.core.qualifier.ItchQualifierValues.empty();
        // Strategy lookup decides the branch as elsewhere.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if(errorHandlingStrategy != null) {
            SCRATCHOperationErrorHandling<SCRATCHNoContent> operation = new SCRATCHOperationErrorHandling<>(
                new SCRATCHOperationErrorHandling.OperationFactory<SCRATCHNoContent>() {
                    @Override
                    public SCRATCHOperation<SCRATCHNoContent> createNewOperation() {
                        // createCrashBody is serialised with the crash mapper each time the
                        // factory runs.
                        ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/collections/crashes/records")
                                .body(getCreateCrashBodyMapper().mapBody(createCrashBody, "application/json", false, true))
                                .build(itchScope);
                        // Null response mapper, paired with the no-content start helper below.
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
                },
                errorHandlingStrategy
            );
            // Resolves with no content after the wrapped POST.
            return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(operation);
        } else {
            // Eager branch; the body is mapped during this call.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.post("/collections/crashes/records")
                    .body(getCreateCrashBodyMapper().mapBody(createCrashBody, "application/json", false, true))
                    .build(itchScope);
            // Direct start without a wrapper.
            return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(SCRATCHHttpOperation.<SCRATCHNoContent>builder()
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
                .build());
        }
    }

    /**
     * Reads one page of reference image records with a GET, adding the filter to page and perPage,
     * and decodes the reply into a ReferenceImageResponse. Neither page nor filter is checked
     * here; both are handed to the parameter builder as given.
     */
    @Override
    public SCRATCHPromise<ReferenceImageResponse> getReferenceImages(int page, String filter) {
        final com.dralanor.itch.core.qualifier.ItchQualifierValues qualifierValues = com.dralanor.itch.core.qualifier.ItchQualifierValues.empty();
        // Per-call strategy lookup selects the branch.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if(errorHandlingStrategy != null) {
            SCRATCHOperationErrorHandling<ReferenceImageResponse> operation = new SCRATCHOperationErrorHandling<>(
                new SCRATCHOperationErrorHandling.OperationFactory<ReferenceImageResponse>() {
                    @Override
                    public SCRATCHOperation<ReferenceImageResponse> createNewOperation() {
                        // Query parameters are added in the order perPage, page, filter; perPage
                        // again comes from resolving "500", as in getTestDefinitions and
                        // getConfigurations.
                        ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("/collections/referenceImages/records")
                                .param("perPage", itchScope.getPropertyResolver().resolve("500"))
                                .param("page", page)
                                .param("filter", filter)
                                .build(itchScope);
                        // Decodes the reply with the reference-image response mapper, obtained
                        // through its getter on every build.
                        return SCRATCHHttpOperation.<ReferenceImageResponse>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(getReferenceImageResponseMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                    }
                },
                errorHandlingStrategy
            );
            // Typed start; resolves with the decoded page.
            return SCRATCHPromiseHelpers.startOperationAndGetPromise(operation);
        } else {
            // Eager branch; the query parameters are fixed during this call.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("/collections/referenceImages/records")
                    .param("perPage", itchScope.getPropertyResolver().resolve("500"))
                    .param("page", page)
                    .param("filter", filter)
                    .build(itchScope);
            // Direct start of the same GET.
            return SCRATCHPromiseHelpers.startOperationAndGetPromise(SCRATCHHttpOperation.<ReferenceImageResponse>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                .httpRequestParameter(httpRequestParameter)
                .httpResponseMapper(getReferenceImageResponseMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                .build());
        }
    }

    /**
     * Reads one page of configuration records with the same paging and filter parameters as
     * getReferenceImages, against the configurations collection, and decodes the reply into a
     * ConfigurationResponse.
     */
    @Override
    public SCRATCHPromise<ConfigurationResponse> getConfigurations(int page, String filter) {
        final com.dralanor.itch.core.qualifier.ItchQualifierValues qualifierValues = com.dralanor.itch.core.qualifier.ItchQualifierValues.empty();
        // Strategy lookup as elsewhere; a null result selects the direct branch.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifierValues);
        if(errorHandlingStrategy != null) {
            SCRATCHOperationErrorHandling<ConfigurationResponse> operation = new SCRATCHOperationErrorHandling<>(
                new SCRATCHOperationErrorHandling.OperationFactory<ConfigurationResponse>() {
                    @Override
                    public SCRATCHOperation<ConfigurationResponse> createNewOperation() {
                        // Same parameter order and resolved perPage as getReferenceImages; only
                        // the collection path differs.
                        ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("/collections/configurations/records")
                                .param("perPage", itchScope.getPropertyResolver().resolve("500"))
                                .param("page", page)
                                .param("filter", filter)
                                .build(itchScope);
                        // Decodes with the configuration response mapper, looked up afresh on each
                        // build.
                        return SCRATCHHttpOperation.<ConfigurationResponse>builder()
                            .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                            .httpRequestParameter(httpRequestParameter)
                            .httpResponseMapper(getConfigurationResponseMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                    }
                },
                errorHandlingStrategy
            );
            // Typed start; resolves with the decoded configurations page.
            return SCRATCHPromiseHelpers.startOperationAndGetPromise(operation);
        } else {
            // Eager branch; parameters are bound during this call.
            ItchRequestParameter httpRequestParameter = ItchRequestParameter.get("/collections/configurations/records")
                    .param("perPage", itchScope.getPropertyResolver().resolve("500"))
                    .param("page", page)
                    .param("filter", filter)
                    .build(itchScope);
            // Direct start of the same GET without a wrapper.
            return SCRATCHPromiseHelpers.startOperationAndGetPromise(SCRATCHHttpOperation.<ConfigurationResponse>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifierValues))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifierValues))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifierValues))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifierValues))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifierValues))
                .httpRequestParameter(httpRequestParameter)
                .httpResponseMapper(getConfigurationResponseMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifierValues))
                .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                .build());
        }
    }
    /**
     * Looks up the mapper by class alone, with no qualifier values. If none is registered, it
     * returns a new default instance on every call, so nothing is cached. createTestDefinition and
     * updateTestDefinition both go through it.
     */
    private TestDefinitionRecordMapper getTestDefinitionRecordMapper() {
        TestDefinitionRecordMapper itchImplementation = itchScope.get(TestDefinitionRecordMapper.class);
        return itchImplementation != null ? itchImplementation : new TestDefinitionRecordMapper();
    }
    /**
     * Supplies createRun's body mapper: a scope-registered instance wins, otherwise a new default
     * is made for each use.
     */
    private CreateRunBodyMapper getCreateRunBodyMapper() {
        CreateRunBodyMapper itchImplementation = itchScope.get(CreateRunBodyMapper.class);
        return itchImplementation != null ? itchImplementation : new CreateRunBodyMapper();
    }
    /**
     * Serves only updateTest; the scope instance is preferred, with a fresh default as fallback.
     */
    private UpdateTestBodyMapper getUpdateTestBodyMapper() {
        UpdateTestBodyMapper itchImplementation = itchScope.get(UpdateTestBodyMapper.class);
        return itchImplementation != null ? itchImplementation : new UpdateTestBodyMapper();
    }
    /**
     * Response-side mapper for getReferenceImages; when the scope has none, each operation build
     * gets a new default instance.
     */
    private ReferenceImageResponseMapper getReferenceImageResponseMapper() {
        ReferenceImageResponseMapper itchImplementation = itchScope.get(ReferenceImageResponseMapper.class);
        return itchImplementation != null ? itchImplementation : new ReferenceImageResponseMapper();
    }
    /**
     * Response-side mapper for getConfigurations, resolved from the scope first and built new
     * otherwise.
     */
    private ConfigurationResponseMapper getConfigurationResponseMapper() {
        ConfigurationResponseMapper itchImplementation = itchScope.get(ConfigurationResponseMapper.class);
        return itchImplementation != null ? itchImplementation : new ConfigurationResponseMapper();
    }
    /**
     * Body mapper for createLogPart; a scope registration overrides the default constructed here.
     */
    private CreateLogPartsBodyMapper getCreateLogPartsBodyMapper() {
        CreateLogPartsBodyMapper itchImplementation = itchScope.get(CreateLogPartsBodyMapper.class);
        return itchImplementation != null ? itchImplementation : new CreateLogPartsBodyMapper();
    }
    /**
     * Body mapper for createCrash, looked up per use with a new-instance fallback.
     */
    private CreateCrashBodyMapper getCreateCrashBodyMapper() {
        CreateCrashBodyMapper itchImplementation = itchScope.get(CreateCrashBodyMapper.class);
        return itchImplementation != null ? itchImplementation : new CreateCrashBodyMapper();
    }
    /**
     * Body mapper for createLog; registering one in the scope changes the JSON sent by later
     * createLog calls.
     */
    private CreateLogBodyMapper getCreateLogBodyMapper() {
        CreateLogBodyMapper itchImplementation = itchScope.get(CreateLogBodyMapper.class);
        return itchImplementation != null ? itchImplementation : new CreateLogBodyMapper();
    }
    /**
     * Body mapper for appendNewLogPart, preferring the scope's instance.
     */
    private AppendNewLogPartBodyMapper getAppendNewLogPartBodyMapper() {
        AppendNewLogPartBodyMapper itchImplementation = itchScope.get(AppendNewLogPartBodyMapper.class);
        return itchImplementation != null ? itchImplementation : new AppendNewLogPartBodyMapper();
    }
    /**
     * Shared by all four creators that return an id (createRun, createTest, createLog,
     * createLogPart), so registering one in the scope changes how all of them decode replies.
     */
    private ResponseWithIdMapper getResponseWithIdMapper() {
        ResponseWithIdMapper itchImplementation = itchScope.get(ResponseWithIdMapper.class);
        return itchImplementation != null ? itchImplementation : new ResponseWithIdMapper();
    }
    /**
     * Body mapper for updateTestRunStatus, scope first, then a new default.
     */
    private UpdateTestRunStatusBodyMapper getUpdateTestRunStatusBodyMapper() {
        UpdateTestRunStatusBodyMapper itchImplementation = itchScope.get(UpdateTestRunStatusBodyMapper.class);
        return itchImplementation != null ? itchImplementation : new UpdateTestRunStatusBodyMapper();
    }
    /**
     * Body mapper for updateTestStatus; separate from updateTest's mapper even though both target
     * the same record path.
     */
    private UpdateTestStatusBodyMapper getUpdateTestStatusBodyMapper() {
        UpdateTestStatusBodyMapper itchImplementation = itchScope.get(UpdateTestStatusBodyMapper.class);
        return itchImplementation != null ? itchImplementation : new UpdateTestStatusBodyMapper();
    }
    /**
     * Body mapper for createTest, resolved per use with a fresh fallback.
     */
    private CreateTestBodyMapper getCreateTestBodyMapper() {
        CreateTestBodyMapper itchImplementation = itchScope.get(CreateTestBodyMapper.class);
        return itchImplementation != null ? itchImplementation : new CreateTestBodyMapper();
    }
    /**
     * Response mapper for getTestDefinitions; called inside the operation build, so each request
     * resolves it again.
     */
    private TestDefinitionResponseMapper getTestDefinitionResponseMapper() {
        TestDefinitionResponseMapper itchImplementation = itchScope.get(TestDefinitionResponseMapper.class);
        return itchImplementation != null ? itchImplementation : new TestDefinitionResponseMapper();
    }
}
