/*
 * Immutable start time, duration and optional block version of a schedule request. The start time
 * passes through SCRATCHDateUtils.cloneDate both when stored and when read.
 */
package ca.evtara.fiberemote.core.epg.datasource.schedule;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class ScheduleItemParameter {
    private final KompatInstant startTime;
    private final int durationInMinutes;
    /**
     * Boxed, so it may be null when no version is given, unlike the int duration.
     */
    private final Integer blockVersion;

    public ScheduleItemParameter(KompatInstant startTime, int durationInMinutes, Integer blockVersion) {
        this.startTime = SCRATCHDateUtils.cloneDate(startTime);
        this.durationInMinutes = durationInMinutes;
        this.blockVersion = blockVersion;
    }

    public KompatInstant getStartDate() {
        return SCRATCHDateUtils.cloneDate(startTime);
    }

    public Integer getBlockVersion() {
        return blockVersion;
    }

    public int getDurationInMinutes() {
        return durationInMinutes;
    }
}
