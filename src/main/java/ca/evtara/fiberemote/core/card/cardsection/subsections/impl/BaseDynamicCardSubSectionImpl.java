/*
 * Base for the concrete card subsections, built on PanelImpl with a constant true and a constant
 * false observable. The title defaults to the identity-based id, and the accessible description
 * defaults to an empty string, until a subclass overrides them.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections.impl;

import ca.evtara.fiberemote.core.card.cardsection.subsections.DynamicCardSubSection;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.PanelImpl;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class BaseDynamicCardSubSectionImpl extends PanelImpl implements DynamicCardSubSection
{
    public BaseDynamicCardSubSectionImpl()
    {
        super(SCRATCHObservables.justTrue(), SCRATCHObservables.justFalse());
    }

    @Override
    public String getId()
    {
        // Identity hash codes are not guaranteed unique and differ between runs, so this id only
        // loosely tells live instances apart.
        return String.valueOf(System.identityHashCode(this));
    }

    @Override
    public String getTitle()
    {
        return getId();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return SCRATCHObservables.justEmptyString();
    }

}
