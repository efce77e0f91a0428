/*
 * Collects named timing measurements and prints them to standard output as a table. createTimer
 * and getGlobalTimer hand out Timer objects bound to a per-id ProfileEntry, and each stop adds the
 * elapsed nanoseconds to that entry's total, count and longest value. outputAndReset swaps out the
 * entry map, drops the global timers, sorts the old entries by total time and prints each entry's
 * share of the time since the previous reset. It runs on demand or from onTimeCompletion when a
 * SCRATCH timer fires. Constructing an instance publishes it through getInstance, and
 * disableProfiling replaces it with a NoProfiler.
 */
package ca.evtara.fiberemote.core.profiler.impl;

import ca.evtara.fiberemote.core.clock.SerializableClock;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.ticore.profiler.NoProfiler;
import ca.evtara.fiberemote.ticore.profiler.Profiler;

import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class ProfilerImpl implements Profiler, SCRATCHTimerCallback
{
    /**
     * Allows for direct access to the profiler.
     */
    protected static Profiler    sharedInstance            = new NoProfiler();
    
    protected final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    
    /**
     * Timers with IDs. Timers are aggregated.
     */
    protected Map<String, ProfileEntry> profileEntries        = new HashMap<>();

    /**
     * Timers with IDs for global aggregation.
     */
    protected final Map<String, Timer>  globalTimers          = new HashMap<>();

    /**
     * Start of the current measuring window, taken from System.nanoTime; outputAndReset divides
     * each entry's total by the time since this value to get its percentage, then restarts the
     * window.
     */
    private long                                     lastResetTimestamp = System.nanoTime();
    /**
     * Holds the recurring timer that drives onTimeCompletion; stopRecurringOutputAndReset empties
     * it with an atomic getAndSet, so a timer taken from it is handed to only one caller for
     * cancelling.
     */
    private final AtomicReference<SCRATCHTimer>  currentRecurringTimer = new AtomicReference<>();

    /**
     * When false, createTimer and getGlobalTimer return the shared NoTimer and nothing more is
     * recorded; disableProfiling is the shown method that clears it.
     */
    protected boolean                                isEnabled          = true;

    public ProfilerImpl()
    {
        // Each new instance replaces the static one returned by getInstance, so the most recently
        // constructed profiler is the one in use.
        sharedInstance = this;
    }

    @Override
    public void onTimeCompletion()
    {
        // Each timer firing prints and empties the collected entries, so each printed table covers
        // only the interval since the previous output.
        outputAndReset();
    }
    
    @Override
    public Profiler.Timer createTimer(String id)
    {
        if (!isEnabled)
        {
            return NoTimer.sharedInstance();
        }
        
        // Timers created for the same id share one ProfileEntry, so their events add up under that
        // id, while each call still returns a new Timer with its own start time.
        ProfileEntry entry = getProfileEntry(id);
        return new Timer(entry);
    }

    @Override
    public Profiler.Timer getGlobalTimer(String id)
    {
        if (!isEnabled)
        {
            return NoTimer.sharedInstance();
        }

        // Holding the lock across lookup and insert means concurrent callers asking for the same
        // id get the same Timer, until outputAndReset clears the map.
        synchronized (globalTimers)
        {
            Timer result = globalTimers.get(id);

            if (result == null)
            {
                Timer globalTimer = new Timer(getProfileEntry(id));
                globalTimers.put(id, globalTimer);
                result = globalTimer;
            }

            return result;
        }
    }

    @Override
    public void disableProfiling()
    {
        // Timers already handed out keep their entries, but from here on new requests get NoTimer
        // and getInstance returns a NoProfiler.
        stopRecurringOutputAndReset();
        isEnabled = false;
        sharedInstance = new NoProfiler();
    }

    /**
     * Returns the entry for id, creating and storing an empty one on first use; locking the map
     * keeps two callers from creating separate entries for the same id.
     */
    private ProfileEntry getProfileEntry(String id)
    {
        synchronized (profileEntries)
        {
            ProfileEntry entry = profileEntries.get(id);
            if (entry == null)
            {
                entry = new ProfileEntry();
                profileEntries.put(id, entry);
            }
            return entry;
        }
    }

    void stopRecurringOutputAndReset()
    {
        // getAndSet(null) clears the reference and passes the previous timer, if there was one, on
        // to be cancelled.
        SCRATCHCancelableUtil.safeCancel(currentRecurringTimer.getAndSet(null));
    }
    
    public void outputAndReset()
    {
        // Swaps in a fresh map so that new events go to the next report while the old map is
        // formatted. Timers created before the swap still point at entries in the old map, so
        // their later stops show up in no future report.
        Map<String, ProfileEntry> entries = profileEntries;
        profileEntries = new HashMap<>();
        synchronized (globalTimers)
        {
            // Global timers point at entries in the old map, so they are dropped here; the next
            // getGlobalTimer call for an id creates a timer bound to the new map.
            globalTimers.clear();
        }

        long currentTimestamp = System.nanoTime();
        final long elapsedNano = currentTimestamp - lastResetTimestamp;
        StringBuilder stringBuilder = new StringBuilder(10000);

        // Integer division truncates the window length, so 2,345,678,900 ns prints as 2345 ms.
        stringBuilder.append("\nProfile output - Time since last reset: ")
                     .append(elapsedNano / 1000000)
                     .append(" ms\n");

        List<Map.Entry<String, ProfileEntry>> sortedMap = getSortedMapEntries(entries);
        
        stringBuilder.append("(profile) total % | total ms | count |   avg ms  |  long ms  | Id\n");
        for (Map.Entry<String, ProfileEntry> e: sortedMap)
        {
            ProfileEntry entry = e.getValue();
            // Skips entries with no events. Such entries have zero total time, so they
            // sort among the last.
            if (entry.getCount() == 0)
            {
                continue;
            }
            // Worked row: an entry with a total of 500,000,000 ns over 4 events, in a
            // 2,000,000,000 ns window, prints 25.000% for its share, 500 for total ms, 4 for its
            // count and 125.000 for average ms.
            stringBuilder.append(String.format("(profile) %6.3f%% | %8d | %5d | %9.3f | %9.3f | %s\n",
                                               entry.getTotalNanos() * 100f / elapsedNano,
                                               entry.getTotalNanos() / 1000000,
                                               entry.getCount(),
                                               entry.getAverageNanos() / 1000000f, 
                                               entry.getLongestNanos() / 1000000f,
                                               e.getKey()));
        }
        
        System.out.print(stringBuilder);

        // The window restarts only after printing, so the time spent building the table counts
        // toward neither window.
        lastResetTimestamp = System.nanoTime();
    }

    /**
     * Copies the entry set under the map's lock, then sorts the copy outside the lock in
     * descending order of total time.
     */
    List<Map.Entry<String, ProfileEntry>> getSortedMapEntries(Map<String, ProfileEntry> map)
    {
        List<Map.Entry<String, ProfileEntry>> sortedMap;
        synchronized (map)
        {
            sortedMap = new ArrayList<>(map.entrySet());
        }

        // Sort by total time, longest first
        Collections.sort(sortedMap, new Comparator<Map.Entry<String, ProfileEntry>>()
        {
            @Override
            public int compare(Map.Entry<String, ProfileEntry> entry1, Map.Entry<String, ProfileEntry> entry2)
            {
                // Equal totals compare as 0, and Collections.sort is stable, so ties keep the
                // HashMap's iteration order, which is not defined.
                if (entry1.getValue().getTotalNanos() == entry2.getValue().getTotalNanos())
                {
                    return 0;
                }
                else
                {
                    return entry1.getValue().getTotalNanos() > entry2.getValue().getTotalNanos() ? -1 : 1;
                }
            }
        });
        return sortedMap;
    }
    
    /**
     * Measures one interval at a time; calling start again overwrites the start timestamp, so the
     * interval is measured from the last start.
     */
    private static class Timer implements Profiler.Timer 
    {
        final ProfileEntry profileEntry;
        private boolean isRunning;
        private long startedTimeStampNanos;
        
        public Timer(ProfileEntry profileEntry)
        {
            this.profileEntry = profileEntry;
        }
        
        @Override
        public synchronized Profiler.Timer start()
        {
            startedTimeStampNanos = System.nanoTime();
            isRunning = true;
            return this;
        }

        @Override
        public void stop()
        {
            stop(0);
        }
        
        /**
         * The adjustment is added to the stop timestamp, so a negative value shortens the
         * interval: 5,000,000 ns elapsed with an adjustment of -2,000,000 records 3,000,000.
         * Results below zero are recorded as 0. A stop with no running start records nothing, so a
         * repeated stop is not counted twice.
         */
        public synchronized void stop(long adjustmentNanoTime)
        {
            if (isRunning)
            {
                isRunning = false;
                final long stoppedTimeStampNanos = System.nanoTime() + adjustmentNanoTime;
                long elapsedTimeNanos =  stoppedTimeStampNanos - startedTimeStampNanos;
                profileEntry.AddEvent(Math.max(elapsedTimeNanos, 0L));
            }
        }
    }

    /**
     * Running totals for one id. AddEvent is synchronized so that timers on the same id stopping
     * concurrently do not lose updates; the getters read without the lock.
     */
    private static class ProfileEntry
    {
        /**
         * Accumulated time in nanoseconds.
         */
        private long               accumulatedTimeNanos;
        private int                count;
        private long               longestTime;

        public synchronized void AddEvent(long elapsedTimeNanos)
        {
            accumulatedTimeNanos += elapsedTimeNanos;
            longestTime = Math.max(elapsedTimeNanos, longestTime);
            count++;
        }

        public long getAverageNanos()
        {
            // Uses integer division and returns 0 when there are no events instead of dividing by
            // zero; for example, 10 ns over 3 events gives 3.
            return count > 0 ? accumulatedTimeNanos / count : 0;
        }

        public long getCount()
        {
            return count;
        }

        public long getLongestNanos()
        {
            return longestTime;
        }

        public long getTotalNanos()
        {
            return accumulatedTimeNanos;
        }
    }
    
    /**
     * Returns the last constructed ProfilerImpl, or a NoProfiler before any is built or after
     * profiling is disabled.
     */
    public static Profiler getInstance()
    {
        return sharedInstance;
    }
    
    /**
     * Allows wrapping any clock; no profiling is done here, the clock is returned as is.
     */
    public static SerializableClock wrapClock(SerializableClock clock, String object, SerializableStandIn<SCRATCHClock> standIn)
    {
        return clock;
    }
    
    /**
     * Allows wrapping any dispatch queue; no profiling is done here, the queue is returned as is.
     */
    public static SCRATCHDispatchQueue wrapDispatchQueue(SCRATCHDispatchQueue queue, String name)
    {
        return queue;
    }

    /**
     * Allows wrapping any operation queue; no profiling is done here, the queue is returned as is.
     */
    public static SCRATCHOperationQueue wrapOperationQueue(SCRATCHOperationQueue queue, String name)
    {
        return queue;
    }
    
    /**
     * @return always false
     */
    @Override
    public boolean isProfilingBackgroundRefreshOperations()
    {
        return false;
    }
    
    /**
     * @return always false
     */
    @Override
    public boolean isProfilingHttpRequests()
    {
        return false;
    }
}
