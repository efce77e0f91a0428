package ca.evtara.fiberemote.core.search.resultitem;

/**
 * A series result that is also linked to a channel.
 */
public interface SeriesSearchResultItem extends SearchResultItem, LinkedChannelItem
{
    String getPvrSeriesId();

    String getSeriesId();

    String getTitle();
}
