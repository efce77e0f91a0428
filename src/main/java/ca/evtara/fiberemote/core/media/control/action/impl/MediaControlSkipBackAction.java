/*
 * A skip-back variant whose position function subtracts the interval from the current position, so
 * the base class seeks that many seconds earlier. No lower bound is applied here: position 10 with
 * interval 30 yields -20, which goes to the seek action as is.
 */
package ca.evtara.fiberemote.core.media.control.action.impl;

import ca.evtara.fiberemote.core.media.control.action.MediaControlSeekAction;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

public class MediaControlSkipBackAction extends MediaControlSkipAction {

    public MediaControlSkipBackAction(MediaControlSeekAction seekAction, SCRATCHObservable<SCRATCHStateData<Integer>> positionInSeconds, SCRATCHObservable<Integer> intervalInSeconds) {
        super(seekAction, positionInSeconds, intervalInSeconds);
    }

    @Override
    protected SCRATCHFunction<SCRATCHPair<Integer, Integer>, Integer> getComputeSeekPositionFunction() {
        return new SCRATCHFunction<SCRATCHPair<Integer, Integer>, Integer>() {
            @Override
            public Integer apply(SCRATCHPair<Integer, Integer> seekPositionAndIntervalPair) {
                // value0 is the position and value1 the interval, matching the order in which the
                // base class builds the pair.
                final Integer position = seekPositionAndIntervalPair.value0;
                final Integer interval = seekPositionAndIntervalPair.value1;

                return position - interval;
            }
        };
    }
}
