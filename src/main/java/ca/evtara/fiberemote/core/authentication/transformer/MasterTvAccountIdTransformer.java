/*
 * Maps session-configuration state data to state data carrying the master account's id string,
 * emitting only when the result differs from the previous emission. A single stateless instance is
 * shared across all type arguments, and each apply call gets a fresh Mapper.
 */
package ca.evtara.fiberemote.core.authentication.transformer;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;

final class MasterTvAccountIdTransformer<T extends SessionConfiguration> implements SCRATCHObservableTransformer<SCRATCHStateData<T>, SCRATCHStateData<String>> {

    private static final MasterTvAccountIdTransformer sharedInstance = new MasterTvAccountIdTransformer();

    private MasterTvAccountIdTransformer() {
        // Intentionally Empty
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<String>> apply(SCRATCHObservable<SCRATCHStateData<T>> stateObservable) {
        return stateObservable.map(new Mapper<T>()).distinctUntilChanged();
    }

    public static <T extends SessionConfiguration> MasterTvAccountIdTransformer<T> sharedInstance() {
        return sharedInstance;
    }

    private static class Mapper<T extends SessionConfiguration> extends SCRATCHStateDataMapper<T, String> {

        /**
         * Supplies the value for a successful state only; how other states are carried over is
         * left to the SCRATCHStateDataMapper base.
         */
        @Override
        protected String applyForSuccess(T sessionConfiguration) {
            return Validate.notNull(sessionConfiguration).getMasterTvAccount().getTvAccountId();
        }
    }
}
