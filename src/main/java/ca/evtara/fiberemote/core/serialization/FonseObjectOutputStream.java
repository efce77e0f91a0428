/*
 * Writes the tagged format that FonseObjectInputStream reads: the constructor emits a header
 * marker int and the build number, and each writeObject call then emits a one-byte tag and its
 * payload. Strings become an int byte length plus UTF-8 bytes, and integers become four bytes. An
 * Externalizable becomes a handle, followed the first time only by its class name and its own
 * writeExternal data.
 */
package ca.evtara.fiberemote.core.serialization;

import ca.evtara.fiberemote.core.PlatformSpecificImplementations;

import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FonseObjectOutputStream extends DataOutputStream implements ObjectOutput
{
    /**
     * Handles are numbered 0, 1, 2 in order of first write, which mirrors the reader's
     * knownObjects list; keys match by equals and hashCode, so equal objects share one handle.
     */
    private final Map<Object, Integer> objectHandles = new HashMap<Object, Integer>();

    public FonseObjectOutputStream(OutputStream stream, String buildNumber) throws IOException
    {
        super(stream);
        writeStreamHeader();
        this.writeUTF(buildNumber);
    }

    public FonseObjectOutputStream(OutputStream stream) throws IOException
    {
        this(stream, PlatformSpecificImplementations.getInstance().getBuildNumber());
    }

    @Override
    public void writeObject(Object object) throws IOException
    {
        if (object == null)
        {
            this.writeByte(112); // null
        }
        else if (object instanceof String)
        {
            this.writeByte(118); // UTF-8 string
            // An int length avoids writeUTF's 65535-byte limit on modified UTF strings.
            this.writeUTF8((String) object);
        }
        else if (object instanceof Integer)
        {
            this.writeByte(117); // integer
            this.writeInt((Integer) object);
        }
        else if (object instanceof Externalizable)
        {
            // objects already written are only referenced by their handle
            Integer reference = objectHandles.get(object);
            boolean requireWriteObject;
            if (reference == null)
            {
                // The object is registered before writeExternal runs, so a nested reference back
                // to it is written as a handle instead of being written again.
                reference = objectHandles.size();
                objectHandles.put(object, reference);
                requireWriteObject = true;
            }
            else
            {
                requireWriteObject = false;
            }
            this.writeByte(115); // externalizable
            this.writeInt(reference);
            if (requireWriteObject)
            {
                this.writeExternalizable((Externalizable) object);
            }
        }
        else
        {
            throw new NotExternalizableException(object.getClass().getName());
        }
    }

    private void writeUTF8(String str) throws IOException
    {
        final byte[] data = str.getBytes(StandardCharsets.UTF_8);
        this.writeInt(data.length);
        write(data);
    }

    private void writeExternalizable(Externalizable object) throws IOException
    {
        this.writeClassDescriptor(object.getClass());
        object.writeExternal(this);
    }

    private void writeClassDescriptor(Class clazz) throws IOException
    {
        this.writeUTF(clazz.getName());
    }

    private void writeStreamHeader() throws IOException
    {
        this.writeInt(-1574694205);
    }
}
