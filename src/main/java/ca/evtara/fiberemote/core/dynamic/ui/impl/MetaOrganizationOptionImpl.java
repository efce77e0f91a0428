/*
 * Wraps one AuthnzOrganization as an executable option that observers can watch. The organization
 * lives in a behavior subject created with no initial value, so nothing is set until
 * setOrganization is called. The setters narrow the inherited fluent setters to this type by
 * casting their result. The execute callback set here is typed to MetaOrganizationOption, so it
 * receives this option.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOrganizationOption;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class MetaOrganizationOptionImpl extends MetaExecutableControlImpl<MetaOrganizationOption> implements MetaOrganizationOption
{
    /**
     * Created without a starting value, unlike the string subjects elsewhere, so subscribers may
     * see no organization until one is set.
     */
    private final SCRATCHBehaviorSubject<AuthnzOrganization> organization = SCRATCHObservables.behaviorSubject();

    public MetaOrganizationOptionImpl(String id)
    {
        super(id);
    }

    public MetaOrganizationOptionImpl()
    {
        this(null);
    }

    @Override
    public MetaOrganizationOptionImpl setAutomationId(final AutomationId automationId)
    {
        // Narrowing casts like this one rely on the superclass setter returning this same object.
        // Otherwise they would throw ClassCastException.
        return (MetaOrganizationOptionImpl) super.setAutomationId(automationId);
    }

    @Override
    public MetaOrganizationOptionImpl setAccessibleDescription(final String accessibleDescription)
    {
        return (MetaOrganizationOptionImpl) super.setAccessibleDescription(accessibleDescription);
    }

    @Override
    public MetaOrganizationOptionImpl setIsVisible(final boolean isVisible)
    {
        return (MetaOrganizationOptionImpl) super.setIsVisible(isVisible);
    }

    public MetaOrganizationOptionImpl setOrganization(AuthnzOrganization organization)
    {
        // The organization is passed as given, null included, and goes through
        // notifyEventIfChanged.
        this.organization.notifyEventIfChanged(organization);
        return this;
    }

    public MetaOrganizationOptionImpl setExecuteCallback(final Executable.Callback<MetaOrganizationOption> executeCallback)
    {
        // The callback type ties execution to MetaOrganizationOption, so the handler gets this
        // option back.
        return (MetaOrganizationOptionImpl)super.setExecuteCallback(executeCallback);
    }

    @Override
    public SCRATCHObservable<AuthnzOrganization> organization()
    {
        return organization;
    }

    @Override
    public String toString()
    {
        // Prints the subject object, not the organization it holds.
        return "MetaOrganizationOptionImpl{" +
                "organization=" + organization +
                '}';
    }
}
