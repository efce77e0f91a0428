/*
 * Resumes cast playback by calling the cast manager's resume and then resolving true right away.
 */
package ca.evtara.fiberemote.core.media.control.action.impl.chromecast;

import ca.evtara.fiberemote.core.media.control.action.impl.BaseMediaControlAction;
import ca.evtara.fiberemote.core.watchon.cast.CastManager;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public class ChromecastMediaControlPlayAction extends BaseMediaControlAction
{
    private final CastManager castManager;

    public ChromecastMediaControlPlayAction(CastManager castManager)
    {
        this.castManager = castManager;
    }

    @Override
    public SCRATCHPromise<Boolean> execute()
    {
        castManager.resume();
        // The promise resolves true as soon as resume returns, without waiting for the cast
        // session to confirm.
        return SCRATCHPromise.resolved(true);
    }
}
