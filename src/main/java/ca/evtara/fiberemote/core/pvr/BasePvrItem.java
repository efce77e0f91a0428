/*
 * Read-only, serializable view of a PVR item: its channel, receiver, series, episode and program
 * ids, its title and channel list, and its conflict state with an observable of conflict data.
 */
package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.core.pvr.conflicts.PvrConflict;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;
import java.util.List;

/**
 * Base Pvr item
 */
public interface BasePvrItem extends Serializable
{
    String getPvrChannelId();

    String getReceiverId();

    String getPvrSeriesId();

    String getEpisodeId();

    String getProgramId();

    String getTitle();

    List<String> getChannelIds();

    boolean isInConflict();

    SCRATCHObservable<SCRATCHStateData<PvrConflict>> getConflictEvent();
}
