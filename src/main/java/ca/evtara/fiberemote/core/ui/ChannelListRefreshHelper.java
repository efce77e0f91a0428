/*
 * Chooses which index in a newly filtered channel list to show first, keeping the visible window
 * as stable as possible. It takes the first currently visible channel that still exists in the new
 * list and shifts the index so that channel keeps its row offset. It then pulls the index back so
 * the window stays full. If no visible channel survives, it falls back to the nearest channel in
 * the full list, searching backwards first and then forwards, and defaults to 0.
 */
package ca.evtara.fiberemote.core.ui;

import ca.evtara.fiberemote.core.epg.EpgChannel;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;

import java.util.List;

public class ChannelListRefreshHelper {

    /**
     * Return the new index for the filteredChannels based on the list of
     * identifiers for each state
     */
    public int getNewChannelIndexForNewFilteredChannelList(List<EpgChannel> newFilteredChannels, List<EpgChannel> fullChannelList, List<EpgChannel> currentChannels) {
        // Returns -1 for a null or empty new list; every other path returns an index of 0 or more.
        if (newFilteredChannels == null || newFilteredChannels.isEmpty()) {
            return -1;
        }
        // currentChannels is treated as the visible window, and its size as the visible height.
        // Example: the first survivor sits at new index 10 and old row 2, giving 8; with 12 new
        // items and height 5, only 4 remain, so the result is 7.
        for (EpgChannel channel : currentChannels) {
            int index = indexOf(channel, newFilteredChannels);
            if (index >= 0) {
                index = adjustIndexToKeepOriginalVisiblePosition(index, newFilteredChannels, currentChannels);
                index = adjustIndexToEnsureEnoughVisibleItems(index, newFilteredChannels, currentChannels.size());
                return index;
            }
        }
        // Reached only when no visible channel survives. currentChannel is null when
        // currentChannels is empty.
        EpgChannel currentChannel = SCRATCHCollectionUtils.firstOrNull(currentChannels);
        int index = indexOf(currentChannel, newFilteredChannels);
        if (index < 0) {
            index = findBestIndexForCurrentChannel(newFilteredChannels, fullChannelList, currentChannel);
        }
        return index;
    }

    /**
     * Scans the full list backwards from the channel's own position (inclusive) for a channel
     * present in the new list, then scans forwards. An unknown channel gives fullIndex -1, which
     * skips the backward scan and makes the forward scan cover the whole list.
     */
    public int findBestIndexForCurrentChannel(List<EpgChannel> newChannelList, List<EpgChannel> fullChannelList, EpgChannel currentChannel) {
        int fullIndex = indexOf(currentChannel, fullChannelList);
        int index = searchNearestSubIndex(newChannelList, fullChannelList, fullIndex);
        if (index == -1) {
            index = searchNearestSuperIndex(newChannelList, fullChannelList, fullIndex);
        }
        return index;
    }

    private int adjustIndexToKeepOriginalVisiblePosition(int index, List<EpgChannel> channels, List<EpgChannel> currentChannelList) {
        int indexOfChannelInOldList = indexOf(channels.get(index), currentChannelList);
        // Subtracts the channel's old row so it keeps its on-screen offset, clamped at 0 for
        // channels that were lower in the old window than in the new list.
        return Math.max(0, index - indexOfChannelInOldList);
    }

    private int adjustIndexToEnsureEnoughVisibleItems(int index, List<EpgChannel> subChannelList, int visibilityAreaHeight) {
        int remainsToShow = subChannelList.size() - index;
        if (remainsToShow < visibilityAreaHeight) {
            int missingRemaining = visibilityAreaHeight - remainsToShow;
            int missingAtTop = index;
            // When there are too few rows above to fill the gap, the start snaps to 0; otherwise
            // it moves up by exactly the number of missing rows.
            if (missingAtTop <= missingRemaining) {
                index = 0;
            }
            else {
                index = (index - missingRemaining);
            }
        }
        return index;
    }

    private int indexOf(EpgChannel channel, List<EpgChannel> channels) {
        // Matches by id. A null channel yields a null id, which equals no listed id, so the result
        // is -1.
        String channelId = channel == null ? null : channel.getId();
        for (int index = 0, totalSize = channels.size(); index < totalSize; index++) {
            EpgChannel listChannel = channels.get(index);
            if (listChannel.getId().equals(channelId))
                return index;
        }
        return -1;
    }

    private int searchNearestSubIndex(List<EpgChannel> subChannelList, List<EpgChannel> fullChannelList, int fullIndex) {
        for (int index = fullIndex; index >= 0; index--) {
            int subIndex = indexOf(fullChannelList.get(index), subChannelList);
            if (subIndex != -1) {
                return subIndex;
            }
        }
        return -1;
    }

    private int searchNearestSuperIndex(List<EpgChannel> subChannelList, List<EpgChannel> fullChannelList, int fullIndex) {
        for (int index = fullIndex + 1; index < fullChannelList.size(); index++) {
            int subIndex = indexOf(fullChannelList.get(index), subChannelList);
            if (subIndex != -1) {
                return subIndex;
            }
        }
        // Falls back to the top of the list instead of -1, so findBestIndexForCurrentChannel never
        // returns a negative index.
        return 0;
    }

}
