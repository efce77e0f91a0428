/*
 * Creates a FakePlayerErrorHandler driven by an observable stream of PlaybackInfoProvider values,
 * each wrapped in SCRATCHStateData.
 */
package ca.evtara.fiberemote.ticore.playback.error;

import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface FakePlayerErrorHandlerFactory {

    FakePlayerErrorHandler create(SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoObservable);
}
