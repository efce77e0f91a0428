/*
 * Asks StbService to skip the set-top box playback backward and returns a promise already resolved
 * to true; the skip length is decided inside the service.
 */
package ca.evtara.fiberemote.core.media.control.action.impl.stb;

import ca.evtara.fiberemote.core.media.control.action.impl.BaseMediaControlAction;
import ca.evtara.fiberemote.core.stb.StbService;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public class StbMediaControlSkipBackAction extends BaseMediaControlAction
{
    private final StbService stbService;

    public StbMediaControlSkipBackAction(StbService stbService)
    {
        this.stbService = stbService;
    }

    @Override
    public SCRATCHPromise<Boolean> execute()
    {
        stbService.skipBack();
        return SCRATCHPromise.resolved(true);
    }
}
