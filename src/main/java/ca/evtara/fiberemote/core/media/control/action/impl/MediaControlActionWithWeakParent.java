/*
 * Keeps its parent behind a SCRATCHWeakReference, so the action itself does not keep the parent
 * reachable. execute and interrupt fetch the parent first and resolve false, without calling the
 * subclass, once the reference yields null.
 */
package ca.evtara.fiberemote.core.media.control.action.impl;

import ca.evtara.fiberemote.core.media.control.action.MediaControlAction;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

public abstract class MediaControlActionWithWeakParent<ParentType> implements MediaControlAction {

	private final SCRATCHWeakReference<ParentType> weakParent;

	public MediaControlActionWithWeakParent(ParentType parent) {
		weakParent = new SCRATCHWeakReference<ParentType>(parent);
	}

	@Override
	public final SCRATCHPromise<Boolean> execute() {
		ParentType parent = weakParent.get();
		if (parent == null) {
			return SCRATCHPromise.resolved(false);
		}
		return execute(parent);
	}

    @Override
    public SCRATCHPromise<Boolean> interrupt() {
        ParentType parent = weakParent.get();
        if (parent == null) {
            return SCRATCHPromise.resolved(false);
        }
        return interrupt(parent);
    }

	protected abstract SCRATCHPromise<Boolean> execute(ParentType parent);

    protected abstract SCRATCHPromise<Boolean> interrupt(ParentType parent);
}
