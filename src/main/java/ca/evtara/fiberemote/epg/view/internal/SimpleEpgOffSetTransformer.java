/*
 * Maps the guide's scroll state to what is on screen. Callers set the horizontal and vertical
 * scroll offsets with the visible width and height, then call notifyNewValues. That call
 * recomputes the first and last visible channel rows, the visible start time and its length in
 * minutes, and tells the range listener only when one of these changed. The same pixel-per-minute
 * and channel-height scale turns schedule items into on-screen rectangles and dates into pixel
 * offsets. pixelPerMinute and channelHeight divide every offset, so both must be non-zero.
 */
package ca.evtara.fiberemote.epg.view.internal;

import android.graphics.Rect;

import ca.evtara.fiberemote.epg.util.EpgOffSetTransformer;
import ca.evtara.fiberemote.epg.util.EpgRangeChangeListener;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.concurrent.TimeUnit;

/**
 * When this class is given all the metrics of the EpgView, it will automatically process all offset to give a fast feedback
 */
public class SimpleEpgOffSetTransformer implements EpgOffSetTransformer {

    /**
     * Scroll offsets and visible size, in pixels; the setters store offsets as absolute values and
     * nothing derived from them changes until notifyNewValues.
     */
    private int horizontalOffSet;
    private int guideHeight;
    private int timeWidth;
    private int verticalOffSet;
    private final int pixelPerMinute;
    private final int channelHeight;
    private final int spacerWidth;

    /**
     * Derived visible window, rewritten only by recalculateRangeIfChanged.
     */
    private int firstVisibleChannelPosition;
    private int lastChannelPosition;
    private KompatInstant timeRangeStartDate;
    private long timeRangeStartInMilli;
    private long timeRangeEndInMilli;

    private int lengthInMinutes;
    /**
     * Single spare Rect handed back through returnRect and reused by
     * getFrameForTimeRangeAndChannel.
     */
    private Rect reusableRect;
    private long startDate;
    private EpgRangeChangeListener rangeChangeListener;

    /**
     * @param horizontalOffSet the offset of the Epg axes horizontally
     * @param verticalOffSet   the offset of the Epg axes vertically
     * @param startDate        the date at which the epg is starting
     * @param pixelPerMinute   the number of pixel needed to represent one minute
     * @param channelHeight    the height of each channel box
     * @param spacerWidth      the space between each program
     */
    public SimpleEpgOffSetTransformer(int horizontalOffSet, int verticalOffSet, KompatInstant startDate, int pixelPerMinute, int channelHeight, int spacerWidth) {
        this.horizontalOffSet = horizontalOffSet;
        this.verticalOffSet = verticalOffSet;
        this.startDate = startDate.toEpochMilliseconds();
        this.pixelPerMinute = pixelPerMinute;
        this.channelHeight = channelHeight;
        this.spacerWidth = spacerWidth;

        // The -1 values make the recalculation below see a change. guideHeight and timeWidth are
        // still 0 here, so the initial length is 0 minutes and the last channel equals the first.
        timeRangeStartInMilli = -1;
        firstVisibleChannelPosition = -1;
        recalculateRangeIfChanged();
    }

    @Override
    public void setNewHorizontalOffsetRange(int horizontalOffSet, int width) {
        // Stored without recomputing; call notifyNewValues once both axes are set so the listener
        // sees one consistent range.
        this.horizontalOffSet = Math.abs(horizontalOffSet);
        this.timeWidth = width;
    }

    @Override
    public void setNewVerticalOffsetRange(int verticalOffSet, int height) {
        this.verticalOffSet = Math.abs(verticalOffSet);
        this.guideHeight = height;
    }

    @Override
    public void notifyNewValues() {
        boolean notify = recalculateRangeIfChanged();
        if (notify && rangeChangeListener != null) {
            rangeChangeListener.onNewRange(firstVisibleChannelPosition, getLastChannelPosition(), timeRangeStartDate, getLengthInMinutes());
        }
    }

    @Override
    public boolean isOutsideBound(KompatInstant startDate, int lengthInMinutes) {
        long startDateInMilli = startDate.toEpochMilliseconds();
        long endDateInMilli = startDateInMilli + getMillisForMinutes(lengthInMinutes);
        // Overlap test against the visible window: an item is outside if it starts at or after the
        // window end or ends at or before its start, so touching edges count as outside. With a
        // window at 10:00 for 60 minutes, an item at 09:30 for 30 minutes ends exactly at 10:00
        // and is outside.
        return startDateInMilli >= (timeRangeStartInMilli + getMillisForMinutes(this.lengthInMinutes)) || endDateInMilli <= timeRangeStartInMilli;
    }

    @Override
    public boolean isDateVisible(KompatInstant date, int lengthInMinutes) {
        long dateInMilli = date.toEpochMilliseconds();
        long endDateInMilli = dateInMilli + getMillisForMinutes(lengthInMinutes);
        // Only the item's end is tested, inclusive at both bounds. With a 10:00 to 11:00 window,
        // an item from 09:00 for 90 minutes ends 10:30 and is visible, while one from 10:30 for 60
        // minutes ends 11:30 and is not.
        return endDateInMilli >= timeRangeStartInMilli && endDateInMilli <= timeRangeEndInMilli;
    }

    private long getMillisForMinutes(long minutes) {
        return TimeUnit.MINUTES.toMillis(minutes);
    }

