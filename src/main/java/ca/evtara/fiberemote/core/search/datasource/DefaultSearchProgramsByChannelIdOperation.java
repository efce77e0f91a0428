/*
 * Works in three stages. The constructor looks up the channel synchronously; internalRun fetches
 * that channel's schedule; HandleEpgScheduleItems keeps only items in the search window and starts
 * one program-detail fetch for each. Each detail comes back through HandleProgramDetail into
 * handleProgramDetail, which appends a result item and dispatches the list once its size reaches
 * the count stored in detailsToFetch. The results list and the detailsToFetch counter are the
 * state shared across these callbacks, and the list is in arrival order, not schedule order.
 */
package ca.evtara.fiberemote.core.search.datasource;

import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.operation.AbstractOperation;
import ca.evtara.fiberemote.core.search.entity.ProgramSearchResultItemImpl;
import ca.evtara.fiberemote.core.search.operation.SearchProgramsByChannelIdOperation;
import ca.evtara.fiberemote.core.search.operation.SearchProgramsOperationCallback;
import ca.evtara.fiberemote.core.search.operation.SearchProgramsOperationResult;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Lists the programs airing on one channel from now until the time given by
 * minutesUntilTomorrowNight. Each program is enriched with its program detail, or listed
 * without it when the detail fails to load.
 */
public class DefaultSearchProgramsByChannelIdOperation extends AbstractOperation<SearchProgramsOperationResult> implements SearchProgramsByChannelIdOperation {

    /**
     * Parent for the schedule subscription and, through its child manager, for every detail
     * subscription, so cancel stops them all.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final SCRATCHDateProvider dateProvider;
    private final EpgChannel epgChannel;
    /**
     * Created fresh in each internalRun, filled by handleProgramDetail and copied when dispatched.
     */
    private List<ProgramSearchResultItem> results;
    private final ProgramDetailService programDetailService;
    /**
     * Shared with HandleEpgScheduleItems, which sets the number of details expected, and read by
     * handleProgramDetail to detect the last one.
     */
    private final AtomicInteger detailsToFetch = new AtomicInteger(0);

    public DefaultSearchProgramsByChannelIdOperation(final String channelId,
                                                     final FilteredEpgChannelService filteredEpgChannelService,
                                                     final SCRATCHOperationQueue operationQueue,
                                                     final SCRATCHDispatchQueue dispatchQueue,
                                                     final SCRATCHDateProvider dateProvider,
                                                     final ProgramDetailService programDetailService) {
        super(operationQueue, dispatchQueue);
        this.dateProvider = dateProvider;
        this.programDetailService = programDetailService;
        // Resolved once at construction; a null here is reported as an error when the operation
        // runs.
        epgChannel = filteredEpgChannelService.getChannelByIdSync(channelId);
    }

    @Override
    protected void internalRun() {
        // Without a channel, an error is dispatched and no schedule fetch starts.
        if (epgChannel == null) {
            final ca.evtara.fiberemote.core.Error error = new ca.evtara.fiberemote.core.Error(1, "Channel not found", "");
            dispatchOperationResultWithError(error);
            return;
        }
        final KompatInstant now = dateProvider.now();
        // The window always runs from now, so its length changes with the time of day the search
        // runs.
        final int durationToSearch = (int) SCRATCHDateUtils.minutesUntilTomorrowNight(now);

        results = new ArrayList<ProgramSearchResultItem>();

        // Pending states are skipped and only the first settled state is used, so the handler runs
        // once, with either a schedule or a failure.
        epgChannel.createANewFetchEpgScheduleItemObservable(now, durationToSearch)
                .filter(SCRATCHFilters.isNotPending())
                .convert(SCRATCHPromise.<SCRATCHStateData<List<EpgScheduleItem>>>fromFirst())
                .subscribeWithChildSubscriptionManager(
                        subscriptionManager,
                        this,
                        new HandleEpgScheduleItems(now, durationToSearch, detailsToFetch)
                );
    }

    @Override
    public void cancel() {
        super.cancel();
        // Also cancels the subscriptions made for the schedule and the details, so no late
        // callback adds results after cancellation.
        subscriptionManager.cancel();
    }

    /**
     * Uses the same skip-pending, take-first pattern as the schedule, so each item yields exactly
     * one call to handleProgramDetail, success or not.
     */
    private void fetchProgramDetailsForSchedule(final EpgScheduleItem epgScheduleItem, final SCRATCHSubscriptionManager subscriptionManager, final DefaultSearchProgramsByChannelIdOperation defaultSearchProgramsByChannelIdOperation) {
        programDetailService.programDetail(epgScheduleItem.getProgramId())
                .filter(SCRATCHFilters.isNotPending())
                .convert(SCRATCHPromise.<SCRATCHStateData<ProgramDetail>>fromFirst())
                .subscribe(subscriptionManager, defaultSearchProgramsByChannelIdOperation, new HandleProgramDetail(epgScheduleItem));
    }

