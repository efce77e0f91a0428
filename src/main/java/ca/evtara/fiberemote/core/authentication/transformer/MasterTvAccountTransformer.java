/*
 * Extracts the master TV account from each session-configuration state data, keeping the
 * state-data wrapper, and drops repeats with distinctUntilChanged. The shared instance has no
 * fields, so handing it out under any type argument works.
 */
package ca.evtara.fiberemote.core.authentication.transformer;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;

final class MasterTvAccountTransformer<T extends SessionConfiguration> implements SCRATCHObservableTransformer<SCRATCHStateData<T>, SCRATCHStateData<TvAccount>> {

    private static final MasterTvAccountTransformer sharedInstance = new MasterTvAccountTransformer();

    private MasterTvAccountTransformer() {
        // Intentionally Empty
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<TvAccount>> apply(SCRATCHObservable<SCRATCHStateData<T>> stateObservable) {
        // Whether a repeated account is suppressed depends on how the emitted state data compares
        // for equality, because distinctUntilChanged checks each value against the previous one.
        return stateObservable.map(new Mapper<T>()).distinctUntilChanged();
    }

    public static <T extends SessionConfiguration> MasterTvAccountTransformer<T> sharedInstance() {
        return sharedInstance;
    }

    private static class Mapper<T extends SessionConfiguration> extends SCRATCHStateDataMapper<T, TvAccount> {

        @Override
        protected TvAccount applyForSuccess(T sessionConfiguration) {
            return Validate.notNull(sessionConfiguration).getMasterTvAccount();
        }
    }
}
