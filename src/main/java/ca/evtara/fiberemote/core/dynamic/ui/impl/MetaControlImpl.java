/*
 * Adds an enabled flag to a view, held in a behavior subject that starts at true so subscribers
 * receive the current value at once.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaControl;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public abstract class MetaControlImpl extends MetaViewImpl implements MetaControl
{
    private final SCRATCHBehaviorSubject<Boolean> isEnabled = SCRATCHObservables.behaviorSubject(true);

    public MetaControlImpl()
    {
        // Passes a null view id to the view base.
        this(null);
    }

    public MetaControlImpl(String viewId)
    {
        super(viewId);
    }

    @Override
    public MetaControlImpl setIsVisible(boolean isVisible)
    {
        // Narrows the return type for chaining.
        return (MetaControlImpl) super.setIsVisible(isVisible);
    }

    public MetaControlImpl setIsEnabled(boolean isEnabled)
    {
        // Setting the same value again emits nothing to subscribers.
        this.isEnabled.notifyEventIfChanged(isEnabled);
        return this;
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled()
    {
        return isEnabled;
    }
}
