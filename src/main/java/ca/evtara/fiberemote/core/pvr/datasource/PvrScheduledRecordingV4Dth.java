/*
 * Read-only view of one scheduled-recordings payload, made of its daily schedules and its timers.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import java.io.Serializable;
import java.util.List;

public interface PvrScheduledRecordingV4Dth extends Serializable {

    List<PvrScheduledRecordingDailySchedulesV4Dth> dailySchedules();

    List<PvrScheduledRecordingTimerV4Dth> timers();
}
