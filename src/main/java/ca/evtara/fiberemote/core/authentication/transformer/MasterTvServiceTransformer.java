/*
 * Turns session-configuration state data into state data holding the TV service of the master
 * account, and suppresses consecutive equal results. As with the other transformers here, one
 * field-free instance is shared and a new Mapper is made per apply call.
 */
package ca.evtara.fiberemote.core.authentication.transformer;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.ticore.authentication.TvService;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;

final class MasterTvServiceTransformer<T extends SessionConfiguration> implements SCRATCHObservableTransformer<SCRATCHStateData<T>, SCRATCHStateData<TvService>> {

    private static final MasterTvServiceTransformer sharedInstance = new MasterTvServiceTransformer();

    private MasterTvServiceTransformer() {
        // Intentionally Empty
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<TvService>> apply(SCRATCHObservable<SCRATCHStateData<T>> stateObservable) {
        return stateObservable.map(new Mapper<T>()).distinctUntilChanged();
    }

    public static <T extends SessionConfiguration> MasterTvServiceTransformer<T> sharedInstance() {
        return sharedInstance;
    }

    private static class Mapper<T extends SessionConfiguration> extends SCRATCHStateDataMapper<T, TvService> {

        @Override
        protected TvService applyForSuccess(T preAuthenticationState) {
            return Validate.notNull(preAuthenticationState).getMasterTvAccount().getTvService();
        }
    }
}
