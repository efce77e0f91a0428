/*
 * Runs an on-screen purchase as one asynchronous action that resolves to false when the user
 * declines, and otherwise to the outcome of the session refresh or to a rejection. The outer class
 * opens a confirmation dialog, logs that it opened, and passes the user's first answer to
 * PurchaseOffer. On a yes, PurchaseOffer shows a modal progress indicator and asks the
 * complete-transaction use case to buy the offer. It then optionally waits through DelayedPromise
 * and refreshes the session through OnPurchaseOfferSuccess. Failures go to OnPurchaseOfferError,
 * which treats an already-granted purchase like a success and the other known error codes as
 * rejections.
 */
package ca.evtara.fiberemote.core.osp.actions;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.debug.Describable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.osp.OnScreenPurchaseActionContext;
import ca.evtara.fiberemote.core.osp.OnScreenPurchaseErrorCode;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOfferInformation;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseCompleteTransactionUseCase;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseRefreshSessionUseCase;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;
import ca.evtara.fiberemote.ticore.analytics.OnScreenPurchaseAnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHAction;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.concurrent.atomic.AtomicReference;

/**
 * MetaAction whose result is a Boolean; it is also Describable, so debug output can show the offer
 * behind it.
 */
public class TransactionOnScreenPurchaseAction implements MetaAction<Boolean>, Describable {
    protected final OnScreenPurchaseActionContext context;
    protected final String offerId;
    protected final OnScreenPurchaseOfferInformation offerInformation;
    /**
     * Holds the promise of the run in progress, or null when none is pending; execute reads it to
     * hand repeat callers the same promise instead of opening a second dialog.
     */
    private final AtomicReference<SCRATCHPromise<Boolean>> executingPromise = new AtomicReference<>(null);
    private final OnScreenPurchaseCompleteTransactionUseCase completeTransactionUseCase;
    private final OnScreenPurchaseRefreshSessionUseCase refreshSessionUseCase;
    /**
     * Pause between a successful purchase and the session refresh; DelayedPromise skips the wait
     * when this is zero or less in milliseconds.
     */
    private final SCRATCHDuration onScreenPurchaseTransactionWaitBeforeRefreshDuration;
    /**
     * Passed to the confirmation dialog factory and added as TRANSACTION_BUP_ENABLED to each of
     * the three analytics events this action and its helpers log (open, completed, error).
     */
    private final boolean isBupRequiredForTransaction;

    /**
     * Only stores its arguments; no dialog, purchase or logging happens until execute is called.
     */
    public TransactionOnScreenPurchaseAction(String offerId,
                                             OnScreenPurchaseOfferInformation offerInformation,
                                             boolean isBupRequiredForTransaction,
                                             SCRATCHDuration onScreenPurchaseTransactionWaitBeforeRefreshDuration,
                                             OnScreenPurchaseActionContext context,
                                             OnScreenPurchaseCompleteTransactionUseCase completeTransactionUseCase,
                                             OnScreenPurchaseRefreshSessionUseCase refreshSessionUseCase) {
        this.offerId = offerId;
        this.offerInformation = offerInformation;
        this.isBupRequiredForTransaction = isBupRequiredForTransaction;
        this.onScreenPurchaseTransactionWaitBeforeRefreshDuration = onScreenPurchaseTransactionWaitBeforeRefreshDuration;
        this.context = context;
        this.completeTransactionUseCase = completeTransactionUseCase;
        this.refreshSessionUseCase = refreshSessionUseCase;
    }

    /**
     * A call made while a stored promise is still pending returns that stored promise, so repeated
     * calls do not stack dialogs or purchases.
     */
    @Override
    public final SCRATCHPromise<Boolean> execute() {
        SCRATCHPromise<Boolean> promise = executingPromise.get();
        if (promise != null) {
            return promise;
        }
        final SCRATCHPromise<Boolean> newPromise = doExecute();
        // Stored before the settle hook is attached, so calls arriving while the dialog is open
        // reuse this run.
        executingPromise.set(newPromise);
        return newPromise.onSettled(new SCRATCHAction() {
            @Override
            public void run() {
                // compareAndSet clears the slot only if it still holds this run's promise, so an
                // older run settling never wipes a newer stored promise.
                executingPromise.compareAndSet(newPromise, null);
            }
        });
    }

