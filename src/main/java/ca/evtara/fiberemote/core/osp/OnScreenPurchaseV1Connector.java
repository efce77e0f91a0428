/*
 * Declares three asynchronous server calls for on-screen purchases. They list offers for a TV
 * account and client IP, fetch one offer's details, and buy an offer. Each returns a promise.
 */
package ca.evtara.fiberemote.core.osp;

import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOffer;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOfferInformation;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.List;

public interface OnScreenPurchaseV1Connector {
    SCRATCHPromise<List<OnScreenPurchaseOffer>> getOSPOffers(String tvAccountId, String clientIp);

    SCRATCHPromise<OnScreenPurchaseOfferInformation> getOSPOfferInfo(String offerId, String tvAccountId);

    SCRATCHPromise<SCRATCHNoContent> purchaseOSPOffer(String offerId, String tvAccountId);
}
