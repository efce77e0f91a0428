/*
 * Adapts the untyped MetaActionWithValue entry point to a typed position in seconds for seek
 * actions.
 */
package ca.evtara.fiberemote.core.media.control.action.impl;

import ca.evtara.fiberemote.core.media.control.action.MediaControlSeekAction;

import com.dralanor.scratch.core.event.SCRATCHPromise;

/**
 * Passes execute(Object) on to execute(Integer), which subclasses supply.
 */
public abstract class BaseMediaControlSeekAction implements MediaControlSeekAction {

    @Override
    public SCRATCHPromise execute(Object value) {
        // A value that is not an Integer throws ClassCastException here, while null is handed on
        // unchanged.
        return execute((Integer) value);
    }

    public abstract SCRATCHPromise<Boolean> execute(Integer positionInSeconds);
}
