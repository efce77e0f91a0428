/*
 * Toggles set-top box playback through StbService.playPause and returns a promise already resolved
 * to true; the choice between play and pause is left to the service.
 */
package ca.evtara.fiberemote.core.media.control.action.impl.stb;

import ca.evtara.fiberemote.core.media.control.action.impl.BaseMediaControlAction;
import ca.evtara.fiberemote.core.stb.StbService;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public class StbMediaControlPlayPauseAction extends BaseMediaControlAction
{
    private final StbService stbService;

    public StbMediaControlPlayPauseAction(StbService stbService)
    {
        this.stbService = stbService;
    }

    @Override
    public SCRATCHPromise<Boolean> execute()
    {
        stbService.playPause();
        return SCRATCHPromise.resolved(true);
    }
}
