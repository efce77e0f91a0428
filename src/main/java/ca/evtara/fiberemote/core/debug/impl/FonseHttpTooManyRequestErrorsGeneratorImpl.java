/*
 * Sends a requested number of parental control settings requests one after another for the master
 * TV account, with a sticky toast showing progress. Each generate call cancels any earlier run
 * through the shared subscription manager, waits for the first account id, and then builds a
 * sequential operation. That operation has one continuation per request, and each continuation
 * starts its own request and dispatches its result to the next step. A new call therefore replaces
 * an older run instead of running beside it.
 */
package ca.evtara.fiberemote.core.debug.impl;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.debug.FonseHttpTooManyRequestsErrorsGenerator;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettings;
import ca.evtara.fiberemote.core.parentalcontrol.operation.ParentalControlSettingsConnector;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.StringToastImpl;
import ca.evtara.fiberemote.ticore.operation.SCRATCHSequentialOperationWithLog;

import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHContinuation;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation;

public class FonseHttpTooManyRequestErrorsGeneratorImpl implements FonseHttpTooManyRequestsErrorsGenerator {
    /**
     * The account id is taken only once per generate call, through first().
     */
    private final SCRATCHObservable<String> tvAccountId;
    private final ParentalControlSettingsConnector parentalControlSettingsConnector;
    private final Toaster toaster;
    /**
     * Owns the current run. It is replaced on every generate call and stays null until the first
     * one.
     */
    private SCRATCHSubscriptionManager subscriptionManager;

    /**
     * Builds the generator from the factory. The account id observable goes through the
     * success-value transformer so that plain String values reach generate.
     */
    public static FonseHttpTooManyRequestErrorsGeneratorImpl newInstance(ApplicationServiceFactory applicationServiceFactory) {
        return new FonseHttpTooManyRequestErrorsGeneratorImpl(
                applicationServiceFactory.provideMasterTvAccountId().compose(Transformers.<String>stateDataSuccessValue()),
                applicationServiceFactory.provideFonseCoreScope().get(ParentalControlSettingsConnector.class),
                applicationServiceFactory.provideToaster()
        );
    }

    private FonseHttpTooManyRequestErrorsGeneratorImpl(SCRATCHObservable<String> tvAccountId,
                                                       ParentalControlSettingsConnector parentalControlSettingsConnector,
                                                       Toaster toaster) {
        this.tvAccountId = tvAccountId;
        this.parentalControlSettingsConnector = parentalControlSettingsConnector;
        this.toaster = toaster;
    }

    @Override
    public void generate(final int amount) {
        // Cancels the previous manager before replacing it, which tears down any run still in
        // progress and any pending account id subscription.
        SCRATCHCancelableUtil.safeCancel(subscriptionManager);
        subscriptionManager = new SCRATCHSubscriptionManager();

        // The callback reaches the generator only through its parent parameter. The child
        // subscription manager it receives is where the sequential operation gets registered.
        tvAccountId.first()
                .subscribe(new SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent<String, FonseHttpTooManyRequestErrorsGeneratorImpl>(subscriptionManager, this) {
                    @Override
                    protected void onEvent(SCRATCHSubscriptionManager subscriptionManager, String tvAccountId, FonseHttpTooManyRequestErrorsGeneratorImpl parent) {
                        parent.generateHttpTooManyRequestsErrors(tvAccountId, amount, subscriptionManager);
                    }
                });
    }

    /**
     * Operations are created here, but each one is started only inside its continuation's then.
     * For amount 3 the chain is: seed step, seed step, request 1, request 2, request 3. With
     * amount 0 or a negative amount the loop never runs, so only the two seed steps execute, and
     * no request is made and no toast is shown.
     */
    private void generateHttpTooManyRequestsErrors(String tvAccountId, int amount, SCRATCHSubscriptionManager subscriptionManager) {
        final SCRATCHSequentialOperation<SCRATCHNoContent> sequentialOperation = new SCRATCHSequentialOperationWithLog<>(getClass().getSimpleName() + ".generateHttpTooManyRequestsErrors", SCRATCHNoContent.class);
        SCRATCHSequentialOperation.ChainedContinuation<SCRATCHNoContent, SCRATCHNoContent> chainedContinuation = newChainedContinuation(sequentialOperation);
        for (int index = 1; index <= amount; index++) {
            // Each call creates a new operation object, and nothing is sent until a continuation
            // starts it.
            final SCRATCHOperation<ParentalControlSettings> operation = parentalControlSettingsConnector.getParentalControlSettings(tvAccountId);
            chainedContinuation = chainedContinuation.continueWith(new StartOperationAndDispatchResultContinuation(operation, this.toaster, index, amount));
        }
        // Registering the operation before starting it means cancelling the manager also cancels a
        // run already under way.
        subscriptionManager.add(sequentialOperation);
        sequentialOperation.start();
    }

