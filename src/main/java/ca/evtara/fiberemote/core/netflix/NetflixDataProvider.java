/*
 * Source of Netflix responses: requestNewData asks for a fetch, and lastObtainedResponse exposes
 * the obtained response with its state.
 */
package ca.evtara.fiberemote.core.netflix;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface NetflixDataProvider
{
    void requestNewData();

    SCRATCHObservable<SCRATCHStateData<NetflixResponse>> lastObtainedResponse();
}
