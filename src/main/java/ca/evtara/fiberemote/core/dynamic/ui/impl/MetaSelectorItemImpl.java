/*
 * A selector item made of just a label. Its accessible description and value are empty-string
 * streams, and it reports AutomationTestable.NO_AUTOMATION_ID. The label is stored as given, null
 * included.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSelector;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class MetaSelectorItemImpl implements MetaSelector.Item
{
    private final String label;

    public MetaSelectorItemImpl(final String label)
    {
        this.label = label;
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        // Fixed empty stream; nothing in this class can change it.
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return AutomationTestable.NO_AUTOMATION_ID;
    }

    @Override
    public String getLabel()
    {
        return label;
    }
}
