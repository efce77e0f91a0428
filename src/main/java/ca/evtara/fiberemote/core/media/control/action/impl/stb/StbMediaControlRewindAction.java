/*
 * Asks StbService to seek the set-top box playback backward and returns a promise already resolved
 * to true, so the promise carries no outcome of the seek.
 */
package ca.evtara.fiberemote.core.media.control.action.impl.stb;

import ca.evtara.fiberemote.core.media.control.action.impl.BaseMediaControlAction;
import ca.evtara.fiberemote.core.stb.StbService;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public class StbMediaControlRewindAction extends BaseMediaControlAction
{
    private final StbService stbService;

    public StbMediaControlRewindAction(StbService stbService)
    {
        this.stbService = stbService;
    }

    @Override
    public SCRATCHPromise<Boolean> execute()
    {
        stbService.seekBack();
        return SCRATCHPromise.resolved(true);
    }
}
