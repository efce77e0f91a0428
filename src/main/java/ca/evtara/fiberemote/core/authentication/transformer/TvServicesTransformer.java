/*
 * Maps session-configuration state data to state data holding a copied set of every TV service in
 * the merged account, and forwards a set only when it differs from the one before. The single
 * shared instance has no fields, and each apply call creates its own Mapper.
 */
package ca.evtara.fiberemote.core.authentication.transformer;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.TvService;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;

import java.util.Set;

final class TvServicesTransformer<T extends SessionConfiguration> implements SCRATCHObservableTransformer<SCRATCHStateData<T>, SCRATCHStateData<Set<TvService>>> {

    private static final TvServicesTransformer sharedInstance = new TvServicesTransformer();

    private TvServicesTransformer() {
        // Intentionally Empty
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Set<TvService>>> apply(SCRATCHObservable<SCRATCHStateData<T>> stateObservable) {
        return stateObservable.map(new Mapper<T>()).distinctUntilChanged();
    }

    public static <T extends SessionConfiguration> TvServicesTransformer<T> sharedInstance() {
        return sharedInstance;
    }

    private static class Mapper<T extends SessionConfiguration> extends SCRATCHStateDataMapper<T, Set<TvService>> {

        @Override
        protected Set<TvService> applyForSuccess(T sessionConfiguration) {
            // Validate.notNull is applied to the configuration first. The merged services then
            // pass through TiCollectionsUtils.copyOfSet before the base wraps them as state data.
            return TiCollectionsUtils.copyOfSet(Validate.notNull(sessionConfiguration).getMergedTvAccount().getMergedTvServices());
        }
    }
}
