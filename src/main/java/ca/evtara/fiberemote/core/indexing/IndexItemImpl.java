/*
 * Holds an indexed source object and its title, description, route and id fields; source() returns
 * the stored object.
 */
package ca.evtara.fiberemote.core.indexing;

class IndexItemImpl<T> implements IndexItem<T>
{
    /* package */ T source;
    /* package */ String titleField;
    /* package */ String itemDescriptionField;
    /* package */ String targetRouteField;
    /* package */ String uniqueIdField;

    @Override
    public T source()
    {
        return source;
    }
}
