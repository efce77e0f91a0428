/*
 * Holds one immutable page of results or errors, together with a weak link back to the iterator
 * that produced it. Only the three factories can create it: success (items and no errors), errors
 * (no items), or a copy that points existing data at another iterator. The constructor copies both
 * lists into unmodifiable lists and turns null into an empty list, so callers can neither change a
 * page nor be affected by later changes to their own lists. A page that holds both items and
 * errors can only come from createCopy, and it counts as failed because isSuccess is simply
 * !hasErrors.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.Error;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PageDataImpl<T> implements Pager.PageData<T>
{
    /**
     * Weak, so keeping a page around does not keep its iterator alive. pageDataIterator() covers
     * the case where the iterator has already been collected.
     */
    private final SCRATCHWeakReference<Pager.PageDataIterator<T>> pageDataIterator;
    private final List<? extends T> items;
    private final List<Error> errors;

    private PageDataImpl(Pager.PageDataIterator<T> pageDataIterator, List<? extends T> items, List<Error> errors)
    {
        this.pageDataIterator = new SCRATCHWeakReference<>(pageDataIterator);

        if (items != null)
        {
            // Copying before wrapping matters: wrapping the caller's list alone would still show
            // any later change made to it.
            this.items = Collections.unmodifiableList(new ArrayList<>(items));
        }
        else
        {
            this.items = Collections.emptyList();
        }

        if (errors != null)
        {
            this.errors = Collections.unmodifiableList(new ArrayList<>(errors));
        }
        else
        {
            this.errors = Collections.emptyList();
        }
    }

    public static <T> PageDataImpl<T> createSuccess(Pager.PageDataIterator<T> pageDataIterator, List<? extends T> items)
    {
        return new PageDataImpl<>(pageDataIterator, items, Collections.<Error>emptyList());
    }

    public static <T> PageDataImpl<T> createWithErrors(Pager.PageDataIterator<T> pageDataIterator, List<SCRATCHOperationError> errors)
    {
        // Error pages never carry items, whatever the failed operation might have produced.
        return new PageDataImpl<>(pageDataIterator, Collections.<T>emptyList(), Error.fromScratchOperationErrors(errors));
    }

    public static <T> PageDataImpl<T> createCopy(Pager.PageDataIterator<T> pageDataIterator, Pager.PageData<T> pageData)
    {
        // pageData must be non-null. Its lists are copied again here, so the copy does not depend
        // on the source page.
        return new PageDataImpl<>(pageDataIterator, pageData.getItems(), pageData.getErrors());
    }

    @Override
    public Pager.PageDataIterator<T> pageDataIterator()
    {
        Pager.PageDataIterator<T> iterator = pageDataIterator.get();
        if (iterator == null)
        {
            // Callers always get a usable iterator rather than null once the original has been
            // collected.
            return Pager.NoPageDataIterator.sharedInstance();
        }
        else
        {
            return iterator;
        }
    }

    @Override
    public boolean hasErrors()
    {
        return SCRATCHCollectionUtils.isNotEmpty(errors);
    }

    @Override
    public boolean isSuccess()
    {
        return !hasErrors();
    }

    @Override
    public List<Error> getErrors()
    {
        return errors;
    }

    @Override
    public List<? extends T> getItems()
    {
        return items;
    }
}
