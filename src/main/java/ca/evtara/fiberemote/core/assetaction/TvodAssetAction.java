/*
 * VOD action type that reports rented-or-purchased state and exposes its offer.
 */
package ca.evtara.fiberemote.core.assetaction;

import ca.evtara.fiberemote.core.assetaction.vodasset.VodAssetAction;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;

public interface TvodAssetAction extends VodAssetAction {

    boolean isRentedOrPurchased();

    VodOffer offer();

}
