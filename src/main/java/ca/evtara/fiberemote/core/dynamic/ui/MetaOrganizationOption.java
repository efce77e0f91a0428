/*
 * Declares an executable control that carries one observable AuthnzOrganization value.
 */
package ca.evtara.fiberemote.core.dynamic.ui;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface MetaOrganizationOption extends MetaControl, Executable
{
    SCRATCHObservable<AuthnzOrganization> organization();
}
