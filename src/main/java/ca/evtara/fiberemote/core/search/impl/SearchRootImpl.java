/*
 * Drives the search screen. It publishes the list of search result pages, rebuilds that list when
 * the session configuration or the all-page flag settles, and runs the current search text on the
 * pages that are visible. Text given to setSearchString is trimmed and then applied either at once
 * or after a 1700 ms timer. A page that is hidden when the text changes is searched later, when
 * its debounced visibility turns true. currentSearchString, pageIsVisibleMap, subSearchPages and
 * searchTimer are shared by these paths and are only changed inside synchronized methods or
 * helpers called from them.
 */
package ca.evtara.fiberemote.core.search.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.search.SearchPanelsPage;
import ca.evtara.fiberemote.core.search.SearchRoot;
import ca.evtara.fiberemote.core.search.factory.SearchPagesFactory;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.ui.dynamic.impl.BaseDynamicContentRoot;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.utils.PendingArrayList;
import ca.evtara.fiberemote.core.utils.PendingList;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableSubscriptionListener;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallbackWithWeakParent;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SearchRootImpl extends BaseDynamicContentRoot implements SearchRoot,
                                                                  SCRATCHObservableSubscriptionListener<PendingList<Page>> {

    /**
     * Pending delayed search, or null when none is scheduled; it is cancelled before any new text
     * or page rebuild so a stale delayed value cannot overwrite a newer one.
     */
    private SCRATCHTimer searchTimer;
    /**
     * Last visibility reported for each page, used both to pick which pages to search immediately
     * and to detect a hidden-to-visible change; an absent entry counts as not visible.
     */
    private final Map<Page, Boolean> pageIsVisibleMap = new HashMap<Page, Boolean>();
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    /**
     * Starts false and is combined with the session configuration, so changing it triggers a page
     * rebuild.
     */
    private final SCRATCHBehaviorSubject<Boolean> showOnlyAllSearchPage = SCRATCHObservables.behaviorSubject(false);
    /**
     * Created without a value; the constructor immediately publishes a pending list so subscribers
     * never see an empty state before configuration arrives.
     */
    private final SCRATCHBehaviorSubject<PendingList<Page>> pagesObservable = SCRATCHObservables.behaviorSubject();
    private List<SearchPanelsPage> subSearchPages = Collections.emptyList();
    /**
     * Last trimmed text applied to the pages; the empty string means no search, so results are
     * cleared rather than searched.
     */
    private String currentSearchString = "";

    /**
     * Written in place of this object when it is serialized, through writeReplace.
     */
    private final SerializableStandIn<SearchRoot> standIn;
    private final SearchPagesFactory searchPagesFactory;

    public SearchRootImpl(final SerializableStandIn<SearchRoot> standIn,
                          final SearchPagesFactory searchPagesFactory,
                          final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration,
                          final SCRATCHObservable<SCRATCHNoContent> invalidateData,
                          final MetaLabel metaLabel) {
        super(metaLabel);
        this.standIn = standIn;
        this.searchPagesFactory = searchPagesFactory;

        // Registering as listener lets onLastSubscriberUnSubscribe reset the search state once
        // nobody observes the pages.
        this.pagesObservable.setWeakSubscriptionListener(this);
        this.pagesObservable.notifyEvent(PendingArrayList.<Page>pendingList());

        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<SessionConfiguration>> sessionConfiguration_TypeValue = builder.addObservable(sessionConfiguration);
        SCRATCHObservableCombineLatest.TypedValue<Boolean> showOnlyAllSearchPage_TypeValue = builder.addObservable(showOnlyAllSearchPage);

        // The 250 ms debounce collapses bursts of configuration or flag changes into one rebuild
        // using the latest pair of values.
        builder.build().debounce(250, TimeUnit.MILLISECONDS)
                .subscribe(new OnReconfigurePages(subscriptionManager, this, sessionConfiguration_TypeValue, showOnlyAllSearchPage_TypeValue));

        // Each invalidation event reruns the current search on the visible pages.
        invalidateData.subscribe(new OnInvalidateDataEvent(subscriptionManager, this));
    }

    @Override
    public synchronized void onSubscribed(SCRATCHObservable<PendingList<Page>> observable, boolean isFirstSubscriber) {
        //nothing to do
    }

    @Override
    public synchronized void onLastSubscriberUnSubscribe(SCRATCHObservable<PendingList<Page>> observable) {
        // Forgetting visibility means every page must report visible again before it is searched,
        // and the cleared text makes the next search count as new.
        this.pageIsVisibleMap.clear();
        this.currentSearchString = "";

        this.clearResults();
    }

    @Override
    public synchronized void invalidateData() {
        // Alter the current string so the same search is performed again
        String previousSearchString = this.currentSearchString;
        // Altering the stored text makes the equality check in setSearchString fail, so the same
        // text is applied again; for example "news" becomes "news+invalidated", then
        // setSearchString("news") stores "news" and searches the visible pages, while an empty
        // text becomes "+invalidated" and then clears results.
        this.currentSearchString = previousSearchString + "+invalidated";
        this.setSearchString(previousSearchString, false);
    }

    @Override
    public synchronized void setSearchString(final String searchString, boolean withSearchDelay) {
        final String trimmedNewSearchString = StringUtils.nullSafeTrim(searchString);

        // Empty text is never delayed, so clearing results happens at once.
        withSearchDelay = trimmedNewSearchString.isEmpty() ? false : withSearchDelay;

        // Any earlier delayed search is dropped first, even when this call is itself delayed, so
        // only the latest text can win.
        SCRATCHCancelableUtil.safeCancel(this.searchTimer);
        this.searchTimer = null;

        if (withSearchDelay) {
            // currentSearchString stays unchanged until the timer fires and calls back with no
            // delay.
            this.setSearchStringAfterDelay(trimmedNewSearchString);
        } else if (!trimmedNewSearchString.equals(this.currentSearchString)) {
            this.currentSearchString = trimmedNewSearchString;

            if (this.currentSearchString.isEmpty()) {
                this.clearResults();
            } else {
                for (SearchPanelsPage searchPanelPage : this.subSearchPages) {
                    // Hidden pages are skipped here and picked up by
                    // performSearchOnPageWhenItBecomesVisible when they appear.
                    if (Boolean.TRUE.equals(this.pageIsVisibleMap.get(searchPanelPage))) {
                        this.performSearchOnPage(searchPanelPage, this.currentSearchString);
                    }
                }
            }
        }
    }

    private synchronized void reconfigurePages(SCRATCHSubscriptionManager childSubscriptionManager, SCRATCHStateData<SessionConfiguration> sessionConfiguration, boolean showOnlyAllSearchPage) {
        // The new pages have no reported visibility yet, and any delayed text is dropped with the
        // timer.
        this.pageIsVisibleMap.clear();
        SCRATCHCancelableUtil.safeCancel(this.searchTimer);
        this.searchTimer = null;

        // While the configuration is pending or has no data, the page list is emptied and
        // subscribers see a pending list again.
        if (sessionConfiguration.isPending() || sessionConfiguration.getData() == null) {
            this.subSearchPages = Collections.emptyList();
            this.pagesObservable.notifyEvent(PendingArrayList.<Page>pendingList());
        } else {
            List<SearchPanelsPage> subPages = this.searchPagesFactory.getSearchPages(sessionConfiguration.getData(), showOnlyAllSearchPage);

            for (SearchPanelsPage page : subPages) {
                // Each visibility stream is debounced by 250 ms and tied to the child subscription
                // manager supplied with this rebuild event.
                page.visibility().debounce(250, TimeUnit.MILLISECONDS)
                        .subscribe(new SearchPanelsPageVisibilityChanged(childSubscriptionManager, this, page));
            }

            this.subSearchPages = subPages;

            this.pagesObservable.notifyEvent(new PendingArrayList<Page>(subPages));

            // Reapplies the current text to the new pages; since the visibility map was just
            // cleared, pages are searched as their visibility events arrive, and an empty text
            // clears their results.
            this.invalidateData();
        }
    }

    /**
     * Not synchronized itself; each caller holds the instance lock.
     */
    private void clearResults() {
        for (SearchPanelsPage subPage : this.subSearchPages) {
            subPage.clearResult();
        }
    }

    private void setSearchStringAfterDelay(final String searchString) {
        SCRATCHCancelableUtil.safeCancel(this.searchTimer);
        // A fresh timer is created for each delayed search and registered with the subscription
        // manager.
        this.searchTimer = EnvironmentFactory.currentEnvironment.provideTimerFactory().createNew();

        // 1700 ms after scheduling, the callback applies the text without delay, going through the
        // same equality check as a direct call.
        this.searchTimer.schedule(new SetSearchStringAfterDelay(this, searchString), 1700);
        this.subscriptionManager.add(this.searchTimer);
    }

    private synchronized void performSearchOnPageWhenItBecomesVisible(SearchPanelsPage searchPanelsPage, Boolean isVisible) {
        // Searches only on a change to visible and only when there is text; an empty text leaves
        // the page alone.
        if (this.shouldPerformSearchOnPageWhenItBecomesVisible(searchPanelsPage, isVisible)) {
            if (!this.currentSearchString.isEmpty()) {
                this.performSearchOnPage(searchPanelsPage, this.currentSearchString);
            }
        }
    }

    private boolean shouldPerformSearchOnPageWhenItBecomesVisible(Page page, Boolean isVisible) {
        Boolean previousValue = this.pageIsVisibleMap.get(page);
        // True only when the new value is TRUE and the stored one was absent or not TRUE; for
        // example absent then TRUE gives true, TRUE then TRUE gives false, and FALSE is recorded
        // but gives false.
        boolean valueChanged = Boolean.TRUE.equals(isVisible) && !Boolean.TRUE.equals(previousValue);

        // The new value is always stored, so a later TRUE after a FALSE counts as a change again.
        this.pageIsVisibleMap.put(page, isVisible);

        return valueChanged;
    }

    private void performSearchOnPage(SearchPanelsPage page, String searchString) {
        page.performSearch(searchString);
    }

    @Override
    public SCRATCHObservable<PendingList<Page>> pages() {
        return this.pagesObservable;
    }

    @SuppressWarnings("unused")
    protected Object writeReplace() {
        return this.standIn;
    }

    private static class SearchPanelsPageVisibilityChanged extends SCRATCHObservableCallbackWithWeakParent<Boolean, SearchRootImpl> {

        private final SearchPanelsPage page;

        private SearchPanelsPageVisibilityChanged(SCRATCHSubscriptionManager parentSubscriptionManager,
                                                  SearchRootImpl parent,
                                                  SearchPanelsPage page) {
            super(parentSubscriptionManager, parent);
            this.page = page;
        }

        @Override
        protected void onEvent(Boolean visibility, final SearchRootImpl parent) {
            // Forwards each debounced visibility value for its page; the parent decides whether a
            // search is due.
            parent.performSearchOnPageWhenItBecomesVisible(this.page, visibility);
        }
    }

    private static class OnReconfigurePages extends SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent<Object[], SearchRootImpl> {

        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<SessionConfiguration>> sessionConfiguration_TypeValue;
        private final SCRATCHObservableCombineLatest.TypedValue<Boolean> showOnlyAllSearchPage_TypeValue;

        private OnReconfigurePages(SCRATCHSubscriptionManager parentSubscriptionManager,
                                   SearchRootImpl parent,
                                   SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<SessionConfiguration>> sessionConfiguration_TypeValue,
                                   SCRATCHObservableCombineLatest.TypedValue<Boolean> showOnlyAllSearchPage_TypeValue) {
            super(parentSubscriptionManager, parent);
            this.sessionConfiguration_TypeValue = sessionConfiguration_TypeValue;
            this.showOnlyAllSearchPage_TypeValue = showOnlyAllSearchPage_TypeValue;
        }

        @Override
        protected void onEvent(final SCRATCHSubscriptionManager childSubscriptionManager, final Object[] event, final SearchRootImpl parent) {
            // The combined event is an array with one slot per observable; each TypedValue reads
            // its own slot, and the flag is unboxed for reconfigurePages.
            parent.reconfigurePages(childSubscriptionManager,
                    this.sessionConfiguration_TypeValue.getFromArray(event),
                    this.showOnlyAllSearchPage_TypeValue.getFromArray(event).booleanValue());
        }
    }

    private static class OnInvalidateDataEvent extends SCRATCHObservableCallbackWithWeakParent<SCRATCHNoContent, SearchRootImpl> {

        private OnInvalidateDataEvent(SCRATCHSubscriptionManager parentSubscriptionManager, SearchRootImpl parent) {
            super(parentSubscriptionManager, parent);
        }

        @Override
        protected void onEvent(SCRATCHNoContent event, SearchRootImpl parent) {
            // Delegates to invalidateData, which reruns the current search on the visible pages.
            parent.invalidateData();
        }
    }

    private static class SetSearchStringAfterDelay extends SCRATCHTimerCallbackWithWeakParent<SearchRootImpl> {

        private final String searchString;

        private SetSearchStringAfterDelay(SearchRootImpl parent, String searchString) {
            super(parent);
            this.searchString = searchString;
        }

        @Override
        protected void onTimeCompletion(SearchRootImpl searchRoot) {
            // Passes false so the stored text is applied immediately instead of scheduling another
            // delay.
            searchRoot.setSearchString(this.searchString, false);
        }
    }
}
