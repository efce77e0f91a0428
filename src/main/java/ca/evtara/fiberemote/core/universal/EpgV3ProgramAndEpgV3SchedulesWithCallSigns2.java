/*
 * Holds a program, its schedules with call signs and a language string together as one value. The
 * fields are final and set once in the constructor. The schedule list reference is stored exactly
 * as passed in, and the getters return the same references.
 */
package ca.evtara.fiberemote.core.universal;

import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3Program;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3ScheduleWithCallSigns;

import java.util.List;

public class EpgV3ProgramAndEpgV3SchedulesWithCallSigns2 {

    private final EpgV3Program program;
    private final List<EpgV3ScheduleWithCallSigns> epgSchedulesWithCallSigns;
    /**
     * The language travels with the program and schedules rather than being read from either of
     * them.
     */
    private final String language;

    public EpgV3ProgramAndEpgV3SchedulesWithCallSigns2(EpgV3Program program,
                                                       List<EpgV3ScheduleWithCallSigns> epgSchedulesWithCallSigns,
                                                       String language) {
        this.program = program;
        this.epgSchedulesWithCallSigns = epgSchedulesWithCallSigns;
        this.language = language;
    }

    public List<EpgV3ScheduleWithCallSigns> getEpgSchedulesWithCallSigns() {
        return this.epgSchedulesWithCallSigns;
    }

    public String getLanguage() {
        return this.language;
    }

    public EpgV3Program getProgram() {
        return this.program;
    }
}
