/*
 * Turns a stream of streaming session states into three error streams, sorted by the numeric code
 * of each failed state's first error: codes of 500 and above, codes from 400 to 499, and codes
 * below 400. Each stream combines the latest error with the latest connectivity flag and help URL,
 * keeps only errors in its own range, then converts the three values into a
 * CreateUpdatePlaybackSessionError, or into the offline constant when connectivity is false. The
 * three ranges cover every integer without overlap, so each distinct session error passes the
 * filter of exactly one stream.
 */
package ca.evtara.fiberemote.ticore.playback.error.impl;

import ca.evtara.fiberemote.ticore.playback.error.CreateUpdatePlaybackSessionError;
import ca.evtara.fiberemote.ticore.playback.error.CreateUpdatePlaybackSessionErrorConstant;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSession;
import ca.evtara.fiberemote.ticore.util.CryptoFactory;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

public class StreamingSessionErrorMapperImpl implements ca.evtara.fiberemote.ticore.playback.error.StreamingSessionErrorMapper
{
    /**
     * Fires for session errors with a code of 500 or more, for example 503.
     */
    private final SCRATCHObservable<CreateUpdatePlaybackSessionError> backendInteractionError;
    /**
     * Fires for codes 400 to 499, for example 404. A code of 500 belongs to the field above.
     */
    private final SCRATCHObservable<CreateUpdatePlaybackSessionError> backendSideRestrictionError;
    /**
     * Fires for every code below 400, including zero and negative codes, for example 302.
     */
    private final SCRATCHObservable<CreateUpdatePlaybackSessionError> unknownError;

    public StreamingSessionErrorMapperImpl(SCRATCHObservable<SCRATCHStateData<StreamingSession>> streamingSessionState,
                                           CryptoFactory cryptoFactory,
                                           SCRATCHObservable<String> helpUrlTroubleshootingPlayerError,
                                           SCRATCHObservable<Boolean> hasConnectivity)
    {
        // First error of every failed streaming session state
        SCRATCHObservable<SCRATCHOperationError> streamingSessionError = streamingSessionState
                .filter(SCRATCHFilters.hasErrors())
                .map(new StreamingSessionErrorMapper())
                .distinctUntilChanged()
                .share();

        // Combining with connectivity and the help URL lets the message be rebuilt when either of
        // them changes while the error stays the same. The filter keeps only errors in range.
        // distinctUntilChanged after map drops a result equal to the last one emitted.
        backendInteractionError = SCRATCHObservableCombineLatest.builder()
                .append(streamingSessionError)
                .append(hasConnectivity)
                .append(helpUrlTroubleshootingPlayerError)
                .buildEx()
                .filter(new BackendInteractionErrorFilter(streamingSessionError))
                .map(new StreamingSessionErrorAndConnectivityMapper(cryptoFactory, helpUrlTroubleshootingPlayerError, streamingSessionError, hasConnectivity))
                .distinctUntilChanged()
                .share();

        // Same pipeline as above with a 400 to 499 filter. Each stream gets its own filter and
        // mapper instances, though all of them read the same three observables.
        backendSideRestrictionError = SCRATCHObservableCombineLatest.builder()
                .append(streamingSessionError)
                .append(hasConnectivity)
                .append(helpUrlTroubleshootingPlayerError)
                .buildEx()
                .filter(new BackendSideRestrictionErrorFilter(streamingSessionError))
                .map(new StreamingSessionErrorAndConnectivityMapper(cryptoFactory, helpUrlTroubleshootingPlayerError, streamingSessionError, hasConnectivity))
                .distinctUntilChanged()
                .share();

        // Catch-all for codes under 400. Together with the two streams above it partitions every
        // code, so the filters never leave a code out or match it twice.
        unknownError = SCRATCHObservableCombineLatest.builder()
                .append(streamingSessionError)
                .append(hasConnectivity)
                .append(helpUrlTroubleshootingPlayerError)
                .buildEx()
                .filter(new UnknownErrorFilter(streamingSessionError))
                .map(new StreamingSessionErrorAndConnectivityMapper(cryptoFactory, helpUrlTroubleshootingPlayerError, streamingSessionError, hasConnectivity))
                .distinctUntilChanged()
                .share();
    }

    @Override
    public SCRATCHObservable<CreateUpdatePlaybackSessionError> backendInteractionError()
    {
        return backendInteractionError;
    }

    @Override
    public SCRATCHObservable<CreateUpdatePlaybackSessionError> backendSideRestrictionError()
    {
        return backendSideRestrictionError;
    }

    @Override
    public SCRATCHObservable<CreateUpdatePlaybackSessionError> unknownError()
    {
        return unknownError;
    }


    /**
     * Reads the session error out of the combined values by using the observable instance itself
     * as the key. The instance passed in must therefore be the very one appended to the builder.
     */
    private static class BackendInteractionErrorFilter implements SCRATCHFilter<SCRATCHObservableCombineLatest.LatestValues> {

