/*
 * Factory methods for the state-data forms of the feature transformers. Each takes streams of
 * SCRATCHStateData holding a feature configuration. The single, all-of and any-of checks return
 * new instances, and varargs are wrapped with TiCollectionsUtils.listOf. availableFeatures always
 * returns the one shared transformer.
 */
package ca.evtara.fiberemote.core.authentication.transformer.features.statedata;

import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Set;

public final class FeaturesConfigurationStateDataTransformers {

    /**
     * A new transformer per call, holding only the requested feature.
     */
    @SuppressWarnings("unchecked")
    public static <T extends FeaturesConfiguration> SCRATCHObservableTransformer<SCRATCHStateData<T>, SCRATCHStateData<Boolean>> isFeatureEnabled(final Feature feature) {
        return new IsFeatureEnabledStateDataTransformer<>(feature);
    }

    /**
     * The varargs array is wrapped as a list before it is stored.
     */
    @SuppressWarnings("unchecked")
    public static <T extends FeaturesConfiguration> SCRATCHObservableTransformer<SCRATCHStateData<T>, SCRATCHStateData<Boolean>> allFeaturesEnabled(final Feature... features) {
        return new AllFeaturesEnabledStateDataTransformer<>(TiCollectionsUtils.listOf(features));
    }

    @SuppressWarnings("unchecked")
    public static <T extends FeaturesConfiguration> SCRATCHObservableTransformer<SCRATCHStateData<T>, SCRATCHStateData<Boolean>> anyFeaturesEnabled(final Feature... features) {
        return new AnyFeaturesEnabledStateDataTransformer<>(TiCollectionsUtils.listOf(features));
    }

    /**
     * No allocation: returns the shared singleton, with the raw cast fitting its type to the
     * caller's T.
     */
    @SuppressWarnings("unchecked")
    public static <T extends FeaturesConfiguration> SCRATCHObservableTransformer<SCRATCHStateData<T>, SCRATCHStateData<Set<Feature>>> availableFeatures() {
        return (SCRATCHObservableTransformer)AvailableFeaturesStateDataTransformer.sharedInstance();
    }
}
