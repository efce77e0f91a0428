/*
 * Computes, for each invocation count, how long to wait before the next trigger, working from a
 * list of instants sorted in ascending order. The call with count 0 copies the list, drops every
 * instant at or before now, and asks for an immediate trigger. Each later call consumes the head
 * instant together with any equal duplicates. It returns the time left until that instant, zero if
 * it has already passed, or ALMOST_INFINITE once the list is exhausted. The working list is kept
 * in a field, so one instance must start at count 0 and be called in sequence.
 */
package ca.evtara.fiberemote.core.utils;

import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Trigger once for each date. If multiple date expires at the same time, trigger only once.
 * The list of dates must be in ascending order. {@link KompatInstant} implements
 * {@link java.lang.Comparable} so its trivially easy to sort as needed.
 */
public class SequentialDateListTimeSelector implements SCRATCHFunction<Integer, SCRATCHDuration> {

    /**
     * Returned once no dates remain, which pushes the caller's next trigger 100000 days out.
     */
    static final SCRATCHDuration ALMOST_INFINITE = SCRATCHDuration.ofDays(100000);

    private final SCRATCHDateProvider dateProvider;
    private final List<KompatInstant> originalSortedDates;
    /**
     * Consumed from the front. It stays empty until a call with count 0, so any earlier call
     * returns ALMOST_INFINITE.
     */
    private List<KompatInstant> remainingDates = Collections.emptyList();
    private final Logger logger;

    public SequentialDateListTimeSelector(SCRATCHDateProvider dateProvider, List<KompatInstant> originalSortedDates) {
        this.logger = LoggerFactory.withName(this).build();
        this.dateProvider = dateProvider;
        this.originalSortedDates = originalSortedDates;
    }

    @Override
    public SCRATCHDuration apply(Integer it) {
        KompatInstant now = dateProvider.now();

        // Count 0 resets the state. The caller's list is copied so removals never touch it, and
        // past dates are dropped because the immediate trigger already covers them.
        if (it == 0) {
            remainingDates = new ArrayList<>(originalSortedDates);
            removeExpiredItems(remainingDates, now);
            logger.d("First invocation, trigger now");
            return SCRATCHDuration.ofZero();
        }

        if (remainingDates.isEmpty()) {
            logger.d("No more items: INFINITE");
            return ALMOST_INFINITE;
        }

        // Equal instants collapse into one trigger: [10:00, 10:00, 11:00] yields a single delay to
        // 10:00 and leaves [11:00].
        KompatInstant nextDate = remainingDates.remove(0);
        while (!remainingDates.isEmpty() && remainingDates.get(0).compareTo(nextDate) == 0) {
            remainingDates.remove(0);
        }
        // If the consumed date is already in the past, every other expired date is dropped too, so
        // the whole backlog fires once, immediately.
        if (nextDate.compareTo(now) < 0) {
            removeExpiredItems(remainingDates, now);
            logger.d("Lagging behind, trigger now");
            return SCRATCHDuration.ofZero();
        }

        // Math.max keeps the result non-negative; with now at 10:00:00 and the next date at
        // 10:00:30 the result is 30000 ms.
        SCRATCHDuration duration = SCRATCHDuration.ofMillis(Math.max(0, SCRATCHDateUtils.msBetweenDates(now, nextDate)));
        logger.d("Schedule in %d seconds (@%s)", duration.toSeconds(), SCRATCHDateUtils.addDuration(dateProvider.now(), duration));
        return duration;
    }

    /**
     * Relies on ascending order: iteration stops at the first date after now, so only the leading
     * dates at or before now are removed.
     */
    private void removeExpiredItems(List<KompatInstant> remainingDates, KompatInstant now) {
        Iterator<KompatInstant> iterator = remainingDates.iterator();
        while (iterator.hasNext() && iterator.next().compareTo(now) <= 0) {
            iterator.remove();
        }
    }
}
