/*
 * Holds the result of a channel load: every channel, a filtered subset, an optional EPG version,
 * errors and a cancelled flag. Two indexes are built from every channel at construction, one by id
 * and one by supplier id. createCancelled and createError produce empty instances that carry only
 * their flag or their errors. Externalization writes only the full channel list. readExternal
 * rebuilds both indexes and uses the same list as the filtered channels, so errors, the cancelled
 * flag and epgVersion are not restored.
 */
package ca.evtara.fiberemote.core.epg.impl;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelsData;
import ca.evtara.fiberemote.core.epg.SupplierId;
import ca.evtara.fiberemote.core.utils.PendingArrayList;
import ca.evtara.fiberemote.core.utils.PendingList;
import ca.evtara.fiberemote.ticore.serialization.ObjectOutputHelper;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpgChannelsDataImpl implements EpgChannelsData, Externalizable
{
    /**
     * Null unless set by createError. hasErrors treats null and an empty list alike as no errors.
     */
    private List<SCRATCHOperationError> errors;
    private boolean isCancelled;
    private PendingList<EpgChannel> allChannels;
    /**
     * Not validated, so it may be null when a caller passes null.
     */
    private PendingList<EpgChannel> filteredChannel;
    /**
     * Built only from the full channel list, never from the filtered one.
     */
    private Map<String, EpgChannel> channelByIdMap;
    private Map<SupplierId, List<EpgChannel>> channelsBySupplierIdMap;
    /**
     * Not part of equals, hashCode or serialization.
     */
    private Integer epgVersion;

    /**
     * Required for externalizable
     */
    public EpgChannelsDataImpl()
    {

    }

    public EpgChannelsDataImpl(PendingList<EpgChannel> filteredChannel, PendingList<EpgChannel> allChannels)
    {
        // Delegates with no EPG version, so getEpgVersion returns null.
        this(filteredChannel, allChannels, null);
    }

    public EpgChannelsDataImpl(PendingList<EpgChannel> filteredChannel, PendingList<EpgChannel> allChannels, Integer epgVersion)
    {
        // Only the full list is required. Its getList result feeds both index builders.
        this.allChannels = Validate.notNull(allChannels);
        this.filteredChannel = filteredChannel;
        this.channelByIdMap = getChannelByIdMap(allChannels.getList());
        this.channelsBySupplierIdMap = getChannelsBySupplierIdMap(allChannels.getList());
        this.epgVersion = epgVersion;
    }

    private Map<String, EpgChannel> getChannelByIdMap(List<EpgChannel> epgChannels)
    {
        Map<String, EpgChannel> channelByIdMap = new HashMap<String, EpgChannel>();
        for (EpgChannel epgChannel : epgChannels)
        {
            // A later channel with the same id overwrites an earlier one. For example, channels a1
            // and a2 both with id "A" leave only a2 under "A".
            channelByIdMap.put(epgChannel.getId(), epgChannel);
        }
        return channelByIdMap;
    }

    /**
     * Groups channels by supplier id while keeping list order. For example, c1(s1), c2(s2), c3(s1)
     * gives s1 mapped to [c1, c3] and s2 to [c2].
     */
    private Map<SupplierId, List<EpgChannel>> getChannelsBySupplierIdMap(List<EpgChannel> epgChannels)
    {
        Map<SupplierId, List<EpgChannel>> channelsBySupplierIdMap = new HashMap<SupplierId, List<EpgChannel>>();
        for (EpgChannel epgChannel : epgChannels)
        {
            List<EpgChannel> channelList = channelsBySupplierIdMap.get(epgChannel.getSupplierId());
            if (channelList == null)
            {
                channelList = new ArrayList<EpgChannel>();
                channelsBySupplierIdMap.put(epgChannel.getSupplierId(), channelList);
            }
            channelList.add(epgChannel);
        }
        return channelsBySupplierIdMap;
    }

    public static EpgChannelsDataImpl createCancelled()
    {
        EpgChannelsDataImpl epgChannelsData = new EpgChannelsDataImpl(PendingArrayList.<EpgChannel> emptyList(), PendingArrayList
                .<EpgChannel> emptyList());
        // Cancelled data has empty lists and null errors, so hasErrors is false for it.
        epgChannelsData.isCancelled = true;
        return epgChannelsData;
    }

    public static EpgChannelsDataImpl createError(List<SCRATCHOperationError> errors)
    {
        EpgChannelsDataImpl epgChannelsData = new EpgChannelsDataImpl(
                PendingArrayList.<EpgChannel> emptyList(), PendingArrayList.<EpgChannel> emptyList()
        );
        // Stored as given. An empty error list still makes hasErrors return false.
        epgChannelsData.errors = errors;
        return epgChannelsData;
    }

    @Override
    public PendingList<EpgChannel> getAllChannels()
    {
        return this.allChannels;
    }

    @Override
    public Integer getEpgVersion()
    {
        return this.epgVersion;
    }

    @Override
    public List<SCRATCHOperationError> getErrors()
    {
        return this.errors;
    }

    @Override
    public PendingList<EpgChannel> getFilteredChannels()
    {
        return this.filteredChannel;
    }

    @Override
    public boolean isCancelled()
    {
        return this.isCancelled;
    }

    @Override
    public EpgChannel getChannelById(String channelId)
    {
        // Returns null for an unknown id, and finds channels only from the full list.
        return channelByIdMap.get(channelId);
    }

    @Override
    public List<EpgChannel> getChannelsByCallSign(String callSign)
    {
        List<EpgChannel> channels = new ArrayList<EpgChannel>();
        // Does a linear scan of every channel on each call, with no index. A null callSign
        // argument matches nothing and gives an empty list, because String.equals(null) is false.
        for (EpgChannel epgChannel : allChannels.getList())
        {
            if (epgChannel.getCallSign().equals(callSign))
            {
                channels.add(epgChannel);
            }
        }
        return channels;
    }

    @Override
    public boolean hasErrors()
    {
        return errors != null && errors.size() > 0;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        PendingList<EpgChannel> channels = getAllChannels();
        Validate.notNull(channels, "PendingList<EpgChannel> should not be null!");
        // Only the full channel list is written. readExternal derives every other field from it or
        // leaves it at its default.
        ObjectOutputHelper.writeObjectCollection(out, channels.getList());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        PendingList<EpgChannel> channels = new PendingArrayList<EpgChannel>(
                ObjectOutputHelper.readObjectCollection(in, new ArrayList<EpgChannel>())
        );
        Validate.notNull(channels, "PendingList<EpgChannel> should not be null!");
        this.allChannels = channels;
        // The filtered channels become the same list as all channels, so any earlier filtering is
        // not preserved across serialization.
        this.filteredChannel = channels;
        this.channelByIdMap = getChannelByIdMap(channels.getList());
        this.channelsBySupplierIdMap = getChannelsBySupplierIdMap(channels.getList());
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

        EpgChannelsDataImpl that = (EpgChannelsDataImpl) o;

        // Compares every field except epgVersion, so two instances differing only in version are
        // equal.
        if (isCancelled != that.isCancelled)
        {
            return false;
        }
        if (allChannels != null ? !allChannels.equals(that.allChannels) : that.allChannels != null)
        {
            return false;
        }
        if (filteredChannel != null ? !filteredChannel.equals(that.filteredChannel) : that.filteredChannel != null)
        {
            return false;
        }
        if (channelByIdMap != null ? !channelByIdMap.equals(that.channelByIdMap) : that.channelByIdMap != null)
        {
            return false;
        }
        if (channelsBySupplierIdMap != null ? !channelsBySupplierIdMap.equals(that.channelsBySupplierIdMap) : that.channelsBySupplierIdMap != null)
        {
            return false;
        }
        return errors != null ? errors.equals(that.errors) : that.errors == null;

    }

    @Override
    public int hashCode()
    {
        // Combines the same six fields equals compares, in the 31-multiplier style, keeping the
        // two consistent.
        int result = allChannels != null ? allChannels.hashCode() : 0;
        result = 31 * result + (filteredChannel != null ? filteredChannel.hashCode() : 0);
        result = 31 * result + (channelByIdMap != null ? channelByIdMap.hashCode() : 0);
        result = 31 * result + (channelsBySupplierIdMap != null ? channelsBySupplierIdMap.hashCode() : 0);
        result = 31 * result + (isCancelled ? 1 : 0);
        result = 31 * result + (errors != null ? errors.hashCode() : 0);
        return result;
    }
}
