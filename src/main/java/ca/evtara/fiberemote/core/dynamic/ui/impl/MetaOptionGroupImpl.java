/*
 * Models an option group whose item list is always empty, so it never shows. The items stream is a
 * fixed empty list. Visibility is derived from that list rather than from a stored flag, so
 * isVisible emits false. The header is a new label that is hidden from the moment it is built.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOption;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOptionGroup;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.Collections;
import java.util.List;

public class MetaOptionGroupImpl extends MetaViewImpl implements MetaOptionGroup
{
    public MetaOptionGroupImpl()
    {
        this(null);
    }

    public MetaOptionGroupImpl(final String name)
    {
        super(name);
    }

    @Override
    public SCRATCHObservable<List<MetaOption>> items()
    {
        // Wraps a fixed empty list. Anything built on items(), such as isVisible below, sees no
        // options.
        return SCRATCHObservables.just(Collections.<MetaOption>emptyList());
    }

    @Override
    public Style style()
    {
        return Style.NONE;
    }

    @Override
    public MetaOptionGroupImpl setIsVisible(final boolean isVisible)
    {
        // Only narrows the return type for chaining. The cast holds only while the superclass
        // setter returns this same instance.
        return (MetaOptionGroupImpl)super.setIsVisible(isVisible);
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        // Visibility follows whether items is non-empty, not the flag stored by setIsVisible. With
        // the empty list above this gives false, and false is also the value a subscriber gets up
        // front.
        return items().map(SCRATCHMappers.isNotEmpty()).defaultValueOnSubscription(Boolean.FALSE);
    }


    @Override
    public MetaLabel header()
    {
        // Builds a fresh hidden label on every call, so two calls never return the same object.
        final MetaLabelImpl metaLabel = new MetaLabelImpl();
        metaLabel.setIsVisible(false);

        return metaLabel;
    }
}
