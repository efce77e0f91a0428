/*
 * Contract for turning a stream of session configurations into a stream telling whether casting is
 * available.
 */
package ca.evtara.fiberemote.core.watchon.cast;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface CastAvailabilityChecker
{
    SCRATCHObservable<Boolean> isAvailable(SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable);
}
