/*
 * Orders TVOD asset actions for display. Executable rented or purchased ones come first, then the
 * higher resolution ordinal, then the lower price.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.universal;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.TvodAssetAction;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import java.util.Comparator;

/**
 * A pair where either action is not a TvodAssetAction compares as 0, as do two TVOD actions that
 * are equal on all three keys.
 */
public class AssetActionComparator implements Comparator<AssetAction> {
    @Override
    public int compare(AssetAction firstAction, AssetAction secondAction) {
        if (firstAction instanceof TvodAssetAction && secondAction instanceof TvodAssetAction) {
            TvodAssetAction firstTvodAssetAction = (TvodAssetAction)firstAction;
            TvodAssetAction secondTvodAssetAction = (TvodAssetAction)secondAction;

            boolean firstIsRentedOrPurchases = firstTvodAssetAction.isRentedOrPurchased() && firstAction.canExecute();
            boolean secondIsRentedOrPurchases = secondTvodAssetAction.isRentedOrPurchased() && secondAction.canExecute();
            if (firstIsRentedOrPurchases != secondIsRentedOrPurchases) {
                return firstIsRentedOrPurchases ? -1 : 1;
            }

            VodOffer firstOffer = firstTvodAssetAction.offer();
            VodOffer secondOffer = secondTvodAssetAction.offer();

            Resolution firstResolution = firstOffer.getResolution();
            Resolution secondResolution = secondOffer.getResolution();
            if (firstResolution != secondResolution) {
                // Subtracting ordinals puts the higher ordinal first. For example, ordinals 2 and
                // 0 give -2, so the first action sorts before the second.
                return secondResolution.ordinal() - firstResolution.ordinal();
            }

            int firstOfferPrice = firstOffer.getPriceInCents();
            int secondOfferPrice = secondOffer.getPriceInCents();
            if (firstOfferPrice != secondOfferPrice) {
                // The cheaper offer comes first: 399 against 499 cents returns -1. Comparing
                // instead of subtracting keeps the sign correct for any int prices.
                return secondOfferPrice > firstOfferPrice ? -1 : 1;
            }
        }

        return 0;
    }
}
