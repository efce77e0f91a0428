/*
 * Searches runnable integration tests by text against an observable StartsWithStringSearchIndex. A
 * blank query resolves to an empty result. Otherwise the index observable is turned into a promise
 * that settles from its non-pending state, with a ten-second duration. The index's matches for the
 * query are passed to handleResult. A failed promise is converted into a one-element error list
 * for handleError.
 */
package ca.evtara.fiberemote.core.search.searcher;

import ca.evtara.fiberemote.core.Error;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.search.indexer.impl.StartsWithStringSearchIndex;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.event.movetoscratch.FonsePromiseHelper;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Collections;

public class SearcherIntegrationTestsByString extends Searcher<RunnableIntegrationTest> {

    private final String searchString;
    private final SCRATCHObservable<SCRATCHStateData<StartsWithStringSearchIndex<RunnableIntegrationTest>>> runnableIntegrationTestsIndex;

    public SearcherIntegrationTestsByString(
            String searchString,
            ParentalControlService parentalControlService,
            int top,
            int skip,
            SCRATCHObservable<SCRATCHStateData<StartsWithStringSearchIndex<RunnableIntegrationTest>>> runnableIntegrationTestsIndex) {
        // No comparator is supplied, so the base receives null for ordering.
        super(null, parentalControlService, top, skip);
        this.searchString = searchString;
        this.runnableIntegrationTestsIndex = runnableIntegrationTestsIndex;
    }

    @Override
    public void performSearch() {
        String searchString = this.searchString;
        if (StringUtils.isBlank(searchString)) {
            handleResult(Collections.<RunnableIntegrationTest>emptyList());
        } else {
            // The query is matched only after the index has left its pending state. The ten-second
            // duration bounds how long the promise is given to do so.
            runnableIntegrationTestsIndex.convert(FonsePromiseHelper.<StartsWithStringSearchIndex<RunnableIntegrationTest>>promiseFromNonPending(SCRATCHDuration.ofSeconds(10)))
                    .map(index -> index.matches(searchString))
                    .onSuccess(this::handleResult)
                    .onError(e -> handleError(TiCollectionsUtils.listOf(Error.fromScratchOperationError(e))));
        }
    }

}
