/*
 * Attaches a SCRATCHAttachable on a serial queue and cancels it on the same queue, so attach and
 * cancel run in the order they were submitted. run queues the attach; cancel queues cancelling the
 * attach result and setting the cancelled flag, then calls the base cancel at once.
 */
package ca.evtara.fiberemote.util;

import ca.evtara.fiberemote.configuration.SCRATCHCancelableAsyncTask;

import com.dralanor.coffeeshop.crema.concurrent.ThreadUtil;
import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.operation.SCRATCHNormalQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;

public class AttachAsyncTask extends SCRATCHCancelableAsyncTask
{
    private final SCRATCHAttachable attachable;
    private final SCRATCHSerialQueue serialQueue;
    private final Runnable onAttached;

    private SCRATCHCancelable cancelable;
    private boolean isCancelled;

    public AttachAsyncTask(SCRATCHAttachable attachable, SCRATCHSerialQueue serialQueue)
    {
        this.attachable = attachable;
        this.serialQueue = serialQueue;
        onAttached = null;
    }

    @Override
    protected void run()
    {
        serialQueue.add((SCRATCHNormalQueueTask) () ->
        {
            // Skips the attach once it has been cancelled or already done.
            if (!isCancelled && cancelable == null)
            {
                cancelable = attachable.attach();

                if (onAttached != null)
                {
                    ThreadUtil.runOnUiThread(onAttached);
                }
            }
        });
    }

    @Override
    public void cancel()
    {
        serialQueue.add((SCRATCHNormalQueueTask) () ->
        {
            // If cancel reaches the queue before the attach runs, cancelable is still null and the
            // flag alone blocks the later attach.
            SCRATCHCancelableUtil.safeCancel(cancelable);
            isCancelled = true;
        });

        super.cancel();
    }
}
