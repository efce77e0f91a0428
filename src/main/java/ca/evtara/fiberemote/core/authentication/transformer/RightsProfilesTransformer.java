/*
 * Derives the master account's rights profiles from session-configuration state data and forwards
 * them, still as state data, only when they change from the previous emission. One stateless
 * instance serves every caller and type argument, while each apply call allocates its own Mapper.
 */
package ca.evtara.fiberemote.core.authentication.transformer;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.ticore.rights.RightsProfiles;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;

final class RightsProfilesTransformer<T extends SessionConfiguration> implements SCRATCHObservableTransformer<SCRATCHStateData<T>, SCRATCHStateData<RightsProfiles>> {

    private static final RightsProfilesTransformer sharedInstance = new RightsProfilesTransformer();

    private RightsProfilesTransformer() {
        // Intentionally Empty
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<RightsProfiles>> apply(SCRATCHObservable<SCRATCHStateData<T>> stateObservable) {
        return stateObservable.map(new Mapper<T>()).distinctUntilChanged();
    }

    public static <T extends SessionConfiguration> RightsProfilesTransformer<T> sharedInstance() {
        return sharedInstance;
    }

    private static class Mapper<T extends SessionConfiguration> extends SCRATCHStateDataMapper<T, RightsProfiles> {

        @Override
        protected RightsProfiles applyForSuccess(T preAuthenticationState) {
            return Validate.notNull(preAuthenticationState).getMasterTvAccount().getRightsProfiles();
        }
    }
}
