/*
 * Holds a growing list of pages that callers push in by hand, and lets any number of iterators
 * read them one page at a time. Each push builds a fresh PagerData snapshot (the earlier pages,
 * one new page and the hasMoreData flag), stores it in currentData and publishes it on
 * onPagerDataChanged. An iterator starts from the snapshot that is current when it is created. It
 * only learns of later snapshots while something is subscribed to its onNextPageReceived event,
 * because that first subscription is what subscribes it to the pager's observable. A next()
 * request for a page not yet pushed stays pending until a later snapshot contains it.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page;

import ca.evtara.fiberemote.core.ui.dynamic.page.impl.PageDataImpl;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.EmptyPagePlaceholderProvider;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableSubscriptionListener;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * <p>A Pager implementation that doesn't fetch new data but rather is filled manually with {@link #addDataList(List, boolean)}</p>
 */
public class SimplePager<T> implements Pager<T>, EmptyPagePlaceholderProvider {
    /**
     * Latest snapshot. addDataList replaces it rather than changing it in place, so a snapshot an
     * iterator already holds keeps its pages.
     */
    private final AtomicReference<PagerData<T>> currentData;
    /**
     * Publishes every new snapshot to iterators; it holds this pager only weakly and forwards its
     * connect call to connect below.
     */
    private final SCRATCHColdObservable<PagerData<T>> onPagerDataChanged;

    PagePlaceholder emptyPagePlaceholder;

    public SimplePager() {
        this(null, true);
    }

    /**
     * When initialData is non-empty it becomes page 0; null or empty leaves the list empty. With
     * hasMoreData false the pager is finished from the start, and any later addDataList throws.
     */
    public SimplePager(List<? extends T> initialData, boolean hasMoreData) {
        currentData = new AtomicReference<PagerData<T>>();
        onPagerDataChanged = new PagerDataColdObservable<T>(this);
        PagerData<T> newPagerData = new PagerData<T>();
        newPagerData.hasMoreData = hasMoreData;
        if (SCRATCHCollectionUtils.isNotEmpty(initialData)) {
            SimplePager.this.addDataListToPagerData(newPagerData, initialData);
        }
        currentData.set(newPagerData);
        onPagerDataChanged.notifyEvent(newPagerData);
    }

    @Override
    public PageDataIterator<T> pageDataIterator() {
        // Each call gives an independent iterator that starts before page 0 of the snapshot
        // current at this moment.
        return new SimplePagerDataIterator<T>(onPagerDataChanged, currentData.get());
    }

    /**
     * Call this method to indicate that there is no more data for this pager
     */
    public void noMoreData() {
        // Appends an empty page as the last page and clears hasMoreData; like addDataList, it
        // throws IllegalArgumentException if the pager is already finished.
        addDataList(Collections.<T>emptyList(), false);
    }

    /**
     * @param newData    the new data to add, should never be <i>null</i>. In case of "noMoreData", use {@link #noMoreData()} instead
     * @param hasMoreData weither or not this pager has more data
     */
    public void addData(T newData, boolean hasMoreData) {
        addDataList(TiCollectionsUtils.listOf(newData), hasMoreData);
    }

    /**
     * @param newData    the new data to add, should never be <i>null</i>. In case of "noMoreData", use {@link #noMoreData()} instead
     * @param hasMoreData weither or not this pager has more data
     * @throws IllegalArgumentException if the currentPager was already marked as no more data available ({@link #hasNext()} -> false)
     */
    public void addDataList(List<? extends T> newData, boolean hasMoreData) {
        PagerData<T> currentPagerData = currentData.get();
        // The check uses the latest snapshot, so once any call has passed hasMoreData false, every
        // later add fails, noMoreData included.
        if (!currentPagerData.hasMoreData) {
            throw new IllegalArgumentException("Cannot add more data to the pager when there is currently no more data available [hasNext() --> false]");
        }
        PagerData<T> newPagerData = new PagerData<T>();
        // A new snapshot is built instead of editing the current one; e.g. pages [p0{a,b}] then
        // addData(c, true) gives [p0, p1{c}], and noMoreData then gives [p0, p1, p2{}] with
        // hasMoreData false.
        newPagerData.pageDataList.addAll(currentPagerData.pageDataList);
        newPagerData.hasMoreData = hasMoreData;
        addDataListToPagerData(newPagerData, newData);
        currentData.set(newPagerData);
        onPagerDataChanged.notifyEvent(newPagerData);
    }

