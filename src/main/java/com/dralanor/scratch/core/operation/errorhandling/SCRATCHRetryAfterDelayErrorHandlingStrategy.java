/*
 * Counts failures and, while retries remain and the errors qualify, builds an outcome whose retry
 * waits on a timer and then restarts the operation; otherwise it builds a
 * SCRATCHDispatchErrorsOutcome. The delay and whether errors qualify come from overridable hooks,
 * and remainingRetryCount is shared by every outcome this strategy creates. RetryAfterDelayOutcome
 * schedules one timer and registers it in its subscription manager, so cancel or restart stops it.
 */
package com.dralanor.scratch.core.operation.errorhandling;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SCRATCHRetryAfterDelayErrorHandlingStrategy extends SCRATCHAbstractErrorHandlingStrategy {
    /**
     * 5 seconds, that is 5000 ms.
     */
    protected static final int DEFAULT_RETRY_DELAY_MS = (int) TimeUnit.SECONDS.toMillis(5);

    private List<Integer> timeToWaitBeforeRetriesInMs = new ArrayList<Integer>();

    protected final SCRATCHTimerFactory timerFactory;

    private int currentRetryCount = 0;
    private int remainingRetryCount;

    //    remainingRetryCount manage if we retry indefinitely or not, it is used to know if we have attempted enough time the request
    public SCRATCHRetryAfterDelayErrorHandlingStrategy(int remainingRetryCount, SCRATCHTimerFactory timerFactory) {
        this.remainingRetryCount = remainingRetryCount;
        this.timerFactory = timerFactory;
        prepareIncrementalDelayBeforeRetries();
    }

    /**
     * Builds the schedule 5000, 10000, 20000, 30000 and 60000 ms from the default delay.
     */
    private void prepareIncrementalDelayBeforeRetries() {
        this.timeToWaitBeforeRetriesInMs.clear();
        this.timeToWaitBeforeRetriesInMs.add(DEFAULT_RETRY_DELAY_MS);
        this.timeToWaitBeforeRetriesInMs.add(DEFAULT_RETRY_DELAY_MS * 2);
        this.timeToWaitBeforeRetriesInMs.add(DEFAULT_RETRY_DELAY_MS * 4);
        this.timeToWaitBeforeRetriesInMs.add(DEFAULT_RETRY_DELAY_MS * 6);
        this.timeToWaitBeforeRetriesInMs.add(DEFAULT_RETRY_DELAY_MS * 12);
    }

    protected boolean shouldRetryForErrors(List<SCRATCHOperationError> errors) {
        throw new NullPointerException();
    }

    @Override
    public Outcome generateOutcome(SCRATCHRestartable restartable, List<SCRATCHOperationError> errors) {
        // Integer.MAX_VALUE means retry forever and is never decremented. Example: starting at 2,
        // calls leave 1, then 0, then -1, so the first two failures retry and the third dispatches
        // errors.
        if (remainingRetryCount != Integer.MAX_VALUE) {
            remainingRetryCount--;
        }

        // The delay hook runs before the limit check, so it is called even when no retry follows.
        int timeToWaitBeforeRetryInMs = getNextRetryDelayInMs(errors);

        // The limit is checked first, so shouldRetryForErrors is not consulted once retries are
        // used up.
        if (maximumRetryLimitReached() || !shouldRetryForErrors(errors)) {
            return new SCRATCHDispatchErrorsOutcome(restartable, errors, this);
        }

        return createOutcome(restartable, errors, this, timerFactory, timeToWaitBeforeRetryInMs);
    }

    private boolean maximumRetryLimitReached() {
        return (remainingRetryCount != Integer.MAX_VALUE) && (remainingRetryCount < 0);
    }

    protected Outcome createOutcome(SCRATCHRestartable restartable, List<SCRATCHOperationError> errors, RetryListener retryListener, SCRATCHTimerFactory timerFactory, int timeToWaitBeforeRetryInMs) {
        throw new NullPointerException();
    }

    protected int getNextRetryDelayInMs(List<SCRATCHOperationError> errors) {
        throw new NullPointerException();
    }

    protected final void incrementCurrentRetryCount() {
        currentRetryCount++;
    }

    public static class RetryAfterDelayOutcome extends Outcome {
        private final SCRATCHTimerFactory timerFactory;
        private final long timeToWaitBeforeRetryInMs;

        private SCRATCHTimer delayedRetryTimer;

        public RetryAfterDelayOutcome(SCRATCHRestartable restartable, List<SCRATCHOperationError> errors, RetryListener retryListener, SCRATCHTimerFactory timerFactory, int timeToWaitBeforeRetryInMs) {
            super(restartable, errors, retryListener);

            setShouldRetryExecution(true);

            this.timerFactory = timerFactory;
            this.timeToWaitBeforeRetryInMs = timeToWaitBeforeRetryInMs;
        }

        @Override
        public void retry() {
            super.retry();

            // A zero delay or a missing timer factory restarts at once without scheduling
            // anything.
            if (this.timeToWaitBeforeRetryInMs == 0 || timerFactory == null) {
                this.restart();
            } else {
                // Only one timer may be scheduled per outcome; the reference is kept after the
                // timer fires.
                Validate.isTrue(this.delayedRetryTimer == null, "DelayedRetryTimer should be null");

                this.delayedRetryTimer = this.timerFactory.createNew();
                this.delayedRetryTimer.schedule(new SCRATCHTimerCallback() {
                    @Override
                    public void onTimeCompletion() {
                        if (shouldDelayExecution()) {
                            RetryAfterDelayOutcome.this.retry();
                        } else {
                            RetryAfterDelayOutcome.this.restart();
                        }
                    }
                }, timeToWaitBeforeRetryInMs);
                // Registering the timer lets cancel, and therefore restart, stop a pending retry.
                this.subscriptionManager.add(this.delayedRetryTimer);
            }
        }

        protected void pauseTimer() {
            // delayedRetryTimer stays null until retry schedules a timer, so this can be called
            // before then.
            SCRATCHCancelableUtil.safeCancel(this.delayedRetryTimer);
        }

        protected boolean shouldDelayExecution() {
            return false;
        }
    }
}
