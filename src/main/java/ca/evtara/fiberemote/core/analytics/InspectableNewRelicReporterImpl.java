/*
 * Wraps a NewRelicReporter so that inspectors can watch the NewRelic events passing through. If at
 * least one inspector is attached, recordEvent builds an AnalyticsEventImpl from the name and the
 * parameter map, logs it at debug level and adds it to each attached inspector's pager. It then
 * always hands the original name and map to the delegate. Inspectors share the reporter's
 * registeredInspectors queue: they add themselves on attach and remove themselves when the
 * attachment is cancelled.
 */
package ca.evtara.fiberemote.core.analytics;

import ca.evtara.fiberemote.core.analytics.model.AnalyticsEvent;
import ca.evtara.fiberemote.core.analytics.model.AnalyticsEventImpl;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.page.SimplePager;
import ca.evtara.fiberemote.ticore.collections.ThreadSafeQueue;
import ca.evtara.fiberemote.ticore.collections.ThreadSafeQueueFactory;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.Map;

public class InspectableNewRelicReporterImpl implements InspectableNewRelicReporter {

    /**
     * Passed to each Inspector, which adds and removes itself, because the static nested class
     * cannot reach this instance.
     */
    private final ThreadSafeQueue<Inspector> registeredInspectors = ThreadSafeQueueFactory.create();
    private final Logger logger = LoggerFactory.withName(getClass()).build();

    private final NewRelicReporter delegate;

    public InspectableNewRelicReporterImpl(final NewRelicReporter delegate) {
        this.delegate = delegate;
    }

    @Override
    public AnalyticsServiceInspector createInspector() {
        return new Inspector(this.registeredInspectors);
    }

    @Override
    public void recordEvent(String eventName, Map<String, Object> params) {
        // The emptiness check skips building an event object when nobody is watching.
        if (!this.registeredInspectors.isEmpty()) {
            this.notifyRegisteredInspectors(eventName, params);
        }

        // Runs whether or not any inspector is attached, and always after the inspectors have been
        // notified.
        this.delegate.recordEvent(eventName, params);
    }

    private void notifyRegisteredInspectors(String eventName, Map<String, Object> params) {
        final AnalyticsEventImpl event = AnalyticsEventImpl.builder()
                .name(eventName)
                .params(params)
                .build();
        this.logger.d("Logged NewRelic event: %s", event);
        // Each attached inspector receives the same event object.
        for (final Inspector registeredInspector : this.registeredInspectors.toList()) {
            registeredInspector.notifyEventLogged(event);
        }
    }

    /**
     * Static, so it holds the shared queue rather than the reporter itself.
     */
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
