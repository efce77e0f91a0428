/*
 * Drives the BUP step. askConfirmation marks the flow transaction as pending, starts the
 * transaction, and sends the outcome back to the flow use case: true goes to
 * purchasePackageAction, false to cancelBUP, and errors to showTransactionError. The step passes
 * an empty string to its superclass and returns an empty accessible description.
 */
package ca.evtara.fiberemote.core.osp.viewmodels;

import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseFlowUseCase;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseStartTransactionUseCase;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

public class OnScreenPurchaseStepBUPViewModel extends OnScreenPurchaseStepViewModelImpl {
    private final OnScreenPurchaseFlowUseCase flowUseCase;
    private final OnScreenPurchaseStartTransactionUseCase startTransactionUseCase;

    public OnScreenPurchaseStepBUPViewModel(OnScreenPurchaseFlowUseCase ospfuc,
                                            OnScreenPurchaseStartTransactionUseCase startTransactionUseCase) {
        super(ospfuc, "");
        this.flowUseCase = ospfuc;
        this.startTransactionUseCase = startTransactionUseCase;
    }

    /**
     * transactionPendingAction runs before the transaction starts, so the flow is already pending
     * before any result callback can fire. The chain is subscribed through the given manager,
     * which ties the callbacks to it.
     */
    public void askConfirmation(SCRATCHSubscriptionManager subscriptionManager) {
        final OnScreenPurchaseFlowUseCase useCase = this.flowUseCase;
        useCase.transactionPendingAction();
        startTransactionUseCase.startTransaction()
                .onSuccess(new SCRATCHConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) {
                        // result is a boxed Boolean, so a null value would throw on unboxing here.
                        if (result) {
                            useCase.purchasePackageAction();
                        } else {
                            useCase.cancelBUP();
                        }
                    }
                })
                .onError(new SCRATCHConsumer<SCRATCHOperationError>() {
                    @Override
                    public void accept(SCRATCHOperationError error) {
                        useCase.showTransactionError(error);
                    }
                })
                .subscribe(subscriptionManager);
    }

    @Override
    protected SCRATCHObservable<String> createAccessiblePanelDescriptionForTv(OnScreenPurchaseFlowUseCase ospfuc) {
        return SCRATCHObservables.justEmptyString();
    }
}
