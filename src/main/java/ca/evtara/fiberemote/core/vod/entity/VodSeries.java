/*
 * A series excerpt extended with its description, genres and assets.
 */
package ca.evtara.fiberemote.core.vod.entity;

import java.util.List;

public interface VodSeries extends VodSeriesExcerpt
{

    String getDescription();

    List<String> getGenres();

    List<VodAsset> getAssets();

}
