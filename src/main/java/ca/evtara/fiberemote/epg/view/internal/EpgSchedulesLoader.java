/*
 * Manages the item views of a channel-by-time schedule grid. On each update it first drops views
 * for channels outside the visible range and views whose time falls outside bounds, then loads
 * views for visible channels from the adapter, then lays every view out from frames given by the
 * offset transformer, shifted by the margins. Removed views go into a pool keyed by width and are
 * handed back to the adapter as convert views when a frame of that same width is needed. The
 * adapter, offset transformer and margins must be set before update or the offset methods are
 * called.
 */
package ca.evtara.fiberemote.epg.view.internal;

import android.graphics.Rect;
import android.util.CrashlyticsLog;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.epg.ProgramCell;
import ca.evtara.fiberemote.epg.adapter.EpgAdapter;
import ca.evtara.fiberemote.epg.util.EpgOffSetTransformer;
import ca.evtara.fiberemote.epg.view.ScheduleItemView;
import ca.evtara.fiberemote.epg.viewdata.ScheduleItemViewData;
import ca.evtara.fiberemote.tv.guide.TvScheduleItemView;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.logging.SCRATCHLogLevel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps one row of item views per channel index and reuses removed views from a pool keyed by
 * pixel width. Each view's data sits under the tag R.id.epgViewDataObject, set by the
 * adapter and cleared when the view is pooled.
 */
public class EpgSchedulesLoader {
    private final EpgAdapterView adapterView;
    /**
     * Pool of detached views keyed by their pixel width at removal; each list is used first-in
     * first-out, filled at the end and taken from the front.
     */
    private final SparseArray<LinkedList<View>> cachedScheduleItemViews = new SparseArray<>(25);
    /**
     * The outer list index is the channel index; rows are created on demand up to the highest
     * channel loaded, so rows for channels never loaded are empty lists.
     */
    private final List<List<View>> visibleScheduleItemViewsPerChannel = new ArrayList<>();
    /**
     * Scratch list reused per channel so views are collected first and removed after, since
     * removal changes the row list being indexed.
     */
    private final List<View> viewToRemove = new ArrayList<>();
    /**
     * Static, so the counts are shared by every instance; getCachedSchedule increments them and
     * cacheDebugLog reports them.
     */
    public static int cacheHit = 0;
    public static int cacheMiss = 0;
    private EpgAdapter adapter;
    private EpgOffSetTransformer offsetTransformer;
    private int leftMargin;
    private int topMargin;

    public EpgSchedulesLoader(EpgAdapterView adapterView) {
        this.adapterView = adapterView;
    }

    /**
     * Pooled views are dropped without detaching because removeAndRecycleSchedule already detached
     * them; only views still in rows are removed from the adapter view here.
     */
    public void reset() {
        clearLoadedViews();
        visibleScheduleItemViewsPerChannel.clear();
        cachedScheduleItemViews.clear();
    }

    private void clearLoadedViews() {
        for (List<View> channelsView : visibleScheduleItemViewsPerChannel) {
            for (View scheduleView : channelsView) {
                adapterView.removeChildView(scheduleView);
            }
        }
    }

    /**
     * Order matters: removal first returns views to the pool so loading can reuse them, and
     * positioning runs last so both kept and new views get laid out. With loading disallowed,
     * already loaded views are only trimmed and repositioned.
     */
    public void update(int firstChannelVisible, int lastChannelVisible, boolean isProgramsLoadAllowedDuringScroll) {
        removeNonVisibleSchedule(firstChannelVisible, lastChannelVisible);
        if (isProgramsLoadAllowedDuringScroll) {
            loadSchedules(firstChannelVisible, lastChannelVisible);
        }
        positionSchedule(firstChannelVisible, lastChannelVisible);
    }

    /**
     * Points on or before either margin give null: with leftMargin 100, x = 100 returns null even
     * if a view covers it.
     */
    public View getScheduleViewAtPositionInsideMargins(int x, int y) {
        if (x <= leftMargin || y <= topMargin) {
            return null;
        }

        return getScheduleViewAtPosition(x, y);
    }

    @Nullable
    public View getScheduleViewAtPosition(int x, int y) {
        for (int i = 0; i < visibleScheduleItemViewsPerChannel.size(); i++) {
            List<View> channelScheduleList = visibleScheduleItemViewsPerChannel.get(i);
            for (int j = 0; j < channelScheduleList.size(); j++) {
                View schedule = channelScheduleList.get(j);

                if (schedule != null && x >= schedule.getLeft() && x <= schedule.getRight() && y >= schedule.getTop() && y <= schedule.getBottom()) {
                    return schedule;
                }
            }
        }
        return null;
    }

