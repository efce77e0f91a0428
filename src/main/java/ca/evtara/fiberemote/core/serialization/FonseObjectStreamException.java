/*
 * Wraps reflection failures in FonseObjectInputStream so object reading reports only IOException.
 */
package ca.evtara.fiberemote.core.serialization;

import java.io.IOException;

public class FonseObjectStreamException extends IOException
{
    public FonseObjectStreamException(Throwable throwable)
    {
        super(throwable);
    }
}
