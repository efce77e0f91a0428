/*
 * Backs an EPG grid in which each list row is a channel and each channel's schedule items are
 * loaded in fixed time blocks for the visible area plus a preload margin. Callers set the visible
 * channel and time ranges, then call reloadVisibleData or preloadAdjacentData. Those methods queue
 * work on the operation queue that drops data outside the margin and requests blocks not yet
 * loaded. Fetch results come back through callbacks posted to the dispatch queue, are merged into
 * a per-channel raw item cache and a per-channel view data list, and trigger notifyDataSetChanged
 * on the UI thread. Two lock objects guard those two maps, and a stored selection state is
 * reapplied to view data whenever it is built.
 */
package ca.evtara.fiberemote.epg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.datasource.schedule.ByBlocksFetchScheduleItemsOperation;
import ca.evtara.fiberemote.core.epg.datasource.schedule.ScheduleItemCacheBlocks;
import ca.evtara.fiberemote.epg.EpgUtil;
import ca.evtara.fiberemote.epg.ScheduleItemViewDataState;
import ca.evtara.fiberemote.epg.view.EpgChannelView;
import ca.evtara.fiberemote.epg.view.EpgChannelViewFactory;
import ca.evtara.fiberemote.epg.view.EpgScheduleItemViewFactory;
import ca.evtara.fiberemote.epg.viewdata.ChannelViewData;
import ca.evtara.fiberemote.epg.viewdata.ScheduleItemViewData;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.barista.adapter.BaseListAdapter;
import com.dralanor.coffeeshop.crema.concurrent.ThreadUtil;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManagerAutoCleanup;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpgAdapter extends BaseListAdapter<ChannelViewData> {

    private final EpgChannelViewFactory<View> epgChannelViewFactory;
    private final EpgScheduleItemViewFactory<View> scheduleItemViewFactory;
    private final SCRATCHOperationQueue operationQueue;
    private final ScheduleItemViewData.ScheduleItemWrapper scheduleItemWrapper;
    /**
     * Guards every read and write of scheduleItemsCache; in the shown code it is never held while
     * taking loadedScheduleItemViewDatasLock, so the nested order used in loadProgramsForChannel
     * cannot invert.
     */
    private final Object scheduleItemsCacheLock = new Object();
    /**
     * Guards loadedScheduleItemViewDatas; it is taken before scheduleItemsCacheLock when both are
     * needed.
     */
    private final Object loadedScheduleItemViewDatasLock = new Object();
    /**
     * Margins added on both sides of the visible range when unloading and preloading: this many
     * channels above and below, and twice preloadMinutes in total on the time axis.
     */
    private final int preloadChannels;
    private final int preloadMinutes;
    private boolean openState;
    private ScheduleItemViewDataState selectedViewDataState;

    /**
     * Raw schedule items per channel id, kept sorted by start date; each fetch is merged in by
     * updateScheduleItemCache rather than replacing older items.
     */
    private Map<String, List<EpgScheduleItem>> scheduleItemsCache = new HashMap<>();

    /**
     * View data per channel id, served by getScheduleViewDatasForChannelIndex; an entry exists
     * only after loadProgramsForChannel has run for that channel, and fetch results update only
     * channels that already have one.
     */
    private Map<String, List<ScheduleItemViewData>> loadedScheduleItemViewDatas = new HashMap<>();

    private int firstVisibleChannelPosition;
    private int lastVisibleChannelPosition;
    private KompatInstant visibleTimeRangeStart;
    private int visibleTimeRangeLengthInMinutes;
    /**
     * Inclusive bounds of the channel positions that may hold loaded data; widened with min/max by
     * loadPrograms and narrowed by unloadProgramsOutsideOfRange.
     */
    private int firstLoadedChannelPosition;
    private int lastLoadedChannelPosition;

    /**
     * Holds subscriptions for in-flight program loads; clearTimeRangesAndSchedules cancels it and
     * swaps in a new one, so later loads register with the new manager.
     */
    private SCRATCHSubscriptionManager programsSubscriptionManager = new SCRATCHSubscriptionManagerAutoCleanup(16, 16);
    /**
     * Fetch callbacks post their cache updates here instead of running them on the thread that
     * delivered the result.
     */
    final SCRATCHDispatchQueue dispatchQueue;

    public EpgAdapter(Context context,
                      List<ChannelViewData> channelViewDataList,
                      final SCRATCHDispatchQueue dispatchQueue,
                      EpgChannelViewFactory epgChannelViewFactory,
                      EpgScheduleItemViewFactory scheduleItemViewFactory,
                      SCRATCHOperationQueue operationQueue,
                      int preloadChannels,
                      int preloadMinutes,
                      final ScheduleItemViewData.ScheduleItemWrapper scheduleItemWrapper) {
        super(context, channelViewDataList);
        this.dispatchQueue = dispatchQueue;
        this.epgChannelViewFactory = epgChannelViewFactory;
        this.scheduleItemViewFactory = scheduleItemViewFactory;
        this.operationQueue = operationQueue;
        this.preloadChannels = preloadChannels;
        this.preloadMinutes = preloadMinutes;

        // Starting with first greater than last makes the loaded range empty, so loops over it do
        // nothing until loadPrograms widens it through Math.min and Math.max.
        firstLoadedChannelPosition = Integer.MAX_VALUE;
        lastLoadedChannelPosition = -1;
        this.scheduleItemWrapper = scheduleItemWrapper;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is obtained (new or recycled) even for an out-of-range position, but it is
        // configured only when the position is valid.
        View channelView = epgChannelViewFactory.getView(getContext(), convertView);

        if (0 <= position && position < getData().size()) {
            ChannelViewData item = getItem(position);

            boolean isLast = position == (getData().size() - 1);
            epgChannelViewFactory.configure(channelView, item, openState, isLast);
        }

        return channelView;
    }

    /**
     * The maps are replaced rather than cleared, so work that already copied the old map reference
     * into a local (loadProgramsForChannel and the update methods) writes into the discarded map.
     * The loaded channel bounds are left unchanged.
     */
    public void clearTimeRangesAndSchedules() {
        this.loadedScheduleItemViewDatas = new HashMap<>();
        scheduleItemsCache = new HashMap<>();

        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).clearAllTimeRangesAndObservables();
        }

        programsSubscriptionManager.cancel();
        programsSubscriptionManager = new SCRATCHSubscriptionManagerAutoCleanup(16, 16);
    }

    public int getChannelHeight() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.epg_program_height);
    }

    public int getChannelSpacing() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.epg_cell_divider_width);
    }

    /**
     * Tag key under which the schedule item view keeps its ScheduleItemViewData.
     */
    private static final int TAG_SCHEDULE_ITEM_VIEW_DATA = R.id.epgViewDataObject;

    /**
     * Returns the live stored list, not a copy, or a new empty list when the channel has no entry;
     * an index outside the data list throws from getData().get.
     */
    public List<ScheduleItemViewData> getScheduleViewDatasForChannelIndex(int index) {
        ChannelViewData channel = getData().get(index);

        List<ScheduleItemViewData> list = loadedScheduleItemViewDatas.get(channel.getId());
        if (list != null) {
            return list;
        } else {
            return new ArrayList<>();
        }
    }

    public View getScheduleView(int channelIndex, int indexWithinChannel, ScheduleItemViewData item, View convertView, ViewGroup parent) {
        View scheduleItemView = scheduleItemViewFactory.getView(getContext(), convertView);
        // The selection state can only mark an item as selected here; an item that does not match
        // keeps whatever selected flag it already has.
        if (selectedViewDataState != null){
            if(selectedViewDataState.represent(item)){
                item.setSelected(true);
            };
        }

        scheduleItemView.setTag(TAG_SCHEDULE_ITEM_VIEW_DATA, item);

        scheduleItemViewFactory.configure(channelIndex, indexWithinChannel, scheduleItemView, item);

        return scheduleItemView;
    }

    /**
     * Retags the view with the new view data and asks the factory to refresh only what
     * reconfigureWithUpdatedViewDataTitle covers, without a full configure.
     */
    public void updateScheduleView(View view, ScheduleItemViewData updateViewData) {
        view.setTag(TAG_SCHEDULE_ITEM_VIEW_DATA, updateViewData);
        scheduleItemViewFactory.reconfigureWithUpdatedViewDataTitle(view, updateViewData);
    }

    /**
     * Unloading uses the visible range widened by the preload margins, so preloaded neighbours
     * survive. Example: visible channels 10..20 with preloadChannels 5 keep 5..25, and a
     * 120-minute window with preloadMinutes 30 keeps 180 minutes starting 30 minutes earlier. Both
     * steps are queued in this order on the operation queue.
     */
    public void reloadVisibleData(boolean reset, boolean visibleAreaLoadedFromCache) {
        unloadProgramsOutsideOfRange(
                firstVisibleChannelPosition - preloadChannels,
                lastVisibleChannelPosition + preloadChannels,
                EpgUtil.dateByAddingMinutes(visibleTimeRangeStart, -preloadMinutes),
                visibleTimeRangeLengthInMinutes + (preloadMinutes * 2));

        // When the visible area came from cache, only the unload runs and no fetch is requested.
        if (!visibleAreaLoadedFromCache) {
            this.loadPrograms(
                    firstVisibleChannelPosition,
                    lastVisibleChannelPosition,
                    visibleTimeRangeStart,
                    visibleTimeRangeLengthInMinutes);
        }
    }

    /**
     * Positions may fall outside the list; clamping against the loaded bounds keeps the loop
     * inside rows that were loaded, and the method returns before queuing anything while no
     * visible time range has been set.
     */
    private void unloadProgramsOutsideOfRange(final int firstChannelPosition, final int lastChannelPosition, final KompatInstant timeRangeStart, final int lengthInMinutes) {
        if (timeRangeStart == null) {
            return;
        }

        operationQueue.add( () -> {
            clearTimeRangesAndObservablesOutsideChannelRange(firstChannelPosition, lastChannelPosition);

            // The loaded bounds shrink to their overlap with the kept range. Example: loaded 0..30
            // and kept 5..25 clear 0..4 and 26..30, then the bounds become 5..25.
            firstLoadedChannelPosition = Math.max(firstLoadedChannelPosition, firstChannelPosition);
            lastLoadedChannelPosition = Math.min(lastLoadedChannelPosition, lastChannelPosition);

            // Channels still in range keep their data but drop time ranges that fall outside the
            // kept window.
            for (int i = firstLoadedChannelPosition; i <= lastLoadedChannelPosition; i++) {
                getData().get(i).clearUnusedTimeRanges(timeRangeStart, lengthInMinutes);
            }
        });
    }

    public void preloadAdjacentData() {
        preloadAdjacentData(preloadChannels, preloadMinutes);
    }

    /**
     * Does nothing until setVisibleTimeRange has supplied a start; the overrides replace the
     * default margins for this call only.
     */
    public void preloadAdjacentData(int preloadChannelsOverride, int preloadMinutesOverride) {
        if (visibleTimeRangeStart != null) {
            loadPrograms(
                    firstVisibleChannelPosition - preloadChannelsOverride,
                    lastVisibleChannelPosition + preloadChannelsOverride,
                    EpgUtil.dateByAddingMinutes(visibleTimeRangeStart, -preloadMinutesOverride),
                    visibleTimeRangeLengthInMinutes + (preloadMinutesOverride * 2));
        }
    }

    private void loadPrograms(final int possiblyNegativeFirstchannelPosition, final int possiblyLargerThanListLastChannelPosition, final KompatInstant timeRangeStart, final int lengthInMinutes) {
        operationQueue.add( () -> {

            // Clamping happens inside the queued task, so it uses the list size at run time; with
            // an empty list the last position is -1 and no channel is visited.
            int positiveFirstChannelPosition = Math.max(possiblyNegativeFirstchannelPosition, 0);
            int lastChannelPosition = Math.min(possiblyLargerThanListLastChannelPosition, getData().size() - 1);

            // Each instant from getDateBlocks is used as the start of a block of
            // cacheBlockSizeInMinutes, and a fetch is requested only for channel/block pairs that
            // the channel reports as not yet loaded.
            ScheduleItemCacheBlocks scheduleItemCacheBlocks = new ScheduleItemCacheBlocks(ByBlocksFetchScheduleItemsOperation.DEFAULT_SCHEDULE_BLOCK_SIZE_IN_MINUTES);
            int cacheBlockSizeInMinutes = scheduleItemCacheBlocks.getBlockSizeInMinutes();
            List<KompatInstant> blocksStartDates = scheduleItemCacheBlocks.getDateBlocks(timeRangeStart, lengthInMinutes);

            for (int i = positiveFirstChannelPosition; i <= lastChannelPosition; i++) {
                ChannelViewData data = getData().get(i);
                for (int j = 0; j < blocksStartDates.size(); j++) {
                    KompatInstant from = blocksStartDates.get(j);
                    if (!data.isTimeRangeLoaded(from, cacheBlockSizeInMinutes)) {
                        loadProgramsForChannel(data, from, cacheBlockSizeInMinutes);
                    }
                }
            }

            // The loaded bounds grow to include the clamped range, even when every block was
            // already loaded.
            firstLoadedChannelPosition = Math.min(firstLoadedChannelPosition, positiveFirstChannelPosition);
            lastLoadedChannelPosition = Math.max(lastLoadedChannelPosition, lastChannelPosition);
        });
    }

    /**
     * Clears loaded channels below minChannelIndex and above maxChannelIndex; when either side has
     * nothing loaded, its computed first exceeds its last and that loop does not run.
     */
    private void clearTimeRangesAndObservablesOutsideChannelRange(int minChannelIndex, int maxChannelIndex) {
        clearTimeRangesAndObservablesForChannelRange(firstLoadedChannelPosition, Math.min(minChannelIndex - 1, lastLoadedChannelPosition));
        clearTimeRangesAndObservablesForChannelRange(Math.max(maxChannelIndex + 1, firstLoadedChannelPosition), lastLoadedChannelPosition);
    }

    /**
     * The map reference is read once, so channels cleared during a swap in
     * clearTimeRangesAndSchedules are removed from the map that was current when this started.
     */
    private void clearTimeRangesAndObservablesForChannelRange(int first, int last) {
        Map<String, List<ScheduleItemViewData>> currentLoadedSchedultItemViewDatas = loadedScheduleItemViewDatas;
        for (int i = first; i <= last; i++) {
            ChannelViewData channelToClear = getData().get(i);
            channelToClear.clearAllTimeRangesAndObservables();

            synchronized (loadedScheduleItemViewDatasLock) {
                currentLoadedSchedultItemViewDatas.remove(channelToClear.getId());
            }
        }
    }

    /**
     * Wraps every cached raw item for the channel; a channel with nothing cached yields an empty
     * list.
     */
    private List<ScheduleItemViewData> createViewDatasFromCachedScheduleItems(ChannelViewData channelViewData) {
        List<EpgScheduleItem> cachedScheduleItems;
        synchronized (scheduleItemsCacheLock) {
            cachedScheduleItems = scheduleItemsCache.get(channelViewData.getId());
        }
        if (cachedScheduleItems == null) {
            return new ArrayList<>();
        } else {
            List<ScheduleItemViewData> result = new ArrayList<>(cachedScheduleItems.size());
            for (EpgScheduleItem scheduleItem : cachedScheduleItems) {
                ScheduleItemViewData scheduleItemViewData = scheduleItemWrapper.wrapScheduleItem(scheduleItem, channelViewData.getEpgChannel());
                result.add(scheduleItemViewData);
            }
            return result;
        }
    }

    /**
     * Seeds the channel's view data entry from the raw cache before fetching, because
     * updateScheduleViewDatas only merges results into channels that already have an entry.
     */
    private void loadProgramsForChannel(final ChannelViewData data, final KompatInstant normalizedFrom, final int cacheBlockSizeInMinutes) {
        final Map<String, List<ScheduleItemViewData>> currentLoadedSchedultItemViewDatas = loadedScheduleItemViewDatas;
        synchronized (loadedScheduleItemViewDatasLock) {
            List<ScheduleItemViewData> cachedViewDatas = loadedScheduleItemViewDatas.get(data.getId());
            if (cachedViewDatas == null) {
                cachedViewDatas = createViewDatasFromCachedScheduleItems(data);
                currentLoadedSchedultItemViewDatas.put(data.getId(), cachedViewDatas);
            }
        }

        data.loadPrograms(normalizedFrom, cacheBlockSizeInMinutes, programsSubscriptionManager, new ChannelViewData.ScheduleItemLoadCallBack() {
                    @Override
                    public void didFinish(final List<EpgScheduleItem> scheduleItems) {
                        dispatchQueue.add(() -> updateScheduleAndNotify(data, scheduleItems));
                    }

                    @Override
                    public void didFinishWithErrors(final List<SCRATCHOperationError> errors) {
                        // On errors no cache is touched; the list is only redrawn on the UI
                        // thread.
                        dispatchQueue.add(() -> {
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });
                        });
                    }
                }
        );
    }

    /**
     * The raw cache is updated first so that later seeding through
     * createViewDatasFromCachedScheduleItems sees these items; the UI is notified only when a view
     * data entry was changed.
     */
    void updateScheduleAndNotify(final ChannelViewData data, final List<EpgScheduleItem> scheduleItems) {
        updateScheduleItemCache(data, scheduleItems);
        boolean dataHasBeenUpdated = updateScheduleViewDatas(data, scheduleItems);
        if (dataHasBeenUpdated) {
            ThreadUtil.runOnUiThread( () -> notifyDataSetChanged());
        }
    }

    /**
     * Linear search by exact start date; returns the first match or -1.
     */
    private int findScheduleItemInListByStartDate(List<EpgScheduleItem> scheduleItemList, KompatInstant scheduleItemStartDate) {
        for (int index = 0; index < scheduleItemList.size(); index++) {
            EpgScheduleItem scheduleItem = scheduleItemList.get(index);
            if (scheduleItem.getStartDate().equals(scheduleItemStartDate)) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Items from this fetch win over cached items with the same start date, and other cached items
     * are kept. Example: cached starts 10:00 and 10:30 with fetched 10:30 and 11:00 give 10:00
     * (old), 10:30 (new), 11:00 (new). The input list is copied before items are appended.
     */
    private void updateScheduleItemCache(final ChannelViewData data, final List<EpgScheduleItem> scheduleItems) {
        final List<EpgScheduleItem> scheduleItemsToCache = new ArrayList<>(scheduleItems);
        final Map<String, List<EpgScheduleItem>> currentScheduleItemsCache = scheduleItemsCache;
        synchronized (scheduleItemsCacheLock) {
            List<EpgScheduleItem> existingCachedScheduleItems = currentScheduleItemsCache.get(data.getId());
            if (existingCachedScheduleItems != null) {
                for (EpgScheduleItem existingCachedItem : existingCachedScheduleItems) {
                    if (findScheduleItemInListByStartDate(scheduleItemsToCache, existingCachedItem.getStartDate()) == -1) {
                        scheduleItemsToCache.add(existingCachedItem);
                    }
                }
            }
            Collections.sort(scheduleItemsToCache, Comparator.comparing(EpgScheduleItem::getStartDate));
            currentScheduleItemsCache.put(data.getId(), scheduleItemsToCache);
        }
    }

    /**
     * Returns false without changes when the channel has no entry, for example after it was
     * cleared while its fetch was in flight.
     */
    private boolean updateScheduleViewDatas(ChannelViewData data, List<EpgScheduleItem> scheduleItems) {
        Map<String, List<ScheduleItemViewData>> currentLoadedSchedultItemViewDatas = loadedScheduleItemViewDatas;
        synchronized (loadedScheduleItemViewDatasLock) {
            List<ScheduleItemViewData> existingViewDatas = currentLoadedSchedultItemViewDatas.get(data.getId());
            if (existingViewDatas != null) {
                List<ScheduleItemViewData> updatedViewDatas = new ArrayList<>();
                for (EpgScheduleItem scheduleItem : scheduleItems) {
                    updatedViewDatas.add(scheduleItemWrapper.wrapScheduleItem(scheduleItem, data.getEpgChannel()));
                }
                // indexOf compares with equals, so an old view data equal to a new one is marked
                // obsolete and replaced; old entries with no equal stay in the list.
                for (ScheduleItemViewData oldViewData : existingViewDatas) {
                    if (updatedViewDatas.indexOf(oldViewData) != -1) {
                        oldViewData.setObsolete();
                    } else {
                        updatedViewDatas.add(oldViewData);
                    }
                }

                // Newly built view data is re-marked as selected when it matches the stored
                // selection state.
                if(selectedViewDataState!=null){
                    for (ScheduleItemViewData updated : updatedViewDatas) {
                        if(selectedViewDataState.represent(updated)){
                            updated.setSelected(true);
                        }
                    }
                }

                // Orders the merged list by start time in milliseconds, earliest first.
                Collections.sort(updatedViewDatas, (scheduleItemViewData, otherScheduleItemViewData) -> (int) (scheduleItemViewData.getStartDate().toEpochMilliseconds() - otherScheduleItemViewData.getStartDate().toEpochMilliseconds()));

                currentLoadedSchedultItemViewDatas.put(data.getId(), updatedViewDatas);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for any position at or past the end of the list.
     */
    public ChannelViewData getChannelAtIndex(int position) {
        if(getData().size()<=position) {
            return null;
        }
        return getData().get(position);
    }

    /**
     * Linear scan that returns the first channel with an equal id, or null.
     */
    public ChannelViewData getChannelForId(String id) {
        for (ChannelViewData channel : getData()) {
            if (channel.getId().equals(id)) {
                return channel;
            }
        }

        return null;
    }

    /**
     * Same scan as getChannelForId, but returns the position or -1.
     */
    public int getChannelIndexForId(String channelId) {
        List<ChannelViewData> channelsToSearch = getData();

        for (int index = 0; index < channelsToSearch.size(); index++) {
            ChannelViewData channelViewData = channelsToSearch.get(index);
            if (channelViewData.getId().equals(channelId)) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Row count times row height; getChannelSpacing is not added.
     */
    public int getTotalChannelHeight() {
        return getCount() * getChannelHeight();
    }

    public View getChannelBackground(ViewGroup parent) {
        return getInflater().inflate(R.layout.item_epg_channel_background, parent, false);
    }

    public void reconfigureChannelView(EpgChannelView channelView) {
        channelView.refreshConfiguration();
        channelView.setOpenState(openState);
    }

    /**
     * Returns the first channel with that number, or null when none has it.
     */
    public ChannelViewData getChannelForChannelNumber(int channelNumber) {
        for (ChannelViewData channelViewData : getData()) {
            if (channelViewData.getChannelNumber() == channelNumber) {
                return channelViewData;
            }
        }
        return null;
    }

    /**
     * A null argument leaves the current selection in place; clearSelection is the way to remove
     * it.
     */
    public void setSelectedViewData(ScheduleItemViewData selectedViewData) {
        if(selectedViewData!=null){
            this.selectedViewDataState = ScheduleItemViewDataState.valueOf(selectedViewData);
        }
    }

    public void clearSelection(){
        this.selectedViewDataState = null;
    }

    public ScheduleItemViewDataState getSelectedViewDataState() {
        return selectedViewDataState;
    }

    public void setOpenState(boolean openState) {
        this.openState = openState;
    }

    public void setSelectedViewDataState(ScheduleItemViewDataState selectedViewDataState) {
        this.selectedViewDataState = selectedViewDataState;
    }

    /**
     * Only records the range; it takes effect on the next reloadVisibleData or preloadAdjacentData
     * call.
     */
    public void setVisibleChannelRange(int firstChannelPosition, int lastChannelPosition) {
        this.firstVisibleChannelPosition = firstChannelPosition;
        this.lastVisibleChannelPosition = lastChannelPosition;
    }

    /**
     * A null instant makes reloads skip unloading and makes preloadAdjacentData do nothing.
     */
    public void setVisibleTimeRange(KompatInstant instant, int timeLengthInMinutes) {
        this.visibleTimeRangeStart = instant;
        this.visibleTimeRangeLengthInMinutes = timeLengthInMinutes;
    }
}
