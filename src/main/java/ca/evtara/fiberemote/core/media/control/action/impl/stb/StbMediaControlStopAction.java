/*
 * Sends the STOP command to the set-top box through StbService's generic command call and returns
 * a promise already resolved to true, after recording a stop analytics event.
 */
package ca.evtara.fiberemote.core.media.control.action.impl.stb;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsLog;
import ca.evtara.fiberemote.core.media.control.action.impl.BaseMediaControlAction;
import ca.evtara.fiberemote.core.stb.StbService;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public class StbMediaControlStopAction extends BaseMediaControlAction
{
    private final StbService stbService;

    public StbMediaControlStopAction(StbService stbService)
    {
        this.stbService = stbService;
    }

    @Override
    public SCRATCHPromise<Boolean> execute()
    {
        // The analytics event is logged before the command is sent, so it is recorded even if
        // sending STOP throws.
        FonseAnalyticsLog.event(FonseAnalyticsEventName.MEDIA_PLAYER_STOP, FonseAnalyticsEventStaticPageName.COMPANION_CONTROL);
        stbService.sendStbCommand(StbService.STBCommand.STOP);
        return SCRATCHPromise.resolved(true);
    }
}
