/*
 * Read-only view of the current schedule item and its neighbours.
 */
package ca.evtara.fiberemote.core.epg;

public interface AvailableEpgScheduleItems {
    EpgScheduleItem currentEpgScheduleItem();

    EpgScheduleItem nextEpgScheduleItem();

    EpgScheduleItem previousEpgScheduleItem();
}