    private boolean recalculateRangeIfChanged() {
        boolean hasChanged = false;

        long currentStartTimeInMilli = timeRangeStartInMilli;
        // Integer division drops partial minutes: with 5 pixels per minute, an offset of 123 px
        // gives 24 minutes, so the window starts 1,440,000 ms after startDate.
        long startTimeInMilli = this.startDate + getMillisForMinutes(horizontalOffSet / pixelPerMinute);
        if (currentStartTimeInMilli != startTimeInMilli) {
            timeRangeStartInMilli = startTimeInMilli;
            // Uses the previous lengthInMinutes; the length check below rewrites the end if the
            // width changed.
            timeRangeEndInMilli = startTimeInMilli + getMillisForMinutes(lengthInMinutes);
            timeRangeStartDate = KompatInstant.Companion.fromEpochMilliseconds(timeRangeStartInMilli);
            hasChanged = true;
        }

        int currentFirstVisibleChannelPosition = firstVisibleChannelPosition;
        // Rows are counted from the top: a 250 px offset with 100 px rows makes row 2 first, and a
        // 780 px height adds 7 full rows, so the last is row 9.
        firstVisibleChannelPosition = verticalOffSet / channelHeight;
        if (currentFirstVisibleChannelPosition != firstVisibleChannelPosition) {
            hasChanged = true;
        }

        currentFirstVisibleChannelPosition = lastChannelPosition;
        lastChannelPosition = firstVisibleChannelPosition + (guideHeight / channelHeight);
        if (currentFirstVisibleChannelPosition != lastChannelPosition) {
            hasChanged = true;
        }

        int currentlengthInMinutes = this.lengthInMinutes;
        this.lengthInMinutes = timeWidth / pixelPerMinute;

        if (currentlengthInMinutes != this.lengthInMinutes) {
            timeRangeEndInMilli = timeRangeStartInMilli + getMillisForMinutes(this.lengthInMinutes);
            hasChanged = true;
        }
        return hasChanged;
    }

    @Override
    public int getCurrentChannelPosition() {
        return getFirstChannelPosition();
    }

    @Override
    public Rect getFrameForTimeRangeAndChannel(KompatInstant epgScheduleItemStartDate, int epgScheduleItemLengthInMinutes, int channelPosition) {
        // Positions are relative to the scrolled origin. With 5 px per minute, an item 30 minutes
        // after startDate and a 100 px horizontal offset gets left 50, and a 60-minute item then
        // spans 300 px plus spacerWidth. Vertically, with 100 px rows, offset 250 and first row 2,
        // offsetY is -50, so channel 4 runs from 150 to 250 plus spacerWidth.
        int minutesSinceStartTime = (int) (epgScheduleItemStartDate.toEpochMilliseconds() - startDate) / 60000;
        long offsetX = minutesSinceStartTime * pixelPerMinute - horizontalOffSet;
        int positionRelativeToFirstChannel = channelPosition - firstVisibleChannelPosition;
        int offsetY = firstVisibleChannelPosition * channelHeight - verticalOffSet;
        Rect rect = getRect();
        rect.set((int) offsetX,
                offsetY + positionRelativeToFirstChannel * channelHeight,
                (int) offsetX + epgScheduleItemLengthInMinutes * pixelPerMinute + spacerWidth,
                offsetY + channelHeight * (positionRelativeToFirstChannel + 1) + spacerWidth);
        return rect;
    }


    /**
     * Returns the same spare Rect on every call until another is returned, without taking it out,
     * so a caller must finish with one frame before asking for the next.
     */
    private Rect getRect() {
        if (reusableRect == null) {
            return new Rect();
        }
        return reusableRect;
    }

    @Override
    public void returnRect(Rect rect) {
        // Clear rectangle values
        rect.set(0, 0, 0, 0);
        reusableRect = rect;
    }

    @Override
    public int getTimeOffsetInPixelForDate(KompatInstant date) {
        // Absolute offset from startDate that ignores scrolling; whole minutes are truncated
        // first, so 90 seconds at 5 px per minute gives 5 px.
        return (int) ((date.toEpochMilliseconds() - startDate) / 60000 * pixelPerMinute);
    }

    @Override
    public void setStartDate(KompatInstant startDate) {
        this.startDate = startDate.toEpochMilliseconds();
        // Rebasing the start moves the computed window, so the listener is notified right away.
        notifyNewValues();
    }

    @Override
    public int convertMinutesToPixels(int minutes) {
        return minutes * pixelPerMinute;
    }

    @Override
    public int getChannelOffsetInPixelForChannelIndex(int channelIndex) {
        int channelOffsetPixel = 0;

        // Zero or negative indices give 0 rather than a negative offset.
        if (channelIndex > 0) {
            channelOffsetPixel = channelIndex * channelHeight;
        }

        return channelOffsetPixel;
    }

    @Override
    public int getFirstChannelPosition() {
        return firstVisibleChannelPosition;
    }

    @Override
    public int getLastChannelPosition() {
        return lastChannelPosition;
    }

    @Override
    public int getLengthInMinutes() {
        return lengthInMinutes;
    }

    @Override
    public KompatInstant getRangeStartDate() {
        return timeRangeStartDate;
    }

    @Override
    public void setRangeChangeListener(EpgRangeChangeListener rangeChangeListener) {
        this.rangeChangeListener = rangeChangeListener;
    }

}
