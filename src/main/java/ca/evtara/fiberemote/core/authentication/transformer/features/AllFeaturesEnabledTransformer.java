/*
 * Turns a stream of feature configurations into a stream of booleans that is true when the
 * configuration reports every given feature enabled. Each configuration goes through
 * allFeaturesEnabled, and distinctUntilChanged drops repeats, so subscribers see only changes.
 */
package ca.evtara.fiberemote.core.authentication.transformer.features;

import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;

import java.io.Serializable;
import java.util.Collection;

final class AllFeaturesEnabledTransformer<T extends FeaturesConfiguration>
        implements SCRATCHObservableTransformer<T, Boolean>, Serializable {

    private final Collection<Feature> features;

    /* package */ AllFeaturesEnabledTransformer(final Collection<Feature> features) {
        // The collection is kept as passed, not copied, so any later change to it shows up in
        // later checks.
        this.features = features;
    }

    @Override
    public SCRATCHObservable<Boolean> apply(final SCRATCHObservable<T> featuresConfigurationObservable) {
        final Collection<Feature> features = this.features;
        // Example: configurations giving true, true, false emit only true, then false.
        return featuresConfigurationObservable
                .map(new SCRATCHSerializableFunction<T, Boolean>() {
                    @Override
                    public Boolean apply(final T value) {
                        return Validate.notNull(value).allFeaturesEnabled(features);
                    }
                })
                .distinctUntilChanged();
    }
}
