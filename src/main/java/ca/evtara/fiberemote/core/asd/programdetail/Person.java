/*
 * Extends PersistedPerson with a getter for a target route string.
 */
package ca.evtara.fiberemote.core.asd.programdetail;

import ca.evtara.fiberemote.core.fonse.ws.model.epg.PersistedPerson;

public interface Person extends PersistedPerson
{
    String getTargetRoute();
}
