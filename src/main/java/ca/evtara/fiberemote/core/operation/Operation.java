/*
 * A cancelable task that is started explicitly, reports its outcome through didFinishEvent, and
 * accepts a queue priority.
 */
package ca.evtara.fiberemote.core.operation;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskPriority;

public interface Operation<T> extends SCRATCHCancelable
{
    void start();

    SCRATCHObservable<T> didFinishEvent();

    void setPriority(SCRATCHQueueTaskPriority priority);
}
