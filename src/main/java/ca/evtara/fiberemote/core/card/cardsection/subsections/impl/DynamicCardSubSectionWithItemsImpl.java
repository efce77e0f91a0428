/*
 * Subsection holding a settable item list, a settable title and an observable highlighted index.
 * setTitle stores the title and also pushes it into the accessible-description subject, so the
 * description follows the title. The highlighted index lives in a transient behavior subject that
 * is created at construction and again after deserialization.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections.impl;

import ca.evtara.fiberemote.core.card.cardsection.subsections.DynamicCardSubSectionWithItems;
import ca.evtara.fiberemote.core.card.cardsection.subsections.items.DynamicCardSubSectionItem;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;

public class DynamicCardSubSectionWithItemsImpl extends BaseDynamicCardSubSectionImpl implements DynamicCardSubSectionWithItems
{
    private final SCRATCHBehaviorSubject<String> accessibleDescriptionObservable = SCRATCHObservables.behaviorSubject("");
    private List<DynamicCardSubSectionItem> items;
    private String title = "";
    private transient SCRATCHBehaviorSubject<Integer> highlightedItemIndex;

    public DynamicCardSubSectionWithItemsImpl()
    {
        initializeTransients();
    }

    private void readObject(java.io.ObjectInputStream ois) throws IOException, ClassNotFoundException
    {
        // defaultReadObject must run first to restore the other fields; the subject is then
        // recreated, so a deserialized instance restarts at -1 instead of keeping its earlier
        // highlight.
        ois.defaultReadObject();
        initializeTransients();
    }

    /**
     * Called from the constructor, so a subclass override runs before that subclass's own field
     * initializers.
     */
    protected void initializeTransients()
    {
        highlightedItemIndex = SCRATCHObservables.behaviorSubject(-1);
    }

    public void setHighlightedItemIndex(int index)
    {
        // There is no range check against items, so any int is emitted as given.
        this.highlightedItemIndex.notifyEvent(index);
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescriptionObservable;
    }

    @Override
    public List<DynamicCardSubSectionItem> getItems()
    {
        // Returns the stored reference, which is null until setItems is called.
        return items;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public SCRATCHObservable<Integer> highlightedItemIndex()
    {
        return highlightedItemIndex;
    }

    public void setTitle(String title)
    {
        // The field is set before notifying, so a subscriber that calls getTitle during the event
        // sees the new title.
        this.title = title;
        this.accessibleDescriptionObservable.notifyEvent(SCRATCHStringUtils.defaultString(title));
    }

    public void setItems(List<DynamicCardSubSectionItem> items)
    {
        this.items = items;
    }
}
