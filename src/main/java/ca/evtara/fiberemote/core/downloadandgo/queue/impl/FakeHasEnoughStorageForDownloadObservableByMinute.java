/*
 * Supplies a storage-availability stream for testing that flips with the clock's per-second ticks
 * instead of measuring any disk.
 */
package ca.evtara.fiberemote.core.downloadandgo.queue.impl;

import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.concurrent.TimeUnit;

/**
 * Fake observable that switches its boolean value every 10 seconds to test
 * DownloadAssetQueueState.INACTIVE_NOT_ENOUGH_STORAGE_FREE_SPACE
 */
public final class FakeHasEnoughStorageForDownloadObservableByMinute {

    public static SCRATCHObservable<Boolean> from(SCRATCHClock clock) {
       return clock.tickBySecond().map(new SCRATCHFunction<SCRATCHMoment, Boolean>() {
            @Override
            public Boolean apply(SCRATCHMoment value) {
                final long seconds = TimeUnit.MILLISECONDS.toSeconds(value.getTimeMillis());

                // The moment's time in whole seconds is split into 10-second blocks. Seconds 0–9
                // give block 0, so true; 10–19 give block 1, so false; 20–29 give true again.
                return (seconds / 10) % 2 == 0;
            }
        });
    }
}
