/*
 * Creates independent stopwatches that share the date provider given at construction, so each
 * reads time from the same source but keeps its own start instant.
 */
package ca.evtara.fiberemote.ticore.movetoscratch;

import ca.evtara.fiberemote.ticore.analytics.StopwatchFactory;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;

public class SCRATCHStopwatchFactory implements StopwatchFactory {
    private final SCRATCHDateProvider dateProvider;

    public SCRATCHStopwatchFactory(SCRATCHDateProvider dateProvider) {
        this.dateProvider = dateProvider;
    }

    @Override
    public SCRATCHStopwatch createNewStopWatch() {
        return new SCRATCHStopwatch(dateProvider);
    }
}
