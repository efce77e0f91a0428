/*
 * Supplies an AirPlay provider that offers no selectors. It passes justFalse() and an empty list
 * to the parent, and since the list is empty, the inherited mapping yields an empty collection
 * whatever flag is emitted.
 */
package ca.evtara.fiberemote.core.media.output.remote.airplay;

import ca.evtara.fiberemote.core.media.output.remote.RemoteOutputTargetSelector;

import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.Collection;
import java.util.Collections;

public class NoAirPlayRemoteOutputTargetSelectorProvider extends AirPlayRemoteOutputTargetSelectorProvider {

    private final static Collection<RemoteOutputTargetSelector> NO_AIR_PLAY_SELECTOR = Collections.<RemoteOutputTargetSelector>emptyList();

    public NoAirPlayRemoteOutputTargetSelectorProvider() {
        super(SCRATCHObservables.justFalse(), NO_AIR_PLAY_SELECTOR);
    }
}
