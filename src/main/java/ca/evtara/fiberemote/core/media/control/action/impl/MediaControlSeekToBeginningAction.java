/*
 * Jumps to the start by passing position 0 to the injected seek action and returning its promise.
 * As a BaseMediaControlAction, it cannot be interrupted.
 */
package ca.evtara.fiberemote.core.media.control.action.impl;

import ca.evtara.fiberemote.core.media.control.action.MediaControlSeekAction;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public class MediaControlSeekToBeginningAction extends BaseMediaControlAction {
    private final MediaControlSeekAction seekAction;

    public MediaControlSeekToBeginningAction(MediaControlSeekAction seekAction) {
        this.seekAction = seekAction;
    }

    @Override
    public SCRATCHPromise<Boolean> execute() {
        return seekAction.execute(0);
    }
}
