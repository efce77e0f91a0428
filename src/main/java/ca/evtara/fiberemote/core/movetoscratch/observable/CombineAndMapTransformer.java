/*
 * Turns an upstream observable into one whose events combine each upstream value with the second
 * observable's value through the subclass's two-argument apply. The upstream first passes through
 * an identity map that calls the notifyUpstreamChanged hook. SCRATCHObservableCombinePair then
 * pairs it with the combined observable, and each pair is unwrapped into the abstract apply. The
 * resulting stream is serialized before being returned.
 */
package ca.evtara.fiberemote.core.movetoscratch.observable;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;

import java.io.Serializable;

/**
 * Combines the upstream with an another observable using the provided mapper.
 *
 * @param <UPSTREAM>  The type of the upstream values
 * @param <COMBINING> The type of the observable being combined to the upstream
 * @param <OUTPUT>    The type of the events being forwarded
 */
public abstract class CombineAndMapTransformer<UPSTREAM, COMBINING, OUTPUT> implements SCRATCHObservableTransformer<UPSTREAM, OUTPUT>, Serializable {

    /**
     * The same instance is paired with every upstream passed to apply, so every observable built
     * by this transformer shares it.
     */
    private final SCRATCHObservable<COMBINING> combinedObservable;

    public CombineAndMapTransformer(SCRATCHObservable<COMBINING> combinedObservable) {
        this.combinedObservable = combinedObservable;
    }

    @Override
    public SCRATCHObservable<OUTPUT> apply(SCRATCHObservable<UPSTREAM> upstream) {
        // The hook runs in the map stage, so it sees each upstream value before that value reaches
        // the combining stage. A subclass can record state there that its two-argument apply later
        // reads.
        return new SCRATCHObservableCombinePair<>(upstream.map(new MapFunctionThatNotifiesWhenUpstreamChanges<UPSTREAM, COMBINING, OUTPUT>(this)), combinedObservable)
                .map(new CombinePairMapFunction<UPSTREAM, COMBINING, OUTPUT>(this))
                .serialize();
    }

    protected abstract OUTPUT apply(UPSTREAM upstream, COMBINING combining);

    /**
     * Empty by default; subclasses override it to observe each raw upstream value.
     */
    protected void notifyUpstreamChanged(UPSTREAM upstreamValue) {

    }

    private static class MapFunctionThatNotifiesWhenUpstreamChanges<UPSTREAM, COMBINING, OUTPUT> implements SCRATCHFunction<UPSTREAM, UPSTREAM> {
        private final CombineAndMapTransformer<UPSTREAM, COMBINING, OUTPUT> parent;

        private MapFunctionThatNotifiesWhenUpstreamChanges(CombineAndMapTransformer<UPSTREAM, COMBINING, OUTPUT> parent) {
            this.parent = parent;
        }

        @Override
        public UPSTREAM apply(UPSTREAM upstreamValue) {
            parent.notifyUpstreamChanged(upstreamValue);
            return upstreamValue;
        }
    }

    private static class CombinePairMapFunction<UPSTREAM, COMBINING, OUTPUT> implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<UPSTREAM, COMBINING>, OUTPUT> {
        private final CombineAndMapTransformer<UPSTREAM, COMBINING, OUTPUT> parent;

        private CombinePairMapFunction(CombineAndMapTransformer<UPSTREAM, COMBINING, OUTPUT> parent) {
            this.parent = parent;
        }

        @Override
        public OUTPUT apply(SCRATCHObservableCombinePair.PairValue<UPSTREAM, COMBINING> pairValue) {
            return parent.apply(pairValue.first(), pairValue.second());
        }
    }
}
