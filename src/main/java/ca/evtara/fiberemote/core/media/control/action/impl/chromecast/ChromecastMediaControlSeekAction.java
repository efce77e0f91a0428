/*
 * Forwards a seek value to the cast manager and reports success at once.
 */
package ca.evtara.fiberemote.core.media.control.action.impl.chromecast;

import ca.evtara.fiberemote.core.media.control.action.impl.BaseMediaControlSeekAction;
import ca.evtara.fiberemote.core.watchon.cast.CastManager;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public class ChromecastMediaControlSeekAction extends BaseMediaControlSeekAction
{
    private final CastManager castManager;

    public ChromecastMediaControlSeekAction(CastManager castManager)
    {
        this.castManager = castManager;
    }

    @Override
    public SCRATCHPromise<Boolean> execute(Integer valueToSeek)
    {
        // The value is passed through unchanged, so its unit and meaning are whatever
        // CastManager.seek defines; the promise is true whatever the seek does.
        castManager.seek(valueToSeek);
        return SCRATCHPromise.resolved(true);
    }
}
