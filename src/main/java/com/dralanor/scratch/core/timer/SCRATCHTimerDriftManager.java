/*
 * Computes each next delay of a recurring timer so that lateness of the previous run is absorbed.
 * The caller sets the base delay, calls setStartMomentAndGetShouldFireNow when a run starts and
 * reads getNextDelayMs for that run. When the run ends, setCompleteMoment records the drift that
 * the next start uses.
 */
package com.dralanor.scratch.core.timer;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHMoment;

import java.util.concurrent.atomic.AtomicBoolean;

class SCRATCHTimerDriftManager
{
    private final SCRATCHDateProvider dateProvider;
    private long delayMs;
    private long nextDelayMs;
    private SCRATCHMoment startMoment;
    private SCRATCHMoment expectedCompleteMoment;
    private long driftedDelayMs;
    private final AtomicBoolean fireNow = new AtomicBoolean(false);

    SCRATCHTimerDriftManager(SCRATCHDateProvider dateProvider)
    {
        this.dateProvider = Validate.notNull(dateProvider);
        this.delayMs = 0;
        this.startMoment = SCRATCHMoment.createInstance(dateProvider.now().toEpochMilliseconds());
        this.expectedCompleteMoment = SCRATCHMoment.createInstance(dateProvider.now().toEpochMilliseconds() + delayMs);
    }

    boolean setStartMomentAndGetShouldFireNow()
    {
        startMoment = SCRATCHMoment.createInstance(dateProvider.now().toEpochMilliseconds());
        // The next delay is computed before fireNow is read, so an overrun found here is reported
        // by this same call, and the flag is then cleared.
        setNextDelayMs();
        // Returns "true" if "fireNow" was "true"
        return fireNow.compareAndSet(true, false);
    }

    void setCompleteMoment()
    {
        driftedDelayMs = SCRATCHMoment.createInstance(dateProvider.now().toEpochMilliseconds()).differenceInMs(expectedCompleteMoment);
    }

    private void setNextDelayMs()
    {
        nextDelayMs = delayMs;
        // With a delay of 1000, a drift of 200 gives 800 and a drift of -50 gives 1050. A drift
        // above 1000, such as 1500, keeps 1000 and requests an immediate fire, and a drift of zero
        // keeps 1000.
        if ((driftedDelayMs > 0 && driftedDelayMs <= delayMs) || driftedDelayMs < 0)
        {
            nextDelayMs -= driftedDelayMs;
        } else if (driftedDelayMs > 0)
        {
            fireNow.set(true);
        }
        expectedCompleteMoment = startMoment.addMillis(nextDelayMs);
    }

    long getNextDelayMs()
    {
        return nextDelayMs;
    }

    void setDelayMs(long delayMs)
    {
        this.delayMs = delayMs;
    }
}
