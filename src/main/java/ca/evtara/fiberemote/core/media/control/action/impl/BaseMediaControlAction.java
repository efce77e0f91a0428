/*
 * A base for actions that cannot be interrupted: isInterruptible is false and interrupt resolves
 * false at once, so subclasses supply only execute().
 */
package ca.evtara.fiberemote.core.media.control.action.impl;

import ca.evtara.fiberemote.core.media.control.action.MediaControlAction;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public abstract class BaseMediaControlAction implements MediaControlAction {
    @Override
    public SCRATCHPromise<Boolean> interrupt() {
        return SCRATCHPromise.resolved(false);
    }

    @Override
    public boolean isInterruptible() {
        return false;
    }
}
