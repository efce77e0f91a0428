/*
 * Extends the live series info contract so a fake series can also return its program schedules.
 */
package ca.evtara.fiberemote.core.epg.mock;

import ca.evtara.fiberemote.core.epg.model.LiveSeriesInfo;
import ca.evtara.fiberemote.core.epg.model.ProgramSchedule;

import java.util.List;

public interface FakeLiveSeriesInfo extends LiveSeriesInfo {

    List<ProgramSchedule> getProgramSchedules();

}
