/*
 * Combines the latest value of every retry signal into one list and emits a single no-content
 * event the first time any entry is true, logging each combined list on the way.
 */
package ca.evtara.fiberemote.ticore.playback.session.impl;

import ca.evtara.fiberemote.ticore.logging.LivePauseLoggerBuilder;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackRetryScheduler;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.List;

public class PlaybackRetrySchedulerImpl implements PlaybackRetryScheduler {

    private final SCRATCHObservable<SCRATCHNoContent> restartPlayable;

    public PlaybackRetrySchedulerImpl(List<SCRATCHObservable<Boolean>> retrySignals) {
        // Example: lists [false,false,false,false] then [false,true,false,false] are both logged,
        // the second passes contains(true) and becomes the one event; take(1) then ends the
        // stream, so later true values never trigger a second restart.
        restartPlayable = SCRATCHStronglyTypedCombinedLatestObservableWorkaround
                .combine(retrySignals)
                .doOnEvent(new LogValues())
                .filter(SCRATCHFilters.contains(true))
                .map(SCRATCHMappers.toNoContent())
                .take(1);
    }

    @Override
    public SCRATCHObservable<SCRATCHNoContent> restartPlayable() {
        return restartPlayable;
    }

    private static class LogValues implements SCRATCHConsumer<List<Boolean>> {
        /**
         * Logs under the PlaybackRetryScheduler interface name rather than this class.
         */
        private final Logger logger = LivePauseLoggerBuilder.createLogger(PlaybackRetryScheduler.class);

        @Override
        public void accept(List<Boolean> resultStateData) {
            logger.d("Retry signals values: %s", resultStateData);
        }
    }
}
