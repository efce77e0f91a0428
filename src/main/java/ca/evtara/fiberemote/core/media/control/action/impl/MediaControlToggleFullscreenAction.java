/*
 * Flips a shared fullscreen flag by emitting the negation of its last value on the behavior
 * subject, and always reports success.
 */
package ca.evtara.fiberemote.core.media.control.action.impl;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHPromise;

public class MediaControlToggleFullscreenAction extends BaseMediaControlAction
{
    private final SCRATCHBehaviorSubject<Boolean> isFullscreenObservable;

    public MediaControlToggleFullscreenAction(SCRATCHBehaviorSubject<Boolean> isFullscreenObservable)
    {
        this.isFullscreenObservable = isFullscreenObservable;
    }

    @Override
    public SCRATCHPromise<Boolean> execute()
    {
        // The new value is computed from the subject's own last result, so a true flag emits false
        // and a false flag emits true.
        isFullscreenObservable.notifyEvent(!isFullscreenObservable.getLastResult());
        return SCRATCHPromise.resolved(true);
    }
}
