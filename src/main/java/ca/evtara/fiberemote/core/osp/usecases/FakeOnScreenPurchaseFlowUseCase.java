/*
 * Runs the purchase flow against a chosen fake offer and opens on a screen picked from that
 * offer's enum value, not from the loaded offer information. The constructor requests offer info
 * under the enum constant's name. A successful load pushes the step from
 * getCurrentStepForScreenshotTests. A failed load takes the same ERROR path as the parent. The
 * overridden add-package and acknowledge actions jump straight to CONFIRMATION, skipping BUP and
 * TRANSACTION_PENDING. They also never record preBUPStep, so cancelBUP has nothing to restore
 * here.
 */
package ca.evtara.fiberemote.core.osp.usecases;

import ca.evtara.fiberemote.core.osp.OnScreenPurchaseError;
import ca.evtara.fiberemote.core.osp.OnScreenPurchaseRepository;
import ca.evtara.fiberemote.core.osp.fixtures.FakeOnScreenPurchaseRepository;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOfferInformation;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

public class FakeOnScreenPurchaseFlowUseCase extends OnScreenPurchaseFlowUseCase
{
   private final FakeOnScreenPurchaseRepository.OfferId fakeOfferId;

   public FakeOnScreenPurchaseFlowUseCase(OnScreenPurchaseRepository ospRepository, FakeOnScreenPurchaseRepository.OfferId fakeOfferId)
   {
      // The enum constant's name doubles as the offer id that the parent constructor requests; for
      // example, SEASONAL_OFFER requests the offer "SEASONAL_OFFER".
      super(ospRepository, fakeOfferId.name());
      // Stored after super returns, so it is only read later from the promise callback, never
      // during construction.
      this.fakeOfferId = fakeOfferId;
   }

   @Override
   public void startOnScreenPurchaseFlow()
   {
      // step() shows LOADING until offerInfoPromise settles; each callback then points the switch
      // at stepObservable.
      stepSwitchObservable.setDelegate(SCRATCHObservables.just(Step.LOADING));

      final SCRATCHWeakReference<OnScreenPurchaseFlowUseCase> reference = new SCRATCHWeakReference<OnScreenPurchaseFlowUseCase>(this);
      offerInfoPromise.onSuccess(new SCRATCHConsumer<OnScreenPurchaseOfferInformation>()
      {
         @Override
         public void accept(OnScreenPurchaseOfferInformation information)
         {
            // The cast holds because the reference was built from this instance, which is a
            // FakeOnScreenPurchaseFlowUseCase.
            FakeOnScreenPurchaseFlowUseCase ospfuc = (FakeOnScreenPurchaseFlowUseCase) reference.get();
            if (ospfuc == null)
            {
               return;
            }

            // The loaded information is ignored and the step comes from fakeOfferId. Pushing it
            // before switching the delegate means the switch exposes this step rather than the
            // subject's initial ADD_PACKAGE.
            ospfuc.stepObservable.notifyEvent(ospfuc.getCurrentStepForScreenshotTests());
            ospfuc.stepSwitchObservable.setDelegate(ospfuc.stepObservable);
         }
      }).onError(new SCRATCHConsumer<SCRATCHOperationError>()
      {
         @Override
         public void accept(SCRATCHOperationError e)
         {
            OnScreenPurchaseFlowUseCase ospfuc = reference.get();
            if (ospfuc == null)
            {
               return;
            }

            // The error is stored before the step becomes ERROR, so observers reacting to ERROR
            // can already read error().
            ospfuc.error.notifyEventIfChanged(new OnScreenPurchaseError(e));
            ospfuc.stepObservable.notifyEvent(OnScreenPurchaseFlowUseCase.Step.ERROR);
            ospfuc.stepSwitchObservable.setDelegate(ospfuc.stepObservable);
         }
      });
   }

   @Override
   public void addPackageAction()
   {
      // There is no filter here: the first value of step() decides the result. Any value other
      // than ADD_PACKAGE or SEASONAL_PROGRAMMING_INFO throws UnexpectedEnumValueException inside
      // the mapping. Otherwise goToStep moves to CONFIRMATION.
      step()
              .map(new SCRATCHFunction<Step, Step>()
              {
                 @Override
                 public Step apply(Step step)
                 {
                    if (step != Step.ADD_PACKAGE && step != Step.SEASONAL_PROGRAMMING_INFO)
                    {
                       throw new UnexpectedEnumValueException(step);
                    }
                    return Step.CONFIRMATION;
                 }
              })
              .convert(SCRATCHPromise.<Step>fromFirst())
              .onSuccess(goToStep());
   }

   @Override
   public void acknowledgeSeasonalPackageInfoAction()
   {
      // Only SEASONAL_PROGRAMMING_INFO is accepted as the first step value; any other value throws
      // instead of waiting.
      step()
              .map(new SCRATCHFunction<Step, Step>()
              {
                 @Override
                 public Step apply(Step step)
                 {
                    if (step != Step.SEASONAL_PROGRAMMING_INFO)
                    {
                       throw new UnexpectedEnumValueException(step);
                    }
                    return Step.CONFIRMATION;
                 }
              })
              .convert(SCRATCHPromise.<Step>fromFirst())
              .onSuccess(goToStep());
   }

   /**
    * The four channel-count offers open on ADD_PACKAGE. Each remaining listed constant maps to its
    * own screen, for example PURCHASE_CONFIRMATION opens on CONFIRMATION. Any constant not listed
    * throws.
    */
   private Step getCurrentStepForScreenshotTests()
   {
      switch (fakeOfferId)
      {
         case SINGLE_CHANNEL_OFFER:
         case SEVEN_CHANNEL_OFFER:
         case FIFTEEN_CHANNEL_OFFER:
         case FORTY_CHANNEL_OFFER:
            return Step.ADD_PACKAGE;
         case SEASONAL_OFFER:
            return Step.ADD_SEASONAL_PROGRAMMING;
         case SEASONAL_OFFER_INFO:
            return Step.SEASONAL_PROGRAMMING_INFO;
         case PURCHASE_CONFIRMATION:
            return Step.CONFIRMATION;
         default:
            throw new UnexpectedEnumValueException(fakeOfferId);
      }
   }
}