    /**
     * Recomputes each view's frame without the margins and passes the width hidden past the left
     * edge as its content offset; views whose tag holds no data would fail the cast or the call.
     */
    public void applyOffset() {
        for (int i = 0; i < visibleScheduleItemViewsPerChannel.size(); i++) {

            int channelScheduleListSize = getScheduleCountAtChannel(i);
            for (int j = 0; j < channelScheduleListSize; j++) {
                View child = getScheduleAt(i, j);

                if (child instanceof ScheduleItemView) {
                    ScheduleItemView scheduleItemView = (ScheduleItemView) child;
                    ScheduleItemViewData scheduleItemViewData = (ScheduleItemViewData) child.getTag(R.id.epgViewDataObject);
                    final Rect frame = offsetTransformer.getFrameForTimeRangeAndChannel(scheduleItemViewData.getStartDate(), scheduleItemViewData.getChoppedDurationInMinutes(), i);
                    int contentOffset = getScheduleContentOffset(frame.left);
                    scheduleItemView.updateContentOffset(contentOffset);
                }
            }
        }
    }

    public void resetOffset() {
        for (int i = 0; i < visibleScheduleItemViewsPerChannel.size(); i++) {
            int channelScheduleListSize = getScheduleCountAtChannel(i);
            for (int j = 0; j < channelScheduleListSize; j++) {
                View child = getScheduleAt(i, j);

                if (child instanceof ScheduleItemView) {
                    ScheduleItemView scheduleItemView = (ScheduleItemView) child;
                    scheduleItemView.updateContentOffset(0);
                }
            }
        }
    }

    /**
     * A negative left edge becomes the hidden width, others give zero: left -40 gives 40, left 15
     * gives 0.
     */
    private int getScheduleContentOffset(int scheduleLeft) {
        return Math.abs(Math.min(0, scheduleLeft));
    }

    private void removeNonVisibleSchedule(int firstChannelVisible, int lastChannelVisible) {
        // Whole rows outside the range are cleared first, so the time check below only walks
        // visible channels.
        removeEntireRows(firstChannelVisible, lastChannelVisible);
        removeSchedulesOutsideOfTimeRange(firstChannelVisible, lastChannelVisible);
    }

    private void loadSchedules(int firstChannelVisible, int lastChannelVisible) {
        for (int channelIndex = firstChannelVisible; channelIndex <= lastChannelVisible; channelIndex++) {
            loadChannelSchedule(channelIndex);
        }
    }

    /**
     * Each view is placed at its frame origin plus the margins but sized by its measured width and
     * height, not the frame size; the Rect is handed back to the transformer after use, so it must
     * not be kept.
     */
    private void positionSchedule(int firstChannelVisible, int lastChannelVisible) {
        for (int channelIndex = firstChannelVisible; channelIndex <= lastChannelVisible; channelIndex++) {
            int scheduleCount = getScheduleCountAtChannel(channelIndex);
            for (int scheduleIndex = 0; scheduleIndex < scheduleCount; scheduleIndex++) {
                View scheduleView = getScheduleAt(channelIndex, scheduleIndex);
                final int width = scheduleView.getMeasuredWidth();
                final int height = scheduleView.getMeasuredHeight();
                final ScheduleItemViewData scheduleData = (ScheduleItemViewData) scheduleView.getTag(R.id.epgViewDataObject);
                final Rect spaceLeftByChannelView = offsetTransformer.getFrameForTimeRangeAndChannel(scheduleData.getStartDate(), scheduleData.getChoppedDurationInMinutes(), channelIndex);
                spaceLeftByChannelView.offset(leftMargin, topMargin);

                int cl = spaceLeftByChannelView.left;
                int ct = spaceLeftByChannelView.top;
                int cr = spaceLeftByChannelView.left + width;
                int cb = spaceLeftByChannelView.top + height;

                scheduleView.layout(cl, ct, cr, cb);

                offsetTransformer.returnRect(spaceLeftByChannelView);
            }
        }
    }

