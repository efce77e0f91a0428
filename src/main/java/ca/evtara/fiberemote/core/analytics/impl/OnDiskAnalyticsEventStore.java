/*
 * Extends the in-memory store with persistence to a stream store, writing one file per save. A
 * timer started in the constructor periodically moves all pending events into a new JSON file
 * named by the current epoch milliseconds. Taking a batch first reloads files from disk into
 * memory and records their names. A success report deletes those files. A failure report does
 * nothing, so the same events stay on disk. The timer checks only STATS but saves every
 * destination, while reading files back restores only STATS.
 */
package ca.evtara.fiberemote.core.analytics.impl;

import ca.evtara.fiberemote.core.analytics.model.AnalyticsEvent;
import ca.evtara.fiberemote.core.analytics.model.AnalyticsEventMapper;
import ca.evtara.fiberemote.core.operation.LocalStorageUtil;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.utils.StreamStore;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventDestination;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.kompat.datetime.KompatClock;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnDiskAnalyticsEventStore extends InMemoryAnalyticsEventStore
{
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final ApplicationPreferences applicationPreferences;
    private final StreamStore streamStore;
    private final CrashlyticsAdapter crashlyticsAdapter;
    private final SCRATCHOperationQueue operationQueue;
    /**
     * Names of the files read by the last loadEvents call. Reset on each load and deleted on a
     * success report.
     */
    private List<String> loadedFiles;

    public OnDiskAnalyticsEventStore(ApplicationPreferences applicationPreferences, StreamStore streamStore, CrashlyticsAdapter crashlyticsAdapter, SCRATCHOperationQueue operationQueue)
    {
        this.applicationPreferences = applicationPreferences;
        this.streamStore = streamStore;
        this.crashlyticsAdapter = crashlyticsAdapter;
        this.operationQueue = operationQueue;

        // interval will constantly save STATS as they come.

        final SCRATCHDuration startDuration = SCRATCHDuration.ofSeconds(applicationPreferences.getInt(FonseApplicationPreferenceKeys.STATS_SAVE_INITIAL_DELAY_SECONDS));
        // Both delays are read once from preferences at construction. For example, an initial
        // delay of 30 and an interval of 60 save at 30 s, 90 s, 150 s and so on.
        final SCRATCHDuration interval = SCRATCHDuration.ofSeconds((applicationPreferences.getInt(FonseApplicationPreferenceKeys.STATS_SAVE_INTERVAL_SECONDS)));
        SCRATCHObservables.interval(startDuration, interval).subscribe(subscriptionManager, this, new SCRATCHConsumer2<Integer, OnDiskAnalyticsEventStore>()
        {
            @Override
            public void accept(Integer integer, OnDiskAnalyticsEventStore me)
            {
                // Only STATS is checked for pending events, but saveEvents then writes every
                // destination's pending events.
                me.saveEvents(AnalyticsEventDestination.STATS);
            }
        });
    }

    /**
     * Loads the stored files from disk, one after the other, until the in-memory events of the destination
     * reach the target events count.
     *
     * @param destination which kind of statistics we want to load.
     */
    private synchronized void loadEvents(AnalyticsEventDestination destination)
    {
        // A new list on each load, so a success report deletes only the files read for the latest
        // batch.
        this.loadedFiles = new ArrayList<String>();
        final List<String> fileList = streamStore.listAllFiles();
        for (String file : fileList)
        {
            loadEventsFromFile(file);
            // Checked after each file, so the last file can push the count past the target. With a
            // target of 100 and files of 60 and 70 events, both load and the count stops at 130.
            if (getDestinationEvents(destination).size() >= applicationPreferences.getInt(FonseApplicationPreferenceKeys.STATS_REPORT_TARGET_EVENTS_COUNT))
            {
                break;
            }
        }
    }

    void loadEventsFromFile(String fileName)
    {
        final String jsonString = loadFileContent(fileName);
        if (jsonString != null)
        {
            final Map<AnalyticsEventDestination, List<AnalyticsEvent>> eventsFromFile = fromJsonString(jsonString);
            addNewEvents(eventsFromFile);
            // Only files whose content was read are recorded for deletion after a successful send.
            loadedFiles.add(fileName);
        }
        else
        {
            // When no content comes back, the file is deleted at once and its events are not
            // recovered.
            streamStore.deleteStream(fileName);
        }
    }

    public String loadFileContent(String fileName)
    {
        return (String) LocalStorageUtil.load(streamStore, fileName, false, crashlyticsAdapter);
    }

    Map<AnalyticsEventDestination, List<AnalyticsEvent>> fromJsonString(String jsonString)
    {
        final SCRATCHJsonRootNode rootNode = SCRATCHConfiguration.createNewJsonParser().parse(jsonString);
        final Map<AnalyticsEventDestination, List<AnalyticsEvent>> newEvents = new HashMap<AnalyticsEventDestination, List<AnalyticsEvent>>();
        // Only the STATS array is read. Arrays stored under other destination names in the file
        // are not restored.
        loadForDestination(rootNode, newEvents, AnalyticsEventDestination.STATS);
        return newEvents;
    }

    private void loadForDestination(SCRATCHJsonRootNode rootNode, Map<AnalyticsEventDestination, List<AnalyticsEvent>> newEvents, AnalyticsEventDestination destination)
    {
        try
        {
            // Any exception in this block, from a missing object to an event that fails to map,
            // drops this destination for the file. The file is still recorded as loaded.
            final SCRATCHJsonArray statsFromFile = rootNode.getObject().getArray(destination.name());
            if (statsFromFile != null)
            {
                newEvents.put(destination, new ArrayList<AnalyticsEvent>(AnalyticsEventMapper.toList(statsFromFile)));
            }
        }
        catch (Exception exception)
        {
            // Malformed content is silently ignored.
        }
    }

    @Override
    public List<AnalyticsEvent> getEventsBatchToReport(AnalyticsEventDestination destination)
    {
        // Reloads from disk before every batch, so events saved by the timer return to memory
        // before the pending list is taken. loadEvents and saveEvents both lock this object, so a
        // timer save cannot run in the middle of a load.
        this.loadEvents(destination);
        return super.getEventsBatchToReport(destination);
    }

    @Override
    public void reportBatchReportingFailedForBatch(List<AnalyticsEvent> failedEvents, AnalyticsEventDestination destination)
    {
        // The loaded files are kept on disk, so their events are loaded again with the next batch.
    }

    @Override
    public void reportBatchReportingSucceededForBatch(List<AnalyticsEvent> succeededEvents, AnalyticsEventDestination destination)
    {
        // Releases the in-process events, then deletes every file read by the last load, since
        // their events went into the batch just sent.
        super.reportBatchReportingSucceededForBatch(succeededEvents, destination);
        for (String fileName : this.loadedFiles)
        {
            streamStore.deleteStream(fileName);
        }
        this.loadedFiles.clear();
    }

    synchronized void saveEvents(AnalyticsEventDestination destination)
    {
        if (hasItemsToSend(destination))
        {
            // Takes every destination's pending events and leaves the in-memory map empty, so the
            // file becomes their only copy until the next load.
            Map<AnalyticsEventDestination, List<AnalyticsEvent>> eventsToSave = getAndClearEvents();
            saveFileContent(eventsToSave);
        }
    }

    public void saveFileContent(Map<AnalyticsEventDestination, List<AnalyticsEvent>> eventsToSave)
    {
        // The file is named by the current instant, so an instant 1.5 s after the epoch gives the
        // name 1500.
        LocalStorageUtil.save(streamStore, getStoreFilename(KompatClock.System.INSTANCE.now()), toJsonString(eventsToSave), crashlyticsAdapter, operationQueue);
    }

    private String getStoreFilename(KompatInstant kompatDate)
    {
        return String.valueOf(kompatDate.toEpochMilliseconds());
    }

    String toJsonString(Map<AnalyticsEventDestination, List<AnalyticsEvent>> analyticsEventsWithDestinations)
    {
        final SCRATCHMutableJsonNode rootNode = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
        for (Map.Entry<AnalyticsEventDestination, List<AnalyticsEvent>> analyticsEvents : analyticsEventsWithDestinations.entrySet())
        {
            final AnalyticsEventDestination currentDestination = analyticsEvents.getKey();
            final SCRATCHJsonArray jsonEvents = AnalyticsEventMapper.fromList(analyticsEvents.getValue());
            // Each destination becomes a top-level key under its enum name, holding its events as
            // an array. loadForDestination reads this layout back.
            rootNode.set(currentDestination.name(), jsonEvents);
        }
        return rootNode.toString();
    }

}
