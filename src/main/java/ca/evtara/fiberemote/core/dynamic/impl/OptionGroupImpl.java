/*
 * Base for option groups: it holds an ordered list of keyed items, each with a label,
 * accessibility description and message, plus header fields and a section-visibility subject that
 * starts true. Subclasses decide how selection works. This class supplies index-based lookups and
 * two events, item clicked and item selected-state changed, which subclasses fire through the
 * protected notify helpers. The events are transient and are recreated through
 * initializeTransients both in the constructor and after Java deserialization; subclasses extend
 * that method to rebuild their own transient events.
 */
package ca.evtara.fiberemote.core.dynamic.impl;

import ca.evtara.fiberemote.core.dynamic.OptionGroup;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaViewImpl;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class OptionGroupImpl<K> extends MetaViewImpl implements OptionGroup
{
    /**
     * The position in this list is the item index used by every lookup and event. Subclasses keep
     * parallel per-index state, so items must be added through addItem.
     */
    protected List<ItemImpl<K>> items = new ArrayList<ItemImpl<K>>();
    public String headerTitleField;
    public String headerMessageField;
    public boolean displayGroupHeaderField = true;
    protected final SCRATCHBehaviorSubject<Boolean> isSectionVisible = SCRATCHObservables.behaviorSubject(true);

    protected transient SCRATCHEvent<ItemSelectedStateChangedEventData> onItemSelectedStateChangedEvent;
    protected transient SCRATCHEvent<ItemSelectedStateChangedEventData> onItemClickedEvent;

    public OptionGroupImpl(String headerTitle)
    {
        super(headerTitle);
        // Called from the constructor, so an override runs before the subclass's own field
        // initializers.
        initializeTransients();
    }

    /**
     * Deserialization leaves transient fields null. Rebuilding them here keeps the event getters
     * and notify helpers from failing their notNull checks.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        initializeTransients();
    }

    protected void initializeTransients()
    {
        this.onItemSelectedStateChangedEvent = SCRATCHObservables.event();
        this.onItemClickedEvent = SCRATCHObservables.event();
    }

    @Override
    public int itemCount()
    {
        return items.size();
    }

    @Override
    public String getItemLabel(int index)
    {
        return items.get(index).getLabel();
    }

    @Override
    public String getItemAccessibleDescription(int index)
    {
        return items.get(index).getAccessibleDescription();
    }

    public String getItemMessage(int index)
    {
        return items.get(index).getMessage();
    }

    @Override
    public K getItemKey(int index)
    {
        return items.get(index).getKey();
    }

    @Override
    public SCRATCHObservable<ItemSelectedStateChangedEventData> onItemSelectedStateChanged()
    {
        return Validate.notNull(onItemSelectedStateChangedEvent);
    }

    public SCRATCHObservable<ItemSelectedStateChangedEventData> onItemClicked()
    {
        return Validate.notNull(onItemClickedEvent);
    }

    /**
     * Returns a new read-only snapshot; items added later do not appear in it.
     */
    public List<Object> getAllItemKeys() {
        List<Object> allKeys = new ArrayList<Object>(items.size());
        for (ItemImpl<K> item : items)
        {
            allKeys.add(item.getKey());
        }
        return Collections.unmodifiableList(allKeys);
    }

    @Override
    public List<String> getAllItemLabels()
    {
        List<String> allLabels = new ArrayList<String>(items.size());
        for (ItemImpl<K> item : items)
        {
            allLabels.add(item.getLabel());
        }
        return Collections.unmodifiableList(allLabels);
    }

    /**
     * Relies on List.indexOf, so keys are compared with equals, the first match wins among
     * duplicate keys, and -1 means not found. Each call rebuilds the whole key list, so it costs
     * linear time.
     */
    public int getItemIndexForKey(K key) {
        return getAllItemKeys().indexOf(key);
    }

    protected void notifyItemClicked(int index, boolean newSelectedState)
    {
        ItemSelectedStateChangedEventData eventData = new ItemSelectedStateChangedEventData(this, index, newSelectedState);
        Validate.notNull(onItemClickedEvent).notifyEvent(eventData);
    }

    protected void notifyItemSelectedStateChanged(int index, boolean newSelectedState)
    {
        ItemSelectedStateChangedEventData eventData = new ItemSelectedStateChangedEventData(this, index, newSelectedState);
        Validate.notNull(onItemSelectedStateChangedEvent).notifyEvent(eventData);
    }

    public void addItem(ItemImpl<K> item)
    {
        items.add(item);
    }

    public ItemImpl<K> addItemSource(ItemSource itemSource)
    {
        // The item source object itself becomes the key through a cast to K, and the message is
        // set to an empty string.
        ItemImpl<K> item = new ItemImpl<K>((K)itemSource, itemSource.getLabel(), itemSource.getAccessibleDescription(), "");
        addItem(item);
        return item;
    }

    /**
     * Returns the live list, so items added through it bypass addItem and any per-index state a
     * subclass keeps.
     */
    public List<ItemImpl<K>> getItems()
    {
        return items;
    }

    @Override
    public String headerMessage()
    {
        return headerMessageField;
    }

    @Override
    public String headerTitle()
    {
        return headerTitleField;
    }

    @Override
    public SCRATCHObservable<Boolean> isSectionVisible()
    {
        return isSectionVisible;
    }

    public OptionGroupImpl<K> setHeaderTitle(String headerTitle) {
        this.headerTitleField = headerTitle;
        return this;
    }

    /**
     * Serializable item; the key is fixed at construction, while the label can be replaced through
     * setLabel.
     */
    public static class ItemImpl<K> implements Serializable
    {
        private final K key;
        private String label;
        private String accessibleDescription;
        private String message;


        public ItemImpl(K key, String label, String accessibleDescription, String message)
        {
            this.key = key;
            this.label = label;
            this.accessibleDescription = accessibleDescription;
            this.message = message;
        }

        public String getAccessibleDescription()
        {
            return accessibleDescription;
        }

        public K getKey()
        {
            return key;
        }

        public String getLabel()
        {
            return label;
        }

        public String getMessage()
        {
            return message;
        }

        public ItemImpl<K> setLabel(String label) {
            this.label = label;
            return this;
        }
    }
}
