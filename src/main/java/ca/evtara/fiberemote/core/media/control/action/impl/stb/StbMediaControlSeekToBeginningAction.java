/*
 * Asks StbService to seek the set-top box playback back to its start and returns a promise already
 * resolved to true, independent of what the service does.
 */
package ca.evtara.fiberemote.core.media.control.action.impl.stb;

import ca.evtara.fiberemote.core.media.control.action.impl.BaseMediaControlAction;
import ca.evtara.fiberemote.core.stb.StbService;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public class StbMediaControlSeekToBeginningAction extends BaseMediaControlAction
{
    private final StbService stbService;

    public StbMediaControlSeekToBeginningAction(StbService stbService)
    {
        this.stbService = stbService;
    }

    @Override
    public SCRATCHPromise<Boolean> execute()
    {
        stbService.seekToBeginning();
        return SCRATCHPromise.resolved(true);
    }
}
