/*
 * A stopwatch that reads the current instant from the injected date provider: start stores it,
 * reset clears it, and isRunning means a start instant is held. Elapsed time is the millisecond
 * result of compareDateMs between now and the start, floored at zero. It is null when the
 * stopwatch was never started or has been reset.
 */
package ca.evtara.fiberemote.ticore.movetoscratch;

import ca.evtara.fiberemote.ticore.analytics.Stopwatch;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.concurrent.atomic.AtomicReference;

public class SCRATCHStopwatch implements Stopwatch {
    private final AtomicReference<KompatInstant> startTime = new AtomicReference<>();
    private final SCRATCHDateProvider dateProvider;

    public SCRATCHStopwatch(SCRATCHDateProvider dateProvider) {
        this.dateProvider = dateProvider;
    }

    @Override
    public void start() {
        startTime.set(dateProvider.now());
    }

    @Override
    public Long getElapsedTimeInMillis() {
        KompatInstant startTime = this.startTime.get();
        return (startTime != null) ? Math.max(SCRATCHDateUtils.compareDateMs(dateProvider.now(), startTime), 0L) : null;
    }

    @Override
    public void reset() {
        this.startTime.set(null);
    }

    @Override
    public boolean isRunning() {
        return this.startTime.get() != null;
    }
}
