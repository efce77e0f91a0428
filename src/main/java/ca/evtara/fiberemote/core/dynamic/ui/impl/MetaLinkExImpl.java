/*
 * Implements a link whose properties are observables supplied by the caller. Most are wrapped in
 * switch observables, so a new source can be plugged in while the getters keep returning each
 * switch's output. Accessible description and automation id have setters for this; text and
 * primary action are fixed by the constructor; visibility is kept unwrapped as given. The enabled
 * state is derived rather than stored: the link counts as enabled whenever its primary action is
 * not the shared BooleanNone action.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLinkEx;
import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHSwitchObservable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

public class MetaLinkExImpl implements MetaLinkEx
{
    /**
     * Each switch starts on a constant default; setDelegate replaces its source, and getters
     * return output().
     */
    private final SCRATCHSwitchObservable<String> accessibleDescription = new SCRATCHSwitchObservable<>(SCRATCHObservables.justEmptyString());
    private final SCRATCHSwitchObservable<String> accessibleValue = new SCRATCHSwitchObservable<>(SCRATCHObservables.justEmptyString());
    private final SCRATCHSwitchObservable<AutomationId> automationId = new SCRATCHSwitchObservable<>(AutomationTestable.NO_AUTOMATION_ID);
    private final SCRATCHSwitchObservable<String> text;
    private final SCRATCHSwitchObservable<MetaAction<Boolean>> primaryAction;
    /**
     * Not wrapped in a switch, so it cannot be replaced after construction.
     */
    private final SCRATCHObservable<Boolean> isVisible;

    public MetaLinkExImpl(SCRATCHObservable<String> text, SCRATCHObservable<MetaAction<Boolean>> primaryAction, SCRATCHObservable<Boolean> isVisible)
    {
        this.text = new SCRATCHSwitchObservable<>(text);
        this.primaryAction = new SCRATCHSwitchObservable<>(primaryAction);
        this.isVisible = isVisible;
    }

    public MetaLinkExImpl(SCRATCHObservable<String> text, SCRATCHObservable<MetaAction<Boolean>> primaryAction)
    {
        // Without an explicit visibility, the link is always visible.
        this(text, primaryAction, SCRATCHObservables.justTrue());
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription.output();
    }

    public MetaLinkExImpl setAccessibleDescription(SCRATCHObservable<String> accessibleDescription)
    {
        this.accessibleDescription.setDelegate(accessibleDescription);
        return this;
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return accessibleValue.output();
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return automationId.output();
    }

    public MetaLinkExImpl setAutomationId(SCRATCHObservable<AutomationId> automationId)
    {
        this.automationId.setDelegate(automationId);
        return this;
    }

    /**
     * @return a hashcode based on memory reference equality, similar to the default {@link Object#hashCode()} behavior.
     */
    @Override
    public String viewId()
    {
        // Tied to object identity, so it stays the same for this instance whatever its properties
        // are.
        return String.valueOf(System.identityHashCode(this));
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled()
    {
        // Builds a new mapped observable on every call. Each action is compared with the shared
        // BooleanNone instance, so BooleanNone maps to false and any other action maps to true.
        return primaryAction().map(SCRATCHMappers.isNotEqualTo(MetaAction.BooleanNone.sharedInstance()));
    }

    @Override
    public SCRATCHObservable<String> text()
    {
        return text.output();
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
    {
        return primaryAction.output();
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return isVisible;
    }
}
