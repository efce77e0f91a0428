/*
 * Starts an on-screen purchase transaction once the offer details are known. startTransaction
 * waits for the offer information promise, then combines the BUP-required flag and the
 * wait-before-refresh duration, turns that combined stream into a promise through fromFirst, and
 * passes the values to a TransactionOnScreenPurchaseAction. The Boolean promise from that action's
 * execute is what callers get back. All inputs are fixed at construction, and the nested function
 * only carries them to the action.
 */
package ca.evtara.fiberemote.core.osp.usecases;

import ca.evtara.fiberemote.core.osp.OnScreenPurchaseActionContext;
import ca.evtara.fiberemote.core.osp.actions.TransactionOnScreenPurchaseAction;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOfferInformation;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHPromise;

public class OnScreenPurchaseStartTransactionUseCase {

    /**
     * Appended to the combined stream, and also used as the key that reads its value back out of
     * the combined values.
     */
    private final SCRATCHObservable<Boolean> isBupRequiredForTransaction;
    /**
     * Used the same way as the BUP flag: it is combined first, then used as a lookup key when the
     * action is built.
     */
    private final SCRATCHObservable<SCRATCHDuration> transactionWaitBeforeRefreshDuration;
    private final OnScreenPurchaseActionContext context;
    private final String offerId;
    private final SCRATCHPromise<OnScreenPurchaseOfferInformation> offerInfoPromise;
    private final OnScreenPurchaseCompleteTransactionUseCase completeTransactionUseCase;
    private final OnScreenPurchaseRefreshSessionUseCase refreshSessionUseCase;

    public OnScreenPurchaseStartTransactionUseCase(
            SCRATCHObservable<Boolean> isBupRequiredForTransaction,
            SCRATCHObservable<SCRATCHDuration> transactionWaitBeforeRefreshDuration,
            OnScreenPurchaseActionContext context,
            OnScreenPurchaseCompleteTransactionUseCase completeTransactionUseCase,
            OnScreenPurchaseRefreshSessionUseCase refreshSessionUseCase,
            String offerId,
            SCRATCHPromise<OnScreenPurchaseOfferInformation> offerInfoPromise) {
        this.isBupRequiredForTransaction = isBupRequiredForTransaction;
        this.transactionWaitBeforeRefreshDuration = transactionWaitBeforeRefreshDuration;
        this.context = context;
        this.offerId = offerId;
        this.offerInfoPromise = offerInfoPromise;
        this.completeTransactionUseCase = completeTransactionUseCase;
        this.refreshSessionUseCase = refreshSessionUseCase;
    }

    /**
     * The action is built only inside the success branch of the offer information promise, so it
     * never runs without an OnScreenPurchaseOfferInformation.
     */
    public SCRATCHPromise<Boolean> startTransaction() {
        return offerInfoPromise.onSuccessReturn(new SCRATCHFunction<OnScreenPurchaseOfferInformation, SCRATCHPromise<Boolean>>() {
            @Override
            public SCRATCHPromise<Boolean> apply(final OnScreenPurchaseOfferInformation offerInformation) {
                // The two observables appended here must be the very instances given to
                // ExecuteOnScreenPurchaseTransaction, because its apply reads each value back by
                // passing the source object to values.from.
                return SCRATCHObservableCombineLatest.builder()
                        .append(isBupRequiredForTransaction)
                        .append(transactionWaitBeforeRefreshDuration)
                        .buildEx()
                        .convert(SCRATCHPromise.<SCRATCHObservableCombineLatest.LatestValues>fromFirst())
                        .onSuccessReturn(new ExecuteOnScreenPurchaseTransaction(offerId, offerInformation, transactionWaitBeforeRefreshDuration, isBupRequiredForTransaction, context, completeTransactionUseCase, refreshSessionUseCase));
            }
        });
    }

    /**
     * Executes a {@link TransactionOnScreenPurchaseAction} with the latest BUP requirement and wait-before-refresh duration.
     */
    private static class ExecuteOnScreenPurchaseTransaction implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHPromise<Boolean>> {
        private final String ospOfferId;
        private final OnScreenPurchaseOfferInformation offerInfo;
        private final SCRATCHObservable<Boolean> isBupRequiredForTransaction;
        private final SCRATCHObservable<SCRATCHDuration> onScreenPurchaseTransactionWaitBeforeRefreshDuration;
        private final OnScreenPurchaseActionContext context;
        private final OnScreenPurchaseCompleteTransactionUseCase completeTransactionUseCase;
        private final OnScreenPurchaseRefreshSessionUseCase refreshSessionUseCase;

        /**
         * Takes the duration observable before the BUP observable, which is the reverse of the
         * outer constructor. Their generic types differ, so swapping them fails to compile rather
         * than passing the wrong value.
         */
        public ExecuteOnScreenPurchaseTransaction(
                String ospOfferId,
                OnScreenPurchaseOfferInformation offerInfo,
                SCRATCHObservable<SCRATCHDuration> onScreenPurchaseTransactionWaitBeforeRefreshDuration,
                SCRATCHObservable<Boolean> isBupRequiredForTransaction,
                OnScreenPurchaseActionContext context,
                OnScreenPurchaseCompleteTransactionUseCase completeTransactionUseCase,
                OnScreenPurchaseRefreshSessionUseCase refreshSessionUseCase) {
            this.ospOfferId = ospOfferId;
            this.offerInfo = offerInfo;
            this.isBupRequiredForTransaction = isBupRequiredForTransaction;
            this.onScreenPurchaseTransactionWaitBeforeRefreshDuration = onScreenPurchaseTransactionWaitBeforeRefreshDuration;
            this.context = context;
            this.completeTransactionUseCase = completeTransactionUseCase;
            this.refreshSessionUseCase = refreshSessionUseCase;
        }

        /**
         * A fresh action is created for each set of combined values. Its execute promise is
         * returned unchanged, so its Boolean becomes the result of startTransaction.
         */
        @Override
        public SCRATCHPromise<Boolean> apply(SCRATCHObservableCombineLatest.LatestValues values) {
            return new TransactionOnScreenPurchaseAction(
                    ospOfferId,
                    offerInfo,
                    values.from(isBupRequiredForTransaction),
                    values.from(onScreenPurchaseTransactionWaitBeforeRefreshDuration),
                    context,
                    completeTransactionUseCase,
                    refreshSessionUseCase)
                    .execute();
        }
    }
}
