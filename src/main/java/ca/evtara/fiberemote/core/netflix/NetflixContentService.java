/*
 * Exposes the tiles as observable state data, which subscribers follow to receive the current tile
 * list and its changes.
 */
package ca.evtara.fiberemote.core.netflix;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public interface NetflixContentService
{

    SCRATCHObservable<SCRATCHStateData<List<NetflixTile>>> tiles();

}
