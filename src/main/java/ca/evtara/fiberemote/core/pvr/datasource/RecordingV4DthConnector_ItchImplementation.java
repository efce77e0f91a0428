/*
 * Turns recording-management calls into HTTP requests for a personal video recorder service:
 * fetching recorded and scheduled recordings, creating, updating and deleting timers, updating and
 * deleting recordings, deleting daily schedules, and reading or resolving daily-schedule
 * conflicts. Every public method follows the same pattern. It resolves the base URL, fills a path
 * template with the caller's identifiers, adds headers and, for some calls, a JSON body, then
 * attaches a response mapper. All queues, factories and strategies come from one shared ItchScope.
 * When the scope supplies an error-handling strategy, the request is built lazily inside a
 * retry-capable wrapper; otherwise it is built at once. The result is a started promise, or, for
 * the conflict fetch only, an operation the caller must start.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.etagdata.NoETagData;
import ca.evtara.fiberemote.core.etagdata.mapper.RecordedRecordingsV4DthNoETagDataResponseMapper;
import ca.evtara.fiberemote.core.etagdata.mapper.ScheduledRecordingsV4DthNoETagDataResponseMapper;
import ca.evtara.fiberemote.core.movetoscratch.mapper.SCRATCHNoContentMapper;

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

import java.util.List;

/**
 * Implements RecordingV4DthConnector with ten public methods of one shape: a two-branch body whose
 * branches build the same request, so any change to a path, header, body or mapper must be made in
 * both branches of that method. The trailing private getters give each method its body or response
 * mapper, taking a scope registration when one exists.
 */
public final class RecordingV4DthConnector_ItchImplementation implements RecordingV4DthConnector {
    /**
     * Single source for every collaborator these requests need: network, operation and dispatch
     * queues, request factory, header provider, error strategies, property resolver and mapper
     * overrides. A missing registration reaches the builders as whatever get returns, except for
     * mappers, which fall back to a default instance.
     */
    private final ItchScope itchScope;
    /**
     * Kept unresolved and passed through the property resolver on each request build, so a value
     * that needs resolving is looked up again every time rather than once at construction.
     */
    private String baseUrl;

    /**
     * Stores the scope and the unresolved base URL only. No lookup or resolution happens here, so
     * a scope that is incomplete at construction time only matters once a method runs.
     */
    public RecordingV4DthConnector_ItchImplementation(ItchScope scope, String baseUrl) {
        this.itchScope = scope;
        this.baseUrl = baseUrl;
    }

    /**
     * GETs the recorded recordings of one receiver under an account. With tvAccount A1 and
     * receiverId R7, the template's placeholders are filled to give /A1/receivers/R7/recorded. The
     * response goes through the recorded-recordings mapper into NoETagData wrapping a list. The
     * operation is started before returning, so the request is already queued when the caller gets
     * the promise.
     */
    @Override
    @SuppressWarnings("unchecked")
    public SCRATCHPromise<NoETagData<List<PvrRecordedRecordingV4Dth>>> fetchRecordedRecordings(final String tvAccount, final String receiverId) {
        // Empty qualifiers are reused for every scope lookup in this method, so each lookup picks
        // the unqualified registration of its type, and all such lookups in this class resolve the
        // same way.
        ItchQualifierValues qualifiers = ItchQualifierValues.empty();
        // Decides which branch runs. A registered strategy turns the request into a lazily built,
        // wrapped operation. Without one, a single operation is built immediately and started
        // unwrapped.
        final SCRATCHErrorHandlingStrategy itchIntegrationErrorHandlingStrategy = this.itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifiers);
        final SCRATCHOperation itchIntegrationErrorHandlingOperation;
        // Raw SCRATCHOperation types are used on both branches, which is why the method carries
        // the unchecked suppression. The element type is only stated again at the typed start call
        // on the return line.
        if (itchIntegrationErrorHandlingStrategy != null) {
            // The wrapper receives a factory rather than a finished operation, so it can ask for a
            // new HttpOperation each time createNewOperation is called and apply the strategy to
            // it. The parameters are final because this anonymous class captures them.
            itchIntegrationErrorHandlingOperation = new SCRATCHOperationErrorHandling(new SCRATCHOperationErrorHandling.OperationFactory() {
                @Override
                public SCRATCHOperation createNewOperation() {
                    // Resolution happens inside the factory, so every operation it produces reads
                    // the resolver at that moment. A property change between two factory calls
                    // therefore shows up in the later request.
                    final String resolvedUrl = itchScope.getPropertyResolver().resolve(baseUrl);
                    // Template placeholder names must match the names given to pathVariable below,
                    // letter for letter. The third header repeats tvAccount, so the account
                    // identifier travels both in the path and as a header value.
                    ItchRequestParameter.Builder parameterBuilder = ItchRequestParameter.get("/{tvAccount}/receivers/{receiverId}/recorded")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount);

                    // Each value is bound to its placeholder by name and marked for path-segment
                    // encoding, so the raw identifier is never spliced into the template text by
                    // this code.
                    parameterBuilder.pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT);
                    parameterBuilder.pathVariable("receiverId", receiverId, ItchPathVariable.Encoding.PATH_SEGMENT);
                    // The scope goes into build, so whatever the parameter needs at build time
                    // comes from the same scope as the queues below, not from a separate
                    // configuration.
                    ItchRequestParameter parameter = parameterBuilder.build(itchScope);
                    // The builder combines the resolved base URL with the built parameter and
                    // takes its three queues, request factory and header provider from the scope.
                    // The response mapper decides the result type. The error-mapping lookup may
                    // yield nothing, as its optional name suggests, and the cache policy leaves
                    // caching to the HTTP protocol rules.
                    return SCRATCHHttpOperation.<NoETagData<List<PvrRecordedRecordingV4Dth>>>builder()
                            .baseUrl(resolvedUrl)
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                            .httpRequestParameter(parameter)
                            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_etagdata_mapper_RecordedRecordingsV4DthNoETagDataResponseMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, itchIntegrationErrorHandlingStrategy);
        } else {
            // Same request as inside the factory, but built once and right now. URL resolution,
            // body mapping and scope lookups happen during this method call instead of on each
            // factory call.
            final String resolvedUrl = itchScope.getPropertyResolver().resolve(baseUrl);
            ItchRequestParameter.Builder parameterBuilder = ItchRequestParameter.get("/{tvAccount}/receivers/{receiverId}/recorded")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount);

