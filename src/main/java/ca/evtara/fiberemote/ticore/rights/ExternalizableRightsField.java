/*
 * A rights field that externalizes itself by writing its bit field as a single object; the bit
 * field handles its own encoding.
 */
package ca.evtara.fiberemote.ticore.rights;

import ca.evtara.fiberemote.ticore.playback.model.RightsField;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

public class ExternalizableRightsField extends RightsField implements Serializable, Externalizable
{
    public ExternalizableRightsField(int ... initializeToTheseBits)
    {
        super(new ExternalizableBitField(initializeToTheseBits));
    }

    public ExternalizableRightsField(ExternalizableBitField aBitField)
    {
        super(aBitField);
    }

    /**
     * Externalization creates the object through this constructor before readExternal fills
     * bitField.
     */
    public ExternalizableRightsField()
    {
        super();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeObject(this.bitField);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        // The cast expects an ExternalizableBitField; any other stored type fails with
        // ClassCastException.
        this.bitField = (ExternalizableBitField) in.readObject();
    }


}
