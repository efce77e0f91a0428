/*
 * An on/off switch with a text label. The text starts as "" and the on state starts with no value.
 * setOn, updateOn and toggle all write through setOn into one subject. toggle reads the subject's
 * last result to flip the state.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSwitch;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class MetaSwitchImpl extends MetaControlImpl implements MetaSwitch
{
    /**
     * Protected, so subclasses can push text directly and bypass the null handling in setText.
     */
    protected final SCRATCHBehaviorSubject<String> text = SCRATCHObservables.behaviorSubject("");

    /**
     * No initial value is given; toggle treats a missing value as off.
     */
    protected final SCRATCHBehaviorSubject<Boolean> on = SCRATCHObservables.behaviorSubject();

    public MetaSwitchImpl(final String id)
    {
        super(id);
    }

    public MetaSwitchImpl()
    {
        this(null);
    }

    @Override
    public MetaSwitchImpl setAutomationId(final AutomationId automationId)
    {
        return (MetaSwitchImpl) super.setAutomationId(automationId);
    }

    @Override
    public MetaSwitchImpl setIsVisible(final boolean isVisible)
    {
        return (MetaSwitchImpl)super.setIsVisible(isVisible);
    }

    @Override
    public MetaSwitchImpl setIsEnabled(final boolean isEnabled)
    {
        return (MetaSwitchImpl)super.setIsEnabled(isEnabled);
    }

    public MetaSwitchImpl setText(final String text)
    {
        // defaultString is applied before the change-checked emit, so the subject is not handed
        // null as is.
        this.text.notifyEventIfChanged(SCRATCHStringUtils.defaultString(text));
        return this;
    }

    public MetaSwitchImpl setOn(final boolean on)
    {
        this.on.notifyEventIfChanged(on);
        return this;
    }

    @Override
    public void updateOn(final boolean on)
    {
        // The interface entry point; it only forwards, so the state path matches setOn.
        setOn(on);
    }

    @Override
    public void toggle()
    {
        // Compares against Boolean.TRUE, so a null last result is safe. Examples: TRUE gives
        // false, while FALSE or null gives true.
        setOn(!Boolean.TRUE.equals(on.getLastResult()));
    }

    @Override
    public SCRATCHObservable<Boolean> on()
    {
        return on;
    }

    @Override
    public SCRATCHObservable<String> text()
    {
        return text;
    }

    @Override
    public String toString()
    {
        return "MetaSwitchImpl{" + '}';
    }

}
