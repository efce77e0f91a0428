/*
 * An asset action is a MetaAction with a Boolean result that can describe itself and report
 * whether it can execute, what it plays, and its status.
 */
package ca.evtara.fiberemote.core.assetaction;

import ca.evtara.fiberemote.core.debug.Describable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

public interface AssetAction extends MetaAction<Boolean>, Describable
{
    enum Status
    {
        PENDING,
        ERROR,
        UNAVAILABLE,
        AVAILABLE
    }

    boolean canExecute();
    Playable playable();

    Status status();
}
