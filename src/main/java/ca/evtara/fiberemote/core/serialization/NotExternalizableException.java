/*
 * Thrown by FonseObjectOutputStream.writeObject, with the class name, for values it has no tag
 * for.
 */
package ca.evtara.fiberemote.core.serialization;

import java.io.ObjectStreamException;

public class NotExternalizableException extends ObjectStreamException
{
    public NotExternalizableException(String s)
    {
        super(s);
    }
}
