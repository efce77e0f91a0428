/*
 * Series-level VOD metadata that adds a series id, genres, season numbers and an episode count to
 * the base VOD info and series info contracts.
 */
package ca.evtara.fiberemote.core.vod.model;

import ca.evtara.fiberemote.core.model.SeriesInfo;
import ca.evtara.fiberemote.core.vod.entity.BaseVodInfo;

import java.util.List;

public interface VodSeriesInfo extends BaseVodInfo, SeriesInfo {

    String getSeriesId();
    
    List<String> getGenres();
    
    List<String> getSeasonNumbers();
    
    int getEpisodeCount();
}
