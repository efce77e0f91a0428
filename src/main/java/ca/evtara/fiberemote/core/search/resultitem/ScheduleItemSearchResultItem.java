/*
 * A scheduled airing found by a search and linked to a channel, giving its start instant, duration
 * in minutes and titles; titles and series ids can be set after creation.
 */
package ca.evtara.fiberemote.core.search.resultitem;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface ScheduleItemSearchResultItem extends SearchResultItem, LinkedChannelItem
{
    long getDurationInMinutes();

    String getEpisodeTitle();

    String getProgramId();

    String getPvrSeriesId();

    KompatInstant getStartDate();

    String getTitle();

    void setEpisodeTitle(String episodeTitle);

    void setPvrSeriesId(String pvrSeriesId);

    void setSeriesId(String seriesId);

    void setTitle(String title);
}
