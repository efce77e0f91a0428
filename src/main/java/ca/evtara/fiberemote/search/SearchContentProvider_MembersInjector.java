/*
 * Fills three fields of a SearchContentProvider, one per static method, by direct assignment. The
 * target fields must stay reachable from this package, and the methods can be called in any order.
 */
package ca.evtara.fiberemote.search;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.voicesearch.VoiceSearchService;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public final class SearchContentProvider_MembersInjector {
    public static void injectResultHandler(SearchContentProvider instance, SearchResultHandler resultHandler) {
        instance.resultHandler = resultHandler;
    }

    public static void injectSearchService(SearchContentProvider instance, VoiceSearchService searchService) {
        instance.searchService = searchService;
    }

    /**
     * Stores the observable itself, not a snapshot of the session configuration, so the provider
     * reads whatever the observable emits later.
     */
    public static void injectSessionConfiguration(SearchContentProvider instance,
            SCRATCHObservable<SessionConfiguration> sessionConfiguration) {
        instance.sessionConfiguration = sessionConfiguration;
    }
}
