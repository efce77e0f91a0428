/*
 * Contract for on-screen purchase data. It covers an observable offer list with its loading state,
 * a stream of strings on purchase, per-offer information lookups backed by a clearable cache, and
 * a purchase call that completes with no content.
 */
package ca.evtara.fiberemote.core.osp;

import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOffer;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOfferInformation;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.List;

public interface OnScreenPurchaseRepository
{
    SCRATCHObservable<SCRATCHStateData<List<OnScreenPurchaseOffer>>> offers();

    SCRATCHObservable<String> onOfferPurchased();

    SCRATCHPromise<OnScreenPurchaseOfferInformation> offerInfo(String offerId);

    void clearOfferInfoCache();

    SCRATCHPromise<SCRATCHNoContent> purchaseOffer(String fonseId);
}
