/*
 * Base for asynchronous operations that need the master tv account id before doing their work.
 * start subscribes to the id observable, passes it through Transformers.stateDataSuccessValue,
 * takes the first value and hands it to the subclass's internalRun, with delivery observed on the
 * dispatch queue. If nothing arrives within the timeout, the error path logs and dispatches a
 * fixed timeout error instead. Subclasses supply internalRun and getLogger.
 */
package ca.evtara.fiberemote.core.authentication.impl;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.movetoscratch.consumer.SCRATCHConsumerWithWeakParent;
import ca.evtara.fiberemote.ticore.logging.Logger;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

/**
 * Waits for the first successful master tvAccountId, then runs the operation with it.
 * Dispatches {@link #TV_ACCOUNT_ID_TIMEOUT_ERROR} when no id arrives within {@link #TV_ACCOUNT_ID_TIMEOUT}.
 *
 * @param <T>
 */
public abstract class MasterTvAccountIdOperation<T> extends SCRATCHShallowOperation<T>
{
    /**
     * Five seconds are allowed for the first id to arrive.
     */
    static final SCRATCHDuration TV_ACCOUNT_ID_TIMEOUT = SCRATCHDuration.ofSeconds(5);
    static final SCRATCHError TV_ACCOUNT_ID_TIMEOUT_ERROR = new SCRATCHError(1, "TvAccountId timeout error");
    private final SCRATCHObservable<SCRATCHStateData<String>> tvAccountId;
    private final SCRATCHDispatchQueue dispatchQueue;

    public MasterTvAccountIdOperation(SCRATCHObservable<SCRATCHStateData<String>> tvAccountId, SCRATCHDispatchQueue dispatchQueue)
    {
        this.tvAccountId = tvAccountId;
        this.dispatchQueue = dispatchQueue;
    }

    @Override
    public void start() {
        super.start();
        // first() means later id changes are ignored. observeOn(dispatchQueue) applies to both the
        // id and the error consumers, and this operation is passed to the subscription as the
        // second argument they receive.
        tvAccountId.compose(Transformers.<String>stateDataSuccessValue())
        .first()
        .timeout(TV_ACCOUNT_ID_TIMEOUT, getClass().getName())
        .observeOn(dispatchQueue)
        .subscribe(subscriptionManager, this, new TvAccountIdConsumer(), new TimeOutErrorConsumer(this));
    }

    protected abstract Logger getLogger();

    protected abstract void internalRun(String tvAccountId);

    private static class TvAccountIdConsumer<T> implements SCRATCHConsumer2<String, MasterTvAccountIdOperation<T>>
    {

        @Override
        public void accept(String tvAccountId, MasterTvAccountIdOperation<T> masterTvAccountOperation)
        {
            // The consumer receives the operation as an argument rather than capturing it, so it
            // holds no reference of its own to the operation.
            masterTvAccountOperation.internalRun(tvAccountId);
        }

    }

    private static class TimeOutErrorConsumer<T> extends SCRATCHConsumerWithWeakParent<SCRATCHOperationError, MasterTvAccountIdOperation<T>>
    {
        private TimeOutErrorConsumer(MasterTvAccountIdOperation<T> parent)
        {
            super(parent);
        }

        @Override
        protected void accept(SCRATCHOperationError child, MasterTvAccountIdOperation<T> parent)
        {
            // The incoming error is not inspected, and whatever reaches this path is reported as
            // TV_ACCOUNT_ID_TIMEOUT_ERROR with code 1.
            parent.getLogger().d("Fetching tvAccountId timeout");
            parent.dispatchError(TV_ACCOUNT_ID_TIMEOUT_ERROR);
        }

    }

}
