/*
 * Marker subtype of FavoriteAssetAction for adding an asset; it adds no members.
 */
package ca.evtara.fiberemote.core.assetaction.vodasset;

import ca.evtara.fiberemote.core.assetaction.FavoriteAssetAction;

public interface AddToFavoriteAssetAction extends FavoriteAssetAction {
}
