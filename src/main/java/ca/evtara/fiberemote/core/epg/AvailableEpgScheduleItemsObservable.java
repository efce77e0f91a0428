/*
 * Publishes, for one EPG channel, the schedule item at the live playback position, plus the
 * previous and next items when the playback buffer reaches into them. On connect it emits pending,
 * then waits for the first successful live progress and both delay settings. It tries a cached
 * item list before asking the channel to fetch items covering the buffer widened by the pause
 * delay. A match is emitted as success, and a one-shot live-progress watch starts a new cycle once
 * that result is stale. No match schedules a timed retry, and a fetch error is emitted as an error
 * state.
 */
package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.ticore.DateUtils;
import ca.evtara.fiberemote.ticore.epg.TiEpgScheduleItem;
import ca.evtara.fiberemote.ticore.logging.LivePauseLoggerBuilder;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.playback.session.LiveProgressInformation;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Nothing is fetched until connect runs; every later subscription and retry timer is attached to
 * the manager passed to connect or to child managers derived from it.
 */
public class AvailableEpgScheduleItemsObservable extends SCRATCHColdObservable<SCRATCHStateData<AvailableEpgScheduleItems>> {

    private final Logger logger = LivePauseLoggerBuilder.createLogger(AvailableEpgScheduleItemsObservable.class);
    /**
     * Last successfully fetched list, shared by reference with the callbacks; it starts empty, so
     * the first cycle always fetches, and each successful fetch replaces it even when no match is
     * found.
     */
    private final AtomicReference<List<EpgScheduleItem>> cachedEpgScheduleItems = new AtomicReference<List<EpgScheduleItem>>(Collections.<EpgScheduleItem>emptyList());
    private final EpgChannel epgChannel;
    /**
     * Only successful values are used; pending and error states are filtered out before matching.
     */
    private final SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation;
    /**
     * Seconds by which the fetch window is widened on both sides of the buffer.
     */
    private final SCRATCHObservable<Integer> pauseDelayBeforeResumingInSeconds;
    /**
     * Seconds to wait before a new cycle when a fetched list holds no usable match.
     */
    private final SCRATCHObservable<Integer> availableScheduleItemsRetryDelayInSeconds;
    private final SCRATCHTimerFactory timerFactory;
    /**
     * Queue on which the start-of-cycle callback runs.
     */
    private final SCRATCHSerialQueue serialQueue;

    private AvailableEpgScheduleItemsObservable(EpgChannel epgChannel, SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation,
            SCRATCHObservable<Integer> pauseDelayBeforeResumingInSeconds, SCRATCHObservable<Integer> availableScheduleItemsRetryDelayInSeconds,
            SCRATCHTimerFactory timerFactory, SCRATCHSerialQueue serialQueue) {
        this.epgChannel = epgChannel;
        this.liveProgressInformation = liveProgressInformation;
        this.pauseDelayBeforeResumingInSeconds = pauseDelayBeforeResumingInSeconds;
        this.availableScheduleItemsRetryDelayInSeconds = availableScheduleItemsRetryDelayInSeconds;
        this.timerFactory = timerFactory;
        this.serialQueue = serialQueue;
    }

    public static SCRATCHObservable<SCRATCHStateData<AvailableEpgScheduleItems>> from(EpgChannel epgChannel,
            SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation,
            SCRATCHObservable<Integer> pauseDelayBeforeResumingInSeconds, SCRATCHObservable<Integer> availableScheduleItemsRetryDelayInSeconds,
            SCRATCHTimerFactory timerFactory, SCRATCHSerialQueue executor) {
        return new AvailableEpgScheduleItemsObservable(epgChannel, liveProgressInformation, pauseDelayBeforeResumingInSeconds, availableScheduleItemsRetryDelayInSeconds,
                timerFactory, executor);
    }

    @Override
    protected void connect(SCRATCHSubscriptionManager safeSubscriptionManager) {
        // Subscribers see pending until the first cycle emits success or errors.
        notifyEventIfChanged(SCRATCHStateData.<AvailableEpgScheduleItems>createPending());
        fetchEpgScheduleItemForEpgCurrentTime(safeSubscriptionManager, epgChannel);
    }

