/*
 * Builds a string transformer with SCRATCHTransformers.onlyWhenWithFallback, using a not-blank
 * filter and the given fallback observable.
 */
package ca.evtara.fiberemote.core.movetoscratch.observable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.io.Serializable;

public final class SCRATCHOnlyWhenUpstreamNotBlankWithFallback implements SCRATCHObservableTransformer<String, String>, Serializable {

    private final SCRATCHObservable<String> fallback;

    public SCRATCHOnlyWhenUpstreamNotBlankWithFallback(SCRATCHObservable<String> fallback) {
        this.fallback = fallback;
    }

    @Override
    public SCRATCHObservable<String> apply(SCRATCHObservable<String> upstream) {
        // The upstream is passed twice: once as the stream whose values are tested with the
        // not-blank filter, and once as the stream the built transformer is applied to.
        return SCRATCHTransformers
                        .onlyWhenWithFallback(
                                upstream, SCRATCHFilters.isNotBlank(), fallback)
                        .apply(upstream);
    }
}
