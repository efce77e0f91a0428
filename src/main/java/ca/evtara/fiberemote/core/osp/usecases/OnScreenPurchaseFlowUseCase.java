/*
 * Tracks which purchase screen is current and moves between screens as user actions arrive. step()
 * reads stepSwitchObservable, which shows a constant LOADING until offerInfoPromise settles and
 * then follows stepObservable. Each action waits on step() for the step it is valid from, takes
 * the first match and moves on through goToStep. The normal path runs ADD_PACKAGE, or
 * ADD_SEASONAL_PROGRAMMING then SEASONAL_PROGRAMMING_INFO, then BUP, TRANSACTION_PENDING and
 * CONFIRMATION. A failed load or showTransactionError leads to ERROR instead. The exit actions and
 * cancelFlow emit a closing event and then clean up the subjects.
 */
package ca.evtara.fiberemote.core.osp.usecases;

import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHSwitchObservable;
import ca.evtara.fiberemote.core.osp.OnScreenPurchaseError;
import ca.evtara.fiberemote.core.osp.OnScreenPurchaseRepository;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOfferInformation;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

public class OnScreenPurchaseFlowUseCase
{
   public enum Step
   {
      LOADING,
      ADD_PACKAGE,
      ADD_SEASONAL_PROGRAMMING,
      SEASONAL_PROGRAMMING_INFO,
      BUP,
      TRANSACTION_PENDING,
      CONFIRMATION,
      ERROR
   }

   /**
    * Its output follows whichever delegate was set last: first a constant LOADING, then
    * stepObservable.
    */
   protected final SCRATCHSwitchObservable<Step> stepSwitchObservable = new SCRATCHSwitchObservable<Step>();
   /**
    * It starts at ADD_PACKAGE, but that value is not visible through step() until the switch's
    * delegate is set to this subject.
    */
   protected final SCRATCHBehaviorSubject<Step> stepObservable = SCRATCHObservables.behaviorSubject(Step.ADD_PACKAGE);
   private final SCRATCHBehaviorSubject<SCRATCHNoContent> shouldCloseEvent = SCRATCHObservables.behaviorSubject();
   private final SCRATCHBehaviorSubject<Boolean> transactionCompletedEvent = SCRATCHObservables.behaviorSubject();
   protected final SCRATCHBehaviorSubject<OnScreenPurchaseError> error = SCRATCHObservables.behaviorSubject();
   protected final SCRATCHPromise<OnScreenPurchaseOfferInformation> offerInfoPromise;
   /**
    * Holds the step to return to when BUP is cancelled. addPackageAction or
    * acknowledgeSeasonalPackageInfoAction sets it, and cancelBUP clears it. It is null while no
    * BUP screen is pending.
    */
   private Step preBUPStep = null;

   public OnScreenPurchaseFlowUseCase(OnScreenPurchaseRepository ospRepository, String offerId)
   {
      // The offer request starts at construction, before startOnScreenPurchaseFlow attaches its
      // callbacks.
      offerInfoPromise = ospRepository.offerInfo(offerId);
      stepSwitchObservable.setDelegate(SCRATCHObservables.just(Step.LOADING));
   }

   public void startOnScreenPurchaseFlow()
   {
      // Each call resets to LOADING and adds a new pair of callbacks to the same promise.
      stepSwitchObservable.setDelegate(SCRATCHObservables.just(Step.LOADING));

      final SCRATCHWeakReference<OnScreenPurchaseFlowUseCase> reference = new SCRATCHWeakReference<OnScreenPurchaseFlowUseCase>(this);
      offerInfoPromise.onSuccess(new SCRATCHConsumer<OnScreenPurchaseOfferInformation>()
      {
         @Override
         public void accept(OnScreenPurchaseOfferInformation information)
         {
            OnScreenPurchaseFlowUseCase ospfuc = reference.get();
            if (ospfuc == null)
            {
               return;
            }

            // Seasonal offers open on ADD_SEASONAL_PROGRAMMING and others open on ADD_PACKAGE. The
            // step is pushed before the delegate switch, so step() never shows the subject's stale
            // value.
            if (information.seasonal())
            {
               ospfuc.stepObservable.notifyEvent(Step.ADD_SEASONAL_PROGRAMMING);
            }
            else
            {
               ospfuc.stepObservable.notifyEvent(Step.ADD_PACKAGE);
            }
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

            // The error is stored before the step becomes ERROR, so error() is already set when
            // ERROR is seen.
            ospfuc.error.notifyEventIfChanged(new OnScreenPurchaseError(e));
            ospfuc.stepObservable.notifyEvent(OnScreenPurchaseFlowUseCase.Step.ERROR);
            ospfuc.stepSwitchObservable.setDelegate(ospfuc.stepObservable);
         }
      });
   }

