package ca.evtara.fiberemote.core.toast;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Shows short messages to the user; sticky ones stay until hidden.
 */
public interface Toaster
{
    void make(Toast toast);

    void hideStickyToast();

    SCRATCHObservable<Toast> onToastReady();

    SCRATCHObservable<Toast> stickyToast();
}
