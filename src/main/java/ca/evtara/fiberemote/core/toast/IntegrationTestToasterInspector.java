/*
 * Attachable test-facing view of a toaster that exposes the latest toast and the latest sticky
 * toast as observables, plus a cleanup that returns a promise.
 */
package ca.evtara.fiberemote.core.toast;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public interface IntegrationTestToasterInspector extends SCRATCHAttachable
{
    SCRATCHObservable<Toast> lastToast();

    SCRATCHObservable<Toast> lastStickyToast();

    SCRATCHPromise<SCRATCHNoContent> cleanUp();
}
