/*
 * A scheduled program found by a search, adding description, season and episode numbers, series
 * root id and show type to the schedule item contract.
 */
package ca.evtara.fiberemote.core.search.resultitem;

import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;

public interface ProgramSearchResultItem extends ScheduleItemSearchResultItem
{
    String getDescription();

    int getEpisodeNumber();

    int getSeasonNumber();

    UniversalAssetId getSeriesRootId();

    ShowType getShowType();
}
