/*
 * Pairs a schedule item with a flag marking whether it is live.
 */
package ca.evtara.fiberemote.core.epg;

public interface CurrentlyPlayingScheduleItem {

    EpgScheduleItem epgScheduleItem();

    boolean isLiveSchedule();

}
