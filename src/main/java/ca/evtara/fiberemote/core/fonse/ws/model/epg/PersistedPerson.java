/*
 * Adds a role and a character name to a person excerpt, and is Java-serializable.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.epg;

import ca.evtara.fiberemote.core.asd.programdetail.PersonExcerpt;

import java.io.Serializable;

public interface PersistedPerson extends PersonExcerpt, Serializable
{
    String getRole();

    String getCharacterName();
}
