/*
 * Declares an observable playback-active flag and a call that interrupts the ongoing action.
 */
package ca.evtara.fiberemote.core.playback.service;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface PlaybackOngoingActionService
{
    SCRATCHObservable<Boolean> isPlaybackActive();

    void interruptAction();
}
