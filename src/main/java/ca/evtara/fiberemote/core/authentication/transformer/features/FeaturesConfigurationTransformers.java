/*
 * Factory methods that build this package's boolean feature transformers, and that derive the set
 * of available features from a session configuration stream. The single-feature, all-of and any-of
 * checks each return a new transformer. Varargs overloads first wrap their arguments with
 * TiCollectionsUtils.listOf. The two availableFeatures methods read SessionConfiguration values
 * through FeaturesConfiguration::getAvailableFeatures, one on plain values and one on values
 * wrapped in SCRATCHStateData. Both suppress equal consecutive sets.
 */
package ca.evtara.fiberemote.core.authentication.transformer.features;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Collection;
import java.util.Set;

public final class FeaturesConfigurationTransformers {

    /**
     * Each call builds a fresh transformer that holds only the given feature.
     */
    @SuppressWarnings("unchecked")
    public static <T extends FeaturesConfiguration> SCRATCHObservableTransformer<T, Boolean> isFeatureEnabled(final Feature feature) {
        return new IsFeatureEnabledTransformer<>(feature);
    }

    /**
     * The varargs array is wrapped by TiCollectionsUtils.listOf before it is stored.
     */
    @SuppressWarnings("unchecked")
    public static <T extends FeaturesConfiguration> SCRATCHObservableTransformer<T, Boolean> allFeaturesEnabled(final Feature... features) {
        return new AllFeaturesEnabledTransformer<>(TiCollectionsUtils.listOf(features));
    }

    @SuppressWarnings("unchecked")
    public static <T extends FeaturesConfiguration> SCRATCHObservableTransformer<T, Boolean> anyFeaturesEnabled(final Feature... features) {
        return new AnyFeaturesEnabledTransformer<>(TiCollectionsUtils.listOf(features));
    }

    /**
     * This overload stores the caller's collection without copying it, so later changes to that
     * collection affect the checks.
     */
    @SuppressWarnings("unchecked")
    public static <T extends FeaturesConfiguration> SCRATCHObservableTransformer<T, Boolean> anyFeaturesEnabled(final Collection<Feature> features) {
        return new AnyFeaturesEnabledTransformer<>(features);
    }

    /**
     * Example: two session configurations in a row with equal feature sets produce a single
     * emission.
     */
    public static SCRATCHObservable<Set<Feature>> availableFeatures(final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable) {
        return sessionConfigurationObservable
                .map(FeaturesConfiguration::getAvailableFeatures)
                .distinctUntilChanged();
    }

    /**
     * The mapping is built by Transformers.stateDataWithSuccessMapper; distinctUntilChanged then
     * compares whole state-data values, not just the sets.
     */
    public static SCRATCHObservable<SCRATCHStateData<Set<Feature>>> availableFeaturesStateData(final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationObservable) {
        return sessionConfigurationObservable
                .compose(Transformers.stateDataWithSuccessMapper(FeaturesConfiguration::getAvailableFeatures))
                .distinctUntilChanged();
    }
}
