/*
 * Sets each of the four injected dependencies of SearchTvFragment directly into its
 * package-visible field. Each method is a single assignment with no checks, so a null argument
 * leaves that field null and the fragment code that reads it fails later.
 */
package ca.evtara.fiberemote.tv.search;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.search.SearchController;

import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

@SuppressWarnings("unused")
public final class SearchTvFragment_MembersInjector {
    public static void injectControllerFactory(SearchTvFragment instance, ControllerFactory controllerFactory) {
        instance.controllerFactory = controllerFactory;
    }

    public static void injectSearchController(SearchTvFragment instance, SearchController searchController) {
        instance.searchController = searchController;
    }

    public static void injectTimerFactory(SearchTvFragment instance, SCRATCHTimerFactory timerFactory) {
        instance.timerFactory = timerFactory;
    }

    public static void injectOperationQueue(SearchTvFragment instance, SCRATCHOperationQueue operationQueue) {
        instance.operationQueue = operationQueue;
    }
}
