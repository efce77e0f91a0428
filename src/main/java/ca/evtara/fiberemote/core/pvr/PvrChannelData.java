/*
 * Pairs a list of channel ids with one resolution and compares instances by those two values;
 * because list equality depends on order, the mapper sorts the ids before building one.
 */
package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.ticore.vod.Resolution;

import java.util.List;

public class PvrChannelData
{

    private final List<String> channelIds;
    private final Resolution resolution;

    public PvrChannelData(List<String> channelIds, Resolution resolution)
    {
        this.channelIds = channelIds;
        this.resolution = resolution;
    }

    @Override
    public String toString()
    {
        return "PvrChannelData{" +
                "channelIds=" + channelIds +
                ", resolution=" + resolution +
                '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        PvrChannelData that = (PvrChannelData) o;

        // Order-sensitive, so ["1","2"] and ["2","1"] are unequal; channelIds must be non-null
        // here.
        if (!channelIds.equals(that.channelIds))
        {
            return false;
        }
        return resolution == that.resolution;
    }

    @Override
    public int hashCode()
    {
        // Uses the same two fields as equals, so equal instances hash alike; both fields must be
        // non-null.
        int result = channelIds.hashCode();
        result = 31 * result + resolution.hashCode();
        return result;
    }

    public List<String> getChannelIds()
    {
        return channelIds;
    }

    public Resolution getResolution()
    {
        return resolution;
    }
}
