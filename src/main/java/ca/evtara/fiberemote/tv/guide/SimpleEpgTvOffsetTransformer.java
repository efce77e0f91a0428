/*
 * Changes an offset transformer so the current channel sits two rows below the first visible one,
 * and channel offsets are counted from that row.
 */
package ca.evtara.fiberemote.tv.guide;

import ca.evtara.fiberemote.epg.view.internal.SimpleEpgOffSetTransformer;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class SimpleEpgTvOffsetTransformer extends SimpleEpgOffSetTransformer {

    private final int channelHeight;

    public SimpleEpgTvOffsetTransformer(int firstVisibleTimeSlot, int firstVisibleChannel, KompatInstant fixedStartDate, int numberOfTimeSlotsDisplayed, int startOffset, int timeSlotDisplayedWidth) {
        super(firstVisibleTimeSlot, firstVisibleChannel, fixedStartDate, numberOfTimeSlotsDisplayed, startOffset, timeSlotDisplayedWidth);
        // startOffset also serves as the height of one channel row in this class.
        this.channelHeight = startOffset;
    }


    @Override
    public int getCurrentChannelPosition() {
        return getFirstChannelPosition() + 2;
    }

    @Override
    public int getChannelOffsetInPixelForChannelIndex(int channelIndex) {
        // Indexes 2 and below all give 0. For example, index 5 with a row height of 100 gives (5 -
        // 2) * 100 = 300 pixels.
        int channel = channelIndex - 2;
        if (channel > 0) {
            return channel * channelHeight;
        }
        return 0;
    }
}