    /**
     * Seeds the chain with two steps that do nothing except dispatch the shared no-content
     * success. This gives the loop a ChainedContinuation of no-content to append request steps to.
     */
    private static SCRATCHSequentialOperation.ChainedContinuation<SCRATCHNoContent, SCRATCHNoContent> newChainedContinuation(final SCRATCHSequentialOperation<SCRATCHNoContent> sequentialOperation) {
        return sequentialOperation.beginWith(new SCRATCHContinuation<Void, SCRATCHNoContent>() {
            @Override
            public void then(SCRATCHOperationResult<Void> result, ResultDispatcher<SCRATCHNoContent> resultDispatcher) {
                resultDispatcher.dispatchSuccess(SCRATCHNoContent.sharedInstance());
            }
        }).continueWithSuccess(new SCRATCHContinuation<SCRATCHNoContent, SCRATCHNoContent>() {
            @Override
            public void then(SCRATCHOperationResult<SCRATCHNoContent> result, ResultDispatcher<SCRATCHNoContent> resultDispatcher) {
                resultDispatcher.dispatchSuccess(SCRATCHNoContent.sharedInstance());
            }
        });
    }

    /**
     * Example: index 2 and count 5 give "HTTP 429 Error Generator | (2/5)".
     */
    private static Toast newStickyToast(int operationIndex, int operationCount) {
        final String stickyToastMessage = String.format("HTTP 429 Error Generator | (%1$s/%2$s)", operationIndex, operationCount);
        return new StringToastImpl(stickyToastMessage, Toast.Style.STICKY);
    }

    /**
     * One step of the chain: it starts a single request and turns its outcome into this step's
     * result.
     */
    private static class StartOperationAndDispatchResultContinuation extends SCRATCHContinuation<SCRATCHNoContent, SCRATCHNoContent> {
        private final SCRATCHOperation<ParentalControlSettings> operation;
        private final Toaster toaster;
        private final int operationIndex;
        private final int operationCount;

        StartOperationAndDispatchResultContinuation(SCRATCHOperation<ParentalControlSettings> operation, Toaster toaster, int operationIndex, int operationCount) {
            this.operation = operation;
            this.toaster = toaster;
            this.operationIndex = operationIndex;
            this.operationCount = operationCount;
        }

        @Override
        public void then(SCRATCHOperationResult<SCRATCHNoContent> result, final ResultDispatcher<SCRATCHNoContent> resultDispatcher) {
            // The operation and its finish subscription are both registered with the continuation
            // so they can be cancelled with it. The subscription is made before start, so the
            // finish event cannot be missed.
            this.registerCancelable(operation);
            this.registerCancelable(operation.didFinishEvent().subscribe(new SCRATCHObservableCallback<SCRATCHOperationResult<ParentalControlSettings>>() {
                @Override
                public void onEvent(SCRATCHObservableToken token, SCRATCHOperationResult<ParentalControlSettings> operationResult) {
                    // Errors from the request become this step's errors. A successful result is
                    // reduced to no-content, because the settings themselves are discarded.
                    if (operationResult.hasErrors()) {
                        resultDispatcher.dispatchErrors(operationResult.getErrors());
                    } else {
                        resultDispatcher.dispatchSuccess(SCRATCHNoContent.sharedInstance());
                    }

                    // The toast is updated after every request except the last, whether that
                    // request failed or not, and the last one hides the sticky toast. For a count
                    // of 3 the toasts read (1/3), then (2/3), and then the toast is hidden.
                    if (operationIndex < operationCount) {
                        toaster.make(newStickyToast(operationIndex, operationCount));
                    } else {
                        toaster.hideStickyToast();
                    }
                }
            }));

            operation.start();
        }
    }
}
