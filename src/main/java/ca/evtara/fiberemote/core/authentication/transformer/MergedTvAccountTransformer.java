/*
 * Projects each session-configuration state data onto the merged TV account it contains, still
 * wrapped as state data, and passes on only values that differ from the last one sent. The static
 * instance can be shared because neither the transformer nor its Mapper keeps state between calls.
 */
package ca.evtara.fiberemote.core.authentication.transformer;

import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;

final class MergedTvAccountTransformer<T extends SessionConfiguration> implements SCRATCHObservableTransformer<SCRATCHStateData<T>, SCRATCHStateData<MergedTvAccount>> {

    private static final MergedTvAccountTransformer sharedInstance = new MergedTvAccountTransformer();

    private MergedTvAccountTransformer() {
        // Intentionally Empty
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<MergedTvAccount>> apply(SCRATCHObservable<SCRATCHStateData<T>> stateObservable) {
        return stateObservable.map(new Mapper<T>()).distinctUntilChanged();
    }

    public static <T extends SessionConfiguration> MergedTvAccountTransformer<T> sharedInstance() {
        return sharedInstance;
    }

    private static class Mapper<T extends SessionConfiguration> extends SCRATCHStateDataMapper<T, MergedTvAccount> {

        /**
         * Returns the getter's result directly, whereas the set-producing transformers here pass
         * theirs through TiCollectionsUtils.copyOfSet.
         */
        @Override
        protected MergedTvAccount applyForSuccess(T sessionConfiguration) {
            return Validate.notNull(sessionConfiguration).getMergedTvAccount();
        }
    }
}
