/*
 * Identifies an airing for a PVR recording-state lookup by channel, start time, program and
 * series.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface EpgScheduleItemRecordingMarkerKey
{
    String channelId();

    KompatInstant startDate();

    String programId();

    String pvrSeriesId();
}
