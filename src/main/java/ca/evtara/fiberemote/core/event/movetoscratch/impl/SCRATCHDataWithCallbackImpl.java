/*
 * Pairs a fixed data value with a behavior subject, so a consumer reads the value through getData
 * and answers by calling callback, which pushes the result to anyone observing result().
 */
package ca.evtara.fiberemote.core.event.movetoscratch.impl;

import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHDataWithCallback;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class SCRATCHDataWithCallbackImpl<T, R> implements SCRATCHDataWithCallback<T, R>
{
    private final SCRATCHBehaviorSubject<R> callback = SCRATCHObservables.behaviorSubject();
    private final T data;

    public SCRATCHDataWithCallbackImpl(T data)
    {
        this.data = data;
    }

    @Override
    public void callback(R result)
    {
        callback.notifyEvent(result);
    }

    @Override
    public String toString()
    {
        // Delegates to the wrapped value, so a null data makes toString throw a
        // NullPointerException.
        return data.toString();
    }

    @Override
    public T getData()
    {
        return data;
    }

    public SCRATCHObservable<R> result()
    {
        return callback;
    }
}