    private void removeSchedulesOutsideOfTimeRange(int firstChannelVisible, int lastChannelVisible) {
        for (int channelIndex = firstChannelVisible; channelIndex <= lastChannelVisible; channelIndex++) {
            viewToRemove.clear();
            int scheduleCount = getScheduleCountAtChannel(channelIndex);
            for (int scheduleIndex = 0; scheduleIndex < scheduleCount; scheduleIndex++) {
                View scheduleView = getScheduleAt(channelIndex, scheduleIndex);
                ScheduleItemViewData scheduleData = (ScheduleItemViewData) scheduleView.getTag(R.id.epgViewDataObject);
                if (offsetTransformer.isOutsideBound(scheduleData.getStartDate(), scheduleData.getChoppedDurationInMinutes())) {
                    viewToRemove.add(scheduleView);

                }
            }
            for (int viewIndex = 0; viewIndex < viewToRemove.size(); viewIndex++) {
                removeAndRecycleSchedule(channelIndex, viewToRemove.get(viewIndex));
            }
        }
    }

    private void removeEntireRows(int firstChannelVisible, int lastChannelVisible) {
        // Removing index 0 until the row is empty avoids skipping views while the list shrinks;
        // the emptied rows stay so list indexes keep matching channel indexes.
        for (int channelIndex = 0; channelIndex < firstChannelVisible; channelIndex++) {
            while (getScheduleCountAtChannel(channelIndex) > 0) {
                removeAndRecycleSchedule(channelIndex, getScheduleAt(channelIndex, 0));
            }
        }

        for (int channelIndex = lastChannelVisible + 1; channelIndex < visibleScheduleItemViewsPerChannel.size(); channelIndex++) {
            while (getScheduleCountAtChannel(channelIndex) > 0) {
                removeAndRecycleSchedule(channelIndex, getScheduleAt(channelIndex, 0));
            }
        }
    }

    private void removeAndRecycleSchedule(int channelIndex, View scheduleView) {
        // Detaches, drops from its row, resets TV backgrounds, clears the data tag, then pools the
        // view under its last laid-out width so a later frame of that width can reuse it.
        adapterView.removeChildView(scheduleView);
        removeSchedule(channelIndex, scheduleView);
        if (scheduleView instanceof TvScheduleItemView) {
            ((TvScheduleItemView) scheduleView).resetBackgrounds();
        }
        scheduleView.setTag(R.id.epgViewDataObject, null);
        addViewToRecycleStore(scheduleView);
    }

    /**
     * Returns null rather than throwing when the row or position does not exist.
     */
    @Nullable
    private View getScheduleAt(int channelIndex, int scheduleIndex) {
        View view = null;

        if (visibleScheduleItemViewsPerChannel.size() > channelIndex) {
            final List<View> views = visibleScheduleItemViewsPerChannel.get(channelIndex);

            if (views.size() > scheduleIndex) {
                view = views.get(scheduleIndex);
            }
        }

        return view;
    }

    private void removeSchedule(int channelIndex, View scheduleView) {
        final List<View> schedules = visibleScheduleItemViewsPerChannel.get(channelIndex);
        // List.remove(Object) matches by equals and removes only the first match.
        schedules.remove(scheduleView);
    }

    /**
     * Rows never created count as zero, so any channel index can be queried.
     */
    private int getScheduleCountAtChannel(int channelIndex) {
        int channelScheduleCount;

        if (visibleScheduleItemViewsPerChannel.size() <= channelIndex) {
            channelScheduleCount = 0;
        } else {
            final List<View> views = visibleScheduleItemViewsPerChannel.get(channelIndex);
            channelScheduleCount = views.size();
        }
        return channelScheduleCount;
    }

    /**
     * An empty row is built from every adapter entry within bounds; a filled row only rebinds
     * views whose data is obsolete; both then extend the row's ends toward the visible edges.
     */
    private void loadChannelSchedule(int channelIndex) {
        List<ScheduleItemViewData> scheduleDatas = adapter.getScheduleViewDatasForChannelIndex(channelIndex);

        if (getScheduleCountAtChannel(channelIndex) == 0) {
            firstLoadOfEmptyChannelLine(channelIndex, scheduleDatas);
        } else {
            replaceUpdatedItems(channelIndex, scheduleDatas);
        }

        fillEmptyEndsInChannel(channelIndex, scheduleDatas);
    }

    private void firstLoadOfEmptyChannelLine(int channelIndex, List<ScheduleItemViewData> scheduleViewDataList) {
        // Iterates a copy so changes to the adapter's list made while views are being loaded
        // cannot disturb this loop.
        ArrayList<ScheduleItemViewData> safeCopyList = new ArrayList<>(scheduleViewDataList);
        for (ScheduleItemViewData scheduleDataOnChannel : safeCopyList) {

            // The list may contain null items
            if (scheduleDataOnChannel != null) {
                loadASchedule(channelIndex, scheduleDataOnChannel, false);
            }

        }
    }

