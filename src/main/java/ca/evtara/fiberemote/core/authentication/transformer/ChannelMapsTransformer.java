/*
 * Turns a stream of session-configuration state data into state data holding a copied set of the
 * merged account's channel map identifiers, and passes along only changes. Each apply call builds
 * its own Mapper, so the single shared transformer carries no state and can serve any type
 * argument.
 */
package ca.evtara.fiberemote.core.authentication.transformer;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;

import java.io.Serializable;
import java.util.Set;

final class ChannelMapsTransformer<T extends SessionConfiguration> implements SCRATCHObservableTransformer<SCRATCHStateData<T>, SCRATCHStateData<Set<String>>>, Serializable {

    private static final ChannelMapsTransformer sharedInstance = new ChannelMapsTransformer();

    private ChannelMapsTransformer() {
        // Intentionally Empty
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Set<String>>> apply(SCRATCHObservable<SCRATCHStateData<T>> stateObservable) {
        // distinctUntilChanged drops an emission equal to the one before it, so subscribers are
        // not woken when a new configuration keeps the same channel maps.
        return stateObservable.map(new Mapper<T>()).distinctUntilChanged();
    }

    /**
     * Deserialization hands back the shared instance instead of a second copy.
     */
    private Object readResolve() {
        return sharedInstance;
    }

    public static <T extends SessionConfiguration> ChannelMapsTransformer<T> sharedInstance() {
        return sharedInstance;
    }

    private static class Mapper<T extends SessionConfiguration> extends SCRATCHStateDataMapper<T, Set<String>> {

        @Override
        protected Set<String> applyForSuccess(T sessionConfiguration) {
            return TiCollectionsUtils.copyOfSet(Validate.notNull(sessionConfiguration).getMergedTvAccount().getMergedChannelMaps());
        }
    }
}
