/*
 * Shows at most one sticky toast at a time, picked from several producers in list order. On start
 * it collects each producer's stickyToast() observable, combines them into one observable of
 * lists, and subscribes through the given subscription manager. Each emitted list goes to
 * processNewCombinedToasts, which takes the first usable toast and records it in currentToast. The
 * toaster is called only when that choice changes by reference: make for a real toast,
 * hideStickyToast for NoToast or null.
 */
package ca.evtara.fiberemote.core.toast.sticky;

import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.NoToast;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObjectReference;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class StickyToastCoordinator extends Daemon {

    private final Toaster toaster;
    private final List<StickyToastProducer> stickyToastProducers;
    /**
     * Last toast chosen, starting as null. Because it is compared by reference, a new toast
     * instance counts as a change even if it looks the same.
     */
    private final AtomicReference<Toast> currentToast = new AtomicReference<>();

    public StickyToastCoordinator(Toaster toaster, List<StickyToastProducer> stickyToastProducers) {
        this.toaster = toaster;
        this.stickyToastProducers = stickyToastProducers;
    }

    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager) {
        // Observables are added in producer order, which sets priority: an earlier producer's
        // toast wins over a later one's.
        List<SCRATCHObservable<SCRATCHStateData<Toast>>> stickyToastObservables = new ArrayList<>();
        for (StickyToastProducer producer : stickyToastProducers) {
            stickyToastObservables.add(producer.stickyToast());
        }

        SCRATCHObservable<List<SCRATCHStateData<Toast>>> combinedToastsChanged = new SCRATCHStronglyTypedCombinedLatestObservableWorkaround<>(stickyToastObservables);
        subscriptionManager.add(new SCRATCHObjectReference<>(combinedToastsChanged));
        // The consumer is a static class and gets this coordinator as its context argument, so it
        // can call the private processNewCombinedToasts.
        combinedToastsChanged.subscribe(subscriptionManager, this, new CombinedToastsChanged());
    }

    private void processNewCombinedToasts(List<SCRATCHStateData<Toast>> stateDatas) {
        Toast toast = getToastToDisplay(stateDatas);
        // getAndSet stores the new choice and returns the old one in one step. Example: the first
        // emission yields NoToast and the old value is the initial null; they differ, so
        // hideStickyToast is called once at start.
        if (toast != currentToast.getAndSet(toast)) {
            if (toast != null && toast != NoToast.sharedInstance()) {
                toaster.make(toast);
            } else {
                toaster.hideStickyToast();
            }
        }
    }

    /**
     * Skips entries that are not successes, and success entries holding null or NoToast. Example:
     * [success(null), success(A), success(B)] returns A. An empty list, or one with nothing
     * usable, returns NoToast, never null.
     */
    private static Toast getToastToDisplay(List<SCRATCHStateData<Toast>> stateDatas) {
        for (SCRATCHStateData<Toast> stickyToast : stateDatas) {
            if (stickyToast.isSuccess()) {
                Toast toast = stickyToast.getData();
                if (toast != null && toast != NoToast.sharedInstance()) {
                    return toast;
                }
            }
        }
        return NoToast.sharedInstance();
    }

    private static class CombinedToastsChanged implements SCRATCHConsumer2<List<SCRATCHStateData<Toast>>, StickyToastCoordinator> {

        @Override
        public void accept(List<SCRATCHStateData<Toast>> stickyToasts, StickyToastCoordinator context) {
            context.processNewCombinedToasts(stickyToasts);
        }

    }

}
