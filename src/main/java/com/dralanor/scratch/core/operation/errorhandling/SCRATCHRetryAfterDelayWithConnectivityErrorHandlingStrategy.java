/*
 * Adds connectivity awareness to the delayed retry: each outcome subscribes to a connection-type
 * observable when built, pauses its retry timer while the connection is NO_INTERNET, and restarts
 * the operation as soon as another connection type follows such a pause. The subscription sits in
 * the outcome's subscription manager, so restart or cancel ends it along with the timer.
 */
package com.dralanor.scratch.core.operation.errorhandling;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.List;

public class SCRATCHRetryAfterDelayWithConnectivityErrorHandlingStrategy extends SCRATCHRetryAfterDelayErrorHandlingStrategy {
    SCRATCHObservable<SCRATCHConnectivityService.ConnectionType> connectionTypeObservable;

    //    remainingRetryCount manage if we retry indefinitely or not, it is used to know if we have attempted enough time the request
    public SCRATCHRetryAfterDelayWithConnectivityErrorHandlingStrategy(int remainingRetryCount, SCRATCHTimerFactory timerFactory, SCRATCHObservable<SCRATCHConnectivityService.ConnectionType> connectionTypeObservable) {
        super(remainingRetryCount, timerFactory);
        this.connectionTypeObservable = connectionTypeObservable;
    }

    @Override
    protected Outcome createOutcome(SCRATCHRestartable restartable, List<SCRATCHOperationError> errors, SCRATCHErrorHandlingStrategy.RetryListener retryListener, SCRATCHTimerFactory timerFactory, int timeToWaitBeforeRetryInMs) {
        // Passes this instead of the retryListener argument; the base class calls createOutcome
        // with this, so both are the same object.
        return new RetryAfterDelayWithConnectivityOutcome(restartable, errors, this, timerFactory, timeToWaitBeforeRetryInMs, connectionTypeObservable);
    }

    public static class RetryAfterDelayWithConnectivityOutcome extends SCRATCHRetryAfterDelayErrorHandlingStrategy.RetryAfterDelayOutcome {
        SCRATCHObservable<SCRATCHConnectivityService.ConnectionType> connectionTypeObservable;

        /**
         * Set while the connection is down, so only a recovery after a loss restarts, not a first
         * connected event.
         */
        private boolean didCancel = false;

        public RetryAfterDelayWithConnectivityOutcome(SCRATCHRestartable restartable, List<SCRATCHOperationError> errors, RetryListener retryListener, SCRATCHTimerFactory timerFactory, int timeToWaitBeforeRetryInMs, SCRATCHObservable<SCRATCHConnectivityService.ConnectionType> connectionTypeObservable) {
            super(restartable, errors, retryListener, timerFactory, timeToWaitBeforeRetryInMs);

            this.connectionTypeObservable = connectionTypeObservable;
            listenToConnectivityChanges();
        }

        private void listenToConnectivityChanges() {
            this.subscriptionManager.add(connectionTypeObservable.subscribe(new SCRATCHObservableCallback<SCRATCHConnectivityService.ConnectionType>() {
                @Override
                public void onEvent(SCRATCHObservableToken token, SCRATCHConnectivityService.ConnectionType event) {
                    // Pausing cancels the pending timer; no new timer is scheduled, so the
                    // operation waits for connectivity to return.
                    if (event == SCRATCHConnectivityService.ConnectionType.NO_INTERNET) {
                        pauseTimer();
                        didCancel = true;
                    } else if (didCancel) {
                        // Restarts at once, skipping what is left of the delay; the base
                        // restartCalled guard keeps it to one restart, and restart also cancels
                        // this subscription.
                        RetryAfterDelayWithConnectivityOutcome.this.restart();
                        didCancel = false;
                    }
                }
            }));
        }
    }
}
