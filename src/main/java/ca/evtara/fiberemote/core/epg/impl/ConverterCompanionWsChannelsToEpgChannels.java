/*
 * Turns per-account lists of CompanionWsChannel into one sorted list of merged EPG channels.
 * Accounts are processed in order, and each channel number of each channel becomes its own
 * EpgChannelImpl with a unique id. That channel is either attached as a merged channel to the
 * masters of earlier accounts whose merge id appears in its mergeable-with list, or set aside.
 * Once the account is done, each set-aside channel is filed as non-mergeable or as a master under
 * its own merge id. The instance fields carry this state across accounts, so an instance converts
 * only once. The output wraps every master and every non-mergeable channel in a
 * MergedEpgChannelImpl and sorts by lowest channel number.
 */
package ca.evtara.fiberemote.core.epg.impl;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.entity.CompanionWsChannel;
import ca.evtara.fiberemote.core.utils.PendingArrayList;
import ca.evtara.fiberemote.core.utils.PendingList;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConverterCompanionWsChannelsToEpgChannels
{
    /**
     * Every id handed out so far, across all accounts; a call sign already present here gets
     * suffixed.
     */
    private final Set<String> knownChannelIds = new HashSet<>();
    /**
     * Masters grouped by merge id; only ids from accounts already finished are present, so a
     * channel can merge only into masters of earlier accounts.
     */
    private final Map<String, MergeableMasterChannel> allMergeableChannelsByMergeId = new HashMap<>();
    /**
     * Channels with a blank merge id, each later wrapped alone.
     */
    private final List<EpgChannel> allAccountNotMergeableChannels = new ArrayList<>();

    /**
     * Guards against a second convert call, which would otherwise mix in the previous run's
     * channels kept in the fields.
     */
    private boolean used;

    public ConverterCompanionWsChannelsToEpgChannels()
    {
    }

    public PendingList<EpgChannel> convert(List<List<CompanionWsChannel>> channelsByAccount)
    {
        Validate.isTrue(!used, "Cannot reuse instances");
        used = true;

        for (List<CompanionWsChannel> channelListByAccount : channelsByAccount)
        {
            // This method is also responsible to create master/merged channels from the channel we already converted.
            List<SCRATCHPair<String, EpgChannel>> notMergedChannels = mergeAllTvAccountChannelsIntoExistingOnes(channelListByAccount);

            // Masters are registered only after the whole account is processed, so channels of the
            // same account never merge into each other.
            appendNotMergedChannelsToAvailableChannels(notMergedChannels);
        }

        PendingArrayList<EpgChannel> convertedChannels = new PendingArrayList<>();
        appendAllNonMergeableChannels(convertedChannels);
        // Non-mergeable channels are added before merged ones; Collections.sort is stable, so
        // channels with equal sort keys keep this order, with masters following HashMap value
        // order.
        appendAllMergedChannelsToConvertedChannelList(convertedChannels);

        // Sort by the minimum channel number between a paired channel and its master channel.
        Collections.sort(convertedChannels.getList(), new SortByMinChannelNumber());
        return convertedChannels;
    }

    private void appendAllNonMergeableChannels(PendingArrayList<EpgChannel> convertedChannels)
    {
        for (EpgChannel epgChannel : allAccountNotMergeableChannels)
        {
            // Each non-mergeable channel is wrapped in its own merged channel.
            EpgChannel mergedEpgChannel = new MergedEpgChannelImpl(TiCollectionsUtils.listOf(epgChannel));
            convertedChannels.add(mergedEpgChannel);
        }
    }

    private void appendAllMergedChannelsToConvertedChannelList(PendingArrayList<EpgChannel> convertedChannels)
    {
        for (MergeableMasterChannel mergeableMasterChannel : allMergeableChannelsByMergeId.values())
        {
            convertedChannels.addAll(mergeableMasterChannel.createMergedEpgChannelList());
        }
    }

    private void appendNotMergedChannelsToAvailableChannels(List<SCRATCHPair<String, EpgChannel>> notMergedChannels)
    {
        // Generate a list of all new masters.
        Map<String, MergeableMasterChannel> newMergeableChannels = new HashMap<>();
        for (SCRATCHPair<String, EpgChannel> notMergedChannel : notMergedChannels)
        {
            String mergeId = notMergedChannel.value0;
            EpgChannel channel = notMergedChannel.value1;
            // A blank merge id sends the channel to the non-mergeable list.
            if (SCRATCHStringUtils.isBlank(mergeId))
            {
                // That channel is not mergeable.
                allAccountNotMergeableChannels.add(channel);
            }
            else
            {
                // Is there already a master channel for that merge id from a previous TvAccount?
                MergeableMasterChannel mergeableMasterChannel = allMergeableChannelsByMergeId.get(mergeId);
                // A merge id already known from an earlier account makes this channel one more
                // master beside the earlier ones. For example, accounts 1 and 2 both listing merge
                // id m1, with no mergeable-with link, give m1 two masters.
                if (mergeableMasterChannel != null)
                {
                    // No need to create a new MergeableMasterChannel, we map to the existing one.
                    mergeableMasterChannel.addMaster(channel);
                }
                else
                {
                    // Is it a brand new master channel that we added in this iteration?
                    mergeableMasterChannel = newMergeableChannels.get(mergeId);
                    // Several channels of one account sharing a merge id end up under a single new
                    // entry.
                    if (mergeableMasterChannel == null)
                    {
                        mergeableMasterChannel = new MergeableMasterChannel();
                        newMergeableChannels.put(mergeId, mergeableMasterChannel);
                    }
                    mergeableMasterChannel.addMaster(channel);
                }
            }
        }

        // Expected size after insertion: the new merge ids must not overlap the existing ones.
        int keysBeforeInsertSize = allMergeableChannelsByMergeId.size() + newMergeableChannels.size();

        // Insert all the new master into the main map.
        allMergeableChannelsByMergeId.putAll(newMergeableChannels);

        // Merge ids already in the main map were routed to the existing entries above, so the new
        // keys are disjoint from the old ones and the sizes add up exactly: 3 existing plus 2 new
        // must give 5.
        Validate.isTrue(allMergeableChannelsByMergeId.size() == keysBeforeInsertSize);
    }

    private List<SCRATCHPair<String, EpgChannel>> mergeAllTvAccountChannelsIntoExistingOnes(List<CompanionWsChannel> channels)
    {
        List<SCRATCHPair<String, EpgChannel>> notMergedChannels = new ArrayList<>();
        for (CompanionWsChannel channel : channels)
        {
            // One EPG channel is created per channel number, so a channel listed under 5 and 105
            // yields two entries.
            for (Integer channelNumber : channel.channelNumbers)
            {
                String channelId = getUniqueChannelIdFromChannelCallSign(channel, channelNumber);
                EpgChannelImpl channelWithSingleChannelNumber = new EpgChannelImpl(channel, channelId, channelNumber);

                // Merge it into every existing master whose merge id it is mergeable with.
                boolean merged = mergeWithMatchingMergeIds(allMergeableChannelsByMergeId, channel, channelWithSingleChannelNumber);

                // A channel that matched at least one existing master is never kept as a candidate
                // master, even if it carries its own merge id.
                if (!merged)
                {
                    // Store this channel for later.
                    notMergedChannels.add(new SCRATCHPair<>(channel.mergeId, (EpgChannel) channelWithSingleChannelNumber));
                }
            }
        }
        return notMergedChannels;
    }

    // Returns true if a merge occurred.
    private boolean mergeWithMatchingMergeIds(Map<String, MergeableMasterChannel> mergeableChannelsByMergeId, CompanionWsChannel channel, EpgChannel epgChannel)
    {
        boolean mergeOccurred = false;

        // One channel can join several masters when its mergeable-with list names several known
        // merge ids.
        for (String mergeId : SCRATCHCollectionUtils.safeIterable(channel.getMergeableWith()))
        {
            MergeableMasterChannel mergeableChannel = mergeableChannelsByMergeId.get(mergeId);
            if (mergeableChannel != null)
            {
                mergeableChannel.addMerged(epgChannel);
                mergeOccurred = true;
            }
        }
        return mergeOccurred;
    }

    /**
     * The first use of a call sign keeps it bare, and later uses append the channel number. For
     * example, call sign ABC with numbers 5 and 105 gives ABC, then ABC@105; because the set spans
     * accounts, the same call sign in a later account is always suffixed.
     */
    private String getUniqueChannelIdFromChannelCallSign(CompanionWsChannel channel, Integer channelNumber)
    {
        String channelId = channel.callSign;
        if (knownChannelIds.contains(channelId))
        {
            // The call sign was already used for another channel number; append the number to keep the id unique.
            channelId = channel.callSign + "@" + channelNumber;
        }
        knownChannelIds.add(channelId);
        return channelId;
    }

    /*
     * Always sort the channels based on the lowest channel number (master or paired).
     */
    private static class SortByMinChannelNumber implements Comparator<EpgChannel>, Serializable
    {
        @Override
        public int compare(EpgChannel epgChannel1, EpgChannel epgChannel2)
        {
            // The sign of the difference of the two minimums orders the channels: keys 7 and 12
            // give -5, so 7 sorts first.
            return getMinChannelNumber(epgChannel1) - getMinChannelNumber(epgChannel2);
        }

        private int getMinChannelNumber(EpgChannel epgChannel)
        {
            // A paired channel's number counts toward the minimum, so number 200 paired with 4
            // sorts as 4.
            final EpgChannel pairedChannel = epgChannel.getPairedChannel();
            if (pairedChannel == null)
            {
                return epgChannel.getChannelNumber();
            }
            else
            {
                return Math.min(epgChannel.getChannelNumber(), pairedChannel.getChannelNumber());
            }
        }
    }

    /**
     * Collects, for one merge id, every master channel and every channel merged into that id.
     */
    private static class MergeableMasterChannel
    {
        public final List<EpgChannel> masterChannelList;
        public final List<EpgChannel> mergedChannelList;

        public MergeableMasterChannel()
        {
            this.masterChannelList = new ArrayList<>();
            this.mergedChannelList = new ArrayList<>();
        }

        public void addMaster(EpgChannel masterChannel)
        {
            masterChannelList.add(masterChannel);
        }

        public void addMerged(EpgChannel mergedChannel)
        {
            mergedChannelList.add(mergedChannel);
        }

        /**
         * Builds one MergedEpgChannelImpl per master, with the master first, followed by all
         * merged channels in the order they were added. Masters A and B with merged channel C give
         * [A, C] and [B, C], so each merged channel appears under every master of its merge id.
         */
        public List<MergedEpgChannelImpl> createMergedEpgChannelList()
        {
            List<MergedEpgChannelImpl> result = new ArrayList<>();
            for (EpgChannel masterEpgChannel : masterChannelList)
            {
                List<EpgChannel> channelsForMergedEpgChannel = new ArrayList<>();
                channelsForMergedEpgChannel.add(masterEpgChannel);
                channelsForMergedEpgChannel.addAll(mergedChannelList);
                MergedEpgChannelImpl mergedEpgChannel = new MergedEpgChannelImpl(channelsForMergedEpgChannel);
                result.add(mergedEpgChannel);
            }
            return result;
        }
    }
}
