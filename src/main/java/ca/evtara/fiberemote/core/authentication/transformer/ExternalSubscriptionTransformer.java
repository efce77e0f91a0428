/*
 * Maps a stream of plain session configurations, which are not wrapped in state data, to the set
 * of external app ids. These are the values of the master account's provider-to-app-id map,
 * reached through the merged account. Consecutive equal sets are suppressed, and the one shared
 * instance builds a new Mapper per apply call.
 */
package ca.evtara.fiberemote.core.authentication.transformer;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;

import java.util.Set;

final class ExternalSubscriptionTransformer<T extends SessionConfiguration> implements SCRATCHObservableTransformer<T, Set<String>> {

    private static final ExternalSubscriptionTransformer sharedInstance = new ExternalSubscriptionTransformer();

    private ExternalSubscriptionTransformer() {
        // Intentionally Empty
    }

    @Override
    public SCRATCHObservable<Set<String>> apply(SCRATCHObservable<T> stateObservable) {
        return stateObservable.map(new Mapper<T>()).distinctUntilChanged();
    }

    public static <T extends SessionConfiguration> ExternalSubscriptionTransformer<T> sharedInstance() {
        return sharedInstance;
    }

    private static class Mapper<T extends SessionConfiguration> implements SCRATCHFunction<T, Set<String>> {

        @Override
        public Set<String> apply(T sessionConfiguration) {
            // Only the map values are kept, copied into a set, so two providers mapped to the same
            // id give one entry; for example, values a, a, b give {a, b}.
            return TiCollectionsUtils.copyOfSet(Validate.notNull(sessionConfiguration).getMergedTvAccount().getMasterTvAccount().getExternalAppIdForProviderId().values());
        }
    }
}
