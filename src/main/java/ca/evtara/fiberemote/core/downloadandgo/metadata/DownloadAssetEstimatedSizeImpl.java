/*
 * Mutable value object for an estimated download size, with setters, a copy constructor, a builder
 * and value-based equality over bitrate and size. It can also be copied from any other
 * implementation of the interface.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata;

import com.dralanor.scratch.model.SCRATCHCopyable;

public class DownloadAssetEstimatedSizeImpl implements DownloadAssetEstimatedSize, SCRATCHCopyable
{
    /**
     * Copies both values from another implementation; a null argument would fail on the first
     * getter.
     */
    public DownloadAssetEstimatedSizeImpl(DownloadAssetEstimatedSize copyFrom)
    {
        this();
        copyFrom(copyFrom);
    }

    public void copyFrom(DownloadAssetEstimatedSize other)
    {
        bitrateInKbps = other.bitrateInKbps();
        estimatedSizeInBytes = other.estimatedSizeInBytes();
    }

    /**
     * Package-private and zero by default, so a new instance reports 0 bytes and 0 kbps until set.
     */
    long estimatedSizeInBytes;
    int bitrateInKbps;

    @Override
    public boolean equals(Object object)
    {
        if (this == object)
        {
            return true;
        }
        if (object == null || getClass() != object.getClass())
        {
            return false;
        }

        // The class check above makes the cast safe, and the comparison uses the getters of both
        // objects.
        DownloadAssetEstimatedSize that = ((DownloadAssetEstimatedSize) object);

        if (bitrateInKbps() != that.bitrateInKbps())
        {
            return false;
        }
        if (estimatedSizeInBytes() != that.estimatedSizeInBytes())
        {
            return false;
        }
        return true;
    }

    public DownloadAssetEstimatedSizeImpl()
    {
    }

    @Override
    public int hashCode()
    {
        int result = 0;
        result = 31 * result + bitrateInKbps();
        // The long size is folded into an int by XORing its upper and lower 32 bits.
        result = 31 * result + (int) (estimatedSizeInBytes() ^ (estimatedSizeInBytes() >>> 32));
        return result;
    }

    @Override
    public String toString()
    {
        return "DownloadAssetEstimatedSize{" +
                "bitrateInKbps=" + bitrateInKbps +
                ", estimatedSizeInBytes=" + estimatedSizeInBytes +
                '}';
    }

    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * Sets no defaults and returns this object unchanged.
     */
    public DownloadAssetEstimatedSizeImpl applyDefaults()
    {
        return this;
    }

    @Override
    public int bitrateInKbps()
    {
        return bitrateInKbps;
    }

    @Override
    public long estimatedSizeInBytes()
    {
        return estimatedSizeInBytes;
    }

    public void setBitrateInKbps(int bitrateInKbps)
    {
        this.bitrateInKbps = bitrateInKbps;
    }

    public void setEstimatedSizeInBytes(long estimatedSizeInBytes)
    {
        this.estimatedSizeInBytes = estimatedSizeInBytes;
    }

    /**
     * The builder changes one instance it holds, so each build call returns that same object and
     * any later setter call on the builder changes it.
     */
    public static class Builder
    {
        private final DownloadAssetEstimatedSizeImpl instance = new DownloadAssetEstimatedSizeImpl();

        public Builder bitrateInKbps(int bitrateInKbps)
        {
            this.instance.setBitrateInKbps(bitrateInKbps);
            return this;
        }

        public Builder estimatedSizeInBytes(long estimatedSizeInBytes)
        {
            this.instance.setEstimatedSizeInBytes(estimatedSizeInBytes);
            return this;
        }

        public DownloadAssetEstimatedSizeImpl build()
        {
            return instance.applyDefaults();
        }
    }
}
