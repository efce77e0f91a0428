/*
 * Sends a channel-down request to the set-top box through WatchOnService, then hands back a
 * promise already resolved to true, so the result never reflects what the service did with the
 * request.
 */
package ca.evtara.fiberemote.core.media.control.action.impl.stb;

import ca.evtara.fiberemote.core.media.control.action.impl.BaseMediaControlAction;
import ca.evtara.fiberemote.core.stb.WatchOnService;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public class StbMediaControlChannelDownAction extends BaseMediaControlAction
{
    private final WatchOnService watchOnService;
    
    public StbMediaControlChannelDownAction(WatchOnService watchOnService)
    {
        this.watchOnService = watchOnService;
    }
    
    @Override
    public SCRATCHPromise<Boolean> execute()
    {
        watchOnService.executeStbChannelDown();
        return SCRATCHPromise.resolved(true);
    }
}
