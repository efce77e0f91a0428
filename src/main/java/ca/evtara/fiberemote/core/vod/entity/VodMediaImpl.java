/*
 * Holds one VOD media entry with four fields: an id, a platform, a type and a resolution. Callers
 * fill it through setters or through the copy constructor, which goes through copyFrom. Equality,
 * hashing and copying all use those same four fields, so two instances built from the same source
 * compare equal.
 */
package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.model.SCRATCHCopyable;

public class VodMediaImpl implements VodMedia, SCRATCHCopyable
{
    String mediaId;
    VodMedia.Platform platform;
    Resolution resolution;
    VodMedia.Type type;

    /**
     * Runs the no-arg constructor first, then copies all four fields from the source. A null
     * source throws NullPointerException at the first getter call inside copyFrom.
     */
    public VodMediaImpl(VodMedia vodMedia)
    {
        this();
        this.copyFrom(vodMedia);
    }

    public VodMediaImpl()
    {
        super();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        // Because this checks getClass, a subclass or any other VodMedia implementation never
        // equals this one, even when every field matches.
        if (obj == null || getClass() != obj.getClass()) return false;

        VodMedia that = (VodMedia) obj;

        // Each field is compared null-safely: two nulls count as equal, and one null against a
        // value does not.
        if (getMediaId() != null ? !getMediaId().equals(that.getMediaId()) : that.getMediaId() != null)             return false;
        if (getPlatform() != null ? !getPlatform().equals(that.getPlatform()) : that.getPlatform() != null)         return false;
        if (getType() != null ? !getType().equals(that.getType()) : that.getType() != null)                         return false;
        if (getResolution() != null ? !getResolution().equals(that.getResolution()) : that.getResolution() != null) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // Uses the same four fields as equals, so equal objects share a hash. A null field adds 0;
        // with every field null the result is 0.
        int result = getMediaId() != null ? getMediaId().hashCode() : 0;
        result = 31 * result + (getPlatform() != null ? getPlatform().hashCode() : 0);
        result = 31 * result + (getType() != null ? getType().hashCode() : 0);
        result = 31 * result + (getResolution() != null ? getResolution().hashCode() : 0);

        return result;
    }

    @Override
    public String toString()
    {
        // Reads the fields directly instead of through the getters, so a subclass override of a
        // getter does not change this text.
        String mediaId = this.mediaId;
        Platform platform = this.platform;
        Type type = this.type;
        Resolution resolution = this.resolution;

        return "VodMedia{" +
                "mediaId=" + mediaId + ", " +
                "platform=" + platform + ", " +
                "type=" + type + ", " +
                "resolution=" + resolution +
                "}";
    }

    /**
     * Copies references only, so the enums and the id string are shared with the source. All four
     * fields are overwritten, including with nulls.
     */
    public void copyFrom(VodMedia vodMedia)
    {
        this.mediaId = vodMedia.getMediaId();
        this.platform = vodMedia.getPlatform();
        this.type = vodMedia.getType();
        this.resolution = vodMedia.getResolution();
    }

    /**
     * Makes no changes and returns the same instance; VodMediaMapper still calls it after filling
     * the fields.
     */
    public VodMediaImpl applyDefaults()
    {
        return this;
    }

    @Override
    public String getMediaId()
    {
        return this.mediaId;
    }

    @Override
    public Platform getPlatform()
    {
        return this.platform;
    }

    @Override
    public Resolution getResolution()
    {
        return this.resolution;
    }

    @Override
    public Type getType()
    {
        return this.type;
    }

    public void setMediaId(String mediaId)
    {
        this.mediaId = mediaId;
    }

    public void setPlatform(Platform platform)
    {
        this.platform = platform;
    }

    public void setResolution(Resolution resolution)
    {
        this.resolution = resolution;
    }

    public void setType(Type type)
    {
        this.type = type;
    }
}