    /**
     * The stale data is matched to a fresh entry with indexOf, which uses equals, so the new entry
     * must compare equal to the old one; the view is rebound in place and keeps its row position.
     * With no equal entry, the view keeps its old data.
     */
    private void replaceUpdatedItems(int channelIndex, List<ScheduleItemViewData> scheduleViewDataList) {
        int scheduleCount = getScheduleCountAtChannel(channelIndex);
        for (int viewIndex = 0; viewIndex < scheduleCount; viewIndex++) {
            View viewAt = getScheduleAt(channelIndex, viewIndex);
            if (viewAt != null) {
                ScheduleItemViewData scheduleItemViewData = (ScheduleItemViewData) viewAt.getTag(R.id.epgViewDataObject);
                if (scheduleItemViewData.isObsolete()) {
                    int indexOf = scheduleViewDataList.indexOf(scheduleItemViewData);
                    if (indexOf != -1) {
                        ScheduleItemViewData currentScheduleItemViewData = scheduleViewDataList.get(indexOf);
                        adapter.updateScheduleView(viewAt, currentScheduleItemViewData);
                    }
                }
            }
        }
    }

    /**
     * Walks outward from both ends: while the first view's start is visible, the previous adapter
     * entry is prepended; while the last view's end is visible, the next entry is appended.
     * Entries rejected by loadASchedule for being out of bounds still advance the walk.
     */
    private void fillEmptyEndsInChannel(int channelIndex, List<ScheduleItemViewData> scheduleDatas) {
        int scheduleCountAtChannel = getScheduleCountAtChannel(channelIndex);

        if (scheduleCountAtChannel == 0) {
            return;
        }

        View firstView = getScheduleAt(channelIndex, 0);
        View lastView = getScheduleAt(channelIndex, scheduleCountAtChannel - 1);

        if (firstView != null) {
            ScheduleItemViewData firstScheduleData = (ScheduleItemViewData) firstView.getTag(R.id.epgViewDataObject);
            while (offsetTransformer.isDateVisible(firstScheduleData.getStartDate(), 0)) {
                // When indexOf finds no match it gives -1, so nextIndex is -2 and the loop stops;
                // the same happens at the list start.
                int nextIndex = scheduleDatas.indexOf(firstScheduleData) - 1;
                if (nextIndex >= 0 && nextIndex < scheduleDatas.size()) {
                    firstScheduleData = scheduleDatas.get(nextIndex);
                    loadASchedule(channelIndex, firstScheduleData, true);
                } else {
                    break;
                }
            }
        }


        if (lastView != null) {
            ScheduleItemViewData lastScheduleData = (ScheduleItemViewData) lastView.getTag(R.id.epgViewDataObject);
            // The duration argument moves the check to the entry's end, where the start loop
            // passes 0 to check the start itself.
            while (offsetTransformer.isDateVisible(lastScheduleData.getStartDate(), lastScheduleData.getChoppedDurationInMinutes())) {
                int nextIndex = scheduleDatas.indexOf(lastScheduleData) + 1;
                // The test is greater than zero because a missing match gives -1 + 1 = 0, which
                // must stop the walk like running past the list end.
                if (nextIndex > 0 && nextIndex < scheduleDatas.size()) {
                    lastScheduleData = scheduleDatas.get(nextIndex);
                    loadASchedule(channelIndex, lastScheduleData, false);
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Entries outside bounds are skipped. The content offset is only applied when the adapter view
     * allows it, and the pooled view of exactly the frame width is offered as convert view; the
     * adapter decides whether to reuse it.
     */
    private void loadASchedule(int channelIndex, ScheduleItemViewData scheduleItemViewData, boolean addToBeginning) {
        if (!offsetTransformer.isOutsideBound(scheduleItemViewData.getStartDate(), scheduleItemViewData.getChoppedDurationInMinutes())) {
            final Rect frame = offsetTransformer.getFrameForTimeRangeAndChannel(scheduleItemViewData.getStartDate(), scheduleItemViewData.getChoppedDurationInMinutes(), channelIndex);
            int contentOffset = adapterView.canApplyOffset() ? getScheduleContentOffset(frame.left) : 0;

            final View cachedConvertView = getCachedSchedule(frame.width());
            final View scheduleView = adapter.getScheduleView(contentOffset, frame.width(), scheduleItemViewData, cachedConvertView, adapterView.getViewGroup());
            addSchedule(scheduleView, frame.width(), frame.height(), channelIndex, addToBeginning);
            offsetTransformer.returnRect(frame);
        }
    }

    private void addSchedule(View scheduleView, int width, int height, int channelIndex, boolean addToBeginning) {
        // Measures at exactly the frame size before the view is tracked in its row.
        adapterView.addAndMeasureView(scheduleView, true, width, height, View.MeasureSpec.EXACTLY);
        addScheduleView(scheduleView, channelIndex, addToBeginning);
    }

    private void addScheduleView(View scheduleView, int channelIndex, boolean addToBeginning) {
        // Pads with empty rows so the list index equals the channel index: loading channel 3 into
        // an empty list creates rows 0 to 3.
        while (visibleScheduleItemViewsPerChannel.size() <= channelIndex) {
            visibleScheduleItemViewsPerChannel.add(new ArrayList<View>());
        }
        final List<View> channelList = visibleScheduleItemViewsPerChannel.get(channelIndex);

        if (addToBeginning) {
            channelList.add(0, scheduleView);
        } else {
            channelList.add(scheduleView);
        }
    }

    private void addViewToRecycleStore(View scheduleView) {
        final LinkedList<View> cacheForSize = getCacheForSize(scheduleView.getWidth());
        cacheForSize.addLast(scheduleView);
    }

    private LinkedList<View> getCacheForSize(int size) {
        // Creates an empty list for a width on its first lookup, so misses add keys too; the cache
        // size in cacheDebugLog counts widths seen, not views held.
        LinkedList<View> storeForSize = cachedScheduleItemViews.get(size);
        if (storeForSize == null) {
            storeForSize = new LinkedList<>();
            cachedScheduleItemViews.put(size, storeForSize);
        }
        return storeForSize;
    }

    @Nullable
    private View getCachedSchedule(int size) {
        View convertView = null;
        final LinkedList<View> cacheForSize = getCacheForSize(size);
        if (cacheForSize.size() != 0) {
            convertView = cacheForSize.removeFirst();
            cacheHit++;
        } else {
            cacheMiss++;
        }
        return convertView;
    }

    public void cacheDebugLog() {
        CrashlyticsLog.log(SCRATCHLogLevel.DEBUG, getClass(), "cache hits: " + cacheHit);
        CrashlyticsLog.log(SCRATCHLogLevel.DEBUG, getClass(), "cache miss: " + cacheMiss);
        CrashlyticsLog.log(SCRATCHLogLevel.DEBUG, getClass(), "cache size: " + cachedScheduleItemViews.size());
    }

    /**
     * Each item view is reconfigured and then remeasured at its current width and height so its
     * content fits the existing frame.
     */
    public void refreshVisibleSchedules() {
        for (List<View> channelScheduleListSize : visibleScheduleItemViewsPerChannel) {
            for (View child : channelScheduleListSize) {
                if (child instanceof ScheduleItemView) {
                    ScheduleItemView scheduleItemView = (ScheduleItemView) child;
                    scheduleItemView.reconfigure();
                    adapterView.reMeasureView(child, child.getWidth(), child.getHeight(), View.MeasureSpec.EXACTLY);
                }
            }
        }
    }

    public void pauseVisibleSchedules() {
        for (List<View> channelScheduleListSize : visibleScheduleItemViewsPerChannel) {
            for (View child : channelScheduleListSize) {
                if (child instanceof ScheduleItemView) {
                    ScheduleItemView scheduleItemView = (ScheduleItemView) child;
                    scheduleItemView.pauseViewData();
                }
            }
        }
    }

    public void resumeVisibleSchedules() {
        for (List<View> channelScheduleListSize : visibleScheduleItemViewsPerChannel) {
            for (View child : channelScheduleListSize) {
                if (child instanceof ScheduleItemView) {
                    ScheduleItemView scheduleItemView = (ScheduleItemView) child;
                    scheduleItemView.resumeViewData();
                }
            }
        }
    }

    /**
     * Returns the first view whose program cell matches, scanning rows in list order and each row
     * from its front; views without a program cell are skipped.
     */
    public View getLeftmostVisibleScheduleViewAtChannel(String channelId) {
        for (List<View> channelChannelList : visibleScheduleItemViewsPerChannel) {
            for (View child : channelChannelList) {
                if (child instanceof ScheduleItemView) {
                    ScheduleItemView scheduleItemView = (ScheduleItemView) child;
                    ProgramCell programCell = scheduleItemView.getViewData();
                    if (programCell != null && channelId.equals(programCell.getChannelId())) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    public void setAdapter(EpgAdapter adapter) {
        this.adapter = adapter;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public void setOffsetTransformer(EpgOffSetTransformer offsetTransformer) {
        this.offsetTransformer = offsetTransformer;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }
}
