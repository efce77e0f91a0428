/*
 * Declares an init call, a promise-based check of a proposed seek position, and observables for
 * short-buffer and long-buffer state and for an optional target live time shift.
 */
package ca.evtara.fiberemote.core.playback.service;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;

public interface VariableStreamingUrlService
{
    void init();

    SCRATCHPromise<Boolean> evaluateSeek(int newPlaybackPosition);

    SCRATCHObservable<Boolean> isEpgTimeOutsideShortBuffer();

    SCRATCHObservable<Boolean> useLongBuffer();

    SCRATCHObservable<SCRATCHOptional<Integer>> targetLiveTimeShiftOnLongBuffer();
}