            parameterBuilder.pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT);
            parameterBuilder.pathVariable("receiverId", receiverId, ItchPathVariable.Encoding.PATH_SEGMENT);
            ItchRequestParameter parameter = parameterBuilder.build(itchScope);
            // This unwrapped operation is stored in the same variable as the wrapper, so the
            // return statement starts whichever branch produced it.
            itchIntegrationErrorHandlingOperation = SCRATCHHttpOperation.<NoETagData<List<PvrRecordedRecordingV4Dth>>>builder()
                    .baseUrl(resolvedUrl)
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                    .httpRequestParameter(parameter)
                    .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_etagdata_mapper_RecordedRecordingsV4DthNoETagDataResponseMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        // Starts the operation and returns its promise typed as NoETagData of a recording list.
        // That type must agree with the mapper set in both branches, since the raw variable hides
        // any mismatch from the compiler.
        return SCRATCHPromiseHelpers.<NoETagData<List<PvrRecordedRecordingV4Dth>>>startOperationAndGetPromise(itchIntegrationErrorHandlingOperation);
    }

    /**
     * Same flow as the recorded fetch but for the scheduled path. Its result is NoETagData
     * wrapping a single PvrScheduledRecordingV4Dth rather than a list, and that shape is fixed by
     * the scheduled-recordings mapper.
     */
    @Override
    @SuppressWarnings("unchecked")
    public SCRATCHPromise<NoETagData<PvrScheduledRecordingV4Dth>> fetchScheduledRecordings(final String tvAccount, final String receiverId) {
        ItchQualifierValues qualifiers = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy itchIntegrationErrorHandlingStrategy = this.itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifiers);
        final SCRATCHOperation itchIntegrationErrorHandlingOperation;
        if (itchIntegrationErrorHandlingStrategy != null) {
            itchIntegrationErrorHandlingOperation = new SCRATCHOperationErrorHandling(new SCRATCHOperationErrorHandling.OperationFactory() {
                @Override
                public SCRATCHOperation createNewOperation() {
                    final String resolvedUrl = itchScope.getPropertyResolver().resolve(baseUrl);
                    // Differs from the recorded fetch only in its final segment. With A1 and R7 it
                    // becomes /A1/receivers/R7/scheduled.
                    ItchRequestParameter.Builder parameterBuilder = ItchRequestParameter.get("/{tvAccount}/receivers/{receiverId}/scheduled")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount);

                    parameterBuilder.pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT);
                    parameterBuilder.pathVariable("receiverId", receiverId, ItchPathVariable.Encoding.PATH_SEGMENT);
                    ItchRequestParameter parameter = parameterBuilder.build(itchScope);
                    // The operation's type parameter names one scheduled object, not a list.
                    // Changing this requires matching changes to the mapper getter and to the
                    // typed start call at the return.
                    return SCRATCHHttpOperation.<NoETagData<PvrScheduledRecordingV4Dth>>builder()
                            .baseUrl(resolvedUrl)
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                            .httpRequestParameter(parameter)
                            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_etagdata_mapper_ScheduledRecordingsV4DthNoETagDataResponseMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, itchIntegrationErrorHandlingStrategy);
        } else {
            // Built eagerly because no error-handling strategy was found in the scope.
            final String resolvedUrl = itchScope.getPropertyResolver().resolve(baseUrl);
            ItchRequestParameter.Builder parameterBuilder = ItchRequestParameter.get("/{tvAccount}/receivers/{receiverId}/scheduled")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount);

            parameterBuilder.pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT);
            parameterBuilder.pathVariable("receiverId", receiverId, ItchPathVariable.Encoding.PATH_SEGMENT);
            ItchRequestParameter parameter = parameterBuilder.build(itchScope);
            itchIntegrationErrorHandlingOperation = SCRATCHHttpOperation.<NoETagData<PvrScheduledRecordingV4Dth>>builder()
                    .baseUrl(resolvedUrl)
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                    .httpRequestParameter(parameter)
                    .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_etagdata_mapper_ScheduledRecordingsV4DthNoETagDataResponseMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        // Uses the general start helper, as the recorded fetch does, because this call expects a
        // mapped payload rather than no content.
        return SCRATCHPromiseHelpers.<NoETagData<PvrScheduledRecordingV4Dth>>startOperationAndGetPromise(itchIntegrationErrorHandlingOperation);
    }

    /**
     * POSTs a new timer for a receiver. The request body comes from ScheduleTimerRequestBody
     * serialised as JSON. It is the only no-content call here that sets an explicit response
     * mapper, SCRATCHNoContentMapper, rather than none.
     */
    @Override
    @SuppressWarnings("unchecked")
    public SCRATCHPromise<SCRATCHNoContent> scheduleTimer(final String tvAccount, final String receiverId, final ScheduleTimerRequestBody scheduleTimerRequestBody) {
        ItchQualifierValues qualifiers = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy itchIntegrationErrorHandlingStrategy = this.itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifiers);
        final SCRATCHOperation itchIntegrationErrorHandlingOperation;
        if (itchIntegrationErrorHandlingStrategy != null) {
            itchIntegrationErrorHandlingOperation = new SCRATCHOperationErrorHandling(new SCRATCHOperationErrorHandling.OperationFactory() {
                @Override
                public SCRATCHOperation createNewOperation() {
                    final String resolvedUrl = itchScope.getPropertyResolver().resolve(baseUrl);
                    // POST to the timers collection. With A1 and R7 the path becomes
                    // /A1/receivers/R7/timers, with no timer identifier, because the timer is
                    // being created.
                    ItchRequestParameter.Builder parameterBuilder = ItchRequestParameter.post("/{tvAccount}/receivers/{receiverId}/timers")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount);

                    parameterBuilder.pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT);
                    parameterBuilder.pathVariable("receiverId", receiverId, ItchPathVariable.Encoding.PATH_SEGMENT);
                    // The body is mapped before build is called, so the built parameter already
                    // contains it. Inside the factory this mapping runs again for every new
                    // operation, and it takes the mapper from the scope each time.
                    parameterBuilder.body(getMapper_ca_evtara_fiberemote_core_pvr_datasource_ScheduleTimerRequestBodyMapper().mapBody(scheduleTimerRequestBody, "application/json", false, true));
                    ItchRequestParameter parameter = parameterBuilder.build(itchScope);
                    // The response is handled by the SCRATCHNoContentMapper getter, so the promise
                    // resolves with a SCRATCHNoContent value rather than a payload.
                    return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                            .baseUrl(resolvedUrl)
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                            .httpRequestParameter(parameter)
                            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_movetoscratch_mapper_SCRATCHNoContentMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, itchIntegrationErrorHandlingStrategy);
        } else {
            final String resolvedUrl = itchScope.getPropertyResolver().resolve(baseUrl);
            ItchRequestParameter.Builder parameterBuilder = ItchRequestParameter.post("/{tvAccount}/receivers/{receiverId}/timers")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount);

            parameterBuilder.pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT);
            parameterBuilder.pathVariable("receiverId", receiverId, ItchPathVariable.Encoding.PATH_SEGMENT);
            // Eager branch: the body is mapped once during this call, so later changes to the
            // scheduleTimerRequestBody object are not seen by this operation.
            parameterBuilder.body(getMapper_ca_evtara_fiberemote_core_pvr_datasource_ScheduleTimerRequestBodyMapper().mapBody(scheduleTimerRequestBody, "application/json", false, true));
            ItchRequestParameter parameter = parameterBuilder.build(itchScope);
            itchIntegrationErrorHandlingOperation = SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                    .baseUrl(resolvedUrl)
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                    .httpRequestParameter(parameter)
                    .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_movetoscratch_mapper_SCRATCHNoContentMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        // Starts with the no-content helper, which is paired with the SCRATCHNoContent operation
        // built above.
        return SCRATCHPromiseHelpers.<SCRATCHNoContent>startNoContentOperationAndGetPromise(itchIntegrationErrorHandlingOperation);
    }

    /**
     * PUTs changes to one existing timer identified by timerId. The body comes from
     * UpdateTimerRequestBody serialised as JSON, and the call resolves with no content.
     */
    @Override
    @SuppressWarnings("unchecked")
    public SCRATCHPromise<SCRATCHNoContent> updateTimer(final String tvAccount, final String receiverId, final String timerId, final UpdateTimerRequestBody updateTimerRequestBody) {
        ItchQualifierValues qualifiers = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy itchIntegrationErrorHandlingStrategy = this.itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifiers);
        final SCRATCHOperation itchIntegrationErrorHandlingOperation;
        if (itchIntegrationErrorHandlingStrategy != null) {
            itchIntegrationErrorHandlingOperation = new SCRATCHOperationErrorHandling(new SCRATCHOperationErrorHandling.OperationFactory() {
                @Override
                public SCRATCHOperation createNewOperation() {
                    final String resolvedUrl = itchScope.getPropertyResolver().resolve(baseUrl);
                    // Three placeholders must be filled. With A1, R7 and timerId T3 the path
                    // becomes /A1/receivers/R7/timers/T3.
                    ItchRequestParameter.Builder parameterBuilder = ItchRequestParameter.put("/{tvAccount}/receivers/{receiverId}/timers/{timerId}")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount);

                    parameterBuilder.pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT);
                    parameterBuilder.pathVariable("receiverId", receiverId, ItchPathVariable.Encoding.PATH_SEGMENT);
                    parameterBuilder.pathVariable("timerId", timerId, ItchPathVariable.Encoding.PATH_SEGMENT);
                    // The update body mapper comes from its getter each time the factory runs,
                    // with the same JSON content type used by the other body-carrying calls.
                    parameterBuilder.body(getMapper_ca_evtara_fiberemote_core_pvr_datasource_UpdateTimerRequestBodyMapper().mapBody(updateTimerRequestBody, "application/json", false, true));
                    ItchRequestParameter parameter = parameterBuilder.build(itchScope);
                    // No response mapper is given here, unlike scheduleTimer. The operation's type
                    // still names SCRATCHNoContent, and the promise is produced by the no-content
                    // start helper.
                    return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                            .baseUrl(resolvedUrl)
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                            .httpRequestParameter(parameter)
                            .httpResponseMapper(null)
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, itchIntegrationErrorHandlingStrategy);
        } else {
            final String resolvedUrl = itchScope.getPropertyResolver().resolve(baseUrl);
            ItchRequestParameter.Builder parameterBuilder = ItchRequestParameter.put("/{tvAccount}/receivers/{receiverId}/timers/{timerId}")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount);

            parameterBuilder.pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT);
            parameterBuilder.pathVariable("receiverId", receiverId, ItchPathVariable.Encoding.PATH_SEGMENT);
            parameterBuilder.pathVariable("timerId", timerId, ItchPathVariable.Encoding.PATH_SEGMENT);
            // Eager branch: the same body mapping as in the factory, run once now.
            parameterBuilder.body(getMapper_ca_evtara_fiberemote_core_pvr_datasource_UpdateTimerRequestBodyMapper().mapBody(updateTimerRequestBody, "application/json", false, true));
            ItchRequestParameter parameter = parameterBuilder.build(itchScope);
            itchIntegrationErrorHandlingOperation = SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                    .baseUrl(resolvedUrl)
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                    .httpRequestParameter(parameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        // Both branches feed the same no-content start, so the caller gets one promise whichever
        // branch built the operation.
        return SCRATCHPromiseHelpers.<SCRATCHNoContent>startNoContentOperationAndGetPromise(itchIntegrationErrorHandlingOperation);
    }

    /**
     * PUTs changes to one recorded item. The identifier order is tvAccount, receiverId,
     * recordingId, which differs from deleteRecording, where recordingId comes first.
     */
    @Override
    @SuppressWarnings("unchecked")
    public SCRATCHPromise<SCRATCHNoContent> updateRecording(final String tvAccount, final String receiverId, final String recordingId, final UpdateRecordingRequestBody updateRecordingRequestBody) {
        ItchQualifierValues qualifiers = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy itchIntegrationErrorHandlingStrategy = this.itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifiers);
        final SCRATCHOperation itchIntegrationErrorHandlingOperation;
        if (itchIntegrationErrorHandlingStrategy != null) {
            itchIntegrationErrorHandlingOperation = new SCRATCHOperationErrorHandling(new SCRATCHOperationErrorHandling.OperationFactory() {
                @Override
                public SCRATCHOperation createNewOperation() {
                    final String resolvedUrl = itchScope.getPropertyResolver().resolve(baseUrl);
                    // Shares the recorded path with the recorded fetch, but adds the recording
                    // identifier. With A1, R7 and recordingId X9 the path becomes
                    // /A1/receivers/R7/recorded/X9.
                    ItchRequestParameter.Builder parameterBuilder = ItchRequestParameter.put("/{tvAccount}/receivers/{receiverId}/recorded/{recordingId}")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount);

                    parameterBuilder.pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT);
                    parameterBuilder.pathVariable("receiverId", receiverId, ItchPathVariable.Encoding.PATH_SEGMENT);
                    parameterBuilder.pathVariable("recordingId", recordingId, ItchPathVariable.Encoding.PATH_SEGMENT);
                    // The body comes from UpdateRecordingRequestBody through its own mapper getter
                    // and is set before the parameter is built.
                    parameterBuilder.body(getMapper_ca_evtara_fiberemote_core_pvr_datasource_UpdateRecordingRequestBodyMapper().mapBody(updateRecordingRequestBody, "application/json", false, true));
                    ItchRequestParameter parameter = parameterBuilder.build(itchScope);
                    return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                            .baseUrl(resolvedUrl)
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                            .httpRequestParameter(parameter)
                            .httpResponseMapper(null)
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, itchIntegrationErrorHandlingStrategy);
        } else {
            final String resolvedUrl = itchScope.getPropertyResolver().resolve(baseUrl);
            // Eager counterpart of the factory request. Every step matches the factory, but each
            // runs only once.
            ItchRequestParameter.Builder parameterBuilder = ItchRequestParameter.put("/{tvAccount}/receivers/{receiverId}/recorded/{recordingId}")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount);

            parameterBuilder.pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT);
            parameterBuilder.pathVariable("receiverId", receiverId, ItchPathVariable.Encoding.PATH_SEGMENT);
            parameterBuilder.pathVariable("recordingId", recordingId, ItchPathVariable.Encoding.PATH_SEGMENT);
            parameterBuilder.body(getMapper_ca_evtara_fiberemote_core_pvr_datasource_UpdateRecordingRequestBodyMapper().mapBody(updateRecordingRequestBody, "application/json", false, true));
            ItchRequestParameter parameter = parameterBuilder.build(itchScope);
            itchIntegrationErrorHandlingOperation = SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                    .baseUrl(resolvedUrl)
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                    .httpRequestParameter(parameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        // No-content start, as for the other update calls.
        return SCRATCHPromiseHelpers.<SCRATCHNoContent>startNoContentOperationAndGetPromise(itchIntegrationErrorHandlingOperation);
    }

    /**
     * DELETEs one recorded item. Parameters are ordered recordingId, tvAccount, receiverId, so a
     * caller used to the update methods' order could swap identifiers without any compile error,
     * because all three are Strings.
     */
    @Override
    @SuppressWarnings("unchecked")
    public SCRATCHPromise<SCRATCHNoContent> deleteRecording(final String recordingId, final String tvAccount, final String receiverId) {
        ItchQualifierValues qualifiers = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy itchIntegrationErrorHandlingStrategy = this.itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifiers);
        final SCRATCHOperation itchIntegrationErrorHandlingOperation;
        if (itchIntegrationErrorHandlingStrategy != null) {
            itchIntegrationErrorHandlingOperation = new SCRATCHOperationErrorHandling(new SCRATCHOperationErrorHandling.OperationFactory() {
                @Override
                public SCRATCHOperation createNewOperation() {
                    final String resolvedUrl = itchScope.getPropertyResolver().resolve(baseUrl);
                    // DELETE with no body. With X9, A1 and R7 the path is
                    // /A1/receivers/R7/recorded/X9, the same resource updateRecording PUTs to.
                    ItchRequestParameter.Builder parameterBuilder = ItchRequestParameter.delete("/{tvAccount}/receivers/{receiverId}/recorded/{recordingId}")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount);

                    // Binding follows the parameter order, recordingId first. The placeholders are
                    // matched by name, so the path still reads account, receiver, recording.
                    parameterBuilder.pathVariable("recordingId", recordingId, ItchPathVariable.Encoding.PATH_SEGMENT);
                    parameterBuilder.pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT);
                    parameterBuilder.pathVariable("receiverId", receiverId, ItchPathVariable.Encoding.PATH_SEGMENT);
                    ItchRequestParameter parameter = parameterBuilder.build(itchScope);
                    // The result is SCRATCHNoContent with no response mapper, matching the other
                    // delete calls.
                    return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                            .baseUrl(resolvedUrl)
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                            .httpRequestParameter(parameter)
                            .httpResponseMapper(null)
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, itchIntegrationErrorHandlingStrategy);
        } else {
            final String resolvedUrl = itchScope.getPropertyResolver().resolve(baseUrl);
            ItchRequestParameter.Builder parameterBuilder = ItchRequestParameter.delete("/{tvAccount}/receivers/{receiverId}/recorded/{recordingId}")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount);

            // Eager branch binds the same three names in the same order as the factory.
            parameterBuilder.pathVariable("recordingId", recordingId, ItchPathVariable.Encoding.PATH_SEGMENT);
            parameterBuilder.pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT);
            parameterBuilder.pathVariable("receiverId", receiverId, ItchPathVariable.Encoding.PATH_SEGMENT);
            ItchRequestParameter parameter = parameterBuilder.build(itchScope);
            itchIntegrationErrorHandlingOperation = SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                    .baseUrl(resolvedUrl)
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                    .httpRequestParameter(parameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        // Starts the delete and returns its no-content promise.
        return SCRATCHPromiseHelpers.<SCRATCHNoContent>startNoContentOperationAndGetPromise(itchIntegrationErrorHandlingOperation);
    }

    /**
     * DELETEs one daily schedule. As with the other deletes, the resource identifier is the first
     * parameter and the account and receiver follow it.
     */
    @Override
    @SuppressWarnings("unchecked")
    public SCRATCHPromise<SCRATCHNoContent> deleteDailySchedule(final String dailyScheduleId, final String tvAccount, final String receiverId) {
        ItchQualifierValues qualifiers = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy itchIntegrationErrorHandlingStrategy = this.itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifiers);
        final SCRATCHOperation itchIntegrationErrorHandlingOperation;
        if (itchIntegrationErrorHandlingStrategy != null) {
            itchIntegrationErrorHandlingOperation = new SCRATCHOperationErrorHandling(new SCRATCHOperationErrorHandling.OperationFactory() {
                @Override
                public SCRATCHOperation createNewOperation() {
                    final String resolvedUrl = itchScope.getPropertyResolver().resolve(baseUrl);
                    // With dailyScheduleId D2, A1 and R7 the path becomes
                    // /A1/receivers/R7/dailySchedules/D2.
                    ItchRequestParameter.Builder parameterBuilder = ItchRequestParameter.delete("/{tvAccount}/receivers/{receiverId}/dailySchedules/{dailyScheduleId}")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount);

                    // The schedule identifier is bound first, mirroring the parameter order. The
                    // template still places it last.
                    parameterBuilder.pathVariable("dailyScheduleId", dailyScheduleId, ItchPathVariable.Encoding.PATH_SEGMENT);
                    parameterBuilder.pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT);
                    parameterBuilder.pathVariable("receiverId", receiverId, ItchPathVariable.Encoding.PATH_SEGMENT);
                    ItchRequestParameter parameter = parameterBuilder.build(itchScope);
                    return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                            .baseUrl(resolvedUrl)
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                            .httpRequestParameter(parameter)
                            .httpResponseMapper(null)
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, itchIntegrationErrorHandlingStrategy);
        } else {
            final String resolvedUrl = itchScope.getPropertyResolver().resolve(baseUrl);
            // Same template as the factory branch, built once now because no strategy was found.
            ItchRequestParameter.Builder parameterBuilder = ItchRequestParameter.delete("/{tvAccount}/receivers/{receiverId}/dailySchedules/{dailyScheduleId}")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount);

            parameterBuilder.pathVariable("dailyScheduleId", dailyScheduleId, ItchPathVariable.Encoding.PATH_SEGMENT);
            parameterBuilder.pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT);
            parameterBuilder.pathVariable("receiverId", receiverId, ItchPathVariable.Encoding.PATH_SEGMENT);
            ItchRequestParameter parameter = parameterBuilder.build(itchScope);
            itchIntegrationErrorHandlingOperation = SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                    .baseUrl(resolvedUrl)
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                    .httpRequestParameter(parameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        // Starts with the no-content helper, like the other deletes.
        return SCRATCHPromiseHelpers.<SCRATCHNoContent>startNoContentOperationAndGetPromise(itchIntegrationErrorHandlingOperation);
    }

    /**
     * DELETEs one timer. This is the same resource that updateTimer PUTs to, but the identifier
     * comes first in the parameter list here.
     */
    @Override
    @SuppressWarnings("unchecked")
    public SCRATCHPromise<SCRATCHNoContent> deleteTimer(final String timerId, final String tvAccount, final String receiverId) {
        ItchQualifierValues qualifiers = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy itchIntegrationErrorHandlingStrategy = this.itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifiers);
        final SCRATCHOperation itchIntegrationErrorHandlingOperation;
        if (itchIntegrationErrorHandlingStrategy != null) {
            itchIntegrationErrorHandlingOperation = new SCRATCHOperationErrorHandling(new SCRATCHOperationErrorHandling.OperationFactory() {
                @Override
                public SCRATCHOperation createNewOperation() {
                    final String resolvedUrl = itchScope.getPropertyResolver().resolve(baseUrl);
                    // With T3, A1 and R7 the path becomes /A1/receivers/R7/timers/T3.
                    ItchRequestParameter.Builder parameterBuilder = ItchRequestParameter.delete("/{tvAccount}/receivers/{receiverId}/timers/{timerId}")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount);

                    // Binds timerId under the name used in the template. A different name would
                    // leave the placeholder unfilled.
                    parameterBuilder.pathVariable("timerId", timerId, ItchPathVariable.Encoding.PATH_SEGMENT);
                    parameterBuilder.pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT);
                    parameterBuilder.pathVariable("receiverId", receiverId, ItchPathVariable.Encoding.PATH_SEGMENT);
                    ItchRequestParameter parameter = parameterBuilder.build(itchScope);
                    return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                            .baseUrl(resolvedUrl)
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                            .httpRequestParameter(parameter)
                            .httpResponseMapper(null)
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, itchIntegrationErrorHandlingStrategy);
        } else {
            final String resolvedUrl = itchScope.getPropertyResolver().resolve(baseUrl);
            // Eager branch with the same delete template and headers.
            ItchRequestParameter.Builder parameterBuilder = ItchRequestParameter.delete("/{tvAccount}/receivers/{receiverId}/timers/{timerId}")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount);

            parameterBuilder.pathVariable("timerId", timerId, ItchPathVariable.Encoding.PATH_SEGMENT);
            parameterBuilder.pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT);
            parameterBuilder.pathVariable("receiverId", receiverId, ItchPathVariable.Encoding.PATH_SEGMENT);
            ItchRequestParameter parameter = parameterBuilder.build(itchScope);
            itchIntegrationErrorHandlingOperation = SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                    .baseUrl(resolvedUrl)
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                    .httpRequestParameter(parameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        // Starts the timer delete and returns its no-content promise.
        return SCRATCHPromiseHelpers.<SCRATCHNoContent>startNoContentOperationAndGetPromise(itchIntegrationErrorHandlingOperation);
    }

    /**
     * PUTs a conflict resolution for one daily schedule. The body comes from ResolveConflictBody
     * serialised as JSON, and the call resolves with no content.
     */
    @Override
    @SuppressWarnings("unchecked")
    public SCRATCHPromise<SCRATCHNoContent> resolveConflict(final String tvAccount, final String receiverId, final String dailyScheduleId, final ResolveConflictBody resolveConflictBody) {
        ItchQualifierValues qualifiers = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy itchIntegrationErrorHandlingStrategy = this.itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifiers);
        final SCRATCHOperation itchIntegrationErrorHandlingOperation;
        if (itchIntegrationErrorHandlingStrategy != null) {
            itchIntegrationErrorHandlingOperation = new SCRATCHOperationErrorHandling(new SCRATCHOperationErrorHandling.OperationFactory() {
                @Override
                public SCRATCHOperation createNewOperation() {
                    final String resolvedUrl = itchScope.getPropertyResolver().resolve(baseUrl);
                    // PUT to the conflicts sub-resource. With A1, R7 and D2 the path becomes
                    // /A1/receivers/R7/dailySchedules/D2/conflicts, the same path
                    // fetchDailyScheduleConflict reads with GET.
                    ItchRequestParameter.Builder parameterBuilder = ItchRequestParameter.put("/{tvAccount}/receivers/{receiverId}/dailySchedules/{dailyScheduleId}/conflicts")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount);

                    parameterBuilder.pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT);
                    parameterBuilder.pathVariable("receiverId", receiverId, ItchPathVariable.Encoding.PATH_SEGMENT);
                    parameterBuilder.pathVariable("dailyScheduleId", dailyScheduleId, ItchPathVariable.Encoding.PATH_SEGMENT);
                    // The resolution body is mapped by the ResolveConflictBody mapper from the
                    // scope, or by a default instance when none is registered.
                    parameterBuilder.body(getMapper_ca_evtara_fiberemote_core_pvr_datasource_ResolveConflictBodyMapper().mapBody(resolveConflictBody, "application/json", false, true));
                    ItchRequestParameter parameter = parameterBuilder.build(itchScope);
                    return SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                            .baseUrl(resolvedUrl)
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                            .httpRequestParameter(parameter)
                            .httpResponseMapper(null)
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, itchIntegrationErrorHandlingStrategy);
        } else {
            final String resolvedUrl = itchScope.getPropertyResolver().resolve(baseUrl);
            ItchRequestParameter.Builder parameterBuilder = ItchRequestParameter.put("/{tvAccount}/receivers/{receiverId}/dailySchedules/{dailyScheduleId}/conflicts")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount);

            parameterBuilder.pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT);
            parameterBuilder.pathVariable("receiverId", receiverId, ItchPathVariable.Encoding.PATH_SEGMENT);
            parameterBuilder.pathVariable("dailyScheduleId", dailyScheduleId, ItchPathVariable.Encoding.PATH_SEGMENT);
            // Eager branch maps the resolution body once during this call.
            parameterBuilder.body(getMapper_ca_evtara_fiberemote_core_pvr_datasource_ResolveConflictBodyMapper().mapBody(resolveConflictBody, "application/json", false, true));
            ItchRequestParameter parameter = parameterBuilder.build(itchScope);
            itchIntegrationErrorHandlingOperation = SCRATCHHttpOperation.<SCRATCHNoContent>builder()
                    .baseUrl(resolvedUrl)
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                    .httpRequestParameter(parameter)
                    .httpResponseMapper(null)
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        // Returns a started no-content promise.
        return SCRATCHPromiseHelpers.<SCRATCHNoContent>startNoContentOperationAndGetPromise(itchIntegrationErrorHandlingOperation);
    }

    /**
     * GETs the conflict details of one daily schedule. Unlike the other nine methods, it returns
     * the operation itself, not a promise. This method never starts it, so the caller must start
     * it and observe its result.
     */
    @Override
    @SuppressWarnings("unchecked")
    public SCRATCHOperation<PvrDailyScheduledRecordingConflictV4Dth> fetchDailyScheduleConflict(final String tvAccount, final String receiverId, final String dailyScheduleId) {
        ItchQualifierValues qualifiers = ItchQualifierValues.empty();
        final SCRATCHErrorHandlingStrategy itchIntegrationErrorHandlingStrategy = this.itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifiers);
        final SCRATCHOperation itchIntegrationErrorHandlingOperation;
        if (itchIntegrationErrorHandlingStrategy != null) {
            itchIntegrationErrorHandlingOperation = new SCRATCHOperationErrorHandling(new SCRATCHOperationErrorHandling.OperationFactory() {
                @Override
                public SCRATCHOperation createNewOperation() {
                    final String resolvedUrl = itchScope.getPropertyResolver().resolve(baseUrl);
                    // Same conflicts path that resolveConflict PUTs to, read here with GET and no
                    // body.
                    ItchRequestParameter.Builder parameterBuilder = ItchRequestParameter.get("/{tvAccount}/receivers/{receiverId}/dailySchedules/{dailyScheduleId}/conflicts")
                            .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                            .header("x-fonse-ctoken-for-tv-account", tvAccount);

                    parameterBuilder.pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT);
                    parameterBuilder.pathVariable("receiverId", receiverId, ItchPathVariable.Encoding.PATH_SEGMENT);
                    parameterBuilder.pathVariable("dailyScheduleId", dailyScheduleId, ItchPathVariable.Encoding.PATH_SEGMENT);
                    ItchRequestParameter parameter = parameterBuilder.build(itchScope);
                    // The response is mapped into PvrDailyScheduledRecordingConflictV4Dth by its
                    // mapper getter, which fixes the operation's result type.
                    return SCRATCHHttpOperation.<PvrDailyScheduledRecordingConflictV4Dth>builder()
                            .baseUrl(resolvedUrl)
                            .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                            .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                            .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                            .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                            .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                            .httpRequestParameter(parameter)
                            .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_pvr_datasource_PvrDailyScheduledRecordingConflictV4DthMapper())
                            .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                            .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                            .build();
                }
            }, itchIntegrationErrorHandlingStrategy);
        } else {
            final String resolvedUrl = itchScope.getPropertyResolver().resolve(baseUrl);
            ItchRequestParameter.Builder parameterBuilder = ItchRequestParameter.get("/{tvAccount}/receivers/{receiverId}/dailySchedules/{dailyScheduleId}/conflicts")
                    .header("x-fonse-device-id", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .header("x-fonse-ctoken-for-tv-account", tvAccount);

            parameterBuilder.pathVariable("tvAccount", tvAccount, ItchPathVariable.Encoding.PATH_SEGMENT);
            parameterBuilder.pathVariable("receiverId", receiverId, ItchPathVariable.Encoding.PATH_SEGMENT);
            parameterBuilder.pathVariable("dailyScheduleId", dailyScheduleId, ItchPathVariable.Encoding.PATH_SEGMENT);
            ItchRequestParameter parameter = parameterBuilder.build(itchScope);
            // Eager branch builds the same typed operation now.
            itchIntegrationErrorHandlingOperation = SCRATCHHttpOperation.<PvrDailyScheduledRecordingConflictV4Dth>builder()
                    .baseUrl(resolvedUrl)
                    .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                    .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                    .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                    .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                    .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                    .httpRequestParameter(parameter)
                    .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_pvr_datasource_PvrDailyScheduledRecordingConflictV4DthMapper())
                    .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                    .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
        }
        // Returns the unstarted operation: the wrapper when a strategy exists, the plain HTTP
        // operation otherwise. The raw variable is returned under the declared generic type, which
        // the unchecked suppression allows.
        return itchIntegrationErrorHandlingOperation;
    }

    /**
     * Each mapper getter uses the single-argument scope lookup without qualifiers and, when
     * nothing is registered, returns a new default instance on every call, with no caching. Inside
     * the factories this means one lookup, and possibly one new mapper, per created operation.
     */
    private UpdateTimerRequestBodyMapper getMapper_ca_evtara_fiberemote_core_pvr_datasource_UpdateTimerRequestBodyMapper() {
        UpdateTimerRequestBodyMapper register = itchScope.get(UpdateTimerRequestBodyMapper.class);
        return register == null ? new UpdateTimerRequestBodyMapper() : register;
    }

    /**
     * Supplies the body mapper for updateRecording, taking a scope registration when one exists.
     */
    private UpdateRecordingRequestBodyMapper getMapper_ca_evtara_fiberemote_core_pvr_datasource_UpdateRecordingRequestBodyMapper() {
        UpdateRecordingRequestBodyMapper register = itchScope.get(UpdateRecordingRequestBodyMapper.class);
        return register == null ? new UpdateRecordingRequestBodyMapper() : register;
    }

    /**
     * Supplies the response mapper for fetchDailyScheduleConflict. A scope registration replaces
     * the default mapping of the conflict response.
     */
    private PvrDailyScheduledRecordingConflictV4DthMapper getMapper_ca_evtara_fiberemote_core_pvr_datasource_PvrDailyScheduledRecordingConflictV4DthMapper() {
        PvrDailyScheduledRecordingConflictV4DthMapper register = itchScope.get(PvrDailyScheduledRecordingConflictV4DthMapper.class);
        return register == null ? new PvrDailyScheduledRecordingConflictV4DthMapper() : register;
    }

    /**
     * Supplies the body mapper for resolveConflict, with a fresh default when the scope has none.
     */
    private ResolveConflictBodyMapper getMapper_ca_evtara_fiberemote_core_pvr_datasource_ResolveConflictBodyMapper() {
        ResolveConflictBodyMapper register = itchScope.get(ResolveConflictBodyMapper.class);
        return register == null ? new ResolveConflictBodyMapper() : register;
    }

    /**
     * Supplies the body mapper for scheduleTimer, using the same lookup-then-default pattern.
     */
    private ScheduleTimerRequestBodyMapper getMapper_ca_evtara_fiberemote_core_pvr_datasource_ScheduleTimerRequestBodyMapper() {
        ScheduleTimerRequestBodyMapper register = itchScope.get(ScheduleTimerRequestBodyMapper.class);
        return register == null ? new ScheduleTimerRequestBodyMapper() : register;
    }

    /**
     * Supplies the response mapper for fetchRecordedRecordings. Its output must be NoETagData of a
     * recording list to match that method's typed start call.
     */
    private RecordedRecordingsV4DthNoETagDataResponseMapper getMapper_ca_evtara_fiberemote_core_etagdata_mapper_RecordedRecordingsV4DthNoETagDataResponseMapper() {
        RecordedRecordingsV4DthNoETagDataResponseMapper register = itchScope.get(RecordedRecordingsV4DthNoETagDataResponseMapper.class);
        return register == null ? new RecordedRecordingsV4DthNoETagDataResponseMapper() : register;
    }

    /**
     * Supplies the response mapper used only by scheduleTimer. The other no-content calls pass no
     * mapper.
     */
    private SCRATCHNoContentMapper getMapper_ca_evtara_fiberemote_core_movetoscratch_mapper_SCRATCHNoContentMapper() {
        SCRATCHNoContentMapper register = itchScope.get(SCRATCHNoContentMapper.class);
        return register == null ? new SCRATCHNoContentMapper() : register;
    }

    /**
     * Supplies the response mapper for fetchScheduledRecordings. Its output must be NoETagData of
     * a single scheduled object to match that method's declared promise type.
     */
    private ScheduledRecordingsV4DthNoETagDataResponseMapper getMapper_ca_evtara_fiberemote_core_etagdata_mapper_ScheduledRecordingsV4DthNoETagDataResponseMapper() {
        ScheduledRecordingsV4DthNoETagDataResponseMapper register = itchScope.get(ScheduledRecordingsV4DthNoETagDataResponseMapper.class);
        return register == null ? new ScheduledRecordingsV4DthNoETagDataResponseMapper() : register;
    }
}
