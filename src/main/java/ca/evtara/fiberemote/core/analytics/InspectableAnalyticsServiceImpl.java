/*
 * Wraps another AnalyticsService so that inspectors can follow the events it logs. Each logging
 * call goes to the delegate, and the AnalyticsEvent it returns passes through notifyEventLogged.
 * That method writes the event to the debug log, adds it to the pager of each attached
 * AnalyticsServiceInspectorImpl and returns it unchanged. Batch calls and the integration-test
 * flag go straight to the delegate without notifying anyone. An inspector receives events only
 * while it is attached. The NewRelic and stats inspectors come from the two reporters passed in.
 */
package ca.evtara.fiberemote.core.analytics;

import ca.evtara.fiberemote.core.analytics.model.AnalyticsContent;
import ca.evtara.fiberemote.core.analytics.model.AnalyticsEvent;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfigurationAware;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.page.SimplePager;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventDestination;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.analytics.PlaybackSessionAnalyticsContext;
import ca.evtara.fiberemote.ticore.collections.ThreadSafeQueue;
import ca.evtara.fiberemote.ticore.collections.ThreadSafeQueueFactory;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class InspectableAnalyticsServiceImpl implements InspectableAnalyticsService, SessionConfigurationAware {
    /**
     * Shared with every inspector this service creates: inspectors add themselves on attach and
     * remove themselves on cancel, and notifyEventLogged reads it.
     */
    private final ThreadSafeQueue<AnalyticsServiceInspectorImpl> registeredInspectors = ThreadSafeQueueFactory.create();
    private final Logger logger = LoggerFactory.withName(getClass()).build();

    /**
     * Returned by writeReplace, so serialization writes this object in place of the service, its
     * delegate and its queue.
     */
    private final SerializableStandIn<InspectableAnalyticsService> standIn;
    private final AnalyticsService delegateAnalyticsService;
    private final InspectableNewRelicReporter inspectableNewRelicReporter;
    private final InspectableStatsReporter inspectableStatsReporter;

    public InspectableAnalyticsServiceImpl(
            final SerializableStandIn<InspectableAnalyticsService> standIn,
            final AnalyticsService delegateAnalyticsService,
            final InspectableNewRelicReporter inspectableNewRelicReporter,
            final InspectableStatsReporter inspectableStatsReporter
    ) {
        this.standIn = standIn;
        this.delegateAnalyticsService = delegateAnalyticsService;
        this.inspectableNewRelicReporter = inspectableNewRelicReporter;
        this.inspectableStatsReporter = inspectableStatsReporter;
    }

    @Override
    public void prepareForSessionConfigurationChange() {
        // Forwarded only when the delegate implements SessionConfigurationAware; otherwise the
        // call does nothing.
        if (this.delegateAnalyticsService instanceof SessionConfigurationAware) {
            ((SessionConfigurationAware) this.delegateAnalyticsService).prepareForSessionConfigurationChange();
        }
    }

    @Override
    public void newSessionConfigurationAvailable(
            final SessionConfiguration sessionConfiguration
    ) {
        // The delegate is final, so this check gives the same answer as the one in
        // prepareForSessionConfigurationChange, and either both calls reach the delegate or
        // neither does.
        if (this.delegateAnalyticsService instanceof SessionConfigurationAware) {
            ((SessionConfigurationAware) this.delegateAnalyticsService).newSessionConfigurationAvailable(sessionConfiguration);
        }
    }

    @Override
    public AnalyticsEvent logEvent(
            final AnalyticsEventName eventName
    ) {
        // The delegate builds the event; this layer only observes it, so callers get exactly what
        // the delegate returned.
        return this.notifyEventLogged(this.delegateAnalyticsService.logEvent(eventName));
    }

    @Override
    public AnalyticsEvent logEvent(
            final AnalyticsEventName eventName,
            final AnalyticsEventParameters eventParameters
    ) {
        return this.notifyEventLogged(this.delegateAnalyticsService.logEvent(eventName, eventParameters));
    }

    @Override
    public AnalyticsEvent logEvent(
            final AnalyticsEventName eventName,
            final AnalyticsContent eventContent
    ) {
        return this.notifyEventLogged(this.delegateAnalyticsService.logEvent(eventName, eventContent));
    }

    @Override
    public AnalyticsEvent logEvent(
            final AnalyticsEventDefinition eventDefinition
    ) {
        // Unpacks the definition into the three-argument overload, which does the notifying, so
        // inspectors see the event exactly once.
        return logEvent(eventDefinition.getEventName(), eventDefinition.getContent(), eventDefinition.getParameters());
    }

    @Override
    public AnalyticsEvent logEvent(
            final AnalyticsEventName eventName,
            final AnalyticsContent eventContext,
            final AnalyticsEventParameters eventParameters
    ) {
        return this.notifyEventLogged(this.delegateAnalyticsService.logEvent(eventName, eventContext, eventParameters));
    }

    @Override
    public AnalyticsEvent logEventForPlayable(
            AnalyticsEventName eventName,
            Playable playable,
            PlaybackSessionAnalyticsContext analyticsContext,
            AnalyticsEventParameters eventParameters
    ) {
        return this.notifyEventLogged(this.delegateAnalyticsService.logEventForPlayable(eventName, playable, analyticsContext, eventParameters));
    }

    @Override
    public AnalyticsEvent logEvent(
            final AnalyticsEventName eventName,
            final FonseAnalyticsEventPageName page
    ) {
        return this.notifyEventLogged(this.delegateAnalyticsService.logEvent(eventName, page));
    }

    @Override
    public List<AnalyticsEvent> getLoggedEventsBatch(
            final AnalyticsEventDestination destination
    ) {
        // This batch method and the two that follow go straight to the delegate, and inspectors
        // are not told about them.
        return this.delegateAnalyticsService.getLoggedEventsBatch(destination);
    }

    @Override
    public void batchReportingFailed(
            final List<AnalyticsEvent> events,
            final AnalyticsEventDestination destination
    ) {
        this.delegateAnalyticsService.batchReportingFailed(events, destination);
    }

    @Override
    public void batchReportingSucceeded(
            final List<AnalyticsEvent> events,
            final AnalyticsEventDestination destination
    ) {
        this.delegateAnalyticsService.batchReportingSucceeded(events, destination);
    }

    @Override
    public void setIsRunningIntegrationTest(final boolean isRunningIntegrationTest) {
        this.delegateAnalyticsService.setIsRunningIntegrationTest(isRunningIntegrationTest);
    }

    @Override
    public AnalyticsEvent logFilterToggle(
            final String filterPath,
            final boolean active
    ) {
        // Filter toggles are notified like any other event.
        return this.notifyEventLogged(this.delegateAnalyticsService.logFilterToggle(filterPath, active));
    }

    /**
     * Returns its argument, so each logging method can wrap the delegate call in a single return
     * expression.
     */
    private AnalyticsEvent notifyEventLogged(
            final AnalyticsEvent event
    ) {
        this.logger.d("Logged event: %s", event);
        // Each inspector attached when the call runs receives the same event object; with none
        // attached, only the debug line is written.
        for (final AnalyticsServiceInspectorImpl registeredInspector : this.registeredInspectors.toList()) {
            registeredInspector.notifyEventLogged(event);
        }

        return event;
    }

    @Override
    public AnalyticsServiceInspector createInspector() {
        // Each call returns a fresh inspector, which receives nothing until it is attached.
        return new AnalyticsServiceInspectorImpl(this);
    }

    @Override
    public AnalyticsServiceInspector createNewRelicInspector() {
        return this.inspectableNewRelicReporter.createInspector();
    }

    @Override
    public AnalyticsServiceInspector createStatsInspector() {
        return this.inspectableStatsReporter.createInspector();
    }

    /**
     * Java serialization calls writeReplace on a Serializable object and writes the returned
     * object in its place.
     */
    protected Object writeReplace() {
        return this.standIn;
    }


    /**
     * Collects, in its own pager, the events its parent service logs while this inspector is
     * attached.
     */
    public static class AnalyticsServiceInspectorImpl extends SCRATCHAttachableOnce implements AnalyticsServiceInspector {
        private final SimplePager<AnalyticsEvent> eventsPager = new SimplePager<AnalyticsEvent>();
        private final InspectableAnalyticsServiceImpl parent;

        public AnalyticsServiceInspectorImpl(
                final InspectableAnalyticsServiceImpl parent
                                            ) {
            this.parent = parent;
        }

        @Override
        protected void doAttach(final SCRATCHSubscriptionManager subscriptionManager) {
            super.doAttach(subscriptionManager);
            // Registers with the parent, and the cancelable added next removes this inspector
            // again when the subscription is cancelled, so a detached inspector stops receiving
            // events and the parent no longer holds it.
            this.parent.registeredInspectors.add(this);
            subscriptionManager.add(new SCRATCHCancelable() {
                @Override
                public void cancel() {
                    AnalyticsServiceInspectorImpl.this.parent.registeredInspectors.remove(AnalyticsServiceInspectorImpl.this);
                }
            });
        }

        /**
         * Called by the parent once per logged event.
         */
        public void notifyEventLogged(
                final AnalyticsEvent event
        ) {
            this.eventsPager.addData(event, true);
        }

        /**
         * Returns the same pager for the inspector's whole life, so a reader sees events as they
         * are added.
         */
        @Override
        public Pager<AnalyticsEvent> eventsPager() {
            return this.eventsPager;
        }
    }
}
