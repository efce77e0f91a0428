/*
 * Wraps an optional callback as an Executable: canExecute emits true only when a callback is
 * present, and execute hands this same instance to that callback, so IGNORED, built with no
 * callback, reports false and does nothing when run.
 */
package ca.evtara.fiberemote.core;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public final class NotifyAfterCloseEvent implements Executable
{
    public static final NotifyAfterCloseEvent IGNORED = new NotifyAfterCloseEvent();

    private final Callback<NotifyAfterCloseEvent> callback;

    private NotifyAfterCloseEvent()
    {
        this(null);
    }

    public NotifyAfterCloseEvent(Callback<NotifyAfterCloseEvent> callback)
    {
        this.callback = callback;
    }

    @Override
    public SCRATCHObservable<Boolean> canExecute()
    {
        return SCRATCHObservables.just(callback != null);
    }

    @Override
    public void execute()
    {
        if (callback != null)
        {
            callback.onExecute(this);
        }
    }
}
