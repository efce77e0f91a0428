/*
 * Wraps a recorded recording so that its channel ids and resolution come from the given channel
 * data instead of from the wrapped recording; everything else is left to the base decorator. Two
 * instances are equal only when they have the exact same class and match on base equality, channel
 * ids, delegate and resolution. hashCode mixes the same values, so equal objects hash alike.
 */
package ca.evtara.fiberemote.core.pvr.decorators;

import ca.evtara.fiberemote.core.pvr.PvrChannelData;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.BasePvrRecordedRecordingDecorator;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import java.util.List;

public class PvrRecordedRecordingWithChannelsDecorator extends BasePvrRecordedRecordingDecorator {

    private final List<String> channelIds;
    private final Resolution resolution;

    public PvrRecordedRecordingWithChannelsDecorator(PvrRecordedRecording recordedRecording, PvrChannelData pvrChannelData) {
        super(recordedRecording);
        // Both values are read once here; the channel data object itself is not kept.
        channelIds = pvrChannelData.getChannelIds();
        resolution = pvrChannelData.getResolution();
    }

    @Override
    public boolean equals(Object anObject) {
        if (this == anObject) {
            return true;
        }

        // getClass rather than instanceof, so a subclass instance is never equal under this
        // method.
        if (anObject == null || getClass() != anObject.getClass()) {
            return false;
        }

        if (!super.equals(anObject)) {
            return false;
        }

        PvrRecordedRecordingWithChannelsDecorator that = (PvrRecordedRecordingWithChannelsDecorator) anObject;

        if (!channelIds.equals(that.channelIds)) {
            return false;
        } else if (!delegate.equals(that.delegate)) {
            return false;
        } else if (!resolution.equals(that.resolution)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + channelIds.hashCode();
        result = 31 * result + resolution.hashCode();
        result = 31 * result + delegate.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Only the channel ids and the base description are printed, not the resolution.
        return "PvrRecordedRecordingWithChannelsDecorator{" +
                "channelIds=" + channelIds +
                "} " + super.toString();
    }

    @Override
    public List<String> getChannelIds() {
        return channelIds;
    }

    @Override
    public Resolution getResolution() {
        return resolution;
    }
}
