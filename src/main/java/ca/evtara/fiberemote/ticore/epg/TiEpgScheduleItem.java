/*
 * Read-only view of one program slot in a channel's schedule. Start, end and duration in minutes
 * are separate values, and nothing here derives one from the others.
 */
package ca.evtara.fiberemote.ticore.epg;

import ca.evtara.fiberemote.ticore.rights.RightsOwner;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface TiEpgScheduleItem extends RightsOwner {

    String getChannelId();

    KompatInstant getStartDate();

    long getDurationInMinutes();

    KompatInstant getEndDate();
    
    String getTitle();

    String getProgramId();

}
