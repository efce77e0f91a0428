/*
 * Pairs a channel identifier with the schedule items for that channel.
 */
package ca.evtara.fiberemote.ticore.epg;

import java.util.List;

public interface TiteEpgScheduleItemsList {

    String channelId();

    List<TiEpgScheduleItem> scheduleItems();

}