   /**
    * This action is valid from ADD_PACKAGE or SEASONAL_PROGRAMMING_INFO. If the current step is
    * something else, the filter keeps the promise waiting until one of those steps appears.
    */
   public void addPackageAction()
   {
      final SCRATCHWeakReference<OnScreenPurchaseFlowUseCase> reference = new SCRATCHWeakReference<OnScreenPurchaseFlowUseCase>(this);
      stepSwitchObservable.output()
              .filter(SCRATCHFilters.isEqualToAnyOf(Step.ADD_PACKAGE, Step.SEASONAL_PROGRAMMING_INFO))
              .map(new SCRATCHFunction<Step, Step>()
              {
                 @Override
                 public Step apply(Step preBUPStep)
                 {
                    // Validate.notNull guards against the use case having been collected and
                    // returns it, so the step being left can be saved on it. For example, leaving
                    // SEASONAL_PROGRAMMING_INFO lets cancelBUP go back there.
                    Validate.notNull(reference.get(), "Strong parent is null").preBUPStep = preBUPStep;
                    return Step.BUP;
                 }
              })
              .convert(SCRATCHPromise.<Step>fromFirst())
              .onSuccess(goToStep());
   }

   public void addSeasonalPackageAction()
   {
      // This action only moves ADD_SEASONAL_PROGRAMMING on to SEASONAL_PROGRAMMING_INFO; no
      // preBUPStep is recorded.
      stepSwitchObservable.output()
              .filter(SCRATCHFilters.isEqualTo(Step.ADD_SEASONAL_PROGRAMMING))
              .map(new SCRATCHFunction<Step, Step>()
              {
                 @Override
                 public Step apply(Step step)
                 {
                    return Step.SEASONAL_PROGRAMMING_INFO;
                 }
              })
              .convert(SCRATCHPromise.<Step>fromFirst())
              .onSuccess(goToStep());
   }

   public void acknowledgeSeasonalPackageInfoAction()
   {
      final SCRATCHWeakReference<OnScreenPurchaseFlowUseCase> reference = new SCRATCHWeakReference<OnScreenPurchaseFlowUseCase>(this);
      // This is the second way into BUP, from SEASONAL_PROGRAMMING_INFO only, and it also records
      // the step being left for cancelBUP.
      stepSwitchObservable.output()
              .filter(SCRATCHFilters.isEqualTo(Step.SEASONAL_PROGRAMMING_INFO))
              .map(new SCRATCHFunction<Step, Step>()
              {
                 @Override
                 public Step apply(Step preBUPStep)
                 {
                    Validate.notNull(reference.get(), "Strong parent is null").preBUPStep = preBUPStep;
                    return Step.BUP;
                 }
              })
              .convert(SCRATCHPromise.<Step>fromFirst())
              .onSuccess(goToStep());
   }

   @SuppressWarnings("checkstyle:HiddenField")
   public void transactionPendingAction()
   {
      // This action waits for BUP and then moves to TRANSACTION_PENDING.
      stepSwitchObservable.output()
              .filter(SCRATCHFilters.isEqualTo(Step.BUP))
              .map(new SCRATCHFunction<Step, Step>()
              {
                 @Override
                 public Step apply(Step step)
                 {
                    return Step.TRANSACTION_PENDING;
                 }
              })
              .convert(SCRATCHPromise.<Step>fromFirst())
              .onSuccess(goToStep());
   }

   @SuppressWarnings("checkstyle:HiddenField")
   public void purchasePackageAction()
   {
      // This action waits for TRANSACTION_PENDING and then moves to CONFIRMATION.
      stepSwitchObservable.output()
              .filter(SCRATCHFilters.isEqualTo(Step.TRANSACTION_PENDING))
              .map(new SCRATCHFunction<Step, Step>()
              {
                 @Override
                 public Step apply(Step step)
                 {
                    return Step.CONFIRMATION;
                 }
              })
              .convert(SCRATCHPromise.<Step>fromFirst())
              .onSuccess(goToStep());
   }

