/*
 * Picks the master item from a list of service and schedule pairs by scanning for the service with
 * the highest priority according to TvService.hasHigherPriority.
 */
package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.ticore.authentication.TvService;

import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.List;

public class MergedEpgScheduleItemFactory
{
    public EpgScheduleItem getMasterEpgScheduleItem(List<SCRATCHPair<TvService, EpgScheduleItem>> programs)
    {
        // Starts from the first pair, so an empty list fails here on List.get. A later pair
        // replaces the current pick only when hasHigherPriority returns true, so the earlier entry
        // wins whenever that call returns false.
        SCRATCHPair<TvService, EpgScheduleItem> masterProgram = programs.get(0);
        for (SCRATCHPair<TvService, EpgScheduleItem> program : programs)
        {
            final TvService masterService = masterProgram.value0;
            final TvService testService = program.value0;
            if (testService.hasHigherPriority(masterService))
            {
                masterProgram = program;
            }
        }
        return masterProgram.value1;
    }
}
