package ca.evtara.fiberemote.configuration;

import com.dralanor.scratch.core.event.SCRATCHCancelable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Work that start() runs once on a background thread. Cancelling before the work begins skips it;
 * subclasses undo what already ran by overriding cancel and calling super.
 */
public abstract class SCRATCHCancelableAsyncTask implements SCRATCHCancelable
{
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "SCRATCHCancelableAsyncTask");
        thread.setDaemon(true);
        return thread;
    });

    private final AtomicBoolean isCancelled = new AtomicBoolean();

    protected abstract void run();

    public SCRATCHCancelable start()
    {
        EXECUTOR.execute(() -> {
            if (!isCancelled.get())
            {
                run();
            }
        });
        return this;
    }

    @Override
    public void cancel()
    {
        isCancelled.set(true);
    }

    public boolean isCancelled()
    {
        return isCancelled.get();
    }
}
