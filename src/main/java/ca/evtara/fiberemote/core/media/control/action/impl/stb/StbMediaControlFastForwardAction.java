/*
 * Asks StbService to seek the set-top box playback forward and returns a promise already resolved
 * to true, so callers get no outcome from the service through this promise.
 */
package ca.evtara.fiberemote.core.media.control.action.impl.stb;

import ca.evtara.fiberemote.core.media.control.action.impl.BaseMediaControlAction;
import ca.evtara.fiberemote.core.stb.StbService;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public class StbMediaControlFastForwardAction extends BaseMediaControlAction
{
    private final StbService stbService;

    public StbMediaControlFastForwardAction(StbService stbService)
    {
        this.stbService = stbService;
    }

    @Override
    public SCRATCHPromise<Boolean> execute()
    {
        stbService.seekForward();
        return SCRATCHPromise.resolved(true);
    }
}
