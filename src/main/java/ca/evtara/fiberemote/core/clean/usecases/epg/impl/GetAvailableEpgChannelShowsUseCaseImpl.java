/*
 * Produces, for one EPG channel, an observable list of its programs that have not yet ended. The
 * list is refreshed by searching and is pruned as shows finish. invoke combines an hourly tick,
 * which first fires with zero delay, with the session-lock observable. Each combined emission
 * starts a new program search through switchMap, which replaces the previous search. Each
 * successful search list is then switched into a second observable that ticks at the programs' end
 * times and filters the same list again against the current time. Filtering is defined only for
 * successful lists, through processSuccess.
 */
package ca.evtara.fiberemote.core.clean.usecases.epg.impl;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.clean.usecases.epg.GetAvailableEpgChannelShowsUseCase;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.search.SearchResult;
import ca.evtara.fiberemote.core.search.SearchResultListener;
import ca.evtara.fiberemote.core.search.SearchService;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.search.resultitem.ScheduleItemSearchResultItem;
import ca.evtara.fiberemote.core.utils.SequentialDateListTimeSelector;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.function.SCRATCHSwitchMapStateDataMapper;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GetAvailableEpgChannelShowsUseCaseImpl implements GetAvailableEpgChannelShowsUseCase {

    /**
     * Sorts search results by start date, earliest first. The search service receives it, so the
     * results come back in chronological order.
     */
    private static final Comparator<ProgramSearchResultItem> ITEM_COMPARATOR = new Comparator<ProgramSearchResultItem>() {
        @Override
        public int compare(ProgramSearchResultItem o1, ProgramSearchResultItem o2) {
            return o1.getStartDate().compareTo(o2.getStartDate());
        }
    };

    private final SearchService searchService;
    private final DateProvider dateProvider;
    private final SCRATCHObservable<Boolean> isSessionLockedObservable;
    /**
     * Period of the re-search tick. The search runs at once and then every hour, so programs newly
     * added to the schedule appear within an hour.
     */
    private final SCRATCHDuration refreshInterval = SCRATCHDuration.ofHours(1);

    public GetAvailableEpgChannelShowsUseCaseImpl(SearchService searchService, DateProvider dateProvider, SCRATCHObservable<Boolean> isSessionLockedObservable) {
        this.searchService = searchService;
        this.dateProvider = dateProvider;
        this.isSessionLockedObservable = isSessionLockedObservable;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> invoke(final EpgChannel channel) {
        // The zero initial delay makes the first search start immediately instead of one refresh
        // interval later.
        final SCRATCHObservable<Integer> timeTickObservable = SCRATCHObservables.interval(SCRATCHDuration.ofZero(), refreshInterval);

        // combineLatest emits whenever either the tick or the lock state changes. The values
        // themselves are never read, so a lock change simply forces a new search.
        return SCRATCHObservableCombineLatest.builder()
                .append(timeTickObservable)
                .append(isSessionLockedObservable)
                .buildEx()
                .switchMap(searchForProgramsOnChannel(channel))
                .switchMap(filterOutCompletedShows(dateProvider));
    }

    /**
     * Turns each successful search list into an observable that emits the list again, minus
     * finished shows, every time one of those shows ends.
     */
    private static SCRATCHFunction<SCRATCHStateData<List<ProgramSearchResultItem>>, SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>>> filterOutCompletedShows(final DateProvider dateProvider) {
        return new SCRATCHSwitchMapStateDataMapper<List<ProgramSearchResultItem>, List<ProgramSearchResultItem>>() {
            @Override
            protected SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> processSuccess(final List<ProgramSearchResultItem> programSearchResultList) {
                // Each emission recomputes the result from the original search list and does not
                // modify it, so programs that have already ended are removed again on every tick.
                return updateProgramsTickObservable(dateProvider, Validate.notNull(programSearchResultList))
                        .map(new SCRATCHFunction<SCRATCHNoContent, List<ProgramSearchResultItem>>() {
                            @Override
                            public List<ProgramSearchResultItem> apply(SCRATCHNoContent o) {
                                KompatInstant now = dateProvider.now();
                                List<ProgramSearchResultItem> updatedResultList = new ArrayList<ProgramSearchResultItem>();
                                for (ProgramSearchResultItem programSearchResult : programSearchResultList) {
                                    // A program is kept only while its end time, start plus
                                    // duration in minutes, is strictly after now. For example, a
                                    // show that starts at 20:00 and runs 30 minutes is kept at
                                    // 20:29 and dropped at 20:30 exactly.
                                    if (SCRATCHDateUtils.addMinutes(programSearchResult.getStartDate(), programSearchResult.getDurationInMinutes()).toEpochMilliseconds() > now.toEpochMilliseconds()) {
                                        updatedResultList.add(programSearchResult);
                                    }
                                }
                                return updatedResultList;
                            }
                        })
                        .compose(Transformers.<List<ProgramSearchResultItem>>wrapAsSuccessfulStateData());
            }
        };
    }

    /**
     * Builds a tick stream timed by the programs' end instants, so that filtering runs again just
     * as a show finishes rather than only on the hourly refresh.
     */
    private static SCRATCHObservable<SCRATCHNoContent> updateProgramsTickObservable(SCRATCHDateProvider dateProvider, final List<ProgramSearchResultItem> programSearchResultList) {
        List<KompatInstant> programEndTimes = new ArrayList<KompatInstant>();
        // Iterating as ScheduleItemSearchResultItem is enough here, because only the start date
        // and duration are read.
        for (ScheduleItemSearchResultItem programSearchResult : programSearchResultList) {
            programEndTimes.add(SCRATCHDateUtils.addMinutes(programSearchResult.getStartDate(), programSearchResult.getDurationInMinutes()));
        }
        // The end times are sorted ascending so the sequential time selector walks through them in
        // chronological order, even when long programs end after later-starting ones.
        Collections.sort(programEndTimes);

        // The tick index carries no meaning downstream, so it is mapped to no content.
        return SCRATCHObservables.intervalWithTimeSelector(new SequentialDateListTimeSelector(dateProvider, programEndTimes))
                .map(SCRATCHMappers.<Integer>toNoContent());
    }

    /**
     * Each call builds a fresh search for the channel id. The incoming LatestValues serve only as
     * a trigger.
     */
    private SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>>> searchForProgramsOnChannel(final EpgChannel epgChannel) {
        return new SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>>>() {
            @Override
            public SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
                // A new subject is made per search, so switchMap can drop a superseded search's
                // results by unsubscribing from its subject.
                final SCRATCHBehaviorSubject<SCRATCHStateData<List<ProgramSearchResultItem>>> searchResults = SCRATCHObservables.behaviorSubject();

                // Pending is emitted first, so subscribers see loading state until the search
                // service calls back.
                searchResults.notifyEvent(SCRATCHStateData.<List<ProgramSearchResultItem>>createPending());

                searchService.searchProgramsByChannelId(epgChannel.getId(), ITEM_COMPARATOR, new SearchResultListener<ProgramSearchResultItem>() {
                    @Override
                    public void onSearchResult(SearchResult<ProgramSearchResultItem> searchResult) {
                        // On success the item list is emitted, and then the subject completes,
                        // since a search delivers one result.
                        searchResults.notifyEvent(SCRATCHStateData.createSuccess(searchResult.getSearchResultItems()));
                        searchResults.dispatchOnCompleted();
                    }

                    @Override
                    public void onSearchErrors(List<SCRATCHOperationError> errors) {
                        // On failure an error state is emitted with no value. The subject is left
                        // open, unlike on the success path.
                        searchResults.notifyEvent(SCRATCHStateData.<List<ProgramSearchResultItem>>createWithErrors(errors, null));
                    }
                });

                return searchResults;
            }
        };
    }

}
