/*
 * Turns a channel's recent programme guide into an observable list of timeshift options, each
 * marking a programme as restartable (still airing) or as lookback (already ended). `invoke`
 * combines three inputs: the session configuration, the availability period and a stream of
 * schedule items. The schedule stream is rebuilt whenever the lookback preference, the minute tick
 * or the session-lock state emits, and each rebuild covers the window from now minus the lookback
 * minutes up to now. Fetches go through one LRU cache per use-case instance, keyed by channel id,
 * which is replaced whenever the lock state flips. The final mapping passes pending or error
 * states through, returns an empty list when timeshift is disabled, and otherwise filters,
 * classifies and sorts programmes newest first.
 */
package ca.evtara.fiberemote.core.clean.usecases.epg.impl;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshiftAvailabilityPeriod;
import ca.evtara.fiberemote.core.clean.usecases.epg.GetAvailableEpgChannelTimeshiftUseCase;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.epg.TiEpgScheduleItem;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.kompat.cache.Cache;
import com.dralanor.scratch.kompat.cache.LruCacheKt;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GetAvailableEpgChannelTimeshiftUseCaseImpl implements GetAvailableEpgChannelTimeshiftUseCase {

    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    private final SCRATCHDateProvider dateProvider;
    private final SCRATCHClock clock;
    private final SCRATCHObservable<Boolean> isSessionLockedObservable;
    private final ApplicationPreferences applicationPreferences;

    /**
     * Builds a fresh availability-period observable on each `invoke`, so each subscriber gets its
     * own source.
     */
    private final EpgChannelTimeshiftAvailabilityPeriod.Factory epgChannelTimeshiftAvailabilityPeriodFactory;
    private final EpgChannelTimeshift.Factory epgChannelTimeshiftFactory;
    /**
     * Shared by every channel observed through this instance, since entries are keyed by channel
     * id rather than held per call.
     */
    private final FetchEpgChannelScheduleItemsCache fetchEpgChannelScheduleItemsCache = new FetchEpgChannelScheduleItemsCache();

    public GetAvailableEpgChannelTimeshiftUseCaseImpl(final EpgChannelTimeshiftAvailabilityPeriod.Factory epgChannelTimeshiftAvailabilityPeriodFactory,
                                                      final EpgChannelTimeshift.Factory epgChannelTimeshiftFactory,
                                                      final ApplicationPreferences applicationPreferences,
                                                      final SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                                      final SCRATCHDateProvider dateProvider,
                                                      final SCRATCHClock clock, final SCRATCHObservable<Boolean> isSessionLockedObservable) {
        this.epgChannelTimeshiftAvailabilityPeriodFactory = epgChannelTimeshiftAvailabilityPeriodFactory;
        this.epgChannelTimeshiftFactory = epgChannelTimeshiftFactory;
        this.applicationPreferences = applicationPreferences;
        this.sessionConfiguration = sessionConfiguration;
        this.dateProvider = dateProvider;
        this.clock = clock;
        this.isSessionLockedObservable = isSessionLockedObservable;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<EpgChannelTimeshift>>> invoke(final EpgChannel epgChannel) {
        // The same observable instances are both appended to the combiner and handed to the
        // mapper, because `LatestValues.from` looks values up by the observable that produced
        // them.
        final SCRATCHObservable<EpgChannelTimeshiftAvailabilityPeriod> timeshiftAvailabilityPeriodObservable = epgChannelTimeshiftAvailabilityPeriodFactory.create();
        final SCRATCHObservable<SCRATCHStateData<List<EpgScheduleItem>>> scheduleItemsObservable = observeScheduleItems(epgChannel);

        // Emits only once all three sources have emitted, then recomputes the full timeshift list
        // on any later emission from any of them.
        return new SCRATCHObservableCombineLatest.Builder()
                .append(sessionConfiguration)
                .append(timeshiftAvailabilityPeriodObservable)
                .append(scheduleItemsObservable)
                .buildEx()
                .map(new AsEpgChannelTimeshift(sessionConfiguration, timeshiftAvailabilityPeriodObservable, scheduleItemsObservable, dateProvider, epgChannelTimeshiftFactory, epgChannel));
    }

    /**
     * Re-evaluates the fetch window every minute, so the window keeps sliding forward even when
     * nothing else changes.
     */
    private SCRATCHObservable<SCRATCHStateData<List<EpgScheduleItem>>> observeScheduleItems(final EpgChannel epgChannel) {
        // The lookback length in minutes; it sets how far before now the fetch window starts.
        final SCRATCHObservable<Integer> availabilityPeriodInMinutesObservable =
                applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LOOKBACK_AVAILABILITY_PERIOD_IN_MINUTES);

        // Each new combination is mapped by `switchMap` to a new fetch observable.
        // `distinctUntilChanged` keeps repeated results from re-triggering the timeshift mapping.
        return new SCRATCHObservableCombineLatest.Builder()
                .append(availabilityPeriodInMinutesObservable)
                .append(clock.tickByMinute())
                .append(isSessionLockedObservable)
                .buildEx()
                .switchMap(new FetchEpgChannelScheduleItems(availabilityPeriodInMinutesObservable, fetchEpgChannelScheduleItemsCache,
                        dateProvider, epgChannel, isSessionLockedObservable))
                .distinctUntilChanged();
    }

    /**
     * Passes each fetch result through unchanged and, as a side effect, stores successful lists in
     * the cache so later minute ticks can be served from memory.
     */
    private static class SaveToCacheMapper implements SCRATCHFunction<SCRATCHStateData<List<EpgScheduleItem>>, SCRATCHStateData<List<EpgScheduleItem>>> {

        /**
         * Holding the cache only weakly means the fetch pipeline does not keep it reachable; once
         * it is collected, results still pass through but are not stored.
         */
        private final SCRATCHWeakReference<FetchEpgChannelScheduleItemsCache> weakParent;

        private final EpgChannel epgChannel;

        private SaveToCacheMapper(final FetchEpgChannelScheduleItemsCache fetchEpgChannelScheduleItemsCache,
                                  final EpgChannel epgChannel) {
            this.weakParent = new SCRATCHWeakReference<>(fetchEpgChannelScheduleItemsCache);
            this.epgChannel = epgChannel;
        }

        @Override
        public SCRATCHStateData<List<EpgScheduleItem>> apply(final SCRATCHStateData<List<EpgScheduleItem>> value) {
            final FetchEpgChannelScheduleItemsCache parent = weakParent.get();
            // Pending and error states are never cached, so a failed fetch is retried on the next
            // trigger instead of being replayed.
            if (parent != null && value.isSuccess()) {
                parent.saveToCache(epgChannel, value.getNonNullData());
            }
            return value;
        }
    }

    /**
     * Ascending start date; the cache relies on this order when it reads the first and last items
     * as the bounds of its coverage.
     */
    private static class OldestToNewestEpgScheduleItemComparator implements Comparator<EpgScheduleItem> {

        @Override
        public int compare(final EpgScheduleItem lhs, final EpgScheduleItem rhs) {
            return lhs.getStartDate().compareTo(rhs.getStartDate());
        }
    }

    /**
     * Reverses the arguments so the latest-starting programme sorts first.
     */
    private static class NewestToOldestEpgChannelTimeshiftComparator implements Comparator<EpgChannelTimeshift> {

        @Override
        public int compare(final EpgChannelTimeshift lhs, final EpgChannelTimeshift rhs) {
            final TiEpgScheduleItem lhsEpgScheduleItem = lhs.getEpgScheduleItem();
            final TiEpgScheduleItem rhsEpgScheduleItem = rhs.getEpgScheduleItem();
            return rhsEpgScheduleItem.getStartDate().compareTo(lhsEpgScheduleItem.getStartDate());
        }
    }

    /**
     * Caches up to 32 channel schedules, each stored as an unmodifiable list sorted by start date.
     */
    private static class FetchEpgChannelScheduleItemsCache {
        private Cache<String, List<EpgScheduleItem>> cache = LruCacheKt.lruCache(32);

        /**
         * Swaps in a new empty cache instead of removing entries from the old one.
         */
        public void clear() {
            cache = LruCacheKt.lruCache(32);
        }

        /**
         * Serves the window from the cache only when the cached list fully covers it; otherwise it
         * fetches the whole window again and caches the result.
         */
        public SCRATCHObservable<SCRATCHStateData<List<EpgScheduleItem>>> fetchScheduleItemsBetween(final EpgChannel epgChannel,
                                                                                                    final KompatInstant from,
                                                                                                    final KompatInstant to) {
            // A miss yields null, which `isCacheValid` treats as invalid.
            final List<EpgScheduleItem> cachedEpgScheduleItems = cache.get(epgChannel.getId());
            if (isCacheValid(cachedEpgScheduleItems, from, to)) {
                // Completes immediately with a success state, so callers see no pending phase on a
                // cache hit.
                return SCRATCHObservables.just(SCRATCHStateData.<List<EpgScheduleItem>>createSuccess(cachedEpgScheduleItems));
            } else {
                // The fetch length is the window size; with a 180-minute lookback and now = 20:00,
                // `from` is 17:00 and 180 minutes are requested starting at 17:00.
                final int totalMinutes = (int) SCRATCHDateUtils.minutesBetweenDates(from, to);
                return epgChannel.createANewFetchEpgScheduleItemObservable(from, totalMinutes)
                        .map(new SaveToCacheMapper(this, epgChannel));
            }
        }

        /**
         * Valid only when the list is non-empty, its first item starts strictly before `from` and
         * its last item ends strictly after `to`; for example, with a 17:00–20:00 window, a list
         * that opens at 16:30 and closes with an item starting at 19:30 for 60 minutes (ending
         * 20:30) is a hit.
         */
        private boolean isCacheValid(final List<EpgScheduleItem> epgScheduleItems,
                                     final KompatInstant from,
                                     final KompatInstant to) {
            return epgScheduleItems != null
                    && !epgScheduleItems.isEmpty()
                    && startsBefore(epgScheduleItems.get(0), from)
                    && endsAfter(epgScheduleItems.get(epgScheduleItems.size() - 1), to);
        }

        /**
         * End time is derived as start plus duration; an item ending exactly at `to` fails the
         * strict comparison, which forces a refetch.
         */
        private boolean endsAfter(final EpgScheduleItem epgScheduleItem, final KompatInstant to) {
            return SCRATCHDateUtils.addMinutes(epgScheduleItem.getStartDate(), epgScheduleItem.getDurationInMinutes()).compareTo(to) > 0;
        }

        private boolean startsBefore(final EpgScheduleItem epgScheduleItem, final KompatInstant from) {
            return epgScheduleItem.getStartDate().compareTo(from) < 0;
        }

        /**
         * Copies the list before sorting so the caller's list is left unchanged; wrapping it
         * unmodifiable keeps the cached order intact for later validity checks.
         */
        private void saveToCache(final EpgChannel epgChannel, final List<EpgScheduleItem> epgScheduleItems) {
            final List<EpgScheduleItem> sortedEpgScheduleItems = new ArrayList<>(epgScheduleItems);
            Collections.sort(sortedEpgScheduleItems, new OldestToNewestEpgScheduleItemComparator());
            cache.put(epgChannel.getId(), Collections.unmodifiableList(sortedEpgScheduleItems));
        }
    }

    /**
     * Turns the latest preference, tick and lock values into a fetch of the current lookback
     * window for one channel.
     */
    private static class FetchEpgChannelScheduleItems implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHObservable<SCRATCHStateData<List<EpgScheduleItem>>>> {

        private final SCRATCHObservable<Integer> availabilityPeriodInMinutesObservable;
        private final FetchEpgChannelScheduleItemsCache fetchEpgChannelScheduleItemsCache;
        private final SCRATCHDateProvider dateProvider;
        private final EpgChannel epgChannel;
        private final SCRATCHObservable<Boolean> isSessionLockedObservable;
        /**
         * Starts false, so a first emission with the session already locked also clears the cache.
         */
        private boolean previousSessionLocked;

        private FetchEpgChannelScheduleItems(final SCRATCHObservable<Integer> availabilityPeriodInMinutesObservable,
                                             final FetchEpgChannelScheduleItemsCache fetchEpgChannelScheduleItemsCache,
                                             final SCRATCHDateProvider dateProvider,
                                             final EpgChannel epgChannel,
                                             final SCRATCHObservable<Boolean> isSessionLockedObservable) {
            this.availabilityPeriodInMinutesObservable = availabilityPeriodInMinutesObservable;
            this.fetchEpgChannelScheduleItemsCache = fetchEpgChannelScheduleItemsCache;
            this.dateProvider = dateProvider;
            this.epgChannel = epgChannel;
            this.isSessionLockedObservable = isSessionLockedObservable;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<List<EpgScheduleItem>>> apply(final SCRATCHObservableCombineLatest.LatestValues values) {
            final Integer availabilityPeriodInMinutes = values.from(availabilityPeriodInMinutesObservable);
            final KompatInstant now = dateProvider.now();
            // Subtracts the lookback minutes from now; a period of 0 makes the window start and
            // end at the same instant.
            final KompatInstant eventsFrom = SCRATCHDateUtils.addMinutes(now, -availabilityPeriodInMinutes);
            boolean sessionLocked = values.from(isSessionLockedObservable);
            // Dropping the cache on every lock-state change, in either direction, forces a fresh
            // fetch instead of serving a list cached under the other state.
            if(sessionLocked != previousSessionLocked) {
                fetchEpgChannelScheduleItemsCache.clear();
                previousSessionLocked = sessionLocked;
            }
            // The window end is `now`, so the cached list must contain an item still airing at
            // this moment to be reused.
            return fetchEpgChannelScheduleItemsCache.fetchScheduleItemsBetween(epgChannel, eventsFrom, now);
        }
    }

    /**
     * Builds the final timeshift list from the latest session configuration, availability period
     * and schedule state.
     */
    private static class AsEpgChannelTimeshift implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<List<EpgChannelTimeshift>>> {

        private final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable;
        private final SCRATCHObservable<EpgChannelTimeshiftAvailabilityPeriod> timeshiftAvailabilityPeriodObservable;
        private final SCRATCHObservable<SCRATCHStateData<List<EpgScheduleItem>>> scheduleItemsObservable;
        private final SCRATCHDateProvider dateProvider;
        private final EpgChannelTimeshift.Factory epgChannelTimeshiftFactory;
        private final EpgChannel epgChannel;

        private AsEpgChannelTimeshift(final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable,
                                      final SCRATCHObservable<EpgChannelTimeshiftAvailabilityPeriod> timeshiftAvailabilityPeriodObservable,
                                      final SCRATCHObservable<SCRATCHStateData<List<EpgScheduleItem>>> scheduleItemsObservable,
                                      final SCRATCHDateProvider dateProvider,
                                      final EpgChannelTimeshift.Factory epgChannelTimeshiftFactory,
                                      final EpgChannel epgChannel) {
            this.sessionConfigurationObservable = sessionConfigurationObservable;
            this.timeshiftAvailabilityPeriodObservable = timeshiftAvailabilityPeriodObservable;
            this.scheduleItemsObservable = scheduleItemsObservable;
            this.dateProvider = dateProvider;
            this.epgChannelTimeshiftFactory = epgChannelTimeshiftFactory;
            this.epgChannel = epgChannel;
        }

        /**
         * Checks run in a fixed order: a non-success schedule state is returned first, even when
         * the feature is off; only a successful schedule with timeshift disabled yields an empty
         * success.
         */
        @Override
        public SCRATCHStateData<List<EpgChannelTimeshift>> apply(final SCRATCHObservableCombineLatest.LatestValues values) {
            final SessionConfiguration sessionConfiguration = values.from(sessionConfigurationObservable);
            final EpgChannelTimeshiftAvailabilityPeriod timeshiftAvailabilityPeriod = values.from(timeshiftAvailabilityPeriodObservable);
            final SCRATCHStateData<List<EpgScheduleItem>> scheduleItems = values.from(scheduleItemsObservable);

            // Pass through error or pending
            if (!scheduleItems.isSuccess()) {
                return SCRATCHStateDataUtils.clonePendingOrErrorState(scheduleItems);
            }

            // Feature not enabled
            if (!sessionConfiguration.isFeatureEnabled(Feature.TIMESHIFT)) {
                return SCRATCHStateData.<List<EpgChannelTimeshift>>createSuccess(Collections.<EpgChannelTimeshift>emptyList());
            }

            final List<EpgScheduleItem> epgScheduleItems = scheduleItems.getNonNullData();
            final List<EpgChannelTimeshift> epgChannelTimeshifts = new ArrayList<>(epgScheduleItems.size());
            // A single `now` is read once and shared by every item, so all programmes are
            // classified against the same instant.
            final KompatInstant now = dateProvider.now();
            for (final EpgScheduleItem epgScheduleItem : epgScheduleItems) {
                // Skips items flagged as no-airing, and items the availability period rejects for
                // this instant.
                if (epgScheduleItem.isNoAiring()
                        || !timeshiftAvailabilityPeriod.isWithinAvailabilityPeriod(now, epgScheduleItem)) {
                    continue;
                }

                // Programme end is start plus duration; a 60-minute programme starting at 19:30
                // ends at 20:30.
                final KompatInstant programEnd = SCRATCHDateUtils.addMinutes(epgScheduleItem.getStartDate(), epgScheduleItem.getDurationInMinutes());
                // Restart takes precedence: a programme that allows restart and has not ended
                // becomes a restart. A programme that allows restart but has already ended can
                // still qualify as lookback below.
                if (epgScheduleItem.allowsRestart() && isRestart(programEnd, now)) {
                    epgChannelTimeshifts.add(epgChannelTimeshiftFactory.createEpgChannelRestart(epgChannel, epgScheduleItem));
                } else if (epgScheduleItem.allowsLookback() && isLookback(programEnd, now)) {
                    epgChannelTimeshifts.add(epgChannelTimeshiftFactory.createEpgChannelLookback(epgChannel, epgScheduleItem));
                }
            }

            // Sort from most recent to oldest programs.
            Collections.sort(epgChannelTimeshifts, new NewestToOldestEpgChannelTimeshiftComparator());

            // Returned unmodifiable, so consumers cannot reorder the sorted result.
            return SCRATCHStateData.createSuccess(Collections.unmodifiableList(epgChannelTimeshifts));
        }

        /**
         * True while the programme end lies after now, i.e. for any programme that has not yet
         * ended.
         */
        private boolean isRestart(final KompatInstant programEnd, final KompatInstant now) {
            return programEnd.compareTo(now) > 0;
        }

        /**
         * True only once the programme end lies strictly in the past.
         */
        private boolean isLookback(final KompatInstant programEnd, final KompatInstant now) {
            return programEnd.compareTo(now) < 0;
        }
    }
}
