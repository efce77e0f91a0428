/*
 * Reports whether casting is available by handing the session configuration stream to
 * CastAvailableObservableFactory and returning its Boolean observable.
 */
package ca.evtara.fiberemote.core.watchon.cast.impl;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.watchon.cast.CastAvailabilityChecker;
import ca.evtara.fiberemote.core.watchon.cast.CastAvailableObservableFactory;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public class CastAvailabilityCheckerImpl implements CastAvailabilityChecker {

    @Override
    public SCRATCHObservable<Boolean> isAvailable(SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable) {
        // No state is kept here, so the result depends only on the given stream and the static
        // factory.
        return CastAvailableObservableFactory.isChromecastAvailable(sessionConfigurationObservable);
    }

}
