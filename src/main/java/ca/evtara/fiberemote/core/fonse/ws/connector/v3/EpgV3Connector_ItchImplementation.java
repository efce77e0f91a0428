/*
 * Turns each EPG connector call into an HTTP GET against a configured base URL, built with the
 * SCRATCH HTTP operation builder from collaborators looked up in an ItchScope. Every public method
 * has the same shape. It fetches an error handling strategy from the scope. If one is bound, it
 * wraps a factory that rebuilds the request and operation on demand; otherwise it builds a single
 * operation at once. Operation methods hand that object back as is, while promise methods pass it
 * to SCRATCHPromiseHelpers and return the promise it gives. Response bodies become model objects
 * through mappers that are taken from the scope, or created fresh when the scope has none.
 */
package ca.evtara.fiberemote.core.fonse.ws.connector.v3;

import ca.evtara.fiberemote.core.epg.model.LiveLocalizedProgramSchedules;
import ca.evtara.fiberemote.core.epg.model.LiveLocalizedProgramSchedulesMapper;
import ca.evtara.fiberemote.core.epg.model.LiveProgramSchedules;
import ca.evtara.fiberemote.core.epg.model.LiveProgramSchedulesMapper;
import ca.evtara.fiberemote.core.epg.model.ProgramSchedule;
import ca.evtara.fiberemote.core.epg.model.ProgramScheduleMapper;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgInfo;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgInfoMapper;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3Channel;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3ChannelMapper;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3Program;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3ProgramMapper;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3Schedule;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3ScheduleMapper;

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

import java.util.List;

/**
 * Neither field is reassigned after the constructor in this class, so every request built here
 * shares the same scope and the same unresolved base URL.
 */
public final class EpgV3Connector_ItchImplementation implements EpgV3Connector {
    /**
     * Supplies every collaborator: queues, request factory, header provider, both error
     * strategies, the mappers and the property resolver. Each is fetched again at every build and
     * none is cached in a field, so a change in the scope's bindings shows up in the next
     * operation built.
     */
    private final ItchScope itchScope;
    /**
     * Stored unresolved. Each built operation passes it through the scope's property resolver, so
     * the URL used is whatever the resolver yields when the operation is built, not when this
     * connector was constructed.
     */
    private String baseUrl;

    /**
     * Stores both arguments as given with no null check. A null scope therefore surfaces only when
     * a method first calls into it, not here.
     */
    public EpgV3Connector_ItchImplementation(ItchScope itchScope, String baseUrl) {
        super();
        this.itchScope = itchScope;
        this.baseUrl = baseUrl;
    }

