/*
 * Exposes a stream of selector collections, which the dialog combines across all its providers.
 */
package ca.evtara.fiberemote.core.media.output.remote;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.Collection;

public interface RemoteOutputTargetSelectorProvider
{
    SCRATCHObservable<Collection<RemoteOutputTargetSelector>> selectors();
}
