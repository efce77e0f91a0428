/*
 * Default behaviour for a stream with no long pause buffer: every method gives a fixed answer.
 * Seeks are accepted, the long buffer is never used, no target time shift is set, and the EPG time
 * is never reported as outside the short buffer.
 */
package ca.evtara.fiberemote.core.playback.service.impl;

import ca.evtara.fiberemote.core.playback.service.VariableStreamingUrlService;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;

public class VariableStreamingUrlImpl implements VariableStreamingUrlService
{
    /**
     * Empty here; VariableStreamingUrlWithPauseBufferImpl overrides it to announce the maximum
     * time shift.
     */
    @Override
    public void init()
    {

    }

    @Override
    public SCRATCHPromise<Boolean> evaluateSeek(int seekPosition)
    {
        return SCRATCHPromise.resolved(Boolean.TRUE);
    }

    @Override
    public SCRATCHObservable<Boolean> useLongBuffer()
    {
        return SCRATCHObservables.justFalse();
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<Integer>> targetLiveTimeShiftOnLongBuffer()
    {
        return SCRATCHObservables.just(SCRATCHOptional.<Integer>empty());
    }

    @Override
    public SCRATCHObservable<Boolean> isEpgTimeOutsideShortBuffer()
    {
        return SCRATCHObservables.justFalse();
    }
}