    /**
     * Builds the operation for GET /epgInfo, which sends only the API key header and no path or
     * query values. The body is mapped with the EpgInfo mapper.
     */
    @Override
    public SCRATCHOperation<EpgInfo> getInfo() {
        // Empty qualifiers make every lookup below ask the scope for its unqualified binding of
        // each type. The anonymous factory captures this same instance, so both branches ask the
        // scope the same way.
        ItchQualifierValues qualifiers = ItchQualifierValues.empty();
        // This lookup alone decides the shape of the result. A non-null strategy gives the wrapper
        // with a factory; a null lookup gives a plain HTTP operation.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifiers);
        // Because the strategy is looked up on each call rather than stored, binding or unbinding
        // it in the scope changes the kind of operation this and every other method returns from
        // that point on.
        if (errorHandlingStrategy != null) {
            // The wrapper receives a factory, not a finished operation, with the strategy passed
            // alongside. Each call to createNewOperation therefore yields a new request and a new
            // HTTP operation rather than reusing one.
            return new SCRATCHOperationErrorHandling<EpgInfo>(new SCRATCHOperationErrorHandling.OperationFactory<EpgInfo>() {
                // Runs only when the wrapper invokes it. Every scope lookup, the base URL
                // resolution and the mapper lookup happen at that moment, not when getInfo itself
                // is called.
                @Override
                public SCRATCHOperation<EpgInfo> createNewOperation() {
                    // Rebuilt inside the factory instead of shared, so each operation the wrapper
                    // creates carries its own request. The x-fonse-api-key header value is taken
                    // from the scope's property resolver at that build.
                    ItchRequestParameter requestParameter = ItchRequestParameter.get("/epgInfo")
                        .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                    .build(itchScope);

                    // The builder chain matches the one in the else branch step for step. A change
                    // to queues, cache policy, mapper or error mapping must be made in both
                    // places, or the request will depend on whether a strategy happens to be
                    // bound.
                    return SCRATCHHttpOperation.<EpgInfo>builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                        .httpRequestParameter(requestParameter)
                        .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_epg_EpgInfoMapper())
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                        .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
                }
            }, errorHandlingStrategy);
        } else {
        // Without a strategy, the request is built once, immediately, and belongs only to the
        // single operation returned below.
        ItchRequestParameter requestParameter = ItchRequestParameter.get("/epgInfo")
            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
        .build(itchScope);

            // The caller receives this one operation with no wrapper around it. The error mapping
            // strategy from the scope is still handed to the optional setter, whatever the lookup
            // returned.
            return SCRATCHHttpOperation.<EpgInfo>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                .httpRequestParameter(requestParameter)
                .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_epg_EpgInfoMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
            .build();
        }

    }

    /**
     * Fetches the channel list for a TV service and channel map at a given EPG version. The body
     * is decoded with the channel list mapper into List<EpgV3Channel>.
     */
    @Override
    public SCRATCHOperation<List<EpgV3Channel>> getChannels(final String tvService, final String epgChannelMap, final int epgVersion) {
        ItchQualifierValues qualifiers = ItchQualifierValues.empty();
        // Looked up on every call, not at construction, so two calls to getChannels can take
        // different branches if the scope's binding changes between them.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifiers);
        if (errorHandlingStrategy != null) {
            // The three arguments are final so the anonymous factory can capture them. Every
            // operation it creates queries with exactly the values given to this call.
            return new SCRATCHOperationErrorHandling<List<EpgV3Channel>>(new SCRATCHOperationErrorHandling.OperationFactory<List<EpgV3Channel>>() {
                @Override
                public SCRATCHOperation<List<EpgV3Channel>> createNewOperation() {
                    // Adds tvService, epgChannelMap and epgVersion as query parameters on
                    // /channels. The int version is passed to param unchanged, so a call with
                    // epgVersion 7 sends epgVersion with the value 7.
                    ItchRequestParameter requestParameter = ItchRequestParameter.get("/channels")
                        .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                        .param("tvService", tvService)
                        .param("epgChannelMap", epgChannelMap)
                        .param("epgVersion", epgVersion)
                    .build(itchScope);

                    // The nested list mapper is used because this endpoint's result type is a list
                    // of channels, not a single channel.
                    return SCRATCHHttpOperation.<List<EpgV3Channel>>builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                        .httpRequestParameter(requestParameter)
                        .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_epg_EpgV3ChannelMapper_ListMapper())
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                        .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
                }
            }, errorHandlingStrategy);
        } else {
        // Same path and the same three query parameters as the factory branch, built once.
        // Parameter names must stay in step with the branch above.
        ItchRequestParameter requestParameter = ItchRequestParameter.get("/channels")
            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
            .param("tvService", tvService)
            .param("epgChannelMap", epgChannelMap)
            .param("epgVersion", epgVersion)
        .build(itchScope);

            // Handed back as is, with no wrapper and no promise, so the caller works with the HTTP
            // operation directly.
            return SCRATCHHttpOperation.<List<EpgV3Channel>>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                .httpRequestParameter(requestParameter)
                .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_epg_EpgV3ChannelMapper_ListMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
            .build();
        }

    }

    /**
     * Fetches schedules for one call sign within a time window at a given block version, from the
     * /byBlockVersion/schedules path.
     */
    @Override
    public SCRATCHOperation<List<EpgV3Schedule>> getSchedules(final String tvService, final String epgChannelMap, final String callSign, final String startTimeISO8601, final String endTimeISO8601, final int blockVersion) {
        ItchQualifierValues qualifiers = ItchQualifierValues.empty();
        // Fetched before any request is built. When it exists, nothing else is looked up until the
        // wrapper invokes the factory.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifiers);
        if (errorHandlingStrategy != null) {
            // The wrapper's type argument matches the list result, so a caller sees
            // List<EpgV3Schedule> whichever branch runs.
            return new SCRATCHOperationErrorHandling<List<EpgV3Schedule>>(new SCRATCHOperationErrorHandling.OperationFactory<List<EpgV3Schedule>>() {
                // Each invocation reads the same captured arguments, so every operation created
                // for one getSchedules call asks for the same window and block version.
                @Override
                public SCRATCHOperation<List<EpgV3Schedule>> createNewOperation() {
                    // The ISO 8601 start and end strings are forwarded verbatim as startTime and
                    // endTime. Nothing here parses or compares them, so any window the caller
                    // passes reaches the server unchanged. blockVersion is sent as the given int.
                    ItchRequestParameter requestParameter = ItchRequestParameter.get("/byBlockVersion/schedules")
                        .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                        .param("tvService", tvService)
                        .param("epgChannelMap", epgChannelMap)
                        .param("callSign", callSign)
                        .param("startTime", startTimeISO8601)
                        .param("endTime", endTimeISO8601)
                        .param("blockVersion", blockVersion)
                    .build(itchScope);

                    // Decoded with the schedule list mapper, which is looked up once per built
                    // operation. The cache policy set at the end is the same one every operation
                    // in this class uses; no method bypasses or forces the cache per call.
                    return SCRATCHHttpOperation.<List<EpgV3Schedule>>builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                        .httpRequestParameter(requestParameter)
                        .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_epg_EpgV3ScheduleMapper_ListMapper())
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                        .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
                }
            }, errorHandlingStrategy);
        } else {
        // Mirrors the factory branch's six query parameters exactly. Adding or renaming one in
        // only one branch would make the query depend on whether a strategy is bound.
        ItchRequestParameter requestParameter = ItchRequestParameter.get("/byBlockVersion/schedules")
            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
            .param("tvService", tvService)
            .param("epgChannelMap", epgChannelMap)
            .param("callSign", callSign)
            .param("startTime", startTimeISO8601)
            .param("endTime", endTimeISO8601)
            .param("blockVersion", blockVersion)
        .build(itchScope);

            // Returned as the bare HTTP operation. The schedule list mapper is fetched once here,
            // at call time.
            return SCRATCHHttpOperation.<List<EpgV3Schedule>>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                .httpRequestParameter(requestParameter)
                .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_epg_EpgV3ScheduleMapper_ListMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
            .build();
        }

    }

    /**
     * Fetches one program by id. The id is placed in the path rather than in the query string.
     */
    @Override
    public SCRATCHOperation<EpgV3Program> getProgram(final String programId) {
        ItchQualifierValues qualifiers = ItchQualifierValues.empty();
        // Same lookup as in the other methods. Its result alone selects between the wrapper and
        // the direct operation below.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifiers);
        if (errorHandlingStrategy != null) {
            return new SCRATCHOperationErrorHandling<EpgV3Program>(new SCRATCHOperationErrorHandling.OperationFactory<EpgV3Program>() {
                @Override
                public SCRATCHOperation<EpgV3Program> createNewOperation() {
                    // The {programId} placeholder is filled from the argument with PATH_SEGMENT
                    // encoding, so for an id such as 42 the request path becomes /programs/42. No
                    // query parameters are added.
                    ItchRequestParameter requestParameter = ItchRequestParameter.get("/programs/{programId}")
                        .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                        .pathVariable("programId", programId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);

                    // Uses the single-program mapper, so the operation's result is one
                    // EpgV3Program, not a list.
                    return SCRATCHHttpOperation.<EpgV3Program>builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                        .httpRequestParameter(requestParameter)
                        .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_epg_EpgV3ProgramMapper())
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                        .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
                }
            }, errorHandlingStrategy);
        } else {
        // Identical to the request in the factory above, built once. The path variable name must
        // match the {programId} placeholder in the template, or the id will not be placed into the
        // path.
        ItchRequestParameter requestParameter = ItchRequestParameter.get("/programs/{programId}")
            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
            .pathVariable("programId", programId, ItchPathVariable.Encoding.PATH_SEGMENT)
        .build(itchScope);

            // Returned directly; this and getProgramAsPromise differ only in how the built
            // operation is handed back.
            return SCRATCHHttpOperation.<EpgV3Program>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                .httpRequestParameter(requestParameter)
                .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_epg_EpgV3ProgramMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
            .build();
        }

    }

    /**
     * Builds the same request as getProgram. The operation is then passed to
     * SCRATCHPromiseHelpers.startOperationAndGetPromise, and the caller receives the promise it
     * returns instead of the operation.
     */
    @Override
    public SCRATCHPromise<EpgV3Program> getProgramAsPromise(final String programId) {
        ItchQualifierValues qualifiers = ItchQualifierValues.empty();
        // The strategy decides, as elsewhere, whether the promise helper receives a wrapper or a
        // plain HTTP operation.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifiers);
        if (errorHandlingStrategy != null) {
            // The whole error handling wrapper, not an inner HTTP operation, is what the promise
            // helper receives. Any operation the factory builds is reached only through that
            // wrapper.
            return SCRATCHPromiseHelpers.startOperationAndGetPromise(new SCRATCHOperationErrorHandling<EpgV3Program>(new SCRATCHOperationErrorHandling.OperationFactory<EpgV3Program>() {
                @Override
                public SCRATCHOperation<EpgV3Program> createNewOperation() {
                    // Identical to the request in getProgram. Both methods must change together,
                    // or the operation and promise forms will ask for different resources.
                    ItchRequestParameter requestParameter = ItchRequestParameter.get("/programs/{programId}")
                        .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                        .pathVariable("programId", programId, ItchPathVariable.Encoding.PATH_SEGMENT)
                    .build(itchScope);

                    // Mapper and cache policy match getProgram, so a mapper bound in the scope
                    // decodes the program the same way in both forms.
                    return SCRATCHHttpOperation.<EpgV3Program>builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                        .httpRequestParameter(requestParameter)
                        .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_epg_EpgV3ProgramMapper())
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                        .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
                }
            }, errorHandlingStrategy));
        } else {
        // Built once, before the operation, and owned by the single HTTP operation passed to the
        // promise helper below.
        ItchRequestParameter requestParameter = ItchRequestParameter.get("/programs/{programId}")
            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
            .pathVariable("programId", programId, ItchPathVariable.Encoding.PATH_SEGMENT)
        .build(itchScope);

            // The newly built HTTP operation goes straight into the promise helper. No reference
            // to it is kept in this class, so the returned promise is the caller's only handle on
            // it.
            return SCRATCHPromiseHelpers.startOperationAndGetPromise(SCRATCHHttpOperation.<EpgV3Program>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                .httpRequestParameter(requestParameter)
                .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_fonse_ws_model_epg_EpgV3ProgramMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
            .build());
        }

    }

    /**
     * Fetches the schedule of one program, narrowed by call signs, channel map and TV service. The
     * result is decoded into the ProgramSchedule model.
     */
    @Override
    public SCRATCHOperation<ProgramSchedule> getProgramSchedule(final String programId, final String callSigns, final String channelMap, final String tvService) {
        ItchQualifierValues qualifiers = ItchQualifierValues.empty();
        // Looked up at call time; when null, the single operation in the else branch is built
        // immediately instead of deferring to a factory.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifiers);
        if (errorHandlingStrategy != null) {
            return new SCRATCHOperationErrorHandling<ProgramSchedule>(new SCRATCHOperationErrorHandling.OperationFactory<ProgramSchedule>() {
                @Override
                public SCRATCHOperation<ProgramSchedule> createNewOperation() {
                    // Combines both kinds of input. programId fills the {programId} placeholder,
                    // while callSigns, channelMap and tvService become query parameters. callSigns
                    // is one string passed unchanged.
                    ItchRequestParameter requestParameter = ItchRequestParameter.get("/programSchedules/{programId}")
                        .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                        .pathVariable("programId", programId, ItchPathVariable.Encoding.PATH_SEGMENT)
                        .param("callSigns", callSigns)
                        .param("channelMap", channelMap)
                        .param("tvService", tvService)
                    .build(itchScope);

                    // The mapper comes from the core epg model package rather than the ws model
                    // package. The operation's result is therefore the ProgramSchedule model
                    // directly, with no further conversion here.
                    return SCRATCHHttpOperation.<ProgramSchedule>builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                        .httpRequestParameter(requestParameter)
                        .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_epg_model_ProgramScheduleMapper())
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                        .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
                }
            }, errorHandlingStrategy);
        } else {
        // Same path variable and query parameters as the factory branch. Keep the two in step when
        // adding a filter.
        ItchRequestParameter requestParameter = ItchRequestParameter.get("/programSchedules/{programId}")
            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
            .pathVariable("programId", programId, ItchPathVariable.Encoding.PATH_SEGMENT)
            .param("callSigns", callSigns)
            .param("channelMap", channelMap)
            .param("tvService", tvService)
        .build(itchScope);

            // Returned as the bare HTTP operation, decoded by the same ProgramSchedule mapper as
            // the wrapped path.
            return SCRATCHHttpOperation.<ProgramSchedule>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                .httpRequestParameter(requestParameter)
                .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_epg_model_ProgramScheduleMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
            .build();
        }

    }

    /**
     * Promise form that fetches live, localized schedules for a program root id under a supplier,
     * narrowed by TV service and channel map.
     */
    @Override
    public SCRATCHPromise<LiveLocalizedProgramSchedules> getProgramSchedules(final String supplier, final String programRootId, final String tvService, final String channelMap) {
        ItchQualifierValues qualifiers = ItchQualifierValues.empty();
        // As in the other promise method, the result of this lookup decides what the promise
        // helper receives, not whether a promise is returned; both branches return one.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifiers);
        if (errorHandlingStrategy != null) {
            // The type argument is LiveLocalizedProgramSchedules in both the wrapper and the
            // factory, matching the mapper chosen below.
            return SCRATCHPromiseHelpers.startOperationAndGetPromise(new SCRATCHOperationErrorHandling<LiveLocalizedProgramSchedules>(new SCRATCHOperationErrorHandling.OperationFactory<LiveLocalizedProgramSchedules>() {
                @Override
                public SCRATCHOperation<LiveLocalizedProgramSchedules> createNewOperation() {
                    // Both placeholders are filled with PATH_SEGMENT encoding. For example,
                    // supplier s1 and programRootId r9 give
                    // /byProgramRootId/programSchedules/s1/r9. tvService and channelMap go into
                    // the query.
                    ItchRequestParameter requestParameter = ItchRequestParameter.get("/byProgramRootId/programSchedules/{supplier}/{programRootId}")
                        .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                        .pathVariable("supplier", supplier, ItchPathVariable.Encoding.PATH_SEGMENT)
                        .pathVariable("programRootId", programRootId, ItchPathVariable.Encoding.PATH_SEGMENT)
                        .param("tvService", tvService)
                        .param("channelMap", channelMap)
                    .build(itchScope);

                    // Decoded by the localized schedules mapper, which is looked up each time the
                    // factory builds an operation.
                    return SCRATCHHttpOperation.<LiveLocalizedProgramSchedules>builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                        .httpRequestParameter(requestParameter)
                        .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_epg_model_LiveLocalizedProgramSchedulesMapper())
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                        .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
                }
            }, errorHandlingStrategy));
        } else {
        // Built once with the same two path variables and two query parameters as the factory
        // branch.
        ItchRequestParameter requestParameter = ItchRequestParameter.get("/byProgramRootId/programSchedules/{supplier}/{programRootId}")
            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
            .pathVariable("supplier", supplier, ItchPathVariable.Encoding.PATH_SEGMENT)
            .pathVariable("programRootId", programRootId, ItchPathVariable.Encoding.PATH_SEGMENT)
            .param("tvService", tvService)
            .param("channelMap", channelMap)
        .build(itchScope);

            // The direct HTTP operation is handed to the promise helper inside the return
            // expression, so nothing else in this class can reach it.
            return SCRATCHPromiseHelpers.startOperationAndGetPromise(SCRATCHHttpOperation.<LiveLocalizedProgramSchedules>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                .httpRequestParameter(requestParameter)
                .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_epg_model_LiveLocalizedProgramSchedulesMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
            .build());
        }

    }

    /**
     * Counterpart of getProgramSchedules for a series root id. The path has the same shape under
     * bySeriesRootId, and the result type is LiveProgramSchedules rather than the localized type.
     */
    @Override
    public SCRATCHPromise<LiveProgramSchedules> seriesProgramSchedules(final String supplier, final String seriesRootId, final String tvService, final String channelMap) {
        ItchQualifierValues qualifiers = ItchQualifierValues.empty();
        // Fetched per call, so the wrapped or direct form is chosen from the scope's current
        // binding each time.
        SCRATCHErrorHandlingStrategy errorHandlingStrategy = itchScope.get(SCRATCHErrorHandlingStrategy.class, qualifiers);
        if (errorHandlingStrategy != null) {
            // The whole wrapper becomes the promise's source. Its factory is the only place an
            // HTTP operation is built on this branch.
            return SCRATCHPromiseHelpers.startOperationAndGetPromise(new SCRATCHOperationErrorHandling<LiveProgramSchedules>(new SCRATCHOperationErrorHandling.OperationFactory<LiveProgramSchedules>() {
                @Override
                public SCRATCHOperation<LiveProgramSchedules> createNewOperation() {
                    // For example, supplier s1 and seriesRootId x7 give
                    // /bySeriesRootId/programSchedules/s1/x7. tvService and channelMap go into the
                    // query, in the opposite order from getProgramSchedule's parameter list.
                    ItchRequestParameter requestParameter = ItchRequestParameter.get("/bySeriesRootId/programSchedules/{supplier}/{seriesRootId}")
                        .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
                        .pathVariable("supplier", supplier, ItchPathVariable.Encoding.PATH_SEGMENT)
                        .pathVariable("seriesRootId", seriesRootId, ItchPathVariable.Encoding.PATH_SEGMENT)
                        .param("tvService", tvService)
                        .param("channelMap", channelMap)
                    .build(itchScope);

                    // Uses the LiveProgramSchedules mapper, not the localized one. Swapping the
                    // two would decode this response into the wrong type.
                    return SCRATCHHttpOperation.<LiveProgramSchedules>builder()
                        .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                        .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                        .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                        .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                        .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                        .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                        .httpRequestParameter(requestParameter)
                        .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_epg_model_LiveProgramSchedulesMapper())
                        .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                        .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
                    .build();
                }
            }, errorHandlingStrategy));
        } else {
        // Same request as the factory branch, built once. The path variable names must match the
        // placeholders in the template.
        ItchRequestParameter requestParameter = ItchRequestParameter.get("/bySeriesRootId/programSchedules/{supplier}/{seriesRootId}")
            .header("x-fonse-api-key", itchScope.getPropertyResolver().resolve(""))
            .pathVariable("supplier", supplier, ItchPathVariable.Encoding.PATH_SEGMENT)
            .pathVariable("seriesRootId", seriesRootId, ItchPathVariable.Encoding.PATH_SEGMENT)
            .param("tvService", tvService)
            .param("channelMap", channelMap)
        .build(itchScope);

            // Passed straight to the promise helper, and the promise it returns goes back to the
            // caller.
            return SCRATCHPromiseHelpers.startOperationAndGetPromise(SCRATCHHttpOperation.<LiveProgramSchedules>builder()
                .baseUrl(itchScope.getPropertyResolver().resolve(baseUrl))
                .networkQueue(itchScope.get(SCRATCHNetworkQueue.class, qualifiers))
                .operationQueue(itchScope.get(SCRATCHOperationQueue.class, qualifiers))
                .dispatchQueue(itchScope.get(SCRATCHDispatchQueue.class, qualifiers))
                .httpRequestFactory(itchScope.get(SCRATCHHttpRequestFactory.class, qualifiers))
                .httpHeaderProvider(itchScope.get(SCRATCHHttpHeaderProvider.class, qualifiers))
                .httpRequestParameter(requestParameter)
                .httpResponseMapper(getMapper_ca_evtara_fiberemote_core_epg_model_LiveProgramSchedulesMapper())
                .optionalErrorMappingStrategy(itchScope.get(SCRATCHHttpErrorMappingStrategy.class, qualifiers))
                .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY)
            .build());
        }

    }

    /**
     * Each mapper getter asks the scope for a bound instance with the one-argument lookup, without
     * the empty qualifiers the HTTP collaborators use. When none is bound, it falls back to a new
     * default instance. The fallback is created on every call, so without a binding each built
     * operation gets its own mapper.
     */
    private EpgInfoMapper getMapper_ca_evtara_fiberemote_core_fonse_ws_model_epg_EpgInfoMapper() {
        EpgInfoMapper mapper = itchScope.get(EpgInfoMapper.class);
        return mapper != null ? mapper : new EpgInfoMapper();
    }

    /**
     * Used only by seriesProgramSchedules. A scope binding for this type changes how series
     * schedules are decoded and nothing else here.
     */
    private LiveProgramSchedulesMapper getMapper_ca_evtara_fiberemote_core_epg_model_LiveProgramSchedulesMapper() {
        LiveProgramSchedulesMapper mapper = itchScope.get(LiveProgramSchedulesMapper.class);
        return mapper != null ? mapper : new LiveProgramSchedulesMapper();
    }

    /**
     * Used only by getChannels. The nested ListMapper type is what gives the operation its
     * List<EpgV3Channel> result.
     */
    private EpgV3ChannelMapper.ListMapper getMapper_ca_evtara_fiberemote_core_fonse_ws_model_epg_EpgV3ChannelMapper_ListMapper() {
        EpgV3ChannelMapper.ListMapper mapper = itchScope.get(EpgV3ChannelMapper.ListMapper.class);
        return mapper != null ? mapper : new EpgV3ChannelMapper.ListMapper();
    }

    /**
     * Used only by getProgramSchedule, in both of its branches.
     */
    private ProgramScheduleMapper getMapper_ca_evtara_fiberemote_core_epg_model_ProgramScheduleMapper() {
        ProgramScheduleMapper mapper = itchScope.get(ProgramScheduleMapper.class);
        return mapper != null ? mapper : new ProgramScheduleMapper();
    }

    /**
     * Shared by getProgram and getProgramAsPromise, so a mapper bound in the scope applies to both
     * the operation and the promise form.
     */
    private EpgV3ProgramMapper getMapper_ca_evtara_fiberemote_core_fonse_ws_model_epg_EpgV3ProgramMapper() {
        EpgV3ProgramMapper mapper = itchScope.get(EpgV3ProgramMapper.class);
        return mapper != null ? mapper : new EpgV3ProgramMapper();
    }

    /**
     * Used only by getSchedules. The nested ListMapper gives that operation its
     * List<EpgV3Schedule> result.
     */
    private EpgV3ScheduleMapper.ListMapper getMapper_ca_evtara_fiberemote_core_fonse_ws_model_epg_EpgV3ScheduleMapper_ListMapper() {
        EpgV3ScheduleMapper.ListMapper mapper = itchScope.get(EpgV3ScheduleMapper.ListMapper.class);
        return mapper != null ? mapper : new EpgV3ScheduleMapper.ListMapper();
    }

    /**
     * Used only by getProgramSchedules. It is looked up per built operation, like the other
     * mappers.
     */
    private LiveLocalizedProgramSchedulesMapper getMapper_ca_evtara_fiberemote_core_epg_model_LiveLocalizedProgramSchedulesMapper() {
        LiveLocalizedProgramSchedulesMapper mapper = itchScope.get(LiveLocalizedProgramSchedulesMapper.class);
        return mapper != null ? mapper : new LiveLocalizedProgramSchedulesMapper();
    }
}
