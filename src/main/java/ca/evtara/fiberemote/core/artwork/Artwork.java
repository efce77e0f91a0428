/*
 * Defines the abstract contract of a piece of artwork, with accessors for its type, ratio, flavor,
 * URL template, original size, descriptive text and language, and implements Java externalization
 * on top of them. writeExternal and readExternal go only through the abstract getters and setters,
 * so a subclass gets serialization without exposing its own fields, but as an Externalizable it
 * must offer a public no-argument constructor to be rebuilt.
 */
package ca.evtara.fiberemote.core.artwork;

import ca.evtara.fiberemote.ticore.serialization.ObjectOutputHelper;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.List;

public abstract class Artwork implements Externalizable, Serializable {

    public abstract ArtworkType getType();

    public abstract ArtworkRatio getRatio();

    public abstract String getUrlTemplate();

    public abstract int getOriginalWidth();

    public abstract int getOriginalHeight();

    /**
     * Has no abstract setter here, and synthetic filters are neither written nor read by
     * externalization, so a deserialized instance keeps whatever its constructor set.
     */
    public abstract List<ArtworkFilter> getSyntheticFilters();

    public abstract ArtworkFlavor getFlavor();

    public abstract String getDescriptiveText();

    public abstract String getLanguage();

    public abstract void setType(ArtworkType type);

    public abstract void setRatio(ArtworkRatio ratio);

    public abstract void setUrlTemplate(String urlTemplate);

    public abstract void setOriginalWidth(int originalWidth);

    public abstract void setOriginalHeight(int originalHeight);

    public abstract void setFlavor(ArtworkFlavor flavor);

    public abstract void setDescriptiveText(String descriptiveText);

    public abstract void setLanguage(String language);


    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // Write order is the wire format: three enums, the URL template, width, height,
        // descriptive text, then language; readExternal must read in exactly this sequence.
        ObjectOutputHelper.writeEnum(out, getType());
        ObjectOutputHelper.writeEnum(out, getRatio());
        ObjectOutputHelper.writeEnum(out, getFlavor());
        out.writeObject(getUrlTemplate());
        out.writeInt(getOriginalWidth());
        out.writeInt(getOriginalHeight());
        out.writeObject(getDescriptiveText());
        out.writeObject(getLanguage());
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Mirrors writeExternal step for step; reordering either method without the other shifts
        // every later value onto the wrong field.
        setType(ObjectOutputHelper.readEnum(in, ArtworkType.values()));
        setRatio(ObjectOutputHelper.readEnum(in, ArtworkRatio.values()));
        setFlavor(ObjectOutputHelper.readEnum(in, ArtworkFlavor.values()));
        setUrlTemplate((String) in.readObject());
        setOriginalWidth(in.readInt());
        setOriginalHeight(in.readInt());
        setDescriptiveText((String) in.readObject());
        setLanguage((String) in.readObject());
    }

}
