/*
 * Builds a live set of channel ids covered by offers from the repository's offer stream. Each
 * state of the offer list is mapped to a fresh set. The stream starts with an empty set and is
 * shared among its subscribers.
 */
package ca.evtara.fiberemote.core.osp.usecases;

import ca.evtara.fiberemote.core.osp.OnScreenPurchaseRepository;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOffer;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.HashSet;
import java.util.List;

/**
 * Returns the ids of all the channels that have an on-screen purchase offer.
 */
public class OnScreenPurchaseGetChannelsWithOffersUseCase
{
   private final OnScreenPurchaseRepository onScreenPurchaseRepository;

   public OnScreenPurchaseGetChannelsWithOffersUseCase(OnScreenPurchaseRepository onScreenPurchaseRepository)
   {
      this.onScreenPurchaseRepository = onScreenPurchaseRepository;
   }

   public SCRATCHObservable<HashSet<String>> getChannelsWithOffers()
   {
      // startWith gives subscribers an empty set before the first repository state. share lets
      // several subscribers use one mapping of the repository stream.
      return onScreenPurchaseRepository.offers().map(new SCRATCHFunction<SCRATCHStateData<List<OnScreenPurchaseOffer>>, HashSet<String>>()
      {
         @Override
         public HashSet<String> apply(SCRATCHStateData<List<OnScreenPurchaseOffer>> data)
         {
            // Failed or not-yet-successful states give an empty set, the same result as having no
            // offers.
            if (!data.isSuccess())
            {
               return new HashSet<>();
            }

            // The set merges duplicates across offers; for example, channels [a, b] and [b, c]
            // give {a, b, c}.
            HashSet<String> channelNumbers = new HashSet<>();
            for (OnScreenPurchaseOffer offer : data.getNonNullData())
            {
               channelNumbers.addAll(offer.channels());
            }

            return channelNumbers;
         }
      }).startWith(new HashSet<String>()).share();
   }
}
