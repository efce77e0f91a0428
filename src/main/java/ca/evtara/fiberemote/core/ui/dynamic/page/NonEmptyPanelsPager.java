/*
 * Decorates a Pager so that each panel of each successful page is handed to an EmptyPanelsWatchDog
 * as the page passes through onNextPageReceived. Paging calls (hasNext, next, getInitialItemsList)
 * go straight to the wrapped iterator. Registration happens inside a map step, so panels are only
 * registered when pages flow through the mapped observable. Cancelling the iterator cancels both
 * the wrapped iterator and its watchdog.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page;

import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

/**
 * Wraps another {@link ca.evtara.fiberemote.core.ui.dynamic.page.Pager} and registers every panel
 * of each successfully received page with an {@link EmptyPanelsWatchDog}.
 */
public class NonEmptyPanelsPager<T extends Panel> implements Pager<T>
{
    private final Pager<T> delegate;

    public NonEmptyPanelsPager(Pager<T> pager)
    {
        this.delegate = pager;
    }

    @Override
    public PageDataIterator<T> pageDataIterator()
    {
        return new NonEmptyPanelsPageDataIterator<T>(delegate.pageDataIterator());
    }


    /**
     * Each call to pageDataIterator() creates one of these, so each iteration gets its own
     * watchdog and none share panel registrations.
     */
    private static class NonEmptyPanelsPageDataIterator<T extends Panel> implements Pager.PageDataIterator<T>
    {
        private final EmptyPanelsWatchDog<T> emptyPanelsWatchDog = new EmptyPanelsWatchDog<T>();
        private final PageDataIterator<T> delegate;

        private NonEmptyPanelsPageDataIterator(PageDataIterator<T> iterator)
        {
            this.delegate = iterator;
        }

        @Override
        public boolean hasNext()
        {
            return delegate.hasNext();
        }

        @Override
        public void next()
        {
            delegate.next();
        }

        @Override
        public SCRATCHObservable<PageData<T>> onNextPageReceived()
        {
            // A new mapper wraps the same watchdog on every call, so panels from all pages of this
            // iteration collect in one watchdog.
            return this.delegate.onNextPageReceived().map(new AddPanelsToEmptyWatchDogMapper<T>(emptyPanelsWatchDog));
        }

        @Override
        public List<T> getInitialItemsList()
        {
            return delegate.getInitialItemsList();
        }

        @Override
        public void cancel()
        {
            // The wrapped iterator is cancelled first, which stops further pages, and then the
            // watchdog is cancelled.
            this.delegate.cancel();
            this.emptyPanelsWatchDog.cancel();
        }
    }

    private static class AddPanelsToEmptyWatchDogMapper<T extends Panel> implements SCRATCHFunction<PageData<T>, PageData<T>>
    {
        private final EmptyPanelsWatchDog<T> emptyPanelsWatchDog;

        private AddPanelsToEmptyWatchDogMapper(EmptyPanelsWatchDog<T> emptyPanelsWatchDog)
        {
            this.emptyPanelsWatchDog = emptyPanelsWatchDog;
        }

        @Override
        public PageData<T> apply(PageData<T> value)
        {
            // Failed pages pass through untouched, so their panels are never registered.
            if (value.isSuccess())
            {
                for (T item : value.getItems())
                {
                    emptyPanelsWatchDog.addPanel(item);
                }
            }
            // The page data is returned unchanged. The mapper only adds the watchdog registration
            // as a side effect.
            return value;
        }
    }
}
