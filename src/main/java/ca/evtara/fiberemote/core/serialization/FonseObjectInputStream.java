/*
 * Reads the tagged object format written by FonseObjectOutputStream: a header marker int, the
 * writer's build number, then a sequence of tagged values. readObject dispatches on a one-byte tag
 * to null, a modified-UTF string, an int-length UTF-8 string, a boxed int or an Externalizable
 * object. An Externalizable carries an int handle. A handle already seen returns the earlier
 * instance. Otherwise a class name follows, the class is created through its no-argument
 * constructor, and its own readExternal reads nested values back through this stream.
 */
package ca.evtara.fiberemote.core.serialization;

import ca.evtara.fiberemote.core.PlatformSpecificImplementations;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.NotSerializableException;
import java.io.ObjectInput;
import java.io.StreamCorruptedException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FonseObjectInputStream extends DataInputStream implements ObjectInput
{
    /**
     * Objects in the order they were first read, so an index matches the handle the writer
     * assigned; shared and cyclic references resolve through this list.
     */
    private final List<Object> knownObjects = new ArrayList<Object>();
    /**
     * Caches Class.forName results by class name, so each class is looked up once per stream.
     */
    private final Map<String, Class> classForName = new HashMap<String, Class>();
    /**
     * Reused for every UTF-8 string and only ever grows, so after one long string the larger
     * buffer is kept for the rest of the stream.
     */
    private byte[] readUtfStringBuffer = new byte[8192];
    private final boolean isGeneratedBySameAppVersion;

    public FonseObjectInputStream(InputStream stream, String buildNumber) throws IOException
    {
        super(stream);
        validateStreamHeader();
        // The build number has to be read right after the header, in the order the writer emits
        // them; comparing it tells callers whether the stream came from the same build.
        isGeneratedBySameAppVersion = buildNumber.equals(readUTF());
    }

    public FonseObjectInputStream(InputStream stream) throws IOException
    {
        this(stream, PlatformSpecificImplementations.getInstance().getBuildNumber());
    }

    @Override
    public Object readObject() throws IOException
    {
        final int tag = this.readByte();
        switch (tag)
        {
            case 112: // null
                return null;
            case 115: // externalizable
                return readExternalizable();
            case 116: // modified UTF string
                return this.readUTF();
            case 118: // UTF-8 string
                return this.readUTF8();
            case 117: // integer
                return this.readInt();
            default:
                // An unknown tag means the stream position no longer lines up with a value, so
                // reading stops here.
                throw new StreamCorruptedException("Unknown tag: " + tag);
        }
    }

    private void validateStreamHeader() throws IOException
    {
        // A stream that ends before the full marker is rejected.
        final int header;
        try
        {
            header = readInt();
        }
        catch (EOFException exception)
        {
            throw new StreamCorruptedException("Stream too short to contain an header marker");
        }
        if (header != -1574694205)
        {
            throw new StreamCorruptedException("Stream header marker is invalid");
        }
    }

    private String readUTF8() throws IOException
    {
        final int len = this.readInt();
        if (readUtfStringBuffer.length < len)
        {
            // allocate chunks of 4k
            final int size = (len / 4096) * 4096 + (len % 4096 > 0 ? 4096 : 0);
            // Rounds up to a multiple of 4096, e.g. a length of 10000 gives 2*4096 + 4096 = 12288
            // bytes.
            readUtfStringBuffer = new byte[size];
        }
        this.readFully(readUtfStringBuffer, 0, len);
        // Only the first len bytes are decoded; the rest of the buffer may hold bytes from earlier
        // strings.
        return new String(readUtfStringBuffer, 0, len, StandardCharsets.UTF_8);
    }

    private Object readExternalizable() throws IOException
    {
        final int reference = this.readInt();
        // A handle below the number of known objects is a back-reference and reads nothing more
        // from the stream.
        if (reference < knownObjects.size())
        {
            return knownObjects.get(reference);
        }
        try
        {
            final Class<?> superClass = Externalizable.class;
            final Class<?> clazz = this.readClassDescriptor();
            if (!superClass.isAssignableFrom(clazz))
            {
                throw new NotSerializableException("The class is not an instance of 'Externalizable' (" + clazz.getName() + ")");
            }
            Externalizable instance = (Externalizable) clazz.newInstance();
            // Registering before readExternal gives this object its handle ahead of any nested
            // object, as the writer does, and lets a nested reference back to it resolve to this
            // same instance.
            knownObjects.add(instance);
            instance.readExternal(this);
            return instance;
        }
        catch (ClassNotFoundException exception)
        {
            // Reflection failures are wrapped so that readObject still throws only IOException.
            throw new FonseObjectStreamException(exception);
        }
        catch (IllegalAccessException exception)
        {
            throw new FonseObjectStreamException(exception);
        }
        catch (InstantiationException exception)
        {
            throw new FonseObjectStreamException(exception);
        }
    }

    private Class readClassDescriptor() throws IOException, ClassNotFoundException
    {
        final String className = this.readUTF();
        Class result = classForName.get(className);
        if (result == null)
        {
            result = Class.forName(className);
            classForName.put(className, result);
        }
        return result;
    }

    public boolean isGeneratedBySameAppVersion()
    {
        return isGeneratedBySameAppVersion;
    }
}
