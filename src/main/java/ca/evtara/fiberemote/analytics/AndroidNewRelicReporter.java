/*
 * Sends custom "AppEvent" events to New Relic and stamps each one with a running event id. When
 * the agent refuses an event, the reporter builds an equivalent AnalyticsEvent itself, tags it
 * with a delayed id and queues it. The next successful recording schedules a task on a serial
 * queue, and that task moves the queued events into the analytics controller until the queue is
 * empty or an add fails. A listener installed at construction forwards every agent callback to the
 * agent's own event manager. setOperationQueue must be called before delayed events can be
 * flushed; until then they only pile up.
 */
package ca.evtara.fiberemote.analytics;

import androidx.annotation.Nullable;

import ca.evtara.fiberemote.collections.AtomicConcurrentLinkedQueue;
import ca.evtara.fiberemote.core.analytics.AnalyticsEventNameConfiguration;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.analytics.NewRelicReporter;

import com.dralanor.scratch.core.operation.SCRATCHNormalQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.analytics.AnalyticsAttribute;
import com.newrelic.agent.android.analytics.AnalyticsControllerImpl;
import com.newrelic.agent.android.analytics.AnalyticsEvent;
import com.newrelic.agent.android.analytics.AnalyticsEventCategory;
import com.newrelic.agent.android.analytics.EventListener;
import com.newrelic.agent.android.analytics.EventManager;
import com.newrelic.agent.android.analytics.EventManagerImpl;
import com.newrelic.com.google.gson.JsonObject;
import com.newrelic.com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class AndroidNewRelicReporter implements NewRelicReporter {

    /**
     * Both counters are static, so ids keep rising across every reporter instance for the life of
     * the process.
     */
    private static AtomicInteger eventCount = new AtomicInteger(0);
    /**
     * Counts only refused events, so delayed ids run 1, 2, 3 independently of the event ids.
     */
    private static AtomicInteger delayedEventCount = new AtomicInteger(0);

    /**
     * Holds refused events in arrival order; the flush task takes them from the head.
     */
    private final Queue<AnalyticsEvent> delayedEventsQueue = new AtomicConcurrentLinkedQueue<>();
    /**
     * Null until setOperationQueue is called; while it is null the flush is skipped and delayed
     * events stay queued.
     */
    @Nullable
    private SCRATCHSerialQueue serialQueue;

    public AndroidNewRelicReporter() {
        NewRelic.setEventListener(new FibeEventListener());
    }

    /**
     * Each call creates a new serial queue, so tasks added through an earlier one are not carried
     * over to it.
     */
    public void setOperationQueue(SCRATCHOperationQueue operationQueue) {
        this.serialQueue = new SCRATCHSerialQueue(operationQueue);
    }

    private static class FibeEventListener implements EventListener {
        @Override
        public boolean onEventAdded(AnalyticsEvent analyticsEvent) {
            return true;
        }

        @Override
        public boolean onEventOverflow(AnalyticsEvent analyticsEvent) {
            getEventManager().onEventOverflow(analyticsEvent);
            // Returns false only for names in the important-event set, so event names affect the
            // answer only here and in onEventEvicted.
            return !AnalyticsEventNameConfiguration.getImportantEventNames().contains(analyticsEvent.getName());
        }

        @Override
        public boolean onEventEvicted(AnalyticsEvent analyticsEvent) {
            getEventManager().onEventEvicted(analyticsEvent);
            return !AnalyticsEventNameConfiguration.getImportantEventNames().contains(analyticsEvent.getName());
        }

        @Override
        public void onEventQueueSizeExceeded(int i) {
            getEventManager().onEventQueueSizeExceeded(i);
        }

        @Override
        public void onEventQueueTimeExceeded(int i) {
            getEventManager().onEventQueueTimeExceeded(i);
        }

        @Override
        public void onEventFlush() {
            getEventManager().onEventFlush();

        }

        @Override
        public void onStart(EventManager eventManager) {
            getEventManager().onStart(eventManager);
        }

        @Override
        public void onShutdown() {
            getEventManager().onShutdown();
        }

        /**
         * The cast is unchecked, so it throws ClassCastException if the controller holds another
         * kind of EventManager.
         */
        private static EventManagerImpl getEventManager() {
            return (EventManagerImpl) AnalyticsControllerImpl.getInstance().getEventManager();
        }
    }

    @Override
    public void recordEvent(String eventName, Map<String, Object> eventParams) {

        // Events recorded before the agent starts are dropped outright: they are not delayed and
        // get no event id.
        if (!NewRelic.isStarted()) {
            return;
        }

        // Writes into the caller's map, and the id is used up whether or not the recording
        // succeeds; for example, a third call gets id 3 even if the first two were refused.
        eventParams.put(FonseAnalyticsEventParamName.EVENT_ID.getReportingName(), eventCount.incrementAndGet());

        boolean success = NewRelic.recordCustomEvent("AppEvent", eventName, eventParams);

        if (success) {
            // Only a later successful recording triggers a flush; a refusal never does.
            if (!delayedEventsQueue.isEmpty()) {
                FlushDelayedEventsQueue();
            }
        } else {
            // A delayed event carries both ids; for example, the seventh event, when it is the
            // second one refused, has event id 7 and delayed id 2.
            eventParams.put(FonseAnalyticsEventParamName.DELAYED_ID.getReportingName(), delayedEventCount.incrementAndGet());
            delayedEventsQueue.add(createDelayedAnalyticsEvent(eventName, eventParams));
        }
    }

    private void FlushDelayedEventsQueue() {
        SCRATCHSerialQueue serialQueue = this.serialQueue;
        if (serialQueue != null) {
            serialQueue.add(new SCRATCHNormalQueueTask() {
                @Override
                public void run() {
                    // The head is only peeked at and is removed after addEvent accepts it, so a
                    // refused event stays first, the loop stops and order is kept for the next
                    // flush.
                    while (!delayedEventsQueue.isEmpty()
                            && AnalyticsControllerImpl.getInstance().addEvent(delayedEventsQueue.peek())) {
                        delayedEventsQueue.remove();
                    }
                }
            });
        }
    }

    private AnalyticsEvent createDelayedAnalyticsEvent(String eventName, Map<String, Object> eventParams) {
        // The timestamp is taken when the event is queued, not when it is flushed.
        JsonObject baseJson = createEventBaseJsonObject();
        // A null name leaves the "name" key out of the JSON.
        if (eventName != null) {
            baseJson.add("name", new JsonPrimitive(eventName));
        }
        AnalyticsEvent eventJson = AnalyticsEvent.newFromJson(baseJson);
        addAttributesToEvent(eventParams, eventJson);
        return eventJson;
    }

    private JsonObject createEventBaseJsonObject() {
        final JsonObject jsonEvent = new JsonObject();
        jsonEvent.add("category", new JsonPrimitive(AnalyticsEventCategory.Custom.name()));
        jsonEvent.add("eventType", new JsonPrimitive("AppEvent"));
        jsonEvent.add("timestamp", new JsonPrimitive(String.valueOf(System.currentTimeMillis())));
        return jsonEvent;
    }

    private void addAttributesToEvent(Map<String, Object> eventParams, final AnalyticsEvent eventJson) {
        final Iterator<Map.Entry<String, Object>> iterator = eventParams.entrySet().iterator();
        Set<AnalyticsAttribute> attributes = new HashSet<>();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            attributes.add(createAttribute(entry.getKey(), entry.getValue()));
        }
        eventJson.addAttributes(attributes);
    }

    /**
     * Picks the AnalyticsAttribute constructor that matches the value's runtime type; BigDecimal
     * and BigInteger become doubles and may lose precision, while null or any other type (such as
     * Byte or Character) returns null.
     */
    private AnalyticsAttribute createAttribute(String key, Object object) {

        try {
            if (object instanceof String) {
                return new AnalyticsAttribute(key, String.valueOf(object));
            } else if (object instanceof Float) {
                return new AnalyticsAttribute(key, (float) object);
            } else if (object instanceof Double) {
                return new AnalyticsAttribute(key, (double) object);
            } else if (object instanceof Integer) {
                return new AnalyticsAttribute(key, (int) object);
            } else if (object instanceof Short) {
                return new AnalyticsAttribute(key, (short) object);
            } else if (object instanceof Long) {
                return new AnalyticsAttribute(key, (long) object);
            } else if (object instanceof BigDecimal) {
                return new AnalyticsAttribute(key, ((BigDecimal) object).doubleValue());
            } else if (object instanceof BigInteger) {
                return new AnalyticsAttribute(key, ((BigInteger) object).doubleValue());
            } else if (object instanceof Boolean) {
                return new AnalyticsAttribute(key, (boolean) object);
            }
        } catch (ClassCastException e) {
            //Some attribute has wrong type
        }

        return null;
    }
}
