/*
 * Defines how an operation reacts to errors: generateOutcome turns a failure into an Outcome that
 * holds a copy of the errors and a handle for restarting the work. Callers invoke retry, which
 * notifies the retry listener at most once, and subclasses call restart, which cancels the
 * outcome's subscriptions and then restarts at most once. cancel and isReadyToClean act on the
 * outcome's subscription manager, where subclasses register timers and subscriptions.
 */
package com.dralanor.scratch.core.operation.errorhandling;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableCleanable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public interface SCRATCHErrorHandlingStrategy {
    interface RetryListener {
        void onRetryFromErrors(List<SCRATCHOperationError> errors);
    }

    Outcome generateOutcome(SCRATCHRestartable restartable, List<SCRATCHOperationError> errors);

    interface ErrorDispatcher {
    }

    abstract class Outcome implements SCRATCHCancelable, SCRATCHCancelableCleanable {
        protected final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

        /**
         * Guards restart so doRestart runs at most once, even when both a timer and a connectivity
         * callback call restart.
         */
        private final AtomicBoolean restartCalled = new AtomicBoolean();
        /**
         * Guards notifyOnErrorListeners so the listener hears about these errors only once,
         * however often retry is called.
         */
        private final AtomicBoolean errorsNotified = new AtomicBoolean();

        private boolean shouldRetryExecution = false;

        protected final SCRATCHRestartable restartable;

        private final List<SCRATCHOperationError> translatedErrors;

        private final RetryListener retryListener;

        protected ErrorDispatcher errorDispatcher;

        public Outcome(SCRATCHRestartable restartable, List<SCRATCHOperationError> errors, RetryListener retryListener) {
            this.restartable = restartable;
            this.retryListener = retryListener;

            // translateErrors is overridable and runs inside this constructor, so an override runs
            // before any subclass field is assigned.
            this.translatedErrors = translateErrors(errors);
        }

        protected List<SCRATCHOperationError> translateErrors(List<SCRATCHOperationError> errors) {
            // A null list becomes an empty one, so with the default translation
            // getTranslatedErrors never returns null; copying also keeps later changes to the
            // caller's list out of this outcome.
            if (errors != null) {
                return new ArrayList<SCRATCHOperationError>(errors);
            } else {
                return new ArrayList<SCRATCHOperationError>();
            }
        }

        protected void restart() {
            //Always make sure to cancel all subscriptions and put this outcome in a 'safe' state
            this.cancel();
            // The cancel above runs on every call, so even a repeated restart that does nothing
            // more still clears subscriptions.
            if (restartCalled.compareAndSet(false, true)) {
                doRestart();
            }
        }

        protected void doRestart() {
            //Standard restart behaviour: restart the operation directly without any delay
            this.restartable.restart();
        }

        public void retry() {
            notifyOnErrorListeners();
        }

        protected void notifyOnErrorListeners() {
            // The flag is set before the null check, so with no listener the errors are marked as
            // notified anyway and no later call notifies.
            if (errorsNotified.compareAndSet(false, true) && retryListener != null) {
                retryListener.onRetryFromErrors(getTranslatedErrors());
            }
        }

        @Override
        public void cancel() {
            this.subscriptionManager.cancel();
        }

        @Override
        public boolean isReadyToClean() {
            return subscriptionManager.isReadyToClean();
        }

        public List<SCRATCHOperationError> getTranslatedErrors() {
            return translatedErrors;
        }

        public void setErrorDispatcher(ErrorDispatcher errorDispatcher) {
            this.errorDispatcher = errorDispatcher;
        }

        protected void setShouldRetryExecution(boolean shouldRetryExecution) {
            this.shouldRetryExecution = shouldRetryExecution;
        }

        public boolean shouldRetryExecution() {
            return this.shouldRetryExecution;
        }
    }
}