    /**
     * Public and overridable; execute wraps whatever this returns with the pending-run check, so
     * overrides keep that behaviour.
     */
    public SCRATCHPromise<Boolean> doExecute() {
        // The dialog built below receives this subject; only its first value, converted to a
        // promise, drives the purchase.
        SCRATCHBehaviorSubject<Boolean> confirmationValue = SCRATCHObservables.behaviorSubject();
        context.metaUserInterfaceService().askConfirmation(context.metaConfirmationDialogFactory().newOnScreenPurchaseTransactionConfirmationDialog(offerInformation, isBupRequiredForTransaction, confirmationValue));

        AnalyticsEventParameters analyticsEventParameters = new AnalyticsEventParametersImpl();
        analyticsEventParameters.addParameter(FonseAnalyticsEventParamName.TRANSACTION_BUP_ENABLED, this.isBupRequiredForTransaction);
        // Logged as soon as the dialog is requested, before any answer, so the open event is
        // recorded even when the user declines.
        this.context.analyticsLoggingService().logEvent(FonseAnalyticsEventName.TRANSACTION_OPEN_BUP, analyticsEventParameters);

        // PurchaseOffer turns the answer into the final promise: false resolves to false with no
        // purchase, and true starts the transaction.
        return confirmationValue.convert(SCRATCHPromise.fromFirst())
                .onSuccessReturn(new PurchaseOffer(offerId, onScreenPurchaseTransactionWaitBeforeRefreshDuration, isBupRequiredForTransaction, completeTransactionUseCase, refreshSessionUseCase, context));
    }

    @Override
    public String toString() {
        // executingPromise prints as the AtomicReference's current content, which is null when no
        // run is pending.
        return getClass() + "{" +
                "offerId=" + offerId +
                ", offerInformation=" + offerInformationExcept(offerInformation) +
                ", executingPromise=" + executingPromise +
                '}';
    }

    /**
     * Lists only the offer's name, price, disclaimers, payments and seasonal values rather than
     * using the offer's own toString.
     */
    private String offerInformationExcept(OnScreenPurchaseOfferInformation offerInformation) {
        return offerInformation.getClass().getSimpleName() + "{" +
                "offerName='" + offerInformation.name() + '\'' +
                ", offerPrice=" + offerInformation.price() +
                ", offerDisclaimers=" + offerInformation.disclaimers() +
                ", offerPayments=" + offerInformation.payments() +
                ", offerSeasonal=" + offerInformation.seasonal() +
                '}';
    }

    @Override
    public void describe(SCRATCHMutableJsonNode node) {
        SCRATCHMutableJsonNode offerNode = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
        // A describable offer is nested under offerInformation with its class name followed by its
        // own fields; otherwise its class name and the offer id are written directly onto the
        // given node.
        if (offerInformation instanceof Describable) {
            node.set("offerInformation", offerNode);
            offerNode.set("className", offerInformation.getClass().getSimpleName());
            ((Describable) offerInformation).describe(offerNode);
        } else {
            node.set("className", offerInformation.getClass().getSimpleName());
            node.set("offerId", this.offerId);
        }
    }

    /**
     * Step run on the user's answer; as a static nested class it gets every dependency through its
     * constructor and holds no reference to the outer action.
     */
    public static class PurchaseOffer implements SCRATCHFunction<Boolean, SCRATCHPromise<Boolean>> {
        private final String offerId;
        private final SCRATCHDuration onScreenPurchaseTransactionWaitBeforeRefreshDuration;
        private final OnScreenPurchaseCompleteTransactionUseCase completeTransactionUseCase;
        private final OnScreenPurchaseRefreshSessionUseCase refreshSessionUseCase;
        private final boolean isBupRequiredForTransaction;
        private final OnScreenPurchaseActionContext context;

        public PurchaseOffer(final String offerId, SCRATCHDuration onScreenPurchaseTransactionWaitBeforeRefreshDuration, boolean isBupRequiredForTransaction, OnScreenPurchaseCompleteTransactionUseCase completeTransactionUseCase, OnScreenPurchaseRefreshSessionUseCase refreshSessionUseCase, OnScreenPurchaseActionContext context) {
            this.offerId = offerId;
            this.onScreenPurchaseTransactionWaitBeforeRefreshDuration = onScreenPurchaseTransactionWaitBeforeRefreshDuration;
            this.isBupRequiredForTransaction = isBupRequiredForTransaction;
            this.completeTransactionUseCase = completeTransactionUseCase;
            this.refreshSessionUseCase = refreshSessionUseCase;
            this.context = context;
        }


