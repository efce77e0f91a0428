package ca.evtara.fiberemote.core.asd.entity;

import ca.evtara.fiberemote.core.asd.programdetail.Person;

import com.dralanor.scratch.core.SCRATCHStringUtils;

public class PersonUtils
{
    /**
     * @return the person characterName if available. Otherwise returns the person role.
     */
    public static String getCharacterNameOrRole(Person person)
    {
        // The role is returned as is, even when it is also null or empty.
        String characterName = person.getCharacterName();
        if(SCRATCHStringUtils.isNullOrEmpty(characterName))
        {
            characterName = person.getRole();
        }
        return characterName;
    }
}
