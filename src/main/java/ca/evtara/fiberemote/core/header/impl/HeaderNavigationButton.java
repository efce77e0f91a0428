/*
 * Holds a header button's automation id, accessible description, image and primary action as
 * observables supplied at construction. Each accessor returns the stored observable itself, so
 * every caller subscribes to the same instances, and subclasses decide whether those values vary
 * over time.
 */
package ca.evtara.fiberemote.core.header.impl;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonExImpl;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public class HeaderNavigationButton extends MetaButtonExImpl
{

    private final SCRATCHObservable<AutomationId> automationId;
    private final SCRATCHObservable<String> accessibleDescription;
    private final SCRATCHObservable<MetaButtonEx.Image> image;
    /**
     * The action is wrapped in an observable, so a subclass could change it over time; the
     * navigation subclasses pass one fixed action.
     */
    private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;

    /**
     * None of the four arguments is checked, so a null argument comes back as null from its
     * accessor.
     */
    public HeaderNavigationButton(SCRATCHObservable<AutomationId> automationId,
                                  SCRATCHObservable<String> accessibleDescription, SCRATCHObservable<MetaButtonEx.Image> image,
                                  SCRATCHObservable<MetaAction<Boolean>> primaryAction)
    {

        this.automationId = automationId;
        this.accessibleDescription = accessibleDescription;
        this.image = image;
        this.primaryAction = primaryAction;
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return automationId;
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image()
    {
        return image;
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
    {
        return primaryAction;
    }

}