        @Override
        public SCRATCHPromise<Boolean> apply(Boolean confirmationDialogResult) {
            // Unboxes the dialog answer: true starts the purchase, false ends the action at once.
            if (confirmationDialogResult) {
                // Shown before the purchase starts; the success, already-granted and rejection
                // paths below are where it is hidden.
                context.metaUserInterfaceService().showAppModalActivityIndicator(CoreLocalizedStrings.ON_SCREEN_PURCHASE_TRANSACTION_PROGRESS_DIALOG_WAITING.get());
                // Order is purchase, then the optional wait, then the completed event and session
                // refresh; the error handler is attached last in the chain.
                return completeTransactionUseCase.purchaseOffer(offerId)
                        .onSuccessReturn(new DelayedPromise(onScreenPurchaseTransactionWaitBeforeRefreshDuration))
                        .onSuccessReturn(new OnPurchaseOfferSuccess(offerId, isBupRequiredForTransaction, context, refreshSessionUseCase))
                        .onErrorReturn(new OnPurchaseOfferError(offerId, isBupRequiredForTransaction, context, refreshSessionUseCase));
            } else {
                // A declined dialog resolves to false and never touches the indicator or either
                // use case.
                return SCRATCHPromise.resolved(false);
            }
        }

        /**
         * Runs after the purchase and any wait have succeeded; its promise becomes the action's
         * result.
         */
        private static class OnPurchaseOfferSuccess implements SCRATCHFunction<SCRATCHNoContent, SCRATCHPromise<Boolean>> {
            private final String offerId;
            private final boolean isBupRequiredForTransaction;
            private final OnScreenPurchaseActionContext context;
            private final OnScreenPurchaseRefreshSessionUseCase refreshSessionUseCase;

            private OnPurchaseOfferSuccess(String offerId, boolean isBupRequiredForTransaction, OnScreenPurchaseActionContext context, OnScreenPurchaseRefreshSessionUseCase refreshSessionUseCase) {
                this.offerId = offerId;
                this.isBupRequiredForTransaction = isBupRequiredForTransaction;
                this.context = context;
                this.refreshSessionUseCase = refreshSessionUseCase;
            }

            @Override
            public SCRATCHPromise<Boolean> apply(SCRATCHNoContent scratchNoContent) {
                AnalyticsEventParameters analyticsEventParameters = new AnalyticsEventParametersImpl();
                analyticsEventParameters.addParameter(OnScreenPurchaseAnalyticsEventParamName.OFFER_ID, offerId);
                analyticsEventParameters.addParameter(FonseAnalyticsEventParamName.TRANSACTION_BUP_ENABLED, isBupRequiredForTransaction);
                // Logged before the refresh starts, so a completed purchase is recorded even if
                // the refresh then fails.
                context.analyticsLoggingService().logEvent(FonseAnalyticsEventName.TRANSACTION_COMPLETED, analyticsEventParameters);

                // Keep the progress indicator visible until the session has been refreshed
                final MetaUserInterfaceService service = context.metaUserInterfaceService();
                // The indicator is hidden through onSuccess, so only a successful refresh hides it
                // here; the returned promise carries the refresh's Boolean result.
                return refreshSessionUseCase.refresh()
                        .onSuccess(response -> service.hideAppModalActivityIndicator());
            }
        }

        /**
         * Handles a failed purchase chain by classifying the error into an
         * OnScreenPurchaseErrorCode and either rejecting or refreshing.
         */
        private static class OnPurchaseOfferError implements SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<Boolean>> {
            private final String offerId;
            private final boolean isBupRequiredForTransaction;
            private final OnScreenPurchaseActionContext context;
            private final OnScreenPurchaseRefreshSessionUseCase refreshSessionUseCase;

            private OnPurchaseOfferError(String offerId, boolean isBupRequiredForTransaction, OnScreenPurchaseActionContext context, OnScreenPurchaseRefreshSessionUseCase refreshSessionUseCase) {
                this.offerId = offerId;
                this.isBupRequiredForTransaction = isBupRequiredForTransaction;
                this.context = context;
                this.refreshSessionUseCase = refreshSessionUseCase;
            }

