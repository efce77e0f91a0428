/*
 * Makes stats events visible to inspectors and nothing more. It holds no delegate, so
 * recordEvent's only effect is to log the event at debug level and add it to each attached
 * inspector's pager. With no inspector attached, an event is dropped without any trace. Inspectors
 * register themselves in the shared registeredInspectors queue on attach and leave it when the
 * attachment is cancelled.
 */
package ca.evtara.fiberemote.core.analytics;

import ca.evtara.fiberemote.core.analytics.model.AnalyticsEvent;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.page.SimplePager;
import ca.evtara.fiberemote.ticore.collections.ThreadSafeQueue;
import ca.evtara.fiberemote.ticore.collections.ThreadSafeQueueFactory;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class InspectableStatsReporterImpl implements InspectableStatsReporter {

    /**
     * Shared with every Inspector created here, and the only place recorded events can go.
     */
    private final ThreadSafeQueue<Inspector> registeredInspectors = ThreadSafeQueueFactory.create();
    private final Logger logger = LoggerFactory.withName(getClass()).build();

    public InspectableStatsReporterImpl() {
    }

    @Override
    public AnalyticsServiceInspector createInspector() {
        return new Inspector(this.registeredInspectors);
    }

    @Override
    public void recordEvent(AnalyticsEvent event) {
        // With no inspector attached, nothing else happens to the event, not even the debug log
        // line.
        if (!this.registeredInspectors.isEmpty()) {
            this.notifyRegisteredInspectors(event);
        }
    }

    private void notifyRegisteredInspectors(AnalyticsEvent event) {
        this.logger.d("Logged Stats event: %s", event);
        // Each attached inspector receives the same event object.
        for (final Inspector registeredInspector : this.registeredInspectors.toList()) {
            registeredInspector.notifyEventLogged(event);
        }
    }

    private static class Inspector extends SCRATCHAttachableOnce implements AnalyticsServiceInspector {
        private final SimplePager<AnalyticsEvent> eventsPager = new SimplePager<AnalyticsEvent>();
        private final ThreadSafeQueue<Inspector> registeredInspectors;

        public Inspector(
                final ThreadSafeQueue<Inspector> registeredInspectors
        ) {
            this.registeredInspectors = registeredInspectors;
        }

        @Override
        protected void doAttach(final SCRATCHSubscriptionManager subscriptionManager) {
            super.doAttach(subscriptionManager);
            // Registers on attach, and the cancelable removes it again when the subscription is
            // cancelled.
            this.registeredInspectors.add(this);
            subscriptionManager.add(new SCRATCHCancelable() {
                @Override
                public void cancel() {
                    Inspector.this.registeredInspectors.remove(Inspector.this);
                }
            });
        }

        /**
         * Called by the reporter for each recorded event while this inspector is registered.
         */
        public void notifyEventLogged(
                final AnalyticsEvent event
        ) {
            this.eventsPager.addData(event, true);
        }

        @Override
        public Pager<AnalyticsEvent> eventsPager() {
            return this.eventsPager;
        }
    }
}
