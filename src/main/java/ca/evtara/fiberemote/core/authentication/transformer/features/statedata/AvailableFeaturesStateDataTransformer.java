/*
 * Maps state data holding a feature configuration to state data holding its set of available
 * features, using one shared transformer and one shared mapper for every type argument. Neither
 * object keeps per-call state, so a single instance of each serves all callers. readResolve keeps
 * these singletons single when instances are deserialized. Equal consecutive results are dropped.
 */
package ca.evtara.fiberemote.core.authentication.transformer.features.statedata;

import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;

import java.io.Serializable;
import java.util.Set;

final class AvailableFeaturesStateDataTransformer<T extends FeaturesConfiguration>
        implements SCRATCHObservableTransformer<SCRATCHStateData<T>, SCRATCHStateData<Set<Feature>>>, Serializable {

    /**
     * Raw type so one instance can be handed out for any T; the mapper only calls
     * getAvailableFeatures.
     */
    private static final AvailableFeaturesStateDataTransformer sharedInstance = new AvailableFeaturesStateDataTransformer<>();

    /**
     * Private so the only instance is sharedInstance.
     */
    private AvailableFeaturesStateDataTransformer() {}

    private static final class Mapper<T extends FeaturesConfiguration> extends SCRATCHStateDataMapper<T, Set<Feature>> {
        private static final Mapper sharedInstance = new Mapper<>();

        @Override
        protected Set<Feature> applyForSuccess(final T value) {
            return Validate.notNull(value).getAvailableFeatures();
        }

        /**
         * If a Mapper is deserialized, Java serialization replaces the copy with the shared
         * instance.
         */
        private Object readResolve() {
            return Mapper.sharedInstance();
        }

        @SuppressWarnings("unchecked")
        public static <T extends FeaturesConfiguration> SCRATCHStateDataMapper<T, Set<Feature>> sharedInstance() {
            // The raw cast is unchecked but holds for any T, since the mapper only reads values.
            return (SCRATCHStateDataMapper) Mapper.sharedInstance;
        }
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Set<Feature>>> apply(final SCRATCHObservable<SCRATCHStateData<T>> featuresConfigurationObservable) {
        // Both the mapper and this transformer are shared, so every call builds its chain from the
        // same singletons.
        return featuresConfigurationObservable
                .map(Mapper.<T>sharedInstance())
                .distinctUntilChanged();
    }

    /**
     * Deserialization swaps any copy for the shared instance, keeping one transformer in memory.
     */
    private Object readResolve() {
        return AvailableFeaturesStateDataTransformer.sharedInstance();
    }

    @SuppressWarnings("unchecked")
    public static <T extends FeaturesConfiguration> AvailableFeaturesStateDataTransformer<T> sharedInstance() {
        return sharedInstance;
    }

}