            @Override
            public SCRATCHPromise<Boolean> apply(SCRATCHOperationError scratchOperationError) {
                // The code is derived from the error's message text, so that message decides which
                // branch below runs.
                final OnScreenPurchaseErrorCode errorCode = OnScreenPurchaseErrorCode.fromErrorMessage(scratchOperationError.getMessage());
                final boolean shouldReturnRejection;
                // Each listed code except PURCHASE_ALREADY_GRANTED becomes a rejection; a code not
                // listed here throws UnexpectedEnumValueException instead of producing a promise.
                switch (errorCode) {

                    case PURCHASE_INSUFFICIENT_CREDIT:
                    case BACKEND_INTERACTION_ERROR:
                    case NO_OFFER_FOUND:
                    case UNKNOWN:
                        shouldReturnRejection = true;
                        break;
                    // An already-granted offer is handled like a success: no error is logged and
                    // the session is refreshed instead of rejecting.
                    case PURCHASE_ALREADY_GRANTED:
                        shouldReturnRejection = false;
                        break;
                    default:
                        throw new UnexpectedEnumValueException(errorCode);
                }
                return toPromise(errorCode, shouldReturnRejection, scratchOperationError);
            }

            private SCRATCHPromise<Boolean> toPromise(OnScreenPurchaseErrorCode errorCode, boolean shouldReturnRejection, SCRATCHOperationError scratchOperationError) {
                // Rejection path: hide the indicator and log first, then reject with the original
                // SCRATCHOperationError so callers see the same error object.
                if (shouldReturnRejection) {
                    handleError(offerId, errorCode);
                    return SCRATCHPromise.rejected(scratchOperationError);
                } else {
                    // The offer is already granted: keep the progress indicator visible until the session has been refreshed
                    final MetaUserInterfaceService service = context.metaUserInterfaceService();
                    // As on the success path, the result is the refresh outcome. The indicator
                    // is hidden once the refresh settles, whether it succeeds or fails.
                    return refreshSessionUseCase.refresh()
                            .onSettled(new SCRATCHAction() {
                                @Override
                                public void run() {
                                    service.hideAppModalActivityIndicator();
                                }
                            });
                }
            }

            /**
             * Called only on the rejection path; the already-granted path hides the indicator
             * itself once its refresh settles.
             */
            private void handleError(String offerId, OnScreenPurchaseErrorCode errorCode) {
                context.metaUserInterfaceService().hideAppModalActivityIndicator();
                AnalyticsEventParameters analyticsEventParameters = new AnalyticsEventParametersImpl();
                analyticsEventParameters.addParameter(OnScreenPurchaseAnalyticsEventParamName.OFFER_ID, offerId);
                analyticsEventParameters.addParameter(OnScreenPurchaseAnalyticsEventParamName.ERROR_CODE, errorCode);
                analyticsEventParameters.addParameter(FonseAnalyticsEventParamName.TRANSACTION_BUP_ENABLED, isBupRequiredForTransaction);
                context.analyticsLoggingService().logEvent(FonseAnalyticsEventName.TRANSACTION_ERROR, analyticsEventParameters);
            }
        }

        /**
         * Inserts the configured pause between purchase and refresh while passing the same
         * SCRATCHNoContent value through.
         */
        private static class DelayedPromise implements SCRATCHFunction<SCRATCHNoContent, SCRATCHPromise<SCRATCHNoContent>> {
            private final SCRATCHDuration onScreenPurchaseTransactionWaitBeforeRefreshDuration;

            public DelayedPromise(SCRATCHDuration onScreenPurchaseTransactionWaitBeforeRefreshDuration) {
                this.onScreenPurchaseTransactionWaitBeforeRefreshDuration = onScreenPurchaseTransactionWaitBeforeRefreshDuration;
            }

            @Override
            public SCRATCHPromise<SCRATCHNoContent> apply(final SCRATCHNoContent noContent) {
                // Example: a 2-second duration gives 2000 > 0, so a timer waits 2 seconds, its
                // tick is mapped back to noContent and the first value resolves the promise; a
                // duration of 0 ms or less resolves at once.
                if (onScreenPurchaseTransactionWaitBeforeRefreshDuration.toMillis() > 0) {
                    return SCRATCHObservables.timer(onScreenPurchaseTransactionWaitBeforeRefreshDuration)
                            .map(Mappers.asStaticValue(noContent))
                            .convert(SCRATCHPromise.fromFirst());
                } else {
                    return SCRATCHPromise.resolved(noContent);
                }

            }

        }
    }
}
