/*
 * Creates a StreamingSessionErrorMapper from an observable of streaming session state, a service
 * access id and a playback TV account override. The mapper's streams share their type with three
 * inputs of TiPlaybackErrorHandlerFactory.create.
 */
package ca.evtara.fiberemote.ticore.playback.error;

import ca.evtara.fiberemote.ticore.playback.model.StreamingSession;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface StreamingSessionErrorMapperFactory {

    StreamingSessionErrorMapper createStreamingSessionErrorMapper(SCRATCHObservable<SCRATCHStateData<StreamingSession>> streamingSessionObservable, String serviceAccessId, String playbackTvAccountOverride);
}
