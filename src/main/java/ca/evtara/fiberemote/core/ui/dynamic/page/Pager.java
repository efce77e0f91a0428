/*
 * Defines paged loading. A Pager hands out a PageDataIterator; calling next() requests a page, and
 * each page arrives as PageData through onNextPageReceived. The iterator also offers hasNext() and
 * an initial item list. PageData carries a page's items, its errors and a success flag. NoPager,
 * NoPageDataIterator and NoPageData are stateless singletons for the case with nothing to load.
 * Each keeps one shared instance across deserialization through readResolve.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page;

import ca.evtara.fiberemote.core.Error;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public interface Pager<T>
{
    PageDataIterator<T> pageDataIterator();

    /**
     * One page of results: its items, any errors, and whether it succeeded. It can also give back
     * an iterator.
     */
    interface PageData<T>
    {
        PageDataIterator<T> pageDataIterator();

        List<? extends T> getItems();

        List<Error> getErrors();

        boolean hasErrors();

        boolean isSuccess();
    }

    /**
     * Callers normally subscribe to onNextPageReceived before calling next(), and stop once
     * hasNext() is false. Being a SCRATCHCancelable, an iterator can be cancelled to stop paging.
     */
    interface PageDataIterator<T> extends SCRATCHCancelable
    {
        boolean hasNext();

        void next();

        SCRATCHObservable<PageData<T>> onNextPageReceived();

        List<T> getInitialItemsList();
    }

    @SuppressWarnings("serial")
    final class NoPager<T> implements Pager<T>, Serializable
    {
        /**
         * One raw-typed instance serves every T. sharedInstance() casts it unchecked, which holds
         * because the class keeps no state of type T.
         */
        private static final NoPager sharedInstance = new NoPager();

        private NoPager()
        {
        }

        @Override
        public PageDataIterator<T> pageDataIterator()
        {
            return NoPageDataIterator.<T>sharedInstance();
        }

        /**
         * Deserialization returns the singleton instead of a new copy.
         */
        @SuppressWarnings("unused")
        private Object readResolve()
        {
            return sharedInstance;
        }

        @SuppressWarnings("unchecked")
        public static <T> Pager<T> sharedInstance()
        {
            return sharedInstance;
        }
    }

    /**
     * Base for iterators with nothing preloaded: the initial items list is empty.
     */
    abstract class DefaultPageDataIterator<T> implements PageDataIterator<T>
    {
        @Override
        public List<T> getInitialItemsList()
        {
            return Collections.emptyList();
        }
    }

    @SuppressWarnings("serial")
    final class NoPageDataIterator<T> extends DefaultPageDataIterator<T> implements Serializable
    {
        private static final NoPageDataIterator sharedInstance = new NoPageDataIterator();

        private NoPageDataIterator()
        {
        }

        @Override
        public boolean hasNext()
        {
            // Never has a next page, and next() does nothing.
            return false;
        }

        @Override
        public void next()
        {
        }

        @Override
        public SCRATCHObservable<PageData<T>> onNextPageReceived()
        {
            // Still emits one NoPageData, so a subscriber sees a single empty, successful page.
            return SCRATCHObservables.just(NoPageData.<T>sharedInstance());
        }

        @SuppressWarnings("unused")
        private Object readResolve()
        {
            return sharedInstance;
        }

        @SuppressWarnings("unchecked")
        public static <T> PageDataIterator<T> sharedInstance()
        {
            return sharedInstance;
        }

        /**
         * Holds no resources, so cancelling has nothing to stop.
         */
        @Override
        public void cancel()
        {
        }
    }

    @SuppressWarnings("serial")
    final class NoPageData<T> implements PageData<T>, Serializable
    {
        /**
         * Shared unchecked across all T in the same way as the other singletons.
         */
        private static final NoPageData sharedInstance = new NoPageData();

        private NoPageData()
        {
        }

        @SuppressWarnings("unchecked")
        public static <T> PageData<T> sharedInstance()
        {
            return sharedInstance;
        }

        @Override
        public PageDataIterator<T> pageDataIterator()
        {
            return NoPageDataIterator.<T>sharedInstance();
        }

        @Override
        public List<? extends T> getItems()
        {
            return Collections.emptyList();
        }

        @Override
        public List<Error> getErrors()
        {
            return Collections.emptyList();
        }

        @Override
        public boolean hasErrors()
        {
            return false;
        }

        @Override
        public boolean isSuccess()
        {
            // Counts as a success with no items and no errors. Consumers such as
            // NonEmptyPanelsPager therefore pass it through and register zero panels.
            return true;
        }

        @SuppressWarnings("unused")
        private Object readResolve()
        {
            return sharedInstance;
        }
    }
}