    private void fetchEpgScheduleItemForEpgCurrentTime(SCRATCHSubscriptionManager strongSubscriptionManager, EpgChannel epgChannel) {
        // Starts one cycle: first() takes a single combined value of live progress and both
        // delays, so later changes to those inputs do not restart it; each new cycle is started
        // explicitly by the live-progress watch or the retry timer. The callbacks are static
        // classes that receive the observable as an argument instead of capturing it.
        new SCRATCHObservableCombineTriple<LiveProgressInformation, Integer, Integer>(liveProgressInformation.filter(SCRATCHFilters.isSuccess()).map(SCRATCHMappers.<LiveProgressInformation>getData()), pauseDelayBeforeResumingInSeconds, availableScheduleItemsRetryDelayInSeconds)
                .first()
                .observeOn(serialQueue)
                .subscribeWithChildSubscriptionManager(strongSubscriptionManager, this, new StartFetchEpgScheduleItemOperationCallback(epgChannel, logger, timerFactory, cachedEpgScheduleItems));
    }

    private void listenToLiveProgressInformationChange(SCRATCHSubscriptionManager strongSubscriptionManager, EpgChannel epgChannel, AvailableEpgScheduleItems availableEpgScheduleItems) {
        // Arms a one-shot watch: the first successful live progress that makes the given result
        // stale starts a new cycle, and first() then ends the watch.
        liveProgressInformation
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.<LiveProgressInformation>getData())
                .filter(new HasCurrentEpgScheduleItemChangedFilter(availableEpgScheduleItems))
                .first()
                .subscribeWithChildSubscriptionManager(strongSubscriptionManager, this, new LiveProgressInformationCallback(epgChannel));
    }

    // Finds the item playing at the EPG current time, with its neighbours when the buffer reaches into them.
    private AvailableEpgScheduleItems findAvailableEpgScheduleItems(List<EpgScheduleItem> epgScheduleItems, LiveProgressInformation liveProgressInformation) {
        // Scans in list order and returns at the first item that contains epgCurrentTime and
        // passes the check below; the result is null when none does, including for an empty list.
        for (int i = 0; i < epgScheduleItems.size(); i++) {
            EpgScheduleItem currentEpgScheduleItem = epgScheduleItems.get(i);
            if (isDateInEpgScheduleItem(liveProgressInformation.epgCurrentTime(), currentEpgScheduleItem)) {
                EpgScheduleItem previousEpgScheduleItem = null;
                // A previous item is attached only when minBufferTime lies outside the current
                // item, and never for the first list entry.
                if (i != 0 && !isDateInEpgScheduleItem(liveProgressInformation.minBufferTime(), currentEpgScheduleItem)) {
                    previousEpgScheduleItem = epgScheduleItems.get(i - 1);
                }
                EpgScheduleItem nextEpgScheduleItem = null;
                // Likewise a next item is attached only when maxBufferTime lies outside the
                // current item, and never for the last entry.
                if (i != epgScheduleItems.size() - 1 && !isDateInEpgScheduleItem(liveProgressInformation.maxBufferTime(), currentEpgScheduleItem)) {
                    nextEpgScheduleItem = epgScheduleItems.get(i + 1);
                }
                // Rejects the item when the buffer runs past its end but no next item is
                // available. Example: items 10:00-10:30, 10:30-11:00, 11:00-11:30, current time
                // 10:40, buffer 10:20 to 10:50: index 1 matches, 10:20 is outside it so the 10:00
                // item becomes previous, 10:50 is inside so next stays null, and 10:50 is before
                // 11:00, so the result is returned.
                if (nextEpgScheduleItem != null || liveProgressInformation.maxBufferTime().toEpochMilliseconds() < currentEpgScheduleItem.getEndDate().toEpochMilliseconds()) {
                    return new AvailableEpgScheduleItemsImpl(previousEpgScheduleItem, currentEpgScheduleItem, nextEpgScheduleItem);
                }
            }
        }
        return null;
    }

    private boolean isDateInEpgScheduleItem(KompatInstant date, EpgScheduleItem epgScheduleItem) {
        // An item covers its start through one second before its end, so an instant equal to an
        // end date belongs only to the following item; for 10:00-10:30, 10:29:59 is inside and
        // 10:30:00 is not.
        return SCRATCHDateUtils.isDateBetweenInclusive(date, epgScheduleItem.getStartDate(), SCRATCHDateUtils.addSeconds(epgScheduleItem.getEndDate(), -1));
    }

    private void notifyNewAvailableEpgScheduleItems(AvailableEpgScheduleItems availableEpgScheduleItems, SCRATCHSubscriptionManager strongSubscriptionManager) {
        logger.d("New available EPG schedule items for channel %s - previous schedule item : %s - current schedule item : %s - next schedule item : %s",
                epgChannel.getId(),
                extractTitle(availableEpgScheduleItems.previousEpgScheduleItem()),
                extractTitle(availableEpgScheduleItems.currentEpgScheduleItem()),
                extractTitle(availableEpgScheduleItems.nextEpgScheduleItem())
        );
        // Emits the result, then arms the watch that starts the next cycle once this same result
        // goes stale.
        notifyEventIfChanged(SCRATCHStateData.createSuccess(availableEpgScheduleItems));
        listenToLiveProgressInformationChange(strongSubscriptionManager, epgChannel, availableEpgScheduleItems);
    }

    private String extractTitle(EpgScheduleItem epgScheduleItem) {
        // Placeholder used only in the log line for a missing neighbour.
        return epgScheduleItem != null ? epgScheduleItem.getTitle() : "NOT_AVAILABLE";
    }

    /**
     * Passes, and so starts a new cycle, when any of three conditions shows the published result
     * no longer fits the live progress.
     */
    private static class HasCurrentEpgScheduleItemChangedFilter implements SCRATCHFilter<LiveProgressInformation> {
        private final AvailableEpgScheduleItems availableEpgScheduleItems;

        private HasCurrentEpgScheduleItemChangedFilter(AvailableEpgScheduleItems availableEpgScheduleItems) {
            this.availableEpgScheduleItems = availableEpgScheduleItems;
        }

        @Override
        public boolean passesFilter(LiveProgressInformation liveProgressInformation) {
            TiEpgScheduleItem currentEpgScheduleItem = availableEpgScheduleItems.currentEpgScheduleItem();
            KompatInstant startDate = currentEpgScheduleItem.getStartDate();
            KompatInstant endDate = SCRATCHDateUtils.addSeconds(currentEpgScheduleItem.getEndDate(), -1);
            // The live position has left the published current item.
            boolean epgCurrentTimeIsOutsidePreviouslyFoundEpgScheduleItem = !SCRATCHDateUtils.isDateBetweenInclusive(liveProgressInformation.epgCurrentTime(), startDate, endDate);
            // Checked only when no next item was published; compares maxBufferTime with the
            // current item's last second.
            boolean currentEpgScheduleItemEndDateIsReachedByMaxBufferTimeAndContainsTheNextEpgScheduleItem = availableEpgScheduleItems.nextEpgScheduleItem() == null && SCRATCHDateUtils.isInThePast(liveProgressInformation.maxBufferTime(), endDate);
            // A previous item was published, but minBufferTime now falls inside the current item,
            // so that previous item would no longer be attached.
            boolean minBufferTimeIsWithInCurrentEpgScheduleItemAndPreviousEpgScheduleItemWasFound = availableEpgScheduleItems.previousEpgScheduleItem() != null && SCRATCHDateUtils.isDateBetweenInclusive(liveProgressInformation.minBufferTime(), startDate, endDate);
            return epgCurrentTimeIsOutsidePreviouslyFoundEpgScheduleItem || currentEpgScheduleItemEndDateIsReachedByMaxBufferTimeAndContainsTheNextEpgScheduleItem || minBufferTimeIsWithInCurrentEpgScheduleItemAndPreviousEpgScheduleItemWasFound;
        }
    }

    /**
     * Only bridges the watch to a new cycle; the live progress value it receives is ignored, and
     * the cycle reads its own.
     */
    private static class LiveProgressInformationCallback implements SCRATCHConsumer3<LiveProgressInformation,SCRATCHSubscriptionManager,AvailableEpgScheduleItemsObservable> {
        private final EpgChannel epgChannel;

        private LiveProgressInformationCallback(EpgChannel epgChannel) {
            this.epgChannel = epgChannel;
        }
        
        @Override
        public void accept(LiveProgressInformation liveProgressInformation, SCRATCHSubscriptionManager strongSubscriptionManager, AvailableEpgScheduleItemsObservable strongParent) {
            // The new cycle first searches the cached list, so moving into an already fetched item
            // needs no new fetch.
            strongParent.fetchEpgScheduleItemForEpgCurrentTime(strongSubscriptionManager, epgChannel);
        }
    }

    /**
     * Handles the final result of one fetch; pending results are filtered out before it is called.
     */
    private static class FetchEpgScheduleItemOperationCallback implements SCRATCHConsumer3<SCRATCHStateData<List<EpgScheduleItem>>,SCRATCHSubscriptionManager,AvailableEpgScheduleItemsObservable> {
        private final LiveProgressInformation liveProgressInformation;
        private final EpgChannel epgChannel;
        private final Logger logger;
        private final SCRATCHTimerFactory timerFactory;
        /**
         * Retry delay taken from the cycle's first combined value.
         */
        private final Integer availableScheduleItemsRetryDelayInSeconds;
        private final AtomicReference<List<EpgScheduleItem>> cachedEpgScheduleItems;

        private FetchEpgScheduleItemOperationCallback(LiveProgressInformation liveProgressInformation,EpgChannel epgChannel,
                                                      Logger logger,SCRATCHTimerFactory timerFactory,final Integer availableScheduleItemsRetryDelayInSeconds,
                                                      AtomicReference<List<EpgScheduleItem>> cachedEpgScheduleItems) {
            this.liveProgressInformation = liveProgressInformation;
            this.epgChannel = epgChannel;
            this.logger = logger;
            this.timerFactory = timerFactory;
            this.availableScheduleItemsRetryDelayInSeconds = availableScheduleItemsRetryDelayInSeconds;
            this.cachedEpgScheduleItems = cachedEpgScheduleItems;
        }

        @Override
        public void accept(SCRATCHStateData<List<EpgScheduleItem>> epgScheduleItemsForBufferStateData, SCRATCHSubscriptionManager strongSubscriptionManager, AvailableEpgScheduleItemsObservable strongParent) {
            if (epgScheduleItemsForBufferStateData.hasErrors()) {
                // Errors are forwarded with notifyEvent rather than notifyEventIfChanged, and no
                // retry or watch is set up after an error.
                strongParent.notifyEvent(SCRATCHStateData.<AvailableEpgScheduleItems>createWithErrors(epgScheduleItemsForBufferStateData.getErrors(), null));
            } else if (epgScheduleItemsForBufferStateData.isSuccess()) {
                final List<EpgScheduleItem> bufferAndLiveScheduleItems = Validate.notNull(epgScheduleItemsForBufferStateData.getData());
                final AvailableEpgScheduleItems availableEpgScheduleItems = strongParent.findAvailableEpgScheduleItems(bufferAndLiveScheduleItems, liveProgressInformation);
                // The list is cached even when it holds no match, so the retried cycle first
                // searches it with newer live progress before fetching again.
                cachedEpgScheduleItems.set(bufferAndLiveScheduleItems);
                if (availableEpgScheduleItems != null) {
                    strongParent.notifyNewAvailableEpgScheduleItems(availableEpgScheduleItems, strongSubscriptionManager);
                } else {
                    retryFetchingScheduleItemsAfterDelay(strongSubscriptionManager, strongParent);
                }
            }
        }

        /**
         * Schedules one new cycle after the configured delay; the timer is added to the given
         * subscription manager so it is tied to the current cycle's subscriptions.
         */
        private void retryFetchingScheduleItemsAfterDelay(SCRATCHSubscriptionManager childSubscriptionManager, AvailableEpgScheduleItemsObservable strongParent) {
            logger.d("Failed to find available EPG schedule items for channel %s, retrying in %s seconds", epgChannel.getId(), availableScheduleItemsRetryDelayInSeconds);
            SCRATCHTimer scratchTimer = timerFactory.createNew();
            childSubscriptionManager.add(scratchTimer);
            // Local copy referenced by the anonymous timer callback.
            final EpgChannel epgChannel = this.epgChannel;
            scratchTimer.schedule(new SCRATCHTimerCallback() {
                @Override
                public void onTimeCompletion() {
                    strongParent.fetchEpgScheduleItemForEpgCurrentTime(childSubscriptionManager, epgChannel);
                }

            }, SCRATCHDuration.ofSeconds(availableScheduleItemsRetryDelayInSeconds).toMillis());
        }
    }

    /**
     * Entry point of each cycle, run on the serial queue with the first combined live progress and
     * delay values.
     */
    private static class StartFetchEpgScheduleItemOperationCallback implements SCRATCHConsumer3<
            SCRATCHObservableCombineTriple.TripleValue<LiveProgressInformation, Integer, Integer>,SCRATCHSubscriptionManager,AvailableEpgScheduleItemsObservable> {

        private final EpgChannel epgChannel;
        private final Logger logger;
        private final SCRATCHTimerFactory timerFactory;
        private final AtomicReference<List<EpgScheduleItem>> cachedEpgScheduleItems;

        private StartFetchEpgScheduleItemOperationCallback(EpgChannel epgChannel,Logger logger,
                                                           SCRATCHTimerFactory timerFactory,
                                                           AtomicReference<List<EpgScheduleItem>> cachedEpgScheduleItems) {
            this.epgChannel = epgChannel;
            this.logger = logger;
            this.timerFactory = timerFactory;
            this.cachedEpgScheduleItems = cachedEpgScheduleItems;
        }

        @Override
        public void accept(SCRATCHObservableCombineTriple.TripleValue<LiveProgressInformation, Integer, Integer> liveProgressInformationIntegerAndIntegerValue,
                SCRATCHSubscriptionManager strongSubscriptionManager, AvailableEpgScheduleItemsObservable strongParent) {

            final LiveProgressInformation liveProgressInformation = liveProgressInformationIntegerAndIntegerValue.first();
            final Integer pauseDelayBeforeResumingInSeconds = liveProgressInformationIntegerAndIntegerValue.second();
            final Integer availableScheduleItemsRetryDelayInSeconds = liveProgressInformationIntegerAndIntegerValue.third();

            // Tries the cached list first; on the first cycle it is empty, so this yields null.
            final AvailableEpgScheduleItems availableEpgScheduleItems = strongParent.findAvailableEpgScheduleItems(cachedEpgScheduleItems.get(), liveProgressInformation);
            if (availableEpgScheduleItems != null) {
                strongParent.notifyNewAvailableEpgScheduleItems(availableEpgScheduleItems, strongSubscriptionManager);
            } else {
                // The window starts at minBufferTime rounded down to the minute, minus the pause
                // delay. Example: minBufferTime 10:05:30 and a 60-second delay give 10:04:00.
                KompatInstant triggerStartDate = SCRATCHDateUtils.addSeconds(DateUtils.roundDownToThePreviousMinute(liveProgressInformation.minBufferTime()), -pauseDelayBeforeResumingInSeconds);
                // Minutes from that start to maxBufferTime plus the pause delay, narrowed to int;
                // for maxBufferTime 10:35:00 the span runs from 10:04:00 to 10:36:00.
                int triggerLimit = (int) SCRATCHDateUtils.minutesBetweenDates(triggerStartDate, SCRATCHDateUtils.addSeconds(liveProgressInformation.maxBufferTime(), pauseDelayBeforeResumingInSeconds));
                // Each cycle that misses the cache creates a new fetch observable for this window.
                epgChannel.createANewFetchEpgScheduleItemObservable(triggerStartDate, triggerLimit)
                        .filter(SCRATCHFilters.isNotPending())
                        .subscribeWithChildSubscriptionManager(strongSubscriptionManager, strongParent,
                                new FetchEpgScheduleItemOperationCallback(liveProgressInformation, epgChannel, logger, timerFactory, availableScheduleItemsRetryDelayInSeconds, cachedEpgScheduleItems));
            }
        }

    }
}
