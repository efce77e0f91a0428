/*
 * Marker subtype of the favorite action type that adds no members.
 */
package ca.evtara.fiberemote.core.assetaction;

public interface RemoveFromFavoriteAssetAction extends FavoriteAssetAction {
}
