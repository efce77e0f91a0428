/*
 * Wraps each index item together with a domain id, passing source() through unchanged to the
 * wrapped item.
 */
package ca.evtara.fiberemote.core.indexing;

import java.util.ArrayList;
import java.util.List;

class WrappedIndexItemForDomain<T> implements IndexItem<T>
{
    private final IndexItem<T> delegate;
    private final String domainId;

    private WrappedIndexItemForDomain(IndexItem<T> delegate, String domainId)
    {
        this.delegate = delegate;
        this.domainId = domainId;
    }

    /**
     * Builds one wrapper per input item, in the same order and all sharing domainId; the list is
     * sized to the input, and an empty input yields an empty list.
     */
    static <T> List<IndexItem<T>> wrapListForDomain(String domainId, List<IndexItem<T>> indexItems)
    {
        List<IndexItem<T>> wrappedList = new ArrayList<IndexItem<T>>(indexItems.size());
        for (IndexItem<T> indexItem : indexItems)
        {
             wrappedList.add(new WrappedIndexItemForDomain<T>(indexItem, domainId));
        }
        return wrappedList;
    }

    @Override
    public T source()
    {
        return delegate.source();
    }
}
