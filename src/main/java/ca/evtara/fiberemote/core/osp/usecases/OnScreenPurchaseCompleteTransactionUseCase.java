/*
 * Purchases an offer through the repository unless a configured fake error string says the
 * purchase should fail. purchaseOffer waits for the first value of fakePurchaseError, bounded by
 * timeout, and passes it to PurchaseOspOffer. A non-empty string yields a promise rejected with
 * code 500 and that string as its message. Otherwise the real repository purchase runs.
 */
package ca.evtara.fiberemote.core.osp.usecases;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.osp.OnScreenPurchaseRepository;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public class OnScreenPurchaseCompleteTransactionUseCase
{
   private final SCRATCHObservable<String> fakePurchaseError;
   private final OnScreenPurchaseRepository ospRepository;
   private final SCRATCHDuration timeout;

   public OnScreenPurchaseCompleteTransactionUseCase(SCRATCHObservable<String> fakePurchaseError, OnScreenPurchaseRepository ospRepository, SCRATCHDuration timeout)
   {
      this.fakePurchaseError = fakePurchaseError;
      this.ospRepository = ospRepository;
      this.timeout = timeout;
   }

   public SCRATCHPromise<SCRATCHNoContent> purchaseOffer(String offerId)
   {
      // The wait for the first fake-error value is bounded by timeout, with the class name given
      // as the timeout's label.
      return fakePurchaseError.timeout(timeout, getClass().getName())
              .convert(SCRATCHPromise.<String>fromFirst())
              .onSuccessReturn(new PurchaseOspOffer(offerId, ospRepository));
   }

   /**
    * Static, so it keeps only the offer id and repository it is given, and no link to the outer
    * use case.
    */
   private static class PurchaseOspOffer implements SCRATCHFunction<String, SCRATCHPromise<SCRATCHNoContent>>
   {
      private final String offerId;
      private final OnScreenPurchaseRepository ospRepository;

      public PurchaseOspOffer(String offerId, OnScreenPurchaseRepository ospRepository)
      {
         this.offerId = offerId;
         this.ospRepository = ospRepository;
      }

      @Override
      public SCRATCHPromise<SCRATCHNoContent> apply(String fakeError)
      {
         // Any non-empty string fails the purchase, for example "card declined" gives error 500
         // with that text. An empty value falls through to the repository call.
         if (StringUtils.isNotEmpty(fakeError))
         {
            return SCRATCHPromise.rejected(new SCRATCHError(500, fakeError));
         }
         else
         {
            return ospRepository.purchaseOffer(offerId);
         }
      }
   }
}
