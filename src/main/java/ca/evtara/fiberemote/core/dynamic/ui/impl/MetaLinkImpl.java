/*
 * Implements a link control on top of the executable control, adding text held in a subject that
 * starts empty and an underline flag. Execution and the enabled state come from
 * MetaExecutableControlImpl, so the link reports enabled only while an execute callback is set.
 * Setters return the instance typed as MetaLinkImpl for chaining.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLink;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class MetaLinkImpl extends MetaExecutableControlImpl<MetaLink> implements MetaLink
{
    private final SCRATCHBehaviorSubject<String> text = SCRATCHObservables.behaviorSubject("");
    /**
     * A plain field, not an observable, so a change after a view has read isUnderlined() is not
     * notified to anyone.
     */
    private boolean isUnderlined = false;

    /**
     * Create a Link with provided {@code viewId}.
     *
     * @see #viewId() viewId
     * @see MetaViewImpl#MetaViewImpl(String) MetaViewImpl constructor
     */
    public MetaLinkImpl(String viewId)
    {
        super(viewId);
    }

    public MetaLinkImpl()
    {
        this(null);
    }

    @Override
    public MetaLinkImpl setAutomationId(AutomationId value)
    {
        return (MetaLinkImpl) super.setAutomationId(value);
    }

    @Override
    public MetaLinkImpl setIsVisible(boolean value)
    {
        return (MetaLinkImpl) super.setIsVisible(value);
    }

    public MetaLinkImpl setText(String value)
    {
        // Null input goes through defaultString first, and only a changed value is notified.
        text.notifyEventIfChanged(SCRATCHStringUtils.defaultString(value));
        return this;
    }

    @Override
    public MetaLinkImpl setExecuteCallback(Executable.Callback<MetaLink> executeCallback)
    {
        // Narrows the return type only; null handling and enabled-state effects come from the
        // parent setter.
        return (MetaLinkImpl) super.setExecuteCallback(executeCallback);
    }

    @Override
    public String toString()
    {
        // Concatenates the subject object itself, so the output shows the subject's own toString
        // rather than reading the current text.
        return "MetaLinkImpl{" +
                "text=" + text +
                '}';
    }

    @Override
    public boolean isUnderlined()
    {
        return isUnderlined;
    }

    public MetaLinkImpl setIsUnderlined(boolean isUnderlined)
    {
        this.isUnderlined = isUnderlined;
        return this;
    }

    @Override
    public SCRATCHObservable<String> text()
    {
        return text;
    }
}