    /**
     * Synchronized so the append and the size check run as one step for each arriving detail.
     */
    private synchronized void handleProgramDetail(final ProgramDetail programDetail, final EpgScheduleItem epgScheduleItem) {
        results.add(ProgramSearchResultItemImpl.fromProgramDetails(programDetail, epgScheduleItem));
        // Example: with 3 items kept, the result is dispatched on the third arriving detail and
        // not before.
        if (results.size() == detailsToFetch.get()) {
            dispatchResult(SearchProgramsOperationResult.createSuccess(new ArrayList<ProgramSearchResultItem>(results)));
        }
    }

    @Override
    protected SearchProgramsOperationResult createEmptyOperationResult() {
        return SearchProgramsOperationResult.createSuccess(Collections.<ProgramSearchResultItem>emptyList());
    }

    @Override
    public void setCallback(final SearchProgramsOperationCallback callback) {
        super.setCallback(callback);
    }

    /**
     * Filters the schedule to the search window and starts one detail fetch per remaining item.
     * Schedule states that are not successful dispatch an empty result.
     */
    private static class HandleEpgScheduleItems implements SCRATCHConsumer3<SCRATCHStateData<List<EpgScheduleItem>>, SCRATCHSubscriptionManager, DefaultSearchProgramsByChannelIdOperation> {
        private final KompatInstant now;
        private final int durationToSearch;
        private final AtomicInteger detailsToFetch;

        public HandleEpgScheduleItems(final KompatInstant now, final int durationToSearch, final AtomicInteger detailsToFetch) {
            this.now = now;
            this.durationToSearch = durationToSearch;
            this.detailsToFetch = detailsToFetch;
        }

        @Override
        public void accept(final SCRATCHStateData<List<EpgScheduleItem>> epgScheduleItemList, final SCRATCHSubscriptionManager session, final DefaultSearchProgramsByChannelIdOperation operation) {
            if (epgScheduleItemList.isSuccess()) {
                // A successful state must carry data; the list is then filtered in place.
                final List<EpgScheduleItem> epgScheduleItems = Validate.notNull(epgScheduleItemList.getData());

                // Example: now 20:00 with a 240-minute window gives an end of 00:00.
                final KompatInstant endDate = SCRATCHDateUtils.addMinutes(now, durationToSearch);
                Iterator<EpgScheduleItem> iterator = epgScheduleItems.iterator();
                while (iterator.hasNext()) {
                    EpgScheduleItem scheduleItem = iterator.next();

                    KompatInstant endOfProgram = SCRATCHDateUtils.addMinutes(scheduleItem.getStartDate(), scheduleItem.getDurationInMinutes());
                    // Kept if the program has not ended before now and starts no later than the
                    // end. With now 20:00 and end 00:00, a 19:30 program of 45 minutes ends 20:15
                    // and stays; one at 19:00 for 30 minutes ends 19:30 and is dropped. Both
                    // bounds are inclusive.
                    boolean isInSearchBoundaries = endOfProgram.compareTo(now) >= 0 && scheduleItem.getStartDate().compareTo(endDate) <= 0;

                    // No-airing entries are dropped even when they fall inside the window.
                    if (scheduleItem.isNoAiring() || !isInSearchBoundaries) {
                        iterator.remove();
                    }
                }

                // Set before any fetch starts: a detail that answers during the loop below must
                // already compare against the final count, or the completion check could never
                // match.
                detailsToFetch.set(epgScheduleItems.size());

                for (EpgScheduleItem epgScheduleItem : epgScheduleItems) {
                    operation.fetchProgramDetailsForSchedule(epgScheduleItem, session, operation);
                }

                // With nothing left to fetch, handleProgramDetail is never called, so the empty
                // success must be dispatched here.
                if (detailsToFetch.get() == 0) {
                    operation.dispatchResult(SearchProgramsOperationResult.createSuccess(Collections.<ProgramSearchResultItem>emptyList()));
                }
            } else {
                // A failed schedule load ends with the empty success result, not an error.
                operation.dispatchResult(operation.createEmptyOperationResult());
            }
        }
    }

    /**
     * Routes one program detail back to the operation, together with the schedule item it was
     * fetched for. A detail that failed to load goes back as null.
     */
    private static class HandleProgramDetail implements SCRATCHConsumer2<SCRATCHStateData<ProgramDetail>, DefaultSearchProgramsByChannelIdOperation> {
        private final EpgScheduleItem scheduleItem;

        public HandleProgramDetail(final EpgScheduleItem scheduleItem) {
            this.scheduleItem = scheduleItem;
        }

        @Override
        public void accept(final SCRATCHStateData<ProgramDetail> programDetail, final DefaultSearchProgramsByChannelIdOperation operation) {
            // getData() is passed whatever the state's outcome, and the result item is built from
            // it and the schedule item.
            operation.handleProgramDetail(programDetail.getData(), scheduleItem);
        }
    }
}
