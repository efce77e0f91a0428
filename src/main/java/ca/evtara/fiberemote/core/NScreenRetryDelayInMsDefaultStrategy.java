/*
 * Picks the next retry delay from an escalating schedule of 5s, 10s, 20s, 30s and 1 minute,
 * advancing an index on each call. The chosen delay is never shorter than the minimum delay of the
 * error category. The category comes from the code of the last error in the list. The result may
 * be randomly modulated and is returned in milliseconds.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.util.HandledHttpErrorsRetryStrategy;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class NScreenRetryDelayInMsDefaultStrategy implements GetNextRetryDelayInMsStrategy {

    /**
     * Base schedule, consumed in order by retryIndexInUse. Its last entry sets the ceiling.
     */
    private static final List<SCRATCHDuration> timeToWaitBeforeRetriesInMs = TiCollectionsUtils.listOf(
            SCRATCHDuration.ofSeconds(5),
            SCRATCHDuration.ofSeconds(10),
            SCRATCHDuration.ofSeconds(20),
            SCRATCHDuration.ofSeconds(30),
            SCRATCHDuration.ofMinutes(1));
    /**
     * Appended after the base schedule when the working list is built on each call.
     */
    private final List<SCRATCHDuration> additionalTimeToWaitBeforeRetriesInMs = new ArrayList<SCRATCHDuration>();
    /**
     * Position in the schedule for the next call, shared across calls of this instance.
     */
    private final AtomicInteger retryIndexInUse = new AtomicInteger();

    @Override
    public int getNextRetryDelayInMs(final List<SCRATCHOperationError> errorList) {
        // Only the last error's code counts, and an empty list keeps UNKNOWN.
        HandledHttpErrorsRetryStrategy handledHttpErrorsRetryStrategy = HandledHttpErrorsRetryStrategy.UNKNOWN;
        for (SCRATCHOperationError error : errorList) {
            handledHttpErrorsRetryStrategy = HandledHttpErrorsRetryStrategy.getByHttpCode(error.getCode());
        }

        final List<SCRATCHDuration> timeToWaitWithAdditionalTimeToWaitBeforeRetriesInMs = new ArrayList<SCRATCHDuration>(timeToWaitBeforeRetriesInMs);
        timeToWaitWithAdditionalTimeToWaitBeforeRetriesInMs.addAll(additionalTimeToWaitBeforeRetriesInMs);

        SCRATCHDuration delayBeforeNextRetryInMs = handledHttpErrorsRetryStrategy.getMinDelayBeforeRetry();
        final int nextRetryIndex = retryIndexInUse.getAndIncrement();
        // The schedule is used only when its longest entry exceeds the category's minimum.
        // Otherwise the minimum itself is the delay, and the index is advanced only by
        // getAndIncrement.
        if (SCRATCHCollectionUtils.last(timeToWaitWithAdditionalTimeToWaitBeforeRetriesInMs).toMillis() > handledHttpErrorsRetryStrategy.getMinDelayBeforeRetry().toMillis()) {
            // Clamps to the last entry. Example: the seventh call gets index 6, which clamps to 4
            // and gives 1 minute.
            final int index = Math.min(nextRetryIndex, timeToWaitWithAdditionalTimeToWaitBeforeRetriesInMs.size() - 1);

            delayBeforeNextRetryInMs = timeToWaitWithAdditionalTimeToWaitBeforeRetriesInMs.get(index);
            int properNextIndexRetry = index + 1;

            // Skips forward past entries shorter than the minimum. Example: minimum 15s, index 1
            // starts at 10s, moves to 20s and leaves the index at 3, so the next call starts at
            // 30s.
            while (delayBeforeNextRetryInMs.toMillis() < handledHttpErrorsRetryStrategy.getMinDelayBeforeRetry().toMillis() && properNextIndexRetry < timeToWaitWithAdditionalTimeToWaitBeforeRetriesInMs.size()){
                delayBeforeNextRetryInMs = timeToWaitWithAdditionalTimeToWaitBeforeRetriesInMs.get(properNextIndexRetry);
                properNextIndexRetry++;
            }
            // Stores the entry after the one used. In the plain case this equals getAndIncrement's
            // result, for example index 0 leads to 1.
            retryIndexInUse.set(properNextIndexRetry);
        }

        SCRATCHDuration delayBeforeNextRetryWithRandomModulation = delayBeforeNextRetryInMs;
        // Only categories flagged for modulation are randomized, by the factor the category
        // supplies.
        if (handledHttpErrorsRetryStrategy.hasRandomlyModulatedDelay()) {
            final double modulationFactor = handledHttpErrorsRetryStrategy.getModulationFactor();
            delayBeforeNextRetryWithRandomModulation = DurationRandomizer.getRandomizedDuration(delayBeforeNextRetryInMs, modulationFactor);
        }

        // Converts to milliseconds and narrows to int. The base schedule tops out at 60000 ms.
        return (int) delayBeforeNextRetryWithRandomModulation.toMillis();
    }

}
