/*
 * Implements a label that adds a severity to MetaLabelImpl, defaulting to INFORMATIVE. Each
 * override re-types an inherited setter, so a chain of calls keeps returning MetaMessageLabelImpl.
 * Severity is a plain field rather than an observable, so later changes are not notified.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaMessageLabel;

public class MetaMessageLabelImpl extends MetaLabelImpl implements MetaMessageLabel
{
    private Severity severity = Severity.INFORMATIVE;

    @Override
    public MetaMessageLabelImpl setAutomationId(AutomationId value)
    {
        return (MetaMessageLabelImpl) super.setAutomationId(value);
    }

    @Override
    public MetaMessageLabelImpl setAccessibleDescription(String value)
    {
        return (MetaMessageLabelImpl) super.setAccessibleDescription(value);
    }

    @Override
    public MetaMessageLabelImpl setText(String value)
    {
        // Keeps the parent's handling, so null text is still stored as an empty string.
        return (MetaMessageLabelImpl) super.setText(value);
    }

    @Override
    public MetaMessageLabelImpl setImage(MetaLabel.Image image)
    {
        return (MetaMessageLabelImpl) super.setImage(image);
    }

    @Override
    public MetaMessageLabelImpl setStyle(MetaLabel.Style style)
    {
        return (MetaMessageLabelImpl) super.setStyle(style);
    }

    @Override
    public MetaMessageLabelImpl setIsVisible(boolean value)
    {
        return (MetaMessageLabelImpl) super.setIsVisible(value);
    }

    public MetaMessageLabelImpl setSeverity(Severity severity)
    {
        // Stored as given; a null argument makes severity() return null.
        this.severity = severity;
        return this;
    }

    @Override
    public Severity severity()
    {
        return severity;
    }
}