    private void addDataListToPagerData(PagerData<T> pagerData, List<? extends T> newData) {
        // Every call adds exactly one page, and a null or empty list becomes an empty page; null
        // is passed where the iterator passes itself.
        PageDataImpl<T> newPageData = PageDataImpl.createSuccess(null, newData != null ? newData : Collections.<T>emptyList());
        pagerData.pageDataList.add(newPageData);
    }

    /**
     * @return true if this pager has more data
     */
    /*package protected*/ boolean hasMoreData() {
        return currentData.get().hasMoreData;
    }

    /**
     * Hook run when the snapshot observable calls connect; it does nothing here and subclasses
     * override it to start work at that point.
     */
    protected void connect(SCRATCHSubscriptionManager subscriptionManager) {

    }

    @Override
    public PagePlaceholder getEmptyPagePlaceholder() {
        return emptyPagePlaceholder;
    }

    public void setEmptyPagePlaceholder(PagePlaceholder emptyPagePlaceholder) {
        this.emptyPagePlaceholder = emptyPagePlaceholder;
    }

    /**
     * Snapshot of the pages and of whether more may come; new instances start with hasMoreData
     * true.
     */
    private static class PagerData<T> {
        final List<PageDataImpl<T>> pageDataList;
        boolean hasMoreData;

        private PagerData() {
            this.pageDataList = new ArrayList<PageDataImpl<T>>();
            this.hasMoreData = true;
        }
    }

    /**
     * Pager data iterator implementation
     *
     * @param <T> the type of content for this pager
     */
    private static class SimplePagerDataIterator<T> extends DefaultPageDataIterator<T> implements SCRATCHObservableSubscriptionListener<PageData<T>> {

        private final SCRATCHEvent<PageData<T>> onNextPageReceivedEvent;

        /**
         * waitingForPageDataIndex holds the page requested by next() but not yet delivered, or -1
         * when none; pageDataIndex is the last page delivered, -1 before the first.
         */
        private final AtomicInteger waitingForPageDataIndex;
        private final AtomicInteger pageDataIndex;
        /**
         * The snapshot this iterator works from, replaced by PagerDataCallback on each change.
         */
        private final AtomicReference<PagerData<T>> pagerData;
        private final AtomicReference<SCRATCHObservableToken> onPagerDataChangedSubscriptionToken;
        private final AtomicBoolean isCancelled;
        private final SCRATCHColdObservable<PagerData<T>> onPagerDataChanged;

        private SimplePagerDataIterator(SCRATCHColdObservable<PagerData<T>> onPagerDataChanged, PagerData<T> currentPagerData) {
            onNextPageReceivedEvent = SCRATCHObservables.event();
            waitingForPageDataIndex = new AtomicInteger(-1);
            pageDataIndex = new AtomicInteger(-1);
            pagerData = new AtomicReference<PagerData<T>>();
            onPagerDataChangedSubscriptionToken = new AtomicReference<SCRATCHObservableToken>();
            isCancelled = new AtomicBoolean();
            this.onPagerDataChanged = onPagerDataChanged;

            pagerData.set(currentPagerData);
            // A subscription to onNextPageReceived triggers onSubscribed below, which is what
            // links this iterator to pager changes.
            onNextPageReceivedEvent.setWeakSubscriptionListener(this);
        }

        @Override
        public void cancel() {
            // cancel only makes hasNext return false and next emit an empty page; it keeps the
            // subscription to pager changes.
            isCancelled.set(true);
        }

        @Override
        public boolean hasNext() {
            return hasNext(pagerData.get(), pageDataIndex.get());
        }

        private boolean hasNext(PagerData<T> pagerData, int currentPageDataIndex) {
            return !isCancelled.get() && hasMoreData(pagerData, currentPageDataIndex);
        }

        private boolean hasMoreData(PagerData<T> pagerData, int currentPageDataIndex) {
            // True while the pager may still add pages or a page after the current index exists;
            // e.g. with 2 pages and index 0, size 2 > 1 gives true even when hasMoreData is false.
            return pagerData.hasMoreData || pagerData.pageDataList.size() > currentPageDataIndex + 1;
        }

