/*
 * Lays out the horizontal time bar of an EPG grid inside an EpgAdapterView: a row of time slot
 * views from an EpgTimeBarAdapter, a current-time indicator and a top-left button. load() must run
 * the steps in order: measure the indicator, add, drop and place the slots, raise the indicator,
 * then lay out the button and set the loaded flag. Slots scrolled past either edge are removed and
 * queued for reuse by later adapter calls. firstTimeSlotPosition and lastTimeSlotPosition hold the
 * adapter indices at each end of the visible list, and listLeftOffset holds the pixel shift of the
 * first one; reset() clears all of these.
 */
package ca.evtara.fiberemote.epg.view.internal;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;

import ca.evtara.fiberemote.epg.adapter.EpgTimeBarAdapter;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class EpgViewTimeBarLoader {
    private final List<View> visibleTimeSlotsView = new ArrayList<View>();
    /**
     * Bounded to five views; offer() returns false once it is full, so further removed slots are
     * simply not kept for reuse.
     */
    private final Queue<View> cachedTimeSlotsViews = new LinkedBlockingQueue<View>(5);
    /**
     * Starts false, turns true at the end of loadTopLeftView and back to false in
     * clearLoadedViews; notifyEventIfChanged emits only on a real change.
     */
    private final SCRATCHBehaviorSubject<Boolean> timebarLoaded = SCRATCHObservables.behaviorSubject(false);
    private EpgTimeBarAdapter timeBarAdapter;
    private final EpgAdapterView adapterView;
    private int leftMargin;
    /**
     * Pixel distance from the list's left edge to the first visible slot. It drops by each slot
     * prepended on the left and rises by each slot removed from the left.
     */
    private int listLeftOffset;
    private int lastTimeSlotPosition;
    private int firstTimeSlotPosition;
    private View topLeftButton;
    private int cellSpacing;
    private int nowButtonExtraTouchZone;
    private View currentTimeIndicator;
    private int currentTimeIndicatorHeight;

    public EpgViewTimeBarLoader(EpgAdapterView adapterView) {
        this.adapterView = adapterView;
        leftMargin = 0;
    }

    /**
     * The left edge of the first time slot
     */
    public int getFirstTimeSlotLeft() {
        // positionTimeSlots placed slot 0 at listLeftOffset + list left + leftMargin, so
        // subtracting both offsets gives back the list left used in the last layout.
        return getTimeSlotCount() == 0 ? 0 : getTimeSlotAt(0).getLeft() - listLeftOffset - leftMargin;
    }

    /**
     * The maximum horizontal position time bar should scroll to.
     *
     * @return 0 if no time slots are loaded in yet
     */
    public int getMaximumHorizontalPosition() {
        if (getTimeSlotCount() > 0) {
            // Right edge of the last loaded slot only, not of every slot the adapter could supply.
            return getTimeSlotAt(getTimeSlotCount() - 1).getRight();
        } else {
            return 0;
        }
    }

    public boolean isAtEndOfSpan() {
        // Needs an adapter to be set; true once the rightmost visible slot is the adapter's final
        // item.
        return lastTimeSlotPosition == timeBarAdapter.getCount() - 1;
    }

    public boolean isMoveable() {
        return getTimeSlotCount() > 0;
    }

    /**
     * Does nothing until setAdapter has supplied an adapter.
     */
    public void load() {
        if (timeBarAdapter != null) {
            loadCurrentTimeIndicator();
            loadAndPositionTimeSlots();
            // positionTimeSlots brings every slot to the front, so the indicator is raised again
            // afterwards to stay on top of them.
            currentTimeIndicator.bringToFront();
            loadTopLeftView();
        }
    }

    private void loadCurrentTimeIndicator() {
        // The indicator is created and added once; later loads only re-measure it with the stored
        // height.
        if (currentTimeIndicator == null) {
            currentTimeIndicator = timeBarAdapter.getTimeIndicatorView();
            Context context = currentTimeIndicator.getContext();
            int dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.epg_cell_divider_width_doubled);
            // Taller than the bar by twice the divider width; updateCurrentTimeOffsetIfOnNow later
            // trims one divider width off its bottom.
            currentTimeIndicatorHeight = timeBarAdapter.getTimeBarHeight() + dividerHeight;
            adapterView.addAndMeasureView(currentTimeIndicator, false,
                    timeBarAdapter.getTimeIndicatorWidth(),
                    currentTimeIndicatorHeight,
                    MeasureSpec.EXACTLY);
        } else {
            adapterView.reMeasureView(currentTimeIndicator,
                    timeBarAdapter.getTimeIndicatorWidth(),
                    currentTimeIndicatorHeight,
                    MeasureSpec.EXACTLY);
        }
        int childWidth = currentTimeIndicator.getMeasuredWidth();
        int childHeight = currentTimeIndicator.getMeasuredHeight();
        // Placed at the origin for now; positionTimeSlots moves it over the current slot or hides
        // it.
        currentTimeIndicator.layout(0, 0, childWidth, childHeight);
    }

    /**
     * After this, the next load rebuilds from adapter position 0; leftMargin, cellSpacing and the
     * adapter are kept.
     */
    public void reset() {
        clearLoadedViews();
        topLeftButton = null;
        currentTimeIndicator = null;
        visibleTimeSlotsView.clear();
        cachedTimeSlotsViews.clear();
        lastTimeSlotPosition = 0;
        firstTimeSlotPosition = 0;
        listLeftOffset = 0;
    }

    private void clearLoadedViews() {
        for (View timeSlotView : visibleTimeSlotsView) {
            adapterView.removeChildView(timeSlotView);
        }
        timebarLoaded.notifyEventIfChanged(false);
        adapterView.removeChildView(topLeftButton);
        adapterView.removeChildView(currentTimeIndicator);
    }

    private void loadAndPositionTimeSlots() {
        if (getTimeSlotCount() == 0) {
            // Set to -1 so the pre-increment in loadTimeSlotsRight asks the adapter for position 0
            // first.
            lastTimeSlotPosition = -1;
            loadTimeSlotsRight(adapterView.getListLeft(), 0);
        } else {
            // How far the slots have moved since their last layout. With leftMargin and
            // listLeftOffset at 0 and slot 0 last laid at x 0, a list left of -300 gives an offset
            // of -300.
            int offset = adapterView.getListLeft() + listLeftOffset - getTimeSlotAt(0).getLeft();
            // Removal comes before loading so the dropped views are already in the cache when new
            // slots are requested.
            removeNonVisibleTimeSlots(offset);
            loadTimeSlots(offset);
        }
        positionTimeSlots();
    }

    private void loadTimeSlots(int offset) {
        // Edges are the positions from the last layout; adding offset projects them to where they
        // would now be.
        int rightLimit = getTimeSlotAt(getTimeSlotCount() - 1).getRight();
        loadTimeSlotsRight(rightLimit, offset);
        int leftLimit = getTimeSlotAt(0).getLeft();
        loadTimeSlotsLeft(leftLimit, offset);
    }

    private void loadTopLeftView() {
        if (topLeftButton == null) {
            topLeftButton = timeBarAdapter.getTopLeftButtonView(adapterView.getViewGroup());
            // The button spans the margin plus one cell spacing, at full bar height.
            adapterView.addAndMeasureView(topLeftButton, false, cellSpacing + leftMargin, timeBarAdapter.getTimeBarHeight(),
                    MeasureSpec.EXACTLY);
        } else {
            adapterView.reMeasureView(topLeftButton, cellSpacing + leftMargin, timeBarAdapter.getTimeBarHeight(), MeasureSpec.EXACTLY);
        }

        int childWidth = topLeftButton.getMeasuredWidth();
        int childHeight = topLeftButton.getMeasuredHeight();
        topLeftButton.layout(0, 0, childWidth, childHeight);
        topLeftButton.bringToFront();

        timebarLoaded.notifyEventIfChanged(true);
    }

    private void loadTimeSlotsLeft(int leftLimit, int offset) {
        // Prepends earlier positions while the projected left edge is still right of x 0. With
        // leftLimit + offset at 250 and 200 px slots, two slots load, leaving it at -150.
        while ((leftLimit + offset) > 0 && firstTimeSlotPosition > 0) {
            firstTimeSlotPosition--;
            View child = timeBarAdapter.getView(firstTimeSlotPosition, getCachedTimeSlot(), adapterView.getViewGroup());
            adapterView.addAndMeasureView(child, false, timeBarAdapter.getTimeBarWidth(), timeBarAdapter.getTimeBarHeight(), MeasureSpec.EXACTLY);
            addTimeSlot(child, true);
            int childWidth = child.getMeasuredWidth();
            leftLimit -= childWidth;
            // Moves the layout start left so the existing slots keep their screen positions.
            listLeftOffset -= childWidth;
        }
    }

    private void loadTimeSlotsRight(int rightLimit, int offset) {
        // Appends later positions until the projected right edge reaches the view width or the
        // adapter has no more items.
        while ((rightLimit + offset) < adapterView.getWidth() && lastTimeSlotPosition < timeBarAdapter.getCount() - 1) {
            View child = timeBarAdapter.getView(++lastTimeSlotPosition, getCachedTimeSlot(), adapterView.getViewGroup());
            adapterView.addAndMeasureView(child, false, timeBarAdapter.getTimeBarWidth(), timeBarAdapter.getTimeBarHeight(), MeasureSpec.EXACTLY);
            addTimeSlot(child, false);
            rightLimit += child.getMeasuredWidth();
        }
    }

    private void removeNonVisibleTimeSlots(int offset) {
        int count = getTimeSlotCount();
        // Left trimming is skipped when the adapter's last slot is visible, and the count > 1
        // checks always leave at least one slot loaded.
        if (lastTimeSlotPosition != timeBarAdapter.getCount() - 1 && count > 1) {
            View firstTimeSlot = getTimeSlotAt(0); // Left most
            while (firstTimeSlot != null && (firstTimeSlot.getRight() + offset) < leftMargin) {
                adapterView.removeChildView(firstTimeSlot);
                removeTimeSlot(firstTimeSlot);
                count--;
                cachedTimeSlotsViews.offer(firstTimeSlot);
                firstTimeSlotPosition++;
                // The removed width is added so the remaining slots stay where they were on
                // screen.
                listLeftOffset += firstTimeSlot.getMeasuredWidth();
                firstTimeSlot = count > 1 ? getTimeSlotAt(0) : null;
            }
        }
        // Right trimming is skipped while adapter position 0 is the first visible slot.
        if (firstTimeSlotPosition != 0 && count > 1) {
            View lastTimeSlot = getTimeSlotAt(count - 1); // right most
            while (lastTimeSlot != null && (lastTimeSlot.getLeft() + offset) > adapterView.getWidth()) {
                adapterView.removeChildView(lastTimeSlot);
                removeTimeSlot(lastTimeSlot);
                count--;
                cachedTimeSlotsViews.offer(lastTimeSlot);
                lastTimeSlotPosition--;
                lastTimeSlot = count > 1 ? getTimeSlotAt(count - 1) : null;
            }
        }
    }

    private void positionTimeSlots() {
        int timeSlotLeft = listLeftOffset + adapterView.getListLeft() + leftMargin;
        int timeSlotTop = 0;
        int currentTimeIndicatorVisibility = View.GONE;

        // Slots are laid end to end from timeSlotLeft; the indicator stays GONE unless some slot
        // reports itself as now.
        for (int count = 0; count < getTimeSlotCount(); count++) {
            View child = getTimeSlotAt(count);
            if (updateCurrentTimeOffsetIfOnNow(child, timeSlotLeft, timeSlotTop)) {
                currentTimeIndicatorVisibility = View.VISIBLE;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            child.layout(timeSlotLeft, timeSlotTop, timeSlotLeft + childWidth, timeSlotTop + childHeight);
            child.bringToFront();

            timeSlotLeft += childWidth;
        }

        // Needs loadCurrentTimeIndicator to have run first, as load() does.
        currentTimeIndicator.setVisibility(currentTimeIndicatorVisibility);
    }

    private void addTimeSlot(View timeSlotView, boolean first) {
        if (first) {
            visibleTimeSlotsView.add(0, timeSlotView);
        } else {
            visibleTimeSlotsView.add(timeSlotView);
        }
    }

    private View getCachedTimeSlot() {
        // Returns null when the queue is empty, which is then passed to the adapter as the view to
        // reuse.
        return cachedTimeSlotsViews.poll();
    }

    private void removeTimeSlot(View timeSlotView) {
        visibleTimeSlotsView.remove(timeSlotView);
    }

    private View getTimeSlotAt(int index) {
        // Out-of-range indices yield null rather than an exception; the trimming loops rely on
        // this.
        if (index >= 0 && index < visibleTimeSlotsView.size()) {
            return visibleTimeSlotsView.get(index);
        } else {
            return null;
        }
    }

    private int getTimeSlotCount() {
        return visibleTimeSlotsView.size();
    }

    public View getNowViewAtPosition(int clickX, int clickY) {
        // The hit area is widened only to the right and below by nowButtonExtraTouchZone; all
        // bounds are inclusive.
        if (topLeftButton == null
                || clickX < topLeftButton.getLeft()
                || clickX > topLeftButton.getRight() + nowButtonExtraTouchZone
                || clickY < topLeftButton.getTop()
                || clickY > topLeftButton.getBottom() + nowButtonExtraTouchZone) {
            return null;
        }
        return topLeftButton;
    }

    public View getTimeSlotViewAtPosition(int clickX, int clickY) {
        // Only the bar height is tested vertically. Bounds are inclusive, so an x on a shared edge
        // matches the left slot, found first.
        if (timeBarAdapter != null && clickY <= timeBarAdapter.getTimeBarHeight()) {
            for (View timeSlotView : visibleTimeSlotsView) {
                if (clickX <= timeSlotView.getRight() && clickX >= timeSlotView.getLeft()) {
                    return timeSlotView;
                }
            }
        }
        return null;
    }

    public void updateTimeBarAdapterCurrentDate(KompatInstant currentKompatInstant, KompatInstant firstFillOnTimeline) {
        timeBarAdapter.setNow(currentKompatInstant);
        timeBarAdapter.generateTimeSlots(firstFillOnTimeline);
        // Reset follows regeneration so the next load rebuilds every slot from the new data.
        reset();
    }

    /**
     * Refreshes slots in place without changing their positions or the indicator's visibility;
     * only the indicator's position follows the now slot.
     */
    public void reload() {
        for (View timeSlotView : visibleTimeSlotsView) {
            timeBarAdapter.reconfigureView(timeSlotView);
            adapterView.reMeasureView(timeSlotView, timeBarAdapter.getTimeBarWidth(), timeBarAdapter.getTimeBarHeight(), MeasureSpec.EXACTLY);
            updateCurrentTimeOffsetIfOnNow(timeSlotView, timeSlotView.getLeft(), timeSlotView.getTop());
        }
    }

    private boolean updateCurrentTimeOffsetIfOnNow(View timeSlotView, int left, int top) {
        if (timeBarAdapter.isViewNow(timeSlotView)) {
            int childWidth = currentTimeIndicator.getMeasuredWidth();
            int childHeight = currentTimeIndicator.getMeasuredHeight();
            // The now slot must be an EpgTimeBarView, or the cast throws ClassCastException.
            int currentTimeIndicatorOffset = ((EpgTimeBarView) timeSlotView).getCurrentTimeIndicatorOffset();
            int dividerHeight = timeSlotView.getContext().getResources().getDimensionPixelSize(R.dimen.epg_cell_divider_width);
            // Centres the indicator on left + offset: a 10 px wide indicator, a slot left of 100
            // and an offset of 40 span x 95 to 105.
            currentTimeIndicator.layout(left + currentTimeIndicatorOffset - childWidth / 2,
                    top,
                    left + currentTimeIndicatorOffset + childWidth / 2,
                    top + childHeight - dividerHeight);
            return true;
        } else {
            return false;
        }
    }

    public void setAdapter(EpgTimeBarAdapter adapter) {
        timeBarAdapter = adapter;
    }

    public void setCellSpacing(int value) {
        cellSpacing = value;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public void setNowButtonExtraTouchZone(int value) {
        nowButtonExtraTouchZone = value;
    }

    public SCRATCHObservable<Boolean> timebarLoaded() {
        return timebarLoaded;
    }
}
