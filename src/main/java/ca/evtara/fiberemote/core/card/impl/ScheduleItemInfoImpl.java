/*
 * Holds the display data for one scheduled airing: artworks, title, channel and program ids, start
 * instant, duration, show type and series ids. It is filled either directly through the
 * constructor or copied from an EpgScheduleItem by fromEpgScheduleItem, and its getters return the
 * stored values. The fields are final, but the artworks list is stored and returned by reference,
 * so changes made by whoever owns that list show through. toString prints every field except the
 * artworks.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.card.ScheduleItemInfo;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public class ScheduleItemInfoImpl implements ScheduleItemInfo
{
    private final List<Artwork> artworks;
    private final String title;
    private final String channelId;
    private final String programId;
    private final KompatInstant startDate;
    /**
     * A primitive, so it can never be null. Callers may pass 0 when no length is known, as the
     * series recording card mapper does for an existing series recording.
     */
    private final long durationInMinutes;
    private final ShowType showType;
    private final String seriesId;
    private final String pvrSeriesId;

    public ScheduleItemInfoImpl(List<Artwork> artworks,
                                String title,
                                String channelId,
                                String programId,
                                KompatInstant startDate,
                                long durationInMinutes,
                                ShowType showType,
                                String seriesId,
                                String pvrSeriesId)
    {
        this.artworks = artworks;
        this.title = title;
        this.channelId = channelId;
        this.programId = programId;
        this.startDate = startDate;
        this.durationInMinutes = durationInMinutes;
        this.showType = showType;
        this.seriesId = seriesId;
        this.pvrSeriesId = pvrSeriesId;
    }

    /**
     * Copies each field from the schedule item at call time, so later changes to the item are not
     * reflected. Artworks are supplied separately by the caller. A null schedule item throws
     * NullPointerException on the first getter call.
     */
    public static ScheduleItemInfo fromEpgScheduleItem(EpgScheduleItem scheduleItem, List<Artwork> artworks)
    {
        return new ScheduleItemInfoImpl(
                artworks,
                scheduleItem.getTitle(),
                scheduleItem.getChannelId(),
                scheduleItem.getProgramId(),
                scheduleItem.getStartDate(),
                scheduleItem.getDurationInMinutes(),
                scheduleItem.getShowType(),
                scheduleItem.getSeriesId(),
                scheduleItem.getPvrSeriesId());
    }

    @Override
    public String toString()
    {
        // String fields are wrapped in single quotes, and a null value prints as 'null' inside
        // them.
        return "ScheduleItemInfo{" +
                "title='" + title + '\'' +
                ", channelId='" + channelId + '\'' +
                ", programId='" + programId + '\'' +
                ", startDate=" + startDate +
                ", durationInMinutes=" + durationInMinutes +
                ", showType=" + showType +
                ", seriesId='" + seriesId + '\'' +
                ", pvrSeriesId='" + pvrSeriesId + '\'' +
                '}';
    }

    @Override
    public List<Artwork> getArtworks()
    {
        return artworks;
    }

    @Override
    public long getDurationInMinutes()
    {
        return durationInMinutes;
    }

    @Override
    public String getProgramId()
    {
        return programId;
    }

    @Override
    public String getPvrSeriesId()
    {
        return pvrSeriesId;
    }

    @Override
    public String getSeriesId()
    {
        return seriesId;
    }

    @Override
    public ShowType getShowType()
    {
        return showType;
    }

    @Override
    public KompatInstant getStartDate()
    {
        return startDate;
    }

    @Override
    public String getTitle()
    {
        return title;
    }
}
