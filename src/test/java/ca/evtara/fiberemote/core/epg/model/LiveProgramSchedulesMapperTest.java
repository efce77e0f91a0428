/*
 * Round-trips LiveProgramSchedules through LiveProgramSchedulesMapper. JSON text is parsed and
 * mapped, written back with objectToString, then parsed and mapped again. The checks cover the
 * language keys, the single "en" program and the "fr" entry, whose empty list must come back
 * present and empty rather than being dropped.
 */
package ca.evtara.fiberemote.core.epg.model;

import com.dralanor.scratch.core.SCRATCHConfiguration;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Schedules written by the mapper read back with every language and program. */
public class LiveProgramSchedulesMapperTest
{
    @Test
    public void schedulesSurviveARoundTrip()
    {
        String json = "{\"programSchedules\":{\"en\":{\"programSchedules\":[{\"programId\":\"p-1\",\"title\":\"News\",\"language\":\"en\"}]},"
                + "\"fr\":{\"programSchedules\":[]}}}";
        LiveProgramSchedulesMapper mapper = new LiveProgramSchedulesMapper();
        LiveProgramSchedules schedules = mapper.mapObject(SCRATCHConfiguration.createNewJsonParser().parse(json));
        // The second mapping works only from the mapper's own output, so any field objectToString
        // leaves out shows up as a mismatch below.
        LiveProgramSchedules reread = mapper.mapObject(SCRATCHConfiguration.createNewJsonParser().parse(mapper.objectToString(schedules)));

        assertEquals(schedules.getProgramSchedules().keySet(), reread.getProgramSchedules().keySet());
        // get(0) throws if the "en" list came back empty, which fails the test before the field
        // checks.
        ProgramSchedule program = reread.getProgramSchedules().get("en").getProgramSchedules().get(0);
        assertEquals("p-1", program.getProgramId());
        assertEquals("News", program.getTitle());
        assertTrue(reread.getProgramSchedules().get("fr").getProgramSchedules().isEmpty());
    }
}
