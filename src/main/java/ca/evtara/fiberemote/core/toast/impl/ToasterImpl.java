/*
 * Publishes toasts to subscribers. Sticky toasts go to a behavior subject that keeps the current
 * one, toasts of any other style go to a plain event, and each toast that is made is also
 * announced through the accessibility service. While the event has no subscribers, every toast is
 * also copied into a pending list. The first subscription takes that list and replays it through
 * make, and when the last subscriber leaves, a fresh empty list starts buffering again.
 */
package ca.evtara.fiberemote.core.toast.impl;

import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableSubscriptionListener;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ToasterImpl implements Toaster, SCRATCHObservableSubscriptionListener<Toast>
{

    private final SCRATCHEvent<Toast> onToastReadyEvent = SCRATCHObservables.event();
    private final SCRATCHBehaviorSubject<Toast> stickyToast = SCRATCHObservables.behaviorSubject(NoToast.sharedInstance());
    /**
     * Null while subscribers exist; only the subscription callbacks replace it, and they do so
     * under the object lock.
     */
    private final AtomicReference<List<Toast>> pendingToasts = new AtomicReference<List<Toast>>(new ArrayList<Toast>());
    private final AccessibilityService accessibilityService;

    public ToasterImpl(AccessibilityService accessibilityService)
    {
        this.accessibilityService = accessibilityService;
        onToastReadyEvent.setWeakSubscriptionListener(this);
    }

    private void sendAnnouncementNotification(final Toast toast)
    {
        accessibilityService.sendAnnouncementNotification(
                SCRATCHStringUtils.defaultString(toast.getAccessibilityAnnouncementNotification(), toast.getMessage()));
    }

    @Override
    public void make(Toast toast)
    {
        // NoToast is dropped by identity, so passing the placeholder never shows or announces
        // anything.
        if (toast == NoToast.sharedInstance())
        {
            return;
        }
        synchronized (this)
        {
            List<Toast> toasts = pendingToasts.get();
            if (toasts != null)
            {
                toasts.add(toast);
            }
        }

        // Dispatch and announcement happen whether or not the toast was buffered.
        // notifyEventIfChanged does not re-emit a sticky toast equal to the current one, which
        // matters when a buffered sticky toast is replayed.
        switch (toast.getStyle())
        {
            case STICKY:
                stickyToast.notifyEventIfChanged(toast);
                break;
            default:
                onToastReadyEvent.notifyEvent(toast);
        }
        sendAnnouncementNotification(toast);
    }

    @Override
    public void hideStickyToast()
    {
        // Removes buffered sticky toasts so that a later replay cannot bring back a sticky toast
        // that was already hidden.
        synchronized (this)
        {
            List<Toast> toasts = pendingToasts.get();
            if (toasts != null)
            {
                Iterator<Toast> iterator = toasts.iterator();
                while (iterator.hasNext())
                {
                    Toast toast = iterator.next();
                    if (toast.getStyle() == Toast.Style.STICKY)
                    {
                        iterator.remove();
                    }
                }
            }
        }
        stickyToast.notifyEvent(NoToast.sharedInstance());
    }

    @Override
    public void onSubscribed(SCRATCHObservable<Toast> observable, boolean isFirstSubscription)
    {
        if (!isFirstSubscription)
        {
            return;
        }
        List<Toast> pendingToastsCopy = null;
        synchronized (this)
        {
            // Taking the list and nulling it under the lock stops make from appending during
            // replay; replayed toasts are dispatched and announced a second time.
            pendingToastsCopy = pendingToasts.getAndSet(null);
        }

        if (pendingToastsCopy != null)
        {
            for (Toast toast : pendingToastsCopy)
            {
                this.make(toast);
            }
        }
    }

    @Override
    public void onLastSubscriberUnSubscribe(SCRATCHObservable<Toast> observable)
    {
        synchronized (this)
        {
            pendingToasts.set(new ArrayList<Toast>());
        }
    }

    @Override
    public SCRATCHObservable<Toast> onToastReady()
    {
        return onToastReadyEvent;
    }

    @Override
    public SCRATCHObservable<Toast> stickyToast()
    {
        return stickyToast;
    }
}
