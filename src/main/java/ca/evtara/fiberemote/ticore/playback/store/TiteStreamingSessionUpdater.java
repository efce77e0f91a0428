/*
 * Exposes an observable stream of update-signal context values for consumers to subscribe to and
 * react to.
 */
package ca.evtara.fiberemote.ticore.playback.store;

import ca.evtara.fiberemote.ticore.playback.model.StreamingSessionUpdateSignalContext;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface TiteStreamingSessionUpdater
{
  SCRATCHObservable<StreamingSessionUpdateSignalContext> updateSignal();
}
