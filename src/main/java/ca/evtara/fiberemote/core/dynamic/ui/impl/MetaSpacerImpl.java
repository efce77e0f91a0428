/*
 * A spacer view whose one property is an observable size. The size starts as MEDIUM and changes
 * through setSize, which returns this for chaining.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaSpacer;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class MetaSpacerImpl extends MetaViewImpl implements MetaSpacer
{
    /**
     * MEDIUM is only the starting value. setSize stores whatever it is given, null included.
     */
    private final SCRATCHBehaviorSubject<Size> size = SCRATCHObservables.behaviorSubject(Size.MEDIUM);

    public MetaSpacerImpl(final String id)
    {
        super(id);
    }

    public MetaSpacerImpl()
    {
        this(null);
    }

    @Override
    public MetaSpacerImpl setIsVisible(final boolean isVisible)
    {
        // The cast assumes the superclass returns this same instance.
        return (MetaSpacerImpl)super.setIsVisible(isVisible);
    }

    public MetaSpacerImpl setSize(final Size size)
    {
        this.size.notifyEventIfChanged(size);
        return this;
    }


    @Override
    public SCRATCHObservable<Size> size()
    {
        return size;
    }

    @Override
    public String toString()
    {
        return "MetaSpacerImpl{" +
                '}';
    }
}
