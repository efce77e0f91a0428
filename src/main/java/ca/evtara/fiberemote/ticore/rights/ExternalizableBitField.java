/*
 * A bit field that can be written and read through Java externalization; only the inherited blocks
 * array is saved, through the helper's int array writer and reader.
 */
package ca.evtara.fiberemote.ticore.rights;

import ca.evtara.fiberemote.ticore.serialization.ObjectOutputHelper;
import ca.evtara.fiberemote.ticore.util.BitField;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class ExternalizableBitField extends BitField implements Serializable, Externalizable
{
    public ExternalizableBitField(int ... initializeToTheseBits)
    {
        super(initializeToTheseBits);
    }

    public ExternalizableBitField(List<Integer> initializeToTheseBits)
    {
        super(initializeToTheseBits);
    }

    /**
     * Externalization needs this public no-argument constructor, which builds the object before
     * readExternal is called.
     */
    public ExternalizableBitField()
    {

    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        ObjectOutputHelper.writeIntArray(out, this.blocks);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException
    {
        // Replaces blocks with what was read, so this must mirror the format that writeExternal
        // produces.
        this.blocks = ObjectOutputHelper.readIntArray(in);
    }

    @Override
    public String toString()
    {
        return "ExternalizableBitField{" +
                "blocks=" + Arrays.toString(blocks) +
                '}';
    }
}
