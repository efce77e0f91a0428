/*
 * Base for tasks that run one at a time and report completion to a single callback. execute starts
 * a run by creating a fresh subscription manager and ResultDispatcher, then hands both to the
 * subclass's internalExecute; the subclass ends the run by calling dispatchResult. Only the
 * current run's dispatcher can fire didFinish, because dispatchingResult clears the stored
 * dispatcher atomically, so a second result, or one from a cancelled run, is ignored. Every entry
 * point synchronizes on the task, so the callbacks run while its lock is held.
 */
package ca.evtara.fiberemote.core.scheduler;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.concurrent.atomic.AtomicReference;

public abstract class BaseScheduledTask implements ScheduledTask
{
    private ScheduledTaskCallback scheduledTaskCallbackListener;
    private boolean started;

    /**
     * Holds the dispatcher of the run in progress, or null when idle; compareAndSet against it
     * decides which result counts.
     */
    private final AtomicReference<ResultDispatcher> currentResultDispatcher = new AtomicReference<ResultDispatcher>();

    @Override
    public synchronized void cancel()
    {
        if (started)
        {
            // Dispatching CANCELLED clears the dispatcher, which turns any later result from this run into a no-op.
            final ResultDispatcher resultDispatcher = currentResultDispatcher.get();
            if (resultDispatcher != null)
            {
                resultDispatcher.dispatchResult(ScheduledTaskResult.Status.CANCELLED);
                resultDispatcher.subscriptionManager.cancel();
                started = false;
            }
        }
    }

    @Override
    public synchronized void execute()
    {
        // A call made while a run is in progress is ignored, so the task never runs twice at once.
        if (!started)
        {
            started = true;
            final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
            final ResultDispatcher resultDispatcher = new ResultDispatcher(this, subscriptionManager);
            this.currentResultDispatcher.set(resultDispatcher);

            ScheduledTaskCallback listener = scheduledTaskCallbackListener;
            if (listener != null)
            {
                listener.didStart(this);
            }

            // The dispatcher is stored before this call, so a result dispatched synchronously
            // inside internalExecute still matches and finishes the run.
            internalExecute(subscriptionManager, resultDispatcher);
        }
    }

    @Override
    public synchronized void setScheduledTaskCallback(ScheduledTaskCallback scheduledTaskCallback)
    {
        this.scheduledTaskCallbackListener = scheduledTaskCallback;
    }

    private synchronized void dispatchingResult(ResultDispatcher sender, ScheduledTaskResult.Status status)
    {
        // Example: run A is cancelled and run B starts. A late dispatchResult from A compares A
        // with B, fails, and only cancels A's subscriptions.
        if (currentResultDispatcher.compareAndSet(sender, null))
        {
            ScheduledTaskCallback listener = scheduledTaskCallbackListener;
            if (listener != null)
            {
                listener.didFinish(this, status);
            }
            started = false;
        }
    }

    protected abstract void internalExecute(SCRATCHSubscriptionManager subscriptionManager, ResultDispatcher resultDispatcher);

    public static class ResultDispatcher
    {
        /**
         * A strong reference, so the task stays reachable for as long as a dispatcher handed to
         * subclass code is held.
         */
        private final BaseScheduledTask strongParent;
        private final SCRATCHSubscriptionManager subscriptionManager;

        public ResultDispatcher(BaseScheduledTask strongParent, SCRATCHSubscriptionManager subscriptionManager)
        {
            this.strongParent = strongParent;
            this.subscriptionManager = subscriptionManager;
        }

        public void dispatchResult(ScheduledTaskResult.Status status)
        {
            strongParent.dispatchingResult(this, status);
            subscriptionManager.cancel();
        }
    }
}
