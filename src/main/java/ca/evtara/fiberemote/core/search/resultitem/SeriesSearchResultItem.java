/*
 * A series found by a search and linked to a channel, with series ids, title, series root id, an
 * artwork URL template and a channel playable flag.
 */
package ca.evtara.fiberemote.core.search.resultitem;

import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;

public interface SeriesSearchResultItem extends SearchResultItem, LinkedChannelItem
{
    String getPvrSeriesId();

    String getSeriesId();

    String getTitle();

    UniversalAssetId getSeriesRootId();

    String getArtworkUrlTemplate();

    boolean isChannelPlayable();
}
