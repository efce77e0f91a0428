/*
 * Keeps analytics events in memory per destination, guarded by one lock, and runs a two-phase
 * reporting cycle. Pending events sit in one map. Taking a batch moves a destination's pending
 * events into an in-process map. The caller then reports either failure, which puts the events
 * back into pending, or success, which drops them. An event with several destinations is stored
 * once under each.
 */
package ca.evtara.fiberemote.core.analytics.impl;

import ca.evtara.fiberemote.core.analytics.AnalyticsEventStore;
import ca.evtara.fiberemote.core.analytics.model.AnalyticsEvent;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventDestination;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InMemoryAnalyticsEventStore implements AnalyticsEventStore
{

    private final Object lock = new Object();
    /**
     * Events handed out by getEventsBatchToReport that have not yet been reported as failed or
     * succeeded.
     */
    private final Map<AnalyticsEventDestination, List<AnalyticsEvent>> inProcessEvents = new HashMap<AnalyticsEventDestination, List<AnalyticsEvent>>();
    /**
     * Not final because getAndClearEvents swaps in a fresh map instead of clearing this one.
     */
    private Map<AnalyticsEventDestination, List<AnalyticsEvent>> events = new HashMap<AnalyticsEventDestination, List<AnalyticsEvent>>();

    @Override
    public void addNewEvent(AnalyticsEvent event)
    {
        synchronized (lock)
        {
            // A destination with no list yet gets one created here.
            for (AnalyticsEventDestination destination : event.getDestinations())
            {
                getOrCreateEventsList(events, destination).add(event);
            }
        }
    }

    public void addNewEvents(Map<AnalyticsEventDestination, List<AnalyticsEvent>> events)
    {
        synchronized (lock)
        {
            for (AnalyticsEventDestination destination : events.keySet())
            {
                // Same get-or-create step as getOrCreateEventsList, done inline. A key mapped to a
                // null list also gets a fresh list.
                if (this.events.get(destination) == null)
                {
                    this.events.put(destination, new ArrayList<AnalyticsEvent>());
                }
                this.events.get(destination).addAll(events.get(destination));
            }
        }
    }

    /**
     * Callers must already hold the lock. A created list is stored in the map, so even a lookup
     * leaves an empty entry behind.
     */
    private List<AnalyticsEvent> getOrCreateEventsList(Map<AnalyticsEventDestination, List<AnalyticsEvent>> items, AnalyticsEventDestination destination)
    {
        if (items.containsKey(destination))
        {
            return items.get(destination);
        }
        else
        {
            ArrayList<AnalyticsEvent> destinationEvents = new ArrayList<AnalyticsEvent>();
            items.put(destination, destinationEvents);
            return destinationEvents;
        }
    }

    private boolean isEventsListEmpty(Map<AnalyticsEventDestination, List<AnalyticsEvent>> items, AnalyticsEventDestination destination)
    {
        synchronized (lock)
        {
            // True when the destination has no entry or has an empty list.
            return !items.containsKey(destination) || items.get(destination).isEmpty();
        }
    }

    public boolean hasItemsToSend(AnalyticsEventDestination destination)
    {
        return !isEventsListEmpty(events, destination);
    }

    public Map<AnalyticsEventDestination, List<AnalyticsEvent>> getAndClearEvents()
    {
        synchronized (lock)
        {
            // Returns the old map wrapped read-only and starts a new one, so events added after
            // this call go to the new map. The inner lists are not wrapped.
            Map<AnalyticsEventDestination, List<AnalyticsEvent>> oldEvents = Collections.unmodifiableMap(SCRATCHCollectionUtils.nullSafe(events));
            events = new HashMap<AnalyticsEventDestination, List<AnalyticsEvent>>();
            return oldEvents;
        }
    }

    public List<AnalyticsEvent> getDestinationEvents(AnalyticsEventDestination destination)
    {
        synchronized (lock)
        {
            // Copies the list while holding the lock, so the caller can iterate while other
            // threads add events. An unknown destination yields no events.
            return new ArrayList<AnalyticsEvent>(SCRATCHCollectionUtils.nullSafe(SCRATCHCollectionUtils.nullSafe(events).get(destination)));
        }
    }

    @Override
    public List<AnalyticsEvent> getEventsBatchToReport(AnalyticsEventDestination destination)
    {
        synchronized (lock)
        {
            List<AnalyticsEvent> eventsFromDestination = getOrCreateEventsList(events, destination);
            if (eventsFromDestination == null)
            {
                return Collections.emptyList();
            }
            else
            {
                // Will be removed later with `reportBatchReportingFailedForBatch` or `reportBatchReportingSucceededForBatch`
                List<AnalyticsEvent> sentEvents = new ArrayList<AnalyticsEvent>(eventsFromDestination);
                // Example: with pending [a, b] for STATS, this returns [a, b], empties pending,
                // and puts [a, b] in in-process until the batch is reported.
                List<AnalyticsEvent> inProcessEventsFromDestination = getOrCreateEventsList(inProcessEvents, destination);

                inProcessEventsFromDestination.addAll(sentEvents);
                eventsFromDestination.clear();
                return sentEvents;
            }
        }
    }

    @Override
    public void reportBatchReportingFailedForBatch(List<AnalyticsEvent> failedEvents, AnalyticsEventDestination destination)
    {
        synchronized (lock)
        {
            // removeAll drops every equal element from in-process. The failed events are appended
            // after any events added since the batch was taken.
            getOrCreateEventsList(inProcessEvents, destination).removeAll(failedEvents);
            getOrCreateEventsList(events, destination).addAll(failedEvents);
        }
    }

    @Override
    public void reportBatchReportingSucceededForBatch(List<AnalyticsEvent> succeededEvents, AnalyticsEventDestination destination)
    {
        synchronized (lock)
        {
            getOrCreateEventsList(inProcessEvents, destination).removeAll(succeededEvents);
        }
    }

}
