/*
 * Finds the offer that lists a given VOD provider id, kept up to date from the repository's offer
 * stream. Each state of the offer list maps to the first matching offer. Failed or pending states,
 * and lists with no match, map to an empty optional. Each emitted match also triggers a request
 * for that offer's info.
 */
package ca.evtara.fiberemote.core.osp.usecases;

import ca.evtara.fiberemote.core.osp.OnScreenPurchaseRepository;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOffer;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public class OnScreenPurchaseOfferForVodProviderUseCase
{
   private final OnScreenPurchaseRepository onScreenPurchaseRepository;

   public OnScreenPurchaseOfferForVodProviderUseCase(OnScreenPurchaseRepository onScreenPurchaseRepository)
   {
      this.onScreenPurchaseRepository = onScreenPurchaseRepository;
   }

   public SCRATCHObservable<SCRATCHOptional<OnScreenPurchaseOffer>> offerForVodProvider(final String vodProviderId)
   {
      // A local copy so the anonymous consumer below can capture it.
      final OnScreenPurchaseRepository onScreenPurchaseRepository = this.onScreenPurchaseRepository;
      return onScreenPurchaseRepository.offers()
              .map(new SCRATCHFunction<SCRATCHStateData<List<OnScreenPurchaseOffer>>, SCRATCHOptional<OnScreenPurchaseOffer>>()
              {
                 @Override
                 public SCRATCHOptional<OnScreenPurchaseOffer> apply(SCRATCHStateData<List<OnScreenPurchaseOffer>> data)
                 {
                    // Non-success states yield an empty optional, indistinguishable from the
                    // provider having no offer.
                    if (!data.isSuccess())
                    {
                       return SCRATCHOptional.empty();
                    }

                    // The provider id must appear exactly in an offer's vodProviderIds. When
                    // several offers list it, the first one in list order wins.
                    for (OnScreenPurchaseOffer offer : data.getNonNullData())
                    {
                       if (offer.vodProviderIds().contains(vodProviderId))
                       {
                          return SCRATCHOptional.ofNullable(offer);
                       }
                    }

                    return SCRATCHOptional.empty();
                 }
              })
              .doOnEvent(new SCRATCHConsumer<SCRATCHOptional<OnScreenPurchaseOffer>>()
              {
                 @Override
                 public void accept(SCRATCHOptional<OnScreenPurchaseOffer> offerOptional)
                 {
                    if (offerOptional.isPresent())
                    {
                       // Runs on every emission that holds an offer, not just the first one. The
                       // promise returned by offerInfo is not used.
                       onScreenPurchaseRepository.offerInfo(offerOptional.get().offerId());
                    }
                 }
              });
   }
}
