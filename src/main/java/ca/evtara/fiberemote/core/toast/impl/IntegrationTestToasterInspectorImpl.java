/*
 * Records what a Toaster emits so integration tests can read it back. Once attached, every toast
 * from onToastReady is pushed into one behavior subject and every sticky toast into another. The
 * getters return those subjects directly. Nothing is recorded before doAttach runs, and both
 * subscriptions are held by the subscription manager passed to it.
 */
package ca.evtara.fiberemote.core.toast.impl;

import ca.evtara.fiberemote.core.toast.IntegrationTestToasterInspector;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public class IntegrationTestToasterInspectorImpl extends SCRATCHAttachableOnce implements IntegrationTestToasterInspector
{

    private final SCRATCHBehaviorSubject<Toast> lastToast = SCRATCHObservables.behaviorSubject();
    private final SCRATCHBehaviorSubject<Toast> lastStickyToast = SCRATCHObservables.behaviorSubject();
    private final Toaster toaster;

    public IntegrationTestToasterInspectorImpl(Toaster toaster)
    {
        this.toaster = toaster;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        toaster.onToastReady().subscribe(subscriptionManager, new SCRATCHConsumer<Toast>()
        {
            @Override
            public void accept(Toast toast)
            {
                lastToast.notifyEvent(toast);
            }
        });
        // NoToast is filtered out, so hiding the sticky toast does not overwrite lastStickyToast;
        // it keeps the last sticky toast that was actually shown.
        toaster.stickyToast().filter(SCRATCHFilters.<Toast>isNotEqualTo(NoToast.sharedInstance())).subscribe(subscriptionManager, new SCRATCHConsumer<Toast>()
        {
            @Override
            public void accept(Toast toast)
            {
                lastStickyToast.notifyEvent(toast);
            }
        });
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> cleanUp()
    {
        // Hiding happens synchronously, so the promise is returned already resolved; because of
        // the filter in doAttach, lastStickyToast is not reset by this call.
        toaster.hideStickyToast();
        return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
    }

    @Override
    public SCRATCHObservable<Toast> lastStickyToast()
    {
        return lastStickyToast;
    }

    @Override
    public SCRATCHObservable<Toast> lastToast()
    {
        return lastToast;
    }
}