        @Override
        public void next() {
            PagerData<T> currentPagerData = pagerData.get();
            int currentPageDataIndex = pageDataIndex.get();
            // The end check ignores cancellation, so a cancelled iterator does not throw here.
            if (!hasMoreData(currentPagerData, currentPageDataIndex)) {
                throw new NoSuchElementException();
            }

            // With no subscriber to onNextPageReceived there is no token, so next emits an empty
            // page and leaves pageDataIndex unchanged; callers must subscribe before calling next.
            if (isCancelled.get() || onPagerDataChangedSubscriptionToken.get() == null) {
                onNextPageReceivedEvent.notifyEvent(PageDataImpl.<T>createSuccess(this, Collections.<T>emptyList()));
            } else {
                // Records the request, then delivers at once if the snapshot already holds that
                // page; otherwise PagerDataCallback retries when a new snapshot arrives.
                waitingForPageDataIndex.set(currentPageDataIndex + 1);
                processWaitingPageData(currentPagerData, currentPageDataIndex);
            }
        }

        private void processWaitingPageData(PagerData<T> pagerData, int currentPageDataIndex) {
            final int waitingForPageDataIndex = this.waitingForPageDataIndex.get();
            // Returns when nothing is pending (-1), when the pending index is not past
            // currentPageDataIndex, or when the page is not in this snapshot yet; e.g. index 1
            // requested with 1 page waits.
            if (waitingForPageDataIndex <= currentPageDataIndex || waitingForPageDataIndex >= pagerData.pageDataList.size()) {
                return;
            }

            PageDataImpl<T> pageData = pagerData.pageDataList.get(waitingForPageDataIndex);
            pageDataIndex.set(waitingForPageDataIndex);
            // Clearing the request before notifying keeps a later snapshot from delivering the
            // same page again.
            this.waitingForPageDataIndex.set(-1);
            onNextPageReceivedEvent.notifyEvent(PageDataImpl.createCopy(this, pageData));
        }

        @Override
        public void onSubscribed(SCRATCHObservable<PageData<T>> callback, boolean isFirstSubscription) {
            if (isFirstSubscription) {
                // On the first subscriber, subscribes to pager changes and cancels any token left
                // from before; the callback keeps the pageDataIndex of this moment and passes that
                // same index on every later change.
                SCRATCHCancelableUtil.safeCancel(onPagerDataChangedSubscriptionToken.getAndSet(
                        onPagerDataChanged.subscribe(new PagerDataCallback<T>(this, pagerData, pageDataIndex.get()))));
            }
        }

        @Override
        public void onLastSubscriberUnSubscribe(SCRATCHObservable<PageData<T>> callback) {
            // Dropping the token makes next emit empty pages until someone subscribes again.
            SCRATCHCancelableUtil.safeCancel(onPagerDataChangedSubscriptionToken.getAndSet(null));
        }

        @Override
        public SCRATCHObservable<PageData<T>> onNextPageReceived() {
            return onNextPageReceivedEvent;
        }

        private static class PagerDataCallback<T> extends SCRATCHObservable.CallbackWithWeakParent<PagerData<T>, SimplePagerDataIterator<T>> {
            private final AtomicReference<PagerData<T>> pagerData;
            /**
             * Fixed at subscribe time; processWaitingPageData compares requests against this
             * value, not the iterator's current index.
             */
            private final int pageDataIndex;

            private PagerDataCallback(SimplePagerDataIterator<T> parent, AtomicReference<PagerData<T>> pagerData, int pageDataIndex) {
                super(parent);
                this.pagerData = pagerData;
                this.pageDataIndex = pageDataIndex;
            }

            @Override
            protected void onEvent(SCRATCHObservableToken token, PagerData<T> element, SimplePagerDataIterator<T> pagerDataIterator) {
                // Stores the new snapshot in the iterator's pagerData, then tries to fill any
                // pending next() request from it.
                this.pagerData.set(element);
                pagerDataIterator.processWaitingPageData(element, this.pageDataIndex);
            }
        }
    }

    private static class PagerDataColdObservable<T> extends SCRATCHColdObservable<PagerData<T>> {
        /**
         * Weak, so the observable does not keep the pager alive; once the pager is gone, connect
         * does nothing.
         */
        private final SCRATCHWeakReference<SimplePager<T>> simplePager;

        PagerDataColdObservable(SimplePager<T> simplePager) {
            this.simplePager = new SCRATCHWeakReference<SimplePager<T>>(simplePager);
        }

        @Override
        protected void connect(SCRATCHSubscriptionManager subscriptionManager) {
            SimplePager<T> currentSimplePager = simplePager.get();
            if (currentSimplePager != null) {
                currentSimplePager.connect(subscriptionManager);
            }
        }
    }
}
