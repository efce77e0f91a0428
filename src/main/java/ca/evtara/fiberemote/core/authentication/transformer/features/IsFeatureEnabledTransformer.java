/*
 * Turns a stream of feature configurations into a stream of booleans telling whether one given
 * feature is enabled. Each value is checked by isFeatureEnabled after Validate.notNull, and
 * distinctUntilChanged suppresses equal consecutive results, so subscribers are told only when the
 * flag flips.
 */
package ca.evtara.fiberemote.core.authentication.transformer.features;

import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;

import java.io.Serializable;

final class IsFeatureEnabledTransformer<T extends FeaturesConfiguration>
        implements SCRATCHObservableTransformer<T, Boolean>, Serializable {

    private final Feature feature;

    /* package */ IsFeatureEnabledTransformer(final Feature feature) {
        this.feature = feature;
    }

    @Override
    public SCRATCHObservable<Boolean> apply(final SCRATCHObservable<T> featuresConfigurationObservable) {
        // The anonymous mapper reads this local, which is fixed for the life of the returned
        // observable.
        final Feature feature = this.feature;
        // Example: configurations giving true, true, true, false emit true, then false.
        return featuresConfigurationObservable
                .map(new SCRATCHSerializableFunction<T, Boolean>() {
                    @Override
                    public Boolean apply(final T value) {
                        return Validate.notNull(value).isFeatureEnabled(feature);
                    }
                })
                .distinctUntilChanged();
    }

}
