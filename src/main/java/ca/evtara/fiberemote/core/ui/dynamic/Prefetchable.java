/*
 * Contract for objects that prefetch using a caller-supplied subscription manager.
 */
package ca.evtara.fiberemote.core.ui.dynamic;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public interface Prefetchable
{
    void prefetch(SCRATCHSubscriptionManager subscriptionManager);
}
