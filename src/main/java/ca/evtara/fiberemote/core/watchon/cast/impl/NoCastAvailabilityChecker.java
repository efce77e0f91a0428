/*
 * Reports casting as never available: whatever session configuration is passed, isAvailable
 * returns an observable of false without reading it.
 */
package ca.evtara.fiberemote.core.watchon.cast.impl;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.watchon.cast.CastAvailabilityChecker;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class NoCastAvailabilityChecker implements CastAvailabilityChecker
{
    @Override
    public SCRATCHObservable<Boolean> isAvailable(SCRATCHObservable<SessionConfiguration> sessionConfiguration)
    {
        return SCRATCHObservables.justFalse();
    }
}
