/*
 * Wraps a series recording so that its channel ids come from the given channel data, read once at
 * construction, rather than from the wrapped series recording. Equality and hashCode add only the
 * channel ids on top of the base decorator's, and toString puts them before the base description.
 */
package ca.evtara.fiberemote.core.pvr.decorators;

import ca.evtara.fiberemote.core.pvr.PvrChannelData;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;
import ca.evtara.fiberemote.core.pvr.series.BasePvrSeriesRecordingDecorator;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import java.util.List;

public class PvrSeriesRecordingWithChannelsDecorator extends BasePvrSeriesRecordingDecorator {

    private final List<String> channelIds;
    private final Resolution resolution;

    public PvrSeriesRecordingWithChannelsDecorator(PvrSeriesRecording pvrSeriesRecording, PvrChannelData pvrChannelData) {
        super(pvrSeriesRecording);
        channelIds = pvrChannelData.getChannelIds();
        resolution = pvrChannelData.getResolution();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof rather than getClass, so a subclass instance can pass this check.
        if (!(o instanceof PvrSeriesRecordingWithChannelsDecorator)) return false;
        if (!super.equals(o)) return false;
        PvrSeriesRecordingWithChannelsDecorator that = (PvrSeriesRecordingWithChannelsDecorator) o;
        return channelIds.equals(that.channelIds);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Kept in step with equals, which compares the same channel id list.
        result = 31 * result + channelIds.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "PvrSeriesRecordingWithChannelsDecorator{" +
                "channelIds=" + channelIds +
                "} " + super.toString();
    }

    @Override
    public List<String> getChannelIds() {
        return channelIds;
    }
}
