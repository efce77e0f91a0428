/*
 * Exposes AirPlay output target selectors that follow an availability flag. The constructor maps
 * each Boolean from the availability observable to either the given selector collection (true) or
 * an empty list (false), and selectors() hands out that one derived observable. The constructor is
 * package-private, so subclasses must live in this package.
 */
package ca.evtara.fiberemote.core.media.output.remote.airplay;

import ca.evtara.fiberemote.core.media.output.remote.RemoteOutputTargetSelector;
import ca.evtara.fiberemote.core.media.output.remote.RemoteOutputTargetSelectorProvider;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.Collection;
import java.util.Collections;

public abstract class AirPlayRemoteOutputTargetSelectorProvider implements RemoteOutputTargetSelectorProvider {

    private final SCRATCHObservable<Collection<RemoteOutputTargetSelector>> selectors;

    /*package*/ AirPlayRemoteOutputTargetSelectorProvider(SCRATCHObservable<Boolean> airPlayAvailability,
                                                          Collection<RemoteOutputTargetSelector> airPlaySelectors) {

        // The mapping is built once here, so every call to selectors() returns the same observable
        // instance.
        this.selectors = airPlayAvailability.map(new AirPlayAvailabilityMapper(airPlaySelectors));
    }


    @Override
    public SCRATCHObservable<Collection<RemoteOutputTargetSelector>> selectors() {
        return selectors;
    }

    private static class AirPlayAvailabilityMapper implements SCRATCHFunction<Boolean, Collection<RemoteOutputTargetSelector>> {

        /**
         * One shared immutable empty list is returned for every false flag.
         */
        private final static Collection<RemoteOutputTargetSelector> NO_AIR_PLAY_SELECTOR = Collections.<RemoteOutputTargetSelector>emptyList();

        private final Collection<RemoteOutputTargetSelector> airPlaySelectors;

        AirPlayAvailabilityMapper(Collection<RemoteOutputTargetSelector> airPlaySelectors) {
            this.airPlaySelectors = airPlaySelectors;
        }

        @Override
        public Collection<RemoteOutputTargetSelector> apply(Boolean data) {
            // The flag is unboxed here, so a null emission would throw a NullPointerException.
            if (data) {
                return airPlaySelectors;
            } else {
                return NO_AIR_PLAY_SELECTOR;
            }
        }
    }

}
