/*
 * Supplies fixed defaults for every member of an extended button so subclasses override only what
 * they need: empty strings for texts, no image, visible, no automation id and no primary action.
 * Enabled state is the one derived value, computed from primaryAction, so a subclass returning a
 * real action becomes enabled without overriding isEnabled.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

public abstract class MetaButtonExImpl implements MetaButtonEx
{
    public MetaButtonExImpl()
    {
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public String viewId()
    {
        // Built from System.identityHashCode, so the id stays the same for this object's lifetime
        // and ignores any equals or hashCode override.
        return String.valueOf(System.identityHashCode(this));
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return SCRATCHObservables.justTrue();
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled()
    {
        // Maps each primary action to true unless it is the shared BooleanNone instance; with the
        // default primaryAction below this yields false.
        return primaryAction().map(SCRATCHMappers.isNotEqualTo(MetaAction.BooleanNone.sharedInstance()));
    }

    @Override
    public SCRATCHObservable<String> hint()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<String> label()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<Image> image()
    {
        return SCRATCHObservables.just(Image.NONE);
    }

    @Override
    public SCRATCHObservable<MetaButtonStyle> style()
    {
        // Unlike the other members, which each supply a fixed value, style is left as
        // SCRATCHObservables.never().
        return SCRATCHObservables.never();
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
    {
        return SCRATCHObservables.just(MetaAction.BooleanNone.sharedInstance());
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return AutomationTestable.NO_AUTOMATION_ID;
    }
}
