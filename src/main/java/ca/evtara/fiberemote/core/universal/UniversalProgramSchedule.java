/*
 * Holds one EPG program with its schedules and call signs, a map from each schedule to the
 * channels that carry it, and a language string. The constructor stores the references it is given
 * without copying them. Later changes made to the passed list or map therefore show through the
 * getters.
 */
package ca.evtara.fiberemote.core.universal;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3Program;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3ScheduleWithCallSigns;

import java.util.List;
import java.util.Map;

public class UniversalProgramSchedule {
    private final EpgV3Program program;
    private final List<EpgV3ScheduleWithCallSigns> epgSchedulesWithCallSigns;
    /**
     * Keys are looked up through the schedule type's equals and hashCode, as with any Map. Each
     * value lists the channels for that one schedule.
     */
    private final Map<EpgV3ScheduleWithCallSigns, List<EpgChannel>> epgChannelsBySchedule;
    private final String language;

    public UniversalProgramSchedule(EpgV3Program program, List<EpgV3ScheduleWithCallSigns> epgSchedulesWithCallSigns, Map<EpgV3ScheduleWithCallSigns, List<EpgChannel>> epgChannelsBySchedule, String language) {
        this.program = program;
        this.epgSchedulesWithCallSigns = epgSchedulesWithCallSigns;
        this.epgChannelsBySchedule = epgChannelsBySchedule;
        this.language = language;
    }

    public Map<EpgV3ScheduleWithCallSigns, List<EpgChannel>> getEpgChannelsBySchedule() {
        return epgChannelsBySchedule;
    }

    public List<EpgV3ScheduleWithCallSigns> getEpgSchedulesWithCallSigns() {
        return epgSchedulesWithCallSigns;
    }

    public String getLanguage() {
        return language;
    }

    public EpgV3Program getProgram() {
        return program;
    }
}
