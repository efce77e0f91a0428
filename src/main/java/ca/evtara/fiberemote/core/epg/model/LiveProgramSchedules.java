/*
 * Read-only view of per-language localized schedule sets, held in one string-keyed map.
 */
package ca.evtara.fiberemote.core.epg.model;

import java.util.Map;

public interface LiveProgramSchedules
{
    Map<String, LiveLocalizedProgramSchedules> getProgramSchedules();
}
