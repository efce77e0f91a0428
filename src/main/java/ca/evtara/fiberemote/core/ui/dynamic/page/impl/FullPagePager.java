/*
 * Delivers a whole list as one page. pageDataIterator captures the current items reference in a
 * FullPageDataIterator. That iterator reports a next page only while the list is non-empty and
 * neither next nor getInitialItemsList has run. Calling next publishes one successful PageData
 * containing every item on onNextPageReceived. Replacing or clearing the pager's list reassigns
 * the field, so iterators already handed out keep the list they were created with.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;

import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Provide a pager that will be at "last page" as soon as {@link PageDataIterator#next()} is called.
 */
public class FullPagePager<T> implements Pager<T> {

    /**
     * Held by reference when passed to the constructor, so later changes to that caller-owned list
     * show through. replaceItems, by contrast, copies.
     */
    private List<T> items;

    public FullPagePager() {
        this(Collections.<T>emptyList());
    }

    public FullPagePager(List<T> items) {
        this.items = items;
    }

    public void clearItems() {
        this.items = Collections.emptyList();
    }

    /**
     * Replace existing list by a copy of the given.
     * @param items new list of items to add to the pager
     */
    public void replaceItems(List<T> items) {
        this.items = new ArrayList<T>(items);
    }

    @Override
    public PageDataIterator<T> pageDataIterator() {
        return new FullPageDataIterator<T>(items);
    }

    public static class FullPageDataIterator<T> implements PageDataIterator<T> {

        private final SCRATCHEvent<PageData<T>> onNextPageReceivedEvent = SCRATCHObservables.<PageData<T>>event();
        private boolean nextWasCalled = false;
        private final List<T> items;

        FullPageDataIterator(List<T> items) {
            this.items = items;
        }

        @Override
        public boolean hasNext() {
            // With three items, hasNext is true until the first next. With an empty list it is
            // false from the start, so next throws immediately.
            return !items.isEmpty() && nextWasCalled == false;
        }

        @Override
        public synchronized void next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            nextWasCalled = true;
            // The flag is set before notifying, so a listener that checks hasNext during the event
            // already sees false.
            onNextPageReceivedEvent.notifyEvent(PageDataImpl.createSuccess(this, items));
        }

        @Override
        public void cancel() {
            onNextPageReceivedEvent.cleanup();
        }

        @Override
        public List<T> getInitialItemsList() {
            // Taking the initial list marks it consumed, so a later next throws instead of
            // delivering the same items a second time.
            nextWasCalled = true;
            return items;
        }

        @Override
        public SCRATCHObservable<PageData<T>> onNextPageReceived() {
            return onNextPageReceivedEvent;
        }
    }
}
