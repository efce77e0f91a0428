/*
 * Presents one timer, together with the daily schedule it was created with, as a
 * PvrSeriesRecording for a given TV account and receiver. Most getters forward to the timer, while
 * the start date and the episode id come from the constructor's schedule. More schedules can be
 * appended to scheduleList, which is used only by getConflictEvent and toString. Several answers
 * are fixed constants: no channel-id list, not cancelled, not in conflict, any start time and any
 * run.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.pvr.conflicts.PvrConflict;
import ca.evtara.fiberemote.core.pvr.decorators.DecorateRecordingsConcatenateIdsUtils;
import ca.evtara.fiberemote.core.pvr.scheduled.FirstRunRerunChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.FrequencyChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepAtMost;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.StartTimeChoice;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.List;

class PvrTimersToSeriesV4DthDelegate implements PvrSeriesRecording {
    private final PvrScheduledRecordingTimerV4Dth timer;
    private final String receiverId;
    private final String tvAccountId;
    private final PvrScheduledRecordingDailySchedulesV4Dth schedule;
    private final List<PvrScheduledRecordingDailySchedulesV4Dth> scheduleList;

    public PvrTimersToSeriesV4DthDelegate(PvrScheduledRecordingTimerV4Dth timer,
                                          String tvAccountId,
                                          String receiverId,
                                          PvrScheduledRecordingDailySchedulesV4Dth dailySchedulesV4Dth) {
        this.timer = timer;
        this.receiverId = receiverId;
        this.tvAccountId = tvAccountId;
        // schedule keeps the constructor's schedule, which is also the first entry added to
        // scheduleList.
        this.schedule = dailySchedulesV4Dth;
        this.scheduleList = new ArrayList<>();
        addSchedule(dailySchedulesV4Dth);
    }

    @Override
    public List<String> getChannelIds() {
        return null;
    }

    @Override
    public String getUpdateUniqueId() {
        // Combining the timer id with the receiver id keeps the same timer on two receivers
        // distinct.
        return DecorateRecordingsConcatenateIdsUtils.composeIds(timer.timerId(), receiverId);
    }

    @Override
    public String getRecordingSeriesId() {
        return timer.seriesId();
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isInConflict() {
        return false;
    }

    @Override
    public int getEndPaddingDurationInMinutes() {
        // The Integer is unboxed to int, so a null endPadding throws NullPointerException; the
        // same applies to startPadding and priority.
        return timer.endPadding();
    }

    @Override
    public int getStartPaddingDurationInMinutes() {
        return timer.startPadding();
    }

    @Override
    public KeepUntil getKeepUntil() {
        return timer.keepUntil();
    }

    @Override
    public KeepAtMost getKeepAtMost() {
        // SPACE_IS_NEEDED is passed whatever the timer's own keepUntil is.
        return KeepAtMost.findBestMatch(timer.keepAtMost(), KeepUntil.SPACE_IS_NEEDED);
    }

    @Override
    public StartTimeChoice getStartTimeChoice() {
        return StartTimeChoice.ANY_TIME;
    }

    @Override
    public FirstRunRerunChoice getFirstRunRerunChoice() {
        return FirstRunRerunChoice.ANY;
    }

    @Override
    public KompatInstant getStartDate() {
        // This is the schedule's start time, not the timer's startTime.
        return schedule.startTime();
    }

    @Override
    public FrequencyChoice getFrequencyChoice() {
        return timer.frequency();
    }

    @Override
    public int getPriority() {
        return timer.priority();
    }

    @Override
    public String getPvrChannelId() {
        return timer.channelId();
    }

    @Override
    public String getPvrSeriesId() {
        return timer.seriesId();
    }

    @Override
    public String getProgramId() {
        return timer.programId();
    }

    @Override
    public String getTitle() {
        return timer.title();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PvrConflict>> getConflictEvent() {

        if (isInConflict()) {
            // Schedules are scanned in the order they were added, and an event is built for the
            // first conflicted one only.
            for (PvrScheduledRecordingDailySchedulesV4Dth thisSchedule : scheduleList) {
                if (thisSchedule.conflicted()) {
                    PvrScheduledRecordingDailySchedulesV4DthDelegate pvrScheduledRecordingDailySchedulesV4DthDelegate = new PvrScheduledRecordingDailySchedulesV4DthDelegate(thisSchedule, timer, this.tvAccountId, this.receiverId);
                    return new PvrScheduledRecordingDailySchedulesV4DthConflictedEvent(pvrScheduledRecordingDailySchedulesV4DthDelegate, this.tvAccountId);
                }
            }
        }

        return null;
    }

    /**
     * There is no null check, and schedule keeps pointing at the constructor's schedule.
     */
    public void addSchedule(PvrScheduledRecordingDailySchedulesV4Dth schedulesV4Dth) {
        scheduleList.add(schedulesV4Dth);
    }

    @Override
    public String toString() {
        return "PvrTimersToSeriesV4DthDelegate{" +
                "timer=" + timer +
                ", receiverId='" + receiverId + '\'' +
                ", tvAccountId='" + tvAccountId + '\'' +
                ", scheduleList=" + scheduleList +
                '}';
    }

    @Override
    public String getReceiverId() {
        return receiverId;
    }

    @Override
    public String getEpisodeId() {
        return schedule.episodeId();
    }
}
