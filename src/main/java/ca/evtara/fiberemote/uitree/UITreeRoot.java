/*
 * Root of the queue tree that turns wake-ups from any node into delayed processing on the UI
 * thread. Each wake stamps its time, notes when the first waiting task arrived, and schedules a
 * debounce callback unless one is already pending. The callback reschedules itself until either
 * the debounce duration has passed since the last wake or the max duration since the debounce
 * began, then drains the whole tree through processTasks. A locked root skips draining and leaves
 * tasks queued.
 */
package ca.evtara.fiberemote.uitree;

import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.coffeeshop.crema.concurrent.ThreadUtil;
import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.concurrent.atomic.AtomicBoolean;

public class UITreeRoot extends UITreeQueue
{
    /**
     * Both defaults are zero, so the first callback finds nothing left to wait for and processes
     * right away.
     */
    private static final SCRATCHDuration DEFAULT_DEBOUNCE_DURATION = SCRATCHDuration.ofZero();
    private static final SCRATCHDuration DEFAULT_DEBOUNCE_MAX_DURATION = SCRATCHDuration.ofZero();
    private final Logger logger = LoggerFactory.withName("UITree")
            .build();
    private final SCRATCHDuration debounceDuration;
    private final SCRATCHDuration debounceMaxDuration;
    private final AtomicBoolean debounceTaskPushed = new AtomicBoolean();
    private long lastWakeRequestTime;
    private long debounceStartedTime = 0;
    /**
     * Zero means no wake since the last processing; only used for the logged queue time.
     */
    private long oldestTaskTime = 0;

    public UITreeRoot(SCRATCHDuration debounceDuration, SCRATCHDuration debounceMaxDuration)
    {
        super(null);
        this.debounceDuration = debounceDuration;
        this.debounceMaxDuration = debounceMaxDuration;
        lastWakeRequestTime = System.currentTimeMillis();
    }

    /**
     * Create a debouncer on top of the UITree, that will call processTasks every DEFAULT_DEBOUNCE_DURATION
     * or more if Tasks are added after the debounce have started.
     */
    public UITreeRoot()
    {
        this(DEFAULT_DEBOUNCE_DURATION, DEFAULT_DEBOUNCE_MAX_DURATION);
    }

    @Override
    protected void wake()
    {
        lastWakeRequestTime = System.currentTimeMillis();

        if (oldestTaskTime == 0)
        {
            oldestTaskTime = lastWakeRequestTime;
        }

        scheduleDebounce();
    }

    private void scheduleDebounce()
    {
        // Only one callback may be pending; later wakes just move lastWakeRequestTime ahead, which
        // the callback reads.
        if (debounceTaskPushed.compareAndSet(false, true))
        {
            debounceStartedTime = System.currentTimeMillis();
            logger.v("Schedule debounce in %d ms", debounceDuration.toMillis());
            ThreadUtil.runOnUiThread(this::debounceProcessTasks, debounceDuration.toMillis());
        }
    }

    private void debounceProcessTasks()
    {
        long currentTime = System.currentTimeMillis();
        long elapsedTimeSinceLastWake = currentTime - lastWakeRequestTime;
        long elapsedTimeSinceDebounceStart = currentTime - debounceStartedTime;

        //decide wether we should reschedule the debounce or process the tasks
        long scheduleIn = Math.min(debounceDuration.toMillis() - elapsedTimeSinceLastWake, debounceMaxDuration.toMillis() - elapsedTimeSinceDebounceStart);
        // Example with 100 ms debounce and 300 ms max: run 100 ms after the debounce began with
        // the last wake 40 ms ago, it gets min(100-40, 300-100) = 60 and retries 60 ms later.
        if (scheduleIn > 0)
        {
            logger.v("Debouncing (elapsed since wake: %d  since debounce started: %d). Scheduling in %d ms", elapsedTimeSinceLastWake, elapsedTimeSinceDebounceStart, scheduleIn);
            ThreadUtil.runOnUiThread(this::debounceProcessTasks, scheduleIn);
        }
        else
        {
            // Cleared before draining so a wake raised by a running task can schedule a new
            // callback.
            debounceTaskPushed.set(false);
            logger.v("processing tasks");
            processTasks();
        }
    }

    @Override
    int processTasks()
    {
        if (lockCount.get() > 0)
        {
            // The pending flag is already clear here, so nothing retries until the next wake.
            logger.v("Skipping tasks processing: locked");
            //we're locked, the tasks stay queued
            return 0;
        }

        long startTime = System.currentTimeMillis();
        long wastedTimeInQueue = oldestTaskTime > 0 ? startTime - oldestTaskTime : 0;

        int numberOfTaskProcessed = super.processTasks();

        long processTimeMs = System.currentTimeMillis() - startTime;
        oldestTaskTime = 0;
        logger.v("processed %d tasks debounced time: %d proc time: %d", numberOfTaskProcessed, wastedTimeInQueue, processTimeMs);
        return numberOfTaskProcessed;
    }

    @Override
    void attachBranch(UITreeQueue branch)
    {
        super.attachBranch(branch);
        logger.v("attached branch. New branch count: %d", getBranchesCount());
    }
}
