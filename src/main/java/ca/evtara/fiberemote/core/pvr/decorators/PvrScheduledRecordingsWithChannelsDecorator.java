/*
 * Wraps a scheduled recording so that its channel ids and resolution come from the given channel
 * data, read once at construction, instead of from the wrapped recording. Equality adds only the
 * channel ids to the base equality, and hashCode mixes in the same list, so two wrappers that
 * differ only in resolution are equal.
 */
package ca.evtara.fiberemote.core.pvr.decorators;

import ca.evtara.fiberemote.core.pvr.PvrChannelData;
import ca.evtara.fiberemote.core.pvr.scheduled.BasePvrScheduledRecordingDecorator;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import java.util.List;

public class PvrScheduledRecordingsWithChannelsDecorator extends BasePvrScheduledRecordingDecorator {

    private final List<String> channelIds;
    private final Resolution resolution;

    public PvrScheduledRecordingsWithChannelsDecorator(PvrScheduledRecording scheduledRecording, PvrChannelData pvrChannelData) {
        super(scheduledRecording);
        channelIds = pvrChannelData.getChannelIds();
        resolution = pvrChannelData.getResolution();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets subclass instances pass this check, unlike a getClass comparison.
        if (!(o instanceof PvrScheduledRecordingsWithChannelsDecorator)) return false;
        if (!super.equals(o)) return false;
        PvrScheduledRecordingsWithChannelsDecorator that = (PvrScheduledRecordingsWithChannelsDecorator) o;
        return channelIds.equals(that.channelIds);
    }

    @Override
    public int hashCode() {
        // Matches equals: base hash plus channel ids, with resolution left out.
        int result = super.hashCode();
        result = 31 * result + channelIds.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "PvrScheduledRecordingsWithChannelsDecorator{" +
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
