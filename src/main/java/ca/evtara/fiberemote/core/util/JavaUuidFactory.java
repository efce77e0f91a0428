/*
 * Supplies random identifiers as strings from the standard UUID generator, in the usual hyphenated
 * form.
 */
package ca.evtara.fiberemote.core.util;

import java.util.UUID;

public class JavaUuidFactory implements UuidFactory
{

    @Override
    public String randomUUID()
    {
        return UUID.randomUUID().toString();
    }

}
