/*
 * Stores a view's automation id, accessible description, accessible value and visibility in
 * behavior subjects seeded with defaults, and exposes them as observables for the UI to follow.
 * Setters write into those subjects and return this so calls can be chained, while viewId is fixed
 * at construction.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaView;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class MetaViewImpl implements MetaView
{
    private final SCRATCHBehaviorSubject<AutomationId> automationId = SCRATCHObservables.behaviorSubject(AutomationId.NONE);
    private final SCRATCHBehaviorSubject<String> accessibleDescription = SCRATCHObservables.behaviorSubject("");
    /**
     * No setter writes this subject, so accessibleValue() keeps the empty seed value.
     */
    private final SCRATCHBehaviorSubject<String> accessibleValue = SCRATCHObservables.behaviorSubject("");
    /**
     * Unlike the toolbar and the placeholder button and label, which default to hidden, a new view
     * starts visible.
     */
    private final SCRATCHBehaviorSubject<Boolean> isVisible = SCRATCHObservables.behaviorSubject(true);
    private final String viewId;

    public MetaViewImpl(String viewId)
    {
        // A null id falls back to this object's identity hash code as a string, so every instance
        // has a non-null viewId.
        this.viewId = (viewId == null) ? String.valueOf(System.identityHashCode(this)) : viewId;
    }

    public MetaViewImpl setAutomationId(AutomationId automationId)
    {
        this.automationId.notifyEventIfChanged(automationId);
        return this;
    }

    public MetaViewImpl setAccessibleDescription(String accessibleDescription)
    {
        this.accessibleDescription.notifyEventIfChanged(accessibleDescription);
        return this;
    }

    public MetaViewImpl setIsVisible(boolean isVisible)
    {
        this.isVisible.notifyEventIfChanged(isVisible);
        return this;
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription;
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return accessibleValue;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return automationId;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return isVisible;
    }

    @Override
    public String viewId()
    {
        return viewId;
    }

    @Override
    public String toString()
    {
        // Reads each subject's last result instead of subscribing, and leaves accessibleValue out.
        return "MetaViewImpl{" +
                "viewId=" + viewId +
                ", isVisible=" + isVisible.getLastResult() +
                ", accessibleDescription=" + accessibleDescription.getLastResult() +
                ", automationId=" + automationId.getLastResult() +
                '}';
    }

}
