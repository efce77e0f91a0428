/*
 * State-data form of the single-feature check: each SCRATCHStateData holding a feature
 * configuration becomes SCRATCHStateData holding whether the given feature is enabled. Only the
 * success-value case is defined here; how other states map is left to SCRATCHStateDataMapper.
 * distinctUntilChanged suppresses equal consecutive state-data results, so subscribers see only
 * transitions.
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

final class IsFeatureEnabledStateDataTransformer<T extends FeaturesConfiguration>
        implements SCRATCHObservableTransformer<SCRATCHStateData<T>, SCRATCHStateData<Boolean>>, Serializable {

    private final Feature feature;

    /* package */ IsFeatureEnabledStateDataTransformer(final Feature feature) {
        this.feature = feature;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Boolean>> apply(final SCRATCHObservable<SCRATCHStateData<T>> featuresConfigurationObservable) {
        // The mapper reads this local copy of the field, which is fixed for the returned
        // observable.
        final Feature feature = this.feature;
        return featuresConfigurationObservable
                .map(new SCRATCHStateDataMapper<T, Boolean>() {
                    @Override
                    protected Boolean applyForSuccess(final T value) {
                        return Validate.notNull(value).isFeatureEnabled(feature);
                    }
                })
                .distinctUntilChanged();
    }

}
