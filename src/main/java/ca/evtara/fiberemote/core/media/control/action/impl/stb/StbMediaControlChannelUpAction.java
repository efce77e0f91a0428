/*
 * Sends a channel-up request to the set-top box through WatchOnService and returns a promise
 * already resolved to true; an exception thrown by the service call propagates instead of
 * producing a promise.
 */
package ca.evtara.fiberemote.core.media.control.action.impl.stb;

import ca.evtara.fiberemote.core.media.control.action.impl.BaseMediaControlAction;
import ca.evtara.fiberemote.core.stb.WatchOnService;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public class StbMediaControlChannelUpAction extends BaseMediaControlAction
{
    private final WatchOnService watchOnService;
    
    public StbMediaControlChannelUpAction(WatchOnService watchOnService)
    {
        this.watchOnService = watchOnService;
    }
    
    @Override
    public SCRATCHPromise<Boolean> execute()
    {
        watchOnService.executeStbChannelUp();
        return SCRATCHPromise.resolved(true);
    }
}
