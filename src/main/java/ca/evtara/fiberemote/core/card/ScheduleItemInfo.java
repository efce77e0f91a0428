/*
 * Serializable read-only view of a scheduled program: start instant, duration in minutes, program,
 * series and PVR series ids, title, show type and artworks.
 */
package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;
import java.util.List;

public interface ScheduleItemInfo extends Serializable
{
    KompatInstant getStartDate();

    long getDurationInMinutes();

    String getProgramId();

    String getTitle();

    ShowType getShowType();

    String getSeriesId();

    List<Artwork> getArtworks();

    String getPvrSeriesId();
}
