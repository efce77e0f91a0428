/*
 * Read-only view of the body sent when adding a VOD favorite.
 */
package ca.evtara.fiberemote.core.watchlist.operation;

public interface AddVodFavoriteRequestBody
{
    String assetId();
}
