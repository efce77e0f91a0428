/*
 * Finds the offer whose channel list contains a given channel, kept up to date from the
 * repository's offer stream. offerForChannelStateData maps successful states to the first matching
 * offer or an empty optional, leaving other states as they are. Whenever a match is emitted, it
 * also asks the repository for that offer's info. offerForChannel builds on it and turns every
 * non-success state into an empty optional.
 */
package ca.evtara.fiberemote.core.osp.usecases;

import ca.evtara.fiberemote.core.epg.SupplierId;
import ca.evtara.fiberemote.core.epg.SupplierIdUtils;
import ca.evtara.fiberemote.core.osp.OnScreenPurchaseRepository;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOffer;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.List;

public class OnScreenPurchaseOfferForChannelUseCase
{
   private final OnScreenPurchaseRepository onScreenPurchaseRepository;

   public OnScreenPurchaseOfferForChannelUseCase(OnScreenPurchaseRepository onScreenPurchaseRepository)
   {
      this.onScreenPurchaseRepository = onScreenPurchaseRepository;
   }

   public SCRATCHObservable<SCRATCHOptional<OnScreenPurchaseOffer>> offerForChannel(SupplierId channelId)
   {
      // Callers of this variant cannot tell a failed or pending state from "no offer"; use
      // offerForChannelStateData to keep that difference.
      return offerForChannelStateData(channelId).map(SCRATCHMappers.<SCRATCHOptional<OnScreenPurchaseOffer>>successValueOrDefault(SCRATCHOptional.<OnScreenPurchaseOffer>empty()));
   }

   public SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<OnScreenPurchaseOffer>>> offerForChannelStateData(final SupplierId channelId)
   {
      // A local copy so the anonymous consumer below can capture it.
      final OnScreenPurchaseRepository onScreenPurchaseRepository = this.onScreenPurchaseRepository;
      return onScreenPurchaseRepository.offers()
              .map(SCRATCHMappers.mapSuccessWith(new SCRATCHFunction<List<OnScreenPurchaseOffer>, SCRATCHOptional<OnScreenPurchaseOffer>>()
              {
                 @Override
                 public SCRATCHOptional<OnScreenPurchaseOffer> apply(List<OnScreenPurchaseOffer> onScreenPurchaseOffers)
                 {
                    // The channel id is compared in its SupplierIdUtils string form. When several
                    // offers list the channel, the first one in list order wins.
                    for (OnScreenPurchaseOffer offer : onScreenPurchaseOffers)
                    {
                       if (offer.channels().contains(SupplierIdUtils.toString(channelId)))
                       {
                          return SCRATCHOptional.ofNullable(offer);
                       }
                    }
                    return SCRATCHOptional.empty();
                 }
              }))
              .doOnEvent(new SCRATCHConsumer<SCRATCHStateData<SCRATCHOptional<OnScreenPurchaseOffer>>>()
              {
                 @Override
                 public void accept(SCRATCHStateData<SCRATCHOptional<OnScreenPurchaseOffer>> optionalSCRATCHStateData)
                 {
                    // Runs on every emitted success that holds an offer, so each re-emission asks
                    // for that offer's info again. The promise returned by offerInfo is not used
                    // here.
                    if (optionalSCRATCHStateData.isSuccess() && optionalSCRATCHStateData.getNonNullData().isPresent())
                    {
                       onScreenPurchaseRepository.offerInfo(optionalSCRATCHStateData.getNonNullData().get().offerId());
                    }
                 }
              });
   }
}
