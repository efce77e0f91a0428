/*
 * Bundles a program's detail, its schedule slot, its channel, a set of channel names and an
 * episode-title flag into one serializable value. The getters return the references passed to the
 * constructor. isCurrentlyPlaying derives a live flag by comparing an alarm clock's time with the
 * schedule's start and end.
 */
package ca.evtara.fiberemote.core.card.universal;

import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3Schedule;
import ca.evtara.fiberemote.core.time.AlarmClockUtils;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;
import java.util.Set;

public class LiveItem2 implements Serializable {

    private final ProgramDetail     programDetail;
    private final EpgV3Schedule     epgV3Schedule;
    private final EpgChannel        epgChannel;
    private final Set<String>       channelNames;
    private final boolean           showEpisodeTitle;

    /**
     * Defaults showEpisodeTitle to true.
     */
    public LiveItem2(ProgramDetail programDetail, EpgV3Schedule epgV3Schedule, EpgChannel epgChannel, Set<String>
            channelNames) {
        this(programDetail, epgV3Schedule, epgChannel, channelNames, true);
    }

    public LiveItem2(ProgramDetail programDetail, EpgV3Schedule epgV3Schedule, EpgChannel epgChannel, Set<String>
            channelNames, boolean showEpisodeTitle) {
        this.programDetail = programDetail;
        this.epgV3Schedule = epgV3Schedule;
        this.epgChannel = epgChannel;
        this.channelNames = channelNames;
        this.showEpisodeTitle = showEpisodeTitle;
    }

    /**
     * Converts the schedule's start and end to epoch milliseconds and asks AlarmClockUtils for the
     * clock's position relative to that window. It maps that position to an in-range boolean and
     * drops repeated values, so subscribers see only transitions. A null epgV3Schedule throws
     * NullPointerException when this is called, not when the item is built.
     */
    public SCRATCHObservable<Boolean> isCurrentlyPlaying(final SCRATCHAlarmClock alarmClock) {
        return AlarmClockUtils.timePosition(alarmClock,
                epgV3Schedule.getStartTime().toEpochMilliseconds(), epgV3Schedule.getEndTime().toEpochMilliseconds())
                .map(AlarmClockUtils.isInRange)
                .distinctUntilChanged();
    }

    public Set<String> getChannelNames() {
        return channelNames;
    }

    public EpgChannel getEpgChannel() {
        return epgChannel;
    }

    public EpgV3Schedule getEpgV3Schedule() {
        return epgV3Schedule;
    }

    public ProgramDetail getProgramDetail() {
        return programDetail;
    }

    public boolean shouldShowEpisodeTitle() {
        return showEpisodeTitle;
    }
}
