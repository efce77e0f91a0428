/*
 * Turns a search into a cold observable whose states are pending, success with a result list, or
 * errors. When a subscriber connects, it first emits pending and then subscribes to the parental
 * control settings. Each settled settings value reruns the subclass's doSearch, whose outcome
 * comes back through the listener methods and is re-emitted. Settings errors are passed on with an
 * empty list, and the settings callback reaches this wrapper only through a weak parent reference.
 */
package ca.evtara.fiberemote.core.search;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;

import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.Collections;
import java.util.List;

public abstract class SearchObservableWrapper<T> extends SCRATCHColdObservable<SCRATCHStateData<List<T>>> implements SearchResultListener<T> {

    private final SearchService searchService;
    private final SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettings;

    public SearchObservableWrapper(SearchService searchService,
                                   SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettings) {
        this.searchService = searchService;
        this.parentalControlSettings = parentalControlSettings;
    }

    @Override
    protected void connect(SCRATCHSubscriptionManager subscriptionManager) {
        // Pending goes out before the settings subscription, so subscribers have a state even
        // while settings are still unresolved.
        notifyEvent(SCRATCHStateData.<List<T>>createPending());
        // The callback is registered with the manager handed to connect, so its subscription
        // belongs to this connection.
        parentalControlSettings.subscribe(new ParentalControlSettingsCallback<T>(subscriptionManager, this));
    }

    /**
     * Callback method implementation that handles parental control changes and refresh the search.
     */
    private void onParentalControlSettingsChanged() {
        // Runs the search again on every settled settings change, so results reflect the current
        // parental control configuration.
        doSearch(searchService);
    }

    @Override
    public void onSearchResult(SearchResult<T> searchResult) {
        notifyEvent(SCRATCHStateData.createSuccess(searchResult.getSearchResultItems()));
    }

    @Override
    public void onSearchErrors(List<SCRATCHOperationError> scratchOperationErrors) {
        // Errors carry an empty list rather than no data, so consumers reading the data on failure
        // get an empty result.
        notifyEvent(SCRATCHStateData.<List<T>>createWithErrors(scratchOperationErrors, Collections.<T>emptyList()));
    }

    /**
     * Provide the implementation of actual search
     */
    protected abstract void doSearch(SearchService searchService);

    /**
     * Holds its wrapper weakly, so the settings subscription alone does not keep the wrapper
     * alive; the live parent is passed into onEvent.
     */
    private static class ParentalControlSettingsCallback<T> extends SCRATCHObservableCallbackWithWeakParent<SCRATCHStateData<ParentalControlSettingsConfiguration>, SearchObservableWrapper<T>> {

        ParentalControlSettingsCallback(SCRATCHSubscriptionManager subscriptionManager, SearchObservableWrapper<T> parent) {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(SCRATCHStateData<ParentalControlSettingsConfiguration> stateData, SearchObservableWrapper<T> parent) {
            // A pending settings value maps to pending results without starting a search.
            if (stateData.isPending()) {
                // we ignore the event if it is already in Pending State.
                parent.notifyEventIfChanged(SCRATCHStateData.<List<T>>createPending());
            } else if (stateData.hasErrors()) {
                // Settings errors are forwarded as result errors with an empty list, and no search
                // runs.
                parent.notifyEvent(SCRATCHStateData.<List<T>>createWithErrors(stateData.getErrors(), Collections.<T>emptyList()));
            } else {
                // Only a settled, error-free settings value reaches this branch and triggers a new
                // search.
                parent.onParentalControlSettingsChanged();
            }
        }
    }
}
