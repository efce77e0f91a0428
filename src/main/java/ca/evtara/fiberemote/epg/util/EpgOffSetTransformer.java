/*
 * Declares the conversions between EPG time or channel positions and pixel offsets. It also
 * declares how the visible range is updated from scroll values and reported to an
 * EpgRangeChangeListener.
 */
package ca.evtara.fiberemote.epg.util;

import android.graphics.Rect;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface EpgOffSetTransformer
{
    int convertMinutesToPixels(int minutes);

    int getTimeOffsetInPixelForDate(KompatInstant date);

    int getChannelOffsetInPixelForChannelIndex(int index);

    int getFirstChannelPosition();

    int getLastChannelPosition();

    /**
     * Takes a start instant, a channel id and a duration in minutes, and returns a Rect.
     */
    Rect getFrameForTimeRangeAndChannel(KompatInstant start, int channelId, int lengthInMinutes);

    int getLengthInMinutes();

    KompatInstant getRangeStartDate();

    boolean isOutsideBound(KompatInstant currentDate, int currentChannelNumber);

    boolean isDateVisible(KompatInstant currentDate, int currentChannelNumber);

    /**
     * The horizontal and vertical setters take a scroll offset plus the extent of the timeline or
     * channel list.
     */
    void setNewHorizontalOffsetRange(int scrollX, int timeLineWidth);

    void setNewVerticalOffsetRange(int scrollY, int channelListHeight);

    void setRangeChangeListener(EpgRangeChangeListener epgRangeChangeListener);

    void notifyNewValues();

    void setStartDate(KompatInstant start);

    int getCurrentChannelPosition();

    void returnRect(Rect outRect);
}
