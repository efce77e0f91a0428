/*
 * Sends the CHANNEL_LAST command to the set-top box through StbService's generic command call,
 * then returns a promise already resolved to true whatever the command does.
 */
package ca.evtara.fiberemote.core.media.control.action.impl.stb;

import ca.evtara.fiberemote.core.media.control.action.impl.BaseMediaControlAction;
import ca.evtara.fiberemote.core.stb.StbService;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public class StbMediaControlLastChannelAction extends BaseMediaControlAction
{
    private final StbService stbService;

    public StbMediaControlLastChannelAction(StbService stbService)
    {
        this.stbService = stbService;
    }

    @Override
    public SCRATCHPromise<Boolean> execute()
    {
        stbService.sendStbCommand(StbService.STBCommand.CHANNEL_LAST);
        return SCRATCHPromise.resolved(true);
    }
}