   /**
    * The consumer returned here is shared by every action. notifyEventIfChanged means pushing the
    * step that is already current emits nothing.
    */
   protected SCRATCHConsumer<Step> goToStep()
   {
      final SCRATCHWeakReference<OnScreenPurchaseFlowUseCase> reference = new SCRATCHWeakReference<OnScreenPurchaseFlowUseCase>(this);
      return new SCRATCHConsumer<Step>()
      {
         @Override
         public void accept(Step step)
         {
            OnScreenPurchaseFlowUseCase ospfuc = reference.get();
            if (ospfuc == null)
            {
               return;
            }

            ospfuc.stepObservable.notifyEventIfChanged(step);
         }
      };
   }

   public void exitOnScreenPurchaseConfirmationAction()
   {
      final SCRATCHWeakReference<OnScreenPurchaseFlowUseCase> reference = new SCRATCHWeakReference<OnScreenPurchaseFlowUseCase>(this);
      // This action waits for CONFIRMATION, then reports success and tears the flow down.
      stepSwitchObservable.output().filter(SCRATCHFilters.isEqualTo(Step.CONFIRMATION))
              .convert(SCRATCHPromise.<Step>fromFirst())
              .onSuccess(new SCRATCHConsumer<Step>()
              {
                 @Override
                 public void accept(Step step)
                 {
                    OnScreenPurchaseFlowUseCase ospfuc = reference.get();
                    if (ospfuc == null)
                    {
                       return;
                    }

                    // The result is emitted before cleanup so subscribers still receive it.
                    ospfuc.transactionCompletedEvent.notifyEvent(Boolean.TRUE);

                    ospfuc.cleanup();
                 }
              });
   }

   public void exitOnScreenPurchaseErrorAction()
   {
      final SCRATCHWeakReference<OnScreenPurchaseFlowUseCase> reference = new SCRATCHWeakReference<OnScreenPurchaseFlowUseCase>(this);
      // Mirrors the confirmation exit, but waits for ERROR and reports FALSE.
      stepSwitchObservable.output().filter(SCRATCHFilters.isEqualTo(Step.ERROR))
              .convert(SCRATCHPromise.<Step>fromFirst())
              .onSuccess(new SCRATCHConsumer<Step>()
              {
                 @Override
                 public void accept(Step step)
                 {
                    OnScreenPurchaseFlowUseCase ospfuc = reference.get();
                    if (ospfuc == null)
                    {
                       return;
                    }

                    ospfuc.transactionCompletedEvent.notifyEvent(Boolean.FALSE);

                    ospfuc.cleanup();
                 }
              });
   }

   public void cancelFlow()
   {
      // The close event is sent before cleanup so listeners receive it. transactionCompletedEvent
      // is never emitted on this path.
      shouldCloseEvent.notifyEvent(SCRATCHNoContent.sharedInstance());
      cleanup();
   }

   public void cancelBUP()
   {
      // The saved step is restored directly, without checking that the current step is BUP.
      // Clearing it afterwards makes a second call do nothing.
      if (preBUPStep != null)
      {
         stepObservable.notifyEvent(preBUPStep);
      }

      preBUPStep = null;
   }

   public void showTransactionError(SCRATCHOperationError e)
   {
      error.notifyEventIfChanged(new OnScreenPurchaseError(e));
      stepObservable.notifyEventIfChanged(Step.ERROR);
      // The switch is repointed in case the offer load has not finished and step() still shows
      // LOADING.
      stepSwitchObservable.setDelegate(stepObservable);
   }

   public SCRATCHObservable<Step> step()
   {
      return stepSwitchObservable.output();
   }

   private void cleanup()
   {
      // Cleans up the four subjects; stepSwitchObservable is not cleaned here.
      shouldCloseEvent.cleanup();
      transactionCompletedEvent.cleanup();
      stepObservable.cleanup();
      error.cleanup();
   }

   public SCRATCHBehaviorSubject<OnScreenPurchaseError> error()
   {
      return error;
   }

   public SCRATCHPromise<OnScreenPurchaseOfferInformation> offerInfoPromise()
   {
      return offerInfoPromise;
   }

   public SCRATCHObservable<SCRATCHNoContent> shouldCloseEvent()
   {
      return shouldCloseEvent;
   }

   public SCRATCHObservable<Boolean> transactionCompletedEvent()
   {
      return transactionCompletedEvent;
   }
}
