/*
 * A base for relative skips. execute combines the current-position observable with the
 * skip-interval observable and passes each pair to the subclass's position function. It then runs
 * the seek action at the computed second and resolves with the first Boolean produced. If the
 * position state carries no data, the result is false and no seek happens.
 */
package ca.evtara.fiberemote.core.media.control.action.impl;

import ca.evtara.fiberemote.core.media.control.action.MediaControlSeekAction;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

public abstract class MediaControlSkipAction extends BaseMediaControlAction {
    private final MediaControlSeekAction seekAction;

    private final SCRATCHObservable<SCRATCHStateData<Integer>> positionInSeconds;
    private final SCRATCHObservable<Integer> intervalInSeconds;

    MediaControlSkipAction(MediaControlSeekAction seekAction, SCRATCHObservable<SCRATCHStateData<Integer>> positionInSeconds, SCRATCHObservable<Integer> intervalInSeconds) {
        this.seekAction = seekAction;
        this.positionInSeconds = positionInSeconds;
        this.intervalInSeconds = intervalInSeconds;
    }

    @Override
    public SCRATCHPromise<Boolean> execute() {
        // Each combined pair is switch-mapped to a seek-result observable. fromFirst then resolves
        // the returned promise with the first Boolean that comes out.
        return new SCRATCHObservableCombinePair<>(positionInSeconds, intervalInSeconds)
                .switchMap(new ComputeSeekPositionAndExecuteMapFunction(getComputeSeekPositionFunction(), seekAction))
                .convert(SCRATCHPromise.<Boolean>fromFirst());
    }

    protected abstract SCRATCHFunction<SCRATCHPair<Integer, Integer>, Integer> getComputeSeekPositionFunction();

    /**
     * Holds the subclass's position function and the seek action. A fresh instance is built on
     * every execute call, since getComputeSeekPositionFunction is called there each time.
     */
    private static class ComputeSeekPositionAndExecuteMapFunction implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<Integer>, Integer>, SCRATCHObservable<Boolean>> {

        private final SCRATCHFunction<SCRATCHPair<Integer, Integer>, Integer> computeSeekPositionFunction;
        private final MediaControlSeekAction seekAction;

        ComputeSeekPositionAndExecuteMapFunction(
                SCRATCHFunction<SCRATCHPair<Integer, Integer>, Integer> computeSeekPositionFunction,
                MediaControlSeekAction seekAction) {
            this.computeSeekPositionFunction = computeSeekPositionFunction;
            this.seekAction = seekAction;
        }

        @Override
        public SCRATCHObservable<Boolean> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<Integer>, Integer> value) {
            Integer position = value.first().getData();
            Integer interval = value.second();

            // When the state data holds no position, the result is false and the seek action is
            // never called.
            if(position != null) {
                // The pair is built as position then interval. For example, position 120 with
                // interval 30 gives 90 for skip back or 150 for skip forward.
                int seekPosition = computeSeekPositionFunction.apply(SCRATCHPair.with(position, interval));
                // first() keeps only the first emission of the seek promise, as an observable for
                // switchMap.
                return seekAction.execute(seekPosition).first();
            } else {
                return SCRATCHObservables.justFalse();
            }
        }
    }
}
