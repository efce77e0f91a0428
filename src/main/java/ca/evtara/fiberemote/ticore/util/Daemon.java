/*
 * Runs subclass work once: start uses an atomic flag so a second call throws, then passes the
 * shared subscription manager to doStart, where subclasses register their subscriptions. cancel
 * cancels that manager, ending everything doStart registered. It does not reset the flag, so start
 * still throws after cancel.
 */
package ca.evtara.fiberemote.ticore.util;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManagerAutoCleanup;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Daemon implements SCRATCHCancelable {

    private final AtomicBoolean isStarted = new AtomicBoolean();
    protected final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManagerAutoCleanup();

    public void start() {
        if (!isStarted.compareAndSet(false, true)) {
            throw new RuntimeException("Daemon cannot be started twice");
        }

        doStart(subscriptionManager);
    }

    protected abstract void doStart(SCRATCHSubscriptionManager subscriptionManager);

    @Override
    public void cancel() {
        subscriptionManager.cancel();
    }
}
