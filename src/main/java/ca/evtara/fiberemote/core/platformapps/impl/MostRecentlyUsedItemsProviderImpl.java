/*
 * Keeps a most-recently-used list of string ids in one preference under the given key, stored as
 * the ids joined by commas with the newest first. Writers load the current string, edit a copy and
 * save it back. Readers get a shared observable that splits the string again whenever the
 * preference changes.
 */
package ca.evtara.fiberemote.core.platformapps.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.platformapps.MostRecentlyUsedItemsProvider;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MostRecentlyUsedItemsProviderImpl implements MostRecentlyUsedItemsProvider {

    private final ApplicationPreferences applicationPreferences;
    private final SCRATCHObservable<List<String>> itemsObservable;
    private final StringApplicationPreferenceKey key;

    public MostRecentlyUsedItemsProviderImpl(ApplicationPreferences applicationPreferences, StringApplicationPreferenceKey key) {
        this.applicationPreferences = applicationPreferences;
        this.key = key;
        // distinctUntilChanged drops emissions whose split list equals the previous one, and share
        // lets all subscribers use one preference subscription.
        itemsObservable = applicationPreferences.observableValue(key)
                .map(new DeserializeItems())
                .distinctUntilChanged()
                .share();
    }

    /**
     * Example: with "b,a,c" stored, add("a") removes a, inserts it at index 0 and saves "a,b,c";
     * adding an unknown "d" gives "d,a,b,c", since the list has no size cap.
     */
    @Override
    public void add(String item) {
        List<String> itemsCopy = itemsCopyWithoutItem(item);
        itemsCopy.add(0, item);
        saveItems(itemsCopy);
    }

    /**
     * Keeps the stored order, not the order of otherItems: "a,b,c" with [c,a] saves "a,c".
     */
    @Override
    public void removeAllExcept(List<String> otherItems) {
        List<String> loadedItems = loadItems();
        ArrayList<String> toBeSavedItems = new ArrayList<>(loadedItems.size());
        for (String item : loadedItems) {
            if (otherItems.contains(item)) {
                toBeSavedItems.add(item);
            }
        }
        saveItems(toBeSavedItems);
    }

    private List<String> loadItems() {
        String serializedItems = applicationPreferences.getString(key);
        return loadItems(serializedItems);
    }

    /**
     * Blank input gives an immutable empty list; otherwise Arrays.asList gives a fixed-size list,
     * which is why callers copy it before editing.
     */
    private static List<String> loadItems(String serializedItems) {
        return StringUtils.isNotBlank(serializedItems) ?
                Arrays.asList(serializedItems.split(",")) : Collections.<String>emptyList();
    }

    private void saveItems(List<String> items) {
        String serializedItems = StringUtils.joinStrings(items, ",");
        applicationPreferences.putString(key, serializedItems);
    }

    private List<String> itemsCopyWithoutItem(String item) {
        List<String> loadedItems = loadItems();
        List<String> itemsCopy = new ArrayList<>(loadedItems);
        // Only the first match is removed before the item is put back at the front.
        int itemIndex = itemsCopy.indexOf(item);
        if (itemIndex != -1) {
            itemsCopy.remove(itemIndex);
        }
        return itemsCopy;
    }

    @Override
    public SCRATCHObservable<List<String>> items() {
        return itemsObservable;
    }

    private static class DeserializeItems implements SCRATCHFunction<String, List<String>> {
        @Override
        public List<String> apply(String serializedItems) {
            return loadItems(serializedItems);
        }
    }
}