        private final SCRATCHObservable<SCRATCHOperationError> streamingSessionErrorObservable;

        private BackendInteractionErrorFilter(SCRATCHObservable<SCRATCHOperationError> streamingSessionErrorObservable)
        {
            this.streamingSessionErrorObservable = streamingSessionErrorObservable;
        }

        @Override
        public boolean passesFilter(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            SCRATCHOperationError streamingSessionError = latestValues.from(streamingSessionErrorObservable);
            // Example: a code of 500 passes, 499 does not.
            return (streamingSessionError.getCode() >= 500);
        }
    }

    private static class BackendSideRestrictionErrorFilter implements SCRATCHFilter<SCRATCHObservableCombineLatest.LatestValues> {

        private final SCRATCHObservable<SCRATCHOperationError> streamingSessionErrorObservable;

        private BackendSideRestrictionErrorFilter(SCRATCHObservable<SCRATCHOperationError> streamingSessionErrorObservable)
        {
            this.streamingSessionErrorObservable = streamingSessionErrorObservable;
        }

        @Override
        public boolean passesFilter(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            SCRATCHOperationError streamingSessionError = latestValues.from(streamingSessionErrorObservable);
            // Half-open range: 400 passes, 500 does not.
            return streamingSessionError.getCode() >= 400 && streamingSessionError.getCode() < 500;
        }
    }

    private static class UnknownErrorFilter implements SCRATCHFilter<SCRATCHObservableCombineLatest.LatestValues> {

        private final SCRATCHObservable<SCRATCHOperationError> streamingSessionErrorObservable;

        private UnknownErrorFilter(SCRATCHObservable<SCRATCHOperationError> streamingSessionErrorObservable)
        {
            this.streamingSessionErrorObservable = streamingSessionErrorObservable;
        }

        @Override
        public boolean passesFilter(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            SCRATCHOperationError streamingSessionError = latestValues.from(streamingSessionErrorObservable);
            // Zero and negative codes pass too.
            return (streamingSessionError.getCode() < 400);
        }
    }

    /**
     * Picks only the first error of a failed state; any later errors in the list are not looked
     * at. It relies on the upstream hasErrors filter for a non-empty list, since get(0) on an
     * empty list would throw.
     */
    private static class StreamingSessionErrorMapper implements SCRATCHFunction<SCRATCHStateData<StreamingSession>, SCRATCHOperationError>
    {
        @Override
        public SCRATCHOperationError apply(SCRATCHStateData<StreamingSession> streamingSessionSCRATCHStateData) {
            return streamingSessionSCRATCHStateData.getErrors().get(0);
        }

    }

    /**
     * Builds the user-facing error from the latest combined values. Connectivity takes precedence
     * over the error itself.
     */
    private static class StreamingSessionErrorAndConnectivityMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, CreateUpdatePlaybackSessionError>{

        private final CryptoFactory cryptoFactory;
        private final SCRATCHObservable<String> helpUrlTroubleshootingPlayerErrorObservable;
        private final SCRATCHObservable<SCRATCHOperationError> streamingSessionErrorObservable;
        private final SCRATCHObservable<Boolean> hasConnectivityObservable;

        private StreamingSessionErrorAndConnectivityMapper(CryptoFactory cryptoFactory, SCRATCHObservable<String> helpUrlTroubleshootingPlayerErrorObservable, SCRATCHObservable<SCRATCHOperationError> streamingSessionErrorObservable, SCRATCHObservable<Boolean> hasConnectivityObservable) {
            this.cryptoFactory = cryptoFactory;
            this.helpUrlTroubleshootingPlayerErrorObservable = helpUrlTroubleshootingPlayerErrorObservable;
            this.streamingSessionErrorObservable = streamingSessionErrorObservable;
            this.hasConnectivityObservable = hasConnectivityObservable;
        }

        @Override
        public CreateUpdatePlaybackSessionError apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            SCRATCHOperationError streamingSessionError = latestValues.from(streamingSessionErrorObservable);
            Boolean hasConnectivity = latestValues.from(hasConnectivityObservable);
            String helpUrlTroubleshootingPlayerError = latestValues.from(helpUrlTroubleshootingPlayerErrorObservable);
            // When offline, the session error and help URL are not used and the offline constant
            // is returned. For example, a 503 while disconnected still yields
            // APPDEFINED_PLAYBACK_OFFLINE on the backend-interaction stream. hasConnectivity is
            // unboxed here, so that stream must not emit null.
            return hasConnectivity ? CreateUpdatePlaybackSessionErrorConstant.newCreateUpdatePlaybackSessionErrorForError(streamingSessionError, cryptoFactory, helpUrlTroubleshootingPlayerError) : CreateUpdatePlaybackSessionErrorConstant.APPDEFINED_PLAYBACK_OFFLINE;
        }
    }
}
