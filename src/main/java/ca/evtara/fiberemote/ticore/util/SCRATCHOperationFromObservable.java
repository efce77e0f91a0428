/*
 * Turns an observable into a one-shot operation. Starting it subscribes to the observable's first
 * value and dispatches that value as the operation's success result.
 */
package ca.evtara.fiberemote.ticore.util;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

/**
 * SCRATCH Operation From Observable class.
 */
public class SCRATCHOperationFromObservable<T>  extends SCRATCHShallowOperation<T>
{
    private final SCRATCHObservable<T> observable;

    public SCRATCHOperationFromObservable(SCRATCHObservable<T> observable)
    {
        this.observable = observable;
    }

    @Override
    public void start()
    {
        super.start();

        observable.first().subscribe(subscriptionManager, this, (value, t) -> t.dispatchSuccess(value));
    }
}
