/*
 * State-data form of the all-features check: each SCRATCHStateData holding a feature configuration
 * is mapped to SCRATCHStateData holding whether every given feature is enabled. Only the success
 * case is defined here; how other states are carried through is left to SCRATCHStateDataMapper.
 * Equal consecutive state-data results are dropped.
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
import java.util.Collection;

final class AllFeaturesEnabledStateDataTransformer<T extends FeaturesConfiguration>
        implements SCRATCHObservableTransformer<SCRATCHStateData<T>, SCRATCHStateData<Boolean>>, Serializable {

    private final Collection<Feature> features;

    /* package */ AllFeaturesEnabledStateDataTransformer(final Collection<Feature> features) {
        // Stored as passed, so the caller's later changes to the collection are seen by later
        // checks.
        this.features = features;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Boolean>> apply(final SCRATCHObservable<SCRATCHStateData<T>> featuresConfigurationObservable) {
        final Collection<Feature> features = this.features;
        return featuresConfigurationObservable
                .map(new SCRATCHStateDataMapper<T, Boolean>() {
                    @Override
                    protected Boolean applyForSuccess(final T value) {
                        return Validate.notNull(value).allFeaturesEnabled(features);
                    }
                })
                .distinctUntilChanged();
    }
}
